/*
 * Keeps one process-wide registry of the views that show shared documents, media, a single-page
 * board and a blackboard inside a classroom layout, along with the document lists behind them.
 * Room signaling and UI code call in with a file id. Most methods look that id up in
 * mWhiteBoardViewItems and forward to the matching concrete view type, often also forwarding to
 * mSingleWhiteboard and mBlackboard when they exist. createAndShowWhiteBoard builds one view per
 * file on first use and wires its listener back into closeWindowByAdmin and updateHierarchy, which
 * publish the window order to other participants. While mBlackboard exists it takes focus, and
 * hierarchy updates are skipped.
 */
package com.belbezo.manage;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import gardavex.bean.RoomUser;
import gardavex.room.YSRoomInterface;

import com.loopj.android.http.RequestParams;
import com.belbezo.bean.MsgType;
import com.belbezo.bean.ShareDoc;
import com.belbezo.bean.ShowPageBean;
import com.belbezo.bean.TL_PadAction;
import com.belbezo.comparator.SortFileUtil;
import com.belbezo.http.HttpHelp;
import com.belbezo.http.ResponseCallBack;
import com.belbezo.interfaces.IWBStateCallBack;
import com.belbezo.interfaces.YSWhiteboardListenerAdapter;
import com.belbezo.tools.BlackboardUtil;
import com.belbezo.tools.DocumentUtil;
import com.belbezo.tools.Packager;
import com.belbezo.utils.MediaUtil;
import com.belbezo.utils.SignalingUtils;
import com.belbezo.utils.UploadFile;
import com.belbezo.viewUi.BaseMultiWhiteboard;
import com.belbezo.viewUi.BlackboardView;
import com.belbezo.viewUi.CustomImageView;
import com.belbezo.viewUi.CustomMp3View;
import com.belbezo.viewUi.CustomMp4View;
import com.belbezo.viewUi.CustomMultiView;
import com.belbezo.viewUi.CustomPdfView;
import com.belbezo.viewUi.CustomWebView;
import com.ysresources.utils.Tools;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MultiWhiteboardManager {

	/**
	 * Built lazily by getInstance; resetInstance sets it back to null, so the next getInstance
	 * call builds a fresh manager with empty collections.
	 */
	private static MultiWhiteboardManager instance;

	/**
	 * Views keyed by the file id as a string. Several loops skip key "0", and clearAllStatus and
	 * closeAllWindowExcludeWhiteboard never close it. Entries are removed by clearData, which only
	 * drops the map entry and does not release the view.
	 */
	private ConcurrentHashMap<String, BaseMultiWhiteboard> mWhiteBoardViewItems = new ConcurrentHashMap<>();

	// 所有文档，包括 未关闭的 和 关闭的
	private ConcurrentHashMap<String, ShareDoc> mAllDocDatas = new ConcurrentHashMap<>();

	// 当前打开的文档 (包括媒体文件)
	private ArrayList<ShareDoc> mOpenDocs = new ArrayList<>();

	// 黑板
	private BaseMultiWhiteboard mBlackboard;

	/**
	 * 单页白板
	 */
	private BaseMultiWhiteboard mSingleWhiteboard;

	// 媒体文件对应文档别名
	private ConcurrentHashMap<String, String> mMediaStreamIdMap = new ConcurrentHashMap<>();

	/**
	 * Strings of the form fileid-page; addInListDoc keeps each entry once, ordered by when it was
	 * last added.
	 */
	private ArrayList<String> mInListDocs = new ArrayList<>();

	// 当前获得焦点的窗口 instanceId
	private String mInstanceId = "";

	/**
	 * Published as "type" in the global state message: set to "sort" when a window takes focus and
	 * to "visibleToggle" by minOrResetWindow.
	 */
	private String mType = "sort";

	/**
	 * Published as "hideAll"; only minOrResetWindow recomputes it, after its toggle.
	 */
	private boolean hideAll;

	// 文档参数，创建白板时使用一次
	private Map<String, Object> _docParams;

	/**
	 * Receives window-large, full-screen and document-list-change events; every use is
	 * null-checked, so events are dropped while it is unset.
	 */
	private IWBStateCallBack mStateCallBack;

	/**
	 * Created empty on first read by getCurrentMediaDoc, so that getter never returns null.
	 */
	private ShareDoc currentMediaDoc;

	/**
	 * Clone of the most recent document added with type 1; clear() resets it to null.
	 */
	private ShareDoc mDefaultFileDoc;

	/**
	 * Document with file id 0. addDocList stores the given object, while addOpenDocList stores its
	 * clone. callGetNextDoc falls back to it, and getDocList puts it first when multi-whiteboard
	 * mode is off.
	 */
	private ShareDoc mWhiteBoardDoc;

	private MultiWhiteboardManager() {
	}

	/**
	 * Synchronized so concurrent first calls cannot build two managers.
	 */
	public static synchronized MultiWhiteboardManager getInstance() {
		if (instance == null)
			instance = new MultiWhiteboardManager();
		return instance;
	}

	/**
	 * Only stores the callback; views already created read this field when their events fire, so a
	 * later init also reaches them.
	 */
	public void init(IWBStateCallBack callBack) {
		mStateCallBack = callBack;
	}

	/**
	 * 重载js文档
	 */
	public void reloadDocOfJS(ShowPageBean showPageBean) {
		// Without file data nothing is reloaded, not even the single-page board.
		if (null == showPageBean || null == showPageBean.getFiledata())
			return;
		// mSingleWhiteboard is only ever built as a CustomMultiView in createSingleWhiteBoard, so
		// this cast and the similar ones below hold.
		if (null != mSingleWhiteboard) {
			((CustomMultiView) mSingleWhiteboard).reloadDocOfJS();
		}
		String fileId = showPageBean.getFiledata().getFileid();
		// Only the web view for this file reloads; other view types registered under the same id
		// are left alone.
		BaseMultiWhiteboard baseMultiWhiteboard = mWhiteBoardViewItems.get(fileId);
		if (baseMultiWhiteboard instanceof CustomWebView) {
			((CustomWebView) baseMultiWhiteboard).reloadDocOfJS();
		}
	}

	/**
	 * 上课
	 */
	public void sendClassBeginToWebview() {
		// 获取所有的key
		Set<String> keysSet = mWhiteBoardViewItems.keySet();
		// The single-page board is told first, then every registered web view and multi view; PDF,
		// image and media views get no class-begin call.
		if (null != mSingleWhiteboard) {
			((CustomMultiView) mSingleWhiteboard).classBegin();
		}
		for (String key : keysSet) {
			BaseMultiWhiteboard whiteboard = mWhiteBoardViewItems.get(key);
			if (whiteboard instanceof CustomWebView) {
				((CustomWebView) whiteboard).classBegin();
			} else if (whiteboard instanceof CustomMultiView) {
				((CustomMultiView) whiteboard).classBegin();
			}
		}
	}

	/**
	 * 消息分发
	 */
	public void dispatchMessageBuffer(final String message, final String action) {
		// The sourceInstanceId in the message is mapped to a file id so that only that file's web
		// view receives the message. If the JSON does not parse, the exception is printed and
		// nobody is dispatched to, including the single-page board.
		try {
			JSONObject jsonObject = new JSONObject(message);
			String sourceInstanceId = jsonObject.optString("sourceInstanceId");
			String fileId = Tools.getFileIdFromInstanceId(sourceInstanceId);
			if (null != mSingleWhiteboard) {
				((CustomMultiView) mSingleWhiteboard).dispatchMessageBuffer(message, action);
			}
			// An unknown file id yields null, and instanceof on null is false, so no dispatch
			// happens.
			BaseMultiWhiteboard baseMultiWhiteboard = mWhiteBoardViewItems.get(fileId);
			if (baseMultiWhiteboard instanceof CustomWebView) {
				((CustomWebView) baseMultiWhiteboard).dispatchMessageBuffer(message, action);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除消息通知js
	 * @param message 消息
	 * @param action 删除动作
	 */
	public void delMsgOfJS(final String message, final String action) {
		// 获取所有的key
		Set<String> keysSet = mWhiteBoardViewItems.keySet();
		// Unlike dispatchMessageBuffer, a delete goes to every registered web view, not just the
		// one named in the message.
		if (null != mSingleWhiteboard) {
			((CustomMultiView) mSingleWhiteboard).delMsgOfJS(message, action);
		}
		for (String key : keysSet) {
			BaseMultiWhiteboard whiteboard = mWhiteBoardViewItems.get(key);
			if (whiteboard instanceof CustomWebView) {
				((CustomWebView) whiteboard).delMsgOfJS(message, action);
			}
		}
	}

	/**
	 * 创建白板
	 * @param mWhiteBoardLayout 容器
	 * @param context 上下文
	 * @param showPageBean 文档信息
	 * @param docInfoPaintData 画笔信息
	 */
	public void createAndShowWhiteBoard(FrameLayout mWhiteBoardLayout, Context context,
										ShowPageBean showPageBean, HashMap<String, ArrayList<TL_PadAction>> docInfoPaintData) {
		// Requires file data and a non-empty file id. A repeat call for the same id reuses the
		// existing view and only updates its page, focus, hierarchy and paint.
		if (null == showPageBean || null == showPageBean.getFiledata())
			return;

		String fileId = showPageBean.getFiledata().getFileid();
		if (TextUtils.isEmpty(fileId))
			return;
		BaseMultiWhiteboard whiteboardView;

		if (!mWhiteBoardViewItems.containsKey(fileId)) {
			// The view class is picked from the document type; the view is added before it is
			// registered, so the layout owns it even if later steps return early.
			DocumentUtil.DOCUMENT_TYPE type = DocumentUtil.documentType(showPageBean);
			switch (type) {
				case WEBVIEW:
					whiteboardView = new CustomWebView(context);
					mWhiteBoardLayout.addView(whiteboardView);
					break;

				case PDF:
					whiteboardView = new CustomPdfView(context);
					mWhiteBoardLayout.addView(whiteboardView);
					break;

				case IMAGE:
					whiteboardView = new CustomImageView(context);
					mWhiteBoardLayout.addView(whiteboardView);
					break;

				case MP4:
					whiteboardView = new CustomMp4View(context);
					mWhiteBoardLayout.addView(whiteboardView);
					break;

				case MP3:
					whiteboardView = new CustomMp3View(context);
					mWhiteBoardLayout.addView(whiteboardView);
					break;

				// Any other type becomes a multi view added at child index 0, behind all existing
				// children, while typed views are appended on top.
				default:
					whiteboardView = new CustomMultiView(context);
					mWhiteBoardLayout.addView(whiteboardView, 0);
					break;

			}
			whiteboardView.setShowPageBean(showPageBean);
			whiteboardView.setWhiteboardParentView(mWhiteBoardLayout);
			// Listener events of this view flow back into the manager: window-large and
			// full-screen go to mStateCallBack, close goes to closeWindowByAdmin, and focus
			// reorders windows.
			whiteboardView.setYSWhiteboardListener(new YSWhiteboardListenerAdapter() {
				@Override
				public void onWindowLarge() {
					if (mStateCallBack != null)
						mStateCallBack.onWindowlarge();
				}

				@Override
				public void setFullScreen(String fileId, boolean isFullScreen) {
					super.setFullScreen(fileId, isFullScreen);
					if (mStateCallBack != null)
						mStateCallBack.onWhiteBoardFullScreen(fileId, isFullScreen);
				}

				@Override
				public void closeWindow(String fileId, String sourceInstanceId) {
					super.closeWindow(fileId, sourceInstanceId);
					closeWindowByAdmin(fileId, sourceInstanceId);
				}

				@Override
				public void windowFocus(ShowPageBean showPageBean) {
					super.windowFocus(showPageBean);
					mType = "sort";
					// A null bean maps to instance id "" so the equals check below cannot throw.
					// Hierarchy is only rebuilt when focus moves to a different instance, but
					// mType is reset to "sort" either way.
					String instanceId = (showPageBean == null ? "" : showPageBean.getSourceInstanceId());
					if (!instanceId.equals(mInstanceId)) {
						updateHierarchy(showPageBean);
					}
					mInstanceId = instanceId;
				}

			});

			// Registered only after the listener is set, so lookups never see a view without a
			// listener.
			mWhiteBoardViewItems.put(fileId, whiteboardView);

			// Pending document parameters are consumed by whichever view is created first, here or
			// in createSingleWhiteBoard, and then cleared.
			if (null != _docParams && _docParams.size() > 0) {
				whiteboardView.setDocParams(_docParams);
				_docParams = null;
			}

		} else {
			whiteboardView = mWhiteBoardViewItems.get(fileId);
		}

		// 对当前文档消息进行分发
		WBSession.getInstance().dispatchMsgCache(fileId);

		if (null != whiteboardView) {
			whiteboardView.updatePage(showPageBean);

			// Focus is requested only when the view is not already in front.
			if (!whiteboardView.isFront()) {
				// 获取焦点
				whiteboardView.focus();
			}

			// 更新层级
			updateHierarchy(showPageBean);

			if (null != docInfoPaintData) {
				// Paint data is keyed by file id and current page; for example file "12" on page 3
				// gives "12-3". Old strokes are cleared first so the page shows only the supplied
				// actions.
				String docPageId = fileId + "-" + showPageBean.getFiledata().getCurrpage();
				// 清理先前的画笔记录
				whiteboardView.clearPaint();
				// 更新画笔数据
				updatePaintData(fileId, docPageId, docInfoPaintData);
			}
		}

		// The blackboard is refocused last so it stays above the document just shown.
		if (null != mBlackboard) {// 黑板获取焦点
			mBlackboard.focus();
		}
	}


	/**
	 * 单页
	 * @param whiteBoardLayout 容器
	 * @param context 上下文
	 * @param showPageBean 文档信息
	 * @param hidePage 隐藏翻页按钮
	 * @param docInfoPaintData 画笔信息
	 */
	public void createSingleWhiteBoard(FrameLayout whiteBoardLayout, Context context, ShowPageBean showPageBean,
									   boolean hidePage, HashMap<String, ArrayList<TL_PadAction>> docInfoPaintData) {
		// Only the first call builds the board; hidePage and the listener are applied only at that
		// creation, so later calls cannot change hidePage.
		if (null == showPageBean || null == showPageBean.getFiledata())
			return;
		if (mSingleWhiteboard == null) {
			mSingleWhiteboard = new CustomMultiView(context);
			((CustomMultiView) mSingleWhiteboard).sethidePage(hidePage);
			whiteBoardLayout.addView(mSingleWhiteboard, 0);
			mSingleWhiteboard.setSingleWhiteboard(true);
			mSingleWhiteboard.setShowPageBean(showPageBean);
			mSingleWhiteboard.setWhiteboardParentView(whiteBoardLayout);
			mSingleWhiteboard.setYSWhiteboardListener(new YSWhiteboardListenerAdapter() {
				@Override
				public void setFullScreen(String fileId, boolean isFullScreen) {
					super.setFullScreen(fileId, isFullScreen);
					if (mStateCallBack != null)
						mStateCallBack.onWhiteBoardFullScreen(fileId, isFullScreen);
				}

				@Override
				public void windowFocus(ShowPageBean showPageBean) {
					super.windowFocus(showPageBean);
					// Focusing the single-page board hands focus straight back to an open
					// blackboard.
					if (mBlackboard != null)
						mBlackboard.focus();
				}
			});
			if (null != _docParams && _docParams.size() > 0) {
				mSingleWhiteboard.setDocParams(_docParams);
				_docParams = null;
			}
		}
		// 修改model
		mSingleWhiteboard.setShowPageBean(showPageBean);
		// 设置比例
		mSingleWhiteboard.scaleView(1.0f);

		// Same fileid-page key format as in createAndShowWhiteBoard, for example "7-1".
		String fileIdAndPageNum = showPageBean.getFiledata().getFileid() + "-" + showPageBean.getFiledata().getCurrpage();
		String fileId = showPageBean.getFiledata().getFileid();
		// 清理先前的画笔记录
		mSingleWhiteboard.clearPaint();
		updatePaintData(fileId, fileIdAndPageNum, docInfoPaintData);
	}

	/**
	 * 准备开启黑板
	 */
	public void prepareBlackboard() {
		// 黑板前先ban了普通白板
		if (null != mSingleWhiteboard) {
			// Teacher permission is withdrawn from the single board and every registered view
			// before the blackboard opens; closeBlackboard restores it.
			mSingleWhiteboard.updateTeacherPermission(false);
		}
		Set<String> keysSet = mWhiteBoardViewItems.keySet();
		for (String key : keysSet) {
			BaseMultiWhiteboard whiteboard = mWhiteBoardViewItems.get(key);
			if (null != whiteboard) {
				whiteboard.updateTeacherPermission(false);
			}
		}
	}

	/**
	 * 创建一个黑板白板
	 * @param mWhiteBoardLayout 容器
	 * @param context 上下文
	 * @param showPageBean 黑板信息
	 * @param docInfoPaintData 画笔信息
	 */
	public void createBlackboard(FrameLayout mWhiteBoardLayout, Context context,
								 ShowPageBean showPageBean, HashMap<String, ArrayList<TL_PadAction>> docInfoPaintData) {
		// The blackboard is created even when showPageBean is null. It is added at the current
		// child count, so it lands above every existing child.
		if (mBlackboard == null) {
			mBlackboard = new BlackboardView(context);
			mWhiteBoardLayout.addView(mBlackboard, mWhiteBoardLayout.getChildCount());
			((BlackboardView) mBlackboard).setBlackboardParentView(mWhiteBoardLayout);
		}
		if (null == showPageBean)
			return;

		mBlackboard.setShowPageBean(showPageBean);

		// The file data is read without a null check, unlike the document entry points.
		String fileId = showPageBean.getFiledata().getFileid();
		String docPageId = fileId + "-" + showPageBean.getFiledata().getCurrpage();
		((BlackboardView) mBlackboard).setCurrentUser(BlackboardUtil.getUserIdFromFileId(fileId));
		updatePaintData(fileId, docPageId, docInfoPaintData);
	}

	/**
	 * 切换用户
	 * @param oldUid uid
	 */
	public void switchUser(String oldUid) {
		if (null != mBlackboard) {
			((BlackboardView) mBlackboard).switchUser(oldUid);
		}
	}

	/**
	 * 分发小黑板
	 * @param userId 分发id
	 * @param smallId 目标id
	 * @param scale 比例
	 */
	public void dispenseSmallBlackBoard(String userId, String smallId, double viewLeft,double viewTop, double scale) {
		// After the small blackboards are handed out, the teacher's own drawing permission on the
		// blackboard is turned off.
		if (null != mBlackboard) {
			((BlackboardView) mBlackboard).dispenseSmallBlackBoard(userId,smallId,viewLeft,viewTop,scale);

			// 取消老师权限
			mBlackboard.updateTeacherPermission(false);
		}
	}

	/**
	 * 回收小黑板
	 */
	public void recycleSmallBlackBoard() {
		if (null != mBlackboard) {
			((BlackboardView) mBlackboard).recycleSmallBlackBoard();
		}
	}

	/**
	 * 小黑板回到列表显示
	 */
	public void blackboardInList() {
		if (null != mBlackboard) {
			((BlackboardView) mBlackboard).blackboardInList();
		}
	}

	/**
	 * 上传小黑板截图
	 */
	public void uploadBlackboardImg(String userId, String img) {
			if (null != mBlackboard) {
				((BlackboardView) mBlackboard).uploadBlackboardImg(userId, img);
			}
	}

	/**
	 * set img for small blackboard
	 */
	public void setSmallBlackBoardImage(String userId, String img) {
		if (null != mBlackboard) {
			((BlackboardView) mBlackboard).setSmallBlackBoardImage(userId, img);
		}
	}

	/**
	 * 关闭黑板
	 */
	public void closeBlackboard() {
		// Permission is restored according to role: true only when this user's role is the teacher
		// role.
		boolean isTeacher = WhiteboardInfo.getInstance().getMyRole() == RoomUser.ROLE_TYPE_TEACHER;
		if (null != mBlackboard) {
			mBlackboard.updateTeacherPermission(isTeacher);
			mBlackboard.closeWindow();
			mBlackboard.release();
		}
		// Clearing the field re-enables updateHierarchy and the normal paths in focusWindows and
		// onChangeActionPen.
		mBlackboard = null;

		if (null != mSingleWhiteboard) {
			mSingleWhiteboard.updateTeacherPermission(isTeacher);
		}
		Set<String> keysSet = mWhiteBoardViewItems.keySet();
		for (String key : keysSet) {
			BaseMultiWhiteboard whiteboard = mWhiteBoardViewItems.get(key);
			if (null != whiteboard) {
				whiteboard.updateTeacherPermission(isTeacher);
			}
		}
	}

	/**
	 * 设置私聊状态
	 * @param state 状态
	 */
	public void setPrivateVoiceState(boolean state) {
		if (null != mBlackboard) {
			((BlackboardView) mBlackboard).setPrivateVoiceState(state);
		}
	}

	/**
	 * 重新加载doc
	 */
	public void changeSelfReloadStatus() {
		// Only the single-page board reloads; registered views are not touched.
		if (null != mSingleWhiteboard) {
			((CustomMultiView) mSingleWhiteboard).reload();
		}
	}

	/**
	 * 点击以后显示成顶级
	 * @param showPageBean 文档信息
	 */
	private void updateHierarchy(ShowPageBean showPageBean) {
		// While a blackboard is open, window order is neither changed nor published.
		if (null != mBlackboard)
			return;
		// “打开白板”
		if (showPageBean == null || showPageBean.getFiledata() == null
				|| "0".equals(showPageBean.getFiledata().getFileid()))
			return;
		// 获取所有的key
		Set<String> keysSet = mWhiteBoardViewItems.keySet();

		for (String key : keysSet) {
			BaseMultiWhiteboard whiteboard = mWhiteBoardViewItems.get(key);
			if (whiteboard == null) {
				continue;
			}
			// Each view is told whether it is the one for the given file id, so exactly the
			// matching key is marked.
			whiteboard.updateHierarchy(key.equals(showPageBean.getFiledata().getFileid()));
		}

		// Broadcasts the new order using the current mType, mInstanceId and hideAll.
		pubMoreWhiteboardGlobalStateMsg();
	}

	/**
	 * 删除附属扩展的文档的翻页属性
	 */
	private void delExtendShowPageMsg (String sourceInstanceId) {
		try {
			JSONObject showPageObject = new JSONObject();
			showPageObject.put("sourceInstanceId", sourceInstanceId);
			// Sends a delete of the show-page state for this instance, carrying only its
			// sourceInstanceId.
			SignalingUtils.delShowPageSignaling(sourceInstanceId, showPageObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 多白板活动信令通知
	 */
	private void pubMoreWhiteboardGlobalStateMsg() {
		// Publishes only after class has begun, only when this user is known, and never for
		// students.
		if (!WBSession.isClassBegin || null == YSRoomInterface.getInstance().getMySelf()
				|| YSRoomInterface.getInstance()
				.getMySelf().role == RoomUser.ROLE_TYPE_STUDENT)
			return;

		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("type", mType);
			jsonObject.put("instanceId", mInstanceId);
			jsonObject.put("hideAll", hideAll);
			jsonObject.put("sort", getWindowHierarchy());

			// Sent to all participants except the sender, built from the fields kept by this
			// manager.
			YSRoomInterface.getInstance().pubMsg("MoreWhiteboardGlobalState", "MoreWhiteboardGlobalState",
					MsgType.__allExceptSender.name(), jsonObject.toString(), true, null, null);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 按照层级获取所有的白板id
	 */
	private JSONArray getWindowHierarchy() {
		// Builds a map from hierarchy level to instance id and emits the ids by ascending level.
		// For example, levels {3:"a", 1:"b"} give ["b","a"]. If two views report the same level,
		// only the last one iterated is kept.
		JSONArray jsonArray = new JSONArray();

		Map<Integer, String> hierarchyWindowMap = new HashMap<>();

		// 获取所有的key
		Set<String> keysSet = mWhiteBoardViewItems.keySet();

		for (String key : keysSet) {
			// The whiteboard entry and multi views are left out, so only document and media
			// windows appear in the order.
			if ("0".equals(key)) {
				continue;
			}
			BaseMultiWhiteboard multiWhiteboard = mWhiteBoardViewItems.get(key);
			if (null == multiWhiteboard || null == multiWhiteboard.getShowPageBean()) {
				continue;
			}
			if (multiWhiteboard instanceof CustomMultiView) { // 普通白板不用算
				continue;
			}
			int hierarchy = multiWhiteboard.getHierarchy();
			String instanceId = multiWhiteboard.getShowPageBean().getSourceInstanceId();
			hierarchyWindowMap.put(hierarchy, instanceId);
		}

		Set<Integer> set = hierarchyWindowMap.keySet();
		List<Integer> temp = new ArrayList<>(set);
		Collections.sort(temp);
		for (Integer hierarchy : temp) {
			jsonArray.put(hierarchyWindowMap.get(hierarchy));
		}

		return jsonArray;
	}

	/**
	 * 获取whiteBoardViewItems
	 * @return map 白板map
	 */
	public ConcurrentHashMap<String, BaseMultiWhiteboard> getWhiteBoardViewItems() {
		// Returns the live map, so callers' changes affect this manager directly.
		return mWhiteBoardViewItems;
	}

	/**
	 * 设置文档参数
	 */
	public void setDocParams(Map<String, Object> docParams) {
		// Held until the next view or single board is created, which applies it once.
		_docParams = docParams;
	}

	/**
	 * 修改白板权限
	 * @param teacherPermission 读写权限
	 */
	public void updatePermission(boolean teacherPermission) {
		// Every registered view is updated, then the single board.
		Set<String> keysSet = mWhiteBoardViewItems.keySet();

		for (String key : keysSet) {
			BaseMultiWhiteboard whiteboard = mWhiteBoardViewItems.get(key);
			if (null == whiteboard) {
				continue;
			}
			whiteboard.updatePermission(teacherPermission);
		}

		if (null != mSingleWhiteboard) {
			mSingleWhiteboard.updatePermission(teacherPermission);
		}
	}

	/**
	 * 点击关闭白板按钮
	 */
	private void closeWindowByAdmin(String fileId, String sourceInstanceId) {

		// 删除附属扩展的文档的翻页属性
		delExtendShowPageMsg(sourceInstanceId);

		// 删除播放器中的播放地址
		MediaUtil.removeAudioUrl(fileId);

		// 数据刷新
		clearData(fileId);

		// 文件列表刷新
		refreshFileList();

		// 重新设置窗体显示
		if (mOpenDocs.size() > 0) {
			// mOpenDocs keeps the newest document at index 0, so after a close the most recently
			// opened remaining document is brought to the front.
			updateHierarchy(Packager.getShowPageBean(mOpenDocs.get(0)));
		}
	}

	/**
	 * 清理数据
	 * @param fileId 文档id
	 */
	private void clearData(String fileId) {

		// 删除该白板
		Iterator<String> it1 = mWhiteBoardViewItems.keySet().iterator();
		// Removes the view's entry only; the view is neither closed nor released here.
		while (it1.hasNext()) {
			String key = it1.next();
			if (fileId.equals(key))
				it1.remove();
		}
		Iterator<ShareDoc> it = mOpenDocs.iterator();
		while (it.hasNext()) {
			ShareDoc doc = it.next();
			if (doc == null)
				continue;
			// Open documents hold numeric ids, so they are compared by their decimal string, for
			// example 12 becomes "12".
			if (fileId.equals(String.valueOf(doc.getFileid()))) {
				it.remove();
			}
		}
	}

	/**
	 * 关闭音视频窗口
	 * @param fileId 文档id
	 */
	public void closeMediaWindow(String fileId) {
		// Handles each view kind differently. MP4 and MP3 views drop their show-page state and are
		// closed through closeWindow. A web view only stops its video and closes its media window,
		// staying registered. After that, the newest open document is refocused.
		if (TextUtils.isEmpty(fileId))
			return;
		if (mWhiteBoardViewItems.containsKey(fileId)) {
			BaseMultiWhiteboard item = mWhiteBoardViewItems.get(fileId);
			if (item == null)
				return;
			if (item instanceof CustomMp4View) {
				// The show-page bean is read without a null check here.
				delExtendShowPageMsg(item.getShowPageBean().getSourceInstanceId());
				((CustomMp4View) item).stopVideo();
				closeWindow(fileId);
			} else if (item instanceof CustomWebView) {
				((CustomWebView) item).stopVideo();
				((CustomWebView) item).closeMediaWindow();
			} else if (item instanceof CustomMp3View) {
				delExtendShowPageMsg(item.getShowPageBean().getSourceInstanceId());
				closeWindow(fileId);
			}
			if (mOpenDocs.size() > 0) {
				updateHierarchy(Packager.getShowPageBean(mOpenDocs.get(0)));
			}
		}
	}

	/**
	 * 关闭窗口
	 * @param fileId 文档id
	 */
	public void closeWindow(String fileId) {
		// A non-media document's audio URL is cleared. Map and open-list entries are removed
		// before the view itself is closed.
		if (TextUtils.isEmpty(fileId))
			return;
		if (mWhiteBoardViewItems.containsKey(fileId)) {
			BaseMultiWhiteboard item = mWhiteBoardViewItems.get(fileId);
			if (item == null)
				return;
			if (null != item.getShowPageBean()) {
				if (!item.getShowPageBean().isMedia()) {
					// 当前文档不是视频文件
					// 清理播放器中的播放地址
					MediaUtil.removeAudioUrl(fileId);
				}
			}
			clearData(fileId);
			item.closeWindow();
		}
	}

	/**
	 * 最小化或恢复所有白板
	 *
	 * @param isMin 是否最小化
	 */
	public void minAllWindow(boolean isMin) {
		// 获取所有的key
		Set<String> keysSet = mWhiteBoardViewItems.keySet();

		// The whiteboard entry "0" is never hidden.
		for (String key : keysSet) {
			if ("0".equals(key)) {
				continue;
			}
			BaseMultiWhiteboard whiteboard = mWhiteBoardViewItems.get(key);
			if (null == whiteboard) {
				continue;
			}
			whiteboard.setVisibility(isMin ? View.GONE : View.VISIBLE);
		}
	}

	/**
	 * 最小化窗体
	 * @param isMin true 最小化 false 恢复
	 */
	public void minWindow(String fileId, boolean isMin) {
		if (TextUtils.isEmpty(fileId))
			return;
		if (mWhiteBoardViewItems.containsKey(fileId)) {
			BaseMultiWhiteboard item = mWhiteBoardViewItems.get(fileId);
			if (item == null)
				return;
			item.setVisibility(isMin ? View.GONE : View.VISIBLE);
		}
	}

	/**
	 * 最大化或恢复白板
	 * @param isMax true 最大化 false 恢复
	 */
	public void maxWindow(String fileId, boolean isMax) {
		if (TextUtils.isEmpty(fileId))
			return;
		if (mWhiteBoardViewItems.containsKey(fileId)) {
			BaseMultiWhiteboard item = mWhiteBoardViewItems.get(fileId);
			if (item == null)
				return;
			// Maximizing a minimized window first makes it visible again, so it is not maximized
			// while hidden.
			if (item.getVisibility() == View.GONE) {
				item.setVisibility(View.VISIBLE);
			}
			item.maxWindow(isMax);
		}
	}

	/**
	 * 收起或重置所有的
	 */
	public void minOrResetWindow() {
		// Toggles: if every non-whiteboard view is already hidden, all are shown, otherwise all
		// are hidden. For example, one visible PDF makes isAllWindowMin false, so everything is
		// hidden and hideAll becomes true afterwards. Each non-whiteboard view then runs its own
		// minOrResetWindow before the state is published.
		minAllWindow(!isAllWindowMin());
		Set<String> keysSet = mWhiteBoardViewItems.keySet();
		for (String key : keysSet) {
			BaseMultiWhiteboard whiteboard = mWhiteBoardViewItems.get(key);
			if (whiteboard == null) {
				continue;
			}
			if (null != whiteboard.getShowPageBean()) {
				if (DocumentUtil.isWhiteboard(whiteboard.getShowPageBean())) {
					continue;
				}
			}
			whiteboard.minOrResetWindow();
		}
		mType = "visibleToggle";
		hideAll = isAllWindowMin();
		pubMoreWhiteboardGlobalStateMsg();
	}

	/**
	 * 是否窗体全部最小化
	 */
	private boolean isAllWindowMin() {
		// With no views, or only whiteboard views, the result is true, so the next toggle
		// restores.
		boolean isAllMin = true;
		// 获取所有的key
		Set<String> keysSet = mWhiteBoardViewItems.keySet();
		for (String key : keysSet) {
			BaseMultiWhiteboard whiteboard = mWhiteBoardViewItems.get(key);
			if (whiteboard == null) {
				continue;
			}
			if (null != whiteboard.getShowPageBean()) {
				// Whiteboard documents are ignored, and the first visible other view ends the scan
				// with false.
				if (DocumentUtil.isWhiteboard(whiteboard.getShowPageBean())) {
					continue;
				}
			}
			if (whiteboard.getVisibility() == View.VISIBLE) {
				isAllMin = false;
				break;
			}
		}
		return isAllMin;
	}


	/**
	 * 设置层级
	 * @param sort 设置顺序
	 */
	public void focusWindows(JSONArray sort) {
		// An open blackboard takes focus and the requested order is ignored.
		if (null != mBlackboard) {
			mBlackboard.focus();
			return;
		}
		if (null == sort)
			return;

		// Focus is requested in array order, matching the ascending order from getWindowHierarchy.
		// Instance ids that map to no registered view are skipped.
		for (int i = 0; i < sort.length(); i++) {
			String instanceId = sort.optString(i);
			String docId = Tools.getFileIdFromInstanceId(instanceId);
			BaseMultiWhiteboard item = mWhiteBoardViewItems.get(docId);
			if (item != null) {
				item.focus();
			}
		}
	}

	/**
	 * 比例放大窗体大小
	 * @param fileId 文档id
	 * @param point 位置
	 * @param isUpdateLayout 是否更新布局
	 */
	public void setViewSizeOfScale(String fileId, double[] point, boolean isUpdateLayout) {
		if (TextUtils.isEmpty(fileId))
			return;
		if (mWhiteBoardViewItems.containsKey(fileId)) {
			BaseMultiWhiteboard item = mWhiteBoardViewItems.get(fileId);
			if (item == null)
				return;
			// MP3 views are never resized or moved.
			if (item instanceof CustomMp3View) {
				return;
			}
			item.setViewSizeOfScale(point, isUpdateLayout);
		}
	}

	/**
	 * 移动窗体位置
	 * @param fileId 文档id
	 * @param point 位置
	 * @param isUpdateLayout 是否更新布局
	 */
	public void moveWindowOfScale(String fileId, double[] point, boolean isUpdateLayout) {
		if (TextUtils.isEmpty(fileId))
			return;
		if (mWhiteBoardViewItems.containsKey(fileId)) {
			BaseMultiWhiteboard item = mWhiteBoardViewItems.get(fileId);
			if (item == null)
				return;
			if (item instanceof CustomMp3View) {
				return;
			}
			item.moveWindowsOfScale(point, isUpdateLayout);
		}
	}

	/**
	 * 退出全屏
	 */
	public void exitFullScreen() {
		Set<String> keysSet = mWhiteBoardViewItems.keySet();
		for (String key : keysSet) {
			BaseMultiWhiteboard whiteboard = mWhiteBoardViewItems.get(key);
			if (whiteboard == null) {
				continue;
			}
			// Only views that report full screen are asked to leave it.
			if (whiteboard.isFullScreen()) {
				whiteboard.exitFullScreen();
			}
		}
	}

	/**
	 * 画笔发生变化
	 * @param fileId 文档id
	 */
	public void onChangeActionPen(String fileId) {
		// With a blackboard open, the pen change goes to it alone.
		if (null != mBlackboard) {
			mBlackboard.onChangeActionPen();
			return;
		}
		// The single board is always told; the registered view is told as well when a file id is
		// given.
		if (null != mSingleWhiteboard) {
			mSingleWhiteboard.onChangeActionPen();
		}
		if (TextUtils.isEmpty(fileId))
			return;
		if (mWhiteBoardViewItems.containsKey(fileId)) {
			BaseMultiWhiteboard item = mWhiteBoardViewItems.get(fileId);
			if (item == null)
				return;
			item.onChangeActionPen();
		}
	}

	/**
	 * 设置全屏状态
	 * @param fileId 文档id
	 * @param isFullScreen 全屏状态
	 */
	public void setFullScreen(String fileId, boolean isFullScreen) {
		// With a single board present only it changes full-screen state, and registered views are
		// not resized.
		if (null != mSingleWhiteboard) {
			mSingleWhiteboard.setFullScreen(isFullScreen);
			return;
		}

		BaseMultiWhiteboard whiteboard = mWhiteBoardViewItems.get(fileId);
		if (whiteboard != null) {
			whiteboard.setFullScreen(isFullScreen);
		}

		// 非全屏文档的白板大小修改
		Collection<BaseMultiWhiteboard> baseMultiWhiteboards = mWhiteBoardViewItems.values();
		// Every other registered view recalculates its size. Each one is expected to have a
		// show-page bean with file data, since none of them is null-checked.
		for (BaseMultiWhiteboard multiWhiteboard : baseMultiWhiteboards) {
			if (!multiWhiteboard.getShowPageBean().getFiledata().getFileid().equals(fileId))
				multiWhiteboard.updateWhiteboardSize();
		}
	}

	/**
	 * 更新白板大小
	 */
	public void updateWhiteboardSize() {
		if (null != mSingleWhiteboard) {
			mSingleWhiteboard.updateWhiteboardSize();
		}
		Collection<BaseMultiWhiteboard> baseMultiWhiteboards = mWhiteBoardViewItems.values();
		for (BaseMultiWhiteboard multiWhiteboard : baseMultiWhiteboards) {
			multiWhiteboard.updateWhiteboardSize();
		}
	}

	/**
	 * Fixed at 1.0; no scaling of pen width is applied.
	 */
	public float penWidthRatio() {
		return 1.0f;
	}

	/**
	 * 刷新图片白板
	 * @param showPageBean 图片信息
	 * @param bitmap 图片
	 */
	public void refreshImage(ShowPageBean showPageBean, Bitmap bitmap) {
		if (null == showPageBean || null == showPageBean.getFiledata())
			return;

		// The single board always receives the bitmap, even when the document is not an image.
		if (null != mSingleWhiteboard) {
			((CustomMultiView) mSingleWhiteboard).refreshImage(bitmap, showPageBean);
		}

		String fileId = showPageBean.getFiledata().getFileid();
		boolean isImage = DocumentUtil.documentType(showPageBean) == DocumentUtil.DOCUMENT_TYPE.IMAGE;
		if (TextUtils.isEmpty(fileId))
			return;
		if (mWhiteBoardViewItems.containsKey(fileId)) {
			// For registered views only image documents are refreshed, and only when the view
			// really is an image view.
			if (!isImage)
				return;
			BaseMultiWhiteboard item = mWhiteBoardViewItems.get(fileId);
			if (item instanceof CustomImageView) {
				((CustomImageView) item).refreshImage(bitmap);
			}
		}
	}

	/**
	 * 设置PDF文档路径
	 * @param pdfFile 文档
	 * @param oldPdfPath 路径
	 * @param showPageBean 文档信息
	 */
	public void setPdfPathForSize(File pdfFile, String oldPdfPath, ShowPageBean showPageBean) {
		if (null == showPageBean || null == showPageBean.getFiledata())
			return;

		if (null != mSingleWhiteboard) {
			((CustomMultiView) mSingleWhiteboard).setPdfPath(pdfFile, oldPdfPath, showPageBean);
		}

		String fileId = showPageBean.getFiledata().getFileid();
		boolean isPdf = DocumentUtil.documentType(showPageBean) == DocumentUtil.DOCUMENT_TYPE.PDF;
		if (TextUtils.isEmpty(fileId))
			return;
		if (mWhiteBoardViewItems.containsKey(fileId)) {
			if (!isPdf)
				return;
			BaseMultiWhiteboard item = mWhiteBoardViewItems.get(fileId);
			// The bean is replaced before the path is set, so the PDF view loads the path against
			// the new page data.
			if (item instanceof CustomPdfView) {
				item.setShowPageBean(showPageBean);
				((CustomPdfView) item).setPdfPath(pdfFile, oldPdfPath);
			}
		}
	}

	/**
	 * 更新画笔数据
	 * @param fileId 文档id
	 * @param docPageValue 文档信息
	 * @param docInfoPaintData 画笔信息
	 */
	public void updatePaintData(String fileId, String docPageValue,
								HashMap<String, ArrayList<TL_PadAction>> docInfoPaintData) {
		// One call can update several targets: the blackboard for small-blackboard file ids, the
		// single board when its file matches, and the registered view for this id.
		if (null != mBlackboard && BlackboardUtil.isSmallBlackBoard(fileId)) {
			mBlackboard.updatePaintData(docPageValue, docInfoPaintData);
		}

		if (null != mSingleWhiteboard) {
			BaseMultiWhiteboard whiteboard = mSingleWhiteboard;
			// The single board's file data is read without a null check once its bean exists.
			if (whiteboard.getShowPageBean() != null && whiteboard.getShowPageBean().getFiledata().getFileid().equals(fileId)) {
				mSingleWhiteboard.updatePaintData(docPageValue, docInfoPaintData);
			}
		}
		if (TextUtils.isEmpty(fileId))
			return;
		if (mWhiteBoardViewItems.containsKey(fileId)) {
			BaseMultiWhiteboard item = mWhiteBoardViewItems.get(fileId);
			if (item == null)
				return;
			item.updatePaintData(docPageValue, docInfoPaintData);
		}
	}

	/**
	 * 增加文档
	 * @param mShareDoc 文档信息
	 */
	public void addDocList(ShareDoc mShareDoc) {
		// A type-1 document is stored as a clone in mDefaultFileDoc. A file-id-0 document becomes
		// mWhiteBoardDoc uncloned. Every document is then keyed by its decimal id, so re-adding an
		// id replaces the earlier entry.
		if (mShareDoc.getType() == 1) {
			mDefaultFileDoc = mShareDoc.clone();
		}
		if (mShareDoc.getFileid() == 0) {
			setWhiteBoardDoc(mShareDoc);
		}
		mAllDocDatas.put(String.valueOf(mShareDoc.getFileid()), mShareDoc);
	}

	/**
	 * 获取所有的文档
	 */
	public List<ShareDoc> getDocList() {
		// Builds a new list on every call from all known documents except id 0 and sorts it with
		// SortFileUtil. If the sort throws, the list stays in map order.
		List<ShareDoc> mSortDatas = Collections.synchronizedList(new ArrayList<ShareDoc>());
		if (mAllDocDatas.size() > 0) {
			for (ShareDoc doc : mAllDocDatas.values()) {
				if (doc.getFileid() != 0) {
					mSortDatas.add(doc);
				}
			}
			try {
				SortFileUtil.getInstance().toSort(mSortDatas, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// With multi-whiteboard mode off, the whiteboard document is always put at index 0, even
		// if it has not been set.
		if (!RoomControler.isMultiWhiteboard()) {
			mSortDatas.add(0, mWhiteBoardDoc);
		}

		return mSortDatas;
	}

	/**
	 * 增加媒体文件
	 * @param docId 文档id
	 * @param instanceId 文档instanceId
	 */
	public void addStreamIdMap(String docId, String instanceId) {
		if (mMediaStreamIdMap.contains(docId))
			mMediaStreamIdMap.remove(docId);
		// put replaces any earlier instance id stored for the same document id.
		mMediaStreamIdMap.put(docId, instanceId);
	}

	/**
	 * 删除媒体文件
	 * @param docId 文档id
	 */
	public void removeStreamIdMap(String docId) {
		if (mMediaStreamIdMap.containsKey(docId))
			mMediaStreamIdMap.remove(docId);
	}

	/**
	 * 获取所有的媒体文件
	 */
	public ConcurrentHashMap<String, String> getMediaStreamIdMap() {
		return mMediaStreamIdMap;
	}

	/**
	 * 获取当前媒体文件
	 */
	public ShareDoc getCurrentMediaDoc() {
		if (null == currentMediaDoc) {
			currentMediaDoc = new ShareDoc();
		}
		return currentMediaDoc;
	}

	/**
	 * 设置当前媒体文件
	 * @param currentMediaDoc 媒体文件
	 */
	public void setCurrentMediaDoc(ShareDoc currentMediaDoc) {
		this.currentMediaDoc = currentMediaDoc;
	}

	/**
	 * 文档变更时打开或关闭正在展示的文档
	 * @param shareDoc 文档信息
	 */
	public void localChangeDoc(ShareDoc shareDoc) {
		// Before class begins, the page is applied locally through SharePadMgr instead of being
		// sent.
		if (!WBSession.isClassBegin) {
			JSONObject showPageObjet = Packager.pageSendData(shareDoc);
			SharePadMgr.getInstance().acceptShowPage(showPageObjet, !RoomControler.isMultiWhiteboard());
		}

		if (mOpenDocs.size() > 0) {
			ShareDoc openedDoc = mOpenDocs.get(0);
			// Switching to a different document clears the audio URL of the one that was in front.
			if (null != openedDoc && openedDoc.getFileid() != shareDoc.getFileid()) {
				// 移除先前文档的播放地址
				MediaUtil.removeAudioUrl(String.valueOf(openedDoc.getFileid()));
			}
		}
		// Moves the document to the front of the open list, then asks the UI to refresh the file
		// list.
		addOpenDocList(shareDoc);
		refreshFileList();
	}

	/**
	 * 清理画笔
	 */
	public void clearEvent() {
		if (null != mSingleWhiteboard) {
			mSingleWhiteboard.clearEvent();
		}
		if(null != mBlackboard){
			mBlackboard.clearEvent();
		}
		// The "default" instance clears the first multi view found. Any other instance clears the
		// view whose file id it maps to.
		if ("default".equals(mInstanceId)) {
			for (BaseMultiWhiteboard multiWhiteboard : mWhiteBoardViewItems.values()) {
				if (multiWhiteboard instanceof CustomMultiView) {
					multiWhiteboard.clearEvent();
					break;
				}
			}
		} else {
			String docId = Tools.getFileIdFromInstanceId(mInstanceId);
			if (mWhiteBoardViewItems == null || TextUtils.isEmpty(docId))
				return;
			if (mWhiteBoardViewItems.containsKey(docId)) {
				BaseMultiWhiteboard item = mWhiteBoardViewItems.get(docId);
				if (item == null)
					return;
				item.clearEvent();
			}
		}
	}

	/**
	 * 通知关闭视频
	 */
	public void closeNewPptVideo() {
		if (null != mSingleWhiteboard) {
			((CustomMultiView) mSingleWhiteboard).closeNewPptVideo();
		}
		if (mWhiteBoardViewItems.size() > 0) {
			for (BaseMultiWhiteboard whiteboardView : mWhiteBoardViewItems.values()) {
				if (whiteboardView instanceof CustomWebView) {
					((CustomWebView) whiteboardView).closeNewPptVideo();
				}
			}
		}
	}

	/**
	 * 上传文档
	 * @param doc 文档信息
	 * @param path 路径
	 * @param fileType 文档类型
	 */
	public void uploadRoomFile(String doc, String path, int fileType) {
		// 上传文档
		RoomUser mRoomUserModel = YSRoomInterface.getInstance().getMySelf();
		if (mRoomUserModel == null)
			return;
		// Upload endpoint built as protocol + host + ":" + port followed by the upload path; the
		// upload needs this user's peer id and nickname, so it is skipped when they are unknown.
		String url = WhiteboardInfo.getInstance().getProtocol() + WhiteboardInfo.getInstance().getHost() + ":"
				+ WhiteboardInfo.getInstance().getPort() + "/ClientAPI/uploaddocument";
		UploadFile mUploadFile = new UploadFile();
		mUploadFile.UploadOperation(url);
		mUploadFile.packageFile(path, doc + "", mRoomUserModel.peerId, mRoomUserModel.nickName, fileType);
		mUploadFile.start();
	}

	/**
	 * 删除房间文档
	 */
	public void delRoomFile(String serial, final ShareDoc doc) {
		String url = WhiteboardInfo.getInstance().getProtocol() + WhiteboardInfo.getInstance().getHost() + ":"
				+ WhiteboardInfo.getInstance().getPort() + "/ClientAPI/delroomfile";
		RequestParams params = new RequestParams();
		params.put("serial", serial + "");
		params.put("fileid", doc.getFileid() + "");
		// Only after the server answers successfully is the deletion broadcast to the others and
		// applied locally; a failure is ignored and the local list stays unchanged.
		HttpHelp.getInstance().post(url, params, new ResponseCallBack() {
			@Override
			public void success(int statusCode, JSONObject response) {
				try {
					JSONObject json = Packager.pageSendData(doc);
					json.put("isDel", true);
					YSRoomInterface.getInstance().pubMsg("DocumentChange", "DocumentChange",
							MsgType.__allExceptSender.name(), json.toString(), false, null, null);
					onRoomFileChange(doc, true);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void failure(int statusCode, Throwable error, JSONObject response) {
			}
		});
	}


	/**
	 * 房间文档改变
	 * @param doc 文档信息
	 * @param isDel 是否删除
	 */
	public void onRoomFileChange(ShareDoc doc, boolean isDel) {
		// Deletions remove a known document and adjust what is shown, while anything else is
		// treated as an add. The file list is refreshed in both cases.
		if (doc == null)
			return;
		String fileId;
		if (isDel) {
			fileId = String.valueOf(doc.getFileid());
			// String.valueOf of a long is never empty, so this proceeds only for ids already in
			// mAllDocDatas.
			if (TextUtils.isEmpty(fileId) || mAllDocDatas.containsKey(fileId)) {
				// In multi-whiteboard mode the document's window is closed and its show-page state
				// deleted. Otherwise the display switches to the neighbouring document from
				// callGetNextDoc.
				if (RoomControler.isMultiWhiteboard()) {
					closeWindow(fileId);
					delExtendShowPageMsg(doc.getSourceInstanceId());
				} else {
					ShareDoc nextDoc = callGetNextDoc(doc);
					localChangeDoc(nextDoc);
					RoomUser mRoomUserModel = YSRoomInterface.getInstance().getMySelf();
					// After class has begun, a user with role 0 also publishes the switch to the
					// next document.
					if (WBSession.isClassBegin && null != mRoomUserModel
							&& mRoomUserModel.role == 0) {
						JSONObject showPageObjet = Packager.pageSendData(nextDoc);
						SignalingUtils.pubShowPageSignaling(nextDoc.getSourceInstanceId(),
								showPageObjet.toString());
					}
				}
				// 删除数据
				Iterator<String> it1 = mAllDocDatas.keySet().iterator();
				while (it1.hasNext()) {
					String key = it1.next();
					if (key.equals(fileId))
						it1.remove();
				}
			}
		} else {
			addDocList(doc);
		}

		// 文件列表刷新
		refreshFileList();
	}

	/*
	 * 计算下一个文档
	 */
	private ShareDoc callGetNextDoc(ShareDoc doc) {
		// Picks the entry just before the given one in getDocList. For example, in [whiteboard, A,
		// B], deleting B gives A and deleting A gives the whiteboard. Index 0 or not found falls
		// back to mWhiteBoardDoc.
		if (doc == null) {
			return mWhiteBoardDoc;
		} else {
			// getDocList rebuilds and re-sorts the list on each of these three calls.
			int index = getIndexByDocId(doc.getFileid(), getDocList());
			int size = getDocList().size();
			if (index > 0 && index < size) {
				return getDocList().get(index - 1);
			} else {
				return mWhiteBoardDoc;
			}
		}
	}

	/**
	 * 查找索引
	 */
	private int getIndexByDocId(long fileId, List<ShareDoc> list) {
		// Null entries are skipped; -1 means no entry has this id.
		for (int i = 0; i < list.size(); i++) {
			ShareDoc mShareDoc = list.get(i);
			if (mShareDoc == null)
				continue;
			if (mShareDoc.getFileid() == fileId) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 刷新文档,重置页码
	 */
	public void resumeFileList() {
		for (ShareDoc doc : getDocList()) {
			if (doc == null)
				continue;
			// Resets every listed document to page 1 and its first step.
			doc.setCurrentPage(1);
			doc.setPptstep(0);
			doc.setSteptotal(0);
			doc.setPptslide(1);
			// A file-id-0 entry only appears when multi-whiteboard mode is off, because getDocList
			// leaves id 0 out otherwise.
			if (doc.getFileid() == 0) {
				doc.setPagenum(1);
			}
		}
	}

	/**
	 * 图片上传成功后回调
	 */
	public void onUploadPhotos(JSONObject data) {
		try {
			ShareDoc upload = new ShareDoc();
			if (RoomControler.isMultiWhiteboard()) {
				// In multi-whiteboard mode the instance id is "docModule_" followed by the numeric
				// file id.
				upload.setSourceInstanceId("docModule_" + data.getLong("fileid"));
			}
			// A missing key makes the JSON getters throw, so nothing is published or stored for
			// this upload.
			upload.setSwfpath(data.getString("swfpath"));
			upload.setPagenum(data.getInt("pagenum"));
			upload.setFileid(data.getLong("fileid"));
			upload.setDownloadpath(data.getString("downloadpath"));
			upload.setSize(data.getLong("size"));
			upload.setStatus(data.getInt("status"));
			upload.setFilename(data.getString("filename"));
			upload.setFileprop(data.getInt("fileprop"));

			upload.setDynamicPPT(false);
			upload.setGeneralFile(true);
			upload.setH5Docment(false);
			// Takes the text after the last dot, for example "photo.png" gives "png". Without a
			// dot lastIndexOf returns -1, so the whole name is used. A trailing dot gives "",
			// which falls back to "jpg".
			String fileType = data.getString("filename").substring(data.getString("filename").lastIndexOf(".") + 1);
			if (!TextUtils.isEmpty(fileType)) {
				upload.setFiletype(fileType);
			} else {
				upload.setFiletype("jpg");
			}

			JSONObject json = Packager.pageSendData(upload);
			json.put("isDel", false);
			YSRoomInterface.getInstance().pubMsg("DocumentChange", "DocumentChange",
					MsgType.__allExceptSender.name(), json.toString(), false, null, null);
			onRoomFileChange(upload, false);

			// Before class begins the new document is only announced as a change, not shown to
			// others.
			if (WBSession.isClassBegin) {
				SignalingUtils.pubShowPageSignaling(upload.getSourceInstanceId(), json.toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 刷新文件列表
	 */
	public void refreshFileList() {
		if (null != mStateCallBack)
			mStateCallBack.onRoomDocChange();
	}

	public ShareDoc getDefaultFileDoc() {
		return mDefaultFileDoc;
	}

	public void setDefaultFileDoc(ShareDoc fileitem) {
		mDefaultFileDoc = fileitem;
	}

	public ArrayList<ShareDoc> getOpenDocs() {
		return mOpenDocs;
	}

	public void addOpenDocList(ShareDoc doc) {
		if (null == doc)
			return;
		// The open list holds a clone, so later edits to the caller's object do not change it. An
		// entry with the same id is removed and the clone is put at index 0, keeping the newest
		// first. For example, [B, A] opening A gives [A, B].
		ShareDoc shareDoc = doc.clone();
		int index = getIndexByDocId(shareDoc.getFileid(), mOpenDocs);
		if (index != -1) {
			if (mOpenDocs.size() > index) {
				mOpenDocs.remove(index);
			}
		}
		mOpenDocs.add(0, shareDoc);
		// For file id 0 the whiteboard document becomes this clone, not the caller's object.
		if (doc.getFileid() == 0) {
			mWhiteBoardDoc = shareDoc;
		}
	}

	/**
	 * 收清单的文档
	 */
	public void addInListDoc(String fileidAndPage) {
		if (TextUtils.isEmpty(fileidAndPage))
			return;
		// remove then add keeps each entry once and moves a repeat to the end.
		mInListDocs.remove(fileidAndPage);
		mInListDocs.add(fileidAndPage);
	}

	/**
	 * 获取清单的文档
	 */
	public ArrayList<String> getInListDocs() {
		return mInListDocs;
	}

	public ShareDoc getWhiteBoardDoc() {
		return mWhiteBoardDoc;
	}

	public void setWhiteBoardDoc(ShareDoc mWhiteBoardDoc) {
		this.mWhiteBoardDoc = mWhiteBoardDoc;
	}

	/**
	 * 重置instance
	 */
	public void resetInstance() {
		// Only the static reference and the callback are cleared. Callers still holding this
		// object keep its collections and views.
		if (instance != null) {
			instance = null;
		}
		if (mStateCallBack != null) {
			mStateCallBack = null;
		}
	}

	// 清空所有数据
	public void clear() {
		_docParams = null;
		mAllDocDatas.clear();
		Set<String> keysSet = mWhiteBoardViewItems.keySet();
		// closeMediaWindow may remove entries during this loop; ConcurrentHashMap key iteration
		// tolerates that. Each view is expected to have file data here.
		for (String key : keysSet) {
			BaseMultiWhiteboard whiteboard = mWhiteBoardViewItems.get(key);
			if (null != whiteboard) {
				closeMediaWindow(whiteboard.getShowPageBean().getFiledata().getFileid());
				whiteboard.release();
			}
		}
		// The single board is dropped without release, and mBlackboard and mMediaStreamIdMap are
		// left unchanged.
		mWhiteBoardViewItems.clear();
		mInListDocs.clear();
		mOpenDocs.clear();
		mDefaultFileDoc = null;
		mWhiteBoardDoc = null;
		mSingleWhiteboard = null;
	}

	public void clearAllStatus() {
		if (null != mSingleWhiteboard) {
			String fileId = mSingleWhiteboard.getShowPageBean().getFiledata().getFileid();
			mSingleWhiteboard.clearPaint();
			// The whiteboard document "0" keeps its window; only its strokes are cleared.
			if (!"0".equals(fileId)) {// 白板不关闭
				closeMediaWindow(fileId);
				// Closing by the single board's file id also removes a registered view with that
				// id.
				closeWindow(fileId);
			}
		}
		Set<String> keysSet = mWhiteBoardViewItems.keySet();
		for (String key : keysSet) {
			BaseMultiWhiteboard whiteboard = mWhiteBoardViewItems.get(key);
			if (null != whiteboard) {
				String fileId = whiteboard.getShowPageBean().getFiledata().getFileid();
				whiteboard.clearPaint();
				if (!"0".equals(fileId)) {// 白板不关闭
					closeMediaWindow(fileId);
					closeWindow(fileId);
				}
			}
		}
	}

	/**
	 * 播放媒体文件
	 * @param fileId 文档id
	 * @param streamId 文档
	 * @param time 时间
	 */
	public void setStream(String fileId, String streamId, Map<String, Object> time) {
		// Only web, MP4 and MP3 views take a stream; other view types ignore it.
		if (TextUtils.isEmpty(fileId))
			return;
		if (mWhiteBoardViewItems.containsKey(fileId)) {
			BaseMultiWhiteboard item = mWhiteBoardViewItems.get(fileId);
			if (item instanceof CustomWebView) {
				((CustomWebView) item).setStream(streamId, time);
			} else if (item instanceof CustomMp4View) {
				((CustomMp4View) item).setStream(streamId, time);
			} else if (item instanceof CustomMp3View) {
				((CustomMp3View) item).setStream(streamId, time);
			}
		}
	}

	/**
	 * 隐藏Loading
	 */
	public void hideLoading() {
		// 获取所有的key
		Set<String> keysSet = mWhiteBoardViewItems.keySet();

		for (String key : keysSet) {
			if ("0".equals(key)) {
				continue;
			}
			BaseMultiWhiteboard whiteboard = mWhiteBoardViewItems.get(key);
			if (null == whiteboard) {
				continue;
			}
			// Only MP4 and web views hide a loading indicator; the "0" entry is skipped.
			if (whiteboard instanceof CustomMp4View) {
				((CustomMp4View) whiteboard).hideLaoding();
			} else if (whiteboard instanceof CustomWebView) {
				((CustomWebView) whiteboard).hideLaoding();
			}
		}

	}

	/**
	 * 通知视频白板发布
	 */
	public void pubVideoWhiteboard() {
		// 获取所有的key
		Set<String> keysSet = mWhiteBoardViewItems.keySet();

		// Sent to every MP4 and web view, not just one file.
		for (String key : keysSet) {
			if ("0".equals(key)) {
				continue;
			}
			BaseMultiWhiteboard whiteboard = mWhiteBoardViewItems.get(key);
			if (whiteboard instanceof CustomMp4View) {
				((CustomMp4View) whiteboard).pubVideoWhiteboard();
			} else if (whiteboard instanceof CustomWebView) {
				((CustomWebView) whiteboard).pubVideoWhiteboard();
			}
		}
	}

	/**
	 * 删除video白板
	 */
	public void delVideoWhiteboard() {

		// 获取所有的key
		Set<String> keysSet = mWhiteBoardViewItems.keySet();

		for (String key : keysSet) {
			if ("0".equals(key)) {
				continue;
			}
			BaseMultiWhiteboard whiteboard = mWhiteBoardViewItems.get(key);
			if (whiteboard instanceof CustomMp4View) {
				((CustomMp4View) whiteboard).delVideoWhiteboard();
			} else if (whiteboard instanceof CustomWebView) {
				((CustomWebView) whiteboard).delVideoWhiteboard();
			}
		}
	}

	/**
	 * 控制媒体播放
	 * @param fileId 文档id
	 * @param duration 播放进度
	 */
	public void controlMedia(String fileId, long duration) {
		if (TextUtils.isEmpty(fileId))
			return;
		if (mWhiteBoardViewItems.containsKey(fileId)) {
			BaseMultiWhiteboard item = mWhiteBoardViewItems.get(fileId);
			// MP3 views are not seeked here; pauseMp3 and updateViewState cover MP3 separately.
			if (item instanceof CustomMp4View) {
				((CustomMp4View) item).controlMedia(duration);
			} else if (item instanceof CustomWebView) {
				((CustomWebView) item).controlMedia(duration);
			}
		}
	}

	/**
	 * 暂停播放
	 * @param fileId 文档id
	 * @param isPlay 是否播放
	 */
	public void pauseMedia(String fileId, boolean isPlay) {
		if (TextUtils.isEmpty(fileId))
			return;
		if (mWhiteBoardViewItems.containsKey(fileId)) {
			BaseMultiWhiteboard item = mWhiteBoardViewItems.get(fileId);
			if (item instanceof CustomMp4View) {
				((CustomMp4View) item).pauseMedia(isPlay);
			} else if (item instanceof CustomWebView) {
				((CustomWebView) item).pauseMedia(isPlay);
			}
		}
	}

	/**
	 * 暂停MP3播放
	 * @param fileId 文档id
	 * @param isPlay 是否播放
	 */
	public void pauseMp3(String fileId, boolean isPlay) {
		if (TextUtils.isEmpty(fileId))
			return;
		if (mWhiteBoardViewItems.containsKey(fileId)) {
			BaseMultiWhiteboard item = mWhiteBoardViewItems.get(fileId);
			if (item instanceof CustomMp3View) {
				((CustomMp3View) item).pauseMedia(isPlay);
			}
		}
	}

	/**
	 * 更新状态
	 * @param fileId 文档id
	 * @param viewState 状态
	 */
	public void updateViewState(String fileId, long viewState) {
		if (TextUtils.isEmpty(fileId))
			return;
		if (mWhiteBoardViewItems.containsKey(fileId)) {
			BaseMultiWhiteboard item = mWhiteBoardViewItems.get(fileId);
			if (item instanceof CustomMp3View) {
				((CustomMp3View) item).updateViewState(viewState);
			}
		}
	}

	/**
	 * 上课之后调用（初始化上课配置）
	 */
	public void classBegin() {
		if (RoomControler.isMultiWhiteboard()) {
			// 多白板模式下重新发布非媒体文档，关闭音视频窗口
			for (int i = mOpenDocs.size() - 1; i >= 0; i--) {
				ShareDoc doc = mOpenDocs.get(i);
				if (doc == null)
					continue;
				String docId = String.valueOf(doc.getFileid());
				if ("0".equals(docId) || TextUtils.isEmpty(docId))
					continue;
				if (mWhiteBoardViewItems.containsKey(docId)) {
					BaseMultiWhiteboard item = mWhiteBoardViewItems.get(docId);
					if (item == null) {
						continue;
					}
					// Media views are removed and closed through the view itself, not through
					// closeWindow, so their entries stay in mWhiteBoardViewItems and mOpenDocs.
					if (item instanceof CustomMp4View || item instanceof CustomMp3View) {
						item.removeMediaWindow();
						item.closeWindow();
					} else {
						// Other documents republish their show-page state to everyone except the
						// sender, followed by their own window state.
						JSONObject showPageObjet = Packager.pageSendData(doc);
						SignalingUtils.pubShowPageSignaling(doc.getSourceInstanceId(),
								showPageObjet.toString(), MsgType.__allExceptSender.name());
						item.pubMoreWhiteboardStateMsg();
					}
				}
			}
			pubMoreWhiteboardGlobalStateMsg();
		} else {
			// In single-board mode only the front document is republished.
			if (mOpenDocs.size() > 0) {
				ShareDoc doc = mOpenDocs.get(0);
				JSONObject showPageObjet = Packager.pageSendData(doc);
				SignalingUtils.pubShowPageSignaling(doc.getSourceInstanceId(), showPageObjet.toString());
			}
		}
	}

	/**
	 * 关闭除白板以外的窗口
	 */
	public void closeAllWindowExcludeWhiteboard() {
		Set<String> keysSet = mWhiteBoardViewItems.keySet();
		for (String key : keysSet) {
			if ("0".equals(key)) {
				continue;
			}
			// closeWindow removes entries while this loop runs; ConcurrentHashMap key iteration
			// allows that without error.
			closeWindow(key);
		}
	}
}
