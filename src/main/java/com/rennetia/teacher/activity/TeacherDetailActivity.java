/*
 * Resolves the teacher's numeric id in initBundle, requests the teacher in initData, and fills the
 * header and prices when the answer reaches setData. A tab group swaps a comments or a courses
 * fragment into one container. The booking button passes the prices, avatar, name, sex and id
 * saved by setData on to TimeActivity, so it works only after a successful answer.
 */
package com.rennetia.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.rennetia.R;
import com.rennetia.api.YuanbaoApi;
import com.rennetia.base.BaseDetailActivity;
import com.rennetia.common.result.Result;
import com.rennetia.teacher.bean.Teacher;
import com.rennetia.teacher.fragment.TeacherCourceFragment;
import com.rennetia.user.activity.fragment.CommentFragment;
import com.rennetia.widget.SimplexToast;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * A teacher's profile with the comments and courses tabs; 预约 opens the booking screen. The teacher
 * comes as extra "teacherId" ("12.0") or as a Teacher under TeacherCourceFragment.BUNDLE_KEY_CONSULT.
 */
public class TeacherDetailActivity extends BaseDetailActivity<Map> {
    /**
     * All fields except teacherId stay null until setData reads a successful answer.
     */
    private int teacherId;
    private String coinPrice;
    private String price;
    private String avatar;
    private String nick;
    private String sex;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_teacher_detail;
    }

    @Override
    protected int getTitleRes() {
        return R.string.teacher_detail;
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
    protected boolean initBundle(Bundle bundle) {
        super.initBundle(bundle);
        String id = getIntent().getStringExtra("teacherId");
        // Without the string extra, the Teacher extra must be present.
        if (id == null) {
            Teacher consult = (Teacher) getIntent().getSerializableExtra(TeacherCourceFragment.BUNDLE_KEY_CONSULT);
            id = consult.getTeacher_id();
        }
        // Strips the ".0" before parsing; for example, "12.0" gives 12.
        teacherId = Integer.parseInt(id.substring(0, id.length() - 2));
        return true;
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        ((RadioGroup) findViewById(R.id.rg_tab)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            // This listener is set before the comments tab is checked below, so that check fires
            // it and the comments fragment shows first. Each change builds a new fragment and
            // replaces the one in the container; the comments tab gets the id as a String, the
            // courses tab as an int.
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                Fragment fragment;
                Bundle args = new Bundle();
                if (checkedId == R.id.rb_comment) {
                    fragment = new CommentFragment();
                    args.putString("teacherId", String.valueOf(teacherId));
                } else {
                    fragment = new TeacherCourceFragment();
                    args.putInt("teacherId", teacherId);
                }
                fragment.setArguments(args);
                getSupportFragmentManager().beginTransaction().replace(R.id.fag_conment, fragment).commit();
            }
        });
        ((RadioGroup) findViewById(R.id.rg_tab)).check(R.id.rb_comment);
        findViewById(R.id.yuyue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // price stays null until setData succeeds, so a tap before that, or after a failed
                // answer, only shows a toast.
                if (price == null) {
                    SimplexToast.show(getApplicationContext(), "读取数据失败！");
                    return;
                }
                Intent intent = new Intent(TeacherDetailActivity.this, TimeActivity.class);
                // Prices and sex go on as the server's strings, such as "50.0", and teacherId goes
                // on as an int.
                intent.putExtra("coin_price", coinPrice);
                intent.putExtra("price", price);
                intent.putExtra("touxiang", avatar);
                intent.putExtra("nick", nick);
                intent.putExtra("sex", sex);
                intent.putExtra("teacherId", teacherId);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        try {
            // Any exception from the request is only printed, which leaves the screen without
            // teacher data.
            YuanbaoApi.getTeacher(teacherId, mHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void setData(Result<Map> result) {
        Map map = result.getData();
        // A non-"ok" message or missing data shows the message and leaves the fields null, which
        // keeps booking blocked.
        if (!"ok".equals(result.getMsg()) || map == null) {
            SimplexToast.show(getApplicationContext(), result.getMsg());
            return;
        }
        coinPrice = map.get("coin_price").toString();
        price = map.get("price").toString();
        avatar = map.get("avatar") == null ? null : map.get("avatar").toString();
        // real_name is preferred; name is the fallback and must then be present.
        nick = map.get("real_name") != null ? map.get("real_name").toString() : map.get("name").toString();
        sex = map.get("gender").toString();
        // Without an avatar the layout's own image stays. Below, sex "1.0" reads as 男 and anything
        // else as 女, and both prices drop their last two characters; for example, coin_price
        // "50.0" and price "100.0" show "50学币/100人民币".
        if (avatar != null) {
            Glide.with(this).load(avatar).into((ImageView) findViewById(R.id.touxiang));
        }
        ((TextView) findViewById(R.id.nick)).setText(nick);
        ((TextView) findViewById(R.id.sex)).setText("1.0".equals(sex) ? "男" : "女");
        ((TextView) findViewById(R.id.jine)).setText(coinPrice.substring(0, coinPrice.length() - 2) + "学币/"
                + price.substring(0, price.length() - 2) + "人民币");
        // Content is optional; without it the text view keeps its layout text.
        if (map.get("content") != null) {
            ((TextView) findViewById(R.id.content)).setText(map.get("content").toString());
        }
    }
}
