/*
 * Sizes every video view to fill the whiteboard container and fits its video surface inside that
 * box at the room's aspect ratio.
 */
package com.daldatia.utils;

import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.daldatia.manage.RoomInfo;
import com.daldatia.view.yswidget.YSVideoView;

import java.util.ArrayList;

public class VideoTtemLayoutUtils {
    private static final String TAG = "VideoTtemLayoutUtils";

    /**
     * 布局1至3个视频
     *
     * @param totalList
     */
    public static void screenLessThree(final ArrayList<YSVideoView> totalList, FrameLayout rel_wb_containter) {
        // Each view's layout params are cast to RelativeLayout.LayoutParams, and the container's
        // params must hold concrete pixel sizes.
        for (int i = 0; i < totalList.size(); i++) {
            YSVideoView videoItem = totalList.get(i);
            RelativeLayout.LayoutParams itemParam = (RelativeLayout.LayoutParams) videoItem.getLayoutParams();
            int containerWidth = rel_wb_containter.getLayoutParams().width;
            int containerHeight = rel_wb_containter.getLayoutParams().height;
            int videoHeight = RoomInfo.getInstance().getHid_ratio();
            int videoWidth = RoomInfo.getInstance().getWid_ratio();
            // Fits by height first. A 1200x600 container at 16:9 gives width 1066, which fits. An
            // 800x600 container also gives 1066, which is too wide, so the height becomes 800*9/16
            // = 450. A zero ratio throws ArithmeticException.
            int newVideoSizeW = (containerHeight * videoWidth / videoHeight);
            if (newVideoSizeW <= containerWidth) {
                videoItem.setSurfaceViewSize(newVideoSizeW, containerHeight);
            } else {
                int newVideoSizeH = (containerWidth * videoHeight / videoWidth);
                videoItem.setSurfaceViewSize(containerWidth, newVideoSizeH);
            }
            videoItem.setScalingType(1);

            // Pins the view to the parent's bottom, centred horizontally, with no side margins.
            itemParam.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            itemParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            itemParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
            itemParam.leftMargin = 0;
            itemParam.rightMargin = 0;
            itemParam.width = containerWidth;
            itemParam.height = containerHeight;
            videoItem.setLayoutParams(itemParam);
        }
    }
}
