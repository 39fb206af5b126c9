/*
 * Builds the toolbox grid shown inside a popup. Five icon widgets are created up front, and each
 * forwards its click either to the room controller listener or to a popup singleton, then
 * dismisses YSToolboxPopupWindow. AddView picks which widgets appear according to the current
 * user's role from RoomInfo and hands them to a ToolboxAdapter on the GridView. The listener field
 * is read at click time, so setRoomControllerListener can be called any time after construction.
 */
package com.daldatia.view.yswidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.daldatia.R;
import com.daldatia.adapter.ToolboxAdapter;
import com.daldatia.manage.RoomInfo;
import com.daldatia.popupwindow.ResponderPopupWindow;
import com.daldatia.popupwindow.TimerRoomPopupWindow;
import com.daldatia.popupwindow.YSToolboxPopupWindow;
import com.daldatia.utils.ResourcesUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 工具箱View
 */
public class YSToolboxView extends LinearLayout {
    private Context mContext;
    private GridView mGvToolbox;
    /**
     * Receives the answer and upload actions. While it is null, those widgets only close the
     * popup.
     */
    private YSRoomControllerView.OnRoomControllerListener mOnRoomControllerListener;
    //答题器
    private YSIconWidget answerWidget;
    //拍照上传
    private YSIconWidget photoWidget;
    //相册上传
    private YSIconWidget selectPhotoWidget;
    //计时器
    private YSIconWidget timerWidget;
    //抢答器
    private YSIconWidget contestWidget;
    /**
     * AddView appends to this list and never clears it, so entries accumulate across calls.
     */
    private List<YSIconWidget> mWidgetList = new ArrayList<>();

    public YSToolboxView(Context context) {
        this(context, null);
    }

    public YSToolboxView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YSToolboxView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        // The widgets are standalone objects that do not depend on the inflated layout, so they
        // can be built before init inflates it.
        initChildView();
        init();
    }

    private void init(){
        LayoutInflater.from(mContext).inflate(R.layout.ys_layout_pop_toolbox, this, true);
        mGvToolbox = (GridView) findViewById(R.id.gv_toolbox);
    }

    private void initChildView(){
        answerWidget = new YSIconWidget(mContext);
        answerWidget.setIconRes(R.mipmap.ys_icon_q_a);
        answerWidget.setText(ResourcesUtils.getStrings(mContext,R.string.answer_panel));
        answerWidget.setListener(new YSIconWidget.OnYSIconWidgetClickListener() {
            @Override
            public void onWidgetClick() {
                // A click before a listener is set still dismisses the toolbox popup, it just
                // triggers no action.
                if(mOnRoomControllerListener != null){
                    mOnRoomControllerListener.answer();
                }
                YSToolboxPopupWindow.getInstance().dismiss();
            }
        });

        photoWidget = new YSIconWidget(mContext);
        photoWidget.setIconRes(R.mipmap.ys_icon_upload_camera);
        photoWidget.setText(ResourcesUtils.getStrings(mContext,R.string.photo_upload));
        photoWidget.setListener(new YSIconWidget.OnYSIconWidgetClickListener() {
            @Override
            public void onWidgetClick() {
                if(mOnRoomControllerListener != null){
                    mOnRoomControllerListener.uploadCamera();
                }
                YSToolboxPopupWindow.getInstance().dismiss();
            }
        });

        selectPhotoWidget = new YSIconWidget(mContext);
        selectPhotoWidget.setIconRes(R.mipmap.ys_icon_upload_album);
        selectPhotoWidget.setText(ResourcesUtils.getStrings(mContext,R.string.select_photo));
        selectPhotoWidget.setListener(new YSIconWidget.OnYSIconWidgetClickListener() {
            @Override
            public void onWidgetClick() {
                if(mOnRoomControllerListener != null){
                    mOnRoomControllerListener.uploadPhoto();
                }
                YSToolboxPopupWindow.getInstance().dismiss();
            }
        });


        timerWidget = new YSIconWidget(mContext);
        timerWidget.setIconRes(R.mipmap.ys_icon_timer);
        timerWidget.setText(ResourcesUtils.getStrings(mContext,R.string.ys_timer));
        timerWidget.setListener(new YSIconWidget.OnYSIconWidgetClickListener() {
            @Override
            public void onWidgetClick() {
                // The timer and responder widgets bypass the controller listener and go straight
                // to their popup singletons.
                TimerRoomPopupWindow.getInstance().sendTimer();
                YSToolboxPopupWindow.getInstance().dismiss();
            }
        });

        contestWidget = new YSIconWidget(mContext);
        contestWidget.setIconRes(R.mipmap.ys_icon_contest);
        contestWidget.setText(ResourcesUtils.getStrings(mContext,R.string.ys_pop_responder));
        contestWidget.setListener(new YSIconWidget.OnYSIconWidgetClickListener() {
            @Override
            public void onWidgetClick() {
                ResponderPopupWindow.getInstance().sendResponder();
                YSToolboxPopupWindow.getInstance().dismiss();
            }
        });
    }

    /**
     * 添加View
     */
    public void AddView(){
        // Role value 0 gets all five widgets, and role value 2 gets only the two upload widgets.
        // Any other role adds nothing, so the grid shows whatever the list already holds.
        int role = RoomInfo.getInstance().getMySelfRole();
        if(mWidgetList != null){
            if(role == 0){
                mWidgetList.add(answerWidget);
                mWidgetList.add(photoWidget);
                mWidgetList.add(selectPhotoWidget);
                mWidgetList.add(timerWidget);
                mWidgetList.add(contestWidget);
            }else if(role == 2){
                mWidgetList.add(photoWidget);
                mWidgetList.add(selectPhotoWidget);
            }
        }
        // A new adapter is attached on every call, which replaces any earlier one on the grid.
        ToolboxAdapter toolboxAdapter = new ToolboxAdapter();
        toolboxAdapter.setData(mWidgetList);
        mGvToolbox.setAdapter(toolboxAdapter);
    }

    public void setRoomControllerListener(YSRoomControllerView.OnRoomControllerListener listener){
        this.mOnRoomControllerListener = listener;
    }
}
