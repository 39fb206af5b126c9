/*
 * Fills the order detail labels from the Teacher row in the intent. The server's numeric codes
 * have their trailing ".0" stripped and are turned into fixed Chinese labels.
 */
package com.rennetia.order;

import android.widget.TextView;

import com.rennetia.R;
import com.rennetia.base.BaseTitleActivity;
import com.rennetia.teacher.bean.Teacher;

/**
 * Detail of a coin or course order (extra "order", a row of the order list).
 */
public class OrderDetailActivity extends BaseTitleActivity {

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_order_detail;
    }

    @Override
    protected int getTitleRes() {
        return R.string.order_detail;
    }

    @Override
    protected int getLeftIconRes() {
        return R.drawable.selector_nav_back_light;
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        Teacher order = (Teacher) getIntent().getSerializableExtra("order");
        text(R.id.ordernumber, order.getOrder_id());
        // Goods type "1" reads as coins (学币); any other value reads as a course.
        text(R.id.neirong, "1".equals(code(order.getGoods_type())) ? "学币" : "课程");
        text(R.id.ordertime, order.getCreated_at());
        String method = code(order.getPayment_method());
        // Payment method "4" shows the free trial label and "0" shows the amount in coins; any
        // other method shows it in yuan. For example, amount "30" with method "0.0" shows "30学币".
        text(R.id.jine, "4".equals(method) ? "体验课免费" : order.getMoney_amount() + ("0".equals(method) ? "学币" : "元"));
        String paid = code(order.getIs_paid());
        // Paid code "0" means waiting for payment and "1" means paid; anything else, null
        // included, shows unpaid.
        text(R.id.paystatus, "0".equals(paid) ? "等待支付" : "1".equals(paid) ? "已支付" : "未支付");
        text(R.id.orderstatus, "1".equals(code(order.getIs_valid())) ? "正常" : "失效订单");
    }

    /** Numbers arrive as "N.0"; the code is the part before the ".0". */
    private static String code(String value) {
        // Expects at least two characters; for example, "1.0" gives "1". Null passes through, so
        // the checks above treat it as none of the codes.
        return value == null ? null : value.substring(0, value.length() - 2);
    }

    private void text(int id, String value) {
        ((TextView) findViewById(id)).setText(value);
    }
}
