/*
 * Horizontal whiteboard drawing toolbar that keeps one of five tool buttons (default, pen, font,
 * form, eraser) selected and mirrors that choice into the static GlobalToolsType fields, which the
 * rest of the program reads. Each drawing tool click also opens that tool's popup, and the popup
 * listeners write colour, size and shape choices into the same global fields. Tool clicks call
 * sendToolType, which publishes the choice to the room only when the local user's role equals 0.
 * The constructor finds the views, then builds the popups, then wires the clicks, then selects the
 * role's starting tool. The close button slides the tool row off to the left and back.
 */
package com.daldatia.view.yswidget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import gardavex.bean.RoomUser;
import gardavex.room.YSRoomInterface;

import com.daldatia.R;
import com.daldatia.popupwindow.ToolsEraserPopupWindow;
import com.daldatia.popupwindow.ToolsFontPopupWindow;
import com.daldatia.popupwindow.ToolsFormPopupWindow;
import com.daldatia.popupwindow.ToolsPenPopupWindow;
import com.belbezo.Config;
import com.belbezo.bean.MsgType;
import com.belbezo.common.GlobalToolsType;
import com.belbezo.entity.ToolsFormType;
import com.belbezo.entity.ToolsPenType;
import com.belbezo.entity.ToolsType;
import com.belbezo.manage.MultiWhiteboardManager;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * des:实现画笔切换逻辑
 */
public class YSDrawView extends LinearLayout implements View.OnClickListener {
    private Context mContext;
    private ImageView mIvSwitch;//切换图片
    private LinearLayout mLlTools;
    private ImageView mIvDefault;//默认
    private ImageView mIvPen;//画笔
    private ImageView mIvFont;//文字
    private ImageView mIvForm;//形状
    private ImageView mIvEraser;//擦除
    private ImageView mIvDel;//删除
    private FrameLayout mFrmClose;
    /**
     * True while the tool row sits at its resting position; only the close button toggles it, so
     * showTools and hideTools leave it unchanged.
     */
    private boolean isShow = true; // 标记显示隐藏
    private ToolsPenPopupWindow mtoolsPenPopupWindow;
    private ToolsFontPopupWindow mtoolsFontPopupWindow;
    private ToolsFormPopupWindow mtoolsFormPopupWindow;
    private ToolsEraserPopupWindow mtoolsEraserPopupWindow;
    //记录当前选择的工具
    private ToolsType mToolsType = ToolsType.defaule;

    public YSDrawView(Context context) {
        this(context, null);
    }

    public YSDrawView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The order matters: initListener and setSelectStatus use the views found in initView, and the
     * click branches open the popups built in initPop.
     */
    public YSDrawView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
        initPop();
        initListener();
        setSelectStatus();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        // Attaching to this view makes the layout's children direct children here, which lets the
        // findViewById calls below resolve them.
        LayoutInflater.from(mContext).inflate(R.layout.ys_draw_view, this, true);
        mIvSwitch = findViewById(R.id.cb_draw_switch);
        mLlTools = findViewById(R.id.ll_draw_tools);
        mIvDefault = findViewById(R.id.cb_draw_default);
        mIvPen = findViewById(R.id.cb_draw_pen);
        mIvFont = findViewById(R.id.cb_draw_font);
        mIvForm = findViewById(R.id.cb_draw_form);
        mIvEraser = findViewById(R.id.cb_draw_eraser);
        mIvDel = findViewById(R.id.cb_draw_del);
        mFrmClose = findViewById(R.id.fl_close);
        setOrientation(HORIZONTAL);

        // For a non-teacher the delete button is removed and the eraser gets a bottom margin to
        // close the strip. When the local user is not yet known (null), the layout is left as
        // inflated.
        RoomUser roomUser = YSRoomInterface.getInstance().getMySelf();
        if (roomUser != null) {
            if (roomUser.role != RoomUser.ROLE_TYPE_TEACHER) {//不是老师
                LayoutParams layoutParams = (LayoutParams) mIvEraser.getLayoutParams();
                layoutParams.bottomMargin = (int) mContext.getResources().getDimension(R.dimen.dp_12);
                mIvEraser.setLayoutParams(layoutParams);
                mIvDel.setVisibility(GONE);
            }
        }

    }
    //显示控件
    public void showTools() {
        setVisibility(VISIBLE);
        // hideTools reset the global tool but kept mToolsType, so showing the strip again resumes
        // drawing with the last chosen tool.
        GlobalToolsType.global_type = mToolsType;
    }
    //隐藏控件
    public void hideTools() {
        setVisibility(GONE);
        dismissPop();
        // Forces the shared tool back to default while the strip is hidden, so no drawing tool
        // stays active behind it.
        GlobalToolsType.global_type = ToolsType.defaule;
    }

    /**
     * Reselects the role's starting tool and then hides the strip, so the next show starts from
     * that tool and drawing stops until then.
     */
    public void removeTools() {
        setSelectStatus();
        hideTools();
    }

    /**
     * 设置选择的状态
     */
    private void setSelectStatus() {
        // A teacher starts on the default tool and a student starts on the pen. Any other role, or
        // a null user, leaves both the selection and the global tool unchanged.
        RoomUser roomUser = YSRoomInterface.getInstance().getMySelf();
        if (roomUser == null) {
            return;
        }
        if (roomUser.role == RoomUser.ROLE_TYPE_TEACHER) {
            selectToolDefault();
        } else if(roomUser.role == RoomUser.ROLE_TYPE_STUDENT){
            selectToolPen();
        }
    }

    /**
     * 隐藏popup子菜单
     */
    public void dismissPop() {
        // The three colour popups have their selector's default colour cleared before they close.
        // The eraser popup has no colour selector, so it is only dismissed.
        if (mtoolsPenPopupWindow != null) {
            mtoolsPenPopupWindow.colorSelectorView.cleanDefaultColor();
            mtoolsPenPopupWindow.dismisspop();
        }
        if (mtoolsFontPopupWindow != null) {
            mtoolsFontPopupWindow.colorSelectorView.cleanDefaultColor();
            mtoolsFontPopupWindow.dismisspop();
        }
        if (mtoolsFormPopupWindow != null) {
            mtoolsFormPopupWindow.colorSelectorView.cleanDefaultColor();
            mtoolsFormPopupWindow.dismisspop();
        }
        if (mtoolsEraserPopupWindow != null) {
            mtoolsEraserPopupWindow.dismisspop();
        }
    }



    /**
     * 选择默认的工具
     */
    private void selectToolDefault() {
        mIvDefault.setSelected(true);
        mIvPen.setSelected(false);
        mIvFont.setSelected(false);
        mIvForm.setSelected(false);
        mIvEraser.setSelected(false);
        mToolsType = ToolsType.defaule;
        GlobalToolsType.global_type = mToolsType;
    }
    /**
     * 选择画笔的工具
     */
    private void selectToolPen() {
        mIvDefault.setSelected(false);
        mIvPen.setSelected(true);
        mIvFont.setSelected(false);
        mIvForm.setSelected(false);
        mIvEraser.setSelected(false);
        mToolsType = ToolsType.pen;
        GlobalToolsType.global_type = mToolsType;
    }
    /**
     * 设置画笔颜色
     */
    public void setToolPenColor() {
        // Assumes the local user exists and the pen popup was already built by initPop. When no
        // default index is set (negative), the pen takes the room property's colour. Otherwise,
        // the pen must be current and the chosen palette entry must differ from the property. In
        // that case the pen takes the palette colour and the property is pushed to everyone.
        // Example: property "#000000" with a palette entry that differs: global_pencolor becomes
        // the parsed entry, and changeUserProperty broadcasts it.
        ConcurrentHashMap<String, Object> mProperties = YSRoomInterface.getInstance().getMySelf().properties;
        if (mProperties.containsKey("primaryColor")) {
            if (mtoolsPenPopupWindow.colorSelectorView.defaultIndex < 0) {
                GlobalToolsType.global_pencolor = Color.parseColor((String) mProperties.get("primaryColor"));
            } else {//去修改顶部的颜色 自己画的
                if (mToolsType == ToolsType.pen
                        && !Config.mColor[mtoolsPenPopupWindow.colorSelectorView.mSelectIndex].equals(mProperties.get("primaryColor"))) {
                    GlobalToolsType.global_pencolor = Color.parseColor(Config.mColor[mtoolsPenPopupWindow.colorSelectorView.mSelectIndex]);
                    //修改画笔颜色
                    YSRoomInterface.getInstance().
                            changeUserProperty(YSRoomInterface.getInstance().getMySelf().peerId, MsgType.__all.name(),
                                    "primaryColor", Config.mColor[mtoolsPenPopupWindow.colorSelectorView.mSelectIndex]);
                }
            }
        }
    }

    /**
     * b is true for the default tool and false for the drawing tools. The message body is
     * {"sourceInstanceId":"default","selectMouse":b}, sent to all under the name
     * "whiteboardMarkTool". A JSONException is printed and the message is dropped.
     */
    public  void sendToolType(boolean b){

        //如果是老师端，则发送消息通知学生端更新mark的tool状态
        if(YSRoomInterface.getInstance().getMySelf().role == 0){
            JSONObject data = new JSONObject();
            try {
                data.put("sourceInstanceId","default");
                data.put("selectMouse",b);
                YSRoomInterface.getInstance().pubMsg("whiteboardMarkTool", "whiteboardMarkTool", MsgType.__all.name(), data.toString(), true, null, null);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 初始化popup子菜单
     */
    private void initPop() {
        // Each listener stores its value straight into GlobalToolsType. Nothing in this class
        // reads those values back, except that setToolPenColor overwrites global_pencolor.
        mtoolsPenPopupWindow = new ToolsPenPopupWindow(mContext, true, true, 1);
        mtoolsPenPopupWindow.SetOnToolsListener(new ToolsPenPopupWindow.onToolsPenListener() {
            @Override
            public void SelectedColor(int position) {
                GlobalToolsType.global_pencolor = position;
            }

            @Override
            public void SelectedPen(ToolsPenType type) {
                GlobalToolsType.global_pentype = type;
            }

            @Override
            public void SeekBarProgress(int progress) {
                GlobalToolsType.global_pensize = progress;
            }
        });

        mtoolsFontPopupWindow = new ToolsFontPopupWindow(mContext, true);
        mtoolsFontPopupWindow.SetOnToolsListener(new ToolsFontPopupWindow.onToolsPenListener() {
            @Override
            public void SelectedColor(int position) {
                GlobalToolsType.global_fontcolor = position;
            }

            @Override
            public void SeekBarProgress(int progress) {
                GlobalToolsType.global_fontsize = progress;
            }
        });

        mtoolsFormPopupWindow = new ToolsFormPopupWindow(mContext);
        mtoolsFormPopupWindow.SetOnToolsListener(new ToolsFormPopupWindow.onToolsFormListener() {
            @Override
            public void SelectedColor(int position) {
                GlobalToolsType.global_formcolor = position;
            }

            @Override
            public void SeekBarProgress(int progress) {
                GlobalToolsType.global_formsize = progress;
            }

            @Override
            public void SelectedForm(ToolsFormType type) {
                GlobalToolsType.global_formtype = type;
            }
        });
        mtoolsEraserPopupWindow = new ToolsEraserPopupWindow(mContext, true);
        mtoolsEraserPopupWindow.SetonToolsListener(new ToolsEraserPopupWindow.onToolsListener() {
            @Override
            public void SeekBarSize(int progress) {
                GlobalToolsType.global_erasersize = progress;
            }
        });
    }

    /**
     * 初始化事件
     */
    private void initListener() {
        // Every button shares this class's onClick, which branches on the view id.
        mIvSwitch.setOnClickListener(this);
        mIvDefault.setOnClickListener(this);
        mIvPen.setOnClickListener(this);
        mIvFont.setOnClickListener(this);
        mIvForm.setOnClickListener(this);
        mIvEraser.setOnClickListener(this);
        mIvDel.setOnClickListener(this);
        mFrmClose.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Selecting the default tool opens no popup; it only updates the selection and sends
        // selectMouse=true.
        if (id == R.id.cb_draw_default) {
            selectToolDefault();
            //同步白板工具
            sendToolType(true);
        } else if (id == R.id.cb_draw_pen) {
            if (mtoolsPenPopupWindow != null) {
                selectToolPen();
                //弹出popup子菜单
                mtoolsPenPopupWindow.showPopPen(mIvPen);
                //同步白板工具
                sendToolType(false);
            }
        } else if (id == R.id.cb_draw_font) {
            // Font, form and eraser repeat the selection inline. Their sendToolType(false) call
            // sits outside the null check, so the message goes out even when the selection step is
            // skipped.
            if (mtoolsFontPopupWindow != null) {
                mIvDefault.setSelected(false);
                mIvPen.setSelected(false);
                mIvFont.setSelected(true);
                mIvForm.setSelected(false);
                mIvEraser.setSelected(false);
                mToolsType = ToolsType.font;
                GlobalToolsType.global_type = mToolsType;

                //弹出popup子菜单
                mtoolsFontPopupWindow.showPopPen(mIvFont);
            }
            //同步白板工具
            sendToolType(false);

        } else if (id == R.id.cb_draw_form) {
            if (mtoolsFormPopupWindow != null) {
                mIvDefault.setSelected(false);
                mIvPen.setSelected(false);
                mIvFont.setSelected(false);
                mIvForm.setSelected(true);
                mIvEraser.setSelected(false);
                mToolsType = ToolsType.form;
                GlobalToolsType.global_type = mToolsType;

                //弹出popup子菜单
                mtoolsFormPopupWindow.showPopPen(mIvForm);
            }
            //同步白板工具
            sendToolType(false);
        } else if (id == R.id.cb_draw_eraser) {
            if (mtoolsEraserPopupWindow != null) {
                mIvDefault.setSelected(false);
                mIvPen.setSelected(false);
                mIvFont.setSelected(false);
                mIvForm.setSelected(false);
                mIvEraser.setSelected(true);
                mToolsType = ToolsType.eraser;
                GlobalToolsType.global_type = mToolsType;

                //弹出popup子菜单
                mtoolsEraserPopupWindow.showPopPen(mIvEraser);
            }
            //同步白板工具
            sendToolType(false);
        }else if (id == R.id.cb_draw_del) {
            // Clears the whiteboard through the shared manager. It changes neither the selected
            // tool nor any popup.
            MultiWhiteboardManager.getInstance().clearEvent();
        } else if (id == R.id.fl_close) {
            // Hiding animates both the tool row and the close button from 0 to minus the row's
            // width; showing reverses this. The width is read at click time. Example: a 400px row
            // slides both views to -400px over 300 ms. Because both move the same distance, they
            // keep their relative spacing.
            if (!isShow) { // 如果GONE了  则显示
                isShow = true;
                ObjectAnimator animator = ObjectAnimator.ofFloat(mLlTools, "translationX", -mLlTools.getWidth(), 0);
                animator.setDuration(300);
                animator.start();

                ObjectAnimator animator2 = ObjectAnimator.ofFloat(mFrmClose, "translationX", -mLlTools.getWidth(), 0);
                animator2.setDuration(300);
                animator2.start();
            } else { // 如果VISIBLE 则动画隐藏
                isShow = false;
                ObjectAnimator animator = ObjectAnimator.ofFloat(mLlTools, "translationX", 0, -mLlTools.getWidth());
                animator.setDuration(300);
                animator.start();

                ObjectAnimator animator2 = ObjectAnimator.ofFloat(mFrmClose, "translationX", 0, -mLlTools.getWidth());
                animator2.setDuration(300);
                animator2.start();
           }

            // The switch starts unselected while isShow is true, so after each toggle its selected
            // state means the row is slid away.
            mIvSwitch.setSelected(!mIvSwitch.isSelected());
        }
    }
}
