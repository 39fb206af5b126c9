/* Stand-in for the renamed WebRTC Java API (org.chwebrtc), not WebRTC itself: only the members this app calls.
 * It lists the platform's cameras through android.hardware.Camera, by index; its capturers capture nothing. */
package org.chwebrtc;

import android.content.Context;
import android.hardware.Camera;

public class Camera1Enumerator implements CameraEnumerator {
    /**
     * captureToTexture is ignored, unlike WebRTC, which uses it to choose texture capture.
     */
    public Camera1Enumerator(boolean captureToTexture) {
    }

    @Override
    public String[] getDeviceNames() {
        String[] names = new String[Camera.getNumberOfCameras()];
        for (int i = 0; i < names.length; i++) {
            // Names are bare indexes like "0", unlike WebRTC's "Camera 0, Facing front, ..." form,
            // which the parseInt calls here would reject.
            names[i] = String.valueOf(i);
        }
        return names;
    }

    @Override
    public boolean isFrontFacing(String deviceName) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(Integer.parseInt(deviceName), info);
        return info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    @Override
    public CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler) {
        return new CameraVideoCapturer() {
            private CapturerObserver observer;
            private String name = deviceName;

            public void initialize(SurfaceTextureHelper helper, Context context, CapturerObserver capturerObserver) {
                observer = capturerObserver;
            }

            public void startCapture(int width, int height, int framerate) {
                observer.onCapturerStarted(true);
            }

            public void stopCapture() {
                observer.onCapturerStopped();
            }

            public void switchCamera(CameraSwitchHandler handler) {
                int count = Camera.getNumberOfCameras();
                if (count < 2) {
                    handler.onCameraSwitchError("No camera to switch to.");
                    return;
                }
                name = String.valueOf((Integer.parseInt(name) + 1) % count);
                handler.onCameraSwitchDone(isFrontFacing(name));
            }

            public void dispose() {
            }
        };
    }
}
