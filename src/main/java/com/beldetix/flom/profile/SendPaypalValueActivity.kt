/*
 * Lets the user submit a numeric value to the server and offers a button that opens the PayPal
 * website in a browser. The primary button runs submitPaypalValue, which checks the field, shows
 * progress and posts a SendPaypalPostModel. On success it refetches the user's details, sends a
 * local refresh broadcast and shows a success bottom sheet. SendPaypalValueDismissListener
 * finishes the activity when that sheet is dismissed. Every outcome of the request hides the
 * progress indicator.
 */
package com.beldetix.flom.profile

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.InputType
import app.api.BaseResponseCallback
import app.api.RequestHeaders
import app.api.RetrofitServices
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.beldetix.flom.extendables.BaseActivity
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.JustBaseModel
import com.beldetix.flom.networking.post_models.SendPaypalPostModel
import com.beldetix.flom.views.BottomControls
import app.ui.binding.ActivitySendPaypalValueBinding
import app.chat.BottomSheetDialogHelper
import retrofit2.Call
import retrofit2.Response
import app.session.UserSession
import app.util.DebugLog

class SendPaypalValueActivity : BaseActivity() {

    private lateinit var binding: ActivitySendPaypalValueBinding

    /**
     * ACTION_VIEW with an https URI lets the system pick a browser to handle it.
     */
    private fun openPaypalSite() {
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.paypal.com/"))
        startActivity(browserIntent)
    }

    /**
     * Invalid input stops silently with no message. For example, "12.5" posts 12.5, while "0" or
     * "0.00" parse to 0.0 and stop, and "abc" parses to null and stops.
     */
    private fun submitPaypalValue() {
        val paypalValueText = binding.paypalValueField.getText()
        if(paypalValueText.length == 0) return
        val paypalValue = paypalValueText.toDoubleOrNull() ?: return
        if(paypalValue == 0.0) return
        // Progress starts only after validation. It is hidden in the session callback on success,
        // in onFailure and in onCustomFailed.
        showProgress()
        val call: Call<JustBaseModel> = RetrofitServices.getRetrofitV1Service().sendPaypalValue(SendPaypalPostModel(paypalValue),
            RequestHeaders.getHeaders(activity))
        DebugLog.logThrowable(call)
        call.enqueue(object :
            BaseResponseCallback<JustBaseModel?>(activity, false, true) {
            override fun onCustomSuccess(
                call: Call<JustBaseModel?>?,
                apiResponse: Response<JustBaseModel?>?
            ) {
                super.onCustomSuccess(call, apiResponse)
                // hideProgress waits for the user-detail refetch, so the spinner covers both
                // requests. The broadcast and dialog come only after the session holds fresh data.
                UserSession.getInstance().fetchUserDetail(activity, UserSession.SessionCallback {
                    hideProgress()

                    // Receivers must register for this exact action string on
                    // LocalBroadcastManager to get the refresh.
                    LocalBroadcastManager
                        .getInstance(activity)
                        .sendBroadcast(Intent("Refresh_Application_Merchant_Status"));

                    BottomSheetDialogHelper
                        .present(
                            activity,
                            R.drawable.ic_success,
                            null,
                            null,
                            getString(R.string.send_paypal_value_desc_2),
                            SendPaypalValueDismissListener(this@SendPaypalValueActivity)
                        )
                })
            }

            // Retrofit calls onFailure when the request fails without a response, such as on a
            // network error.
            override fun onFailure(call: Call<JustBaseModel?>, t: Throwable) {
                super.onFailure(call, t)
                hideProgress()
            }

            override fun onCustomFailed(
                call: Call<JustBaseModel?>?,
                apiResponse: Response<JustBaseModel?>?
            ) {
                super.onCustomFailed(call, apiResponse)
                hideProgress()
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySendPaypalValueBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The secondary button, shown here, opens the website, and the primary button submits.
        binding.bottomControls.setPrimaryButtonText(getString(R.string.save))
        binding.bottomControls.setSecondaryButtonText(R.string.gotoPaypal)
        binding.bottomControls.setSecondaryButtonVisibility(true)

        binding.bottomControls.setListener(object : BottomControls.BottomControlsListenerAdapter() {
            override fun onBackBottomButton() {
                finish()
            }

            override fun onPrimaryBottomButton() {
                submitPaypalValue()
            }

            override fun onSecondaryBottomButton() {
                openPaypalSite()
            }
        })
        binding.bottomControls.setPrimaryButtonVisibility(true)
        binding.paypalValueField.etText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
    }

    companion object {
        fun launch(activity: Activity) {
            val intent = Intent(activity, SendPaypalValueActivity::class.java)
            activity.startActivity(intent)
        }
    }
}
