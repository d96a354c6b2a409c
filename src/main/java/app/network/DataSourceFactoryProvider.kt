/*
 * Lets callers obtain an ExoPlayer DataSource.Factory from a user agent and an optional transfer
 * listener.
 */
package app.network

import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.TransferListener

interface DataSourceFactoryProvider {
    fun createFactory(userAgent: String, logger: TransferListener?): DataSource.Factory
}
