/*
 * Hosts the teacher list in main_container under a search bar and a filter button, and each of the
 * two opens SearchActivity. When SearchActivity returns, onActivityResult reads its extras and
 * swaps in a new TeacherFragment. The new fragment's arguments carry either the keyword or the
 * filter set, never both, so each search starts from a fresh list. The bar's text shows the
 * current keyword, or the fixed title after a filter search.
 */
package com.rennetia.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.rennetia.R;
import com.rennetia.base.BaseFragment;
import com.rennetia.teacher.activity.SearchActivity;

public class TeacherViewFragment extends BaseFragment {
    @BindView(R.id.sv_search)
    TextView search;
    private String keyword;
    /**
     * Child list currently in main_container; it is reassigned on each search result so it points
     * at the fragment just committed.
     */
    private TeacherFragment teacherFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.teacher_fragment;
    }

    @Override
    protected void initWidget(View root) {
        super.initWidget(root);
        // The first list starts with no arguments, so it loads without any filter. A recreated
        // view reuses the child already restored by the fragment manager.
        if (getChildFragmentManager().findFragmentById(R.id.main_container) instanceof TeacherFragment) {
            teacherFragment = (TeacherFragment) getChildFragmentManager().findFragmentById(R.id.main_container);
        } else {
            teacherFragment = new TeacherFragment();
            getChildFragmentManager().beginTransaction().add(R.id.main_container, teacherFragment).commit();
        }

    }
    @OnClick(R.id.sv_search)
    void shaixuan(){
        Intent intent = new Intent(getContext(), SearchActivity.class);
        // Both buttons use request code 3, and onActivityResult branches on the result code only,
        // so the request code does not tell them apart.
        startActivityForResult(intent,3);
    }
    @OnClick(R.id.shaixuan)
    void shaixua(){
        Intent intent = new Intent(getContext(), SearchActivity.class);
        startActivityForResult(intent,3);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 3 is a keyword search and 4 is a filter search; each puts a new
        // TeacherFragment in main_container in place of the old one.
        if (resultCode==3){
            teacherFragment =new TeacherFragment();
            Bundle bundle = new Bundle();
            keyword = data.getStringExtra("keyword");
            search.setText(keyword);
            bundle.putString("keyword",data.getStringExtra("keyword"));
            teacherFragment.setArguments(bundle);
            // replace removes the previous list fragment, so only one TeacherFragment sits in
            // main_container; the commit runs asynchronously, after this method returns.
            getChildFragmentManager().beginTransaction().replace(R.id.main_container, teacherFragment).commit();
        }
        if (resultCode==4){
            search.setText("老师查询");
            teacherFragment =new TeacherFragment();
            Bundle bundle = new Bundle();
            // Filter values are forwarded as strings unchanged; TeacherFragment decides which of
            // them are defaults to leave out of the request.
            bundle.putString("gender",data.getStringExtra("gender"));
            bundle.putString("lang",data.getStringExtra("lang"));
            bundle.putString("date_start",data.getStringExtra("date_start"));
            bundle.putString("date_end",data.getStringExtra("date_end"));
            bundle.putString("time_start",data.getStringExtra("time_start"));
            bundle.putString("time_end",data.getStringExtra("time_end"));
            teacherFragment.setArguments(bundle);
            getChildFragmentManager().beginTransaction().replace(R.id.main_container, teacherFragment).commit();
        }
    }
}
