/*
 * Shows a vote panel inside a host FrameLayout: setDatas parses a vote JSON, fills the header, and
 * builds either check boxes, radio buttons or a results list in one container. The option texts,
 * vote counts and right answer parsed there stay in fields that the result view and the submit
 * handler read later. The user's picks are collected as option indexes in mChooseResult by the
 * check box or radio listeners. The main button either publishes those picks as a "voteCommit"
 * message through YSRoomInterface or just closes. Closing removes this view from the root passed
 * to setDatas, so setDatas must run before any close path is used.
 */
package com.daldatia.ui;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import gardavex.room.YSRoomInterface;

import com.daldatia.R;
import com.daldatia.view.TitleBar;
import com.belbezo.bean.MsgType;
import com.belbezo.utils.ViewUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoteView extends FrameLayout {
    private Context mContext;
    private LinearLayout mVoteRootView;
    public TitleBar titleBar;
    private TextView mTvTitle, mTvState, mTvDesc, mTvType;
    private LinearLayout mLlContainer;
    private Button mBtnVote;

    /**
     * isShow is true once a vote JSON has been parsed and shown, and false again after finish.
     * isResult picks results mode over voting mode for both the layout and the button.
     */
    private boolean isShow, isResult = false;

    /**
     * Vote id taken from "voteId". It is sent twice in the commit message.
     */
    private String msgId = "";
    /**
     * Sum of every option's "count". It is used as the progress bar maximum in results mode.
     */
    private int allCount = 0;

    /**
     * 投票选项
     */
    private ArrayList<String> options = new ArrayList<>();
    /**
     * 投票结果
     */
    private ArrayList<Integer> counts = new ArrayList<>();
    /**
     * Stays empty unless at least one option is flagged "isRight". Otherwise it holds the label
     * followed by the comma-joined texts of the right options.
     */
    private String mRightAnwser = "";
    /**
     * Indexes into options of the currently picked items. Check boxes add and remove entries,
     * while a radio pick replaces the whole list with one entry.
     */
    private ArrayList<Integer> mChooseResult = new ArrayList<>();
    /**
     * Host layout that finish removes this view from. It is only set by setDatas.
     */
    private FrameLayout mRootView;

    public VoteView(Context context) {
        this(context, null);
    }

    public VoteView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initView must come first, because initData and initListener both use the title bar and
     * button that it looks up.
     */
    public VoteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
        initData();
        initListener();
    }

    /**
     * Clears all per-vote state first, so calling it again for a new vote does not mix in old
     * options, counts or picks.
     */
    public void setDatas(FrameLayout rootView, String json, boolean isResult) {
        this.mRootView = rootView;
        this.isResult = isResult;
        options.clear();
        allCount = 0;
        counts.clear();

        mRightAnwser = "";
        mChooseResult.clear();

        JSONObject obj;
        try {
            obj = new JSONObject(json);
            msgId = obj.optString("voteId");
            String pattern = obj.optString("pattern");
            String sendVoteTime = obj.optString("sendVoteTime");
            String sendVoteUserName = obj.optString("sendVoteUserName");
            String subject = obj.optString("subject");
            String desc = obj.optString("desc");

            // Throws when "options" is absent. The catch below then leaves the header untouched
            // and isShow unchanged, with the lists already cleared.
            JSONArray arrayOptions = obj.getJSONArray("options");
            StringBuilder str = new StringBuilder();
            for (int i = 0; i < arrayOptions.length(); i++) {
                JSONObject jsonObject = (JSONObject) arrayOptions.get(i);
                String content = jsonObject.optString("content");
                int count = jsonObject.optInt("count");
                boolean isRight = jsonObject.optBoolean("isRight");
                options.add(content);
                // Example: counts 3, 0 and 1 give allCount 4 and counts [3, 0, 1].
                allCount += count;
                counts.add(count);
                if (isRight) {
                    str.append(content);
                    str.append(",");
                }
            }
            // Example: right options "A" and "C" build "A,C,". The trailing comma is cut, giving
            // the label, a space, then "A,C".
            if (str.toString().endsWith(",")) {
                mRightAnwser = getContext().getString(R.string.ys_vote_right_answer) + " " + str.substring(0, str.length() - 1);
            }

            isShow = true;

            // The colour span runs from 0 to the length of sendVoteUserName within the formatted
            // title.
            String title = String.format(getResources().getString(R.string.ys_vote_title), sendVoteUserName, sendVoteTime);
            Spannable span = new SpannableString(title);
            span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.ys_vote_btn_color)), 0, sendVoteUserName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvTitle.setText(span);
            mTvDesc.setText(desc);
            String typeStr = "";
            // Any pattern other than "multi" or "radio" leaves typeStr empty. In voting mode it
            // then builds no input controls at all.
            if ("multi".equals(pattern)) {
                typeStr = mContext.getResources().getString(R.string.ys_multi_choice);
            } else if ("radio".equals(pattern)) {
                typeStr = mContext.getResources().getString(R.string.ys_single_choice);
            }
            // Example: subject "Q1" plus a three-character type text gives "Q1" + type, and the
            // tag range 2 to 5 covers only the appended type text.
            subject += typeStr;
            ViewUtils.setTextViewTag(mTvType, subject, subject.length() - typeStr.length(), subject.length(), mContext.getResources().getColor(R.color.ys_chat_item_color),
                    mContext.getResources().getColor(R.color.ys_vote_result_bg_color), (int) mContext.getResources().getDimension(R.dimen.sp_12), (int) mContext.getResources().getDimension(R.dimen.dp_12));

            // In results mode the button closes the panel, and the container shows per-option bars
            // instead of inputs.
            if (isResult) {
                mBtnVote.setText(getResources().getString(R.string.ys_back_live));
                mTvState.setBackgroundResource(R.drawable.ys_vote_state_finish);
                mTvState.setText(getResources().getString(R.string.ys_voted));
                mTvState.setCompoundDrawables(null, null, null, null);
                initResultView();
            } else {
                mBtnVote.setText(getResources().getString(R.string.ys_vote));
                mTvState.setBackgroundResource(R.drawable.ys_vote_state);
                mTvState.setText(getResources().getString(R.string.ys_voting));
                if ("multi".equals(pattern)) {
                    initCheckBox();
                } else if ("radio".equals(pattern)) {
                    initRadio();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        // Inflated without a parent, then added here at match-parent size (-1, -1) for both width
        // and height.
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.ys_vote_view, null, false);
        mVoteRootView = (LinearLayout) rootView.findViewById(R.id.ys_vote_root);
        titleBar = (TitleBar) rootView.findViewById(R.id.action_bar);
        mTvTitle = (TextView) rootView.findViewById(R.id.ys_vote_title);
        mTvState = (TextView) rootView.findViewById(R.id.ys_vote_state);
        mTvDesc = (TextView) rootView.findViewById(R.id.ys_vote_desc);
        mTvType = (TextView) rootView.findViewById(R.id.ys_vote_type);
        mLlContainer = (LinearLayout) rootView.findViewById(R.id.ys_vote_container);
        mBtnVote = (Button) rootView.findViewById(R.id.ys_vote_btn);
        addView(rootView, -1, -1);
    }

    private void initData() {
        titleBar.setTitle(mContext.getResources().getString(R.string.ys_vote));
        titleBar.setBackgroundColor(getResources().getColor(R.color.ys_pages_bg_color));
        titleBar.setImmersive(false);
        titleBar.setTitleColor(getResources().getColor(R.color.pub_grey));
        titleBar.setLeftImageResource(R.mipmap.ys_activity_back);
    }

    private void initListener() {
        // An empty listener still makes the panel clickable, so taps on it are consumed instead of
        // reaching views behind it in the host layout.
        mVoteRootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        titleBar.setLeftClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mBtnVote.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // In results mode nothing is sent. In voting mode the picks are published and then
                // the panel closes.
                if (isResult) {
                    finish();
                } else {
                    JSONObject commitVoteobj = new JSONObject();
                    try {
                        // Example: options ["A", "B", "C"] with picks [0, 2] give actions {"A":1,
                        // "C":1}. No picks gives an empty actions object, which is still sent.
                        for (int i = 0; i < mChooseResult.size(); i++) {
                            Integer pos = mChooseResult.get(i);
                            // Skips any index that no longer falls inside the current options
                            // list.
                            if (options.size() > pos) {
                                commitVoteobj.put(options.get(pos), 1);
                            }
                        }

                        JSONObject sendObj = new JSONObject();
                        sendObj.put("actions", commitVoteobj);
                        sendObj.put("type", "count");
                        sendObj.put("modify", 0);

                        // The assembled JSON goes out as a string, with the message name
                        // "voteCommit" and the vote id.
                        YSRoomInterface.getInstance().pubMsg("voteCommit", msgId, MsgType.__none.name(), "", false, msgId, null, sendObj.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The panel closes even if building the JSON failed and nothing was published.
                    finish();
                }
            }
        });
    }

    private void initResultView() {
        //向容器中添加每个选项的结果Item
        mLlContainer.removeAllViews();
        // Container is emptied above so that repeated calls do not stack rows.
        for (int i = 0; i < options.size(); i++) {
            View resultView = LayoutInflater.from(mContext).inflate(R.layout.ys_vote_result_item, null);
            ProgressBar progressBar = (ProgressBar) resultView.findViewById(R.id.ys_vote_result_progressbar);
            TextView tvResultTitle = (TextView) resultView.findViewById(R.id.ys_vote_result_title);
            TextView tvResultNum = (TextView) resultView.findViewById(R.id.ys_vote_result_num);
            mLlContainer.addView(resultView);
            TextView view = new TextView(mContext);
            // A blank 20dp-high TextView follows each result row as a spacer.
            mLlContainer.addView(view, -1, (int) getResources().getDimension(R.dimen.dp_20));
            tvResultTitle.setText(options.get(i));
            // Example: with counts 3 and 1, allCount is 4, so the bars show 3/4 and 1/4. With no
            // votes at all, both max and progress are 0.
            progressBar.setMax(allCount);
            progressBar.setProgress(counts.get(i));

            tvResultNum.setText(String.format(getResources().getString(R.string.ys_vote_num), String.valueOf(counts.get(i))));

            // The allCount != 0 check keeps zero-vote options from matching when nobody voted. The
            // white text is used only when one option holds every vote.
            if (allCount != 0 && allCount == counts.get(i)) {
                tvResultNum.setTextColor(mContext.getResources().getColor(R.color.white));
            } else {
                tvResultNum.setTextColor(mContext.getResources().getColor(R.color.ys_chat_item_color));
            }
        }

        // The right-answer row is appended after all options. It shows empty text when no option
        // was flagged right.
        View rightView = LayoutInflater.from(mContext).inflate(R.layout.ys_vote_result_update, null);
        TextView tvRightAnwser = (TextView) rightView.findViewById(R.id.ys_vote_right_anwser);
        tvRightAnwser.setText(mRightAnwser);
        mLlContainer.addView(rightView);
    }

    private void initCheckBox() {
        //多选向容器中添加多个Item
        mLlContainer.removeAllViews();
        // Each option gets a check box followed by a divider line, after the container is cleared
        // above.
        for (int i = 0; i < options.size(); i++) {
            View checkboxView = LayoutInflater.from(mContext).inflate(R.layout.ys_vote_checkbox_item, null);
            CheckBox itemCheckbox = (CheckBox) checkboxView.findViewById(R.id.ys_vote_cb_item);
            itemCheckbox.setText(options.get(i));
            mLlContainer.addView(itemCheckbox, -1, -2);
            View view = new View(mContext);
            view.setBackgroundColor(mContext.getResources().getColor(R.color.ys_line_color));
            mLlContainer.addView(view);
            // Layout params exist only after addView, which assigns LinearLayout defaults. The
            // divider is then resized to 1dp high, full width, and indented 30dp.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
            params.width = LinearLayout.LayoutParams.MATCH_PARENT;
            params.height = (int) getResources().getDimension(R.dimen.dp_1);
            params.leftMargin = (int) getResources().getDimension(R.dimen.dp_30);
            view.setLayoutParams(params);

            // Copied into a final local so the listener keeps this row's index.
            final int finalI = i;
            itemCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        if (!mChooseResult.contains(finalI)) {
                            mChooseResult.add(finalI);
                        }
                    } else {
                        if (mChooseResult.contains(finalI)) {
                            // Integer.valueOf makes this remove by value rather than at position
                            // finalI.
                            mChooseResult.remove(Integer.valueOf(finalI));
                        }
                    }
                }
            });
        }
    }

    private void initRadio() {
        //单选向容器中添加多个Item
        mLlContainer.removeAllViews();
        // A new RadioGroup is made on each call, so only one radio can be checked at a time among
        // this vote's options.
        RadioGroup mContainerRadiogroup = new RadioGroup(mContext);
        mContainerRadiogroup.setOrientation(LinearLayout.VERTICAL);
        mLlContainer.addView(mContainerRadiogroup);
        mContainerRadiogroup.removeAllViews();

        for (int i = 0; i < options.size(); i++) {
            View radioView = LayoutInflater.from(mContext).inflate(R.layout.ys_vote_radio_item, null);
            RadioButton radioItem = (RadioButton) radioView;
            // The view id equals the option index, so the checkedId delivered to the group
            // listener can be used directly as an index into options.
            radioItem.setId(i);
            radioItem.setText(options.get(i));
            mContainerRadiogroup.addView(radioItem, -1, -2);
            View view = new View(mContext);
            view.setBackgroundColor(mContext.getResources().getColor(R.color.ys_line_color));
            mContainerRadiogroup.addView(view);
            // As with the check boxes, params are read after addView and then shaped into an
            // indented 1dp divider.
            RadioGroup.LayoutParams params = (RadioGroup.LayoutParams) view.getLayoutParams();
            params.width = LayoutParams.MATCH_PARENT;
            params.height = (int) getResources().getDimension(R.dimen.dp_1);
            params.leftMargin = (int) getResources().getDimension(R.dimen.dp_30);
            view.setLayoutParams(params);
        }

        mContainerRadiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A radio pick replaces any earlier one, so mChooseResult holds at most one index
                // here.
                mChooseResult.clear();
                mChooseResult.add(checkedId);
            }
        });
    }

    /**
     * Relies on mRootView from setDatas. It also marks the panel as not shown for isShow callers.
     */
    private void finish() {
        isShow = false;
        mRootView.removeView(this);
    }

    public boolean isShow() {
        return isShow;
    }
}
