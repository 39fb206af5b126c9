/*
 * Shows the signed-in user's lessons for one day and moves the user from a tapped lesson into a
 * live room. onCreate reads the day from the intent and sets the page title. It then posts a
 * signed lesson request, and the JSON rows it gets back become ClassListBean entries in mDatas,
 * the list the adapter renders. Tapping enter starts a chain: intoClassroom fetches the room's URL
 * parameters, getRoomType checks the room type and fills the shared params map, and
 * RoomClient.joinRoom reports back through callBack. Config's user type picks URLs, request keys
 * and bean constructors throughout; the code's comments mark 2 as the teacher side.
 */
package com.beltemex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daldatia.common.BuildVars;
import com.daldatia.common.RoomVariable;
import com.daldatia.dialog.YSDialogOfLogin;
import com.daldatia.dialog.YSInputPwdDialog;
import com.daldatia.interfaces.JoinRoomCallBack;
import com.daldatia.interfaces.RoomNotify;
import com.daldatia.manage.RoomClient;
import com.daldatia.manage.RoomInfo;
import com.daldatia.utils.LogCrashesUtil;
import com.daldatia.view.TitleBar;
import com.daldatia.view.yswidget.YSLoading;
import com.loopj.android.http.RequestParams;
import com.beltemex.Config;
import com.beltemex.LoginReady;
import com.beltemex.R;
import com.beltemex.adapter.ClassListAdapter;
import com.beltemex.base.BaseActivity;
import com.beltemex.bean.ClassListBean;
import com.beltemex.utils.AppManager;
import com.beltemex.utils.SignUtils;
import com.belbezo.http.HttpHelp;
import com.belbezo.http.ResponseCallBack;
import com.belbezo.tools.ResourcesUtils;
import com.belbezo.utils.KeyboardUtils;
import com.belbezo.utils.NetUtils;
import com.ysresources.utils.toast.ToastUtils;
import com.ysresources.view.YSDialog;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself with LoginReady and RoomClient in onCreate, so it receives join results in
 * callBack and room notifications in onKickOut, onClassBegin and onClassDismiss, and it
 * unregisters both in onDestroy.
 */
public class ClassListActivity extends BaseActivity implements JoinRoomCallBack, RoomNotify {

    private TitleBar mTitleBar;
    private ImageView mRightIv;
    private ImageView mPlaceHolder;
    private TextView mTvPlaceHolder;
    private RecyclerView mRecyclerView;
    /**
     * Join parameters built by getRoomType and reused by the password dialog's retry, so an
     * entered password is added to the same serial, userid and role; getClassListData and
     * intoClassroom each use a local map of the same name instead.
     */
    private HashMap<String, Object> params = new HashMap<>();

    /**
     * Backing list given to the adapter; getClassListData clears and refills this same instance,
     * then hands it back through setDatas.
     */
    private List<ClassListBean> mDatas = new ArrayList<>();
    private ClassListAdapter mAdapter;
    /**
     * Enter button of the row tapped most recently; it stays null until the first tap, and until
     * then updateState does nothing.
     */
    private TextView mEnter;
    private YSLoading mLoading;
    private FrameLayout mFrameLoading;
    /**
     * Day string from the intent's "data" extra, expected as yyyy-MM-dd; it is sent raw as the
     * request's date and forwarded raw to the details page.
     */
    private String date;
    /**
     * Value of the room response's ts field multiplied by 1000, so a ts of 5 is stored as 5000.
     */
    private long mSysTime;
    /**
     * Count of consecutive checkroomtype request failures; getRoomType retries until it reaches 3.
     */
    private int getRoomTypeNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_list);
        mTitleBar = findViewById(R.id.title_bar);
        mPlaceHolder = findViewById(R.id.class_list_placeholder);
        mTvPlaceHolder = findViewById(R.id.class_list_tv_placeholder);
        mRecyclerView = findViewById(R.id.recyclerview);
        mFrameLoading = findViewById(R.id.frame_loading);
        mLoading = findViewById(R.id.loading);

        // Must be read before initData, because the title is formatted from this value.
        date = getIntent().getStringExtra("data");

        // Registering here is paired with unRegiestInterface in onDestroy; without it callBack and
        // the room notifications never reach this screen.
        LoginReady.getInstance().regiestInterface(this, this);
        RoomClient.getInstance().regiestInterface(this, this);

        initImmerse(mTitleBar);
        initData();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new ClassListAdapter(this, mDatas);
        mRecyclerView.setAdapter(mAdapter);
        // Each row's enter tap records that row's button in mEnter before joining, so updateState
        // greys and restores the button the user actually pressed.
        mAdapter.setOnClassListListener(new ClassListAdapter.OnClassListListener() {
            @Override
            public void onJoinRoom(TextView textView, int position, ClassListBean bean) {
                mEnter = textView;
                intoClassroom(position, bean);
            }

            @Override
            public void onClassDetails(int position) {
                Intent intent = new Intent(ClassListActivity.this, ClassDetailsActivity.class);
                // Passes the tapped bean itself, cast to Serializable, together with the raw day
                // string under the different key "date".
                intent.putExtra("data", (Serializable) mDatas.get(position));
                intent.putExtra("date", date);
                startActivity(intent);
            }
        });
        getClassListData();
    }

    /**
     * Builds the title from the ys_wx_calender format string. For an "en" locale the day is
     * rendered with an abbreviated English month name, then day and year; any other language gets
     * year, month and day with Chinese unit characters. If the string is empty or fails to parse,
     * the raw string goes into the title unchanged.
     */
    private void initData() {
        String language = getResources().getConfiguration().locale.getLanguage();
        String format = getResources().getString(R.string.ys_wx_calender);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date dateTime = null;
        try {
            if(!TextUtils.isEmpty(date)){
                dateTime = simpleDateFormat.parse(date);
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        String result = null;
        if (dateTime != null) {
            // Compares only the language code, so every English-speaking region takes the English
            // branch and all other languages take the Chinese pattern.
            if(language.equals("en")){
                SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH);
                result = sdf.format(dateTime);
            }else {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
                result = sdf.format(dateTime);
            }
        }

        mTitleBar.setTitle(String.format(format, result == null ? date : result));
        mTitleBar.setTitleColor(getResources().getColor(R.color.pub_grey));
        mTitleBar.setLeftImageResource(R.mipmap.ys_activity_back);
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The refresh icon reruns the same request; the list is replaced only when the response
        // carries rows.
        mRightIv = (ImageView) mTitleBar.addAction(new TitleBar.ImageAction(R.mipmap.shuaxin) {
            @Override
            public void performAction(View view) {
                getClassListData();
            }
        });
    }

    /**
     * Loads the first page of lessons for the stored day and the current user. Teachers are sent
     * teacherid and the teacher URL, and everyone else studentid and the student URL. The
     * response's rows replace mDatas; an empty or missing result shows the placeholder instead.
     */
    private void getClassListData() {
        if (NetUtils.isNetUnavailable(this)) {
            ToastUtils.show(this, getResources().getString(R.string.ys_unable_connect_network));
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("date", date);
        if (Config.getUsertype(this) == 2) {//老师端
            params.put("teacherid", Config.getUid(this));
        } else {//学生端
            params.put("studentid", Config.getUid(this));
        }
        // Only page 1 is ever requested, so the list shows whatever the server puts on its first
        // page.
        params.put("pagenum", 1);
        RequestParams requestParams = HttpHelp.getInstance().getRequestParamsFromMap(params);

        // The same timestamp is signed and sent as the starttime header, so the sign and its
        // headers must be built from this one value.
        String nowTime = String.valueOf(System.currentTimeMillis());
        String sign = SignUtils.getSign(params, Config.getYsKey(this), nowTime, Config.getToken(this));
        String url = null;
        if (Config.getUsertype(this) == 2) {//老师端
            url = Config.getTeacherLessonsUrl(this);
        } else {//学生端
            url = Config.getLessonsUrl(this);
        }
        HttpHelp.getInstance().getClient().addHeader("sign", sign);
        HttpHelp.getInstance().getClient().addHeader("starttime", nowTime);
        HttpHelp.getInstance().getClient().addHeader("token", Config.getToken(this));
        HttpHelp.getInstance().post(url, requestParams, new ResponseCallBack() {
            @Override
            public void success(int statusCode, JSONObject response) {
                Log.e("@@@", "getClassListData success: " + statusCode + ", " + response);
                if (response == null) {
                    ToastUtils.show(ClassListActivity.this, "getClassListData:  no response");
                    return;
                }
                int code = response.optInt("code");
                String info = response.optString("info");
                // -40666 shows the ys_kickout message and finishes every activity AppManager
                // holds, ending the session screens rather than just this page.
                if (code == -40666) {
                    ToastUtils.show(ClassListActivity.this, getString(R.string.ys_kickout));
                    AppManager.getInstance().finishAllActivity();
                } else if (code == 0) {
                    JSONObject data = response.optJSONObject("data");
                    // Missing data, a missing inner array and an empty array all end the same way:
                    // the placeholder is shown and the list is hidden. mDatas is left as it was.
                    if (data == null) {
                        showNoDataView(true);
                        return;
                    }
                    JSONArray jsonArray = data.optJSONArray("data");
                    if (jsonArray == null) {
                        showNoDataView(true);
                        return;
                    }
                    if (jsonArray.length() == 0) {
                        showNoDataView(true);
                        return;
                    }
                    // The list is made visible again before refilling, so a refresh that finds
                    // rows after an empty result shows them.
                    showNoDataView(false);
                    mDatas.clear();

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsObj = jsonArray.optJSONObject(i);
                        int organId = 0;
                        int curriculumid = 0;
                        String gradename = null;
                        String starttime = null;
                        String endtime = null;
                        int schedulingid = 0;
                        String intime = null;
                        String timekey = null;
                        String coursename = null;
                        int type = 0;
                        int teacherid = 0;
                        int toteachid = 0;
                        String periodname = null;
                        int periodsort = 0;
                        String classhour = null;
                        int lessonsid = 0;
                        String imageurl = null;
                        String generalize = null;
                        String teachername = null;
                        int buttonStatus = 0;
                        String organName = null;
                        //教师端字段
                        int id = 0;
                        int status = 0;
                        String hourslong = null;
                        int classstatus = 0;
                        String statusinfo = null;
                        int sum = 0;
                        String nickname = null;
                        String courseimage = null;

                        ClassListBean bean = null;
                        // A null array element still appends a null bean, so list positions keep
                        // matching the array indices.
                        if (jsObj != null) {
                            organId = jsObj.optInt("organid");
                            curriculumid = jsObj.optInt("curriculumid");
                            gradename = jsObj.optString("gradename");
                            starttime = jsObj.optString("starttime");
                            endtime = jsObj.optString("endtime");
                            schedulingid = jsObj.optInt("schedulingid");
                            intime = jsObj.optString("intime");
                            timekey = jsObj.optString("timekey");
                            coursename = jsObj.optString("coursename");
                            type = jsObj.optInt("type");
                            teacherid = jsObj.optInt("teacherid");
                            toteachid = jsObj.optInt("toteachid");
                            periodname = jsObj.optString("periodname");
                            periodsort = jsObj.optInt("periodsort");
                            classhour = jsObj.optString("classhour");
                            lessonsid = jsObj.optInt("lessonsid");
                            imageurl = jsObj.optString("imageurl");
                            generalize = jsObj.optString("generalize");
                            teachername = jsObj.optString("teachername");
                            buttonStatus = jsObj.optInt("buttonstatus");
                            organName = jsObj.optString("organname");
                            //教师端字段
                            id = jsObj.optInt("id");
                            status = jsObj.optInt("status");
                            hourslong = jsObj.optString("hourslong");
                            classstatus = jsObj.optInt("classstatus");
                            statusinfo = jsObj.optString("statusinfo");
                            sum = jsObj.optInt("sum");
                            nickname = jsObj.optString("nickname");
                            courseimage = jsObj.optString("courseimage");

                            //老师端
                            if (Config.getUsertype(ClassListActivity.this) == 2) {
                                // Teacher rows use the teacher-field constructor; student-only
                                // fields such as toteachid and organname are dropped here.
                                bean = new ClassListBean(id, schedulingid, lessonsid, status, coursename, type, teacherid,
                                        starttime, hourslong, periodname, periodsort, curriculumid, endtime, classstatus,
                                        statusinfo, sum, nickname, courseimage);
                                // the adapters show imageurl, which the teacher fields fill as courseimage
                                bean.setImageurl(courseimage);
                            } else {//学生端
                                bean = new ClassListBean(organId, curriculumid, gradename, starttime, endtime, schedulingid,
                                        intime, timekey, coursename, type, teacherid, toteachid, periodname, periodsort,
                                        classhour, lessonsid, imageurl, generalize, teachername, buttonStatus, organName);
                            }
                        }
                        mDatas.add(bean);
                    }
                    mAdapter.setDatas(mDatas);
                } else {
                    ToastUtils.show(ClassListActivity.this, "getClassListData: " + code + " _ " + info);
                }
            }

            @Override
            public void failure(int statusCode, Throwable error, JSONObject response) {
                ToastUtils.show(ClassListActivity.this, "getClassListData error: " + statusCode + " _ " + error.getMessage());
            }
        });
    }

    /**
     * Asks the server to open the lesson and, on success, moves on to getRoomType. The button is
     * greyed first, and every failure or non-zero code below restores it before showing a message.
     * Only the success path leaves it greyed until callBack or a getRoomType failure ends the
     * chain.
     */
    private void intoClassroom(int position, ClassListBean bean) {
        if (NetUtils.isNetUnavailable(this)) {
            ToastUtils.show(this, getResources().getString(R.string.ys_unable_connect_network));
            return;
        }

        updateState(false);
        //老师端进房间传的是id
        int toteachid = Config.getUsertype(this) == 2 ? bean.getId() : bean.getToteachid();
        HashMap<String, Object> params = new HashMap<>();
        params.put("toteachid", toteachid);
        RequestParams requestParams = HttpHelp.getInstance().getRequestParamsFromMap(params);
        String url = null;
        if (Config.getUsertype(this) == 2) {//老师端
            url = Config.intoTeacherClassroom(this);
        } else {//学生端
            url = Config.intoClassroom(this);
        }
        String nowTime = String.valueOf(System.currentTimeMillis());
        String sign = SignUtils.getSign(params, Config.getYsKey(this), nowTime, Config.getToken(this));
        HttpHelp.getInstance().getClient().addHeader("sign", sign);
        HttpHelp.getInstance().getClient().addHeader("starttime", nowTime);
        HttpHelp.getInstance().getClient().addHeader("token", Config.getToken(this));
        HttpHelp.getInstance().post(url, requestParams, new ResponseCallBack() {
            @Override
            public void success(int statusCode, JSONObject response) {
                Log.e("@@@", "intoClassroom success: " + statusCode);
                if (response == null) {
                    ToastUtils.show(ClassListActivity.this, "intoClassroom:  no response");
                    updateState(true);
                    return;
                }
                int code = response.optInt("code");
                String info = response.optString("info");
                if (code == -40666) {
                    updateState(true);
                    ToastUtils.show(ClassListActivity.this, getString(R.string.ys_kickout));
                    AppManager.getInstance().finishAllActivity();
                } else if (code == -60016) {
                    updateState(true);
                    ToastUtils.show(ClassListActivity.this, getString(R.string.ys_wait_teacher));
                } else if (code == 23001) {
                    updateState(true);
                    ToastUtils.show(ClassListActivity.this, getString(R.string.ys_sys_busy));
                } else if (code == -1) {
                    updateState(true);
                    ToastUtils.show(ClassListActivity.this, getString(R.string.ys_tip_after_meg));
                } else if (code == 0) {
                    JSONObject data = response.optJSONObject("data");
                    if (data == null) {
                        ToastUtils.show(ClassListActivity.this, "intoClassroom: " + code + " no data");
                        updateState(true);
                        return;
                    }
                    JSONObject jsonObject = data.optJSONObject("urlParam");
                    if (jsonObject == null) {
                        ToastUtils.show(ClassListActivity.this, "intoClassroom: " + code + " no urlParam");
                        updateState(true);
                        return;
                    }
                    // ts is read from urlParam and kept before joining.
                    mSysTime = jsonObject.optLong("ts") * 1000;
                    joinRoom(jsonObject, position, bean);
                } else {
                    updateState(true);
                    ToastUtils.show(ClassListActivity.this, "intoClassroom: " + code + " _ " + info);
                }
            }

            @Override
            public void failure(int statusCode, Throwable error, JSONObject response) {
                ToastUtils.show(ClassListActivity.this, "intoClassroom: failure: " + statusCode + " _ " + error.getMessage());
                updateState(true);
            }
        });
    }

    /**
     * position and bean are accepted but not used; only the urlParam JSON reaches getRoomType.
     */
    private void joinRoom(JSONObject data, int position, ClassListBean bean) {
        getRoomType(data);
    }

    /**
     * Checks the room type by serial, then fills the field params and calls RoomClient.joinRoom,
     * whose outcome arrives in callBack. It clears params on every call, so a retry rebuilds the
     * map from the same urlParam JSON. The userid joins user type and uid with an underscore, so
     * type 2 and uid 15 give "2_15".
     */
    public void getRoomType(JSONObject data) {
        if (NetUtils.isNetUnavailable(this)) {
            updateState(true);
            ToastUtils.show(this, getResources().getString(R.string.ys_unable_connect_network));
            return;
        }
        final String serial = data.optString("serial");
        final String userpassword = data.optString("userpassword");
        params.clear();
        params.put("serial", serial);
        params.put("nickname", data.optString("username"));
        params.put("userid", Config.getUsertype(this) + "_" + Config.getUid(this));
        params.put("port", 443);
        params.put("host", BuildVars.getWebServer());
        // Goes to the web server on port 443 with only the serial, and without the sign and token
        // headers the lesson requests set.
        String url = BuildVars.AUTO_UPDATE_HEADER + BuildVars.getWebServer() + ":" + 443 + "/ClientAPI/checkroomtype";
        RequestParams g_params = new RequestParams();
        g_params.put("serial", serial);
        HttpHelp.getInstance().post(url, g_params, new ResponseCallBack() {
            @Override
            public void success(int statusCode, JSONObject response) {
                Log.e("@@@", "getRoomType success: " + response);
                if (response == null) {
                    ToastUtils.show(ClassListActivity.this, "getRoomType:  no response");
                    updateState(true);
                    return;
                }
                int result = response.optInt("result");
                // 4007 shows a login-style dialog and does not reset the failure counter.
                if (result == 4007) {
                    updateState(true);
                    new YSDialogOfLogin(ClassListActivity.this).setMessage(getString(R.string.ys_roomtype_4007)).show();
                } else if (result == 0) {
                    // A successful response resets the counter, so a later failure again gets its
                    // full set of retries.
                    getRoomTypeNumber = 0;
                    JSONObject jsonObject = response.optJSONObject("data");
                    if (jsonObject == null) {
                        ToastUtils.show(ClassListActivity.this, "getRoomType: " + result + " no data");
                        updateState(true);
                        return;
                    }
                    int roomtype = jsonObject.optInt("roomtype");
                    int needpwd = jsonObject.optInt("needpwd");
                    // Type 4 always joins with role 2 and adds the password only when one was
                    // supplied. Other types take the role from the response's usertype and add the
                    // password only when needpwd is 1.
                    if (roomtype == 4) {
                        params.put("userrole", 2);
                        if (!TextUtils.isEmpty(userpassword)) {
                            params.put("password", userpassword);
                        }
                    } else {
                        params.put("userrole", data.optString("usertype"));
                        if (needpwd == 1) {
                            params.put("password", userpassword);
                        } else {
                            // Removing the password also clears one that an earlier
                            // password-dialog retry put into the shared map.
                            params.remove("password");
                        }
                    }
                    RoomInfo.getInstance().setRoomType(roomtype);
                    // Types 4 and 3 select resource type 0 and type 6 selects 1; any other type
                    // leaves the previous setting in place.
                    if (roomtype == 4) {
                        ResourcesUtils.setResourcesType(0);
                    } else if (roomtype == 3) {
                        ResourcesUtils.setResourcesType(0);
                    } else if (roomtype == 6) {
                        ResourcesUtils.setResourcesType(1);
                    }
                    RoomClient.getInstance().joinRoom(ClassListActivity.this, params);
                } else {
                    getRoomTypeNumber = 0;
                    ToastUtils.show(ClassListActivity.this, "getRoomType: " + result);
                    updateState(true);
                }
            }

            @Override
            public void failure(int statusCode, Throwable error, JSONObject response) {
                // The first failure raises the counter to 1 and retries, the second to 2 and
                // retries, and the third reaches 3. At that point the counter resets, the button
                // is restored and a dialog prefixes the status code to the ys_roomtype_3 text.
                getRoomTypeNumber++;
                if (getRoomTypeNumber < 3) {
                    getRoomType(data);
                } else {
                    updateState(true);
                    getRoomTypeNumber = 0;
                    new YSDialogOfLogin(ClassListActivity.this).setMessage(statusCode + getString(R.string.ys_roomtype_3)).show();
                }
            }
        });
    }

    /**
     * true hides the list and shows both the placeholder image and its text; false does the
     * reverse.
     */
    private void showNoDataView(boolean b) {
        mRecyclerView.setVisibility(b ? View.GONE : View.VISIBLE);
        mPlaceHolder.setVisibility(b ? View.VISIBLE : View.GONE);
        mTvPlaceHolder.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 101 returning result 102 re-greys the entered button and shows the loading
        // overlay.
        if (requestCode == 101 && resultCode == 102) {
            updateState(false);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen, for example when the room activity opens, restores the button so it
        // is usable on return; this does nothing if no row was ever tapped.
        updateState(true);
    }

    /**
     * Receives the join result from RoomClient. It always restores the button, hides the keyboard
     * and updates crash-report user data before branching. Code 0 does nothing more, 4110 asks for
     * a password, each other listed code shows its matching string resource, and unlisted codes
     * show nothing.
     */
    @Override
    public void callBack(int res) {
        updateState(true);
        KeyboardUtils.hideInputMethod(this);
        LogCrashesUtil.getInstance().buglyUserData(this);
        switch (res) {
            case 0: {//成功
                break;
            }
            case -1: {
                showErrorDialog(getString(R.string.ys_error__1));
                break;
            }
            case 4001: {
                showErrorDialog(getString(R.string.ys_error_4001));
                break;
            }
            case 4007: {
                showErrorDialog(getString(R.string.ys_error_4007));
                break;
            }
            case 4008: {
                showErrorDialog(getString(R.string.ys_error_4008));
                break;
            }
            case 4012: {
                showErrorDialog(getString(R.string.ys_error_4012));
                break;
            }
            case 4110: {//需要输入密码
                showInputPwdDialog();
                break;
            }
            case 4111: {
                showErrorDialog(getString(R.string.ys_error_4111));
                break;
            }
            case 4112: {
                showErrorDialog(getString(R.string.ys_error_4112));
                break;
            }
            case 3001: {
                showErrorDialog(getString(R.string.ys_error_3001));
                break;
            }
            case 3002: {
                showErrorDialog(getString(R.string.ys_error_3002));
                break;
            }
            case 3003: {
                showErrorDialog(getString(R.string.ys_error_3003));
                break;
            }
            case 4109: {
                showErrorDialog(getString(R.string.ys_error_4109));
                break;
            }
        }
    }

    /**
     * Mode 3 is set before showing. On confirm the dialog's text is parsed as JSON, its password
     * is written into the shared params, and the join is retried with everything else unchanged.
     * If parsing fails, only a stack trace is printed and no retry happens.
     */
    private void showInputPwdDialog() {
        YSInputPwdDialog pwdDialog = new YSInputPwdDialog(this);
        pwdDialog.setViewState(3);
        pwdDialog.setListener(new YSDialog.OnYSDialogListener() {
            @Override
            public void onSureClick(String msg) {
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    params.put("password", jsonObject.optString("password"));
                    RoomClient.getInstance().joinRoom(ClassListActivity.this, params);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        pwdDialog.show();
    }

    private void showErrorDialog(String str) {
        YSDialogOfLogin dialogOfLogin = new YSDialogOfLogin(this);
        dialogOfLogin.setMessage(str).show();
    }

    /**
     * Both checks run independently and switch to the UI thread so a toast can be shown whatever
     * thread delivers the notice. For the repeat code, room type 6 gets the meeting wording and
     * every other type gets the chairman wording.
     */
    @Override
    public void onKickOut(int res) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (res == RoomVariable.Kickout_ChairmanKickout) {
                    ToastUtils.show(ClassListActivity.this, getString(R.string.kick_out_tip), Toast.LENGTH_LONG);
                }
                if (res == RoomVariable.Kickout_Repeat) {
                    if (RoomInfo.getInstance().getRoomType() == 6) {
                        ToastUtils.show(ClassListActivity.this, getString(R.string.meeting_chairman_kick_out), Toast.LENGTH_LONG);
                    } else {
                        ToastUtils.show(ClassListActivity.this, getString(R.string.chairman_kick_out), Toast.LENGTH_LONG);
                    }
                }
            }
        });
    }

    /**
     * Types 3, 4 and 6 map to class, live and meeting start messages; any other type leaves the
     * string null and no toast appears.
     */
    @Override
    public void onClassBegin(int type) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String string = null;
                if (type == 3) {
                    string = getString(R.string.class_started);
                } else if (type == 4) {
                    string = getString(R.string.live_started);
                } else if (type == 6) {
                    string = getString(R.string.meeting_started);
                }
                if (!TextUtils.isEmpty(string)) {
                    ToastUtils.show(ClassListActivity.this, string, Toast.LENGTH_LONG);
                }
            }
        });
    }

    /**
     * Uses the same type mapping as onClassBegin, with the closed messages instead.
     */
    @Override
    public void onClassDismiss(int type) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String string = null;
                if (type == 3) {
                    string = getString(R.string.class_closeed);
                } else if (type == 4) {
                    string = getString(R.string.live_closeed);
                } else if (type == 6) {
                    string = getString(R.string.meeting_closeed);
                }
                if (!TextUtils.isEmpty(string)) {
                    ToastUtils.show(ClassListActivity.this, string, Toast.LENGTH_LONG);
                }
            }
        });
    }

    /**
     * true makes the enter button clickable at full opacity and hides the loading overlay; false
     * makes it unclickable at 0.4 opacity and shows the overlay. Nothing changes unless a row has
     * been tapped and both loading views exist.
     */
    private void updateState(boolean flag) {
        if (mEnter != null && mLoading != null && mFrameLoading != null) {
            if (flag) {
                mEnter.setClickable(true);
                mEnter.setAlpha(1);
                mFrameLoading.setVisibility(View.GONE);
                mLoading.hide();
            } else {
                mEnter.setClickable(false);
                mEnter.setAlpha(0.4f);
                mFrameLoading.setVisibility(View.VISIBLE);
                mLoading.show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the registrations in onCreate, so the LoginReady and RoomClient singletons
        // stop calling back into a finished activity.
        LoginReady.getInstance().unRegiestInterface();
        RoomClient.getInstance().unRegiestInterface();
    }
}
