/*
 * Holds a Timeline.Window with its previous, current and next window indexes.
 */
package player.window

import com.google.android.exoplayer2.Timeline

data class WindowInfo(
    val previousWindowIndex: Int,
    val currentWindowIndex: Int,
    val nextWindowIndex: Int,
    val currentWindow: Timeline.Window
)
