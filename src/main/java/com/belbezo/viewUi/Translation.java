/*
 * Pans and zooms a child view inside its container. Callers first register the view's unscaled
 * size and both views, then set a zoom level directly or in 0.5 steps, and then feed scroll
 * distances. Scrolling moves the view only along an axis where its scaled size exceeds the
 * container. Zooming runs on the container's message queue: it rescales around the top-center,
 * resets the pan and recomputes the limits that later scroll calls clamp against.
 */
package com.belbezo.viewUi;

import android.view.View;

public class Translation {
    //view的实际宽高
    private float viewWidthReal = 0, viewHeightReal = 0;
    //view在框架里的尺寸
    private int viewWidthNormal = 0, viewHeightNormal = 0;
    /**
     * Scale and pan calls do nothing until setNormalWidthAndH has set both of these.
     */
    private View view, viewgroup;

    //最大的边距
    private float maxTranslationLeft = 0, maxTranslationRight = 0, maxTranslationTop = 0, maxTranslationBottom = 0;
    //当前的位置
    private float distanceYTemp = 0, distanceXTemp = 0;

    private float Zoom = 1.0F;

    public void setNormalWidthAndH(int viewWidthNormal, int viewHeightNormal, View view, View viewgroup) {
        this.viewWidthNormal = viewWidthNormal;
        this.viewHeightNormal = viewHeightNormal;
        this.view = view;
        this.viewgroup = viewgroup;
    }

    public void setTranslationXY(float distanceX, float distanceY) {
        if (this.view != null && this.viewgroup != null) {
            // The scaled sizes are set only after a posted setScale has run, so until then both
            // stay 0 and no pan happens.
            if (viewWidthReal > viewgroup.getWidth()) {
                translationXOnScrollEvent(distanceX);
            }
            if (viewHeightReal > viewgroup.getHeight()) {
                translationYOnScrollEvent(distanceY);
            }
        }
    }

    public void setScale(float Zoom) {
        this.Zoom = Zoom;
        setScale();
    }

    private void setScale() {
        if (this.viewgroup != null && this.view != null)
            this.viewgroup.post(new Runnable() {
                @Override
                public void run() {
                    //设置缩放
                    view.setPivotX(viewWidthNormal / 2);
                    view.setPivotY(0);
                    view.setScaleX(Zoom);
                    view.setScaleY(Zoom);
                    //刷新位置
                    view.setTranslationX(0);
                    view.setTranslationY(0);

                    viewWidthReal = viewWidthNormal * Zoom;
                    viewHeightReal = viewHeightNormal * Zoom;
                    distanceXTemp = 0;
                    distanceYTemp = 0;

                    if (viewWidthReal > viewgroup.getWidth()) {
                        // Example: normal width 800 at left 100, container 1000, zoom 1.5. The
                        // real width is 1200 and half the extra is 200, so the right limit is
                        // 200-100 = 100 and the left limit is 200-(1000-900) = 100.
                        maxTranslationLeft = (viewWidthReal - viewWidthNormal) / 2 - (viewgroup.getWidth() - view.getRight());
                        maxTranslationRight = (viewWidthReal - viewWidthNormal) / 2 - view.getLeft();
                        distanceXTemp = maxTranslationRight;
                        // Starting at the right limit puts the scaled view's left edge on the
                        // container's left edge.
                        view.setTranslationX(maxTranslationRight);
                    }
                    if (viewHeightReal > viewgroup.getHeight()) {
                        // Height added below the top pivot can only be revealed by moving up, so Y
                        // ranges from -(real-normal) to 0.
                        maxTranslationTop = viewHeightReal - viewHeightNormal;
                        maxTranslationBottom = 0;
                    }
                }
            });
    }

    public float getZoom() {
        return Zoom;
    }

    public void largeOrSmallView(boolean isBigger) {

        if (isBigger) {
            Zoom = Zoom + 0.5F;
        } else {
            Zoom = Zoom - 0.5F;
        }

        // Zoom is clamped to the range 1 to 3: a step up from 2.5 or 3 gives 3, and a step down
        // from 1 gives 1.
        if (Zoom < 1F) {
            Zoom = 1F;
        }
        if (Zoom >= 3F) {
            Zoom = 3F;
        }
        setScale();
    }

    private void translationXOnScrollEvent(float distanceX) {
        // A move applies only when the sum lands strictly inside the range; otherwise the position
        // snaps to the bound being passed. Example: at 80 with a right limit of 100, a move of +30
        // sets 100. A distance of 0 changes nothing.
        if ((distanceX < 0 && (distanceXTemp + distanceX) > -maxTranslationLeft) || (distanceX > 0 && (distanceXTemp + distanceX) < maxTranslationRight)) {
            distanceXTemp = distanceXTemp + distanceX;
            view.setTranslationX(distanceXTemp);
        } else {
            if (distanceX < 0 && Math.abs(distanceXTemp + distanceX) > maxTranslationLeft) {
                distanceXTemp = -maxTranslationLeft;
                view.setTranslationX(-maxTranslationLeft);
            }
            if (distanceX > 0 && (distanceXTemp + distanceX) > maxTranslationRight) {
                distanceXTemp = maxTranslationRight;
                view.setTranslationX(maxTranslationRight);
            }
        }
    }

    private void translationYOnScrollEvent(float distanceY) {
        // Same clamping as the X axis, with the range running from -maxTranslationTop up to
        // maxTranslationBottom, which setScale sets to 0.
        if ((distanceY < 0 && Math.abs(distanceYTemp + distanceY) < maxTranslationTop) || (distanceY > 0 && (distanceYTemp + distanceY) < maxTranslationBottom)) {
            distanceYTemp = distanceYTemp + distanceY;
            view.setTranslationY(distanceYTemp);
        } else {
            if (distanceY < 0 && Math.abs(distanceYTemp + distanceY) > maxTranslationTop) {
                distanceYTemp = -maxTranslationTop;
                view.setTranslationY(-maxTranslationTop);
            }
            if (distanceY > 0 && (distanceYTemp + distanceY) > maxTranslationBottom) {
                distanceYTemp = maxTranslationBottom;
                view.setTranslationY(maxTranslationBottom);
            }
        }
    }
}
