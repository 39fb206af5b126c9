/*
 * Wraps a CameraVideoCapturer for one source id and turns its camera, switch and capture callbacks
 * into calls on one RtcCapturerObserver. On the main thread, the call order is create, init,
 * start, then stop and dispose; switchCamera acts only while started, and only if switching was
 * enabled at creation. init builds a SurfaceTextureHelper on the renderer's shared EGL context and
 * registers this object as the capturer's observer. Captured frames therefore return through
 * onFrameCaptured, which reports the first frame, later size changes, and each frame. Camera
 * failures are mapped to numeric error codes.
 */
package gardavex.rtc;

import android.content.Context;

import org.chwebrtc.CameraVideoCapturer;
import org.chwebrtc.CapturerObserver;
import org.chwebrtc.Logging;
import org.chwebrtc.SurfaceTextureHelper;
import org.chwebrtc.ThreadUtils;
import org.chwebrtc.VideoFrame;

public class RtcVideoCapturer implements CameraVideoCapturer.CameraSwitchHandler,
        CameraVideoCapturer.CameraEventsHandler, CapturerObserver {

    /**
     * Each callback carries the capturer and its source id, so one observer can tell several
     * capturers apart.
     */
    public interface RtcCapturerObserver {

        void onCapturerStarted(RtcVideoCapturer capturer, String sourceId);

        void onCapturerError(RtcVideoCapturer capturer, String sourceId, int category, int code);

        void onCapturerFirstFrame(RtcVideoCapturer capturer, String sourceId, int width, int height);

        void onCapturerFrameSize(RtcVideoCapturer capturer, String sourceId, int width, int height);

        void onCapturerFrame(RtcVideoCapturer capturer, String sourceId, VideoFrame frame);
    }

    private static final String TAG = "RtcVideoCapturer";
    private final RtcCapturerObserver mObserver;
    private final String mSourceId;
    private final boolean mEnableSwitch;
    /**
     * Volatile so that a value set by onCameraSwitchDone is visible to isFrontFacing callers on
     * any thread.
     */
    private volatile boolean mIsFrontFacing;
    private SurfaceTextureHelper mTexture;
    private CameraVideoCapturer mCapturer;
    private boolean mStarted = false;
    private int mLastWidth = -1;
    private int mLastHeight = -1;
    /**
     * Set by onFrameCaptured and cleared by onFirstFrameAvailable, which makes the next frame
     * count as a first frame again.
     */
    private volatile boolean mFirstFrameCalled = false;

    public static RtcVideoCapturer create(
            RtcCapturerObserver observer,
            String sourceId,
            boolean enableSwitch,
            boolean isFrontFacing) {
        ThreadUtils.checkIsOnMainThread();
        if (observer == null) {
            // A null observer yields no capturer, because every callback path calls it unchecked.
            return null;
        }
        return new RtcVideoCapturer(observer, sourceId, enableSwitch, isFrontFacing);
    }

    private RtcVideoCapturer(
            RtcCapturerObserver observer,
            String sourceId,
            boolean enableSwitch,
            boolean isFrontFacing) {
        mObserver = observer;
        // A null source id is stored as an empty string, so log text and the thread name never
        // contain null.
        mSourceId = (sourceId != null) ? sourceId : "";
        mEnableSwitch = enableSwitch;
        mIsFrontFacing = isFrontFacing;
    }

    public boolean init(Context context, CameraVideoCapturer capturer) {
        ThreadUtils.checkIsOnMainThread();
        // Rejects missing arguments and a second call while a capturer or helper is set; dispose
        // clears both, so init can run again.
        if (context == null || capturer == null || mCapturer != null || mTexture != null) {
            return false;
        }
        // The capture thread is named after the source id, and the helper shares the renderer's
        // EGL context so RtcSurfaceViewRenderer views can draw its texture frames.
        mTexture = SurfaceTextureHelper.create(
                "CaptureThread-" + mSourceId,
                RtcSurfaceViewRenderer.getEglBaseContext());
        if (mTexture == null) {
            return false;
        } else {
            // Passing this as the observer routes onCapturerStarted, onCapturerStopped and
            // onFrameCaptured back into this class.
            capturer.initialize(mTexture, context, this);
            mCapturer = capturer;
            return true;
        }
    }

    public void dispose() {
        ThreadUtils.checkIsOnMainThread();
        // Does nothing unless init succeeded; the camera capturer is disposed before the helper it
        // was initialized with.
        if (mCapturer == null || mTexture == null) {
            return;
        }
        mCapturer.dispose();
        mCapturer = null;
        mTexture.dispose();
        mTexture = null;
    }

    public String getSourceId() {
        return mSourceId;
    }

    public boolean isFrontFacing() {
        return mIsFrontFacing;
    }

    public void start(int width, int height, int fps) {
        ThreadUtils.checkIsOnMainThread();
        if (mCapturer == null) {
            return;
        }
        // Repeated start calls are ignored until stop runs, so size and rate come only from the
        // first call.
        if (!mStarted) {
            try {
                mStarted = true;
                mCapturer.startCapture(width, height, fps);
            } catch (Exception e) {
                Logging.w(TAG, "Failed to start capturer [" + mSourceId + "]");
            }
        }
    }

    public void stop() {
        ThreadUtils.checkIsOnMainThread();
        if (mCapturer == null) {
            return;
        }
        if (mStarted) {
            try {
                mStarted = false;
                mCapturer.stopCapture();
            } catch (Exception e) {
                Logging.w(TAG, "Failed to stop capturer [" + mSourceId + "]");
            }
        }
    }

    public void switchCamera() {
        ThreadUtils.checkIsOnMainThread();
        if (mCapturer == null) {
            return;
        }
        // The outcome arrives later through onCameraSwitchDone or onCameraSwitchError.
        if (mEnableSwitch && mStarted) {
            try {
                mCapturer.switchCamera(this);
            } catch (Exception e) {
                Logging.w(TAG, "Failed to switch camera [" + mSourceId + "]");
            }
        }
    }

    @Override
    public void onCameraSwitchDone(boolean isFrontCamera) {
        Logging.d(TAG, "onCameraSwitchDone(front : " + isFrontCamera + ") [" + mSourceId + "]");
        mIsFrontFacing = isFrontCamera;
    }

    @Override
    public void onCameraSwitchError(String errorDescription) {
        Logging.w(TAG, "onCameraSwitchError(" + errorDescription + ") [" + mSourceId + "]");
    }

    @Override
    public void onCameraOpening(String cameraName) {
        Logging.d(TAG, "onCameraOpening(" + cameraName + ") [" + mSourceId + "]");
    }

    @Override
    public void onCameraClosed() {
        Logging.d(TAG, "onCameraClosed() [" + mSourceId + "]");
    }

    @Override
    public void onCameraDisconnected() {
        Logging.w(TAG, "onCameraDisconnected() [" + mSourceId + "]");
        // A disconnect is reported as category 3, code 3, the same code used for a camera in use.
        mObserver.onCapturerError(
                this, mSourceId, 3, 3);
    }

    @Override
    public void onCameraError(String errorDescription) {
        Logging.w(TAG, "onCameraError(" + errorDescription + ") [" + mSourceId + "]");
        // Error category 3; codes: 1 general, 2 no permission, 3 in use, 4 disabled
        if (errorDescription.contains("without camera permission")) {
            mObserver.onCapturerError(
                    this, mSourceId, 3, 2);
        } else if (errorDescription.contains("CAMERA_IN_USE")) {
            mObserver.onCapturerError(
                    this, mSourceId, 3, 3);
        } else if (errorDescription.contains("CAMERA_DISABLED")) {
            mObserver.onCapturerError(
                    this, mSourceId, 3, 4);
        } else {
            mObserver.onCapturerError(
                    this, mSourceId, 3, 1);
        }
    }

    @Override
    public void onFirstFrameAvailable() {
        Logging.d(TAG, "onFirstFrameAvailable() [" + mSourceId + "]");
        // Resetting the flag makes the next onFrameCaptured call report onCapturerFirstFrame
        // again, with that frame's size.
        mFirstFrameCalled = false;
    }

    @Override
    public void onCameraFreezed(String errorDescription) {
        Logging.w(TAG, "onCameraFreezed() [" + mSourceId + "]");
    }

    @Override
    public void onCapturerStarted(boolean success) {
        // Failed starts are not forwarded; only a successful start reaches the observer.
        if (!success) {
            return;
        }
        Logging.d(TAG, "onCapturerStarted() [" + mSourceId + "]");
        mObserver.onCapturerStarted(this, mSourceId);
    }

    @Override
    public void onCapturerStopped() {
        Logging.d(TAG, "onCapturerStopped() [" + mSourceId + "]");
    }

    @Override
    public void onFrameCaptured(VideoFrame frame) {
        if (frame == null) {
            return;
        }
        int width = frame.getRotatedWidth();
        int height = frame.getRotatedHeight();
        Logging.v(TAG, "onFrameCaptured(w : " + width
                + ", h : " + height + ", r : " + frame.getRotation() + ") [" + mSourceId + "]");
        // The first frame records its size before the check below, so it raises only
        // onCapturerFirstFrame; a 640x480 first frame followed by a 1280x720 frame gives
        // onCapturerFirstFrame(640, 480), then onCapturerFrameSize(1280, 720).
        if (!mFirstFrameCalled) {
            mFirstFrameCalled = true;
            mLastWidth = width;
            mLastHeight = height;
            mObserver.onCapturerFirstFrame(this, mSourceId, width, height);
        }
        if (width != mLastWidth || height != mLastHeight) {
            mLastWidth = width;
            mLastHeight = height;
            mObserver.onCapturerFrameSize(this, mSourceId, width, height);
        }
        // Every non-null frame is passed on, including those that raised the size callbacks above.
        mObserver.onCapturerFrame(this, mSourceId, frame);
    }
}
