/*
 * Shows one page of room users as "nickname (role)". Teacher and assistant roles get their own
 * labels and every other role gets the student label. Each row gets the shared stage button
 * through bindStage with the user's peer id.
 */
package com.daldatia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import gardavex.bean.RoomUser;

import com.daldatia.R;
import com.daldatia.utils.ResourcesUtils;

import java.util.ArrayList;

/**
 * 花名册: one page of the room's users with their role, and the teacher's stage button.
 */
public class RosterAdapter extends RecyclerView.Adapter<ActionRowHolder> {
    private Context mContext;
    /**
     * The list starts empty so getItemCount works before the first page is set. setRoomUserList
     * only swaps the reference, so the caller must notify the adapter.
     */
    private ArrayList<RoomUser> mUsers = new ArrayList<>();

    public RosterAdapter(Context context) {
        mContext = context;
    }

    public void setRoomUserList(ArrayList<RoomUser> users) {
        mUsers = users;
    }

    @Override
    public ActionRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ActionRowHolder(LayoutInflater.from(mContext).inflate(R.layout.ys_item_action_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ActionRowHolder holder, int position) {
        RoomUser user = mUsers.get(position);
        String role = ResourcesUtils.getStrings(mContext, user.role == RoomUser.ROLE_TYPE_TEACHER ? R.string.ys_teacher
                : user.role == RoomUser.ROLE_TYPE_ASSISTANT ? R.string.ys_assistant : R.string.ys_student);
        holder.name.setText(user.nickName + " (" + role + ")");
        holder.bindStage(user.peerId);
    }

    @Override
    public int getItemCount() {
        return mUsers.size();
    }
}
