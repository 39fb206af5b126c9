/* Stand-in for the renamed WebRTC Java API (org.chwebrtc), not WebRTC itself: only the members this app calls. */
package org.chwebrtc;

import android.content.Context;

/**
 * Unlike WebRTC, where this interface extends VideoCapturer and inherits initialize, startCapture,
 * stopCapture and dispose from it, this stub declares them itself and is no VideoCapturer.
 */
public interface CameraVideoCapturer {
    interface CameraSwitchHandler {
        void onCameraSwitchDone(boolean isFrontCamera);

        void onCameraSwitchError(String errorDescription);
    }

    interface CameraEventsHandler {
        void onCameraError(String errorDescription);

        void onCameraDisconnected();

        void onCameraFreezed(String errorDescription);

        void onCameraOpening(String cameraName);

        void onFirstFrameAvailable();

        void onCameraClosed();
    }

    void initialize(SurfaceTextureHelper surfaceTextureHelper, Context applicationContext, CapturerObserver capturerObserver);

    void startCapture(int width, int height, int framerate);

    void stopCapture() throws InterruptedException;

    void switchCamera(CameraSwitchHandler switchEventsHandler);

    void dispose();
}
