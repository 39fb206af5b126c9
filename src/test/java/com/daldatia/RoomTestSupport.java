package com.daldatia;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.daldatia.manage.RoomClient;
import com.daldatia.ui.PermissionCheckActivity;

import java.util.HashMap;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

/** What the room tests share: the device, a join through RoomClient and its device check, waiting on the main looper. */
public final class RoomTestSupport {
    /**
     * Holds only static helpers and is never instantiated.
     */
    private RoomTestSupport() {
    }

    /** The device's camera (a front one), with the camera and microphone permissions granted. */
    public static void setUpDevice() {
        // Permissions are granted ahead of time so the device check and the room screen find
        // camera and microphone usable without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Without a registered camera the room would find no camera on the device.
        ShadowCamera.addCameraInfo(0, front); // the device's camera
    }

    /** Joins with CourceDetailActivity's params through RoomClient; gives the device check that the join started. */
    public static Intent joinRoom(Activity caller, String serial, int role, String nickname, String password) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("host", "api.roadofcloud.net");
        params.put("port", 443);
        params.put("serial", serial);
        params.put("userrole", role);
        params.put("nickname", nickname);
        params.put("password", password);
        params.put("clientType", 2);
        RoomClient.getInstance().joinRoom(caller, params);
        // The join has to start the device check for a result; if it starts nothing, this throws a
        // NullPointerException.
        return shadowOf(caller).getNextStartedActivityForResult().intent;
    }

    /** Runs the device check through to its report; the screens started so far are passed over. */
    public static void passDeviceCheck(Intent check) {
        ActivityController<PermissionCheckActivity> device = Robolectric.buildActivity(PermissionCheckActivity.class, check).setup();
        View next = device.get().findViewById(R.id.ys_pc_btn1);
        // All three steps of the device check use the same button.
        for (int i = 0; i < 3; i++) next.performClick(); // speaker test, "can hear", continue
        device.pause().stop();
        // Clears the screens the device check started, so the next started activity is the room
        // screen the join opens.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** The next screen started, once one is. */
    public static Intent nextStartedActivity() throws Exception {
        return await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Runs the main looper one task at a time, as the device does, until value gives something. */
    public static <T> T await(Callable<T> value) throws Exception {
        // Gives up after 1000 rounds. If the looper stays idle, that is at least 10 seconds of
        // sleeping.
        for (int i = 0; i < 1000; i++) {
            T v = value.call();
            // A value counts when it is neither null nor Boolean.FALSE. A Callable<Boolean>
            // therefore waits for true, and any other type waits for a non-null result.
            if (v != null && !Boolean.FALSE.equals(v)) return v;
            // With nothing due on the looper, it sleeps so work posted from other threads can
            // arrive. Otherwise it runs a single task, so the value is checked again after every
            // task.
            if (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(10);
            else shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // fail throws, so the return below is never reached; it is there only for the compiler.
        fail("timed out");
        return null;
    }

    /** A touch event of the given action at (x, y), dispatched to the view. */
    public static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // The event goes back to the pool after dispatch, so the view must not hold on to it.
        event.recycle();
    }
}
