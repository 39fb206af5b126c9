package com.daldatia.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import gardavex.bean.RoomUser;
import gardavex.room.YSRoomInterface;

import com.daldatia.R;
import com.belbezo.bean.MsgType;

/**
 * A row of layout ys_item_action_row: a name and an action button. For a user row, bindStage
 * gives the teacher looking at a student a button that brings the student on stage or takes them
 * off it.
 */
class ActionRowHolder extends RecyclerView.ViewHolder {
    TextView name;
    TextView action;

    ActionRowHolder(View itemView) {
        super(itemView);
        name = itemView.findViewById(R.id.tv_row_name);
        action = itemView.findViewById(R.id.tv_row_action);
    }

    void bindStage(final String peerId) {
        RoomUser me = YSRoomInterface.getInstance().getMySelf();
        final RoomUser user = YSRoomInterface.getInstance().getUser(peerId);
        // Every other case hides the button and drops its listener, because a reused holder would
        // otherwise keep acting on the previous row's user.
        if (me == null || user == null || me.role != RoomUser.ROLE_TYPE_TEACHER || user.role != RoomUser.ROLE_TYPE_STUDENT) {
            action.setVisibility(View.GONE);
            action.setOnClickListener(null);
            return;
        }
        // Any publish state other than NONE counts as on stage.
        final boolean onStage = user.publishstate != RoomUser.PUBLISH_STATE_NONE;
        action.setVisibility(View.VISIBLE);
        action.setText(onStage ? R.string.ys_stop_interact : R.string.ys_start_interact);
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onStage is captured at bind time, and the tap sends the opposite state to all.
                // The label changes only when the row is bound again.
                YSRoomInterface.getInstance().changeUserProperty(peerId, MsgType.__all.name(), "publishstate",
                        onStage ? RoomUser.PUBLISH_STATE_NONE : RoomUser.PUBLISH_STATE);
            }
        });
    }
}
