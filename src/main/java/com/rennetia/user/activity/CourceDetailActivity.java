/*
 * Shows one booked lesson. initData takes the "courseId" extra, initCourseDetail asks the server
 * for the booking, and setData fills the teacher, time, order and payment views, then starts a
 * countdown to the lesson start. The "上课" button requests classroom credentials through the same
 * mHandler. When setData sees a reply without a "list" key, it passes those credentials to
 * RoomClient.joinRoom and closes the screen. Join results come back in callBack, which turns codes
 * into toasts. teacherId and cacelCourseId are set only in setData, so the teacher and cancel
 * buttons rely on the details having loaded first.
 */
package com.rennetia.user.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.daldatia.interfaces.JoinRoomCallBack;
import com.daldatia.interfaces.RoomNotify;
import com.daldatia.manage.RoomClient;
import com.daldatia.utils.PermissionUtil;
import com.beltemex.LoginReady;
import com.beltemex.utils.RemindUtils;
import com.belbezo.utils.KeyboardUtils;
import com.rennetia.R;
import com.rennetia.api.YuanbaoApi;
import com.rennetia.base.BaseDetailActivity;
import com.rennetia.common.param.Params;
import com.rennetia.common.result.Result;
import com.rennetia.teacher.activity.TeacherDetailActivity;
import com.rennetia.teacher.bean.Teacher;
import com.rennetia.user.bean.ClassRoom;
import com.rennetia.widget.GsonUtils;
import com.rennetia.widget.SimplexToast;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：课程详情页面
 *
 */
public class CourceDetailActivity  extends BaseDetailActivity<Map> implements JoinRoomCallBack, RoomNotify,SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.teacher_touxiang)
    ImageView teacherHead;
    @BindView(R.id.nick)
    TextView name;
    @BindView(R.id.sex)
    TextView sex;
    @BindView(R.id.fx)
    TextView fx;
    @BindView(R.id.riqi)
    TextView riqi;
    @BindView(R.id.time)
    TextView time;

    @BindView(R.id.ordernumber)
    TextView ordernumber;
    @BindView(R.id.ordertime)
    TextView ordertime;
    @BindView(R.id.paytype)
    TextView paytype;
    @BindView(R.id.jine)
    TextView jine;

    /**
     * Five star images. setData hides the trailing ones so the visible count matches the teacher's
     * score.
     */
    @BindView(R.id.first_img)
    ImageView first;
    @BindView(R.id.second_img)
    ImageView second;
    @BindView(R.id.third_img)
    ImageView third;
    @BindView(R.id.four_img)
    ImageView four;
    @BindView(R.id.five_img)
    ImageView five;

    /**
     * Countdown read-outs for days, hours, minutes and seconds, rewritten on every tick.
     */
    @BindView(R.id.day)
    TextView tian;
    @BindView(R.id.hour)
    TextView xiaoshi;
    @BindView(R.id.munite)
    TextView fenzhong;
    @BindView(R.id.second)
    TextView miao;

    @BindView(R.id.state)
    ImageView state;

    @BindView(R.id.shangkestatus)
    TextView shangkestatus;

    /**
     * Panel that holds the countdown. setData shows it only while the lesson start is still in the
     * future.
     */
    @BindView(R.id.shijian)
    LinearLayout shijian;

    @BindView(R.id.main_refresh)
    SwipeRefreshLayout mMainRefresh;




    /**
     * The single live countdown, kept so that getCountDownTime and onDestroy can cancel it.
     */
    private CountDownTimer timer;
    /**
     * Milliseconds from now until the lesson start, zero or negative once the lesson has begun;
     * set in setData before each countdown starts.
     */
    private int timeStemp;
    private String teacherId;
    private String courseId;
    /**
     * Course id from the booking details. The cancel request sends it with its last two characters
     * removed.
     */
    private String cacelCourseId;

    /**
     * Counts down timeStemp milliseconds from the moment of the call, ticking every second. Each
     * call cancels the previous timer before it builds and starts a new one.
     */
    private void getCountDownTime() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new CountDownTimer(timeStemp, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Splits the remainder into units by repeated division and subtraction; for
                // example 90061000 ms gives 1 day, 1 hour, 1 minute and 1 second.
                long day = millisUntilFinished / (24 * 60 * 60 * 1000);
                millisUntilFinished -= day * 24 * 60 * 60 * 1000;
                long hour = (millisUntilFinished) / (60 * 60 * 1000);
                millisUntilFinished -= hour * 60 * 60 * 1000;
                long min = ((millisUntilFinished) / (60 * 1000));
                millisUntilFinished -= min * 60 * 1000;
                long s = millisUntilFinished / 1000;
                tian.setText(day + "");
                xiaoshi.setText(hour + "");
                fenzhong.setText(min + "");
                miao.setText(s + "");
            }

            @Override
            public void onFinish() {
                // Fires when the countdown reaches zero and only shows a toast; the page is not
                // reloaded.
                SimplexToast.show(getApplicationContext(), "开始上课");
            }
        };
        timer.start();
    }


    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_courseing_detail;
    }

    @Nullable
    @Override
    protected View.OnClickListener getLeftIconClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
    }

    /**
     * Starts the screen without a "courseId" extra, so initData closes it at once.
     */
    public static void show(Context content) {
        Intent intent = new Intent(content, CourceDetailActivity.class);
        content.startActivity(intent);
    }

    @Override
    protected boolean initBundle(Bundle bundle) {
        // Accepts any bundle; the course id is checked later, in initData.
        super.initBundle(bundle);

        return true;
    }

    @Override
    protected int getTitleRes() {
        return R.string.user_course;
    }

    @Override
    protected int getLeftIconRes() {
        return R.drawable.selector_nav_back_light;
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        // Runs the status icon's animation with a linear interpolator so it turns at an even
        // speed.
        Animation ani = AnimationUtils.loadAnimation(this, R.anim.img_animation);
        LinearInterpolator lir = new LinearInterpolator();
        ani.setInterpolator(lir);
        state.startAnimation(ani);
        mMainRefresh.setOnRefreshListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        // Reads the id from the intent extra; without it the screen closes.
        courseId=getIntent().getStringExtra("courseId");
        if(courseId==null){
            finish();
            return;
        }
        // The details request is sent first. The activity then registers with LoginReady and
        // RoomClient so that join results reach callBack and room events reach the RoomNotify
        // methods.
        initCourseDetail(courseId);
        LoginReady.getInstance().regiestInterface(this, this);
        RoomClient.getInstance().regiestInterface(this, this);
        PermissionUtil.requestPermission(this);
    }

    /**
     * Guards onRefresh so a second pull cannot start a reload while the flag is set.
     */
    private boolean isRefresh = false;

    @Override
    public void onRefresh() {
        if (!isRefresh){
            isRefresh = true;
            initCourseDetail(courseId);
            // The spinner is cleared as soon as the request is issued, not when the reply arrives.
            mMainRefresh.setRefreshing(false);
            isRefresh = false;
        }
    }

    private void initCourseDetail(String courseId) {
        Params params = new Params();
        // Drops the last two characters of the id, so "128.0" becomes "128". The id needs at least
        // two characters; a shorter one makes substring throw outside the try block.
        params.put("reservation_id", courseId.substring(0, courseId.length() - 2));
        try {
            // A failure is only printed, with no retry and no message to the user.
            YuanbaoApi.getFinish(params, mHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    protected Type getType() {
        // Tells the base class to parse replies as Result holding a generic Map, which setData
        // then converts by hand.
        return new TypeToken<Result<Map>>() {
        }.getType();
    }

    @Override
    protected void setData(Result<Map> result) {
        Log.d("111","1111");
        // Null data means the request failed, and the server's message is shown instead.
        if (result.getData() != null) {
            //预约详情
            if (result.getData().containsKey("list")) {
                Gson gson = (new GsonBuilder()).create();
                Type type = (new TypeToken<List<Teacher>>() {
                }).getType();
                // Round-trips the generic list through Gson to get Teacher objects. Only the first
                // element is used, so an empty list makes get(0) throw.
                List<Teacher> list = (List<Teacher>) GsonUtils.fromJson(gson.toJson(result.getData().get("list")), type);
                Glide.with(getApplicationContext()).load(list.get(0).getTeacher().getAvatar()).into(teacherHead);
                name.setText(list.get(0).getTeacher().getName());
                teacherId = list.get(0).getTeacher_id();
                cacelCourseId=list.get(0).getCourse_id();
                // The start time in seconds passes through Double and BigDecimal, so "1700000000"
                // prints without a decimal point and Long.valueOf can read it. A fractional value
                // would make Long.valueOf throw.
                BigDecimal bd1 = new BigDecimal(Double.valueOf(list.get(0).getCourse().getStart()));
                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat sdf3 = new SimpleDateFormat("HH:mm");
                String date3 = sdf3.format(new Date(Long.valueOf(bd1.toString()) * 1000));
                // Start in milliseconds minus the current time. A lesson 60 seconds away gives
                // about 60000 and shows the countdown; a past start gives a negative value and the
                // "正在上课" state.
                timeStemp= (int) (new Date(Long.parseLong(bd1.toString())*1000L).getTime()-new Date().getTime());
                if (timeStemp> 0){
                    shangkestatus.setText("当前课程状态："+"未上课");
                    shijian.setVisibility(View.VISIBLE);
                }else {
                    shangkestatus.setText("当前课程状态：" + "正在上课");
                    shijian.setVisibility(View.GONE);
                }
                // Runs on every setData, including pull-to-refresh; getCountDownTime cancels the
                // previous timer first.
                getCountDownTime();
                //结束时间
                BigDecimal bd2 = new BigDecimal(Double.valueOf(list.get(0).getCourse().getEnd()));
                SimpleDateFormat sdf4 = new SimpleDateFormat("HH:mm");
                String date4 = sdf4.format(new Date(Long.valueOf(bd2.toString()) * 1000));
                //开始日期
                String d = sdf2.format(new Date(Long.valueOf(bd1.toString()) * 1000));
                // The time range comes from the server's start and end hour fields, not from the
                // timestamps parsed above.
                time.setText(list.get(0).getStart_hour() + "-" + list.get(0).getEnd_hour());
                riqi.setText(list.get(0).getCourse_date());
                // The order id goes through Double and BigDecimal so a value such as "1024.0" is
                // shown as "1024".
                BigDecimal d1 = new BigDecimal(Double.valueOf(list.get(0).getOrder().
                        getOrder_id()));
                ordernumber.setText(d1.toString());
                ordertime.setText(list.get(0).getOrder().getCreated_at());
                // This default label stays when the payment method is null or its code matches no
                // case.
                String type1 = "支付宝";
                if (list.get(0).getOrder().getPayment_method()!=null) {
                    // Strips the last two characters before parsing, so "2.0" becomes 2 and
                    // selects the third label. A value that is not numeric after trimming makes
                    // parseInt throw.
                    switch (Integer.parseInt(list.get(0).getOrder().getPayment_method().
                            substring(0, list.get(0).getOrder().getPayment_method().length() - 2))) {
                        case 0:
                            type1 = "学币";
                            break;
                        case 1:
                            type1 = "支付宝";
                            break;
                        case 2:
                            type1 = "微信";
                            break;
                        case 3:
                            type1 = "PAYPAL";
                            break;
                        case 4:
                            type1 = "体验课免费";
                            break;
                        default:
                            break;
                    }
                }
                paytype.setText(type1);
                // The same method code picks the amount's suffix: code 0 uses the coin unit, code
                // 4 replaces the amount with the free-trial text, and the others append yuan.
                String money = list.get(0).getOrder().getMoney_amount() + "元";
                if (list.get(0).getOrder().getPayment_method()!=null) {
                    switch (Integer.parseInt(list.get(0).getOrder().getPayment_method().
                            substring(0, list.get(0).getOrder().getPayment_method().length() - 2))) {
                        case 0:
                            money = list.get(0).getOrder().getMoney_amount() + "学币";
                            break;
                        case 1:
                            money = list.get(0).getOrder().getMoney_amount() + "元";
                            break;
                        case 2:
                            money = list.get(0).getOrder().getMoney_amount() + "元";
                            break;
                        case 3:
                            money = list.get(0).getOrder().getMoney_amount() + "元";
                            break;
                        case 4:
                            money = "体验课免费";
                            break;
                        default:
                            break;
                    }
                }
                jine.setText(money);
                // The score is trimmed the same way, so "4.0" becomes 4 and only the fifth star is
                // hidden. Any score outside 1 to 4 leaves all five stars visible.
                String score = list.get(0).getTeacher().getScore().toString().
                        substring(0, list.get(0).getTeacher().getScore().toString().length() - 2);
                if (1 == Integer.parseInt(score)) {
                    second.setVisibility(View.GONE);
                    third.setVisibility(View.GONE);
                    four.setVisibility(View.GONE);
                    five.setVisibility(View.GONE);
                } else if (2 == Integer.parseInt(score)) {
                    third.setVisibility(View.GONE);
                    four.setVisibility(View.GONE);
                    five.setVisibility(View.GONE);
                } else if (3 == Integer.parseInt(score)) {
                    four.setVisibility(View.GONE);
                    five.setVisibility(View.GONE);
                } else if (4 == Integer.parseInt(score)) {
                    five.setVisibility(View.GONE);
                }
            } else {
                Gson gson = (new GsonBuilder()).create();
                Type type = (new TypeToken<ClassRoom>() {
                }).getType();
                // With no "list" key, the data is read as classroom credentials for joining a live
                // room.
                ClassRoom classRoom = (ClassRoom) GsonUtils.fromJson(gson.toJson(result.getData()), type);
                HashMap<String, Object> params = new HashMap();
                // The serial goes through BigDecimal so a whole number is sent without a trailing
                // ".0".
                BigDecimal ba = new BigDecimal(Double.valueOf(classRoom.getSerial()));
                params.put("host", "api.roadofcloud.net");
                params.put("port", 443);
                params.put("serial", ba.toString());
                // The role is trimmed like the other ids, so "2.0" is sent as the integer 2.
                params.put("userrole", Integer.parseInt(classRoom.getUserrole().substring(0, classRoom.getUserrole().length() - 2)));
                params.put("nickname", classRoom.getNickname());
                params.put("password", classRoom.getPassword());
                params.put("clientType", 2);
                RoomClient.getInstance().joinRoom(this, params);
                // The screen closes right after the join request is issued; the join outcome is
                // reported through callBack.
                finish();
            }
        } else {
              SimplexToast.show(this,result.getMsg());

        }
    }

    /**
     * 上课
     */
    @OnClick(R.id.openOnLine)
    void onLine() {
        // Uses the same two-character trim as initCourseDetail. The reply lands in setData's
        // classroom branch.
        String reserId = courseId.substring(0, courseId.length() - 2);
        try {
            YuanbaoApi.getClassRoom(reserId, mHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消预约
     */
    @OnClick(R.id.quxiao)
    void quxiao() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("您确认取消预约？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // If the details have not loaded, cacelCourseId is null and substring throws.
                    // The catch prints it and the screen stays open; otherwise result code 22 is
                    // set and the screen closes without waiting for the reply.
                    YuanbaoApi.cancelCourse(cacelCourseId.substring(0, cacelCourseId.length() - 2), mHandler);
                    setResult(22, getIntent());
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    @OnClick(R.id.jixu)
    void jixu() {
        Intent intent = new Intent(this, TeacherDetailActivity.class);
        Teacher teacher = new Teacher();
        intent.putExtra("teacherId", teacherId);
        // Opens the teacher page with request code 21; onActivityResult does nothing with the
        // result.
        startActivityForResult(intent, 21);
    }

    /**
     * 进入教室的回调
     *
     * @param code
     */
    @Override
    public void callBack(int code) {
        KeyboardUtils.hideInputMethod(this);  //进入教室时  其他EditText收起键盘
        // Code 0 means the room was joined and starts the RemindUtils timer. The listed error
        // codes each show a string resource, and any other code is ignored.
        switch (code) {
            case 0:
                RemindUtils.getInstance().startTime(this);
                break;
            case 4001:
                SimplexToast.show(this, getString(R.string.ys_error_4001));
                break;
            case 4008:
                SimplexToast.show(this, getString(R.string.ys_error_4008));
                break;
            case 4012:
                SimplexToast.show(this, getString(R.string.ys_error_4012));
                break;
            case 4007:
                SimplexToast.show(this, getString(R.string.ys_error_4007));
                break;
            case 104:
                // Codes 104 and 103 show a toast with empty text.
                SimplexToast.show(this, "");
                break;
            case -1:
                SimplexToast.show(this, getString(R.string.ys_error__1));
                break;
            case 101:
                SimplexToast.show(this, getString(R.string.ys_roomtype_3));
                break;
            case 102:
                SimplexToast.show(this, getString(R.string.ys_roomtype_4007));
                break;
            case 4109:
                SimplexToast.show(this, getString(R.string.ys_error_4109));
                break;
            case 4110:
                SimplexToast.show(this, getString(R.string.ys_error_4110));
                break;
            case 4111:
                SimplexToast.show(this, getString(R.string.ys_error_4111));
                break;
            case 4112:
                SimplexToast.show(this, getString(R.string.ys_error_4112));
                break;
            case 3001:
                SimplexToast.show(this, getString(R.string.ys_error_3001));
                break;
            case 3002:
                SimplexToast.show(this, getString(R.string.ys_error_3002));
                break;
            case 3003:
                SimplexToast.show(this, getString(R.string.ys_error_3003));
                break;
            case 103:
                SimplexToast.show(this, "");
                break;
        }
    }


    @Override
    public void onKickOut(int code) {
        // The room events below are only logged, with no change to the screen.
        Log.d("111","222");
    }

    @Override
    public void onClassBegin(int code) {
        Log.d("111","3333");
    }

    @Override
    public void onClassDismiss(int code) {
        Log.d("111","4444");
    }

    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent data) {
        // No request code is handled here, including 21 from jixu.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Cancels the timer so that onTick stops writing to views after the activity is destroyed.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }




}
