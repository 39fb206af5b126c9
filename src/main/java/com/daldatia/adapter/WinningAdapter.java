/*
 * Lists winner names as padded TextViews and reuses a recycled TextView when one is given. A name
 * is blue when it exactly equals the given username; the others use the chat text color.
 */
package com.daldatia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldatia.R;

import java.util.List;

/**
 * 中奖名单: the winners' names; the one equal to username is highlighted.
 */
public class WinningAdapter extends BaseAdapter {
    private List<String> mNames;
    private String mUserName;
    private Context mContext;

    /**
     * The username is fixed here and has no setter, so highlighting another user needs a new
     * adapter.
     */
    public WinningAdapter(List<String> names, String username, Context context) {
        mNames = names;
        mUserName = username;
        mContext = context;
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return mNames == null ? 0 : mNames.size();
    }

    @Override
    public Object getItem(int position) {
        return mNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        int padding = (int) mContext.getResources().getDimension(R.dimen.dp_6);
        textView.setPadding(padding, padding, padding, padding);
        String name = mNames.get(position);
        textView.setText(name);
        // equals is called on the name, so the match is case-sensitive and a null username never
        // matches.
        textView.setTextColor(mContext.getResources().getColor(name.equals(mUserName) ? R.color.blue_btn : R.color.ys_chat_text_color));
        return textView;
    }
}
