/*
 * Adds the suppressed exception by calling addSuppressed directly instead of through reflection.
 */
package app.util2

open class DirectThrowableSuppressor : ThrowableSuppressor() {
    override fun addSuppressedSafely(cause: Throwable, exception: Throwable) = cause.addSuppressed(exception)
}
