/*
 * Positions and sizes a YSVideoView over the whiteboard using dimensions from RoomInfo. One method
 * scales the view in place and clamps it inside the whiteboard with translations. One pins the
 * view to the top with margins. One sizes it as a scaled fraction of the whiteboard height and
 * places it by fractional x and y positions.
 */
package com.daldatia.utils;

import android.widget.RelativeLayout;

import com.daldatia.manage.RoomInfo;
import com.daldatia.view.yswidget.YSVideoView;

public class LayoutZoomOrIn {
    //缩放视频
    public static void zoomVideoViewWithScale(YSVideoView videoView, float scale) {
        int whiteboardHeight = RoomInfo.getInstance().getWhiteboardHeight();
        int whiteboardWidth = RoomInfo.getInstance().getWhiteboardWidth();

        //屏幕高度 - 白板高度 = 工具条的高度
        int toolBarHeight = RoomInfo.getInstance().getContentHeight() - whiteboardHeight;

        //白板左侧边距
        int whiteboardMinLeft = (RoomInfo.getInstance().getContentWidth() - RoomInfo.getInstance().getWhiteboardWidth()) / 2;

        //白板头像的最小高度是白板高度的1/6
        int whiteboardMinHeight = whiteboardHeight / 6;

        // Scales outside the allowed range are ignored, so nothing changes. Example: whiteboard
        // 600 gives a minimum of 100, and a 120px view at scale 0.5 (60px) is rejected.
        if (videoView.getHeight() * scale > whiteboardHeight) {
        } else if (videoView.getHeight() * scale < whiteboardMinHeight) {
        } else {
            int afterWidth = (int) (videoView.getWidth() * scale);
            int afterHeight = (int) (videoView.getHeight() * scale);
            // Tells the view it is strongly enlarged only when scale is above 3.
            videoView.setVideoScaleToLarge(scale > 3f);
            videoView.setScaleX(scale);
            videoView.setScaleY(scale);

            //缩放后的top、left、bottom、right
            int top = videoView.getTop() + RoomInfo.getInstance().getActionbarHeight() - (afterHeight - videoView.getHeight()) / 2;
            int left = videoView.getLeft() - (afterWidth - videoView.getWidth()) / 2;
            int bottom = videoView.getBottom() + (afterHeight - videoView.getHeight()) / 2;
            int right = videoView.getRight() + (afterWidth - videoView.getWidth()) / 2;

            //如果top小于工具条的高度，则不能超过白板与工具条之间的缝隙
            if (top < toolBarHeight) {
                videoView.setTranslationY(toolBarHeight - top);
            }
            //如果left小于白板的最小边距，则白板的左边不能超过白板边界
            if (left < whiteboardMinLeft) {
                videoView.setTranslationX(whiteboardMinLeft - left);
            }
            //如果bottom超过内容区域底部，则底边不能超过该边界
            if (bottom > RoomInfo.getInstance().getContentHeight() - RoomInfo.getInstance().getActionbarHeight()) {
                videoView.setTranslationY(RoomInfo.getInstance().getContentHeight() - RoomInfo.getInstance().getActionbarHeight() - bottom);
            }
            //如果right大于白板的宽、与白板最小左侧边距的和，则白板的右边不能超过白板边界
            if (right > whiteboardMinLeft + whiteboardWidth) {
                videoView.setTranslationX(whiteboardMinLeft + whiteboardWidth - right);
            }
        }
    }

    /**
     * Pins the view to the parent top at the given margins and drops any bottom alignment so that
     * the top rule applies.
     */
    public static void layoutVideo(YSVideoView videoView, int leftMargin, int topMargin) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
        layoutParams.topMargin = topMargin;
        layoutParams.leftMargin = leftMargin;
        layoutParams.bottomMargin = 0;
        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        videoView.setLayoutParams(layoutParams);
    }

    public static void layoutMouldVideo(YSVideoView videoView, float x, float y, int offSetY, double scale) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
        layoutParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
        int whiteboardHeight = RoomInfo.getInstance().getWhiteboardHeight();
        int wid_ratio = RoomInfo.getInstance().getWid_ratio();
        int hid_ratio = RoomInfo.getInstance().getHid_ratio();
        // Height is whiteboardHeight/6 times scale, and width follows wid_ratio:hid_ratio.
        // Example: whiteboard 1000x600, ratio 4:3 and scale 1 give height 100 and width 400/3 =
        // 133. Then x = 0.5 gives a left margin of 433 plus the offset, and y = 1 gives a top
        // margin of 500 plus offSetY.
        layoutParams.width = (int) ((double) (wid_ratio * (whiteboardHeight / 6) / hid_ratio) * scale);
        layoutParams.height = (int) ((double) (whiteboardHeight / 6) * scale);
        layoutParams.topMargin = (int) ((RoomInfo.getInstance().getWhiteboardHeight() - layoutParams.height) * y) + offSetY;
        layoutParams.leftMargin = (int) ((RoomInfo.getInstance().getWhiteboardWidth() - layoutParams.width) * x + RoomInfo.getInstance().getOffset());
        videoView.setScalingType(1);
        videoView.setLayoutParams(layoutParams);
    }
}
