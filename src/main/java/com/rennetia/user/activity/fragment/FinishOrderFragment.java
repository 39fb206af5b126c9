/*
 * Lists finished courses page by page by sending type 2 and an empty reservation_id to
 * YuanbaoApi.getFinish. Tapping a row opens CourceDetailFnisihActivity with the course id as a
 * string extra. It also records the row in mCurrentPosition for onActivityResult, which updates
 * that row or reloads the tab.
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
import com.rennetia.user.activity.CourceDetailFnisihActivity;
import com.rennetia.user.adpter.FinishOrderAdapter;
import com.rennetia.util.RefreshToken;
import com.rennetia.widget.SimplexToast;

import java.lang.reflect.Type;

public class FinishOrderFragment extends BaseRecyclerViewFragment<Teacher> {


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
    return new FinishOrderAdapter(mContext, 2);
  }

  @Override
  protected Type getType() {
    return new TypeToken<Result<Teacher>>() {
    }.getType();
  }

  @Override
  protected void requestData() {


    try {
      // The token call runs before each page request, and its exceptions share the catch below.
      RefreshToken.token();
      Params params = new Params();
      params.put("page", mPageNo);
      params.put("reservation_id", "");
      params.put("type", 2);
      YuanbaoApi.getFinish(params, mHandler);
    } catch (Exception e) {
      SimplexToast.show(mContext, "读取数据失败！");
      e.printStackTrace();
    }


  }


  @Override
  public void onItemClick(int position, long id) {
    // Records the tapped row so that a later result can update it.
    mCurrentPosition = position;
    Teacher item = mAdapter.getItem(position);
    Intent mintent = new Intent(getActivity(), CourceDetailFnisihActivity.class);

    // The id is passed directly as an Intent extra under "courseId", and a null id throws here.
    mintent.putExtra("courseId", item.getId().toString());
    // Request code 19 matches neither constant, so neither branch of onActivityResult runs for
    // this launch.
    startActivityForResult(mintent, 19);
  }

  @Override
  public void onLongClick(int position, long id) {
    SimplexToast.show(mContext, "#" + position + " 长按事件触发！");


  }


  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Request 5 with result 1 updates only the recorded row, while request 1 with result 1 reloads
    // the whole tab.
    if (requestCode == REQUEST_CODE_MODIFY && resultCode == REQUEST_CODE_CREATE) {

      mAdapter.updateItem(mCurrentPosition);
    }
    if (requestCode == REQUEST_CODE_CREATE && resultCode == REQUEST_CODE_CREATE) {
      onTabReselect();
    }
  }
}
