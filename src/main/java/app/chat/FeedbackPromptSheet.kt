/*
 * Shows a bottom sheet with a message and two action buttons whose labels and effects depend on a
 * product. The sheet style is chosen from the stored APP_THEME preference, and the layout is
 * inflated, when the object is built. show() then attaches the layout, installs the button
 * listener, sets the labels and message, and displays the sheet. Products of type 5 get an offer
 * or pay action plus a cancel button, all other products get join and bless actions, and every
 * press closes the sheet. The companion's showFeedback goes through a shared factory that builds a
 * new instance for each call.
 */
package app.chat

import android.content.Context
import android.view.LayoutInflater
import app.ui.binding.DialogBottomFeedbackRequirementBinding
import app.util.ProductOfferUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.beldetix.flom.FlomApplication
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.Product
import com.beldetix.flom.networking.models.UserModel
import com.beldetix.flom.views.BottomControls
import com.beldetix.flom.views.FeedbackView

class FeedbackPromptSheet(
    val context: Context,
    val user: UserModel,
    private var note: String?,
    val product: Product,
    val listener: FeedbackView.FeedbackListener?
) {
    /**
     * An APP_THEME value of 1 selects the light style and any other value selects the dark one. It
     * is read only once, here, so a later theme change does not affect an instance that already
     * exists.
     */
    private val sheet: BottomSheetDialog = if (FlomApplication.getPreferences().getInt(
            "APP_THEME") == 1) { BottomSheetDialog(context, R.style.BottomSheetLight)} else { BottomSheetDialog(context, R.style.BottomSheetDark)}
    private val binding = DialogBottomFeedbackRequirementBinding.inflate(LayoutInflater.from(context))

    fun show() {
        sheet.setContentView(binding.root)
        sheet.setCancelable(true)
        sheet.setDismissWithAnimation(true)
        // The peek height equals the screen height in pixels, for example 2400 on a 2400 px tall
        // display, so the collapsed sheet already shows its content up to full height.
        val height = context.resources.displayMetrics.heightPixels
        sheet.getBehavior().setPeekHeight(height)

        binding.bottomControls.setListener(object : BottomControls.BottomControlsListener {
            override fun onPrimaryBottomButton() {
                // This type 5 split matches the labels set further down, so changing one branch
                // means changing the other. The primary action for other types passes the product
                // owner's id, not the user given to the constructor.
                if (product.type == 5) {
                    if (product.isNegotiable) {
                        ProductOfferUtils.showOfferFromContext(context, product)
                        sheet?.dismiss()
                    } else {
                        listener?.onProductAction(product)
                        sheet?.dismiss()
                    }
                } else {
                    // primary = Join
                    listener?.onTextAction(product.owner._id)
                    sheet?.dismiss()
                }
            }

            override fun onSecondaryBottomButton() {
                if (product.type == 5) {
                    // Type 5: secondary = cancel (just close)
                    sheet?.dismiss()
                } else {
                    // Otherwise: secondary = bless
                    listener?.onAddReview(user, product)

                    // The bless action hands over both the constructor's user and the product
                    // before the sheet closes.
                    sheet?.dismiss()
                }

            }

            override fun onBackBottomButton() {
                sheet?.dismiss()
            }
        })

        if (product.type == 5 ) {
            // Type 5: primary = Offer or Pay, secondary = Cancel
            if (product.isNegotiable) binding.bottomControls.setPrimaryButtonText(R.string.offer)
            else binding.bottomControls.setPrimaryButtonText(R.string.pay)
            binding.bottomControls.setSecondaryButtonText(R.string.cancel)
        } else {
            // Otherwise: primary = Join, secondary = Bless
            binding.bottomControls.setPrimaryButtonText(R.string.join)
            binding.bottomControls.setSecondaryButtonText(R.string.bless)
        }

        binding.text.text = if (product.type == 5) context.getString(R.string.to_leave_a_review_first_you_have_to_buy_a_product) else context.getString(R.string.feedback_requirement_description)

        sheet.show()
    }

    companion object {
        val factory = FeedbackSheetFactory()

        @JvmStatic
        fun showFeedback(
            context: Context,
            user: UserModel,
            note: String?,
            product: Product,
            listener: FeedbackView.FeedbackListener?
        ) {
            factory.show(context, user, note, product, listener)
        }
    }

    class FeedbackSheetFactory internal constructor() {
        fun show(
            context: Context,
            user: UserModel,
            note: String?,
            product: Product,
            listener: FeedbackView.FeedbackListener?
        ) {
            FeedbackPromptSheet(context, user, note, product, listener).show()
        }
    }
}
