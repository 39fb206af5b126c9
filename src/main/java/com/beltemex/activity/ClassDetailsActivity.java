/*
 * Shows the recorded videos of one lesson. The lesson header arrives as a serializable intent
 * extra together with a date string, the list starts empty, and onCreate sends one signed POST
 * chosen by the stored user type. Teachers (type 2) query by schedule id, lessons id, time range
 * and date and read the record nested under data.playback.data, dropping entries that lack a size
 * or an https path. Other users query by toteachid and read data directly, keeping every entry.
 * Either way the parsed ClassReplayBean replaces mDatas and is handed to the adapter, and tapping
 * a video opens VideoActivity.
 */
package com.beltemex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daldatia.view.TitleBar;
import com.loopj.android.http.RequestParams;
import com.beltemex.Config;
import com.beltemex.R;
import com.beltemex.adapter.ClassReplayAdapter;
import com.beltemex.base.BaseActivity;
import com.beltemex.bean.ClassListBean;
import com.beltemex.bean.ClassReplayBean;
import com.beltemex.utils.AppManager;
import com.beltemex.utils.SignUtils;
import com.belbezo.http.HttpHelp;
import com.belbezo.http.ResponseCallBack;
import com.belbezo.utils.NetUtils;
import com.ysresources.utils.toast.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** 课程回放界面
 */

public class ClassDetailsActivity extends BaseActivity {

    /**
     * Read from the launching intent; only the teacher request sends it, and it is null if the
     * extra was not set.
     */
    private String date;
    private ClassReplayAdapter mAdapter;
    private RecyclerView mRecyclerView;

    private TitleBar mTitleBar;

    /**
     * Starts as an empty bean so the adapter has something to bind before a reply arrives; each
     * successful reply replaces it with a new bean instead of filling this one.
     */
    private ClassReplayBean mDatas = new ClassReplayBean();

    /**
     * Overwritten in onCreate by the data extra, which can make it null; both request methods then
     * return without a message, and the adapter is built with whatever value is here.
     */
    private ClassListBean mHeaderData = new ClassListBean();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_list);

        date = getIntent().getStringExtra("date");

        mHeaderData = (ClassListBean) getIntent().getSerializableExtra("data");

        mTitleBar = findViewById(R.id.title_bar);
        mRecyclerView = findViewById(R.id.recyclerview);

        initImmerse(mTitleBar);
        initData();

        // The adapter is created with the header and the initial empty mDatas, then updated
        // through setDatas once a reply is parsed.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new ClassReplayAdapter(ClassDetailsActivity.this, mHeaderData, mDatas);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnClassReplayListener(new ClassReplayAdapter.OnClassReplayListener() {
            @Override
            public void onClassReplayEnter(String name, String playpath) {
                // Forwards the name and play path the adapter reports for the tapped video as
                // extras keyed name and playpath.
                Intent intent = new Intent(ClassDetailsActivity.this, VideoActivity.class);
                intent.putExtra("name", name);
                intent.putExtra("playpath", playpath);
                startActivity(intent);
            }
        });

        // teacher
        if(Config.getUsertype(this) == 2){
            // Only one of the two requests runs each time the screen is created, chosen by the
            // same user-type test as in ChangePwdActivity.
            getTeacherPlaybackList();
        } else {
            getPlaybackList();
        }

    }

    private void initData() {
        mTitleBar.setTitle(getResources().getString(R.string.ys_class_view_course));
        mTitleBar.setTitleColor(getResources().getColor(R.color.pub_grey));

        mTitleBar.setLeftImageResource(R.mipmap.ys_activity_back);
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    // 获取回放列表
    private void getPlaybackList() {
        // On this path a null header returns before the network check, so no toast is shown; the
        // teacher path checks the network first.
        if(mHeaderData == null){
            return;
        }

        if(NetUtils.isNetUnavailable(ClassDetailsActivity.this)){
            ToastUtils.show(ClassDetailsActivity.this, getResources().getString(R.string.ys_unable_connect_network));
            return;
        }

        HashMap<String, Object> params = new HashMap<>();
        // Only toteachid is sent, and the reply is read as a single lesson record under data.
        params.put("toteachid", mHeaderData.getToteachid());
        RequestParams http_params = HttpHelp.getInstance().getRequestParamsFromMap(params);

        // sign
        String timestamp = String.valueOf(System.currentTimeMillis());
        // Signing and headers follow the same scheme as the password change: map, key, timestamp
        // and token, with the timestamp reused as the starttime header.
        String sign_result = SignUtils.getSign(params, Config.getYsKey(ClassDetailsActivity.this), timestamp, Config.getToken(ClassDetailsActivity.this));
        HttpHelp.getInstance().getClient().addHeader("sign", sign_result);
        HttpHelp.getInstance().getClient().addHeader("starttime", timestamp);
        HttpHelp.getInstance().getClient().addHeader("token", Config.getToken(ClassDetailsActivity.this));

        HttpHelp.getInstance().post(Config.getLessonsPlayback(ClassDetailsActivity.this), http_params,
                new ResponseCallBack() {
            @Override
            public void success(int i, JSONObject jsonObject) {
                Log.e("@@@", "getPlaybackList success: " + i + ", " + jsonObject);
                if (jsonObject == null) {
                    ToastUtils.show(ClassDetailsActivity.this, "getPlaybackList:  no response");

                    return;
                }

                int code = jsonObject.optInt("code");
                String info = jsonObject.optString("info");
                // 被踢下线
                if (code == -40666) {
                    // Closes every activity through AppManager and skips parsing the reply.
                    ToastUtils.show(ClassDetailsActivity.this, getString(R.string.ys_kickout));
                    AppManager.getInstance().finishAllActivity();
                    return;
                }

                // Any other non-zero code shows the code and info and leaves the current list as
                // it is.
                if (code != 0) {
                    ToastUtils.show(ClassDetailsActivity.this, "getPlaybackList: " + code + " _ " + info);
                    return;
                }

                // A missing data object ends silently and also leaves the list unchanged.
                JSONObject data = jsonObject.optJSONObject("data");
                if (data == null) {
                    return;
                }
                String teachername = data.optString("teachername");
                String starttime = data.optString("starttime");
                String lessonsname = data.optString("lessonsname");
                JSONArray array = data.optJSONArray("video");
                mDatas = new ClassReplayBean();
                mDatas.setTeachername(teachername);
                mDatas.setStarttime(starttime);
                mDatas.setLessonsname(lessonsname);
                List<ClassReplayBean.VideoBean> listData = new ArrayList<>();
                if (array != null) {
                    // Every entry is kept on this path, even one with size 0 or an empty
                    // https_playpath; absent keys read as empty strings and 0.
                    for (int index = 0; index < array.length(); index++) {
                        JSONObject item = array.optJSONObject(index);
                        String playpath = item.optString("playpath");
                        String https_playpath = item.optString("https_playpath");
                        String duration = item.optString("duration");
                        String part = item.optString("part");
                        long size = item.optLong("size");
                        listData.add(new ClassReplayBean.VideoBean(playpath, https_playpath, duration, part, size));
                    }
                }

                // Replacing mDatas and then calling setDatas makes the adapter show the new
                // record; the header given at construction is not changed.
                mDatas.setVideo(listData);
                mAdapter.setDatas(mDatas);

            }

            @Override
            public void failure(int i, Throwable throwable, JSONObject jsonObject) {
                ToastUtils.show(ClassDetailsActivity.this, "getPlaybackList error: " + i + " _ " + throwable.getMessage());
            }
        });
    }


    private void getTeacherPlaybackList() {
        if(NetUtils.isNetUnavailable(ClassDetailsActivity.this)){
            ToastUtils.show(ClassDetailsActivity.this, getResources().getString(R.string.ys_unable_connect_network));
            return;
        }
        // A null header returns here, after the network check has already passed.
        if(mHeaderData == null){
            return;
        }

        HashMap<String, Object> params = new HashMap<>();
        // The header's id goes as toteachtimeid and its lessonsid as id, along with its start and
        // end times, the intent date and the user type, which is 2 on this path.
        params.put("toteachtimeid", mHeaderData.getId());
        params.put("id", mHeaderData.getLessonsid());
        params.put("starttime", mHeaderData.getStarttime());
        params.put("endtime", mHeaderData.getEndtime());
        params.put("date", date);
        params.put("type", Config.getUsertype(ClassDetailsActivity.this));
        RequestParams http_params = HttpHelp.getInstance().getRequestParamsFromMap(params);

        // sign
        String timestamp = String.valueOf(System.currentTimeMillis());
        String sign_result = SignUtils.getSign(params, Config.getYsKey(ClassDetailsActivity.this), timestamp, Config.getToken(ClassDetailsActivity.this));
        HttpHelp.getInstance().getClient().addHeader("sign", sign_result);
        HttpHelp.getInstance().getClient().addHeader("starttime", timestamp);
        HttpHelp.getInstance().getClient().addHeader("token", Config.getToken(ClassDetailsActivity.this));

        HttpHelp.getInstance().post(Config.getTeacherLessonsPlayback(ClassDetailsActivity.this), http_params,
                new ResponseCallBack() {
            @Override
            public void success(int i, JSONObject jsonObject) {
                Log.e("@@@", "get teach PlaybackList success: " + i + ", " + jsonObject);
                // Unlike the student path, a null reply returns without a toast.
                if (jsonObject == null) {
                    return;
                }
                int code = jsonObject.optInt("code");
                String info = jsonObject.optString("info");
                // 被踢下线
                if (code == -40666) {
                    ToastUtils.show(ClassDetailsActivity.this, getString(R.string.ys_kickout));
                    AppManager.getInstance().finishAllActivity();
                    return;
                }

                if (code != 0) {
                    ToastUtils.show(ClassDetailsActivity.this, "teacher PlaybackList: " + code + " _ " + info);
                    return;
                }

                // The record sits two levels deeper, at data.playback.data; if any level is
                // missing, data2 stays null and the method returns with the list unchanged.
                JSONObject data = jsonObject.optJSONObject("data");
                JSONObject data2 = null;
                if (data != null) {
                    JSONObject playback = data.optJSONObject("playback");
                    if (playback != null) {
                        data2 = playback.optJSONObject("data");
                    }
                }

                if (data2 == null) {
                    return;
                }
                String teachername = data2.optString("teachername");
                String starttime = data2.optString("starttime");
                String lessonsname = data2.optString("lessonsname");
                JSONArray array = data2.optJSONArray("video");
                mDatas = new ClassReplayBean();
                mDatas.setTeachername(teachername);
                mDatas.setStarttime(starttime);
                mDatas.setLessonsname(lessonsname);
                List<ClassReplayBean.VideoBean> listData = new ArrayList<>();
                if (array != null) {
                    for (int index = 0; index < array.length(); index++) {
                        JSONObject item = array.optJSONObject(index);
                        String playpath = item.optString("playpath");
                        String https_playpath = item.optString("https_playpath");
                        String duration = item.optString("duration");
                        String part = item.optString("part");
                        long size = item.optLong("size");

                        // For example, an entry with size 0, or one with size 1024 but an empty
                        // https_playpath, is skipped; only entries that have both are listed.
                        if(size != 0 && !TextUtils.isEmpty(https_playpath)){ // 过滤掉没有回放的数据
                            listData.add(new ClassReplayBean.VideoBean(playpath, https_playpath, duration, part, size));
                        }
                    }
                }

                // The filtered list may be empty, in which case the adapter gets a record with no
                // videos.
                mDatas.setVideo(listData);
                mAdapter.setDatas(mDatas);
            }

            @Override
            public void failure(int i, Throwable throwable, JSONObject jsonObject) {
                // Transport failures show only the status and the exception message and leave the
                // list unchanged.
                ToastUtils.show(ClassDetailsActivity.this, "teacher PlaybackList error: " + i + " _ " + throwable.getMessage());
            }
        });
    }
}
