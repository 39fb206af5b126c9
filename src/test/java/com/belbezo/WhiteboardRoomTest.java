/*
 * Robolectric tests that join a room through the shared test support, build the multi-board screen
 * from the intent the join started, and drive the boards with synthetic touches and direct manager
 * calls. An observer on remote messages counts the messages that come back. Each test waits on
 * that count before it reads the stroke store, or before it draws a board into a recording Canvas
 * that notes each shape's colour and bounds. The landscape 960 by 540 dp qualifiers fix the board
 * sizes that the coordinates assume. After every test the screen is torn down and the global tool
 * is reset.
 */
package com.belbezo;

import static com.daldatia.RoomTestSupport.await;
import static com.daldatia.RoomTestSupport.nextStartedActivity;
import static com.daldatia.RoomTestSupport.passDeviceCheck;
import static com.daldatia.RoomTestSupport.setUpDevice;
import static com.daldatia.RoomTestSupport.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbezo.bean.ShareDoc;
import com.belbezo.bean.TL_PadAction;
import com.belbezo.common.GlobalToolsType;
import com.belbezo.common.VideoPaintView;
import com.belbezo.entity.ToolsFormType;
import com.belbezo.entity.ToolsType;
import com.belbezo.manage.MultiWhiteboardManager;
import com.belbezo.manage.NoticeManager;
import com.belbezo.manage.SharePadMgr;
import com.belbezo.manage.WBSession;
import com.belbezo.viewUi.CustomImageView;
import com.belbezo.viewUi.CustomMultiView;
import com.belbezo.viewUi.CustomPdfView;
import com.daldatia.RoomTestSupport;
import com.daldatia.ui.OneToManyActivity;

import gardavex.room.YSManager;
import gardavex.room.YSRoomInterface;
import gardavex.rtc.RtcEnginePlus;

import java.util.ArrayList;
import java.util.HashMap;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The whiteboard's jobs in room 1004 (several boards at once; a two-page PDF is its default
 * document), entered as CourceDetailActivity enters it, on the boards that OneToManyActivity shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class WhiteboardRoomTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<OneToManyActivity> screen;
    private ViewGroup boards;
    /** Names of the live room messages that came back from the engine. */
    private final List<String> roomMessages = new CopyOnWriteArrayList<>();

    @Before
    public void joinRoom() throws Exception {
        setUpDevice();
        // A plain set-up Activity acts as the screen that starts the join.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        passDeviceCheck(RoomTestSupport.joinRoom(caller, "1004", 0, "Tom", "teacher1004"));

        // The screen is built from the intent that the join started, so it opens the room that was
        // just entered.
        screen = Robolectric.buildActivity(OneToManyActivity.class, nextStartedActivity()).setup();
        NoticeManager.getInstance().addObserver((id, args) -> {
            // Only events whose fifth argument is false are counted, and each is recorded by its
            // second argument. The list is a CopyOnWriteArrayList, so the callback can add to it
            // while await reads it, without a lock.
            if (!(Boolean) args[4]) roomMessages.add((String) args[1]);
        }, WBSession.onRemoteMsg);
        boards = screen.get().findViewById(R.id.rel_wb_container);
        // More than one child means the boards are in place; the tests then look each board up by
        // its class.
        await(() -> boards.getChildCount() > 1);
    }

    /** Closing the screen leaves the room and resets the room singletons. */
    @After
    public void leaveRoom() {
        screen.pause().stop().destroy();
        // GlobalToolsType is static and shared by all tests. Without this reset, the next test
        // would start with the tool the last test chose.
        GlobalToolsType.global_type = ToolsType.defaule;
    }

    private <T extends View> T board(Class<T> type) {
        for (int i = 0; i < boards.getChildCount(); i++) {
            // Returns the first direct child of that class; deeper descendants are not searched.
            if (type.isInstance(boards.getChildAt(i))) return type.cast(boards.getChildAt(i));
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The drawing view inside a board's PaintPadView. */
    private static View pad(View board) {
        // The first child of the wb_paint group is the view that takes the touches and draws the
        // strokes.
        return ((ViewGroup) board.findViewById(R.id.wb_paint)).getChildAt(0);
    }

    /** What a view draws: the colour and bounds of each shape, and the last bitmap. */
    private static class Drawn extends Canvas {
        final List<Object[]> shapes = new ArrayList<>();
        Bitmap bitmap;

        Drawn(View view) {
            // The view draws itself into this Canvas once, when the object is built, so shapes
            // holds a single snapshot. createBitmap throws on a zero size, so the view must
            // already be laid out.
            super(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
            view.draw(this);
        }

        /**
         * These overrides record shapes instead of painting them, so the backing bitmap stays
         * blank and the checks read the shapes list. A path is stored as its exact bounds.
         */
        public void drawPath(Path path, Paint paint) {
            RectF bounds = new RectF();
            path.computeBounds(bounds, true);
            shapes.add(new Object[]{paint.getColor(), bounds});
        }

        public void drawRect(RectF rect, Paint paint) {
            shapes.add(new Object[]{paint.getColor(), rect});
        }

        public void drawText(String text, float x, float y, Paint paint) {
            // Text is stored as a zero-size rectangle at its baseline origin, so covers only finds
            // it within 1 px of (x, y).
            shapes.add(new Object[]{paint.getColor(), new RectF(x, y, x, y)});
        }

        public void drawBitmap(Bitmap bitmap, Rect src, RectF dst, Paint paint) {
            // Only this drawBitmap overload is recorded, and the last call wins.
            this.bitmap = bitmap;
        }

        boolean covers(int color, float x, float y) {
            for (Object[] shape : shapes) {
                RectF r = (RectF) shape[1];
                // A point counts when a shape of exactly that colour has bounds within 1 px of it.
                // A path through (100,100), (150,100) and (200,100) has bounds 100..200 by
                // 100..100, so (150, 100) counts.
                if ((int) shape[0] == color && r.left - 1 <= x && x <= r.right + 1 && r.top - 1 <= y && y <= r.bottom + 1) return true;
            }
            return false;
        }
    }

    private static void stroke(View view, float... xy) {
        touch(view, MotionEvent.ACTION_DOWN, xy[0], xy[1]);
        // Every pair after the first and before the last becomes a move. Six values give a down,
        // one move and an up; four values give a down and an up only.
        for (int i = 2; i < xy.length - 2; i += 2) touch(view, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1]);
        touch(view, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1]);
        // Runs the main looper's queued work, so the effects of the touches are in place before
        // the caller checks them.
        ShadowLooper.idleMainLooper();
    }

    private static void tap(View view) {
        // A press and a release at (1,1), inside the view.
        touch(view, MotionEvent.ACTION_DOWN, 1, 1);
        touch(view, MotionEvent.ACTION_UP, 1, 1);
        ShadowLooper.idleMainLooper();
    }

    private static List<TL_PadAction> strokes(String page) {
        // The store is keyed first by the part before the first dash, then by the full page id:
        // "0-1" looks up "0" and then "0-1". A missing document or page gives an empty list, so a
        // count taken before any drawing is 0.
        HashMap<String, ArrayList<TL_PadAction>> doc = SharePadMgr.getInstance().toIdPaintData(page.split("-")[0]);
        return doc == null || doc.get(page) == null ? new ArrayList<>() : doc.get(page);
    }

    /** A red pen stroke from (100,100) to (200,100), back from the room. */
    private void penStroke(View view) throws Exception {
        GlobalToolsType.global_type = ToolsType.pen;
        GlobalToolsType.global_pencolor = Color.RED;
        // The count taken before the stroke tells the wait when this stroke's own message has come
        // back.
        int messages = roomMessages.size();
        stroke(view, 100, 100, 150, 100, 200, 100);
        await(() -> roomMessages.size() == messages + 1);
    }

    /** The tools as YSDrawView's popups set them; the board is touched where a finger touches it. */
    @Test
    public void strokesRectanglesAndTextGoThroughTheRoomAndClearRemovesThem() throws Exception {
        CustomMultiView board = board(CustomMultiView.class);
        int before = strokes("0-1").size(); // the room keeps the strokes of earlier visits
        penStroke(board);
        GlobalToolsType.global_type = ToolsType.form;
        GlobalToolsType.global_formtype = ToolsFormType.solid_rectangle;
        GlobalToolsType.global_formcolor = Color.BLUE;
        // A blue solid rectangle dragged from (300,200) to (400,300), with one move through
        // (350,250).
        stroke(board, 300, 200, 350, 250, 400, 300);
        GlobalToolsType.global_type = ToolsType.font;
        GlobalToolsType.global_fontcolor = Color.GREEN;
        GlobalToolsType.global_fontsize = 40;
        // Four values give a down and an up at (500,100). With the font tool, the next line
        // expects an input popup there.
        stroke(board, 500, 100, 500, 100);
        ViewGroup input = (ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView();
        ((EditText) input.getChildAt(0)).setText("Hi");
        // Child 0 of the popup is the text field and child 1 its confirm button, so "Hi" is sent
        // only when the button is clicked.
        input.getChildAt(1).performClick();
        // roomMessages belongs to this test instance, so 3 means the pen stroke, the rectangle and
        // the text have all come back.
        await(() -> roomMessages.size() == 3);

        assertEquals(before + 3, strokes("0-1").size());
        Drawn drawn = new Drawn(pad(board));
        assertTrue(drawn.covers(Color.RED, 150, 100));
        assertTrue(drawn.covers(Color.BLUE, 350, 250));
        // Text sits on its baseline, one font size below the tap. On a 960 wide pad that is 40 px
        // lower, and on a 480 wide pad 20 px.
        assertTrue(drawn.covers(Color.GREEN, 500, 100 + 40 * pad(board).getWidth() / 960f)); // sizes are for a 960 wide board

        MultiWhiteboardManager.getInstance().clearEvent(); // YSDrawView's clear button
        // The clear is the fourth room message; once it is back, the pad draws nothing.
        await(() -> roomMessages.size() == 4);
        assertTrue(new Drawn(pad(board)).shapes.isEmpty());
    }

    /** A document opened from the file list (FileAdapter) in its own window, turned with its page bar. */
    @Test
    public void thePageBarTurnsPagesWithinTheDocumentAndEachPageKeepsItsStrokes() throws Exception {
        for (ShareDoc doc : MultiWhiteboardManager.getInstance().getDocList()) {
            // Entries in the list may be null, hence the check before the file id is read.
            if (doc != null && doc.getFileid() == 42) MultiWhiteboardManager.getInstance().localChangeDoc(doc);
        }
        CustomImageView board = board(CustomImageView.class); // 2 pages: 64x48, then 48x64
        TextView number = board.findViewById(R.id.page_tv_nums);
        View prev = board.findViewById(R.id.page_iv_left), next = board.findViewById(R.id.page_iv_right);
        ImageView image = board.findViewById(R.id.wb_imgpad);
        // Page 1 is the 64 wide image, so this waits for that page to load, not just for any
        // image.
        await(() -> image.getDrawable() != null && image.getDrawable().getIntrinsicWidth() == 64);
        // The red stroke goes onto page 1.
        penStroke(pad(board));

        // prev on the first page leaves the bar at page 1.
        tap(prev);
        assertEquals("1  /  2", number.getText().toString());
        tap(next);
        // Waiting for the 48 wide image confirms that page 2 has loaded. Its pad must be empty,
        // because strokes belong to the page they were drawn on.
        await(() -> image.getDrawable().getIntrinsicWidth() == 48);
        assertEquals("2  /  2", number.getText().toString());
        assertTrue(new Drawn(pad(board)).shapes.isEmpty());
        // next on the last page leaves the bar at page 2.
        tap(next);
        assertEquals("2  /  2", number.getText().toString());
        tap(prev);
        await(() -> image.getDrawable().getIntrinsicWidth() == 64);
        assertEquals("1  /  2", number.getText().toString());
        // Back on page 1, its earlier red stroke is drawn again.
        assertTrue(new Drawn(pad(board)).covers(Color.RED, 150, 100));
    }

    /** The room's default document, a PDF, opens in its own window when the room is entered. */
    @Test
    public void aPdfDocumentOpensOnItsFirstPageInItsOwnWindow() throws Exception {
        CustomPdfView board = board(CustomPdfView.class);
        View pdf = board.findViewById(R.id.wb_pdf);
        // The pdf view can only be drawn once it has a width. await repeats until the drawing
        // produced a bitmap, then returns that bitmap.
        Bitmap page = await(() -> pdf.getWidth() > 0 ? new Drawn(pdf).bitmap : null);
        assertEquals(Color.BLUE, page.getPixel(page.getWidth() / 2, page.getHeight() / 2));
        assertEquals("1  /  2", ((TextView) board.findViewById(R.id.page_tv_nums)).getText().toString());
    }

    @Test
    public void deletingAClearFromTheRoomBringsTheStrokesBack() throws Exception {
        CustomMultiView board = board(CustomMultiView.class);
        List<Object[]> messages = new ArrayList<>();
        // A second observer keeps every argument array, so the clear's ids can be handed back to
        // the room.
        NoticeManager.getInstance().addObserver((id, args) -> messages.add(args), WBSession.onRemoteMsg);
        penStroke(board);
        MultiWhiteboardManager.getInstance().clearEvent();
        // Two messages: the pen stroke and the clear.
        await(() -> roomMessages.size() == 2);
        assertTrue(new Drawn(pad(board)).shapes.isEmpty());

        Object[] clear = messages.get(messages.size() - 1);
        // The last message observed is the clear. Its first and fourth arguments go to delMsg, and
        // the red stroke must then be drawn again.
        YSRoomInterface.getInstance().delMsg("SharpsChange", (String) clear[0], "__all", (String) clear[3]);
        await(() -> new Drawn(pad(board)).covers(Color.RED, 150, 100));
    }

    @Test
    public void onlyALostConnectionWipesTheStrokes() throws Exception {
        penStroke(board(CustomMultiView.class));
        int drawn = strokes("0-1").size();
        // A connected state must leave the stored strokes alone.
        YSManager.getInstance().onConnectionStateChanged(RtcEnginePlus.CONNECTION_STATE_CONNECTED);
        ShadowLooper.idleMainLooper();
        assertEquals(drawn, strokes("0-1").size());
        // The reconnecting state must empty the page's stroke list.
        YSManager.getInstance().onConnectionStateChanged(RtcEnginePlus.CONNECTION_STATE_RECONNECTING);
        ShadowLooper.idleMainLooper();
        assertTrue(strokes("0-1").isEmpty());
    }

    /** Two video boards of different sizes, sized as Mp4View and VideoFragment size them. */
    @Test
    public void videoStrokesScaleWithTheVideoSizeGivenAsMp4ViewGivesIt() throws Exception {
        VideoPaintView big = new VideoPaintView(screen.get()), small = new VideoPaintView(screen.get());
        FrameLayout videos = new FrameLayout(screen.get());
        // The big board is 960 by 540 and the small one exactly half, 480 by 270.
        videos.addView(big, new FrameLayout.LayoutParams(960, 540));
        videos.addView(small, new FrameLayout.LayoutParams(480, 270));
        videos.measure(View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY));
        // Measuring and laying out by hand gives both boards their sizes without adding them to
        // the screen.
        videos.layout(0, 0, 960, 540);
        // Each board is given its own pixel size, as the video views give it.
        big.setPadSizeAndMode(3, 960, 540);
        small.setPadSizeAndMode(3, 480, 270);
        big.requestFrontPaintParentFocus();
        penStroke(big.getChildAt(0));
        // The stroke drawn on the 960 wide board through (150,100) appears on the 480 wide board
        // at half scale, at (75,50).
        assertTrue(new Drawn(small.getChildAt(0)).covers(Color.RED, 75, 50));
    }
}
