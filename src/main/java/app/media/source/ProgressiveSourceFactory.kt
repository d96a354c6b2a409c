package app.media.source

import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.drm.DefaultDrmSessionManagerProvider
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory

class ProgressiveSourceFactory : MediaSourceFactory() {

    override fun createMediaSource(attributes: MediaSourceAttributes): MediaSource {
        val dataSourceFactory = buildDataSourceFactory(attributes)
        val mediaItem = MediaItem.Builder().setUri(attributes.uri).build()
        // The whole file is read through one data source factory, so every transfer reaches the
        // listener. A null DRM provider stands for the default one.
        return ProgressiveMediaSource.Factory(dataSourceFactory, DefaultExtractorsFactory())
            .setDrmSessionManagerProvider(attributes.drmSessionManagerProvider ?: DefaultDrmSessionManagerProvider())
            .createMediaSource(mediaItem)
    }

}
