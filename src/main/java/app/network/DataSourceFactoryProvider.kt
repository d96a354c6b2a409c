package app.network

import com.google.android.exoplayer2.upstream.a_2
import logging.ByteBufferLoggingStrategy

/**
 * Builds the factory for a user agent; the logger may be null.
 */
interface DataSourceFactoryProvider {
    fun createFactory(userAgent: String, logger: ByteBufferLoggingStrategy?): a_2.a_3
}
