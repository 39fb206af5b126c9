/*
 * Shows a full-size panel that lists possible private-chat targets and reports the one the user
 * chooses. The caller passes a root FrameLayout and the member list to setDatas. setDatas builds
 * the rows with an "all" entry first, marks the current target from RoomSession.mSelectedID, and
 * flags the panel as shown. Row taps from ChatAdapter reach setSelected, which only stores a
 * pending choice. The confirm button passes that choice to the OnChatSelectListener when it
 * differs from the session's current target. Both confirm and the title bar's back action remove
 * the panel from the root.
 */
package com.daldatia.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.daldatia.R;
import com.daldatia.adapter.ChatAdapter;
import com.daldatia.bean.ChatBean;
import com.daldatia.manage.RoomSession;
import com.daldatia.view.RecyclerLinearManager;
import com.daldatia.view.TitleBar;
import com.belbezo.bean.MsgType;

import java.util.ArrayList;
import java.util.List;

public class PrivateChatListView extends FrameLayout implements ChatAdapter.OnItemClickListener {

    private Context mContext;
    private FrameLayout mRootView;
    private RecyclerView mRecyclerView;
    private LinearLayout mChatRootView;
    public TitleBar titleBar;
    private Button mButton;//确定
    private List<ChatBean> mChatUserList = new ArrayList<>();

    private boolean isShow;

    private String selectedID = "";
    private String selectedName = "";

    public void setDatas(FrameLayout rootView, List<ChatBean> datas) {
        this.mRootView = rootView;
        mChatUserList.clear();
        // Becomes true when a listed id matches the session's current target, so the "all" entry
        // is marked selected only when it stays false.
        boolean currentIsAllChat = false;
        for (ChatBean bean : datas) {
            // Each row is a new ChatBean, but the caller's matching bean also has its own selected
            // flag set. If several ids match, the last one becomes selectedID.
            if (bean.getId().equals(RoomSession.mSelectedID)) {
                ChatBean bean1 = new ChatBean(bean.getName(), true, bean.getId());
                mChatUserList.add(bean1);
                bean.setSelected(true);
                selectedID = bean.getId();
                selectedName = bean.getName();
                currentIsAllChat = true;
            } else {
                ChatBean bean1 = new ChatBean(bean.getName(), false, bean.getId());
                mChatUserList.add(bean1);
            }
        }
        // If no id matches, "all" is the selected entry, and selectedID and selectedName are set
        // to it.
        ChatBean bean1 = new ChatBean(mContext.getResources().getString(R.string.ys_msg_all), !currentIsAllChat,
                MsgType.__all.name());
        // Inserting at index 0 keeps "all" as the first row.
        mChatUserList.add(0, bean1);
        if (!currentIsAllChat) {
            selectedID = bean1.getId();
            selectedName = bean1.getName();
        }
        // A new adapter over mChatUserList is built and attached on every call.
        ChatAdapter adapter = new ChatAdapter(mContext, mChatUserList);
        adapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(adapter);
        isShow = true;
    }

    public PrivateChatListView(@NonNull Context context) {
        this(context, null);
    }

    public PrivateChatListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PrivateChatListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
        initData();
        initListener();
    }

    private void initView() {
        // The layout is inflated without a parent, then added with MATCH_PARENT so it fills this
        // FrameLayout.
        View view = LayoutInflater.from(mContext).inflate(R.layout.ys_chat_view, null, false);
        mChatRootView = view.findViewById(R.id.ys_chat_root);
        titleBar = view.findViewById(R.id.action_bar);
        mRecyclerView = view.findViewById(R.id.chat_recyclerview);
        mButton = view.findViewById(R.id.ys_chat_confirm);
        addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    private void initData() {
        titleBar.setTitle(mContext.getResources().getString(R.string.ys_chat_private_list));
        titleBar.setImmersive(false);
        titleBar.setBackgroundColor(getResources().getColor(R.color.ys_pages_bg_color));
        titleBar.setTitleColor(getResources().getColor(R.color.stroke_bg));
        titleBar.setLeftImageResource(R.mipmap.ys_activity_back);

        float titleSize = mContext.getResources().getDimension(R.dimen.sp_10);
        titleBar.setTitleSize(titleSize);

        RecyclerLinearManager layoutManager = new RecyclerLinearManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);
    }

    private void initListener() {
        // The empty listener makes the panel clickable, so taps on it are consumed instead of
        // reaching views beneath it.
        mChatRootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        titleBar.setLeftClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes the panel without notifying the listener, which discards any pending
                // choice.
                finish();
            }
        });
        mButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //聊天对象有更改时回调
                if (!selectedID.equals(RoomSession.mSelectedID)) {
                    // Worked case: the session target is "all", and the user picks a member row
                    // and confirms. The ids differ, so the listener gets that member's id and
                    // name. Confirming with "all" still chosen sends nothing.
                    if (mOnChatSelectListener != null) {
                        mOnChatSelectListener.onChatSelect(selectedID, selectedName);
                    }
                }
                finish();
            }
        });
    }


    /**
     * Uses mRootView stored by setDatas, so setDatas must run before either button is used.
     */
    private void finish() {
        isShow = false;
        mRootView.removeView(this);
        if (mChatUserList != null) {
            mChatUserList.clear();
        }
    }

    public boolean isShow() {
        return isShow;
    }

    @Override
    public void setSelected(String selectedID, String selectedName) {
        this.selectedID = selectedID;
        this.selectedName = selectedName;
    }

    public interface OnChatSelectListener {
        void onChatSelect(String selectedID, String selectedName);
    }

    private OnChatSelectListener mOnChatSelectListener;

    public void setOnChatSelectListener(OnChatSelectListener listener) {
        mOnChatSelectListener = listener;
    }
}
