/*
 * Shows a bottom input popup with a text field and a send button, for posting a question to the
 * room. The constructor builds the popup once; showChatPop displays it and can focus the field,
 * and the focus listener then opens or closes the soft keyboard. Sending, by button or by the
 * keyboard's send action, trims the text and ignores blank input. Otherwise it broadcasts the text
 * through YSRoomInterface with a metadata map that names the sender, appends a QuestionItem to
 * LiveRoomManage.mQuestion, and asks the registered listener to refresh. Each text edit is also
 * passed to that listener through setTextInput.
 */
package com.daldatia.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import gardavex.room.YSRoomInterface;

import com.daldatia.R;
import com.daldatia.bean.QuestionBean;
import com.daldatia.manage.LiveRoomManage;
import com.daldatia.manage.RoomInfo;
import com.belbezo.bean.MsgType;
import com.belbezo.utils.KeyboardUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestioninputPopupWindow implements View.OnFocusChangeListener, TextView.OnEditorActionListener {
    private static final String TAG = "QuestioninputPopupWindow";
    /**
     * Optional; every use is null-checked, so typing and sending also work with no listener set.
     */
    public QuestioninputOnClickListener onClickListener;
    private Context mContext;
    private EditText mEtInput;
    private Button but_send_commit;
    private PopupWindow mQuestionPopWindow;
    private View rootView;

    public void hideKeyBoard() {
        if (mEtInput != null) {
            KeyboardUtils.hideKeyboard(mEtInput);
        }
    }

    public void setChatinputOnClickListener(QuestioninputOnClickListener listener) {
        this.onClickListener = listener;
    }

    /**
     * setTextInput is called after every change with the field's live Editable, and
     * notifyDataSetChanged after a question has been stored locally.
     */
    public interface QuestioninputOnClickListener {
        void setTextInput(Editable s);

        void notifyDataSetChanged();
    }

    /**
     * Inflation needs the context, so the popup is built right away and show and dismiss work
     * straight after construction.
     */
    public QuestioninputPopupWindow(Context mContext) {
        this.mContext = mContext;
        initPopupWindow();
    }

    public void initPopupWindow() {
        rootView = LayoutInflater.from(mContext).inflate(R.layout.item_question_input, null, false);
        rootView.measure(0, 0);
        mEtInput = rootView.findViewById(R.id.ed_question_input);
        but_send_commit = rootView.findViewById(R.id.but_send_commit);
        mEtInput.setOnFocusChangeListener(this);
        mEtInput.setOnEditorActionListener(this);
        mEtInput.addTextChangedListener(watcher);

        but_send_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SendData();
            }
        });

        // initPopupWindow is public, and calling it again inflates a new view but reuses the
        // existing PopupWindow, replacing its content and listeners.
        if (mQuestionPopWindow == null) {
            mQuestionPopWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        mQuestionPopWindow.setContentView(rootView);
        // 0xcccccc has an alpha byte of zero, so this background is fully transparent.
        mQuestionPopWindow.setBackgroundDrawable(new ColorDrawable(0xcccccc));
        // ADJUST_RESIZE resizes the popup window when the keyboard opens, so the field stays
        // visible above it.
        mQuestionPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mQuestionPopWindow.setOutsideTouchable(true);
        // A PopupWindow must be focusable for the EditText inside it to take focus and receive
        // keyboard input.
        mQuestionPopWindow.setFocusable(true);
        mQuestionPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //关闭窗口时，清除焦点
                mEtInput.clearFocus();
            }
        });
    }

    /**
     * Does nothing if the popup is already showing; flag 1 also focuses the field, which opens the
     * keyboard through onFocusChange, and any other value shows the popup without the keyboard.
     */
    public void showChatPop(View parent, int flag) {
        if (mQuestionPopWindow != null) {
            if (!mQuestionPopWindow.isShowing()) {
                mQuestionPopWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
                if (flag == 1) {
                    //打开聊天窗口时，弹出键盘
                    mEtInput.requestFocus();
                }
            }
        }
    }

    public boolean isShow() {
        if (mQuestionPopWindow != null) {
            return mQuestionPopWindow.isShowing();
        }
        return false;
    }

    public void dismiss() {
        if (mQuestionPopWindow != null) {
            if (mQuestionPopWindow.isShowing()) {
                mQuestionPopWindow.dismiss();
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // Both keyboard calls are posted to the field's queue so they run after the current
            // focus event has been handled, not during it.
            mEtInput.post(new Runnable() {
                @Override
                public void run() {
                    KeyboardUtils.showKeyboard(mEtInput);
                }
            });
        } else {
            mEtInput.post(new Runnable() {
                @Override
                public void run() {
                    //输入框失去焦点时，收起键盘
                    KeyboardUtils.hideKeyboard(mEtInput);
                }
            });
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the IME send action triggers a send; returning false leaves the action to default
        // handling as well.
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            SendData();
        }
        return false;
    }

    TextWatcher watcher = new TextWatcher() {
        private String mBefore;
        private int mCursor;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            mBefore = s.toString();
            mCursor = start;
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The live Editable is passed, not a copy, and the listener also gets the empty text
            // caused by setText("") after a send.
            if (onClickListener != null) {
                onClickListener.setTextInput(s);
            }
        }
    };

    /**
     * 发送TEXT
     */
    private void SendData() {
        String message = mEtInput.getText().toString().trim();
        // Whitespace-only input returns here without sending, and the text stays in the field.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        Date date = new Date(System.currentTimeMillis());
        calendar.setTime(date);
        // Neither part is zero-padded, so 9:05 becomes "9:5".
        String mintues = calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE);
        // In this pattern SSSS is the millisecond field padded to four digits, so at 14:05 plus 42
        // ms the id ends in "14050042", after the date.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmSSSS");
        String id = "chat_" + YSRoomInterface.getInstance().getMySelf().peerId + "_" + simpleDateFormat.format(new Date());
        // The enum's name() is sent as the message type string.
        MsgType msgType = MsgType.__allSuperUsers;
        Map<String, Object> xMsgTypeString = new HashMap<>();
        // The metadata marks a text message of type 1 with empty recipient fields, so it is not
        // addressed to one user.
        xMsgTypeString.put("type", 1);
        xMsgTypeString.put("time", mintues);
        xMsgTypeString.put("id", id);
        xMsgTypeString.put("toUserNickname", "");
        xMsgTypeString.put("toUserID", "");
        xMsgTypeString.put("msgtype", "text");

        JSONObject senderObj = null;
        // If building the sender object throws, no "sender" entry is added, but the message is
        // still sent.
        try {
            senderObj = new JSONObject();
            senderObj.put("id", YSRoomInterface.getInstance().getMySelf().peerId);
            senderObj.put("role", RoomInfo.getInstance().getMySelfRole());
            senderObj.put("nickname", YSRoomInterface.getInstance().getMySelf().nickName);
            xMsgTypeString.put("sender", senderObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The same id goes into the message metadata and the local QuestionItem, which links the
        // two.
        YSRoomInterface.getInstance().sendMessage(message, msgType.name(), xMsgTypeString);
        // The local list is updated right after sendMessage returns, without waiting for any reply
        // from the room.
        LiveRoomManage.mQuestion.add(new QuestionBean.QuestionItem(id, message, YSRoomInterface.getInstance()
                .getMySelf().nickName, mintues, false));

        /*刷新列表*/
        if (onClickListener != null) {
            onClickListener.notifyDataSetChanged();
        }
        // Clearing the text fires the watcher with empty input, and clearFocus makes onFocusChange
        // hide the keyboard.
        mEtInput.setText("");
        mEtInput.clearFocus();
    }
}
