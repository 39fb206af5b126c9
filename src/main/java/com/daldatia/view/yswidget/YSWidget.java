/*
 * Base view for a labelled icon button that keeps an on/off state. The constructor inflates the
 * icon and label, and build() fills them from the subclass's setIconRes and setText, then hands
 * the peer and source ids to buildFinish. Every click flips the state, refreshes the view, runs
 * switchWidget and notifies the listener with the widget type. setType, setPeerId and setSourceId
 * must be called before build(), because the subclass hooks switch on the type and buildFinish
 * receives the ids.
 */
package com.daldatia.view.yswidget;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldatia.R;
import com.daldatia.listener.OnYSWidgetClickListener;

public abstract class YSWidget extends LinearLayout implements View.OnClickListener {
    /**
     * Codes 1001 to 1009 identify single-action widgets, and 2001 to 2009 below identify on/off
     * widgets; the subclasses pick icon, label and action by switching on the stored type.
     */
    public final static int TYPE_WIDGET_SINGLE_ANSWER = 1001;
    public final static int TYPE_WIDGET_SINGLE_UPLOAD_CAMERA = 1002;
    public final static int TYPE_WIDGET_SINGLE_UPLOAD_ALBUM = 1003;
    public final static int TYPE_WIDGET_SINGLE_GIFT = 1004;
    public final static int TYPE_WIDGET_SINGLE_GIFT_ALL = 1005;
    public final static int TYPE_WIDGET_SINGLE_BACKOUT = 1006;
    public final static int TYPE_WIDGET_SINGLE_BACKOUT_ALL = 1007;
    public final static int TYPE_WIDGET_SINGLE_TIMER = 1008;
    public final static int TYPE_WIDGET_SINGLE_CONTEST = 1009;

    // 开关类
    public final static int TYPE_WIDGET_SWITCH_AUDIO = 2001;
    public final static int TYPE_WIDGET_SWITCH_AUDIO_ALL = 2002;
    public final static int TYPE_WIDGET_SWITCH_CHAT = 2003;
    public final static int TYPE_WIDGET_SWITCH_CHAT_ALL = 2004;
    public final static int TYPE_WIDGET_SWITCH_VIDEO = 2005;
    public final static int TYPE_WIDGET_SWITCH_DRAW = 2006;
    public final static int TYPE_WIDGET_SWITCH_STAGE = 2007;
    public final static int TYPE_WIDGET_SWITCH_FOCUS = 2008;
    public final static int TYPE_WIDGET_SWITCH_TRANSFORM = 2009;

    public Context mContext;

    private int mType;

    private String mPeerId;
    private String mStreamId;
    private String mSourceId;

    private OnYSWidgetClickListener mOnYSWidgetClickListener;

    private ImageView mImageView;
    private TextView mTextView;

    /**
     * Current on/off state, false until setSwitch or a click changes it; the icon is drawn
     * selected while it is false.
     */
    private boolean isSwitch;

    public YSWidget(Context context) {
        super(context);
        mContext = context;
        // Attaches the inflated layout to this view so the two children below can be found on it.
        LayoutInflater.from(context).inflate(R.layout.ys_widget, this, true);
        mImageView = findViewById(R.id.ys_widget_iv);
        mTextView = findViewById(R.id.ys_widget_tv);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.BOTTOM);
        setOnClickListener(this);
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void build() {
        setIcon();
        setTextView();
        buildFinish(mPeerId, mSourceId);
    }

    public void setOnYSWidgetClickListener(OnYSWidgetClickListener onYSWidgetClickListener) {
        mOnYSWidgetClickListener = onYSWidgetClickListener;
    }

    public void setType(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }

    public void setPeerId(String peerId) {
        mPeerId = peerId;
    }

    public void setSourceId(String mSourceId) { this.mSourceId = mSourceId; }

    public void setStreamId(String streamId) { mStreamId = streamId; }

    public String getStreamId() { return mStreamId; }

    public String getPeerId() {
        return mPeerId;
    }

    private void setIcon() {
        mImageView.setImageResource(setIconRes());
        // Starts selected, which matches the initial off state as updateView draws it.
        mImageView.setSelected(true);
    }

    private void updateView() {
        mImageView.setSelected(!isSwitch);
        // The label is replaced only when both texts are non-empty, so a subclass that returns
        // null or an empty switch text keeps the label set in build().
        if(!TextUtils.isEmpty(setSwitchText()) && !TextUtils.isEmpty(setText())) {
            mTextView.setText(isSwitch ? setSwitchText() : setText());
        }
    }

    private void setTextView() {
        mTextView.setText(setText());
    }

    public void setSwitch(boolean isSwitch) {
        this.isSwitch = isSwitch;
        updateView();
    }

    @Override
    public void onClick(View v) {
        // The state is flipped before switchWidget runs, so its isOpen argument is the new state,
        // and the listener is told only after the action has been sent.
        isSwitch = !isSwitch;
        updateView();
        switchWidget(isSwitch, mPeerId, mSourceId);
        if(mOnYSWidgetClickListener != null) {
            mOnYSWidgetClickListener.onWidgetClick(mType);
        }
    }

    public void setWidgetEnabled(boolean enable, String message) {
        // A disabled widget is drawn selected and at 30% opacity, its label becomes the message,
        // and setEnabled(false) stops clicks from reaching onClick.
        mImageView.setSelected(!enable || !isSwitch);
        mImageView.setAlpha(enable ? 1 : 0.3f);
        mTextView.setText(message);
        setEnabled(enable);
    }

    public abstract void switchWidget(boolean isOpen, String peerId, String sourceId);

    public abstract String setSwitchText();

    public abstract String setText();

    public abstract int setIconRes();

    public abstract void buildFinish(String peerId, String sourceId);
}
