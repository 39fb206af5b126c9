/*
 * Shows class sessions as list cards and reports taps to an OnClassListListener. The adapter keeps
 * its own list, filled by the constructor and by setDatas. For each row, onBindViewHolder picks a
 * name and a button status from the bean. For user type 2 these are the nickname and a status
 * converted from classstatus. For every other user type they are the teacher name and
 * buttonstatus. The status then sets the badge drawable and text, the enter button's label and
 * visibility, and what a tap on the enter button does.
 */
package com.beltemex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.beltemex.Config;
import com.beltemex.R;
import com.beltemex.bean.ClassListBean;
import com.ysresources.utils.Tools;

import java.util.ArrayList;
import java.util.List;

public class ClassListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private Context                  mContext;
	/**
	 * Holds copies of the caller's element references, so later changes to the caller's list do
	 * not show until setDatas is called.
	 */
	private List<ClassListBean>      mDatas = new ArrayList<>();
	private OnClassListListener      mOnClassListListener;
	
	public ClassListAdapter(Context context, List<ClassListBean> datas) {
		mContext = context;
		mDatas.clear();
		mDatas.addAll(datas);
	}
	
	/**
	 * Replaces all rows and redraws every row. A null list throws NullPointerException from
	 * addAll.
	 */
	public void setDatas(List<ClassListBean> datas) {
		mDatas.clear();
		mDatas.addAll(datas);
		notifyDataSetChanged();
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(mContext)
		                              .inflate(R.layout.ys_class_list_item, parent, false);
		ClassListViewHolder viewHolder = new ClassListViewHolder(itemView);
		return viewHolder;
	}
	
	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
		final ClassListViewHolder classListViewHolder = (ClassListViewHolder) holder;
		// position indexes mDatas directly. There is no header offset.
		final ClassListBean classListBean = mDatas.get(position);
		Tools.loadRoundImg(classListViewHolder.mImg, classListBean.getImageurl(),
		                   R.mipmap.ys_image_placeholder, 8);
		classListViewHolder.mTitle.setText(classListBean.getPeriodname());
		String name;
		final int status;
		// Maps classstatus to status for user type 2. For example, 0 becomes 2 (finished, replay),
		// 2 becomes 0 (not started), and any other value, such as 1 or 5, becomes 1 (in class).
		if (Config.getUsertype(mContext) == 2) {
			name = classListBean.getNickname();
			// 把服务器的课堂状态换算成按钮状态
			switch (classListBean.getClassstatus()) {
				case 0:
					status = 2;
					break;
				case 2:
					status = 0;
					break;
				default:
					status = 1;
					break;
			}
		} else {
			name = classListBean.getTeachername();
			// Any buttonstatus outside 0 to 3 falls to the default badge case below, which hides
			// the enter button.
			status = classListBean.getButtonstatus();
		}
		classListViewHolder.mTeacher.setText(String.format("%s: %s",
		                                                   mContext.getResources()
		                                                           .getString(R.string.ys_class_list_teacher),
		                                                   name));
		classListViewHolder.mClass.setText(String.format("%s: %s",
		                                                 mContext.getResources()
		                                                         .getString(R.string.ys_class_list_course),
		                                                 classListBean.getCoursename()));
		classListViewHolder.mTime.setText(String.format("%s-%s", classListBean.getStarttime(),
		                                                classListBean.getEndtime()));
		// 0 gives the not-started badge, 1 the in-class badge, 2 and 3 the finished badge with a
		// replay label. Every case sets visibility explicitly so that a recycled holder does not
		// keep the previous row's state.
		switch (status) {
			case 0:
				classListViewHolder.mState.setBackgroundResource(R.drawable.list_item_bg_not_start);
				classListViewHolder.mState.setText(mContext.getResources()
				                                           .getString(R.string.ys_class_not_start));
				classListViewHolder.mEnter.setVisibility(View.VISIBLE);
				classListViewHolder.mEnter.setText(mContext.getResources()
				                                           .getString(R.string.ys_class_enter));
				break;
			case 1:
				classListViewHolder.mState.setBackgroundResource(R.drawable.list_item_bg_classing);
				classListViewHolder.mState.setText(mContext.getResources()
				                                           .getString(R.string.ys_class_classing));
				classListViewHolder.mEnter.setVisibility(View.VISIBLE);
				classListViewHolder.mEnter.setText(mContext.getResources()
				                                           .getString(R.string.ys_class_enter));
				break;
			case 2:
			case 3:
				classListViewHolder.mState.setBackgroundResource(R.drawable.list_item_bg_finished);
				classListViewHolder.mState.setText(mContext.getResources()
				                                           .getString(R.string.ys_class_finished));
				classListViewHolder.mEnter.setVisibility(View.VISIBLE);
				classListViewHolder.mEnter.setText(mContext.getResources()
				                                           .getString(R.string.ys_replay));
				break;
			default:
				classListViewHolder.mState.setBackgroundResource(R.drawable.list_item_bg_finished);
				classListViewHolder.mState.setText(mContext.getResources()
				                                           .getString(R.string.ys_class_finished));
				classListViewHolder.mEnter.setVisibility(View.GONE);
				break;
		}
		
		// A tap on the card always opens details, whatever the status. The listener is read at tap
		// time, so a listener set after binding still receives taps.
		classListViewHolder.mRootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (null != mOnClassListListener) {
					mOnClassListListener.onClassDetails(position);
				}
			}
		});
		// Statuses 2 and 3 are replay rows, so the button opens details just as the card does.
		// Other statuses ask the listener to join the room, passing the button view and the bean
		// of the bound row.
		classListViewHolder.mEnter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (null != mOnClassListListener) {
					switch (status) {
						case 2:
						case 3:
							mOnClassListListener.onClassDetails(position);
							break;
						default:
							mOnClassListListener.onJoinRoom(classListViewHolder.mEnter, position,
							                                classListBean);
					}
				}
			}
		});
	}
	
	
	@Override
	public int getItemCount() {
		return mDatas.size();
	}
	
	public void setOnClassListListener(OnClassListListener onClassListListener) {
		mOnClassListListener = onClassListListener;
	}
	
	/**
	 * Callbacks receive the position captured when the row was bound.
	 */
	public interface OnClassListListener {
		void onJoinRoom(TextView textView, int position, ClassListBean classListBeanBean);
		
		void onClassDetails(int position);
	}
	
	/**
	 * Caches the views of the ys_class_list_item row so that binding skips view lookups.
	 */
	class ClassListViewHolder extends RecyclerView.ViewHolder {
		private RelativeLayout mRootView;
		private ImageView      mImg;
		private TextView       mTitle;
		private TextView       mTeacher;
		private TextView       mClass;
		private TextView       mEnter;
		private TextView       mTime;
		private TextView       mState;
		
		ClassListViewHolder(@NonNull View itemView) {
			super(itemView);
			mRootView = (RelativeLayout) itemView.findViewById(R.id.class_item_root);
			mImg = (ImageView) itemView.findViewById(R.id.class_item_img);
			mTitle = (TextView) itemView.findViewById(R.id.class_item_title);
			mTeacher = (TextView) itemView.findViewById(R.id.class_item_teacher);
			mClass = (TextView) itemView.findViewById(R.id.class_item_class);
			mEnter = (TextView) itemView.findViewById(R.id.class_item_enter);
			mTime = (TextView) itemView.findViewById(R.id.class_item_time);
			mState = (TextView) itemView.findViewById(R.id.class_item_state);
		}
	}
}
