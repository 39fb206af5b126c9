/*
 * Shows a bottom-anchored popup in which the user types a chat message, picks faces from a grid or
 * asks for a photo upload. It then sends the text to the room through YSRoomInterface. The popup,
 * the face grid and the soft keyboard share one rule: the grid and the keyboard are never shown
 * together. Every focus change is posted to the input's queue, and the keyboard is toggled rather
 * than set. mKeyBoardHeight, fed in from outside through setKeyBoardHeight, is the only signal
 * that the keyboard is open. A nonzero height makes dismissal and the emoji button close it first.
 */
package com.daldatia.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import gardavex.room.YSRoomInterface;

import com.daldatia.R;
import com.daldatia.adapter.FaceGVAdapter;
import com.daldatia.manage.RoomSession;
import com.daldatia.view.KeyBackObservableEditText;
import com.belbezo.bean.MsgType;
import com.belbezo.listener.UploadPhotoListener;
import com.belbezo.utils.KeyboardUtils;
import com.belbezo.utils.ScreenUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：聊天输入框
 */

public class ChatInputRoompop implements View.OnClickListener {
    //键盘高度
    private int mKeyBoardHeight;
    //占位View
    private View mPlaceHolder;
    //chart的Layout
    private LinearLayout mLlChat;
    //输入框
    private KeyBackObservableEditText mEditText;

    /**
     * Face picker, filled by FaceGVAdapter, which is handed the input so a chosen face can go into
     * the edit text; it is hidden whenever the keyboard is wanted.
     */
    private GridView mGridview;
    //键盘按钮
    private CheckBox mCbKeyboard;
    //表情按钮
    private CheckBox mCbemjin;
    //图片上传按钮
    private CheckBox mCbphone;
    //发送按钮
    private CheckBox mCbsend;

    private PopupWindow popupWindow;

    private Context mContext;

    private UploadPhotoListener listener;

    private LinearLayout mLLPut;

    /**
     * Builds the whole view at once, so a caller can call showPop straight after construction; the
     * listener only receives photo button clicks.
     */
    public ChatInputRoompop(Context context, UploadPhotoListener listener) {
        this.mContext = context;
        this.listener = listener;
        initview();
    }

    private void initview() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.ys_chat_input_layout, null, false);
        mLLPut = (LinearLayout) contentView.findViewById(R.id.ll_put);
        mPlaceHolder =  contentView.findViewById(R.id.placeholder);
        mLlChat = (LinearLayout) contentView.findViewById(R.id.ll_chat);
        mEditText = (KeyBackObservableEditText) contentView.findViewById(R.id.chat_pop_input);
        mCbKeyboard = (CheckBox) contentView.findViewById(R.id.chat_pop_keyboard);
        mCbemjin = (CheckBox) contentView.findViewById(R.id.chat_pop_emile);
        mCbphone = (CheckBox) contentView.findViewById(R.id.chat_pop_picture);
        mCbsend = (CheckBox) contentView.findViewById(R.id.chat_pop_send);
        mGridview = (GridView) contentView.findViewById(R.id.chart_face_gv);
        mCbsend.setOnClickListener(this);
        mCbphone.setOnClickListener(this);
        mCbemjin.setOnClickListener(this);
        mEditText.setFocusable(true);
        mEditText.setFocusableInTouchMode(true);
        // Returns false so the edit text still handles the touch itself (cursor, focus) after the
        // grid is hidden.
        mEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 隐藏表情选择框
                if (mGridview.getVisibility() == View.VISIBLE) {
                    mGridview.setVisibility(View.GONE);
                }
                return false;
            }
        });
        mGridview.setAdapter(new FaceGVAdapter(mContext, mEditText));
        mGridview.setSelector(new ColorDrawable(Color.TRANSPARENT));

        // Width is the screen width plus the notch size, and clipping is turned off below so the
        // window may reach past the normal bounds into the notch area.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(ScreenUtils.getInstance().getScreenSize()[0] + ScreenUtils.getInstance().getNotchSize(), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        popupWindow.setContentView(contentView);
        popupWindow.setClippingEnabled(false);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mEditText.getLayoutParams();
        // Shifts the input right by the same notch size so the typed text does not sit under the
        // notch.
        layoutParams.leftMargin += ScreenUtils.getInstance().getNotchSize();
        mEditText.setLayoutParams(layoutParams);
        // 点击其他没有popWindow的地方消失
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xCCCCCC));
        // 点击外部可消失
        popupWindow.setOutsideTouchable(true);
        // 设置可以获取集点
        popupWindow.setFocusable(true);
        //设置弹出框可触摸
        popupWindow.setTouchable(true);
        // Keeps the window from forcing the keyboard open or closed; onFocusChange toggles it
        // explicitly.
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mGridview.getVisibility() == View.VISIBLE) {
                    mGridview.setVisibility(View.GONE);
                }
                // A nonzero height is read as "keyboard is up", so dismissing closes it; with
                // height 0 nothing is toggled.
                if (ChatInputRoompop.this.mKeyBoardHeight != 0)
                    KeyboardUtils.toggleSoftInnput(ChatInputRoompop.this.mEditText);
            }
        });
        // emojiFilter is set by its field initializer, which Java runs before the constructor
        // body, so it is already non-null here. Filters run in order: emoji check first, then the
        // 140-character cap.
        mEditText.setFilters(new InputFilter[]{this.emojiFilter, new InputFilter.LengthFilter(140)});
    }

    /**
     * 过滤 Emoji、特殊字符
     */

    private InputFilter emojiFilter = new InputFilter() {
        // Matches surrogate pairs in the two listed ranges and any character in U+2600–U+27FF.
        Pattern emoji = Pattern
                .compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27ff]",
                        Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

        // The whole inserted chunk is tested at once, so pasting "ok" plus one matching symbol
        // rejects the entire paste by returning ""; returning null keeps the input as typed.
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            Matcher emojiMatcher = emoji.matcher(source);
            if (emojiMatcher.find()) {
                return "";
            }
            return null;

        }
    };


    /**
     * Shows only when not already showing, offset up by the navigation bar height, then asks for
     * focus so the keyboard opens.
     */
    public void showPop() {
        if(popupWindow!=null&&!popupWindow.isShowing()){
            //底部弹出，距离底部有一定的距离，底部导航栏的高度
            popupWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.BOTTOM, 0, ScreenUtils
                    .getInstance().getNavigationBarHeight());
            onFocusChange(true);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // onFocusChange(false) is posted and runs later, while the grid toggle below happens right
        // away, so the grid becomes visible in the same pass that schedules the keyboard to close.
        if (id == R.id.chat_pop_emile) {
            onFocusChange(false);
            if (mGridview.getVisibility() == View.VISIBLE) {
                mGridview.setVisibility(View.GONE);
            } else {
                mGridview.setVisibility(View.VISIBLE);
            }
        } else if (id == R.id.chat_pop_picture) {
            if (listener != null) {
                // 101 is passed through unchanged to the listener.
                listener.photoClickListener(101);
            }
        } else if (id == R.id.chat_pop_send) {
            String msg = mEditText.getText().toString();
            // Empty input sends nothing and leaves the popup as it is.
            if (TextUtils.isEmpty(msg)) {
                return;
            }
            Calendar cl = Calendar.getInstance();
            cl.setTime(new Date(System.currentTimeMillis()));
            // Hour and minute are not zero-padded, so 9:05 becomes "9:5".
            String time = cl.get(Calendar.HOUR_OF_DAY) + ":" + cl.get(Calendar.MINUTE);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmSSSS");//小写的mm表示的是分钟

            final Map<String, Object> map = new HashMap<String, Object>();
            map.put("type", 0);
            map.put("time", time);
            // Message id joins "chat_", this user's peerId and the current time formatted with the
            // pattern above.
            map.put("id", "chat_" + YSRoomInterface.getInstance().getMySelf().peerId + "_" + sdf.format(new Date()));
            // 接收者昵称
            if (TextUtils.isEmpty(RoomSession.touserName)) {
                map.put("toUserNickname", "");
            } else {
                map.put("toUserNickname", RoomSession.touserName);
            }
            map.put("msgtype", "text");
            // isToSender is added only when a selected id exists; otherwise the key is absent
            // rather than false.
            if (!TextUtils.isEmpty(RoomSession.mSelectedID)) {
                map.put("isToSender", true);
            }
            try {
                JSONObject sender = new JSONObject();
                sender.put("id", YSRoomInterface.getInstance().getMySelf().peerId);
                sender.put("role", YSRoomInterface.getInstance().getMySelf().role);
                sender.put("nickname", YSRoomInterface.getInstance().getMySelf().nickName);
                map.put("sender", sender);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // 发送聊天消息
            YSRoomInterface.getInstance().sendMessage(msg, MsgType.__all.name(), map);
            // Clearing the input happens only after sendMessage returns.
            mEditText.setText("");
        }
    }

    /**
     * Posted to the input's message queue so it runs after the current click or show has been
     * handled. true hides the grid, focuses the input and toggles the keyboard on. false toggles
     * only when a keyboard height is known, which closes a keyboard assumed to be open.
     */
    private void onFocusChange(final boolean hasFocus) {
        mEditText.post(new Runnable() {
            @Override
            public void run() {
                if (hasFocus) {
                    if (mGridview.getVisibility() == View.VISIBLE) {
                        mGridview.setVisibility(View.GONE);
                    }
                    // 键盘弹出聚焦事件
                    mEditText.requestFocus();
                    mEditText.setFocusable(true);
                    // 键盘弹出
                    popupWindow.setFocusable(true);
                    popupWindow.setTouchable(true);
                    KeyboardUtils.toggleSoftInnput(mEditText);
                } else {
                    // 表情弹出
                    if (mKeyBoardHeight != 0) {
                        KeyboardUtils.toggleSoftInnput(mEditText);
                    }
                }
            }
        });
    }

    /**
     * Sizes the placeholder to the keyboard height so the input row sits above the keyboard; 0
     * collapses it and also marks the keyboard as closed for the toggling logic.
     */
    public void setKeyBoardHeight(int height) {
        mKeyBoardHeight = height;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mPlaceHolder.getLayoutParams();
        params.height = height;
        mPlaceHolder.setLayoutParams(params);
    }

    /**
     * Safe to call at any time; it does nothing unless the popup is showing.
     */
    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
