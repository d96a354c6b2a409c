/*
 * Abstract activity-result contract: createIntent builds the launch intent, parseResult maps code
 * and data to output, and getSynchronousResult can skip launching.
 */
package app.contract

import android.content.Context
import android.content.Intent

abstract class ActivityResultContract<I, O> {
    abstract fun createIntent(
        context: Context,
        input: I,
    ): Intent

    open fun getSynchronousResult(
        context: Context,
        input: I,
    ): SynchronousResult<O>? = null

    abstract fun parseResult(
        resultCode: Int,
        intent: Intent?,
    ): O

    class SynchronousResult<T>(
        val value: T,
    )
}
