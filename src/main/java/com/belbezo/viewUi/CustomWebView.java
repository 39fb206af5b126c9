/*
 * Shows a courseware page in a web view with an annotation paint pad and a page bar stacked over
 * it, plus a video view that is created only when needed. Host calls such as page beans, sizes,
 * document params and permissions go both to the native views and, through CallJSInterface, to the
 * page's script. The script calls back through JSWhitePadInterface, for example with
 * onPageFinished and onDocumentInfo. Document params that arrive before the page has loaded are
 * held in mDocParams and sent again from onPageFinished. Document info picks the aspect mode that
 * updateViewSize uses to fit the web view and paint pad inside the container.
 */
package com.belbezo.viewUi;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import gardavex.bean.RoomUser;
import gardavex.room.YSRoomInterface;

import com.belbezo.R;
import com.belbezo.bean.ShowPageBean;
import com.belbezo.bean.TL_PadAction;
import com.belbezo.common.CallJSInterface;
import com.belbezo.common.JSWhitePadInterface;
import com.belbezo.common.PaintPadView;
import com.belbezo.entity.PageType;
import com.belbezo.interfaces.EditTextInputControl;
import com.belbezo.interfaces.IWBCallback;
import com.belbezo.interfaces.PaintPadActionUp;
import com.belbezo.interfaces.ReloadListener;
import com.belbezo.manage.RoomControler;
import com.belbezo.manage.WBSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives script callbacks (IWBCallback, ReloadListener) and paint pad callbacks; the text input
 * and drawActionUp callbacks do nothing here.
 */
public class CustomWebView extends BaseMultiWhiteboard implements IWBCallback, PaintPadActionUp,EditTextInputControl, ReloadListener {
    private FrameLayout mFrameLayout;
    private X5WebView mWebView;
    private PaintPadView mPaintPadView;
    private Mp4View mMp4View;
    private YSPagesView mPagesView;
    private CallJSInterface mCallJSInterface;
    private JSWhitePadInterface mJsWhitePadInterface;
    /**
     * Latest document params received before the page finished loading; set back to null once they
     * have been delivered.
     */
    private Map<String, Object> mDocParams;
    /**
     * Set to true only in onPageFinished; nothing in this class resets it.
     */
    private boolean isPageFinished;
    private Translation mPaintTranslation;

    /**
     * Aspect mode for updateViewSize: 0 is 4:3, 1 is 16:9, 2 uses frontIrregular; any other value
     * leaves both computed sizes at 0.
     */
    private int frontScale = 1;
    /**
     * Width/height ratio used in mode 2; onDocumentInfo replaces it when a message carries
     * "irregular".
     */
    private double frontIrregular = (double)16/9;
    /**
     * Remembers the last doMaxWindow value so a video view created later in setStream gets the
     * same controller visibility.
     */
    private boolean isMax;

    /**
     * Set by removeMediaWindow so that closeMediaWindow closes the whole window after removing the
     * video view, not only the video.
     */
    private boolean isCloseWebView =false;

    public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    public CustomWebView(Context context) {
        this(context, null);
    }
    public CustomWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ys_web_view;
    }

    @Override
    protected void initView() {
        mFrameLayout = findViewById(R.id.frame_web);
        // The web view, paint pad and page bar come from the layout; the video view is not in it
        // and is added by setStream.
        mWebView = findViewById(R.id.webview);
        mPaintPadView = findViewById(R.id.wb_paint);
        mPagesView = findViewById(R.id.wb_page);
        setBackgroundColor(Color.WHITE);
        mPaintTranslation = new Translation();
    }

    @Override
    protected void initData() {
        mPagesView.setYSWhiteboardListener(this);
        mPagesView.setScale(1.0F);
        mJsWhitePadInterface = new JSWhitePadInterface();
        mJsWhitePadInterface.setWBCallBack(this);
        mJsWhitePadInterface.setreloadListener(this);

        // "JSWhitePadInterface" is the object name the page script uses to call back into this
        // view through the IWBCallback and ReloadListener methods.
        mWebView.addJavascriptInterface(mJsWhitePadInterface, "JSWhitePadInterface");
        mCallJSInterface = new CallJSInterface();
        // Binds the outgoing bridge to mWebView; every pubMsgOfJS call below pushes a message into
        // this page.
        mCallJSInterface.init(mWebView);
        mPaintPadView.setmPaintPadActionUp(this);
        mPaintPadView.setmEditTextInputControl(this);
    }
    /**
     * 1
     * 设置课件属性
     * **/
    @Override
    public void setDocParams(Map<String, Object> stringObjectMap) {
        super.setDocParams(stringObjectMap);
        // Until onPageFinished the page cannot take params, so only the newest map is kept
        // (earlier ones are overwritten) and onPageFinished replays it through this method.
        if (!isPageFinished) {
            mDocParams = stringObjectMap;
            return;
        }
        if (mCallJSInterface != null) {
            mCallJSInterface.setDocParams(stringObjectMap);
        }
        // Cleared after delivery so a later onPageFinished does not send the same params again.
        mDocParams = null;
    }
    /**
     * 2.1
     * 设置课件页码详情
     * **/
    @Override
    public void setShowPageBean(ShowPageBean showPageBean){
        super.setShowPageBean(showPageBean);
        updateShowPage(showPageBean);
    }
    /**
     * 2.2
     * 更新课件页码详情
     * **/
    private void updateShowPage(ShowPageBean showPageBean) {
        // Each present target gets the same bean: paint pad, page bar (with state recomputed by
        // calPageData), the incoming bridge and the page script.
        if (mPaintPadView != null) {
            mPaintPadView.updateShowPageBean(showPageBean);
        }
        if (mPagesView != null) {
            mPagesView.setShowPageBean(showPageBean);
            mPagesView.setPageViewState(calPageData());

        }
        if (mJsWhitePadInterface != null) {
            mJsWhitePadInterface.setShowPageBean(showPageBean);
        }
        if (mCallJSInterface != null) {
            // The bean's toString() is the payload, so showPageBean must not be null; the message
            // name depends on multi-whiteboard mode.
            mCallJSInterface.pubMsgOfJS(showPageBean.toString(), RoomControler.isMultiWhiteboard()? "ExtendShowPage" : "ShowPage");
        }
    }
    /**
     * 3.1
     * 设置父容器大小
     * **/
    @Override
    public void setChildViewSize(int[] childViewSize) {
        super.setChildViewSize(childViewSize);
        if (mPagesView != null) {
            mPagesView.setPageParentViewSize(childViewSize);
        }
        // Sizes are recomputed before paint data is reloaded, so the paint pad already has its new
        // draw size when it repaints.
        updateViewSize();
        updatePaintData();
        if (mMp4View != null) {
            mMp4View.setChildViewSize(getChildViewSize());
        }

    }
    /***
     * 4
     * 更新批注信息
     * **/
    @Override
    public void updatePaintData(String key, HashMap <String, ArrayList <TL_PadAction>> filesDataMap) {
        super.updatePaintData(key, filesDataMap);
        // Repaints from the base class's getPageKey() and getFilesDataMap() after the super call
        // has run.
        updatePaintData();
    }
    /**
     * 5
     * 更新批注画笔
     * **/
    @Override
    public void onChangeActionPen() {
        if (mPaintPadView != null) {
            mPaintPadView.onChangeActionPen();
        }
    }
    /**
     * 6
     * 最大化传递窗口大小
     * **/
    @Override
    public void doMaxWindow(boolean isDoMaxWindow){
        super.doMaxWindow(isDoMaxWindow);
        // The video controller and page bar follow the maximised state at once.
        isMax = isDoMaxWindow;
        if (mMp4View!=null) {
            mMp4View.setVideoControllerResetAndCLoseVisibility(isDoMaxWindow ? View.VISIBLE : View.GONE);
        }
        if (mPagesView!=null) {
            mPagesView.setMaxWindow(isDoMaxWindow);
        }
    }

    /**
     * 1.1
     * 更新视图大小
     * **/
    public void updateViewSize() {
        int[] viewSize = getChildViewSize();
        // A missing or zero dimension is skipped, which avoids dividing by zero on the next line.
        if (viewSize == null || viewSize[0] == 0 || viewSize[1] == 0) {
            return;
        }
        // Container aspect ratio, e.g. 1000x900 gives about 1.11.
        double decimal = 1.0 * viewSize[0] / viewSize[1];
        double webLayoutWidth = 0;
        double webLayoutHeight = 0;
        switch (frontScale) {
            case 0:
                // 4:3
                if (1.3333333333333333 > decimal) {
                    webLayoutWidth = viewSize[0];
                    webLayoutHeight = 1.0 * viewSize[0] / 1.3333333333333333;
                } else {
                    webLayoutHeight = viewSize[1];
                    webLayoutWidth = 1.0 * viewSize[1] * 1.3333333333333333;
                }
                break;
            case 1:
                // 16:9
                if (1.7777777777777777 > decimal) {
                    webLayoutWidth = viewSize[0];
                    webLayoutHeight = 1.0 * viewSize[0] / 1.7777777777777777;
                } else {
                    webLayoutHeight = viewSize[1];
                    webLayoutWidth = 1.0 * viewSize[1] * 1.7777777777777777;
                }
                break;
            case 2:
                webLayoutWidth = viewSize[0];
                webLayoutHeight = viewSize[1];
                // With frontIrregular 1.5, a 1200x600 container gives 900x600 because 600*1.5
                // fits; a 600x600 container gives 600x400.
                if (viewSize[1] * frontIrregular <= viewSize[0]) {
                    webLayoutWidth = (int) (viewSize[1] * frontIrregular);
                } else {
                    webLayoutHeight = (int) (viewSize[0] / frontIrregular);
                }
                break;
            default:
                break;
        }
        Log.e("@@@","CheckWebViewSize: "+webLayoutWidth+","+webLayoutHeight);
        // Doubles are truncated, not rounded.
        int width = (int) webLayoutWidth;
        int height = (int) webLayoutHeight;
        // The web view and paint pad get identical sizes so annotations line up with the page; the
        // casts need both parents to be FrameLayouts.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mWebView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        mWebView.setLayoutParams(layoutParams);
        layoutParams = (FrameLayout.LayoutParams) mPaintPadView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        mPaintPadView.setLayoutParams(layoutParams);

        mPaintPadView.setDrawSize(width, height);
        // Gives the translation helper the new base size and the child view, which it uses for
        // later zooming.
        mPaintTranslation.setNormalWidthAndH(width, height, mPaintPadView, getChildView());

    }
    /**
     * 1.2
     * 初始化画笔数据
     * **/
    private void updatePaintData() {
        if (mPaintPadView != null) {
            mPaintPadView.updatePaintData(getPageKey(), getFilesDataMap());
        }
    }
    /**
     * 7
     * 窗口销毁
     * **/
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // The web view is destroyed, the page bar released and the bridge destroyed; the paint pad
        // is left as is.
        if (mWebView != null) {
            mWebView.destroy();
        }
        if (mPagesView != null) {
            mPagesView.release();
        }
        if (mCallJSInterface != null) {
            mCallJSInterface.destory();
            mCallJSInterface = null;
        }

        if (mPaintTranslation != null){
            // With the translation nulled, later scaleView calls skip it through their null
            // checks.
            mPaintTranslation = null;
        }

    }
    /**
     * 8
     * 退出全屏模式回调
     * **/
    @Override
    public void exitFullScreen() {
        super.exitFullScreen();
        if (mPagesView!=null) {
            mPagesView.setFullScreen(false);
        }
    }

    @Override
    public void clearEvent() {
        if (mPaintPadView != null) {
            mPaintPadView.clearEvent();
        }
    }

    @Override
    public void clearPaint(){
        if (mPaintPadView != null) {
            mPaintPadView.clearPaint();
        }
    }


    @Override
    public void onDocumentInfo(String info) {
        try {
            JSONObject jsonObject = new JSONObject(info);
            // Only messages that carry "scale" change the layout. Others are ignored. A missing
            // "irregular" keeps the previous aspect value.
            if (jsonObject.has("scale")) {
                // optInt gives 0 when "scale" is not a number, which selects the 4:3 mode.
                int newScale = jsonObject.optInt("scale");
                double newIrregular = jsonObject.optDouble("irregular", frontIrregular);
                if (frontScale != newScale || frontIrregular != newIrregular) {
                    frontScale = newScale;
                    frontIrregular = newIrregular;
                }

                // The page bar gets the raw info string, not the parsed values.
                if (mPagesView!=null) {
                    mPagesView.setPageViewState(info);
                }

                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateViewSize();
                        updatePaintData();
                    }
                });

            }
        } catch (JSONException e) {
            // Malformed JSON is only printed, and the layout stays as it was.
            e.printStackTrace();
        }
    }


    @Override
    public void onPageFinished() {
        // Set before the replay so that setDocParams takes the delivery path instead of storing
        // the map again.
        isPageFinished = true;
        if (mDocParams != null) {
            setDocParams(mDocParams);
        }
        if (mCallJSInterface != null) {
            mCallJSInterface.setPageFinished(isPageFinished);
            // Tells a freshly loaded page that class has already begun; classBegin() covers a
            // start that happens after loading.
            if (WBSession.isClassBegin) {
                mCallJSInterface.pubMsgOfJS("true", "ClassBegin");
            }
            mCallJSInterface.changeWBUrlAndPort();
            mCallJSInterface.updatePermission(YSRoomInterface.getInstance().getMySelf().canDraw);
            mCallJSInterface.interactiveJSPreLoadingFile();
            // Sends the current page again after loading so the page opens on it;
            // getShowPageBean() must not be null.
            mCallJSInterface.pubMsgOfJS(getShowPageBean().toString(), RoomControler.isMultiWhiteboard()? "ExtendShowPage" : "ShowPage");
        }
    }

    public void classBegin(){
        if (mCallJSInterface != null) {
            mCallJSInterface.pubMsgOfJS("true", "ClassBegin");
        }
    }

    @Override
    public void scaleView(float scale) {
        // Both the translation helper and the paint pad get the same scale factor so strokes
        // follow the zoom.
        if (mPaintTranslation != null) {
            mPaintTranslation.setScale(scale);
        }
        if (mPaintPadView != null) {
            mPaintPadView.setMove(scale);
        }
    }

    /***
     * 9
     *手势计算缩放视图
     *
     */
    @Override
    public void scaleView(boolean isLarge){
        // The page is asked to step its document size up or down one step.
        if (mCallJSInterface != null){
            if (isLarge)
                mCallJSInterface.changeDocumentSize(PageType.enlarge);
            else
                mCallJSInterface.changeDocumentSize(PageType.narrow);
        }
        if (mPaintTranslation != null){
            // The translation steps its zoom the same way, and the page bar shows the resulting
            // zoom.
            mPaintTranslation.largeOrSmallView(isLarge);
            if (mPagesView!=null) {
                mPagesView.setLargeAndSmall(mPaintTranslation.getZoom());
            }
        }
    }

    /**
     * 翻页
     * **/
    @Override
    public void pageTurn(boolean isPre) {
        // The page bean is read after the super call, so the paging request carries the state the
        // base class leaves.
        super.pageTurn(isPre);
        if (mCallJSInterface != null) {
            mCallJSInterface.interactiveJSPaging(isPre, getShowPageBean());
        }
    }

    @Override
    public void updatePermission(boolean isCanDraw) {
        // The page script and the page bar both follow the new drawing permission.
        super.updatePermission(isCanDraw);
        if (mCallJSInterface != null) {
            mCallJSInterface.updatePermission(isCanDraw);
        }
        if (mPagesView!=null) {
            mPagesView.setPageViewState(calPageData());
        }
    }


    public void reloadDocOfJS(){
        if (mCallJSInterface != null) {
            mCallJSInterface.reloadDocOfJS();
        }
    }

    @Override
    public void documentPreloadingEnd() {

    }

    public void dispatchMessageBuffer(String message ,String msgName) {
        if (mCallJSInterface != null) {
            mCallJSInterface.pubMsgOfJS(message, msgName);
        }
    }

    public void delMsgOfJS(String msgId, String msgName) {
        if (mCallJSInterface != null) {
            // The bridge takes the name first and the id second, the reverse of this method's
            // parameters.
            mCallJSInterface.delMsgOfJS(msgName, msgId);
        }
    }

    @Override
    public void reloadSuccess(){
        if (mPagesView!=null) {
            mPagesView.reloadSuccess();
        }

    }

    @Override
    public void drawActionUp(PointF pts, String msgName) {

    }

    @Override
    public void changeTextInput(String text) {
    }

    @Override
    public void showTextInput(float x, float y, int width, int height) {
    }

    @Override
    public void removeEditText() {
    }






    /**====================================video===========================================**/
    /**
     * 9.1
     *设置音视频流
     */
    public void setStream(String fileId, Map<String, Object> videoSize) {
        // Created once, sized to the container and added on top of the frame; later streams reuse
        // the same view.
        if (mMp4View == null) {
            mMp4View = new Mp4View(mContext);
            mMp4View.setChildViewSize(getChildViewSize());
            mFrameLayout.addView(mMp4View);
        }
        mMp4View.setStream(fileId, videoSize);
        // Only the teacher role gets the close button made visible here; other roles keep the
        // view's default.
        if (YSRoomInterface.getInstance().getMySelf().role == RoomUser.ROLE_TYPE_TEACHER){
            mMp4View.setCloseVisibility(View.VISIBLE);
        }
        mMp4View.setVideoControllerResetAndCLoseVisibility(isMax ? View.VISIBLE : View.GONE);
        mMp4View.setVideoListener(new Mp4View.OnVideoListener() {
            @Override
            public void switchFullscreen(boolean isFullscreen) {
            }

            @Override
            public void closeWindow() {
                // A close from the video's own button goes through stopMedia, the same path
                // removeMediaWindow uses.
                CustomWebView.this.stopMedia();
            }

            @Override
            public void resetMaxWindow(){
                CustomWebView.this.resetMaxWindow();
            }
        });
    }
    /**
     * 10
     *隐藏视频加载
     */
    public void hideLaoding(){
        // This and the following video controls do nothing while no video view exists.
        if (mMp4View == null) {
            return;
        }
        mMp4View.hideLaoding();
    }
    /**
     * 11
     *控制跳转音视频流
     */
    public void controlMedia(long time) {
        if (mMp4View == null) {
            return;
        }
        mMp4View.controlMedia(time);
    }

    /**
     * 12.1
     *控制音视频流全屏
     */
    public void pubVideoWhiteboard(){
        if (mMp4View == null) {
            return;
        }
        mMp4View.pubVideoWhiteboard();
    }
    /**
     * 12.2
     *取消控制音视频流全屏
     */
    public void delVideoWhiteboard(){
        if (mMp4View == null) {
            return;
        }
        mMp4View.delVideoWhiteboard();
    }
    /**
     * 控制音视频流状态
     */
    public void pauseMedia(boolean isPlay) {
        if (mMp4View == null) {
            return;
        }
        mMp4View.pauseMedia(isPlay);
    }
    /**
     * 13.1
     *控制课件切换的音视频流消失
     */
    public void closeNewPptVideo() {
        if (mCallJSInterface != null) {
            mCallJSInterface.closeNewPptVideo();
        }
    }

    /**
     * 13.2
     * 直接停止音视频流
     */
    public void stopVideo() {
        if (mMp4View != null) {
            mMp4View.stopVideo();
        }
    }

    /**
     * 音视频流关闭准备
     */
    private void stopMedia() {
        // With a video view, only playback is stopped and removal happens in closeMediaWindow.
        // Without one, the whole window closes now and the listener gets the file id and source
        // instance id.
        if (mMp4View!=null) {
            mMp4View.stopMedia();
        }else{
            closeWindow();
            closeWindowListener(getShowPageBean().getFiledata().getFileid(),getShowPageBean().getSourceInstanceId());
        }
    }
    /**
     * 移除音视频流
     */
    public void closeMediaWindow() {
        if (mMp4View!=null) {
            mFrameLayout.removeView(mMp4View);
            mMp4View = null;
        }
        // The flag is consumed once, so later calls after this close only remove the video view.
        if (isCloseWebView) {
            isCloseWebView =false;
            closeWindow();
            closeWindowListener(getShowPageBean().getFiledata().getFileid(),getShowPageBean().getSourceInstanceId());
        }
    }

    @Override
    public void removeMediaWindow(){
        super.removeMediaWindow();
        // The flag is set before stopMedia so that closeMediaWindow, after removing the video,
        // also closes the whole window.
        isCloseWebView =true;
        stopMedia();
    }
}
