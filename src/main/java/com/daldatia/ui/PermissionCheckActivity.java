/*
 * Walks the user through a step-by-step device check before joining a room. mStep records which
 * screen is shown. Each stepN method redraws the shared title, text, play link and two buttons for
 * its step, then plays that step's prompt sound through the SoundPlayUtils singleton. On every
 * tap, onClick rereads the camera and record-audio permissions and the stored speaker result, then
 * jumps to the next step that still needs checking. Pressing continue on the result screen
 * finishes the activity with a flag set, and onStop then joins the room with the parameters
 * received in the launching intent.
 */
package com.daldatia.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldatia.R;
import com.daldatia.manage.RoomClient;
import com.daldatia.utils.PermissionUtil;
import com.daldatia.utils.SoundPlayUtils;
import com.belbezo.utils.SPUtils;
import com.belbezo.utils.ViewUtils;

import java.util.HashMap;

/**
 * 权限检测界面
 */
public class PermissionCheckActivity extends Activity implements View.OnClickListener {

    private static final String TAB = "&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;";
    private TextView mTvTitle;
    private TextView mTvPlay;
    private TextView mTvText;
    private Button mBtn1, mBtn2;
    public static final int YS_REQUSET_CODE = 101;
    /**
     * Result code reported to the caller when the check ends from the result screen.
     */
    public static final int YS_RESULT_CODE = 102;

    /**
     * Room parameters copied from the launching intent's params extra and later handed to
     * RoomClient.joinRoom in onStop.
     */
    private HashMap<String, Object> mParams = new HashMap<>();
    //0开始检测界面 1播放扬声器音频 2相机检测 3麦克风检测 4检测结果
    private int mStep = 0;
    /**
     * Set to true only when continue is pressed on the result screen. Each step method clears it,
     * and onStop joins the room only while it is set.
     */
    private boolean isShow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ys_permission_check_activity);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        mTvTitle = findViewById(R.id.ys_pc_title);
        mTvPlay = findViewById(R.id.ys_pc_play);
        mTvText = findViewById(R.id.ys_pc_text);
        mBtn1 = findViewById(R.id.ys_pc_btn1);
        mBtn2 = findViewById(R.id.ys_pc_btn2);
    }

    private void initListener() {
        mTvPlay.setOnClickListener(this);
        mBtn1.setOnClickListener(this);
        mBtn2.setOnClickListener(this);
    }

    private void initData() {
        mParams.clear();
        // Clearing first means the map holds only the entries from the current intent.
        mParams.putAll((HashMap<String, Object>) getIntent().getSerializableExtra("params"));
        //初始化SoundPlay
        SoundPlayUtils.getInstance().initCheckPermissionSound(this);
        //开始第一步
        step0Start();
    }

    private void step0Start() {
        mStep = 0;
        isShow = false;
        mTvTitle.setVisibility(View.GONE);
        mTvText.setText(getString(R.string.ys_pc_start_text));
        mTvText.setCompoundDrawables(null, null, null, null);
        mTvPlay.setVisibility(View.GONE);
        mBtn1.setText(getString(R.string.ys_pc_start));
        mBtn2.setVisibility(View.GONE);
        // Stops any prompt still playing, which matters when the retest button returns here from
        // the result screen.
        SoundPlayUtils.getInstance().unPlayAllPermissionCheckAudio();
        setTextPosition();
    }

    private void step1Speaker() {
        mStep = 1;
        isShow = false;
        mTvTitle.setVisibility(View.VISIBLE);
        mTvTitle.setText(getString(R.string.ys_pc_speaker_check));
        mTvText.setText(getString(R.string.ys_pc_mic_text));
        mTvText.setCompoundDrawables(null, null, null, null);
        mTvPlay.setVisibility(View.VISIBLE);
        mBtn1.setText(getString(R.string.ys_pc_can_hear));
        mBtn2.setVisibility(View.VISIBLE);
        mBtn2.setText(getString(R.string.ys_pc_can_not_hear));
        // The play link on this screen replays the same prompt through onClick.
        SoundPlayUtils.getInstance().playSpeakerCheckAudio(this);
        setTextPosition();
    }

    private void step2Camera() {
        mStep = 2;
        isShow = false;
        mTvTitle.setVisibility(View.VISIBLE);
        mTvTitle.setText(getString(R.string.ys_pc_camera_check));
        mTvText.setText(getString(R.string.ys_pc_camera_error));
        ViewUtils.setDrawable(this, mTvText, 1, R.mipmap.ys_icon_permission_camera_error);
        mTvPlay.setVisibility(View.GONE);
        mBtn1.setText(getString(R.string.ys_pc_continue));
        mBtn2.setVisibility(View.GONE);
        SoundPlayUtils.getInstance().playCameraCheckAudio(this);
        setTextPosition();
    }

    private void step3Mic() {
        mStep = 3;
        isShow = false;
        mTvTitle.setVisibility(View.VISIBLE);
        mTvTitle.setText(getString(R.string.ys_pc_mic_check));
        mTvText.setText(getString(R.string.ys_pc_mic_error));
        ViewUtils.setDrawable(this, mTvText, 1, R.mipmap.ys_icon_permission_mic_error);
        mTvPlay.setVisibility(View.GONE);
        mBtn1.setText(getString(R.string.ys_pc_continue));
        mBtn2.setVisibility(View.GONE);
        SoundPlayUtils.getInstance().playMicCheckAudio(this);
        setTextPosition();
    }

    private void step4Result() {
        mStep = 4;
        isShow = false;
        mTvTitle.setVisibility(View.VISIBLE);
        mTvTitle.setText(getString(R.string.ys_pc_device_report));
        mTvPlay.setVisibility(View.GONE);
        mBtn1.setText(getString(R.string.ys_pc_continue));
        mBtn2.setVisibility(View.VISIBLE);
        mBtn2.setText(R.string.ys_pc_retest);
        //检查权限
        boolean isCameraOK = PermissionUtil.checkCameraPermission(this);
        // isMicOK holds the stored speaker-test answer and isSpeakerOK holds the record-audio
        // permission. The rows below use them that way: the speaker row follows the stored answer
        // and the mic row follows the permission.
        boolean isMicOK = (boolean) SPUtils.get(this, "PermissionCheck", "isSpeakerChecked", false);
        boolean isSpeakerOK = PermissionUtil.checkRecordAudioPermission(this);
        String text = "";

        // Worked case: with camera and record-audio granted but the speaker answer stored as
        // false, the screen shows the error headline and plays the failed sound. The speaker row
        // uses the fail color with the not-normal text, while the other two rows use the pass
        // color.
        if (isCameraOK && isMicOK && isSpeakerOK) {
            text = getString(R.string.ys_pc_success);
            SoundPlayUtils.getInstance().playSuccessAudio(this);
        } else {
            text = getString(R.string.ys_pc_error);
            SoundPlayUtils.getInstance().playFailedAudio(this);
        }
        // Html.fromHtml collapses ordinary spaces, so TAB uses eight &#160; entities to produce
        // visible indentation.
        text += "<br><br>";
        if (isMicOK) {
            text += TAB;
            text += "<font color='#82ABEC'>" +
                    getString(R.string.ys_pc_speaker) + "</font>";
            text += TAB;
            text += "<font color='#82ABEC'>" +
                    getString(R.string.ys_pc_speaker_normal) + "</font>";
        } else {
            text += TAB;
            text += "<font color='#FF7D7D'>" +
                    getString(R.string.ys_pc_speaker) + "</font>";
            text += TAB;
            text += "<font color='#FF7D7D'>" +
                    getString(R.string.ys_pc_speaker_normal_not) + "</font>";
        }
        text += "<br>";
        if (isCameraOK) {
            text += TAB;
            text += "<font color='#82ABEC'>" +
                    getString(R.string.ys_pc_camera) + "</font>";
            text += TAB;
            text += "<font color='#82ABEC'>" +
                    getString(R.string.ys_pc_normal) + "</font>";
        } else {
            text += TAB;
            text += "<font color='#FF7D7D'>" +
                    getString(R.string.ys_pc_camera) + "</font>";
            text += TAB;
            text += "<font color='#FF7D7D'>" +
                    getString(R.string.ys_pc_abnormal) + "</font>";
        }
        text += "<br>";
        if (isSpeakerOK) {
            text += TAB;
            text += "<font color='#82ABEC'>" +
                    getString(R.string.ys_pc_mic) + "</font>";
            text += TAB;
            text += "<font color='#82ABEC'>" +
                    getString(R.string.ys_pc_normal) + "</font>";
        } else {
            text += TAB;
            text += "<font color='#FF7D7D'>" +
                    getString(R.string.ys_pc_mic) + "</font>";
            text += TAB;
            text += "<font color='#FF7D7D'>" +
                    getString(R.string.ys_pc_abnormal) + "</font>";
        }
        // Html.fromHtml renders the font tags as colored spans and the br tags as line breaks.
        mTvText.setText(Html.fromHtml(text));
        // Clears the camera or mic icon an earlier step may have set, since every step reuses the
        // same TextView.
        mTvText.setCompoundDrawables(null, null, null, null);
        setTextPosition();
    }

    /**
     * 调整图片与文字的间距
     */
    private void setTextPosition() {
        // getDimension returns pixels as a float, and the casts drop the fraction.
        int left = (int) getResources().getDimension(R.dimen.dp_65);
        int top = (int) getResources().getDimension(R.dimen.dp_21);
        int right = (int) getResources().getDimension(R.dimen.dp_24);
        int bottom = (int) getResources().getDimension(R.dimen.dp_21);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTvText.getLayoutParams();
        mTvText.setPadding(left, top, right, bottom);
        // Passing back the same layout params makes the view lay itself out again with the new
        // padding.
        mTvText.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View v) {
        // These values are read before the branch, so every decision below uses their state at the
        // moment of the tap.
        boolean isCameraOK = PermissionUtil.checkCameraPermission(this);
        boolean isMicOK = PermissionUtil.checkRecordAudioPermission(this);
        boolean isSpeakerOK = (boolean) SPUtils.get(this, "PermissionCheck", "isSpeakerChecked", false);
        int id = v.getId();
        if (id == R.id.ys_pc_play) {
            SoundPlayUtils.getInstance().playSpeakerCheckAudio(this);
        } else if (id == R.id.ys_pc_btn1) {
            switch (mStep) {
                // From the start screen, the first failing check wins. For example, with the
                // speaker already confirmed and the camera denied, the flow goes straight to step
                // 2, and from there to step 3 only if record-audio is still denied.
                case 0:
                    if (!isSpeakerOK) {
                        step1Speaker();
                    } else if (!isCameraOK) {
                        step2Camera();
                    } else if (!isMicOK) {
                        step3Mic();
                    } else {
                        step4Result();
                    }
                    break;
                case 1:
                    // Can hear: stores the speaker test as passed, so a later run from step 0
                    // skips step 1.
                    SPUtils.put(this, "PermissionCheck", "isSpeakerChecked", true);
                    if (!isCameraOK) {
                        step2Camera();
                    } else if (!isMicOK) {
                        step3Mic();
                    } else {
                        step4Result();
                    }
                    break;
                case 2:
                    if (!isMicOK) {
                        step3Mic();
                    } else {
                        step4Result();
                    }
                    break;
                // After the mic screen, the result screen follows whatever the permission state.
                case 3:
                    step4Result();
                    break;
                case 4:
                    // Leaving from the result screen keeps the stored speaker result as it is,
                    // so a failed speaker test is run again from step 0 next time.
                    SPUtils.put(this, "PermissionCheck", "isSpeakerChecked", isSpeakerOK);
                    setResult(YS_RESULT_CODE, new Intent());
                    finish();
                    // finish() does not stop the activity at once, so setting the flag after it
                    // still takes effect before onStop runs.
                    isShow = true;
                    break;
            }
        } else if (id == R.id.ys_pc_btn2) {
            switch (mStep) {
                case 1:
                    // Cannot hear: stores a failed speaker test, so the next run from step 0 shows
                    // step 1 again.
                    SPUtils.put(this, "PermissionCheck", "isSpeakerChecked", false);
                    if (!isCameraOK) {
                        step2Camera();
                    } else if (!isMicOK) {
                        step3Mic();
                    } else {
                        step4Result();
                    }
                    break;
                case 4:
                    // Retest restarts the flow at step 0, which then skips any check that now
                    // passes.
                    step0Start();
                    break;
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving any other way, such as a back press or going to the background, leaves isShow
        // false or mStep below 4, so no join happens.
        if (mStep == 4 && isShow) {
            SPUtils.put(this, "PermissionCheck", "fromPermissionCheck", true);
            RoomClient.getInstance().joinRoom(this, mParams);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The sound singleton is reset on every finish path, including a back press.
        SoundPlayUtils.getInstance().resetInstance();
    }
}
