package dialogs

import android.app.Activity
import android.os.CountDownTimer
import androidx.appcompat.app.AlertDialog
import com.beldetix.flom.messenger.R

/**
 * Shown by VerifyNumberActivityV2 while it polls the USSD check: the time left of the five
 * minutes the polling runs, and a cancel button. Cancel calls onCancel; when the time is up the
 * dialog closes and calls onFinish.
 */
object UssdStatusDialog {

    interface Listener {
        fun onCancel()
        fun onFinish()
    }

    @JvmStatic
    fun show(activity: Activity, listener: Listener) {
        val dialog = AlertDialog.Builder(activity)
            .setTitle(R.string.procesing)
            .setMessage("5:00")
            .setCancelable(false)
            .create()
        val timer = object : CountDownTimer(300000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                val seconds = millisUntilFinished / 1000
                dialog.setMessage(String.format("%d:%02d", seconds / 60, seconds % 60))
            }

            override fun onFinish() {
                dialog.dismiss()
                listener.onFinish()
            }
        }
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, activity.getString(R.string.cancel)) { _, _ ->
            timer.cancel()
            listener.onCancel()
        }
        dialog.show()
        timer.start()
    }
}
