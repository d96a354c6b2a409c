/*
 * A bottom sheet dialog that shows an optional icon, a title and up to two buttons. It is fully
 * set up in its initializer, so a caller only constructs it and calls show(). A null argument
 * leaves the matching view as the layout inflates it.
 */
package app.chat

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import app.ui.binding.SuccessErrorSheetBinding
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.beldetix.flom.messenger.R
import com.beldetix.flom.views.BottomControls

class MessageSheetDialog(
    context: Context,
    private val icon: Int?,
    private val title: String?,
    private val primaryText: String?,
    private val secondaryText: String?,
    val listener: BottomControls.BottomControlsListener?
) : BottomSheetDialog(context, R.style.BottomSheetDialog) {

    /**
     * This is initialized before the init block runs, because property initializers and init
     * blocks run in declaration order.
     */
    private val binding = SuccessErrorSheetBinding.inflate(LayoutInflater.from(context))

    init {
        setContentView(binding.root)
        setDismissWithAnimation(true)
        setCancelable(true)

        // The icon keeps its layout visibility unless a resource id is passed.
        if (icon != null) {
            binding.statusIcon.setImageResource(icon)
            binding.statusIcon.visibility = View.VISIBLE
        }

        if (title != null) {
            binding.messageText.text = title
        }

        if (primaryText != null) {
            binding.bottomControls.setPrimaryButtonText(primaryText)
            binding.bottomControls.setPrimaryButtonVisibility(true)
        }

        if (secondaryText != null) {
            binding.bottomControls.setSecondaryButtonText(secondaryText)
            binding.bottomControls.setSecondaryButtonVisibility(true)
        }

        // Wraps the caller's listener so that every button forwards first and then dismisses, even
        // when no listener was given.
        binding.bottomControls.setListener(object : BottomControls.BottomControlsListener {
            override fun onPrimaryBottomButton() {
                listener?.onPrimaryBottomButton()
                dismiss()
            }

            override fun onSecondaryBottomButton() {
                listener?.onSecondaryBottomButton()
                dismiss()
            }

            override fun onBackBottomButton() {
                listener?.onBackBottomButton()
                dismiss()
            }

        })
    }
}
