/*
 * Shows a tappable start/end-class button: one centred white TextView on a rounded background,
 * hidden at construction for any role other than RoomUser.ROLE_TYPE_TEACHER. When
 * RoomSession.isClassBegin is false, a tap starts the class through SendingSignalling. Otherwise
 * the tap asks for confirmation, and on confirm it deletes the room-wide ClassBegin message and
 * calls sendClassDissToPhp. updateBtClassState switches the label between the begin and end text.
 * Role checks compare against RoomUser.ROLE_TYPE_TEACHER in init and against 0 everywhere else.
 */
package com.daldatia.view.yswidget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import gardavex.bean.RoomUser;
import gardavex.room.YSRoomInterface;

import com.daldatia.R;
import com.daldatia.dialog.YSNoticeDialog;
import com.daldatia.manage.RoomInfo;
import com.daldatia.manage.RoomSession;
import com.daldatia.manage.SendingSignalling;
import com.daldatia.utils.ResourcesUtils;
import com.belbezo.bean.MsgType;
import com.ysresources.view.YSDialog;

public class YSClassBeginView extends FrameLayout {
    private Context mContext;
    private TextView mTvclass;

    public YSClassBeginView(Context context) {
        this(context, null);
    }

    public YSClassBeginView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YSClassBeginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        setBackgroundResource(R.drawable.ys_shape_class_begin_bg);
        mTvclass = new TextView(mContext);
        mTvclass.setTextColor(Color.WHITE);
        mTvclass.setGravity(Gravity.CENTER);
        // A single-argument setTextSize is in sp, so the label scales with the user's font size
        // setting.
        mTvclass.setTextSize(12);
        mTvclass.setText(ResourcesUtils.getStrings(mContext, R.string.ys_class_begin));
        addView(mTvclass);

        // Visibility is fixed from the role at construction. Only updateBtClassState can make the
        // view visible again later, and only for role 0.
        if (RoomInfo.getInstance().getMySelfRole() != RoomUser.ROLE_TYPE_TEACHER) {
            this.setVisibility(GONE);
        }
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                classIsOverOrStart();
            }
        });
    }

    private void classIsOverOrStart() {
        // Taps from any role other than 0 are ignored, even when the view is visible.
        if (RoomInfo.getInstance().getMySelfRole() != 0) {
            return;
        }
        if (!RoomSession.isClassBegin) {//开始上课
            SendingSignalling.getInstance().startClass();
        } else {//下课
            YSNoticeDialog dialog = new YSNoticeDialog(mContext);
            dialog.setTitle(mContext.getString(R.string.ys_notice));
            dialog.setMessage(ResourcesUtils.getStrings(mContext, R.string.ys_notice_classofover));
            // Touching outside the dialog does not close it, so ending the class needs an explicit
            // choice.
            dialog.canceledOnTouchOutside(false);
            dialog.setListener(new YSDialog.OnYSDialogListener() {
                @Override
                public void onSureClick(String s) {
                    // Ending is done by deleting the room-wide ClassBegin message and then calling
                    // sendClassDissToPhp. RoomSession.isClassBegin is not changed here.
                    String id = "ClassBegin";
                    YSRoomInterface.getInstance().delMsg(id, id, MsgType.__all.name(), "");
                    SendingSignalling.getInstance().sendClassDissToPhp();
                }
            });
            if (!dialog.isShowing())
                dialog.show();
        }
    }

    /**
     * 上课按钮状态
     *
     * @param isClassBegin 是否上课了
     */
    public void updateBtClassState(boolean isClassBegin) {
        if (mTvclass == null) {
            return;
        }
        // For roles other than 0 nothing changes, so the label and visibility stay as set at
        // construction.
        if (RoomInfo.getInstance().getMySelfRole() == 0) {
            if (RoomInfo.getInstance().getMySelfRole() == 0) {
                if (isClassBegin) {
                    mTvclass.setText(ResourcesUtils.getStrings(mContext, R.string.ys_class_end));
                } else {
                    mTvclass.setText(ResourcesUtils.getStrings(mContext, R.string.ys_class_begin));
                }
                setViewState(true, this);
            } else {
                setViewState(false, this);
            }
        }
    }

    /**
     * true means show. The view is made VISIBLE only from GONE and made GONE only from VISIBLE, so
     * an INVISIBLE view is left as it is either way.
     */
    private void setViewState(boolean isInVisible, View view) {
        if (isInVisible) {
            if (view.getVisibility() == View.GONE) {
                view.setVisibility(View.VISIBLE);
            }
        } else {
            if (view.getVisibility() == View.VISIBLE) {
                view.setVisibility(View.GONE);
            }
        }
    }
}
