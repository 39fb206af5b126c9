/*
 * Shows a month calendar of days that have scheduled entries and reloads it from the server
 * whenever the shown month changes. The shared curDate decides the month: the arrows, the month
 * spinner and the refresh action each set it, then call initData, which posts a signed request for
 * that date. DataProcess rebuilds list from the response and hands it with curDate to
 * CalenderView, and tapping a day opens ClassListActivity. mToday tracks the month offset so the
 * arrows stop three months either way.
 */
package com.beltemex.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.daldatia.view.TitleBar;
import com.loopj.android.http.RequestParams;
import com.beltemex.Config;
import com.beltemex.R;
import com.beltemex.activity.ClassListActivity;
import com.beltemex.base.BaseFragment;
import com.beltemex.bean.CalenderBean;
import com.beltemex.utils.AppManager;
import com.beltemex.utils.SignUtils;
import com.beltemex.view.CalenderDropSpinner;
import com.beltemex.view.CalenderView;
import com.belbezo.http.HttpHelp;
import com.belbezo.http.ResponseCallBack;
import com.belbezo.utils.NetUtils;
import com.ysresources.utils.toast.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 课程fragment
 */
public class ClassFragment extends BaseFragment implements View.OnClickListener
{

    private TitleBar mTitleBar;
    private CalenderView mCalenderView;
    /**
     * Reused for every load: DataProcess clears and refills it, and the same instance goes to the
     * calendar view.
     */
    private ArrayList<CalenderBean> list = new ArrayList<>();

    /**
     * Starts at the current moment. Month shifts keep the day, but Calendar clamps it, so a 31st
     * moved into a 30-day month becomes the 30th and stays the 30th when moved back.
     */
    private Calendar curDate = Calendar.getInstance();
    private ImageView mCalenderLeft;
    private ImageView mCalenderRight;
    private CalenderDropSpinner mCalenderSpinner;
    private ImageView mRightIv;
    // 当前月份与显示月份之差
    private int mToday = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View inflate = inflater.inflate(R.layout.fragment_class, container, false);
        initview(inflate);
        initData();
        return inflate;
    }

    private void initview(View view)
    {
        mCalenderView = view.findViewById(R.id.calender);
        mTitleBar = view.findViewById(R.id.title_bar);
        initImmerse(mTitleBar);
        mTitleBar.setTitle(getResources().getString(R.string.ys_wx_schedule));
        mTitleBar.setTitleColor(getResources().getColor(R.color.pub_grey));
        //左右两边的箭头
        mCalenderLeft = view.findViewById(R.id.iv_calender_left);
        mCalenderRight = view.findViewById(R.id.iv_calender_right);

        mCalenderSpinner = view.findViewById(R.id.calender_spinner);

        mCalenderLeft.setOnClickListener(this);
        mCalenderRight.setOnClickListener(this);

        // Cloned so the loop's month steps don't move curDate. Entry i is i months after now, so
        // index 0 is the current month and the index equals the offset kept in mToday.
        Calendar temp = (Calendar) curDate.clone();
        List<Date> data = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            data.add(temp.getTime());
            temp.add(Calendar.MONTH, 1);
        }
        mCalenderSpinner.setData(data);
        mCalenderSpinner.setValue(data.get(0));
        mCalenderSpinner.setOnItemSelectedListener(itemSelectedListener);

        mRightIv = (ImageView) mTitleBar.addAction(new TitleBar.ImageAction(R.mipmap.shuaxin)
        {
            @Override
            public void performAction(View view)
            {
                initData();
            }
        });
        mCalenderView.setListener(calenderListener);
    }

    CalenderDropSpinner.OnItemSelectedListener itemSelectedListener = new CalenderDropSpinner.OnItemSelectedListener()
    {
        @Override
        public void onItemSelected(Date anObject, int index)
        {
            curDate.setTime(anObject);

            initData();
            mToday = index;
            setLeftAndRightView();
        }
    };
    /**
     * 日历日期点击监听
     */
    CalenderView.OnCalenderListener calenderListener = new CalenderView.OnCalenderListener()
    {
        @Override
        public void onItemClick(String data)
        {
            // The day string from the calendar view is passed on unchanged under the "data" extra.
            Intent intent = new Intent(getActivity(), ClassListActivity.class);
            intent.putExtra("data", data);
            startActivity(intent);

        }
    };

    private void initData()
    {
        Context context = getContext();
        // Without a context, for example while detached, no request is sent and the calendar keeps
        // its data.
        if (context == null)
            return;

        // A toast is shown and no request is sent whenever isNetUnavailable returns true.
        if (NetUtils.isNetUnavailable(context)) {
            ToastUtils.show(context, context.getResources().getString(R.string.ys_unable_connect_network));
            return;
        }

        // Sends the full date of curDate, not the first of the month; a curDate on the 15th is
        // sent as yyyy-MM-15 of that month.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        HashMap<String, Object> params = new HashMap<>();
        // A user type of 2 selects teacherid here and the teacher URL below. Any other value sends
        // studentid to the regular calendar URL.
        if (Config.getUsertype(context) == 2) {
            params.put("teacherid", Config.getUid(context));
        } else {
            params.put("studentid", Config.getUid(context));
        }
        params.put("organid", Config.getOrganid(context));
        params.put("date", formatter.format(curDate.getTime()));

        RequestParams requestParams = HttpHelp.getInstance().getRequestParamsFromMap(params);
        String url = Config.getUsertype(context) == 2 ? Config.getTeacherCalenderUrl(context) : Config.getCalenderUrl(context);

        //token  sign
        String currentTime = String.valueOf(System.currentTimeMillis());
        // The sign covers the params map, key, timestamp and token. The map must therefore be
        // complete before both this line and the RequestParams conversion above.
        String res = SignUtils.getSign(params, Config.getYsKey(context), currentTime, Config.getToken(context));
        // These headers go on the shared client that PersonFragment also uses, not on this single
        // request. Each load sets them again before posting.
        HttpHelp.getInstance().getClient().addHeader("sign", res);
        HttpHelp.getInstance().getClient().addHeader("starttime", currentTime);
        HttpHelp.getInstance().getClient().addHeader("token", Config.getToken(context));

        HttpHelp.getInstance().post(url, requestParams, new ResponseCallBack()
        {
            @Override
            public void success(int statusCode, JSONObject response)
            {
                Log.e("@@@", "get calender success: " + response);
                if (response == null) {
                    ToastUtils.show(context, "get calender:  no response");
                    return;
                }

                // optInt gives 0 when "code" is absent, so a response without it is handled as
                // success.
                int code = response.optInt("code");
                String info = response.optString("info");

                if (code == -40666) {
                    ToastUtils.show(context, context.getString(R.string.ys_kickout));
                    AppManager.getInstance().finishAllActivity();
                } else if (code != 0) {
                    ToastUtils.show(context, "get calender: " + code + " _ " + info);
                } else {
                    // A missing or non-array "data" leaves list and the calendar unchanged.
                    JSONArray data = response.optJSONArray("data");
                    if (data != null) {
                        DataProcess(data);
                    }
                }
            }

            @Override
            public void failure(int statusCode, Throwable error, JSONObject response)
            {
                if (context != null) {
                    ToastUtils.show(context, "get calender: failure: " + statusCode + " _ " + error.getMessage());
                }
            }
        });
    }

    private void DataProcess(JSONArray data)
    {
        list.clear();
        for (int i = 0; i < data.length(); i++) {
            JSONArray jsonArray = data.optJSONArray(i);
            if (jsonArray != null) {
                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject obj = jsonArray.optJSONObject(j);
                    // Only entries with a nonzero num are kept, so empty days get no mark; a
                    // missing num reads as 0 and is skipped.
                    if (obj != null && obj.optInt("num") != 0) {
                        CalenderBean bean = new CalenderBean();
                        bean.setTimestr(obj.optString("timestr"));
                        bean.setYear(obj.optString("year"));
                        // Parsing and re-stringifying strips leading zeros, so "03" becomes "3".
                        // An empty or non-numeric month or day throws NumberFormatException inside
                        // the response callback.
                        int month = Integer.parseInt(obj.optString("month"));
                        int day = Integer.parseInt(obj.optString("day"));
                        bean.setMonth(String.valueOf(month));
                        bean.setDay(String.valueOf(day));
                        bean.setNum(obj.optInt("num"));
                        list.add(bean);
                    }
                }
            }
        }
        if (mCalenderView != null) {
            mCalenderView.setData(list, curDate);
        }
    }


    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        //向左箭头:返回上一个月
        if (id == R.id.iv_calender_left) {
            // Steps back only while the offset is above -3. curDate moves first so initData
            // requests the new month, and the spinner is synced afterwards.
            if (mToday > -3) {
                mToday = mToday - 1;
                curDate.add(Calendar.MONTH, -1);

                setLeftAndRightView();
                initData();

                mCalenderSpinner.setValue(curDate.getTime());
            }
        } else if (id == R.id.iv_calender_right) {
            if (mToday < 3) {
                mToday = mToday + 1;
                curDate.add(Calendar.MONTH, 1);

                setLeftAndRightView();
                initData();
                mCalenderSpinner.setValue(curDate.getTime());
            }
        }
    }

    public void setLeftAndRightView()
    {
        // Greys out only the arrow at the limit reached. Going from 2 to 3 sets the right arrow to
        // not_selected and leaves the left one as it was, while any offset from -2 to 2 restores
        // both defaults.
        if (mToday <= -3 || mToday >= 3) {
            if (mToday == -3) {
                mCalenderLeft.setImageResource(R.mipmap.ys_class_left_not_selected);

            } else if (mToday == 3) {
                mCalenderRight.setImageResource(R.mipmap.ys_class_right_not_selected);
            }
        } else {
            mCalenderLeft.setImageResource(R.mipmap.ys_class_left_default);
            mCalenderRight.setImageResource(R.mipmap.ys_class_right_default);

        }
    }
}
