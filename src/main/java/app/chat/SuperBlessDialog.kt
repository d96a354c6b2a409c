/*
 * Builds and shows a bottom sheet confirming that a super bless was sent, putting the packet's
 * title into its text and loading the packet's link into its image view through Fresco. Both
 * bottom buttons only dismiss the sheet, and the shown dialog is returned to the caller.
 */
package app.chat

import android.app.Activity
import android.widget.TextView
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.beldetix.flom.FlomApplication
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.SuperBlessPacket
import com.beldetix.flom.views.BottomControls
import java.io.Serializable

class SuperBlessDialog : Serializable {

    companion object {
        @JvmStatic
        fun show(activity: Activity, packet: SuperBlessPacket): BottomSheetDialog {
            // A stored APP_THEME of 1 selects the light sheet style, and any other value falls
            // back to the dark one.
            val bottomSheetDialog = when(FlomApplication.getPreferences().getInt("APP_THEME")){
                1 -> BottomSheetDialog(activity, R.style.BottomSheetLight)
                else -> BottomSheetDialog(activity, R.style.BottomSheetDark)
            }
            bottomSheetDialog.setContentView(R.layout.dialog_super_bless_success)
            bottomSheetDialog.setCancelable(true)
            bottomSheetDialog.dismissWithAnimation = true
            // Setting the peek height to the full screen height lets the collapsed sheet already
            // show up to a whole screen of content.
            bottomSheetDialog.behavior.peekHeight = activity.resources.displayMetrics.heightPixels

            // Each view is looked up nullably, so it is filled only if the inflated layout
            // contains it.
            val tvText = bottomSheetDialog.findViewById<TextView>(R.id.tv_super_bless_success)
            val ivObject = bottomSheetDialog.findViewById<SimpleDraweeView>(R.id.iv_fresco_emoji)
            val bottomControls = bottomSheetDialog.findViewById<BottomControls>(R.id.bottom_controls_super)

            if (null != tvText) {
                tvText.text = String.format(activity.getString(R.string.super_bless_with_name_is_sent), packet.title)
            }

            // Auto-play makes an animated image start as soon as it loads.
            val frescoControllerBuilder = Fresco.newDraweeControllerBuilder().setUri(packet.link).setAutoPlayAnimations(true).build()
            ivObject?.controller = frescoControllerBuilder

            bottomControls?.listener = object : BottomControls.BottomControlsListenerAdapter() {
                override fun onBackBottomButton() {
                    bottomSheetDialog.dismiss()
                }

                override fun onPrimaryBottomButton() {
                    bottomSheetDialog.dismiss()
                }
            }

            bottomSheetDialog.show()

            return bottomSheetDialog
        }
    }
}
