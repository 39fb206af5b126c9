package com.belbezo.utils;

import gardavex.room.YSRoomInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 记录正在播放的媒体：课件页里的音频（按文档id）和发布到房间的网络媒体流
 */
public class MediaUtil {

    /**
     * One URL per document id. A second add replaces the URL without stopping the first.
     */
    private static final Map<String, String> sAudioUrls = new HashMap<>();
    private static final List<String> sMediaUrls = new ArrayList<>();

    public static synchronized void addAudioUrl(String fileId, String url) {
        sAudioUrls.put(fileId, url);
    }

    /** Stops the page audio that the document is playing. */
    public static synchronized void removeAudioUrl(String fileId) {
        // Only a URL recorded here is stopped; an unknown id does nothing.
        String url = sAudioUrls.remove(fileId);
        if (url != null) {
            YSRoomInterface.getInstance().stopPlayingMovie(url);
        }
    }

    public static synchronized void addMediaUrl(String url) {
        // No duplicates, so clearMediaUrls removes each stream once.
        if (!sMediaUrls.contains(url)) {
            sMediaUrls.add(url);
        }
    }

    /** The stream has stopped; it is only forgotten. */
    public static synchronized void removeMediaUrl(String url) {
        sMediaUrls.remove(url);
    }

    /** Stops every media stream this client published. */
    public static synchronized void clearMediaUrls() {
        // Holds the lock the whole time, so no add can slip in between stopping and clearing.
        for (String url : sMediaUrls) {
            YSRoomInterface.getInstance().removeInjectStreamUrl(url);
        }
        sMediaUrls.clear();
    }
}
