/*
 * Wraps the WebRTC SurfaceViewRenderer so that init and release can be called repeatedly without
 * harm, and so that every instance shares one static EGL context, which RtcVideoCapturer also uses
 * for its texture helper. A newly created surface initializes the renderer if needed. Each
 * incoming frame is filtered, compared under a lock with the last size and rotation, reported to
 * the base class when either changes, and then drawn.
 */
package gardavex.rtc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import org.chwebrtc.EglBase;
import org.chwebrtc.RendererCommon;
import org.chwebrtc.SurfaceViewRenderer;
import org.chwebrtc.VideoFrame;

public class RtcSurfaceViewRenderer extends SurfaceViewRenderer implements SurfaceHolder.Callback {

    /**
     * Created once when the class loads and not released here; any renderer can draw textures
     * built on getEglBaseContext().
     */
    private static final EglBase mEglBase = EglBase.create();
    /**
     * Guards every init overload, so only the first call after construction or release reaches the
     * base class; later calls are ignored even if their context or events differ.
     */
    private boolean mInitialized = false;
    private int mLastWidth = -1;
    private int mLastHeight = -1;
    private int mLastRotation = -1;
    private final Object mLock = new Object();

    public static EglBase.Context getEglBaseContext()
    {
        return mEglBase.getEglBaseContext();
    }

    public void init() {
        if (!mInitialized) {
            super.init(mEglBase.getEglBaseContext(), null);
            mInitialized = true;
        }
    }

    @Override
    public void init(
            EglBase.Context renderEGLContext,
            RendererCommon.RendererEvents rendererEvents) {
        if (!mInitialized) {
            super.init(renderEGLContext, rendererEvents);
            mInitialized = true;
        }
    }

    @Override
    public void init(
            EglBase.Context renderEGLContext,
            RendererCommon.RendererEvents rendererEvents,
            int[] configAttributes,
            RendererCommon.GlDrawer drawer) {
        if (!mInitialized) {
            super.init(renderEGLContext, rendererEvents, configAttributes, drawer);
            mInitialized = true;
        }
    }

    @Override
    public void release() {
        // The flag is cleared before the base release so a later init can run again; a second
        // release does nothing.
        if (mInitialized) {
            mInitialized = false;
            super.release();
        }
    }

    public void setScalingType(boolean fitToScreen) {
        if (fitToScreen) {
            super.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
        } else {
            super.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
        }
    }

    @Override
    public void onFrame(VideoFrame frame) {
        if (frame == null) {
            return;
        }
        int width = frame.getRotatedWidth();
        int height = frame.getRotatedHeight();
        int rotation = frame.getRotation();
        // Frames with no size, or with a rotation that is not a multiple of 90, are dropped
        // undrawn, as are frames that arrive before init or after release.
        if (width <= 0 || height <= 0 || rotation % 90 != 0) {
            return;
        }
        if (!mInitialized) {
            return;
        }
        boolean changed = false;
        synchronized (mLock) {
            if (width != mLastWidth || height != mLastHeight || rotation != mLastRotation) {
                mLastWidth = width;
                mLastHeight = height;
                mLastRotation = rotation;
                changed = true;
            }
        }
        if (changed) {
            // At 90 or 270 degrees the rotated sizes are swapped back, so a rotated 720x1280 frame
            // at rotation 90 is reported as 1280, 720, 90; at 0 or 180 they pass through
            // unchanged.
            super.onFrameResolutionChanged(
                    rotation % 180 == 0 ? width : height,
                    rotation % 180 == 0 ? height : width,
                    rotation);
        }
        super.onFrame(frame);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Initializes with the shared context and no renderer events unless an init already ran,
        // so the base class has a renderer before it handles the surface.
        init();
        super.surfaceCreated(holder);
    }

    /**
     * Defers to the base handling of surface destruction, which releases the EGL surface.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        super.surfaceDestroyed(holder);
    }

    /**
     * Left empty, so the base class's surfaceChanged handling does not run.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    public RtcSurfaceViewRenderer(Context context) {
        super(context);
    }

    public RtcSurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
