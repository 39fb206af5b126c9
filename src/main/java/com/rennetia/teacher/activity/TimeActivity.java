/*
 * Lets a user pick lesson slots from one teacher's schedule and then books a free trial lesson or
 * goes on to payment. initData requests the schedule, and setData turns a reply into a strip of
 * day tabs plus the slot list for the first day. The day-tab listener rebuilds the slot list for
 * the chosen day from the stored entries. The slot listener tracks a single pick in course_id when
 * the user has a free course, or a set of picks in courseList otherwise, and submit sends that
 * choice on. setData also handles the reservation reply and the refreshed profile reply.
 */
package com.rennetia.teacher.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rennetia.R;
import com.rennetia.api.YuanbaoApi;
import com.rennetia.base.BaseDetailActivity;
import com.rennetia.common.param.Params;
import com.rennetia.common.result.Result;
import com.rennetia.order.OrderPayActivity;
import com.rennetia.teacher.HorizontalListView;
import com.rennetia.teacher.adpter.HorizontalListViewAdapter;
import com.rennetia.teacher.bean.TeacherTime;
import com.rennetia.teacher.holder.TeacherTImeCourseHolder;
import com.rennetia.user.AccountHelper;
import com.rennetia.user.activity.AllOrderActivity;
import com.rennetia.user.activity.PaySuccessActivity;
import com.rennetia.user.activity.fragment.OrderFragment;
import com.rennetia.user.bean.User;
import com.rennetia.util.RefreshToken;
import com.rennetia.widget.SimplexToast;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.jsoup.internal.StringUtil;

public class TimeActivity extends BaseDetailActivity<Map> implements SwipeRefreshLayout.OnRefreshListener{
    /**
     * Request code used when PaySuccessActivity is started after a reservation reply carries an
     * order_id.
     */
    private static final int REQUEST_CODE_SUCCESS = 16;
    /**
     * Guards onRefresh from running again while its own body is still running. It is cleared at
     * the end of that same call.
     */
    private boolean isRefresh = false;
    @BindView(R.id.main_refresh)
    SwipeRefreshLayout mMainRefresh;
    @BindView(R.id.courseNum)
    TextView courseNum;
    @BindView(R.id.submit)
    Button submit;
    @BindView(R.id.touxiang)
    CircleImageView touxiang;
    @BindView(R.id.nick)
    TextView nick;
    private OrderFragment orderFragment;
    /**
     * Slot rows for the day tab that is shown. The day-tab listener clears and refills it, and
     * setData fills it for the first tab.
     */
    private List<TeacherTime> data = new ArrayList<TeacherTime>();
    private String num = "";
    HorizontalListViewAdapter hListViewAdapter;
    /**
     * Day-of-month labels for the day tabs, one per schedule key, cut or padded to exactly seven
     * in setData.
     */
    private  String[] titles;
    private String[] nn;
    /**
     * Weekday names that match titles by index and are shown under each day tab.
     */
    private String[] ids;
    @BindView(R.id.horizon_listview)
     HorizontalListView hListView;
    @BindView(R.id.lv_cource)
     ListView listView;
    private List<String> arrList = new ArrayList<String>();
    private TeacherTImeCourseHolder listViewAdapterWithViewHolder;
    /**
     * Slots picked in multi-choice (paid) mode. It is kept across day-tab switches so picks on
     * other days stay highlighted, and submit passes it to the payment screen.
     */
    private List<TeacherTime> courseList = new ArrayList<TeacherTime>();
    /**
     * Id of the slot picked in single-choice (free) mode. The free reservation in submit sends it.
     */
    private String course_id;
    /**
     * Entry set of the last schedule reply, kept so the day-tab listener can rebuild rows without
     * another request. The values are really Gson's generic lists, not TeacherTime objects.
     */
    private Set<Entry<String, TeacherTime>> entries;
    /**
     * Price strings from the launching intent. They are copied onto every slot row and parsed to
     * ints in submit.
     */
    private String coin_price;
    private String price;
    private int count;
    private String tx;
    private String nc;
    private String sex;
    /**
     * Teacher id from the intent, defaulting to 0. It is sent with the free reservation and passed
     * to both follow-up screens.
     */
    private int teacher_id;
    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_teacher_time;
    }

    @Override
    protected int getTitleRes() {
        return R.string.time_course;
    }

    @Override
    protected int getRightIconRes() {
        return 0;
    }

    @Override
    protected View.OnClickListener getRightIconClickListener() {
        // Clears the cached user, returns result code 1 with a "setting" extra to the caller, and
        // closes this screen.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountHelper.clearUserCache();
                Intent intent = new Intent();
                intent.putExtra("setting","setting");
                setResult(1,intent);
                TimeActivity.this.finish();

            }
        };
    }

    @Override
    protected int getLeftIconRes() {
        return R.drawable.selector_nav_back_light;
    }

    /**
     * Always returns true, so the base class goes on to build the screen whatever the bundle
     * holds.
     */
    @Override
    protected boolean initBundle(Bundle bundle) {
        super.initBundle(bundle);
        return true;
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        mMainRefresh.setOnRefreshListener(this);
        mTitleBar.setVisibility(View.GONE);

        // A free_course of 0 means paid mode: the button reads as pay-now and the list allows many
        // checked rows. Any other value keeps the list's default choice mode and the button offers
        // a free trial, which the slot listener handles as a single pick.
        if(AccountHelper.getUser().getFree_course()==0){
            //付费时可多选
            submit.setText("立即支付");
            listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        }else{
            submit.setText("免费体验");
        }
    }

    /**
     * Pull-to-refresh resets all picks and reloads. The spinner is stopped as soon as initData
     * returns, not when the reply arrives.
     */
    @Override
    public void onRefresh() {
        if (!isRefresh) {
            isRefresh = true;

            data.clear();
            courseList.clear();
            // Dropping the single pick here, together with the zero-count label, makes submit
            // refuse until a new slot is picked.
            course_id = null;
            courseNum.setText("已选择0节课程");
            // initData also installs fresh item listeners. The new slot listener starts with
            // currentNum at -1, so the old single-choice highlight is forgotten.
            initData();
            mMainRefresh.setRefreshing(false);
            isRefresh = false;
        }
    }

    /**
     * Starts the schedule request, then reads the teacher and price extras and installs both list
     * listeners. The extras are needed later by setData and submit.
     */
    @Override
    protected void initData() {
        super.initData();

        request();

        // coin_price and price may be null if the caller did not set them. submit parses them by
        // cutting off the last two characters.
        coin_price=  getIntent().getStringExtra("coin_price");
        price=getIntent().getStringExtra("price");
        tx=getIntent().getStringExtra("touxiang");
        nc=getIntent().getStringExtra("nick");
        sex=getIntent().getStringExtra("sex");
        teacher_id= getIntent().getIntExtra("teacherId",0);
        // Day-tab click: marks the tab as current and rebuilds data from the stored entries whose
        // day-of-month matches that tab's title.
        hListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
                hListViewAdapter.setCurrentItem(position);
                hListViewAdapter.setClick(true);
                hListViewAdapter.notifyDataSetChanged();
                // Clearing first keeps rows from the earlier day out of the new list.
                data.clear();

                for(Entry<String, TeacherTime> m:entries){
                    String keys=m.getKey();
                    // Keys have the form year-month-day, so split("-")[2] is the two-digit day,
                    // for example "07", which is compared with the tab title.
                    if(m.getKey().split("-")[2].equals(titles[position])){
                        //#list1数据源
                        Gson gson1=new Gson();
                        Type listtype1=new TypeToken<List<TeacherTime>>(){}.getType();
                        // The value is Gson's generic parse of the raw Map reply (lists of maps).
                        // Writing it back to JSON and reading it as List<TeacherTime> gives typed
                        // objects.
                        List<TeacherTime> mlist1 = gson1.fromJson(gson1.toJson(m.getValue()), listtype1);
                        //#遍历mlist1数据源,判断每个item值是否在courseList中存在,存在时则setSelect=true,高亮显示
                        for (int j = 0; j <mlist1.size() ; j++) {
                            TeacherTime mm = mlist1.get(j);
                            mm.setCoin_price(coin_price);
                            mm.setPrice(price);
                            // Each mm is a freshly parsed copy, so contains depends on
                            // TeacherTime's equals to find slots already picked on an earlier
                            // visit; matches are flagged selected so they render highlighted.
                            if(courseList.size()>0){
                                if(courseList.contains(mm)){
                                    mm.setSelected(true);
                                    data.add(mm);
                                }else{
                                    mm.setSelected(false);
                                    data.add(mm);
                                }
                            }else{
                                mm.setSelected(false);
                                data.add(mm);
                            }

                        }
                    }
                }
                // A new adapter over data is set here, while listViewAdapterWithViewHolder stays
                // the one made in setData. The slot listener reads items through that field.
                TeacherTImeCourseHolder mm=new TeacherTImeCourseHolder(getApplicationContext(),data);
                mm.notifyDataSetChanged();
                listView.setAdapter(mm);

            }
        });


        // Slot click. With a free course it keeps one highlighted row, whose position is held in
        // currentNum. Otherwise it toggles each slot in and out of courseList. Highlighting is
        // done by hand: white text and lines on bg_course_item for picked rows, teacher_list_line
        // colour on bg_input_bank for the rest.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Position of the highlighted row in single-choice mode, or -1 when none. It lives in
            // this listener instance, so a new listener from a refresh starts over at -1.
            int currentNum=-1;
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //单选
                if(AccountHelper.getUser().getFree_course()!=0){
                    // Nothing picked yet: highlight the tapped row, remember its slot id and show
                    // a count of one.
                    if(currentNum == -1 ){
                        FrameLayout baseItemView = (FrameLayout) view;
                        LinearLayout button = (LinearLayout) baseItemView.findViewById(R.id.lay_login_container);
                        View dygx=baseItemView.findViewById(R.id.dygx);
                        TextView fz=baseItemView.findViewById(R.id.fz);
                        View degx=baseItemView.findViewById(R.id.degx);
                        View dsgx=baseItemView.findViewById(R.id.dsgx);
                        TextView xuebi=baseItemView.findViewById(R.id.xuebi);
                        TextView renminbi=baseItemView.findViewById(R.id.renminbi);
                        dygx.setBackgroundResource(R.color.white);
                        degx.setBackgroundResource(R.color.white);
                        dsgx.setBackgroundResource(R.color.white);
                        fz.setTextColor(getResources().getColor(R.color.white));
                        xuebi.setTextColor(getResources().getColor(R.color.white));
                        renminbi.setTextColor(getResources().getColor(R.color.white));
                        TextView start=(TextView)baseItemView.findViewById(R.id.start);
                        TextView end=(TextView)baseItemView.findViewById(R.id.end);
                        button.setBackgroundResource(R.drawable.bg_course_item);
                        start.setTextColor(getResources().getColor(R.color.white));
                        end.setTextColor(getResources().getColor(R.color.white));
                        TeacherTime mm=(TeacherTime) listViewAdapterWithViewHolder.getItem(position);
                        course_id=mm.getId();

                        courseNum.setText("已选择1节课程");
                        currentNum = position;
                    }else if(currentNum==position){
                        FrameLayout baseItemView = (FrameLayout) view;
                        LinearLayout button = (LinearLayout) baseItemView.findViewById(R.id.lay_login_container);
                        TextView start=(TextView)baseItemView.findViewById(R.id.start);
                        TextView end=(TextView)baseItemView.findViewById(R.id.end);
                        button.setBackgroundResource(R.drawable.bg_input_bank);
                        start.setTextColor(getResources().getColor(R.color.teacher_list_line));
                        end.setTextColor(getResources().getColor(R.color.teacher_list_line));
                        View dygx=baseItemView.findViewById(R.id.dygx);
                        TextView fz=baseItemView.findViewById(R.id.fz);
                        View degx=baseItemView.findViewById(R.id.degx);
                        View dsgx=baseItemView.findViewById(R.id.dsgx);
                        TextView xuebi=baseItemView.findViewById(R.id.xuebi);
                        TextView renminbi=baseItemView.findViewById(R.id.renminbi);
                        dygx.setBackgroundResource(R.color.teacher_list_line);
                        degx.setBackgroundResource(R.color.teacher_list_line);
                        dsgx.setBackgroundResource(R.color.teacher_list_line);
                        fz.setTextColor(getResources().getColor(R.color.teacher_list_line));
                        xuebi.setTextColor(getResources().getColor(R.color.teacher_list_line));
                        renminbi.setTextColor(getResources().getColor(R.color.teacher_list_line));
                        TeacherTime mm=(TeacherTime) listViewAdapterWithViewHolder.getItem(position);
                        courseNum.setText("已选择0节课程");
                        // course_id still holds the old id, but submit checks the zero-count label
                        // first, so it is not sent.
                        currentNum = -1;

                    }else if(currentNum != position){
                        // ListView only holds views for visible rows, so the old position is
                        // turned into a child index. For example, currentNum 5 with first visible
                        // 3 gives child 2. If the old row is off screen the lookup gives null and
                        // only the new row is restyled.
                        FrameLayout baseItemViews = (FrameLayout) listView.getChildAt(currentNum - listView.getFirstVisiblePosition());
                        if (baseItemViews != null) {
                        LinearLayout button = (LinearLayout) baseItemViews.findViewById(R.id.lay_login_container);
                        TextView start=(TextView)baseItemViews.findViewById(R.id.start);
                        TextView end=(TextView)baseItemViews.findViewById(R.id.end);
                        button.setBackgroundResource(R.drawable.bg_input_bank);
                        start.setTextColor(getResources().getColor(R.color.teacher_list_line));
                        end.setTextColor(getResources().getColor(R.color.teacher_list_line));
                        View dygx=baseItemViews.findViewById(R.id.dygx);
                        TextView fz=baseItemViews.findViewById(R.id.fz);
                        View degx=baseItemViews.findViewById(R.id.degx);
                        View dsgx=baseItemViews.findViewById(R.id.dsgx);
                        TextView xuebi=baseItemViews.findViewById(R.id.xuebi);
                        TextView renminbi=baseItemViews.findViewById(R.id.renminbi);
                        dygx.setBackgroundResource(R.color.teacher_list_line);
                        degx.setBackgroundResource(R.color.teacher_list_line);
                        dsgx.setBackgroundResource(R.color.teacher_list_line);
                        fz.setTextColor(getResources().getColor(R.color.teacher_list_line));
                        xuebi.setTextColor(getResources().getColor(R.color.teacher_list_line));
                        renminbi.setTextColor(getResources().getColor(R.color.teacher_list_line));
                        }
                        TeacherTime mm=(TeacherTime) listViewAdapterWithViewHolder.getItem(position);
                        course_id=mm.getId();

                        FrameLayout baseItemView = (FrameLayout) view;
                        LinearLayout button1 = (LinearLayout) baseItemView.findViewById(R.id.lay_login_container);
                        View dygx1=baseItemView.findViewById(R.id.dygx);
                        TextView fz1=baseItemView.findViewById(R.id.fz);
                        View degx1=baseItemView.findViewById(R.id.degx);
                        View dsgx1=baseItemView.findViewById(R.id.dsgx);
                        TextView xuebi1=baseItemView.findViewById(R.id.xuebi);
                        TextView renminbi1=baseItemView.findViewById(R.id.renminbi);
                        dygx1.setBackgroundResource(R.color.white);
                        degx1.setBackgroundResource(R.color.white);
                        dsgx1.setBackgroundResource(R.color.white);
                        fz1.setTextColor(getResources().getColor(R.color.white));
                        xuebi1.setTextColor(getResources().getColor(R.color.white));
                        renminbi1.setTextColor(getResources().getColor(R.color.white));
                        TextView start1=(TextView)baseItemView.findViewById(R.id.start);
                        TextView end1=(TextView)baseItemView.findViewById(R.id.end);
                        button1.setBackgroundResource(R.drawable.bg_course_item);
                        start1.setTextColor(getResources().getColor(R.color.white));
                        end1.setTextColor(getResources().getColor(R.color.white));
                        currentNum = position;
                    }

                }else{
                    //多选
                    if (listView.isItemChecked(position))
                    {
                        // Multi-choice with the row now checked: the item's own selected flag
                        // decides the toggle. A selected slot is restyled as unpicked and taken
                        // out of courseList, and an unpicked one is highlighted and added.
                        TeacherTime mm=(TeacherTime) listViewAdapterWithViewHolder.getItem(position);
                        if(mm.isSelected()){
                            FrameLayout baseItemView = (FrameLayout) view;
                            LinearLayout button = (LinearLayout) baseItemView.findViewById(R.id.lay_login_container);
                            TextView start=(TextView)baseItemView.findViewById(R.id.start);
                            TextView end=(TextView)baseItemView.findViewById(R.id.end);
                            button.setBackgroundResource(R.drawable.bg_input_bank);
                            start.setTextColor(getResources().getColor(R.color.teacher_list_line));
                            end.setTextColor(getResources().getColor(R.color.teacher_list_line));
                            View dygx=baseItemView.findViewById(R.id.dygx);
                            TextView fz=baseItemView.findViewById(R.id.fz);
                            View degx=baseItemView.findViewById(R.id.degx);
                            View dsgx=baseItemView.findViewById(R.id.dsgx);
                            TextView xuebi=baseItemView.findViewById(R.id.xuebi);
                            TextView renminbi=baseItemView.findViewById(R.id.renminbi);
                            dygx.setBackgroundResource(R.color.teacher_list_line);
                            degx.setBackgroundResource(R.color.teacher_list_line);
                            dsgx.setBackgroundResource(R.color.teacher_list_line);
                            fz.setTextColor(getResources().getColor(R.color.teacher_list_line));
                            xuebi.setTextColor(getResources().getColor(R.color.teacher_list_line));
                            renminbi.setTextColor(getResources().getColor(R.color.teacher_list_line));
                            TeacherTime mms=(TeacherTime) listViewAdapterWithViewHolder.getItem(position);
                            mms.setSelected(false);
                            // remove uses TeacherTime's equals, so a picked slot taken from
                            // another day's copy is removed as well.
                            courseList.remove(mms);
                            courseNum.setText("已选择"+courseList.size()+"节课程");
                            listViewAdapterWithViewHolder.notifyDataSetChanged();
                            // Setting the same adapter again makes the list redraw every row from
                            // the items' selected flags.
                            listView.setAdapter(listViewAdapterWithViewHolder);
                        }else{
                            FrameLayout baseItemView = (FrameLayout) view;
                            LinearLayout button = (LinearLayout) baseItemView.findViewById(R.id.lay_login_container);
                            View dygx=baseItemView.findViewById(R.id.dygx);
                            TextView fz=baseItemView.findViewById(R.id.fz);
                            View degx=baseItemView.findViewById(R.id.degx);
                            View dsgx=baseItemView.findViewById(R.id.dsgx);
                            TextView xuebi=baseItemView.findViewById(R.id.xuebi);
                            TextView renminbi=baseItemView.findViewById(R.id.renminbi);
                            dygx.setBackgroundResource(R.color.white);
                            degx.setBackgroundResource(R.color.white);
                            dsgx.setBackgroundResource(R.color.white);
                            fz.setTextColor(getResources().getColor(R.color.white));
                            xuebi.setTextColor(getResources().getColor(R.color.white));
                            renminbi.setTextColor(getResources().getColor(R.color.white));
                            TextView start=(TextView)baseItemView.findViewById(R.id.start);
                            TextView end=(TextView)baseItemView.findViewById(R.id.end);
                            button.setBackgroundResource(R.drawable.bg_course_item);
                            start.setTextColor(getResources().getColor(R.color.white));
                            end.setTextColor(getResources().getColor(R.color.white));
                            mm.setSelected(true);
                            // The count label is rebuilt from courseList.size(), so it counts
                            // picks from every day. For example, two slots on one day and one on
                            // another show three.
                            courseList.add(mm);
                            courseNum.setText("已选择"+courseList.size()+"节课程");
                            listViewAdapterWithViewHolder.notifyDataSetChanged();
                            listView.setAdapter(listViewAdapterWithViewHolder);
                        }

                    }else
                    {
                        // Row is no longer checked in the list's own state. The selected flag
                        // again picks the branch, with the same restyle, list update and redraw
                        // steps as above.
                        TeacherTime mm=(TeacherTime) listViewAdapterWithViewHolder.getItem(position);
                        if(mm.isSelected()){
                            FrameLayout baseItemView = (FrameLayout) view;
                            LinearLayout button = (LinearLayout) baseItemView.findViewById(R.id.lay_login_container);
                            View dygx=baseItemView.findViewById(R.id.dygx);
                            TextView fz=baseItemView.findViewById(R.id.fz);
                            View degx=baseItemView.findViewById(R.id.degx);
                            View dsgx=baseItemView.findViewById(R.id.dsgx);
                            TextView xuebi=baseItemView.findViewById(R.id.xuebi);
                            TextView renminbi=baseItemView.findViewById(R.id.renminbi);
                            dygx.setBackgroundResource(R.color.white);
                            degx.setBackgroundResource(R.color.white);
                            dsgx.setBackgroundResource(R.color.white);
                            fz.setTextColor(getResources().getColor(R.color.white));
                            xuebi.setTextColor(getResources().getColor(R.color.white));
                            renminbi.setTextColor(getResources().getColor(R.color.white));
                            TextView start=(TextView)baseItemView.findViewById(R.id.start);
                            TextView end=(TextView)baseItemView.findViewById(R.id.end);
                            button.setBackgroundResource(R.drawable.bg_course_item);
                            start.setTextColor(getResources().getColor(R.color.white));
                            end.setTextColor(getResources().getColor(R.color.white));
                            mm.setSelected(true);
                            courseList.add(mm);
                            courseNum.setText("已选择"+courseList.size()+"节课程");
                            listViewAdapterWithViewHolder.notifyDataSetChanged();
                            listView.setAdapter(listViewAdapterWithViewHolder);

                        }else{
                            FrameLayout baseItemView = (FrameLayout) view;
                            LinearLayout button = (LinearLayout) baseItemView.findViewById(R.id.lay_login_container);
                            TextView start=(TextView)baseItemView.findViewById(R.id.start);
                            TextView end=(TextView)baseItemView.findViewById(R.id.end);
                            button.setBackgroundResource(R.drawable.bg_input_bank);
                            start.setTextColor(getResources().getColor(R.color.teacher_list_line));
                            end.setTextColor(getResources().getColor(R.color.teacher_list_line));
                            View dygx=baseItemView.findViewById(R.id.dygx);
                            TextView fz=baseItemView.findViewById(R.id.fz);
                            View degx=baseItemView.findViewById(R.id.degx);
                            View dsgx=baseItemView.findViewById(R.id.dsgx);
                            TextView xuebi=baseItemView.findViewById(R.id.xuebi);
                            TextView renminbi=baseItemView.findViewById(R.id.renminbi);
                            dygx.setBackgroundResource(R.color.teacher_list_line);
                            degx.setBackgroundResource(R.color.teacher_list_line);
                            dsgx.setBackgroundResource(R.color.teacher_list_line);
                            fz.setTextColor(getResources().getColor(R.color.teacher_list_line));
                            xuebi.setTextColor(getResources().getColor(R.color.teacher_list_line));
                            renminbi.setTextColor(getResources().getColor(R.color.teacher_list_line));
                            mm.setSelected(false);
                            courseList.remove(mm);
                            courseNum.setText("已选择"+courseList.size()+"节课程");
                            listViewAdapterWithViewHolder.notifyDataSetChanged();
                            listView.setAdapter(listViewAdapterWithViewHolder);
                        }

                    }
                }

            }
        });
    }
    @OnClick(R.id.submit)
    void submit() {
                // The label, not the lists, decides whether anything is picked. The initial text
                // and the zero count both lead to a prompt to choose a course.
                if(courseNum.getText().toString().equals("未选择") ||courseNum.getText().toString().equals("已选择0节课程")){
                    SimplexToast.show(getApplicationContext(), "请选择课程");
                }else{
                    // Free-trial mode books the single slot in course_id directly. Paid mode hands
                    // courseList and the prices to the order screen.
                    if(AccountHelper.getUser().getFree_course()!=0){
                        RefreshToken.token();
                        //假如你是免费体验课程类型就用这个接口
                        Params params = new Params();
                        params.put("teacher_id",teacher_id);
                        String substring = null;
                        // Slot ids come through Gson's double handling, so an id like "12.0" has
                        // its last two characters cut to send "12".
                        substring = course_id.substring(0,course_id.length()-2);
                        params.put("course_id",substring);
                        try {
                            // The reply comes back through mHandler. When it holds an order_id,
                            // setData opens the success screen.
                            YuanbaoApi.reservationsexp(params, mHandler);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else{
                        //否则就去支付
                            Intent it=new Intent(this, OrderPayActivity.class);
                            // Same double-to-text form: a price of "150.0" becomes the int 150.
                            // This needs both prices to end in ".0".
                            it.putExtra("coin_price",Integer.parseInt(coin_price.substring(0,coin_price.length()-2)));
                            it.putExtra("price",Integer.parseInt(price.substring(0,price.length()-2)));
                            it.putExtra("touxiang",tx);
                            it.putExtra("nick",nc);
                            it.putExtra("sex",sex);

                            // courseList is an ArrayList, which is Serializable, so the cast lets
                            // it travel as one intent extra.
                            it.putExtra("courseList", (Serializable) courseList);
                            it.putExtra("teacherId",teacher_id);
                            // Started with request code 10. The success screen uses
                            // REQUEST_CODE_SUCCESS instead.
                            startActivityForResult(it,10);

                    }

                }

    }
    @OnClick(R.id.back)
    void back() {
        this.finish();
    }

    /**
     * Asks for the teacher's schedule. It reads teacherId with a default of 1, while initData's
     * teacher_id defaults to 0.
     */
    private void request(){
        int intExtra = getIntent().getIntExtra("teacherId",1);
        try {
            YuanbaoApi.getTeacherCourse(intExtra,mHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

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
     * Opens AllOrderActivity from any context. It does not open this screen.
     */
    public static void show(Context context){

        Intent intent = new Intent(context,AllOrderActivity.class);
        context.startActivity(intent);
    }

    /**
     * Asks for the current user's profile, but only when a cached user with a token exists.
     * Otherwise nothing is sent.
     */
    public void initUser(){
        Params params = new Params();
        if(AccountHelper.getUser()!=null&&AccountHelper.getUser().getToken()!=null){
            params.put("token",AccountHelper.getUser().getToken());
            try {
                YuanbaoApi.getUser(params,mHandler);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * The reply is parsed as a raw Map. Its numbers therefore arrive as doubles and its nested
     * lists as generic lists, which is why other methods strip ".0" and re-parse values.
     */
    @Override
    protected Type getType() {
        return new TypeToken<Result<Map>>(){}.getType();
    }

    /**
     * Fills the header, then picks a branch from the reply's keys: order_id means a reservation
     * was made, avatar means a profile reply, and anything else is taken as the schedule.
     */
    @Override
    protected void setData(Result<Map> teacherResult) {
        // nick and tx are read in initData. A null or empty avatar URL falls back to a bundled
        // placeholder image.
        nick.setText(nc);
        if(tx!=null&&!tx.isEmpty())Glide.with(getApplicationContext()).load(tx).into(touxiang);
        else Glide.with(getApplicationContext()).load(R.mipmap.weidenglu).into(touxiang);
        // An empty map prints as "{}". Both that and a null data field go to the message branch
        // below.
        if(teacherResult.getData() != null && !teacherResult.getData().toString().equals("{}")){
            //点击预约返回了订单号和其他数据
            if(teacherResult.getData().containsKey("order_id")){
                String order_id = (String) teacherResult.getData().get("order_id");
                    // Refreshes the profile, so that a changed free_course can be cached, and
                    // opens the success screen.
                    initUser();
                    Intent intent = new Intent(TimeActivity.this,PaySuccessActivity.class);
                    intent.putExtra("teacherId",teacher_id);
                    startActivityForResult(intent,REQUEST_CODE_SUCCESS);
            }else if(teacherResult.getData().containsKey("avatar")){
                //update用户信息
                Map<String,Object> m = teacherResult.getData();
                // Builds a new cached user. Token, expiry and login details are carried over from
                // the current cache, and the rest is read from the reply.
                User user = new User();
                user.setToken(AccountHelper.getUser().getToken());
                user.setExpiredAt(AccountHelper.getUser().getExpiredAt());
                user.setLogin_name(AccountHelper.getUser().getLogin_name());
                user.setLogin_pwd(AccountHelper.getUser().getLogin_pwd());

                if(!StringUtil.isBlank(m.get("id").toString()))user.setId(m.get("id").toString());
                if(m.get("avatar")!=null&&!"".equals(m.get("avatar")))user.setAvatar(m.get("avatar").toString());
                if(m.get("name")!=null&&!"".equals(m.get("name")))user.setName(m.get("name").toString());
                // Numeric fields arrive as Gson doubles, so "1.0" has its last two characters cut
                // and parses to 1. The same holds for gender, free_course and coins.
                if(m.get("type")!=null&&!"".equals(m.get("type")))user.setType(Integer.parseInt(m.get("type").toString().substring(0,m.get("type").toString().length()-2)));
                if(m.get("gender")!=null&&!"".equals(m.get("gender")))user.setGender(Integer.parseInt(m.get("gender").toString().substring(0,m.get("gender").toString().length()-2)));
                if(m.get("free_course")!=null&&!"".equals(m.get("free_course")))user.setFree_course(Integer.parseInt(m.get("free_course").toString().substring(0,m.get("free_course").toString().length()-2)));
                if(m.get("coins")!=null&&!"".equals(m.get("coins")))user.setCoins(Integer.parseInt(m.get("coins").toString().substring(0,m.get("coins").toString().length()-2)));
                AccountHelper.updateUserCache(user);
            }else{
                //对数据进行选择性展示与处理
                Map<String,List<TeacherTime>> mlist = teacherResult.getData();

                // Walks every date key to build two comma-joined strings: nums with day-of-month
                // labels and gsj with weekday names, in the same order.
                int week = 0;
                String nums="";
                String gsj="";
                // Kept so the day-tab listener can rebuild rows without another request.
                entries = teacherResult.getData().entrySet();
                for(Entry<String, List<TeacherTime>> m:mlist.entrySet()){
                    String key=m.getKey();
                    List<TeacherTime> ts = m.getValue();
                    // For a key of the form year-month-day this adds the day field and a comma,
                    // for example "07,".
                    nums = nums+m.getKey().split("-")[2]+",";
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                        Date date = null;
                        try {
                            // Keys are parsed with the same year-month-day pattern to find their
                            // weekday.
                            date = formatter.parse(key);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        Calendar calendar=Calendar.getInstance();
                        calendar.setTime(date);

                        // Calendar numbers Sunday as 1 up to Saturday as 7, so subtracting 1 gives
                        // 0 for Sunday through 6 for Saturday, and that indexes the names below.
                        week=calendar.get(Calendar.DAY_OF_WEEK)-1 < 0 ? 0 : calendar.get(Calendar.DAY_OF_WEEK) -1;
                        if(0==week){
                            gsj=gsj+"周日"+",";
                        }else if(1==week){
                            gsj=gsj+"周一"+",";
                        }else if(2==week){
                            gsj=gsj+"周二"+",";
                        }else if(3==week){
                            gsj=gsj+"周三"+",";
                        }else if(4==week){
                            gsj=gsj+"周四"+",";
                        }else if(5==week){
                            gsj=gsj+"周五"+",";
                        }else if(6==week){
                            gsj=gsj+"周六"+",";
                        }

                }
                // Cuts the trailing comma from each joined string before splitting.
                nums = nums.substring(0,nums.length()-1);
                gsj = gsj.substring(0,gsj.length()-1);
                titles = nums.split(",");
                ids = gsj.split(",");


                // The tab strip is fixed to seven days. Extra dates are dropped, and with fewer
                // than seven the arrays are padded with nulls.
                titles = Arrays.copyOfRange(titles,0,7);
                ids = Arrays.copyOfRange(ids,0,7);

                hListView = (HorizontalListView) findViewById(R.id.horizon_listview);
                hListViewAdapter = new HorizontalListViewAdapter(getApplicationContext(), titles,ids);
                // The first tab starts as current, matching the rows filled below.
                hListViewAdapter.setCurrentItem(0);
                hListViewAdapter.setClick(true);
                hListView.setAdapter(hListViewAdapter);

                //数据填充
                for(Entry<String, TeacherTime> m:entries){
                    String keys=m.getKey();
                    // Fills the list with the slots whose day matches the first tab, using the
                    // same re-parse as the day-tab listener. Picks are not checked here because a
                    // fresh load starts with none.
                    if(m.getKey().split("-")[2].equals(titles[0])){
                        //#list1数据源
                        Gson gson1=new Gson();
                        Type listtype1=new TypeToken<List<TeacherTime>>(){}.getType();
                        // Each slot gets the intent's prices so the row can show them.
                        List<TeacherTime> mlist1 = gson1.fromJson(gson1.toJson(m.getValue()), listtype1);
                        for (int j = 0; j <mlist1.size() ; j++) {
                            TeacherTime mm = mlist1.get(j);
                            mm.setCoin_price(coin_price);
                            mm.setPrice(price);
                            data.add(mm);
                        }
                    }
                }
                // This adapter is the one both the slot listener and the multi-choice redraw use.
                listViewAdapterWithViewHolder = new TeacherTImeCourseHolder(this,data);
                listView.setAdapter(listViewAdapterWithViewHolder);
            }
        }else{
            //点击预约返回空了
            if("ok".equals(teacherResult.getMsg())){
            }else{
                // An empty reply whose message is "ok" is silent. Any other message is shown as a
                // toast.
                SimplexToast.show(getApplicationContext(), teacherResult.getMsg());
            }
        }
    }

}
