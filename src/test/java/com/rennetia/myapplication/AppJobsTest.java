/*
 * Runs the main app's user journeys under Robolectric against an HTTP API that the tests also call
 * directly, through call, to seed and check server state such as accounts, codes, bookings, orders
 * and chat messages. Robolectric only records the activities the app starts, so each test builds
 * the next screen from the recorded intent. Results are handed back with receiveResult, and
 * returnTo pauses and resumes the tabs screen around that handoff. waitFor idles the main looper
 * and polls for up to 15 seconds, and secondLater also moves the clock forward so the screens'
 * timed polls run. Most tests begin with skipConsent, which turns off the first-use consent dialog
 * and the guide.
 */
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
import android.app.ProgressDialog;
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.meiqia.meiqiasdk.activity.MQConversationActivity;
import com.rennetia.order.OrderPayActivity;
import com.rennetia.order.VipOrderDetailActivity;
import com.rennetia.teacher.activity.SearchActivity;
import com.rennetia.teacher.activity.TeacherDetailActivity;
import com.rennetia.teacher.activity.TimeActivity;
import com.rennetia.user.AccountHelper;
import com.rennetia.user.activity.AllOrderActivity;
import com.rennetia.user.activity.CourceDetailActivity;
import com.rennetia.user.activity.CourceDetailFnisihActivity;
import com.rennetia.user.activity.FinishOrderActivity;
import com.rennetia.user.activity.FrogetActivity;
import com.rennetia.user.activity.LoginActivity;
import com.rennetia.user.activity.MyCourceActivity;
import com.rennetia.user.activity.PlayBackActivity;
import com.rennetia.user.activity.RecomTeacherActivity;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;

/** The jobs of the main app, each from its start (MainActivity) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {
    private static final String API = "https://www.app-server.example/api/v1/";

    @Test
    public void firstLaunchAsksConsentThenShowsTheGuideAndTheTabs() throws Exception {
        // On a first launch the consent dialog shows.
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertEquals("温馨提示", text(consent, R.id.tv_sprint_title));
        // Declining the consent shows a second dialog whose no-button exits the app.
        consent.findViewById(R.id.tv_dialog_no).performClick();
        Dialog second = ShadowDialog.getLatestDialog();
        assertEquals("退出应用", text(second, R.id.tv_dialog_no));
        SecurityManager before = System.getSecurityManager();
        // checkPermission is left empty so installing this manager and the other checks pass;
        // checkExit throws, so a System.exit call ends up as a SecurityException instead of
        // stopping the test JVM.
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
            // Reached only if the click returned without trying to exit.
            throw new AssertionError("the app did not exit");
        } catch (SecurityException expected) {
            assertTrue(first.get().isFinishing());
        } finally {
            // The previous manager is restored even when the assertions fail.
            System.setSecurityManager(before);
        }

        // Still a first launch, because the consent was declined; this time it is accepted.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_ok).performClick();
        Intent guideIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), guideIntent.getComponent().getClassName());
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().get();
        ViewPager pager = guide.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        // Each two seconds move the guide one page on, so page 1 follows after 2 s and page 2
        // after 4 s.
        for (int page = 1; page <= 2; page++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals(page, pager.getCurrentItem());
        }
        // Two more seconds on the last page make the guide start MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent tabsIntent = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), tabsIntent.getComponent().getClassName());

        MainActivity tabs = Robolectric.buildActivity(MainActivity.class, tabsIntent).setup().get();
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.rl_all).getVisibility());
        int[] tabIds = {R.id.fragment_msg, R.id.fragment_look, R.id.fragment_my};
        int[] buttons = {R.id.btn_0, R.id.btn_1, R.id.btn_2};
        // Goes through the tabs from last to first; after each click only the clicked tab's
        // fragment is visible.
        for (int i = 2; i >= 0; i--) {
            tabs.findViewById(buttons[i]).performClick();
            for (int j = 0; j < 3; j++) {
                assertEquals(i == j, tabs.findViewById(tabIds[j]).getVisibility() == View.VISIBLE);
            }
        }

        // A third launch must show no new dialog and start no guide, because the accepted consent
        // is remembered.
        Dialog latest = ShadowDialog.getLatestDialog();
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertSame(latest, ShadowDialog.getLatestDialog());
        assertNull(shadowOf(next).getNextStartedActivity());
        assertEquals(View.VISIBLE, next.findViewById(R.id.rl_all).getVisibility());
    }

    @Test
    public void touchingTheLastGuidePageOpensTheTabsOnlyOnce() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // Four seconds bring the pager to its last page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        ViewPager pager = guide.findViewById(R.id.view_pager);
        assertEquals(2, pager.getCurrentItem());
        // A touch on the last page opens the tabs.
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNotNull(shadowOf(guide).getNextStartedActivity());
        // A second poll finds nothing, so the touch and the timed step together started the tabs
        // only once.
        assertNull(shadowOf(guide).getNextStartedActivity());
    }

    @Test
    public void leavingTheGuideBeforeItsDelayOpensNoTabsAfterwards() {
        ActivityController<GuideActivity> guide = Robolectric.buildActivity(GuideActivity.class).setup();
        // Leaving and destroying the guide before its delay must cancel the timed step.
        guide.get().onBackPressed();
        guide.pause().stop().destroy();
        // Eight seconds cover any delay the guide had scheduled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertNull(shadowOf(guide.get()).getNextStartedActivity());
    }

    @Test
    public void agreementAndPrivacyLinksOpenThePagesOfBothConfigHosts() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.tv_sprint_content);
        Spanned text = (Spanned) content.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // The consent text holds exactly two links; the first is the agreement.
        assertEquals(2, links.length);
        links[0].onClick(content);
        // The agreement page comes from the app server's host.
        assertPrivacyPage(main, "https://www.app-server.example/pages/agreement.html");

        // launchTabs skips the consent, so the register button is reachable.
        main = launchTabs();
        main.findViewById(R.id.register).performClick();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        register.findViewById(R.id.tv_login_user_xieyi).performClick();
        // The register screen's privacy link uses the config host.
        assertPrivacyPage(register, "https://www.app-config.example/pages/privacy.html");
    }

    @Test
    public void registeringWithTheTextedCodeLandsLoggedIn() throws Exception {
        MainActivity main = launchTabs();
        main.findViewById(R.id.register).performClick();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // A fresh random number, so the registration does not clash with accounts from earlier
        // tests.
        String mobile = newMobile();
        type(register, R.id.et_login_username, mobile);
        register.findViewById(R.id.et_send_code).performClick();
        // The toast confirms that the code was sent.
        waitFor(() -> "验证码已发送，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
        // The code is read from the server's record of the last texted code.
        type(register, R.id.et_login_msg, lastCode(mobile));
        type(register, R.id.et_login_pwd, "secret1");
        type(register, R.id.et_login_repwd, "secret1");
        // The agreement checkbox must be ticked before submitting.
        register.findViewById(R.id.ck_xieyi).performClick();
        register.findViewById(R.id.submit).performClick();
        waitFor(register::isFinishing);
        // A token is stored once registering succeeds.
        assertNotNull(AccountHelper.getUser().getToken());

        MainActivity home = Robolectric.buildActivity(MainActivity.class,
                shadowOf(register).getNextStartedActivity()).setup().get();
        // The default name is a fixed prefix followed by the last four digits; substring(7) of an
        // 11-digit number, e.g. 13912345678, gives "5678".
        waitFor(() -> ("学员" + mobile.substring(7)).equals(AccountHelper.getUser().getName()));
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_dengji).getVisibility());
    }

    @Test
    public void loggingInShowsTheServersRefusalOrFillsHomeAndMeTabs() throws Exception {
        ActivityController<MainActivity> controller = launchTabsController();
        MainActivity main = controller.get();
        LoginActivity login = openLogin(main);
        // Submitting empty fields gives the failure toast at once, without a progress dialog
        // staying up.
        login.findViewById(R.id.bt_login_submit).performClick();
        assertEquals("登录失败，请检查用户名和密码是否正确", ShadowToast.getTextOfLatestToast());
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress == null || !progress.isShowing());
        ShadowToast.reset(); // the server's refusal below shows the same text
        ShadowLooper.idleMainLooper(); // lets the button take the next click
        type(login, R.id.et_login_username, "13800138000");
        type(login, R.id.et_login_pwd, "wrong-password");
        login.findViewById(R.id.bt_login_submit).performClick();
        // The wrong password is sent to the server, and its refusal shows the same toast.
        waitFor(() -> "登录失败，请检查用户名和密码是否正确".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        // No user id is stored after a refused log-in.
        assertNull(AccountHelper.getUserId());

        // The expected profile is read from the server with the same credentials the screen uses.
        String token = new JSONObject(call("POST", "auth/login", "account=13800138000&password=123456")).getString("token");
        JSONObject profile = new JSONObject(call("GET", "user?token=" + token, null)).getJSONObject("data");
        type(login, R.id.et_login_pwd, "123456");
        login.findViewById(R.id.bt_login_submit).performClick();
        // A correct password closes the log-in screen.
        waitFor(login::isFinishing);
        returnTo(controller, login);
        View me = main.findViewById(R.id.fragment_my);
        // Indexed by the profile's "type": type 0 gives 0, meaning no drawable, types 1 and 2 give
        // vip0, and type 3 gives vip1.
        int[] levels = {0, R.mipmap.vip0, R.mipmap.vip0, R.mipmap.vip1, R.mipmap.vip2, R.mipmap.vip3, R.mipmap.vip4};
        assertEquals(profile.getString("name"), text(me, R.id.ni));
        assertEquals(profile.getInt("free_course") + "次", text(me, R.id.tv_sign));
        assertEquals(profile.getString("coins"), text(me, R.id.xuebi));
        // The level icon is checked by the resource id its drawable was created from.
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
        // Forgot-password is started for a result, so the log-in screen stays open underneath.
        FrogetActivity forgot = Robolectric.buildActivity(FrogetActivity.class,
                shadowOf(login).getNextStartedActivityForResult().intent).setup().get();
        type(forgot, R.id.et_login_username, mobile);
        forgot.findViewById(R.id.yanzhengma).performClick();
        // Waits for a code whose purpose is "forgot", so the code from registering is not taken by
        // mistake.
        waitFor(() -> lastCodeOrNull(mobile, "forgot") != null);
        type(forgot, R.id.et_login_msgtext, lastCode(mobile));
        type(forgot, R.id.et_login_pwd, "secret2");
        type(forgot, R.id.et_login_repwd, "secret2");
        forgot.findViewById(R.id.bt_login_submit).performClick();
        waitFor(forgot::isFinishing);

        // The same log-in screen logs in with the replaced password.
        type(login, R.id.et_login_username, mobile);
        type(login, R.id.et_login_pwd, "secret2");
        login.findViewById(R.id.bt_login_submit).performClick();
        waitFor(login::isFinishing);
        assertEquals("学员" + mobile.substring(7), AccountHelper.getUser().getName());
    }

    @Test
    public void settingsEditTheProfileChangeThePasswordAndLogOut() throws Exception {
        String mobile = registerDirectly("secret1");
        // The account gets a name and a QQ number on the server, and only the token is cached
        // locally, so the app has to load the rest of the profile.
        User user = new User();
        user.setToken(new JSONObject(call("POST", "auth/login", "account=" + mobile + "&password=secret1")).getString("token"));
        call("POST", "user?token=" + user.getToken(), "name=" + URLEncoder.encode("学员", "UTF-8") + "&qq=999");
        AccountHelper.updateUserCache(user);
        ActivityController<MainActivity> controller = launchTabsController();
        MainActivity main = controller.get();
        // The user id appears once the app has loaded the profile.
        waitFor(() -> AccountHelper.getUserId() != null);
        View me = main.findViewById(R.id.fragment_my);

        SettingActivity setting = openSetting(main);
        // The settings screen fills its fields from the server asynchronously.
        waitFor(() -> "999".equals(text(setting.getWindow().getDecorView(), R.id.et_login_qq)));
        assertEquals("学员", text(setting.getWindow().getDecorView(), R.id.et_login_msg));
        type(setting, R.id.et_login_msg, "新名字");
        type(setting, R.id.et_login_qq, "12345");
        setting.findViewById(R.id.woman).performClick();
        // Submitting saves the name, QQ and gender and closes the screen.
        setting.findViewById(R.id.bt_login_submit).performClick();
        waitFor(setting::isFinishing);
        returnTo(controller, setting);
        assertEquals("新名字", text(me, R.id.ni));
        assertEquals("女", text(me, R.id.sex));
        // The new QQ number must also be on the server.
        assertEquals("12345", new JSONObject(call("GET", "user?token=" + AccountHelper.getUser().getToken(), null))
                .getJSONObject("data").getString("qq"));

        SettingActivity again = openSetting(main);
        again.findViewById(R.id.updatePwd).performClick();
        UpdatePwdActivity update = Robolectric.buildActivity(UpdatePwdActivity.class,
                shadowOf(again).getNextStartedActivity()).setup().get();
        // The old password, the new one and its confirmation, in that order.
        type(update, R.id.et_login_num, "secret1");
        type(update, R.id.et_bank_pwd, "secret3");
        type(update, R.id.et_com_pwd, "secret3");
        update.findViewById(R.id.bt_login_submit).performClick();
        waitFor(update::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // The server must accept the new password.
        assertTrue(call("POST", "auth/login", "account=" + mobile + "&password=secret3").contains("token"));

        ((ViewGroup) again.findViewById(R.id.nav_title_bar)).getChildAt(2).performClick();
        assertTrue(again.isFinishing());
        returnTo(controller, again);
        // After log-out the Me tab shows the not-logged-in text and no user id is stored.
        assertEquals("未登录", text(me, R.id.ni));
        assertNull(AccountHelper.getUserId());
    }

    @Test
    public void aNewerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
        // Publishes version 2 with an update log; the finally block below sets it back to 1 so
        // other tests see no update offer.
        call("POST", "app/version", "type=1&new_version=2&update_log=" + URLEncoder.encode("新功能", "UTF-8"));
        try {
            launchTabs();
            // With null, any alert dialog counts as the offer.
            AlertDialog offer = waitForUpdateDialog(null);
            offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            ShadowLooper.idleMainLooper();
            assertFalse(offer.isShowing());

            // With storage removed, accepting the offer leads to an error dialog instead of a
            // download.
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
            launchTabs();
            // The new offer must be a different dialog from the one already dismissed.
            waitForUpdateDialog(offer).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AlertDialog unreadable = waitFor(() -> "无法读取内存卡！".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()))
                    ? ShadowAlertDialog.getLatestAlertDialog() : null);
            // No progress dialog may be left showing after the storage error.
            for (Dialog shown : ShadowDialog.getShownDialogs()) {
                assertFalse(shown instanceof ProgressDialog && shown.isShowing());
            }

            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            // Storage is mounted and package installs are allowed, so this time the download
            // completes.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
            MainActivity main = launchTabs();
            waitForUpdateDialog(unreadable).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The installer is started with a view intent of the package-archive type.
            Intent install = waitFor(() -> shadowOf(main).getNextStartedActivity());
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The app saves the download as 56.apk in its files directory.
            File apk = new File(main.getFilesDir(), "56.apk");
            byte[] served = download("https://www.app-server.example/download/app-update.apk");
            assertTrue(served.length > 0);
            // The saved file must match the served file byte for byte.
            assertTrue(Arrays.equals(served, Files.readAllBytes(apk.toPath())));
        } finally {
            call("POST", "app/version", "type=1&new_version=1&update_log=");
        }
    }

    @Test
    public void theHomeCardShowsTheNextClassItsDetailAndGoesWhenItsDetailCancelsIt() throws Exception {
        // A fresh account gets one trial booking with teacher 4.
        String token = signIn(registerDirectly("secret1"), "secret1");
        bookTrial(token, "4");
        MainActivity main = launchSignedIn(token);
        View home = main.findViewById(R.id.fragment_msg);
        // The next-class card appears once a poll has run.
        waitFor(() -> secondLater() && home.findViewById(R.id.shangke).getVisibility() == View.VISIBLE);
        // The expected date and start time come from the server's next reservation.
        JSONObject next = new JSONObject(call("GET", "reservations/next?token=" + token, null)).getJSONObject("data");
        assertEquals(next.getString("date"), text(home, R.id.shijian));
        assertEquals(next.getString("start"), text(home, R.id.start));

        home.findViewById(R.id.shangke).performClick();
        Intent opened = shadowOf(main).getNextStartedActivityForResult().intent;
        CourceDetailActivity detail = Robolectric.buildActivity(CourceDetailActivity.class, opened).setup().get();
        waitFor(() -> "李老师".equals(text(detail.getWindow().getDecorView(), R.id.nick)));
        // The detail screen shows the time in the SHOWN_TIME form.
        assertTrue(text(detail.getWindow().getDecorView(), R.id.ordertime).matches(SHOWN_TIME));

        // Cancelling and confirming closes the detail screen with a result.
        detail.findViewById(R.id.quxiao).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The detail screen's result is passed back to the tabs screen.
        shadowOf(main).receiveResult(opened, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        int[] seconds = {0}; // well before MainActivity's three-minute poll
        // seconds[0]++ < 30 makes the condition false after 30 polls, so waitFor times out before
        // three simulated minutes could pass and the card must disappear because of the result,
        // not because of the poll.
        waitFor(() -> seconds[0]++ < 30 && secondLater() && home.findViewById(R.id.shangke).getVisibility() == View.GONE);
        waitFor(() -> AccountHelper.getUser().getFree_course() == 1); // the user reloaded, with the trial given back
    }

    @Test
    public void theFilterShowsTheForeignWomenTeachersInPlaceOfTheWholeList() throws Exception {
        MainActivity main = launchTabs();
        main.findViewById(R.id.btn_1).performClick();
        View teachers = main.findViewById(R.id.fragment_look);
        // The full teacher list is shown before filtering.
        waitFor(() -> find(teachers, "王老师"));
        teachers.findViewById(R.id.shaixuan).performClick();
        // The filter screen is started for a result, which carries the chosen filters back.
        Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, asked).setup().get();
        // English, women, then apply.
        search.findViewById(R.id.lang_en).performClick();
        search.findViewById(R.id.gender_woman).performClick();
        search.findViewById(R.id.bt_filter).performClick();
        // Hands the filter result back to the tabs screen.
        shadowOf(main).receiveResult(asked, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        // The unfiltered teacher disappears and a filtered one appears, so the list was replaced,
        // not added to.
        waitFor(() -> find(teachers, "王老师") == null && find(teachers, "Anna Lee") != null);
        // The filtered names in the exact order shown.
        assertEquals(Arrays.asList("Anna Lee", "Emma Stone", "Lucy Brown", "Kate White"), texts(teachers, R.id.tv_nick));
    }

    @Test
    public void recommendedTeachersListWithTheirStars() throws Exception {
        // An existing account whose token is cached before the tabs open.
        MainActivity main = launchSignedIn(signIn("13800138000", "123456"));
        // Position 0 of the my_activity grid opens the recommended teachers.
        RecomTeacherActivity recommended = openFromMe(main, R.id.my_activity, 0, RecomTeacherActivity.class);
        View list = recommended.getWindow().getDecorView();
        View wang = waitFor(() -> row(find(list, "王老师")));
        // The recommended names in the order shown.
        assertEquals(Arrays.asList("Anna Lee", "王老师", "李老师"), texts(list, R.id.tv_nick));
        // This teacher's fifth star is hidden and the fourth is shown.
        assertEquals(View.GONE, wang.findViewById(R.id.iv_five).getVisibility());
        assertEquals(View.VISIBLE, wang.findViewById(R.id.iv_fourth).getVisibility());
    }

    @Test
    public void theTeachersCoursesTabListsTheFreeSlotsThatBookingOffers() throws Exception {
        TeacherDetailActivity detail = openTeacher(launchTabs(), "王老师");
        detail.findViewById(R.id.rb_course).performClick();
        // Courses are grouped by day; the test takes the first day key and that day's first slot.
        JSONObject days = new JSONObject(call("GET", "teachers/2/courses", null)).getJSONObject("data");
        String day = days.keys().next();
        JSONObject first = days.getJSONArray(day).getJSONObject(0);
        SimpleDateFormat hour = new SimpleDateFormat("HH:mm");
        // Start and end are epoch seconds, multiplied by 1000 and formatted as HH:mm-HH:mm in the
        // default time zone.
        String hours = hour.format(new Date(first.getLong("start") * 1000)) + "-" + hour.format(new Date(first.getLong("end") * 1000));
        // Finds the row that shows exactly these hours inside the courses area.
        View courses = waitFor(() -> row(find(detail.findViewById(R.id.fag_conment), hours)));
        assertEquals(day, text(courses, R.id.date1));
        assertEquals("王老师", text(courses, R.id.name));
        assertEquals("男", text(courses, R.id.sex));
    }

    @Test
    public void aSlotPaidWithAlipayMakesAnUnpaidAlipayOrder() throws Exception {
        String token = signIn(registerDirectly("secret1"), "secret1");
        bookTrial(token, "4");
        TeacherDetailActivity detail = openTeacher(launchSignedIn(token), "王老师");
        // Waits until the price, in coins, is shown.
        waitFor(() -> text(detail.getWindow().getDecorView(), R.id.jine).contains("学币"));
        detail.findViewById(R.id.yuyue).performClick();
        TimeActivity time = Robolectric.buildActivity(TimeActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        ListView slots = time.findViewById(R.id.lv_cource);
        waitFor(() -> slots.getChildCount() > 0);
        // Picks the first free slot.
        slots.performItemClick(slots.getChildAt(0), 0, 0);
        time.findViewById(R.id.submit).performClick();
        OrderPayActivity pay = Robolectric.buildActivity(OrderPayActivity.class,
                shadowOf(time).getNextStartedActivityForResult().intent).setup().get();
        // Chooses the payment method that the server records as 1.
        pay.findViewById(R.id.zfb).performClick();
        ShadowLooper.idleMainLooper();
        // The amount shown for this method is 100.
        assertEquals("100元", text(pay.getWindow().getDecorView(), R.id.jine));
        pay.findViewById(R.id.payOrder).performClick();
        // No payment completes in the test, so the screen shows its not-completed toast.
        waitFor(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        // The newest order is read back from the server.
        JSONObject order = new JSONObject(call("GET", "orders?token=" + token, null)).getJSONObject("data")
                .getJSONArray("list").getJSONObject(0);
        assertEquals(1, order.getInt("payment_method"));
        // The order stays unpaid, with is_paid 0.
        assertEquals(0, order.getInt("is_paid"));
        assertEquals("100", order.getString("money_amount"));
    }

    @Test
    public void aCancelledClassLeavesTheListOfClassesToCome() throws Exception {
        String token = signIn(registerDirectly("secret1"), "secret1");
        bookTrial(token, "4");
        MainActivity main = launchSignedIn(token);
        // Position 1 of the my_order grid opens the classes to come.
        MyCourceActivity classes = openFromMe(main, R.id.my_order, 1, MyCourceActivity.class);
        View list = classes.getWindow().getDecorView();
        // Opens the booked class from its row.
        waitFor(() -> row(find(list, "李老师"))).performClick();
        Intent opened = shadowOf(classes).getNextStartedActivityForResult().intent;
        CourceDetailActivity detail = Robolectric.buildActivity(CourceDetailActivity.class, opened).setup().get();
        waitFor(() -> "李老师".equals(text(detail.getWindow().getDecorView(), R.id.nick)));
        detail.findViewById(R.id.quxiao).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Confirming the cancel closes the detail screen.
        assertTrue(detail.isFinishing());
        shadowOf(classes).receiveResult(opened, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        // The list ends up showing only its no-more-data footer.
        waitFor(() -> find(list, "没有更多数据了") != null && find(list, "李老师") == null);
        // The server's list of upcoming reservations is empty.
        assertTrue(call("GET", "reservations?type=1&token=" + token, null).contains("\"list\":[]"));
    }

    @Test
    public void aFinishedClassListsItsReplayWhichPlaysTheServedVideo() throws Exception {
        MainActivity main = launchSignedIn(signIn("13800138000", "123456"));
        // Position 2 of the my_order grid opens the finished classes.
        FinishOrderActivity finished = openFromMe(main, R.id.my_order, 2, FinishOrderActivity.class);
        View list = finished.getWindow().getDecorView();
        // Opens the first finished class that has a class-time view.
        waitFor(() -> row(find(list, R.id.sksj))).performClick();
        CourceDetailFnisihActivity detail = Robolectric.buildActivity(CourceDetailFnisihActivity.class,
                shadowOf(finished).getNextStartedActivityForResult().intent).setup().get();
        waitFor(() -> !text(detail.getWindow().getDecorView(), R.id.ordertime).isEmpty());
        assertTrue(text(detail.getWindow().getDecorView(), R.id.ordertime).matches(SHOWN_TIME));
        // Opens the list of replays.
        detail.findViewById(R.id.openOnLine).performClick();
        ListView replays = detail.findViewById(R.id.shipinList);
        waitFor(() -> replays.getAdapter() != null && replays.getAdapter().getCount() == 1);
        // performItemClick works with a null view, so no laid-out row is needed.
        replays.performItemClick(null, 0, 0);
        Intent play = shadowOf(detail).getNextStartedActivityForResult().intent;
        // The player is started with the replay's address as an extra.
        String address = play.getStringExtra("address");
        byte[] video = download(address);
        // Bytes 4 to 7 of the served file must read "ftyp", the first box type of an ISO base
        // media (MP4) file.
        assertEquals("ftyp", new String(video, 4, 4, StandardCharsets.US_ASCII));
        // Registers a 1000 ms duration with no preparation delay, so the shadow player can prepare
        // this source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(address), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        // Captures the shadow of the player the screen creates.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player[0] = shadow);
        Robolectric.buildActivity(PlayBackActivity.class, play).setup();
        assertEquals(DataSource.toDataSource(address), player[0].getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0)); // other files play too
        // Two seconds run past the 1000 ms duration, so playback completes and the replay dialog
        // shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("视屏播放完毕，是否播放", shadowOf(again).getMessage().toString());
        // Accepting replays the same source, and the player is started again.
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(DataSource.toDataSource(address), player[0].getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());
    }

    @Test
    public void cancellingAVipOrderShowsItInvalidAndOrderTimesShowAsDates() throws Exception {
        String token = signIn(registerDirectly("secret1"), "secret1");
        // Creates a VIP order with payment method 1 straight on the server.
        call("POST", "vips/2/order?token=" + token, "payment_method=1");
        MainActivity main = launchSignedIn(token);
        // Position 0 of the my_order grid opens all orders.
        AllOrderActivity orders = openFromMe(main, R.id.my_order, 0, AllOrderActivity.class);
        View row = waitFor(() -> row(find(orders.getWindow().getDecorView(), "VIP1")));
        // The order time is shown in the SHOWN_TIME form.
        assertTrue(text(row, R.id.shijian).matches(SHOWN_TIME));
        row.performClick();
        VipOrderDetailActivity detail = Robolectric.buildActivity(VipOrderDetailActivity.class,
                shadowOf(orders).getNextStartedActivityForResult().intent).setup().get();
        View screen = detail.getWindow().getDecorView();
        // The order starts out unpaid.
        waitFor(() -> "未付款".equals(text(screen, R.id.is_pay)));
        detail.findViewById(R.id.quxiao).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Cancelling shows the order as expired.
        waitFor(() -> "订单已过期".equals(text(screen, R.id.is_pay)));
        // An expired order no longer offers the cancel button.
        assertEquals(View.GONE, screen.findViewById(R.id.quxiao).getVisibility());
    }

    @Test
    public void theCustomerChatSendsWhatIsTypedAndListsTheServicesReplies() throws Exception {
        MainActivity main = launchTabs();
        main.findViewById(R.id.fragment_msg).findViewById(R.id.kefu).performClick();
        MQConversationActivity chat = Robolectric.buildActivity(MQConversationActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // The chat screen's client id is stored in its "mq_client" preferences under "id".
        String client = chat.getSharedPreferences("mq_client", Context.MODE_PRIVATE).getString("id", null);
        String conversationUrl = "https://www.app-server.example/chat/" + client;
        // The service's reply is queued on the server before the message is sent.
        call("POST", conversationUrl + "/reply", "text=" + URLEncoder.encode("您好，请问有什么可以帮您？", "UTF-8"));
        View screen = chat.getWindow().getDecorView();
        ((EditText) find(screen, EditText.class)).setText("我想预约试听课");
        // The send button is found by its text.
        find(screen, "发送").performClick();
        ListView conversation = (ListView) find(screen, ListView.class);
        // Each poll moves the clock a second until the list holds the reply and the sent message.
        waitFor(() -> secondLater() && conversation.getAdapter().getCount() == 2);
        // Items are stored as text with the speaker's prefix in front.
        assertEquals("客服：您好，请问有什么可以帮您？", conversation.getAdapter().getItem(0));
        assertEquals("我：我想预约试听课", conversation.getAdapter().getItem(1));
        // The server records the typed message as coming from the client.
        assertTrue(call("GET", conversationUrl + "/messages", null).contains("\"from\":\"client\",\"text\":\"我想预约试听课\""));
    }

    // Helpers

    private static final String SHOWN_TIME = "\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}";

    private static String signIn(String mobile, String password) throws Exception {
        // Logs in straight against the API and returns the token from the reply.
        return new JSONObject(call("POST", "auth/login", "account=" + mobile + "&password=" + password)).getString("token");
    }

    /** Keeps the user's token as the app keeps it after a log-in, opens the tabs and waits for the profile. */
    private static MainActivity launchSignedIn(String token) throws Exception {
        // A user holding only the token, as a log-in would leave it, so the app loads the rest of
        // the profile itself.
        User user = new User();
        user.setToken(token);
        AccountHelper.updateUserCache(user);
        MainActivity main = launchTabs();
        // The user id shows up once that profile has loaded.
        waitFor(() -> AccountHelper.getUserId() != null);
        return main;
    }

    /** Me tab → the entry at this position of one of its grids → the screen it opens. */
    private static <T extends Activity> T openFromMe(MainActivity main, int grid, int position, Class<T> screen) {
        // Switches to the Me tab first, so its grids are the ones shown.
        main.findViewById(R.id.btn_2).performClick();
        ((AdapterView<?>) main.findViewById(R.id.fragment_my).findViewById(grid)).performItemClick(null, position, position);
        return Robolectric.buildActivity(screen, shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
    }

    /** Books the teacher's first free slot as the user's trial class; returns the slot's id. */
    private static String bookTrial(String token, String teacherId) throws Exception {
        // Reads the teacher's course days and takes the first slot of the first day key.
        JSONObject days = new JSONObject(call("GET", "teachers/" + teacherId + "/courses", null)).getJSONObject("data");
        String slot = days.getJSONArray(days.keys().next()).getJSONObject(0).getString("id");
        // The booking reply must carry an order_id.
        assertTrue(call("POST", "reservations/trial?token=" + token, "teacher_id=" + teacherId + "&course_id=" + slot).contains("order_id"));
        return slot;
    }

    /** Lets a second pass on the main looper, so that timed work (the screens' polls) runs. */
    private static boolean secondLater() {
        // One second of simulated time on the main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Always true, so it can be chained with && inside a waitFor condition.
        return true;
    }

    /** Teachers tab → the teacher's row → the teacher's page. */
    private static TeacherDetailActivity openTeacher(MainActivity main, String name) throws Exception {
        main.findViewById(R.id.btn_1).performClick();
        // Waits for the teacher's row on the teachers tab and opens the teacher's page from it.
        waitFor(() -> row(find(main.findViewById(R.id.fragment_look), name))).performClick();
        return Robolectric.buildActivity(TeacherDetailActivity.class, shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
    }

    /** The first shown view under root with this text, id or class. */
    private static View find(View root, Object what) {
        // A view that is not visible is skipped along with its whole subtree.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // An int id is boxed to Integer and equals the boxed getId(); a Class matches the view's
        // exact class; a String must equal a TextView's whole text.
        if (what.equals(root.getId()) || what.equals(root.getClass())
                || root instanceof TextView && what.equals(((TextView) root).getText().toString())) {
            return root;
        }
        // Depth-first search in child order, so the first match in layout order wins.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), what);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The texts of the shown views with this id, in order. */
    private static List<String> texts(View root, int id) {
        List<String> found = new ArrayList<>();
        // Only this view's own visibility is checked, so matches under a hidden parent are still
        // listed; every match is cast to TextView.
        if (root.getVisibility() == View.VISIBLE && root.getId() == id) {
            found.add(((TextView) root).getText().toString());
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found.addAll(texts(((ViewGroup) root).getChildAt(i), id));
        }
        return found;
    }

    /** The list row that holds the view, or null. */
    private static View row(View view) {
        // Climbs the parents until the parent is a RecyclerView or AdapterView; a null view, or
        // one with no such ancestor, gives null.
        while (view != null && !(view.getParent() instanceof RecyclerView || view.getParent() instanceof AdapterView)) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return view;
    }

    private static void skipConsent() {
        Context app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the flags are stored before the next activity reads
        // them; both mark the consent and the guide as already done.
        app.getSharedPreferences("isFirstUse", Context.MODE_PRIVATE).edit().putBoolean("isFirstUse", false).commit();
        app.getSharedPreferences("guideActivity", Context.MODE_PRIVATE).edit().putBoolean("firstStart", false).commit();
    }

    private static ActivityController<MainActivity> launchTabsController() {
        skipConsent();
        // With the flags cleared, the tabs screen opens without the consent dialog or the guide.
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    private static MainActivity launchTabs() {
        return launchTabsController().get();
    }

    private static LoginActivity openLogin(MainActivity main) {
        main.findViewById(R.id.btn_2).performClick();
        // Tapping the name on the Me tab opens log-in for a result while logged out.
        main.findViewById(R.id.fragment_my).findViewById(R.id.ni).performClick();
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    private static SettingActivity openSetting(MainActivity main) {
        // The message icon on the Me tab opens the settings screen for a result.
        main.findViewById(R.id.fragment_my).findViewById(R.id.iv_my_message).performClick();
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
    }

    /** Hands the closed screen's result to the tabs that started it, which then come back to the front. */
    private static void returnTo(ActivityController<MainActivity> controller, Activity closed) {
        // Pausing first and resuming after the result matches the lifecycle in which a result
        // arrives before onResume.
        controller.pause();
        shadowOf(controller.get()).receiveResult(closed.getIntent(), shadowOf(closed).getResultCode(), shadowOf(closed).getResultIntent());
        controller.resume();
        // Runs the work that handling the result and resuming posted to the main looper.
        ShadowLooper.idleMainLooper();
    }

    private static void assertPrivacyPage(Activity from, String url) throws Exception {
        // Waits for the page to be started, since a link may start it asynchronously.
        Intent intent = waitFor(() -> shadowOf(from).getNextStartedActivity());
        assertEquals(url, intent.getStringExtra("privacyUrl"));
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class, intent).setup().get();
        // The page's WebView must load exactly that address.
        assertEquals(url, shadowOf((WebView) privacy.findViewById(R.id.web_view)).getLastLoadedUrl());
        // The address must serve an HTML page.
        assertTrue(new String(download(url), StandardCharsets.UTF_8).contains("<html"));
    }

    private static AlertDialog waitForUpdateDialog(Dialog before) throws Exception {
        // Compares by identity, so the newest alert dialog counts only when it is a different one
        // from before; null accepts any dialog.
        AlertDialog offer = waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before
                ? ShadowAlertDialog.getLatestAlertDialog() : null);
        // Checks the offer's title and that its message holds the published update log.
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
        // "139" followed by eight zero-padded digits gives 11 digits, e.g. nextInt 42 gives
        // "13900000042".
        return "139" + String.format("%08d", new Random().nextInt(100000000));
    }

    private static String registerDirectly(String password) throws Exception {
        String mobile = newMobile();
        // Asks for a register code first, so that lastCode can read it back.
        call("POST", "sms/register", "mobile=" + mobile);
        String reply = call("POST", "auth/register", "mobile=" + mobile + "&password=" + password
                + "&password_confirmation=" + password + "&captcha=" + lastCode(mobile));
        // The reply text is the assertion message, so a refusal shows the server's reason.
        assertTrue(reply, reply.contains("token"));
        return mobile;
    }

    private static String lastCode(String mobile) throws Exception {
        return new JSONObject(call("GET", "sms/last?mobile=" + mobile, null)).getJSONObject("data").getString("captcha");
    }

    private static String lastCodeOrNull(String mobile, String purpose) throws Exception {
        // optJSONObject gives null when "data" is missing or not an object, so "no code yet"
        // returns null rather than throwing.
        JSONObject data = new JSONObject(call("GET", "sms/last?mobile=" + mobile, null)).optJSONObject("data");
        return data != null && purpose.equals(data.getString("purpose")) ? data.getString("captcha") : null;
    }

    /** Idles the main looper until the condition gives something other than null or false. */
    private static <T> T waitFor(Callable<T> condition) throws Exception {
        // The limit is 15 seconds of wall-clock time, polled every 50 ms; the main looper is idled
        // before each check.
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            ShadowLooper.idleMainLooper();
            T value = condition.call();
            // Any non-null value other than Boolean.FALSE ends the wait and is returned.
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
        }
        throw new AssertionError("timed out");
    }

    private static String call(String method, String path, String form) throws Exception {
        // Full https addresses, used for chat URLs, bypass the API base.
        HttpURLConnection c = (HttpURLConnection) new URL(path.startsWith("https://") ? path : API + path).openConnection();
        c.setRequestMethod(method);
        // Only calls with a form send a body, encoded as URL-encoded form data.
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        // For an error status, HttpURLConnection throws from getInputStream, so a failing call
        // fails the test there.
        try (InputStream in = c.getInputStream()) {
            return new String(readAll(in), StandardCharsets.UTF_8);
        }
    }

    private static byte[] download(String url) throws Exception {
        // A plain GET of the whole body, used for pages, the update file and the replay video.
        try (InputStream in = new URL(url).openStream()) {
            return readAll(in);
        }
    }

    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // Reads in 8192-byte chunks until the stream ends.
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
