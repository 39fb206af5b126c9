/*
 * Shows a bottom chat input popup where the user types a room chat message, picks a recipient,
 * sends a flower or opens an emoji panel. The placeholder panel's visibility and the soft keyboard
 * are kept in step: touching the field, pressing back, dismissing the popup and the emoticon
 * button each hide one or show the other. Recipient state lives in the static RoomSession fields
 * and is read when the popup is shown and again when a message is sent. The IME send action builds
 * a config map and hands the text to YSRoomInterface. Clicks and text edits are forwarded to an
 * OnChatinputPopupClickListener set by the host.
 */
package com.daldatia.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gardavex.room.YSRoomInterface;

import com.daldatia.R;
import com.daldatia.adapter.FaceGVAdapter;
import com.daldatia.manage.RoomSession;
import com.daldatia.view.KeyBackObservableEditText;
import com.belbezo.bean.MsgType;
import com.belbezo.utils.KeyboardUtils;
import com.belbezo.utils.SoftKeyBoardListener;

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
 * 聊天、输入框、送花、选择人、点击表情
 * 集成 点击发送文本
 * 点击输入框
 */
public class ChatinputPopupWindow implements View.OnClickListener, TextView.OnEditorActionListener {
    private static final String TAG = "ChatinputPopupWindow";

    private GridView chart_face_gv;
    private PopupWindow mChatPopWindow;
    private View rootView;
    private ImageView mIvFlower, mIvEmoticon, mIvLook;
    private TextView mTvSelected;
    private KeyBackObservableEditText mEtInput;
    /**
     * Panel toggled by the emoticon button; its visibility decides what touch, back press and
     * dismiss do.
     */
    private RelativeLayout mPlaceHolder;
    private Context mContext;
    /**
     * Tracks soft keyboard visibility; the SoftKeyBoardListener callbacks set and clear it.
     */
    private volatile boolean isFlage = false;

    private LinearLayout llMsgInput;
    private View placView;

    /**
     * Read and cleared by setHideSoft; when set, the next keyboard hide opens the emoji panel.
     */
    private volatile boolean isClickFlageEmojo = false;
    public OnChatinputPopupClickListener onClickListener;

    /**
     * The context must be an Activity, because initPopupWindow casts it to register the keyboard
     * listener.
     */
    public ChatinputPopupWindow(Context context) {
        mContext = context;
        initPopupWindow();
    }

    public void hideKeyBoard() {
        if (mEtInput != null) {
            KeyboardUtils.hideKeyboard(mEtInput);
        }
    }

    public void setOnChatinputPopupClickListener(OnChatinputPopupClickListener listener) {
        onClickListener = listener;

    }

    public void initPopupWindow() {
        rootView = LayoutInflater.from(mContext).inflate(R.layout.item_message_input, null, false);
        // Measures with unspecified specs so the view has measured sizes before the popup is first
        // shown.
        rootView.measure(0, 0);
        mIvFlower = rootView.findViewById(R.id.msg_flower);
        mIvEmoticon = rootView.findViewById(R.id.msg_emoticon);
        mIvLook = rootView.findViewById(R.id.msg_look);
        mTvSelected = rootView.findViewById(R.id.msg_tv_selected);
        mEtInput = rootView.findViewById(R.id.msg_ed_input);
        mPlaceHolder = rootView.findViewById(R.id.placeholder);
        llMsgInput = rootView.findViewById(R.id.ll_message_input);
        placView = rootView.findViewById(R.id.msg_plac_view);
        chart_face_gv = rootView.findViewById(R.id.chart_face_gv);
        mTvSelected.setText(Html.fromHtml(mContext.getString(R.string.ys_msg_to) + "<font color='#306FFF'>" + mContext.getString(R.string.ys_msg_all) + ":</font>"));


        mTvSelected.setOnClickListener(this);
        mIvFlower.setOnClickListener(this);
        mIvEmoticon.setOnClickListener(this);
        mIvLook.setOnClickListener(this);

        mEtInput.setOnEditorActionListener(this);
        mEtInput.setFocusable(true);
        // Touching the field closes the emoji panel and restores the smile icon; returning false
        // lets the EditText still take focus and place the cursor.
        mEtInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mPlaceHolder.getVisibility() == View.VISIBLE) {
                    mPlaceHolder.setVisibility(View.GONE);
                    mIvEmoticon.setImageResource(R.drawable.ys_selector_chat_smile);

                }
                return false;
            }
        });

        // A context that is not an Activity throws ClassCastException here.
        SoftKeyBoardListener.setListener((Activity) mContext, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                isFlage = true;

            }

            @Override
            public void keyBoardHide(int height) {
                isFlage = false;
                // Each keyboard hide gives setHideSoft the chance to show the emoji panel in its
                // place.
                setHideSoft();

            }
        });

        // While the emoji panel is open, back closes it and is consumed; otherwise false lets the
        // normal back handling run.
        mEtInput.setOnBackPressedListener(new KeyBackObservableEditText.OnBackPressedListener() {
            @Override
            public boolean onBackPressed() {
                if (mPlaceHolder.getVisibility() == View.VISIBLE) {
                    mPlaceHolder.setVisibility(View.GONE);
                    onFocusChange(false);
                    return true;
                }

                return false;
            }
        });
        mEtInput.addTextChangedListener(watcher);

        // The face adapter gets the EditText so that a picked face can be written straight into
        // it.
        chart_face_gv.setAdapter(new FaceGVAdapter(mContext, mEtInput));
        chart_face_gv.setSelector(new ColorDrawable(Color.TRANSPARENT));


        // The null check keeps the existing PopupWindow if initPopupWindow is called again; only
        // the content view and settings are reapplied.
        if (mChatPopWindow == null) {
            mChatPopWindow = new PopupWindow(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        mChatPopWindow.setContentView(rootView);
        mChatPopWindow.setBackgroundDrawable(new ColorDrawable(0xcccccc));
        // Resize mode lets the window shrink above the keyboard so the input row stays visible.
        mChatPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mChatPopWindow.setOutsideTouchable(true);
        mChatPopWindow.setFocusable(true);
        // Any dismissal, whether by outside touch, send, or a button, closes the keyboard and the
        // panel so the next show starts clean.
        mChatPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                onFocusChange(false);
                mPlaceHolder.setVisibility(View.GONE);
                mIvEmoticon.setImageResource(R.drawable.ys_selector_chat_smile);


            }
        });

        // setFilters replaces any filters the EditText already had with this single emoji filter.
        mEtInput.setFilters(new InputFilter[]{emojiFilter});

    }


    /**
     * Does nothing while already showing. The recipient label is refreshed from RoomSession first,
     * and isFocus of 1 focuses the field and raises the keyboard.
     */
    public void showChatPop(View v, int isFocus) {
        if (mChatPopWindow != null && !mChatPopWindow.isShowing()) {
            saveToUsername(RoomSession.touserName);
            mChatPopWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
            if (isFocus == 1) {
                mEtInput.requestFocus();
                onFocusChange(true);
            }

        }
    }

    public void setFlowerVisibility(boolean isShow) {
        if (mChatPopWindow != null) {
            if (isShow) {
                mIvFlower.setVisibility(View.VISIBLE);
            } else {
                mIvFlower.setVisibility(View.GONE);
            }
        }
    }

    public boolean isShow() {

        if (mChatPopWindow != null) {
            return mChatPopWindow.isShowing();
        }
        return false;
    }

    public void dismiss() {
        if (mChatPopWindow != null && mChatPopWindow.isShowing()) {
            mChatPopWindow.dismiss();
        }
    }

    /**
     * "__all", or the empty name RoomSession keeps for the whole room, gets the blue label; any
     * other name is shown in green. The else branch reads RoomSession.touserName, not the argument.
     */
    public void saveToUsername(String touserName) {
        // touserName must not be null, since equals is called on it directly.
        if (touserName.equals("__all") || touserName.isEmpty()) {
            mTvSelected.setText(Html.fromHtml(mContext.getString(R.string.ys_msg_to) + "<font color='#306FFF'>" + mContext.getString(R.string.ys_msg_all) + ": </font>"));
        } else {
            mTvSelected.setText(Html.fromHtml(mContext.getString(R.string.ys_msg_to) + "<font color='#40B76B'>" + RoomSession.touserName + ": </font>"));
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.msg_tv_selected) { //按下跳转到聊天页面
            if (onClickListener != null) {
                onClickListener.startChatView();
            }
            // Dismissed after the listener call, so the chat view is started before the popup
            // closes.
            dismiss();

        } else if (id == R.id.msg_emoticon) {//按下显示表情
            onEmoticon();

        } else if (id == R.id.msg_look) {
            if (mChatPopWindow != null) {
                if (mPlaceHolder.getVisibility() == View.VISIBLE) {
                    mPlaceHolder.setVisibility(View.GONE);

                }
                // The show is queued first, then dismiss runs the dismiss listener, which queues a
                // hide after it.
                onFocusChange(true);
                dismiss();

                if (onClickListener != null) {
                    onClickListener.showSelected();
                }

            }

        } else if (id == R.id.msg_flower) {
            if (mChatPopWindow != null) {
                onFocusChange(false);
                dismiss();
                if (onClickListener != null) {
                    onClickListener.sendFlower();
                }

            }
        }
    }

    //键盘隐藏时，如点过表情则显示表情面板
    public void setHideSoft() {
        // Shows the panel with the keyboard icon only once per set flag, because the flag is
        // cleared here.
        if (isClickFlageEmojo) {
            mPlaceHolder.setVisibility(View.VISIBLE);
            mIvEmoticon.setImageResource(R.mipmap.ys_jianpan);
            isClickFlageEmojo = false;

        }

    }

    /**
     * 点击表情
     * 如果占位符显示则隐藏
     */
    public void onEmoticon() {
        // Opening the panel also queues a keyboard hide; closing it does not bring the keyboard
        // back.
        if (mPlaceHolder.getVisibility() == View.GONE) {
            //显示占位符
            onFocusChange(false);
            mPlaceHolder.setVisibility(View.VISIBLE);

        } else {
            //隐藏占位符
            mPlaceHolder.setVisibility(View.GONE);

        }

    }

    /**
     * Both branches post to the EditText's queue, so the keyboard call runs after pending layout,
     * such as the popup just being attached.
     */
    public void onFocusChange(boolean showSoft) {
        if (showSoft) {
            mEtInput.post(new Runnable() {
                @Override
                public void run() {
                    if (mPlaceHolder != null && mPlaceHolder.getVisibility() == View.VISIBLE) {
                        mPlaceHolder.setVisibility(View.GONE);

                    }
                    KeyboardUtils.showKeyboard(mEtInput);

                }
            });

        } else {
            mEtInput.post(new Runnable() {
                @Override
                public void run() {
                    KeyboardUtils.hideKeyboard(mEtInput);

                }
            });
        }

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the send action is handled; other IME actions fall through to return false.
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            String textIpt = mEtInput.getText().toString().trim();
            // Blank or whitespace-only input is consumed without sending, so the popup stays open.
            if (TextUtils.isEmpty(textIpt)) {
                return true;
            }

            Calendar now = Calendar.getInstance();
            now.setTime(new Date(System.currentTimeMillis()));

            // Fields are not zero-padded: 9:05 gives "9:5".
            String time = now.get(Calendar.HOUR_OF_DAY) + ":" + now.get(Calendar.MINUTE);
            // The id is "chat_", the peer id, "_", then year through minute followed by
            // milliseconds padded to four digits.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmSSSS");
            String msgId = "chat_" + YSRoomInterface.getInstance().getMySelf().peerId + "_" + simpleDateFormat.format(new Date());

            Map<String, Object> toConfig = new HashMap<>();
            toConfig.put("type", 0);
            toConfig.put("time", time);
            toConfig.put("id", msgId);


            String sendTo = "";
            // An empty nickname is stored as "" rather than left out of the map.
            if (TextUtils.isEmpty(RoomSession.touserName)) {
                toConfig.put("toUserNickname", "");
            } else {
                toConfig.put("toUserNickname", RoomSession.touserName);
            }
            // With no selected user the message goes to the enum name of MsgType.__all with an
            // empty toUserID; otherwise both the target and toUserID are the selected id.
            if (TextUtils.isEmpty(RoomSession.mSelectedID)) {
                sendTo = MsgType.__all.name();
                toConfig.put("toUserID", "");

            } else {
                sendTo = RoomSession.mSelectedID;
                toConfig.put("toUserID", sendTo);

            }
            toConfig.put("msgtype", "text");
            // isToSender is set only for private messages; for room-wide messages the key is
            // absent.
            if (!TextUtils.isEmpty(RoomSession.mSelectedID)) {
                toConfig.put("isToSender", true);

            }


            try {
                JSONObject senderObject = new JSONObject();
                senderObject.put("id", YSRoomInterface.getInstance().getMySelf().peerId);
                senderObject.put("role", YSRoomInterface.getInstance().getMySelf().role);
                senderObject.put("nickname", YSRoomInterface.getInstance().getMySelf().nickName);

                toConfig.put("sender", senderObject);

            } catch (JSONException e) {
                e.printStackTrace();
            }


            YSRoomInterface.getInstance().sendMessage(textIpt, sendTo, toConfig);
            // After sending, the field is cleared, the panel hidden, the keyboard hidden and the
            // popup closed, in that order.
            mEtInput.setText("");
            mPlaceHolder.setVisibility(View.GONE);
            onFocusChange(false);
            dismiss();


        }
        // Reached after a send too, so the action is not reported as consumed.
        return false;
    }


    /**
     * Implemented by the host. startChatView, showSelected and sendFlower come from the three
     * buttons, and setTextInput gets every edit.
     */
    public interface OnChatinputPopupClickListener {
        void startChatView();

        void setTextInput(Editable s);

        void showSelected();

        void sendFlower();
    }

    /**
     * If any character of the inserted chunk matches, the whole chunk is dropped by returning "";
     * returning null keeps the input unchanged.
     */
    InputFilter emojiFilter = new InputFilter() {
        Pattern emoji = Pattern.compile("[\ud83c\udC00-\ud83c\udfff]|[\ud83d\udC00-\ud83d\udfff]|[\u2600-\u27ff]", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

        @Override
        public CharSequence filter(CharSequence charSequence, int i, int i1, Spanned spanned, int i2, int i3) {
            Matcher emojiMatcher = emoji.matcher(charSequence);
            if (emojiMatcher.find()) {
                return "";
            }
            return null;
        }
    };

    /**
     * Logs each edit and forwards the final Editable to the listener after every change.
     */
    TextWatcher watcher = new TextWatcher() {

        private int mCursor;
        private String mBefore;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            mBefore = s.toString();
            mCursor = start;
            Log.d(TAG, "beforeTextChanged: " + s + ", " + mCursor);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Log.d(TAG, "onTextChanged: " + s);
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (onClickListener != null) {
                onClickListener.setTextInput(s);
            }
        }
    };


}
