/*
 * RecyclerView adapter that shows each ChatBean's name with a selection marker and keeps a single
 * selection among the beans. A click clears the first bean marked selected, marks the clicked one
 * and passes its id and name to the listener. It then redraws every row with notifyDataSetChanged.
 * The adapter keeps the caller's list itself, so bean flags changed here are seen by the caller
 * too.
 */
package com.daldatia.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daldatia.R;
import com.daldatia.bean.ChatBean;

import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<ChatBean> mList;
    private OnItemClickListener listener;

    public ChatAdapter(Context context, List<ChatBean> list) {
        mContext = context;
        mList = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void setSelected(String id, String name);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChatViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_chat_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChatViewHolder viewHolder = (ChatViewHolder) holder;
        ChatBean item = mList.get(position);
        // Row 0 always gets the highlight colour; the marker set here is then overwritten by the
        // isSelected check below.
        if (position == 0) {
            viewHolder.mItem.setBackgroundColor(mContext.getResources().getColor(R.color.ys_vote_result_bg_color));
            viewHolder.mChatSelected.setSelected(true);
        } else {
            // Holders are recycled, so a view that showed row 0 would keep its highlight unless
            // the saved default background is put back.
            viewHolder.mItem.setBackground(viewHolder.mDefaultBackground);
        }
        viewHolder.mChatName.setText(item.getName());
        if (item.isSelected()) {
            viewHolder.mChatSelected.setSelected(true);
        } else {
            viewHolder.mChatSelected.setSelected(false);
        }
        // The bean is captured for each bind, so a recycled view always acts on the row it last
        // showed.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, clicks change nothing, not even the selection flags.
                if (listener != null) {
                    // Only the first selected bean is cleared, so the single-selection rule
                    // depends on at most one bean being selected beforehand.
                    for (ChatBean chatBean : mList) {
                        if (chatBean.isSelected()) {
                            chatBean.setSelected(false);
                            break;
                        }
                    }
                    item.setSelected(true);
                    listener.setSelected(item.getId(),item.getName());
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ChatViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout mItem;
        private TextView mChatName;
        private ImageView mChatSelected;
        /**
         * Read in the constructor before any bind changes it, so it holds the layout's own
         * background.
         */
        private Drawable mDefaultBackground;

        public ChatViewHolder(View itemView) {
            super(itemView);
            mItem = itemView.findViewById(R.id.chat_item);
            mDefaultBackground = mItem.getBackground();
            mChatName = itemView.findViewById(R.id.chat_name);
            mChatSelected = itemView.findViewById(R.id.chat_selected);
        }
    }
}
