/*
 * Reads the reservation id from the intent, then on submit takes a star rating and a non-empty
 * comment and posts them through YuanbaoApi.comment. The reply arrives in setData through
 * mHandler. An "ok" message closes the screen with a toast; any other message is shown.
 */
package com.rennetia.user.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.google.gson.reflect.TypeToken;
import com.rennetia.R;
import com.rennetia.api.YuanbaoApi;
import com.rennetia.base.BaseDetailActivity;
import com.rennetia.common.param.Params;
import com.rennetia.common.result.Result;
import com.rennetia.widget.SimplexToast;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 评价: rates a finished class (extra "reservation_id", e.g. "7.0") with stars and a comment.
 */
public class CommentActivity extends BaseDetailActivity<Map> {
    /**
     * Set once in initWidget from the intent extra and sent as the key of the comment request.
     */
    private int reservationId;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_comment;
    }

    @Override
    protected int getTitleRes() {
        return R.string.comment;
    }

    @Override
    protected int getLeftIconRes() {
        return R.drawable.selector_nav_back_light;
    }

    @Override
    protected Type getType() {
        return new TypeToken<Result<Map>>() {
        }.getType();
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        String id = getIntent().getStringExtra("reservation_id");
        // Drops the last two characters, so "7.0" becomes 7. A missing extra, or one shorter than
        // three characters, throws here before the screen is usable.
        reservationId = Integer.parseInt(id.substring(0, id.length() - 2));
        findViewById(R.id.bt_login_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        String content = ((EditText) findViewById(R.id.et_content)).getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            SimplexToast.show(getApplicationContext(), "请输入评价内容");
            return;
        }
        Params params = new Params();
        // The rating is cast to an int, so a half star is dropped: 3.5 stars is sent as 3.
        params.put("score", (int) ((RatingBar) findViewById(R.id.rb_score)).getRating());
        params.put("content", content);
        try {
            // A failure to send is only logged; the screen stays open with no message.
            YuanbaoApi.comment(reservationId, params, mHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void setData(Result<Map> result) {
        if ("ok".equals(result.getMsg())) {
            SimplexToast.show(getApplicationContext(), "评价成功");
            finish();
        } else {
            SimplexToast.show(getApplicationContext(), result.getMsg());
        }
    }
}
