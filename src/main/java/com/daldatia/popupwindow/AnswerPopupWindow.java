/*
 * Builds the answer panel in code and switches one PopupWindow between three views: set-up
 * checkboxes, answering checkboxes and per-option counts. The instance holds the running
 * question's id, options, answer count and per-option values. acceptAnswer and updateStatis fill
 * these from room messages, and dismiss clears the id and options, so a later show offers a new
 * question. init must run first, because every public entry returns early while the panel is null.
 * Showing and dismissing are reported through PopShowInterface, and each view is rebuilt from
 * scratch after removeAllViews.
 */
package com.daldatia.popupwindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import gardavex.room.YSRoomInterface;

import com.daldatia.R;
import com.daldatia.utils.ResourcesUtils;
import com.belbezo.bean.MsgType;
import com.ysresources.utils.Tools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 答题器. The teacher marks the right options A-D and starts the question (pubMsg "Answer"
 * {options:[{hasChose}]}). Students tick their options and commit them (pubMsg "AnswerCommit",
 * counted by the server like a vote: {actions:{"A":1}, type:"count"}). The teacher sees the
 * counts the server sends back (AnswerGetResult), publishes them (AnswerPublicResult) and ends
 * the question (delMsg "Answer"). While the panel shows, the activity takes no touches.
 */
public class AnswerPopupWindow {
    /**
     * Number of options offered while no options are held; once options arrive, their length
     * decides instead.
     */
    private static final int OPTION_COUNT = 4;
    private static AnswerPopupWindow instance;
    private Activity mActivity;
    private PopShowInterface mPopShowInterface;
    private PopupWindow mPopupWindow;
    private LinearLayout mPanel;
    /**
     * Non-null while a question runs; show uses it to pick the counts view over set-up.
     */
    private String mAnswerId;
    /**
     * Each entry is an object whose hasChose marks a right option, in A, B, C order.
     */
    private JSONArray mOptions;
    /** This user sent the running question, so it follows the counts and ends it. */
    private boolean isFollowing;
    private int mAnswerCount;
    /**
     * Counts keyed by option letter, e.g. {"A":3}; a missing letter reads as 0.
     */
    private JSONObject mValues = new JSONObject();
    /**
     * Rebuilt by addChecks each time; index i stands for the letter optionName(i).
     */
    private final List<CheckBox> mChecks = new ArrayList<>();

    public static synchronized AnswerPopupWindow getInstance() {
        if (instance == null) {
            instance = new AnswerPopupWindow();
        }
        return instance;
    }

    public void resetInstance() {
        instance = null;
    }

    public void init(Activity activity, PopShowInterface popShowInterface) {
        mActivity = activity;
        mPopShowInterface = popShowInterface;
        mPanel = new LinearLayout(activity);
        mPanel.setOrientation(LinearLayout.VERTICAL);
        mPanel.setBackgroundColor(Color.WHITE);
        int padding = (int) activity.getResources().getDimension(R.dimen.dp_12);
        mPanel.setPadding(padding, padding, padding, padding);
        mPopupWindow = new PopupWindow(mPanel, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Any dismissal, by a button or otherwise, reports the panel as hidden.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mPopShowInterface != null) {
                    mPopShowInterface.isShow(false);
                }
            }
        });
    }

    /**
     * The teacher's toolbox button: the running question's counts, or a new question.
     */
    public void show() {
        if (mPanel == null) {
            return;
        }
        if (mAnswerId != null) {
            buildStatisView();
        } else {
            buildSelectView();
        }
        showPop();
    }

    /**
     * The sender's own question being set up.
     */
    public void showSelectView(boolean disable) {
        // Returns without showing when disable is true, the same flag that marks a receiver in
        // acceptAnswer.
        if (mPanel == null || disable) {
            return;
        }
        buildSelectView();
        showPop();
    }

    /**
     * A question arrived: the sender (disable false) follows the counts, everyone else answers.
     */
    public void acceptAnswer(String id, long ts, JSONArray options, boolean disable) {
        if (mPanel == null || options == null) {
            return;
        }
        // A new question resets the count and values, so counts from the previous question are not
        // shown.
        mAnswerId = id;
        mOptions = options;
        mAnswerCount = 0;
        mValues = new JSONObject();
        // Only the sender follows the counts; later, acceptAnswerResult gives it the end button
        // instead of close.
        isFollowing = !disable;
        if (disable) {
            buildAnswerView();
        } else {
            buildStatisView();
        }
        showPop();
    }

    public void updateStatis(int count, JSONObject values) {
        mAnswerCount = count;
        // Null values become an empty object, so addCounts reads every option as 0.
        mValues = values == null ? new JSONObject() : values;
        // Counts are stored even while hidden; the view is rebuilt only when a question runs and
        // the panel shows, so a later show displays the stored counts.
        if (mAnswerId != null && isShowing()) {
            buildStatisView();
        }
    }

    /**
     * The teacher published the counts: everyone sees them with the right options, and the teacher
     * who sent the question ends it from there.
     */
    public void acceptAnswerResult(String data) {
        if (mPanel == null) {
            return;
        }
        JSONObject result = Tools.objectToJsonObject(data);
        // A missing answerCount reads as 0; options in the message replace the local ones,
        // otherwise the running question's options are kept.
        mAnswerCount = result.optInt("answerCount");
        mValues = result.optJSONObject("values") == null ? new JSONObject() : result.optJSONObject("values");
        if (result.optJSONArray("options") != null) {
            mOptions = result.optJSONArray("options");
        }
        // With no options from either source there is nothing to list, so the panel stays as it
        // was.
        if (mOptions == null) {
            return;
        }
        mPanel.removeAllViews();
        addTitle();
        addCounts();
        // The sender of a running question can end it; everyone else only closes the panel
        // locally.
        if (isFollowing && mAnswerId != null) {
            addEndButton();
        } else {
            addButton(R.string.ys_answer_close, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        showPop();
    }

    public void dismiss() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        // Once these are cleared, updateStatis no longer redraws, and show offers a new question.
        mAnswerId = null;
        mOptions = null;
    }

    private boolean isShowing() {
        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    private void showPop() {
        // A panel that already shows is refreshed with update instead of shown again, so
        // isShow(true) fires only on a real show; a missing or finishing activity shows nothing.
        if (mActivity == null || mActivity.isFinishing() || mPopupWindow.isShowing()) {
            if (mPopupWindow.isShowing()) {
                mPopupWindow.update();
            }
            return;
        }
        mPopupWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        if (mPopShowInterface != null) {
            mPopShowInterface.isShow(true);
        }
    }

    private void buildSelectView() {
        mPanel.removeAllViews();
        addTitle();
        addChecks();
        addButton(R.string.ys_answer_start, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONArray options = new JSONArray();
                // Starting needs at least one right option; if no box is ticked, the click does
                // nothing.
                boolean hasRight = false;
                try {
                    for (CheckBox check : mChecks) {
                        // One hasChose entry per box in A-D order; e.g. A and C ticked gives true,
                        // false, true, false.
                        options.put(new JSONObject().put("hasChose", check.isChecked()));
                        hasRight |= check.isChecked();
                    }
                    if (!hasRight) {
                        return;
                    }
                    // The question is published under the fixed id Answer, the same id that
                    // addEndButton deletes.
                    YSRoomInterface.getInstance().pubMsg("Answer", "Answer", MsgType.__all.name(),
                            new JSONObject().put("options", options).toString(), true, "ClassBegin", null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        addButton(R.string.ys_answer_close, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void buildAnswerView() {
        mPanel.removeAllViews();
        addTitle();
        addChecks();
        addButton(R.string.ys_answer_submit, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject actions = new JSONObject();
                try {
                    // Each ticked box adds its letter with 1; e.g. B and D ticked gives
                    // {"B":1,"D":1}. With nothing ticked, nothing is sent and the boxes stay
                    // usable.
                    for (int i = 0; i < mChecks.size(); i++) {
                        if (mChecks.get(i).isChecked()) {
                            actions.put(optionName(i), 1);
                        }
                    }
                    if (actions.length() == 0) {
                        return;
                    }
                    JSONObject extension = new JSONObject();
                    extension.put("actions", actions);
                    extension.put("type", "count");
                    extension.put("modify", 0);
                    // The commit is tied to mAnswerId, the running question's id.
                    YSRoomInterface.getInstance().pubMsg("AnswerCommit", mAnswerId, MsgType.__none.name(), "", false, mAnswerId, null, extension.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This also runs after a JSONException, so one commit locks both the boxes and the
                // button.
                for (CheckBox check : mChecks) {
                    check.setEnabled(false);
                }
                v.setEnabled(false);
            }
        });
    }

    private void buildStatisView() {
        mPanel.removeAllViews();
        addTitle();
        addCounts();
        addButton(R.string.ys_answer_public, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Publishes the current snapshot, which acceptAnswerResult reads back through
                    // the same keys: answerCount, values and options.
                    JSONObject result = new JSONObject();
                    result.put("answerCount", mAnswerCount);
                    result.put("values", mValues);
                    result.put("options", mOptions);
                    YSRoomInterface.getInstance().pubMsg("AnswerPublicResult", "AnswerPublicResult", MsgType.__all.name(),
                            result.toString(), true, "Answer", null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        addEndButton();
    }

    private void addEndButton() {
        addButton(R.string.ys_answer_end, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the Answer message published at start, then closes the panel and clears
                // the question locally.
                YSRoomInterface.getInstance().delMsg("Answer", "Answer", MsgType.__all.name(), "");
                dismiss();
            }
        });
    }

    private void addTitle() {
        TextView title = new TextView(mActivity);
        title.setText(ResourcesUtils.getStrings(mActivity, R.string.answer_panel));
        title.setTextColor(Color.BLACK);
        mPanel.addView(title);
    }

    /**
     * One box per option; in the teacher's set-up they mark the right options.
     */
    private void addChecks() {
        mChecks.clear();
        LinearLayout row = new LinearLayout(mActivity);
        // Answerers get one box per option of the question; with no options held, set-up gets
        // four.
        int count = mOptions != null ? mOptions.length() : OPTION_COUNT;
        for (int i = 0; i < count; i++) {
            CheckBox check = new CheckBox(mActivity);
            check.setText(optionName(i));
            check.setTextColor(Color.BLACK);
            mChecks.add(check);
            row.addView(check);
        }
        mPanel.addView(row);
    }

    /**
     * "A: 3" per option, the right ones marked, and how many answered.
     */
    private void addCounts() {
        TextView total = new TextView(mActivity);
        total.setText(mActivity.getString(R.string.ys_answer_count, mAnswerCount));
        total.setTextColor(Color.BLACK);
        mPanel.addView(total);
        // Right options come from hasChose; a missing or non-object entry counts as not right.
        // E.g. values {"A":3} with A right shows A: 3 plus the right label.
        for (int i = 0; mOptions != null && i < mOptions.length(); i++) {
            JSONObject option = mOptions.optJSONObject(i);
            boolean right = option != null && Tools.isTrue(option.opt("hasChose"));
            TextView line = new TextView(mActivity);
            line.setText(optionName(i) + ": " + mValues.optInt(optionName(i))
                    + (right ? "  " + mActivity.getString(R.string.ys_answer_right) : ""));
            line.setTextColor(right ? mActivity.getResources().getColor(R.color.blue_btn) : Color.BLACK);
            mPanel.addView(line);
        }
    }

    private void addButton(int text, View.OnClickListener listener) {
        Button button = new Button(mActivity);
        button.setText(text);
        button.setOnClickListener(listener);
        mPanel.addView(button);
    }

    private static String optionName(int index) {
        // 0 maps to A, 3 to D.
        return String.valueOf((char) ('A' + index));
    }

    /**
     * Told true when the panel is shown and false on every dismissal.
     */
    public interface PopShowInterface {
        void isShow(boolean isShow);
    }
}
