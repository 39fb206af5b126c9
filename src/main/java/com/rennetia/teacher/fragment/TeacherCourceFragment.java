/*
 * Loads the list from YuanbaoApi.getTeacherCourseList for one teacher id into a two-column
 * CourseAdapter, using the base fragment's loading and click flow. initBundle stores the teacherId
 * argument in the static id, and requestData sends that id with the base handler, so the arguments
 * must be read before data is requested. Taps open TeacherDetailActivity for a result, and
 * onActivityResult updates the row or reloads the list.
 */
package com.rennetia.teacher.fragment;

import android.content.Intent;
import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.rennetia.api.YuanbaoApi;
import com.rennetia.base.BaseRecyclerViewAdapter;
import com.rennetia.base.BaseRecyclerViewFragment;
import com.rennetia.teacher.activity.TeacherDetailActivity;
import com.rennetia.teacher.bean.Teacher;
import com.rennetia.user.adpter.CourseAdapter;
import com.rennetia.util.RefreshToken;
import com.rennetia.widget.SimplexToast;

import java.lang.reflect.Type;
import java.util.Map;

public class TeacherCourceFragment extends BaseRecyclerViewFragment<Teacher> {

    // 传递条目数据的Bundle键
    public static final String BUNDLE_KEY_CONSULT = "BUNDLE_KEY_CONSULT";
    // 新建请求码
    public static final int REQUEST_CODE_CREATE = 1;
    // 修改请求码
    public static final int REQUEST_CODE_MODIFY = 5;
    // 当前操作的列表项索引
    private int mCurrentPosition;
    public static int id ;

    @Override
    protected void initBundle(Bundle bundle) {
        Bundle args = getArguments();
        if (args != null) {
            // Bundle.getInt returns 0 when the key is absent, so a missing teacherId requests id
            // 0.
            id = args.getInt("teacherId");
        }
        super.initBundle(args);
    }

    @Override
    protected BaseRecyclerViewAdapter<Teacher> getRecyclerAdapter() {
        BaseRecyclerViewAdapter<Teacher> teadher = new CourseAdapter(mContext, 2);
        return teadher;
    }

    @Override
    protected Type getType() {
        Type type = new TypeToken<Map>() {
        }.getType();
        return type;
    }

    @Override
    protected void requestData() {
        // This uses the static id, which a later instance can overwrite. RefreshToken.token() runs
        // first, and any failure ends in a toast.
        try {
            //发送请求
            RefreshToken.token();
            YuanbaoApi.getTeacherCourseList( id,mHandler);
        } catch (Exception e) {
            SimplexToast.show(mContext, "读取数据失败！");
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(int mPosition, long mItemId) {

        // 保存当前的条目位置
        mCurrentPosition = mPosition;

        Teacher consult = mAdapter.getItem(mPosition);

        // 启动教师详情界面
        Intent intent = new Intent(getActivity(), TeacherDetailActivity.class);
        // Unlike ReTeacherFragment, this sends the whole Teacher object under BUNDLE_KEY_CONSULT
        // rather than a teacherId string.
        intent.putExtra(BUNDLE_KEY_CONSULT, consult);
        startActivityForResult(intent, REQUEST_CODE_MODIFY);

    }

    @Override
    public void onLongClick(int mPosition, long mItemId) {
        SimplexToast.show(mContext, "#" + mPosition + " 长按事件触发！");

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent mData) {
        super.onActivityResult(requestCode, resultCode, mData);

        //修改条目
        if (requestCode == REQUEST_CODE_MODIFY && resultCode == REQUEST_CODE_CREATE) {
            // A result code of 1 after the modify request refreshes the row saved in onItemClick.
            // A create request with that same result reloads the list through onTabReselect.
            mAdapter.updateItem(mCurrentPosition);
        }
        //新建后
        if (requestCode == REQUEST_CODE_CREATE && resultCode == REQUEST_CODE_CREATE) {
            //触发刷新
            onTabReselect();
        }
    }

}
