/* Stand-in for the renamed WebRTC Java API (org.chwebrtc), not WebRTC itself: only the members this app calls. */
package org.chwebrtc;

public interface CameraEnumerator {
    String[] getDeviceNames();

    boolean isFrontFacing(String deviceName);

    CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler);
}
