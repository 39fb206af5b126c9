/*
 * Vertical panel listing the whiteboard's course documents in a RecyclerView, under a header that
 * shows the library label followed by the document count in parentheses. The list is fetched from
 * MultiWhiteboardManager when the view is built, and refreshList fetches it again to update both
 * the adapter and the header.
 */
package com.daldatia.view.yswidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daldatia.R;
import com.daldatia.adapter.FileAdapter;
import com.daldatia.utils.ResourcesUtils;
import com.daldatia.view.RecyclerLinearManager;
import com.belbezo.manage.MultiWhiteboardManager;

import java.util.List;

/**
 * Description:直播课程库
 */

public class YSFileView extends LinearLayout {
    private Context mContext;
    //直播文件列表
    private RecyclerView mRecyclerViewFile;
    //直播文件适配器
    private FileAdapter mAdapter;
    //文件列表滑动模式
    private RecyclerLinearManager recyclerLinearManager;
    //直播文件夹的描述
    private TextView mTvfile;

    public YSFileView(Context context) {
        this(context, null);
    }

    /**
     * Orientation is set only here, after delegation, so calling the three-argument constructor
     * directly keeps LinearLayout's default orientation.
     */
    public YSFileView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        setOrientation(VERTICAL);
    }

    public YSFileView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }


    /**
     * 初始化布局
     */
    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.ys_layout_file, this, true);
        mRecyclerViewFile = findViewById(R.id.lv_file);
        mTvfile = findViewById(R.id.tv_file);
        recyclerLinearManager = new RecyclerLinearManager(mContext, RecyclerView.VERTICAL, false);
        mRecyclerViewFile.setLayoutManager(recyclerLinearManager);
        //获取白板的文件列表
        List dataList = MultiWhiteboardManager.getInstance().getDocList();
        mTvfile.setText(ResourcesUtils.getStrings(mContext, R.string.ys_course_lib) + " (" + dataList.size() + ")");
        // The adapter is created once, on the list returned at construction. The header count
        // reflects that list until refreshList runs.
        if (mAdapter == null) {
            mAdapter = new FileAdapter(mContext, dataList);
        }
        mRecyclerViewFile.setAdapter(mAdapter);
    }

    /**
     * 刷新列表
     */
    public void refreshList() {
        //获取白板的文件列表
        List dataList = MultiWhiteboardManager.getInstance().getDocList();
        // A null list keeps the old adapter data and header text, but the adapter is still told to
        // redraw. Example: three documents give the header "label (3)".
        if (dataList != null) {
            mAdapter.setShareDocList(dataList);
            mTvfile.setText(ResourcesUtils.getStrings(mContext, R.string.ys_course_lib) + " (" + dataList.size() + ")");
        }
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }

}
