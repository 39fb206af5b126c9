/*
 * Shows the coin count of the cached user from AccountHelper, then loads the plans with
 * YuanbaoApi.getVip. setData copies the plans into the list the VipListHolder adapter shares. A
 * tap records the row in selected and has the adapter highlight it. The pay button needs a pick
 * and opens VipPayOrderDetailActivity with that plan's id.
 */
package com.rennetia.user.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.rennetia.R;
import com.rennetia.api.YuanbaoApi;
import com.rennetia.base.BaseDetailActivity;
import com.rennetia.common.param.Params;
import com.rennetia.common.result.Result;
import com.rennetia.order.VipPayOrderDetailActivity;
import com.rennetia.user.AccountHelper;
import com.rennetia.user.bean.MemberShip;
import com.rennetia.user.holder.VipListHolder;
import com.rennetia.util.RefreshToken;
import com.rennetia.widget.SimplexToast;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的钱包: the coin balance and the plans on sale; a picked plan is bought on the VIP order screen.
 */
public class MyWalletActivity extends BaseDetailActivity<List<MemberShip>> {
    /**
     * Shared with the adapter by reference. It is cleared and refilled in place, never replaced,
     * so the adapter keeps seeing the current plans.
     */
    private List<MemberShip> list = new ArrayList<>();
    private VipListHolder adapter;
    /**
     * Row index of the picked plan; -1 means no pick yet, and the pay button refuses while it is
     * negative.
     */
    private int selected = -1;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_me_wallet;
    }

    @Override
    protected int getTitleRes() {
        return R.string.my_wallet;
    }

    @Override
    protected int getLeftIconRes() {
        return R.drawable.selector_nav_back_light;
    }

    @Override
    protected Type getType() {
        return new TypeToken<List<MemberShip>>() {
        }.getType();
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        ((TextView) findViewById(R.id.xuebi)).setText(AccountHelper.getUser().getCoins() + "");
        ListView listView = (ListView) findViewById(R.id.lv_memberVipList);
        adapter = new VipListHolder(this, list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selected = position;
                // The adapter draws the highlight for this position; notifyDataSetChanged redraws
                // the rows so the earlier highlight clears.
                adapter.setSeclection(position);
                adapter.notifyDataSetChanged();
            }
        });
        findViewById(R.id.ddzf).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selected < 0) {
                    SimplexToast.show(getApplicationContext(), "请选择套餐");
                    return;
                }
                Intent intent = new Intent(MyWalletActivity.this, VipPayOrderDetailActivity.class);
                // Sends the picked plan's int id under the key "vipId".
                intent.putExtra("vipId", list.get(selected).getId());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        RefreshToken.token();
        try {
            YuanbaoApi.getVip(new Params(), mHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void setData(Result<List<MemberShip>> result) {
        list.clear();
        // Each item is cast to MemberShip as it is copied. The list is rebuilt from empty, so rows
        // from an earlier load do not linger.
        for (int i = 0; i < result.getData1().size(); i++) {
            list.add((MemberShip) result.getData1().get(i));
        }
        adapter.notifyDataSetChanged();
    }
}
