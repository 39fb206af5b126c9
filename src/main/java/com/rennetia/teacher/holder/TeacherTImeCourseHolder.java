/*
 * Renders one selectable time slot per row of teacher_time_course_list through the convert hook of
 * the shared time-slot adapter. Start and end are seconds since the epoch shown as HH:mm clock
 * times, and the coin and yuan prices go into separate fields with their last two characters cut.
 * The item's selected flag picks one of two complete styles: white dividers and text on the
 * bg_course_item background when selected, and the teacher_list_line color on bg_input_bank
 * otherwise.
 */
package com.rennetia.teacher.holder;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennetia.R;
import com.rennetia.teacher.bean.TeacherTime;
import com.rennetia.user.TeacherTimeListViewAdapter;
import com.rennetia.user.holder.ViewHolder;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TeacherTImeCourseHolder extends TeacherTimeListViewAdapter<TeacherTime> {

    /**
     * Kept for resolving color resources in convert.
     */
    private Context mcontext;

    public TeacherTImeCourseHolder(Context mContext, List<TeacherTime> mListData) {

        super(mContext, mListData, R.layout.teacher_time_course_list);
        mcontext = mContext;
    }

    /**
     * Each price string must be at least two characters long, since its last two characters are
     * cut before the unit label is appended.
     */
    @Override
    public void convert(ViewHolder helper, final TeacherTime item) {
        // The start must come back from BigDecimal as a plain integer string for Long.valueOf; a
        // fractional value throws a NumberFormatException.
        BigDecimal bigDecimalStart = new BigDecimal(Double.valueOf(item.getStart()));
        // Seconds times 1000 gives the milliseconds Date expects, so 1500000000 becomes
        // 1500000000000.
        Date datestart = new Date(Long.valueOf(bigDecimalStart.toString()) * 1000);
        String timeStart = new SimpleDateFormat("HH:mm").format(datestart);

        BigDecimal bigDecimalEnd = new BigDecimal(Double.valueOf(item.getEnd()));
        Date dateEnd = new Date(Long.valueOf(bigDecimalEnd.toString()) * 1000);
        // Only HH:mm is shown, so the row carries no date, and an end past midnight reads as an
        // earlier clock time than the start.
        String timeEnd = new SimpleDateFormat("HH:mm").format(dateEnd);

        ((TextView) helper.getView(R.id.start)).setText(timeStart);
        ((TextView) helper.getView(R.id.end)).setText(timeEnd);
        ((TextView) helper.getView(R.id.xuebi)).setText(item.getCoin_price().substring(0, item.getCoin_price().length() - 2) + "学币");
        ((TextView) helper.getView(R.id.renminbi)).setText(item.getPrice().substring(0, item.getPrice().length() - 2) + "人民币");

        // Both branches set the same nine views, so a recycled row never keeps styling from a slot
        // drawn earlier with the other selection state.
        if (item.isSelected()) {
            // Selected rows paint the three dividers white to match the white text on the
            // bg_course_item background.
            helper.getView(R.id.dygx).setBackgroundResource(R.color.white);
            ((TextView)helper.getView(R.id.fz)).setTextColor(mcontext.getResources().getColor(R.color.white));
            helper.getView(R.id.degx).setBackgroundResource(R.color.white);
            helper.getView(R.id.dsgx).setBackgroundResource(R.color.white);
            ((TextView) helper.getView(R.id.xuebi)).setTextColor(mcontext.getResources().getColor(R.color.white));
            ((TextView) helper.getView(R.id.renminbi)).setTextColor(mcontext.getResources().getColor(R.color.white));
            ((TextView) helper.getView(R.id.start)).setTextColor(mcontext.getResources().getColor(R.color.white));
            ((TextView) helper.getView(R.id.end)).setTextColor(mcontext.getResources().getColor(R.color.white));
            ((LinearLayout)helper.getView(R.id.lay_login_container)).setBackgroundResource(R.drawable.bg_course_item);
        } else {
            // Unselected rows use teacher_list_line for the dividers and all text, on the
            // bg_input_bank background.
            helper.getView(R.id.dygx).setBackgroundResource(R.color.teacher_list_line);
            ((TextView)helper.getView(R.id.fz)).setTextColor(mcontext.getResources().getColor(R.color.teacher_list_line));
            helper.getView(R.id.degx).setBackgroundResource(R.color.teacher_list_line);
            helper.getView(R.id.dsgx).setBackgroundResource(R.color.teacher_list_line);
            ((TextView) helper.getView(R.id.xuebi)).setTextColor(mcontext.getResources().getColor(R.color.teacher_list_line));
            ((TextView) helper.getView(R.id.renminbi)).setTextColor(mcontext.getResources().getColor(R.color.teacher_list_line));
            ((TextView) helper.getView(R.id.start)).setTextColor(mcontext.getResources().getColor(R.color.teacher_list_line));
            ((TextView) helper.getView(R.id.end)).setTextColor(mcontext.getResources().getColor(R.color.teacher_list_line));
            ((LinearLayout)helper.getView(R.id.lay_login_container)).setBackgroundResource(R.drawable.bg_input_bank);
        }
    }
}
