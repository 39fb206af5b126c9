/*
 * Shows a whiteboard page that displays a bitmap, with a PaintPadView overlay kept at the same
 * fitted size. refreshImage and setChildViewSize both run updateViewSize and then updatePaintData,
 * so strokes are reloaded after the pad gets its new draw size. Drags and zooms are applied to two
 * Translation objects in step, so the image and the drawing stay aligned. The view also places a
 * text-input box at pad coordinates. When another user finishes a stroke, it shows that user's
 * nickname label for a few one-second ticks; the labels are driven by txtList, myhandler and
 * mRunnable.
 */
package com.belbezo.viewUi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gardavex.bean.RoomUser;
import gardavex.room.YSRoomInterface;

import com.belbezo.R;
import com.belbezo.bean.ShowPageBean;
import com.belbezo.bean.TL_PadAction;
import com.belbezo.common.PaintPadView;
import com.belbezo.interfaces.EditTextInputControl;
import com.belbezo.interfaces.PaintPadActionUp;
import com.belbezo.manage.RoomControler;

import java.util.ArrayList;
import java.util.HashMap;

public class CustomImageView extends BaseMultiWhiteboard implements PaintPadActionUp , EditTextInputControl {
    //图片
    private ImageView mIvPad;
    private Bitmap mBitmap;
    //画笔画板
    private PaintPadView mPaintPadView;
    private FrameLayout mFrameLayout;
    private YSPagesView mPagesView;
    //图片挪动
    private Translation mIvTranslation;
    /**
     * One Translation moves the image and one moves the pad; every move and zoom call updates
     * both.
     */
    private Translation mPaintTranslation;

    /**
     * Holds the nickname labels now on screen; each label's Integer tag counts the ticks it has
     * left.
     */
    private ArrayList txtList = new ArrayList();
    private Handler myhandler = new Handler();
    private Runnable mRunnable;

    public CustomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomImageView(Context context) {
        this(context, null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ys_white_board_image_view;
    }

    @Override
    protected void initView() {
        mFrameLayout = (FrameLayout) findViewById(R.id.frame_img);
        mIvPad = (ImageView) findViewById(R.id.wb_imgpad);
        mPaintPadView = (PaintPadView) findViewById(R.id.wb_paint);
        mPagesView = (YSPagesView) findViewById(R.id.wb_page);

        // Registers this view for stroke-end callbacks (drawActionUp) and for text-box callbacks
        // (showTextInput, changeTextInput, removeEditText).
        mPaintPadView.setmPaintPadActionUp(this);

        mPaintPadView.setmEditTextInputControl(this);
    }

    @Override
    protected void initData() {
        mPagesView.setYSWhiteboardListener(this);
        mPagesView.setScale(1.0F);

        //图片挪动
        mIvTranslation = new Translation();
        mPaintTranslation = new Translation();
        // The pad reports drag deltas here, and they are forwarded only once both child views
        // exist.
        mPaintPadView.SetPaintToMove(new PaintPadView.toMove() {
            @Override
            public void onTouchMove(float dx, float dy) {
                if (mIvPad != null && mPaintPadView != null) {
                    responseOnTouchMove(dx, dy);
                }
            }
        });
    }

    /**
     * 滑动识别，滑动不一定是移动在移动完成之后触发
     *
     * @param dx 距离
     * @param dy 距离
     */
    public void responseOnTouchMove(float dx, float dy) {
        // The same delta goes to both translations, so strokes keep their position over the image.
        mIvTranslation.setTranslationXY(dx, dy);
        mPaintTranslation.setTranslationXY(dx, dy);
    }

    @Override
    public void setShowPageBean(ShowPageBean showPageBean) {
        super.setShowPageBean(showPageBean);
        if (mPaintPadView != null) {
            //必须的，传递白板信息
            mPaintPadView.updateShowPageBean(showPageBean);
        }

        if (mPagesView != null) {
            // The page indicator receives the bean and then a page state computed by calPageData.
            mPagesView.setShowPageBean(getShowPageBean());
            mPagesView.setPageViewState(calPageData());
        }
    }

    @Override
    public void updatePaintData(String pageKey, HashMap<String, ArrayList<TL_PadAction>> filesDataMap) {
        super.updatePaintData(pageKey, filesDataMap);
        updatePaintData();
    }

    @Override
    public void setChildViewSize(int[] pageParentViewSize) {
        super.setChildViewSize(pageParentViewSize);
        //设置page父布局的尺寸
        mPagesView.setPageParentViewSize(pageParentViewSize);

        // Resizing comes before the data refresh, so the pad already has its new draw size when
        // strokes are reloaded.
        updateViewSize();
        //刷新画板数据
        updatePaintData();
    }

    @Override
    public void onChangeActionPen() {
        if (mPaintPadView != null) {
            mPaintPadView.onChangeActionPen();
        }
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


    @Override
    public void exitFullScreen() {
        super.exitFullScreen();

        if (mPagesView != null) {
            mPagesView.setFullScreen(false);
        }
    }

    /**
     * Stores the bitmap for later resizes, refits the views to it, and redraws strokes at the new
     * size.
     */
    public void refreshImage(Bitmap bitmap) {
        mBitmap = bitmap;
        mIvPad.setImageBitmap(mBitmap);
        updateViewSize();
        updatePaintData();
    }

    /**
     * Fits the bitmap inside the parent size while keeping its aspect ratio. With parent 800x600
     * (ratio 1.33) and bitmap 1600x900 (1.78), width is the limit, giving 800x450. A 600x800
     * bitmap (0.75) is limited by height, giving 450x600. Nothing happens until both the size and
     * a bitmap are known.
     */
    public void updateViewSize() {
        int[] pageParentViewSize = getChildViewSize();
        if (pageParentViewSize != null && pageParentViewSize[0] != 0 && pageParentViewSize[1] != 0) {
            if (mBitmap != null) {
                double bitmapHeight = mBitmap.getHeight();
                double bitmapWidth = mBitmap.getWidth();
                if (pageParentViewSize[1] == 0 || bitmapHeight == 0 || pageParentViewSize[0] == 0 || bitmapWidth == 0) {
                    return;
                }

                //计算，得到bitmap需要被容纳的尺寸
                double resultWidth;
                double resultheight;
                double bitmapScale = bitmapWidth * 1.0 / bitmapHeight;
                double parentScale = pageParentViewSize[0] * 1.0 / pageParentViewSize[1];
                if (bitmapScale > parentScale) {
                    resultWidth = pageParentViewSize[0];
                    resultheight = resultWidth * 1.0 / bitmapScale;
                } else {
                    resultheight = pageParentViewSize[1];
                    resultWidth = resultheight * 1.0 * bitmapScale;
                }

                FrameLayout.LayoutParams ivLp = (FrameLayout.LayoutParams) mIvPad.getLayoutParams();
                ivLp.width = (int) resultWidth;
                ivLp.height = (int) resultheight;
                mIvPad.setLayoutParams(ivLp);

                //设置画笔画板的大小与图片大小一致
                FrameLayout.LayoutParams paintPadParam = (FrameLayout.LayoutParams) mPaintPadView.getLayoutParams();
                paintPadParam.width = ivLp.width;
                paintPadParam.height = ivLp.height;
                mPaintPadView.setLayoutParams(paintPadParam);
                //进行画笔绘制尺寸的绘制
                mPaintPadView.setDrawSize(paintPadParam.width, paintPadParam.height);
                // Each Translation receives the fitted size together with the view it moves and
                // the child container.
                mIvTranslation.setNormalWidthAndH(paintPadParam.width, paintPadParam.height, mIvPad, getChildView());
                mPaintTranslation.setNormalWidthAndH(paintPadParam.width, paintPadParam.height, mPaintPadView, getChildView());
            }
        }
    }

    /**
     * 更新画板数据
     */
    private void updatePaintData() {
        if (mPaintPadView != null) {
            mPaintPadView.updatePaintData(getPageKey(), getFilesDataMap());
        }
    }

    @Override
    public void doMaxWindow(boolean isMax) {
        super.doMaxWindow(isMax);
        mPagesView.setMaxWindow(isMax);
    }

    public EditText paintPadLocationEditText;

    /**
     * 在画板位置弹出文字输入框
     */
    @Override
    public void showTextInput(float x, final float y, int fontSize, int fontColor) {
        // Each call builds a new EditText. Its margins add the pad's left and top offsets, so the
        // x and y pad coordinates land at the same spot inside the frame.
        paintPadLocationEditText = new EditText(getContext());
        paintPadLocationEditText.setTextColor(fontColor);
        paintPadLocationEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        paintPadLocationEditText.setPadding(0, 0, 0, 0);
        paintPadLocationEditText.setBackground(getResources().getDrawable(R.drawable.ys_paintpad_ed_bg));//设置背景有边框样式
        // Caps the width at the space right of x. For example, a frame 800 wide with x=700 allows
        // at most 100 px.
        paintPadLocationEditText.setMaxWidth((int) (mFrameLayout.getMeasuredWidth() - x));
        paintPadLocationEditText.setMinWidth(30);
        paintPadLocationEditText.setCursorVisible(false);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = (int) (x + mPaintPadView.getLeft());
        lp.topMargin = (int) (y + mPaintPadView.getTop());
        paintPadLocationEditText.setLayoutParams(lp);
        mFrameLayout.addView(paintPadLocationEditText);
    }

    /**
     * 跟随来自页面对文字的删除，改变输入框内容
     */
    @Override
    public void changeTextInput(String text) {
        if (paintPadLocationEditText != null) {
            paintPadLocationEditText.setText(text);
        }
    }

    @Override
    public void removeEditText() {
        if (paintPadLocationEditText != null) {
            mFrameLayout.removeView(paintPadLocationEditText);
            // Clearing the reference makes later changeTextInput and removeEditText calls do
            // nothing until a new box is shown.
            paintPadLocationEditText = null;
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drop pending label ticks so MyRunnable cannot touch the frame after detach; myhandler is
        // null afterwards until a later drawActionUp creates a new one.
        if (myhandler != null) {
            myhandler.removeCallbacks(mRunnable);
            mRunnable = null;
            myhandler = null;
        }
        if (mPagesView != null) {
            mPagesView.release();
        }
    }

    @Override
    public void drawActionUp(PointF point, String peerID) {
        // Skips labelling when name display is off, when the peer id is empty, or when the stroke
        // is the local user's own.
        if (!RoomControler.isShowWriteUpTheName() || TextUtils.isEmpty(peerID) ||
                peerID.equals(YSRoomInterface.getInstance().getMySelf().peerId)) {
            return;
        }
        RoomUser roomUser = YSRoomInterface.getInstance().getUser(peerID);
        if (roomUser == null) {
            return;
        }
        TextView text = new TextView(getContext());
        text.setTextColor(Color.BLACK);
        text.setText(roomUser.nickName);
        text.setTextSize(8);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Assumes the pad is centred in the frame: half of the size difference is the pad's
        // offset. A frame 1000 wide with a pad 800 wide gives 100. marginRight actually holds the
        // vertical offset.
        int marginLeft = (mFrameLayout.getMeasuredWidth() - mPaintPadView.getMeasuredWidth()) / 2;
        int marginRight = (mFrameLayout.getMeasuredHeight() - mPaintPadView.getMeasuredHeight()) / 2;
        layoutParams.setMargins((int) (point.x + marginLeft), (int) (point.y + marginRight), 0, 0);

        text.setLayoutParams(layoutParams);
        // The tag 3 means the label survives three ticks of the runnable, about three seconds.
        text.setTag(3);
        txtList.add(text);
        mFrameLayout.addView(text);

        // The runnable reposts itself while labels remain, so it is posted again only when the
        // list was empty before this label.
        if (myhandler == null) {
            myhandler = new Handler();
        }
        // mRunnable is null on the first label, and again after detach clears it.
        if (mRunnable == null) {
            mRunnable = new MyRunnable();
            myhandler.postDelayed(mRunnable, 1000);
        } else if (txtList.size() == 1) {
            myhandler.postDelayed(mRunnable, 1000);
        }
    }

    @Override
    public void scaleView(float scaleRate) {
        // Pinch scaling sets the same rate on both translations and passes it to the pad for
        // stroke scaling.
        mIvTranslation.setScale(scaleRate);
        mPaintTranslation.setScale(scaleRate);
        mPaintPadView.setMove(scaleRate);
    }

    @Override
    public void scaleView(boolean iszoomout) {
        // Step zoom changes both translations; the pad and page indicator then take the zoom level
        // read from the image translation.
        mIvTranslation.largeOrSmallView(iszoomout);
        mPaintTranslation.largeOrSmallView(iszoomout);
        mPaintPadView.setMove(mIvTranslation.getZoom());
        mPagesView.setLargeAndSmall(mIvTranslation.getZoom());
    }

    @Override
    public void pageTurn(boolean next) {
        super.pageTurn(next);
        // After the base class turns the page, the indicator is refreshed with the new page state.
        mPagesView.setPageViewState(calPageData());
    }

    /**
     * Each run decrements every label's tag and removes labels that reach 0. It walks the list
     * backwards, so a removal does not shift an unvisited index, and it reposts itself one second
     * later while any label remains.
     */
    private class MyRunnable implements Runnable {
        @Override
        public void run() {
            TextView textView;
            int tag;
            for (int i = txtList.size() - 1; i >= 0; i--) {
                textView = (TextView) txtList.get(i);
                tag = (int) textView.getTag();
                tag--;
                textView.setTag(tag);
                if (tag == 0) {
                    mFrameLayout.removeView(textView);
                    txtList.remove(textView);
                }
            }

            if (txtList.size() > 0) {
                myhandler.postDelayed(this, 1000);
            }
        }
    }

    @Override
    public void updatePermission(boolean havePermission) {
        super.updatePermission(havePermission);
        // The page controls are recalculated because the page state depends on the new permission.
        mPagesView.setPageViewState(calPageData());
    }

}
