/*
 * Drives whole room entries as the detail screen does: each test joins through RoomTestSupport,
 * passes the device check, opens the room screen the join started, then runs the main looper until
 * the room settles before checking views, room singletons and callbacks. Result codes collect in
 * the shared codes list through the interface registered in setUp, and each opened controller is
 * kept so tearDown can close it. The order join, then open, matters: passDeviceCheck clears the
 * screens started so far, so the next started screen that open reads is the room itself.
 */
package com.daldatia.manage;

import static com.daldatia.RoomTestSupport.await;
import static com.daldatia.RoomTestSupport.joinRoom;
import static com.daldatia.RoomTestSupport.nextStartedActivity;
import static com.daldatia.RoomTestSupport.passDeviceCheck;
import static com.daldatia.RoomTestSupport.setUpDevice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.daldatia.R;
import com.daldatia.common.RoomVariable;
import com.daldatia.dialog.YSExitDialog;
import com.daldatia.fragment.DocPageFragment;
import com.daldatia.fragment.LivePageFragemnt;
import com.daldatia.fragment.MessagePageFragment;
import com.daldatia.fragment.QuestionPageFragment;
import com.daldatia.interfaces.RoomNotify;
import com.daldatia.ui.LiveActivity;
import com.daldatia.ui.OneToManyActivity;
import com.daldatia.ui.PermissionCheckActivity;
import com.daldatia.ui.VoteView;
import com.daldatia.view.VideoControllerView;
import com.daldatia.view.yswidget.YSVideoView;
import com.google.android.material.tabs.TabLayout;

import gardavex.room.YSRoomInterface;

import java.util.Arrays;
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

/** Entering rooms as CourceDetailActivity does, against the stand-in server and engine. */
@RunWith(RobolectricTestRunner.class)
public class RoomClientTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Codes handed back by RoomClient in arrival order; tests read codes.get(0) as the join's
     * result, 0 for an entered room and 4008 for the wrong password below.
     */
    private final List<Integer> codes = new CopyOnWriteArrayList<>();
    private Activity caller;
    /**
     * Every controller open has built, kept for tearDown.
     */
    private final List<ActivityController<?>> screens = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        setUpDevice();
        caller = Robolectric.buildActivity(Activity.class).setup().get();
        // A null RoomNotify here means only result codes are recorded; the notify test registers
        // its own pair before joining.
        RoomClient.getInstance().regiestInterface(codes::add, null);
    }

    /** Closes the room screens, which resets the room singletons as leaving does. */
    @After
    public void tearDown() {
        for (ActivityController<?> screen : screens) screen.pause().stop().destroy();
    }

    /** The room screen the join started, opened as the device opens it. */
    private <A extends Activity> ActivityController<A> open(Class<A> type) throws Exception {
        // Blocks on the looper until a screen is started; as the device check's screens were
        // cleared, this is the room screen.
        Intent room = nextStartedActivity();
        // Checking the class name first makes a wrong room type fail here, not later in a cast or
        // a missing view.
        assertEquals(type.getName(), room.getComponent().getClassName());
        // setup() runs create, start and resume with the started intent, so the screen reads the
        // same extras the device would.
        ActivityController<A> controller = Robolectric.buildActivity(type, room).setup();
        screens.add(controller);
        return controller;
    }

    /** CourceDetailActivity's params, then the device check run through to its report. */
    private void join(String serial, int role, String password) {
        Intent check = joinRoom(caller, serial, role, "Ann", password);
        // joinRoom returns the intent started for result, so this proves the join goes through the
        // permission check before any room screen.
        assertEquals(PermissionCheckActivity.class.getName(), check.getComponent().getClassName());
        passDeviceCheck(check);
    }

    @Test
    public void smallClassRoomOpensTheClassScreen() throws Exception {
        join("1001", 0, "teacher1001");
        OneToManyActivity screen = open(OneToManyActivity.class).get();
        // Code 0 at the head of the list means the check-room step succeeded.
        assertEquals(0, (int) codes.get(0));
        // The controller bar becoming visible is taken as the sign that the room is entered.
        await(() -> screen.findViewById(R.id.ys_room_controller).getVisibility() == View.VISIBLE);

        assertEquals("Maths, class 5A", RoomInfo.getInstance().getRoomName());
        assertEquals(0, RoomInfo.getInstance().getMySelfRole());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.v_class_begin).getVisibility());
        // The whiteboard is added to its container asynchronously, so its first child is waited
        // for rather than read at once.
        await(() -> ((ViewGroup) screen.findViewById(R.id.rel_wb_container)).getChildCount() > 0);
        // The first child of the students strip must be the local user's own video, bound to the
        // SDK's own peerId.
        YSVideoView own = (YSVideoView) ((ViewGroup) screen.findViewById(R.id.rel_students)).getChildAt(0);
        assertEquals(YSRoomInterface.getInstance().getMySelf().peerId, own.getPeerId());
    }

    @Test
    public void liveRoomOpensTheLiveScreenWithItsTabs() throws Exception {
        // Serial 1002 with role 2 and no password leads to the live screen, not the class screen.
        join("1002", 2, "");
        LiveActivity screen = open(LiveActivity.class).get();
        // Tabs and pages are read only after the loading view is gone.
        await(() -> screen.findViewById(R.id.loading).getVisibility() == View.GONE);

        TabLayout tabs = screen.findViewById(R.id.tab_layout);
        String[] names = {"文档", "公告", "聊天", "问答"};
        assertEquals(names.length, tabs.getTabCount());
        for (int i = 0; i < names.length; i++) {
            TextView title = tabs.getTabAt(i).getCustomView().findViewById(R.id.ys_tab_title);
            assertEquals(names[i], title.getText().toString());
        }
        // Pages are checked by position, so the fragment manager's order must match the tab order
        // asserted above.
        List<Fragment> pages = screen.getSupportFragmentManager().getFragments();
        assertEquals(Arrays.asList(DocPageFragment.class, LivePageFragemnt.class, MessagePageFragment.class, QuestionPageFragment.class),
                Arrays.asList(pages.get(0).getClass(), pages.get(1).getClass(), pages.get(2).getClass(), pages.get(3).getClass()));
        TextView courseTitle = pages.get(1).getView().findViewById(R.id.course_title);
        // Only the suffix is compared, so any text placed before the course name is allowed.
        assertTrue(courseTitle.getText().toString().endsWith("Open lecture: reading"));
        // The state label inside the video area shows once the lecturer is in the room.
        TextView lecturer = screen.findViewById(R.id.ys_video).findViewById(R.id.tv_state); // the teacher is in the room
        await(() -> lecturer.getVisibility() == View.VISIBLE);
        assertEquals("主讲已进入教室", lecturer.getText().toString());
    }

    /** A vote that comes in full screen is held back and shown once the screen is portrait again. */
    @Test
    public void aVoteHeldBackInFullScreenIsShownInPortrait() throws Exception {
        join("1002", 2, "");
        ActivityController<LiveActivity> controller = open(LiveActivity.class);
        LiveActivity screen = controller.get();
        // The vote is published only after RoomSession reports the room entered.
        await(() -> RoomSession.isInRoom);
        // Going full screen first is what makes the incoming vote be held back.
        screen.fullScreen(true);
        YSRoomInterface.getInstance().pubMsg("VoteStart", "vote1", "__all", "{\"voteId\":\"vote1\",\"subject\":\"Best book?\","
                + "\"options\":[{\"content\":\"A\"},{\"content\":\"B\"}]}", false, null, null);
        Configuration portrait = new Configuration(screen.getResources().getConfiguration());
        portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
        // The portrait configuration is delivered only after the controller view stops reporting
        // full screen.
        await(() -> !((VideoControllerView) screen.findViewById(R.id.controller)).isFullScreen());
        controller.configurationChange(portrait);
        ViewGroup live = screen.findViewById(R.id.live);
        // The vote view is expected as the last child of the live container, i.e. drawn on top of
        // the rest.
        assertTrue(live.getChildAt(live.getChildCount() - 1) instanceof VoteView);
    }

    @Test
    public void classBeginDismissAndKickOutReachRoomNotify() throws Exception {
        List<String> notes = new CopyOnWriteArrayList<>();
        // Each callback is recorded as text so the order of all three can be compared as one list.
        RoomClient.getInstance().regiestInterface(codes::add, new RoomNotify() {
            public void onKickOut(int reason) { notes.add("kick " + reason); }
            public void onClassBegin(int type) { notes.add("begin " + type); }
            public void onClassDismiss(int type) { notes.add("dismiss " + type); }
        });
        join("1001", 0, "teacher1001");
        open(OneToManyActivity.class);
        await(() -> RoomSession.isInRoom);
        // Begin, then dismiss, then evicting the local user with reason 1; all three must reach
        // the RoomNotify in that order.
        YSRoomInterface.getInstance().pubMsg("ClassBegin", "ClassBegin", "__all", "{}", true, null, null);
        YSRoomInterface.getInstance().delMsg("ClassBegin", "ClassBegin", "__all", "");
        YSRoomInterface.getInstance().evictUser(YSRoomInterface.getInstance().getMySelf().peerId, 1);
        await(() -> notes.size() == 3);
        // Both class events arrive with type 3, and eviction reason 1 reaches onKickOut as
        // Kickout_Repeat.
        assertEquals(Arrays.asList("begin 3", "dismiss 3", "kick " + RoomVariable.Kickout_Repeat), notes);
    }

    @Test
    public void leavingAfterConfirmingClosesTheScreen() throws Exception {
        join("1003", 2, "student1003");
        OneToManyActivity screen = open(OneToManyActivity.class).get();
        await(() -> RoomSession.isInRoom);

        // Back goes through onKeyDown, which shows the exit dialog instead of finishing at once.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit instanceof YSExitDialog && exit.isShowing());
        exit.findViewById(R.id.ys_dialog_exit_ensure).performClick();
        await(screen::isFinishing);
        // After the screen finishes, the SDK no longer holds a local user.
        assertNull(YSRoomInterface.getInstance().getMySelf());
    }

    @Test
    public void wrongPasswordReportsTheServersCode() throws Exception {
        join("1001", 2, "not-the-password");
        // await keeps looping while the lambda gives null, and returns the first code once one
        // arrives.
        assertEquals(4008, (int) await(() -> codes.isEmpty() ? null : codes.get(0)));
        // Earlier screens were cleared by the device check, so any screen started here would be a
        // room screen; none may be.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
