/*
 * Shows the payment screen for one membership plan and drives its payment through a server round
 * trip and then either the WeChat or the Alipay SDK. initData reads the plan id, requests the plan
 * list and starts a 30-minute countdown. setData fills the views from the matching plan, and also
 * steps the payment exchange forward. It tells the steps apart by whether the response map carries
 * 'order_id', using the shared fields type and orderId. Payment ends in two ways: the Alipay
 * result is posted to mHandler1, and the WeChat path waits for a local fresh_user_info broadcast.
 * Both then open the order detail screen for orderId and close this one.
 */
package com.rennetia.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.rennetia.R;
import com.rennetia.api.YuanbaoApi;
import com.rennetia.base.BaseDetailActivity;
import com.rennetia.common.param.Params;
import com.rennetia.common.result.Result;
import com.rennetia.teacher.bean.Teacher;
import com.rennetia.user.bean.MemberShip;
import com.rennetia.util.RefreshToken;
import com.rennetia.widget.SimplexToast;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

//我的会员支付订单
public class VipPayOrderDetailActivity extends BaseDetailActivity<List<MemberShip>> {

    @BindView(R.id.vip)
    TextView name;
    @BindView(R.id.je)
    TextView price;//金额
    @BindView(R.id.xb)
    TextView xuebi;//学币
    @BindView(R.id.yxq)
    TextView youxiaoqi;
    @BindView(R.id.qz)
    TextView yuyuezhijiao;
    @BindView(R.id.kyysj)
    TextView yuyueshijian;
    @BindView(R.id.zzxb)
    TextView zhuanzeng;
    @BindView(R.id.skdxtx)
    TextView shangke;
    @BindView(R.id.djxjzf)
    TextView danjie;
    @BindView(R.id.tsk)
    TextView tushuku;
    @BindView(R.id.ddsj)
    TextView ddsj;
    @BindView(R.id.is_select)
    TextView is_select;
    @BindView(R.id.ddzf)
    Button dingdanzhifu;
    @BindView(R.id.sumje)
    TextView sumje;
    /**
     * Taken from the 'vipId' intent extra, or -1 when it is absent. -1 matches no list entry, so
     * setData then fills nothing.
     */
    private int vipId;

    /**
     * Payment channel: 2 for WeChat, 3 for Alipay. With any other value, setData ignores the
     * payment map.
     */
    private int type;

    @BindView(R.id.ll_bg)
    LinearLayout bg;

    @BindView(R.id.ci_portrait)
    CircleImageView ci_portrait;

    @BindView(R.id.id_select)
    CheckBox weixin;
    @BindView(R.id.id_zhufibao)
    CheckBox zfb;

    /**
     * Registered under APP_ID in onCreate. The actual pay request in wechatPay is sent through a
     * separate instance built from the appid the server returns.
     */
    private IWXAPI api;//微信支付
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";  //APPID
    /**
     * Null until the first charge response arrives. Once it is set, a response without 'order_id'
     * is read as channel payment parameters. It is also the id handed to the order detail screen.
     */
    private String orderId;
    /**
     * Kept so onDestroy can unregister the receiver that onCreate registered.
     */
    private LocalBroadcastManager broadcastManager;

    @Override
    protected int getTitleRes() {

        return R.string.vip_order;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_me_vip_order;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API and the broadcast receiver are both set up here, so they are in place before a
        // pay tap can start a payment.
        api = WXAPIFactory.createWXAPI(this, APP_ID, true);
        api.registerApp(APP_ID);
        receiveAdDownload();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onTick from writing into ddsj after the screen is gone. Unregistering
        // stops a late broadcast from starting a screen out of a destroyed one.
        if (timer != null) {
            timer.cancel();
        }
        if (broadcastManager != null) {
            broadcastManager.unregisterReceiver(mAdDownLoadReceiver);
        }
        super.onDestroy();
    }

    @Override
    protected void initWidget() {
        super.initWidget();

    }


    @Override
    protected void initData() {
        super.initData();
        // Defaults the channel to WeChat, as weixin() would, before the list request and the
        // countdown start.
        type = 2;
        initVipList();
        getCountDownTime();
    }
    //倒计时
    private void getCountDownTime(){
        // Counts down timeStemp (30 minutes) in one-second ticks; the timer is cancelled when
        // the screen is destroyed.
        timer = new CountDownTimer(timeStemp, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                ddsj.setText(getRemainTime(millisUntilFinished));
            }
            @Override
            public void onFinish() {
                SimplexToast.show(getApplicationContext(),"开始上课");
            }
        };
        timer.start();
    }
    /**
     * Held so onDestroy can cancel it.
     */
    private CountDownTimer timer;
    /**
     * Splits milliseconds into units by subtracting each larger unit in turn. For example,
     * 1,805,000 ms gives 0 days, 0 hours, 30 minutes and 5 seconds, shown as 0小时30分钟5秒. Days are
     * taken out but not printed, and leftover milliseconds are dropped.
     */
    private String getRemainTime(long time){
        long days=time/(1000*60*60*24);
        long hours=(time-days*(1000*60*60*24))/(1000*60*60);
        long minutes=(time-days*(1000*60*60*24)-hours*(1000*60*60))/(1000*60);
        long scends=(time-days*(1000*60*60*24)-hours*(1000*60*60)-minutes*(1000*60))/1000;
        String str=hours+"小时"+minutes+"分钟"+scends+"秒";
        return str;
    }
    /**
     * This is an instance field initializer, so it already holds 1,800,000 ms when initData builds
     * the timer, even though it is declared further down.
     */
    private int timeStemp = 30*60*1000;//商品有效时间

    //获取会员详情
    public void initVipList() {
        // zhifu and setData both depend on this value, so this method must run before a pay tap or
        // a list response is handled.
        vipId = getIntent().getIntExtra("vipId", -1);
        final Params params = new Params();
        try {
            // Requests the plan list with empty params and hands mHandler to the call for its
            // result. The matching against vipId happens in setData.
            YuanbaoApi.getVip(params, mHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //微信支付
    @OnClick(R.id.id_select)
    void weixin() {
        // Only switches the channel and the checkbox states. The change takes effect when setData
        // handles the next payment response.
        type = 2;
        weixin.setChecked(true);
        zfb.setChecked(false);
    }

    //支付宝支付
    @OnClick(R.id.id_zhufibao)
    void zfb() {
        type = 3;
        weixin.setChecked(false);
        zfb.setChecked(true);
    }
    //立即支付
    @OnClick(R.id.ddzf)
    void zhifu() {
        //刷新token
        RefreshToken.token();
        // Creates a server-side charge for vipId, after calling RefreshToken.token(). The response
        // carries 'order_id', which setData stores before it asks for the channel parameters.
        final Params params = new Params();
        try {
            YuanbaoApi.charge(vipId, params, mHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected Type getType() {
        // The anonymous TypeToken subclass keeps the generic List<MemberShip> type, which
        // List.class alone would lose, so Gson can build data1 with the right element type.
        return new TypeToken<List<MemberShip>>() {}.getType();
    }
    //微信支付
    private void weixinSubmit(String order_id) {
        try {
            // Asks the server for WeChat pay parameters for this order. setData receives them as a
            // map with no 'order_id'.
            YuanbaoApi.payWx(order_id, mHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void setData(final Result<List<MemberShip>> result) {
        // A Result with data1 is the plan list. Only the entry whose id equals vipId updates the
        // views; if no entry matches, the views keep their layout values.
        if(result.getData1() !=null){
            List<MemberShip> sum = new ArrayList<>();
            for (int i=0;i<result.getData1().size();i++){
                MemberShip vip = (MemberShip) result.getData1().get(i);
                if(vipId ==vip.getId()){
                    // Background and portrait are picked by exact plan name. Any other name leaves
                    // whatever the layout already shows.
                    if("测试套餐".equals(vip.getName())){
                        bg.setBackgroundResource(R.mipmap.me_vip1);
                        ci_portrait.setBackgroundResource(R.mipmap.vip0_tx);
                    }else if("VIP1".equals(vip.getName())){
                        bg.setBackgroundResource(R.mipmap.me_vip2);
                        ci_portrait.setBackgroundResource(R.mipmap.vip1_tx);
                    }else  if("VIP2".equals(vip.getName())){
                        bg.setBackgroundResource(R.mipmap.me_vip3);
                        ci_portrait.setBackgroundResource(R.mipmap.vip2_tx);
                    }else  if("VIP3".equals(vip.getName())){
                        bg.setBackgroundResource(R.mipmap.me_vip4);
                        ci_portrait.setBackgroundResource(R.mipmap.vip3_tx);
                    }
                    price.setText(vip.getPrice());
                    sumje.setText(vip.getPrice());
                    xuebi.setText(vip.getCoins());//会员赠送学币
                    youxiaoqi.setText(vip.getPrivilege_month()+"个月");//会员时长
                    // The plan's type code drives the privilege texts. '0' gets 全部, the three-day
                    // booking window and the SMS cross. '1' gets a one-week window, and every
                    // other code gets two weeks. Only '4' gets the transfer-coins tick.
                    if("0".equals(vip.getType())){//预约老师
                        yuyuezhijiao.setText("全部");
                    }else {
                        yuyuezhijiao.setText("所有老师");
                    }
                    if("0".equals(vip.getType())){//预约上课时间
                        yuyueshijian.setText("三天");
                    }else if("1".equals(vip.getType())){
                        yuyueshijian.setText("一周");
                    }else {
                        yuyueshijian.setText("两周");
                    }
                    if("4".equals(vip.getType())){

                        zhuanzeng.setText("转赠学币√");//赠送学币
                    }else {
                        zhuanzeng.setText("转赠学币×");//赠送学币
                    }
                    if("0".equals(vip.getType())){

                        shangke.setText("上课短信提醒×");//上课短信提醒
                    }else {
                        shangke.setText("上课短信提醒√");//上课短信提醒

                    }
                    // These two lines read the same for every plan.
                    danjie.setText("单节现金支付√");//单节支付现金抵用
                    tushuku.setText("图书库√");//图书馆


                }

            }
        }
        // A Result with a data map is one step of the payment exchange. WeChat trace: the charge
        // response {order_id: A} takes the else branch, which stores A and calls payWx(A). The
        // payWx response has no 'order_id' and orderId is now set, so its seven values go to
        // wxpay.
        if(result.getData() != null){
            if(type == 2){
                if(orderId != null && orderId != "" && !result.getData().containsKey("order_id")){
                    Map order1 = result.getData();
                    //调用微信支付
                    wxpay(order1.get("appid").toString(),order1.get("partnerid").toString(),order1.get("prepayid").toString(),order1.get("noncestr").toString(),order1.get("timestamp").toString(),order1.get("package").toString(),order1.get("sign").toString());

                }else{
                    orderId = (String) result.getData().get("order_id");
                    weixinSubmit(orderId);
                }
            }else if(type == 3){
                // Alipay follows the same two steps. The response to alipay(orderId) must carry an
                // 'orderInfo' value, which is handed to the Alipay SDK.
                if(orderId != null && orderId != "" && !result.getData().containsKey("order_id")){
                    //调用支付宝支付
                    Map order2 = result.getData();
                    zhifubaopay(order2.get("orderInfo").toString());

                }else{
                    orderId = (String) result.getData().get("order_id");
                    zhifubaoSubmit(orderId);
                }
            }
        }
    }
    //支付宝支付
    private void zhifubaoSubmit(String order_id) {
        try {
            // Requests the Alipay order string for this order. setData passes its 'orderInfo' to
            // zhifubaopay.
            YuanbaoApi.alipay(order_id, mHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //支付宝支付
    private void zhifubaopay(final String orderInfo){
        // payV2 blocks until the user leaves the Alipay flow, so the call runs on a new thread
        // instead of the main one.
        Runnable payRunnable = new Runnable() {
            private static final int SDK_PAY_FLAG = 5;

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(VipPayOrderDetailActivity.this);
// 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(orderInfo, true);
                // Views cannot be touched from this worker thread, so the result map is posted to
                // mHandler1.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler1.sendMessage(msg);
            }
        };
// 在子线程中调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Built with the no-argument Handler constructor while the activity is being constructed on
     * the main thread. That ties it to the main looper, so handleMessage runs where views and
     * startActivity can be used.
     */
    private Handler mHandler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.d("11111","22222222222");
            // The message's what and obj are not read; arrival alone opens the order detail
            // screen. orderId goes along wrapped in a Teacher as the 'order' extra, and finish
            // then takes this screen off the back stack.
            Intent intent=new Intent(getApplicationContext(),VipOrderDetailActivity.class);
            final Teacher order = new Teacher();
            order.setOrder_id(orderId);
            intent.putExtra("order",order);
            startActivity(intent);
            finish();
        };
    };
    //微信支付
    private void wxpay(String appid,String partnerid,String prepayid,String noncestr,String timestamp,String
            package1,String sign){
        wechatPay(appid, partnerid, prepayid, noncestr, timestamp, package1, sign);
    }
    //微信支付
    protected void wechatPay(String appid,String partnerid,String prepayid,String noncestr,String timestamp,String
            package1,String sign) {
        PayReq req = new PayReq();
        // The request is built entirely from server-supplied values, and sendReq only hands it to
        // WeChat. Nothing here waits for the outcome; the next step on this screen comes from
        // mAdDownLoadReceiver.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(VipPayOrderDetailActivity.this, appid);
        //需要在微信开发平台申请的 appId
        req.appId = appid;
        //需要在微信开发平台申请的 partnerId
        req.partnerId = partnerid;
        req.prepayId =prepayid;
        //随机字符串
        req.nonceStr = noncestr;
        //时间戳
        req.timeStamp = timestamp;
        req.packageValue = package1;
        //验证签名
        req.sign = sign ;
        msgApi.sendReq(req);
    }
    //获取支付成功的状态并刷新页面
    private void receiveAdDownload() {
        // With LocalBroadcastManager, only fresh_user_info broadcasts sent inside this app's
        // process reach the receiver.
        broadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("fresh_user_info");
        broadcastManager.registerReceiver(mAdDownLoadReceiver, intentFilter);
    }
    /**
     * Does the same as mHandler1: opens the order detail screen for orderId, then finishes.
     * getExtras() is dereferenced directly, so the broadcast must carry extras.
     */
    BroadcastReceiver mAdDownLoadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("收到了广播",mAdDownLoadReceiver+"");
            String downloadApk = intent.getExtras().getString("resource");
            Intent intent1 = new Intent(getApplicationContext(), VipOrderDetailActivity.class);
            final Teacher order = new Teacher();
            order.setOrder_id(orderId);
            intent1.putExtra("order",order);
            startActivity(intent1);
            finish();
        }
    };

}
