package com.rennetia.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.rennetia.user.AccountHelper;
import com.rennetia.user.activity.FrogetActivity;
import com.rennetia.user.activity.LoginActivity;
import com.rennetia.user.activity.RegisterActivity;
import com.rennetia.user.activity.SettingActivity;
import com.rennetia.user.activity.UpdatePwdActivity;
import com.rennetia.user.bean.User;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;
import java.time.Duration;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.Callable;

/** The jobs of the main app, each from its start (MainActivity) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {
    private static final String API = "https://www.app-server.example/api/v1/";

    @Test
    public void firstLaunchAsksConsentThenShowsTheGuideAndTheTabs() throws Exception {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertEquals("温馨提示", text(consent, R.id.tv_sprint_title));
        consent.findViewById(R.id.tv_dialog_no).performClick();
        Dialog second = ShadowDialog.getLatestDialog();
        assertEquals("退出应用", text(second, R.id.tv_dialog_no));
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            second.findViewById(R.id.tv_dialog_no).performClick();
            throw new AssertionError("the app did not exit");
        } catch (SecurityException expected) {
            assertTrue(first.get().isFinishing());
        } finally {
            System.setSecurityManager(before);
        }

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_ok).performClick();
        Intent guideIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), guideIntent.getComponent().getClassName());
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().get();
        ViewPager pager = guide.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        for (int page = 1; page <= 2; page++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals(page, pager.getCurrentItem());
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent tabsIntent = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), tabsIntent.getComponent().getClassName());

        MainActivity tabs = Robolectric.buildActivity(MainActivity.class, tabsIntent).setup().get();
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.rl_all).getVisibility());
        int[] tabIds = {R.id.fragment_msg, R.id.fragment_look, R.id.fragment_my};
        int[] buttons = {R.id.btn_0, R.id.btn_1, R.id.btn_2};
        for (int i = 2; i >= 0; i--) {
            tabs.findViewById(buttons[i]).performClick();
            for (int j = 0; j < 3; j++) {
                assertEquals(i == j, tabs.findViewById(tabIds[j]).getVisibility() == View.VISIBLE);
            }
        }

        Dialog latest = ShadowDialog.getLatestDialog();
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertSame(latest, ShadowDialog.getLatestDialog());
        assertNull(shadowOf(next).getNextStartedActivity());
        assertEquals(View.VISIBLE, next.findViewById(R.id.rl_all).getVisibility());
    }

    @Test
    public void touchingTheLastGuidePageOpensTheTabsOnlyOnce() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        ViewPager pager = guide.findViewById(R.id.view_pager);
        assertEquals(2, pager.getCurrentItem());
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNotNull(shadowOf(guide).getNextStartedActivity());
        assertNull(shadowOf(guide).getNextStartedActivity());
    }

    @Test
    public void agreementAndPrivacyLinksOpenThePagesOfBothConfigHosts() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.tv_sprint_content);
        Spanned text = (Spanned) content.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        links[0].onClick(content);
        assertPrivacyPage(main, "https://www.app-server.example/pages/agreement.html");

        main = launchTabs();
        main.findViewById(R.id.register).performClick();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        register.findViewById(R.id.tv_login_user_xieyi).performClick();
        assertPrivacyPage(register, "https://www.app-config.example/pages/privacy.html");
    }

    @Test
    public void registeringWithTheTextedCodeLandsLoggedIn() throws Exception {
        MainActivity main = launchTabs();
        main.findViewById(R.id.register).performClick();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        String mobile = newMobile();
        type(register, R.id.et_login_username, mobile);
        register.findViewById(R.id.et_send_code).performClick();
        waitFor(() -> "验证码已发送，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
        type(register, R.id.et_login_msg, lastCode(mobile));
        type(register, R.id.et_login_pwd, "secret1");
        type(register, R.id.et_login_repwd, "secret1");
        register.findViewById(R.id.ck_xieyi).performClick();
        register.findViewById(R.id.submit).performClick();
        waitFor(register::isFinishing);
        assertNotNull(AccountHelper.getUser().getToken());

        MainActivity home = Robolectric.buildActivity(MainActivity.class,
                shadowOf(register).getNextStartedActivity()).setup().get();
        waitFor(() -> ("学员" + mobile.substring(7)).equals(AccountHelper.getUser().getName()));
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_dengji).getVisibility());
    }

    @Test
    public void loggingInShowsTheServersRefusalOrFillsHomeAndMeTabs() throws Exception {
        ActivityController<MainActivity> controller = launchTabsController();
        MainActivity main = controller.get();
        LoginActivity login = openLogin(main);
        type(login, R.id.et_login_username, "13800138000");
        type(login, R.id.et_login_pwd, "wrong-password");
        login.findViewById(R.id.bt_login_submit).performClick();
        waitFor(() -> "登录失败，请检查用户名和密码是否正确".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertNull(AccountHelper.getUserId());

        String token = new JSONObject(call("POST", "auth/login", "account=13800138000&password=123456")).getString("token");
        JSONObject profile = new JSONObject(call("GET", "user?token=" + token, null)).getJSONObject("data");
        type(login, R.id.et_login_pwd, "123456");
        login.findViewById(R.id.bt_login_submit).performClick();
        waitFor(login::isFinishing);
        returnTo(controller, login);
        View me = main.findViewById(R.id.fragment_my);
        int[] levels = {0, R.mipmap.vip0, R.mipmap.vip0, R.mipmap.vip1, R.mipmap.vip2, R.mipmap.vip3, R.mipmap.vip4};
        assertEquals(profile.getString("name"), text(me, R.id.ni));
        assertEquals(profile.getInt("free_course") + "次", text(me, R.id.tv_sign));
        assertEquals(profile.getString("coins"), text(me, R.id.xuebi));
        assertEquals(levels[profile.getInt("type")],
                shadowOf(((ImageView) me.findViewById(R.id.tv_dengji)).getDrawable()).getCreatedFromResId());
        View home = main.findViewById(R.id.fragment_msg);
        assertEquals(profile.getString("name"), text(home, R.id.ni));
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_dengji).getVisibility());
    }

    @Test
    public void aForgottenPasswordIsReplacedAndLogsIn() throws Exception {
        String mobile = registerDirectly("secret1");
        LoginActivity login = openLogin(launchTabs());
        login.findViewById(R.id.tv_login_forget_pwd).performClick();
        FrogetActivity forgot = Robolectric.buildActivity(FrogetActivity.class,
                shadowOf(login).getNextStartedActivityForResult().intent).setup().get();
        type(forgot, R.id.et_login_username, mobile);
        forgot.findViewById(R.id.yanzhengma).performClick();
        waitFor(() -> lastCodeOrNull(mobile, "forgot") != null);
        type(forgot, R.id.et_login_msgtext, lastCode(mobile));
        type(forgot, R.id.et_login_pwd, "secret2");
        type(forgot, R.id.et_login_repwd, "secret2");
        forgot.findViewById(R.id.bt_login_submit).performClick();
        waitFor(forgot::isFinishing);

        type(login, R.id.et_login_username, mobile);
        type(login, R.id.et_login_pwd, "secret2");
        login.findViewById(R.id.bt_login_submit).performClick();
        waitFor(login::isFinishing);
        assertEquals("学员" + mobile.substring(7), AccountHelper.getUser().getName());
    }

    @Test
    public void settingsEditTheProfileChangeThePasswordAndLogOut() throws Exception {
        String mobile = registerDirectly("secret1");
        User user = new User();
        user.setToken(new JSONObject(call("POST", "auth/login", "account=" + mobile + "&password=secret1")).getString("token"));
        call("POST", "user?token=" + user.getToken(), "name=" + URLEncoder.encode("学员", "UTF-8") + "&qq=999");
        AccountHelper.updateUserCache(user);
        ActivityController<MainActivity> controller = launchTabsController();
        MainActivity main = controller.get();
        waitFor(() -> AccountHelper.getUserId() != null);
        View me = main.findViewById(R.id.fragment_my);

        SettingActivity setting = openSetting(main);
        waitFor(() -> "999".equals(text(setting.getWindow().getDecorView(), R.id.et_login_qq)));
        assertEquals("学员", text(setting.getWindow().getDecorView(), R.id.et_login_msg));
        type(setting, R.id.et_login_msg, "新名字");
        type(setting, R.id.et_login_qq, "12345");
        setting.findViewById(R.id.woman).performClick();
        setting.findViewById(R.id.bt_login_submit).performClick();
        waitFor(setting::isFinishing);
        returnTo(controller, setting);
        assertEquals("新名字", text(me, R.id.ni));
        assertEquals("女", text(me, R.id.sex));
        assertEquals("12345", new JSONObject(call("GET", "user?token=" + AccountHelper.getUser().getToken(), null))
                .getJSONObject("data").getString("qq"));

        SettingActivity again = openSetting(main);
        again.findViewById(R.id.updatePwd).performClick();
        UpdatePwdActivity update = Robolectric.buildActivity(UpdatePwdActivity.class,
                shadowOf(again).getNextStartedActivity()).setup().get();
        type(update, R.id.et_login_num, "secret1");
        type(update, R.id.et_bank_pwd, "secret3");
        type(update, R.id.et_com_pwd, "secret3");
        update.findViewById(R.id.bt_login_submit).performClick();
        waitFor(update::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(call("POST", "auth/login", "account=" + mobile + "&password=secret3").contains("token"));

        ((ViewGroup) again.findViewById(R.id.nav_title_bar)).getChildAt(2).performClick();
        assertTrue(again.isFinishing());
        returnTo(controller, again);
        assertEquals("未登录", text(me, R.id.ni));
        assertNull(AccountHelper.getUserId());
    }

    @Test
    public void aNewerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
        call("POST", "app/version", "type=1&new_version=2&update_log=" + URLEncoder.encode("新功能", "UTF-8"));
        try {
            launchTabs();
            AlertDialog offer = waitForUpdateDialog(null);
            offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            ShadowLooper.idleMainLooper();
            assertFalse(offer.isShowing());

            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
            MainActivity main = launchTabs();
            waitForUpdateDialog(offer).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Intent install = waitFor(() -> shadowOf(main).getNextStartedActivity());
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            File apk = new File(main.getFilesDir(), "56.apk");
            byte[] served = download("https://www.app-server.example/download/app-update.apk");
            assertTrue(served.length > 0);
            assertTrue(Arrays.equals(served, Files.readAllBytes(apk.toPath())));
        } finally {
            call("POST", "app/version", "type=1&new_version=1&update_log=");
        }
    }

    // Helpers

    private static void skipConsent() {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("isFirstUse", Context.MODE_PRIVATE).edit().putBoolean("isFirstUse", false).commit();
        app.getSharedPreferences("guideActivity", Context.MODE_PRIVATE).edit().putBoolean("firstStart", false).commit();
    }

    private static ActivityController<MainActivity> launchTabsController() {
        skipConsent();
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    private static MainActivity launchTabs() {
        return launchTabsController().get();
    }

    private static LoginActivity openLogin(MainActivity main) {
        main.findViewById(R.id.btn_2).performClick();
        main.findViewById(R.id.fragment_my).findViewById(R.id.ni).performClick();
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    private static SettingActivity openSetting(MainActivity main) {
        main.findViewById(R.id.fragment_my).findViewById(R.id.iv_my_message).performClick();
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
    }

    /** Hands the closed screen's result to the tabs that started it, which then come back to the front. */
    private static void returnTo(ActivityController<MainActivity> controller, Activity closed) {
        controller.pause();
        shadowOf(controller.get()).receiveResult(closed.getIntent(), shadowOf(closed).getResultCode(), shadowOf(closed).getResultIntent());
        controller.resume();
        ShadowLooper.idleMainLooper();
    }

    private static void assertPrivacyPage(Activity from, String url) throws Exception {
        Intent intent = waitFor(() -> shadowOf(from).getNextStartedActivity());
        assertEquals(url, intent.getStringExtra("privacyUrl"));
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class, intent).setup().get();
        assertEquals(url, shadowOf((WebView) privacy.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertTrue(new String(download(url), StandardCharsets.UTF_8).contains("<html"));
    }

    private static AlertDialog waitForUpdateDialog(Dialog before) throws Exception {
        AlertDialog offer = waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before
                ? ShadowAlertDialog.getLatestAlertDialog() : null);
        assertEquals("是否升级到最新版本？", shadowOf(offer).getTitle().toString());
        assertTrue(shadowOf(offer).getMessage().toString().contains("新功能"));
        return offer;
    }

    private static String text(Dialog dialog, int id) {
        return text(dialog.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    private static String newMobile() {
        return "139" + String.format("%08d", new Random().nextInt(100000000));
    }

    private static String registerDirectly(String password) throws Exception {
        String mobile = newMobile();
        call("POST", "sms/register", "mobile=" + mobile);
        String reply = call("POST", "auth/register", "mobile=" + mobile + "&password=" + password
                + "&password_confirmation=" + password + "&captcha=" + lastCode(mobile));
        assertTrue(reply, reply.contains("token"));
        return mobile;
    }

    private static String lastCode(String mobile) throws Exception {
        return new JSONObject(call("GET", "sms/last?mobile=" + mobile, null)).getJSONObject("data").getString("captcha");
    }

    private static String lastCodeOrNull(String mobile, String purpose) throws Exception {
        JSONObject data = new JSONObject(call("GET", "sms/last?mobile=" + mobile, null)).optJSONObject("data");
        return data != null && purpose.equals(data.getString("purpose")) ? data.getString("captcha") : null;
    }

    /** Idles the main looper until the condition gives something other than null or false. */
    private static <T> T waitFor(Callable<T> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            ShadowLooper.idleMainLooper();
            T value = condition.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
        }
        throw new AssertionError("timed out");
    }

    private static String call(String method, String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(API + path).openConnection();
        c.setRequestMethod(method);
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            return new String(readAll(in), StandardCharsets.UTF_8);
        }
    }

    private static byte[] download(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return readAll(in);
        }
    }

    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
