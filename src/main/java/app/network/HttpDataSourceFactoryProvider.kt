package app.network

import com.google.android.exoplayer2.upstream.a_2
import com.google.android.exoplayer2.upstream.e_2
import logging.ByteBufferLoggingStrategy

/**
 * Implementation of a [DataSourceFactoryProvider] that provides an HTTP data source factory
 * configured with the given user agent and logger.
 */
class HttpDataSourceFactoryProvider : DataSourceFactoryProvider {
    override fun createFactory(userAgent: String, logger: ByteBufferLoggingStrategy?): a_2.a_3 {
        // The logger goes to the factory as given, so a null logger is passed through unchanged.
        val factory = e_2.b_2()
        factory.d(userAgent)
        factory.c(logger)
        return factory
    }
}
