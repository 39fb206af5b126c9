/*
 * Binds the room's document list into action rows. Each row shows the file name, in blue when
 * MultiWhiteboardManager lists the document as open. For a teacher, a tap on a row opens the
 * document through localChangeDoc. The delete button appears for non-zero file ids and calls
 * delRoomFile with the room serial. Rows whose entry is null are hidden and not bound further.
 */
package com.daldatia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import gardavex.bean.RoomUser;

import com.daldatia.R;
import com.daldatia.manage.RoomInfo;
import com.belbezo.bean.ShareDoc;
import com.belbezo.manage.MultiWhiteboardManager;

import java.util.List;

/**
 * 课件库: the room's documents. The teacher opens one on the whiteboard with a tap and can delete
 * uploaded ones (the whiteboard itself, file id 0, stays). Open documents are highlighted.
 */
public class FileAdapter extends RecyclerView.Adapter<ActionRowHolder> {
    private Context mContext;
    private List<ShareDoc> mDocs;

    public FileAdapter(Context context, List<ShareDoc> docs) {
        mContext = context;
        mDocs = docs;
    }

    /**
     * Only the list reference changes here; nothing notifies the adapter, so the caller must
     * refresh it before the rows change.
     */
    public void setShareDocList(List<ShareDoc> docs) {
        mDocs = docs;
    }

    @Override
    public ActionRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ActionRowHolder(LayoutInflater.from(mContext).inflate(R.layout.ys_item_action_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ActionRowHolder holder, int position) {
        final ShareDoc doc = mDocs.get(position);
        // The whiteboard's entry is null until the room's whiteboard document is known.
        holder.itemView.setVisibility(doc == null ? View.GONE : View.VISIBLE);
        if (doc == null) {
            return;
        }
        boolean isTeacher = RoomInfo.getInstance().getMySelfRole() == RoomUser.ROLE_TYPE_TEACHER;
        // isOpen is ORed over every open document, so one file-id match is enough. For example,
        // open ids {0, 12} and row id 12 give true; with no open documents it stays false.
        boolean isOpen = false;
        for (ShareDoc open : MultiWhiteboardManager.getInstance().getOpenDocs()) {
            isOpen |= open.getFileid() == doc.getFileid();
        }
        holder.name.setText(doc.getFilename());
        holder.name.setTextColor(mContext.getResources().getColor(isOpen ? R.color.blue_btn : R.color.ys_chat_text_color));
        // Students get a null listener, so a recycled row that was bound for a teacher loses its
        // tap action.
        holder.itemView.setOnClickListener(!isTeacher ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MultiWhiteboardManager.getInstance().localChangeDoc(doc);
            }
        });
        // Hiding the button is what keeps delete out of reach for students and for file id 0,
        // because the click listener below is set in every case.
        holder.action.setVisibility(isTeacher && doc.getFileid() != 0 ? View.VISIBLE : View.GONE);
        holder.action.setText(R.string.ys_delete);
        holder.action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MultiWhiteboardManager.getInstance().delRoomFile(RoomInfo.getInstance().getSerial(), doc);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDocs == null ? 0 : mDocs.size();
    }
}
