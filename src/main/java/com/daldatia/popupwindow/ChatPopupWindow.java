/*
 * Keeps a single chat panel popup at the top-right of the activity, listing RoomSession.messages
 * through MessagesAdapter. Incoming chat and join/leave tips are appended to that shared list, and
 * then NotifyMessages redraws it. Tapping the input field creates ChatInputRoompop on demand and
 * passes this object as its upload listener. Photo and image-click events then travel through here
 * to the YSChatView listener. init(Context) must run before showPop, dismiss or the view methods,
 * because it builds the window and its views.
 */
package com.daldatia.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import gardavex.bean.RoomUser;
import gardavex.room.YSRoomInterface;

import com.daldatia.R;
import com.daldatia.adapter.MessagesAdapter;
import com.daldatia.bean.MessageBean;
import com.daldatia.common.RoomVariable;
import com.daldatia.listener.OnPopWindowListener;
import com.daldatia.manage.RoomInfo;
import com.daldatia.manage.RoomSession;
import com.daldatia.view.yswidget.YSChatView;
import com.belbezo.bean.MsgType;
import com.belbezo.listener.UploadPhotoListener;
import com.belbezo.manage.WhiteboardInfo;
import com.belbezo.utils.ScreenUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatPopupWindow implements View.OnClickListener, MessagesAdapter.OnChatListImageClickListener, UploadPhotoListener {

    private PopupWindow mChatPopupWindow;
    private View contentView;
    private ListView mChatListView;
    private TextView mChatInput;
    private ImageView mChatNot;
    private MessagesAdapter mAdapter;
    private Context mContext;
    //聊天输入弹窗
    private ChatInputRoompop mChatInputRoompop;
    private YSChatView.OnChatListener mChatListener;
    private OnPopWindowListener mChatListenerType;

    private static ChatPopupWindow instance = null;

    /**
     * Lazily creates the shared instance; until init is called its views and context are null.
     */
    public static synchronized ChatPopupWindow getInstance() {
        if (instance == null) {
            instance = new ChatPopupWindow();
        }
        return instance;
    }

    /**
     * Only clears the static reference; an existing holder keeps its own object, and the next
     * getInstance builds a fresh, uninitialised one.
     */
    public void resetInstance() {
        instance = null;
    }

    public void init(Context context) {
        this.mContext = context;
        initView();
        initListener();
    }

    /**
     * Size is set inside the posted runnable, just before showing. Height is the screen height
     * minus 70dp, and width is two fifths of the width using integer steps, so 1920 gives
     * 1920/5=384, then 768. The showing state is checked again inside because the window may have
     * opened before the runnable ran.
     */
    public void showPop() {
        if (mChatPopupWindow.isShowing()) {
            return;
        }

        ((Activity) mContext).getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                int[] screenSize = ScreenUtils.getInstance().getScreenSize();
                mChatPopupWindow.setHeight(screenSize[1] - ScreenUtils.getInstance().dp2px(70));
                mChatPopupWindow.setWidth(screenSize[0] / 5 * 2);
                if (mChatPopupWindow != null && !mChatPopupWindow.isShowing()) {
                    mChatPopupWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.TOP | Gravity.END, 0, 0);
                }
            }
        });
    }

    public void dismiss() {
        if (mChatPopupWindow != null && mChatPopupWindow.isShowing()) {
            mChatPopupWindow.dismiss();
        }
    }

    private void initView() {
        contentView = LayoutInflater.from(mContext).inflate(R.layout.ys_layout_chat_control, null, true);
        mChatListView = (ListView) contentView.findViewById(R.id.lv_chat);
        mChatInput = (TextView) contentView.findViewById(R.id.et_chat_input);
        mChatNot = (ImageView) contentView.findViewById(R.id.iv_chat_not);
        // The adapter is built over RoomSession.messages, the same list later appended to by
        // setChatData and infoOfInandOut.
        mChatListView.setAdapter(mAdapter = new MessagesAdapter(mContext, RoomSession.messages, true));
        mAdapter.setOnChatListImageClickListener(this);
        mChatPopupWindow = new PopupWindow(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        //设置view
        mChatPopupWindow.setContentView(contentView);
        mChatPopupWindow.setAnimationStyle(R.style.YSPop_file_animation);
        // A background drawable is set so outside touches can dismiss the window.
        mChatPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mChatPopupWindow.setOutsideTouchable(true);
        mChatPopupWindow.setTouchable(true);
        mChatPopupWindow.setFocusable(true);
        mChatPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                if (mChatListenerType != null) {
                    // Reports dismissal to the window listener with the code 5.
                    mChatListenerType.onPopWindowDiss(5);
                }
            }
        });
    }

    private void initListener() {
        mChatInput.setOnClickListener(this);
        mChatNot.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.et_chat_input) {
            // Any role except 4 may open the input popup; it is created once and reused
            // afterwards.
            if ((RoomInfo.getInstance().getMySelfRole() != 4)) {
                if (null == mChatInputRoompop) {
                    mChatInputRoompop = new ChatInputRoompop(mContext, this);
                }
                mChatInputRoompop.showPop();
            }
        } else if (v.getId() == R.id.iv_chat_not) {
            // Only role 0 can flip the ban-all state from this button.
            if (RoomInfo.getInstance().getMySelfRole() == 0) {
                allNoOrSendMessage();
            }
        }
    }

    /**
     * The current RoomSession._possibleSpeak value is sent as isAllBanSpeak. When true the room
     * message is published, and otherwise the same message name is deleted.
     * RoomSession._possibleSpeak itself is not changed here.
     */
    private void allNoOrSendMessage() {
        try {
            JSONObject data = new JSONObject();
            data.put("isAllBanSpeak", RoomSession._possibleSpeak);
            if (RoomSession._possibleSpeak) {
                YSRoomInterface.getInstance().pubMsg("LiveAllNoChatSpeaking", "LiveAllNoChatSpeaking", MsgType.__all.name(), data.toString(), true, null, null);
            } else {
                YSRoomInterface.getInstance().delMsg("LiveAllNoChatSpeaking", "LiveAllNoChatSpeaking", MsgType.__all.name(), data.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads the shared list into the adapter, then scrolls toward the last row.
     */
    public void NotifyMessages() {
        if (mAdapter != null) {
            mAdapter.setList(RoomSession.messages);
            mAdapter.notifyDataSetChanged();
            // With an empty list the position is -1. No bound position is passed to the scroller.
            mChatListView.smoothScrollToPosition(mAdapter.getCount() - 1);
        }
    }

    /**
     * 用户进出提示
     * @param sender
     */
    public void infoOfInandOut(RoomUser sender, boolean mMute, boolean mIstempmute) {
        // Senders with role 4 never produce a tip, and mMute suppresses tips for everyone else.
        if (sender.role != 4) {
            String time = new SimpleDateFormat("HH:mm").format(new Date(System.currentTimeMillis()));
            if (!mMute) {
                String nickName = sender.nickName;
                RoomSession.messages.add(new MessageBean.MessageItemForTips(time, nickName, mIstempmute));
                NotifyMessages();
            }
        }
    }

    /**
     * Reads time, msg and msgtype with optString, so missing keys become "". Then it picks one of
     * four item kinds: own versus others' message (by peerId), and image versus text (by whether a
     * thumbnail URL was built).
     */
    public void setChatData(RoomUser sender, JSONObject message) {
        String time = message.optString("time");
        String msg = message.optString("msg");
        String msgtype = message.optString("msgtype");
        RoomUser me = YSRoomInterface.getInstance().getMySelf();
        String thumbURL = "";
        if ("onlyimg".equals(msgtype)) {
            // Image messages derive a thumbnail path: "abc.png" splits into two parts and becomes
            // "abc-1.png", then the protocol and document server address are prefixed. A path with
            // no dot or more than one dot leaves thumbURL empty, so the item is built as text.
            final String[] imgs = msg.split("\\.");
            if (imgs.length == 2) {
                thumbURL = imgs[0] + "-1" + "." + imgs[1];
                thumbURL = RoomVariable.protocol + WhiteboardInfo.getInstance().getmDocServerAddr() + thumbURL;
            }

        }
        MessageBean item = me.peerId.equals(sender.peerId) ? (!TextUtils.isEmpty(thumbURL) ? (new MessageBean.MessageItemForImagesSelf(sender.peerId,
                sender.nickName, time, msgtype, false, thumbURL)) : (new MessageBean.MessageItemForSelf(sender.peerId, sender.nickName,
                time, msgtype, msg, false, "")))
                : (!TextUtils.isEmpty(thumbURL) ? (new MessageBean.MessageItemForImages(sender.peerId, sender.nickName,
                time, msgtype, false, thumbURL)) : (new MessageBean.MessageItemForOthers(sender.peerId, sender.nickName,
                time, msgtype, msg, false)));
        RoomSession.messages.add(item);
        NotifyMessages();
    }

    /**
     * Disables the input and changes its icon and hint. An input popup that is already open is
     * dismissed, so text being typed cannot be sent.
     */
    public void disableChat(boolean disable) {
        mChatInput.setEnabled(!disable);
        if (disable) {
            mChatNot.setImageResource(R.mipmap.ys_icon_chat_forbid);
        } else {
            mChatNot.setImageResource(R.mipmap.ys_icon_chat_normal);
        }
        mChatInput.setHint(mContext.getString(disable ? R.string.ys_disable_chat_hint : R.string.ys_chat_Tips));
        if(mChatInputRoompop != null){
            mChatInputRoompop.dismiss();
        }
    }

    @Override
    public void photoClickListener(int index) {
        if (mChatListener != null) {
            mChatListener.photoClickListener(index);
        }
    }

    @Override
    public void onChatListImageClick(String msg) {
        if (mChatListener != null) {
            mChatListener.onChatListImageClick(msg);
        }
    }

    @Override
    public void cameraClickListener(int index) {

    }

    /**
     * Listener type extending upload callbacks with an image-tap callback.
     */
    public interface OnChatListener extends UploadPhotoListener {

        /**
         * 聊天列表图片点击监听
         *
         * @param path 图片地址
         */
        void onChatListImageClick(String path);
    }

    public void setOnChatListener(YSChatView.OnChatListener listener) {
        mChatListener = listener;
    }

    /**
     * Hides the ban button only for a non-null sender whose role is 2; other roles change nothing.
     */
    public void updateView(RoomUser sender) {
        if (null == sender || sender.role != 2) {
            return;
        }

        if (null != mChatNot) {
            mChatNot.setVisibility(View.GONE);
        }
    }

    /**
     * Forwards the height only once the input popup exists; a height reported before the first tap
     * on the input is not stored here.
     */
    public void setKeyBoardHeight(int keyBoardHeight) {
        if (mChatInputRoompop != null) {
            mChatInputRoompop.setKeyBoardHeight(keyBoardHeight);
        }
    }

    /**
     * PopUpWindows是否显示
     *
     * @return
     */
    public boolean isShowView() {
        if (mChatPopupWindow != null && mChatPopupWindow.isShowing()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Receives the dismissal callback fired from the window's dismiss listener.
     */
    public void setChatWindowListener(OnPopWindowListener viewlistener) {
        this.mChatListenerType = viewlistener;
    }
}
