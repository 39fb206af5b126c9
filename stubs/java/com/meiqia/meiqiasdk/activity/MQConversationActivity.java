/*
 * Stand-in for the Meiqia customer-chat SDK, not that SDK: the chat service is not rebuilt, so this screen only
 * shows a title bar in the colours of MQConfig.ui, a back arrow, and says that the chat is not available here.
 */
package com.meiqia.meiqiasdk.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meiqia.meiqiasdk.util.MQConfig;

public class MQConversationActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setPadding(pad, pad, pad, pad);
        if (MQConfig.ui.titleBackgroundResId != 0) bar.setBackgroundResource(MQConfig.ui.titleBackgroundResId);
        ImageView back = new ImageView(this);
        if (MQConfig.ui.backArrowIconResId != 0) back.setImageResource(MQConfig.ui.backArrowIconResId);
        back.setOnClickListener(v -> finish());
        TextView title = new TextView(this);
        title.setText("在线客服");
        title.setPadding(pad, 0, 0, 0);
        title.setTextColor(MQConfig.ui.titleTextColorResId != 0 ? getResources().getColor(MQConfig.ui.titleTextColorResId) : Color.BLACK);
        bar.addView(back);
        bar.addView(title);
        TextView body = new TextView(this);
        body.setText("在线客服暂不可用");
        body.setPadding(pad, pad, pad, pad);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(bar);
        root.addView(body);
        setContentView(root);
    }
}
