/*
 * Hosts ReTeacherFragment inside a detail screen and gives BaseDetailActivity its title, back
 * icon, layout and result type through the override hooks. initData places the fragment in the
 * fag_conment container, and the back icon finishes the activity.
 */
package com.rennetia.user.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.reflect.TypeToken;
import com.rennetia.R;
import com.rennetia.base.BaseDetailActivity;
import com.rennetia.common.result.Result;
import com.rennetia.teacher.fragment.ReTeacherFragment;
import com.rennetia.user.activity.fragment.OrderFragment;

import java.lang.reflect.Type;
import java.util.Map;

public class RecomTeacherActivity extends BaseDetailActivity<Map> {


    /**
     * Static launcher that starts the screen without any extras.
     */
    public static void show(Context context) {
        context.startActivity(new Intent(context, RecomTeacherActivity.class));
    }

    @Override
    protected int getTitleRes() {
        return R.string.recordTui;
    }



    @Override
    protected int getLeftIconRes() {
        return R.drawable.selector_nav_back_light;
    }

    @Override
    protected View.OnClickListener getLeftIconClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_me_recomteacher;
    }

    @Override
    protected boolean initBundle(final Bundle bundle) {
        super.initBundle(bundle);

        return true;
    }

    @Override
    protected void initWidget() {
        super.initWidget();
    }

    @Override
    protected void initData() {
        super.initData();
        // replace removes any fragment already in the container before adding this one. commit
        // schedules the transaction to run later on the main thread instead of running it at once.
        ReTeacherFragment fragment = new ReTeacherFragment();
        FragmentManager fragmentManager= getSupportFragmentManager();
        FragmentTransaction tran;
        tran=fragmentManager.beginTransaction();
        tran.replace(R.id.fag_conment,fragment);
        tran.commit();

    }


    private OrderFragment orderFragment;
    private void initAllOrder(){

    }

    @Override
    protected Type getType() {
        // The anonymous TypeToken subclass keeps the generic argument Result<Map> at runtime; a
        // plain class literal would lose it to erasure.
        return new TypeToken<Result<Map>>() {
        }.getType();
    }

    @Override
    protected void setData(Result<Map> result) {

    }
}
