/*
 * Fills one comment row for a Teacher item in a CourseListViewAdapter list with the student's
 * avatar and name, the creation date and the comment content.
 */
package com.rennetia.teacher.holder;

import android.content.Context;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rennetia.AppContext;
import com.rennetia.R;
import com.rennetia.teacher.bean.Teacher;
import com.rennetia.user.adpter.CourseListViewAdapter;
import com.rennetia.user.holder.ViewHolder;

import de.hdodenhof.circleimageview.CircleImageView;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TeacherCommentHolder extends CourseListViewAdapter<Teacher> {

    public TeacherCommentHolder(Context context, List<Teacher> list) {
        super(context, list, R.layout.comment_item_list);

    }

    @Override
    public void convert(ViewHolder helper, Teacher item) {
        if (item.getStudent().getAvatar() != null) {
            // A null avatar shows the bundled placeholder, set directly without Glide.
            Glide.with(AppContext.context()).load(item.getStudent().getAvatar()).into((CircleImageView) helper.getView(R.id.xueshengtouxiang));
        }else{
            ((CircleImageView) helper.getView(R.id.xueshengtouxiang)).setImageResource(R.mipmap.weidenglu);
        }
        ((TextView) helper.getView(R.id.xueshengname)).setText(item.getStudent().getName());
        // created_at 为秒级时间戳
        BigDecimal bd=new BigDecimal(Double.valueOf(item.getCreated_at()).doubleValue());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // The value goes through Double and BigDecimal to a plain integer string, so "1600000000"
        // stays "1600000000". A fractional value gives a string that Long.valueOf rejects.
        // Multiplying by 1000 gives milliseconds, which are formatted in the device's default time
        // zone.
        String hehe =simpleDateFormat.format(new Date(Long.valueOf(bd.toString()).longValue() * 1000));
        ((TextView) helper.getView(R.id.shijian)).setText(hehe);
        ((TextView) helper.getView(R.id.content)).setText(item.getContent());

    }
}
