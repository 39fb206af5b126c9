package gardavex.rtc;

import android.content.Context;
import android.media.AudioManager;

/**
 * Audio routing for the engine: the default device (speakerphone or earpiece) and the
 * microphone mute, applied through the system AudioManager once started.
 */
public class AppRTCAudioManager {

    public enum AudioDevice { SPEAKER_PHONE, EARPIECE }

    /** Told which device is in use whenever the routing changes. */
    public interface AudioManagerEvents {
        void onAudioDeviceChanged(AudioDevice selectedAudioDevice);
    }

    private final AudioManager audioManager;
    private AudioManagerEvents audioManagerEvents;
    private AudioDevice defaultAudioDevice = AudioDevice.SPEAKER_PHONE;
    private boolean started = false;

    public static AppRTCAudioManager create(Context context) {
        return new AppRTCAudioManager(context);
    }

    /**
     * Private: create is the only way in.
     */
    private AppRTCAudioManager(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /** Puts the audio in communication mode and routes it to the default device. */
    public void start(AudioManagerEvents events) {
        // The listener is set before routing, so it hears the first device.
        audioManagerEvents = events;
        started = true;
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        applyDefaultAudioDevice();
    }

    public void setMicrophoneMute(boolean on) {
        // Only changed when different, so repeated calls leave the system setting alone.
        if (audioManager.isMicrophoneMute() != on) {
            audioManager.setMicrophoneMute(on);
        }
    }

    public void setDefaultAudioDevice(AudioDevice device) {
        defaultAudioDevice = device;
        // Before start the choice is only stored; start applies it.
        if (started) {
            applyDefaultAudioDevice();
        }
    }

    public AudioDevice getDefaultAudioDevice() {
        return defaultAudioDevice;
    }

    private void applyDefaultAudioDevice() {
        // Anything but SPEAKER_PHONE routes to the earpiece.
        audioManager.setSpeakerphoneOn(defaultAudioDevice == AudioDevice.SPEAKER_PHONE);
        if (audioManagerEvents != null) {
            // Reported even when the device is the same as before.
            audioManagerEvents.onAudioDeviceChanged(defaultAudioDevice);
        }
    }
}
