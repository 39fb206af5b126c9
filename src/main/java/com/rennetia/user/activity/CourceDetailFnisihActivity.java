/*
 * Shows one finished course booking. initData reads the courseId extra, and initCourseDetail asks
 * YuanbaoApi.getFinish for it, with mHandler routing the answer to setData. setData parses the
 * untyped map, fills the teacher, time, order, payment and star views, and keeps teacherId for
 * jixu. Tapping openOnLine shows a progress dialog and calls getRoomBack. That answer also reaches
 * setData, which tells it apart by its "result" key, closes the dialog and fills shipinList with
 * PlayBack rows that open PlayBackActivity. Pull-to-refresh repeats the detail request.
 */
package com.rennetia.user.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.rennetia.R;
import com.rennetia.api.YuanbaoApi;
import com.rennetia.base.BaseDetailActivity;
import com.rennetia.common.param.Params;
import com.rennetia.common.result.Result;
import com.rennetia.teacher.activity.TeacherDetailActivity;
import com.rennetia.teacher.bean.Teacher;
import com.rennetia.user.bean.PlayBack;
import com.rennetia.user.holder.PlayBackListHolder;
import com.rennetia.util.DialogHelper;
import com.rennetia.widget.GsonUtils;
import com.rennetia.widget.SimplexToast;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 课程详情
 */
public class CourceDetailFnisihActivity extends BaseDetailActivity<Map> implements SwipeRefreshLayout.OnRefreshListener {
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
    @BindView(R.id.is_shipin)
    TextView isShiPin;
    @BindView(R.id.shipinList)
    ListView shipinList;
    @BindView(R.id.main_refresh)
    SwipeRefreshLayout mMainRefresh;
    /**
     * Course id as given in the intent, with a two-character numeric tail such as ".0". Both
     * requests strip that tail before use.
     */
    private String courseId;
    /**
     * Taken from the detail reply in setData. It stays null until that reply has been handled, and
     * jixu passes it on as is.
     */
    private String teacherId;
    /**
     * Backing list for the playback adapter. It is cleared and refilled on each playback reply, so
     * repeated taps on openOnLine don't stack rows.
     */
    private List<PlayBack> data = new ArrayList<PlayBack>();
    /**
     * Progress dialog created in onLine and dismissed in setData when a reply with the "result"
     * key comes back.
     */
    private Dialog dialog;
    private PlayBackListHolder listViewAdapterWithViewHolder;
    /**
     * Keeps onRefresh from starting a second request while one call is still running.
     */
    private boolean isRefresh = false;

    /**
     * The anonymous TypeToken subclass keeps the generic argument of Result<Map>, which erasure
     * would drop from a plain class literal.
     */
    @Override
    protected Type getType() {
        return new TypeToken<Result<Map>>() {
        }.getType();
    }

    @Override
    protected boolean initBundle(Bundle bundle) {
        super.initBundle(bundle);
        return true;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_course_detail;
    }

    @Override
    protected void initWidget() {
        super.initWidget();
    }

    @Override
    protected void initData() {
        super.initData();
        // courseId must be present in the intent; show() starts this screen without it, and the
        // screen then closes at once.
        courseId = getIntent().getStringExtra("courseId");
        if (courseId == null) {
            finish();
            return;
        }
        initCourseDetail(courseId);
        shipinList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter is read from listViewAdapterWithViewHolder, which setData assigns
                // along with its local name.
                PlayBack itemAtPosition = (PlayBack)listViewAdapterWithViewHolder.getItem(position);//根据position获取该item所绑定的数据对象
                Intent intent = new Intent(CourceDetailFnisihActivity.this, PlayBackActivity.class);
                // The mp4 path travels as the "address" extra. Request code 20 gets no handling of
                // its own in onActivityResult.
                intent.putExtra("address",itemAtPosition.getHttps_playpath_mp4());
                startActivityForResult(intent, 20);
            }
        });
        mMainRefresh.setOnRefreshListener(this);

    }

    private void initCourseDetail(String couseId) {
        Params params = new Params();

        // Drops the last two characters, so a courseId of "35.0" is sent as reservation_id "35".
        // An id shorter than two characters makes substring throw.
        params.put("reservation_id", couseId.substring(0, couseId.length() - 2));
        try {
            // Exceptions thrown while sending are only printed, and the views keep their layout
            // defaults.
            YuanbaoApi.getFinish(params, mHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected View.OnClickListener getLeftIconClickListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CourceDetailFnisihActivity.this.finish();
            }
        };
    }

    @Override
    protected int getLeftIconRes() {
        return R.drawable.selector_nav_back_light;
    }

    @Override
    protected int getTitleRes() {
        return R.string.user_course;
    }

    public static void show(Context context) {
        context.startActivity(new Intent(context, CourceDetailFnisihActivity.class));
    }

    @Override
    protected void setData(Result<Map> data) {
        Log.d("111", "1111");
        // A reply without data goes to the else branch at the end, which shows the server message
        // as a toast.
        if (data.getData() != null) {
            //回放地址访问
            if (data.getData().containsKey("result")) {
                //取消转圈
                dialog.dismiss();
                Map list = data.getData();
                ArrayList playList = (ArrayList) list.get("list");
                // The result number arrives as the text "1.0". That value shows only the
                // no-playback notice; any other value lists the entries of "list".
                if ("1.0".equals(list.get("result").toString())) {
                    isShiPin.setVisibility(View.VISIBLE);
                    isShiPin.setText("无回放地址");

                } else {
                    shipinList.setVisibility(View.VISIBLE);
                    // Every playback entry becomes a row; tapping one opens its mp4 path.
                        this.data.clear();
                        for (int j = 0; j < playList.size(); j++) {
                            PlayBack bean = new PlayBack();
                            Map map = (Map) playList.get(j);
                            bean.setRecordname("在线课堂视频回放"+(j+1));
                            // Each entry must carry https_playpath_mp4. Row titles are numbered 1,
                            // 2, 3 from the entry's position.
                            bean.setHttps_playpath_mp4(map.get("https_playpath_mp4").toString());
                            this.data.add(bean);
                        }
                        //填充listview
                        PlayBackListHolder holder = listViewAdapterWithViewHolder = new PlayBackListHolder(getApplicationContext(),this.data);
                        holder.notifyDataSetChanged();
                        shipinList.setAdapter(holder);

                }

            } else {
                //判断是否存在comment
                Log.d("111", "1111" + ((ArrayList) data.getData().get("list")).contains("comment"));
                Gson gson = new GsonBuilder().create();
                //直接创建Type
                Type type1 = new TypeToken<List<Teacher>>() {
                }.getType();
                // The "list" value is written back to JSON and read again as List<Teacher>, which
                // turns the nested maps into typed beans. Only the first element is used below.
                List<Teacher> teacher = (List<Teacher>) GsonUtils.fromJson(gson.toJson(data.getData().get("list")), type1);
                // An empty or missing avatar URL loads the bundled placeholder image instead.
                if (TextUtils.isEmpty(teacher.get(0).getTeacher().getAvatar())) {

                    Glide.with(getApplicationContext()).load(R.mipmap.laoshi_touxiang).into(teacherHead);
                } else {
                    Glide.with(getApplicationContext()).load(teacher.get(0).getTeacher().getAvatar()).into(teacherHead);
                }
                name.setText(teacher.get(0).getTeacher().getName());
                teacherId = teacher.get(0).getTeacher_id();
                // Start and end are seconds. Going through Double and BigDecimal turns text such
                // as "1.6E9" into "1600000000" for Long.valueOf, and the factor 1000 gives
                // milliseconds. A value with a fractional part makes Long.valueOf throw.
                BigDecimal start = new BigDecimal(Double.valueOf(teacher.get(0).getCourse().getStart()));
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat time = new SimpleDateFormat("HH:mm");
                String st = time.format(new Date(Long.valueOf(start.toString()) * 1000));
                BigDecimal end = new BigDecimal(Double.valueOf(teacher.get(0).getCourse().getEnd()));
                SimpleDateFormat etime = new SimpleDateFormat("HH:mm");
                String et = etime.format(new Date(Long.valueOf(end.toString()) * 1000));
                String t = format.format(new Date(Long.valueOf(start.toString()) * 1000));
                // The visible time label is built from start_hour and end_hour as "start-end", and
                // the date label shows course_date as sent.
                this.time.setText(teacher.get(0).getStart_hour() + "-" + teacher.get(0).getEnd_hour());
                riqi.setText(teacher.get(0).getCourse_date());
                // The order id goes through Double and BigDecimal, so "123.0" is displayed as
                // "123".
                BigDecimal order_id = new BigDecimal(Double.valueOf(teacher.get(0).getOrder().getOrder_id()));
                ordernumber.setText(order_id.toString());
                ordertime.setText(teacher.get(0).getOrder().getCreated_at());
                // The label keeps the code-1 text when payment_method is null or its code lies
                // outside 0 to 4.
                String payType = "支付宝";
                if (teacher.get(0).getOrder().getPayment_method() != null) {
                    // payment_method arrives as text such as "2.0". Cutting two characters leaves
                    // "2", which picks case 2. Text without such a tail can make parseInt throw.
                    switch (Integer.parseInt(teacher.get(0).getOrder().getPayment_method().substring(0, teacher.get(0).getOrder().getPayment_method().length() - 2))) {
                        case 0:
                            payType = "学币";
                            break;
                        case 1:
                            payType = "支付宝";
                            break;
                        case 2:
                            payType = "微信";
                            break;
                        case 3:
                            payType = "PAYPAL";
                            break;
                        case 4:
                            payType = "体验课免费";
                            break;
                    }
                }
                this.paytype.setText(payType);
                // The default is the amount with the yuan unit. Code 0 switches to the coin unit,
                // and code 4 replaces the amount with the free-trial text.
                String jin = teacher.get(0).getOrder().getMoney_amount() + "元";
                if (teacher.get(0).getOrder().getPayment_method() != null) {
                    switch (Integer.parseInt(teacher.get(0).getOrder().getPayment_method().substring(0, teacher.get(0).getOrder().getPayment_method().length() - 2))) {
                        case 0:
                            jin = teacher.get(0).getOrder().getMoney_amount() + "学币";
                            break;
                        case 1:
                            jin = teacher.get(0).getOrder().getMoney_amount() + "元";
                            break;
                        case 2:
                            jin = teacher.get(0).getOrder().getMoney_amount() + "元";
                            break;
                        case 3:
                            jin = teacher.get(0).getOrder().getMoney_amount() + "元";
                            break;
                        case 4:
                            jin = "体验课免费";
                            break;
                    }
                }
                this.jine.setText(jin);
                // Score text such as "3.0" becomes "3". The stars start visible and only the
                // higher ones are hidden, so 3 hides four and five. Values outside 1 to 4, such as
                // 5, leave all five stars shown.
                String score=teacher.get(0).getTeacher().getScore().toString().substring(0, teacher.get(0).getTeacher().getScore().toString().length() - 2);
                if(1==Integer.parseInt(score)){
                    second.setVisibility(View.GONE);
                    third.setVisibility(View.GONE);
                    four.setVisibility(View.GONE);
                    five.setVisibility(View.GONE);
                }else if(2==Integer.parseInt(score)){
                    third.setVisibility(View.GONE);
                    four.setVisibility(View.GONE);
                    five.setVisibility(View.GONE);
                }else if(3==Integer.parseInt(score)){
                    four.setVisibility(View.GONE);
                    five.setVisibility(View.GONE);
                }else if(4==Integer.parseInt(score)){
                    five.setVisibility(View.GONE);
                }

            }


        } else {
            SimplexToast.show(this, data.getMsg());
        }
    }

    @OnClick(R.id.openOnLine)
    void onLine() {

            // Strips the same two-character tail as initCourseDetail. The dialog stays up until
            // setData receives a reply carrying the "result" key.
            String cource = courseId.substring(0, courseId.length() - 2);
            dialog = DialogHelper.getProgressDialog(this, "正在查看课堂回放");
            dialog.show();
            try {
                YuanbaoApi.getRoomBack(cource, mHandler);
            } catch (Exception e) {
                e.printStackTrace();
            }

    }

    @OnClick(R.id.jixu)
    void jixu() {
        // teacherId is null until the detail reply has been handled. Request code 21 gets no extra
        // handling on return.
        Intent intent = new Intent(this, TeacherDetailActivity.class);
        Teacher teacher = new Teacher();
        intent.putExtra("teacherId", teacherId);
        startActivityForResult(intent, 21);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onRefresh() {
        // The spinner is stopped as soon as initCourseDetail returns, not when setData gets the
        // reply. The flag is cleared in the same call, so it only blocks re-entry during that
        // call.
        if (!isRefresh) {
            isRefresh = true;
            initCourseDetail(courseId);
            mMainRefresh.setRefreshing(false);
            isRefresh = false;
        }
    }
}
