/*
 * List adapter for membership plans that uses wallet_vip_item. Each row shows the plan name, its
 * price and the privilege length in months, filled through the ViewHolder's cached view lookups.
 */
package com.rennetia.user.holder;

import android.content.Context;
import android.widget.TextView;

import com.rennetia.R;
import com.rennetia.user.adpter.ListViewAdapter;
import com.rennetia.user.bean.MemberShip;

import java.util.List;

public class VipListHolder extends ListViewAdapter<MemberShip> {

    public VipListHolder(Context context, List<MemberShip> lists) {
        super(context, lists, R.layout.wallet_vip_item);
    }

    @Override
    public void convert(ViewHolder holder, MemberShip mMemberShipTime) {
        TextView hydj = holder.getView(R.id.hydj);
        hydj.setText(mMemberShipTime.getName());
        TextView money = holder.getView(R.id.money);
        money.setText(mMemberShipTime.getPrice());
        TextView yxq = holder.getView(R.id.yxq);
        // For example, a privilege_month of 3 shows as "3个月".
        yxq.setText(mMemberShipTime.getPrivilege_month() + "个月");
    }
}
