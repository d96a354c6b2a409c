/*
 * Attaches a suppressed exception to its cause through a reflective lookup and supplies a default
 * sink. Subclasses may override either method.
 */
package app.util2

import app.sink.DefaultSink
import app.sink.Sink
import java.lang.reflect.Method

open class ThrowableSuppressor {

    // Throwable's suppression methods, looked up by reflection.
    private object ThrowableMethods {
        @JvmField
        val addSuppressedMethod: Method? = Throwable::class.java
            .methods
            .firstOrNull { it.name == "addSuppressed" && it.parameterTypes.singleOrNull() == Throwable::class.java }

        @JvmField
        val getSuppressedMethod: Method? = Throwable::class.java
            .methods
            .firstOrNull { it.name == "getSuppressed" }
    }

    open fun addSuppressedSafely(cause: Throwable, exception: Throwable) {
        // If the lookup found no method, the call does nothing and the exception is not attached.
        ThrowableMethods.addSuppressedMethod?.invoke(cause, exception)
    }

    open fun createSink(): Sink = DefaultSink()
}
