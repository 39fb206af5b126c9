/*
 * Shows the account page: a profile header filled from AccountHelper.getUser and four menu grids
 * built from parallel image and label arrays. initWidget gives each grid a SimpleAdapter and its
 * own click listener. A click opens the matching screen, or LoginActivity when
 * AccountHelper.getUserId returns null. updateUserMessage refreshes the header on initData,
 * onResume, onPause and after activity results. resultCode 1 instead resets the header to a
 * logged-out look and removes the stored User.
 */
package com.rennetia.user;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.meiqia.meiqiasdk.util.MQConfig;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import com.rennetia.R;
import com.rennetia.base.BaseFragment;
import com.rennetia.user.activity.AboutActivity;
import com.rennetia.user.activity.AllOrderActivity;
import com.rennetia.user.activity.BankCardActivity;
import com.rennetia.user.activity.FinishOrderActivity;
import com.rennetia.user.activity.LoginActivity;
import com.rennetia.user.activity.MemberShipActivity;
import com.rennetia.user.activity.MyCourceActivity;
import com.rennetia.user.activity.MyWalletActivity;
import com.rennetia.user.activity.RecomTeacherActivity;
import com.rennetia.user.activity.SettingActivity;
import com.rennetia.user.bean.User;
import com.rennetia.util.SharedPreferencesUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserInfoFragment extends BaseFragment{
    @BindView(R.id.my_order)
    GridView orderGridView;
    /**
     * Paired by index with orderName: entry i is the icon for label i in the order grid.
     */
    private int[] activityImageRes={R.drawable.me_order,R.drawable.me_wait,R.drawable.me_complete};
    private String[] orderName={"我的订单","待上课","已完成"};

    @BindView(R.id.my_wallet)
    GridView walletGridView;
    /**
     * The grid loops run to the label array's length, so each image array must hold at least as
     * many entries as its labels.
     */
    private int[] walletImageRes={R.drawable.me_wallet,R.drawable.me_charge,R.drawable.me_vip};
    private String[] walletName={"我的钱包","会员权限"};

    @BindView(R.id.my_activity)
    GridView activityGridView;
    private int[] activityImageRes1={R.drawable.me_recommend,R.drawable.me_bank};
    private String[] activityName={"给我推荐","绑定套餐卡"};

    @BindView(R.id.my_service)
    GridView serviceGridView;
    private int[] serviceImageRes={R.drawable.me_service,R.drawable.me_abut};
    private String[] serviceName={"在线客服","关于我们"};

    @BindView(R.id.ci_portrait)
    CircleImageView mCirclePortrait;
    @BindView(R.id.ni)
    TextView mTvName;
    @BindView(R.id.tv_dengji)
    ImageView vip;
    @BindView(R.id.sex)
    TextView sex;
    @BindView(R.id.tv_sign)
    TextView free_course;
    @BindView(R.id.xuebi)
    TextView coins;
    @BindView(R.id.rl_show_my_info)
    LinearLayout mRlShowInfo;


    /**
     * onActivityResult branches only on resultCode, so these codes, and the literal ones used
     * below, do not change how a result is handled.
     */
    public static final int REQUEST_CODE_USER_INFO = 1;
    public static final int REQUEST_CODE_LOGIN = 2;
    public static final int REQUEST_CODE_SETTING = 3;
    public static final int REQUEST_CODE_ABOUT = 4;
    public static final int REQUEST_CODE_FINISHORDER = 6;

    @Override
    protected int getLayoutId() {
        return R.layout.user_fragment_home;
    }

    @Override
    protected void initWidget(View view) {
        super.initWidget(view);


        // Every grid uses the same two keys, which SimpleAdapter maps in order to the image and
        // text ids of me_meunitem; an Integer bound to an ImageView is set as a drawable resource.
        List<HashMap<String, Object>> orderList = new ArrayList<HashMap<String,Object>>();
        // 数据
        for( int i=0; i<orderName.length ;i++){
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("ItemImageView", activityImageRes[i]);
            map.put("ItemTextView", orderName[i]);
            orderList.add(map);
        }
        //生成适配器的项参数
        SimpleAdapter orderAdapter = new SimpleAdapter(getContext(), orderList,
                R.layout.me_meunitem,
                new String[] {"ItemImageView", "ItemTextView"},
                new int[] { R.id.ItemImageView, R.id.ItemTextView});

        List<HashMap<String, Object>> walletList = new ArrayList<HashMap<String,Object>>();
        // 数据
        for( int i=0; i<walletName.length ;i++){
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("ItemImageView", walletImageRes[i]);
            map.put("ItemTextView", walletName[i]);
            walletList.add(map);
        }
        //生成适配器的项参数
        SimpleAdapter walletAdapter = new SimpleAdapter(getContext(), walletList,
                R.layout.me_meunitem,
                new String[] {"ItemImageView", "ItemTextView"},
                new int[] { R.id.ItemImageView, R.id.ItemTextView});

        List<HashMap<String, Object>> activityList = new ArrayList<HashMap<String,Object>>();
        // 数据
        for( int i=0; i<activityName.length ;i++){
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("ItemImageView", activityImageRes1[i]);
            map.put("ItemTextView", activityName[i]);
            activityList.add(map);
        }
        //生成适配器的项参数
        SimpleAdapter activityAdapter = new SimpleAdapter(getContext(), activityList,
                R.layout.me_meunitem,
                new String[] {"ItemImageView", "ItemTextView"},
                new int[] { R.id.ItemImageView, R.id.ItemTextView});

        List<HashMap<String, Object>> serviceList = new ArrayList<HashMap<String,Object>>();
        // 数据
        for( int i=0; i<serviceName.length ;i++){
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("ItemImageView", serviceImageRes[i]);
            map.put("ItemTextView", serviceName[i]);
            serviceList.add(map);
        }
        //生成适配器的项参数
        SimpleAdapter serviceAdapter = new SimpleAdapter(getContext(), serviceList,
                R.layout.me_meunitem,
                new String[] {"ItemImageView", "ItemTextView"},
                new int[] { R.id.ItemImageView, R.id.ItemTextView});

        orderGridView.setAdapter(orderAdapter);
        orderGridView.setOnItemClickListener(new GridViewItemOnClick());
        // Only the order grid gets a transparent selector, so only it shows no pressed highlight.
        orderGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        walletGridView.setAdapter(walletAdapter);
        walletGridView.setOnItemClickListener(new walletGridViewItemOnClick());

        activityGridView.setAdapter(activityAdapter);
        activityGridView.setOnItemClickListener(new activityGridViewItemOnClick());

        serviceGridView.setAdapter(serviceAdapter);
        serviceGridView.setOnItemClickListener(new serviceGridViewItemOnClick());

    }

    @Override
    protected void initData() {
        super.initData();
        // Runs after initWidget has bound the views, so the header fields can be written.
        updateUserMessage();
    }


    private void updateUserMessage() {
        //昵称
        User user = AccountHelper.getUser();
        if(!TextUtils.isEmpty(user.getName())){
            mTvName.setText(user.getName());
        }

        //头像
        if(user.getAvatar()!=null){
            // The avatar link is loaded as given, keeping its https scheme.
            Glide.with(getContext())
                    .load(user.getAvatar())
                    .into(mCirclePortrait);
        }else {
            // A null avatar falls back to the bundled not-logged-in image.
            mCirclePortrait.setImageResource(R.mipmap.weidenglu);
        }

        //金币
        if(String.valueOf(user.getCoins())!=null){
            coins.setText(user.getCoins()+"");
        }
        //课时
        if(String.valueOf(user.getFree_course())!=null){
            // Both branches write the count with a 次 suffix, so 0 shows as 0次.
            if(user.getFree_course()==0){
                free_course.setText(user.getFree_course()+"次");
            }else {
                free_course.setText(user.getFree_course()+ "次");
            }
        }
        //vip
        if(!"null".equals(String.valueOf(user.getType()))){
            // Types 1 and 2 both show vip0, and 3 to 6 show vip1 to vip4; for example, type 4
            // shows vip2. Any other value leaves the current badge.
            if(1==user.getType()){
                vip.setImageResource(R.mipmap.vip0);
            }
            if(2==user.getType()){
                vip.setImageResource(R.mipmap.vip0);
            }
            if(3==user.getType()){
                vip.setImageResource(R.mipmap.vip1);
            }
            if(4==user.getType()){
                vip.setImageResource(R.mipmap.vip2);
            }
            if(5==user.getType()){
                vip.setImageResource(R.mipmap.vip3);
            }
            if(6==user.getType()){
                vip.setImageResource(R.mipmap.vip4);
            }
        }
        //性别
        if(!"null".equals(String.valueOf(user.getGender()))){
            // Gender 0 shows as female only while getId is non-null; 1 shows as male; any other
            // value leaves the text unchanged.
            if(user.getGender()==0 && user.getId()!=null){
                sex.setText("女");
            }
            if(1==user.getGender()){
                sex.setText("男");
            }
        }

    }


    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on resume picks up changes made on the screens opened from here.
        updateUserMessage();
    }
    @Override
    public void onPause() {
        super.onPause();
        // The same read repeats on pause, so the header matches the account as the fragment leaves
        // the screen.
        updateUserMessage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @OnClick(R.id.ci_portrait)
    void onProtrait(){
        // Acts only when logged out: a logged-in tap on the portrait does nothing.
        if(AccountHelper.getUserId()==null){
            Intent intent=new Intent(getActivity(), LoginActivity.class);
            intent.putExtra("loginActivity","loginActivity");
            startActivityForResult(intent, REQUEST_CODE_LOGIN);
        }
    }
    @OnClick(R.id.ni)
    void onNickname() {
        // Same rule as the portrait: the name opens login only while no user id exists.
        if(AccountHelper.getUserId()==null){
            Intent intent=new Intent(getActivity(), LoginActivity.class);
            intent.putExtra("loginActivity","loginActivity");
            startActivityForResult(intent, REQUEST_CODE_LOGIN);
        }
    }

    @OnClick(R.id.iv_my_message)
    void setting(){
        // A logged-in user goes to settings with a marker extra; otherwise login opens, as for
        // every guarded entry.
        if(AccountHelper.getUserId()!=null){
            Intent intent=new Intent(getActivity(), SettingActivity.class);
            intent.putExtra("settingActivity","settingActivity");
            startActivityForResult(intent, REQUEST_CODE_SETTING);
        }else {
            Intent intent=new Intent(getActivity(), LoginActivity.class);
            intent.putExtra("loginActivity","loginActivity");
            startActivityForResult(intent, REQUEST_CODE_LOGIN);
        }
    }

    public class GridViewItemOnClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            // Positions follow orderName: 0 is all orders, 1 upcoming classes and 2 finished
            // orders; position 0 reuses REQUEST_CODE_SETTING.
            int i = arg2;
            if ( i==0 ) {
                if(AccountHelper.getUserId()!=null){
                    Intent intent = new Intent(getActivity(), AllOrderActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_SETTING);
                }else {
                    Intent intent=new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("loginActivity","loginActivity");
                    startActivityForResult(intent, REQUEST_CODE_LOGIN);
                }
            }
            if(1 == i){
                if(AccountHelper.getUserId()!=null){
                    Intent intent1 = new Intent(getActivity(), MyCourceActivity.class);
                    startActivityForResult(intent1, REQUEST_CODE_FINISHORDER);
                }else {
                    Intent intent=new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("loginActivity","loginActivity");
                    startActivityForResult(intent, REQUEST_CODE_LOGIN);
                }
            }
            if(2 == i){
                if(AccountHelper.getUserId()!=null){
                    Intent intent1 = new Intent(getActivity(), FinishOrderActivity.class);
                    startActivityForResult(intent1, REQUEST_CODE_FINISHORDER);
                }else {
                    Intent intent=new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("loginActivity","loginActivity");
                    startActivityForResult(intent, REQUEST_CODE_LOGIN);
                }
            }

        }
    }

    public class walletGridViewItemOnClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            // Positions follow walletName: 0 opens the wallet and 1 the membership screen; literal
            // code 3 equals REQUEST_CODE_SETTING.
            int i = arg2;
            if ( i==0 ) {
                if(AccountHelper.getUserId()!=null) {
                    Intent intent = new Intent(getActivity(), MyWalletActivity.class);
                    startActivityForResult(intent, 13);
                }else {
                    Intent intent=new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("loginActivity","loginActivity");
                    startActivityForResult(intent, REQUEST_CODE_LOGIN);
                }
            }
            if(1 == i){
                if(AccountHelper.getUserId()!=null) {
                    Intent intent2 = new Intent(getActivity(), MemberShipActivity.class);
                    startActivityForResult(intent2, 3);
                }else {
                    Intent intent=new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("loginActivity","loginActivity");
                    startActivityForResult(intent, REQUEST_CODE_LOGIN);
                }
            }
        }
    }

    public class activityGridViewItemOnClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            // Positions follow activityName: 0 opens the recommendation screen and 1 card binding,
            // with literal codes 14 and 24.
            int i = arg2;
            if ( i==0 ) {
                if(AccountHelper.getUserId()!=null) {
                    Intent intent = new Intent(getActivity(), RecomTeacherActivity.class);
                    startActivityForResult(intent, 14);
                }else {
                    Intent intent=new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("loginActivity","loginActivity");
                    startActivityForResult(intent, REQUEST_CODE_LOGIN);
                }
            }
            if(1 == i){
                if(AccountHelper.getUserId()!=null) {
                    Intent intent = new Intent(getActivity(), BankCardActivity.class);
                    startActivityForResult(intent, 24);
                }else {
                    Intent intent=new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("loginActivity","loginActivity");
                    startActivityForResult(intent, REQUEST_CODE_LOGIN);
                }
            }
        }
    }

    public class serviceGridViewItemOnClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            int i = arg2;
            if ( i==0 ) {
                if(AccountHelper.getUserId()!=null){
                    // The chat library's static UI settings are assigned on each click, after the
                    // intent is built and before it is started.
                    Intent intent = new MQIntentBuilder(getContext()).build();
                    MQConfig.ui.titleBackgroundResId = R.color.colorPrimary;//状态栏 标题栏背景色
                    MQConfig.ui.backArrowIconResId = R.drawable.selector_nav_back_light;//返回箭头
                    MQConfig.ui.titleTextColorResId = R.color.white;//标题栏文字颜色
                    // Started without a result, so returning from chat triggers onResume but not
                    // onActivityResult.
                    startActivity(intent);
                }else {
                    Intent intent=new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("loginActivity","loginActivity");
                    startActivityForResult(intent, REQUEST_CODE_LOGIN);
                }
            }
            if(1 == i){
                // About needs no login; it is the only menu item without the check.
                Intent intent = new Intent(getActivity(), AboutActivity.class);
                startActivityForResult(intent, REQUEST_CODE_ABOUT);
            }
        }
    }

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data) {
        // 1 equals Activity.RESULT_FIRST_USER and is taken as a sign-out; any other code,
        // including a cancel, refreshes from AccountHelper.
        if(resultCode==1){
            mTvName.setText("未登录");
            sex.setText("");
            coins.setText("");
            free_course.setText("");
            mCirclePortrait.setImageResource(R.mipmap.weidenglu);
            SharedPreferencesUtils.remove(getActivity(),User.class);
        }else {
            updateUserMessage();
        }
    }

}
