/*
 * Shows a list of MemberShip entries in a ListView using the member_vip_item_list row layout.
 * getView inflates that layout only when no recycled view is offered. It looks up the child views
 * once, keeps them in a private holder stored as the view's tag, and on every call writes the
 * entry's name into the name view. getCount and getItem treat a null list as empty.
 */
package com.rennetia.user.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennetia.R;
import com.rennetia.user.bean.MemberShip;

import java.util.List;

public class MemberShipAdpter extends BaseAdapter {

	private List<MemberShip> list = null;
	LayoutInflater inflater;


	public MemberShipAdpter(Context context, List<MemberShip> list) {
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}
	public int getCount() {
		// A null list yields zero rows, so the ListView never asks getView for a position and its
		// unguarded list.get is not reached.
		if (list == null) {
			return 0;
		}
		return list.size();
	}

	public Object getItem(int position) {
		if (list == null) {
			return null;
		}
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, final ViewGroup row) {
		ViewHolder holder;
		// A recycled convertView already carries its holder as its tag, so the findViewById
		// lookups are skipped for it.
		if (convertView==null) {
			convertView= inflater.inflate(R.layout.member_vip_item_list, null);
			holder = new ViewHolder();
			holder.vip_bg=(LinearLayout) convertView.findViewById(R.id.vip_bg);
			holder.name=(TextView) convertView.findViewById(R.id.name);
			holder.price=(TextView) convertView.findViewById(R.id.price);
			holder.xuebi=(TextView) convertView.findViewById(R.id.xuebi);
			holder.yuyueshijian=(TextView) convertView.findViewById(R.id.yuyueshijian);
			holder.yuyuezhijiao=(TextView) convertView.findViewById(R.id.yuyuezhijiao);
			holder.youxiaoqi=(TextView) convertView.findViewById(R.id.youxiaoqi);
			holder.zhuanzeng=(TextView) convertView.findViewById(R.id.zhuanzeng);
			holder.shangke=(TextView) convertView.findViewById(R.id.shangke);
			holder.danjie=(TextView) convertView.findViewById(R.id.danjie);
			holder.tushuku=(TextView) convertView.findViewById(R.id.tushuku);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(list.get(position).getName());

		return convertView;
	}

	/**
	 * Caches the row's child views so getView looks each one up only once per inflated row.
	 */
	private class ViewHolder {
		public LinearLayout vip_bg;
		public TextView name;
		public TextView price;
		public TextView xuebi;
		public TextView yuyueshijian;
		public TextView yuyuezhijiao;
		public TextView youxiaoqi;
		public TextView zhuanzeng;
		public TextView shangke;
		public TextView danjie;
		public TextView tushuku;

	}

}
