/*
 * Binds one Teacher to a reusable list row. It loads the avatar with Glide, picks the display
 * name, turns the score into a row of one to five stars, parses the labels string into a
 * horizontal list, and sets up the yuyue button to open TeacherDetailActivity. Because the holder
 * is reused, every bind resets star visibility and replaces the label adapter and the click
 * listener.
 */
package com.rennetia.teacher.holder;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.rennetia.AppContext;
import com.rennetia.R;
import com.rennetia.base.BaseHolder;
import com.rennetia.teacher.HorizontalListView;
import com.rennetia.teacher.activity.TeacherDetailActivity;
import com.rennetia.teacher.adpter.TeacherHorizontalListViewAdapter;
import com.rennetia.teacher.bean.Teacher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReTeacherHolder extends BaseHolder<Teacher> {
    @BindView(R.id.ci_teacher_head)
    RoundedImageView iv_face;
    @BindView(R.id.tv_nick)
    TextView tv_name;
    @BindView(R.id.yuyue)
    Button yuyue;
    @BindView(R.id.iv_first)
    ImageView first;
    @BindView(R.id.iv_second)
    ImageView second;
    @BindView(R.id.iv_third)
    ImageView third;
    @BindView(R.id.iv_fourth)
    ImageView four;
    @BindView(R.id.iv_five)
    ImageView five;
    @BindView(R.id.horizon_listview)
    HorizontalListView hListView;
    private Teacher mConsult;
    TeacherHorizontalListViewAdapter hListViewAdapter;
    private Context context;

    public ReTeacherHolder(View mView) {
        super(mView);
        // The view's context is kept to build the label adapter and to start the detail activity
        // from the click listener.
        context=mView.getContext();
    }

    @Override
    protected void bindItem(Teacher mItem) {
        this.mConsult=mItem;
        // A null avatar falls back to a bundled placeholder image.
        if (mConsult.getTeacher().getAvatar() != null) {
            Glide.with(AppContext.context()).load(mConsult.getTeacher().getAvatar()).into(iv_face);
        }else{
            Glide.with(AppContext.context()).load(R.mipmap.laoshi_touxiang).into(iv_face);
        }
        // The real name is preferred. A null or empty one falls back to the item's own name.
        if(mConsult.getTeacher().getReal_name()!=null&&!mConsult.getTeacher().getReal_name().isEmpty())
        {tv_name.setText(mConsult.getTeacher().getReal_name());}else {tv_name.setText(mConsult.getName());}
        // 分数字符串去掉末尾两位（如 ".0"）后作为星级
        String points=mConsult.getTeacher().getScore().toString();
        // A score printed as "3.0" becomes "3". A string shorter than two characters makes
        // substring throw, and a leftover that is not an integer makes parseInt throw.
        points=points.substring(0,mConsult.getTeacher().getScore().toString().length()-2);
        int num=Integer.parseInt(points);
        // Scores 1 to 4 hide the stars above the score. A score of 0, 5 or more leaves all stars
        // shown.
        second.setVisibility(View.VISIBLE);
        third.setVisibility(View.VISIBLE);
        four.setVisibility(View.VISIBLE);
        five.setVisibility(View.VISIBLE);
        // Example: num 3 skips the first two branches and hides only four and five, leaving three
        // stars.
        if(1==num){
            second.setVisibility(View.GONE);
            third.setVisibility(View.GONE);
            four.setVisibility(View.GONE);
            five.setVisibility(View.GONE);

        }else if(2==num){
            third.setVisibility(View.GONE);
            four.setVisibility(View.GONE);
            five.setVisibility(View.GONE);
        }else if(3==num){
            four.setVisibility(View.GONE);
            five.setVisibility(View.GONE);
        }else if(4==num){
            five.setVisibility(View.GONE);
        }

        String[] mylabel={};
        // Labels arrive as an array-like string. ["a","b"] loses its brackets, then its quotes,
        // and splits into a and b. A null value or exactly "[]" leaves mylabel empty.
        if(mConsult.getTeacher().getLabels()!=null&&!mConsult.getTeacher().getLabels().equals("[]")) {
            String label = mConsult.getTeacher().getLabels().substring(1, mConsult.getTeacher().getLabels().length() - 1);
            label = label.replace("\"", "");
            mylabel = label.split(",");
            Log.d("labels", mylabel[0]);
        }
        List<Map<String,String>> listItems = new ArrayList<Map<String, String>>();
        int lableLength=mylabel.length;
        if(mConsult.getTeacher().getLabels()!=null&&!mConsult.getTeacher().getLabels().equals("[]")) {
            for (int i = 0; i < lableLength; i++) {
                Map<String, String> listItem = new HashMap<String, String>();
                listItem.put("ItemTextView",mylabel[i]);
                listItems.add(listItem);
            }
            SimpleAdapter adapter = new SimpleAdapter(AppContext.context(),listItems,R.layout.teacher_lable_item, new String[]{"ItemTextView"}, new int[]{R.id.bt_lable});
        }
        // The same null and "[]" test decides visibility, so the list is shown exactly when
        // mylabel was filled from the labels.
        if(mConsult.getTeacher().getLabels()!=null&&!mConsult.getTeacher().getLabels().equals("[]")) {
            hListView.setVisibility(View.VISIBLE);
            // A new adapter is built on every bind, since the holder may now show a different
            // teacher.
            hListViewAdapter = new TeacherHorizontalListViewAdapter(context,  mylabel);
            hListViewAdapter.notifyDataSetChanged();
            hListView.setAdapter(hListViewAdapter);
        }else{
            hListView.setVisibility(View.GONE);
        }
        // The listener reads the mConsult field when clicked, so it opens the teacher bound most
        // recently. The id gets the same ".0" suffix as in ReTeacherFragment.
        yuyue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(context, TeacherDetailActivity.class);
                intent.putExtra("teacherId", mConsult.getTeacher_id().toString() + ".0");
                context.startActivity(intent);

            }
        });
    }
}
