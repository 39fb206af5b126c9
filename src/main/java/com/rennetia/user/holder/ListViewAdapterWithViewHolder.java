/*
 * A list adapter for membership rows. The base class is given member_vip_item_list and calls
 * convert for each MemberShip. convert writes the name, price, coins and validity, picks the
 * background and portrait images by plan name, and derives the remaining feature texts from the
 * type code.
 */
package com.rennetia.user.holder;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennetia.R;
import com.rennetia.user.adpter.MemberShipListViewAdapter;
import com.rennetia.user.bean.MemberShip;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class ListViewAdapterWithViewHolder extends MemberShipListViewAdapter<MemberShip> {
    public ListViewAdapterWithViewHolder(Context context, List<MemberShip> data) {
        super(context, data, R.layout.member_vip_item_list);
    }
    /**
     * The type code drives the feature texts. "0" gives 全部, 三天 and reminder ×. "1" gives 所有老师, 一周
     * and reminder √. "4" is the only code that shows 转赠学币√. Any other code gives 所有老师 and 两周. The
     * price always gets the suffix 元, and the last two lines show √ for every plan.
     */
    @Override
    public void convert(ViewHolder holder, MemberShip item) {
        //设置Vip身份信息
        ((TextView) holder.getView(R.id.name)).setText(item.getName());
        // Only these four exact names change the images; for example, "VIP2" gives me_vip3 and
        // vip2_tx. Any other name leaves the backgrounds the row's views already had.
        if ("测试套餐".equals(item.getName())) {
            ((LinearLayout) holder.getView(R.id.vip_bg)).setBackgroundResource(R.mipmap.me_vip1);
            ((CircleImageView) holder.getView(R.id.ci_portrait)).setBackgroundResource(R.mipmap.vip0_tx);
        }else if ("VIP1".equals(item.getName())) {
            ((LinearLayout) holder.getView(R.id.vip_bg)).setBackgroundResource(R.mipmap.me_vip2);
            ((CircleImageView) holder.getView(R.id.ci_portrait)).setBackgroundResource(R.mipmap.vip1_tx);
        }
        else if ("VIP2".equals(item.getName())) {
            ((LinearLayout) holder.getView(R.id.vip_bg)).setBackgroundResource(R.mipmap.me_vip3);
            ((CircleImageView) holder.getView(R.id.ci_portrait)).setBackgroundResource(R.mipmap.vip2_tx);
        }else if ("VIP3".equals(item.getName())) {
            ((LinearLayout) holder.getView(R.id.vip_bg)).setBackgroundResource(R.mipmap.me_vip4);
            ((CircleImageView) holder.getView(R.id.ci_portrait)).setBackgroundResource(R.mipmap.vip3_tx);
        }
        //设置vip金额
        ((TextView) holder.getView(R.id.price)).setText(item.getPrice()+"元");
        //设置vip学币信息
        ((TextView) holder.getView(R.id.xuebi)).setText(item.getCoins());
        //设置vip有效期信息
        ((TextView) holder.getView(R.id.youxiaoqi)).setText(item.getPrivilege_month());
        //设置vip预约助教信息
        if ("0".equals(item.getType())) {
            ((TextView) holder.getView(R.id.yuyuezhijiao)).setText("全部");
        }else {
            ((TextView) holder.getView(R.id.yuyuezhijiao)).setText("所有老师");
        }
        //设置vip预约时间信息
        if ("0".equals(item.getType())) {
            ((TextView) holder.getView(R.id.yuyueshijian)).setText("三天");
        }else if ("1".equals(item.getType())) {
            ((TextView) holder.getView(R.id.yuyueshijian)).setText("一周");
        } else {
            ((TextView) holder.getView(R.id.yuyueshijian)).setText("两周");
        }
        //设置vip转赠信息
        if("4".equals(item.getType())){
            ((TextView) holder.getView(R.id.zhuanzeng)).setText("转赠学币√");
        }else {
            ((TextView) holder.getView(R.id.zhuanzeng)).setText("转赠学币×");
        }
        //设置vip上课短信提醒信息
        if("0".equals(item.getType())) {
            ((TextView) holder.getView(R.id.shangke)).setText("上课短信提醒×");
        }else {

            ((TextView) holder.getView(R.id.shangke)).setText("上课短信提醒√");
        }
        //设置vip单节现金支付信息
        ((TextView) holder.getView(R.id.danjie)).setText("单节现金支付√");
        //设置vip图书库信息
        ((TextView) holder.getView(R.id.tushuku)).setText("图书库√");

    }
}
