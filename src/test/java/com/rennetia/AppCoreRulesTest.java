/*
 * Pins two rules the screens rest on: how GsonUtils maps reply data into Result, with object data
 * in getData and array data in getData1, and how RefreshToken renews a token close to expiry by
 * signing in again with the account AccountHelper keeps. The token test seeds the cache first,
 * then starts the renewal and polls until the cached token changes.
 */
package com.rennetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.reflect.TypeToken;
import com.rennetia.common.result.Result;
import com.rennetia.user.AccountHelper;
import com.rennetia.user.bean.MemberShip;
import com.rennetia.user.bean.User;
import com.rennetia.util.RefreshToken;
import com.rennetia.widget.GsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

/** Rules of the account and reply layer that the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class AppCoreRulesTest {

    @Test
    public void replyObjectDataIsAMapOfDoublesAndArrayDataIsTypedItems() {
        Result<Map> profile = GsonUtils.fromJson("{\"code\":\"200\",\"msg\":\"ok\",\"data\":{\"id\":12,\"coins\":500}}",
                new TypeToken<Result<Map>>() {}.getType());
        // Gson reads numbers in an untyped Map as Double, so id 12 prints as 12.0.
        assertEquals("12.0", profile.getData().get("id").toString());
        assertNull(profile.getData1());

        Result<MemberShip> plans = GsonUtils.fromJson("{\"code\":\"200\",\"data\":[{\"id\":2,\"price\":299,\"type\":1}]}",
                new TypeToken<Result<MemberShip>>() {}.getType());
        // Array data leaves getData null and fills getData1 with typed items; the numeric price
        // 299 comes back as the string "299".
        assertNull(plans.getData());
        assertEquals(2, plans.getData1().get(0).getId());
        assertEquals("299", plans.getData1().get(0).getPrice());
    }

    @Test
    public void anExpiringTokenIsRenewedBySigningInWithTheKeptAccount() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        User user = new User();
        user.setToken("old");
        // Expiry is in epoch seconds, here only 60 s ahead, so the token counts as expiring.
        user.setExpiredAt(String.valueOf(now + 60));
        user.setLogin_name("13800138000");
        user.setLogin_pwd("123456");
        AccountHelper.updateUserCache(user);

        RefreshToken.token();
        // Renewal finishes asynchronously; the main looper is idled every 50 ms for up to 10 s
        // until the token changes.
        for (long end = System.currentTimeMillis() + 10000; "old".equals(AccountHelper.getUser().getToken())
                && System.currentTimeMillis() < end; Thread.sleep(50)) {
            ShadowLooper.idleMainLooper();
        }
        assertNotEquals("old", AccountHelper.getUser().getToken());
        // The new expiry must lie more than an hour past the start.
        assertTrue(Long.parseLong(AccountHelper.getUser().getExpiredAt()) > now + 3600);
        assertEquals("13800138000", AccountHelper.getUser().getLogin_name());
    }
}
