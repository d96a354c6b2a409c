/*
 * Asks for the SMS code and exchanges it for a signed-in session. onCreate shows the saved number,
 * keeps the primary button off until the code fills every field, and starts a one-minute countdown
 * whose end turns the timer label into a resend link that closes this screen. The primary button
 * calls validateCode, which posts the code with the device id and push token. A response carrying
 * a user stops the countdown, stores the session through UserSession, logs a sign-up event and
 * picks the next screen. onDestroy cancels the countdown.
 */
package com.beldetix.flom.onboarding

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import app.api.BaseResponseCallback
import app.api.RequestHeaders
import app.api.RetrofitServices
import app.crypto.TextCipher
import app.session.UserSession
import app.ui.binding.VerificationCodeNewBinding
import app.util.AppUtils
import app.util.SimpleTextWatcher
import com.beldetix.flom.FlomApplication
import com.beldetix.flom.extendables.BaseActivity
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.ValidatePhoneNumberResponse
import com.beldetix.flom.permissions.PermissionsActivity
import com.beldetix.flom.views.BottomControls
import retrofit2.Call
import retrofit2.Response

/**
 * The SMS code screen that VerifyNumberActivityV2 opens once the server has accepted the number.
 * The typed code goes to the server, encrypted, with phoneNumberValidate; a response with a user
 * signs the user in and goes on as the USSD check of VerifyNumberActivityV2 does. Resend returns
 * to the number screen, which sends a new code.
 */
class VerificationCodeActivityV2 : BaseActivity() {

    /**
     * Set in onCreate before any other member reads it; the timer and the network callback both
     * touch its views.
     */
    private lateinit var binding: VerificationCodeNewBinding
    /**
     * Null until startResendTimer runs; kept so onDestroy and a successful check can stop the
     * countdown.
     */
    private var countDownTimer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = VerificationCodeNewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Shown exactly as validateCode sends it: the dial code joined directly to the formatted
        // number, with nothing between.
        binding.phoneNumberText.text = getPhoneNumber()
        binding.bottomControls.setPrimaryButtonEnabled(false)
        binding.verificationCodeField.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable?) {
                // Enabled only when the code is complete: with six fields, for example, five typed
                // digits keep the button off, the sixth turns it on, and deleting one turns it off
                // again.
                binding.bottomControls.setPrimaryButtonEnabled(
                    editable != null && editable.length == binding.verificationCodeField.numberOfFields
                )
            }
        })
        binding.bottomControls.setListener(object : BottomControls.BottomControlsListenerAdapter() {
            override fun onBackBottomButton() {
                super.onBackBottomButton()
                finish()
            }

            override fun onPrimaryBottomButton() {
                super.onPrimaryBottomButton()
                validateCode(binding.verificationCodeField.text.toString())
            }
        })
        startResendTimer()
    }

    override fun onDestroy() {
        // Cancelled first so no later tick or finish touches the views of a destroyed screen.
        countDownTimer?.cancel()
        super.onDestroy()
    }

    /** The number as VerifyNumberActivityV2 saved it through UserSession.saveFormattedPhone. */
    private fun getPhoneNumber(): String {
        return FlomApplication.getPreferences().getString("COUNTRY_DIAL_CODE") +
                FlomApplication.getPreferences().getString("PHONE_NUMBER_FORMATTED")
    }

    private fun startResendTimer() {
        // The label can't be tapped while counting down; onFinish sets the listener again.
        binding.timerResendText.setOnClickListener(null)
        countDownTimer = object : CountDownTimer(60000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division drops the remainder: 45 300 ms left gives 45 s, shown as 0:45.
                val seconds = millisUntilFinished / 1000
                binding.timerResendText.text = String.format("%d:%02d", seconds / 60, seconds % 60)
            }

            override fun onFinish() {
                binding.timerResendText.setText(R.string.resend)
                // Resend only closes this screen; sending a new code is left to the screen below.
                binding.timerResendText.setOnClickListener { finish() }
            }
        }
        countDownTimer?.start()
    }

    private fun validateCode(code: String) {
        showProgress()
        // The code goes out encrypted by TextCipher, and the number is rebuilt from preferences so
        // it matches the one shown.
        RetrofitServices.getRetrofitV1Service().phoneNumberValidate(
            getPhoneNumber(),
            UserSession.getAndroidId(this),
            FlomApplication.getPreferences().getPushToken(),
            TextCipher.getInstance().encrypt(code)
        ).enqueue(object : BaseResponseCallback<ValidatePhoneNumberResponse>(this, false, false) {
            override fun onCustomSuccess(
                call: Call<ValidatePhoneNumberResponse>?,
                response: Response<ValidatePhoneNumberResponse>?
            ) {
                super.onCustomSuccess(call, response)
                val data = response?.body()?.data
                // A response without a user changes nothing here: the screen stays and the code
                // can be edited and sent again.
                if (data?.user != null) {
                    // Stopped so the resend link can't appear once the user is signed in.
                    countDownTimer?.cancel()
                    UserSession.getInstance().onPhoneVerified(data)
                    val registrationData = HashMap<String, String>()
                    registrationData["method"] = "phoneNumber"
                    AppUtils.logAnalyticsEvent(this@VerificationCodeActivityV2, registrationData, "sign_up")
                    // With a birth date already stored, onboarding is marked done and
                    // finishAffinity clears this task's activities before the permissions screen
                    // opens; otherwise the birth date screen opens on top of this one.
                    if (FlomApplication.getPreferences().getBoolean("DATE_OF_BIRTH_SET")) {
                        FlomApplication.getPreferences().setBoolean("ON_BOARDING_DONE", true)
                        finishAffinity()
                        PermissionsActivity.launch(this@VerificationCodeActivityV2, false)
                    } else {
                        EnterDateOfBirthActivity.start(this@VerificationCodeActivityV2)
                    }
                }
            }
        })
    }

    companion object {
        @JvmStatic
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, VerificationCodeActivityV2::class.java))
        }
    }
}
