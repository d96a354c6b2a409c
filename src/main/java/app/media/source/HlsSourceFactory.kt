/*
 * Builds an HLS media source in which playlists and media segments share one data source factory
 * that carries the transfer listener, so playlist loads are reported along with segment loads. A
 * null DRM provider in the attributes falls back to a new default provider.
 */
package app.media.source

import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.drm.DefaultDrmSessionManagerProvider
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource

class HlsSourceFactory : MediaSourceFactory() {

    override fun createMediaSource(attributes: MediaSourceAttributes): MediaSource {
        val mediaDataSourceFactory = buildDataSourceFactory(attributes)
        val mediaItem = MediaItem.Builder().setUri(attributes.uri).build()
        return HlsMediaSource.Factory(mediaDataSourceFactory)
            .setDrmSessionManagerProvider(attributes.drmSessionManagerProvider ?: DefaultDrmSessionManagerProvider())
            .createMediaSource(mediaItem)
    }

}
