/*
 * Shows a bottom sheet of four status choices and reports the checked one to the listener as an
 * integer code. setCheckedOption preselects a button from a code, and the primary control maps the
 * checked button back to that same code, then dismisses. The back control only dismisses, and
 * nothing is reported when no button is checked.
 */
package app.contacts.dialogs

import android.content.Context
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.ui.binding.ContentModerationStatusPickerBinding
import com.beldetix.flom.views.BottomControls

class OptionPickerDialog(
    context: Context,
    theme: Int,
    val listener: OptionSelectionListener
) :
    BottomSheetDialog(context, theme) {

    interface OptionSelectionListener {
        fun onOptionSelected(option: Int)
    }

    /**
     * Inflated in init before setContentView, so it is ready for setCheckedOption once
     * construction finishes.
     */
    private var binding: ContentModerationStatusPickerBinding

    init {
        binding = ContentModerationStatusPickerBinding.inflate(layoutInflater)

        setContentView(binding.root)
        setCancelable(true)
        dismissWithAnimation = true
        behavior.peekHeight = context.resources.displayMetrics.heightPixels

        // status codes: 1 in review, 2 declined, 3 active, 5 draft
        binding.bottomControls.setListener(object : BottomControls.BottomControlsListenerAdapter() {
            override fun onBackBottomButton() {
                super.onBackBottomButton()
                dismiss()
            }

            override fun onPrimaryBottomButton() {
                super.onPrimaryBottomButton()

                // Checked in a fixed order (active, in review, drafts, declined), so if several
                // report checked, the first in that order wins.
                if (binding.activeButton.isChecked) {
                    listener.onOptionSelected(3)
                } else if (binding.inReviewButton.isChecked) {
                    listener.onOptionSelected(1)
                } else if (binding.draftsButton.isChecked) {
                    listener.onOptionSelected(5)
                } else if (binding.declinedButton.isChecked) {
                    listener.onOptionSelected(2)
                }

                // Dismisses even when no option was checked, so closing without a selection sends
                // no callback.
                dismiss()
            }

        })
    }

    /**
     * Any code outside 1, 2, 3 and 5 matches no branch and leaves the current selection untouched;
     * this method never unchecks a button itself.
     */
    fun setCheckedOption(checkedStatus: Int) {
        when (checkedStatus) {
            3 -> {
                binding.activeButton.isChecked = true
            }
            1 -> {
                binding.inReviewButton.isChecked = true
            }
            2 -> {
                binding.declinedButton.isChecked = true
            }
            5 -> {
                binding.draftsButton.isChecked = true
            }
        }
    }
}
