/*
 * Arranges a row of small video views along the top of a RelativeLayout parent. routineDoLayout
 * stores the views, screen width and aspect ratio in the shared singleton's fields, calculate
 * reorders the list by role and sizes the tiles, and layoutVideo reads those fields to place each
 * view. The role sort uses three static lists shared by every call, and layoutVideo depends on
 * calculate having run first.
 */
package com.daldatia.utils;

import android.widget.RelativeLayout;

import com.daldatia.view.yswidget.YSVideoView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OnetoManyLayoutUtil {

    private int videoWidth = 0;
    private int videoHeight = 0;
    private int mScreenValueWidth;
    private int mDutyNumPopuper = 0;
    private ArrayList<YSVideoView> notMoveVideoItems;
    /**
     *   视频宽高的比例
     */
    private int wid_ratio;
    private int hid_ratio;

    /**
     * Created lazily by getInstance under a class lock; every caller shares the fields that
     * routineDoLayout overwrites.
     */
    private static OnetoManyLayoutUtil Instance;
    public static OnetoManyLayoutUtil getInstance(){
        if(Instance==null){
            synchronized(OnetoManyLayoutUtil.class){
                if(Instance==null){
                    Instance=new OnetoManyLayoutUtil();
                }
            }
        }
        return Instance ;
    }

    /**
     * Scratch lists reused by every sort; each call clears them first, so their contents only
     * matter within one call.
     */
    private static List<YSVideoView> roomUserList = Collections.synchronizedList(new ArrayList<>());
    private static List<YSVideoView> items = new ArrayList<>();
    private static List<YSVideoView> lecturer = new ArrayList<>();;

    public void routineDoLayout(ArrayList<YSVideoView> notMoveVideoItems,int mScreenValueWidth,int wid_ratio,int hid_ratio){
        this.notMoveVideoItems=notMoveVideoItems;
        this.mScreenValueWidth=mScreenValueWidth;
        this.wid_ratio=wid_ratio;
        this.hid_ratio=hid_ratio;

        calculate();
        layoutVideo();
    }

    private void calculate() {
        mDutyNumPopuper = notMoveVideoItems.size();
        if (mDutyNumPopuper == 0) {
            return;
        }
        getSortPlayingList(notMoveVideoItems);
        //---排序结束
        int width = 0;
        int labelHeight=0;
        // Seven tiles and eight 8-pixel gaps fill the width, since 64 is (7 + 1) * 8. With width
        // 1000 and a 4:3 ratio this gives (1000 - 64) / 7 = 133 wide and 133 * 3 / 4 = 99 high,
        // using integer division.
        width = (mScreenValueWidth - 64) / 7;
        labelHeight=width*hid_ratio/wid_ratio;
        if (mDutyNumPopuper <= 7) {
            videoWidth = width;
            videoHeight = labelHeight;
        } else {
            // Above seven views the width shrinks so that n tiles and n + 1 gaps fit. For example,
            // 10 views on 1000 give (1000 - 88) / 10 = 91 wide, while the height keeps the
            // seven-tile value of 99.
            videoWidth = (mScreenValueWidth - (mDutyNumPopuper + 1) * 8) / mDutyNumPopuper;
            videoHeight = labelHeight;
        }
    }

    /**
     *   小屏视频用小窗口布局
     */
    private void layoutVideo() {
        for (int i = 0; i < notMoveVideoItems.size(); i++) {
            // 默认居中显示
            int minDiff = (mScreenValueWidth - (mDutyNumPopuper - 1) * 8 - (videoWidth * mDutyNumPopuper)) / 2;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) notMoveVideoItems.get(i).getLayoutParams();
            // Earlier positioning rules are removed so that top alignment and the margins below
            // decide where the view sits.
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
            layoutParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.width = videoWidth;
            layoutParams.height = videoHeight;
            layoutParams.topMargin = 8;
            layoutParams.leftMargin = 8 * i + videoWidth * i + minDiff;
            // The tool direction changes once the row holds more than seven views, which is when
            // the tiles become narrower than the default width.
            notMoveVideoItems.get(i).changeToolsDirection(mDutyNumPopuper > 7);
            notMoveVideoItems.get(i).setLayoutParams(layoutParams);
            notMoveVideoItems.get(i).setFreeVideo(false);
        }
    }


    /**
     * Reorders mViews in place: role 0 views first, then role 5, then all others, with each group
     * in ascending comparator order. Null or empty input leaves the list untouched.
     */
    public static void getSortPlayingList(ArrayList<YSVideoView> mViews) {
        if (mViews == null || mViews.size() <= 0) {
            return;
        }
        roomUserList.clear();
        items.clear();
        lecturer.clear();
        for (YSVideoView item : mViews) {
            // 按角色分组：5 和 0 的角色排在最前
            if(item.getRole() == 5){
                items.add(item);
            }else if(item.getRole()==0){
                lecturer.add(item);
            }else {
                roomUserList.add(item);
            }
        }

        PeerIDComparator peerIDCom = new PeerIDComparator();
        peerIDCom.setisUp(true);
        Collections.sort(roomUserList, peerIDCom);
        if(items.size() > 1){
            Collections.sort(items, peerIDCom);
        }
        if(lecturer.size() > 0) {
            Collections.sort(lecturer, peerIDCom);
        }

        if(items.size() > 0) {
            // Inserting at index 0 from the last element backwards keeps each group's sorted
            // order. Lecturers are inserted after the items, so they end up ahead of them.
            for(int i = items.size()-1;i >= 0;i--) {
                roomUserList.add(0, items.get(i));
            }
        }
        if(lecturer.size() > 0) {
            for(int j = lecturer.size()-1;j >= 0;j--) {
                roomUserList.add(0, lecturer.get(j));
            }
        }
        if (roomUserList != null && roomUserList.size() > 0) {
            mViews.clear();
            mViews.addAll(roomUserList);
            roomUserList.clear();
        }

    }
}
