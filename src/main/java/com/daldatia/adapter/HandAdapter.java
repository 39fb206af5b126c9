/*
 * Lists the raised-hand users by name. bindStage looks each user up in the room by id, so the
 * stage button appears only when the local user is the teacher and that id belongs to a student in
 * the room.
 */
package com.daldatia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.daldatia.R;
import com.daldatia.bean.HandRoomuserList;

import java.util.ArrayList;

/**
 * 举手列表: the students with raised hands, each with the teacher's stage button.
 */
public class HandAdapter extends RecyclerView.Adapter<ActionRowHolder> {
    private Context mContext;
    private ArrayList<HandRoomuserList> mUsers;

    public HandAdapter(Context context, ArrayList<HandRoomuserList> users) {
        mContext = context;
        mUsers = users;
    }

    /**
     * Replaces the list and redraws every row; passing null shows an empty list because
     * getItemCount then returns 0.
     */
    public void setData(ArrayList<HandRoomuserList> users) {
        mUsers = users;
        notifyDataSetChanged();
    }

    @Override
    public ActionRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ActionRowHolder(LayoutInflater.from(mContext).inflate(R.layout.ys_item_action_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ActionRowHolder holder, int position) {
        HandRoomuserList user = mUsers.get(position);
        holder.name.setText(user.getName());
        holder.bindStage(user.getId());
    }

    @Override
    public int getItemCount() {
        return mUsers == null ? 0 : mUsers.size();
    }
}
