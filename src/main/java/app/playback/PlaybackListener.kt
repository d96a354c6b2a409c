package app.playback

import android.app.Activity
import app.video.AudioVideoPlayer

/**
 * The podcast preview's audio listener. AudioVideoPlayer.AudioListener declares no callbacks, so
 * there is nothing to handle yet.
 */
class PlaybackListener(activity: Activity) : AudioVideoPlayer.AudioListener
