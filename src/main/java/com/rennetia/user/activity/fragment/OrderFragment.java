/*
 * Lists the user's orders in pages of 10 by sending an empty is_paid filter to
 * YuanbaoApi.getOrder. A tap picks a detail screen from the order's goods type and passes the
 * whole order as the "order" extra. It uses request code 5, which equals REQUEST_CODE_MODIFY, and
 * it records the tapped row in mCurrentPosition. A result code of 1 for that request makes
 * onActivityResult refresh the recorded row.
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
import com.rennetia.order.OrderDetailActivity;
import com.rennetia.order.VipOrderDetailActivity;
import com.rennetia.teacher.bean.Teacher;
import com.rennetia.user.adpter.OrderAdapter;
import com.rennetia.util.RefreshToken;
import com.rennetia.widget.SimplexToast;

import java.lang.reflect.Type;

public class OrderFragment extends BaseRecyclerViewFragment<Teacher> {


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
    return new OrderAdapter(mContext, 2);
  }

  @Override
  protected Type getType() {
    return new TypeToken<Result<Teacher>>() {
    }.getType();
  }

  @Override
  protected void requestData() {


    try {
      // The token call runs before each page request, and any exception it throws ends in the
      // load-failure toast.
      RefreshToken.token();

      Params params = new Params();
      params.put("page", mPageNo);
      params.put("is_paid", "");
      // Sends a fixed page size of 10 together with the current page number.
      params.put("pagesize", 10);
      YuanbaoApi.getOrder(params, mHandler);
    } catch (Exception e) {
      SimplexToast.show(mContext, "读取数据失败！");
      e.printStackTrace();
    }


  }


  @Override
  public void onItemClick(int position, long id) {
    mCurrentPosition = position;
    // Records the position before the type check, so it is updated even when no screen opens.
    Teacher item = mAdapter.getItem(position);

    // goods_type carries a two-character suffix that is stripped before parsing
    if (1 == Integer.parseInt(item.getGoods_type().substring(0, item.getGoods_type().length() - 2))|| 2 == Integer.parseInt(item.getGoods_type().substring(0, item.getGoods_type().length() - 2))) {

      // Goods types 1 and 2 open OrderDetailActivity. For example, "1ab" parses to 1 and lands
      // here.
      Intent mintent = new Intent(getActivity(), OrderDetailActivity.class);
      mintent.putExtra("order", item);
      startActivityForResult(mintent, 5);
    }else if(Integer.parseInt(item.getGoods_type().substring(0, item.getGoods_type().length() - 2)) == 3||Integer.parseInt(item.getGoods_type().substring(0, item.getGoods_type().length() - 2)) == 4||
        Integer.parseInt(item.getGoods_type().substring(0, item.getGoods_type().length() - 2)) == 5
        ||Integer.parseInt(item.getGoods_type().substring(0, item.getGoods_type().length() - 2)) == 6||Integer.parseInt(item.getGoods_type().substring(0, item.getGoods_type().length() - 2)) == 8){

      // Goods types 3, 4, 5, 6 and 8 open VipOrderDetailActivity. Any other value, such as 7,
      // opens nothing. A goods_type shorter than two characters makes substring throw, and a
      // non-numeric prefix makes parseInt throw.
      Intent mintent = new Intent(getActivity(), VipOrderDetailActivity.class);
      mintent.putExtra("order", item);
      startActivityForResult(mintent, 5);
    }
  }

  @Override
  public void onLongClick(int position, long id) {
    SimplexToast.show(mContext, "#" + position + " 长按事件触发！");


  }


  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // A detail screen opened from this list returning result 1 refreshes only the tapped row.
    if (requestCode == REQUEST_CODE_MODIFY && resultCode == REQUEST_CODE_CREATE) {

      mAdapter.updateItem(mCurrentPosition);
    }
    // This branch needs request code 1, which this class never uses when it starts an activity.
    if (requestCode == REQUEST_CODE_CREATE && resultCode == REQUEST_CODE_CREATE) {
      onTabReselect();
    }
  }
}
