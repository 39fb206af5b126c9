/*
 * Fills one order row from a Teacher bean. Its numeric string fields have their last two
 * characters dropped and are parsed to ints. The goods type, payment method, paid flag and valid
 * flag are mapped to labels and colours on the views that ButterKnife binds into the
 * package-visible fields. The bound bean is kept in mConsult so that the detail button's listener
 * can read it at click time and open one of two detail screens, passing the bean under the key
 * "order".
 */
package com.rennetia.user.holder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.rennetia.R;
import com.rennetia.base.BaseHolder;
import com.rennetia.order.OrderDetailActivity;
import com.rennetia.order.VipOrderDetailActivity;
import com.rennetia.teacher.bean.Teacher;

import java.math.BigDecimal;

public class OrderHolder extends BaseHolder<Teacher> {
    /**
     * Taken from the item view once in the constructor; it supplies colour resources and starts
     * the detail activities.
     */
    private Context context;
    /**
     * The listener reads this field when the click happens, not when it was created, so after a
     * rebind it opens the newest bound item.
     */
    private Teacher mConsult;
    /**
     * These fields are not private because OrderHolder_ViewBinding assigns them directly from
     * outside the class.
     */
    @BindView(R.id.ordernomnee)
    TextView ordernomnee;
    @BindView(R.id.neirong)
    TextView neirong;
    @BindView(R.id.shijian)
    TextView shijian;
    @BindView(R.id.jine)
    TextView jine;
    @BindView(R.id.payType)
    TextView payType;
    @BindView(R.id.paystatus)
    TextView paystatus;
    @BindView(R.id.orderstatus)
    TextView orderstatus;
    @BindView(R.id.detail)
    Button detail;

    public OrderHolder(View itemView) {
        super(itemView);
        this.context = itemView.getContext();
    }

    @Override
    protected void bindItem(Teacher item) {
        mConsult = item;
        // The id goes through Double into BigDecimal so a large whole number prints as plain
        // digits; for example 1.2345678E7 becomes 12345678.
        BigDecimal bd = new BigDecimal(Double.valueOf(mConsult.getOrder_id()));
        ordernomnee.setText(bd.toString() + "");
        String additems = "";
        String goods_type = "";
        // the numeric fields drop their last two characters (the decimal suffix) before parsing
        switch (Integer.parseInt(mConsult.getGoods_type().substring(0, mConsult.getGoods_type().length() - 2))) {
            // Worked case: "4.0" is trimmed to "4" and shows VIP1. Any code outside 1 to 8 leaves
            // goods_type empty, so the content view is blank. A value shorter than two characters
            // makes substring throw.
            case 7:
                goods_type = "打赏";
                break;
            case 1:
                goods_type = "学币";
                break;
            case 2:
                goods_type = "课程";
                break;
            case 3:
                goods_type = "普通会员";
                break;
            case 4:
                goods_type = "VIP1";
                break;
            case 5:
                goods_type = "VIP2";
                break;
            case 6:
                goods_type = "VIP3";
                break;
            case 8:
                goods_type = "VIP4";
                break;
        }
        neirong.setText(goods_type);
        shijian.setText(mConsult.getCreated_at());
        // With no payment method the amount is always shown with the 元 suffix.
        if (mConsult.getPayment_method() != null) {
            // Codes 1, 2 and 3 append 元 and code 0 appends 学币. Code 4 shows the fixed free-trial
            // text, and any other code leaves the amount text empty.
            switch (Integer.parseInt(mConsult.getPayment_method().substring(0, mConsult.getPayment_method().length() - 2))) {
                case 0:
                    additems = mConsult.getMoney_amount() + "学币";
                    break;
                case 1:
                    additems = mConsult.getMoney_amount() + "元";
                    break;
                case 2:
                    additems = mConsult.getMoney_amount() + "元";
                    break;
                case 4:
                    additems = "体验课免费";
                    break;
                case 3:
                    additems = mConsult.getMoney_amount() + "元";
                    break;
                default:
                    break;


            }
        } else {
            additems = mConsult.getMoney_amount() + "元";
        }
        jine.setText(additems);
        if (mConsult.getPayment_method() != null) {
            Integer.parseInt(mConsult.getPayment_method().substring(0, mConsult.getPayment_method().length() - 2));
        }
        // The payment-type label is the same fixed string for every order, whatever payment_method
        // holds.
        payType.setText("支付宝");
        // An is_paid of 0 means waiting, 1 means paid, and every other value falls to the unpaid
        // label; each branch also sets its own colour.
        if (Integer.parseInt(mConsult.getIs_paid().substring(0, mConsult.getIs_paid().length() - 2)) == 0) {
            paystatus.setText("等待支付");
            paystatus.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        } else if (1 == Integer.parseInt(mConsult.getIs_paid().substring(0, mConsult.getIs_paid().length() - 2))) {
            paystatus.setText("已支付");
            paystatus.setTextColor(context.getResources().getColor(R.color.green1));
        } else {
            paystatus.setText("未支付");
            paystatus.setTextColor(context.getResources().getColor(R.color.blue1));
        }
        // Only an is_valid of 1 shows the normal blue status; 0 and any other value both show the
        // red invalid-order label.
        if (Integer.parseInt(mConsult.getIs_valid().substring(0, mConsult.getIs_valid().length() - 2)) == 0) {
            orderstatus.setText("失效订单");
            orderstatus.setTextColor(Color.RED);
        } else if (1 == Integer.parseInt(mConsult.getIs_valid().substring(0, mConsult.getIs_valid().length() - 2))) {
            orderstatus.setText("正常");
            orderstatus.setTextColor(Color.BLUE);
        } else {
            orderstatus.setText("失效订单");
            orderstatus.setTextColor(Color.RED);
        }
        detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goods types 1 and 2 open OrderDetailActivity, and types 3, 4, 5, 6 and 8 open
                // VipOrderDetailActivity. Type 7 and unknown codes do nothing on click.
                if (1 == Integer.parseInt(mConsult.getGoods_type().substring(0, mConsult.getGoods_type().length() - 2))
                        || 2 == Integer.parseInt(mConsult.getGoods_type().substring(0, mConsult.getGoods_type().length() - 2))
                        ) {
                    Intent intent = new Intent(context, OrderDetailActivity.class);
                    // This putExtra call only compiles because Teacher is Serializable or
                    // Parcelable.
                    intent.putExtra("order", mConsult);
                    context.startActivity(intent);

                } else if (
                        Integer.parseInt(mConsult.getGoods_type().substring(0, mConsult.getGoods_type().length() - 2)) == 3
                                || Integer.parseInt(mConsult.getGoods_type().substring(0, mConsult.getGoods_type().length() - 2)) == 4
                                || Integer.parseInt(mConsult.getGoods_type().substring(0, mConsult.getGoods_type().length() - 2)) == 5
                                || Integer.parseInt(mConsult.getGoods_type().substring(0, mConsult.getGoods_type().length() - 2)) == 6
                                || Integer.parseInt(mConsult.getGoods_type().substring(0, mConsult.getGoods_type().length() - 2)) == 8
                ) {
                    Intent intent = new Intent(context, VipOrderDetailActivity.class);
                    intent.putExtra("order", mConsult);
                    context.startActivity(intent);

                }
            }
        });
    }
}
