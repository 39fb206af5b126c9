/*
 * Drives the school module under Robolectric, each test starting from the log-in form and
 * following the screens the app starts, one by one. Each step waits for the next started intent of
 * the wanted activity class and builds that activity from it, so the screen gets the extras it was
 * started with. Calls must follow the app's own order: the calendar has to be marked before a day
 * is tapped, and joining a lesson passes through a device check before the room screen starts.
 * Room screens are kept in `rooms` so that tearDown can destroy each one after the test.
 */
package com.beltemex;

import static com.daldatia.RoomTestSupport.await;
import static com.daldatia.RoomTestSupport.setUpDevice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.beltemex.activity.ChangePwdActivity;
import com.beltemex.activity.ClassDetailsActivity;
import com.beltemex.activity.ClassListActivity;
import com.beltemex.activity.LoginActivity;
import com.beltemex.activity.VideoActivity;
import com.beltemex.activity.WangxiaoActivity;
import com.daldatia.dialog.YSInputPwdDialog;
import com.daldatia.dialog.YSWangxiaoDialog;
import com.daldatia.manage.RoomInfo;
import com.daldatia.ui.LiveActivity;
import com.daldatia.ui.OneToManyActivity;
import com.daldatia.ui.PermissionCheckActivity;

import java.time.LocalDate;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The school module's jobs, each from its start (the school log-in) against the stand-in school server. */
@RunWith(RobolectricTestRunner.class)
public class SchoolJobsTest {
    /**
     * The two school accounts; the tests log in as the student with "student11" and as the teacher
     * with "teacher21".
     */
    private static final String STUDENT = "13900000011", TEACHER = "13900000021";
    /**
     * Room screens opened by openRoom in the current test; the list is per instance, so each test
     * starts with it empty.
     */
    private final List<ActivityController<?>> rooms = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        setUpDevice();
    }

    /** Closes the room screens, which resets the room singletons as leaving does. */
    @After
    public void tearDown() {
        // Drives each room through pause, stop and destroy in lifecycle order; tests that never
        // open a room leave the list empty and skip the loop.
        for (ActivityController<?> room : rooms) room.pause().stop().destroy();
    }

    @Test
    public void logInShowsTheRefusalThenTheTabsWithTheName() throws Exception {
        // The log-in screen is the only screen built directly rather than from a started intent.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        submit(login, STUDENT, "wrong");
        await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // No screen was started after the refusal, so a failed log-in never reaches the tabs.
        assertNull(shadowOf(login).getNextStartedActivity());

        submit(login, STUDENT, "student11");
        WangxiaoActivity tabs = open(WangxiaoActivity.class);
        // The calendar fills in after the screen is set up, so the test waits for it before
        // switching tabs.
        await(() -> tabs.findViewById(R.id.calender) != null);
        tabs.findViewById(R.id.rb_wx_person).performClick();
        // Here await hands back the view once findViewById stops returning null, because the
        // person tab builds its content after the click.
        TextView name = await(() -> tabs.findViewById(R.id.ys_person_name));
        assertEquals("Lily Chen", name.getText().toString());
    }

    @Test
    public void aMarkedDayListsItsLessonsForTheStudentAndTheTeacher() throws Exception {
        RecyclerView rows = openDay(logIn(STUDENT, "student11"), LocalDate.now()).findViewById(R.id.recyclerview);
        // The student has three lessons today; the rows are read only once all three exist.
        await(() -> rows.getChildCount() == 3);
        assertEquals("Fractions", text(rows.getChildAt(0), R.id.class_item_title));
        assertEquals("老师: Mr Wang", text(rows.getChildAt(0), R.id.class_item_teacher));
        assertEquals("上课中", text(rows.getChildAt(0), R.id.class_item_state));

        // The teacher logs in through a fresh log-in screen and gets a separate list for the same
        // day.
        RecyclerView teacherRows = openDay(logIn(TEACHER, "teacher21"), LocalDate.now()).findViewById(R.id.recyclerview);
        await(() -> teacherRows.getChildCount() == 3);
        assertEquals("Colours", text(teacherRows.getChildAt(2), R.id.class_item_title));
        assertEquals("课程: Science", text(teacherRows.getChildAt(2), R.id.class_item_class));
        assertEquals("进入教室", text(teacherRows.getChildAt(2), R.id.class_item_enter));
    }

    @Test
    public void enteringALessonAsksTheRoomPasswordThenOpensTheClassScreen() throws Exception {
        enter(2); // Colours, room 1004: the school hands out no student password
        passDeviceCheck();
        // The lambda returns null until the latest dialog is a password dialog that is showing, so
        // await keeps polling until then.
        YSInputPwdDialog password = await(() -> ShadowDialog.getLatestDialog() instanceof YSInputPwdDialog
                && ShadowDialog.getLatestDialog().isShowing() ? (YSInputPwdDialog) ShadowDialog.getLatestDialog() : null);
        ((EditText) password.findViewById(R.id.ys_dialog_input_et)).setText("student1004");
        password.findViewById(R.id.ys_dialog_input_btn).performClick();
        // A second device check runs after the password is accepted, before the class screen is
        // started.
        passDeviceCheck();
        openRoom(OneToManyActivity.class);
        // The room name is read from the RoomInfo singleton, filled in by the join; tearDown's
        // destroy of the room screen resets it for the next test.
        assertEquals("Science, class 5B", RoomInfo.getInstance().getRoomName());
    }

    @Test
    public void enteringALiveLessonOpensTheLiveScreen() throws Exception {
        enter(1); // Open lecture, room 1002 (type 4)
        passDeviceCheck();
        // This lesson opens LiveActivity rather than OneToManyActivity.
        openRoom(LiveActivity.class);
        assertEquals("Open lecture: reading", RoomInfo.getInstance().getRoomName());
    }

    @Test
    public void aFinishedLessonListsItsReplaysAndPlaysTheOneTapped() throws Exception {
        // Yesterday's lessons; when today is the first of the month, openDay steps the calendar
        // back one month before tapping.
        ClassListActivity list = openDay(logIn(STUDENT, "student11"), LocalDate.now().minusDays(1));
        RecyclerView lessons = list.findViewById(R.id.recyclerview);
        // Yesterday has a single finished lesson, and its enter button carries the replay label.
        View replay = await(() -> lessons.getChildCount() == 1 ? lessons.getChildAt(0).findViewById(R.id.class_item_enter) : null);
        assertEquals("回放", ((TextView) replay).getText().toString());
        replay.performClick();
        ClassDetailsActivity details = open(ClassDetailsActivity.class);
        RecyclerView rows = details.findViewById(R.id.recyclerview);
        await(() -> rows.getChildCount() == 3);
        // The second and third rows each show their own duration.
        assertEquals("时长: 62'3''", text(rows.getChildAt(1), R.id.ys_repaly_time));
        assertEquals("时长: 12'30''", text(rows.getChildAt(2), R.id.ys_repaly_time));
        // Tapping the third row's play button starts VideoActivity with that replay.
        rows.getChildAt(2).findViewById(R.id.ys_repaly_play).performClick();

        VideoActivity video = open(VideoActivity.class);
        VideoView view = video.findViewById(R.id.video_view);
        // The video view was given the URI of the tapped replay, and the title shows its name.
        assertEquals("https://school.classhost.example/replay/304-2.mp4", shadowOf(view).getVideoURIString());
        assertEquals("Decimals_2", text(video.getWindow().getDecorView(), R.id.ys_video_name));
    }

    @Test
    public void aChangedPasswordIsTheOneThatLogsIn() throws Exception {
        // Changing the password closes the tabs screen; a fresh log-in screen then checks that the
        // old password is refused.
        changePassword(logIn(TEACHER, "teacher21"), "teacher22");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        submit(login, TEACHER, "teacher21");
        await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // Puts the old password back so the teacher account ends as it began, since other tests
        // log in with "teacher21".
        changePassword(logIn(TEACHER, "teacher22"), "teacher21");
    }

    @Test
    public void loggingOutClosesTheScreensEndsTheSessionAndLeavesTheLogIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        submit(login, STUDENT, "student11");
        WangxiaoActivity tabs = open(WangxiaoActivity.class);
        tabs.findViewById(R.id.rb_wx_person).performClick();
        // The exit control appears only once the person tab has built its content, so the test
        // waits for it before tapping.
        await(() -> tabs.<View>findViewById(R.id.ys_person_exit)).performClick();
        await(tabs::isFinishing);
        // Logging out finishes the tabs but leaves the log-in screen open beneath it.
        assertFalse(login.isFinishing());

        // Built directly, this tabs screen runs with the session that logging out ended.
        WangxiaoActivity again = Robolectric.buildActivity(WangxiaoActivity.class).setup().get();
        await(again::isFinishing); // the server no longer knows the token
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        submit(login, STUDENT, "student11");
        // The same log-in screen still works after the session ended.
        open(WangxiaoActivity.class);
    }

    @Test
    public void aBadSignKicksOut() throws Exception {
        WangxiaoActivity tabs = logIn(STUDENT, "student11");
        await(() -> tabs.findViewById(R.id.calender) != null);
        // A wrong key is stored, so the next request, sent when the calendar moves to the next
        // month, carries a sign that is refused and the screen finishes with the expiry toast.
        Config.setYsKey(tabs, "not-the-key");
        tabs.findViewById(R.id.iv_calender_right).performClick();
        await(tabs::isFinishing);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    // Helpers

    private static void submit(LoginActivity login, String account, String password) {
        ((EditText) login.findViewById(R.id.ys_login_school)).setText("riverside");
        ((EditText) login.findViewById(R.id.ys_login_account)).setText(account);
        ((EditText) login.findViewById(R.id.ys_login_pwd)).setText(password);
        // Every log-in uses the school code "riverside"; only the account and password vary.
        login.findViewById(R.id.ys_login_submit).performClick();
    }

    /**
     * Each call builds its own log-in screen, so a test can log in as several users one after
     * another.
     */
    private static WangxiaoActivity logIn(String account, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        submit(login, account, password);
        return open(WangxiaoActivity.class);
    }

    /** The screen of that type started next, opened as the device opens it. */
    private static <A extends Activity> A open(Class<A> type) throws Exception {
        // Building from the started intent instead of a bare one gives the activity the extras the
        // app put on it.
        return Robolectric.buildActivity(type, started(type)).setup().get();
    }

    /** The next started screen of that type; the screens started before it are passed over. */
    private static Intent started(Class<? extends Activity> type) throws Exception {
        // Each getNextStartedActivity call removes one intent from the application's queue, so
        // intents of other classes are dropped while polling.
        return await(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Returns null both when the queue is empty and when the intent is for another class,
            // so await keeps polling until an intent of the wanted class arrives.
            return next == null || next.getComponent().getClassName().equals(type.getName()) ? next : null;
        });
    }

    /** Taps the day in the calendar (a month back if need be), once it is marked. */
    private static ClassListActivity openDay(WangxiaoActivity tabs, LocalDate day) throws Exception {
        // Waits for today's cell to be marked, which shows the month's lessons have loaded before
        // the calendar can be moved.
        dayCell(tabs, LocalDate.now());
        // Only the month is compared, and the calendar steps back at most one month, so only days
        // in the current or previous month can be reached.
        if (day.getMonth() != LocalDate.now().getMonth()) tabs.findViewById(R.id.iv_calender_left).performClick();
        dayCell(tabs, day).performClick();
        return open(ClassListActivity.class);
    }

    /**
     * Finds the cell whose day text equals the day of the month and whose lesson marker is
     * visible; for the 5th it matches the cell reading "5".
     */
    private static View dayCell(WangxiaoActivity tabs, LocalDate day) throws Exception {
        return await(() -> {
            ViewGroup grid = tabs.findViewById(R.id.gv_view);
            // The grid may not exist yet while the calendar loads; the null check lets the loop
            // end and return null so await tries again.
            for (int i = 0; grid != null && i < grid.getChildCount(); i++) {
                View cell = grid.getChildAt(i);
                if (text(cell, R.id.tv_text_day).equals(String.valueOf(day.getDayOfMonth()))
                        && cell.findViewById(R.id.tv_text_class).getVisibility() == View.VISIBLE) return cell.findViewById(R.id.tv_text_day);
            }
            return null;
        });
    }

    /** Taps the enter button of one of the student's lessons of today. */
    private static void enter(int row) throws Exception {
        // Each call logs in the student afresh and opens today's list.
        ClassListActivity list = openDay(logIn(STUDENT, "student11"), LocalDate.now());
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        await(() -> rows.getChildCount() == 3);
        // Row 1 is the open lecture and row 2 is Colours, as the callers use them.
        rows.getChildAt(row).findViewById(R.id.class_item_enter).performClick();
    }

    /** Runs the device check that the join started through to its report. */
    private static void passDeviceCheck() throws Exception {
        // The check screen is built from the intent the join started, so it carries the join's
        // extras.
        ActivityController<PermissionCheckActivity> controller = Robolectric.buildActivity(PermissionCheckActivity.class,
                started(PermissionCheckActivity.class)).setup();
        // The same button is tapped until the check finishes, stepping through start, the hearing
        // answer and continue.
        while (!controller.get().isFinishing()) {
            controller.get().findViewById(R.id.ys_pc_btn1).performClick(); // start, "can hear" (the first time), continue
        }
        // The check screen is paused and stopped but not destroyed.
        controller.pause().stop();
    }

    private void openRoom(Class<? extends Activity> type) throws Exception {
        // The controller is kept so tearDown can destroy the room screen, which resets the room
        // singletons.
        rooms.add(Robolectric.buildActivity(type, started(type)).setup());
    }

    private static void changePassword(WangxiaoActivity tabs, String password) throws Exception {
        tabs.findViewById(R.id.rb_wx_person).performClick();
        // The change-password control appears only after the person tab has built its content.
        await(() -> tabs.<View>findViewById(R.id.ys_person_change_pwd)).performClick();
        ChangePwdActivity change = open(ChangePwdActivity.class);
        ((EditText) change.findViewById(R.id.ys_person_newpwd)).setText(password);
        ((EditText) change.findViewById(R.id.ys_person_newpwd2)).setText(password);
        change.findViewById(R.id.ys_person_submit).performClick();
        // Polls until the latest dialog is a showing YSWangxiaoDialog, then returns it.
        Dialog done = await(() -> ShadowDialog.getLatestDialog() instanceof YSWangxiaoDialog
                && ShadowDialog.getLatestDialog().isShowing() ? ShadowDialog.getLatestDialog() : null);
        assertEquals("密码修改成功", text(done.getWindow().getDecorView(), R.id.ys_tip_msg));
        done.findViewById(R.id.ys_exit_ensure).performClick();
        // Confirming the success dialog closes both the change screen and the tabs screen, so the
        // caller must log in again.
        assertTrue(change.isFinishing() && tabs.isFinishing());
    }

    private static String text(View root, int id) {
        // Throws ClassCastException if the view with that id is not a TextView, and
        // NullPointerException if the id is not found under the root.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
