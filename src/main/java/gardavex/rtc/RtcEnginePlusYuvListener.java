/*
 * Callback contract receiving remote video frames together with their uid, media type, source and
 * stream ids.
 */
package gardavex.rtc;

import org.chwebrtc.VideoFrame;

public interface RtcEnginePlusYuvListener {
    void onRemoteVideoFrame(String uid, int mediaType, String sourceId, String streamId, VideoFrame videoFrame);
}
