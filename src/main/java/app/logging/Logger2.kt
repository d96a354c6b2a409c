/*
 * Base logger: subclasses implement log, and debug forwards messages at DEBUG.
 */
package app.logging

abstract class Logger2(private val level: LogLevel) {
    fun debug(msg: String) = log(LogLevel.DEBUG, msg)
    abstract fun log(level: LogLevel, msg: String)
}
