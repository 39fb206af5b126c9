/*
 * Static helpers for audio routing and gift counts. closeSpeaker checks for a wired headset.
 * Without one, it enables the room speakerphone and forces the device speaker on through
 * openSpeaker. getGiftNum posts the class serial and receiver id to the gift endpoint and stores
 * the summed gift count as the user's giftnumber property.
 */
package com.daldatia.manage;

import android.app.UiModeManager;
import android.content.Context;
import android.media.AudioManager;

import gardavex.room.YSRoomInterface;

import com.daldatia.common.RoomVariable;
import com.loopj.android.http.RequestParams;
import com.belbezo.bean.MsgType;
import com.belbezo.http.HttpHelp;
import com.belbezo.http.ResponseCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomDeviceSet {

	/**
	 * This disables the room speakerphone only when a wired headset is plugged in; otherwise it
	 * turns speaker output on. Any exception is printed and swallowed.
	 */
	public static void closeSpeaker(Context context) {
        try {
            AudioManager audioManager = (AudioManager)context.getSystemService("audio");
            if(audioManager != null){
                if (audioManager.isWiredHeadsetOn()) {
                    YSRoomInterface.getInstance().setEnableSpeakerphone(false);
                }else {
                    YSRoomInterface.getInstance().setEnableSpeakerphone(true);
                    openSpeaker(context);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	public static void openSpeaker(Context context) {

        // Not applied on TV devices
        if (((UiModeManager) context.getSystemService("uimode")).getCurrentModeType() == 4) {
            return;
        }
        try {
            AudioManager audioManager = (AudioManager)context.getSystemService("audio");
            // In-call mode is set on every call, even when the speaker is already on. In that case
            // the volume is left unchanged.
            audioManager.setMode(AudioManager.MODE_IN_CALL);
            // Only when the speaker is off is it switched on and the voice-call stream raised to
            // its maximum. Flag 0 shows no volume UI.
            if (!audioManager.isSpeakerphoneOn()) {
                audioManager.setMode(AudioManager.MODE_IN_CALL);
                audioManager.setSpeakerphoneOn(true);
                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	public static void getGiftNum(String classid, final String userId, final Context context) {

		// The host comes from RoomVariable.host, with the same scheme and port fields as the other
		// client API calls.
		String url = RoomVariable.protocol + RoomVariable.host + ":" + RoomVariable.port + "/ClientAPI/getgiftinfo";
		RequestParams params = new RequestParams();
		params.put("serial", classid);
		params.put("receiveid", userId);
		HttpHelp.getInstance().post(url, params, new ResponseCallBack() {
			@Override
			public void success(int statusCode, JSONObject json) {

				try {
					// getInt throws if result is missing, and the catch below absorbs that without
					// updating the property.
					int result = json.getInt("result");
					if (result == 0) {
						JSONArray giftinfos = json.optJSONArray("giftinfo");
						int giftcount = 0;
						// A missing giftinfo array makes optJSONArray return null; it is then
						// treated as empty.
						if (giftinfos != null && giftinfos.length() > 0) {
							// Entries without giftnumber count as 0, so
							// [{"giftnumber":3},{"giftnumber":2},{}] sums to 5.
							for (int i = 0; i < giftinfos.length(); i++) {
								JSONObject js = giftinfos.getJSONObject(i);
								giftcount += js.optInt("giftnumber", 0);
							}
						}
						// The property is written even when the total is 0, so a user with no
						// gifts gets giftnumber 0. A non-zero result leaves the property
						// untouched.
						YSRoomInterface.getInstance().changeUserProperty(userId, MsgType.__all.name(), "giftnumber", giftcount);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void failure(int statusCode, Throwable error, JSONObject errMsg) {
			}
		});

	}

}
