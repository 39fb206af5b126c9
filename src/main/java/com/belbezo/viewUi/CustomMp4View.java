/*
 * Hosts an Mp4View child, inflated from the layout, inside the multi-whiteboard window frame and
 * forwards playback, stream and sizing calls to it. initView must run before initData and the
 * forwarding methods, because they use mMp4View without a check; only pauseMedia, stopVideo and
 * stopMedia test it for null. Both the child's close request and removal of the window end in
 * stopMedia. Maximizing the window also shows the child's reset and close controls.
 */
package com.belbezo.viewUi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.belbezo.R;

import java.util.Map;

public class CustomMp4View extends BaseMultiWhiteboard {
    private Mp4View mMp4View;

    public CustomMp4View(Context context) {
        super(context);
    }

    public CustomMp4View(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomMp4View(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ys_mp4_view;
    }

    @Override
    protected void initView() {
        mMp4View = (Mp4View) findViewById(R.id.mp4);
    }

    @Override
    protected void initData() {
        //设置播放视频监听
        mMp4View.setVideoListener(new Mp4View.OnVideoListener() {
            @Override
            public void switchFullscreen(boolean isFullscreen) {

            }

            @Override
            public void resetMaxWindow() {
                // Qualified with the outer class so that the window's own resetMaxWindow runs, not
                // this listener method calling itself.
                CustomMp4View.this.resetMaxWindow();
            }

            @Override
            public void closeWindow() {
                stopMedia();
            }
        });
    }

    public void setLiveType(int type) {
        mMp4View.setLiveType(type);
    }

    public void setChildViewSize(int[] viewSize) {
        // The base class records the size before the player child is resized to match it.
        super.setChildViewSize(viewSize);
        mMp4View.setChildViewSize(viewSize);
    }

    public void setStream(String sourcePath, Map<String, Object> playUrlListMap) {
        mMp4View.setStream(sourcePath, playUrlListMap);
    }

    public void hideLaoding() {
        mMp4View.hideLaoding();
    }

    public void controlMedia(long playTime) {
        mMp4View.controlMedia(playTime);
    }

    public void pubVideoWhiteboard() {
        mMp4View.pubVideoWhiteboard();
    }

    public void delVideoWhiteboard() {
        mMp4View.delVideoWhiteboard();
    }

    @Override
    public void doMaxWindow(boolean isMax) {
        super.doMaxWindow(isMax);
        // The reset and close controls show only while maximized; GONE also frees their layout
        // space.
        mMp4View.setVideoControllerResetAndCLoseVisibility(isMax ? View.VISIBLE : View.GONE);
    }

    public void pauseMedia(boolean play) {
        if (mMp4View != null) {
            mMp4View.pauseMedia(play);
        }
    }

    public void stopVideo() {
        if (mMp4View != null) {
            mMp4View.stopVideo();
        }
    }

    private void stopMedia(){
        if (mMp4View != null) {
            mMp4View.stopMedia();
        }
    }

    /**
     * Removing the window also halts playback, so media does not keep running after its frame is
     * gone.
     */
    @Override
    public void removeMediaWindow() {
        super.removeMediaWindow();
        stopMedia();
    }

    /**
     * This window has no paint pad, so clearing events and paint has nothing to act on.
     */
    @Override
    public void clearEvent() {

    }

    @Override
    public void clearPaint() {

    }

}
