/*
 * Base for the format-specific media source builders. A caller packs the playback inputs into one
 * attributes value, and each subclass turns it into a MediaSource. Subclasses get their data
 * source factories from the shared helper below.
 */
package app.media.source

import android.content.Context
import android.net.Uri
import android.os.Handler
import app.network.DataSourceFactoryProvider
import app.network.HttpDataSourceFactoryProvider
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.drm.DrmSessionManagerProvider
import com.google.android.exoplayer2.upstream.TransferListener

abstract class MediaSourceFactory {

    /**
     * Inputs for building one media source. By default there is no transfer listener and no DRM
     * provider, and HTTP factories come from a new HttpDataSourceFactoryProvider.
     */
    data class MediaSourceAttributes(
        val context: Context,
        val uri: Uri,
        val handler: Handler,
        val userAgent: String,
        val transferListener: TransferListener? = null,
        val drmSessionManagerProvider: DrmSessionManagerProvider? = null,
        val dataSourceFactoryProvider: DataSourceFactoryProvider = HttpDataSourceFactoryProvider()
    )

    fun buildDataSourceFactory(attributes: MediaSourceAttributes): DataSource.Factory {
        val httpDataSourceFactory =
            attributes.dataSourceFactoryProvider.createFactory(attributes.userAgent, attributes.transferListener)
        /**
         * The listener goes to both the HTTP factory and the wrapping default factory. The default
         * factory sends network URIs to the HTTP factory and reads other schemes, such as files or
         * assets, itself. With a null listener, no transfers are reported.
         */
        return DefaultDataSourceFactory(attributes.context, attributes.transferListener, httpDataSourceFactory)
    }

    abstract fun createMediaSource(attributes: MediaSourceAttributes): MediaSource
}
