/*
 * Plays a sound once, on a new MediaPlayer for each call. Preparation runs asynchronously and
 * playback starts in the prepared callback. The player releases itself when playback completes or
 * fails, and the catch block releases it when setup throws.
 */
package app.util;

import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;

import com.beldetix.flom.FlomApplication;

public class SoundPlayer {

    public static void play(Uri soundUri) {

        MediaPlayer mediaPlayer = new MediaPlayer();

        try {
            // Plays through the voice-communication usage, so the sound is routed like call audio
            // rather than media.
            mediaPlayer.setAudioAttributes(
                    new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .build());

            mediaPlayer.setDataSource(FlomApplication.getAppContext(), soundUri);
            mediaPlayer.setLooping(false);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            // Returning true marks the error as handled, so the completion listener is not called
            // as well and the player is released only once.
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    mp.release();
                    return true;
                }
            });
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            mediaPlayer.release();
        }

    }
}
