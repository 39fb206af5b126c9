/*
 * Picks a camera API, names the device's cameras with source ids, and creates RtcVideoCapturer
 * objects for them. init must succeed first: it tries the Camera2 enumerator, falls back to
 * Camera1, and keeps whichever one can actually build a capturer. getOnlineSourceIdNames assigns
 * ids with front cameras listed before back ones. createCapturer looks the requested id up in that
 * mapping and, when no id was given, may fall back to any camera that opens. Multi-camera mode
 * uses numbered ids; otherwise a single fixed id stands for the first camera in that ordering.
 */
package gardavex.rtc;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.chwebrtc.Camera1Enumerator;
import org.chwebrtc.Camera2Enumerator;
import org.chwebrtc.CameraEnumerator;
import org.chwebrtc.CameraVideoCapturer;
import org.chwebrtc.Logging;
import org.chwebrtc.ThreadUtils;

public class RtcVideoManager {

    private static final String TAG = "RtcVideoManager";
    private static final String CAMERA_D = "default_source_id";
    private static final String CAMERA_N = "camera#";
    /**
     * The number of numbered ids that isValidSourceId accepts and getDefaultSourceIds lists in
     * multi-camera mode.
     */
    private static final int MAX_N = 4;
    private final Context mContext;
    private final RtcVideoCapturer.RtcCapturerObserver mObserver;
    /**
     * Chooses between numbered ids whose capturers cannot switch cameras and a single default id
     * whose capturer can.
     */
    private final boolean mEnableMultiCamera;
    /**
     * Null until init succeeds; while it is unset, the public methods that use it return null.
     */
    private CameraEnumerator mEnumerator;

    public static RtcVideoManager create(
            Context context,
            RtcVideoCapturer.RtcCapturerObserver observer,
            boolean enableMultiCamera) {
        ThreadUtils.checkIsOnMainThread();
        // Returns null for a missing context or observer, so every manager holds both.
        if (context == null || observer == null) {
            return null;
        }
        return new RtcVideoManager(context, observer, enableMultiCamera);
    }

    private RtcVideoManager(
            Context context,
            RtcVideoCapturer.RtcCapturerObserver observer,
            boolean enableMultiCamera) {
        mContext = context;
        mObserver = observer;
        mEnableMultiCamera = enableMultiCamera;
    }

    public boolean init() {
        ThreadUtils.checkIsOnMainThread();
        if (mEnumerator != null) { //.已初始化
            return true;
        }
        RtcVideoCapturer capturer = null;
        // The Camera2 enumerator is kept only if it builds a capturer for the default id;
        // otherwise the Camera1 enumerator is tried the same way.
        if (Camera2Enumerator.isSupported(mContext)) {
            Logging.d(TAG, "Creating dummy capturer using camera2 API");
            mEnumerator = new Camera2Enumerator(mContext);
            capturer = createCapturer(null);
        }
        if (capturer == null) {
            Logging.d(TAG, "Creating dummy capturer using camera1 API (capture to texture)");
            mEnumerator = new Camera1Enumerator(true);
            capturer = createCapturer(null);
        }
        if (capturer == null) {
            Logging.e(TAG, "Failed to create dummy capturer");
            // Leaving this null makes init return false, and later lookups keep returning null.
            mEnumerator = null;
        } else {
            // The test capturer has done its work; its camera and capture thread go with it.
            capturer.dispose();
        }
        return mEnumerator != null;
    }

    public boolean isValidSourceId(String sourceId) {
        // Checks only the id's format, not whether a camera with that id is online.
        if (sourceId == null || sourceId.isEmpty()) {
            return false;
        }
        if (mEnableMultiCamera) {
            // Accepts exactly camera#1 through camera#4; camera#0 and camera#5 are rejected.
            for (int i = 1; i <= MAX_N; ++i) {
                if (sourceId.equals(CAMERA_N + i)) {
                    return true;
                }
            }
            return false;
        } else {
            return sourceId.equals(CAMERA_D);
        }
    }

    public String getDefaultSourceId() {
        // In multi-camera mode, camera#1 maps to the first front camera when one exists (see
        // getOnlineSourceIdNames).
        return mEnableMultiCamera ? (CAMERA_N + 1) : CAMERA_D;
    }

    public String[] getDefaultSourceIds() {
        if (mEnableMultiCamera) {
            String[] sourceIds = new String[MAX_N];
            for (int i = 1; i <= MAX_N; ++i) {
                sourceIds[i - 1] = CAMERA_N + i;
            }
            return sourceIds;
        } else {
            return new String[]{CAMERA_D};
        }
    }

    public String[] getOnlineSourceIds() {
        ThreadUtils.checkIsOnMainThread();
        if (mEnumerator == null) {
            return null;
        }
        // Returns null rather than an empty array when no camera is found; key order follows the
        // HashMap, not the numbering.
        String[] sourceIds = null;
        Map<String, String> sourceIdNames = getOnlineSourceIdNames();
        if (sourceIdNames != null && !sourceIdNames.isEmpty()) {
            sourceIds = new String[sourceIdNames.size()];
            int i = 0;
            for (Map.Entry<String, String> sourceIdName : sourceIdNames.entrySet()) {
                sourceIds[i++] = sourceIdName.getKey();
            }
        }
        return sourceIds;
    }

    public Map<String, String> getOnlineSourceIdNames() {
        ThreadUtils.checkIsOnMainThread();
        if (mEnumerator == null) {
            return null;
        }
        String[] deviceNames = mEnumerator.getDeviceNames();
        if (deviceNames == null || deviceNames.length <= 0) {
            return null;
        }
        // Front cameras are numbered first, then back ones, each in enumerator order: devices
        // back0, front1, front2 give camera#1 front1, camera#2 front2, camera#3 back0. Numbering
        // is not capped at MAX_N, so a fifth camera gets camera#5.
        Map<String, String> sourceIdNames = new HashMap<>();
        int onlineIdx = 1;
        for (String deviceName : deviceNames) {
            if (mEnumerator.isFrontFacing(deviceName)) {
                sourceIdNames.put(CAMERA_N + (onlineIdx++), deviceName);
            }
        }
        for (String deviceName : deviceNames) {
            if (!mEnumerator.isFrontFacing(deviceName)) {
                sourceIdNames.put(CAMERA_N + (onlineIdx++), deviceName);
            }
        }
        if (sourceIdNames.isEmpty()) {
            return null;
        }
        // Single-camera mode keeps only camera#1's device, under the default id; camera#1 exists
        // here because the map is not empty and numbering starts at 1.
        if (!mEnableMultiCamera) {
            String deviceName = sourceIdNames.get(CAMERA_N + 1);
            sourceIdNames.clear();
            sourceIdNames.put(CAMERA_D, deviceName);
        }
        return sourceIdNames;
    }

    public RtcVideoCapturer createCapturer(String sourceId) {
        ThreadUtils.checkIsOnMainThread();
        String targetSourceId = sourceId;
        // A null or empty id means the default id, and only this case may fall back to another
        // camera below.
        if (sourceId == null || sourceId.isEmpty()) {
            targetSourceId = getDefaultSourceId();
        }
        if (mEnumerator == null) {
            return null;
        }
        RtcVideoCapturer capturer = null;
        Map<String, String> sourceIdNames = getOnlineSourceIdNames();
        if (sourceIdNames != null && !sourceIdNames.isEmpty()) {
            // Switching is passed as enabled only when multi-camera mode is off.
            capturer = createCapturerBySourceId(targetSourceId, sourceIdNames, !mEnableMultiCamera);
            if (capturer != null) {
                return capturer;
            }
            // No explicit source id given: fall back to any available camera
            if ((sourceId == null) || sourceId.isEmpty()) {
                // The fallback capturer keeps the default id even if it opens a different device.
                capturer = createCapturerAuto(targetSourceId, sourceIdNames, !mEnableMultiCamera);
            }
        }
        return capturer;
    }

    private RtcVideoCapturer createCapturerBySourceId(
            String sourceId,
            Map<String, String> sourceIdNames,
            boolean enableSwitch) {
        if (sourceId == null || sourceIdNames == null) {
            return null;
        }
        // An id missing from the mapping yields null; if its camera capturer cannot be created,
        // null is returned too and no other device is tried.
        for (Map.Entry<String, String> sourceIdName : sourceIdNames.entrySet()) {
            String source_id = sourceIdName.getKey();
            String device_name = sourceIdName.getValue();
            if (source_id.equals(sourceId)) {
                RtcVideoCapturer capturer = RtcVideoCapturer.create(
                        mObserver,
                        sourceId,
                        enableSwitch,
                        mEnumerator.isFrontFacing(device_name));
                if (capturer != null) {
                    CameraVideoCapturer cameraCapturer =
                            mEnumerator.createCapturer(device_name, capturer);
                    if (cameraCapturer == null) {
                        return null;
                    }
                    capturer.init(mContext, cameraCapturer);
                }
                return capturer;
            }
        }
        return null;
    }

    private RtcVideoCapturer createCapturerAuto(
            String sourceId,
            Map<String, String> sourceIdNames,
            boolean enableSwitch) {
        if (sourceId == null || sourceIdNames == null) {
            return null;
        }
        RtcVideoCapturer capturer;
        // Devices are tried in HashMap iteration order, which need not match the id numbering; the
        // first device whose camera capturer can be created is used.
        for (Map.Entry<String, String> sourceIdName : sourceIdNames.entrySet()) {
            String device_name = sourceIdName.getValue();
            // Facing comes from the enumerator for the device being tried, not from the id.
            if (mEnumerator.isFrontFacing(device_name)) {
                Logging.d(TAG, "Creating front facing camera capturer");
                capturer = RtcVideoCapturer.create(
                        mObserver, sourceId, enableSwitch, true);
            } else {
                Logging.d(TAG, "Creating back facing camera capturer");
                capturer = RtcVideoCapturer.create(
                        mObserver, sourceId, enableSwitch, false);
            }
            if (capturer != null) {
                CameraVideoCapturer cameraCapturer =
                        mEnumerator.createCapturer(device_name, capturer);
                if (cameraCapturer == null) {
                    continue;
                }
                capturer.init(mContext, cameraCapturer);
            }
            return capturer;
        }
        // Reached when the mapping is empty or no device produced a camera capturer.
        return null;
    }
}
