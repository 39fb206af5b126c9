/*
 * Shows a paged list of teachers fetched with search filters taken from the fragment arguments.
 * initBundle copies the keyword and filter strings into fields. requestData turns the ones that
 * are not defaults into query parameters for the current page and passes them with mHandler to
 * YuanbaoApi.getTeacherList, and getType tells the base class what response shape to expect.
 * Tapping a row opens TeacherDetailActivity and remembers that row, so a result of 1 on return
 * refreshes just that item.
 */
package com.rennetia.teacher;

import android.content.Intent;
import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.rennetia.api.YuanbaoApi;
import com.rennetia.base.BaseRecyclerViewAdapter;
import com.rennetia.base.BaseRecyclerViewFragment;
import com.rennetia.common.param.Params;
import com.rennetia.common.result.Result;
import com.rennetia.teacher.activity.TeacherDetailActivity;
import com.rennetia.teacher.adpter.TeacherAdapter;
import com.rennetia.teacher.bean.Teacher;
import com.rennetia.widget.SimplexToast;

import java.lang.reflect.Type;

/**
 * 老师数据展示
 */
public class TeacherFragment extends BaseRecyclerViewFragment<Teacher> {

    public static final int REQUEST_CODE_CREATE = 0x01;

    public static final int REQUEST_CODE_MODIFY = 0x05;

    public static final String BUNDLE_KEY_CONSULT = "BUNDLE_KEY_CONSULT";

    private int consult_type;


    /**
     * Row last opened in the detail screen; onActivityResult refreshes this index, so it must be
     * set before the activity starts.
     */
    private int mCurrentPosition;
    private String keyword;

    private String gender;

    private String lang;

    private String date_start;
    private String date_end;
    private String time_start;
    private String time_end;

    @Override
    protected void initBundle(Bundle bundle) {
        // The passed bundle is replaced by the fragment's own arguments, which the host sets when
        // it builds this fragment; any key left out stays null and is then skipped as a filter.
        bundle = getArguments();
        if (bundle != null){
            keyword = bundle.getString("keyword");
            gender= bundle.getString("gender");
            lang=bundle.getString("lang");
            date_start = bundle.getString("date_start");
            date_end=bundle.getString("date_end");
            time_start = bundle.getString("time_start");
            time_end=bundle.getString("time_end");
        }
        super.initBundle(bundle);
    }

    @Override
    protected BaseRecyclerViewAdapter<Teacher> getRecyclerAdapter() {
        return new TeacherAdapter(mContext, 2);
    }

    @Override
    protected Type getType() {
        // The anonymous TypeToken subclass keeps the generic argument Teacher, which erasure would
        // otherwise drop, so the response can be read as Result<Teacher>.
        return new TypeToken<Result<Teacher>>() {}.getType();
    }

    /**
     *查询老师
     */
    protected void requestData() {
        try {
            Params params = new Params();
            params.put("page", mPageNo);
            if (keyword != null){
                params.put("real_name", keyword);
            }
            // A gender or lang of "3" means no filter and is not sent; a value that is not a
            // number makes Integer.valueOf throw, which lands in the catch below and shows the
            // failure toast instead of sending a request.
            if (gender != null&& 3 !=Integer.valueOf(gender)){
                params.put("gender",Integer.valueOf(gender));
            }
            if (lang != null&&3!=Integer.valueOf(lang)){
                params.put( "lang" ,""+lang);
            }
            // Date and time values equal to the unselected label text are left out, so only fields
            // the user actually picked reach the request.
            if (date_start != null&&!"开始时间".equals(date_start)){
                params.put("date_start",date_start);
            }
            if (date_end != null&&!"结束时间".equals(date_end)){
                params.put("date_end",date_end);
            }
            if (time_start != null&&!"开始时间".equals(time_start)){
                params.put("time_start",time_start );
            }
            if (time_end != null&&!"结束时间".equals(time_end)){
                params.put("time_end",time_end );
            }
            YuanbaoApi.getTeacherList(params, mHandler);
        } catch (Exception e) {
            SimplexToast.show(mContext, "读取数据失败！");
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(int position, long id) {
        mCurrentPosition =position;
        Teacher teacher = mAdapter.getItem(position);
        Intent intent = new Intent(getActivity(), TeacherDetailActivity.class) ;
        // 将项目id存放在intent中
        intent.putExtra("teacherId",teacher.getId().toString());
        startActivityForResult(intent,REQUEST_CODE_MODIFY);
    }

    @Override
    public void onLongClick(int position, long id) {
        SimplexToast.show(mContext, "#" + position + " 长按事件触发！");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 1 refreshes only the remembered row when it comes back from the detail
        // screen, and reselects the tab when it comes back from the create request.
        if (requestCode == REQUEST_CODE_MODIFY && resultCode == 1) {
            mAdapter.updateItem(mCurrentPosition);
        }
        if (requestCode == REQUEST_CODE_CREATE && resultCode == 1) {
            onTabReselect();
        }
    }
}
