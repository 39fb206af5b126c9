/*
 * Each show method clears the row and then adds switch and single icons in a fixed order. Every
 * icon goes through add, which copies in the peer, source and stream ids last given to layout and
 * the current click listener before building it. So layout and setOnYSWidgetClickListener must
 * come before a show call; later changes do not reach icons already built.
 */
package com.daldatia.view.yswidget;

import android.content.Context;
import android.widget.LinearLayout;

import com.daldatia.R;
import com.daldatia.listener.OnYSWidgetClickListener;

/**
 * The row of buttons shown over one video: each show method puts in the buttons that fit who is
 * tapping whose video. The buttons read the user's current state when they are built.
 */
public class YSPopToolsView extends LinearLayout {
    private Context mContext;
    private OnYSWidgetClickListener mOnYSWidgetClickListener;
    private String mPeerId;
    private String mSourceId;
    private String mStreamId;

    public YSPopToolsView(Context context) {
        super(context);
        mContext = context;
        setOrientation(HORIZONTAL);
        setBackgroundColor(getResources().getColor(R.color.ys_loading_bg_color));
        int padding = (int) getResources().getDimension(R.dimen.dp_6);
        setPadding(padding, padding, padding, padding);
    }

    public void setOnYSWidgetClickListener(OnYSWidgetClickListener listener) {
        mOnYSWidgetClickListener = listener;
    }

    /**
     * Sets the video the next show method builds its buttons for.
     */
    public void layout(boolean isBigVideo, String peerId, String sourceId, String streamId) {
        // Only the three ids are kept; they apply to every icon built by later show calls.
        mPeerId = peerId;
        mSourceId = sourceId;
        mStreamId = streamId;
    }

    /**
     * The teacher on a student's video. Focus is offered outside the routine layout (type 0),
     * restoring the position only for a moved video.
     */
    public void showTeacherControlStuView(boolean isMoved, int type) {
        // Clearing first means repeated show calls replace the row instead of stacking icons.
        removeAllViews();
        addSwitch(YSWidget.TYPE_WIDGET_SWITCH_STAGE);
        addSwitch(YSWidget.TYPE_WIDGET_SWITCH_AUDIO);
        addSwitch(YSWidget.TYPE_WIDGET_SWITCH_VIDEO);
        addSwitch(YSWidget.TYPE_WIDGET_SWITCH_DRAW);
        addSingle(YSWidget.TYPE_WIDGET_SINGLE_GIFT);
        if (type != 0) {
            addSwitch(YSWidget.TYPE_WIDGET_SWITCH_FOCUS);
        }
        if (isMoved) {
            addSingle(YSWidget.TYPE_WIDGET_SINGLE_BACKOUT);
        }
    }

    /**
     * The teacher on their own video.
     */
    public void showTeacherControlSelfView(boolean isMoved, int type) {
        removeAllViews();
        addSwitch(YSWidget.TYPE_WIDGET_SWITCH_AUDIO);
        addSwitch(YSWidget.TYPE_WIDGET_SWITCH_VIDEO);
        addSwitch(YSWidget.TYPE_WIDGET_SWITCH_TRANSFORM);
        if (type != 0) {
            addSwitch(YSWidget.TYPE_WIDGET_SWITCH_FOCUS);
        }
        if (isMoved) {
            addSingle(YSWidget.TYPE_WIDGET_SINGLE_BACKOUT);
        }
    }

    /**
     * A student who may control their own video gets audio and video switches only.
     */
    public void showStuCanControlSelfView() {
        removeAllViews();
        addSwitch(YSWidget.TYPE_WIDGET_SWITCH_AUDIO);
        addSwitch(YSWidget.TYPE_WIDGET_SWITCH_VIDEO);
    }

    /**
     * Only the transform switch.
     */
    public void showStuTransformView() {
        removeAllViews();
        addSwitch(YSWidget.TYPE_WIDGET_SWITCH_TRANSFORM);
    }

    /**
     * Whole-class controls.
     */
    public void showClassControllerView() {
        removeAllViews();
        addSwitch(YSWidget.TYPE_WIDGET_SWITCH_AUDIO_ALL);
        addSwitch(YSWidget.TYPE_WIDGET_SWITCH_CHAT_ALL);
        addSingle(YSWidget.TYPE_WIDGET_SINGLE_GIFT_ALL);
        addSingle(YSWidget.TYPE_WIDGET_SINGLE_BACKOUT_ALL);
    }

    /**
     * The toolbox row holds single icons only, with no switches.
     */
    public void showToolsBoxControllerView() {
        removeAllViews();
        addSingle(YSWidget.TYPE_WIDGET_SINGLE_ANSWER);
        addSingle(YSWidget.TYPE_WIDGET_SINGLE_UPLOAD_CAMERA);
        addSingle(YSWidget.TYPE_WIDGET_SINGLE_UPLOAD_ALBUM);
        addSingle(YSWidget.TYPE_WIDGET_SINGLE_TIMER);
        addSingle(YSWidget.TYPE_WIDGET_SINGLE_CONTEST);
    }

    private void addSwitch(int type) {
        // Switch and single icons differ only in the widget class; both are set up the same way in
        // add.
        add(new YSWidgetSwitchIcon(mContext), type);
    }

    private void addSingle(int type) {
        add(new YSWidgetSingleIcon(mContext), type);
    }

    private void add(YSWidget widget, int type) {
        widget.setType(type);
        widget.setPeerId(mPeerId);
        widget.setSourceId(mSourceId);
        widget.setStreamId(mStreamId);
        widget.setOnYSWidgetClickListener(mOnYSWidgetClickListener);
        // build is called only after the type, ids and listener have been set.
        widget.build();
        addView(widget);
    }
}
