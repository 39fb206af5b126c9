/*
 * Pauses and restores the room's audio around a phone call, driven by phone-state broadcasts.
 * onReceive filters for the phone-state action and passes the intent to doReceivePhone.
 * doReceivePhone reads the current call state from the telephony service and drives the
 * YSRoomInterface singleton. When the phone rings or a call is active, it turns off local audio
 * and mutes every remote stream. When the phone returns to idle, it unmutes remote audio, switches
 * to the speakerphone, and turns local audio back on for a user whose publish state is 1.
 */
package com.daldatia.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.telephony.TelephonyManager;

import gardavex.room.YSRoomInterface;

/**
 * 描述：电话广播接收类
 * <p>
 */
public class BroadcastReceiverMgr extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action delivered to this receiver is ignored.
        if (intent.getAction().equals("android.intent.action.PHONE_STATE")) {
            doReceivePhone(context, intent);
        }
    }

    public void doReceivePhone(Context context, Intent intent) {
        String phoneNumber = intent
                .getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER); // 来电号码
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        AudioManager localAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int volume;
        // The state comes from TelephonyManager when the broadcast is handled, not from the intent
        // extras, so it reflects the phone's state at that moment.
        switch (telephonyManager.getCallState()) {
            case TelephonyManager.CALL_STATE_IDLE:// 无状态 挂断
                if (YSRoomInterface.getInstance().getMySelf() != null) {
                    // Local audio is turned back on only for publish state 1. For any other state,
                    // or with no local user, it is not touched, so it stays as an earlier ringing
                    // or off-hook branch left it.
                    if (YSRoomInterface.getInstance().getMySelf().publishstate == 1) {//当前我在讲话
                        YSRoomInterface.getInstance().enableLocalAudio(true);
                    }
                }
                YSRoomInterface.getInstance().muteAllRemoteAudioStreams(false);
                YSRoomInterface.getInstance().setEnableSpeakerphone(true);
                // Voice-call volume is set to the fixed index 50 with no flags.
                localAudioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
                        50, 0);
                volume = localAudioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
                volume = localAudioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
                break;
            case TelephonyManager.CALL_STATE_RINGING:// 响铃
                //先将通话禁了
                YSRoomInterface.getInstance().enableLocalAudio(false);
                YSRoomInterface.getInstance().muteAllRemoteAudioStreams(true);
                volume = localAudioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
                volume = localAudioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:// 接听 去电
                volume = localAudioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
                volume = localAudioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
                YSRoomInterface.getInstance().enableLocalAudio(false);
                YSRoomInterface.getInstance().muteAllRemoteAudioStreams(true);
                break;
        }
    }
}
