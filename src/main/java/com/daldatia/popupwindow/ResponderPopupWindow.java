/*
 * Drives the contest panel on one PopupWindow built in code, rebuilding it from scratch at each
 * step. Room messages arrive in order: pubContestSubsort for the opener, showStudentView when the
 * contest starts, updateContest with the server's queue order, and updateStuResult with the
 * announced winner. The role decides what each user sees: students get the press button, and the
 * teacher gets a waiting count and a close button. mStudentNum and isResultSent are the state
 * carried between steps, and init must run first, since the panel-building entries return while
 * the panel is null.
 */
package com.daldatia.popupwindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import gardavex.bean.RoomUser;
import gardavex.room.YSRoomInterface;

import com.daldatia.R;
import com.daldatia.utils.ResourcesUtils;
import com.belbezo.bean.MsgType;
import com.ysresources.utils.Tools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

/**
 * 抢答器, ordered by the server like raising hands. The teacher opens it (ShowContest_v1) and
 * subscribes to the order of the "Contest" queue, then starts it (Contest_v1). Students press to
 * join the queue; the server sends the order (Server_Sort_Result "Server_Contest"), the teacher
 * publishes the first as winner (ContestResult_v1) and everyone sees the name.
 */
public class ResponderPopupWindow {
    /**
     * Id of the server-side queue; the subsort subscription, the start message and every commit
     * refer to it.
     */
    private static final String CONTEST_ID = "Contest";
    private static ResponderPopupWindow instance;
    private Activity mActivity;
    private PopupWindow mPopupWindow;
    private LinearLayout mPanel;
    /**
     * Number of contestants shown in the teacher's waiting line; it is set from the first stage
     * count while still zero, or by updateBigRoomNum.
     */
    private int mStudentNum;
    /**
     * Guards the single winner announcement; it is cleared each time the contest view is shown.
     */
    private boolean isResultSent;

    public static synchronized ResponderPopupWindow getInstance() {
        if (instance == null) {
            instance = new ResponderPopupWindow();
        }
        return instance;
    }

    public void resetInstance() {
        instance = null;
    }

    public void init(Activity activity) {
        mActivity = activity;
        mPanel = new LinearLayout(activity);
        mPanel.setOrientation(LinearLayout.VERTICAL);
        mPanel.setGravity(Gravity.CENTER_HORIZONTAL);
        mPanel.setBackgroundColor(Color.WHITE);
        int padding = (int) activity.getResources().getDimension(R.dimen.dp_12);
        mPanel.setPadding(padding, padding, padding, padding);
        mPopupWindow = new PopupWindow(mPanel, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * The teacher opens the contest for the class.
     */
    public void sendResponder() {
        RoomUser me = YSRoomInterface.getInstance().getMySelf();
        // Only a teacher can open a contest; anyone else returns silently.
        if (me == null || me.role != RoomUser.ROLE_TYPE_TEACHER) {
            return;
        }
        YSRoomInterface.getInstance().pubMsg("ShowContest_v1", "ShowContest_v1", MsgType.__all.name(), "{}", true, "ClassBegin", null);
    }

    /**
     * The contest was opened by fromId. Its opener subscribes to the queue's order and may start;
     * the students on stage (stream keys "peer:source") are counted as contestants.
     */
    public void pubContestSubsort(String fromId, ArrayList<String> streamKeys) {
        RoomUser me = YSRoomInterface.getInstance().getMySelf();
        // Only the user whose id opened the contest continues; everyone else ignores the call.
        if (me == null || mPanel == null || !me.peerId.equals(fromId)) {
            return;
        }
        HashSet<String> students = new HashSet<>();
        for (String key : streamKeys) {
            // Keeps the part before the first colon, e.g. "p1:camera" gives p1; the HashSet counts
            // a student with several streams once.
            String peerId = key.split(":")[0];
            RoomUser user = YSRoomInterface.getInstance().getUser(peerId);
            if (user != null && user.role == RoomUser.ROLE_TYPE_STUDENT) {
                students.add(peerId);
            }
        }
        // A count that is already set, by an earlier open or by updateBigRoomNum, is kept.
        if (mStudentNum == 0) {
            mStudentNum = students.size();
        }
        try {
            // Sends the range 1 to 300 with type subSort under a fresh UUID, tied to the Contest
            // id.
            JSONObject range = new JSONObject().put("min", 1).put("max", 300);
            YSRoomInterface.getInstance().pubMsg("ContestSubsort", Tools.getUUID(), MsgType.__none.name(), range.toString(), false,
                    CONTEST_ID, null, new JSONObject().put("type", "subSort").toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mPanel.removeAllViews();
        addTitle();
        addButton(R.string.ys_contest_start, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // maxSort equals the max of 300 subscribed above.
                    JSONObject data = new JSONObject().put("maxSort", 300).put("subInterval", 2500);
                    YSRoomInterface.getInstance().pubMsg("Contest_v1", CONTEST_ID, MsgType.__all.name(), data.toString(), true,
                            null, null, new JSONObject().put("type", "useSort").toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        addCloseButton();
        showPop();
    }

    /**
     * The contest started: students get the button, the teacher waits for the order.
     */
    public void showStudentView() {
        RoomUser me = YSRoomInterface.getInstance().getMySelf();
        if (me == null || mPanel == null) {
            return;
        }
        // A new round may announce a winner again.
        isResultSent = false;
        mPanel.removeAllViews();
        addTitle();
        if (me.role == RoomUser.ROLE_TYPE_STUDENT) {
            addButton(R.string.ys_contest_press, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RoomUser self = YSRoomInterface.getInstance().getMySelf();
                    try {
                        JSONObject extension = new JSONObject();
                        extension.put("type", "sort");
                        extension.put("modify", 0);
                        // Each commit carries the presser's id mapped to their nick name, the same
                        // shape updateContest reads from the first order entry.
                        extension.put("actions", new JSONObject().put(self.peerId, self.nickName));
                        YSRoomInterface.getInstance().pubMsg("ContestCommit", Tools.getUUID(), MsgType.__none.name(), null, false,
                                CONTEST_ID, self.peerId, extension.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // One press per round: the button locks even when the commit failed.
                    v.setEnabled(false);
                }
            });
        } else if (me.role == RoomUser.ROLE_TYPE_TEACHER) {
            // The waiting line starts at 0 pressed out of mStudentNum contestants.
            addText(mActivity.getString(R.string.ys_contest_waiting, 0, mStudentNum));
            addCloseButton();
        } else {
            // Other roles get no panel.
            return;
        }
        showPop();
    }

    /**
     * The server's order of the queue: the first to press wins, and the teacher announces it once.
     */
    public void updateContest(JSONObject sortResult) {
        RoomUser me = YSRoomInterface.getInstance().getMySelf();
        // A null result or a missing sortResult array leaves the order null, and the call ends.
        JSONArray order = sortResult == null ? null : sortResult.optJSONArray("sortResult");
        // Only the teacher announces, only once per round, and only when the order has at least
        // one entry.
        if (me == null || me.role != RoomUser.ROLE_TYPE_TEACHER || order == null || order.length() == 0 || isResultSent) {
            return;
        }
        JSONObject first = order.optJSONObject(0);
        Iterator<String> keys = first == null ? null : first.keys();
        if (keys == null || !keys.hasNext()) {
            return;
        }
        // The first entry's first key is the winner's id and its value is the nick name, e.g.
        // {"p7":"n7"} gives p7 and n7.
        String peerId = keys.next();
        // Set before publishing, so neither a failure nor a later order can announce a second
        // winner.
        isResultSent = true;
        try {
            JSONObject data = new JSONObject().put("peerId", peerId).put("nickname", first.optString(peerId));
            YSRoomInterface.getInstance().pubMsg("ContestResult_v1", "ContestResult_v1", MsgType.__all.name(), data.toString(), true, "ClassBegin", null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void updateStuResult(String fromId, String data) {
        if (mPanel == null) {
            return;
        }
        // The nickname key read here matches what updateContest publishes.
        JSONObject result = Tools.objectToJsonObject(data);
        mPanel.removeAllViews();
        addTitle();
        addText(mActivity.getString(R.string.ys_contest_winner, result.optString("nickname")));
        RoomUser me = YSRoomInterface.getInstance().getMySelf();
        // Only the teacher can close the contest for everyone; students keep seeing the winner.
        if (me != null && me.role == RoomUser.ROLE_TYPE_TEACHER) {
            addCloseButton();
        }
        showPop();
    }

    /**
     * Number of students of a big room, whose users are not all known here.
     */
    public void updateBigRoomNum(int num) {
        // A nonzero value overwrites any count and stops pubContestSubsort from counting stage
        // students, since it counts only while the value is zero.
        mStudentNum = num;
    }

    public void dismiss() {
        // Hides the panel locally only; unlike the close button, it sends no delMsg.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    private void showPop() {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        // A visible panel is refreshed in place, so rebuilding it between steps does not show it
        // twice.
        if (mPopupWindow.isShowing()) {
            mPopupWindow.update();
        } else {
            mPopupWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    private void addTitle() {
        addText(ResourcesUtils.getStrings(mActivity, R.string.ys_pop_responder));
    }

    private void addText(String text) {
        TextView textView = new TextView(mActivity);
        textView.setText(text);
        textView.setTextColor(Color.BLACK);
        mPanel.addView(textView);
    }

    private void addButton(int text, View.OnClickListener listener) {
        Button button = new Button(mActivity);
        button.setText(text);
        button.setOnClickListener(listener);
        mPanel.addView(button);
    }

    /**
     * The teacher closes the contest for everyone.
     */
    private void addCloseButton() {
        addButton(R.string.ys_answer_close, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes the ShowContest_v1 message published by sendResponder, then hides the
                // panel.
                YSRoomInterface.getInstance().delMsg("ShowContest_v1", "ShowContest_v1", MsgType.__all.name(), "");
                dismiss();
            }
        });
    }
}
