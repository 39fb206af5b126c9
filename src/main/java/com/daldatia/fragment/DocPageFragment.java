/*
 * Hosts a document whiteboard and an optional video overlay in one fragment. init looks up both
 * containers and registers this fragment with MultiWhiteboardManager as its state callback, whose
 * four callbacks do nothing here. Each whiteboard call is posted to the whiteboard container, so
 * it runs later on the UI thread in the order it was called. A create from setShowPageBean
 * therefore runs before any paint update, image refresh or PDF call made after it. Video starts
 * lazily in playVideo and is torn down in stopVideo, and its fullscreen toggles are passed on to
 * the listener given to setListener.
 */
package com.daldatia.fragment;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;

import com.daldatia.R;
import com.daldatia.base.BaseFragment_YS;
import com.daldatia.manage.RoomInfo;
import com.belbezo.bean.ShowPageBean;
import com.belbezo.bean.TL_PadAction;
import com.belbezo.interfaces.IWBStateCallBack;
import com.belbezo.manage.MultiWhiteboardManager;
import com.belbezo.manage.WhiteboardInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DocPageFragment extends BaseFragment_YS implements IWBStateCallBack {
    /**
     * Set in init, so every posting method needs init to have run first.
     */
    private FrameLayout mContainer;//文档容器v
    private VideoFragment mVideoFragment;
    private FrameLayout video_container;//视频容器

    @Override
    public int setLayoutResourceID() {
        return R.layout.fragment_doc_page;
    }

    @Override
    public void init(View view) {
        video_container = view.findViewById(R.id.video_container);
        mContainer = (FrameLayout) view.findViewById(R.id.rl_whiteboard);
        MultiWhiteboardManager.getInstance().init(this);
    }

    /**
     * Settings and the listener are reapplied on every call, but the fragment is placed into the
     * container only when it is not already added; a repeat call on a playing video just hands it
     * the new stream.
     */
    public void playVideo(String url, Map<String, Object> map) {
        if (mVideoFragment == null) {
            mVideoFragment = VideoFragment.getInstance();
        }
        mVideoFragment.setLiveType(1);
        mVideoFragment.setStream(url, map);
        mVideoFragment.setListener(new VideoFragment.OnVideoListener() {
            @Override
            public void switchFullscreen(boolean isFullScreen) {
                if (mListener != null) {
                    mListener.switchFullscreen(isFullScreen);
                }
            }
        });
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (!mVideoFragment.isAdded()) {
            video_container.setVisibility(View.VISIBLE);
            transaction.replace(R.id.video_container, mVideoFragment);
            // commitAllowingStateLoss lets this run even after the activity state is saved, but
            // the change can then be lost if that state is restored.
            transaction.commitAllowingStateLoss();
        }
    }

    public void hideMp4Loading() {
        if (mVideoFragment != null) {
            mVideoFragment.hideLaoding();
        }
    }

    /**
     * The container is hidden whether or not a video exists, so calling this twice, or before any
     * playVideo, is harmless.
     */
    public void stopVideo() {
        if (video_container != null) {
            video_container.setVisibility(View.GONE);
        }
        if (mVideoFragment != null) {
            mVideoFragment.stopVideo();
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.remove(mVideoFragment);
            transaction.commitAllowingStateLoss();
            // Clearing the reference makes the next playVideo fetch an instance through
            // VideoFragment.getInstance rather than reuse the removed one.
            mVideoFragment = null;
        }
    }


    /**
     * Receives the video's fullscreen toggles that playVideo relays; it stays null until
     * setListener is called, and toggles are then dropped.
     */
    private VideoFragment.OnVideoListener mListener;
    private onReturnScale onReturnScale;

    public interface onReturnScale {
        void setScale(float scale);
    }

    public void setListener(VideoFragment.OnVideoListener mListener, onReturnScale onReturnScale) {
        this.mListener = mListener;
        this.onReturnScale = onReturnScale;
    }
    public void pauseMedia(boolean isPause) {
        if (mVideoFragment != null) {
            mVideoFragment.pauseMedia(isPause);
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 按页面信息创建白板
     *
     * @param showPageBean
     * @param action
     */
    public void setShowPageBean(final ShowPageBean showPageBean, final HashMap<String, ArrayList<TL_PadAction>> action) {
        // Posting defers the size reads until the pending layout pass has run, so getWidth and
        // getHeight are not read as zero before the container is first measured.
        mContainer.post(new Runnable() {
            @Override
            public void run() {
                // The measured size goes into both RoomInfo and WhiteboardInfo before
                // createSingleWhiteBoard is called, so both hold the current size when the board
                // is built.
                RoomInfo.getInstance().setWhiteboardWidth(mContainer.getWidth());
                RoomInfo.getInstance().setWhiteboardHeight(mContainer.getHeight());
                WhiteboardInfo.getInstance().setWhiteboardWidth(mContainer.getWidth());
                WhiteboardInfo.getInstance().setWhiteboardHeight(mContainer.getHeight());
                MultiWhiteboardManager.getInstance().createSingleWhiteBoard(mContainer, getActivity(), showPageBean, true, action);
            }
        });

    }

    /**
     * 更新白板画笔数据
     *
     * @param fileId
     * @param filesDataMap
     */
    public void updatePaintData(final String fileId, final String pageKey, final HashMap<String, ArrayList<TL_PadAction>> filesDataMap) {
        // Posted on the same queue as board creation, so an update requested after setShowPageBean
        // runs after the board exists.
        mContainer.post(new Runnable() {
            @Override
            public void run() {
                MultiWhiteboardManager.getInstance().updatePaintData(fileId, pageKey, filesDataMap);
            }
        });
    }

    /**
     * 图片加载完后刷新白板
     */
    public void refreshImage(final ShowPageBean showPageBean, Bitmap bitKey) {
        mContainer.post(new Runnable() {
            @Override
            public void run() {
                MultiWhiteboardManager.getInstance().refreshImage(showPageBean, bitKey);
            }
        });
    }

    public void setPdfPathForSize(final File path, final String key, final ShowPageBean showPageBean) {
        mContainer.post(new Runnable() {
            @Override
            public void run() {
                MultiWhiteboardManager.getInstance().setPdfPathForSize(path, key, showPageBean);
            }
        });
    }

    @Override
    public void onRoomDocChange() {

    }

    @Override
    public void onWhiteBoradZoom(boolean isOriginal) {

    }

    @Override
    public void onWindowlarge() {

    }

    @Override
    public void onWhiteBoardFullScreen(String tag, boolean isFullScreen) {

    }
}
