/*
 * Binds questions into text rows whose title is the asker's nickname and the time, joined by two
 * spaces. A ReplyItem puts the question and the reply together through ys_question_reply; any
 * other item shows only the question text.
 */
package com.daldatia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.daldatia.R;
import com.daldatia.bean.QuestionBean;

import java.util.List;

/**
 * 直播问答列表: questions, and the teacher's replies under the question they answer.
 */
public class QuestionAdapter extends RecyclerView.Adapter<TextRowHolder> {
    private Context mContext;
    private List<QuestionBean> mList;

    public QuestionAdapter(Context context, List<QuestionBean> list) {
        mContext = context;
        mList = list;
    }

    public void setList(List<QuestionBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public TextRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TextRowHolder(LayoutInflater.from(mContext).inflate(R.layout.ys_item_text_row, parent, false));
    }

    @Override
    public void onBindViewHolder(TextRowHolder holder, int position) {
        QuestionBean item = mList.get(position);
        // String concatenation prints "null" for a missing nickname or time rather than failing.
        holder.title.setText(item.getNickName() + "  " + item.getTime());
        // A ReplyItem is also a QuestionBean, so a reply row still has the question it answers and
        // shows both texts.
        if (item instanceof QuestionBean.ReplyItem) {
            holder.content.setText(mContext.getString(R.string.ys_question_reply, item.getQuestionContent(),
                    ((QuestionBean.ReplyItem) item).getReplyContent()));
        } else {
            holder.content.setText(item.getQuestionContent());
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mList == null ? 0 : mList.size();
    }
}
