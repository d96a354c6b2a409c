/*
 * Requests a single permission through the same intent as RequestMultiplePermissions, wrapping the
 * name in a one-item array, and reduces the answer to a Boolean. A permission already granted
 * returns true without a launch.
 */
package app.contract

import androidx.activity.result.contract.ActivityResultContract
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import app.contract.RequestMultiplePermissions.Companion.EXTRA_PERMISSION_GRANT_RESULTS

class RequestPermission : ActivityResultContract<String, Boolean>() {
    override fun createIntent(
        context: Context,
        input: String,
    ): Intent = RequestMultiplePermissions.createIntent(arrayOf(input))

    override fun getSynchronousResult(
        context: Context,
        input: String,
    ): SynchronousResult<Boolean>? =
        if (
            ContextCompat.checkSelfPermission(
                context,
                input,
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            SynchronousResult(true)
        } else {
            null
        }

    override fun parseResult(
        resultCode: Int,
        intent: Intent?,
    ): Boolean {
        // A missing intent or a non-OK result counts as a denial.
        if (intent == null || resultCode != Activity.RESULT_OK) return false

        val grantResults =
            intent.getIntArrayExtra(
                EXTRA_PERMISSION_GRANT_RESULTS,
            ) ?: return false

        // With one requested name, this is that name's result; an empty results array gives false.
        return grantResults.any { it == PackageManager.PERMISSION_GRANTED }
    }
}
