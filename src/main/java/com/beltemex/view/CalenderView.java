/*
 * Draws one month as a grid of day cells and marks the days that carry a count. setData stores the
 * counts and calls renderCalendar, which fills 35 or 42 cells starting from the Sunday on or
 * before the 1st. It copies matching counts into those cells and hands the list and the shown
 * month to CalendarAdapter. getView styles each cell against that month and against the moment
 * this view was created: days with a count get a label, a past, today or future background, and a
 * click that reports their yyyy-MM-dd text.
 */
package com.beltemex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltemex.R;
import com.beltemex.bean.CalenderBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class CalenderView extends LinearLayout {
    private Context mContext;
    private GridView mGridView;
    private CalendarAdapter adapter;
    /**
     * Taken once when the view is built and never updated, so the before, today and future checks
     * compare against that moment. setData's parameter of the same name shadows this field and
     * does not change it.
     */
    private Calendar mCurDate = Calendar.getInstance();
    private ArrayList<CalenderBean> mList;
    /**
     * Shared with the adapter from construction; renderCalendar clears and refills this same list
     * in place.
     */
    private ArrayList<CalenderBean> cells = new ArrayList<CalenderBean>();
    private OnCalenderListener mOnCalenderListener;


    /**
     * Inflates nothing, so adapter stays null and renderCalendar fills cells without updating any
     * grid.
     */
    public CalenderView(Context context) {
        super(context);
    }

    public CalenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initControl(context);
    }

    public CalenderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initControl(context);
    }

    private void initControl(Context context) {
        bindControl(context);
    }

    private void bindControl(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.calender_view, this);
        mGridView = findViewById(R.id.gv_view);


        adapter = new CalendarAdapter(getContext(), cells);
        mGridView.setAdapter(adapter);

    }

    /**
     * The list may be null or empty, in which case every cell keeps a count of 0.
     */
    public void setData(ArrayList<CalenderBean> list,Calendar mCurDate) {
        mList = list;
        renderCalendar(mCurDate);
    }

    /**
     * 渲染
     */
    private void renderCalendar(Calendar calendar) {

        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");

        if (cells == null) {
            cells = new ArrayList<CalenderBean>();
        }
        cells.clear();
        //复制一个日历对象
        Calendar calendar2 = (Calendar) calendar.clone();
        //3、把时间设置为当前月的1号
        calendar2.set(Calendar.DAY_OF_MONTH, 1);
        //4、获得1号时当前在当前月日历的中位置
        int index = calendar2.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;

        // index is 0 for Sunday through 6 for Saturday, so stepping back that many days puts the
        // first cell on the Sunday of the 1st's week.
        calendar2.add(Calendar.DAY_OF_MONTH, -index);
        int days = 42;

        // 35 cells are enough when index plus the month's length is at most 35. A 28- or 29-day
        // month fits from any start, and any month fits when the 1st falls before Friday. A 31-day
        // month starting on a Friday needs 5 + 31 = 36 cells, so it gets 42.
        if (getCurrentMonthLastDay(calendar) < 30 || index < 5) {
            days = 35;
        }

        //6、添加35或42天的内容到日历格子中
        while (cells.size() < days) {
            CalenderBean a= new CalenderBean();
            a.setTimestr(sf.format(calendar2.getTime()));
            a.setYear(String.valueOf(calendar2.get(Calendar.YEAR)));
            a.setMonth(String.valueOf(calendar2.get(Calendar.MONTH) + 1));
            a.setDay(String.valueOf(calendar2.get(Calendar.DAY_OF_MONTH)));
            a.setNum(0);
            cells.add(a);
            calendar2.add(Calendar.DAY_OF_MONTH, 1);
        }
        // Counts are matched on equal year, month and day strings, so entries in mList must use
        // the same unpadded, 1-based form. When several entries match one cell, the last one wins.
        if (mList!=null&&mList.size()>0){
            for (int i=0;i<mList.size();i++){
                for (int j=0;j<cells.size();j++){
                    if (mList.get(i).getYear().equals(cells.get(j).getYear())&&mList.get(i).getMonth().equals(cells.get(j).getMonth())&&mList.get(i).getDay().equals(cells.get(j).getDay())){
                        cells.get(j).setNum(mList.get(i).getNum());
                    }
                }
            }
        }
        if (adapter != null) {
            adapter.setData(cells,calendar);
            adapter.notifyDataSetChanged();
        }

    }

    public int getCurrentMonthLastDay(Calendar date) {
        Calendar a = (Calendar) date.clone();
        a.set(Calendar.DATE, 1);//把日期设置为当月第一天
        // roll changes the day without carrying into the month, so going back one day from the 1st
        // wraps to the month's last day: 28 for a non-leap February.
        a.roll(Calendar.DATE, -1);//日期回滚一天，也就是最后一天
        int maxDate = a.get(Calendar.DATE);
        return maxDate;
    }


    private class CalendarAdapter extends BaseAdapter {
        ArrayList<CalenderBean> mlist;
        Context mContext;
        private Calendar mDateCalendar;

        public CalendarAdapter(Context context, ArrayList<CalenderBean> list) {
            mContext = context;
            mlist = list;
        }

        public void setData(ArrayList<CalenderBean> list,Calendar calendar) {
            mlist = list;
            mDateCalendar = calendar;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mlist.size() == 0 ? 0 : mlist.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final CalenderBean bean = mlist.get(position);
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.calender_text_day, parent, false);
                holder.mTextDay = convertView.findViewById(R.id.tv_text_day);
                holder.mTextclass = convertView.findViewById(R.id.tv_text_class);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            int year = Integer.parseInt(bean.getYear());
            int month = Integer.parseInt(bean.getMonth());
            int day = Integer.parseInt(bean.getDay());
            holder.mTextDay.setText(bean.getDay());

            boolean isCurrentMonth = false;
            // The cell is compared against the displayed month passed to setData, not against
            // today.
            if (year == mDateCalendar.get(Calendar.YEAR) && month == mDateCalendar.get(Calendar.MONTH) + 1) {
                isCurrentMonth = true;
            }
            int grey=mContext.getResources().getColor(R.color.pub_grey);
            // Views are recycled, so background, click listener, colour and label are reset before
            // this cell's state is applied.
            holder.mTextDay.setBackground(null);
            holder.mTextDay.setOnClickListener(null);
            holder.mTextDay.setTextColor(grey);
            holder.mTextclass.setVisibility(View.GONE);
            if (isCurrentMonth) {
                holder.mTextDay.setTextColor(grey);
            } else {
                // Leading and trailing days from the neighbouring months keep their cell but show
                // no number.
                holder.mTextDay.setText("");
            }
            // Only days of the shown month with a non-zero count become clickable; their label is
            // the count followed by the ys_wx_classes string.
            if (bean.getNum() != 0 && isCurrentMonth) {
                holder.mTextDay.setTextColor(0xFFFFFFFF);
                holder.mTextclass.setVisibility(View.VISIBLE);
                holder.mTextclass.setText(String.format("%s%s",bean.getNum(),mContext.getResources().getString(R.string.ys_wx_classes)));
                // All three checks compare against mCurDate, the view's creation time, with a
                // 1-based month on both sides.
                if (beForeDate(year, month, day, mCurDate)) {
                    holder.mTextDay.setBackgroundResource(R.drawable.calender_item_before);
                } else if (todayDate(year, month, day, mCurDate)) {
                    holder.mTextDay.setBackgroundResource(R.drawable.calender_item_today);
                } else if (fluterDate(year, month, day, mCurDate)) {
                    holder.mTextDay.setBackgroundResource(R.drawable.calender_item_future);
                }
                holder.mTextDay.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnCalenderListener!=null){
                            // The listener is read at click time, so a listener set after
                            // rendering still receives the cell's text.
                            mOnCalenderListener.onItemClick(bean.getTimestr());
                        }
                    }
                });
            }
            // Today's cell always gets the today background and white text, whether or not it has
            // a count or lies in the shown month.
            if (todayDate(year, month, day, mCurDate)) {
                holder.mTextDay.setTextColor(0xFFFFFFFF);
                holder.mTextDay.setBackgroundResource(R.drawable.calender_item_today);
            }
            return convertView;

        }

        private class ViewHolder {
            public TextView mTextDay;
            public TextView mTextclass;
        }

        /**
         * Compares the year first, then the month, then the day, so a later month of an earlier
         * year still counts as before.
         */
        public boolean beForeDate(int year, int month, int day, Calendar calendar) {
            if (year < calendar.get(Calendar.YEAR)) {
                return true;
            }
            if (year == calendar.get(Calendar.YEAR) && month < (calendar.get(Calendar.MONTH) + 1)) {
                return true;
            }
            if (year == calendar.get(Calendar.YEAR) && month == (calendar.get(Calendar.MONTH) + 1) && day < calendar.get(Calendar.DAY_OF_MONTH)) {
                return true;
            }
            return false;
        }

        /**
         * Mirrors beForeDate with each comparison reversed; a date that is neither before nor
         * after is today.
         */
        public boolean fluterDate(int year, int month, int day, Calendar calendar) {
            if (year > calendar.get(Calendar.YEAR)) {
                return true;
            }
            if (year == calendar.get(Calendar.YEAR) && month > (calendar.get(Calendar.MONTH) + 1)) {
                return true;
            }
            if (year == calendar.get(Calendar.YEAR) && month == (calendar.get(Calendar.MONTH) + 1) && day > calendar.get(Calendar.DAY_OF_MONTH)) {
                return true;
            }
            return false;
        }

        public boolean todayDate(int year, int month, int day, Calendar calendar) {
            if (year == calendar.get(Calendar.YEAR) && month == (calendar.get(Calendar.MONTH) + 1) && day == calendar.get(Calendar.DAY_OF_MONTH)) {
                return true;
            }
            return false;
        }

    }

    public interface OnCalenderListener {
        void onItemClick(String str);
    }

    public void setListener(OnCalenderListener listener) {
        mOnCalenderListener = listener;
    }
}
