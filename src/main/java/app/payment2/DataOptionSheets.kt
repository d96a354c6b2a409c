/*
 * Shows themed bottom sheets that list data options as radio rows, each built on the sheet from
 * createSheet. Every show method adds one RadioItemView per option to the layout's radioGroup,
 * pre-checks the current choice, and on a new check reports that choice and dismisses. showPackets
 * and showOptions report through a DataOptionClickListener, while showSharedVmOptions writes the
 * choice into a PaymentViewModel instead.
 */
package app.payment2

import android.app.Activity
import android.widget.LinearLayout
import android.widget.RadioGroup
import app.payment.CarrierSelection
import app.util.AppUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.beldetix.flom.FlomApplication
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.DataOption
import com.beldetix.flom.payment.PaymentViewModel
import com.beldetix.flom.views.SectionTitle
import ui.widget.RadioItemView

/**
 * Data/packet/option selection bottom sheets.
 */
class DataOptionSheets {

    /**
     * Callback for when a packet or data option is selected.
     */
    interface DataOptionClickListener {
        /**
         * Receives the chosen packet together with the CarrierSelection it was listed from, so the
         * caller knows which selection to update.
         */
        fun onPacketSelected(dataOption: DataOption, user: CarrierSelection)
        /**
         * Receives the option chosen in showOptions, with no selection object attached.
         */
        fun onOptionSelected(dataOption: DataOption)
    }

    companion object {

        fun showPackets(
            activity: Activity,
            user: CarrierSelection,
            onClickListener: DataOptionClickListener
        ) {
            // Without a dataPacket no sheet is created; if dataPacket exists but its packets list
            // is null, a sheet with only the title is still shown.
            if (user.dataPacket == null) return

            val bottomSheetDialog = createSheet(activity)

            val packets = user.dataPacket?.packets
            if (packets != null) {
                for (option in packets) {
                    val radioBtn = RadioItemView(activity, null)
                    radioBtn.setText(option.name)

                    // Pre-selection matches by sku, not object identity, so a separately loaded
                    // option with the same sku still shows as checked.
                    if (user.dataOption?.sku == option.sku) {
                        radioBtn.setChecked(true)
                    }

                    // The listener is attached after the initial setChecked call, so pre-checking
                    // the current packet does not fire onPacketSelected or dismiss the sheet.
                    radioBtn.setOnCheckedChangeListener { _, isChecked ->
                        if (isChecked) {
                            onClickListener.onPacketSelected(option, user)
                            bottomSheetDialog.dismiss()
                        }
                    }

                    // Tapping a row toggles it; a tap that checks it runs the listener above,
                    // while a tap on an already checked row unchecks it with no callback.
                    radioBtn.setOnClickListener {
                        radioBtn.setChecked(!radioBtn.isChecked())
                    }

                    // The radioGroup is looked up on every iteration; if the layout has no such
                    // view, the null-safe addView drops every row.
                    val radioGroup = bottomSheetDialog.findViewById<RadioGroup>(R.id.radioGroup)
                    val params = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    // Adds 8 dp above and to the right of each row, leaving the left and bottom
                    // margins at 0.
                    params.setMargins(0, AppUtils.dpToPx(8), AppUtils.dpToPx(8), 0)
                    radioGroup?.addView(radioBtn, params)
                }
            }

            bottomSheetDialog.show()
        }

        fun showSharedVmOptions(
            activity: Activity,
            sharedVM: PaymentViewModel,
            list: ArrayList<DataOption>?
        ) {
            // A null or empty list returns before any sheet is built, so nothing is shown.
            if (list.isNullOrEmpty()) return

            val bottomSheetDialog = createSheet(activity)

            for (i in list.indices) {
                val radioBtn = RadioItemView(activity, null)
                radioBtn.setText(list[i].name)

                // Unlike the other two methods this compares whole DataOption objects with equals
                // rather than by sku, so the pre-check depends on how DataOption defines equality.
                if (sharedVM.selectedDataOption.value == list[i]) {
                    radioBtn.setChecked(true)
                }

                radioBtn.setOnCheckedChangeListener { _, isChecked ->
                    if (isChecked) {
                        // The choice goes straight into the view model through selectDataOption;
                        // no listener is involved.
                        sharedVM.selectDataOption(list[i])
                        bottomSheetDialog.dismiss()
                    }
                }

                radioBtn.setOnClickListener {
                    radioBtn.setChecked(!radioBtn.isChecked())
                }

                val radioGroup = bottomSheetDialog.findViewById<RadioGroup>(R.id.radioGroup)
                val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                params.setMargins(0, AppUtils.dpToPx(8), AppUtils.dpToPx(8), 0)
                radioGroup?.addView(radioBtn, params)
            }

            bottomSheetDialog.show()
        }

        fun showOptions(
            activity: Activity,
            list: ArrayList<DataOption>?,
            selectedOption: DataOption?,
            onClickListener: DataOptionClickListener
        ) {
            if (list.isNullOrEmpty()) return

            val bottomSheetDialog = createSheet(activity)

            for (i in list.indices) {
                val radioBtn = RadioItemView(activity, null)
                radioBtn.setText(list[i].name)

                // With a null selectedOption the left side is null, so only rows whose sku is also
                // null get checked.
                if (selectedOption?.sku == list[i].sku) {
                    radioBtn.setChecked(true)
                }

                radioBtn.setOnCheckedChangeListener { _, isChecked ->
                    if (isChecked) {
                        onClickListener.onOptionSelected(list[i])
                        bottomSheetDialog.dismiss()
                    }
                }

                radioBtn.setOnClickListener {
                    radioBtn.setChecked(!radioBtn.isChecked())
                }

                val radioGroup = bottomSheetDialog.findViewById<RadioGroup>(R.id.radioGroup)
                val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                params.setMargins(0, AppUtils.dpToPx(8), AppUtils.dpToPx(8), 0)
                radioGroup?.addView(radioBtn, params)
            }

            bottomSheetDialog.show()
        }

        /**
         * Builds the shared sheet: the theme from APP_THEME (1 is light, anything else dark), the
         * payment change selection layout, cancelable with an animated dismiss, a full-screen peek
         * height and the data option title. Callers add their rows and call show themselves.
         */
        fun createSheet(activity: Activity): BottomSheetDialog {
            val bottomSheetDialog: BottomSheetDialog
            if (FlomApplication.getPreferences().getInt("APP_THEME") == 1) {
                bottomSheetDialog = BottomSheetDialog(activity, R.style.BottomSheetLight)
            } else {
                bottomSheetDialog = BottomSheetDialog(activity, R.style.BottomSheetDark)
            }

            bottomSheetDialog.setContentView(R.layout.bottom_sheet_payment_change_selection)
            bottomSheetDialog.setCancelable(true)
            bottomSheetDialog.dismissWithAnimation = true
            bottomSheetDialog.behavior.peekHeight = activity.resources.displayMetrics.heightPixels

            val titleView = bottomSheetDialog.findViewById<SectionTitle>(R.id.sectionTitle)
            titleView?.setText(activity.getString(R.string.data_option))

            return bottomSheetDialog
        }
    }
}
