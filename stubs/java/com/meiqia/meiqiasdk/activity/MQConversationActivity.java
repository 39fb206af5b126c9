/*
 * Stand-in for the Meiqia customer-chat SDK, not that SDK: a plain conversation screen. It names this install
 * with a client id of its own (kept in its preferences) and talks to the stand-in chat service
 * (https://www.app-server.example/chat/, stubs/server/ChatApi.java), which keeps each client's conversation:
 * it lists that conversation, sends what is typed, and reads the conversation again every few seconds while
 * it is shown, so that the service's replies come in. The title bar takes the colours of MQConfig.ui.
 */
package com.meiqia.meiqiasdk.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.meiqia.meiqiasdk.util.MQConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class MQConversationActivity extends Activity {
    private static final String SERVICE = "https://www.app-server.example/chat/";
    private static final long REFRESH_MS = 3000;
    private static final OkHttpClient http = new OkHttpClient();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            call(new Request.Builder().url(messagesUrl()).build());
            main.postDelayed(this, REFRESH_MS);
        }
    };
    private ArrayAdapter<String> adapter;
    private String client;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = getSharedPreferences("mq_client", MODE_PRIVATE);
        client = prefs.getString("id", null);
        if (client == null) {
            client = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("id", client).apply();
        }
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
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        list.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        final EditText input = new EditText(this);
        input.setHint("请输入消息");
        Button send = new Button(this);
        send.setText("发送");
        send.setOnClickListener(v -> {
            String text = input.getText().toString().trim();
            if (text.isEmpty()) return;
            input.setText("");
            call(new Request.Builder().url(messagesUrl()).post(new FormBody.Builder().add("text", text).build()).build());
        });
        LinearLayout composer = new LinearLayout(this);
        composer.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        composer.addView(send);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(bar);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(composer);
        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        main.post(refresh);
    }

    @Override
    protected void onPause() {
        super.onPause();
        main.removeCallbacks(refresh);
    }

    private String messagesUrl() {
        return SERVICE + client + "/messages";
    }

    /** Sends the request; its reply, the whole conversation, replaces the list. */
    private void call(Request request) {
        http.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> Toast.makeText(getApplicationContext(), "网络错误", Toast.LENGTH_SHORT).show());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final List<String> lines = new ArrayList<>();
                try {
                    JSONArray messages = new JSONObject(response.body().string()).getJSONArray("messages");
                    for (int i = 0; i < messages.length(); i++) {
                        JSONObject m = messages.getJSONObject(i);
                        lines.add(("agent".equals(m.getString("from")) ? "客服：" : "我：") + m.getString("text"));
                    }
                } catch (Exception e) {
                    onFailure(call, new IOException(e));
                    return;
                }
                main.post(() -> {
                    adapter.clear();
                    adapter.addAll(lines);
                });
            }
        });
    }
}
