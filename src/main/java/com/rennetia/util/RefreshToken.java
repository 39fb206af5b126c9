package com.rennetia.util;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;
import com.rennetia.api.YuanbaoApi;
import com.rennetia.common.param.Params;
import com.rennetia.common.result.Result;
import com.rennetia.user.AccountHelper;
import com.rennetia.user.bean.User;
import com.rennetia.widget.GsonUtils;

import cz.msebera.android.httpclient.Header;

import java.util.Map;

/**
 * Renews the token of the signed-in user before it runs out, by signing in again with the kept
 * account and password. The caller does not wait: the new token is kept when the reply comes.
 */
public class RefreshToken {
    /** A token with less than this many seconds left is renewed. */
    private static final long MARGIN_SECONDS = 300;

    /**
     * Returns at once without a token, account or password. The request goes out without blocking,
     * and the reply lands in the handler.
     */
    public static void token() {
        User user = AccountHelper.getUser();
        if (user.getToken() == null || user.getLogin_name() == null || user.getLogin_pwd() == null) {
            return;
        }
        try {
            // ExpiredAt is taken as epoch seconds: expiry 10000 at now 9800 leaves 200, under 300,
            // so the token is renewed. A null expiry also throws NumberFormatException and renews.
            if (Long.parseLong(user.getExpiredAt()) - System.currentTimeMillis() / 1000 > MARGIN_SECONDS) {
                return;
            }
        } catch (NumberFormatException e) {
            // No readable expiry: renew.
        }
        Params params = new Params();
        params.put("account", user.getLogin_name());
        params.put("password", user.getLogin_pwd());
        YuanbaoApi.getUserLogin(params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Result<Map> result = GsonUtils.fromJson(responseString, new TypeToken<Result<Map>>() {
                }.getType());
                // Read again, because the signed-in user may have changed or signed out while the
                // request was out.
                User kept = AccountHelper.getUser();
                // Only a user still signed in under the same account takes the new token.
                if (result != null && result.getToken() != null && user.getLogin_name().equals(kept.getLogin_name())) {
                    kept.setToken(result.getToken());
                    kept.setExpiredAt(result.getExpiredAt());
                    AccountHelper.updateUserCache(kept);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }
        });
    }
}
