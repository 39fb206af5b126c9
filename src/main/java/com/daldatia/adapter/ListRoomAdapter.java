/*
 * Shows notices in text rows, with the time as the title and the text as the content. The content
 * is blue when the notice type is exactly "LiveNoticeBoard" and in the normal chat color
 * otherwise.
 */
package com.daldatia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daldatia.R;
import com.daldatia.bean.ListRoomItemBean;

import java.util.List;

/**
 * 直播公告列表: each notice with its time; board notices (LiveNoticeBoard) are highlighted.
 */
public class ListRoomAdapter extends RecyclerView.Adapter<TextRowHolder> {
    private Context mContext;
    private List<ListRoomItemBean> mList;

    public ListRoomAdapter(Context context, List<ListRoomItemBean> list) {
        mContext = context;
        mList = list;
    }

    public void setList(List<ListRoomItemBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public TextRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TextRowHolder(LayoutInflater.from(mContext).inflate(R.layout.ys_item_text_row, parent, false));
    }

    @Override
    public void onBindViewHolder(TextRowHolder holder, int position) {
        ListRoomItemBean item = mList.get(position);
        // Only NoticeItemBean entries are filled in. Any other ListRoomItemBean subtype keeps what
        // a recycled holder showed before, or the layout's defaults.
        if (item instanceof ListRoomItemBean.NoticeItemBean) {
            ListRoomItemBean.NoticeItemBean notice = (ListRoomItemBean.NoticeItemBean) item;
            holder.title.setText(notice.getTime());
            holder.content.setText(notice.getText());
            // The equals call on the constant keeps a null type from throwing; a null type simply
            // gets the normal color.
            holder.content.setTextColor(mContext.getResources().getColor(
                    "LiveNoticeBoard".equals(notice.getType()) ? R.color.blue_btn : R.color.ys_chat_text_color));
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return mList == null ? 0 : mList.size();
    }
}
