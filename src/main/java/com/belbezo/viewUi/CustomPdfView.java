/*
 * Shows one PDF page in a whiteboard window with a paint pad laid over it, plus a page-control
 * bar. setPdfPath reads the first page's size and caches a configurator. updateViewSize then fits
 * the PDF and paint views to the window at that aspect ratio, and loadPDF renders the configurator
 * stored for the current file and page. Two Translation objects move and scale the PDF and paint
 * layers by the same amounts so strokes stay over the page. Remote users' strokes get temporary
 * name labels, and a one-second handler tick counts these down and removes them.
 */
package com.belbezo.viewUi;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.FrameLayout;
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
import com.belbezo.common.PaintPadView;
import com.belbezo.interfaces.EditTextInputControl;
import com.belbezo.interfaces.PaintPadActionUp;
import com.belbezo.interfaces.YSWhiteboardListener;
import com.belbezo.manage.RoomControler;
import com.belbezo.pdfview.PDFView;
import com.belbezo.pdfview.listener.OnErrorListener;
import com.belbezo.pdfview.listener.OnLoadCompleteListener;
import com.belbezo.pdfview.listener.OnRenderListener;
import com.belbezo.pdfview.source.DocumentSource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CustomPdfView extends BaseMultiWhiteboard implements PaintPadActionUp, EditTextInputControl {

    private FrameLayout mFrameLayout;
    private PDFView mPDFView;
    private YSPagesView mPagesView;
    private PaintPadView mPaintPadView;
    /**
     * Page size in PDF units; -1 until setPdfPath has read a document, and updateViewSize does
     * nothing while either is -1.
     */
    private int mPDFwidth = -1;
    private int mPDFheight = -1;
    private Translation mPdfTranslation;
    private Translation mPaintTranslation;
    private PdfiumCore pdfiumCore;
    /**
     * Held per instance, so configurators stay bound to this view's PDF view; keyed by file id
     * plus page and cleared on detach.
     */
    private Map<String, PDFView.Configurator> pdfConfig = new HashMap<>();
    public EditText paintPadLocationEditText;
    /**
     * TextView name labels currently shown; each label's tag holds the seconds it has left.
     */
    private ArrayList txtList = new ArrayList();
    private Handler myhandler = new Handler();
    private Runnable mRunnable;

    public CustomPdfView(Context context) {
        this(context, null);
    }

    public CustomPdfView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomPdfView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ys_pdf_view;
    }

    @Override
    protected void initView() {
        mPDFView = (PDFView) findViewById(R.id.wb_pdf);
        mPagesView = (YSPagesView) findViewById(R.id.wb_page);
        mPaintPadView = (PaintPadView) findViewById(R.id.wb_paint);
        mFrameLayout = (FrameLayout) findViewById(R.id.frame_pdf);
        setBackgroundColor(0xffffffff);
        mPaintPadView.setmPaintPadActionUp(this);
        mPaintPadView.setmEditTextInputControl(this);

        mPdfTranslation = new Translation();
        mPaintTranslation = new Translation();

        mPaintPadView.SetPaintToMove(new PaintPadView.toMove() {
            @Override
            public void onTouchMove(float mMoveX, float mMoveY) {
                if (mPDFView != null && mPaintPadView != null) {
                    responseOnTouchMove(mMoveX, mMoveY);
                }
            }
        });
    }

    @Override
    protected void initData() {
        mPagesView.setYSWhiteboardListener(this);
        mPagesView.setScale(1);
    }

    @Override
    public void setYSWhiteboardListener(YSWhiteboardListener ysWhiteboardListener) {
        super.setYSWhiteboardListener(ysWhiteboardListener);
    }

    /**
     * Permission changes can enable or disable paging, so the page bar state is recomputed.
     */
    @Override
    public void updatePermission(boolean hasDraworWrite) {
        super.updatePermission(hasDraworWrite);
        mPagesView.setPageViewState(calPageData());
    }

    @Override
    public void setShowPageBean(ShowPageBean showPageBean) {
        super.setShowPageBean(showPageBean);

        if (mPaintPadView != null) {
            mPaintPadView.updateShowPageBean(showPageBean);
        }

        if (mPagesView != null) {
            mPagesView.setShowPageBean(getShowPageBean());
            mPagesView.setPageViewState(calPageData());
        }
    }

    @Override
    public void doMaxWindow(boolean isMaxWindow) {
        super.doMaxWindow(isMaxWindow);
        mPagesView.setMaxWindow(isMaxWindow);
    }

    @Override
    public void setChildViewSize(int[] viewSize) {
        super.setChildViewSize(viewSize);
        mPagesView.setPageParentViewSize(viewSize);

        updateViewSize();
        loadPDF();
        updatePaintData();
    }

    @Override
    public void updatePaintData(String filedataId, HashMap<String, ArrayList<TL_PadAction>> padActions) {
        super.updatePaintData(filedataId, padActions);
        updatePaintData();
    }

    @Override
    public void onChangeActionPen() {
        if (mPaintPadView != null) {
            mPaintPadView.onChangeActionPen();
        }
    }

    /**
     * Fits the page's aspect ratio into the window and gives the PDF and paint views the same
     * size. Example: a 600x800 page in a 1000x600 window gives ratios 0.75 and 1.67, so height is
     * the limit: 450x600. A 1000x500 page in an 800x600 window gives 2.0 against 1.33, so width is
     * the limit: 800x400.
     */
    public void updateViewSize() {
        int[] viewSize = getChildViewSize();

        // Returns before any division when the window size is unknown or zero.
        if (viewSize == null ||
                viewSize[0] == 0 ||
                viewSize[1] == 0) {
            return;
        }

        if (mPDFwidth == -1 || mPDFheight == -1) {
            return;
        }
        int pdfW = mPDFwidth;
        int pdfH = mPDFheight;

        double f_scw = (double)pdfW * 1.0 / (double)pdfH;
        double v_scw = (double)viewSize[0] * 1.0 / (double)viewSize[1];
        double w;
        double h;
        if (f_scw > v_scw) {//如果文档长宽比例大于窗口长宽比例
            w = viewSize[0];
            h = viewSize[0] * 1.0 / f_scw;
        } else {
            w = viewSize[1] * 1.0 * f_scw;
            h = viewSize[1];
        }


        Log.e("@@@", "CheckBkPDFSize: " + w + "," + h);
        FrameLayout.LayoutParams pdflp = (FrameLayout.LayoutParams) mPDFView.getLayoutParams();
        pdflp.width = (int) w;
        pdflp.height = (int) h;
        mPDFView.setLayoutParams(pdflp);
        FrameLayout.LayoutParams paintlp = (FrameLayout.LayoutParams) mPaintPadView.getLayoutParams();
        paintlp.width = pdflp.width;
        paintlp.height = pdflp.height;
        mPaintPadView.setLayoutParams(paintlp);
        // The paint pad's drawing area must match its new size so stroke coordinates map onto the
        // page.
        mPaintPadView.setDrawSize(paintlp.width, paintlp.height);
        // Both translations take the same base size, so later moves and zooms keep the two layers
        // aligned.
        mPdfTranslation.setNormalWidthAndH(paintlp.width, paintlp.height, mPDFView, mFrameLayout);
        mPaintTranslation.setNormalWidthAndH(paintlp.width, paintlp.height, mPaintPadView, mFrameLayout);
    }


    private void updatePaintData() {
        if (mPaintPadView != null) {
            mPaintPadView.updatePaintData(getPageKey(), getFilesDataMap());
        }
    }

    /**
     * Applies one drag to both layers so the strokes stay over the page content.
     */
    public void responseOnTouchMove(float x, float y) {
        mPdfTranslation.setTranslationXY(x, y);
        mPaintTranslation.setTranslationXY(x, y);
    }


    /**
     * Reuses the configurator cached under filedataId or creates one from the file. It then opens
     * the document once with an empty password just to read page 0's size, and closes it. An
     * IOException is only printed, which leaves the stored size unchanged and skips layout,
     * loading and the page bar update.
     */
    public void setPdfPath(File file, String filedataId) {
        if (mPDFView != null) {
            PDFView.Configurator config;
            if (pdfConfig.size() > 0 && pdfConfig.containsKey(filedataId)) {
                config = pdfConfig.get(filedataId);
            } else {
                config = mPDFView.fromFile(file);
                pdfConfig.put(filedataId, config);
            }

            DocumentSource source = config.getDocumentSource();

            // The Pdfium core is created once and reused for later files.
            if (pdfiumCore == null) {
                pdfiumCore = new PdfiumCore(mContext);
            }

            try {
                PdfDocument pdfDocument = source.createDocument(mContext, pdfiumCore, "");
                pdfiumCore.getPageCount(pdfDocument);
                Size size = pdfiumCore.getPageSize(pdfDocument, 0);
                pdfiumCore.closeDocument(pdfDocument);
                int width = size.getWidth();
                int height = size.getHeight();
                mPDFwidth = width;
                mPDFheight = height;
                updateViewSize();
                loadPDF();
                updatePaintData();
                mPagesView.setPageViewState(calPageData());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Looks up the configurator under the current file id joined to the current page with "-", and
     * returns without rendering when none is cached under that key. Scale on both layers resets to
     * 1 before loading.
     */
    public void loadPDF() {
        //加载PDF
        ShowPageBean showPageBean = getShowPageBean();
        String id = showPageBean.getFiledata().getFileid() + "-" + showPageBean.getFiledata().getCurrpage();

        String key = id;
        if (!pdfConfig.containsKey(key)) {
            return;
        }
        PDFView.Configurator config = pdfConfig.get(id);
        mPdfTranslation.setScale(1.0f);
        mPaintTranslation.setScale(1.0f);
        // This local shadows the pdfConfig field, so the runnable and its listeners use this one
        // configurator.
        final PDFView.Configurator pdfConfig = config;
        // Posting defers the load until the PDF view handles its queue, after layout changes made
        // by updateViewSize.
        mPDFView.post(new Runnable() {
            @Override
            public void run() {
                pdfConfig.enableSwipe(false)
                        .swipeHorizontal(true)
                        .enableDoubletap(false)
                        .defaultPage(0)
                        .onLoad(new OnLoadCompleteListener() {
                            @Override
                            public void loadComplete(int nbPages) {
                                YSRoomInterface.getInstance().logMessage("pdf_onSucess:"+nbPages);
                            }
                        })
                        .onRender(new OnRenderListener() {
                            @Override
                            public void onInitiallyRendered(int nbPages) {
                                // Page fitting is switched on only after the first render has been
                                // reported.
                                pdfConfig.fitEachPage(true);
                            }
                        })
                        .onError(new OnErrorListener() {
                            @Override
                            public void onError(Throwable t) {
                                YSRoomInterface.getInstance().logMessage("pdf_onError:"+t.toString());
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

    @Override
    public void clearEvent() {
        if (mPaintPadView != null) {
            mPaintPadView.clearEvent();
        }
    }

    @Override
    public void clearPaint() {
        if (mPaintPadView != null) {
            mPaintPadView.clearPaint();
        }
    }

    /**
     * Sets an absolute scale on both layers and tells the paint pad, so touch movement matches the
     * zoom.
     */
    @Override
    public void scaleView(float scaleWhiteboard) {
        mPdfTranslation.setScale(scaleWhiteboard);
        mPaintTranslation.setScale(scaleWhiteboard);
        mPaintPadView.setMove(scaleWhiteboard);

    }


    /**
     * Steps the zoom in or out on both layers together; the PDF layer's resulting zoom then drives
     * the page bar and paint pad.
     */
    public void scaleView(boolean isLarge) {
        mPdfTranslation.largeOrSmallView(isLarge);
        mPaintTranslation.largeOrSmallView(isLarge);
        mPagesView.setLargeAndSmall(mPdfTranslation.getZoom());
        mPaintPadView.setMove(mPdfTranslation.getZoom());
    }

    public void pageTurn(boolean isPagedown) {
        super.pageTurn(isPagedown);
        mPagesView.setPageViewState(calPageData());
    }

    public void exitFullScreen() {
        super.exitFullScreen();
        if (mPagesView != null) {
            mPagesView.setFullScreen(false);
        }
    }


    @Override
    public void showTextInput(float x, float y, int textSize, int paintColor) {
        // A new EditText is made on each call, so a caller is expected to call removeEditText
        // before showing another.
        paintPadLocationEditText = new EditText(getContext());
        paintPadLocationEditText.setTextColor(paintColor);
        paintPadLocationEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        paintPadLocationEditText.setPadding(0, 0, 0, 0);
        paintPadLocationEditText.setBackground(getResources().getDrawable(R.drawable.ys_paintpad_ed_bg));
        // Limits the field to the frame width that is left to the right of x.
        paintPadLocationEditText.setMaxWidth((int) (mFrameLayout.getMeasuredWidth() - x));
        paintPadLocationEditText.setMinWidth(30);
        paintPadLocationEditText.setCursorVisible(false);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // x and y are paint-pad coordinates, so the pad's offset inside the frame is added to
        // place the field in frame coordinates.
        layoutParams.leftMargin = (int) (x + mPaintPadView.getLeft());
        layoutParams.topMargin = (int) (y + mPaintPadView.getTop());
        paintPadLocationEditText.setLayoutParams(layoutParams);
        mFrameLayout.addView(paintPadLocationEditText);
    }

    @Override
    public void changeTextInput(String editLength) {
        if (paintPadLocationEditText != null) {
            paintPadLocationEditText.setText(editLength);
        }
    }

    @Override
    public void removeEditText() {
        if (paintPadLocationEditText != null) {
            mFrameLayout.removeView(paintPadLocationEditText);
            paintPadLocationEditText = null;
        }
    }

    /**
     * Shows the name of the remote user who just drew, near the end of the stroke. Nothing is
     * shown when the room option is off, the peer id is empty, it is the local user, or the user
     * is not found.
     */
    @Override
    public void drawActionUp(PointF pointF, String peerId) {
        if (!RoomControler.isShowWriteUpTheName() || TextUtils.isEmpty(peerId) || peerId.equals(YSRoomInterface.getInstance().getMySelf().peerId)) {
            return;
        }
        RoomUser user = YSRoomInterface.getInstance().getUser(peerId);
        if (user == null) {
            return;
        }
        TextView textview = new TextView(getContext());
        textview.setTextColor(Color.BLACK);
        textview.setText(user.nickName);
        textview.setTextSize(8);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The paint pad is centred in the frame, so half the size difference converts pad
        // coordinates to frame coordinates. Example: frame width 1000 and pad width 450 give offX
        // 275.
        int offX =  (int) ( (mFrameLayout.getMeasuredWidth() - mPaintPadView.getMeasuredWidth())/ 2);
        int offY =  (int) ( (mFrameLayout.getMeasuredHeight() - mPaintPadView.getMeasuredHeight())/ 2);
        layoutParams.setMargins((int) (pointF.x + offX), (int) (pointF.y + offY), 0, 0);
        textview.setLayoutParams(layoutParams);
        // seconds the name label stays visible
        textview.setTag(3);
        txtList.add(textview);
        mFrameLayout.addView(textview);
        // The runnable reposts itself while labels remain, so it is posted again only when the
        // list was empty before this label.
        if (myhandler == null) {
            myhandler = new Handler();
        }
        if (mRunnable == null) {
            mRunnable = new MyRunnable();
            myhandler.postDelayed(mRunnable, 1000);
        } else if (txtList.size() == 1) {
            myhandler.postDelayed(mRunnable, 1000);
        }
    }

    /**
     * Each tick lowers every label's counter by one and removes labels that reach zero, so a label
     * tagged 3 is gone after about three ticks. The loop runs backwards so that removing a label
     * does not shift labels still to be visited. It reposts itself only while labels remain.
     */
    private class MyRunnable implements Runnable {
        @Override
        public void run() {
            for (int i = txtList.size() - 1; i >= 0; i--) {
                TextView tv = (TextView) txtList.get(i);
                int tag = (int) tv.getTag();
                tag = tag - 1;
                tv.setTag(tag);
                if (tag == 0) {
                    mFrameLayout.removeView(tv);
                    txtList.remove(tv);
                }
            }
            if (txtList.size() > 0) {
                myhandler.postDelayed(this, 1000);
            }
        }
    }

    /**
     * Stops the label timer and recycles the PDF view. mPDFView is null afterwards, and the cached
     * configurators are dropped.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // myhandler is null after this until a later drawActionUp creates a new one.
        if (myhandler != null) {
            myhandler.removeCallbacks(mRunnable);
            mRunnable = null;
            myhandler = null;
        }
        if (mPDFView != null){
            mPDFView.recycle();
            mPDFView = null;
        }
        if (mPagesView != null){
            mPagesView.release();
        }
        // Clears this view's cache of configurators.
        pdfConfig.clear();
    }
}
