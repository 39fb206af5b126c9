/*
 * Hosts one whiteboard page in a multi-document layout by stacking a web view, a PDF view, an
 * image view and a drawing pad in one frame, and showing only the layer that matches the current
 * page's document type. When a page bean arrives, the visible layer is first resized to fit the
 * parent size held by the base class. Then visibilities are switched and the bean is passed to the
 * JS bridge, the paint pad and the page bar. Each type gets its size from a different source: the
 * web layer from the scale the page script reports, PDFs from page 0 read after download, and
 * images from the downloaded bitmap. Pan and zoom go through four Translation objects that receive
 * the same moves, and messages to the page script wait until onPageFinished.
 */
package com.belbezo.viewUi;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gardavex.bean.RoomUser;
import gardavex.room.YSRoomInterface;

import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;
import com.shockwave.pdfium.util.Size;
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
import com.belbezo.manage.WhiteboardInfo;
import com.belbezo.pdfview.PDFView;
import com.belbezo.pdfview.listener.OnErrorListener;
import com.belbezo.pdfview.listener.OnLoadCompleteListener;
import com.belbezo.pdfview.listener.OnRenderListener;
import com.belbezo.pdfview.source.DocumentSource;
import com.belbezo.tools.DocumentUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 多文档下白板显示逻辑
 */
public class CustomMultiView extends BaseMultiWhiteboard implements PaintPadActionUp, EditTextInputControl, ReloadListener, IWBCallback {

    /**
     * Web layer for documents the page script renders; it talks to native code through
     * mJsWhitePadInterface and is driven through mCallJSInterface.
     */
    private X5WebView mWebView;
    private PaintPadView mPaintPadView;
    private ImageView mIvPad;
    private PDFView mPDFView;
    private YSPagesView mPagesView;
    private JSWhitePadInterface mJsWhitePadInterface;
    private CallJSInterface mCallJSInterface;

    private FrameLayout mFrameLayout;
    /**
     * Created by showTextInput and dropped by removeEditText; while it is null, changeTextInput
     * does nothing.
     */
    public EditText paintPadLocationEditText;//笔迹绘制,动态添加

    /**
     * Name labels currently on screen, each carrying a countdown in its tag that MyRunnable lowers
     * once per second.
     */
    private final List<TextView> txtList = new ArrayList<>();
    private Handler myhandler = new Handler();
    /**
     * Set only by onPageFinished; until then setDocParams buffers its input and updateShowPage
     * sends nothing to the script.
     */
    private boolean isPageFinished;//页面是否加载完成
    /**
     * Holds params that arrived before the page finished loading; onPageFinished replays them, and
     * setDocParams clears the field once they are sent.
     */
    private Map<String, Object> mDocParams;//WEBVIEW 需要设置的文档参数

    /**
     * A value of -1 means the page size has not been read yet, and updatePDFViewSize returns early
     * while either value is -1.
     */
    private int mPDFwidth = -1, mPDFheight = -1;//每页PDF的宽高
    private Bitmap mBitmap;//图片
    /**
     * Set from the script's "scale" value: 1 fits the web layer at 16:9, 0 at 4:3, and 2 at the
     * frontIrregular ratio.
     */
    private int frontScale = 1;//webview文档类型
    /**
     * Width-to-height ratio used only when frontScale is 2; onDocumentInfo replaces it with the
     * script's "irregular" value.
     */
    private double frontIrregular = 1.777777777777777;//webview文档比例
    private int whiteType = 0;//异形类型
    /**
     * The size methods bind each translation to a view: mTranslation to the pad for blank boards,
     * mIvTranslation to the image or web view, mPdfTranslation to the PDF view, and
     * mPaintTranslation to the pad over a document.
     */
    private Translation mTranslation, mIvTranslation, mPdfTranslation, mPaintTranslation;// 白板手势动作
    /**
     * One runnable is reused for all labels; it stays null until the first label is shown, and
     * detaching sets it back to null.
     */
    private Runnable mRunnable;//画笔人名延时删除的线程
    /**
     * True when page numbers are hidden; it also picks the lighter blank-board background in
     * updateShowPage.
     */
    private boolean isPage;//是否要隐藏页码
    /**
     * Created on the first PDF download and reused for each later one; it only opens documents to
     * read the first page size.
     */
    private PdfiumCore pdfiumCore;//PDF文档处理类
    /**
     * Static, so every instance shares it. setPdfPath stores entries by file id, loadPDF looks
     * them up by file id and page, and any instance's detach clears the whole map.
     */
    private static Map<String, PDFView.Configurator> pdfConfig = new HashMap<>();

    public CustomMultiView(Context context) {
        super(context);
    }

    public CustomMultiView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomMultiView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The layout must contain every id that initView looks up; findViewById returns null for a
     * missing id, and initData would then fail.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.ys_multi_view;
    }

    /**
     * Registers this view with the pad for stroke-end and text-input callbacks, so drawActionUp
     * and showTextInput are driven by the pad.
     */
    @Override
    protected void initView() {
        mWebView = findViewById(R.id.webview);
        mPDFView = findViewById(R.id.wb_pdf);
        mIvPad = findViewById(R.id.wb_imgpad);
        mPaintPadView = findViewById(R.id.wb_paint);
        mPagesView = findViewById(R.id.wb_page);
        mFrameLayout = findViewById(R.id.frame_sing);
        mPaintPadView.setmPaintPadActionUp(this);
        mPaintPadView.setmEditTextInputControl(this);
    }

    /**
     * Needs the views found by initView, because it registers on mWebView, mPagesView and
     * mPaintPadView.
     */
    @Override
    protected void initData() {
        mJsWhitePadInterface = new JSWhitePadInterface();
        mJsWhitePadInterface.setWBCallBack(this);
        mJsWhitePadInterface.setreloadListener(this);
        // The bridge name must match the object name the page script calls; mCallJSInterface
        // handles the opposite direction, from native code to script.
        mWebView.addJavascriptInterface(mJsWhitePadInterface, "JSWhitePadInterface");
        mCallJSInterface = new CallJSInterface();
        mCallJSInterface.init(mWebView);
        mPagesView.setYSWhiteboardListener(this);
        mPagesView.setScale(1f);
        // 初始化白板手势
        mTranslation = new Translation();
        mIvTranslation = new Translation();
        mPdfTranslation = new Translation();
        mPaintTranslation = new Translation();
        // Pad drags move every layer; the null check matters because onDetachedFromWindow sets
        // mPDFView to null.
        mPaintPadView.SetPaintToMove(new PaintPadView.toMove() {
            @Override
            public void onTouchMove(float temppX, float temppY) {
                if (mIvPad == null || mPDFView == null || mWebView == null || mPaintPadView == null) {
                    return;
                }
                responseOnTouchMove(temppX, temppY);
            }
        });
    }

    /**
     * Before the page has loaded, params are only stored, and onPageFinished calls this method
     * again. After that they go straight to the script, and the buffer is cleared.
     */
    @Override
    public void setDocParams(Map<String, Object> param) {
        super.setDocParams(param);
        if (!isPageFinished) {
            this.mDocParams = param;
            return;
        }
        if (mCallJSInterface != null) {
            mCallJSInterface.setDocParams(param);
        }
        mDocParams = null;
    }

    @Override
    public void exitFullScreen() {
        super.exitFullScreen();
        if (mPagesView != null) {
            mPagesView.setFullScreen(false);
        }
    }

    /**
     * 触屏拖动
     */
    public void responseOnTouchMove(float tempPX, float tempPY) {
        // 对pdf，图片进行拖动处理
        if (mPdfTranslation != null) {
            // All four translations get the same delta, so the visible document layer and the pad
            // above it move together.
            mPdfTranslation.setTranslationXY(tempPX, tempPY);
        }
        // 对webview进行拖动处理
        if (mTranslation != null) {
            mTranslation.setTranslationXY(tempPX, tempPY);
        }

        // 对 图片（非文件格式的图片，技术方案与pdf有区别）进行拖动处理
        if (mIvTranslation != null) {
            mIvTranslation.setTranslationXY(tempPX, tempPY);
        }

        // 对画笔进行拖动处理
        if (mPaintTranslation != null) {
            mPaintTranslation.setTranslationXY(tempPX, tempPY);
        }
    }

    /**
     * The base bean must be set first, because calViewSize and updateShowPage both read
     * getShowPageBean rather than the argument.
     */
    @Override
    public void setShowPageBean(ShowPageBean bean) {
        super.setShowPageBean(bean);
        calViewSize();
        updateShowPage(bean);

    }

    /**
     * 设置当前页面的文档
     */
    private void updateShowPage(ShowPageBean bean) {
        // Shows exactly one document layer for the type; any unknown type shows only the pad as a
        // blank board.
        DocumentUtil.DOCUMENT_TYPE docType = DocumentUtil.documentType(bean);
        // Once detach has set mPDFView to null, this block is skipped, but the page bar and the JS
        // bridge still receive the bean.
        if (mWebView != null && mPDFView != null && mIvPad != null && mPaintPadView != null) {
            switch (docType) {
                case WEBVIEW:
                    mWebView.setVisibility(View.VISIBLE);
                    mPDFView.setVisibility(View.GONE);
                    mIvPad.setVisibility(View.GONE);
                    mPaintPadView.setBackgroundColor(Color.TRANSPARENT);
                    break;
                case PDF:
                    mWebView.setVisibility(View.GONE);
                    mPDFView.setVisibility(View.VISIBLE);
                    mIvPad.setVisibility(View.GONE);
                    mPaintPadView.setBackgroundColor(Color.TRANSPARENT);
                    break;
                case IMAGE:
                    mWebView.setVisibility(View.GONE);
                    mPDFView.setVisibility(View.GONE);
                    mIvPad.setVisibility(View.VISIBLE);
                    mPaintPadView.setBackgroundColor(Color.TRANSPARENT);
                    break;
                default:
                    mWebView.setVisibility(View.GONE);
                    mPDFView.setVisibility(View.GONE);
                    mIvPad.setVisibility(View.GONE);
                    // On a blank board the pad provides the background: light when page numbers
                    // are hidden, dark otherwise.
                    if (isPage) {
                        mPaintPadView.setBackgroundColor(Color.parseColor("#DCE2F1"));
                    } else {
                        mPaintPadView.setBackgroundColor(Color.parseColor("#2E3037"));
                    }

                    break;
            }

            if (isPageFinished) {//页面加载完成后再通知js使用可用的dom对象
                // The action name depends on multi-whiteboard mode; onPageFinished sends the same
                // message once loading completes.
                mCallJSInterface.pubMsgOfJS(bean.toString(), RoomControler.isMultiWhiteboard() ? "ExtendShowPage" : "ShowPage");
            }
            mPaintPadView.updateShowPageBean(bean);
        }
        if (null != mPagesView) {
            mPagesView.setShowPageBean(bean);
            mPagesView.setPageViewState(calPageData());
        }
        if (mJsWhitePadInterface != null) {
            mJsWhitePadInterface.setShowPageBean(bean);
        }
    }

    /**
     * Passes a raw message and action name to the page script without the isPageFinished gate.
     */
    public void dispatchMessageBuffer(String msg, String action) {
        mCallJSInterface.pubMsgOfJS(msg, action);
    }

    /**
     * 放大缩小
     */
    @Override
    public void scaleView(float scale) {
        // PDF and image layers scale through their own translation, while the web-layer
        // translation, the pad and the page bar are scaled for every type.
        DocumentUtil.DOCUMENT_TYPE docType = DocumentUtil.documentType(getShowPageBean());
        switch (docType) {
            case PDF:
                mPdfTranslation.setScale(scale);
                break;
            case IMAGE:
                mIvTranslation.setScale(scale);
                break;
            case WEBVIEW:
            default:
                break;
        }
        mTranslation.setScale(scale);
        mPaintPadView.setMove(scale);
        mPaintTranslation.setScale(scale);
        mPagesView.setLargeAndSmall(scale);
    }

    @Override
    public void scaleView(boolean isLarge) {
        // Steps the zoom in or out by one level; web documents also zoom inside the page through
        // the script.
        DocumentUtil.DOCUMENT_TYPE docType = DocumentUtil.documentType(getShowPageBean());
        switch (docType) {
            case PDF:
                mPdfTranslation.largeOrSmallView(isLarge);
                break;
            case IMAGE:
                mIvTranslation.largeOrSmallView(isLarge);
                break;
            case WEBVIEW:
                if (isLarge) {
                    mCallJSInterface.changeDocumentSize(PageType.enlarge);
                } else {
                    mCallJSInterface.changeDocumentSize(PageType.narrow);

                }
                break;
            default:
                break;
        }
        mPaintTranslation.largeOrSmallView(isLarge);
        mTranslation.largeOrSmallView(isLarge);
        // Reads the zoom after largeOrSmallView has run, so the pad and the page bar follow the
        // paint translation's new level.
        mPaintPadView.setMove(mPaintTranslation.getZoom());
        mPagesView.setLargeAndSmall(mPaintTranslation.getZoom());

    }

    @Override
    public void pageTurn(boolean next) {
        super.pageTurn(next);
        // Web documents are paged by the script; for other types only the page bar state is
        // refreshed here.
        if (DocumentUtil.isWebView(getShowPageBean())) {
            mCallJSInterface.interactiveJSPaging(next, getShowPageBean());
        } else {
            mPagesView.setPageViewState(calPageData());
        }
    }

    @Override
    public void onChangeActionPen() {
        if (mPaintPadView != null) {
            mPaintPadView.onChangeActionPen();
        }
    }

    @Override
    public void setChildViewSize(int[] size) {
        // A new parent size resizes the visible layer and then redraws the strokes at the new pad
        // size.
        super.setChildViewSize(size);
        mPagesView.setPageParentViewSize(size);
        calViewSize();
        updatePaintData();
    }

    /**
     * 计算白板云显示view的大小
     */
    private void calViewSize() {
        // For PDFs a resize also calls loadPDF, so each size change reloads the PDF at page 0 with
        // zoom reset to 1.
        ShowPageBean showPageBean = getShowPageBean();
        if (showPageBean == null) {
            return;
        }
        DocumentUtil.DOCUMENT_TYPE docType = DocumentUtil.documentType(showPageBean);
        switch (docType) {
            case PDF:
                updatePDFViewSize();
                loadPDF();
                break;
            case WEBVIEW:
                updateWebViewSize();
                break;
            case IMAGE:
                updateImageViewSize();
                break;
            default:
                updateWhiteboardViewSize();
                break;
        }
    }

    @Override
    public void updatePaintData(String pageKey, final HashMap<String, ArrayList<TL_PadAction>> allPadActionMap) {
        super.updatePaintData(pageKey, allPadActionMap);
        updatePaintData();

    }

    /**
     * Redraws the strokes of the current page key from the stroke data the base class keeps.
     */
    private void updatePaintData() {
        if (null != mPaintPadView) {
            mPaintPadView.updatePaintData(getPageKey(), getFilesDataMap());
        }
    }

    /**
     * 当前文档的图片下载完成后刷新显示
     */
    public void refreshImage(Bitmap bitmap, ShowPageBean showPageBean) {
        if (showPageBean == null) {
            return;
        }
        // Comparing file ids drops bitmaps that belong to a document the user has already left.
        // The kept bitmap lets later resizes recompute the image size.
        if (getShowPageBean().getFiledata().getFileid().equals(showPageBean.getFiledata().getFileid())) {
            mBitmap = bitmap;
            mIvPad.setImageBitmap(bitmap);
            updateImageViewSize();
            updatePaintData();
        }
    }

    /**
     * 计算白板size
     */
    private void updateWhiteboardViewSize() {
        // A zero or missing parent size means layout has not happened yet, so nothing is changed.
        int[] size = getChildViewSize();
        if (null == size || size[0] == 0 || size[1] == 0) {
            return;
        }
        double rate;
        // Room type 4 uses 16:9, one-to-one rooms use 4:3, and all other rooms use 2:1.
        if (WhiteboardInfo.getInstance().getRoomType() == 4) {
            rate = 16.0 / 9.0;
        } else if (WhiteboardInfo.getInstance().isOneToOne()) {
            rate = 4 * 1.0 / 3;

        } else {
            rate = 2;
        }
        double All = size[0] * 1.0 / size[1];
        double shuipinglv = 0;
        double chuizhilv = 0;
        // Fits the board inside the parent. For a 1000x800 parent in room type 4, the rate 1.78
        // exceeds 1.25, so the width is 1000 and the height is 1000/1.78, which is 562.
        if (rate > All) {//父容器比水平
            shuipinglv = size[0];
            chuizhilv = shuipinglv * 1.0 / rate;
        } else {//父容器高

            chuizhilv = size[1];
            shuipinglv = chuizhilv * 1.0 * rate;
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mPaintPadView.getLayoutParams();
        layoutParams.width = (int) (shuipinglv);
        layoutParams.height = (int) (chuizhilv);
        mPaintPadView.setLayoutParams(layoutParams);
        mPaintPadView.setDrawSize(layoutParams.width, layoutParams.height);
        Log.e("lys", "checkWhiteboardSize 白板计算后高: " + layoutParams.width + "====" + layoutParams.height);
        // Only mTranslation is bound here; the document translations keep their last binding.
        mTranslation.setNormalWidthAndH(layoutParams.width, layoutParams.height, mPaintPadView, getChildView());
    }


    /**
     * 更新WEBVIEW大小
     */
    private void updateWebViewSize() {
        // The web layer's aspect ratio comes from frontScale, and the pad is then given the same
        // size, so strokes line up with the page.
        int[] size = getChildViewSize();
        if (null == size || size[0] == 0 || size[1] == 0) {
            return;
        }
        double chuizhilv = 0;
        double shuipinglv = 0;
        double All = size[0] * 1.0 / size[1];
        switch (frontScale) {
            case 1:
                if (16.0 / 9.0 > All) {//父容器比水平
                    shuipinglv = size[0];
                    chuizhilv = shuipinglv * 1.0 / (16.0 / 9.0);
                } else {//父容器高
                    chuizhilv = size[1];
                    shuipinglv = chuizhilv * 1.0 * (16.0 / 9.0);
                }
                break;
            case 0:
                if (4.0 / 3.0 > All) {//父容器比水平
                    shuipinglv = size[0];
                    chuizhilv = shuipinglv * 1.0 / (4.0 / 3.0);
                } else {//父容器高
                    chuizhilv = size[1];
                    shuipinglv = chuizhilv * 1.0 * (4.0 / 3.0);
                }
                break;
            case 2:
                shuipinglv = size[0];
                chuizhilv = size[1];
                // For example, with a 1200x600 parent and a ratio of 1.78, 600 times 1.78 gives
                // 1066, which fits the width, so the result is 1066x600.
                if (size[1] * frontIrregular <= size[0]) {//父容器高
                    shuipinglv = (int) (size[1] * frontIrregular);
                } else {//父容器比水平
                    chuizhilv = (int) (shuipinglv / frontIrregular);
                }
                break;
            default:
                break;
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mWebView.getLayoutParams();
        layoutParams.width = (int) (shuipinglv);
        layoutParams.height = (int) (chuizhilv);
        mWebView.setLayoutParams(layoutParams);
        FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) mPaintPadView.getLayoutParams();
        layoutParams1.width = layoutParams.width;
        layoutParams1.height = layoutParams.height;
        mPaintPadView.setLayoutParams(layoutParams1);
        mPaintPadView.setDrawSize(layoutParams1.width, layoutParams1.height);
        Log.e("lys", "checkWhiteboardSize webview计算后高: " + layoutParams1.width + "====" + layoutParams1.height);
        // mIvTranslation is bound to the web view here, so web and image pages share that
        // translation.
        mIvTranslation.setNormalWidthAndH(layoutParams1.width, layoutParams1.height, mWebView, getChildView());
        mPaintTranslation.setNormalWidthAndH(layoutParams1.width, layoutParams1.height, mPaintPadView, getChildView());
    }

    /**
     * 更新PDFview大小
     */
    private void updatePDFViewSize() {
        int[] size = getChildViewSize();
        // Waits for both the parent size and the first page size from setPdfPath.
        if (null == size || size[0] == 0 || size[1] == 0 || mPDFwidth == -1 || mPDFheight == -1) {
            return;
        }
        if (null == mPDFView || null == mPaintPadView) {
            return;
        }
        double chuizhilv = 0;
        double shuipinglv = 0;
        //计算宽高比例
        double rate = mPDFwidth * 1.0 / mPDFheight;
        // An A4 page of 595x842 has a ratio of 0.71, which is below the 1.25 of a 1000x800 parent.
        // The height therefore becomes 800 and the width 800 times 0.71, which is 565.
        if (rate > (size[0] * 1.0 / size[1])) {//父容器比水平
            shuipinglv = size[0];
            chuizhilv = shuipinglv * 1.0 / rate;
        } else {//父容器高
            chuizhilv = size[1];
            shuipinglv = chuizhilv * 1.0 * rate;
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mPDFView.getLayoutParams();
        layoutParams.width = (int) shuipinglv;
        layoutParams.height = (int) chuizhilv;
        mPDFView.setLayoutParams(layoutParams);
        FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) mPaintPadView.getLayoutParams();
        layoutParams1.width = layoutParams.width;
        layoutParams1.height = layoutParams.height;
        mPaintPadView.setLayoutParams(layoutParams1);
        mPaintPadView.setDrawSize(layoutParams1.width, layoutParams1.height);
        mPdfTranslation.setNormalWidthAndH(layoutParams1.width, layoutParams1.height, mPDFView, getChildView());
        mPaintTranslation.setNormalWidthAndH(layoutParams1.width, layoutParams1.height, mPaintPadView, getChildView());
    }

    /**
     * 更新图片大小
     */
    private void updateImageViewSize() {
        // Needs both the parent size and a bitmap from refreshImage.
        int[] size = getChildViewSize();
        if (null == size || size[0] == 0 || size[1] == 0) {
            return;
        }
        if (null == mBitmap) {
            return;
        }
        double chuizhilv = 0;
        double shuipinglv = 0;
        final double imageHeight = mBitmap.getHeight();
        final double imageWidth = mBitmap.getWidth();
        // Also returns when the bitmap has a zero dimension, which would otherwise produce a
        // division by zero or an infinite ratio.
        if (size[1] == 0 || 0 == imageHeight || size[0] == 0 || 0 == imageWidth) {
            return;
        }
        //计算宽高比例

        final double rate = imageWidth * 1.0 / imageHeight;
        if (rate > (size[0] * 1.0 / size[1])) {//父容器比水平
            shuipinglv = size[0];
            chuizhilv = shuipinglv * 1.0 / rate;
        } else {//父容器高
            chuizhilv = size[1];
            shuipinglv = chuizhilv * 1.0 * rate;
        }

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mIvPad.getLayoutParams();
        layoutParams.width = (int) shuipinglv;
        layoutParams.height = (int) chuizhilv;
        mIvPad.setLayoutParams(layoutParams);
        FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) mPaintPadView.getLayoutParams();
        layoutParams1.width = layoutParams.width;
        layoutParams1.height = layoutParams.height;
        mPaintPadView.setLayoutParams(layoutParams1);
        mPaintPadView.setDrawSize(layoutParams1.width, layoutParams1.height);
        mIvTranslation.setNormalWidthAndH(layoutParams1.width, layoutParams1.height, mIvPad, getChildView());
        mPaintTranslation.setNormalWidthAndH(layoutParams1.width, layoutParams1.height, mPaintPadView, getChildView());
    }

    /**
     * PDF文件下载完成后,读取页面宽高并加载
     */
    public void setPdfPath(File downloadFile, String fileId, ShowPageBean showPageBean) {
        // Like refreshImage, this ignores downloads for a file that is no longer shown.
        if (showPageBean == null) {
            return;
        }
        if (getShowPageBean().getFiledata().getFileid().equals(showPageBean.getFiledata().getFileid())) {
            if (mPDFView == null) {
                return;
            }
            PDFView.Configurator congfig;
            // Reuses the configurator stored for this file id, so repeated downloads do not build
            // another one.
            if (pdfConfig.size() > 0 && pdfConfig.containsKey(fileId)) {
                congfig = pdfConfig.get(fileId);
            } else {
                congfig = mPDFView.fromFile(downloadFile);
                pdfConfig.put(fileId, congfig);
            }
            DocumentSource source = congfig.getDocumentSource();
            if (pdfiumCore == null) {
                pdfiumCore = new PdfiumCore(mContext);
            }
            PdfDocument pdfDocument;
            try {
                // Opens the document with an empty password just to read the size of page 0, and
                // closes it again.
                pdfDocument = source.createDocument(mContext, pdfiumCore, "");
                pdfiumCore.getPageCount(pdfDocument);
                Size size = pdfiumCore.getPageSize(pdfDocument, 0);
                int tempmPDFwidth = size.getWidth();
                int tempmPDFheight = size.getHeight();
                pdfiumCore.closeDocument(pdfDocument);
                // The fields change only after a successful read; on IOException they keep their
                // earlier values, and nothing is resized or loaded.
                mPDFwidth = tempmPDFwidth;
                mPDFheight = tempmPDFheight;
                updatePDFViewSize();
                loadPDF();
                updatePaintData();
                mPagesView.setPageViewState(calPageData());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 加载pdf
     */
    public void loadPDF() {
        // The lookup key joins file id and current page, for example "abc-3"; with no entry under
        // that key, nothing is loaded.
        final ShowPageBean showPageBean = getShowPageBean();
        final String key = showPageBean.getFiledata().getFileid() + "-" + showPageBean.getFiledata().getCurrpage();
        if (!pdfConfig.containsKey(key)) {
            return;
        }
        final PDFView.Configurator configurator = pdfConfig.get(key);
        // Resets the PDF and pad zoom to 1, so a freshly loaded page starts unscaled.
        mPdfTranslation.setScale(1);
        mPaintTranslation.setScale(1);
        // Deferred to the view's message queue, so loading starts after the layout-param changes
        // made just before.
        mPDFView.post(new Runnable() {
            @Override
            public void run() {
                configurator.enableSwipe(false)
                        .swipeHorizontal(true)
                        .enableDoubletap(false)
                        .defaultPage(0)
                        .onLoad(new OnLoadCompleteListener() {
                            @Override
                            public void loadComplete(int nbPages) {
                            }
                        })
                        .onRender(new OnRenderListener() {
                            @Override
                            public void onInitiallyRendered(int nbPages) {
                                // Fit-each-page is switched on only after the first render has
                                // finished.
                                configurator.fitEachPage(true);
                            }
                        })
                        .onError(new OnErrorListener() {
                            @Override
                            public void onError(Throwable t) {
                            }
                        })
                        .enableAnnotationRendering(false)
                        .password(null)
                        .scrollHandle(null)
                        .enableAntialiasing(true)
                        .spacing(0)
                        .load();
            }
        });
    }

    /**
     * 清除所有画笔
     */
    @Override
    public void clearEvent() {
        // Both clear calls are delegated to the pad; neither touches the stroke data the base
        // class keeps.
        if (mPaintPadView != null) {
            mPaintPadView.clearEvent();
        }
    }

    /**
     * 重置画笔数据
     */
    @Override
    public void clearPaint() {
        if (mPaintPadView != null) {
            mPaintPadView.clearPaint();
        }
    }

    /**
     * 文字输入,动态添加一个输入框,设置字体颜色和大小
     */
    @Override
    public void showTextInput(float x, float y, int textSize, int color) {
        // Places a borderless box at the touched pad point, using the pad's pixel text size and
        // color; the pad then updates its text through changeTextInput.
        paintPadLocationEditText = new EditText(getContext());
        paintPadLocationEditText.setTextColor(color);
        paintPadLocationEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        paintPadLocationEditText.setPadding(0, 0, 0, 0);
        paintPadLocationEditText.setBackground(getResources().getDrawable(R.drawable.ys_paintpad_ed_bg));
        // Keeps the box from running past the frame's right edge: a frame 800 wide touched at x
        // 600 allows at most 200 px.
        paintPadLocationEditText.setMaxWidth((int) (mFrameLayout.getMeasuredWidth() - x));
        paintPadLocationEditText.setMinWidth(30);
        // 让光标隐藏
        paintPadLocationEditText.setCursorVisible(false);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // x and y are pad coordinates, so the pad's offset inside the frame is added.
        layoutParams.leftMargin = (int) (x + mPaintPadView.getLeft());
        layoutParams.topMargin = (int) (y + mPaintPadView.getTop());
        paintPadLocationEditText.setLayoutParams(layoutParams);
        mFrameLayout.addView(paintPadLocationEditText);
    }

    /**
     * 改变对应文本
     */
    @Override
    public void changeTextInput(String text) {
        if (paintPadLocationEditText != null) {
            paintPadLocationEditText.setText(text);
        }
    }

    @Override
    public void removeEditText() {
        // Setting the field to null makes later changeTextInput calls no-ops until the next
        // showTextInput.
        if (null != paintPadLocationEditText) {
            mFrameLayout.removeView(paintPadLocationEditText);
            paintPadLocationEditText = null;
        }
    }


    /**
     * 笔迹绘制,动态添加一个文本,显示当前正在绘制画笔人的名字
     */
    @Override
    public void drawActionUp(PointF downPointF, String peerId) {
        // Shows the drawer's name only when the room setting allows it, the peer id is known, the
        // peer is someone else, and that user is present in the room.
        if (!RoomControler.isShowWriteUpTheName() || TextUtils.isEmpty(peerId)) {
            return;
        }
        if (peerId.equals(YSRoomInterface.getInstance().getMySelf().peerId)) {
            return;
        }
        String name;
        RoomUser user = YSRoomInterface.getInstance().getUser(peerId);
        if (user == null) {
            return;
        }
        name = user.nickName;
        TextView text = new TextView(getContext());
        text.setTextColor(Color.BLACK);
        text.setText(name);
        text.setTextSize(8);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Centers the pad offsets: a frame 1000 wide with a pad 800 wide gives x = 100.
        int x = (mFrameLayout.getMeasuredWidth() - mPaintPadView.getMeasuredWidth()) / 2;//画板横向左右预留的空白
        int y = (mFrameLayout.getMeasuredHeight() - mPaintPadView.getMeasuredHeight()) / 2;//画板竖向上下预留的空白
        layoutParams.setMargins((int) (downPointF.x + x), (int) (downPointF.y + y), 0, 0);
        text.setLayoutParams(layoutParams);
        // The tag counts seconds left: 3 ticks of 1 s, so the label disappears after about 3 s.
        text.setTag(3);//计数器
        txtList.add(text);
        mFrameLayout.addView(text);
        if (myhandler == null) {
            myhandler = new Handler();
        }
        // The first label creates the runnable and starts it. Later, a new post is needed only
        // when this label is alone, because the runnable stops rescheduling once the list empties.
        // Otherwise the loop is already running.
        if (null == mRunnable) {
            mRunnable = new MyRunnable();
            myhandler.postDelayed(mRunnable, 1000);
        } else if (txtList.size() == 1) {
            myhandler.postDelayed(mRunnable, 1000);
        }
    }


    /**
     * 笔迹绘制,定义一个线程用于定时删除当前名字
     */
    private class MyRunnable implements Runnable {

        @Override
        public void run() {
            // Iterates backwards so that removing a label does not skip the next one.
            for (int i = (txtList.size() - 1); i >= 0; i--) {
                TextView textView = txtList.get(i);
                int count = ((int) textView.getTag()) - 1;
                textView.setTag(count);
                if (count == 0) {
                    mFrameLayout.removeView(textView);
                    txtList.remove(textView);
                }
            }
            // Keeps ticking while labels remain; the loop ends when the list is empty.
            if (txtList.size() > 0) {
                myhandler.postDelayed(this, 1000);
            }
        }
    }


    /**
     * 是否需要隐藏页码
     */
    public void sethidePage(boolean ishidePage) {
        // Hiding sets the page bar to GONE and sets the frame background; passing false only
        // updates the flag.
        isPage = ishidePage;
        if (ishidePage && null != mPagesView) {
            mPagesView.setVisibility(View.GONE);
            mFrameLayout.setBackgroundColor(getResources().getColor(R.color.wangxiao_bg));
        }
    }

    public void reload() {
        if (null != mPagesView) {
            mPagesView.reload();
        }
    }

    @Override
    public void reloadSuccess() {
        if (null != mPagesView) {
            mPagesView.reloadSuccess();
        }
    }

    /**
     * Only messages with "scale" are handled, and a missing "irregular" keeps the current ratio.
     * The resize runs on the UI thread through runOnUiThread, so mContext must be an Activity.
     */
    @Override
    public void onDocumentInfo(String data) {
        try {
            JSONObject object = new JSONObject(data);
            if (object.has("scale")) {
                int tempScale = object.optInt("scale");
                double irregular = object.optDouble("irregular", frontIrregular);
                if (frontScale != tempScale || frontIrregular != irregular) {
                    frontScale = tempScale;
                    frontIrregular = irregular;
                }
                if (mPagesView != null) {
                    // The page bar gets the raw script data rather than calPageData, because web
                    // documents are paged by the script.
                    mPagesView.setPageViewState(data);
                }
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateWebViewSize();
                        updatePaintData();
                    }
                });

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageFinished() {
        // Must be set before replaying the params, so that setDocParams sends them instead of
        // storing them again.
        isPageFinished = true;
        if (mDocParams != null) {
            setDocParams(mDocParams);
        }
        if (mCallJSInterface != null) {
            // After the flag, the script is told whether class has started, then receives the
            // server address, the drawing permission, preloading and finally the current page.
            mCallJSInterface.setPageFinished(isPageFinished);
            if (WBSession.isClassBegin) {//已上课
                mCallJSInterface.pubMsgOfJS("true", "ClassBegin");
            }
            mCallJSInterface.changeWBUrlAndPort();
            mCallJSInterface.updatePermission(YSRoomInterface.getInstance().getMySelf().canDraw);
            mCallJSInterface.interactiveJSPreLoadingFile();
            mCallJSInterface.pubMsgOfJS(getShowPageBean().toString(), RoomControler.isMultiWhiteboard() ? "ExtendShowPage" : "ShowPage");

        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (myhandler != null) {
            // Stops the label countdown before the fields are set to null; a later drawActionUp
            // creates a new Handler.
            myhandler.removeCallbacks(mRunnable);
            mRunnable = null;
            myhandler = null;
        }
        if (mPDFView != null) {
            mPDFView.recycle();
            mPDFView = null;
        }
        if (mPagesView != null) {
            mPagesView.release();
        }
        if (null != mWebView) {
            mWebView.destroy();
        }

        if (mCallJSInterface != null) {
            mCallJSInterface.destory();
            mCallJSInterface = null;
        }
        if (mTranslation != null) {
            mTranslation = null;
        }
        if (mIvTranslation != null) {
            mIvTranslation = null;
        }
        if (mPdfTranslation != null) {
            mPdfTranslation = null;
        }
        if (mPaintTranslation != null) {
            mPaintTranslation = null;
        }
        // The map is static, so this also drops configurators that other instances stored.
        if (pdfConfig != null) {
            pdfConfig.clear();
        }
    }

    @Override
    public void updatePermission(boolean canDraw) {
        // Drawing permission goes to both the script and the page bar, whose state calPageData
        // derives.
        super.updatePermission(canDraw);
        if (mCallJSInterface != null) {
            mCallJSInterface.updatePermission(canDraw);
        }
        if (null != mPagesView) {
            mPagesView.setPageViewState(calPageData());
        }
    }

    public void classBegin() {
        if (mCallJSInterface != null) {
            // Sends the same "ClassBegin" message that onPageFinished sends when class has already
            // begun.
            mCallJSInterface.pubMsgOfJS("true", "ClassBegin");
        }
    }

    public void closeNewPptVideo() {
        if (mCallJSInterface != null) {
            mCallJSInterface.closeNewPptVideo();
        }
    }

    @Override
    public void documentPreloadingEnd() {
    }

    /**
     * The bridge takes the method name first and the content second.
     */
    public void delMsgOfJS(String content, String method) {
        if (mCallJSInterface != null) {
            mCallJSInterface.delMsgOfJS(method, content);
        }
    }

    public void reloadDocOfJS() {
        if (mCallJSInterface != null) {
            mCallJSInterface.reloadDocOfJS();
        }
    }
}
