/*
 * List adapter for playback records that uses playback_item_list. For each PlayBack, convert
 * writes the record name into the view with id year and the mp4 play path into the view with id
 * address, using the ViewHolder's cached lookups.
 */
package com.rennetia.user.holder;

import android.content.Context;
import android.widget.TextView;

import com.rennetia.R;
import com.rennetia.user.TeacherTimeListViewAdapter;
import com.rennetia.user.bean.PlayBack;

import java.util.List;

public class PlayBackListHolder extends TeacherTimeListViewAdapter<PlayBack> {

    public PlayBackListHolder(Context context, List<PlayBack> lists) {
        super(context, lists, R.layout.playback_item_list);
    }

    @Override
    public void convert(ViewHolder holder, PlayBack mMemberShipTime) {
        // Despite its id, this view shows the record name, and the address view below shows the
        // mp4 play path.
        TextView year = holder.getView(R.id.year);
        year.setText(mMemberShipTime.getRecordname());
        TextView address = holder.getView(R.id.address);
        address.setText(mMemberShipTime.getHttps_playpath_mp4());
    }
}
