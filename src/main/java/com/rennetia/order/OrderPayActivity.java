/*
 * Reads the chosen course slots, teacher and prices from the intent and lets the user pick one of
 * three payment types. Each tap on pay clears orderId and sends a booking. Its answer, arriving in
 * setData, fills orderId: coins then finish at once, while WeChat and Alipay request payment
 * parameters that come back through setData a second time. A successful payment opens
 * PaySuccessActivity and closes this screen.
 */
package com.rennetia.order;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.rennetia.R;
import com.rennetia.api.YuanbaoApi;
import com.rennetia.base.BaseDetailActivity;
import com.rennetia.common.param.Params;
import com.rennetia.common.result.Result;
import com.rennetia.teacher.bean.TeacherTime;
import com.rennetia.teacher.holder.TeacherPayCourseHolder;
import com.rennetia.user.activity.PaySuccessActivity;
import com.rennetia.util.RefreshToken;
import com.rennetia.widget.SimplexToast;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * Pays for the slots picked on the booking screen, with coins (学币), WeChat or Alipay. The booking
 * is made first; a money payment then asks for the payment parameters of its order.
 */
public class OrderPayActivity extends BaseDetailActivity<Map> {
    /**
     * These values go to the server as payment_method and also choose the branch taken in setData.
     */
    private static final int TYPE_COINS = 0;
    private static final int TYPE_WEIXIN = 2;
    private static final int TYPE_ALIPAY = 1;

    @BindView(R.id.touxiang)
    CircleImageView touxiang;
    @BindView(R.id.nick)
    TextView nick;
    @BindView(R.id.list_course)
    ListView listView;
    @BindView(R.id.jine)
    TextView count;
    @BindView(R.id.id_xuebi)
    CheckBox xuebi;
    @BindView(R.id.id_select)
    CheckBox weixin;
    @BindView(R.id.zfb)
    CheckBox zhifubao;
    @BindView(R.id.sex)
    ImageView sexImage;
    @BindView(R.id.main_refresh)
    SwipeRefreshLayout mMainRefresh;

    private List<TeacherTime> courseList;
    /**
     * Per-slot prices; the total shown is the slot count times one of them.
     */
    private int coinPrice;
    private int price;
    private int teacherId;
    private int type = TYPE_COINS;
    /**
     * Null while a booking answer is awaited; once set from that answer, the next answer is read
     * as payment parameters.
     */
    private String orderId;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_order_pay;
    }

    @Override
    protected int getTitleRes() {
        return R.string.order_pay;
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

    @SuppressWarnings("unchecked")
    @Override
    protected void initWidget() {
        super.initWidget();
        Intent intent = getIntent();
        courseList = (List<TeacherTime>) intent.getSerializableExtra("courseList");
        coinPrice = intent.getIntExtra("coin_price", 0);
        price = intent.getIntExtra("price", 0);
        teacherId = intent.getIntExtra("teacherId", 0);
        nick.setText(intent.getStringExtra("nick"));
        String tx = intent.getStringExtra("touxiang");
        if (tx != null && !tx.isEmpty()) {
            Glide.with(this).load(tx).into(touxiang);
        } else {
            touxiang.setImageResource(R.mipmap.weidenglu);
        }
        // The sex extra "1.0" shows the male icon; any other value, a missing one included, shows
        // the female icon.
        sexImage.setImageResource("1.0".equals(intent.getStringExtra("sex")) ? R.drawable.sex_man : R.drawable.sex_woman);
        listView.setAdapter(new TeacherPayCourseHolder(this, courseList));
        mMainRefresh.setEnabled(false);
        // The screen starts with coins checked and the coin total shown.
        xuebi();
    }

    @OnClick(R.id.id_xuebi)
    void xuebi() {
        select(TYPE_COINS);
    }

    @OnClick(R.id.id_select)
    void weixin() {
        select(TYPE_WEIXIN);
    }

    @OnClick(R.id.zfb)
    void zfb() {
        select(TYPE_ALIPAY);
    }

    /**
     * Rechecks all three boxes on each tap so they act as one choice, then recomputes the total.
     * For example, 3 slots at coinPrice 10 show "30学币", and at price 50 show "150元".
     */
    private void select(int type) {
        this.type = type;
        xuebi.setChecked(type == TYPE_COINS);
        weixin.setChecked(type == TYPE_WEIXIN);
        zhifubao.setChecked(type == TYPE_ALIPAY);
        int n = courseList.size();
        count.setText(type == TYPE_COINS ? n * coinPrice + "学币" : n * price + "元");
    }

    @OnClick(R.id.payOrder)
    void payOrder() {
        RefreshToken.token();
        StringBuilder ids = new StringBuilder();
        for (TeacherTime time : courseList) {
            String id = time.getId();
            // Builds a comma list of slot ids with the ".0" removed; for example, "12.0" and
            // "15.0" give "12,15". Each id needs at least two characters.
            ids.append(ids.length() == 0 ? "" : ",").append(id.substring(0, id.length() - 2));
        }
        Params params = new Params();
        params.put("teacher_id", teacherId);
        params.put("course_id", ids.toString());
        params.put("payment_method", type);
        // Clearing orderId makes setData treat the next answer as a new booking.
        orderId = null;
        try {
            YuanbaoApi.reservations(params, mHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Answers the booking (with "order_id") and then the payment parameters of that order.
     */
    @Override
    protected void setData(Result<Map> result) {
        Map data = result.getData();
        // A message other than "ok", or a missing data map, is shown as a toast and ends the flow;
        // orderId keeps whatever value it had.
        if (!"ok".equals(result.getMsg()) || data == null) {
            SimplexToast.show(getApplicationContext(), result.getMsg());
            return;
        }
        try {
            if (orderId == null) {
                orderId = data.get("order_id").toString();
                // For coins no second request follows: the booking answer alone leads to the
                // success screen.
                if (type == TYPE_COINS) {
                    paid();
                } else if (type == TYPE_WEIXIN) {
                    YuanbaoApi.payWx(orderId, mHandler);
                } else {
                    YuanbaoApi.alipay(orderId, mHandler);
                }
            } else if (type == TYPE_WEIXIN) {
                // The answer's fields are copied into a PayReq and handed to the WeChat app
                // through an API created with the answer's appid; nothing further happens here
                // after sendReq.
                PayReq req = new PayReq();
                req.appId = data.get("appid").toString();
                req.partnerId = data.get("partnerid").toString();
                req.prepayId = data.get("prepayid").toString();
                req.nonceStr = data.get("noncestr").toString();
                req.timeStamp = data.get("timestamp").toString();
                req.packageValue = data.get("package").toString();
                req.sign = data.get("sign").toString();
                IWXAPI api = WXAPIFactory.createWXAPI(this, req.appId);
                api.sendReq(req);
            } else {
                alipay(data.get("orderInfo").toString());
            }
        } catch (Exception e) {
            // A missing key fails on toString and is only printed, so the screen stays as it is.
            e.printStackTrace();
        }
    }

    /**
     * PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread. Its result is
     * posted back to the main looper because paid() and the toast both touch the UI.
     */
    private void alipay(final String orderInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Map<String, String> result = new PayTask(OrderPayActivity.this).payV2(orderInfo, true);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Only resultStatus "9000" counts as paid; any other status shows "支付未完成".
                        if ("9000".equals(result.get("resultStatus"))) {
                            paid();
                        } else {
                            SimplexToast.show(getApplicationContext(), "支付未完成");
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Passes teacherId on to the success screen and finishes this one, so going back does not
     * return to the paid order.
     */
    private void paid() {
        Intent intent = new Intent(this, PaySuccessActivity.class);
        intent.putExtra("teacherId", teacherId);
        startActivity(intent);
        finish();
    }
}
