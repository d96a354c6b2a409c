/*
 * Reads header lines from a buffered source into an OkHttp Headers object, stopping at the first
 * empty line.
 */
package io.headers

import okhttp3.Headers
import java.io.EOFException
import okio.BufferedSource

/**
 * Reads header lines from [source], spending at most [limit] characters in total.
 */
class HeaderReader(private val source: BufferedSource) {
    /**
     * This budget is shared by every readLine call and loses each line's length, so later lines
     * may use only what earlier lines left.
     */
    private var limit = 262144L

    @Throws(EOFException::class)
    fun readHeaders(): Headers {
        val headers = Headers.Builder()
        while (true) {
            val line = readLine()
            if (line.length == 0) break
            headers.add(line)
        }
        return headers.build()
    }

    @Throws(EOFException::class)
    fun readLine(): String {
        val line = source.readUtf8LineStrict(limit)
        limit -= line.length.toLong()
        return line
    }

    companion object
}
