/*
 * Runs the classroom chat panel: a ListView whose MessagesAdapter shows the shared
 * RoomSession.messages list, an input field that opens a ChatInputRoompop, and a button that
 * switches the room-wide chat ban. Chat text, image messages and enter/leave notices become
 * MessageBean items. Each is appended to RoomSession.messages and then shown by NotifyMessages,
 * which rebinds the adapter and scrolls to the end. The local user's role drives behaviour: role 4
 * cannot open the input and gets no enter/leave notice, role 2 loses the ban button and has its
 * input disabled during a ban, and only role 0 can switch the ban. Image clicks from the adapter
 * are passed to an OnChatListener.
 */
package com.daldatia.view.yswidget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import gardavex.bean.RoomUser;
import gardavex.room.YSRoomInterface;

import com.daldatia.R;
import com.daldatia.adapter.MessagesAdapter;
import com.daldatia.bean.MessageBean;
import com.daldatia.common.RoomVariable;
import com.daldatia.manage.RoomInfo;
import com.daldatia.manage.RoomSession;
import com.daldatia.popupwindow.ChatInputRoompop;
import com.belbezo.bean.MsgType;
import com.belbezo.listener.UploadPhotoListener;
import com.belbezo.manage.WhiteboardInfo;
import com.ysresources.utils.Tools;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class YSChatView extends LinearLayout implements View.OnClickListener, MessagesAdapter.OnChatListImageClickListener, UploadPhotoListener {
    private Context mContext;
    private TextView mChatInput;
    private ListView mChatListView;
    private MessagesAdapter mAdapter;
    private ImageView mChatNot;
    private OnChatListener mChatListener;
    private ChatInputRoompop mChatInputRoompop;

    public YSChatView(Context context) {
        this(context, null);
    }

    public YSChatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        // Runs after the three-argument constructor returns. The one-argument and XML constructors
        // both reach it, but a direct call to the three-argument form does not.
        setOrientation(LinearLayout.VERTICAL);
    }

    public YSChatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.ys_layout_chat_control, this, true);
        mChatListView = (ListView) findViewById(R.id.lv_chat);
        mChatInput = (TextView) findViewById(R.id.et_chat_input);
        mChatNot = (ImageView) findViewById(R.id.iv_chat_not);

        // The adapter gets RoomSession.messages, the same list that setChatData and infoOfInandOut
        // append to.
        mChatListView.setAdapter(mAdapter = new MessagesAdapter(mContext, RoomSession.messages, true));
        mAdapter.setOnChatListImageClickListener(this);
        mChatInput.setOnClickListener(this);
        mChatNot.setOnClickListener(this);
        if (RoomInfo.getInstance().getMySelfRole() == 2) {
            mChatNot.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.et_chat_input) {
            if (RoomInfo.getInstance().getMySelfRole() != 4) {
                // The popup is created on the first click and reused after that. setKeyBoardHeight
                // and disableChat only reach it once it exists.
                if (mChatInputRoompop == null) {
                    mChatInputRoompop = new ChatInputRoompop(mContext, this);
                }
                mChatInputRoompop.showPop();
            }
        } else if (v.getId() == R.id.iv_chat_not) {
            // Only role 0 can switch the ban. Clicks from any other role do nothing.
            if (RoomInfo.getInstance().getMySelfRole() == 0)
                allNoOrSendMessage();
        }
    }

    private void allNoOrSendMessage() {
        JSONObject msgObj = null;
        try {
            msgObj = new JSONObject();
            // RoomSession._possibleSpeak decides the direction. When it is true, a
            // LiveAllNoChatSpeaking message is published to everyone; when it is false, that
            // message id is deleted. The flag itself is not changed here.
            msgObj.put("isAllBanSpeak", RoomSession._possibleSpeak);
            if (RoomSession._possibleSpeak) {
                YSRoomInterface.getInstance().pubMsg("LiveAllNoChatSpeaking", "LiveAllNoChatSpeaking", MsgType.__all.name(), msgObj.toString(), true, null, null);
            } else {
                YSRoomInterface.getInstance().delMsg("LiveAllNoChatSpeaking", "LiveAllNoChatSpeaking", MsgType.__all.name(), msgObj.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Left empty, so camera clicks from the adapter are ignored.
     */
    @Override
    public void cameraClickListener(int position) {

    }

    @Override
    public void photoClickListener(int position) {
        if (mChatListener != null)
            mChatListener.photoClickListener(position);
    }

    /**
     * 刷新聊天信息
     */
    public void NotifyMessages() {
        // Calling setList before notifying keeps the adapter on the current RoomSession.messages,
        // even if that list reference was replaced elsewhere.
        if (mAdapter != null) {
            mAdapter.setList(RoomSession.messages);
            mAdapter.notifyDataSetChanged();
            // With an empty list this passes -1.
            mChatListView.smoothScrollToPosition(mAdapter.getCount() - 1);
        }
    }

    /**
     * 进出房间信息
     */
    public void infoOfInandOut(RoomUser user, boolean isHide, boolean state) {
        if (user == null) {
            return;
        }
        // Users with role 4 produce no enter/leave notice.
        if (user.role == 4)
            return;
        // The notice timestamp is local time in 24-hour hours and minutes.
        SimpleDateFormat df = new SimpleDateFormat("HH:mm");
        String time = df.format(new Date(System.currentTimeMillis()));
        if (!isHide) {//隐藏进出
            RoomSession.messages.add(new MessageBean.MessageItemForTips(time, user.nickName, state));
            NotifyMessages();
        }
    }

    public void setChatData(RoomUser srcUser, String senderName, String msg) {
        // Time and message type come from the JSON in msg. optString gives an empty string when a
        // key is missing.
        JSONObject jObj = Tools.objectToJsonObject(msg);
        String time = jObj.optString("time");
        String msgType = jObj.optString("msgtype");

        MessageBean item;
        RoomUser Me = YSRoomInterface.getInstance().getMySelf();
        // The message is dropped when either the local user or the sender is unknown.
        if (Me == null || srcUser == null)
            return;
        //获取图片类型路径
        String imageUrl = "";
        if ("onlyimg".equals(msgType)) {
            // For onlyimg messages senderName holds a file name, and only names with exactly one
            // dot become a URL. For example, "abc.png" becomes "abc-1.png", appended to the
            // protocol and document server address. With no dot or several dots, imageUrl stays
            // empty and the message is shown as text.
            String[] split = senderName.split("\\.");
            if (split.length == 2) {
                String format = split[0] + "-1." + split[1];
                imageUrl = RoomVariable.protocol + WhiteboardInfo.getInstance().getmDocServerAddr() + format;
            }
        }
        // Matching peerIds pick the self variant, and otherwise the other-user variant. A
        // non-empty imageUrl then picks the image item over the text item.
        if (Me.peerId.equals(srcUser.peerId)) {//自己
            if (!TextUtils.isEmpty(imageUrl)) {
                item = new MessageBean.MessageItemForImagesSelf(srcUser.peerId, srcUser.nickName, time, msgType, false, imageUrl);
            } else {
                item = new MessageBean.MessageItemForSelf(srcUser.peerId, srcUser.nickName, time, msgType, senderName, false, "");
            }
        } else {
            if (!TextUtils.isEmpty(imageUrl)) {
                item = new MessageBean.MessageItemForImages(srcUser.peerId, srcUser.nickName, time, msgType, false, imageUrl);
            } else
                item = new MessageBean.MessageItemForOthers(srcUser.peerId, srcUser.nickName, time, msgType, senderName, false);
        }
        RoomSession.messages.add(item);
        NotifyMessages();
    }

    /**
     * 全体禁言
     */
    public void disableChat(boolean banSpeakBool) {
        RoomUser Me = YSRoomInterface.getInstance().getMySelf();
        // Only role 2 gets its input disabled and its hint swapped. The ban icon below changes for
        // every role.
        if (Me != null && Me.role == 2) {
            mChatInput.setEnabled(!banSpeakBool);
            mChatInput.setHint(mContext.getString(banSpeakBool ? R.string.ys_disable_chat_hint : R.string.ys_chat_Tips));
        }
        if (banSpeakBool) {
            mChatNot.setImageResource(R.mipmap.ys_icon_chat_forbid);
        } else {
            mChatNot.setImageResource(R.mipmap.ys_icon_chat_normal);
        }
        // Any open input popup is closed on every ban change, whether the ban is set or lifted.
        if (mChatInputRoompop != null) {
            mChatInputRoompop.dismiss();
        }
    }

    @Override
    public void onChatListImageClick(String imagePath) {
        if (mChatListener != null) {
            mChatListener.onChatListImageClick(imagePath);
        }
    }

    /**
     * Listeners get the photo clicks from UploadPhotoListener as well as chat-list image clicks.
     */
    public interface OnChatListener extends UploadPhotoListener {
        void onChatListImageClick(String imagePath);
    }

    public void setOnChatListener(OnChatListener mChatListener) {
        this.mChatListener = mChatListener;
    }

    public void setKeyBoardHeight(int KeyBoardHeight) {
        if (mChatInputRoompop != null) {
            mChatInputRoompop.setKeyBoardHeight(KeyBoardHeight);
        }
    }
}
