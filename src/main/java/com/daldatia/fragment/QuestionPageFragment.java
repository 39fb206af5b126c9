/*
 * Shows a live room's question list: a RecyclerView bound to the shared LiveRoomManage.mQuestion
 * list, plus a non-focusable input field. Tapping the field opens the question input popup, which
 * sends its text back through setTextInput. notifyDataSetChanged rebinds the list and jumps to the
 * last item.
 */
package com.daldatia.fragment;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.daldatia.R;
import com.daldatia.adapter.QuestionAdapter;
import com.daldatia.base.BaseFragment_YS;
import com.daldatia.manage.LiveRoomManage;
import com.daldatia.popupwindow.QuestioninputPopupWindow;
import com.daldatia.view.RecyclerLinearManager;

public class QuestionPageFragment extends BaseFragment_YS implements QuestioninputPopupWindow.QuestioninputOnClickListener {

    private RecyclerView mRecyclerView;
    private QuestionAdapter mAdapter;
    private RecyclerLinearManager recyclerLinearManager;
    private EditText mEtInput;
    private QuestioninputPopupWindow questioninputPopupWindow;
    private View mViewQuestion;

    @Override
    public int setLayoutResourceID() {
        return R.layout.fragment_question_page;
    }

    @Override
    public void init(View view) {

        mRecyclerView = rootView.findViewById(R.id.question_recycler);
        mEtInput = rootView.findViewById(R.id.ed_question_input);
        mViewQuestion = rootView.findViewById(R.id.view_question);
        recyclerLinearManager = new RecyclerLinearManager(getActivity());
        mRecyclerView.setLayoutManager(recyclerLinearManager);
        // The adapter starts on the same shared list that notifyDataSetChanged passes to it again.
        mRecyclerView.setAdapter(mAdapter = new QuestionAdapter(getActivity(), LiveRoomManage.mQuestion));
        //消息发送
        questioninputPopupWindow = new QuestioninputPopupWindow(getActivity());
        questioninputPopupWindow.setChatinputOnClickListener(this);

        // With focus disabled, a tap reaches the click listener and opens the popup instead of the
        // keyboard.
        mEtInput.setFocusable(false);
        mEtInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (questioninputPopupWindow != null) {
                    questioninputPopupWindow.showChatPop(mEtInput, 1);
                }
            }
        });
    }

    @Override
    public void notifyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.setList(LiveRoomManage.mQuestion);
            // The last item is at getItemCount() - 1, so an empty list passes -1.
            recyclerLinearManager.scrollToPositionWithOffset(mAdapter.getItemCount() - 1, Integer.MIN_VALUE);
        }

    }

    @Override
    public void setTextInput(Editable textInput) {
        if (mEtInput != null) {
            mEtInput.setText(textInput);
        }
    }

    public void dismissPopup(){
        if (questioninputPopupWindow != null && questioninputPopupWindow.isShow()) {
            questioninputPopupWindow.hideKeyBoard();
            questioninputPopupWindow.dismiss();
        }
    }

    /**
     * Unlike the message page, this only hides the view; nothing here shows it again.
     */
    public void updateViewState(){
        if (mViewQuestion !=null) {
            if(mViewQuestion.getVisibility() == View.VISIBLE){
                mViewQuestion.setVisibility(View.GONE);
            }
        }
    }
}
