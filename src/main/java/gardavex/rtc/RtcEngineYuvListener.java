/*
 * Callback contract receiving remote video frames identified only by uid and media type.
 */
package gardavex.rtc;

import org.chwebrtc.VideoFrame;

public interface RtcEngineYuvListener {
    void onRemoteVideoFrame(String uid, int mediaType, VideoFrame videoFrame);
}
