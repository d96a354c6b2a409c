/*
 * Shows a remote image in a full-screen dialog with no title, a loading indicator and a close
 * button. The factory picks a light or dark dialog theme from the APP_THEME preference and
 * configures the window. It then finds three views in the inflated layout and passes the image
 * view and progress bar to ImageLoader before showing the dialog.
 */
package app.chat

import android.app.Activity
import android.app.Dialog
import android.view.Window
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import app.util.ImageLoader
import com.beldetix.flom.FlomApplication
import com.beldetix.flom.messenger.R

object ImagePreviews {

    val factory = ImagePreviewFactory()

    class ImagePreviewFactory internal constructor() {

        /** Show a fullscreen image preview */
        fun showImagePreview(activity: Activity, imageUrl: String) {
            val dialog = if (FlomApplication.getPreferences().getInt("APP_THEME") == 1) {
                Dialog(activity, R.style.Theme_Dialog)
            } else {
                Dialog(activity, R.style.Theme_Dialog_Dark)
            }

            // This must come before setContentView, because Android rejects window feature
            // requests once content has been set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.dialog_image_preview)
            dialog.window?.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )

            val ivPreview = dialog.findViewById<ImageView>(R.id.iv_img)
            val progressBar = dialog.findViewById<ProgressBar>(R.id.loading_bar)
            val btnClose = dialog.findViewById<ImageButton>(R.id.btn_close)

            ImageLoader.loadUrlWithPlaceholder(
                imageUrl,
                ivPreview,
                true,
                progressBar,
                null,
                2131233024
            )

            // The assertion throws if the layout has no btn_close view, and it does so before the
            // dialog is shown.
            btnClose!!.setOnClickListener { dialog.dismiss() }

            dialog.show()
        }
    }
}
