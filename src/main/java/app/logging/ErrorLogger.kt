/*
 * Logger2 subclass fixed at ERROR level; debug calls reach its empty log.
 */
package app.logging

class ErrorLogger : Logger2(LogLevel.ERROR) {
    // Discards every message.
    override fun log(
        level: LogLevel,
        msg: String
    ) {
    }
}
