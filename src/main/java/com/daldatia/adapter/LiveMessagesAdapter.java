/*
 * Extends the chat list through bindOtherName, which the base getView calls only for rows that are
 * not the user's own. So only other people's names become clickable, and a tap reports that
 * message's sender id and nickname.
 */
package com.daldatia.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.daldatia.bean.MessageBean;

import java.util.List;

/**
 * 直播聊天列表: the class room's chat rows, where a tap on another user's name picks that user
 * for private chat.
 */
public class LiveMessagesAdapter extends MessagesAdapter {
    private OnChatUserClickListener mUserClickListener;

    public LiveMessagesAdapter(Context context, List<MessageBean> list, boolean isShowTime) {
        super(context, list, isShowTime);
    }

    public void setOnChatUserClickListener(OnChatUserClickListener listener) {
        mUserClickListener = listener;
    }

    @Override
    protected void bindOtherName(TextView name, final MessageBean item) {
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after the rows were bound still
                // gets taps; with no listener set, a tap does nothing.
                if (mUserClickListener != null) {
                    mUserClickListener.onChatUserClick(item.getId(), item.getNickName());
                }
            }
        });
    }

    public interface OnChatUserClickListener {
        void onChatUserClick(String id, String userName);
    }
}
