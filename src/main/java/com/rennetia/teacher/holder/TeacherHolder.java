/*
 * Binds one teacher record to a list row. It loads the avatar with Glide, picks a display name,
 * shows a one-to-five star rating parsed from the score, turns the bracketed label string into
 * entries of a horizontal list, and wires the booking button to open the teacher's detail screen.
 * The generated binding class fills the view fields before bindItem runs. bindItem sets the
 * visibility or content of each view on every call, so the holder can be bound again.
 */
package com.rennetia.teacher.holder;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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

public class TeacherHolder extends BaseHolder<Teacher> {

    @BindView(R.id.tv_nick)
    TextView tv_name;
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
    @BindView(R.id.ci_teacher_head)
    RoundedImageView iv_face;
    @BindView(R.id.yuyue)
    Button yuyue;

    TeacherHorizontalListViewAdapter hListViewAdapter;
    private Teacher mConsult;
    private Context context;

    public TeacherHolder(View itemView) {
        super(itemView);
        // The row's context is kept for building the label adapter and for starting the detail
        // activity on click.
        context = itemView.getContext();
    }

    @Override
    protected void bindItem(Teacher consult) {
        mConsult = consult;
        // Holds four nulls until labels exist; it reaches the adapter only in that case, after
        // being replaced by the parsed labels.
        String[] strings = new String[4];

        // A null avatar falls back to the bundled placeholder image; a non-null but empty value
        // still goes to Glide.
        if (mConsult.getAvatar() != null){
            Glide
                    .with(AppContext.context())
                    .load(mConsult.getAvatar())
                    .into(iv_face);
        }else{
            Glide
                    .with(AppContext.context())
                    .load(R.mipmap.laoshi_touxiang)
                    .into(iv_face);
        }
        // The real name wins when it is present and non-empty; otherwise the account name is
        // shown.
        if (mConsult.getReal_name() != null && !mConsult.getReal_name().isEmpty()) {
            tv_name.setText(mConsult.getReal_name());
        }else{
            tv_name.setText(mConsult.getName());
        }
        // score string carries two trailing characters that are cut off before parsing
        String str = mConsult.getScore().toString().substring(0, mConsult.getScore().toString().length() - 2);
        // Rule: once the last two characters are dropped, what remains must be a plain integer, or
        // parsing throws. Scores 1 to 4 hide the stars above that count; any other value shows
        // all five.
        int score = Integer.parseInt(str);
        // All stars are made visible first so a rebound row does not keep stars hidden by an
        // earlier, lower score; the first star is never hidden.
        second.setVisibility(View.VISIBLE);
        third.setVisibility(View.VISIBLE);
        four.setVisibility(View.VISIBLE);
        five.setVisibility(View.VISIBLE);
        if (1 == score) {
            second.setVisibility(View.GONE);
            third.setVisibility(View.GONE);
            four.setVisibility(View.GONE);
            five.setVisibility(View.GONE);
        } else if (2 == score) {
            third.setVisibility(View.GONE);
            four.setVisibility(View.GONE);
            five.setVisibility(View.GONE);
        } else if (3 == score) {
            four.setVisibility(View.GONE);
            five.setVisibility(View.GONE);
        } else if (4 == score) {
            five.setVisibility(View.GONE);
        }
        // Null or "[]" means no labels and leaves strings untouched.
        if (mConsult.getLabels() == null || mConsult.getLabels().equals("[]")) {

        } else {
            // Example: ["math","art"] loses its brackets, then its quotes, giving math,art, which
            // splits into {"math","art"}. The string must be at least two characters long, and a
            // comma inside a label splits it in two.
            strings = mConsult.getLabels().substring(1, mConsult.getLabels().length() - 1).replace("\"", "").split(",");
            // split always returns at least one element, so index 0 exists here.
            Log.d("labels", strings[0]);
            List<Map<String, Object>> content = new ArrayList<Map<String, Object>>();
            for (int i = 0, y = strings.length; i < y; i++) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("ItemTextView", strings[i]);
                content.add(map);
            }
        }
        // The same test as above decides whether the label strip is shown at all.
        if (mConsult.getLabels() == null || mConsult.getLabels().equals("[]")) {
            hListView.setVisibility(View.GONE);
        } else {
            hListView.setVisibility(View.VISIBLE);
            // A fresh adapter is built over the parsed labels on each bind.
            hListViewAdapter = new TeacherHorizontalListViewAdapter(context, strings);
            hListViewAdapter.notifyDataSetChanged();
            hListView.setAdapter(hListViewAdapter);
        }
        // The listener reads the mConsult field at click time, so it opens the teacher this holder
        // was last bound to.
        yuyue.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,TeacherDetailActivity.class);
                // getId() must be non-null; the detail screen receives it as a string extra named
                // teacherId.
                intent.putExtra("teacherId",mConsult.getId().toString());
                context.startActivity(intent);
            }
        });
    }

}
