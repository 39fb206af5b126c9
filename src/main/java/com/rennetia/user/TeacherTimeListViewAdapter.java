/*
 * Generic base adapter that holds the given list by reference and leaves row filling to
 * subclasses: getView gets a ViewHolder for the layout id and position, looks up the item and
 * passes both to convert.
 */
package com.rennetia.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.rennetia.user.holder.ViewHolder;

import java.util.List;

public abstract class TeacherTimeListViewAdapter<T> extends BaseAdapter {
	/**
	 * 上下文对象
	 */
	protected Context mContext;
	/**
	 * 当前数据的集合
	 */
	protected List<T> mDatas;
	
	protected LayoutInflater mInflater;
	/**
	 * 布局的id
	 */
	private int layoutId;

	public TeacherTimeListViewAdapter(Context context, List<T> mDatas, int layoutId) {
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		this.mDatas = mDatas;
		this.layoutId = layoutId;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder = ViewHolder.get(mContext, convertView,
				parent, layoutId, position);
		final T t = getItem(position);
		convert(holder, t);
		return holder.getConvertView();

	}
	public abstract void convert(ViewHolder holder, T t);

}
