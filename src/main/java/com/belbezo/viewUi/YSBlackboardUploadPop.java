/*
 * A popup that offers a choice between taking a photo and picking one from the album, shared
 * through one lazily created static instance. Callers call init with a context before show,
 * because show measures the content view that init sets. Either choice calls the listener, if one
 * is set, and then closes the popup.
 */
package com.belbezo.viewUi;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belbezo.R;
import com.belbezo.listener.UploadPhotoListener;
import com.belbezo.utils.ViewUtils;

/**
 * 作用：选择相机或相册的pop
 */

public class YSBlackboardUploadPop extends PopupWindow {

    private UploadPhotoListener mListener;

    private static YSBlackboardUploadPop instance;

    public static synchronized YSBlackboardUploadPop getInstance() {
        if (instance == null) {
            instance = new YSBlackboardUploadPop();
        }
        return instance;
    }

    /**
     * Clears the shared reference, so the next getInstance call builds a new popup that needs init
     * again.
     */
    public void resetInstance() {
        instance = null;
    }

    public void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.ys_blackboard_upload_img, null);
        TextView tvPhoto = (TextView) view.findViewById(R.id.tv_photo);
        TextView tvAlbum = (TextView) view.findViewById(R.id.tv_album);
        tvPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Both options pass the same code 103; the listener method that is called
                    // tells which option was picked.
                    mListener.cameraClickListener(103);
                }
                dismiss();
            }
        });
        tvAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.photoClickListener(103);

                }
                dismiss();
            }
        });
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setOutsideTouchable(false);
        setTouchable(true);
    }

    public void show(View anchor) {
        // The y offset lifts the popup above the anchor: with content height 200 and anchor height
        // 40 it is -245, which puts the popup's bottom 5 pixels above the anchor's top.
        int[] sizes = ViewUtils.getViewSize(getContentView()); //获取高度
        showAsDropDown(anchor, 10, -(sizes[1] + anchor.getHeight() + 5));
    }

    public void setListener(UploadPhotoListener listener) {
        this.mListener = listener;
    }

}
