package com.rennetia.teacher.adpter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rennetia.R;

/**
 * 这是一个普通的ListViewAdapter
 */
public class TeacherHorizontalListViewAdapter extends BaseAdapter{

	private String[] mTitles;
	private Context mContext;
	private LayoutInflater mInflater;
	private int selectIndex = -1;
	private int mCurrentItem=0;
	private boolean isClick=false;
	Bitmap iconBitmap ;
	/**
	 * The row count comes from mTitles, so a null array makes getCount throw.
	 */
	public TeacherHorizontalListViewAdapter(Context context, String[] mTitles) {
		this.mContext = context;
		this.mTitles=mTitles;
		// Cache the LayoutInflate to avoid asking for a new one each time.
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * The number of items in the list is determined by the number of titles
	 * in our array.
	 *
	 * @see android.widget.ListAdapter#getCount()
	 */
	public int getCount() {
		return mTitles.length;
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
			// With a null parent, the layout params declared on the item's root in XML are
			// dropped.
			convertView = mInflater.inflate(R.layout.teacher_lable_item, null);
			holder.bt_lable = (TextView) convertView.findViewById(R.id.bt_lable);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// selectIndex starts at -1, so no row is selected until setSelectIndex is called. Only
		// unselected rows are reset to a white background.
		if (position == selectIndex) {
			convertView.setSelected(true);
		}else{
			convertView.setSelected(false);
			convertView.setBackgroundResource(R.color.white);
		}
		holder.bt_lable.setText(mTitles[position]);

		return convertView;
	}

	private static class ViewHolder {
		private TextView bt_lable;
	}
	public void setCurrentItem(int mCurrentItem){
		this.mCurrentItem=mCurrentItem;

	}
	public void setClick(boolean isClick){
		this.isClick=isClick;
	}
	/**
	 * Storing the index does not redraw anything; call notifyDataSetChanged afterwards.
	 */
	public void setSelectIndex(int i) {
		selectIndex = i;
	}
}
