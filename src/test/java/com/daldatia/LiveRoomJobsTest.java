/*
 * Plays a student's part in live room 1002 under Robolectric, with the teacher played by messages
 * published through YSRoomInterface. Each test joins from a blank caller activity through
 * RoomClient, passes the device check, builds LiveActivity from the intent it started, and waits
 * until RoomSession reports being in the room. After that, tests find popups by scanning every
 * window root, reach the tab pages by their index in the fragment manager, and check what the
 * servers recorded by posting JSON to them directly, after waiting for the app's own requests to
 * finish. The screens built are kept and destroyed after each test.
 */
package com.daldatia;

import static com.daldatia.RoomTestSupport.await;
import static com.daldatia.RoomTestSupport.joinRoom;
import static com.daldatia.RoomTestSupport.nextStartedActivity;
import static com.daldatia.RoomTestSupport.passDeviceCheck;
import static com.daldatia.RoomTestSupport.setUpDevice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belbezo.http.HttpHelp;
import com.daldatia.bean.MessageBean;
import com.daldatia.manage.RoomClient;
import com.daldatia.manage.RoomSession;
import com.daldatia.ui.LiveActivity;
import com.daldatia.ui.VoteView;

import gardavex.bean.RoomUser;
import gardavex.room.YSManager;
import gardavex.room.YSRoomInterface;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The jobs of the live room (1002) for a student who joins through RoomClient, with the room's
 * teacher already in it and what the teacher started (a vote, a roll call, a lucky draw) held as
 * saved messages (stubs/server/data/room-state.json).
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomJobsTest {
    /**
     * The application's shadow gives the latest popup window, which holds the chat and question
     * inputs.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Room screens built by enter; tearDown destroys them in lifecycle order.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    /**
     * A blank activity that joinRoom starts the join from, as a course screen would.
     */
    private Activity caller;

    @Before
    public void setUp() {
        setUpDevice();
        caller = Robolectric.buildActivity(Activity.class).setup().get();
        // A callback that ignores the code it receives is registered with RoomClient before any
        // join.
        RoomClient.getInstance().regiestInterface(code -> { }, null);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> screen : screens) screen.pause().stop().destroy();
    }

    /** Joins room 1002 as a student, as CourceDetailActivity does, through the device check. */
    private LiveActivity enter() throws Exception {
        // The intent joinRoom started goes to the device check, and the live screen's intent is
        // the next one started after it.
        passDeviceCheck(joinRoom(caller, "1002", 2, "Ann", ""));
        ActivityController<LiveActivity> screen = Robolectric.buildActivity(LiveActivity.class, nextStartedActivity()).setup();
        screens.add(screen);
        // Joining finishes after the screen is set up; waiting here makes the room's users
        // available to teacher() and the tests.
        await(() -> RoomSession.isInRoom);
        return screen.get();
    }

    /** The root of the window on screen (the activity's or a popup's) that holds the view id. */
    private static View window(int id) {
        // Scans every root view the window manager holds, the activity's and each popup's.
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View root = windows.getRootView(name);
            // Returns the first root where the view both exists and is shown; null when none is,
            // so awaits keep polling and assertNull can check that a popup closed.
            if (root.findViewById(id) != null && root.findViewById(id).isShown()) return root;
        }
        return null;
    }

    /** Whether the view, laid out, shows the text. */
    private static boolean shows(View view, String text) {
        // Measures the view at exactly 480 by 800 and lays it out, so a list creates its rows
        // before findViewsWithText looks through them.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        ArrayList<View> found = new ArrayList<>();
        view.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    private static View page(LiveActivity live, int tab) {
        // Tabs are taken by their order in the support fragment manager: 2 is the chat page, 3 the
        // question page; the view is null for a fragment that has none.
        return live.getSupportFragmentManager().getFragments().get(tab).getView();
    }

    /** The last row of the chat list. */
    private static View lastRow(ListView list) {
        ListAdapter messages = list.getAdapter();
        // With a null convertView the adapter builds a fresh row for the last message; an empty
        // adapter gives null.
        return messages.getCount() == 0 ? null : messages.getView(messages.getCount() - 1, null, list);
    }

    /** Sends the words through the chat page's input and waits until they end the message list. */
    private ListView saysInTheChat(LiveActivity live, String words) throws Exception {
        ListView messages = page(live, 2).findViewById(R.id.msg_listview);
        // Tapping the page's input opens a popup with its own input of the same id, and the text
        // is typed there.
        page(live, 2).findViewById(R.id.msg_ed_input).performClick();
        EditText text = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.msg_ed_input);
        text.setText(words);
        // The send editor action submits the text as the keyboard's send key does.
        text.onEditorAction(EditorInfo.IME_ACTION_SEND);
        await(() -> lastMessage(messages).equals(words));
        return messages;
    }

    private static String lastMessage(ListView list) {
        View row = lastRow(list);
        // Gives an empty string when there are no rows, so the equals checks fail instead of
        // throwing.
        return row == null ? "" : ((TextView) row.findViewById(R.id.tv_chat_msg)).getText().toString();
    }

    private static RoomUser teacher() {
        for (RoomUser user : YSRoomInterface.getInstance().getUsers().values()) {
            // The first user with role 0 in the map's iteration order is taken as the teacher.
            if (user.role == 0) return user;
        }
        throw new AssertionError("no teacher in the room");
    }

    /** A chat message to everyone, as the teacher's client sends it. */
    private static void teacherSends(String text, String type) throws Exception {
        RoomUser teacher = teacher();
        HashMap<String, Object> extra = new HashMap<>();
        extra.put("type", 0);
        extra.put("time", "10:06");
        // The nanoTime suffix gives each message sent in a test its own id.
        extra.put("id", "chat_" + teacher.peerId + "_" + System.nanoTime());
        extra.put("toUserNickname", "");
        extra.put("toUserID", "");
        extra.put("msgtype", type);
        extra.put("sender", new JSONObject().put("id", teacher.peerId).put("role", 0).put("nickname", teacher.nickName));
        // "__all" addresses the message to everyone in the room.
        YSRoomInterface.getInstance().sendMessage(text, "__all", extra);
    }

    /** Waits until the app's requests to the servers have been answered. */
    private static void requestsDone() throws Exception {
        // The HTTP helper's thread pool is cast to ThreadPoolExecutor to read its task counts.
        ThreadPoolExecutor requests = (ThreadPoolExecutor) HttpHelp.getInstance().getClient().getThreadPool();
        // Idle means no task running and as many completed as were scheduled; until then await
        // keeps polling.
        await(() -> requests.getActiveCount() == 0 && requests.getCompletedTaskCount() == requests.getTaskCount());
    }

    /** A JSON POST to one of the classroom's servers, as another client sends it; the reply's field. */
    private static int post(String url, JSONObject body, String field) throws Exception {
        // Opens its own connection rather than going through the app's client, so its requests do
        // not count in requestsDone.
        HttpURLConnection request = (HttpURLConnection) new URL(url).openConnection();
        request.setDoOutput(true);
        request.setRequestProperty("Content-Type", "application/json");
        request.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        // Reads the whole reply as a JSON object and returns the named int field; getInt throws if
        // the field is missing.
        return new JSONObject(new String(request.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getInt(field);
    }

    @Test
    public void theVoteInProgressShowsItsSubjectAndOptionsAndCommittingAChoiceClosesIt() throws Exception {
        LiveActivity live = enter();
        VoteView vote = await(() -> {
            ViewGroup room = live.findViewById(R.id.live);
            // The vote view is looked for as the topmost child of the live layout and only counts
            // while it is showing.
            View top = room.getChildAt(room.getChildCount() - 1);
            return top instanceof VoteView && ((VoteView) top).isShow() ? (VoteView) top : null;
        });
        // Only the start of the text is compared, so anything after the subject does not fail the
        // check.
        assertTrue(((TextView) vote.findViewById(R.id.ys_vote_type)).getText().toString().startsWith("Which book do we read next?"));
        // Options sit in the container's first child; only RadioButtons are collected, so other
        // children are skipped.
        ViewGroup options = (ViewGroup) ((ViewGroup) vote.findViewById(R.id.ys_vote_container)).getChildAt(0);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < options.getChildCount(); i++) {
            if (options.getChildAt(i) instanceof RadioButton) shown.add(((RadioButton) options.getChildAt(i)).getText().toString());
        }
        assertEquals(Arrays.asList("Matilda", "The Hobbit", "Charlotte's Web"), shown);
        // Child index 2 is the second RadioButton, because another child comes before the first
        // option.
        options.getChildAt(2).performClick(); // The Hobbit
        vote.findViewById(R.id.ys_vote_btn).performClick();
        assertFalse(vote.isShow());
        // Committing hides the vote and also removes it from the layout.
        assertNull(vote.getParent());
    }

    /** The roll call's countdown in seconds. */
    private static int countdown(View roll) {
        // Hours, minutes and seconds are folded into seconds: 0, 1 and 5 give (0*60+1)*60+5 = 65.
        int[] ids = {R.id.ys_timer_hour, R.id.ys_timer_min, R.id.ys_timer_second};
        int seconds = 0;
        for (int id : ids) seconds = seconds * 60 + Integer.parseInt(((TextView) roll.findViewById(id)).getText().toString());
        return seconds;
    }

    @Test
    public void theRollCallCountsDownAndSigningInIsRecordedAndClosesIt() throws Exception {
        enter();
        View roll = await(() -> window(R.id.tv_sign));
        // Waits for a countdown above zero and keeps that value as the starting point.
        int left = await(() -> countdown(roll) > 0 ? countdown(roll) : null);
        // Runs one second of the main looper's delayed tasks, which should take exactly one second
        // off.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(left - 1, countdown(roll));

        roll.findViewById(R.id.tv_sign).performClick();
        // The roll call popup is gone as soon as the student signs in.
        assertNull(window(R.id.tv_sign));
        // The sign-in request must be answered before the same sign-in is posted again.
        requestsDone();
        JSONObject again = new JSONObject().put("serial", "1002").put("userId", YSRoomInterface.getInstance().getMySelf().peerId)
                .put("nickname", "Ann").put("callrollid", "callroll_1002");
        assertEquals(-1, post("https://activity.classhost.example/signin", again, "result")); // recorded once
    }

    @Test
    public void theLuckyDrawShowsAndItsResultShowsTheWinnersAndAddsTheNotice() throws Exception {
        LiveActivity live = enter();
        await(() -> window(R.id.frame_lucky_draw));
        JSONObject winner = new JSONObject().put("buddyname", "Ann").put("buddyid", YSRoomInterface.getInstance().getMySelf().peerId);
        // The result nests an end time and the winner list inside a winners object.
        JSONObject result = new JSONObject().put("winners", new JSONObject().put("endtime", "10:10").put("winners", new JSONArray().put(winner)));
        // The teacher's draw ends.
        YSRoomInterface.getInstance().pubMsg("LiveLuckDrawResult", "LiveLuckDrawResult_1002", "__all", result.toString(), false, null, null);
        View winners = await(() -> window(R.id.frame_winning));
        assertEquals("Ann", ((ListView) winners.findViewById(R.id.lv_winning)).getAdapter().getItem(0));
        // Page 1's list shows the lucky-draw notice text from the string resource once the result
        // arrives.
        assertTrue(shows(page(live, 1).findViewById(R.id.recyclerview), live.getString(R.string.ys_luck_inform)));
    }

    @Test
    public void aFlowerForTheTeacherIsRecordedAndItsGiftRowShows() throws Exception {
        LiveActivity live = enter();
        // Another student sends one flower to the teacher; the reply's total is read before and
        // after Ann's flower.
        JSONObject flower = new JSONObject().put("serial", "1002").put("senderid", "1002-nina").put("sendername", "Nina")
                .put("flowerid", teacher().peerId).put("flowername", teacher().nickName).put("number", 1);
        int before = post("https://activity.classhost.example/sendflowers", flower, "total");
        page(live, 2).findViewById(R.id.msg_flower).performClick();
        ListView messages = page(live, 2).findViewById(R.id.msg_listview);
        String gift = live.getString(R.string.ys_chat_gift, "Ann", 1);
        await(() -> lastMessage(messages).equals(gift));
        requestsDone();
        // Each post adds one flower and Ann's tap adds one, so a total of 7 before becomes 9.
        assertEquals(before + 2, post("https://activity.classhost.example/sendflowers", flower, "total"));
    }

    @Test
    public void aStudentsQuestionShowsInTheQuestionTab() throws Exception {
        LiveActivity live = enter();
        View questions = page(live, 3);
        questions.findViewById(R.id.ed_question_input).performClick();
        // The question is typed into the popup opened by tapping the page's input.
        View input = shadowOf(app).getLatestPopupWindow().getContentView();
        ((EditText) input.findViewById(R.id.ed_question_input)).setText("Who wrote Matilda?");
        input.findViewById(R.id.but_send_commit).performClick();
        // The question list is laid out first so that the new row exists to be found.
        assertTrue(shows(questions.findViewById(R.id.question_recycler), "Who wrote Matilda?"));
    }

    @Test
    public void chatShowsMessagesAndTheTeachersImageTheTeacherJoinsThePrivateListAndFullScreenShowsTheBarrage() throws Exception {
        LiveActivity live = enter();
        ListView messages = saysInTheChat(live, "Hello everyone");

        teacherSends("/upload/1002/reading.jpg", "onlyimg");
        MessageBean image = await(() -> {
            MessageBean last = (MessageBean) messages.getAdapter().getItem(messages.getAdapter().getCount() - 1);
            // Polls until the newest message carries an image URL.
            return last.getImageUrl() != null ? last : null;
        });
        assertEquals(View.VISIBLE, lastRow(messages).findViewById(R.id.iv_chat_image).getVisibility());
        HttpURLConnection picture = (HttpURLConnection) new URL(image.getImageUrl()).openConnection();
        // The image URL is fetched and must come back as a JPEG.
        assertEquals("image/jpeg", picture.getContentType()); // from the document server
        // Tapping the teacher's name adds the teacher to the private chat list, which the selected
        // button shows.
        lastRow(messages).findViewById(R.id.tv_chat_name).performClick(); // the teacher's name
        page(live, 2).findViewById(R.id.msg_tv_selected).performClick();
        assertTrue(shows(live.findViewById(R.id.chat_recyclerview), teacher().nickName));

        window(R.id.tv_sign).findViewById(R.id.tv_sign).performClick(); // the roll call and the draw take the screen first
        window(R.id.luck_close).findViewById(R.id.luck_close).performClick();
        // Full screen is entered after both popups are closed.
        live.findViewById(R.id.iv_quanping).performClick();
        teacherSends("Welcome to the lecture", "text");
        // In full screen the teacher's text message appears in the barrage view.
        await(() -> shows(live.findViewById(R.id.barrageView), "Welcome to the lecture"));
    }

    @Test
    public void afterTheConnectionIsLostAndComesBackTheClassBeginningKeepsTheLiveScreenWorking() throws Exception {
        LiveActivity live = enter();
        String me = YSRoomInterface.getInstance().getMySelf().peerId;
        // The engine's lost and rejoined callbacks are called directly, with this user's id, to
        // play the reconnect.
        YSManager.getInstance().onConnectionLost(); // the engine loses the room
        YSManager.getInstance().onRejoinChannelSuccess("1002", me); // and gets it back
        await(() -> RoomSession.isInRoom);
        YSRoomInterface.getInstance().pubMsg("ClassBegin", "ClassBegin", "__all", "{}", false, null, null); // the teacher begins class
        await(() -> RoomSession.isClassBegin);
        // Runs the main looper's pending tasks so the screen handles the class beginning before it
        // is checked.
        ShadowLooper.idleMainLooper();
        assertFalse(live.isFinishing());
        assertTrue(live.findViewById(R.id.ys_video).isShown());
        YSRoomInterface.getInstance().delMsg("ClassBegin", "ClassBegin", "__all", ""); // class over: the room is left
        await(() -> !RoomSession.isInRoom);
    }

    @Test
    public void theChatFilteredToMyOwnMessagesStaysFilteredWhenTheTeacherWrites() throws Exception {
        LiveActivity live = enter();
        ListView messages = saysInTheChat(live, "Hello everyone");

        page(live, 2).findViewById(R.id.msg_look).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.msg_self_chat).performClick(); // my own messages
        // The count of teacher messages is taken first, so the wait below ends only once the new
        // one has been stored.
        int teachers = RoomSession.adminMessages.size();
        teacherSends("Open your books", "text");
        await(() -> RoomSession.adminMessages.size() > teachers);
        assertEquals("Hello everyone", lastMessage(messages));
        // The list holds exactly the user's own messages, so the teacher's message was stored but
        // not shown.
        assertEquals(RoomSession.myselfMessages.size(), messages.getAdapter().getCount());
    }

    @Test
    public void theEarlierRollCallsCountdownDoesNotCloseTheNewerRollCall() throws Exception {
        enter();
        await(() -> window(R.id.tv_sign));
        // The teacher calls the roll for a minute (stateType 0), then again for half an hour (4).
        YSRoomInterface.getInstance().pubMsg("LiveCallRoll", "LiveCallRoll_1002", "__all",
                new JSONObject().put("callRollId", "callroll_short").put("stateType", 0).toString(), false, null, null);
        // Waits for a roll call whose countdown is at most a minute, the short one.
        View first = await(() -> window(R.id.tv_sign) != null && countdown(window(R.id.tv_sign)) <= 60 ? window(R.id.tv_sign) : null);
        YSRoomInterface.getInstance().pubMsg("LiveCallRoll", "LiveCallRoll_1002", "__all",
                new JSONObject().put("callRollId", "callroll_long").put("stateType", 4).toString(), false, null, null);
        // Waits for a roll call popup other than the first, the half-hour one.
        View second = await(() -> window(R.id.tv_sign) != first && window(R.id.tv_sign) != null ? window(R.id.tv_sign) : null);
        // Running 62 seconds lets the first roll call's minute run out.
        ShadowLooper.idleMainLooper(62, TimeUnit.SECONDS); // the first roll call's minute passes
        // The newer roll call's popup is still the one on screen.
        assertEquals(second, window(R.id.tv_sign));
    }
}
