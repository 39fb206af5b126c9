package com.daldatia.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daldatia.R;

/**
 * A row of layout ys_item_text_row: a small title line over the content.
 */
class TextRowHolder extends RecyclerView.ViewHolder {
    TextView title;
    TextView content;

    TextRowHolder(View itemView) {
        super(itemView);
        // Any layout given here must have both ids, or findViewById returns null.
        title = itemView.findViewById(R.id.tv_row_title);
        content = itemView.findViewById(R.id.tv_row_content);
    }
}
