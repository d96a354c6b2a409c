/*
 * Switches the device into communication mode while a call runs and picks where its audio goes.
 * start saves the current mode and speakerphone state, and stop puts them back. Between the two,
 * each change of default or user choice goes through updateAudioDeviceState, which picks one
 * device and tells the listener only when the pick changes. Calls made before start or after stop
 * only store their values, because updateAudioDeviceState returns at once when not running.
 */
package com.beldetix.flom.call;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;

import java.util.HashSet;
import java.util.Set;

/**
 * Puts the device audio into call mode for the length of a call and routes it to the speaker,
 * the earpiece or a wired headset.
 */
public class AppRTCAudioManager {

    public enum AudioDevice { SPEAKER_PHONE, WIRED_HEADSET, EARPIECE, NONE }

    public interface AudioManagerEvents {
        void onAudioDeviceChanged(AudioDevice selectedAudioDevice, Set<AudioDevice> availableAudioDevices);
    }

    private final Context context;
    private final AudioManager audioManager;
    private AudioManagerEvents events;
    private AudioDevice defaultAudioDevice = AudioDevice.SPEAKER_PHONE;
    private AudioDevice selectedAudioDevice = AudioDevice.NONE;
    private AudioDevice userSelectedAudioDevice = AudioDevice.NONE;
    private boolean forceEarpiece;
    private int savedAudioMode;
    private boolean savedSpeakerphoneOn;
    private boolean running;

    private AppRTCAudioManager(Context context) {
        this.context = context;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static AppRTCAudioManager create(Context context) {
        return new AppRTCAudioManager(context);
    }

    public void start(AudioManagerEvents events) {
        // The running flag makes a repeated start do nothing, so the saved mode is never
        // overwritten with the call mode.
        if (running) return;
        running = true;
        this.events = events;
        savedAudioMode = audioManager.getMode();
        savedSpeakerphoneOn = audioManager.isSpeakerphoneOn();
        audioManager.requestAudioFocus(null, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        audioManager.setMicrophoneMute(false);
        updateAudioDeviceState();
    }

    public void stop() {
        if (!running) return;
        running = false;
        audioManager.setSpeakerphoneOn(savedSpeakerphoneOn);
        audioManager.setMode(savedAudioMode);
        audioManager.abandonAudioFocus(null);
        events = null;
        // Clearing the selection makes the next start report its device again, even if it is the
        // same as before. The user's own choice is kept across stop and start.
        selectedAudioDevice = AudioDevice.NONE;
    }

    /** With the earpiece forced, the speaker is never chosen unless the user selects it. */
    public void setForceEarpiece(boolean forceEarpiece) {
        // No route update runs here, so the change only takes effect on the next update.
        this.forceEarpiece = forceEarpiece;
    }

    public void setDefaultAudioDevice(AudioDevice device) {
        // Telephony support stands in for having an earpiece. On a device without it, asking for
        // the earpiece as the default stores the speaker instead.
        defaultAudioDevice = device == AudioDevice.EARPIECE && !hasEarpiece() ? AudioDevice.SPEAKER_PHONE : device;
        updateAudioDeviceState();
    }

    public void selectAudioDevice(AudioDevice device) {
        userSelectedAudioDevice = device;
        updateAudioDeviceState();
    }

    private boolean hasEarpiece() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    private void updateAudioDeviceState() {
        if (!running) return;
        Set<AudioDevice> available = new HashSet<>();
        boolean headset = audioManager.isWiredHeadsetOn();
        if (headset) {
            available.add(AudioDevice.WIRED_HEADSET);
        } else {
            available.add(AudioDevice.SPEAKER_PHONE);
            if (hasEarpiece()) available.add(AudioDevice.EARPIECE);
        }
        // Order of choice: a wired headset always wins, then a user choice that is available now,
        // then the earpiece if it is forced and present, then the default. Example: with no
        // headset, a user choice of NONE and the earpiece forced on a phone with telephony, the
        // result is EARPIECE. The same setup without telephony falls through to the default.
        AudioDevice device;
        if (headset) {
            device = AudioDevice.WIRED_HEADSET;
        } else if (available.contains(userSelectedAudioDevice)) {
            device = userSelectedAudioDevice;
        } else if (forceEarpiece && available.contains(AudioDevice.EARPIECE)) {
            device = AudioDevice.EARPIECE;
        } else {
            device = defaultAudioDevice;
        }
        // Speakerphone is set on every update even when the device is unchanged, but the listener
        // only hears about changes.
        audioManager.setSpeakerphoneOn(device == AudioDevice.SPEAKER_PHONE);
        if (device != selectedAudioDevice) {
            selectedAudioDevice = device;
            if (events != null) events.onAudioDeviceChanged(selectedAudioDevice, available);
        }
    }
}
