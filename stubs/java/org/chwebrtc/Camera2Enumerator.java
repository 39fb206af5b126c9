/* Stand-in for the renamed WebRTC Java API (org.chwebrtc), not WebRTC itself: only the members this app calls.
 * The camera2 API counts as unsupported, so the camera1 enumerator is used. */
package org.chwebrtc;

import android.content.Context;

public class Camera2Enumerator extends Camera1Enumerator {
    public Camera2Enumerator(Context context) {
        super(true);
    }

    public static boolean isSupported(Context context) {
        // Always false here, while WebRTC checks each camera's camera2 hardware level.
        return false;
    }
}
