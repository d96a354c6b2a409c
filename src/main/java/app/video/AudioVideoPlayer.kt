/*
 * Extends SimpleVideoPlayer with a slot for one AudioListener, whose interface declares no
 * methods.
 */
package app.video

import android.content.Context

class AudioVideoPlayer(context: Context) : SimpleVideoPlayer(context) {

    private var audioListener: AudioListener? = null

    fun setAudioListener(audioListener: AudioListener) {
        this.audioListener = audioListener
    }

    interface AudioListener {

    }

}
