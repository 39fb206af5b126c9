/*
 * A progress dialog with no buttons or listeners. Callers push byte counts through updateProgress,
 * which posts the bar and label changes to the UI thread.
 */
package com.daldatia.dialog;

import android.app.Activity;
import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daldatia.R;
import com.ysresources.view.YSDialog;

public class YSDownloadDialog extends YSDialog {

    private TextView mTvPro;
    private ProgressBar mProgressBar;
    private Context mContext;
    private String percentValue;

    public YSDownloadDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public void initView() {
        setContentView(R.layout.ys_dialog_download);
        mTvPro = (TextView) findViewById(R.id.tv_pro);
        mProgressBar = (ProgressBar) findViewById(R.id.pro_download);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void updateView() {
    }

    public void updateProgress(long tottal, long current) {

        // Percent of tottal, truncated: current 50 of tottal 200 gives 0.25 * 100 = 25, and 1 of 3
        // gives 33.
        final int value = (int) ((float) ((current * 1.0) / (tottal)) * 100);
        // Only the label is capped at 100%; the progress bar still receives the raw value.
        if (value < 100) {
            percentValue = value+"%";
        }else{
            percentValue = "100%";
        }

        // The views exist only after initView, so earlier calls update nothing. The cast requires
        // the constructor's context to be an Activity.
        if (mProgressBar != null && mTvPro != null) {

            ((Activity)mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mProgressBar.setProgress(value);
                    mTvPro.setText(mContext.getString(R.string.curr_down)+" "+ percentValue);
                }
            });
        }

    }
}
