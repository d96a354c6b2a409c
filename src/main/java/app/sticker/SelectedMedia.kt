/*
 * Pairs a media Uri with whether it is an image, a video or undefined.
 */
package app.sticker

import android.net.Uri

data class SelectedMedia(val type: MediaType, val uri: Uri) {
    enum class MediaType { IMAGE, VIDEO, UNDEFINED }
}
