/*
 * Plays short sound prompts through one SoundPool held in a static field. The init methods pick a
 * raw resource per prompt, preload it and store the returned sound id under a fixed string key.
 * The play methods look that key up, start playback and record the stream id so it can be stopped
 * later. A play method stays silent until its init method has set its resource id, because ids
 * start at -1. Keys ending in "_check" form a group, and starting any of them first stops every
 * recorded stream in that group.
 */
package com.daldatia.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import com.daldatia.R;
import com.ysresources.utils.Tools;

import java.util.HashMap;
import java.util.Map;

public class SoundPlayUtils {
    /**
     * Created lazily by getInstance and cleared by resetInstance, so the next getInstance builds a
     * fresh object.
     */
    private static SoundPlayUtils instance;
    /**
     * Static and shared; null after resetInstance, and every init and play path rebuilds it
     * through init() before use.
     */
    private static SoundPool mSoundPlayer;
    /**
     * Key to the sound id returned by SoundPool.load; filled only by the init methods.
     */
    private Map<String, Integer> mPositionData = new HashMap<>();
    /**
     * Key to the stream id from the latest play of that key; each play overwrites it, and unplay
     * stops only that one stream.
     */
    private Map<String, Integer> mPlayPositionData = new HashMap<>();
    /**
     * Raw resource id for each prompt; -1 means its init method has not run, and play then returns
     * without sound.
     */
    private int mMicResId = -1;
    private int mCameraResId = -1;
    private int mSpeakerRedId = -1;
    private int mSuccessResId = -1;
    private int mFailedRedId = -1;
    private int mTrophyTonesResId = -1;
    private int mTimerRedId = -1;

    public SoundPlayUtils() {
        init();
    }

    public static synchronized SoundPlayUtils getInstance() {
        if (instance == null) {
            instance = new SoundPlayUtils();
        }
        return instance;
    }

    /**
     * Releases the pool and resets every id to -1, so plays stay silent until an init method runs
     * again; the object also stops being the singleton.
     */
    public void resetInstance() {
        if (mSoundPlayer != null) {
            mSoundPlayer.release();
            mSoundPlayer = null;
        }
        if (instance != null) {
            instance = null;
        }
        mPositionData.clear();
        mPlayPositionData.clear();
        mMicResId = -1;
        mCameraResId = -1;
        mSpeakerRedId = -1;
        mSuccessResId = -1;
        mFailedRedId = -1;
        mTrophyTonesResId = -1;
        mTimerRedId = -1;
    }

    public void init() {
        /**
         * API 21 及以上使用 SoundPool.Builder 和 AudioAttributes.Builder，
         * 更早的版本使用 SoundPool 构造方法
         */
        if (Build.VERSION.SDK_INT >= 21) {
            SoundPool.Builder builder = new SoundPool.Builder();
            builder.setMaxStreams(10);
            AudioAttributes.Builder builder1 = new AudioAttributes.Builder();
            builder1.setLegacyStreamType(AudioManager.STREAM_MUSIC);
            builder.setAudioAttributes(builder1.build());
            mSoundPlayer = builder.build();
        } else {
            mSoundPlayer = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        }
    }


    /**
     * Uses the preloaded sound id when the key has one; otherwise it loads the resource now and
     * plays the new id.
     */
    private void play(Context context, String key, int resId) {
        if (resId == -1) {
            return;
        }
        if (mSoundPlayer == null) {
            init();
        }
        if (mPositionData.size() > 0 && mPositionData.containsKey(key)) {
            Integer soundId = mPositionData.get(key);
            if (soundId != null) {
                // Volume 0.5 on both channels, priority 0, no loop and normal rate 1.
                int playId = mSoundPlayer.play(soundId, 0.5f, 0.5f, 0, 0, 1);
                mPlayPositionData.put(key, playId);
            } else {
                loadAndPlay(context, key, resId);
            }
        } else {
            loadAndPlay(context, key, resId);
        }

    }

    /**
     * Stops the last recorded stream for the key. It does nothing when the pool is null or the key
     * was never played, and the map entry is kept.
     */
    private void unplay(String key) {
        if (mSoundPlayer == null) {
            return;
        }
        if (mPlayPositionData.size() > 0 && mPlayPositionData.containsKey(key)) {
            Integer position = mPlayPositionData.get(key);
            if (position != null) {
                mSoundPlayer.stop(position);
            }
        }
    }

    private void loadAndPlay(Context context, String key, int resId) {
        if (resId == -1) {
            return;
        }
        // The new sound id is not kept in mPositionData; only the stream id is recorded under the
        // key.
        int musicId = mSoundPlayer.load(context, resId, 1);
        int playId = mSoundPlayer.play(musicId, 0.5f, 0.5f, 0, 0, 1);
        mPlayPositionData.put(key, playId);
    }

    public void playTimerAudio(Context context) {
        play(context, "ys_timer_sound", mTimerRedId);
    }

    public void playTrophyAudio(Context context) {
        play(context, "ys_trophy_tones", mTrophyTonesResId);
    }

    /**
     * Stops any playing check prompt first so that two check prompts do not overlap.
     */
    public void playCameraCheckAudio(Context context) {
        unPlayAllPermissionCheckAudio();
        play(context, "ys_camera_check", mCameraResId);
    }

    public void playMicCheckAudio(Context context) {
        unPlayAllPermissionCheckAudio();
        play(context, "ys_mic_check", mMicResId);
    }

    public void playSpeakerCheckAudio(Context context) {
        unPlayAllPermissionCheckAudio();
        play(context, "ys_speaker_check", mSpeakerRedId);
    }

    public void playSuccessAudio(Context context) {
        unPlayAllPermissionCheckAudio();
        play(context, "ys_success_check", mSuccessResId);
    }

    public void playFailedAudio(Context context) {
        unPlayAllPermissionCheckAudio();
        play(context, "ys_failed_check", mFailedRedId);
    }

    /**
     * Matches the five check keys only; timer and trophy streams keep playing.
     */
    public void unPlayAllPermissionCheckAudio() {
        for (String key : mPlayPositionData.keySet()) {
            if (key.endsWith("_check")) {
                unplay(key);
            }
        }
    }

    public void initTimerSound(Context context) {
        if (mSoundPlayer == null) {
            init();
        }
        mTimerRedId = R.raw.ys_timer;
        int timerSoundId = mSoundPlayer.load(context, mTimerRedId, 1);
        mPositionData.put("ys_timer_sound", timerSoundId);
    }

    public void initTroPhySound(Context context) {
        if (mSoundPlayer == null) {
            init();
        }
        mTrophyTonesResId = R.raw.ys_trophy_tones;
        int trophyTonesId = mSoundPlayer.load(context, mTrophyTonesResId, 1);
        mPositionData.put("ys_trophy_tones", trophyTonesId);
    }


    /**
     * Chooses one language set for all five check prompts, then preloads each under the key its
     * play method uses.
     */
    public void initCheckPermissionSound(Context context) {
        if (mSoundPlayer == null) {
            init();
        }
        String language = Tools.getSystemLanguage();
        // A language of "tw" or "ch" picks the _cn files; any other value, such as "en", picks the
        // _en files.
        boolean tw = language.equals("tw") || language.equals("ch");
        mCameraResId = tw ? R.raw.ys_camera_check_cn : R.raw.ys_camera_check_en;
        mMicResId = tw ? R.raw.ys_mic_check_cn : R.raw.ys_mic_check_en;
        mSpeakerRedId = tw ? R.raw.ys_speaker_check_cn : R.raw.ys_speaker_check_en;
        mSuccessResId = tw ? R.raw.ys_success_check_cn : R.raw.ys_success_check_en;
        mFailedRedId = tw ? R.raw.ys_failed_check_cn : R.raw.ys_failed_check_en;

        int cameraCheckId = mSoundPlayer.load(context, mCameraResId, 1);
        mPositionData.put("ys_camera_check", cameraCheckId);

        int micCheckId = mSoundPlayer.load(context, mMicResId, 1);
        mPositionData.put("ys_mic_check", micCheckId);

        int speakerCheckId = mSoundPlayer.load(context, mSpeakerRedId, 1);
        mPositionData.put("ys_speaker_check", speakerCheckId);

        int successCheckId = mSoundPlayer.load(context, mSuccessResId, 1);
        mPositionData.put("ys_success_check", successCheckId);

        int failedCheckId = mSoundPlayer.load(context, mFailedRedId, 1);
        mPositionData.put("ys_failed_check", failedCheckId);
    }
}
