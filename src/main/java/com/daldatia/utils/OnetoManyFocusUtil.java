/*
 * Lays out a focus view: one large main video on the left and small tiles in columns of six on its
 * right. speakVideoDoLayout saves the list, the area, the ratio and the focus id, written as
 * "peerId:sourceId", and returns early if there are no views. calculate moves the focused view to
 * the front, reorders the rest, and picks one to four tile columns and the sizes from the view
 * count. layoutVideo then writes each view's params from those fields. getSortPlayingList is a
 * static helper, separate from this path.
 */
package com.daldatia.utils;

import android.widget.RelativeLayout;

import com.daldatia.view.yswidget.YSVideoView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class OnetoManyFocusUtil {
	
	private static OnetoManyFocusUtil Instance;
	
	int secondvideowidth;
	int mainvideowidth;
		
	int itemsecondwidth;
	int itemsecondhight;
	
	int itemmainvideowidth;
	int itemmainvideohight;
		
	int itemmainLeft = 8;
	int itemmainTop = 0;
	
	int num = 1;
	
	//需要排序的非主讲的视频容器
	private ArrayList<YSVideoView> notMoveVideoItems;
	
	private int mScreenValueWidth;
	private int mScreenvalueHeighter;
	private int wid_ratio;
	private int hid_ratio;
	
	private String pID;
	
	public static OnetoManyFocusUtil getInstance() {
		if (Instance == null) {
			synchronized (OnetoManyFocusUtil.class) {
				if (Instance == null) {
					Instance = new OnetoManyFocusUtil();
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
	public void speakVideoDoLayout(ArrayList<YSVideoView> notMoveVideoItems, int width, int height,
			int wid_ratio, int hid_ratio,String ID){

		this.notMoveVideoItems = notMoveVideoItems;
		
		mScreenValueWidth = width;
		mScreenvalueHeighter = height;
		this.wid_ratio = wid_ratio;
		this.hid_ratio = hid_ratio;
		pID = ID;

		if(notMoveVideoItems == null || notMoveVideoItems.size() == 0){
			return ;
		}
		
		calculate();
		
		layoutVideo();
	}
	
	private void calculate(){
		//将主播先排第一位
		for(int i = 0; i < notMoveVideoItems.size(); i++){
			String ID = notMoveVideoItems.get(i).getPeerId() + ":" + notMoveVideoItems.get(i).getSourceId();
			if(ID.equals(pID)){
				Collections.swap(notMoveVideoItems,0,i);
			}
		}

        // SortVideoItems keeps the front view first, so the focused view stays the main video.
        SortVideoItems(notMoveVideoItems);

		itemsecondwidth = 0;
		itemsecondhight = 0;

		num = 1;

		// Small tile height is (H-56)/6, which fits six tiles with seven 8-pixel gaps. The strip
		// width is the column count times the tile width plus 8 per gap, and the main video gets
		// the rest minus 8. Example: 1280x720 at 16:9 gives a tile of 195x110, a strip of 211, and
		// a main video of 1061x596, with top (720-596)/2=62.
		if(notMoveVideoItems.size() <= 7){
			num = 1;
			itemsecondhight = (mScreenvalueHeighter - 56)/6;
			itemsecondwidth = itemsecondhight*wid_ratio/hid_ratio;
			
			secondvideowidth = itemsecondwidth+16;
			mainvideowidth = mScreenValueWidth - secondvideowidth;
			
			itemmainvideowidth = mainvideowidth - 8;
			itemmainvideohight = itemmainvideowidth * hid_ratio/wid_ratio;
		}else if(notMoveVideoItems.size() > 7 && notMoveVideoItems.size() <= 13){
			num = 2;
			itemsecondhight = (mScreenvalueHeighter - 56)/6;
			itemsecondwidth = itemsecondhight*wid_ratio/hid_ratio;
			
			secondvideowidth = itemsecondwidth*2 + 24;
			mainvideowidth = mScreenValueWidth - secondvideowidth;
			
			itemmainvideowidth = mainvideowidth - 8;
			itemmainvideohight = itemmainvideowidth * hid_ratio/wid_ratio;
		}else if(notMoveVideoItems.size() > 13 && notMoveVideoItems.size() <= 19){
			num = 3;
			itemsecondhight = (mScreenvalueHeighter - 56)/6;
			itemsecondwidth = itemsecondhight*wid_ratio/hid_ratio;
			
			secondvideowidth = itemsecondwidth*3 + 32;
			mainvideowidth = mScreenValueWidth - secondvideowidth;
			itemmainvideowidth = mainvideowidth - 8;
			itemmainvideohight = itemmainvideowidth * hid_ratio/wid_ratio;
		}else{
			num = 4;
			itemsecondhight = (mScreenvalueHeighter - 56)/6;
			itemsecondwidth = itemsecondhight*wid_ratio/hid_ratio;
			
			secondvideowidth = itemsecondwidth*4 + 40;
			mainvideowidth = mScreenValueWidth - secondvideowidth;
			itemmainvideowidth = mainvideowidth - 8;
			itemmainvideohight = itemmainvideowidth * hid_ratio/wid_ratio;
		}
		
		itemmainLeft = 8;
		itemmainTop = 0;
		
		// If the main video is taller than the area, it is refitted to the height minus 16 and
		// centred across the space left of the strip.
		if(itemmainvideohight > mScreenvalueHeighter){
			itemmainvideohight = mScreenvalueHeighter - 16 ;
			itemmainvideowidth = itemmainvideohight* wid_ratio / hid_ratio;
			
			itemmainLeft = (mScreenValueWidth - secondvideowidth -itemmainvideowidth + 8)/2;
			itemmainTop = (mScreenvalueHeighter - itemmainvideohight)/2;
		}else{
			itemmainTop = (mScreenvalueHeighter -itemmainvideohight)/2;
		}		

	}
	
	private void layoutVideo(){
		
		for (int i = 0; i < notMoveVideoItems.size(); i++){
			int layoutWidth = 0;
			int layoutHeight = 0;
			
			if (i == 0){
				layoutWidth = itemmainvideowidth;
			}else{
				layoutWidth = itemsecondwidth;
			}
			
			if (i == 0){
				layoutHeight = itemmainvideohight;
			}else{
				layoutHeight = itemsecondhight;
			}

			RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) notMoveVideoItems
					.get(i).getLayoutParams();
			
			param.width = layoutWidth;
			param.height = layoutHeight;
			
			param.removeRule(RelativeLayout.CENTER_IN_PARENT);
			param.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			param.removeRule(RelativeLayout.ALIGN_PARENT_TOP);

			if (i == 0){
				// A lone view is centred by a layout rule with zero margins instead of by offsets.
				if(notMoveVideoItems.size() == 1){
					param.leftMargin = 0;
					param.topMargin = 0;
					param.addRule(RelativeLayout.CENTER_IN_PARENT);
				}else{
					param.leftMargin = itemmainLeft;
					param.topMargin = itemmainTop;
				}
				notMoveVideoItems.get(i).setFreeVideo(true);
			}else{
				int top = 0;		//top
				int left = 0;		//left
				
				// Columns hold six tiles each, for indices 1-6, 7-12, 13-18 and 19-24. Left moves
				// by one tile width plus 8 per column, and top restarts at 8 in each column.
				if(i < 7){
					left = itemmainLeft + itemmainvideowidth + (8);
					top = 8 + (layoutHeight+8)*(i-1);
				}else if(i < 13){
					left = itemmainLeft + itemmainvideowidth + itemsecondwidth + (8*2);
					top = 8 + (layoutHeight+8)*(i-7);
				}else if(i < 19){
					left = itemmainLeft + itemmainvideowidth + itemsecondwidth*2 + (8*3);
					top = 8 + (layoutHeight+8)*(i-13);
				}else if(i < 25){
					left = itemmainLeft + itemmainvideowidth + itemsecondwidth*3 + (8*4);
					top = 8 + (layoutHeight+8)*(i-19);
				}
				param.leftMargin = left;
				param.topMargin = top;
				notMoveVideoItems.get(i).setFreeVideo(false);
			}
			
			notMoveVideoItems.get(i).setLayoutParams(param);
			
		}
	}

    /**
     * Takes out the first view as the main view. If that view is not role 0, it also takes out the
     * first role-0 view after it. The remainder is sorted ascending, then the main view goes back
     * in at 0 and that teacher at 1. An empty list stays empty, and Iterator.remove allows
     * removing views during the walk.
     */
    public void SortVideoItems(ArrayList<YSVideoView> videoItems) {
        YSVideoView videoMain = null;
        YSVideoView videoTeacher = null;

        Iterator<YSVideoView> it = videoItems.iterator();
        int count = 0;
        while(it.hasNext()){
            YSVideoView videoItem = it.next();
            if (count == 0) {
                it.remove();
                if (videoItem.getRole() != 0) {
                    videoMain = videoItem;
                    count++;
                } else {
                    videoMain = videoItem;
                    break;
                }
            } else if (videoItem.getRole() == 0) {
                it.remove();
                videoTeacher = videoItem;
                break;
            }
        }

        PeerIDComparator pc = new PeerIDComparator();
        pc.setisUp(true);
        Collections.sort(videoItems, pc);

        if (videoMain != null) {
            videoItems.add(0, videoMain);
        }
        if (videoTeacher != null) {
            videoItems.add(1, videoTeacher);
        }
    }

	/**
	 * Puts role-0 views first in their original order, followed by all other views sorted
	 * ascending; it works on local lists, then replaces the caller's list contents.
	 */
	public static void getSortPlayingList(ArrayList<YSVideoView> notMoveVideoItems) {
		if (notMoveVideoItems != null && notMoveVideoItems.size() > 0) {
			PeerIDComparator pc = new PeerIDComparator();
			List<YSVideoView> roomUserList = Collections.synchronizedList(new ArrayList<YSVideoView>());
			List<YSVideoView> lecturer = new ArrayList<YSVideoView>();

			for (YSVideoView user : notMoveVideoItems) {
				if (user.getRole() == 0) {//讲师
					lecturer.add(user);
				} else {
					roomUserList.add(user);
				}
			}
			pc.setisUp(true);
			Collections.sort(roomUserList, pc);
			if (lecturer.size() > 0) {
				for (int i = lecturer.size() - 1; i >= 0; i--) {
					roomUserList.add(0, lecturer.get(i));
				}
			}
			if (roomUserList != null && roomUserList.size() > 0) {
				notMoveVideoItems.clear();
				notMoveVideoItems.addAll(roomUserList);
				roomUserList.clear();
			}
		}

	}
}
