/*
 * Shows a session's replay list. Position 0 is a header card built from a ClassListBean, followed
 * by one row for each video in a ClassReplayBean. getItemViewType returns HEADER for position 0
 * and LIST for every other position. onCreateViewHolder inflates the matching layout from that
 * type, and onBindViewHolder branches on the same position test. getItemCount is the number of
 * videos plus one, or 1 when the video list is null or empty, so the header is always shown. A tap
 * on a row's play icon sends the row name and the video's https play path to
 * OnClassReplayListener.
 */
package com.beltemex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.beltemex.Config;
import com.beltemex.R;
import com.beltemex.bean.ClassListBean;
import com.beltemex.bean.ClassReplayBean;
import com.ysresources.utils.Tools;

import java.util.List;
import java.util.Locale;

/**
 * 回放
 */
public class ClassReplayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * View types. HEADER is used only at position 0.
	 */
	private static final int                   LIST = 2;
	private static final int                   HEADER = 1;
	private Context                            mContext;
	private ClassListBean                      mHeaderData;
	/**
	 * Must not be null, because getItemCount calls getVideo on it unconditionally.
	 */
	private ClassReplayBean                    mDatas;
	private ClassReplayAdapter.OnClassReplayListener mOnClassReplayListener;
	public ClassReplayAdapter(Context context, ClassListBean headerData,
	                          ClassReplayBean datas) {
		mContext = context;
		mHeaderData = headerData;
		mDatas = datas;
	}
	
	/**
	 * Swaps the reference without copying it and redraws. The header keeps the bean from the
	 * constructor.
	 */
	public void setDatas(ClassReplayBean datas) {
		mDatas = datas;
		notifyDataSetChanged();
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder viewHolder;
		if (viewType == HEADER) {
			View headerView = LayoutInflater.from(mContext)
			                                .inflate(R.layout.ys_class_details_header, parent,
			                                         false);
			viewHolder = new HeaderViewHolder(headerView);
		} else {
			View itemView = LayoutInflater.from(mContext)
			                              .inflate(R.layout.ys_class_details_item, parent, false);
			viewHolder = new ClassListViewHolder(itemView);
		}
		
		return viewHolder;
	}
	
	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
		// Position 0 is always the header, matching getItemViewType, so the cast to
		// HeaderViewHolder holds.
		if (position == 0) {
			HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
			Tools.loadRoundImg(headerViewHolder.mImg, mHeaderData.getImageurl(),
			                   R.mipmap.ys_image_placeholder, 8);
			headerViewHolder.mTitle.setText(mHeaderData.getPeriodname());
			String name;
			// Uses the same name rule as the class list: nickname for user type 2, teacher name
			// otherwise.
			if (Config.getUsertype(mContext) == 2) {
				name = mHeaderData.getNickname();
			} else {
				name = mHeaderData.getTeachername();
			}
			headerViewHolder.mTeacher.setText(String.format("%s: %s",
			                                                mContext.getResources()
			                                                        .getString(R.string.ys_class_list_teacher),
			                                                name));
			headerViewHolder.mClass.setText(String.format("%s: %s",
			                                              mContext.getResources()
			                                                      .getString(R.string.ys_class_list_course),
			                                              mHeaderData.getCoursename()));
			headerViewHolder.mTime.setText(String.format("%s-%s", mHeaderData.getStarttime(),
			                                             mHeaderData.getEndtime()));
			// The header is display-only, so the enter button and the status badge are hidden.
			headerViewHolder.mEnter.setVisibility(View.GONE);
			headerViewHolder.mState.setVisibility(View.GONE);
		} else {
			ClassListViewHolder classListViewHolder = (ClassListViewHolder) holder;
			// Subtracts one for the header row: position 1 shows the first video.
			final ClassReplayBean.VideoBean data = mDatas.getVideo()
			                                             .get(position - 1);
			// Joins the lesson name and the video's part with "_". For example, a lesson "Math"
			// and part 2 give "Math_2". The play click reuses this value.
			final String name = String.format("%s_%s", mDatas.getLessonsname(), data.getPart());
			String duration = data.getDuration();
			// When duration is null or empty, mTime is not set here and keeps any text the view
			// already had.
			if (!TextUtils.isEmpty(duration)) {
				int min = 0;
				int sec = 0;
				// Parses text such as "1时2分3秒" into minutes and seconds, folding hours into
				// minutes: that example gives 62'3''. A value without "时" has no hours, one without
				// "分" after the hour part shows 0'0'', and a part that is not a number
				// throws.
				String[] strings = duration.split("时");
				if (strings.length == 1) {
					strings = new String[]{"0", duration};
				}
				if (strings.length > 1) {
					int hour = Integer.parseInt(strings[0]);
					strings = strings[1].split("分");
					if (strings.length > 1) {
						min = hour * 60 + Integer.parseInt(strings[0]);
						strings = strings[1].split("秒");
						if (strings.length > 0) {
							sec = Integer.parseInt(strings[0]);
						}
					}
				}
				duration = min + "'" + sec + "''";
				classListViewHolder.mTime.setText(String.format("%s: %s",
				                                                mContext.getString(R.string.ys_class_details_duration),
				                                                duration));
			}
			classListViewHolder.mTitle.setText(name);
			// Divides getSize by 1024 twice and keeps two decimals, so 5242880 shows "5.00".
			// Locale.CHINA fixes the decimal separator to '.' whatever the device locale.
			String size = String.format(Locale.CHINA, "%.2f", data.getSize() / 1024d / 1024d);
			classListViewHolder.mSize.setText(String.format("%s: %sM",
			                                                mContext.getString(R.string.ys_class_details_size),
			                                                size));
			// The listener is read at click time. The final name and data captured here belong to
			// this row.
			classListViewHolder.mPlay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (null != mOnClassReplayListener) {
						mOnClassReplayListener.onClassReplayEnter(name, data.getHttps_playpath());
					}
				}
			});
			// Rows run from 1 to the video count, so only the last video row gets list_item_tv_bg.
			// With 3 videos, rows 1 and 2 are white and row 3 uses the drawable. Both branches set
			// a background so that recycled rows are reset.
			if (position == mDatas.getVideo()
			                      .size()) {
				classListViewHolder.mBg.setBackgroundResource(R.drawable.list_item_tv_bg);
			} else {
				classListViewHolder.mBg.setBackgroundColor(Color.WHITE);
			}
		}
	}
	
	
	@Override
	public int getItemCount() {
		// Counts one header row plus one row per video.
		List<ClassReplayBean.VideoBean> video = mDatas.getVideo();
		if (null == video || video.size() == 0) {
			return 1;
		} else {
			return video.size() + 1;
		}
	}
	
	public void setOnClassReplayListener(ClassReplayAdapter.OnClassReplayListener
			                                     onClassReplayListener) {
		mOnClassReplayListener = onClassReplayListener;
	}
	
	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			return HEADER;
		} else {
			return LIST;
		}
	}
	
	/**
	 * Receives the joined row name and the video's https play path.
	 */
	public interface OnClassReplayListener {
		void onClassReplayEnter(String name, String https_playpath);
	}
	
	/**
	 * Views of one replay row in ys_class_details_item.
	 */
	class ClassListViewHolder extends RecyclerView.ViewHolder {
		private ImageView    mPlay;
		private TextView     mTime;
		private TextView     mTitle;
		private TextView     mSize;
		private FrameLayout mBg;
		
		ClassListViewHolder(@NonNull View itemView) {
			super(itemView);
			mBg = (FrameLayout) itemView.findViewById(R.id.ys_details_replay_bg);
			mPlay = (ImageView) itemView.findViewById(R.id.ys_repaly_play);
			mTitle = (TextView) itemView.findViewById(R.id.ys_repaly_title);
			mTime = (TextView) itemView.findViewById(R.id.ys_repaly_time);
			mSize = (TextView) itemView.findViewById(R.id.ys_repaly_size);
		}
	}
	
	/**
	 * Views of the header card in ys_class_details_header. It uses the same view ids as the class
	 * list item.
	 */
	class HeaderViewHolder extends RecyclerView.ViewHolder {
		private ImageView mImg;
		private TextView  mTitle;
		private TextView  mTeacher;
		private TextView  mClass;
		private TextView  mEnter;
		private TextView  mTime;
		private TextView  mState;
		
		HeaderViewHolder(@NonNull View itemView) {
			super(itemView);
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
