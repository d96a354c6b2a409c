/*
 * Requests several runtime permissions at once. getSynchronousResult answers without a launch when
 * the array is empty or every permission is already granted. Otherwise createIntent builds the
 * request-permissions intent carrying the names, and parseResult pairs the returned names with
 * their grant results. The companion's intent builder is also used by RequestPermission.
 */
package app.contract

import androidx.activity.result.contract.ActivityResultContract
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

class RequestMultiplePermissions : ActivityResultContract<Array<String>, Map<String, Boolean>>() {
    override fun createIntent(
        context: Context,
        input: Array<String>,
    ): Intent = createIntent(input)

    override fun getSynchronousResult(
        context: Context,
        input: Array<String>,
    ): SynchronousResult<Map<String, Boolean>>? {
        // An empty request yields an empty map at once, without launching anything.
        if (input.isEmpty()) return SynchronousResult(emptyMap())

        val allGranted =
            input.all { permission ->
                ContextCompat.checkSelfPermission(
                    context,
                    permission,
                ) == PackageManager.PERMISSION_GRANTED
            }

        // If even one permission is missing, null forces a launch that asks for the whole array,
        // not only the missing ones.
        return if (allGranted) {
            SynchronousResult(input.associateWith { true })
        } else {
            null
        }
    }

    override fun parseResult(
        resultCode: Int,
        intent: Intent?,
    ): Map<String, Boolean> {
        // A cancelled result or missing extras give an empty map rather than a map of denials.
        if (resultCode != Activity.RESULT_OK) return emptyMap()

        val permissions =
            intent?.getStringArrayExtra(EXTRA_PERMISSIONS)
                ?: return emptyMap()

        val grantResults =
            intent.getIntArrayExtra(EXTRA_PERMISSION_GRANT_RESULTS)
                ?: return emptyMap()

        // zip stops at the shorter array: names [A, B] with results [GRANTED] give {A=true}, and B
        // is absent; a repeated name keeps its last value through toMap.
        return permissions
            .toList()
            .zip(
                grantResults.map { it == PackageManager.PERMISSION_GRANTED },
            ).toMap()
    }

    companion object {
        const val ACTION_REQUEST_PERMISSIONS =
            "androidx.activity.result.contract.action.REQUEST_PERMISSIONS"
        const val EXTRA_PERMISSIONS = "androidx.activity.result.contract.extra.PERMISSIONS"
        const val EXTRA_PERMISSION_GRANT_RESULTS =
            "androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS"

        fun createIntent(input: Array<String>): Intent =
            Intent(ACTION_REQUEST_PERMISSIONS)
                .putExtra(EXTRA_PERMISSIONS, input)
    }
}
