/*
 * Hosts the finished-orders screen. initData places a new FinishOrderFragment in the fag_conment
 * container. initWidget refreshes the token and sends a getFinish request. That reply reaches
 * setData through mHandler, where it is only logged, so none of it reaches the views held by this
 * activity.
 */
package com.rennetia.user.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.google.gson.reflect.TypeToken;
import com.rennetia.R;
import com.rennetia.api.YuanbaoApi;
import com.rennetia.base.BaseDetailActivity;
import com.rennetia.common.param.Params;
import com.rennetia.common.result.Result;
import com.rennetia.user.activity.fragment.FinishOrderFragment;
import com.rennetia.util.RefreshToken;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 已完成订单
 */
public class FinishOrderActivity extends BaseDetailActivity<Map> {
    private FinishOrderFragment orderFragment;

    @Override
    protected Type getType() {
        return new TypeToken<Result<Map>>() {
        }.getType();
    }

    @Override
    protected boolean initBundle(Bundle bundle) {
        super.initBundle(bundle);
        return true;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_me_order;
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        initAllOrder();
    }

    @Override
    protected void initData() {
        super.initData();
        FinishOrderFragment fragment = new FinishOrderFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace removes any fragment already in the container, so running this again leaves one
        // fragment there, not two.
        transaction.replace(R.id.fag_conment, fragment);
        transaction.commit();
    }

    private void initAllOrder() {
        RefreshToken.token();
        Params params = new Params();
        // Unlike the course detail screen, reservation_id is left empty here and type is set to 2.
        params.put("reservation_id", "");
        params.put("type", 2);
        try {
            // Exceptions while sending are printed and otherwise ignored.
            YuanbaoApi.getFinish(params, mHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected View.OnClickListener getLeftIconClickListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FinishOrderActivity.this.finish();
            }
        };
    }

    @Override
    protected int getLeftIconRes() {
        return R.drawable.selector_nav_back_light;
    }

    @Override
    protected int getTitleRes() {
        return R.string.finish_order;
    }

    public static void show(Context context) {
        context.startActivity(new Intent(context, FinishOrderActivity.class));
    }

    @Override
    protected void setData(Result<Map> data) {
        // The reply is only logged, and the screen keeps whatever the fragment shows.
        Log.d("1111", "111111");
    }
}
