/*
 * Loads a PDF on a background thread and shows one page of it as a bitmap fitted and centred in
 * the view. A Configurator gathers source, page, password and listeners; load then closes any
 * earlier document, renders the chosen page at a size fitted to the view's current size and posts
 * the bitmap to the UI thread. mLoadId lets each result see whether a newer load or recycle has
 * come since, so only the latest load is shown.
 */
package com.belbezo.pdfview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.belbezo.pdfview.listener.OnErrorListener;
import com.belbezo.pdfview.listener.OnLoadCompleteListener;
import com.belbezo.pdfview.listener.OnRenderListener;
import com.belbezo.pdfview.source.DocumentSource;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;
import com.shockwave.pdfium.util.Size;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 显示PDF的一页：在后台打开文档并按视图大小绘制defaultPage，页面等比缩放居中显示
 */
public class PDFView extends View {

    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private PdfiumCore mCore;
    private PdfDocument mDocument;
    private Bitmap mPageBitmap;
    /**
     * Raised by every recycle; each load keeps its value, and a result whose value no longer
     * matches is dropped and its document closed.
     */
    private volatile int mLoadId;

    public PDFView(Context context) {
        this(context, null);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(final File file) {
        return new Configurator(new DocumentSource() {
            @Override
            public PdfDocument createDocument(Context context, PdfiumCore core, String password) throws IOException {
                // Reads the whole file into memory and opens it from bytes; try-with-resources
                // closes the stream, and errors such as a missing file reach load's catch and
                // onError.
                try (InputStream in = new FileInputStream(file)) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                    return core.newDocument(out.toByteArray(), password);
                }
            }
        });
    }

    /** Closes the document and drops the page image. */
    public synchronized void recycle() {
        // Raising the counter first makes a running load discard its result; being synchronized,
        // this cannot fall between that load's check and its store.
        mLoadId++;
        if (mDocument != null) {
            mCore.closeDocument(mDocument);
            mDocument = null;
        }
        mPageBitmap = null;
        invalidate();
    }

    private void load(final Configurator config) {
        recycle();
        if (mCore == null) {
            mCore = new PdfiumCore(getContext());
        }
        final int loadId = mLoadId;
        // Taken on the calling thread; before layout they are 0 and the page is rendered at scale
        // 1, its own size.
        final int viewWidth = getWidth();
        final int viewHeight = getHeight();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    PdfDocument document = config.source.createDocument(getContext(), mCore, config.password);
                    final int pageCount = mCore.getPageCount(document);
                    // Clamps the page: -3 becomes 0, and 10 in a 4-page document becomes 3.
                    int page = Math.max(0, Math.min(config.defaultPage, pageCount - 1));
                    Size size = mCore.getPageSize(document, page);
                    float scale = viewWidth > 0 && viewHeight > 0
                            ? Math.min(viewWidth / (float) size.getWidth(), viewHeight / (float) size.getHeight()) : 1f;
                    int width = Math.max(1, Math.round(size.getWidth() * scale));
                    // At least 1, as Bitmap.createBitmap rejects a width or height of 0.
                    int height = Math.max(1, Math.round(size.getHeight() * scale));
                    final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    // Parts of the page left transparent show white.
                    bitmap.eraseColor(Color.WHITE);
                    mCore.renderPageBitmap(document, bitmap, page, 0, 0, width, height);
                    synchronized (PDFView.this) {
                        if (loadId != mLoadId) {
                            mCore.closeDocument(document);
                            return;
                        }
                        mDocument = document;
                    }
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again on the UI thread, since recycle or a newer load may
                            // have run after the document was stored.
                            if (loadId != mLoadId) {
                                return;
                            }
                            // loadComplete runs before the bitmap is set, onInitiallyRendered
                            // after the redraw is scheduled.
                            if (config.onLoad != null) {
                                config.onLoad.loadComplete(pageCount);
                            }
                            mPageBitmap = bitmap;
                            invalidate();
                            if (config.onRender != null) {
                                config.onRender.onInitiallyRendered(pageCount);
                            }
                        }
                    });
                } catch (final Throwable t) {
                    // Any Throwable, including one from rendering, is posted to onError; this path
                    // does not compare the load id.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (config.onError != null) {
                                config.onError.onError(t);
                            }
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap bitmap = mPageBitmap;
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Fitted again at draw time because the view may have changed size; a 1080 × 1398 bitmap
        // in a 1080 × 1920 view keeps scale 1 and gets top = (1920 − 1398) / 2 = 261.
        float scale = Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
        float width = bitmap.getWidth() * scale;
        float height = bitmap.getHeight() * scale;
        float left = (getWidth() - width) / 2;
        float top = (getHeight() - height) / 2;
        canvas.drawBitmap(bitmap, null, new RectF(left, top, left + width, top + height), mPaint);
    }

    /** The settings of one load; only one page is shown, fitted to the view. */
    public class Configurator {
        private final DocumentSource source;
        /**
         * Page 0 and a null password are used unless set.
         */
        private int defaultPage;
        private String password;
        private OnLoadCompleteListener onLoad;
        private OnRenderListener onRender;
        private OnErrorListener onError;

        private Configurator(DocumentSource source) {
            this.source = source;
        }

        public DocumentSource getDocumentSource() {
            return source;
        }

        public Configurator enableSwipe(boolean enable) {
            return this;
        }

        public Configurator swipeHorizontal(boolean horizontal) {
            return this;
        }

        public Configurator enableDoubletap(boolean enable) {
            return this;
        }

        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            onLoad = listener;
            return this;
        }

        public Configurator onRender(OnRenderListener listener) {
            onRender = listener;
            return this;
        }

        public Configurator onError(OnErrorListener listener) {
            onError = listener;
            return this;
        }

        public Configurator enableAnnotationRendering(boolean enable) {
            return this;
        }

        public Configurator password(String password) {
            this.password = password;
            return this;
        }

        public Configurator scrollHandle(Object scrollHandle) {
            return this;
        }

        public Configurator enableAntialiasing(boolean enable) {
            // Changes the view's own paint at once, so a page already shown is affected too.
            mPaint.setAntiAlias(enable);
            return this;
        }

        public Configurator spacing(int spacing) {
            return this;
        }

        public Configurator fitEachPage(boolean fit) {
            return this;
        }

        public void load() {
            PDFView.this.load(this);
        }
    }
}
