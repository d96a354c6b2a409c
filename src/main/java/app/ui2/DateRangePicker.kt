/*
 * Shows a bottom sheet where the user picks a start and an end date with a single DatePicker, then
 * passes both as epoch millis to a listener. The constructor fixes the sheet style from the stored
 * theme preference. show() inflates the layout, wires the buttons and the picker, fills the fields
 * from any passed values and opens the sheet ready to edit the start date. A tag of 2 on one of
 * the two date text fields marks which field picker changes write into. selectStartDate and
 * selectEndDate move that tag and the highlight. Apply checks that both dates exist and that start
 * is not after end before notifying the listener. show() must run first, because it sets binding.
 */
package app.ui2

import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.widget.DatePicker
import app.chat.DialogHelper
import app.session.UserSession
import app.ui.binding.DashboardDatePickBinding
import app.util.AppUtils
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.DialogAction
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.beldetix.flom.FlomApplication
import com.beldetix.flom.messenger.R
import com.beldetix.flom.views.BottomControls
import java.util.Calendar

class DateRangePicker(
    private var context: Context,
    private var startMillis: Long?,
    private var endMillis: Long?,
    private var listener: OnRangeSelectedListener?
) {

    /**
     * Builds a fresh picker for each call and shows it at once, so callers never hold an instance.
     */
    companion object Launcher {
        fun show(context: Context, startMillis: Long?, endMillis: Long?, listener: OnRangeSelectedListener?) {
            DateRangePicker(context, startMillis, endMillis, listener).show()
        }
    }

    /**
     * Receives the range as epoch millis, and only after confirmSelection's checks pass.
     */
    interface OnRangeSelectedListener {
        fun onRangeSelected(start: Long, end: Long)
    }

    /**
     * Created in init, so the sheet's style is fixed for the lifetime of this instance.
     */
    private val sheet: BottomSheetDialog
    /**
     * Set only in show(); any callback that reads binding before that throws.
     */
    private lateinit var binding: DashboardDatePickBinding
    /**
     * startDate and endDate hold the working selection: null until seeded from the constructor
     * values or set by a picker change.
     */
    private var startDate: Long? = null
    private var endDate: Long? = null

    init {
        // A value of 1 selects the light sheet style; any other value selects the dark one.
        val theme: Int = FlomApplication.getPreferences().getInt("APP_THEME")
        sheet = if (theme == 1) BottomSheetDialog(context, R.style.BottomSheetLight)
        else BottomSheetDialog(context, R.style.BottomSheetDark)
    }

    /**
     * Both dismiss listeners close only the error dialog, so the sheet stays open for the user to
     * correct the range.
     */
    private class DateErrorDismissListener : MaterialDialog.SingleButtonCallback {
        override fun onClick(dialog: MaterialDialog, which: DialogAction) {
            dialog.dismiss()
        }
    }

    private class RangeErrorDismissListener : MaterialDialog.SingleButtonCallback {
        override fun onClick(dialog: MaterialDialog, which: DialogAction) {
            dialog.dismiss()
        }
    }

    fun show() {
        binding = DashboardDatePickBinding.inflate(LayoutInflater.from(context))
        sheet.setContentView(binding.root)
        sheet.setCancelable(true)
        sheet.setCanceledOnTouchOutside(true)
        // A peek height equal to the screen height lets the sheet open at its full content height
        // instead of partly collapsed.
        sheet.behavior.setPeekHeight(context.resources.displayMetrics.heightPixels)

        binding.bottomControls.setPrimaryButtonText(context.getString(R.string.apply))
        binding.bottomControls.setSecondaryButtonText(context.getString(R.string.cancel))
        binding.bottomControls.setPrimaryButtonVisibility(true)
        binding.bottomControls.setSecondaryButtonVisibility(true)
        // Back and Cancel only dismiss the sheet without notifying the listener; only Apply goes
        // through confirmSelection.
        binding.bottomControls.setListener(object : BottomControls.BottomControlsListenerAdapter() {
            override fun onBackBottomButton() {
                sheet.dismiss()
            }

            override fun onPrimaryBottomButton() {
                confirmSelection()
            }

            override fun onSecondaryBottomButton() {
                sheet.dismiss()
            }
        })

        // Limits choices to the span between the current user's created timestamp and now, so no
        // date can lie in the future.
        binding.datePicker.maxDate = System.currentTimeMillis()
        binding.datePicker.minDate = UserSession.getInstance().currentUser.created

        // On API 26 and up the listener is attached directly and the picker keeps its date. Older
        // versions must go through init, which also resets the picker to today.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            binding.datePicker.setOnDateChangedListener { picker, year, monthOfYear, dayOfMonth ->
                onDateChanged(picker, year, monthOfYear, dayOfMonth)
            }
        } else {
            val calendar: Calendar = Calendar.getInstance()
            binding.datePicker.init(
                calendar[Calendar.YEAR],
                calendar[Calendar.MONTH],
                calendar[Calendar.DAY_OF_MONTH]
            ) { picker, year, monthOfYear, dayOfMonth ->
                onDateChangedLegacy(picker, year, monthOfYear, dayOfMonth)
            }
        }

        // Seeds the fields from the constructor values; selectStartDate below then moves the
        // picker to startDate when one was given.
        if (startMillis != null) {
            startDate = startMillis
            binding.startDateValue.text = AppUtils.formatDate("MMM dd, yyyy", startMillis!!)
        }

        if (endMillis != null) {
            endDate = endMillis
            binding.endDateValue.text = AppUtils.formatDate("MMM dd, yyyy", endMillis!!)
        }

        binding.startDateValue.setOnClickListener { view ->
            onStartClicked(view)
        }

        binding.endDateValue.setOnClickListener { view ->
            onEndClicked(view)
        }

        // Opens in start-editing mode, so the first picker change writes startDate.
        selectStartDate()

        sheet.show()
    }

    /**
     * Example: a start on the 5th and an end on the 3rd fails the second check and shows
     * select_date_error2. A missing date shows select_date_error. In both cases the sheet stays
     * open.
     */
    private fun confirmSelection() {
        if (startDate == null || endDate == null) {
            DialogHelper.showMessageDialogWithButton(
                context,
                -1,
                R.string.select_date_error,
                R.string.OK,
                DateErrorDismissListener()
            )
            return
        }

        if (startDate!! > endDate!!) {
            DialogHelper.showMessageDialogWithButton(
                context,
                -1,
                R.string.select_date_error2,
                R.string.OK,
                RangeErrorDismissListener()
            )
            return
        }

        // If listener is null, Apply just closes the sheet.
        listener?.onRangeSelected(startDate!!, endDate!!)
        sheet.dismiss()
    }

    // Tag 2 marks the field whose date the picker currently edits
    private fun selectEndDate() {
        // Resets the start tag to 1. onDateChanged checks the start field first, so a leftover 2
        // there would send end edits into startDate.
        binding.startDateValue.tag = 1
        val endCalendar = Calendar.getInstance()
        // With no endDate, the picker keeps showing whatever date it already had.
        if (endDate != null) { // Use cached date
            endCalendar.timeInMillis = endDate!!
            binding.datePicker.updateDate(endCalendar[Calendar.YEAR], endCalendar[Calendar.MONTH], endCalendar[Calendar.DAY_OF_MONTH])
        }

        binding.endDateValue.tag = 2
        binding.endDateValue.isActivated = true
        binding.startDateValue.isActivated = false
    }

    private fun selectStartDate() {
        // Mirror of selectEndDate: clears the end tag so that picker changes go only to the start
        // field.
        binding.endDateValue.tag = 1
        val firstCalendar = Calendar.getInstance()
        if (startDate != null) {
            firstCalendar.timeInMillis = startDate!!
            binding.datePicker.updateDate(firstCalendar[Calendar.YEAR], firstCalendar[Calendar.MONTH], firstCalendar[Calendar.DAY_OF_MONTH])
        }

        binding.startDateValue.tag = 2
        binding.startDateValue.isActivated = true
        binding.endDateValue.isActivated = false
    }

    /**
     * Starts from today's Calendar, sets the picked day and fixes the time at 04:00:00.000 local,
     * so every stored date has the same time of day. The month is zero-based, so month 0 is
     * January.
     */
    private fun onDateChanged(view: DatePicker, year: Int, month: Int, day: Int) {
        val date = Calendar.getInstance()
        date[Calendar.YEAR] = year
        date[Calendar.MONTH] = month
        date[Calendar.DAY_OF_MONTH] = day
        date[Calendar.HOUR_OF_DAY] = 4
        date[Calendar.MINUTE] = 0
        date[Calendar.SECOND] = 0
        date[Calendar.MILLISECOND] = 0

        // Writes only into the field tagged 2; if neither field carries that tag, the change is
        // dropped.
        if (binding.startDateValue.tag == 2) {
            binding.startDateValue.text =
                AppUtils.formatDate("MMM dd, yyyy", date.timeInMillis)
            startDate = date.timeInMillis
        } else if (binding.endDateValue.tag == 2) {
            binding.endDateValue.text =
                AppUtils.formatDate("MMM dd, yyyy", date.timeInMillis)
            endDate = date.timeInMillis
        }
    }

    /**
     * Same logic as onDateChanged, reached through the listener that init installs before API 26.
     */
    private fun onDateChangedLegacy(
        view: DatePicker,
        year: Int,
        monthOfYear: Int,
        dayOfMonth: Int
    ) {
        val date = Calendar.getInstance()
        date[Calendar.YEAR] = year
        date[Calendar.MONTH] = monthOfYear
        date[Calendar.DAY_OF_MONTH] = dayOfMonth
        date[Calendar.HOUR_OF_DAY] = 4
        date[Calendar.MINUTE] = 0
        date[Calendar.SECOND] = 0
        date[Calendar.MILLISECOND] = 0
        if (binding.startDateValue.tag == 2) {
            binding.startDateValue.text =
                AppUtils.formatDate("MMM dd, yyyy", date.timeInMillis)
            startDate = date.timeInMillis
        } else if (binding.endDateValue.tag == 2) {
            binding.endDateValue.text =
                AppUtils.formatDate("MMM dd, yyyy", date.timeInMillis)
            endDate = date.timeInMillis
        }
    }

    /**
     * The view argument is unused; the click only switches the picker to editing the start date.
     */
    private fun onStartClicked(view: View?) {
        selectStartDate()
    }

    private fun onEndClicked(view: View?) {
        selectEndDate()
    }
}
