/*
 * A membership-benefits screen. initData calls RefreshToken.token(), then requests the VIP list
 * with empty parameters through the base class's mHandler. When the reply arrives, setData copies
 * its list into a typed list and shows it in a ListView through ListViewAdapterWithViewHolder. The
 * back icon closes the screen.
 */
package com.rennetia.user.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import butterknife.BindView;

import com.google.gson.reflect.TypeToken;
import com.rennetia.R;
import com.rennetia.api.YuanbaoApi;
import com.rennetia.base.BaseDetailActivity;
import com.rennetia.common.param.Params;
import com.rennetia.common.result.Result;
import com.rennetia.user.bean.MemberShip;
import com.rennetia.user.holder.ListViewAdapterWithViewHolder;
import com.rennetia.util.RefreshToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 会员权益
 */

public class MemberShipActivity extends BaseDetailActivity<List<MemberShip>> {

    @BindView(R.id.lv_memberVipList)
    ListView listView;
    @Override
    protected Type getType() {
        return new TypeToken<List<MemberShip>>() {
        }.getType();
    }

    @Override
    protected boolean initBundle(Bundle bundle) {
        super.initBundle(bundle);
        return true;
    }

    @Override
    protected int getTitleRes() {
        return R.string.hyqy;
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
        return R.layout.activity_me_vip;
    }

    @Override
    protected void initWidget() {
        super.initWidget();
    }

    @Override
    protected void initData() {
        super.initData();
        // The list is requested only after the base class's initData has run.
        initMemberShip();
    }

    private void initMemberShip() {
        RefreshToken.token();
        // The parameter set is empty, so getVip receives no extra fields from this screen.
        Params params = new Params();
        try {
            YuanbaoApi.getVip(params, mHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void show(Context context) {
        Intent intent = new Intent(context, MemberShipActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }
    @Override
    protected void setData(Result<List<MemberShip>> result) {
        List<MemberShip> list = new ArrayList<>();
        // Each element of getData1 is cast to MemberShip and copied into a new list. An empty
        // result yields an empty adapter and an empty list view.
        for (int i = 0;i<result.getData1().size();i++){
            list.add((MemberShip) result.getData1().get(i));
        }
        // A new adapter is created and set on every reply, replacing any earlier one.
        ListViewAdapterWithViewHolder adapter = new ListViewAdapterWithViewHolder(this, list);
        listView.setAdapter(adapter);
        Log.d("aaaa", "33333");
    }



}
