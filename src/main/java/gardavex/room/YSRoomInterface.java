package gardavex.room;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import gardavex.bean.RoomUser;
import gardavex.log.LogPoint;
import gardavex.rtc.RtcEnginePlus;
import gardavex.rtc.RtcSurfaceViewRenderer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口
 */
public class YSRoomInterface {
	/**
	 * Guards the handler read and post together so that posting happens only while a handler is
	 * set.
	 */
	private static final Object Lock = new Object();
	/**
	 * Set by init() and read from any thread, so it is volatile so that other threads see the
	 * assignment.
	 */
	private static volatile Handler ApplicationHandler = null;
	static void RunOnUIThread(Runnable r) {
		// Posts only when init() has set a handler and the caller is off the main thread. On the
		// main thread, or before init(), the task runs inline right away.
		if(null!=ApplicationHandler && Thread.currentThread()!= Looper.getMainLooper().getThread()) {
			synchronized (Lock) {
				// Re-checks the handler under the lock, because it was first read outside the
				// lock.
				if(null!=ApplicationHandler)
					ApplicationHandler.post(r);
			}
		}else{
			// Inline path: the task's field writes are done before RunOnUIThread returns.
			r.run();
		}
	}


	/**
	 * 单例对象
	 */
	private static YSRoomInterface Instance = null;


	/**
	 * 获取YSRoomInterface实例, 单例对象
	 */
	public static YSRoomInterface getInstance() {
		// Double-checked creation. The local copy means the shared field is read once on the fast
		// path. The second read inside the lock keeps two threads from each building an instance.
		YSRoomInterface ysri = Instance;
		if (ysri == null) {
			synchronized (YSRoomInterface.class) {
				ysri = Instance;
				if (ysri == null) {
					ysri = new YSRoomInterface();
					Instance = ysri;
				}
			}
		}
		return ysri;
	}

	//Rtc引擎管理对象
	private YSManager manager;

	//房间接口管理对象
	private YSRoomInterfaceImpl ysRoom;
	private LogPoint logPoint;

	/**
	 * Binds to the singletons of the manager, room impl and log point at construction. A new
	 * YSRoomInterface after destroy() picks up whatever those singletons return then.
	 */
	public YSRoomInterface() {
		manager = YSManager.getInstance();
		ysRoom = YSRoomInterfaceImpl.getInstance();
		logPoint = LogPoint.getInstance();
	}

	/**
	 * 初始化YSRoomInterface, 应用程序中只需要调用一次
	 */
	public static void init(Context context, String appId, HashMap<String, Object> pMap) {
		// The handler is tied to the context's main looper. Calls made before init() run on the
		// calling thread, because RunOnUIThread falls back to running inline.
		ApplicationHandler = new Handler(context.getMainLooper());
		// The room impl is initialised before the engine manager.
		YSRoomInterfaceImpl.getInstance().init(context, pMap);
		YSManager.getInstance().init(context);
	}

	/**
	 * 注册房间回调
	 */
	public void registerRoomObserver(YSRoomObserver cbk) {
		// The same observer goes to both the manager and the room impl, so both deliver room
		// events to one callback. Passing null clears both.
		if (manager != null) {
			manager._roomCbk = cbk;
		}
		if (null != ysRoom)
			ysRoom._roomCbk = cbk;
	}

	/**
	 * 注册白板改变通知
	 */
	public void registerWhiteBoardObserver(YSWhiteBoardObserver cbk) {
		// The same observer goes to both holders, as with registerRoomObserver.
		if (manager != null) {
			manager._WhiteObardCBK = cbk;
		}
		if (null != ysRoom)
			ysRoom._WhiteObardCBK = cbk;
	}

	/**
	 * 加入房间
	 * @param host 调度服务器地址
	 * @param port 端口号
	 * @param data 加入房间携带的参数
	 */
	public void joinRoom(String host, int port, Map<String, Object> data) {
		// 设置调度服参数, 并发送加入房间协议
		if (null != ysRoom && null != ysRoom.ysUrl) {
			// Host and port are stored on the URL object before joinRoom, so the join request uses
			// the new scheduler address. If there is no URL object, nothing is set and no join is
			// sent.
			ysRoom.ysUrl._host = host;
			ysRoom.ysUrl._port = port;
			ysRoom.joinRoom(data);
		}
	}

	/**
	 * 通知rtc引擎加入房间
	 *
	 * @param channelName 房间ID
	 * @param userId      用户ID
	 * @param token       token
	 * @return 0,成功; -1, 失败
	 */
	public int joinRoomEx(String channelName, String userId, String token) {
		// Returns -1 without contacting the engine when the room impl is absent.
		return (null != ysRoom) ? ysRoom.joinRoomEx(channelName, userId, token) : -1;
	}

	// 最近一次在UI线程上执行的引擎调用的返回值
	private int result = -1;

	/**
	 * 离开房间
	 */
	public int leaveRoom() {
		// The engine call runs through RunOnUIThread. The value returned is whatever the shared
		// result field holds when this method returns.
		RunOnUIThread(new Runnable() {
			@Override
			public void run() {
				// Every engine wrapper in this class writes the same result field.
				result = RtcEnginePlus.leaveChannel();
			}
		});
		return result;
	}

	/**
	 * 获取自己信息
	 *
	 * @return RoomUser对象
	 */
	public final RoomUser getMySelf() {
		// Returns null when the manager is absent.
		RoomUser user = null;
		if (null != manager) {
			user = manager._myself;
		}
		return user;
	}

	/**
	 * 获取用户信息
	 * @param peerID userID
	 * @return
	 */
	public RoomUser getUser(String peerID) {
		// Unlike getMySelf(), this one has no null check on the manager.
		return manager.getUserFromID(peerID);
	}

	/**
	 * 获取房间所有用户信息
	 */
	public final Map<String, RoomUser> getUsers() {
		// Returns a new map holding the same RoomUser entries. Adding or removing keys does not
		// change the manager's user map.
		Map<String, RoomUser> map = new HashMap<String, RoomUser>();
		map.putAll(manager._users);
		return map;
	}

	/**
	 * 用户点对点聊天
	 *
	 * @param msg    消息
	 * @param userID 目标ID
	 * @return 0，发送成功；-1，发送失败
	 */
	public int sendMessage(final String msg, final String userID, final Map<String, Object> atts) {
		RunOnUIThread(new Runnable() {
			@Override
			public void run() {
				// Builds the attributes JSON from the map's entries.
				JSONObject jobAtts = new JSONObject(atts);
				result = RtcEnginePlus.sendChatMsg(userID, msg, jobAtts.toString());
			}
		});
		return result;
	}

	/**
	 * 修改用户属性
	 *
	 * @param userID    用户ID
	 * @param notifier  通知者（可以是服务端，也可以是用户）
	 * @param properties 用户属性的值
	 * @return 0，修改成功；-1，修改失败
	 */
	public int changeUserProperty(final String userID, final String notifier, final HashMap<String, Object> properties) {
		RunOnUIThread(new Runnable() {
			@Override
			public void run() {
				// The map's entries become the JSON sent as the property value.
				JSONObject jsonObject = new JSONObject(properties);
				result = RtcEnginePlus.setProperty(userID, notifier, jsonObject.toString());
			}
		});
		return result;
	}

	/**
	 * 修改用户属性
	 *
	 * @param userID    用户ID
	 * @param notifier  通知者（可以是服务端，也可以是用户）
	 * @param key   用户属性的键
	 * @param value 用户属性的键值
	 * @return 0，修改成功；-1，修改失败
	 */
	public int changeUserProperty(final String userID, final String notifier, final String key, final Object value) {
		RunOnUIThread(new Runnable() {
			@Override
			public void run() {

				JSONObject jsonObject = new JSONObject();
				try {
					// If put throws, the exception is only printed. The object stays empty and
					// "{}" is still sent to setProperty.
					jsonObject.put(key, value);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				result = RtcEnginePlus.setProperty(userID, notifier, jsonObject.toString());
			}
		});
		return result;
	}


	/**
	 * 发布消息
	 *
	 * @param name         消息名字
	 * @param id           消息ID
	 * @param inData       消息数据
	 * @param save		  是否在房间内保存
	 * @param associatedMsgID     数据关联消息ID
	 * @param associatedUserID    数据关联用户ID
	 * @return 0, 成功; -1, 失败
	 */
	public int pubMsg(final String name, final String id, final String toID, final String inData, final boolean save,
					  final String associatedMsgID, final String associatedUserID, final String extendInfo) {
		RunOnUIThread(new Runnable() {
			@Override
			public void run() {
				// The engine takes id before name, and associatedUserID before associatedMsgID.
				// This is the reverse of this method's own parameter order.
				result = RtcEnginePlus.pubMsg(id, name, toID, inData, associatedUserID, associatedMsgID, save, extendInfo);
			}
		});
		return result;
	}

	/**
	 * 发布消息
	 *
	 * @param name         消息名字
	 * @param id           消息ID
	 * @param inData       消息数据
	 * @param save			  是否在房间内保存
	 * @param associatedMsgID     数据关联消息ID
	 * @param associatedUserID    数据关联用户ID
	 * @return 0, 成功; -1, 失败
	 */
	public int pubMsg(final String name, final String id, final String toID, final String inData, final boolean save,
					  final String associatedMsgID, final String associatedUserID) {
		RunOnUIThread(new Runnable() {
			@Override
			public void run() {
				// Same as the overload above, with an empty extendInfo.
				result = RtcEnginePlus.pubMsg(id, name, toID, inData, associatedUserID, associatedMsgID, save, "");
			}
		});
		return result;
	}


	/**
	 * 删除消息
	 *
	 * @param name        消息名字
	 * @param id          消息ID
	 * @param notify      目标ID
	 * @param msgAttrs    消息数据
	 * @return 0, 成功; -1, 失败
	 */
	public int delMsg(final String name, final String id, final String notify, final String msgAttrs) {
		RunOnUIThread(new Runnable() {
			@Override
			public void run() {
				// The engine takes id before name.
				result = RtcEnginePlus.delMsg(id, name, notify, msgAttrs);
			}
		});
		return result;
	}

	/**
	 * 播放本地视频
	 *
	 * @param videoSource 视频源
	 * @return 0, 成功; -1, 失败
	 */
	public int startPlayLocalVideo(final String videoSource, final RtcSurfaceViewRenderer render, final int renderMode, final int mode) {
		RunOnUIThread(new Runnable() {
			@Override
			public void run() {
				result = RtcEnginePlus.startPlayingLocalVideo(videoSource, render, renderMode, mode);
			}
		});

		return result;
	}

	/**
	 * 停止播放本地视频
	 *
	 * @param lfmId 视频源
	 * @return 0, 成功; -1, 失败
	 */
	public int stopPlayLocalVideo(final String lfmId) {
		RunOnUIThread(new Runnable() {
			@Override
			public void run() {
				result = RtcEnginePlus.stopPlayingLocalVideo(lfmId);
			}
		});
		return result;
	}

	/**
	 * 设置本地视频的渲染模式
	 *
	 * @param videoSource 视频源
	 * @param mode		  渲染模式
	 * @return 0, 成功; -1, 失败
	 */
	public int setLocalVideoRenderMode(final String videoSource, final int mode) {
		RunOnUIThread(new Runnable() {
			@Override
			public void run() {
				result = RtcEnginePlus.setLocalVideoRenderMode(videoSource, mode);
			}
		});
		return result;
	}

	/**
	 * 设置本地渲染画面的显示模式
	 *
	 * @param videoSource 视频源
	 * @param mode		  渲染模式
	 * @return 0, 成功; -1, 失败
	 */
	public int setLocalVideoMirrorMode(final String videoSource, final int mode) {
		RunOnUIThread(new Runnable() {
			@Override
			public void run() {
				result = RtcEnginePlus.setLocalVideoMirrorMode(videoSource, mode);
			}
		});
		return result;
	}

	/**
	 * 设置远端视频的渲染模式
	 *
	 * @param streamId 视频源
	 * @param mode		  渲染模式
	 * @return 0, 成功; -1, 失败
	 */
	public int setRemoteVideoRenderMode(final String streamId, final int mode) {
		RunOnUIThread(new Runnable() {
			@Override
			public void run() {
				result = RtcEnginePlus.setRemoteVideoRenderMode(streamId, mode);
			}
		});
		return result;
	}

	/**
	 * 设置远端渲染画面的显示模式
	 *
	 * @param streamId 视频源
	 * @param mode		  渲染模式
	 * @return 0, 成功; -1, 失败
	 */
	public int setRemoteVideoMirrorMode(final String streamId, final int mode) {
		RunOnUIThread(new Runnable() {
			@Override
			public void run() {
				result = RtcEnginePlus.setRemoteVideoMirrorMode(streamId, mode);
			}
		});
		return result;
	}

	/**
	 * 取消或恢复订阅指定远端用户的音频流
	 *
	 * @param uid   用户Id
	 * @param muted true: 停止接收指定用户的音频流:
	 *              false:  允许接收指定用户的音频流。
	 * @return 0, 成功; -1, 失败
	 */
	public int muteRemoteAudioStream(final String uid, final boolean muted) {
		RunOnUIThread(new Runnable() {
			@Override
			public void run() {
				result = RtcEnginePlus.muteRemoteAudioStream(uid, muted);
			}
		});
		return result;
	}

	/**
	 * 播放远端视频
	 *
	 * @param videoSource 视频流ID
	 * @return 0, 成功; -1, 失败
	 */
	public int startPlayRemoteVideo(final String videoSource, final RtcSurfaceViewRenderer render, final int renderMode, final int mode) {
		RunOnUIThread(new Runnable() {
			@Override
			public void run() {
				result = RtcEnginePlus.startPlayingRemoteVideo(videoSource, render, renderMode, mode);
			}
		});

		return result;
	}

	/**
	 * 停止播放远端视频
	 */
	public int stopPlayRemoteVideo(final String videoSource) {
		RunOnUIThread(new Runnable() {
			@Override
			public void run() {
				result = RtcEnginePlus.stopPlayingRemoteVideo(videoSource);
			}
		});
		return result;

	}

	/**
	 * 添加一个流到混频中
	 */
	public int addInjectStreamUrl(final String fileUrl, final String attsMap) {
		RunOnUIThread(new Runnable() {
			@Override
			public void run() {
				result = RtcEnginePlus.addInjectStreamUrl(fileUrl, attsMap);
			}
		});
		return result;
	}

	/**
	 * 移除混证中的一个流
	 */
	public int removeInjectStreamUrl(final String fileUrl) {
		RunOnUIThread(new Runnable() {
			@Override
			public void run() {
				result = RtcEnginePlus.removeInjectStreamUrl(fileUrl);
			}
		});
		return result;
	}

	/**
	 * 按时间长度进行定进
	 */
	public int seekInjectStreamUrl(final String fileUrl, final long pos) {
		RunOnUIThread(new Runnable() {
			@Override
			public void run() {
				result = RtcEnginePlus.seekInjectStreamUrl(fileUrl, pos);
			}
		});
		return result;
	}

	/**
	 * 播放、暂停 http/rtmp串流
	 */
	public int pauseInjectStreamUrl(final String fileUrl, final boolean pause) {
		RunOnUIThread(new Runnable() {
			@Override
			public void run() {
				result = RtcEnginePlus.pauseInjectStreamUrl(fileUrl, pause);
			}
		});
		return result;
	}

	/**
	 * 剔除用户
	 */
	public int evictUser(final String peerId, final int reason) {
		RunOnUIThread(new Runnable() {
			@Override
			public void run() {
				result = RtcEnginePlus.evictUser(peerId, reason);
			}
		});
		return result;
	}


	/**
	 *开始在频道里播放视频文件，方式实现类似于共享桌面
	 */
	public int startPlayingMovie(final String mediaFile, final boolean toPublish, final boolean mixWithMic, final boolean cycle){
		RunOnUIThread(new Runnable() {
		@Override
		public void run() {
			result = RtcEnginePlus.startPlayingMovie (mediaFile, toPublish, mixWithMic, cycle);
		}
	});
		return result;
	}

	/**
	 *停止在在频道里播放视频文件，方式实现类似于共享桌面
	 */
	public int stopPlayingMovie(final String mediaFile){
		RunOnUIThread(new Runnable() {
			@Override
			public void run() {
				result = RtcEnginePlus.stopPlayingMovie (mediaFile);
			}
		});
		return result;
	}

	/**
	 * 暂停本地正在播放的视频文件
	 */
	public int pausePlayingMovie(final String mediaFile, final boolean pause){
		RunOnUIThread(new Runnable() {
			@Override
			public void run() {
				result = RtcEnginePlus.pausePlayingMovie (mediaFile, pause);
			}
		});
		return result;
	}

	/**
	 *跳到指定时间戳播放本地正在播放的视频文件
	 */
	public int setMoviePosition(final String mediaFile, final long pos){
		RunOnUIThread(new Runnable() {
			@Override
			public void run() {
				result = RtcEnginePlus.setMoviePosition (mediaFile, pos);
			}
		});
		return result;
	}

	/**
	 * Written by getMovieCurrentPosition's task. It is reset to 0 by destroy().
	 */
	private long position = 0;

	/**
	 * 获取本地影片的当前位置
	 */
	public long getMovieCurrentPosition(final String mediaFile){
		RunOnUIThread(new Runnable() {
			@Override
			public void run() {
				// Stores the position in the shared field that is returned below.
				position = RtcEnginePlus.getMovieCurrentPosition (mediaFile);
			}
		});
		return position;
	}


	/**
	 * 通过Id  启用或关闭本地视频捕获并发布视频流
	 *
	 * @param id     视频源类型
	 * @param enable false: 禁用 ; true: 启用
	 * @return
	 */
	public int enableLocalVideo(final String id, final boolean enable) {
		RunOnUIThread(new Runnable() {
			@Override
			public void run() {
				result = RtcEnginePlus.enableLocalVideo(id, enable);
			}
		});
		return result;
	}

	/**
	 * 禁用语音功能。该方法设置内部引擎为语音禁用状态, 关闭本地麦克风功能
	 *
	 * @param enable false: 禁用 ; true: 启用
	 */
	public int enableLocalAudio(final boolean enable) {
		RunOnUIThread(new Runnable() {
			@Override
			public void run() {
				result = RtcEnginePlus.enableLocalAudio(enable);
			}
		});
		return result;
	}

	/**
	 * 指定源是否发布视频流
	 *
	 * @param videoSource 视频源类型
	 * @param muted       true: 停止发布; false: 继续发布
	 */
	public int muteLocalVideoStream(final String videoSource, final boolean muted) {
		RunOnUIThread(new Runnable() {
			@Override
			public void run() {
				result = RtcEnginePlus.muteLocalVideoStream(videoSource, muted);
			}
		});
		return result;
	}

	/**
	 * 是否允许发布音频流
	 *
	 * @param muted true: 停止发布; false: 恢复发布
	 */
	public int muteLocalAudioStream(final boolean muted) {
		RunOnUIThread(new Runnable() {
			@Override
			public void run() {
				result = RtcEnginePlus.muteLocalAudioStream(muted);
			}
		});
		return result;
	}

	/**
	 * 是否停止接收所有音频流。
	 *
	 * @param muted true: 停止接收。
	 *              false: 可以接收
	 */
	public int muteAllRemoteAudioStreams(final boolean muted) {
		RunOnUIThread(new Runnable() {
			@Override
			public void run() {
				result = RtcEnginePlus.muteAllRemoteAudioStreams(muted);
			}
		});
		return result;
	}

	/**
	 * 发布流
	 *
	 * @param lfmId 视频类型
	 * @return 0：发布流成功; -1表示发布流失败
	 */
	public int publishStream(final String lfmId) {
		RunOnUIThread(new Runnable() {
			@Override
			public void run() {
				result = RtcEnginePlus.publishStream(lfmId);
			}
		});
		return result;
	}

	/**
	 * 发布流到指定用户
	 *
	 * @param lfmId 视频类型
	 * @param peerid 发布到目标ID
	 * @return 0：发布流成功; -1表示发布流失败
	 */
	public int publishStream(final String lfmId, final String peerid){
		RunOnUIThread(new Runnable() {
			@Override
			public void run() {
				result = RtcEnginePlus.publishStreamTo(lfmId, peerid);
			}
		});
		return result;
	}

	/**
	 * 设置推送流的目标
	 *
	 * @param lfmId 视频类型
	 * @param peerId  目标ID
	 * @return 0, 成功; -1, 失败
	 */
	public int setPublishedStreamTo(final String lfmId, final String peerId) {
		RunOnUIThread(new Runnable() {
			@Override
			public void run() {
				// Makes the same engine call as publishStream(lfmId, peerid).
				result = RtcEnginePlus.publishStreamTo(lfmId, peerId);
			}
		});
		return result;
	}

	/**
	 * 设置视频编码配置
	 *
	 * @param lfmId  视频源
	 * @param width   目标视频宽度
	 * @param height  目标视频高度
	 * @param fps     目标视频帧率
	 * @param degree  输出视频角度
	 * @return 0,成功; -1, 失败
	 */
	public int setVideoProfile(final String lfmId, final int width, final int height, final int fps, final int degree) {
		RunOnUIThread(new Runnable() {
			@Override
			public void run() {
				// The engine method is setVideoEncoderConfiguration, with the arguments in the
				// same order as here.
				result = RtcEnginePlus.setVideoEncoderConfiguration(lfmId, width,height,fps,degree);
			}
		});
		return result;
	}

	/**
	 * 启用扬声器
	 *
	 * @param enableSpeaker  true：使用手机扬声器；false：使用非手机扬声器
	 * @return 0，设置成功；-1, 设置失败
	 */
	public int setEnableSpeakerphone(final boolean enableSpeaker) {
		RunOnUIThread(new Runnable() {
			@Override
			public void run() {
				result = RtcEnginePlus.setEnableSpeakerphone(enableSpeaker);
			}
		});
		return result;
	}

	/**
	 * 摄像头切换
	 *
	 * @return 0，表示设置切换成功；-1，表示设置切换失败
	 */
	public int switchCamera() {
		RunOnUIThread(new Runnable() {
			@Override
			public void run() {
				result = RtcEnginePlus.switchCamera();
			}
		});
		return result;
	}

	/**
	 * Written by getLocalCameraIds' task. It is reset to null by destroy().
	 */
	private String[] cameraIds;

	/**
	 * 获取本地摄像头ID列表
	 */
	public String[] getLocalCameraIds() {
		RunOnUIThread(new Runnable() {
			@Override
			public void run() {
				cameraIds = RtcEnginePlus.getLocalCameraIds();
			}
		});
		return cameraIds;
	}

	/***
	 * 输出日志到mediaSDK内
	 * @param s
	 *      日志消息
	 * @return
	 */
	public int logMessage(final String s) {
		RunOnUIThread(new Runnable() {
			@Override
			public void run() {
				String className = "YSRoomManagerImpl";
				// Index 0 is getStackTrace and index 1 is run(). Index 2 is whatever invoked
				// run(): RunOnUIThread when the task runs inline, or the handler's dispatch code
				// when it was posted.
				int lineNum = Thread.currentThread().getStackTrace()[2].getLineNumber();
				// Always logged at level 2, under the fixed class name above.
				result =  RtcEnginePlus.logMessage(2, s, className, lineNum);
			}
		});
		return result;
	}

	/**
	 * 是否同时开启双摄
	 * @return true:已开启双摄
	 * 			false:没有开启双摄
	 */
	public boolean enableMultiCamera(){
		// Reports false when the room impl is absent.
		return ysRoom != null ? ysRoom.enableMultiCamera : false;
	}

	/**
	 * 文档转码失败时上传log
	 */
	public void uploadLogOfFailDoc(String fileType, String duration, String docLogId, String successProportion) {
		// Skipped when no log point was obtained.
		if(logPoint != null){
			logPoint.uploadLogOfFailDoc(fileType, duration, docLogId, successProportion);
		}
	}

	/**
	 * 释放资源
	 */
	public void destroy() {
		// Teardown order is room impl, then engine manager, then log point.
		if (ysRoom != null) {
			ysRoom.destroy();
		}
		if (manager != null) {
			manager.destroy();
		}
		if(logPoint != null){
			logPoint.destroy();
		}

		// Clearing the singleton makes the next getInstance() build a fresh object bound to the
		// singletons current at that time. References already held to this object keep the old
		// one.
		if (null != Instance) {
			Instance = null;
		}
		// Clears the cached values so that a stale value from before destroy() is not returned.
		result = -1;
		position = 0;
		cameraIds = null;
	}
}
