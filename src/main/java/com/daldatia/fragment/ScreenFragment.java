/*
 * Shows one remote stream across the screen in a renderer that keeps the aspect ratio and takes
 * gestures, with a second, smaller picture video laid over it. Callers pass the stream through
 * setScreenProperty and the overlay's source, width and height through setPictureVideoParam;
 * onStart reads both to start playback and to set up the overlay, and onStop stops the stream. The
 * other public methods pass state changes on to the overlay, but only once init has created it.
 * One shared instance lives in a static field, and onDestroyView clears that field.
 */
package com.daldatia.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import gardavex.bean.RoomUser;
import gardavex.room.YSRoomInterface;
import gardavex.rtc.RtcSurfaceViewRenderer;

import com.daldatia.R;
import com.daldatia.base.BaseFragment_YS;
import com.daldatia.view.yswidget.YSPictureVideo;
import com.daldatia.view.yswidget.YSVideoView;
import com.belbezo.listener.GestureViewBinder;

import cz.msebera.android.httpclient.util.TextUtils;

import org.chwebrtc.RendererCommon;

public class ScreenFragment extends BaseFragment_YS {
    /**
     * Shared instance returned by getInstance; it is set to null in onDestroyView, so the next
     * getInstance call builds a new fragment.
     */
    private static ScreenFragment mInstance;

    private RtcSurfaceViewRenderer suf_mp4;
    private YSPictureVideo mPicVideo;
    private RelativeLayout root_layout;


    private String userid;//用户id
    private int mediaType;// 视频类型
    private String mStreamId;//流id


    private YSVideoView ysVideoView;
    private int printWidth;
    private int printHeight;

    /**
     * Creates the instance only on the first call, then returns the same object until
     * onDestroyView clears it.
     */
    public static ScreenFragment getInstance() {
        synchronized ("") {
            if (mInstance == null) {
                mInstance = new ScreenFragment();
            }
            return mInstance;
        }
    }

    @Override
    public void init(View view) {
        // The renderer and its container come from the base class's rootView, while the picture
        // video comes from the view passed in.
        suf_mp4 = (RtcSurfaceViewRenderer) rootView.findViewById(R.id.suf_mp4);
        root_layout = (RelativeLayout) rootView.findViewById(R.id.root_layout);
        suf_mp4.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
        // bind may return null, so full-group mode is set only when a binder was created.
        GestureViewBinder binder = GestureViewBinder.bind(getActivity(), root_layout, suf_mp4);
        if (binder != null) {
            binder.setFullGroup(true);
        }
        mPicVideo = (YSPictureVideo) view.findViewById(R.id.ys_pic_video);
    }

    @Override
    public int setLayoutResourceID() {
        return R.layout.fragment_screen_ys;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Playback starts only if setScreenProperty has already supplied a stream id; with null
        // the renderer stays empty.
        if (mStreamId != null) {
            //远端视频
            YSRoomInterface.getInstance().startPlayRemoteVideo(mStreamId, suf_mp4, 2, 2);
        }
        // The overlay appears only when setPictureVideoParam has supplied a view whose peer id is
        // non-empty, and it copies that view's source, stream and play state.
        if (mPicVideo != null && ysVideoView != null && !TextUtils.isEmpty(ysVideoView.getPeerId())) {
            mPicVideo.setVisibility(View.VISIBLE);
            mPicVideo.setYSPicVideoParam(ysVideoView);
            mPicVideo.setZOrderOnTop(true);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mPicVideo.getLayoutParams();
            // The size comes from setPictureVideoParam; if that was never called, both values are
            // still 0.
            params.width = printWidth;
            params.height = printHeight;
            mPicVideo.setLayoutParams(params);
            mPicVideo.setSourceId(ysVideoView.getSourceId());
            mPicVideo.setStream(ysVideoView.getStreamId());
            mPicVideo.updatePlayState(ysVideoView.getPeerId());

        }

    }


    @Override
    public void onStop() {
        super.onStop();
        // Mirrors onStart, so a stream started there is stopped here, and playback resumes on the
        // next onStart.
        if (mStreamId != null) {
            YSRoomInterface.getInstance().stopPlayRemoteVideo(mStreamId);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mInstance = null;
    }

    /**
     * Values take effect only on the next onStart, so call this before the fragment starts.
     */
    public void setScreenProperty(String userid, int mediaType, String mStreamId) {
        this.userid = userid;
        this.mediaType = mediaType;
        this.mStreamId = mStreamId;
    }

    public void unPlayVideo() {
        RoomUser mySelf = YSRoomInterface.getInstance().getMySelf();
        if (mySelf != null && mPicVideo != null && ysVideoView != null) {
            // Tells the overlay whether the peer it shows is the local user.
            mPicVideo.unPlayVideo(mySelf.peerId.equals(ysVideoView.getPeerId()));
        }

    }

    /**
     * Stored only here and read in onStart, so the call must come before onStart for the overlay
     * to appear.
     */
    public void setPictureVideoParam(int printWidth, int printHeight, YSVideoView ysVideoView) {
        this.printWidth = printWidth;
        this.printHeight = printHeight;
        this.ysVideoView = ysVideoView;
    }

    public void updatePictureVideoPlayState(String peerId) {
        if (mPicVideo != null) {
            mPicVideo.updatePlayState(peerId);
        }
    }

    public void updataUserProperty(String key, Object value, RoomUser fromUser) {
        if (mPicVideo != null) {
            mPicVideo.updataUserProperty(key, value, fromUser);
        }
    }


    public void updateVolume(String peerid, int volume) {
        if (mPicVideo != null) {
            mPicVideo.updateVolume(peerid, volume);
        }
    }

    public void hidePicVideo() {
        if (mPicVideo != null) {
            mPicVideo.setVisibility(View.GONE);
        }
    }
}
