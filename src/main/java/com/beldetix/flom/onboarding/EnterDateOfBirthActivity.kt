/*
 * Asks for a date of birth through a date picker, stores it in preferences as epoch milliseconds,
 * and enables the primary button only when the chosen date is at least MINIMAL_REQUIRED_AGE whole
 * years before today. The picker opens automatically on resume while the date field is empty, and
 * again whenever the field is tapped. The primary button opens CreateUsernameActivity, which reads
 * the stored DATE_OF_BIRTH for its profile update.
 */
package com.beldetix.flom.onboarding

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import androidx.core.content.ContextCompat
import com.beldetix.flom.FlomApplication
import com.beldetix.flom.extendables.BaseActivity
import com.beldetix.flom.messenger.R
import com.beldetix.flom.views.BottomControls
import app.chat.BottomSheetDialogHelper
import app.ui.binding.EnterDateOfBirthBinding
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.Period
import java.util.Calendar
import java.util.Locale

class EnterDateOfBirthActivity : BaseActivity() {

    private lateinit var binding: EnterDateOfBirthBinding
    private var isValidAge = false

    companion object {
        @JvmStatic
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, EnterDateOfBirthActivity::class.java))
        }
    }

    object Constants {
        /**
         * Minimum age in whole years; it also sets the picker's default year.
         */
        const val MINIMAL_REQUIRED_AGE = 13
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Initiate View Binding
        binding = EnterDateOfBirthBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Tint the status bar with the theme's green
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val statusBarValue = TypedValue()
            theme.resolveAttribute(R.attr.greenLightToGreenDark, statusBarValue, true)
            window.statusBarColor = ContextCompat.getColor(this, statusBarValue.resourceId)
        }

        // handle Date of Birth selection
        binding.dateOfBirthClickIntercept.setOnClickListener {
            showDatePicker()
        }

        // Handle Next Button Click on Date of Birth
        binding.bottomControls.setListener(object :
            BottomControls.BottomControlsListenerAdapter() {
            override fun onBackBottomButton() {
                super.onBackBottomButton()
                finish()
            }

            override fun onPrimaryBottomButton() {
                super.onPrimaryBottomButton()
                CreateUsernameActivity.start(this@EnterDateOfBirthActivity)
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so if the user dismisses the picker without choosing and later
        // returns to the screen, it opens again.
        if (binding.dateOfBirthEdit.text.isNullOrEmpty()) {
            showDatePicker()
        }
    }

    fun showDatePicker() {
        // Uses the device locale, so the month abbreviation follows the language, e.g. 05-Mar-2010
        // in English.
        val formatter = SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault())
        val calendar = Calendar.getInstance()
        val datePickerDialog = DatePickerDialog.newInstance(
            { _, year, monthOfYear, dayOfMonth ->
                calendar.set(
                    year,
                    monthOfYear,
                    dayOfMonth,
                    8,
                    0,
                    0
                )
                calendar[Calendar.MILLISECOND] = 0
                val dateOfBirthText = formatter.format(calendar.time)
                // The date is saved before the age check runs, whatever its result.
                FlomApplication.getPreferences().setLong("DATE_OF_BIRTH", calendar.time.time)
                binding.dateOfBirthEdit.setText(dateOfBirthText)
                if (isValidAge(year, monthOfYear, dayOfMonth)) {
                    binding.bottomControls.setPrimaryButtonEnabled(true)
                } else {
                    binding.bottomControls.setPrimaryButtonEnabled(false)
                    BottomSheetDialogHelper.present(
                        activity,
                        R.drawable.ic_sentiment_dissatisfied_24px,
                        message = getString(R.string.error_too_young),
                        listener = object : BottomSheetDialogHelper.DialogListenerAdapter() {
                            override fun onDismiss() {
                                super.onDismiss()
                            }
                        }
                    )
                }
            },
            calendar[Calendar.YEAR] - Constants.MINIMAL_REQUIRED_AGE,
            calendar[Calendar.MONTH],
            calendar[Calendar.DAY_OF_MONTH]
        )
        datePickerDialog.setAccentColor(ContextCompat.getColor(this, R.color.main_green))
        datePickerDialog.version = DatePickerDialog.Version.VERSION_2
        datePickerDialog.vibrate(true)
        datePickerDialog.show(supportFragmentManager, "DatePickerDialog")
    }

    private fun isValidAge(year: Int, month: Int, day: Int): Boolean {
        // The picker's month is zero-based and LocalDate's is one-based, hence the +1. Period
        // counts whole years: born 10 May, on 9 May thirteen years later gives 12 years and is
        // rejected, while on 10 May it gives 13 and passes.
        val date = LocalDate.of(year, month + 1, day)
        val today = LocalDate.now()
        val period = Period.between(date, today)
        return period.years >= Constants.MINIMAL_REQUIRED_AGE
    }
}
