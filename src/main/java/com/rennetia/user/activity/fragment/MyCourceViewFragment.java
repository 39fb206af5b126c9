package com.rennetia.user.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.rennetia.R;
import com.rennetia.base.BaseFragment;

/**
 * Hosts one CourceFragment in main_container and replaces it with a new one when a search or
 * filter result arrives.
 */
public class MyCourceViewFragment extends BaseFragment {

  private CourceFragment teacherFragment;

  private String keyword;


  @Override
  protected int getLayoutId() {
    return R.layout.activity_me_course_view;
  }

  @Override
  protected void initWidget(View rootView) {
    super.initWidget(rootView);
    // A recreated view reuses the child already restored by the fragment manager.
    if (getChildFragmentManager().findFragmentById(R.id.main_container) instanceof CourceFragment) {
      teacherFragment = (CourceFragment) getChildFragmentManager().findFragmentById(R.id.main_container);
    } else {
      teacherFragment = new CourceFragment();
      getChildFragmentManager().beginTransaction().add(R.id.main_container, teacherFragment).commit();
    }
  }

  @Override
  protected void initData() {
    super.initData();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Result codes 3 (keyword) and 4 (filters) are told apart only by resultCode; requestCode is
    // not checked.
    if (resultCode == 3) {
      teacherFragment = new CourceFragment();
      Bundle bundle = new Bundle();
      // data must not be null here, or getStringExtra throws.
      keyword = data.getStringExtra("keyword");
      bundle.putString("keyword", data.getStringExtra("keyword"));
      teacherFragment.setArguments(bundle);
      // replace() swaps out the old fragment, but
      // CourceFragment's shown requestData never reads these arguments.
      getChildFragmentManager().beginTransaction().replace(R.id.main_container, teacherFragment).commit();
    }
    if (resultCode == 4) {
      teacherFragment = new CourceFragment();
      Bundle bundle = new Bundle();
      bundle.putString("gender", data.getStringExtra("gender"));
      bundle.putString("lang", data.getStringExtra("lang"));
      bundle.putString("date_start", data.getStringExtra("date_start"));
      bundle.putString("date_end", data.getStringExtra("date_end"));
      bundle.putString("time_start", data.getStringExtra("time_start"));
      bundle.putString("time_end", data.getStringExtra("time_end"));
      teacherFragment.setArguments(bundle);
      getChildFragmentManager().beginTransaction().replace(R.id.main_container, teacherFragment).commit();
    }
  }


}
