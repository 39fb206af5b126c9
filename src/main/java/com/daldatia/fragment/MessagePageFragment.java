/*
 * Drives the chat tab of a live room. A list view is bound to the shared message lists in
 * RoomSession, and the user can filter between all, admin and own messages, pick a private
 * recipient, or send a flower to the teacher. Taps on the input field, emoticon and filter icons
 * open popup windows whose callbacks return into this fragment. The chosen recipient is written to
 * the static RoomSession.mSelectedID and touserName fields. Num holds the active filter and is
 * kept in step with the adapter's list. setRootView must be called before startChatView, because
 * the private chat list is attached to that root.
 */
package com.daldatia.fragment;

import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gardavex.bean.RoomUser;
import gardavex.room.YSRoomInterface;

import com.daldatia.R;
import com.daldatia.adapter.LiveMessagesAdapter;
import com.daldatia.base.BaseFragment_YS;
import com.daldatia.bean.ChatBean;
import com.daldatia.bean.MessageBean;
import com.daldatia.common.BuildVars;
import com.daldatia.manage.RoomInfo;
import com.daldatia.manage.RoomSession;
import com.daldatia.popupwindow.ChatinputPopupWindow;
import com.daldatia.popupwindow.SelectedChatPopupWindow;
import com.daldatia.ui.LiveActivity;
import com.daldatia.ui.PrivateChatListView;
import com.daldatia.view.FlowerAnimation;
import com.daldatia.view.KeyBackObservableEditText;
import com.belbezo.bean.MsgType;
import com.belbezo.http.HttpHelp;
import com.belbezo.http.ResponseCallBack;
import com.belbezo.manage.RoomControler;
import com.belbezo.utils.SoftKeyBoardListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for both popups, the message adapter's user clicks and the private chat
 * list, so all of their callbacks land on this one instance and share its fields.
 */
public class MessagePageFragment extends BaseFragment_YS implements View.OnClickListener, SelectedChatPopupWindow.onSelectedChatClickListener ,
        ChatinputPopupWindow.OnChatinputPopupClickListener, LiveMessagesAdapter.OnChatUserClickListener, PrivateChatListView.OnChatSelectListener {
    private static final String TAG = MessagePageFragment.class.getCanonicalName();
    private ListView mMsgListView;
    private ImageView mIvFlower, mIvEmoticon, mIvLook;
    private TextView  mTvSelected,mDisableChat;
    private KeyBackObservableEditText mEtInput;
    private LiveMessagesAdapter mAdapter;
    private RelativeLayout mPlaceHolder;
    private LinearLayout mRightLayout, mInputLayout;
    private LinearLayout llMsgInput;
    private View placView, mViewMessage;
    private GridView chart_face_gv;
    private PrivateChatListView mChatView; //私聊view
    private FrameLayout mRootView; //根view
    private SelectedChatPopupWindow mChatPopwindow = null;
    private ChatinputPopupWindow mChatinputPopupWindow = null;
    /**
     * Active message filter: 1 is all messages, 2 is admin messages, 3 is own messages; it starts
     * at 1 to match the adapter's initial RoomSession.messages list.
     */
    private int Num = 1;
    private List<MessageBean> list;
    private FrameLayout mFlowerLayout;
    private FlowerAnimation mFlowerAnimation;
    private Handler mHandler;
    /**
     * Users picked from the message rows, kept unique by id in onChatUserClick and handed to the
     * private chat view in startChatView.
     */
    private List<ChatBean> mChatUserList = new ArrayList<>();

    @Override
    public int setLayoutResourceID() {
        return R.layout.fragment_message_page;
    }

    @Override
    public void init(View view) {
        initView();
    }

    private void initView() {
        mFlowerLayout = rootView.findViewById(R.id.ys_chat_flower);
        mRightLayout = rootView.findViewById(R.id.ys_chat_right);
        mInputLayout = rootView.findViewById(R.id.ys_chat_input);
        mDisableChat = rootView.findViewById(R.id.ys_chat_disable);
        mMsgListView = rootView.findViewById(R.id.msg_listview);
        mIvFlower = rootView.findViewById(R.id.msg_flower);
        mIvEmoticon = rootView.findViewById(R.id.msg_emoticon);
        mIvLook = rootView.findViewById(R.id.msg_look);
        mTvSelected = rootView.findViewById(R.id.msg_tv_selected);
        mEtInput = rootView.findViewById(R.id.msg_ed_input);
        mPlaceHolder = rootView.findViewById(R.id.placeholder);
        llMsgInput = rootView.findViewById(R.id.ll_message_input);
        placView = rootView.findViewById(R.id.msg_plac_view);
        chart_face_gv = rootView.findViewById(R.id.chart_face_gv);
        mViewMessage = rootView.findViewById(R.id.view_message);

        mTvSelected.setOnClickListener(this);
        mIvFlower.setOnClickListener(this);
        mIvEmoticon.setOnClickListener(this);
        mIvLook.setOnClickListener(this);
        // With focus disabled, a tap fires the click listener instead of opening the keyboard
        // here; typing happens in the input popup, which writes its text back through
        // setTextInput.
        mEtInput.setFocusable(false);
        //选择查看
        mChatPopwindow = new SelectedChatPopupWindow(getActivity());
        mChatPopwindow.setOnSelectedChatClickListener(this);

        //消息发送
        mChatinputPopupWindow = new ChatinputPopupWindow(getActivity());
        mChatinputPopupWindow.setOnChatinputPopupClickListener(this);

        mEtInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mChatinputPopupWindow != null) {
                    // The mode argument 1 used here differs from the 2 passed by the emoticon
                    // button, so the popup knows which way it was opened.
                    mChatinputPopupWindow.showChatPop(mEtInput, 1);
                }
            }
        });
        // The adapter starts on RoomSession.messages, matching Num = 1; the cast on the next line
        // requires the host activity to be a LiveActivity, or it throws ClassCastException.
        mMsgListView.setAdapter(mAdapter = new LiveMessagesAdapter(getActivity(), RoomSession.messages, false));
        mAdapter.setOnChatListImageClickListener((LiveActivity) getActivity());
        mAdapter.setOnChatUserClickListener(this);
        // With an empty list the position is -1.
        mMsgListView.smoothScrollToPosition(mAdapter.getCount() - 1);
        mTvSelected.setText(Html.fromHtml(getString(R.string.ys_msg_to) +
                "<font color='#306FFF'>" + getString(R.string.ys_msg_all) + ":</font>"));
        // When the soft keyboard closes, the list is scrolled back to its last row; nothing is
        // done when it opens.
        SoftKeyBoardListener.setListener(getActivity(), new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
            }
            @Override
            public void keyBoardHide(int height) {
                mMsgListView.smoothScrollToPosition(mAdapter.getCount() - 1);
            }
        });
    }

    /**
     * Points the adapter at the list matching the active filter (Num 1, 2 or 3) and refreshes it,
     * so the rows shown agree with the filter icon.
     */
    public void notifyDataSetChanged() {
        if (mAdapter != null) {
                //数据刷新
             mAdapter.setList(Num == 2 ? RoomSession.adminMessages : Num == 3 ? RoomSession.myselfMessages : RoomSession.messages);
             mAdapter.notifyDataSetChanged();
            mMsgListView.smoothScrollToPosition(mAdapter.getCount() - 1);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.msg_tv_selected) {
            // While a private conversation is active, tapping the recipient label does nothing.
            if(!RoomControler.isPrivateConversation()){
                startChatView();
            }
        } else if (id == R.id.msg_emoticon) {
            if (mChatinputPopupWindow != null) {
                mChatinputPopupWindow.showChatPop(mEtInput, 2);
                mChatinputPopupWindow.onEmoticon();
            }
        } else if (id == R.id.msg_look) {
            ShowChatSelectedPop();
        } else if (id == R.id.msg_flower) {
            sendFlowerOnMessage();
        }
    }

    @Override
    //发送给谁
    public void onChatSelect(String mSelectedID, String touserName) {
        // The id "__all" resets the recipient to everyone by storing empty strings rather than
        // null and showing the blue "all" label; any other id stores that user and shows their
        // name in green.
        if (mSelectedID.equals("__all")) {
            RoomSession.mSelectedID = "";
            RoomSession.touserName = "";
            mTvSelected.setText(Html.fromHtml(getString(R.string.ys_msg_to) + "" +
                    "<font color='#306FFF'>" + getString(R.string.ys_msg_all) + ": </font>"));
            if(mChatinputPopupWindow!=null)
                mChatinputPopupWindow.saveToUsername("__all");
        } else {
            RoomSession.mSelectedID = mSelectedID;
            RoomSession.touserName = touserName;
            mTvSelected.setText(Html.fromHtml(getString(R.string.ys_msg_to) + "" +
                    "<font color='#40B76B'>" + RoomSession.touserName + ": </font>"));
            if(mChatinputPopupWindow!=null)
                mChatinputPopupWindow.saveToUsername("other");
        }
    }

    @Override
    public void onClickSelected(int num) {
        // Re-selecting the current filter is ignored, and a null adapter returns before Num
        // changes, so Num never disagrees with the list being shown.
        if (Num != num ) {
            if (mAdapter == null)
                return;
            Num = num;
            if (list == null)
                list = new ArrayList<>();
            list.clear();
            if (Num == 1) {
                mIvLook.setImageResource(R.drawable.ys_selector_chat_all);
                mAdapter.setList(RoomSession.messages);
            } else if (Num == 2) {
                mIvLook.setImageResource(R.mipmap.ys_icon_chat_admin);
                mAdapter.setList(RoomSession.adminMessages);
            } else if (Num == 3) {
                mIvLook.setImageResource(R.mipmap.ys_icon_chat_self);
                mAdapter.setList(RoomSession.myselfMessages);
            }
            mMsgListView.smoothScrollToPosition(mAdapter.getCount() - 1);
        }
    }

    //设置聊天
    public void setChatState(boolean disable, int type) {
        // Disabling closes both popups, hides the flower and right-side buttons, shows the notice
        // and gives the input row 10dp side margins; enabling undoes each step with zero margins.
        if (disable) {
            if (mChatinputPopupWindow != null && mChatinputPopupWindow.isShow())
                mChatinputPopupWindow.dismiss();
            if (mChatPopwindow != null && mChatPopwindow.isShow())
                mChatPopwindow.dismiss();
            mFlowerLayout.setVisibility(View.GONE);
            mRightLayout.setVisibility(View.GONE);
            mDisableChat.setVisibility(View.VISIBLE);
            int dimension = (int)  getResources().getDimension(R.dimen.dp_10);
            // The cast requires mInputLayout's parent to be a LinearLayout.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mInputLayout.getLayoutParams();
            params.leftMargin = dimension;
            params.rightMargin = dimension;
            mInputLayout.setLayoutParams(params);
        } else {
            mFlowerLayout.setVisibility(View.VISIBLE);
            mRightLayout.setVisibility(View.VISIBLE);
            mDisableChat.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mInputLayout.getLayoutParams();
            params.leftMargin = 0;
            params.rightMargin = 0;
            mInputLayout.setLayoutParams(params);
        }
        // The notice text is picked by type whether chat is being disabled or enabled; a type
        // other than 1 or 2 leaves the previous text in place.
        if(type == 1){
            mDisableChat.setText(getStrings(R.string.ys_chat_all_disable));
        }else if(type == 2){
            mDisableChat.setText(getStrings(R.string.ys_live_disable_chat_hint));
        }
    }

    @Override
    public void showSelected() {
        ShowChatSelectedPop();
    }

    @Override
    public void sendFlower() {
        sendFlowerOnMessage();
    }

    @Override
    public void setTextInput(Editable textInput) {
        if (mEtInput != null) {
            mEtInput.setText(textInput);
        }
    }

    @Override
    public void startChatView() {
        // Returns when the fragment is detached, since the view needs an activity context.
        if (getActivity() == null)
            return;
        // The view is created once and reused until removeChatView clears it.
        if (mChatView == null) {
            mChatView = new PrivateChatListView(getActivity());
            //私聊回调
            mChatView.setOnChatSelectListener(this);
        }
        mChatView.setDatas(mRootView,mChatUserList);
        // Removing before adding avoids the IllegalStateException a view throws when added to a
        // parent it already has; mRootView must have been set by setRootView, otherwise this
        // throws NullPointerException.
        mRootView.removeView(mChatView);
        mRootView.addView(mChatView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    }

    public void ShowChatSelectedPop() {//显示查看聊天界面
        if (mChatPopwindow != null) {
            //打开便隐藏
            if (mChatPopwindow.isShow()) {
                mChatPopwindow.dismiss();
            } else {
                mChatPopwindow.initPopupWindow(Num);
                mChatPopwindow.showChatPop(mIvLook, llMsgInput);
            }
        }
    }

    public void sendFlowerOnMessage() {
        // With no teacher in the room, nothing happens: no animation, no message and no request.
        if(RoomSession.mTeacherUser == null)
            return;
        // The Handler is created lazily on the calling thread, which is the UI thread when reached
        // from onClick or the popup callback.
        if(mHandler == null)
            mHandler = new Handler();
        if(mFlowerAnimation == null)
            mFlowerAnimation = new FlowerAnimation();
        mFlowerAnimation.startAnimation(mIvFlower);
        // The button stays disabled, and the popup's flower is hidden, until the runnable posted
        // below restores both after 10000 ms.
        mIvFlower.setEnabled(false);
        if(null != mChatinputPopupWindow){
            mChatinputPopupWindow.setFlowerVisibility(false);
        }
        JSONObject jsonData = new JSONObject();
        try {
            RoomUser mySelf = YSRoomInterface.getInstance().getMySelf();
            jsonData.put("num", 1);
            jsonData.put("nickname", mySelf.nickName);
            // The gift is broadcast to everyone under an id built from the sender's peerId, with a
            // count of 1 and the sender's nickname in the JSON body.
            YSRoomInterface.getInstance().pubMsg("LiveGivigGifts",
                    "givigGifts_" + mySelf.peerId, MsgType.__all.name(), jsonData.toString(), false, null, null, "");
            // Reached only if the JSON puts above succeed; the HTTP report goes to the server
            // alongside the room broadcast.
            requestFlower(mySelf,RoomSession.mTeacherUser);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mIvFlower.setEnabled(true);
                if (mChatinputPopupWindow != null) {//控制聊天界面鲜花按钮
                    mChatinputPopupWindow.setFlowerVisibility(true);
                }
                mIvFlower.setVisibility(View.VISIBLE);
            }
        },10000L);
    }

    /**
     * Posts the room serial, sender and recipient ids and names, and a count of 1 to the
     * send-flowers server; the success callback only logs the result field when the status is 200,
     * and the failure callback does nothing.
     */
    private void requestFlower(RoomUser sendUser, RoomUser giveUser){
        try {
            JSONObject jsobJ = new JSONObject();
            jsobJ.put("serial", RoomInfo.getInstance().getSerial());
            jsobJ.put("senderid", sendUser.peerId);
            jsobJ.put("sendername", sendUser.nickName);
            jsobJ.put("flowerid", giveUser.peerId);
            jsobJ.put("flowername", giveUser.nickName);
            jsobJ.put("number",1);
            HttpHelp.getInstance().post(getActivity(), BuildVars.getSendflowersServer(), jsobJ, new ResponseCallBack() {
                @Override
                public void success(int statusCode, JSONObject object) {
                    if(statusCode == 200) {
                        if(null != object) {
                            int result = object.optInt("result");
                            Log.e(TAG,"success: " + result);
                        }
                    }
                }

                @Override
                public void failure(int code, Throwable throwable, JSONObject jsonObject) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onChatUserClick(String mSelectedID, String userName) {
        // While a private conversation is active, clicking a user in the message list is ignored.
        if(RoomControler.isPrivateConversation()){
            return;
        }
        RoomSession.mSelectedID = mSelectedID;
        RoomSession.touserName = userName;
        // The label is updated even for a user already in the list; only the steps after the loop
        // are skipped for repeats.
        mTvSelected.setText(Html.fromHtml(getString(R.string.ys_msg_to) + "" +
                "<font color='#40B76B'>" + RoomSession.touserName + ": </font>"));
        // Example: clicking the same user twice adds one ChatBean on the first click, and the
        // second click returns here before saveToUsername and add.
        for (ChatBean chatBean : mChatUserList) {
            if (mSelectedID.equals(chatBean.getId())){
                return;
            }
        }
        if(mChatinputPopupWindow!=null)
            mChatinputPopupWindow.saveToUsername("other");
        mChatUserList.add(new ChatBean(userName,false,mSelectedID));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the list drops the picked users, so a later recreation starts with an empty
        // private chat list.
        if(mChatUserList != null){
            mChatUserList.clear();
        }
    }

    public void setRootView(FrameLayout root){
        this.mRootView = root;
    }

    //获取私聊是否显示
    public boolean isChatShow(){
        // False until startChatView has built the view, and again after removeChatView.
        return mChatView != null && mChatView.isShow();
    }

    //移除私聊
    public void removeChatView(){
        // Nulling mChatView makes the next startChatView build a new view and register this
        // fragment as its listener again.
        if(mRootView != null && mChatView != null && mChatView.isShow() ) {
            mRootView.removeView(mChatView);
            mChatView = null;
        }
    }

    //隐藏弹窗
    public void dismissPopup(){
        if (mChatinputPopupWindow != null && mChatinputPopupWindow.isShow()) {
            // The keyboard is hidden before the popup is dismissed, so it does not stay open over
            // the fragment.
            mChatinputPopupWindow.hideKeyBoard();
            mChatinputPopupWindow.dismiss();
        }
        if (mChatPopwindow != null && mChatPopwindow.isShow()) {
            mChatPopwindow.dismiss();
        }
    }
    /**
     * Switches only between VISIBLE and GONE; a view that is INVISIBLE is left as it is in both
     * branches.
     */
    public void updateViewState(boolean isVisible){
        if(mViewMessage != null) {
            if(isVisible){
                if(mViewMessage.getVisibility() == View.GONE) {
                    mViewMessage.setVisibility(View.VISIBLE);
                }
            }else {
                if(mViewMessage.getVisibility() == View.VISIBLE) {
                    mViewMessage.setVisibility(View.GONE);
                }
            }
        }
    }
}
