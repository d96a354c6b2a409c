/*
 * Collects a state and a zip code, sends them to the user-update API and returns them to the
 * calling screen. onCreate installs a zip-code input filter, labels the state button from the
 * session user, and wires the bottom buttons. The state comes back from a separate picker screen
 * through an activity-result launcher and is kept in stateCode and stateName. Submitting saves the
 * returned user to the session and finishes with RESULT_OK and the values as extras; a failure
 * finishes with RESULT_CANCELED.
 */
package com.beldetix.flom.payment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.Spanned
import android.view.View
import androidx.activity.result.ActivityResult
import app.api.BaseResponseCallback
import app.api.RequestHeaders
import app.api.RetrofitServices
import app.contract.IntentPassthroughContract
import retrofit2.Call
import retrofit2.Response
import app.session.UserSession
import app.ui.binding.StateAndZipBinding
import app.util.AppUtils
import com.beldetix.flom.extendables.BaseActivity
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.UserDataModel
import com.beldetix.flom.views.BottomControls

class StateAndZipCodeActivity : BaseActivity() {

    lateinit var binding: StateAndZipBinding
    /**
     * Set only from the picker result, so it stays null when the button shows the session user's
     * code and no new state was picked.
     */
    var stateCode: String? = null
        private set
    private var stateName: String? = null

    /**
     * Registered as a property initializer, so it exists before the activity is started, as the
     * result API requires.
     */
    private val stateSelectionLauncher = registerForActivityResult(
        IntentPassthroughContract()
    ) { result ->
        handleStateResult(result)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = StateAndZipBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Runs on every edit; filterZipInput decides whether the edit is kept.
        binding.zipCodeInput.filters = arrayOf(InputFilter { source, start, end, dest, dstart, dend -> filterZipInput(source, start, end, dest, dstart, dend) })

        // Pre-populate if user already has a state code
        val currentUser = UserSession.getInstance().currentUser
        if (currentUser.stateCode.isNotEmpty()) {
            val textColor = AppUtils.resolveThemeAttrId(this, R.attr.textColor)
            binding.selectStateButton.textColor = textColor
            binding.selectStateButton.labelText = UserSession.getInstance().currentUser.stateCode
        } else {
            binding.selectStateButton.textColor = R.color.grey500
            binding.selectStateButton.labelText = getString(R.string.select_state)
        }

        binding.selectStateButton.setOnClickListener { launchStateSelection(it) }

        binding.bottomControls.setListener(object : BottomControls.BottomControlsListenerAdapter() {
            override fun onBackBottomButton() {
                super.onBackBottomButton()

                finish()
            }

            override fun onPrimaryBottomButton() {
                super.onPrimaryBottomButton()

                submitStateAndZipCode()
            }
        })
    }

    /**
     * Regex validation for zip code input
     */
    private fun filterZipInput(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        // The candidate text is the current field with dest[dstart, dend) replaced by the new
        // characters, so typing over a selection or deleting is checked as the field would be.
        val builder = StringBuilder(dest)
        builder.replace(dstart, dend, source.subSequence(start, end).toString())

        // The whole text must match: a leading digit, up to four more digits, then optionally a
        // hyphen and up to four digits. "12345-6789" and "1-2" pass, while "123456" and "-1" are
        // rejected.
        val result = Regex("(^[0-9])(\\d{0,4})(([\\-])(\\d{0,4}))?").matches(builder)

        // Returning the replaced text dest[dstart, dend) leaves the field unchanged; returning
        // source accepts the edit. Emptying the field is accepted.
        return if (result || builder.isEmpty()) source else dest.subSequence(dstart, dend)
    }

    private fun launchStateSelection(anchor: View) {
        stateSelectionLauncher.launch(StateSelectionActivity.createIntent(this))
    }

    private fun handleStateResult(result: ActivityResult) {
        // A cancelled picker or a missing result intent leaves the previous selection and label
        // unchanged.
        if (result.resultCode == RESULT_OK) {
            val intent = result.data
            if (intent != null) {
                stateCode = intent.getStringExtra("STATE_CODE")
                stateName = intent.getStringExtra("STATE_NAME")
                val textColor = AppUtils.resolveThemeAttrId(this, R.attr.textColor)
                binding.selectStateButton.textColor = textColor
                // Falls back to an empty label when the picker sent no name.
                binding.selectStateButton.labelText = stateName ?: ""
            }
        }
    }

    fun submitStateAndZipCode() {
        // showProgress comes before the request; both callbacks finish the activity.
        showProgress()
        // Read at submit time, so it may be empty or null and is sent unchanged.
        val zipCode = binding.zipCodeInput.text?.toString()
        // Only stateCode and zipCode are passed as values; every other positional field argument
        // is null.
        RetrofitServices.getRetrofitV1Service().updateUserApi(
            null, null, null, null,
            null, null, null, null, null, null,
            null, null, null, null, null,
            null, null, null, null, null,
            null,
            stateCode, zipCode,
            null,
            RequestHeaders.getHeaders(this)
        ).enqueue(object : BaseResponseCallback<UserDataModel?>(this, false, false) {
            override fun onCustomFailed(call: Call<UserDataModel?>?, response: Response<UserDataModel?>?) {
                super.onCustomFailed(call, response)

                // A failed update returns no extras.
                setResult(RESULT_CANCELED)
                finish()
            }

            override fun onCustomSuccess(call: Call<UserDataModel?>?, response: Response<UserDataModel?>?) {
                super.onCustomSuccess(call, response)

                // The user is saved only when the body and its data are non-null, but RESULT_OK is
                // returned either way.
                response?.body()?.data?.let { user ->
                    UserSession.getInstance().saveUser(user.user)
                }

                val resultIntent = Intent()
                resultIntent.putExtra(EXTRA_STATE_CODE, stateCode)
                resultIntent.putExtra(EXTRA_ZIP_CODE, zipCode)
                // Uses the same key that handleStateResult reads from the picker.
                resultIntent.putExtra("STATE_NAME", stateName)
                setResult(RESULT_OK, resultIntent)
                finish()
            }
        })
    }

    companion object {
        const val EXTRA_STATE_CODE = "STATE_CODE"
        const val EXTRA_ZIP_CODE = "ZIP_CODE"

        /**
         * Builds an explicit intent for this screen; callers read EXTRA_STATE_CODE and
         * EXTRA_ZIP_CODE from its result.
         */
        fun createIntent(activity: Activity): Intent {
            return Intent(activity, StateAndZipCodeActivity::class.java)
        }
    }
}
