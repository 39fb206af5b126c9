/*
 * Pages through the comments for one teacher. The teacher id comes from the "teacherId" fragment
 * argument. Each requestData call sends the base class's current page number and mHandler to
 * YuanbaoApi.getComment, and the reply is typed as Result<Teacher>.
 */
package com.rennetia.user.activity.fragment;

import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.rennetia.api.YuanbaoApi;
import com.rennetia.base.BaseRecyclerViewAdapter;
import com.rennetia.base.BaseRecyclerViewFragment;
import com.rennetia.common.param.Params;
import com.rennetia.common.result.Result;
import com.rennetia.teacher.bean.Teacher;
import com.rennetia.user.adpter.CommentAdapter;
import com.rennetia.widget.SimplexToast;

import java.lang.reflect.Type;

public class CommentFragment extends BaseRecyclerViewFragment<Teacher> {

  public static final int REQUEST_CODE_CREATE = 1;
  public static final int REQUEST_CODE_MODIFY = 5;

  private int mCurrentPosition;
  private String id;


  @Override
  protected void initBundle(Bundle bundle) {
    // Reads the fragment arguments rather than the passed bundle, and forwards those arguments to
    // super.
    Bundle bundle1 = getArguments();
    if (bundle1 != null) {
      id = bundle1.getString("teacherId");
    }

    super.initBundle(bundle1);
  }

  @Override
  protected BaseRecyclerViewAdapter<Teacher> getRecyclerAdapter() {
    return new CommentAdapter(mContext, 2);
  }

  @Override
  protected Type getType() {
    return new TypeToken<Result<Teacher>>() {
    }.getType();
  }

  @Override
  protected void requestData() {


    try {
      Params params = new Params();
      params.put("page", mPageNo);

      // A missing or non-numeric teacherId makes parseInt throw NumberFormatException. The catch
      // turns that, like a failed request, into a load-failure toast.
      YuanbaoApi.getComment(Integer.parseInt(id), params, mHandler);
    } catch (Exception e) {
      SimplexToast.show(mContext, "读取数据失败！");
      e.printStackTrace();
    }


  }


  @Override
  public void onLongClick(int position, long id) {
    // A long press only shows a toast with the row position.
    SimplexToast.show(mContext, "#" + position + " 长按事件触发！");


  }


}
