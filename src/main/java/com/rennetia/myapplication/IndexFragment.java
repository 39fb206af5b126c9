/*
 * Home screen fragment that shows the signed-in user's name, avatar, membership badge and
 * free-trial count, plus the next booked class read from local storage. updateUser reads the
 * current user from AccountHelper and runs on data load, resume, pause, destroy and some activity
 * results. A token decides between the logged-in and logged-out header. getCourse reads a
 * Java-serialized Coursing from the "course" preferences and fills the class card, or hides it
 * when nothing is stored. It runs through PollingUtil on the main looper and on pull-to-refresh.
 * Buttons either start activities directly or send a string command to the host activity, which
 * must implement SendMessageCommunitor.
 */
package com.rennetia.myapplication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.meiqia.meiqiasdk.util.MQConfig;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import com.rennetia.base.BaseFragment;
import com.rennetia.myapplication.nav.NavFragment;
import com.rennetia.myapplication.nav.NavigationButton;
import com.rennetia.teacher.TeacherFragment;
import com.rennetia.user.AccountHelper;
import com.rennetia.user.activity.CourceDetailActivity;
import com.rennetia.user.activity.LoginActivity;
import com.rennetia.user.activity.RegisterActivity;
import com.rennetia.user.bean.Coursing;
import com.rennetia.user.bean.User;
import com.rennetia.util.PollingUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 首页 Fragment
 *
 */
public class IndexFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private View view;
    // 是否处于刷新状态
    private boolean isRefresh = false;
    @BindView(R.id.main_refresh)
    SwipeRefreshLayout mMainRefresh;
    @BindView(R.id.nav_item_index)
    public NavigationButton mNavIndex;
    @BindView(R.id.nav_item_teacher)
    NavigationButton mNavTeacher;
    // 当前的导航按钮
    private NavigationButton mCurrentNavButton;
    // FragmentManage 用于管理切换页面
    private FragmentManager mFragmentManager;
    private IndexFragment indexFragment;
    private TeacherFragment teacherFragment;
    @BindView(R.id.ni)
    TextView nick;
    @BindView(R.id.yuyueshangke)
    LinearLayout yuyueshangke;
    @BindView(R.id.yuyuebeijing)
    LinearLayout yuyuebeijing;
    @BindView(R.id.yuyuetiyan)
    LinearLayout yyty;
    @BindView(R.id.end)
    TextView end;
    @BindView(R.id.start)
    TextView start;
    @BindView(R.id.shijian)
    TextView shijian;
    @BindView(R.id.shangke)
    LinearLayout shangke;
    @BindView(R.id.jinruketang)
    LinearLayout jinruketang;
    @BindView(R.id.tiyanke)
    TextView tiyanke;
    @BindView(R.id.zhongjian)
    LinearLayout zhongjian;
    @BindView(R.id.top)
    LinearLayout top;
    @BindView(R.id.ci_portrait)
    CircleImageView portrait;
    @BindView(R.id.tv_dengji)
    ImageView dengji;
    private AttributeSet attrs;
    public SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    /**
     * Set from the host activity in onAttach; a host that does not implement SendMessageCommunitor
     * fails there with ClassCastException.
     */
    private SendMessageCommunitor sendMessage;
    /**
     * Id of the class last read by getCourse, sent to the detail screen as "courseId"; it stays
     * null until a stored class is found.
     */
    private String course_id;
    /**
     * Kept so onDestroyView can remove every poll still posted on this handler.
     */
    private Handler pollingHandler;
    @Override
    protected void initWidget(View view) {
        super.initWidget(view);
        this.view=view;
        top.setBackgroundResource(R.drawable.index_banner);
        yuyuebeijing.setBackgroundResource(R.drawable.index_yuyue);
        zhongjian.setBackgroundResource(R.drawable.index_liucheng);

        mMainRefresh.setOnRefreshListener(this);
    }

    @Override
    protected void initData() {
        super.initData();

        //判断登录情况
       updateUser();
       //轮询获取课程信息
        Handler handler = new Handler(Looper.getMainLooper());
        // A main-looper handler is needed because the polled task calls getCourse, which updates
        // views.
        pollingHandler = handler;
        PollingUtil polling = new PollingUtil(handler);
        Runnable task = new Runnable() {
            @Override
            public void run() {
                getCourse();
            }
        };
        //设置每隔一秒执行一次task
        polling.startPolling(task,1000,true);
    }
//判断登录情况
    private void updateUser(){
        //获取登录信息
        User user = AccountHelper.getUser();
        //判断是否有token
        if (user.getToken() != null) {
            //显示用户等级图标
            dengji.setVisibility(View.VISIBLE);

            // Glide loads the avatar into the circular image view; without an avatar the local
            // default image is shown.
            if (user.getAvatar() != null) {
                Glide.with(getContext()).load(user.getAvatar()).into(portrait);
            } else {
                //使用本地默认图片
                portrait.setImageResource(R.mipmap.weidenglu);
            }
            // Real name takes priority over account name. If both are null, the previous text
            // stays, which may still be the logged-out placeholder.
            if (user.getReal_name() != null) {
                nick.setText(user.getReal_name());
            } else if (user.getName() != null) {

                nick.setText(user.getName());
            }
            // A free_course count of 0 hides the trial entry; a count of 2, for example, shows the
            // entry with the text "2次体验课".
            if(user.getFree_course()==0){
                //隐藏体验课入口
                yyty.setVisibility(View.GONE);
            }else{

                tiyanke.setText(user.getFree_course()+"次体验课");
                //显示的是体验课次数
                yyty.setVisibility(View.VISIBLE);
            }

            // String.valueOf turns a null type into the text "null", so the badge mapping runs
            // only when a type is present.
            if(!"null".equals(String.valueOf(user.getType()))) {
                // Types 1 and 2 share the vip0 badge, and 3 to 6 map to vip1 to vip4. Any other
                // type keeps whatever badge image was set before.
                if(1==user.getType()){
                    dengji.setImageResource(R.mipmap.vip0);
                }
                if (2 == user.getType()) {
                    dengji.setImageResource(R.mipmap.vip0);
                }
                if (3 == user.getType()) {
                    dengji.setImageResource(R.mipmap.vip1);
                }
                if (4 == user.getType()) {
                    dengji.setImageResource(R.mipmap.vip2);
                }
                if (5 == user.getType()) {
                    dengji.setImageResource(R.mipmap.vip3);
                }
                if (6 == user.getType()) {
                    dengji.setImageResource(R.mipmap.vip4);
                }
            }
            // Logged-in users get the class card refreshed at once instead of waiting for the next
            // poll.
            getCourse();
        } else {
            //尚未登录
            nick.setText("未登录");
            //隐藏用户等级图标
            dengji.setVisibility(View.GONE);
            //隐藏上课时间
            shangke.setVisibility(View.GONE);
            //显示体验课次数
            yyty.setVisibility(View.VISIBLE);
            //使用本地默认图片
            portrait.setImageResource(R.mipmap.weidenglu);
        }

    }

    /**
     * Shows the stored class's date, start and end text and makes the card visible, or hides it
     * when nothing is stored. Errors are only printed, so the card keeps its previous state.
     */
    private void getCourse() {
        try {
            //反序列化获取课程信息
            Coursing coursing = deSerialization(getObject());
            if(coursing!=null) {
                BigDecimal bigDecimal = new BigDecimal(Double.valueOf(coursing.getStarttime()));
                SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");
                String format = sdf1.format(new Date(Long.valueOf(bigDecimal.toString()) * 1000));
                BigDecimal bigDecimal2 = new BigDecimal(Double.valueOf(coursing.getEndtime()));
                SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");
                String format2 = sdf2.format(new Date(Long.valueOf(bigDecimal2.toString()) * 1000));
                // Saved for the shangke click, which opens the detail screen for this class.
                course_id = coursing.getId();
                shijian.setText(coursing.getDate());
                start.setText(coursing.getStart());
                end.setText(coursing.getEnd());
                shangke.setVisibility(View.VISIBLE);
            }else{
                shangke.setVisibility(View.GONE);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Request code 18 tags the detail screen, but onActivityResult looks only at the result code.
     */
    @OnClick(R.id.shangke)
    void shangke(){
        //跳转详情页面
        Intent intent = new Intent(getContext(), CourceDetailActivity.class);
        intent.putExtra("courseId", course_id);
        this.startActivityForResult(intent, 18);
    }

        //点击个人信息跳转登录页面
    @OnClick(R.id.ni)
    void clickNick(){
        // A null or empty token counts as logged out, while updateUser checks only for null; a tap
        // when logged in does nothing.
        User user = AccountHelper.getUser();
        if(user.getToken()== null||("").equals(user.getToken())){
            Intent intent=new Intent(getActivity(), LoginActivity.class);
            getActivity().startActivity(intent);
        }
    }
    //点击立即预约跳转
    @OnClick(R.id.bt_login_submit)
    void bt_login_submit(){
        User user = AccountHelper.getUser();
        if(user.getToken()== null||("").equals(user.getToken())) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            getActivity().startActivity(intent);
        }else{
            // Logged-in users send "open" to the host activity, which chooses what to show.
            sendMessage.sendMessage("open");
        }
    }
    //点击头像跳转登录
    @OnClick(R.id.ci_portrait)
    void clickPortrait(){
        User user = AccountHelper.getUser();
        if(user.getToken()== null||("").equals(user.getToken())) {
            // Unlike clickNick, a logged-out tap asks the host with "login" instead of starting
            // LoginActivity directly.
            sendMessage.sendMessage("login");
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the header after returning from login or registration, which are started
        // without waiting for a result.
        updateUser();

    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(indexFragment!=null) {
            if (!hidden) {
                getCourse();
            }
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        updateUser();
    }
    @Override
    public void onDestroyView() {
        // Removes all polls posted on the handler so getCourse no longer runs against destroyed
        // views; setting it to null makes a repeated call do nothing.
        if (pollingHandler != null) {
            pollingHandler.removeCallbacksAndMessages(null);
            pollingHandler = null;
        }
        super.onDestroyView();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        updateUser();
    }
    //反序列化获取课程信息
    private Coursing  deSerialization(String str) throws IOException,
            ClassNotFoundException {
        // A null string returns null without reading. Otherwise the text is URL-decoded, turned
        // back into bytes at one byte per char through ISO-8859-1, and read as a serialized
        // Coursing.
        Coursing person=null;

        if (str!=null) {
            String redStr = URLDecoder.decode(str, "UTF-8");
            ByteArrayInputStream bais = new ByteArrayInputStream(redStr.getBytes("ISO-8859-1"));
            ObjectInputStream ois = new ObjectInputStream(bais);
            person = (Coursing) ois.readObject();
            ois.close();
            bais.close();
        }

        return person;
    }

    /**
     * Returns the raw "person" string from the "course" preferences, or null when the fragment is
     * detached or nothing is stored. deSerialization treats it as URL-encoded text and does no
     * Base64 decoding.
     */
    String getObject() {
        //使用getActivity()方法得到SharedPreferences对象
        if (getActivity()!=null){
            SharedPreferences preferences = getActivity().getSharedPreferences("course", Context.MODE_PRIVATE);
            String productBase64 = preferences.getString("person", null);
            return productBase64;
        }
        return null;
    }
    //联系客服
    @OnClick(R.id.multiple_actions)
    void multiple_actions(){
        // Opens the customer-service chat from the SDK's intent builder. The title bar color, back
        // icon and title color are set on the shared static MQConfig.ui settings.
        Intent intent = new MQIntentBuilder(getContext()).
                build();
//定制标题栏的背景颜色
        MQConfig.ui.titleBackgroundResId = R.color.colorPrimary;
//定制标题栏左侧返回按钮图标
        MQConfig.ui.backArrowIconResId = R.drawable.selector_nav_back_light;
//定制标题的颜色
        MQConfig.ui.titleTextColorResId = R.color.white;
        startActivity(intent);

    }
    @OnClick(R.id.kefu)
    void kefu(){
        // Same chat launch as multiple_actions, bound to a second view.
        Intent intent = new MQIntentBuilder(getContext()).
                build();
//定制标题栏的背景颜色
        MQConfig.ui.titleBackgroundResId = R.color.colorPrimary;
//定制标题栏左侧返回按钮图标
        MQConfig.ui.backArrowIconResId = R.drawable.selector_nav_back_light;
//定制标题的颜色
        MQConfig.ui.titleTextColorResId = R.color.white;
        startActivity(intent);

    }
    //注册
    @OnClick(R.id.register)
    void register() {
        Intent intent = new Intent(getActivity(), RegisterActivity.class);
        getActivity().startActivity(intent);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.index_fragment;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        // Passes the fragment's own arguments to the base class in place of the bundle it
        // receives.
        super.initBundle(getArguments());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.sendMessage=(SendMessageCommunitor)activity;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Taps on the booking area send "open" to the host, the same command the booking button
        // sends for logged-in users.
        yuyueshangke.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendMessage.sendMessage("open");
            }
        });
        // A view holds one click listener, so whichever of this listener and the @OnClick binding
        // on jinruketang is set last decides what a tap does.
        jinruketang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendMessage.sendMessage("wode");
            }
        });

    }

    //跳转到我的页面看课表
    @OnClick(R.id.jinruketang)
    void jinruketang(){
        NavFragment nf=new NavFragment();
       nf.select(getActivity(),2);



    }
    /**
     * 点击切换页面逻辑
     * @param oldButton  原来的导航按钮
     * @param newButton  最新的导航按钮
     */
    public void doTabChanged(NavigationButton oldButton, NavigationButton newButton) {
        // 切换页面的事务
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        // 判断 oldButton 是否被初始化
        if (oldButton != null) {
            if (oldButton.getFragment() != null) {
                // 将旧的 fragment 从界面上分离
                ft.detach(oldButton.getFragment());
            }
        }

        // A button's fragment is created once with Fragment.instantiate, added to main_container
        // under the button's tag and stored on the button. Later selections attach it again, so
        // the fragment instance is kept across tab switches while its detached views are
        // destroyed.
        if (newButton != null) {
            if (newButton.getFragment() == null) {
                // 初始化
                Fragment fragment = Fragment.instantiate(mContext, newButton.getClx().getName(), null);
                // 加入切换事务
                ft.add(R.id.main_container, fragment, newButton.getTag());
                // 添加到导航按钮中
                newButton.setFragment(fragment);
            } else {
                // 重新附加已有的 fragment
                ft.attach(newButton.getFragment());
            }

        }
        // 提交切换事务
        ft.commit();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 0 is Activity.RESULT_CANCELED and 1 is RESULT_FIRST_USER, and both refresh
        // the header. Other codes, such as RESULT_OK (-1), do not.
        if (resultCode == 0) {
            updateUser();
        }
        if (resultCode == 1) {
            Log.d("1111", "11");
            updateUser();
        }
    }
    //刷新
    @Override
    public void onRefresh() {
        // getCourse runs synchronously, so the spinner is stopped right after it; the flag blocks
        // re-entry while it runs.
        if(!isRefresh) {
            isRefresh = true;
            getCourse();
            mMainRefresh.setRefreshing(false);
            isRefresh = false;
        }
    }
}
