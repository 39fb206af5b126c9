/*
 * Renders one paid-course time slot per row of the pay_course_item_list layout through the convert
 * hook of the shared time-slot adapter. Each slot's start and end are seconds since the epoch,
 * turned into a date, a start-end clock range and one combined price line.
 */
package com.rennetia.teacher.holder;

import android.content.Context;
import android.widget.TextView;

import com.rennetia.R;
import com.rennetia.teacher.bean.TeacherTime;
import com.rennetia.user.TeacherTimeListViewAdapter;
import com.rennetia.user.holder.ViewHolder;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TeacherPayCourseHolder extends TeacherTimeListViewAdapter<TeacherTime> {

    private Context mcontext;

    public TeacherPayCourseHolder(Context mContext, List<TeacherTime> mListData) {

        super(mContext, mListData, R.layout.pay_course_item_list);
        mcontext = mContext;
    }

    /**
     * Both price strings lose their last two characters before the unit labels are appended, so
     * each must be at least two characters long.
     */
    @Override
    public void convert(ViewHolder helper, final TeacherTime item) {
        // getStart() is parsed as a double and wrapped in BigDecimal; its toString must be a plain
        // integer for Long.valueOf, so 1500000000 works but a fractional start throws. Times are
        // formatted in the device's default time zone.
        BigDecimal bigDecimalStart = new BigDecimal(Double.valueOf(item.getStart()));
        Date datestart = new Date(Long.valueOf(bigDecimalStart.toString()) * 1000);
        String timeStartDate = new SimpleDateFormat("yyyy-MM-dd").format(datestart);

        // Recomputes the same start instant, this time for the clock format.
        BigDecimal bigDecimalStart2 = new BigDecimal(Double.valueOf(item.getStart()));
        Date datestart2 = new Date(Long.valueOf(bigDecimalStart2.toString()) * 1000);
        String timeStart = new SimpleDateFormat("HH:mm").format(datestart2);

        BigDecimal bigDecimalEnd = new BigDecimal(Double.valueOf(item.getEnd()));
        Date dateEnd = new Date(Long.valueOf(bigDecimalEnd.toString()) * 1000);
        String timeEnd = new SimpleDateFormat("HH:mm").format(dateEnd);


        ((TextView) helper.getView(R.id.date)).setText(timeStartDate);
        ((TextView) helper.getView(R.id.time)).setText(timeStart + "-" + timeEnd);
        ((TextView) helper.getView(R.id.xuebi)).setText(item.getCoin_price().substring(0, item.getCoin_price().length() - 2) + "学币" + "/" + item.getPrice().substring(0, item.getPrice().length() - 2) + "人民币");
    }


}
