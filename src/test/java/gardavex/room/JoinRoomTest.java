package gardavex.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.hardware.Camera;

import com.daldatia.manage.RoomClient;
import com.daldatia.manage.RoomSession;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

/**
 * Joining a room through the SDK as its callers do, with the program's observer (RoomSession),
 * against the stand-in room server and the engine stand-in.
 */
@RunWith(org.robolectric.RobolectricTestRunner.class)
public class JoinRoomTest {
    private static final String HOST = "api.roadofcloud.net";
    /** Check-room codes as RoomSession hands them on through RoomClient. */
    private final List<Integer> codes = new CopyOnWriteArrayList<>();

    private void join(String password) {
        // The device's camera: the engine lists it once, when it first starts in this process.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        // The callback may run off the test thread, so codes is a CopyOnWriteArrayList.
        RoomClient.getInstance().regiestInterface(codes::add, null);
        HashMap<String, Object> init = new HashMap<>();
        init.put("ys_host", HOST);
        init.put("ys_port", 443);
        YSRoomInterface.init(RuntimeEnvironment.getApplication(), "", init);
        YSRoomInterface.getInstance().registerRoomObserver(RoomSession.getInstance());
        HashMap<String, Object> data = new HashMap<>();
        data.put("serial", "1001");
        data.put("password", password);
        data.put("nickname", "Ann");
        data.put("userrole", 2);
        data.put("userid", "2_15");
        YSRoomInterface.getInstance().joinRoom(HOST, 443, data);
    }

    /** Closes the SDK and the session as the room screen does when it closes. */
    @After
    public void close() {
        YSRoomInterface.getInstance().destroy();
        // Both are process-wide instances shared by every test.
        RoomSession.getInstance().resetInstance();
    }

    /** Runs the main looper until the condition holds, for up to 10 s. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of 20 ms, which is the 10 s limit. Idling the main looper each round
        // runs callbacks posted from other threads. The final assert reports a condition still
        // false after the last round.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void joinsTheRoomAndItsMessagesToAllComeBack() throws Exception {
        join("student1001");
        // Waits for both, since the check-room code can arrive before isInRoom is set.
        await(() -> !codes.isEmpty() && RoomSession.isInRoom);
        assertEquals(0, (int) codes.get(0));
        assertEquals("2_15", YSRoomInterface.getInstance().getMySelf().peerId);
        // The engine's error 2 (no permission) for a camera not yet known is kept as vfail 3.
        YSManager.getInstance().onLocalVideoStateChanged("camera#2", 3, 2);
        assertEquals(3, YSRoomInterface.getInstance().getMySelf().getCameraInfo("camera#2").vfail);

        // Sent to "__all", so it comes back to this client too and sets isClassBegin.
        YSRoomInterface.getInstance().pubMsg("ClassBegin", "ClassBegin", "__all", "{}", false, null, null);
        await(() -> RoomSession.isClassBegin);

        YSRoomInterface.getInstance().leaveRoom();
        await(() -> !RoomSession.isInRoom);
    }

    @Test
    public void aWrongPasswordComesBackAsTheServersCode() throws Exception {
        join("not-the-password");
        await(() -> !codes.isEmpty());
        assertEquals(4008, (int) codes.get(0));
    }

    @Test
    public void aRoomClosedBeforeTheCheckRoomReplyIsNotEnteredAndNothingThrows() throws Exception {
        List<Throwable> uncaught = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Exceptions on background threads would not fail the test on their own, so they are
        // collected here. The finally block puts the previous handler back for later tests.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        try {
            join("student1001");
            YSRoomInterface.getInstance().destroy(); // the room screen closes at once
            // The check-room request's thread ends after its reply is handled.
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                // Waits up to 10 s for each such thread, so the reply is handled before the checks
                // below.
                if (thread.getName().equals("AsyncHttpURLConnection")) thread.join(10000);
            }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // Runs whatever the reply handling posted to the main thread before asserting.
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(), uncaught);
        assertTrue(codes.isEmpty() && !RoomSession.isInRoom);
    }
}
