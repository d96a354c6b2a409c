/*
 * Builds a SmoothStreaming media source. The manifest is fetched through a factory built from a
 * copy of the attributes with the listener removed, while media chunks use a factory that keeps
 * the listener, so only chunk transfers are reported.
 */
package app.media.source

import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.drm.DefaultDrmSessionManagerProvider
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource

class SsSourceFactory : MediaSourceFactory() {

    override fun createMediaSource(attributes: MediaSourceAttributes): MediaSource {
        // copy leaves the caller's attributes untouched, and both factories share the same
        // context, user agent and provider.
        val manifestDataSourceFactory = buildDataSourceFactory(attributes.copy(transferListener = null))
        val mediaDataSourceFactory = buildDataSourceFactory(attributes)
        val mediaItem = MediaItem.Builder().setUri(attributes.uri).build()
        return SsMediaSource.Factory(DefaultSsChunkSource.Factory(mediaDataSourceFactory), manifestDataSourceFactory)
            .setDrmSessionManagerProvider(attributes.drmSessionManagerProvider ?: DefaultDrmSessionManagerProvider())
            .createMediaSource(mediaItem)
    }
}
