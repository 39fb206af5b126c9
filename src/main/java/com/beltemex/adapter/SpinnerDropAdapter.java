/*
 * Supplies a drop-down list of months. The type parameter is named Date, so inside the class the
 * plain name means that parameter, and the code writes java.util.Date wherever it needs the real
 * class. getView formats each item as a month and year, using an English pattern when the device
 * language is "en" and the other pattern otherwise. When a selected date is set, a row whose year
 * and month match it is drawn in the highlight color, and every other row in grey.
 */
package com.beltemex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beltemex.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SpinnerDropAdapter<Date> extends BaseAdapter {
	private List<Date> mObjects = new ArrayList<>();
	private Context mContext;
	private LayoutInflater mInflater;
	private int mSelectItem = 0;
	/**
	 * Set only through setSelectedDate, which casts. A value that is not a java.util.Date throws
	 * ClassCastException.
	 */
	private java.util.Date mSelectedDate;

	private SimpleDateFormat sdf1 = new SimpleDateFormat("MMM , yyyy",
            Locale.ENGLISH);
	private SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy MM月");
	
	public SpinnerDropAdapter(Context context) {
		init(context);
	}
	
	/**
	 * Keeps the caller's list as is and does not call notifyDataSetChanged. It clamps start into
	 * the range from 0 to size - 1: -3 gives 0, 10 with 4 items gives 3, and an empty list gives
	 * -1.
	 */
	public void refreshData(List<Date> objects, int start) {
		mObjects = objects;
		mSelectItem = start < 0 ? 0 : start;
		mSelectItem = mSelectItem >= mObjects.size() ? mObjects.size() - 1 
				: mSelectItem;
	}
	
	private void init(Context context) {
		mContext = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void setSelectedDate(Date obj) {
		this.mSelectedDate = (java.util.Date) obj;
	}

	@Override
	public int getCount() {
		return mObjects.size();
	}

	@Override
	public Date getItem(int position) {
		return (Date) mObjects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.ys_spiner_wx_drop_adapter,
					null);
			holder = new ViewHolder();
			holder.mTextView = (TextView) convertView
					.findViewById(R.id.textView);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Items must be java.util.Date, or the casts below throw ClassCastException.
		Date obj = (Date) getItem(position);

		// With no selected date, the text color is left as the reused row view had it.
		if (mSelectedDate != null) {
			// Compares year and month only, so any day in the same month matches.
			if ((mSelectedDate.getYear() == ((java.util.Date) obj).getYear())
					&& (mSelectedDate.getMonth() == ((java.util.Date) obj).getMonth())) {
				holder.mTextView.setTextColor(Color.parseColor("#82ABEC"));
			} else {
				holder.mTextView.setTextColor(Color.parseColor("#828282"));
			}
		}

		holder.mTextView.setText(getTime((java.util.Date) obj));
		return convertView;
	}

	/**
	 * Returns "" for null. Only the exact language code "en" selects sdf1. sdf2 formats with the
	 * default locale.
	 */
	public String getTime(java.util.Date time) {
		String mTime="";
		if (time!=null) {
			if (mContext.getResources().getConfiguration().locale.getLanguage().equals("en")){
                mTime=sdf1.format(time);
            }else{
                mTime=sdf2.format(time);
            }
		}
		return mTime;
	}

	public static class ViewHolder {
		public TextView mTextView;
	}
}
