/*
 * Keeps a room's shared whiteboard state on the device: shapes drawn on each document page, the
 * courseware page files downloaded for display, a laser pointer position and the small-blackboard
 * mode. Room messages arrive through didReceivedNotification and are routed by name to accept*
 * handlers. Shapes are parsed by AssembleBrush into TL_PadAction objects, filed by StoreAction
 * into the page map, the video-board map or the small-board path, and pushed to the view with
 * updatePaintData. Local strokes enter through SendActions, are turned into JSON by addAction,
 * stored locally and published. Page switches run DownLoadFile, which either draws a cached file
 * or starts FileDownLoad, whose callbacks draw the page. The one shared instance must get
 * addObservers with an Activity context before messages are handled; resetSharePadMgr and
 * resetInstance clear its state.
 */
package com.belbezo.manage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.text.TextUtils;
import android.util.Log;

import gardavex.bean.RoomUser;
import gardavex.room.YSRoomInterface;

import com.belbezo.bean.BlackboardState;
import com.belbezo.bean.DocumentActionBean;
import com.belbezo.bean.LaserPenBean;
import com.belbezo.bean.MsgType;
import com.belbezo.bean.ShareDoc;
import com.belbezo.bean.ShowPageBean;
import com.belbezo.bean.TL_PadAction;
import com.belbezo.bean.WB_Common;
import com.belbezo.bean.WB_LineOrArrowsBean;
import com.belbezo.bean.WB_LinePathBean;
import com.belbezo.bean.WB_RectangleBean;
import com.belbezo.bean.WB_TextBean;
import com.belbezo.bean.Wb_commonTwo;
import com.belbezo.interfaces.FaceShareControl;
import com.belbezo.interfaces.OnYsShowPageListener;
import com.belbezo.interfaces.ReloadListener;
import com.belbezo.tools.BlackboardUtil;
import com.belbezo.tools.DocumentUtil;
import com.belbezo.tools.Packager;
import com.belbezo.utils.ColorUtils;
import com.belbezo.utils.FileDownLoad;
import com.belbezo.utils.FileUtils;
import com.belbezo.utils.MediaUtil;
import com.ysresources.utils.Tools;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single shared manager that is both a NoticeManager observer and the FileDownLoad delegate, so
 * its callbacks run whenever either of those invokes them.
 */
public class SharePadMgr implements
		FaceShareControl,
		NoticeManager.NotificationCenterDelegate,
		FileDownLoad.FileDownLoadDelegate {
	/**
	 * Set by addObservers. setPdfPathForSize and refreshImage cast it to Activity to post work to
	 * the UI thread, and didReceivedNotification ignores every message while it is null or not an
	 * Activity.
	 */
	public Context mContext;
	/**
	 * Held until resetInstance clears it; the next getInstance then builds a new manager with
	 * empty maps.
	 */
	private static SharePadMgr mInstance;
	/**
	 * Told through reloadSuccess each time a page download finishes, before the page is drawn.
	 */
	public ReloadListener mReloadlistener;
	/**
	 * Receives the selectMouse flag of each accepted whiteboardMarkTool message.
	 */
	public SelectMouseListener mSelectMouseListener;

	/**
	 * 数据全集合map
	 */
	private HashMap<String, HashMap<String,ArrayList<TL_PadAction>>> mAllPaintDrawData = new HashMap<>();
	/**
	 * 视频时间轴数据集合map
	 */
	public HashMap<String, ArrayList<TL_PadAction>> mSumLettyVideo = new HashMap<>();
	/**
	 * Only one listener is held. onChange fires whenever ADDVideoMap adds a shape to
	 * mSumLettyVideo, which maps a page key to the video-board shapes of that page and is emptied
	 * by video-board clear or delete messages.
	 */
	public DataChangeListenerVideo mDataChangeListVideo;

	/**
	 * Maps a page key "fileId-currpage" to the local file downloaded for it; for example, file 12
	 * page 3 is stored under "12-3". A key present here makes DownLoadFile draw from disk instead
	 * of downloading.
	 */
	public Map<String, String> mPath = new HashMap<>();
	/**
	 * Page keys whose download is in flight. DownLoadFile does not start a second download for a
	 * key listed here, and both download callbacks remove the key.
	 */
	public List<String> mDownPath = new ArrayList<>();
	/**
	 * Page number, as text, of the last page getBitmap decoded successfully.
	 */
	public String btpage;
	/**
	 * File id of the last page getBitmap decoded successfully.
	 */
	public String btDoc;

	/**
	 * Non-null only between a laser "show" event and a "hide" event. Its mapKey pins it to one
	 * document page, so "move" events for any other page are dropped.
	 */
	public LaserPenBean mLaserPenBean = null;

	/**
	 * Counts state-2 (dispense) blackboard messages since the last close or reset. Once it is
	 * above zero, ADDSmallMap stops copying teacher shapes onto the local user's board.
	 */
	private int mDispenseCount = 0;

	/**
	 * Set to PREPARE, DISPENSE and RECYCLE by states 1, 2 and 3 of smallBlackBoardState messages,
	 * and back to NONE when that message is deleted or the manager is reset. It gates local
	 * sending, shape copying and the pubMsg tag in addAction.
	 */
	private BlackboardState mBlackboardState = BlackboardState.NONE;
	/**
	 * Emptied when the blackboard closes and on reset; exposed through getTmpTeacherData.
	 */
	private HashMap<String, ArrayList<TL_PadAction>> mTmpTeacherData =
			new HashMap<>();
	/**
	 * Board whose owner the local user is viewing. SendActions drops local shapes while a board is
	 * dispensed, this id belongs to the teacher, and the local user is a teacher. Close and reset
	 * set it back to "teacherId".
	 */
	private String mCurrentBlackboardUserId = "teacherId";

	/**
	 * Returns the live map, not a copy: document id → (page key "docId-page" → shapes on that page
	 * in arrival order). Changes made through it are seen by ClearEvent, undoEventBrush and the
	 * Add*Map methods.
	 */
	public HashMap<String, HashMap<String, ArrayList<TL_PadAction>>>
	getAllPaintDrawData() {
		return mAllPaintDrawData;
	}

	public HashMap<String, ArrayList<TL_PadAction>> getTmpTeacherData() {
		return mTmpTeacherData;
	}

	public void setCurrentBlackboardUserId(
			String mCurrentBlackboardUserId) {
		this.mCurrentBlackboardUserId = mCurrentBlackboardUserId;
	}

	/**
	 * Called by FileDownLoad when a page file is ready. It drops the key from in-flight and
	 * failure tracking and notifies the reload listener. The file is recorded and drawn only when
	 * its key is not yet in mPath, so a repeated callback for a cached key does nothing more. PDF
	 * pages with a cospdfpath go to the PDF view. Other pages are decoded and drawn, and their
	 * width/height ratio is passed on with doc type 2.
	 */
	@Override
	public void didFinishLoadingFile(String key, File obj,
			ShowPageBean mShowpage) {
		YSRoomInterface.getInstance().logMessage(
				"didFinishLoadingFile:__key" + key + "__showPageBean:"
						+ mShowpage.toString());
		mDownPath.remove(key);
		downLoadFail.remove(key);
		if (mReloadlistener != null) {
			mReloadlistener.reloadSuccess();
		}
		Log.e("@@@","didFinishLoadingFile: "+mPath);
		if (mPath.isEmpty()) {
			mPath.put(key, obj.getAbsolutePath());
			// A .pdf file goes to the PDF view only when cospdfpath is set. A .pdf without it
			// falls into the image branch, where getBitmap returns null for .pdf paths, so no
			// ratio is sent.
			if (obj.getAbsolutePath().endsWith(".pdf") && !TextUtils.isEmpty(mShowpage.getFiledata().getCospdfpath())) {
				setPdfPathForSize(key, obj, mShowpage);
				HashMap<String, ArrayList<TL_PadAction>> drawDatas = toIdPaintData(mShowpage.getFiledata().getFileid());
				updatePaintData(mShowpage.getFiledata().getFileid(), key, drawDatas);
			} else {
				Bitmap bitmap = getBitmap(mShowpage);
				refreshImage(mShowpage, bitmap);
				HashMap<String, ArrayList<TL_PadAction>> drawDatas = toIdPaintData(mShowpage.getFiledata().getFileid());
				updatePaintData(mShowpage.getFiledata().getFileid(), key, drawDatas);
				if (bitmap != null) {
					// Ratio example: a 1600×900 image gives 1600.0 / 900.0 ≈ 1.78.
					sendReceiveActionCommand(2,
							(double) ((bitmap.getWidth() * 1.0) / (bitmap.getHeight() * 1.0)), mShowpage);
				}
			}
		}else if(!mPath.containsKey(key)) {
			mPath.put(key, obj.getAbsolutePath());
			if (obj.getAbsolutePath().endsWith(".pdf") && !TextUtils.isEmpty(mShowpage.getFiledata().getCospdfpath())) {
				setPdfPathForSize(key, obj, mShowpage);
				HashMap<String, ArrayList<TL_PadAction>> drawDatas = toIdPaintData(mShowpage.getFiledata().getFileid());
				updatePaintData(mShowpage.getFiledata().getFileid(), key, drawDatas);
			} else {
				Bitmap bitmap =  getBitmap(mShowpage);
				refreshImage(mShowpage,bitmap);
				HashMap<String, ArrayList<TL_PadAction>> drawDatas = toIdPaintData(mShowpage.getFiledata().getFileid());
				updatePaintData(mShowpage.getFiledata().getFileid(), key, drawDatas);
				if(bitmap !=null){
					sendReceiveActionCommand(2,(double)((bitmap.getWidth()*1.0)/(bitmap.getHeight()*1.0)),mShowpage);
				}
			}
		}
	}
	/**
	 * Synchronized, so concurrent callers deliver page data to the view one at a time. Room type 4
	 * goes to the show-page listener, and the call is skipped if none is registered; every other
	 * room goes to MultiWhiteboardManager.
	 */
	public synchronized void updatePaintData(String filedId, String key, HashMap<String, ArrayList<TL_PadAction>> drawDataMap) {
		if (WhiteboardInfo.getInstance().getRoomType() == 4) {
			if(mShowPageListener != null){
				mShowPageListener.updatePaintData(filedId, key, drawDataMap);
			}
		} else {
            MultiWhiteboardManager.getInstance().updatePaintData(filedId, key, drawDataMap);
        }
	}
	/**
	 * In room type 4 the listener is called on the caller's thread. Other rooms post to the UI
	 * thread of mContext, which must be an Activity or the cast throws ClassCastException.
	 */
	private void setPdfPathForSize(String key, File obj, ShowPageBean mShowpage) {
		if (WhiteboardInfo.getInstance().getRoomType() == 4) {
			if(mShowPageListener != null){
				mShowPageListener.setPdfPathForSize(obj, key, mShowpage);
			}
		} else {
			((Activity) mContext).runOnUiThread(new Runnable(){
				@Override
				public void run() {
					MultiWhiteboardManager.getInstance().setPdfPathForSize(obj, key, mShowpage);
				}
			});
		}
	}
	/**
	 * Routed like setPdfPathForSize. The bitmap may be null when the file is uncached, is a .pdf
	 * or failed to decode.
	 */
	private void refreshImage(ShowPageBean mShowpage,Bitmap bitmap){
		if (WhiteboardInfo.getInstance().getRoomType() == 4) {
			if (mShowPageListener != null) {
				mShowPageListener.refreshImage(mShowpage,bitmap);
			}
		} else  {
			((Activity)mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					MultiWhiteboardManager.getInstance().refreshImage(mShowpage,bitmap);
				}
			});
		}
	}

	/**
	 * Consecutive failure count per page key. A key's count is removed when its download succeeds,
	 * and all counts are cleared by resetSharePadMgr.
	 */
	HashMap<String, Integer> downLoadFail = new HashMap<>();

	/**
	 * Retries through showCourseSelectPage while the key's failure count is at most 3: each of the
	 * first three failures starts a new attempt, and the fourth only logs. The key is removed from
	 * mDownPath first, so DownLoadFile starts the retry instead of treating the key as in flight.
	 */
	@Override
	public void didFailedLoadingFile(String key, ShowPageBean showpages,boolean is) {
		mDownPath.remove(key);
		int count = 1;
		if (downLoadFail.containsKey(key)) {
			count = downLoadFail.get(key) + 1;
			downLoadFail.put(key, count);
		} else {
			downLoadFail.put(key, 1);
		}
		if (count <= 3) {
			 showCourseSelectPage(showpages,is);
		}
		YSRoomInterface.getInstance().logMessage(
				"didFailedLoadingFile:__key" + key + "__count:" + count
						+ "");
	}

	public void removeVideoShare(){
		// The action id is the current time in milliseconds followed by Tools.getRandom(1001,
		// 9999). The full id is "clear_" plus that action id plus
		// "###_SharpsChange_videoDrawBoard-1". Its clearActionId, the text before the first "#",
		// is "clear_" plus the action id.
		String actionID = String.valueOf(System.currentTimeMillis()) + Tools.getRandom(1001, 9999);
		// SharpsChange_videoDrawBoard
		String id = "clear_" + actionID + "###_SharpsChange_videoDrawBoard-1";
		try {
			String sNickName = "";
			if (YSRoomInterface.getInstance().getMySelf().nickName != null) {
				sNickName = YSRoomInterface.getInstance().getMySelf().nickName;
			}
			JSONObject clearJson = new JSONObject();
			clearJson.put("clearActionId", id.substring(0, id.indexOf("#")));//actionID
			clearJson.put("eventType", "clearEvent");
			clearJson.put("actionName", "ClearAction");
			clearJson.put("whiteboardID", "videoDrawBoard");//whiteboardID
			clearJson.put("nickname", sNickName);
			// Sent with delMsg rather than pubMsg, so it goes out as a deletion under this id.
			YSRoomInterface.getInstance().delMsg("SharpsChange", id, MsgType.__all.name(), clearJson.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
    public static SharePadMgr getInstance() {
        // Lazy creation under the class lock, so two threads calling at once still share one
        // manager.
        synchronized (SharePadMgr.class) {

            if (mInstance == null)
                mInstance = new SharePadMgr();
            return mInstance;
        }
    }

	// 退房
	public void resetInstance() {
		// Stops the downloader and unregisters this observer before dropping the instance, so the
		// old manager no longer receives room notifications. Its maps are not cleared here; they
		// only become unreachable through getInstance.
		FileDownLoad.getInstance().resetInstance();
		NoticeManager.getInstance().removeObserver(this);
		if (mInstance != null) {
			mInstance = null;
		}
	}

	// region 设置初始监听

	/**
	 * 初始监听
	 */
	public void addObservers(Context mContext) {
		// Must run before any message is handled, because didReceivedNotification returns early
		// while mContext is null or not an Activity. The three ids registered here are the ones
		// dispatched in didReceivedNotification.
		this.mContext = mContext;
		NoticeManager.getInstance().addObserver(this,
				103); // 房间内根据协议交换数据
		NoticeManager.getInstance().addObserver(this,
				118); // 删除信息
		NoticeManager.getInstance().addObserver(this,
				109); // 退出聊天室
	}

	public void addOnDataChangeListenerVideo(DataChangeListenerVideo dataChangeListVideo) {
		this.mDataChangeListVideo = dataChangeListVideo;
	}

	public void removeOnDataChangeListenerVideo(DataChangeListenerVideo dataChangeListVideo) {
		// Clears the listener whatever instance is passed in.
		if (mDataChangeListVideo != null)
			mDataChangeListVideo = null;
	}

	/**
	 * Used for drawing in room type 4, and in every room for switchFile, exitFullScreen,
	 * closeBlackboard and recycleBlackboard. Each call is skipped while it is null.
	 */
	private OnYsShowPageListener mShowPageListener;
	public void addOnYsShowPageListener(OnYsShowPageListener showPageListener) {
		mShowPageListener = showPageListener;
	}

	// 获取白板背景图片（课件）
	public Bitmap getBitmap(ShowPageBean showPagePara) {
		// Decodes the cached image for the page key "fileId-currpage" taken from mPath. It returns
		// null for a null page, an uncached key or a .pdf path.
		if (showPagePara == null) {
			return null;
		}
		String keys = showPagePara.getFiledata().getFileid() + "-"
				+ showPagePara.getFiledata().getCurrpage();
		String file_path = mPath.get(keys);
		if (file_path == null) {
			return null;
		} else if (file_path.endsWith(".pdf")) {
			return null;
		}
		if (btpage != null && showPagePara.getFiledata().getFileid().equals(btDoc)) {
			Integer.parseInt(btpage);
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();

		// A first pass reads only the image bounds, so a sample size can be chosen without
		// allocating pixels. Pixel counts above 1920×1080 = 2,073,600 get sample size pixels /
		// 2,073,600 by integer division; for example, 4000×3000 = 12,000,000 gives 5. Images at or
		// below that limit decode at full size.
		opts.inJustDecodeBounds = true;
		Bitmap bitmap = null;
		BitmapFactory.decodeFile(file_path, opts);

		int imgSize = opts.outHeight * opts.outWidth;
		int ss = 1;
		if (imgSize > 1920 * 1080) {
			ss = imgSize / (1920 * 1080);
		}
		if (ss > 1)
			opts.inSampleSize = ss;

		// RGB_565 uses two bytes per pixel and drops alpha, half the memory of ARGB_8888.
		opts.inPreferredConfig = Bitmap.Config.RGB_565;

		opts.inJustDecodeBounds = false;

		// An OutOfMemoryError during decoding is caught and leaves bitmap null. Callers then draw
		// without a background and send no ratio.
		try {
			bitmap = BitmapFactory.decodeFile(file_path, opts);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		// The document and page are remembered only after a successful decode.
		if (bitmap != null) {
			btDoc = showPagePara.getFiledata().getFileid();
			btpage = String.valueOf(showPagePara.getFiledata().getCurrpage());
		}
		return bitmap;
	}

	// 发送数据
	@Override
	public void SendActions(int nCode, Object obj) {
		// Entry point for local drawing. Code 1 stores and publishes a new shape, and code 3
		// publishes a clear for it. Other codes, objects that are not TL_PadAction, and every call
		// made while no local user is known are ignored.
		RoomUser mySelf = YSRoomInterface.getInstance().getMySelf();
		if (mySelf == null) {
			return;
		}
		// A teacher drawing on their own board while it is dispensed has those strokes kept off
		// the room.
		if (mBlackboardState == BlackboardState.DISPENSE &&
				BlackboardUtil.isTeacher(mCurrentBlackboardUserId) &&
				mySelf.role == RoomUser.ROLE_TYPE_TEACHER) {
			// 小黑板分发中，老师在自己的小黑板上不发送
		} else {
			if (obj instanceof TL_PadAction) {
				switch (nCode) {
					case 1:
						addAction(obj, true);
						break;
					case 3:
						deleteAction(obj);
						break;
					default:
						break;
				}
			}
		}
	}

	/**
	 * Publishes a ClearAction under the shape's own id. The clearActionId is the id up to the
	 * first "#"; for example, "s17###_SharpsChange_12_3" gives "s17". The id must contain "#", or
	 * substring is called with index -1 and throws.
	 */
	private void deleteAction(Object obj) {
		TL_PadAction history = (TL_PadAction) obj;
		if (history == null) {
			return;
		}
		try {
			String sNickName = "";
			if (YSRoomInterface.getInstance().getMySelf().nickName != null) {
				sNickName = YSRoomInterface.getInstance().getMySelf().nickName;
			}
			JSONObject clearJson = new JSONObject();
			clearJson.put("clearActionId", history.id.substring(0, history.id.indexOf("#")));//clearActionId
			clearJson.put("eventType", "clearEvent");//eventType
			clearJson.put("actionName", "ClearAction");//actionName
			clearJson.put("whiteboardID", history.whiteboardID);//whiteboardID
			clearJson.put("nickname", sNickName);//nickname
			YSRoomInterface.getInstance().pubMsg("SharpsChange", history.id, MsgType.__all.name(), clearJson.toString(), true,null,null);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Turns a local TL_PadAction into the room's JSON shape message and publishes it under the
	 * action's id. With isToList true, the same JSON is first fed to AssembleBrush, so the shape
	 * is also stored and drawn locally. Ids without "###" and unhandled modes produce nothing.
	 */
	private void addAction(Object obj, boolean isToList) {
        RoomUser mySelf = YSRoomInterface.getInstance().getMySelf();
        if (mySelf == null) {
            return;
        }
        TL_PadAction history = (TL_PadAction) obj;
        if (history == null) {
            return;
        }
		if(history != null && !history.id.contains("###")){
			return;
		}
        WB_Common b_common = null;
        switch (history.nActionMode) {
            case ft_Text: {
                //绘制文本
                WB_TextBean wb_textBean = new WB_TextBean();
                wb_textBean.setX(history.points.get(0).x);
                wb_textBean.setY(history.points.get(0).y);
                wb_textBean.setText(history.sText);
                wb_textBean.setColor(ColorUtils.toRGB(history.nPenColor));
                wb_textBean.setFont("normal normal " + history.nPenWidth + "px 微软雅黑");
                wb_textBean.setForcedWidth(history.forcedWidth);
                wb_textBean.setForcedHeight(0);
                wb_textBean.setV(1);
                Wb_commonTwo<WB_TextBean> wb_commonTwo = new Wb_commonTwo<WB_TextBean>();
                wb_commonTwo.setClassName("Text");
                wb_commonTwo.setId(history.id.substring(0, history.id.indexOf("#")));
                wb_commonTwo.setData(wb_textBean);
                b_common = new WB_Common<Wb_commonTwo<WB_TextBean>>();
                b_common.setCodeID(history.sID);
                b_common.setEventType("shapeSaveEvent");
                b_common.setActionName("AddShapeAction");
                b_common.setShapeId(wb_commonTwo.getId());
                String nickname = "";
                if (mySelf.nickName != null) {
                    nickname = mySelf.nickName;
                }
                b_common.setNickname(nickname);
                b_common.setWhiteboardID(history.whiteboardID);
                b_common.setData(wb_commonTwo);
                break;
            }
            // ft_Rectangle has no break and falls into the ft_Ellipse block. That block serves
            // both and picks the class name from the mode.
            case ft_Rectangle: {
                //绘制矩形
            }
            case ft_Ellipse: {
                //绘制椭圆形
                PointF pointStart = null;
                PointF pointEnd = null;
                // Two points mean a finished shape, and one point plus ptSizingEnd covers a shape
                // still being sized. Any other point count returns without publishing.
                if (history.points.size() == 2) {
                    pointStart = history.points.get(0);
                    pointEnd = history.points.get(1);
                } else if (history.points.size() == 1) {
                    pointStart = history.points.get(0);
                    pointEnd = history.ptSizingEnd;
                }
                if (pointStart == null || pointEnd == null) {
                    return;
                }
                WB_RectangleBean wb_rectangleBean = new WB_RectangleBean();
                wb_rectangleBean.setX(pointStart.x);
                wb_rectangleBean.setY(pointStart.y);
                // Width and height carry the end point's coordinates, not a size. AssembleBrush
                // reads them back into the second point, so both sides must keep this pairing.
                wb_rectangleBean.setWidth(pointEnd.x);
                wb_rectangleBean.setHeight(pointEnd.y);
                wb_rectangleBean.setStrokeWidth(history.nPenWidth);
                wb_rectangleBean.setStrokeColor(ColorUtils.toRGB(history.nPenColor));
                if (history.bIsFill) {
                    wb_rectangleBean.setFillColor(ColorUtils.toRGB(history.nPenColor));
                } else {
                    wb_rectangleBean.setFillColor("transparent");
                }
                Wb_commonTwo<WB_RectangleBean> wb_commonTwo = new Wb_commonTwo<WB_RectangleBean>();
                wb_commonTwo.setClassName(history.nActionMode == TL_PadAction.factoryType.ft_Rectangle ? "Rectangle" : "Ellipse");
                wb_commonTwo.setId(history.id.substring(0, history.id.indexOf("#")));
                wb_commonTwo.setData(wb_rectangleBean);
                b_common = new WB_Common<Wb_commonTwo<WB_RectangleBean>>();
                b_common.setCodeID(history.sID);
                b_common.setEventType("shapeSaveEvent");
                b_common.setActionName("AddShapeAction");
                b_common.setShapeId(wb_commonTwo.getId());
                String nickname = "";
                if (mySelf.nickName != null) {
                    nickname = mySelf.nickName;
                }
                b_common.setNickname(nickname);
                b_common.setWhiteboardID(history.whiteboardID);
                b_common.setData(wb_commonTwo);
                break;
            }
            case ft_arrowLine:
            case ft_line: {
                PointF pointStart = null;
                PointF pointEnd = null;
                if (history.points.size() == 2) {
                    pointStart = history.points.get(0);
                    pointEnd = history.points.get(1);
                } else if (history.points.size() == 1) {
                    pointStart = history.points.get(0);
                    pointEnd = history.ptSizingEnd;
                }
                if (pointStart == null || pointEnd == null) {
                    return;
                }
                // Only the end cap at index 1 can be "arrow". AssembleBrush checks that index to
                // restore ft_arrowLine.
                String[] endcaps = new String[2];//0x0 0x1 头 尾
                if (history.nActionMode == TL_PadAction.factoryType.ft_arrowLine) {
                    endcaps[0] = "";
                    endcaps[1] = "arrow";
                } else if (history.nActionMode == TL_PadAction.factoryType.ft_line) {
                    endcaps[0] = "";
                    endcaps[1] = "";
                }
                WB_LineOrArrowsBean lineOrArrowsBean = new WB_LineOrArrowsBean();
                lineOrArrowsBean.setX1(pointStart.x);
                lineOrArrowsBean.setY1(pointStart.y);
                lineOrArrowsBean.setX2(pointEnd.x);
                lineOrArrowsBean.setY2(pointEnd.y);
                lineOrArrowsBean.setStrokeWidth(history.nPenWidth);
                lineOrArrowsBean.setCapStyle("round");
                lineOrArrowsBean.setDash("");
                lineOrArrowsBean.setColor(ColorUtils.toRGB(history.nPenColor));
                lineOrArrowsBean.setEndCapShapes(endcaps);
                Wb_commonTwo<WB_LineOrArrowsBean> lineOrArrowsBeanWb_common = new Wb_commonTwo<WB_LineOrArrowsBean>();
                lineOrArrowsBeanWb_common.setClassName("Line");
                lineOrArrowsBeanWb_common.setId(history.id.substring(0, history.id.indexOf("#")));
                lineOrArrowsBeanWb_common.setData(lineOrArrowsBean);

                b_common = new WB_Common<Wb_commonTwo<WB_LineOrArrowsBean>>();
                b_common.setCodeID(history.sID);
                b_common.setEventType("shapeSaveEvent");
                b_common.setActionName("AddShapeAction");
                b_common.setShapeId(lineOrArrowsBeanWb_common.getId());
                String nickname = "";
                if (mySelf.nickName != null) {
                    nickname = mySelf.nickName;
                }
                b_common.setNickname(nickname);
                b_common.setWhiteboardID(history.whiteboardID);
                b_common.setData(lineOrArrowsBeanWb_common);
                break;
            }
            case ft_markerPen:
            case ft_Eraser: {
                WB_LinePathBean wb_linePathBean = new WB_LinePathBean();
                wb_linePathBean.setOrder(3);
                wb_linePathBean.setTailSize(3);
                wb_linePathBean.setSmooth(true);
                wb_linePathBean.setPointSize(history.nPenWidth);
                // Unfilled marker strokes are sent as rgba at 0.5 alpha, for example red becomes
                // "rgba(255,0,0,0.5)". Filled ones are sent as the solid colour from toRGB, and
                // eraser strokes as "#000".
                if (history.nActionMode == TL_PadAction.factoryType.ft_markerPen && !history.bIsFill) {
                    Integer[] rgbs = ColorUtils.RGB(history.nPenColor);
                    String rgba = "rgba(" + rgbs[0] + "," + rgbs[1] + "," + rgbs[2] + ",0.5)";
                    wb_linePathBean.setPointColor(rgba);
                } else if (history.nActionMode == TL_PadAction.factoryType.ft_markerPen && history.bIsFill) {
                    String rgbs = ColorUtils.toRGB(history.nPenColor);
                    wb_linePathBean.setPointColor(rgbs);
                } else {
                    wb_linePathBean.setPointColor("#000");
                }
                // Paths of two or fewer points are not sent at all.
                if (history.points.size() <= 2) {
                    return;
                }
                // Each point becomes an [x, y] pair, kept in drawing order.
                List<List<Float>> pointCoordinatePairs = new ArrayList<>();
                for (int i = 0; i < history.points.size(); i++) {
                    List<Float> xy = new ArrayList<>();
                    PointF pointF = history.points.get(i);
                    xy.add(pointF.x);
                    xy.add(pointF.y);
                    pointCoordinatePairs.add(i, xy);
                }
                wb_linePathBean.setPointCoordinatePairs(pointCoordinatePairs);

                Wb_commonTwo<WB_LinePathBean> wb_commonTwo = new Wb_commonTwo<WB_LinePathBean>();
                wb_commonTwo.setClassName(history.nActionMode == TL_PadAction.factoryType.ft_markerPen ? "LinePath" : "ErasedLinePath");
                wb_commonTwo.setId(history.id.substring(0, history.id.indexOf("#")));
                wb_commonTwo.setData(wb_linePathBean);

                b_common = new WB_Common<Wb_commonTwo<WB_LinePathBean>>();
                b_common.setCodeID(history.sID);
                b_common.setEventType("shapeSaveEvent");
                b_common.setActionName("AddShapeAction");
                b_common.setShapeId(wb_commonTwo.getId());
                String nickname = "";
                if (mySelf.nickName != null) {
                    nickname = mySelf.nickName;
                }
                b_common.setNickname(nickname);
				// Strokes with boardType 2 go to the "videoDrawBoard" board, which StoreAction
				// files in mSumLettyVideo. All other strokes keep their own board id.
				if(history.boardType != 2) {
					b_common.setWhiteboardID(history.whiteboardID);
					b_common.setBaseboard(false);
				}else{
					b_common.setWhiteboardID("videoDrawBoard");
					b_common.setBaseboard(false);
				}
                b_common.setData(wb_commonTwo);
                break;
            }
            default:
                break;
        }
        if (b_common == null) {
            return;
        }
        try {
            boolean isBigList;
            // Outside NONE, the message carries "smallBlackBoardState" as the sixth pubMsg
            // argument, tying it to the blackboard message.
            if (mBlackboardState == BlackboardState.NONE) {
                isBigList = false;
            } else {
                isBigList = true;
            }

            // AssembleBrush reads the nested "data" object as text and parses it again, so the
            // local copy goes through the same parsing as remote shapes.
            JSONObject data = new JSONObject(b_common.toString());
            if (isToList) {
            	AssembleBrush(data, history.id, false, false);
			}
            YSRoomInterface.getInstance().pubMsg(
                    "SharpsChange",
                    history.id,
                    MsgType.__all.name(),
                    data.toString(),
                    true,
                    isBigList ? "smallBlackBoardState" : null, null
            );
        } catch (JSONException e) {
            e.printStackTrace();
        }
	}

	// endregion

	// region 监听通知接收

	/**
	 * 监听通知接收
	 */
	@Override
	public void didReceivedNotification(int id, Object... args) {
		// Argument positions are fixed per id. For 103, args 0, 1, 3, 4, 5 and 7 are the id, name,
		// body, in-list flag, sender and associated id. For 118, args 0, 1, 2 and 4 are the id,
		// name, sender and body.
		if (args == null || mContext == null || !(mContext instanceof Activity))
			return;
		switch (id) {
			case 103:
				onRemotePubMsg((String) args[0], (String) args[1], args[3], (Boolean) args[4], (String) args[5], (String) args[7]);
				break;
			case 118:
				onRemoteDelMsg((String) args[0], (String) args[1], args[4], (String) args[2], (String) args[4]);
				break;
			case 109:
				resetSharePadMgr();
				break;

			default:
				break;
		}
	}

	// 处理远端发布的消息
	private void onRemotePubMsg(String id, String name, Object msg, boolean inList, String fromID, String associatedMsgID) {
		JSONObject jsonObject = Tools.objectToJsonObject(msg);
		switch (name) {
			case "SharpsChange":
				acceptSharpsChange(jsonObject, fromID, id, inList);
				break;
			case "ShowPage":
				ShowPageBean showPageBean = Packager.getShowPageBean(jsonObject);
				if(showPageBean.getFiledata() == null){
					return;
				}
				// In multi-whiteboard rooms other than type 4, only ShowPage messages from the
				// "default" source instance are taken, and they are shown without full screen.
				// Elsewhere every ShowPage opens full screen.
				if (RoomControler.isMultiWhiteboard() && WhiteboardInfo.getInstance().getRoomType() != 4) {
					if ("default".equals(showPageBean.getSourceInstanceId())) {
						acceptShowPage(jsonObject, false, inList);
					}
				} else {
					acceptShowPage(jsonObject, true, inList);
				}
				break;
			case "ExtendShowPage":
				// Extra document windows never open full screen.
				acceptShowPage(jsonObject, false, inList);
				break;
			case "whiteboardMarkTool":
				acceptwhiteboardMarkTool(jsonObject, fromID);
				break;
			case "smallBlackBoardState":
				acceptSmallBlackBoardState(jsonObject, fromID, inList);
				break;
			case "setSmallBlackBoardImage":
				acceptSetSmallBlackBoardImage(jsonObject);
				break;
			case "showUserSmallBlackBoard":
				acceptShowUserSmallBlackBoard(jsonObject);
			default:
				break;

		}
	}

	private void onRemoteDelMsg(String id, String name, Object msg, String fromID, String jsonMsg) {
		// Deleting an ExtendShowPage closes that document's window. Deleting a VideoWhiteboard
		// empties the video shapes, and deleting a smallBlackBoardState ends blackboard mode.
		JSONObject jsonObject = Tools.objectToJsonObject(jsonMsg);
		switch (name) {
			case "SharpsChange":
				acceptDelSharpsChange(jsonObject, id, fromID);
				break;
			case "ExtendShowPage":
				acceptDelShowPage(id);
				break;
			case "VideoWhiteboard":
				mSumLettyVideo.clear();
				break;
			case "smallBlackBoardState":
				acceptDelCreateSmallBlackBoard();
				break;
			default:
				break;
		}
	}

	/**
	 * Returns to the no-blackboard state and forgets every document whose id starts with
	 * "smallBlackBoard-", so a later blackboard starts with no strokes. Removal goes through the
	 * iterator to avoid ConcurrentModificationException while walking the key set.
	 */
	private void acceptDelCreateSmallBlackBoard() {
		mBlackboardState = BlackboardState.NONE;
		MultiWhiteboardManager.getInstance().closeBlackboard();
		if (mTmpTeacherData != null) {
			mTmpTeacherData.clear();
		}
		mDispenseCount = 0;
		mCurrentBlackboardUserId = "teacherId";

		Iterator<String> itr = mAllPaintDrawData.keySet().iterator();
		while (itr.hasNext()) {
			if (itr.next().startsWith("smallBlackBoard-")) {
				itr.remove();
			}
		}
		if(mShowPageListener != null){
			mShowPageListener.closeBlackboard();
		}
	}

	private void acceptDelShowPage(String id) {
		if (id == null) {
			return;
		}
		// Tools.getDelShowPageID derives the file id from the deleted message id. Full screen is
		// left before the window closes.
		String fileId = Tools.getDelShowPageID(id);
		exitFullScreen(true, fileId);
		MultiWhiteboardManager.getInstance().closeWindow(fileId);
	}

	/**
	 * As called from onRemoteDelMsg, the second argument holds the message id and the third the
	 * sender. Deleting an AddShapeAction hides that shape, and deleting a ClearAction undoes the
	 * clear by calling ClearEvent with bUntool true.
	 */
	private void acceptDelSharpsChange(JSONObject jsonObject, String fromId, String nFromID) {
		if (jsonObject == null) {
			return;
		}
		//基本信息
		String actionName; //行为
		String eventType;
		eventType = jsonObject.optString("eventType");
		actionName = jsonObject.optString("actionName");
		String clearActionId = jsonObject.optString("clearActionId");

		if (actionName != null && actionName.equals("AddShapeAction")) {
			undoEventBrush(jsonObject, fromId);
		}
		if (actionName != null && actionName.equals("ClearAction")) {
			ClearEvent(fromId, true, nFromID, clearActionId);
		}
	}

	/**
	 * isSameRole is true only for list-replayed messages where both the sender and the local user
	 * are teachers. Unhandled state values change nothing except the isSameRole refresh at the
	 * end.
	 */
	private void acceptSmallBlackBoardState(JSONObject jsonObject, String fromID, boolean inList) {
		RoomUser loginUser = YSRoomInterface.getInstance().getMySelf();
		RoomUser toUser = YSRoomInterface.getInstance().getUser(fromID);
		if (loginUser == null || toUser == null) {
			return;
		}
		boolean isSameRole = false;
		if (inList && toUser.role == RoomUser.ROLE_TYPE_TEACHER && loginUser.role == RoomUser.ROLE_TYPE_TEACHER) {
			isSameRole = true;
		}

		int state = jsonObject.optInt("state");
		double x;
		double y;
		double scale;
		String imageUrl;
		switch (state) {
			case 1:
				mBlackboardState = BlackboardState.PREPARE;
				MultiWhiteboardManager.getInstance().
						prepareBlackboard();
				break;
			case 2:
				x = jsonObject.optDouble("x");
				y = jsonObject.optDouble("y");
				scale = jsonObject.optDouble("scale", 1.0);
				imageUrl = jsonObject.optString("imageUrl");
				// A dispense resets the viewed board to the teacher's and switches to the
				// blackboard page carrying the local user's own strokes. It then places the board
				// with the image and position; scale defaults to 1.0 when absent.
				mDispenseCount += 1;
				mBlackboardState = BlackboardState.DISPENSE;
				mCurrentBlackboardUserId = "teacherId";
				switchFile(BlackboardUtil.
								createSmallBlackBoardShowPageBean(isSameRole),
						BlackboardUtil.getUserDrawData(loginUser.peerId), false);
				MultiWhiteboardManager.getInstance().
						dispenseSmallBlackBoard(fromID, imageUrl, x, y, scale);
				break;
			case 3:
				mBlackboardState = BlackboardState.RECYCLE;
				// On recycle the page is switched only for replayed messages; live ones just
				// recycle the boards.
				if (inList) {
					switchFile(BlackboardUtil.
									createSmallBlackBoardShowPageBean(isSameRole),
							BlackboardUtil.
									getUserDrawData(loginUser.peerId), false);
				}
				MultiWhiteboardManager.getInstance().recycleSmallBlackBoard();
				if(mShowPageListener != null){
					mShowPageListener.recycleBlackboard();
				}
				break;
		}
		// For a teacher receiving a replayed message, the teacher board's strokes are redrawn
		// under doc id getBlackboardId("teacherId") and page key id + "-1".
		if (isSameRole) {
			String id = BlackboardUtil.getBlackboardId("teacherId");
			updatePaintData(id, id + "-1", mAllPaintDrawData.get(id));
		}
		if (isSameRole) {
			MultiWhiteboardManager.getInstance().blackboardInList();
		}
	}

	private void acceptSetSmallBlackBoardImage(JSONObject jsonObject) {
		String peerId = jsonObject.optString("peerId");
		String imageUrl = jsonObject.optString("imageUrl");
		MultiWhiteboardManager.getInstance().
				setSmallBlackBoardImage(peerId, imageUrl);
	}

	private void acceptShowUserSmallBlackBoard(JSONObject jsonObject) {
		String peerId = jsonObject.optString("peerId");
		MultiWhiteboardManager.getInstance().switchUser(peerId);
	}

	/**
	 * 是否选择鼠标工具
	 *
	 * @param jsonObject
	 */
	private void acceptwhiteboardMarkTool(JSONObject jsonObject, String fromID) {
		// Drops the message when it is the local user's own and the local role is 0, or when the
		// sender's role is 2. A null sender skips both checks.
		if (fromID != null) {
			if (fromID.equals(YSRoomInterface.getInstance().getMySelf().peerId) &&
					YSRoomInterface.getInstance().getMySelf().role == 0) {
				return;
			}
			if (YSRoomInterface.getInstance().getUser(fromID) != null &&
					YSRoomInterface.getInstance().getUser(fromID).role == 2) {
				return;
			}
		}
		if (jsonObject != null) {
			boolean mouseSelect = jsonObject.optBoolean("selectMouse");
			if (this.mSelectMouseListener != null) {
				this.mSelectMouseListener.selectMouse(mouseSelect);
			}
		}
	}

	/**
	 * 课程切换接口
	 *
	 * @param jsonObject
	 */
	private void acceptShowPage(JSONObject jsonObject, boolean bFullScreen, boolean inList) {
		if (jsonObject == null) {
			return;
		}
		ShowPageBean showPageBean = Packager.getShowPageBean(jsonObject);
		if(showPageBean.getFiledata() == null){
			return;
		}
		String id = showPageBean.getFiledata().getFileid();
		// When the first open document differs from the newly shown file, that document's audio
		// URL is removed.
		ArrayList<ShareDoc> listDoc = MultiWhiteboardManager.getInstance().getOpenDocs();
		if (listDoc != null && listDoc.size() > 0) {
			ShareDoc doc = listDoc.get(0);
			if (doc != null) {
				String id2 = String.valueOf(doc.getFileid());
				if (!id2.equals(id)) {
					MediaUtil.removeAudioUrl(String.valueOf(doc.getFileid()));
				}
			}
		}
		if (inList) {
			MultiWhiteboardManager.getInstance().addInListDoc(id);
		}
		// Media pages are neither added to the open-document list nor downloaded.
		if (!showPageBean.isMedia()) {
			MultiWhiteboardManager.getInstance().
					addOpenDocList(Packager.pageDoc(jsonObject));
			showCourseSelectPage(showPageBean, bFullScreen);
		}
		if (!bFullScreen) {
			exitFullScreen(true, id);
		}
	}
	/**
	 * Public entry for callers without list context; the page is treated as live, not replayed.
	 */
	public void acceptShowPage(JSONObject jsonObject, boolean bFullScreen) {
		acceptShowPage(jsonObject, bFullScreen, false);
	}

	public void switchFile(ShowPageBean showPageBean, HashMap<String, ArrayList<TL_PadAction>> drawData, boolean bFullScreen) {
		if(mShowPageListener != null){
			mShowPageListener.switchFile(showPageBean, drawData, bFullScreen);
		}
	}

	public void exitFullScreen(boolean animated, String fileId) {
		if(mShowPageListener != null){
			mShowPageListener.exitFullScreen(animated, fileId);
		}
	}
	private void acceptSharpsChange(JSONObject jsonObject, String fromId, String id,boolean inList) {
		if(jsonObject == null){
			return;
		}
		try {
			// The sender is written into the message as "fromID" because AssembleBrush reads the
			// author from that field. Save events add a shape, clear events mark shapes or empty
			// the video shapes, redo events re-add a shape, and laser events move the pointer.
			jsonObject.put("fromID", fromId);
			String eventType;//事件
			String actionName; //行为
			String whiteboardID = "";//场景
			String clearActionId = "";
			//基本信息
			eventType = jsonObject.optString("eventType");
			actionName = jsonObject.optString("actionName");
			whiteboardID = jsonObject.optString("whiteboardID");
			clearActionId = jsonObject.optString("clearActionId");

			int who = -1;
			switch (eventType){
				case "shapeSaveEvent":
					who = 0;
					break;
				case "clearEvent":
					who = 1;
					break;
				case "redoEvent":
					who = 2;
					break;
				case "laserMarkEvent":
					who = 3;
					break;
				default:
					break;
			}
			switch (who){
				case 0:
					if(actionName != null && actionName.equals("AddShapeAction")){
						AssembleBrush(jsonObject,id,false, inList);
					}
					break;
				case 1:
					if(actionName.equals("ClearAction")) {
						if (whiteboardID.equals("videoDrawBoard")) {
							mSumLettyVideo.clear();
						} else {
							ClearEvent(id, false, fromId, clearActionId);
						}
					}
					break;
				case 2:
					if(actionName != null && actionName.equals("AddShapeAction")) {
						// 重做时使用原作者的ID
						JSONObject otherInfo = jsonObject.getJSONObject("otherInfo");
						jsonObject.put("fromID", otherInfo.getString("authorUserId"));

						// bUntool true makes storage replace a shape with the same id instead of
						// skipping it.
						AssembleBrush(jsonObject, id, true, inList);
					}

					if(actionName != null && actionName.equals("ClearAction")){
						ClearEvent(id,false, fromId, clearActionId);
					}
					break;

				case 3:
					// Laser ids need "###" and at least four "_" parts; parts 2 and 3 give the doc
					// and the page. For example, "x###_L_12_3" gives key "12-3" and doc "12".
					if(!id.contains("###")){
						return;
					}
					String[] strings = id.split("_");
					if (strings.length < 4) {
						return;
					}
					String nKey = strings[2] + "-"+strings[3];
					String docID = strings[2];
					// "show" creates the pointer only when none exists, so it keeps the first page
					// key. "move" updates left and top only for that same page and only when a
					// "laser" object is present.
					if (actionName.equals("show") && mLaserPenBean == null) {
						mLaserPenBean = new LaserPenBean();
						mLaserPenBean.mapKey = nKey;
					}
					if (actionName.equals("move")) {
						if (mLaserPenBean == null) {
							return;
						}
						if (!nKey.equals(mLaserPenBean.mapKey)) {
							return;
						}
						JSONObject laserJson = jsonObject.optJSONObject("laser");
						if (laserJson == null) {
							return;
						}
						double lft = laserJson.optDouble("left");
						double top = laserJson.optDouble("top");
						mLaserPenBean.left = lft;
						mLaserPenBean.top = top;
						if(strings[2].equals(docID)){
							MultiWhiteboardManager.getInstance().onChangeActionPen(docID);
						}
					}

					if (actionName.equals("hide")) {
						mLaserPenBean = null;
						MultiWhiteboardManager.getInstance().onChangeActionPen(docID);
					}
					break;
			}
		} catch (JSONException | IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	private void showCourseSelectPage(ShowPageBean showPagePara,
									  boolean bFullScreen) {
		// Guards DownLoadFile, which dereferences both the page and its file data.
		if (showPagePara == null || showPagePara.getFiledata() == null) {
			return;
		}
		DownLoadFile(showPagePara,bFullScreen);
	}

	/**
	 * Switches the view to the page with its stored strokes first, then gets the background.
	 * Web-view documents and file "0" need no download. Otherwise the page key decides between
	 * starting a download and drawing what is cached.
	 */
	private void DownLoadFile(ShowPageBean showPagePara,boolean bFullScreen) {
		YSRoomInterface.getInstance().logMessage(
				"DownLoadFile:" + showPagePara.toString());
		String keys = showPagePara.getFiledata().getFileid() + "-"
				+ showPagePara.getFiledata().getCurrpage();
		String fileId = showPagePara.getFiledata().getFileid();

		switchFile(showPagePara, toIdPaintData(fileId), bFullScreen);

		if (DocumentUtil.isWebView(showPagePara)) {
			updatePaintData(fileId, keys, toIdPaintData(fileId));
			return;
		} else if(fileId.equals("0")) {
			// File "0" has no background file and is reported with doc type 1 and ratio 16/9 ≈
			// 1.78.
			sendReceiveActionCommand(1,16.0 / 9, showPagePara);//默认写死16比9
			updatePaintData(showPagePara.getFiledata().getFileid(), keys, toIdPaintData(fileId));
			return;
		} else if (!mPath.containsKey(keys) && !mDownPath.contains(keys)) {
			mDownPath.add(keys);
			// swfpath must split on "." into exactly two parts. For example, "docs/abc.jpg" on
			// page 3 becomes "docs/abc-3.jpg", or "docs/abc-3.pdf" when cospdfpath is set, and
			// that name is appended to the protocol and document server address.
			String[] Filenames = showPagePara.getFiledata().getSwfpath().split("\\.");
			if (Filenames.length == 2) {
				String fileName;
				if (!TextUtils.isEmpty(showPagePara.getFiledata().getCospdfpath())) {
					fileName = Filenames[0] + "-"
							+ showPagePara.getFiledata().getCurrpage() + ".pdf";
				} else {
					fileName = Filenames[0] + "-"
							+ showPagePara.getFiledata().getCurrpage() + "."
							+ Filenames[1];
				}

				String string = WhiteboardInfo.getInstance().getProtocol() + WhiteboardInfo.getInstance().getmDocServerAddr()
						+ "/" + fileName;
				// The delegate is set before start, so didFinishLoadingFile and
				// didFailedLoadingFile come back to this manager; mPath is handed to the
				// downloader with the request.
				FileDownLoad.getInstance().delegate = SharePadMgr.this;
				FileDownLoad.getInstance().start(mPath,mContext, showPagePara, string, bFullScreen);
			}
		} else {
			// This branch is also reached while a key is only in flight. Then the PDF branch does
			// nothing, and the image branch passes a null bitmap and sends no ratio.
			if (!TextUtils.isEmpty(showPagePara.getFiledata().getCospdfpath())) {
				if(mPath.get(keys) != null) {
					File file = new File(mPath.get(keys));
					setPdfPathForSize(keys, file, showPagePara);
					updatePaintData(fileId, keys, toIdPaintData(fileId));
				}
			}else {
				Bitmap bitmap = getBitmap(showPagePara);
				refreshImage(showPagePara, bitmap);
				updatePaintData(fileId, keys, toIdPaintData(fileId));
				if(bitmap != null){
					sendReceiveActionCommand(2,(double)((bitmap.getWidth()*1.0)/(bitmap.getHeight()*1.0)),showPagePara);
				}
			}
		}
	}

	/**
	 * Returns the page map for a document id, or null when nothing was stored for it; null is
	 * passed on to the view as is.
	 */
	public HashMap<String, ArrayList<TL_PadAction>> toIdPaintData(String nkey) {
		if (mAllPaintDrawData.containsKey(nkey)) {
			return mAllPaintDrawData.get(nkey);
		} else {
			return null;
		}
	}


	/**
	 * Builds a DocumentActionBean whose scale holds docType (1 for file "0", 2 for decoded images)
	 * and whose irregular holds the width/height ratio. The page flags are derived below.
	 */
	public void sendReceiveActionCommand(int docType, double showX,
										 final ShowPageBean showPagePara) {
		if (showPagePara == null || showPagePara.getFiledata() == null) {
			return;
		}
		DocumentActionBean actionBean = new DocumentActionBean();
		actionBean.setScale(docType);
		actionBean.setIrregular(showX);
		DocumentActionBean.Page pageObj = new DocumentActionBean.Page();
		int currentPage = showPagePara.getFiledata().getCurrpage();
		int totalPage = showPagePara.getFiledata().getPagenum();
		pageObj.setCurrentPage(currentPage);
		pageObj.setTotalPage(totalPage);
		RoomUser loginUser = YSRoomInterface.getInstance().getMySelf();

		// Previous is allowed past page 1. Next is allowed before the last page, or for a role-0
		// local user on file "0". For example, page 3 of 3 gives previous true and next false.
		if (currentPage <= 1) {
			pageObj.setPrevPage(false);
		} else {
			pageObj.setPrevPage(true);
		}

		if (currentPage < totalPage) {
			pageObj.setNextPage(true);
		} else if (loginUser != null && loginUser.role == 0 &&
				showPagePara.getFiledata().getFileid().equals("0")) {
			pageObj.setNextPage(true);
		} else {
			pageObj.setNextPage(false);
		}

		actionBean.setPage(pageObj);
	}

	/**
	 * Needs a "###" id with five "_" parts; parts 3 and 4 give the doc and the page. For example,
	 * "c###_x_S_12_3" gives doc "12" and page "12-3". mClear counts the clears applied to a shape:
	 * bUntool false raises it and records the clear id, and true lowers it.
	 */
	private void ClearEvent(String filename, boolean bUntool, String fromId, String nClearActionId) {
		if(!filename.contains("###")){
			return;
		}
		String[] strings = filename.split("_");
		if(strings.length != 5){
			return;
		}
		String nDocID = strings[3];
		String nPage = strings[3] + "-"+strings[4];
		if (mAllPaintDrawData.isEmpty()) {
			return;
		}

		if (!mAllPaintDrawData.containsKey(nDocID)) {
			return;
		}
		HashMap<String, ArrayList<TL_PadAction>> idDrawDatas = mAllPaintDrawData.get(nDocID);
		if(idDrawDatas == null){
			return;
		}

		if (!idDrawDatas.containsKey(nPage)) {
			return;
		}
		List<TL_PadAction> listDatas = idDrawDatas.get(nPage);
		if (listDatas == null || listDatas.size() == 0) {
			return;
		}

		boolean bFind = false;
		RoomUser fromUser = YSRoomInterface.getInstance().getUser(fromId);
		for (int i = 0; i < listDatas.size(); i++) {
			TL_PadAction pad = listDatas.get(i);
			// When the sender has role 2, only that sender's own shapes on the page are changed.
			if (null != fromUser && fromUser.role == 2) {
				if(pad.fromID.equals(fromId)) {
					if (bUntool) {
						pad.mClear = pad.mClear - 1;
					} else {
						pad.clearActionId = nClearActionId;
						pad.mClear = pad.mClear + 1;
					}
				}
			} else {
				// Otherwise shapes tagged with this clear id are changed. If none has matched by
				// the last index, every shape on the page is changed instead, so a clear with an
				// unknown id acts on the whole page.
				if (bUntool) {
					if(pad.clearActionId.equals(nClearActionId)) {
						pad.mClear = pad.mClear - 1;
						bFind = true;
					}
					if(i == (listDatas.size()-1) && !bFind){
						for(int j =0;j<listDatas.size();j++){
							TL_PadAction nPadTmp = listDatas.get(j);
							nPadTmp.mClear = nPadTmp.mClear - 1;
						}
					}
				} else {
					if(pad.clearActionId.equals(nClearActionId)) {
						pad.mClear = pad.mClear + 1;
						bFind = true;
					}
					if(i == (listDatas.size()-1) && !bFind){
						for(int j =0;j<listDatas.size();j++){
							TL_PadAction nPadTmp = listDatas.get(j);
							nPadTmp.mClear = nPadTmp.mClear + 1;
						}
					}

				}
			}
		}
		updatePaintData(nDocID, nPage, idDrawDatas);
	}
		/**
		 * Hides rather than removes. Searching back from the newest shape, the first one whose id
		 * equals shapeId gets isDraw false, and then the page is redrawn. The id needs "###" and
		 * four "_" parts.
		 */
		private void undoEventBrush(JSONObject actionModel, String filename) {
		if(!filename.contains("###")){
			return;
		}
		if (mAllPaintDrawData.isEmpty()) {
			return;
		}
		String[] strings = filename.split("_");
		if(strings.length != 4){
			return;
		}
		String nDocID = strings[2];
		String nPage = strings[2] + "-"+strings[3];
		if (!mAllPaintDrawData.containsKey(nDocID)) {
			return;
		}

		HashMap<String, ArrayList<TL_PadAction>> idDrawDatas = mAllPaintDrawData.get(nDocID);
		if(idDrawDatas == null){
			return;
		}

		if (!idDrawDatas.containsKey(nPage)) {
			return;
		}
		List<TL_PadAction> listDatas = idDrawDatas.get(nPage);
		if (listDatas == null || listDatas.size() == 0) {
			return;
		}
		String shapeId = actionModel.optString("shapeId");
		for (int i = listDatas.size() - 1; i >= 0; i--) {
			TL_PadAction entity = listDatas.get(i);
			if (shapeId.equals(entity.id)) {
				entity.isDraw = false;
				break;
			}

		}
		updatePaintData(nDocID, nPage, idDrawDatas);
	}

	/**
	 * The filename is the message id and needs "###" and four "_" parts; part 2 is the doc id and
	 * part 3 the page. The inner "data" is parsed as its own JSON object, whose className picks
	 * the shape type. Unknown classes and missing data return without storing.
	 */
	private void AssembleBrush(JSONObject jsonObject, String filename,
							   boolean bUntool, boolean inList) {
		TL_PadAction history = new TL_PadAction();
		//基本信息
		String shapeId; //序列号
		String nickname; //昵称
		String fromID; //发布者ID
		String whiteboardID;//白板ID
		String codeID;//session
		String data; //数据
		boolean baseboard;
		String className;
		//基本信息
		shapeId =jsonObject.optString("shapeId");
		whiteboardID = jsonObject.optString("whiteboardID");
		nickname = jsonObject.optString("nickname");
		fromID = jsonObject.optString("fromID");
		codeID = jsonObject.optString("codeID");
		baseboard  = jsonObject.optBoolean("isBaseboard");
		if (!filename.contains("###")) {
			return;
		}
		String[] strings = filename.split("_");
		if(strings.length != 4){
			return;
		}
		data = jsonObject.optString("data");
		JSONObject jsonObject1 = null;
		try {
			if(data == null){
				return;
			}
			jsonObject1 = new JSONObject(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(jsonObject1 == null){
			return;
		}
		className = jsonObject1.optString("className");
		int who = -1;
		switch (className){
			case "Line":
				who = 0;
				break;
			case "LinePath":
				who = 1;
				break;
			case "ErasedLinePath":
				who = 2;
				break;
			case "Rectangle":
				who = 3;
				break;
			case "Ellipse":
				who = 4;
				break;
			case "Text":
				who = 5;
				break;
			default:
				break;
		}
		switch (who){
			case 0:
				JSONObject line = jsonObject1.optJSONObject("data");
				if (line == null) {
					return;
				}
				float x1 = (float) line.optDouble("x1");
				float y1 = (float) line.optDouble("y1");
				float x2 = (float) line.optDouble("x2");
				float y2 = (float) line.optDouble("y2");
				int strokeWidth = 0;
				// strokeWidth may arrive as a number or as numeric text; both end up as an int.
				if (line.opt("strokeWidth") instanceof String) {
					strokeWidth = Integer.parseInt(line.optString("strokeWidth"));
				} else {
					strokeWidth = line.optInt("strokeWidth");
				}
				String color = line.optString("color");
				String capStyle = line.optString("capStyle");
				String dash = line.optString("dash");
				JSONArray endCapShapes = line.optJSONArray("endCapShapes");
				if (endCapShapes == null) {
					return;
				}
				history.sID = codeID == null ? "" : codeID;
				history.nDocID = strings[2];
				history.id = shapeId;
				history.nickname = nickname;
				history.fromID = fromID;
				history.isDraw = true;
				history.mClear = 0;
				history.nPage = strings[3];
				history.inList = inList;
				history.nPenWidth = strokeWidth;
				history.whiteboardID = whiteboardID;
				// Lines need exactly two end caps, and an "arrow" at index 1 restores an arrow
				// line. Color.parseColor throws IllegalArgumentException on an unrecognised
				// colour; acceptSharpsChange catches it when it is the caller.
				if (endCapShapes.length() == 2) {
					if (endCapShapes.opt(1) != null && endCapShapes.opt(1).equals("arrow")) {
						history.nActionMode = TL_PadAction.factoryType.ft_arrowLine;
					} else {
						history.nActionMode = TL_PadAction.factoryType.ft_line;
					}
					history.nPenColor = Color.parseColor(color);
				}else{
					return;
				}

				PointF pointStart = new PointF();
				PointF pointEnd = new PointF();
				pointStart.x = x1;
				pointStart.y = y1;
				pointEnd.x = x2;
				pointEnd.y = y2;
				history.points.add(pointStart);
				history.points.add(pointEnd);
				StoreAction(history, filename, bUntool);
				break;
			case 1:
			case 2:
				JSONObject points = jsonObject1.optJSONObject("data");
				if (points == null) {
					return;
				}
				int smooth = 0;
				if(points.opt("pointSize") instanceof String){
					smooth = Integer.parseInt(points.optString("pointSize"));
				}else{
					smooth = points.optInt("pointSize");
				}
				history.nPenWidth = smooth;
				if (className.equals("LinePath")) {
					String rgb = points.optString("pointColor");
					// A "#" colour marks a filled stroke. An "rgba(r,g,b,a)" colour marks an
					// unfilled one and is rebuilt through ColorUtils.toHexArgb with 80 as the
					// first argument; for example, "rgba(255,0,0,0.5)" supplies 255, 0, 0. Other
					// colour forms return, and eraser paths are always black.
					if (rgb.contains("#")) {
						history.nPenColor = Color.parseColor(rgb);
						history.bIsFill = true;
					} else if (rgb.startsWith("rgba")) {
						history.bIsFill = false;
						int open = rgb.indexOf("(");
						int close = rgb.indexOf(")");
						if (open < 0 || close <= open) {
							return;
						}
						rgb = rgb.substring(open + 1, close);
						if (rgb.length() > 0) {
							String[] rgbaParts = rgb.split(",");
							if (rgbaParts.length == 4) {
								rgbaParts[3].equals("0.5");
								String colorRgb = ColorUtils.toHexArgb(80, Integer.parseInt(rgbaParts[0]), Integer.parseInt(rgbaParts[1]), Integer.parseInt(rgbaParts[2]));
								history.nPenColor = Color.parseColor(colorRgb);
							}
						}
					}else{
						return;
					}

				} else {
					history.nPenColor = Color.parseColor("#000000");
				}
				history.sID = codeID == null ? "" : codeID;
				history.nDocID = strings[2];
				history.id = shapeId;
				history.nPage = strings[3];
				history.nickname = nickname;
				history.fromID = fromID;
				history.isDraw = true;
				history.mClear = 0;
				history.inList = inList;
				history.baseboard = baseboard;
				history.whiteboardID = whiteboardID;
				if (className.equals("LinePath")) {
					history.nActionMode = TL_PadAction.factoryType.ft_markerPen;
				} else {
					history.nActionMode = TL_PadAction.factoryType.ft_Eraser;
				}
				JSONArray datalist = null;
				try {
					// pointCoordinatePairs is read as text and parsed again. A parse failure
					// leaves datalist null and nothing is stored, while entries that are not
					// arrays are skipped.
					datalist = new JSONArray(points.optString("pointCoordinatePairs"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (datalist != null) {
					for (int index = 0; index < datalist.length(); index++) {
						JSONArray array = datalist.optJSONArray(index);
						if (array == null) {
							continue;
						}
						PointF iPointF = new PointF();
						iPointF.x = (float) array.optDouble(0);
						iPointF.y = (float) array.optDouble(1);
						history.points.add(iPointF);
					}
					StoreAction(history, filename, bUntool);
				}
				break;
			case 3:
			case 4:
				JSONObject rect = jsonObject1.optJSONObject("data");
				if (rect == null) {
					return;
				}
				int penWidth;
				if(rect.opt("strokeWidth") instanceof String){
					penWidth = Integer.parseInt(rect.optString("strokeWidth"));
				}else{
					penWidth = rect.optInt("strokeWidth");
				}
				history.nPenWidth = penWidth;
				history.nPenColor = Color.parseColor(rect.optString("strokeColor"));
				history.sID = codeID == null ? "" : codeID;
				history.nDocID = strings[2];
				history.id = shapeId;
				history.nickname = nickname;
				history.fromID = fromID;
				history.isDraw = true;
				history.mClear = 0;
				history.nPage = strings[3];
				history.inList = inList;
				history.whiteboardID = whiteboardID;
				if (className.equals("Rectangle")) {
					history.nActionMode = TL_PadAction.factoryType.ft_Rectangle;
				} else {
					history.nActionMode = TL_PadAction.factoryType.ft_Ellipse;
				}
				// Any fillColor other than "transparent" counts as filled. The width and height
				// fields become the second point, matching addAction.
				if (rect.optString("fillColor").equals("transparent")) {
					history.bIsFill = false;
				} else {
					history.bIsFill = true;
				}
				PointF nPointStart = new PointF();
				PointF nPointEnd = new PointF();
				nPointStart.x = (float) rect.optDouble("x");
				nPointStart.y = (float) rect.optDouble("y");
				nPointEnd.x = (float) rect.optDouble("width");
				nPointEnd.y = (float) rect.optDouble("height");
				history.points.add(nPointStart);
				history.points.add(nPointEnd);
				StoreAction(history, filename, bUntool);
				break;
			case 5:
				JSONObject text = jsonObject1.optJSONObject("data");
				if (text == null) {
					return;
				}
				// The font is split on spaces: "normal normal 24px X" gives four parts, and part
				// 2, "24px", becomes 24. An empty part 2 gives 18, and a different part count
				// leaves nSize null, which also gives 18.
				String[] font = text.optString("font").split(" ");
				String nSize = null;
				if (font.length == 4) {
					if (!"".equals(font[2])) {
						nSize = font[2];
					} else {
						nSize = "18px";
					}
					if (nSize.endsWith("px")) {
						nSize = nSize.substring(0, nSize.indexOf("p"));
					}
				}
				history.isDraw = true;
				history.mClear = 0;
				history.nPenWidth = Integer.parseInt(nSize == null ? "18" : nSize);
				history.nPenColor = Color.parseColor(text.optString("color"));
				history.sID = codeID == null ? "" : codeID;
				history.nDocID = strings[2];
				history.fromID = fromID;
				history.id = shapeId;
				history.nickname = nickname;
				history.nPage = strings[3];
				history.inList = inList;
				history.baseboard = baseboard;
				history.whiteboardID = whiteboardID;
				history.nActionMode = TL_PadAction.factoryType.ft_Text;
				history.bIsFill = true;
				history.sText = text.optString("text");
				PointF nText = new PointF();
				nText.x = (float) text.optDouble("x");
				nText.y = (float) text.optDouble("y");
				history.points.add(nText);
				StoreAction(history, filename, bUntool);
				break;
			default:
				break;
		}
	}

	/**
	 * Storage follows the board id: "default" uses the per-document page map, "videoDrawBoard" the
	 * video map, and any other id the small-board path.
	 */
	private void StoreAction(TL_PadAction history, String filename, boolean bUntool) {
		if(history == null){
			return;
		}
		if(history.whiteboardID.equals("default")) {
			AddDefaultMap(history, filename, bUntool);
		}else if(history.whiteboardID.equals("videoDrawBoard")){
			ADDVideoMap(history,filename,bUntool);
		}else{
			ADDSmallMap(history,filename,bUntool);
		}
	}

	/**
	 * Stores like AddDefaultMap, except that a redo does not carry clearActionId and there is no
	 * part-count check. A redo removes the old entry with the same id so the new one is appended,
	 * while a plain add of a known id is skipped.
	 */
	private void ADDSmallMap(TL_PadAction history, String filename, boolean bUntool){
		if(!filename.contains("###")){
			return;
		}
		String[] strings = filename.split("_");
		String nPage = strings[2] + "-"+strings[3];
		String nDocID = strings[2];
		if (mAllPaintDrawData.containsKey(nDocID)) {
			HashMap<String,ArrayList<TL_PadAction>> idDrawDatas = mAllPaintDrawData.get(nDocID);
			if(idDrawDatas == null){
				return;
			}
			if(idDrawDatas.containsKey(nPage)){
				List<TL_PadAction> listDatas = idDrawDatas.get(nPage);
				if(listDatas == null || listDatas.size()==0){
					return;
				}
				boolean isFind = false;
				Iterator<TL_PadAction> iterator = listDatas.iterator();
				while (iterator.hasNext()){
					TL_PadAction next= iterator.next();
					if(history.id.equals(next.id)){
						if(bUntool){
							iterator.remove();
						}else{
							isFind=true;
						}
						break;
					}
				}
				if (!isFind)
					listDatas.add(history);
			}else{
				ArrayList<TL_PadAction> lst = new ArrayList<TL_PadAction>();
				lst.add(history);
				idDrawDatas.put(nPage,lst);
				mAllPaintDrawData.put(nDocID,idDrawDatas);
			}
			updatePaintData(nDocID, nPage, idDrawDatas);
		}else{
			ArrayList<TL_PadAction> lst = new ArrayList<TL_PadAction>();
			lst.add(history);
			HashMap<String,ArrayList<TL_PadAction>> idDrawDatas = new HashMap<String,ArrayList<TL_PadAction>>();
			idDrawDatas.put(nPage,lst);
			mAllPaintDrawData.put(nDocID, idDrawDatas);
			updatePaintData(nDocID, nPage, idDrawDatas);
		}
		// While no board is dispensed, a non-teacher user copies shapes from a teacher board onto
		// their own board through copyTeacherDataToMySelf. The copy is published with
		// addAction(false), which skips local storage, and copying stops after the first dispense.
		boolean isTeacher = BlackboardUtil.isTeacher(BlackboardUtil.getUserIdFromFileId(nDocID));
		if ((mBlackboardState == BlackboardState.NONE ||
				mBlackboardState == BlackboardState.PREPARE ||
				mBlackboardState == BlackboardState.RECYCLE) && isTeacher) {
			RoomUser loginUser = YSRoomInterface.getInstance().getMySelf();
			if (loginUser != null && loginUser.role != RoomUser.ROLE_TYPE_TEACHER && mDispenseCount <= 0) {
				TL_PadAction data = BlackboardUtil.copyTeacherDataToMySelf(loginUser, filename, history);
				addAction(data, false);
			}
		}
	}
	/**
	 * Files video-board shapes by page key and notifies the listener on each add. A redo replaces
	 * the entry with the same id, and a plain duplicate is ignored without notifying.
	 */
	private void ADDVideoMap(TL_PadAction history,String filename,boolean bUntool){
		if(!filename.contains("###")){
			return;
		}
		String[] strings = filename.split("_");
		String nPage = strings[2] + "-"+strings[3];
		// An empty map means this is the first shape on any video page, so a new list is created
		// directly.
		if(mSumLettyVideo.isEmpty()){
			ArrayList<TL_PadAction> mDrawDatas = new ArrayList<>();
			mDrawDatas.add(history);
			mSumLettyVideo.put(nPage, mDrawDatas);
			if(mDataChangeListVideo != null) {
				mDataChangeListVideo.onChange();
			}
		}else{
			if(mSumLettyVideo.containsKey(nPage)){
				List<TL_PadAction> mDrawDatas = mSumLettyVideo.get(nPage);
				if(mDrawDatas == null || mDrawDatas.size() <= 0){
					return;
				}
				boolean isFind = false;
				Iterator<TL_PadAction> iterator = mDrawDatas.iterator();
				while (iterator.hasNext()){
					TL_PadAction next= iterator.next();
					if(history.id.equals(next.id)){
						if(bUntool){
							iterator.remove();
						}else{
							isFind=true;
						}
						break;
					}
				}
				if (!isFind){
					mDrawDatas.add(history);
					if(mDataChangeListVideo != null) {
						mDataChangeListVideo.onChange();
					}
				}

			}else {
				ArrayList<TL_PadAction> mDrawDatas = new ArrayList<>();
				mDrawDatas.add(history);
				mSumLettyVideo.put(nPage, mDrawDatas);
				if(mDataChangeListVideo != null) {
					mDataChangeListVideo.onChange();
				}
			}
		}
	}
	/**
	 * A redo of a known id removes the old entry, carries over its non-empty clearActionId and
	 * marks the new copy inList. The new copy is then appended at the end of the list. A plain add
	 * of a known id is ignored, and new documents or pages get a fresh map or list.
	 */
	private void AddDefaultMap(TL_PadAction history, String filename, boolean bUntool) {
		if(!filename.contains("###")){
			return;
		}
		String[] strings = filename.split("_");
		if(strings.length != 4){
			return;
		}
		String nPage = strings[2] + "-"+strings[3];
		String nDocID = strings[2];
		if (mAllPaintDrawData.containsKey(nDocID)) {
			HashMap<String,ArrayList<TL_PadAction>> idDrawDatas = mAllPaintDrawData.get(nDocID);
			if(idDrawDatas == null){
				return;
			}
			if(idDrawDatas.containsKey(nPage)){
				List<TL_PadAction> listDatas = idDrawDatas.get(nPage);
				if(listDatas == null || listDatas.size()==0){
					return;
				}
				boolean isFind = false;
				Iterator<TL_PadAction> iterator = listDatas.iterator();
				while (iterator.hasNext()){
					TL_PadAction next= iterator.next();
					if(history.id.equals(next.id)){
						if(bUntool){
							if (!TextUtils.isEmpty(next.clearActionId)) {
								history.clearActionId = next.clearActionId;
							}
							iterator.remove();
							history.inList = true;
						}else{
							isFind = true;
						}
						break;
					}
				}
				if(!isFind){
					listDatas.add(history);
				}
			}else{
				ArrayList<TL_PadAction> lst = new ArrayList<TL_PadAction>();
				lst.add(history);
				idDrawDatas.put(nPage,lst);
				mAllPaintDrawData.put(nDocID,idDrawDatas);
			}
			updatePaintData(nDocID, nPage, idDrawDatas);
		}else{
			ArrayList<TL_PadAction> lst = new ArrayList<TL_PadAction>();
			lst.add(history);
			HashMap<String,ArrayList<TL_PadAction>> idDrawDatas = new HashMap<String,ArrayList<TL_PadAction>>();
			idDrawDatas.put(nPage,lst);
			mAllPaintDrawData.put(nDocID,idDrawDatas);
			updatePaintData(nDocID, nPage, idDrawDatas);
		}
	}

	/**
	 * Web-view documents reload in JS. Otherwise the cached file is deleted and its key dropped
	 * from mPath, so showCourseSelectPage downloads it again.
	 */
	public void reloadCurrentDoc(ShowPageBean showPageBean,boolean bFullScreen) {
		if (showPageBean == null || showPageBean.getFiledata() == null) {
			return;
		}
		if (DocumentUtil.isWebView(showPageBean)) {
			MultiWhiteboardManager.getInstance().reloadDocOfJS(showPageBean);
            return;
		}
		String mKey = showPageBean.getFiledata().getFileid() + "-"
				+showPageBean.getFiledata().getCurrpage() ;
		if (mPath != null && mPath.containsKey(mKey)) {
			String path = mPath.get(mKey);
			mPath.remove(mKey);
			FileUtils.deleteFile(path);
		}
		showCourseSelectPage(showPageBean,bFullScreen);
	}

	public BlackboardState getBlackboardState() {
		return mBlackboardState;
	}

	public void setreloadListener(ReloadListener reloadlistener){
		mReloadlistener = reloadlistener;
	}

	/**
	 * Runs on notification 109. It empties every cache and page map and returns blackboard and
	 * laser state to their defaults, but keeps the listeners, the context and the observer
	 * registration.
	 */
	public void resetSharePadMgr(){
		if (mPath != null){
			mPath.clear();
		}
		if (mDownPath != null){
			mDownPath.clear();
		}
		if (mAllPaintDrawData != null){
			mAllPaintDrawData.clear();
		}
		if (mSumLettyVideo != null){
			mSumLettyVideo.clear();
		}
		if (downLoadFail != null){
			downLoadFail.clear();
		}
		if (mTmpTeacherData != null){
			mTmpTeacherData.clear();
		}

		mBlackboardState = BlackboardState.NONE;
		mCurrentBlackboardUserId = "teacherId";
		mDispenseCount = 0;
		this.mLaserPenBean = null;
	}

	/**
	 * Notified after a shape is added to the video-board map.
	 */
	public interface DataChangeListenerVideo {
		void onChange();
	}

	/**
	 * Receives the selectMouse flag of accepted whiteboardMarkTool messages.
	 */
	public interface SelectMouseListener {
		void selectMouse(boolean mouseSelect);
	}
}
