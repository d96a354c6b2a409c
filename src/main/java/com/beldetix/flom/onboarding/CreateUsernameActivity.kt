/*
 * Collects an optional username during onboarding and sends it, together with the stored date of
 * birth and push token, in one profile update request. Typing keeps the current text in username,
 * which is null when the field is empty. The primary button and the skip link both call
 * updateUserData, so skipping sends a null username. A response that carries a UserModel saves
 * that user to the session and preferences, then finishRegistration marks onboarding done and
 * opens the permissions screen. A response without a user shows an error dialog, and dismissing
 * the second such dialog also finishes registration.
 */
package com.beldetix.flom.onboarding

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.util.TypedValue
import androidx.core.content.ContextCompat
import com.beldetix.flom.FlomApplication
import com.beldetix.flom.extendables.BaseActivity
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.UserDataModel
import com.beldetix.flom.networking.models.UserModel
import com.beldetix.flom.permissions.PermissionsActivity
import com.beldetix.flom.views.BottomControls
import app.api.BaseResponseCallback
import app.api.RequestHeaders
import app.api.RetrofitServices
import app.chat.BottomSheetDialogHelper
import app.session.UserSession
import app.ui.binding.CreateUsernameBinding
import app.util.AppUtils
import app.util.SimpleTextWatcher
import retrofit2.Call
import retrofit2.Response

class CreateUsernameActivity : BaseActivity() {

    private lateinit var binding: CreateUsernameBinding
    /**
     * Becomes true when the first error dialog is dismissed; after that, the next error dialog
     * shows the settings message and its dismissal completes registration instead of allowing
     * another try.
     */
    private var errorShown = false
    private var username: String? = null
    /**
     * Name previously stored under USER_NAME; it is only ever shown as a hint, never sent.
     */
    private var defaultUsername = ""

    companion object {
        @JvmStatic
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, CreateUsernameActivity::class.java))
        }
    }

    /**
     * The onboarding flag is written before the permissions screen opens, and finishAffinity
     * closes this activity and those below it in the task so that back does not return to
     * onboarding; the analytics event carries the stored role as a string.
     */
    fun finishRegistration() {
        FlomApplication.getPreferences().setBoolean("ON_BOARDING_DONE", true)
        PermissionsActivity.launch(this, false)
        finishAffinity()

        val params = HashMap<String, String>()
        params["userRole"] = FlomApplication.getPreferences().getInt("USER_ROLE").toString()
        AppUtils.logAnalyticsEvent(this, params, "update_profile_onboarding")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Initiate View Binding
        binding = CreateUsernameBinding.inflate(layoutInflater)
        setContentView(binding.rootView)

        // Tint the status bar with the theme's green
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val statusBarValue = TypedValue()
            theme.resolveAttribute(R.attr.greenLightToGreenDark, statusBarValue, true)
            window.statusBarColor = ContextCompat.getColor(this, statusBarValue.resourceId)
        }

        // Prefill the username hint with the stored name
        defaultUsername = FlomApplication.getPreferences().getString("USER_NAME")
        // The hint is replaced and recoloured only when a stored name exists; it takes the theme's
        // text colour so the suggested name reads like entered text.
        if (defaultUsername.isNotEmpty()) {
            binding.usernameInput.hint = defaultUsername
            val typedValue = TypedValue()
            theme.resolveAttribute(R.attr.textColor, typedValue, true)
            binding.usernameInput.setHintTextColor(ContextCompat.getColor(this, typedValue.resourceId))
        }

        // Remove Hint from username when focused
        binding.usernameInput.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                // The hint is cleared on gaining focus and not restored when focus is lost.
                binding.usernameInput.hint = ""
            }
        }

        // Save username while typing
        binding.usernameInput.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                // Empty or null text becomes null rather than an empty string, so the request
                // carries no username.
                username = if (s == null || s.isEmpty()) {
                    null
                } else {
                    s.toString()
                }
            }
        })

        // Handle Back and Next Button Clicks
        binding.bottomControls.setListener(object :
            BottomControls.BottomControlsListenerAdapter() {
            override fun onBackBottomButton() {
                super.onBackBottomButton()
                finish()
            }

            override fun onPrimaryBottomButton() {
                super.onPrimaryBottomButton()
                updateUserData()
            }
        })

        // Handle Skip
        binding.skipText.setOnClickListener {
            // Skip runs the same request as the primary button, just with whatever username holds.
            updateUserData()
        }
    }

    fun showErrorDialog() {
        // The message depends on errorShown: the first failure asks the user to try again, and a
        // repeat failure points to settings.
        BottomSheetDialogHelper.present(
            this,
            R.drawable.ic_sentiment_dissatisfied_24px,
            message = getString(if (errorShown) R.string.could_not_create_your_username_go_to_settings else R.string.there_was_an_issue_try_again),
            listener = object : BottomSheetDialogHelper.DialogListenerAdapter() {
                override fun onDismiss() {
                    super.onDismiss()
                    // The first dismissal only sets the flag, leaving the user on this screen to
                    // press the button again.
                    if (errorShown) {
                        finishRegistration()
                    } else {
                        errorShown = true
                    }
                }
            }
        )
    }

    fun updateUserData() {
        showProgress()
        // Arguments are positional in updateUserApi's parameter order; the date of birth is sent
        // only when a positive value was stored, otherwise null.
        val updateModel = RetrofitServices.getRetrofitV1Service().updateUserApi(
            null, null, null, null, null, null, null, "", "", username, null, null, null, null, null,
            null, null, null, null,
            if (FlomApplication.getPreferences().getLong("DATE_OF_BIRTH") > 0) FlomApplication.getPreferences()
                .getLong("DATE_OF_BIRTH") else null,
            null, null, null,
            FlomApplication.getPreferences().getPushToken(),
            RequestHeaders.getHeaders(this)
        )

        updateModel.enqueue(object :
            BaseResponseCallback<UserDataModel>(this@CreateUsernameActivity, false, false) {
            override fun onCustomSuccess(
                call: Call<UserDataModel>,
                response: Response<UserDataModel>?
            ) {
                super.onCustomSuccess(call, response)
                val serverResponse = response?.body()
                // A missing body, null data, or data of another type all end in the error dialog;
                // for example, a null response gives serverResponse null, then data null, then the
                // else branch.
                when (val data = serverResponse?.data) {
                    is UserDataModel.UserDataInsideModel -> {
                        val user = data.user
                        when (user) {
                            is UserModel -> {
                                UserSession.getInstance().saveUser(user)
                                // The server's returned name replaces USER_NAME, so it becomes the
                                // hint on a later visit.
                                FlomApplication.getPreferences().setString("USER_NAME", user.userName)
                                finishRegistration()
                            }
                            else -> {
                                showErrorDialog()   // There is no user model in the response
                            }
                        }
                    }
                    else -> showErrorDialog()
                }
            }

            override fun onCustomFailed(
                call: Call<UserDataModel>,
                response: Response<UserDataModel>?
            ) {
                super.onCustomFailed(call, response)
                // A failure only logs analytics, and only when the stored role equals 2; no dialog
                // is shown here.
                if (FlomApplication.getPreferences().getInt("USER_ROLE") == 2) {
                    AppUtils.logAnalyticsEvent(
                        this@CreateUsernameActivity,
                        null,
                        "update_profile_business_failed"
                    )
                }
            }
        })
    }
}
