package util

import android.view.View
import app.util.DebugLog
import retrofit2.Call

fun View.getScreenWidth(): Int = resources.displayMetrics.widthPixels

/** Logs the request through the app's log before it is sent. */
fun Call<*>.manualLog() = DebugLog.logThrowable(this)
