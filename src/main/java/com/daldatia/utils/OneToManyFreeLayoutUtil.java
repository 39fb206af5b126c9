/*
 * Arranges video views in a centred grid inside a RelativeLayout area. freeVideoDoLayout saves the
 * list, the area (16 smaller than given) and the aspect ratio. It then reorders the caller's list
 * in place by role, picks a row and column count from the number of views, derives the tile size
 * and the centring margins, and writes each view's layout params. These steps must run in that
 * order, because each one reads fields that the step before it set. All state is kept in fields of
 * the shared instance and in static scratch lists, so one layout must finish before the next
 * starts.
 */
package com.daldatia.utils;

import android.content.Context;
import android.widget.RelativeLayout;

import gardavex.utils.Tool;

import com.daldatia.view.yswidget.YSVideoView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 自由视窗布局
 */
public class OneToManyFreeLayoutUtil {

    private static OneToManyFreeLayoutUtil Instance;

    /**
     * Gap in pixels between neighbouring tiles, used both in the tile size and in every offset.
     */
    private int videoDivider = 8;

    //需要排序的非主讲的视频容器
    private ArrayList<YSVideoView> notMoveVideoItems;

    private int mScreenValueHeight;
    private int mScreenValueWidth;
    //根据视频比例调整后的实际的视频高度
    private int videoHeight;
    //根据视频比例调整后的实际的视频宽度
    private int videoWidth;
    //视频行数
    private int rowNumber = 1;
    //视频列数
    private int columnNumber = 1;


    private int mHeightStatusBar;
    private int wid_ratio;
    private int hid_ratio;
    private Context mContext;

    public static OneToManyFreeLayoutUtil getInstance() {
        if (Instance == null) {
            synchronized (OneToManyFreeLayoutUtil.class) {
                if (Instance == null) {
                    Instance = new OneToManyFreeLayoutUtil();
                }
            }
        }
        return Instance;
    }

    /**
     * 视频布局
     *
     * @param height
     */
    public void freeVideoDoLayout(ArrayList<YSVideoView> notMoveVideoItems, int width, int height,
                                  int heightStatusBar, int wid_ratio, int hid_ratio, Context mContext){

        this.notMoveVideoItems = notMoveVideoItems;
        mHeightStatusBar = heightStatusBar;
        // Width and height lose 16 here; calculationSize adds the divider plus 8 back when it
        // centres, so with the default divider of 8 the grid is centred in the full area.
        mScreenValueWidth = width - 16;
        mScreenValueHeight = height - 16;
        this.wid_ratio = wid_ratio;
        this.hid_ratio = hid_ratio;
        this.mContext = mContext;

        // Sorting happens in the list passed in, so the caller's list ends up in the display
        // order.
        getSortPlayingList(this.notMoveVideoItems);

        calculationLayout();

        setLayout();
    }

    /**
     * Static scratch lists shared by every call and by both instances of use; getSortPlayingList
     * clears them at its start and empties roomUserList at its end.
     */
    private static List<YSVideoView> roomUserList = Collections.synchronizedList(new ArrayList<YSVideoView>());
    private static List<YSVideoView> items = new ArrayList<YSVideoView>();
    private static List<YSVideoView> lecturer = new ArrayList<YSVideoView>();

    /**
     * Splits views into role 0, role 5 and all others, sorts each group ascending with
     * PeerIDComparator, and rebuilds the list as role 0, then role 5, then the rest. Inserting
     * each group at index 0 from its last element keeps the group's order: others [D,E], role 5
     * [B,C], role 0 [A] give B,C,D,E and then A,B,C,D,E. A null or empty list is left alone.
     */
    public static void getSortPlayingList(ArrayList<YSVideoView> notMoveVideoItems) {
        if (notMoveVideoItems != null && notMoveVideoItems.size() > 0) {
            PeerIDComparator pc = new PeerIDComparator();
            roomUserList.clear();
            items.clear();
            lecturer.clear();

            for (YSVideoView user : notMoveVideoItems) {
                if (user.getRole() == 5) {//巡课角色
                    items.add(user);
                } else if (user.getRole() == 0) {//讲师
                    lecturer.add(user);
                } else {
                    roomUserList.add(user);
                }
            }
            pc.setisUp(true);
            Collections.sort(roomUserList, pc);
            if (items.size() > 1) {
                Collections.sort(items, pc);
            }
            if (lecturer.size() > 0) {
                Collections.sort(lecturer, pc);
            }
            if (items.size() > 0) {
                for (int i = items.size() - 1; i >= 0; i--) {
                    roomUserList.add(0, items.get(i));
                }
            }
            if (lecturer.size() > 0) {
                for (int i = lecturer.size() - 1; i >= 0; i--) {
                    roomUserList.add(0, lecturer.get(i));
                }
            }
            // The merged list holds every input view, so the caller's list is only replaced when
            // it was non-empty, which the outer check already ensures.
            if (roomUserList != null && roomUserList.size() > 0) {
                notMoveVideoItems.clear();
                notMoveVideoItems.addAll(roomUserList);
                roomUserList.clear();
            }
        }

    }
    /**
     * 计算合适的布局，以满足显示尺寸
     *
     */
    private void calculationLayout(){
        // Maps the view count to a grid: 1→1x1, 2→1x2, 3-4→2x2, 5-6→2x3, 7-8→2x4, 9→3x3,
        // 10-12→3x4, 13-15→3x5, 16-18→3x6, 19 and more→4x7. With no views the previous row and
        // column counts are left as they were.
        if(notMoveVideoItems.size() == 1){
            rowNumber = 1;
            columnNumber = 1;
        }else if(notMoveVideoItems.size() == 2){
            rowNumber = 1;
            columnNumber = 2;
        }else if(notMoveVideoItems.size() > 2 && notMoveVideoItems.size() < 5){
            rowNumber = 2;
            columnNumber = 2;
        }else if(notMoveVideoItems.size() > 4 && notMoveVideoItems.size() < 7){
            rowNumber = 2;
            columnNumber = 3;
        }else if(notMoveVideoItems.size() > 6 && notMoveVideoItems.size() < 9){
            rowNumber = 2;
            columnNumber = 4;
        }else if(notMoveVideoItems.size() > 8 && notMoveVideoItems.size() < 10){
            rowNumber = 3;
            columnNumber = 3;
        }else if(notMoveVideoItems.size() > 9 && notMoveVideoItems.size() < 13){
            rowNumber = 3;
            columnNumber = 4;
        }else if(notMoveVideoItems.size() > 12 && notMoveVideoItems.size() < 16){
            rowNumber = 3;
            columnNumber = 5;
        }else if(notMoveVideoItems.size() > 15 && notMoveVideoItems.size() < 19){
            rowNumber = 3;
            columnNumber = 6;
        }else if(notMoveVideoItems.size() > 18){
            rowNumber = 4;
            columnNumber = 7;
        }

        // On tablets 13-16 tiles use 4x4 and 17-20 use 5x4, replacing the wider phone
        // grids.
        if(Tool.isPad(mContext)){//如果是平板设备，则让其最后一行也排满视频，如果排不满就空着
            if(notMoveVideoItems.size() > 12 && notMoveVideoItems.size() <= 16){
                rowNumber = 4;
                columnNumber = 4;
            }else if(notMoveVideoItems.size() > 16 && notMoveVideoItems.size() <= 20) {
                rowNumber = 5;
                columnNumber = 4;
            }
        }

        // The tile size depends on the row and column counts set just above, so it must be
        // computed after them.
        calculationSize();
    }

    /**
     * Three and five views use a layout of their own in which the shorter top row is centred. With
     * three views, tile 0 sits at (width - tileWidth) / 2, and tiles 1 and 2 sit one row lower,
     * starting at the grid's left margin.
     */
    private void setLayout(){
        if(notMoveVideoItems.size() == 3){
            //3路：视频0在上排居中，视频1、2在下排
            doLayout(notMoveVideoItems.get(0), layoutTopMargin, (mScreenValueWidth - videoWidth) / 2);
            doLayout(notMoveVideoItems.get(1), layoutTopMargin + videoHeight + videoDivider, layoutLeftMargin);
            doLayout(notMoveVideoItems.get(2), layoutTopMargin + videoHeight + videoDivider, layoutLeftMargin + videoWidth + videoDivider);
        }else if(notMoveVideoItems.size() == 5){
            //5路：视频0、1在上排居中，视频2、3、4在下排
            int leftStartPoint = (mScreenValueWidth - videoWidth * 2 - videoDivider) / 2;
            doLayout(notMoveVideoItems.get(0), layoutTopMargin, leftStartPoint);
            doLayout(notMoveVideoItems.get(1), layoutTopMargin, leftStartPoint + videoWidth + videoDivider);
            for(int i = 2; i < 5; i++){
                doLayout(notMoveVideoItems.get(i), layoutTopMargin + videoHeight + videoDivider, layoutLeftMargin +
                        (videoWidth + videoDivider) * (i - 2));
            }
        }else{
            //其它数量：由左向右，由上向下排列
            doLayout(0, notMoveVideoItems.size());
        }
    }

    /**
     * 执行默认规律布局，由左向右，由上向下，居中排列
     * @param startIndex
     * @param rightRange
     */
    private void doLayout(int startIndex, int rightRange){
        // Turns index i into its 1-based position i+1. The row is (i+1)/columns and the column is
        // (i+1)%columns, where 0 means the last column of the row before. With 4 columns, i=3
        // gives 4/4=1 and 4%4=0, which becomes row 0, column 4, left = leftMargin +
        // 3*(tileWidth+divider); i=4 gives row 1, column 1.
        int rowFlag = 0;
        int columnFlag = 0;
        for(int i = startIndex; i < rightRange; i++){

            rowFlag = (i + 1) / columnNumber;
            columnFlag = (i + 1) % columnNumber;

            if(columnFlag == 0){//主要处理整除情况
                rowFlag = rowFlag - 1;
                columnFlag = columnNumber;
            }

            doLayout(notMoveVideoItems.get(i),
                    layoutTopMargin + (videoHeight + videoDivider) * rowFlag,
                    layoutLeftMargin + (videoWidth + videoDivider) * (columnFlag - 1));
        }
    }

    private int layoutLeftMargin;
    private int layoutTopMargin;
    /**
     * 计算布局尺寸
     */
    private void calculationSize(){
        // Fits tile height to the rows first, then takes the width from the ratio; if that grid is
        // too wide, it fits the width to the columns instead. hid_ratio must not be zero, and
        // wid_ratio must not be zero either when the width branch runs. Example: area 1264x704,
        // 2x2, ratio 4:3 gives height (704-8)/2=348, width 464, and a total of 936, which fits.
        videoHeight = (mScreenValueHeight - videoDivider * (rowNumber - 1)) / rowNumber;
        videoWidth = videoHeight * wid_ratio / hid_ratio;

        int videoTotalWidth = videoWidth * columnNumber + videoDivider * (columnNumber - 1);//宽度总和
        if(videoTotalWidth > mScreenValueWidth){//处理宽度超出屏幕的判断
            videoWidth = (mScreenValueWidth - videoDivider * (columnNumber - 1)) / columnNumber;
            videoHeight = videoWidth * hid_ratio / wid_ratio;
        }

        // Half of the space left over around the grid. For the example above,
        // top=(704+16-696-8)/2=8 and left=(1264+16-928-8)/2=172.
        layoutTopMargin = (mScreenValueHeight + videoDivider + 8 - videoHeight * rowNumber - videoDivider * (rowNumber - 1)) / 2;
        layoutLeftMargin = (mScreenValueWidth + videoDivider + 8 - videoWidth * columnNumber - videoDivider * (columnNumber - 1)) / 2;
    }


    private void doLayout(YSVideoView videoView, int top, int left) {
        doLayout(videoWidth, videoHeight, videoView, top, left);
    }

    /**
     * The view's params must be RelativeLayout.LayoutParams, or the cast throws. Bottom and centre
     * rules are removed so the margins place the view from the top-left, and a negative top or
     * left keeps the existing margin. Each view laid out here is marked as a free video.
     */
    public void doLayout(int width, int height, YSVideoView videoView, int top, int left) {

        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
        param.width = width;
        param.height = height;

        param.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        param.removeRule(RelativeLayout.CENTER_IN_PARENT);

        if (top >= 0) {
            param.topMargin = top;
        }
        if (left >= 0) {
            param.leftMargin = left;
        }

        videoView.setLayoutParams(param);
        videoView.setFreeVideo(true);
    }
}
