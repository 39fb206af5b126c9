package com.belbezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbezo.bean.ShareDoc;
import com.belbezo.bean.ShowPageBean;
import com.belbezo.bean.TL_PadAction;
import com.belbezo.common.GlobalToolsType;
import com.belbezo.common.VideoPaintView;
import com.belbezo.entity.ToolsFormType;
import com.belbezo.entity.ToolsType;
import com.belbezo.interfaces.OnYsShowPageListener;
import com.belbezo.manage.MultiWhiteboardManager;
import com.belbezo.manage.NoticeManager;
import com.belbezo.manage.RoomControler;
import com.belbezo.manage.SharePadMgr;
import com.belbezo.manage.WBSession;
import com.belbezo.manage.WhiteboardInfo;
import com.belbezo.viewUi.CustomPdfView;

import gardavex.room.YSManager;
import gardavex.room.YSRoomInterface;
import gardavex.rtc.RtcEnginePlus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The whiteboard's jobs in a room joined on the stand-in server and engine. The room is joined as
 * RoomClient.joinRoom does it, and pages are shown as OneToManyActivity.switchFile shows them.
 */
@RunWith(RobolectricTestRunner.class)
public class WhiteboardRoomTest {
    private static final int WIDTH = 960, HEIGHT = 540;
    private Activity activity;
    private FrameLayout container;
    /** Names of the live room messages that came back from the engine. */
    private final List<String> roomMessages = new ArrayList<>();

    /** OneToManyActivity's part of OnYsShowPageListener: it shows each page it is given. */
    private final OnYsShowPageListener screen = new OnYsShowPageListener() {
        public void switchFile(ShowPageBean page, HashMap<String, ArrayList<TL_PadAction>> data, boolean single) {
            activity.runOnUiThread(() -> {
                if (single) {
                    MultiWhiteboardManager.getInstance().createSingleWhiteBoard(container, activity, page, false, data);
                } else {
                    MultiWhiteboardManager.getInstance().createAndShowWhiteBoard(container, activity, page, data);
                }
            });
        }
        public void updatePaintData(String fileid, String pageid, HashMap<String, ArrayList<TL_PadAction>> data) { }
        public void exitFullScreen(boolean isShow, String isfull) { }
        public void closeBlackboard() { }
        public void refreshImage(ShowPageBean bean, Bitmap bitmap) { }
        public void setPdfPathForSize(File file, String urlStr, ShowPageBean bean) { }
        public void recycleBlackboard() { }
    };

    /** What a view draws: the colour and bounds of each shape, and the last bitmap. */
    private static class Drawn extends Canvas {
        final List<Object[]> shapes = new ArrayList<>();
        Bitmap bitmap;

        Drawn(View view) {
            super(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
            view.draw(this);
        }

        public void drawPath(Path path, Paint paint) {
            RectF bounds = new RectF();
            path.computeBounds(bounds, true);
            shapes.add(new Object[]{paint.getColor(), bounds});
        }

        public void drawRect(RectF rect, Paint paint) {
            shapes.add(new Object[]{paint.getColor(), rect});
        }

        public void drawText(String text, float x, float y, Paint paint) {
            shapes.add(new Object[]{paint.getColor(), new RectF(x, y, x, y)});
        }

        public void drawBitmap(Bitmap bitmap, Rect src, RectF dst, Paint paint) {
            this.bitmap = bitmap;
        }

        boolean covers(int color, float x, float y) {
            for (Object[] shape : shapes) {
                RectF r = (RectF) shape[1];
                if ((int) shape[0] == color && r.left <= x && x <= r.right && r.top <= y && y <= r.bottom) return true;
            }
            return false;
        }
    }

    @Before
    public void joinRoom() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        WhiteboardInfo.getInstance().setWhiteboardWidth(WIDTH);
        WhiteboardInfo.getInstance().setWhiteboardHeight(HEIGHT);
        WhiteboardInfo.getInstance().setContentWidth(WIDTH);
        WhiteboardInfo.getInstance().setContentHeight(HEIGHT);
        SharePadMgr.getInstance().addOnYsShowPageListener(screen);
        NoticeManager.getInstance().addObserver((id, args) -> {
            if (!(Boolean) args[4]) roomMessages.add((String) args[1]);
        }, WBSession.onRemoteMsg);

        YSRoomInterface.init(activity, "", null);
        YSRoomInterface.getInstance().registerWhiteBoardObserver(WBSession.getInstance());
        WBSession.getInstance().init(activity);
        SharePadMgr.getInstance().addObservers(activity);
        HashMap<String, Object> params = new HashMap<>();
        params.put("serial", "1001");
        params.put("userrole", 0);
        params.put("password", "teacher1001");
        params.put("nickname", "Tom");
        params.put("userid", "0_7");
        YSRoomInterface.getInstance().joinRoom("api.roadofcloud.net", 443, params);
        // joined, and the room's default document (11) is shown with its first page
        await(() -> SharePadMgr.getInstance().mPath.containsKey("11-1") && container.getChildCount() > 0);
    }

    @After
    public void leaveRoom() {
        YSRoomInterface.getInstance().leaveRoom();
        GlobalToolsType.global_type = ToolsType.defaule;
        MultiWhiteboardManager.getInstance().resetInstance();
        SharePadMgr.getInstance().resetInstance();
        SharePadMgr.getInstance().resetSharePadMgr();
        NoticeManager.getInstance().resetInstance();
        WBSession.getInstance().resetInstance();
        WhiteboardInfo.getInstance().resetInstance();
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) return;
            Thread.sleep(20);
        }
        fail("timed out");
    }

    private void layout() {
        container.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
        container.layout(0, 0, WIDTH, HEIGHT);
        ShadowLooper.idleMainLooper();
    }

    private ShareDoc doc(long fileid) {
        for (ShareDoc doc : MultiWhiteboardManager.getInstance().getDocList()) {
            if (doc != null && doc.getFileid() == fileid) return doc;
        }
        throw new AssertionError("no document " + fileid);
    }

    private View find(int id) {
        View view = container.findViewById(id);
        assertTrue("view " + id, view != null && view.isShown());
        return view;
    }

    /** The drawing view inside the board's PaintPadView. */
    private View pad() {
        return ((ViewGroup) find(R.id.wb_paint)).getChildAt(0);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void stroke(View pad, float... xy) {
        touch(pad, MotionEvent.ACTION_DOWN, xy[0], xy[1]);
        for (int i = 2; i < xy.length - 2; i += 2) touch(pad, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1]);
        touch(pad, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1]);
        ShadowLooper.idleMainLooper();
    }

    private static void tap(View view) {
        touch(view, MotionEvent.ACTION_DOWN, 1, 1);
        touch(view, MotionEvent.ACTION_UP, 1, 1);
        ShadowLooper.idleMainLooper();
    }

    private List<TL_PadAction> strokes(String page) {
        HashMap<String, ArrayList<TL_PadAction>> doc = SharePadMgr.getInstance().toIdPaintData(page.split("-")[0]);
        return doc == null || doc.get(page) == null ? new ArrayList<>() : doc.get(page);
    }

    private void penStroke(View pad) throws Exception {
        GlobalToolsType.global_type = ToolsType.pen;
        GlobalToolsType.global_pencolor = Color.RED;
        int messages = roomMessages.size();
        stroke(pad, 100, 100, 150, 100, 200, 100);
        await(() -> roomMessages.size() == messages + 1);
    }

    @Test
    public void strokesRectanglesAndTextGoThroughTheRoomAndClearRemovesThem() throws Exception {
        MultiWhiteboardManager.getInstance().localChangeDoc(MultiWhiteboardManager.getInstance().getWhiteBoardDoc());
        layout();
        View pad = pad();
        int before = strokes("0-1").size(); // the room keeps the strokes of earlier visits
        penStroke(pad);
        GlobalToolsType.global_type = ToolsType.form;
        GlobalToolsType.global_formtype = ToolsFormType.solid_rectangle;
        GlobalToolsType.global_formcolor = Color.BLUE;
        stroke(pad, 300, 200, 350, 250, 400, 300);
        GlobalToolsType.global_type = ToolsType.font;
        GlobalToolsType.global_fontcolor = Color.GREEN;
        GlobalToolsType.global_fontsize = 40;
        stroke(pad, 500, 100, 500, 100);
        ViewGroup input = (ViewGroup) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) input.getChildAt(0)).setText("Hi");
        input.getChildAt(1).performClick();
        await(() -> roomMessages.size() == 3);

        assertEquals(before + 3, strokes("0-1").size());
        Drawn drawn = new Drawn(pad);
        assertTrue(drawn.covers(Color.RED, 150, 100));
        assertTrue(drawn.covers(Color.BLUE, 350, 250));
        assertTrue(drawn.covers(Color.GREEN, 500, 100 + 40));

        MultiWhiteboardManager.getInstance().clearEvent();
        await(() -> roomMessages.size() == 4);
        assertTrue(new Drawn(pad).shapes.isEmpty());
    }

    @Test
    public void thePageBarTurnsPagesWithinTheDocumentAndEachPageKeepsItsStrokes() throws Exception {
        MultiWhiteboardManager.getInstance().localChangeDoc(doc(12)); // 2 pages: 64x48, then 48x64
        layout();
        TextView number = (TextView) find(R.id.page_tv_nums);
        View prev = find(R.id.page_iv_left), next = find(R.id.page_iv_right);
        ImageView image = (ImageView) find(R.id.wb_imgpad);
        await(() -> image.getDrawable() != null && image.getDrawable().getIntrinsicWidth() == 64);
        penStroke(pad());

        tap(prev);
        assertEquals("1  /  2", number.getText().toString());
        tap(next);
        await(() -> image.getDrawable().getIntrinsicWidth() == 48);
        layout();
        assertEquals("2  /  2", number.getText().toString());
        assertTrue(new Drawn(pad()).shapes.isEmpty());
        tap(next);
        assertEquals("2  /  2", number.getText().toString());
        tap(prev);
        await(() -> image.getDrawable().getIntrinsicWidth() == 64);
        layout();
        assertEquals("1  /  2", number.getText().toString());
        assertTrue(new Drawn(pad()).covers(Color.RED, 150, 100));
    }

    @Test
    public void aPdfDocumentOpensOnItsFirstPageInItsOwnWindow() throws Exception {
        RoomControler.chairmanControl = "1"; // the room's multi-whiteboard switch
        ShareDoc exercises = doc(12);
        exercises.setCospdfpath("/upload/1001/exercises.pdf"); // its pages as one-page PDFs
        MultiWhiteboardManager.getInstance().localChangeDoc(exercises);
        layout();
        CustomPdfView window = null;
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof CustomPdfView) window = (CustomPdfView) container.getChildAt(i);
        }
        View pdf = window.findViewById(R.id.wb_pdf);
        await(() -> pdf.getWidth() > 0 && new Drawn(pdf).bitmap != null);
        Bitmap page = new Drawn(pdf).bitmap;
        assertEquals(Color.BLUE, page.getPixel(page.getWidth() / 2, page.getHeight() / 2));
        assertEquals("1  /  2", ((TextView) window.findViewById(R.id.page_tv_nums)).getText().toString());
    }

    @Test
    public void deletingAClearFromTheRoomBringsTheStrokesBack() throws Exception {
        MultiWhiteboardManager.getInstance().localChangeDoc(MultiWhiteboardManager.getInstance().getWhiteBoardDoc());
        layout();
        List<Object[]> messages = new ArrayList<>();
        NoticeManager.getInstance().addObserver((id, args) -> messages.add(args), WBSession.onRemoteMsg);
        penStroke(pad());
        MultiWhiteboardManager.getInstance().clearEvent();
        await(() -> roomMessages.size() == 2);
        assertTrue(new Drawn(pad()).shapes.isEmpty());

        Object[] clear = messages.get(messages.size() - 1);
        YSRoomInterface.getInstance().delMsg("SharpsChange", (String) clear[0], "__all", (String) clear[3]);
        await(() -> new Drawn(pad()).covers(Color.RED, 150, 100));
    }

    @Test
    public void onlyALostConnectionWipesTheStrokes() throws Exception {
        MultiWhiteboardManager.getInstance().localChangeDoc(MultiWhiteboardManager.getInstance().getWhiteBoardDoc());
        layout();
        penStroke(pad());
        int drawn = strokes("0-1").size();
        YSManager.getInstance().onConnectionStateChanged(RtcEnginePlus.CONNECTION_STATE_CONNECTED);
        ShadowLooper.idleMainLooper();
        assertEquals(drawn, strokes("0-1").size());
        YSManager.getInstance().onConnectionStateChanged(RtcEnginePlus.CONNECTION_STATE_RECONNECTING);
        ShadowLooper.idleMainLooper();
        assertTrue(strokes("0-1").isEmpty());
    }

    @Test
    public void videoStrokesScaleWithTheVideoSizeGivenAsMp4ViewGivesIt() throws Exception {
        VideoPaintView big = new VideoPaintView(activity), small = new VideoPaintView(activity);
        container.addView(big, new FrameLayout.LayoutParams(WIDTH, HEIGHT));
        container.addView(small, new FrameLayout.LayoutParams(WIDTH / 2, HEIGHT / 2));
        layout();
        big.setPadSizeAndMode(3, WIDTH, HEIGHT);
        small.setPadSizeAndMode(3, WIDTH / 2, HEIGHT / 2);
        big.requestFrontPaintParentFocus();
        penStroke(big.getChildAt(0));
        assertTrue(new Drawn(small.getChildAt(0)).covers(Color.RED, 75, 50));
    }
}
