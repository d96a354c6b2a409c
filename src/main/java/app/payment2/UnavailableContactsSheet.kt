/*
 * Bottom sheet that lists the contacts the chosen transfer type cannot reach and reports the
 * outcome through SheetListener. The constructor fills in the info text and adds one row per user.
 * The primary button passes the whole list to onUsersSelected, and any other dismissal calls
 * onCancel; cancelPending tells the two apart.
 */
package app.payment2

import android.app.Activity
import android.content.DialogInterface
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.ui.binding.TransferUnavailableDialogBinding
import app.util.AppUtils
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.UserModel
import com.beldetix.flom.payment.views.SelectedPersonView
import com.beldetix.flom.views.BottomControls
import app.format.ContactFormatter

class UnavailableContactsSheet(
    private val activity: Activity,
    private val flowType: Int,
    val userList: ArrayList<UserModel>,
    val listener: SheetListener
) : BottomSheetDialog(activity, R.style.BottomSheetDialog) {

    interface SheetListener {
        fun onUsersSelected(users: ArrayList<UserModel>)
        fun onCancel()
    }

    private val binding = TransferUnavailableDialogBinding.inflate(LayoutInflater.from(activity))
    /**
     * Starts true, so back, an outside tap or the back button all count as a cancel; it is cleared
     * only on the primary path.
     */
    var cancelPending = true

    init {
        setContentView(binding.root)
        setCancelable(true)
        dismissWithAnimation = true
        behavior.peekHeight = activity.resources.displayMetrics.heightPixels

        val typeName = activity.getString(transfer.ContactFormatter.getTransferTypeName(flowType))
        binding.tvInfo.text = String.format(
            activity.getString(R.string.s_to_these_contacts_is_not_available),
            typeName
        )

        // Add contact rows
        for (user in userList) {
            // Each row shows one user with its remove button hidden, spaced by a 24 dp end margin
            // converted to pixels.
            val personView = SelectedPersonView(activity, null)
            personView.user = user
            personView.setRemoveButtonVisible(false)
            val lp = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            lp.marginEnd = AppUtils.dpToPx(24)
            binding.llContactList.addView(personView, lp)
        }

        binding.bottomControls.setListener(object : BottomControls.BottomControlsListenerAdapter() {
            override fun onBackBottomButton() {
                super.onBackBottomButton()
                dismiss()
            }

            override fun onPrimaryBottomButton() {
                super.onPrimaryBottomButton()
                listener.onUsersSelected(userList)
                // Cleared before dismiss so that the dismiss listener, which runs afterwards,
                // skips onCancel; an empty list is still passed on unchanged.
                cancelPending = false
                dismiss()
            }
        })

        setOnDismissListener { di -> notifyOnDismiss(di) }
    }

    /**
     * Runs on every dismissal, so onCancel fires at most once per dismissal and never after the
     * primary button.
     */
    private fun notifyOnDismiss(di: DialogInterface) {
        if (cancelPending) {
            listener.onCancel()
        }
    }
}
