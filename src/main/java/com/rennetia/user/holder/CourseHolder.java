/*
 * Fills a course row from a Teacher item with a date and hour range taken as supplied text, the
 * teacher's avatar, a display name and a gender label. bindItem keeps the item in mConsult, and
 * the views come from CourseHolder_ViewBinding.
 */
package com.rennetia.user.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.shehuan.niv.NiceImageView;
import com.rennetia.AppContext;
import com.rennetia.R;
import com.rennetia.base.BaseHolder;
import com.rennetia.teacher.bean.Teacher;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CourseHolder extends BaseHolder<Teacher> {

    @BindView(R.id.date1)
    TextView date1;
    private Teacher mConsult;
    @BindView(R.id.time)
    TextView time;

    @BindView(R.id.logo)
    NiceImageView logo;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.sex)
    TextView sex;

    public CourseHolder(View view) {
        super(view);
    }

    @Override
    protected void bindItem(Teacher consult) {
        this.mConsult = consult;
        BigDecimal bd = new BigDecimal(Double.valueOf(this.mConsult.getCourse().getStart()));
        SimpleDateFormat format1 = new SimpleDateFormat("HH:mm");

        format1.format(new Date(Long.valueOf(bd.toString()) * 1000));


        BigDecimal bd2 = new BigDecimal(Double.valueOf(this.mConsult.getCourse().getEnd()));
        SimpleDateFormat format2 = new SimpleDateFormat("HH:mm");
        format2.format(new Date(Long.valueOf(bd2.toString()) * 1000));
        SimpleDateFormat format3 = new SimpleDateFormat("yyyy-MM-dd");
        format3.format(new Date(Long.valueOf(bd2.toString()) * 1000));
        date1.setText(this.mConsult.getCourse_date());
        // The hours are shown as the item's own strings, so a start_hour of "09:00" and an
        // end_hour of "10:00" give "09:00-10:00".
        time.setText(this.mConsult.getStart_hour() + "-" + this.mConsult.getEnd_hour());
        Glide.with(AppContext.context())
                .load(this.mConsult.getTeacher().getAvatar())
                .into(logo);
        // The real name is used only when it is non-null and non-empty; otherwise the account name
        // is shown, so "" also falls back.
        if (this.mConsult.getTeacher().getReal_name() != null && !this.mConsult.getTeacher().getReal_name().isEmpty()) {
            name.setText(this.mConsult.getTeacher().getReal_name());
        } else {
            name.setText(this.mConsult.getTeacher().getName());
        }

        // A gender of 0 shows 女, and every other value, including unknown codes, shows 男.
        if (this.mConsult.getTeacher().getGender() == 0) {
            sex.setText("女");
        } else {
            sex.setText("男");
        }
    }
}
