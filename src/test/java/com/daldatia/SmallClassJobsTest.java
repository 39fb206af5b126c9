/*
 * Runs the small-class room end to end under Robolectric. Each test joins a room through the
 * shared join helper and passes the device check. It then builds whatever activity the join
 * started and waits until RoomSession reports being in the room. Every room screen built this way
 * is kept in a list so tearDown can pause, stop and destroy it, and a class a test began is ended
 * there through the room interface. Popups are read from the latest popup window, measured and
 * laid out at 960 by 540 before their children are touched. Timers, the poll, the raised hand and
 * the eye-rest reminder are driven by idling the main looper, not by waiting in real time.
 */
package com.daldatia;

import static com.daldatia.RoomTestSupport.await;
import static com.daldatia.RoomTestSupport.joinRoom;
import static com.daldatia.RoomTestSupport.nextStartedActivity;
import static com.daldatia.RoomTestSupport.passDeviceCheck;
import static com.daldatia.RoomTestSupport.setUpDevice;
import static com.daldatia.RoomTestSupport.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbezo.bean.ShareDoc;
import com.belbezo.bean.TL_PadAction;
import com.belbezo.common.GlobalToolsType;
import com.belbezo.entity.ToolsType;
import com.belbezo.manage.MultiWhiteboardManager;
import com.belbezo.manage.SharePadMgr;
import com.belbezo.tools.BlackboardUtil;
import com.belbezo.viewUi.BlackboardView;
import com.beltemex.activity.ClassListActivity;
import com.beltemex.utils.RemindUtils;
import com.daldatia.dialog.YSRoomEndDialog;
import com.daldatia.manage.RoomClient;
import com.daldatia.fragment.MessagePageFragment;
import com.daldatia.manage.RoomSession;
import com.daldatia.ui.LiveActivity;
import com.daldatia.ui.OneToManyActivity;
import com.daldatia.view.yswidget.YSVideoView;
import com.daldatia.view.yswidget.YSWidget;

import gardavex.bean.RoomUser;
import gardavex.room.YSRoomInterface;

import com.ysresources.utils.Tools;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The jobs of the small-class room, each from a join through RoomClient as CourceDetailActivity
 * makes it, in rooms whose listed users (stubs/server/data/room-state.json) are already there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class SmallClassJobsTest {
    /**
     * Robolectric's application, used to reach the latest popup window, the package manager and
     * string resources.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every screen built by enter, in build order, so tearDown can close each one; a test that
     * closes a screen itself removes it from here first.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    /**
     * A plain activity that acts as the screen starting the join; it is rebuilt for each test in
     * setUp.
     */
    private Activity caller;
    /**
     * Set only by beginClass; tearDown reads it together with RoomSession.isClassBegin before
     * ending a class.
     */
    private boolean classBegun;

    @Before
    public void setUp() {
        setUpDevice();
        caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Registers a join callback that ignores the result code; the eye-rest test replaces it
        // with one that starts the reminder when the code is 0.
        RoomClient.getInstance().regiestInterface(code -> { }, null);
    }

    /** Ends a class the test began, then closes the room screens. */
    @After
    public void tearDown() {
        // A class is ended only when this test began it and the session still reports it running,
        // so a test that already ended the class sends no second delete.
        if (classBegun && RoomSession.isClassBegin) {
            YSRoomInterface.getInstance().delMsg("ClassBegin", "ClassBegin", "__all", "");
        }
        // Each screen goes through the rest of its lifecycle so it cannot deliver callbacks into
        // the next test.
        for (ActivityController<?> screen : screens) screen.pause().stop().destroy();
        // Releases the reminder singleton, which the eye-rest test starts through the join
        // callback.
        RemindUtils.getInstance().release();
    }

    /** Joins as CourceDetailActivity does, runs the device check and opens the room screen. */
    private OneToManyActivity enter(String serial, int role, String password) throws Exception {
        // Uses the shared caller activity; the other overload lets a test start the join from a
        // different screen.
        return enter(caller, serial, role, password);
    }

    /**
     * The cast cannot be checked because the class comes from the started intent's component name;
     * if the caller expects the wrong type, the failure is a ClassCastException at the call site.
     */
    @SuppressWarnings("unchecked")
    private <A extends Activity> A enter(Activity caller, String serial, int role, String password) throws Exception {
        // The activity started right after the device check is taken to be the room screen.
        passDeviceCheck(joinRoom(caller, serial, role, "Ann", password));
        Intent room = nextStartedActivity();
        // Built with the started intent so the screen receives its extras; setup runs create,
        // start and resume.
        ActivityController<A> screen = Robolectric.buildActivity((Class<A>) Class.forName(room.getComponent().getClassName()), room).setup();
        screens.add(screen);
        // Returns only once the session reports being in the room, so callers can read room users
        // and views straight away.
        await(() -> RoomSession.isInRoom);
        return screen.get();
    }

    /** The teacher's class-begin button. */
    private void beginClass(OneToManyActivity screen) throws Exception {
        screen.findViewById(R.id.v_class_begin).performClick();
        // Set before the await, so tearDown still ends the class if the await times out.
        classBegun = true;
        await(() -> RoomSession.isClassBegin);
    }

    /** The latest popup's content, laid out as the window would lay it out. */
    private View popup() {
        // The popup's content view has no size until it is measured; the GridView and RecyclerView
        // inside it create no children before layout, so getChildAt would otherwise return null.
        View content = shadowOf(app).getLatestPopupWindow().getContentView();
        // AT_MOST 960 by 540 matches the configured landscape screen, so content can be smaller
        // than the screen but never larger.
        content.measure(View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.AT_MOST));
        content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
        return content;
    }

    /** A button of the tools popup over a video tile. */
    private YSWidget widget(int type) {
        // Every child of the tools popup is cast to YSWidget, so a child of any other type fails
        // with ClassCastException rather than being skipped.
        ViewGroup tools = (ViewGroup) popup();
        for (int i = 0; i < tools.getChildCount(); i++) {
            if (((YSWidget) tools.getChildAt(i)).getType() == type) return (YSWidget) tools.getChildAt(i);
        }
        throw new AssertionError("no widget " + type);
    }

    /**
     * Returns null when the peer has no tile; tests use that null to tell that a student has left
     * the stage.
     */
    private static YSVideoView tile(OneToManyActivity screen, String peerId) {
        ViewGroup tiles = screen.findViewById(R.id.rel_students);
        for (int i = 0; i < tiles.getChildCount(); i++) {
            if (peerId.equals(((YSVideoView) tiles.getChildAt(i)).getPeerId())) return (YSVideoView) tiles.getChildAt(i);
        }
        return null;
    }

    /** Form fields to the stand-in room server, as another user's client sends them. */
    private static int post(String path, String form) throws Exception {
        // Sends the form as a POST body to the room API and returns the integer "result" field of
        // the JSON reply; the room-end test expects 0 for a successful roomover.
        HttpURLConnection request = (HttpURLConnection) new URL("https://api.roadofcloud.net" + path).openConnection();
        request.setDoOutput(true);
        request.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        return new JSONObject(new String(request.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getInt("result");
    }

    /** A listed user of the room with the given role, as the app knows it. */
    private static RoomUser listed(int role) {
        // Skips the local user by identity. When several users share the role, the one returned
        // follows the iteration order of the users map.
        for (RoomUser user : YSRoomInterface.getInstance().getUsers().values()) {
            if (user.role == role && user != YSRoomInterface.getInstance().getMySelf()) return user;
        }
        throw new AssertionError("no listed user of role " + role);
    }

    /** The text of the last message a list shows. */
    private static TextView lastMessage(ListView list, int id) {
        // The row is built fresh with a null convertView. The caller must make sure the list is
        // not empty, because a count of 0 asks for position -1.
        ListAdapter messages = list.getAdapter();
        return messages.getView(messages.getCount() - 1, null, list).findViewById(id);
    }

    @Test
    public void aPublicMessageShowsItsEmoticonAsAnImageAndAPrivateOneShowsToItsSender() throws Exception {
        // Role 2 joins as a student of room 1001.
        OneToManyActivity screen = enter("1001", 2, "student1001");
        screen.findViewById(R.id.iv_msg).performClick();
        screen.findViewById(R.id.et_chat_input).performClick();
        // The input popup is kept in a local variable, because the next popup() call returns the
        // face grid shown over it.
        View input = popup();
        input.findViewById(R.id.chat_pop_emile).performClick();
        GridView faces = popup().findViewById(R.id.chart_face_gv);
        // The first face of the grid puts an emoticon into the input ahead of the text appended
        // next.
        faces.getChildAt(0).performClick();
        ((EditText) input.findViewById(R.id.chat_pop_input)).append("hello");
        input.findViewById(R.id.chat_pop_send).performClick();
        ListView chat = screen.findViewById(R.id.lv_chat);
        // Waits until the newest row ends with the typed text. The emoticon sits before "hello",
        // so an exact match would fail.
        TextView shown = await(() -> {
            TextView last = chat.getAdapter().getCount() == 0 ? null : lastMessage(chat, R.id.tv_chat_msg);
            return last != null && last.getText().toString().endsWith("hello") ? last : null;
        });
        // Exactly one ImageSpan means the emoticon is rendered as an image and is not left as its
        // code text.
        assertEquals(1, ((Spanned) shown.getText()).getSpans(0, shown.length(), ImageSpan.class).length);
        // The first room screen is taken out of the list and closed before the second join, so
        // tearDown does not close it again.
        screens.remove(0).pause().stop().destroy();

        // Room 1002 starts LiveActivity, so the generic overload is called with that type; the
        // empty password is passed as it stands.
        LiveActivity live = enter(caller, "1002", 2, "");
        // Fragment index 2 of the live screen's fragment manager is taken to be the message page.
        MessagePageFragment page = (MessagePageFragment) live.getSupportFragmentManager().getFragments().get(2);
        RoomUser nina = listed(2);
        page.onChatUserClick(nina.peerId, nina.nickName); // a tap on the user's name
        page.getView().findViewById(R.id.msg_ed_input).performClick();
        // The popup holds its own input under the same id as the page's input field.
        EditText text = popup().findViewById(R.id.msg_ed_input);
        text.setText("just for you");
        // The IME send action submits the text without any send button being clicked.
        text.onEditorAction(EditorInfo.IME_ACTION_SEND);
        ListView messages = page.getView().findViewById(R.id.msg_listview);
        await(() -> messages.getAdapter().getCount() > 0 && lastMessage(messages, R.id.tv_chat_msg).getText().toString().equals("just for you"));
        // The name line is the ys_chat_to_user format filled with the sender's name and the chosen
        // recipient's nickname, which marks the message as private.
        assertEquals(live.getString(R.string.ys_chat_to_user, "Ann", nina.nickName), lastMessage(messages, R.id.tv_chat_name).getText().toString());
    }

    /** A button of a popup panel, by its text. */
    private View button(int text) {
        // Only the panel's direct children are searched, and the match is against the resolved
        // string resource.
        ViewGroup panel = (ViewGroup) popup();
        for (int i = 0; i < panel.getChildCount(); i++) {
            if (panel.getChildAt(i) instanceof TextView
                    && ((TextView) panel.getChildAt(i)).getText().toString().equals(app.getString(text))) return panel.getChildAt(i);
        }
        throw new AssertionError("no button " + app.getString(text));
    }

    /** The toolbox's tool of the given place (answer, camera, album, timer, responder). */
    private void tool(OneToManyActivity screen, int index) {
        // Opens the toolbox; the index picks a cell of its grid, and getChildAt works because
        // popup() has already laid the grid out.
        screen.findViewById(R.id.iv_tools).performClick();
        ((GridView) popup().findViewById(R.id.gv_toolbox)).getChildAt(index).performClick();
    }

    @Test
    public void theTeachersTimerAnswerPanelResponderAndVideoPollRun() throws Exception {
        // Role 0 joins as the room's teacher.
        OneToManyActivity screen = enter("1001", 0, "teacher1001");
        beginClass(screen);

        // Place 3 of the toolbox is the timer.
        tool(screen, 3);
        // Waits until the latest popup holds the timer view, because the timer popup may be shown
        // after the click returns.
        View timer = await(() -> shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.ys_time_room_view));
        // Confirming the timer starts its countdown.
        timer.findViewById(R.id.tv_timer_sure).performClick();
        TextView seconds = timer.findViewById(R.id.tv_time_seconds);
        TextView minutes = timer.findViewById(R.id.tv_time_minutes);
        // tick always returns true, so each poll advances one second until the seconds field
        // leaves "00".
        await(() -> tick(1) && !"00".equals(seconds.getText().toString()));
        // The remaining time in seconds, e.g. minutes "4" and seconds "59" give 4*60+59 = 299.
        int left = Integer.parseInt(minutes.getText().toString()) * 60 + Integer.parseInt(seconds.getText().toString());
        tick(1);
        // One more second must lower the total by exactly one, e.g. 299 to 298.
        assertEquals(left - 1, Integer.parseInt(minutes.getText().toString()) * 60 + Integer.parseInt(seconds.getText().toString()));
        // The countdown must already be under 300 seconds when it is read.
        assertTrue(left < 300);

        tool(screen, 0);
        ((CheckBox) ((ViewGroup) ((ViewGroup) popup()).getChildAt(1)).getChildAt(0)).setChecked(true);
        button(R.string.ys_answer_start).performClick();
        // A count of 0 answers is shown once the sheet has started.
        await(() -> popupHas(screen.getString(R.string.ys_answer_count, 0)));
        button(R.string.ys_answer_public).performClick();
        await(() -> !popupHas(screen.getString(R.string.ys_answer_public))); // the published counts
        button(R.string.ys_answer_end).performClick();
        // Ending the answer closes its popup.
        await(() -> !shadowOf(app).getLatestPopupWindow().isShowing());

        // Place 4 of the toolbox is the responder.
        tool(screen, 4);
        await(() -> popupHas(screen.getString(R.string.ys_contest_start)));
        button(R.string.ys_contest_start).performClick();
        // The waiting text with 0 and 0 filled in appears once the responder has started.
        await(() -> popupHas(screen.getString(R.string.ys_contest_waiting, 0, 0)));
        button(R.string.ys_answer_close).performClick();

        // Opens the video poll panel.
        screen.findViewById(R.id.iv_poll).performClick();
        button(R.string.ys_poll_start).performClick();
        List<String> polled = new ArrayList<>();
        // Two turns; each waits for a student who is publishing, has a tile and has not been seen
        // yet, then lets ten seconds pass so the poll can move to the next student.
        for (int turn = 0; turn < 2; turn++) {
            RoomUser onStage = await(() -> {
                for (RoomUser user : YSRoomInterface.getInstance().getUsers().values()) {
                    if (user.role == 2 && user.publishstate == 1 && !polled.contains(user.peerId) && tile(screen, user.peerId) != null) return user;
                }
                return null;
            });
            polled.add(onStage.peerId);
            tick(10);
        }
        screen.findViewById(R.id.iv_poll).performClick();
        button(R.string.ys_poll_stop).performClick();
        // The poll button loses its selected state once the poll has stopped.
        await(() -> !screen.findViewById(R.id.iv_poll).isSelected());
    }

    /**
     * findViewsWithText with FIND_VIEWS_WITH_TEXT matches case-insensitively on contained text, so
     * a longer label that includes the string also counts.
     */
    private boolean popupHas(String text) {
        View content = popup();
        ArrayList<View> found = new ArrayList<>();
        content.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    @Test
    public void anUploadedPhotoJoinsTheFileListAndDeletingItTakesItOffTheServersList() throws Exception {
        // The teacher begins class first, so the file work happens inside a running class.
        OneToManyActivity screen = enter("1001", 0, "teacher1001");
        beginClass(screen);
        Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "gallery";
        gallery.activityInfo.name = "Gallery";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(pick, gallery); // the device's gallery
        // A 64 by 48 JPEG written to the cache directory acts as the picked photo.
        File photo = new File(app.getCacheDir(), "board.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Place 2 of the toolbox is the album.
        tool(screen, 2);
        // The album is started for a result; the test answers with the photo's file URI, as a
        // gallery would.
        Intent album = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Waits until the whiteboard document list holds an entry whose filename starts with
        // "upload_", the upload's name.
        ShareDoc upload = await(() -> {
            for (ShareDoc doc : MultiWhiteboardManager.getInstance().getDocList()) {
                if (doc != null && doc.getFilename().startsWith("upload_")) return doc;
            }
            return null;
        });
        // The upload must also appear in the server's file list for room 1001.
        assertTrue(serverFiles().contains(upload.getFilename()));

        screen.findViewById(R.id.iv_file).performClick();
        RecyclerView files = popup().findViewById(R.id.lv_file);
        View row = null;
        // The row shown for the upload is found by its name. If no row matches, row stays null and
        // the click below throws.
        for (int i = 0; i < files.getChildCount(); i++) {
            TextView name = files.getChildAt(i).findViewById(R.id.tv_row_name);
            if (name.getText().toString().equals(upload.getFilename())) row = files.getChildAt(i);
        }
        // The row's action button deletes the file.
        row.findViewById(R.id.tv_row_action).performClick();
        // The upload must leave the whiteboard document list.
        await(() -> !MultiWhiteboardManager.getInstance().getDocList().contains(upload));
        // Lays the popup out again so the RecyclerView drops the deleted row before the rows are
        // checked.
        popup();
        for (int i = 0; i < files.getChildCount(); i++) {
            assertTrue(!((TextView) files.getChildAt(i).findViewById(R.id.tv_row_name)).getText().toString().equals(upload.getFilename()));
        }
        assertTrue(!serverFiles().contains(upload.getFilename()));
    }

    /** The names of the room's files on the stand-in server. */
    private static String serverFiles() throws Exception {
        // Returns the raw reply body, and callers only test whether it contains a name, so a name
        // that is part of another name also counts as present.
        HttpURLConnection request = (HttpURLConnection) new URL("https://api.roadofcloud.net/ClientAPI/getroomfile?serial=1001").openConnection();
        return new String(request.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void aStudentRaisesAHandAndDrawsOnTheDispensedBlackboard() throws Exception {
        // Joins room 1003 as a student; the hand view and the blackboard come from that room.
        OneToManyActivity screen = enter("1003", 2, "student1003");
        RoomUser me = YSRoomInterface.getInstance().getMySelf();
        View hand = screen.findViewById(R.id.ys_hand_view);
        await(() -> hand.getVisibility() == View.VISIBLE);
        // A down then up at the same point, with no move between them, makes a tap.
        touch(hand, MotionEvent.ACTION_DOWN, 1, 1);
        touch(hand, MotionEvent.ACTION_UP, 1, 1);
        await(() -> Boolean.TRUE.equals(me.properties.get("raisehand")));
        // After raisehand turns true, the clock moves one second per poll until it turns false
        // again.
        await(() -> tick(1) && Boolean.FALSE.equals(me.properties.get("raisehand")));

        // Waits for a BlackboardView among the whiteboard container's direct children.
        BlackboardView board = await(() -> {
            ViewGroup boards = screen.findViewById(R.id.rel_wb_container);
            for (int i = 0; i < boards.getChildCount(); i++) {
                if (boards.getChildAt(i) instanceof BlackboardView) return (BlackboardView) boards.getChildAt(i);
            }
            return null;
        });
        assertEquals(View.VISIBLE, ((View) board.getParent()).getVisibility());
        // Tools.isTrue reads the candraw property, which must be granted before the pad accepts
        // strokes.
        await(() -> Tools.isTrue(me.properties.get("candraw")));
        // The first child of the blackboard's paint area is the view that takes touches.
        View pad = ((ViewGroup) board.findViewById(R.id.bb_paint)).getChildAt(0);
        // The blackboard's page id is derived from the student's peer id.
        String page = BlackboardUtil.getBlackboardId(me.peerId);
        // Strokes already on the page, so the check below counts only the one drawn here.
        int drawn = strokes(page);
        // Down, move and up make one stroke with a single segment in between.
        touch(pad, MotionEvent.ACTION_DOWN, 20, 20);
        touch(pad, MotionEvent.ACTION_MOVE, 40, 30);
        touch(pad, MotionEvent.ACTION_UP, 60, 40);
        // Exactly one more stroke must come back from the room.
        await(() -> strokes(page) == drawn + 1);
    }

    @Test
    public void theEndOfClassIsDeletedOnTheWhiteboardsPage() throws Exception {
        OneToManyActivity screen = enter("1001", 0, "teacher1001");
        // The WebView is looked up before class begins, so it is there for the whole test.
        WebView page = screen.findViewById(R.id.webview);
        beginClass(screen);
        YSRoomInterface.getInstance().delMsg("ClassBegin", "ClassBegin", "__all", ""); // the teacher ends class
        // String.valueOf turns a null URL into the text "null", which fails the check and does not
        // throw.
        await(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).startsWith("javascript:JsSocket.delMsg("));
    }

    @Test
    public void aStudentWhosePenIsTakenBackCanNoLongerDraw() throws Exception {
        enter("1001", 2, "student1001");
        String me = YSRoomInterface.getInstance().getMySelf().peerId;
        YSRoomInterface.getInstance().changeUserProperty(me, "__all", "candraw", true); // the teacher hands out the pen
        // Granting candraw switches the global tool to the pen.
        await(() -> GlobalToolsType.global_type == ToolsType.pen);
        YSRoomInterface.getInstance().changeUserProperty(me, "__all", "candraw", false); // and takes it back
        // Revoking it sets the global tool back to the default.
        await(() -> GlobalToolsType.global_type == ToolsType.defaule);
    }

    /** The strokes of a board's first page that came back from the room. */
    private static int strokes(String board) {
        // The paint data is keyed by page id, and a board's first page has the key board + "-1".
        HashMap<String, ArrayList<TL_PadAction>> pages = SharePadMgr.getInstance().toIdPaintData(board);
        // A null map or a missing first page counts as 0 strokes.
        return pages == null || pages.get(board + "-1") == null ? 0 : pages.get(board + "-1").size();
    }

    /** Lets the given seconds pass on the main looper. */
    private static boolean tick(int seconds) {
        // Runs the tasks due on the main looper within that many seconds of simulated time.
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
        // Always true, so it can be chained with && inside await conditions and advance the clock
        // on each poll.
        return true;
    }

    @Test
    public void theEyeRestReminderShowsOverTheRoomAfterItsIntervalAndItsButtonDismissesIt() throws Exception {
        // This callback starts the reminder on the caller when the join reports code 0, and it
        // replaces the callback registered in setUp.
        RoomClient.getInstance().regiestInterface(code -> {
            if (code == 0) RemindUtils.getInstance().startTime(caller); // as CourceDetailActivity does
        }, null);
        OneToManyActivity screen = enter("1001", 2, "student1001");
        // 29 minutes pass with no reminder button showing.
        ShadowLooper.idleMainLooper(29, TimeUnit.MINUTES);
        assertEquals(null, screen.findViewById(R.id.ys_pc_btn1));
        // One more minute brings the total to 30, and the reminder's button appears over the room.
        ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES);
        View ok = await(() -> screen.findViewById(R.id.ys_pc_btn1));
        ok.performClick();
        // Clicking the button removes the reminder from the screen.
        assertEquals(null, screen.findViewById(R.id.ys_pc_btn1));
    }

    @Test
    public void anEvictedStudentIsToldAndLeavesAndARoomEndShowsItsDialogWhoseOkLeaves() throws Exception {
        // The class list screen, built with its data extra, acts as the screen the join starts
        // from.
        Intent day = new Intent(app, ClassListActivity.class).putExtra("data", "2024-03-05");
        Activity school = Robolectric.buildActivity(ClassListActivity.class, day).setup().get();
        OneToManyActivity screen = enter(school, "1001", 2, "student1001");
        // Evicting the user's own peer id makes the room screen finish and show the eviction
        // toast.
        YSRoomInterface.getInstance().evictUser(YSRoomInterface.getInstance().getMySelf().peerId, 0);
        await(screen::isFinishing);
        assertEquals(school.getString(R.string.kick_out_tip), ShadowToast.getTextOfLatestToast());

        // Joining again gives a fresh room screen for the room-end part.
        OneToManyActivity again = enter("1001", 2, "student1001");
        // Starts the room on the server as its teacher, so that roomover has a running room to
        // end.
        post("/ClientAPI/roomstart", "serial=1001&companyid=10001&userid=1001-teacher&roleid=0");
        // Ending the room with act=3 must succeed, with result 0.
        assertEquals(0, post("/ClientAPI/roomover", "act=3&serial=1001&companyid=10001&userid=1001-teacher&roleid=0"));
        // Waits until the newest dialog is the room-end dialog; other dialogs shown in between are
        // ignored.
        Dialog end = await(() -> ShadowDialog.getLatestDialog() instanceof YSRoomEndDialog ? ShadowDialog.getLatestDialog() : null);
        assertEquals(again.getString(R.string.ys_room_end_30), ((TextView) end.findViewById(R.id.ys_dialog_tip_msg)).getText().toString());
        // The dialog's confirm button makes the room screen leave.
        end.findViewById(R.id.ys_dialog_exit_ensure).performClick();
        await(again::isFinishing);
    }

    @Test
    public void theTeacherBringsAListedStudentOnStageMutesRewardsAndTakesThemOff() throws Exception {
        OneToManyActivity screen = enter("1001", 0, "teacher1001");
        beginClass(screen);
        // Opens the roster popup.
        screen.findViewById(R.id.iv_roster).performClick();
        RecyclerView roster = popup().findViewById(R.id.lv_roster);
        List<String> names = new ArrayList<>();
        View stage = null;
        // Collects every roster name; stage ends up as the last row whose action offers to start
        // interaction.
        for (int i = 0; i < roster.getChildCount(); i++) {
            names.add(((TextView) roster.getChildAt(i).findViewById(R.id.tv_row_name)).getText().toString());
            TextView action = roster.getChildAt(i).findViewById(R.id.tv_row_action);
            if (action.getText().toString().equals(screen.getString(R.string.ys_start_interact))) stage = action;
        }
        // Both listed students must appear, each name followed by the student-role suffix; the
        // names are printed if the assertion fails.
        assertTrue(names.toString(), names.contains("Lily (学生)") && names.contains("Max (学生)"));

        stage.performClick();
        // Waits for a student who publishes and has a tile, which is the student just brought on
        // stage.
        RoomUser student = await(() -> {
            for (RoomUser user : YSRoomInterface.getInstance().getUsers().values()) {
                if (user.role == 2 && user.publishstate == 1 && tile(screen, user.peerId) != null) return user;
            }
            return null;
        });
        YSVideoView tile = tile(screen, student.peerId);
        // The current mute value, so the check below only asks that it changed.
        int mute = student.mic.mute;
        // Tapping the tile opens the tools popup that widget() searches.
        tile.performClick();
        widget(YSWidget.TYPE_WIDGET_SWITCH_AUDIO).performClick();
        await(() -> student.mic.mute != mute);

        // The gift count reads "x" and a number.
        String gifts = tile.getTvGift().getText().toString();
        tile.performClick();
        widget(YSWidget.TYPE_WIDGET_SINGLE_GIFT).performClick();
        await(() -> !tile.getTvGift().getText().toString().equals(gifts));
        // One gift adds one to that number, e.g. "x2" becomes "x3".
        assertEquals("x" + (Integer.parseInt(gifts.substring(1)) + 1), tile.getTvGift().getText().toString());

        tile.performClick();
        widget(YSWidget.TYPE_WIDGET_SWITCH_STAGE).performClick();
        await(() -> tile(screen, student.peerId) == null);
        // Leaving the stage sets the student's publish state back to 0.
        assertEquals(0, student.publishstate);
    }
}
