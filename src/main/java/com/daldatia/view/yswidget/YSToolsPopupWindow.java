/*
 * Lazily created singleton that owns one YSPopupWindow wrapping a YSPopToolsView and shows it next
 * to a YSVideoView with one of several button sets. init(context) must run before anything else:
 * until then every show method returns silently, and setListener needs the view that init creates.
 * Each show method shares the same guards (window built, not already showing, class begun). It
 * then lays the tools view out for the stream's peer, source and stream ids, picks a button set,
 * and positions the popup through show. The type field records which box was opened and is handed
 * to the dismiss listener.
 */
package com.daldatia.view.yswidget;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.daldatia.listener.OnPopWindowListener;
import com.daldatia.listener.OnYSWidgetClickListener;
import com.daldatia.manage.RoomSession;
import com.belbezo.utils.ScreenUtils;
import com.belbezo.utils.ViewUtils;

/**
 * 整体popupwindow 控制显示隐藏等
 */
public class YSToolsPopupWindow {
    private static YSToolsPopupWindow instance;
    private YSPopupWindow mYSPopupWindow;
    private YSPopToolsView mYSPopToolsView;
    private OnPopWindowListener mToolsListener;
    /**
     * -1 means no box is recorded. It becomes 3 in showToolsBoxControllerView and 4 in
     * showClassControllerView, and the other show methods leave it unchanged.
     */
    private int type = -1;

    private YSToolsPopupWindow(){

    }

    public static synchronized YSToolsPopupWindow getInstance() {
        if (instance == null) {
            instance = new YSToolsPopupWindow();
        }
        return instance;
    }

    public void resetInstance(){
        // After this, the next getInstance returns a fresh object with no window, so init has to
        // be called again before anything can show.
        instance = null;
    }

    /**
     * 隐藏popupwindow
     */
    public void onDissOfPopupWindow() {
        if (mYSPopupWindow != null) {
            mYSPopupWindow.dismiss();
        }
    }


    public void init(Context context){
        mYSPopupWindow = new YSPopupWindow(context);
        mYSPopToolsView = new YSPopToolsView(context);
        mYSPopupWindow.initPop(mYSPopToolsView);
        mYSPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The type is reported and reset to -1 only when a listener is set, otherwise it
                // keeps its last value.
                if(mToolsListener != null){
                    mToolsListener.onPopWindowDiss(type);
                    type = -1;
                }
            }
        });
    }

    public void setListener(OnYSWidgetClickListener listener){
        mYSPopToolsView.setOnYSWidgetClickListener(listener);
    }

    public void setToolsWindowListener(OnPopWindowListener listener){
        this.mToolsListener = listener;
    }

    /**
     * 在讲台展示别人的Toolsbox
     * @param videoView 作为锚点
     * @param isBigVideo 是否是大画面
     */
    public void showTeacherControlStuView(YSVideoView videoView , boolean isBigVideo , int type) {
        if(mYSPopupWindow == null){
            //初始化的时候为空
            return;
        }
        if (mYSPopupWindow.isShowing()){
            //如果已经打开不需要打开
            return;
        }
        if (!RoomSession.isClassBegin){
            //上课时展示
            return;
        }
        mYSPopToolsView.layout(isBigVideo,videoView.getPeerId(),videoView.getSourceId(),videoView.getStreamId());
        mYSPopToolsView.showTeacherControlStuView(videoView.isMoved() , type);
        show(videoView, isBigVideo);
    }

    /**
     * 学生上台显示 自己可以操作的按钮
     * @param videoView  作为锚点
     * @param isBigVideo 是否是大画面
     */
    public void showStuCanControlSelfView(YSVideoView videoView , boolean isBigVideo) {
        if(mYSPopupWindow == null){
            //初始化的时候为空
            return;
        }
        if (mYSPopupWindow.isShowing()){
            //如果已经打开不需要打开
            return;
        }
        if (!RoomSession.isClassBegin){
            //上课时展示
            return;
        }
        mYSPopToolsView.layout(isBigVideo,videoView.getPeerId(),videoView.getSourceId(),videoView.getStreamId());
        mYSPopToolsView.showStuCanControlSelfView();
        show(videoView, isBigVideo);
    }

    public void showStuTransformView(YSVideoView videoView , boolean isBigVideo) {
        if(mYSPopupWindow == null){
            //初始化的时候为空
            return;
        }
        if (mYSPopupWindow.isShowing()){
            //如果已经打开不需要打开
            return;
        }
        if (!RoomSession.isClassBegin){
            //上课时展示
            return;
        }
        mYSPopToolsView.layout(isBigVideo,videoView.getPeerId(),videoView.getSourceId(),videoView.getStreamId());
        mYSPopToolsView.showStuTransformView();
        show(videoView, isBigVideo);
    }

    /**
     *
     * @param isBigVideo 是否是全屏
     * @param type 用来区分按哪个位置， 使整体UI更协调
     */
    public void showTeacherControlSelfView(YSVideoView videoView , boolean isBigVideo , int type) {
        if(mYSPopupWindow == null){
            //初始化的时候为空
            return;
        }
        if (mYSPopupWindow.isShowing()){
            //如果已经打开不需要打开
            return;
        }
        if (!RoomSession.isClassBegin){
            //上课时展示
            return;
        }
        mYSPopToolsView.layout(isBigVideo,videoView.getPeerId(),videoView.getSourceId(),videoView.getStreamId());
        mYSPopToolsView.showTeacherControlSelfView(videoView.isMoved() , type);
        show(videoView, isBigVideo);
    }


    /**
     * 显示新版BOX
     * @param isBigVideo true 是表示是全屏
     */
    public void showClassControllerView(YSVideoView videoView , boolean isBigVideo) {
        if(mYSPopupWindow == null){
            //初始化的时候为空
            return;
        }
        if (mYSPopupWindow.isShowing()){
            //如果已经打开不需要打开
            return;
        }
        if (!RoomSession.isClassBegin){
            //上课时展示
            return;
        }
        type = 4;
        mYSPopToolsView.layout(isBigVideo,videoView.getPeerId(),videoView.getSourceId(),videoView.getStreamId());
        mYSPopToolsView.showClassControllerView();
        show(videoView, isBigVideo);
    }

    /**
     * 显示新版BOX
     * @param videoView 锚点
     * @param isBigVideo true 是表示是全屏
     */
    public void showToolsBoxControllerView(YSVideoView videoView , boolean isBigVideo, String phoneId) {
        if(mYSPopupWindow == null){
            //初始化的时候为空
            return;
        }
        if (mYSPopupWindow.isShowing()){
            //如果已经打开不需要打开
            return;
        }
        if (!RoomSession.isClassBegin){
            //上课时展示
            return;
        }
        type = 3;
        // This box uses the given phoneId as the peer id instead of the video view's own peer id.
        mYSPopToolsView.layout(isBigVideo,phoneId,videoView.getSourceId(),videoView.getStreamId());
        mYSPopToolsView.showToolsBoxControllerView();
        show(videoView, isBigVideo);
    }

    /**
     * 放大、分屏或自由视频时 popupwindow在View上居中展示
     * 否则 popupwindow相对View展示，放不下时再调整位置
     * @param view
     * @param isBigVideo
     */
    private void show(View view, boolean isBigVideo){
        int[] viewLoc = new int[2];
        view.getLocationInWindow(viewLoc);
        int[] popWindowSize =ViewUtils.getViewSize(mYSPopToolsView);
        int viewWidth = view.getWidth(); // View宽度
        int viewHeight = view.getHeight(); // View高度
        int xoff;
        int yoff = 0;
        if(view instanceof YSVideoView){
            // Centered case: with the view at (100,200) sized 400x300 and the popup 200x100, x =
            // 100 + 100 = 200 and y = 200 + 100 = 250. These are window coordinates, since gravity
            // is 0.
            if(((YSVideoView) view).isVideoScaleToLarge() || ((YSVideoView) view).isSplitScreen() || ((YSVideoView) view).isFreeVideo()){
                //居中展示
                int x = viewLoc[0] + (viewWidth - popWindowSize[0] ) / 2;
                int y = viewLoc[1] + (viewHeight - popWindowSize[1]) / 2;
                mYSPopupWindow.showAtLocation(view,0, x, y);
            }else{
                // The popup fits inside the view. With view width 400 and popup width 200, xoff =
                // -(200 - 400)/2 = 100, which centers it horizontally just below the view.
                if(popWindowSize[0] < viewWidth && popWindowSize[1] < viewHeight) {
                    //popupwindow的宽小于view的宽 高小于view的高的时候 居中展示
                    xoff = - (popWindowSize[0] - viewWidth) / 2;
                    // The popup moves to the left of the view. With view height 300 and popup
                    // height 100, yoff = -200, putting its top 100 px below the view top and
                    // centering it vertically.
                    if(isBigVideo){//自己
                        xoff = -popWindowSize[0];
                        //此时纵向居中
                        yoff = -(viewHeight + popWindowSize[1]) / 2;
                    }
                } else {
                    if (isBigVideo) {
                        //自己 由于自己流尽量不能遮挡向下拉 所以计算上下左右空间 哪个空间最大显示到哪里
                        if (ScreenUtils.getInstance().getScreenSize()[1] - viewLoc[1] - viewHeight > viewLoc[1]) {
                            xoff = -popWindowSize[0];
                            yoff = -viewHeight;
                        } else {
                            xoff = -popWindowSize[0];
                            yoff = -popWindowSize[1];
                        }
                    } else {
                        //别人 由于别人流尽量不能遮挡 popurwindiw先尝试显示在view相同的位置，因为肯定能放下，放不下的话再放在下面 左右可能会出屏
                        int  viewLeftToScreenSpace = ScreenUtils.getInstance().getScreenSize()[0] - viewLoc[0] - viewWidth;
                        // The threshold is half of how far the popup overhangs the view. With
                        // popup 600 and view 200 that is 200. A view at x = 100 has only 100 px on
                        // its left, so the second branch sets xoff = -100 and the popup starts at
                        // the screen's left edge.
                        if (viewLoc[0] > popWindowSize[0] / 2 - viewWidth / 2 && viewLeftToScreenSpace > popWindowSize[0] / 2 - viewWidth / 2) {
                            //居中展示
                            xoff = -(popWindowSize[0] / 2 - viewWidth / 2);
                        } else if (viewLoc[0] < popWindowSize[0] / 2 - viewWidth / 2) {
                            xoff = -viewLoc[0];
                        } else if (viewLeftToScreenSpace < popWindowSize[0] / 2 - viewWidth / 2) {
                            // Aligns the popup's right edge with the view's right edge when the
                            // room on the right is too small.
                            xoff = viewWidth - popWindowSize[0];
                        }else{
                            xoff = 0;
                        }
                        // When there is less room below than above, yoff = -(viewHeight +
                        // popupHeight) puts the popup's bottom at the view's top.
                        if (ScreenUtils.getInstance().getScreenSize()[1] - viewLoc[1] - viewHeight < viewLoc[1]) {
                            //向上展示
                            yoff = -(viewHeight + popWindowSize[1]);
                        }
                    }
                }
                mYSPopupWindow.showAsDropDown(view, xoff, yoff);
            }
        }else{
            //yoff 都不需要 只看x需要多少像素
            //此时水平居中
            xoff =  - (popWindowSize[0] - viewWidth) / 2;
            yoff = 0;
            mYSPopupWindow.showAsDropDown(view, xoff, yoff);
        }

    }

    public void dismiss(){
        if (mYSPopupWindow == null || mYSPopToolsView == null) {
            return;
        }

        mYSPopupWindow.dismiss();
    }
}
