package app.network

import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.TransferListener

/**
 * Implementation of a [DataSourceFactoryProvider] that provides an HTTP data source factory
 * configured with the given user agent and logger.
 */
class HttpDataSourceFactoryProvider : DataSourceFactoryProvider {
    override fun createFactory(userAgent: String, logger: TransferListener?): DataSource.Factory {
        // The logger goes to the factory as given, so a null logger is passed through unchanged.
        val factory = DefaultHttpDataSource.Factory()
        factory.setUserAgent(userAgent)
        factory.setTransferListener(logger)
        return factory
    }
}
