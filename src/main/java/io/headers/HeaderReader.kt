package io.headers

import eo.u_2
import java.io.EOFException
import so.g_2

/**
 * Reads header lines from [source], spending at most [limit] characters in total.
 */
class HeaderReader(private val source: g_2) {
    /**
     * One budget covers all lines. Each line read shrinks it.
     */
    private var limit = 262144L

    @Throws(EOFException::class)
    fun readHeaders(): u_2 {
        val headers = u_2.a_2()
        while (true) {
            val line = readLine()
            // An empty line ends the header block and is not added.
            if (line.length == 0) break
            headers.c(line)
        }
        return headers.f()
    }

    @Throws(EOFException::class)
    fun readLine(): String {
        val line = source.Y(limit)
        // Subtracting each line's length leaves later lines only the remaining budget.
        limit -= line.length.toLong()
        return line
    }

    companion object
}
