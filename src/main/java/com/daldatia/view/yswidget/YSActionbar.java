/*
 * Inflates a bar layout that shows a room label and a timer view, and passes start, stop and
 * release calls on to that timer. The room text is built once, in the constructor, from a string
 * resource followed by the current RoomInfo serial, so a later serial change does not show until a
 * new bar is created.
 */
package com.daldatia.view.yswidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.daldatia.R;
import com.daldatia.manage.RoomInfo;

public class YSActionbar extends FrameLayout {
    private Context mContext;
    private TextView mTvRoom;//房间号
    private YSTimerView mTimerView;

    public YSActionbar(Context context) {
        this(context, null);
    }

    public YSActionbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here. init must run before initData, because initData writes into the
     * TextView that init finds in the inflated layout.
     */
    public YSActionbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
        initData();
    }

    private void initData() {
        mTvRoom.setText(String.format("%s%s", getResources().getString(R.string.wifi_roomid), RoomInfo.getInstance().getSerial()));
    }

    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.ys_action_bar, this, true);
        setBackgroundColor(mContext.getResources().getColor(R.color.pub_white_bg));
        mTvRoom = (TextView) findViewById(R.id.ab_room);
        mTimerView = (YSTimerView) findViewById(R.id.ab_timer);
    }

    public void starTimer() {
        mTimerView.starTimer();
    }

    public void stopTimer() {
        mTimerView.stopTimer();
    }

    /**
     * Only release checks the timer for null. starTimer and stopTimer rely on the layout
     * containing the ab_timer view.
     */
    public void release() {
        if (mTimerView != null) {
            mTimerView.release();
        }
    }
}
