/*
 * Lists the user's courses page by page by sending type 1 and an empty reservation_id to
 * YuanbaoApi.getCourseList. Tapping a row records its position in mCurrentPosition and opens
 * CourceDetailActivity with that course's id. onActivityResult then either updates the recorded
 * row or reloads the whole tab.
 */
package com.rennetia.user.activity.fragment;

import android.content.Intent;
import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.rennetia.api.YuanbaoApi;
import com.rennetia.base.BaseRecyclerViewAdapter;
import com.rennetia.base.BaseRecyclerViewFragment;
import com.rennetia.common.param.Params;
import com.rennetia.common.result.Result;
import com.rennetia.teacher.bean.Teacher;
import com.rennetia.user.activity.CourceDetailActivity;
import com.rennetia.user.adpter.CourseAdapter;
import com.rennetia.util.RefreshToken;
import com.rennetia.widget.SimplexToast;

import java.lang.reflect.Type;

public class CourceFragment extends BaseRecyclerViewFragment<Teacher> {


  public static final int REQUEST_CODE_CREATE = 1;
  public static final int REQUEST_CODE_MODIFY = 5;


  public static final String BUNDLE_KEY_CONSULT = "BUNDLE_KEY_CONSULT";

  private int mCurrentPosition;

  @Override
  protected void initBundle(Bundle bundle) {
    // Ignores the passed bundle and hands the fragment's arguments to the base class.
    super.initBundle(getArguments());

  }

  @Override
  protected BaseRecyclerViewAdapter<Teacher> getRecyclerAdapter() {
    return new CourseAdapter(mContext, 2);
  }

  @Override
  protected Type getType() {
    return new TypeToken<Result<Teacher>>() {
    }.getType();
  }

  @Override
  protected void requestData() {


    try {
      // RefreshToken.token() runs before every page request, and any exception it throws lands in
      // the same catch as a failed request.
      RefreshToken.token();
      Params params = new Params();
      params.put("reservation_id", "");
      params.put("type", 1);
      // mPageNo comes from the base class and selects which page is fetched.
      params.put("page", mPageNo);
      YuanbaoApi.getCourseList(params, mHandler);
    } catch (Exception e) {
      SimplexToast.show(mContext, "读取数据失败！");
      e.printStackTrace();
    }


  }


  @Override
  public void onItemClick(int position, long id) {
    mCurrentPosition = position;
    // A row whose id is null makes toString throw here, and the detail screen is not opened.
    Teacher item = mAdapter.getItem(position);
    Intent mintent = new Intent(getActivity(), CourceDetailActivity.class);

    Bundle bundle = new Bundle();

    // The course id travels as a string under "courseId".
    bundle.putString("courseId", item.getId().toString());
    mintent.putExtras(bundle);

    // Request code 18 matches neither constant below; the detail screen's result 22 (a cancelled
    // class) reloads the tab.
    startActivityForResult(mintent, 18);
  }

  @Override
  public void onLongClick(int position, long id) {
    SimplexToast.show(mContext, "#" + position + " 长按事件触发！");


  }


  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // The result code is also compared against REQUEST_CODE_CREATE (1): request 5 with result 1
    // updates the tapped row, and request 1 with result 1, or a cancel (22), reloads the tab.
    if (requestCode == REQUEST_CODE_MODIFY && resultCode == REQUEST_CODE_CREATE) {

      // Updates the row recorded by the most recent onItemClick.
      mAdapter.updateItem(mCurrentPosition);
    }
    // Because && binds tighter than ||, a result code of 22 reloads the tab whatever the request
    // code was.
    if (requestCode == REQUEST_CODE_CREATE && resultCode == REQUEST_CODE_CREATE || resultCode == 22) {
      onTabReselect();
    }
  }
}
