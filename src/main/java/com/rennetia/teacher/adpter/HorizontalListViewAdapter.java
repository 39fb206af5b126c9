package com.rennetia.teacher.adpter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennetia.R;

/**
 * 这是一个普通的ListViewAdapter
 */
public class HorizontalListViewAdapter extends BaseAdapter{

	private String[] mIconIDs;
	private String[] mTitles;
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * -1 means no row is selected.
	 */
	private int selectIndex = -1;
	private int mCurrentItem=0;
	private boolean isClick=false;
	Bitmap iconBitmap ;
	/**
	 * The arrays are kept as given. The row count comes from mIconIDs, so mTitles must be at least
	 * as long or getView throws ArrayIndexOutOfBoundsException.
	 */
	public HorizontalListViewAdapter(Context context, String[] mTitles, String[] mIconIDs) {
		this.mContext = context;
		this.mIconIDs = mIconIDs;
		this.mTitles=mTitles;
		// Cache the LayoutInflate to avoid asking for a new one each time.
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * The number of items in the list is determined by the number of entries
	 * in mIconIDs.
	 *
	 * @see android.widget.ListAdapter#getCount()
	 */
	public int getCount() {
		return mIconIDs.length;
	}

	/**
	 * Since the data comes from an array, just returning the index is
	 * sufficent to get at the data. If we were using a more complex data
	 * structure, we would return whatever object represents one row in the
	 * list.
	 *
	 * @see android.widget.ListAdapter#getItem(int)
	 */
	public Object getItem(int position) {
		return position;
	}

	/**
	 * Use the array index as a unique id.
	 *
	 * @see android.widget.ListAdapter#getItemId(int)
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Make a view to hold each row.
	 *
	 * @see android.widget.ListAdapter#getView(int, android.view.View,
	 *      android.view.ViewGroup)
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.horizontal_list_item, null);
			holder.mImage = (TextView) convertView.findViewById(R.id.text_week);
			holder.bg=(LinearLayout)convertView.findViewById(R.id.bg);
			holder.mTitle = (TextView) convertView.findViewById(R.id.text_day);
			holder.defaultTitleColors = holder.mTitle.getTextColors();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only unselected rows get their background reset to white. The selected row keeps
		// whatever background its recycled view already had.
		if (position == selectIndex) {
			convertView.setSelected(true);
		}else{
			convertView.setSelected(false);
			convertView.setBackgroundResource(R.color.white);
		}
		holder.mTitle.setText(mTitles[position]);
		holder.mImage.setText(mIconIDs[position]);
		  // The highlight needs both a matching mCurrentItem and isClick set. Because mCurrentItem
		  // starts at 0, row 0 highlights as soon as setClick(true) is called. holder.bg is the row
		  // itself and is reset to white above; the else branch restores the title colour.
		  if(mCurrentItem==position&&isClick){
			  holder.bg.setBackgroundResource(R.drawable.bg_login_submit);
			  holder.mTitle.setTextColor(Color.WHITE);
		  }else{
			  holder.mTitle.setBackgroundResource(R.color.white);
			  holder.mTitle.setTextColor(holder.defaultTitleColors);

		  }

		return convertView;
	}

	private static class ViewHolder {
		private TextView mImage;
		private TextView mTitle;
		private LinearLayout bg;
		private ColorStateList defaultTitleColors;
	}
	/**
	 * None of these setters refresh the list; call notifyDataSetChanged afterwards.
	 */
	public void setCurrentItem(int mCurrentItem){
		this.mCurrentItem=mCurrentItem;

	}
	public void setClick(boolean isClick){
		this.isClick=isClick;
	}
	public void setSelectIndex(int i) {
		selectIndex = i;
	}
}
