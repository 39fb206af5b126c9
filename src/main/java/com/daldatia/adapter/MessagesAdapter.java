/*
 * Renders chat messages into one reused row layout and picks the look by MessageBean subtype. Tips
 * and gifts are centered gray text. Own messages are right-aligned and other people's are
 * left-aligned, each with a name. A message with an image url shows the image through Glide
 * instead of text. Rows are recycled, so getView resets visibility, gravity, color and both click
 * listeners on every call before binding. Subclasses handle other people's names through
 * bindOtherName, and image taps go to OnChatListImageClickListener.
 */
package com.daldatia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daldatia.R;
import com.daldatia.bean.MessageBean;
import com.ysresources.utils.Tools;

import java.util.List;

/**
 * 聊天列表: tips (users coming and going, chat bans), own and others' text and images, and
 * flowers. Own messages sit on the right. A tap on an image reports its url.
 */
public class MessagesAdapter extends BaseAdapter {
    protected Context mContext;
    private List<MessageBean> mList;
    /**
     * When false, no row shows a time; when true, a row still hides its time if the time is empty.
     */
    private boolean isShowTime;
    private OnChatListImageClickListener mImageClickListener;

    /**
     * @param isShowTime each message shows when it was sent
     */
    public MessagesAdapter(Context context, List<MessageBean> list, boolean isShowTime) {
        mContext = context;
        mList = list;
        this.isShowTime = isShowTime;
    }

    /**
     * The list is used by reference, so later changes to it need another setList or
     * notifyDataSetChanged before they show.
     */
    public void setList(List<MessageBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    public void setOnChatListImageClickListener(OnChatListImageClickListener listener) {
        mImageClickListener = listener;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.ys_item_chat_message, parent, false);
            holder = new ViewHolder();
            holder.item = convertView.findViewById(R.id.ll_chat_item);
            holder.name = convertView.findViewById(R.id.tv_chat_name);
            holder.time = convertView.findViewById(R.id.tv_chat_time);
            holder.msg = convertView.findViewById(R.id.tv_chat_msg);
            holder.image = convertView.findViewById(R.id.iv_chat_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final MessageBean item = mList.get(position);
        holder.time.setText(item.getTime());
        holder.time.setVisibility(isShowTime && !TextUtils.isEmpty(item.getTime()) ? View.VISIBLE : View.GONE);
        // Both listeners are cleared first so that a recycled row cannot keep the tap action of
        // the message it showed before.
        holder.name.setOnClickListener(null);
        holder.image.setOnClickListener(null);
        // Tips and gifts return early, after hiding the name and image, so they never get a name
        // listener.
        if (item instanceof MessageBean.MessageItemForTips || item instanceof MessageBean.MessageItemForGifts) {
            holder.item.setGravity(Gravity.CENTER_HORIZONTAL);
            holder.name.setVisibility(View.GONE);
            holder.image.setVisibility(View.GONE);
            holder.msg.setVisibility(View.VISIBLE);
            holder.msg.setTextColor(mContext.getResources().getColor(R.color.ys_color_gray));
            holder.msg.setText(getTipText(item));
            return convertView;
        }
        // Only these two subtypes count as own messages; any other type that is not a tip or gift
        // is drawn on the left as someone else's.
        boolean isSelf = item instanceof MessageBean.MessageItemForSelf || item instanceof MessageBean.MessageItemForImagesSelf;
        holder.item.setGravity(isSelf ? Gravity.END : Gravity.START);
        holder.name.setVisibility(View.VISIBLE);
        holder.name.setText(getName(item));
        holder.msg.setTextColor(mContext.getResources().getColor(R.color.ys_chat_text_color));
        // An image url wins over text, so a message with both shows only the image.
        if (!TextUtils.isEmpty(item.getImageUrl())) {
            holder.msg.setVisibility(View.GONE);
            holder.image.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(item.getImageUrl()).into(holder.image);
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mImageClickListener != null) {
                        mImageClickListener.onChatListImageClick(item.getImageUrl());
                    }
                }
            });
        } else {
            holder.image.setVisibility(View.GONE);
            holder.msg.setVisibility(View.VISIBLE);
            holder.msg.setText(Tools.getFaceMixed(mContext, item.getMsg()));
        }
        // The hook runs after the name is set and its old listener cleared, so a subclass gets a
        // clean TextView.
        if (!isSelf) {
            bindOtherName(holder.name, item);
        }
        return convertView;
    }

    /**
     * Others' names take no action here; the live room lets a name be picked for private chat.
     */
    protected void bindOtherName(TextView name, MessageBean item) {
    }

    /**
     * An own message to the teacher that has a recipient nickname is labeled with both names
     * through ys_chat_to_user. Every other message, including one with an empty recipient name,
     * shows only the sender's nickname.
     */
    private String getName(MessageBean item) {
        if (item instanceof MessageBean.MessageItemForSelf && item.isToTeacher()
                && !TextUtils.isEmpty(((MessageBean.MessageItemForSelf) item).getToNickName())) {
            return mContext.getString(R.string.ys_chat_to_user, item.getNickName(), ((MessageBean.MessageItemForSelf) item).getToNickName());
        }
        return item.getNickName();
    }

    /**
     * A user tip's flag is true when the user left: the room passes state true on leaving.
     */
    private String getTipText(MessageBean item) {
        if (item instanceof MessageBean.MessageItemForGifts) {
            return mContext.getString(R.string.ys_chat_gift, item.getNickName(), ((MessageBean.MessageItemForGifts) item).getNum());
        }
        // getView calls this only for tips and gifts, so once the gift case has returned this cast
        // cannot fail.
        MessageBean.MessageItemForTips tips = (MessageBean.MessageItemForTips) item;
        // A tip that carries its own text shows that text as it is; only a tip without text
        // becomes a join or leave notice built from the nickname.
        if (tips.getText() != null) {
            return tips.getText();
        }
        return mContext.getString(tips.isIn() ? R.string.ys_chat_user_leave : R.string.ys_chat_user_join, tips.getNickName());
    }

    static class ViewHolder {
        LinearLayout item;
        TextView name;
        TextView time;
        TextView msg;
        ImageView image;
    }

    public interface OnChatListImageClickListener {
        void onChatListImageClick(String path);
    }
}
