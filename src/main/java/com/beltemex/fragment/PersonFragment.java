/*
 * Profile page that shows the user name and avatar stored in Config, opens ChangePwdActivity, and
 * logs out through a signed server request. A successful logout finishes every activity registered
 * with AppManager; any other outcome only shows a toast and leaves the pages open.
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
import android.widget.TextView;

import com.daldatia.view.TitleBar;
import com.loopj.android.http.RequestParams;
import com.beltemex.Config;
import com.beltemex.R;
import com.beltemex.activity.ChangePwdActivity;
import com.beltemex.base.BaseFragment;
import com.beltemex.utils.AppManager;
import com.beltemex.utils.SignUtils;
import com.belbezo.http.HttpHelp;
import com.belbezo.http.ResponseCallBack;
import com.belbezo.utils.NetUtils;
import com.ysresources.utils.Tools;
import com.ysresources.utils.toast.ToastUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 个人信息Fragment
 */
public class PersonFragment extends BaseFragment implements View.OnClickListener
{

    private TitleBar mTitleBar;
    private ImageView mAvatar;
    private TextView mName;
    private TextView mChangePwd;
    private TextView mExit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View inflate = inflater.inflate(R.layout.fragment_mine, container, false);
        initview(inflate);
        // The name and avatar come from locally stored Config values, so no request is made to
        // show them.
        initData();
        return inflate;
    }

    private void initview(View inflate)
    {
        mTitleBar = inflate.findViewById(R.id.title_bar);
        mAvatar = inflate.findViewById(R.id.avatar);
        mName = inflate.findViewById(R.id.ys_person_name);
        mChangePwd = inflate.findViewById(R.id.ys_person_change_pwd);
        mExit = inflate.findViewById(R.id.ys_person_exit);
        mChangePwd.setOnClickListener(this);
        mExit.setOnClickListener(this);

    }

    private void initData()
    {
        // Runs from onCreateView while the fragment is attached, so getResources and the host
        // window in initImmerse are available. The context check below guards only the Config
        // reads.
        initImmerse(mTitleBar);
        mTitleBar.setTitle(getResources().getString(R.string.ys_wx_person));
        mTitleBar.setTitleColor(getResources().getColor(R.color.pub_grey));
        Context context = getContext();
        if (context == null) return;

        mName.setText(Config.getUsername(context));
        Tools.loadRoundImg(mAvatar, Config.getImageurl(context), R.mipmap.ys_wx_avatar, 180);


    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.ys_person_change_pwd) {
            Intent intent = new Intent(getActivity(), ChangePwdActivity.class);
            startActivity(intent);
        } else if (id == R.id.ys_person_exit) {
            logout();
        }
    }

    private void logout() {
        Context context = getContext();
        // Without a context nothing is sent and the user stays logged in.
        if (context == null)
            return;

        // As in the calendar page, the request is skipped whenever isNetUnavailable returns true.
        if (NetUtils.isNetUnavailable(context)) {
            ToastUtils.show(context, context.getResources().getString(R.string.ys_unable_connect_network));
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        // The token goes both into the signed params and into the token header below.
        params.put("token", Config.getToken(context));

        RequestParams requestParams = HttpHelp.getInstance().getRequestParamsFromMap(params);

        //token  sign
        String currentTime = String.valueOf(System.currentTimeMillis());
        String res = SignUtils.getSign(params, Config.getYsKey(context), currentTime, Config.getToken(context));
        HttpHelp.getInstance().getClient().addHeader("sign", res);
        HttpHelp.getInstance().getClient().addHeader("starttime", currentTime);
        HttpHelp.getInstance().getClient().addHeader("token", Config.getToken(context));

        HttpHelp.getInstance().post(Config.logoutUrl(context), requestParams, new ResponseCallBack() {
            @Override
            public void success(int statusCode, JSONObject response) {
                Log.e("@@@", "logout success: " + statusCode + ", " + response);
                if (response == null) {
                    ToastUtils.show(context, "logout:  no response");
                    return;
                }

                int code = response.optInt("code");
                String info = response.optString("info");

                // Unlike the calendar request there is no -40666 branch, so any nonzero code just
                // shows code and info. A missing code reads as 0 through optInt and counts as
                // success.
                if (code != 0) {
                    ToastUtils.show(context, "logout: " + code + " _ " + info);
                } else {
                    // Closes the pages registered with AppManager, which include every
                    // BaseActivity instance.
                    AppManager.getInstance().finishAllActivity();
                }
            }

            @Override
            public void failure(int statusCode, Throwable error, JSONObject response) {
                // A transport failure shows the status code and error message, and the pages stay
                // open.
                ToastUtils.show(context, "logout error: " + statusCode + " _ " + error.getMessage());
            }
        });

    }
}
