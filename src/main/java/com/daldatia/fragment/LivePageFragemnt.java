/*
 * Shows the live room's notice list under a header built from RoomInfo's room serial and room
 * name. The list uses a reversed linear layout, and its adapter is fed LiveRoomManage.mRoomNotice
 * both when it is built in init and whenever notifyDataSetChanged is called.
 */
package com.daldatia.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daldatia.R;
import com.daldatia.adapter.ListRoomAdapter;
import com.daldatia.base.BaseFragment_YS;
import com.daldatia.manage.LiveRoomManage;
import com.daldatia.manage.RoomInfo;
import com.daldatia.view.RecyclerLinearManager;

/**
 * 直播页面
 */
public class LivePageFragemnt extends BaseFragment_YS {
    private RecyclerView mRecyclerView;
    private ListRoomAdapter mAdapter;
    private TextView mTvTitle, mTvRoomID;
    private RecyclerLinearManager recyclerLinearManager;
    @Override
    public int setLayoutResourceID() {
        return R.layout.fragment_class_room_page;
    }

    @Override
    public void init(View view) {
        mRecyclerView  =(RecyclerView)rootView.findViewById(R.id.recyclerview);
        mTvTitle = (TextView)rootView.findViewById(R.id.course_title);
        mTvRoomID = (TextView)rootView.findViewById(R.id.room_id);

        // Each header line is a localized label string with the raw RoomInfo value appended, and
        // no separator is added between them.
        mTvRoomID.setText(getActivity().getString(R.string.wifi_roomid)+RoomInfo.getInstance().getSerial());
        mTvTitle.setText(getActivity().getString(R.string.room_name)+RoomInfo.getInstance().getRoomName());
        recyclerLinearManager = new RecyclerLinearManager(getActivity());
        recyclerLinearManager.setStackFromEnd(true);
        // With reverseLayout on, adapter position 0 is laid out at the bottom of the list and
        // higher positions stack above it.
        recyclerLinearManager.setReverseLayout(true);
        mRecyclerView.setLayoutManager(recyclerLinearManager);
        mAdapter = new ListRoomAdapter(getActivity(), LiveRoomManage.mRoomNotice);
        mRecyclerView.setAdapter(mAdapter);
    }
    public void notifyDataSetChanged(){
        // The adapter exists only after init, so calls made before the view is set up do nothing.
        if(mAdapter!=null){
            mAdapter.setList(LiveRoomManage.mRoomNotice);
            // The list jumps to the last adapter position, which in this reversed layout is the
            // end farthest from item 0.
            recyclerLinearManager.scrollToPositionWithOffset(mAdapter.getItemCount() - 1,Integer.MIN_VALUE);
        }

    }

}
