/*
 * A list adapter for MyCourse rows that uses course_item_list. convert turns the course's start
 * and end timestamps, given in seconds, into a date and an HH:mm range, loads the teacher's
 * avatar, and writes the name and a gender label.
 */
package com.rennetia.user.holder;

import android.content.Context;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.shehuan.niv.NiceImageView;
import com.rennetia.AppContext;
import com.rennetia.R;
import com.rennetia.user.adpter.CourseListViewAdapter;
import com.rennetia.user.bean.MyCourse;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MyCourseHolder extends CourseListViewAdapter<MyCourse> {
    public MyCourseHolder(Context context, List<MyCourse> data) {
        super(context, data, R.layout.course_item_list);
    }
    @Override
    public void convert(ViewHolder holder, MyCourse item) {
        // Seconds become milliseconds through the BigDecimal text, so a start of 1500000000
        // becomes 1500000000000 ms. A fractional value throws NumberFormatException at
        // Long.valueOf.
        BigDecimal bd = new BigDecimal(Double.valueOf(item.getCourse().getStart()));
        SimpleDateFormat format1 = new SimpleDateFormat("HH:mm");
        String startTime=format1.format(new Date(Long.valueOf(bd.toString())*1000));


        BigDecimal bd2 = new BigDecimal(Double.valueOf(item.getCourse().getEnd()));
        SimpleDateFormat format2 = new SimpleDateFormat("HH:mm");
        SimpleDateFormat format3 = new SimpleDateFormat("yyyy-MM-dd");
        String endTime=format2.format(new Date(Long.valueOf(bd2.toString())*1000));
        // The date is taken from the end timestamp in the default time zone, so a lesson that ends
        // after midnight shows the later day.
        String  shangkeTime=format3.format(new Date(Long.valueOf(bd2.toString())*1000));
        ((TextView) holder.getView(R.id.date)).setText(shangkeTime);
        ((TextView) holder.getView(R.id.time)).setText(startTime+"-"+endTime);

        Glide.with(AppContext.context())
                .load(item.getTeacher().getAvatar())
                .into((NiceImageView) holder.getView(R.id.logo));

        // A null or empty real_name falls back to name.
        if (item.getTeacher().getReal_name()!=null&&!item.getTeacher().getReal_name().isEmpty()){
            ((TextView) holder.getView(R.id.name)).setText(item.getTeacher().getReal_name());
        }else{
            ((TextView) holder.getView(R.id.name)).setText(item.getTeacher().getName());
        }


        // A gender of 0 shows 女, and every other value shows 男.
        if ( item.getTeacher().getGender()==0){
            ((TextView) holder.getView(R.id.sex)).setText("女");
        }else {
            ((TextView) holder.getView(R.id.sex)).setText("男");
        }


    }
}
