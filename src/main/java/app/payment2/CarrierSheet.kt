/*
 * Shows bottom sheets that list mobile carriers as radio rows and report which one the user picks.
 * createSheet builds the themed, full-height sheet with its title. Each show function then fills
 * the sheet's radio group with one row per carrier, pre-checks the row equal to the current
 * selection, and dismisses the sheet once a row becomes checked. The functions differ only in
 * where the choice goes: to a listener, with or without the CarrierSelection, or straight into the
 * PaymentViewModel.
 */
package app.payment2

import android.app.Activity
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.RadioGroup
import app.payment.CarrierSelection
import app.util.AppUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.beldetix.flom.FlomApplication
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.Carrier
import com.beldetix.flom.payment.PaymentViewModel
import com.beldetix.flom.views.SectionTitle
import ui.widget.RadioItemView

class CarrierSheet {
    /**
     * Callbacks for the listener-based sheets. showUserCarriers calls onUserCarrierSelected and
     * also passes back the CarrierSelection it was given. showCarriersWithSelection calls
     * onCarrierSelected.
     */
    interface CarrierSelectionListener {
        fun onUserCarrierSelected(carrier: Carrier, user: CarrierSelection)
        fun onCarrierSelected(carrier: Carrier)
    }

    companion object {
        /**
         * Builds only the empty sheet; callers add the rows and show it. Any stored theme value
         * other than 1 gets the dark style.
         */
        fun createSheet(activity: Activity): BottomSheetDialog {
            // theme value 1 selects the light sheet style
            val bottomSheetDialog: BottomSheetDialog = if (FlomApplication.getPreferences().getInt("APP_THEME") == 1)
                BottomSheetDialog(activity, R.style.BottomSheetLight)
            else BottomSheetDialog(activity, R.style.BottomSheetDark)
            bottomSheetDialog.setContentView(R.layout.bottom_sheet_payment_change_selection)
            bottomSheetDialog.setCancelable(true)
            bottomSheetDialog.dismissWithAnimation = true
            // A peek height equal to the full screen height makes the sheet open fully expanded
            // instead of stopping partway.
            bottomSheetDialog.behavior.peekHeight = activity.resources.displayMetrics.heightPixels
            // If the layout has no sectionTitle view, the title is simply not set.
            var sectionTitle: SectionTitle? = bottomSheetDialog.findViewById(R.id.sectionTitle)
            sectionTitle?.setText(activity.getString(R.string.mobile_network))
            return bottomSheetDialog
        }

        fun showUserCarriers(
            activity: Activity,
            user: CarrierSelection,
            onClickListener: CarrierSelectionListener
        ) {
            // A missing or empty list returns before any sheet is created, so the listener is
            // never called in that case.
            if (user.carriers.isNullOrEmpty()) return
            val bottomSheetDialog: BottomSheetDialog = createSheet(activity)
            bottomSheetDialog.show()
            user.carriers?.forEach { carrier ->
                val radioButton = RadioItemView(activity, null)
                radioButton.loadImageWithFallback(carrier.logoLink, carrier.name)
                // The row is checked before its change listener is attached, so the preselected
                // carrier does not fire the callback or close the sheet when it opens.
                if (user.selectedCarrier == carrier) radioButton.setChecked(true)
                radioButton.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                        // Only the change to checked reports a choice; unchecking a row is ignored
                        // and leaves the sheet open.
                        if (isChecked) {
                            onClickListener.onUserCarrierSelected(carrier, user)
                            bottomSheetDialog.dismiss()
                        }
                    }
                })
                // Tapping toggles the row. Tapping the already checked row unchecks it with no
                // callback, and a second tap checks it again and reports it.
                radioButton.setOnClickListener {
                    radioButton.setChecked(!radioButton.isChecked())
                }
                // The radio group is looked up for every carrier, and if the layout lacks it the
                // rows are silently not added. -1 and -2 are MATCH_PARENT and WRAP_CONTENT, and
                // the margins put 8dp above and to the right of each row.
                bottomSheetDialog.findViewById<RadioGroup?>(R.id.radioGroup)
                    ?.addView(radioButton, LinearLayout.LayoutParams(-1, -2).apply {
                        setMargins(0, AppUtils.dpToPx(8), AppUtils.dpToPx(8), 0)
                    })
            }
            bottomSheetDialog.show()
        }

        fun showCarriers(
            activity: Activity,
            sharedVM: PaymentViewModel,
            carriers: ArrayList<Carrier>?
        ) {
            if (carriers.isNullOrEmpty()) return
            val bottomSheetDialog: BottomSheetDialog = createSheet(activity)
            bottomSheetDialog.show()
            carriers?.forEach {carrier ->
                val radioButton = RadioItemView(activity, null)
                radioButton.loadImageWithFallback(carrier.logoLink, carrier.name)
                // Compares against the view model's selected carrier using Carrier equality.
                if (sharedVM.selectedCarrierData.value == carrier) radioButton.setChecked(true)
                radioButton.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                        if (isChecked) {
                            // The view model receives the choice directly, so no listener is
                            // involved here.
                            sharedVM.selectCarrier(carrier)
                            bottomSheetDialog.dismiss()
                        }
                    }
                })
                radioButton.setOnClickListener {
                    radioButton.setChecked(!radioButton.isChecked())
                }
                bottomSheetDialog.findViewById<RadioGroup?>(R.id.radioGroup)
                    ?.addView(radioButton, LinearLayout.LayoutParams(-1, -2).apply {
                        setMargins(0, AppUtils.dpToPx(8), AppUtils.dpToPx(8), 0)
                    })
            }
        }

        fun showCarriersWithSelection(
            activity: Activity,
            carriers: ArrayList<Carrier>?,
            selectedCarrier: Carrier?,
            onClickListener: CarrierSelectionListener
        ) {
            if (carriers.isNullOrEmpty()) return
            val bottomSheetDialog: BottomSheetDialog = createSheet(activity)
            bottomSheetDialog.show()

            carriers?.forEach {carrier ->
                val radioButton = RadioItemView(activity, null)
                radioButton.loadImageWithFallback(carrier.logoLink, carrier.name)
                // Kotlin == calls equals, so a null selectedCarrier leaves every row unchecked.
                if (selectedCarrier == carrier) radioButton.setChecked(true)
                radioButton.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                        if (isChecked) {
                            onClickListener.onCarrierSelected(carrier)
                            bottomSheetDialog.dismiss()
                        }
                    }
                })
                radioButton.setOnClickListener {
                    radioButton.setChecked(!radioButton.isChecked())
                }
                bottomSheetDialog.findViewById<RadioGroup?>(R.id.radioGroup)
                    ?.addView(radioButton, LinearLayout.LayoutParams(-1, -2).apply {
                        setMargins(0, AppUtils.dpToPx(8), AppUtils.dpToPx(8), 0)
                    })
            }
            bottomSheetDialog.show()
        }
    }
}
