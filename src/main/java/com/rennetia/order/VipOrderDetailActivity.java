/*
 * Shows one membership order. On start it reads an order id from the launching intent and requests
 * the order, then fills the name, price and paid state. It next requests the membership list and
 * fills the perk rows from the entry whose id matches the order's vip id. setData tells the
 * responses apart by whether getData or getData1 is set. Pay fetches a payment string and hands it
 * to Alipay's PayTask on a worker thread, and the result makes mHandler1 reload the order; cancel
 * asks for confirmation, then requests deletion.
 */
package com.rennetia.order;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.rennetia.R;
import com.rennetia.api.YuanbaoApi;
import com.rennetia.base.BaseDetailActivity;
import com.rennetia.common.param.Params;
import com.rennetia.common.result.Result;
import com.rennetia.teacher.bean.Teacher;
import com.rennetia.user.bean.MemberShip;
import com.rennetia.user.bean.VipOrder;
import com.rennetia.util.RefreshToken;
import com.rennetia.widget.GsonUtils;
import com.rennetia.widget.SimplexToast;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VipOrderDetailActivity extends BaseDetailActivity<List<MemberShip>> {
    @BindView(R.id.huiyuan)
    TextView name;

    @BindView(R.id.jiage)
    TextView price;

    @BindView(R.id.zsxb)
    TextView xuebi;

    @BindView(R.id.xiaoqi)
    TextView youxiaoqi;

    @BindView(R.id.waijiao)
    TextView yuyuezhijiao;

    @BindView(R.id.kyysj)
    TextView yuyueshijian;

    @BindView(R.id.zhuazeng)
    TextView zhuanzeng;

    @BindView(R.id.duanxin)
    TextView shangke;

    @BindView(R.id.xianjin)
    TextView danjie;

    @BindView(R.id.shuku)
    TextView tushuku;

    @BindView(R.id.sum)
    TextView sum;

    @BindView(R.id.is_pay)
    TextView is_pay;

    @BindView(R.id.zhifu)
    Button zhifu;

    @BindView(R.id.quxiao)
    Button quxiao;

    @BindView(R.id.ci_portrait)
    CircleImageView ci_portrait;

    @BindView(R.id.vip_bg)
    LinearLayout vip_bg;

    /**
     * Vip id of the shown order, set by initVipdate. The membership list only fills views for the
     * entry with this id, so the list matches nothing while this is still 0 before the order has
     * been handled.
     */
    private int vipId;

    /**
     * Server order id as plain text, set in initTeacherDetail and reused by cancel and pay. It is
     * null until that step succeeds.
     */
    private String orderId;

    @Override
    protected void initWidget() {
        super.initWidget();
    }

    @Override
    protected void initData() {
        super.initData();
        // Starts the first request once the base data setup has run.
        initTeacherDetail();
    }

    /**
     * Receives the payment result posted by zhifubaopay's worker thread. It ignores the message
     * content and simply reloads the order, so the paid state and buttons reflect the server.
     * Built without a looper argument, it runs on the thread that constructs the activity.
     */
    private Handler mHandler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.d("11111","22222222222");
            initTeacherDetail();
        }
    };

    //vip初始获取教师实体类
    public void initTeacherDetail() {
        try {
            // The intent extra "order" must be a Teacher. A missing extra or a bad order id throws
            // here and ends in the failure toast below.
            Teacher teacher = (Teacher) getIntent().getSerializableExtra("order");
            // Parsing through Double and then BigDecimal drops a trailing fraction: an id of
            // "12.0" becomes 12.0, and BigDecimal prints it as "12".
            BigDecimal bigDecimal = new BigDecimal(Double.valueOf(teacher.getOrder_id()));
            orderId = bigDecimal.toString();
            YuanbaoApi.getVipInfo(bigDecimal.toString(), mHandler);
        } catch (Exception e) {
            SimplexToast.show(getApplicationContext(), "读取数据失败！");
            e.printStackTrace();
        }
    }

    //取消按钮
    @OnClick(R.id.quxiao)
    void quxiao() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("取消订单");
        builder.setMessage("您确认要取消订单？");
        // Only the positive button sends the delete request. The negative listener does nothing,
        // so that button just closes the dialog.
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        try {
                            YuanbaoApi.deleteOrder(orderId,mHandler);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });

        builder.show();
    }
    //支付
    @OnClick(R.id.zhifu)
    void zhifu() {
        zhifubaoSubmit(orderId);
    }

    private void zhifubaoSubmit(String orderId) {
        try {
            // The response carries an orderInfo entry, which setData passes to zhifubaopay.
            YuanbaoApi.alipay(orderId,mHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void zhifubaopay(final String orderInfo) {
        // payV2 blocks until the user finishes the Alipay flow, so it runs on a new thread and
        // returns its result map through mHandler1 on that handler's thread.
        Runnable payRunnable = new Runnable() {
            private static final int SDK_PAY_FLAG = 5;

            @Override
            public void run() {
                PayTask alipay = new PayTask(VipOrderDetailActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler1.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    protected Type getType() {
        // The anonymous TypeToken subclass keeps the List<MemberShip> generic type at runtime so
        // the response can be parsed.
        return new TypeToken<List<MemberShip>>() {
        }.getType();
    }

    @Override
    protected void setData(Result<List<MemberShip>> result) {
        Log.d("qqqq", "aaaaaaa");
        // getData is a map, used for the order and payment responses; getData1 is a list, used for
        // the membership response.
        if (result.getData()!=null) {
            // An orderInfo key marks the pay response, and its string is passed straight to the
            // payment SDK.
            if (result.getData().containsKey("orderInfo")) {
                zhifubaopay(result.getData().get("orderInfo").toString());
            } else {
                // The map is turned back into JSON and parsed as VipOrder to get typed getters.
                Gson gs = new GsonBuilder().create();
                String jsonStr = gs.toJson(result.getData());
                Type list = new TypeToken<VipOrder>() {
                }.getType();
                VipOrder order = (VipOrder) GsonUtils.fromJson(jsonStr, list);
                String goods_type = order.getGoods_type();
                // The last two characters are cut off before parsing, so "4.0" becomes "4" and
                // selects VIP1. A goods type outside 1 to 8 leaves the name empty, and text that
                // is not a number after the cut throws NumberFormatException.
                goods_type = goods_type.substring(0, goods_type.length() - 2);
                String typeName = "";
                switch (Integer.parseInt(goods_type)) {
                    case 1:
                        typeName = "学币";
                        break;
                    case 2:
                        typeName = "课程";
                        break;
                    case 3:
                        typeName = "普通会员";
                        break;
                    case 4:
                        typeName = "VIP1";
                        break;
                    case 5:
                        typeName = "VIP2";
                        break;
                    case 6:
                        typeName = "VIP3";
                        break;
                    case 7:
                        typeName = "打赏";
                        break;
                    case 8:
                        typeName = "VIP4";
                        break;
                }
                String vipid = order.getVip_id();
                // Triggers the second request; the membership list it loads is matched against the
                // vip id stored there.
                initVipdate(vipid);
                name.setText(typeName);
                price.setText("￥" + order.getMoney_amount());
                sum.setText("￥" + order.getMoney_amount());
                //是否支付
                String is_valid = order.getIs_valid();
                is_valid = is_valid.substring(0, is_valid.length() - 2);
                // Paid or unpaid is shown only for a valid order; any other is_valid value shows
                // the expired text.
                if(1==Integer.parseInt(is_valid)){
                    String isPay = order.getIs_paid();
                    isPay = isPay.substring(0, isPay.length() - 2);
                    if (1 == Integer.parseInt(isPay)) {
                        is_pay.setText("已付款");
                        is_pay.setTextColor(Color.RED);
                    } else {
                        is_pay.setText("未付款");
                        is_pay.setTextColor(Color.RED);
                    }
                }else{
                    is_pay.setText("订单已过期");
                    is_pay.setTextColor(Color.RED);
                }

                // Pay and cancel are shown (0 is VISIBLE) only for a valid, unpaid order, and
                // hidden (8 is GONE) otherwise.
                if (1==Integer.parseInt(is_valid)
                        && Integer.parseInt(order.getIs_paid().substring(0, order.getIs_paid().length() - 2)) == 0) {
                    zhifu.setVisibility(0);
                    quxiao.setVisibility(0);
                } else {
                    zhifu.setVisibility(8);
                    quxiao.setVisibility(8);
                }
            }
        } else if(result.getData1()!=null){
            List<MemberShip> viplist = new ArrayList<>();
            // Every entry is visited, but only the one matching vipId writes to the views.
            for (int i = 0; i<result.getData1().size();i++){
               MemberShip bean = (MemberShip) result.getData1().get(i);
                if (vipId == bean.getId()){
                    xuebi.setText(bean.getCoins());
                    youxiaoqi.setText(bean.getPrivilege_month()+"个月");
                    // Rows depend on the entry's type text. "0" gives a three-day booking window
                    // and no SMS reminder, "1" gives one week and any other value two weeks. Only
                    // type "4" allows transferring coins.
                    if ("0".equals(bean.getType())) {
                        yuyuezhijiao.setText("全部");
                    } else {
                        yuyuezhijiao.setText("所有老师");
                    }
                    if ("0".equals(bean.getType())) {
                        yuyueshijian.setText("三天");
                    } else if ("1".equals(bean.getType())) {
                        yuyueshijian.setText("一周");
                    } else {
                        yuyueshijian.setText("两周");
                    }
                    if ("4".equals(bean.getType())) {
                        zhuanzeng.setText("转赠学币√");
                    } else {
                        zhuanzeng.setText("转赠学币×");
                    }
                    if ("0".equals(bean.getType())) {
                        shangke.setText("上课短信提醒×");
                    } else {
                        shangke.setText("上课短信提醒√");
                    }
                    danjie.setText("单节现金支付√");
                    tushuku.setText("图书库√");
                    // Background and portrait images are chosen by name; a name outside these four
                    // leaves the current images unchanged.
                    if("测试套餐".equals(bean.getName())){
                        vip_bg.setBackgroundResource(R.mipmap.me_vip1);
                        ci_portrait.setBackgroundResource(R.mipmap.vip0_tx);
                    }else if("VIP1".equals(bean.getName())){
                        vip_bg.setBackgroundResource(R.mipmap.me_vip2);
                        ci_portrait.setBackgroundResource(R.mipmap.vip1_tx);
                    }else if("VIP2".equals(bean.getName())){
                        vip_bg.setBackgroundResource(R.mipmap.me_vip3);
                        ci_portrait.setBackgroundResource(R.mipmap.vip2_tx);
                    }else if("VIP3".equals(bean.getName())){
                        vip_bg.setBackgroundResource(R.mipmap.me_vip4);
                        ci_portrait.setBackgroundResource(R.mipmap.vip3_tx);
                    }
                }
                viplist.add(bean);
            }
        }
    }

    private void initVipdate(String vipid) {
        try {
            // Same two-character trim as in setData. A short or non-numeric id throws and shows
            // the failure toast.
            vipid = vipid.substring(0, vipid.length() - 2);
            vipId = Integer.parseInt(vipid);
            RefreshToken.token();
            // The membership list from this request is what setData's getData1 branch reads.
            YuanbaoApi.getVipDate(new Params(), mHandler);
        } catch (Exception e) {
            SimplexToast.show(getApplicationContext(), "读取数据失败！");
            e.printStackTrace();
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_vip_order;
    }

    @Override
    protected int getTitleRes() {
        return R.string.vip_order;
    }
}
