/*
 * Verifies the user's phone number during onboarding along one of two paths, chosen by the
 * selected country. For Nigeria, unless the user opted for SMS, getCode fetches a code from the
 * server and dials it as a USSD string; when the call screen returns, onResume starts
 * startCountdownTimer, which polls checkUSSDCode every 3 seconds for up to 5 minutes until
 * customResponse sees a user. Every other country goes through checkNumber, startPresend,
 * sendPhoneNumber and then VerificationCodeActivityV2. The country comes from an IP lookup, with
 * the device locale as fallback, or from the picker, and the selectedCountry observer sets the
 * dial code, the input length and the layout. The flags isNigerian, receiveSMSInstead and
 * callInProgress carry state between the click handlers and the lifecycle callbacks.
 */
package com.beldetix.flom.onboarding

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import app.api.BaseResponseCallback
import app.api.CountryCodeApi
import app.api.IpApiServices
import app.api.RequestHeaders
import app.api.RetrofitServices
import app.ui.binding.VerifyNumberNewBinding
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.messaging.FirebaseMessaging
import com.mukesh.countrypicker.Country
import com.mukesh.countrypicker.CountryPicker
import com.beldetix.flom.FlomApplication
import com.beldetix.flom.extendables.BaseActivity
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.CountryCodeData
import com.beldetix.flom.networking.models.GetCodeModel
import com.beldetix.flom.networking.models.JustBaseModel
import com.beldetix.flom.networking.models.ValidatePhoneNumberResponse
import com.beldetix.flom.permissions.PermissionsActivity
import com.beldetix.flom.utils.CountryPickerActivity
import com.beldetix.flom.views.BottomControls
import app.chat.DialogHelper
import dialogs.UssdStatusDialog
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import app.session.UserSession
import app.util.AppUtils
import app.util.HashUtil
import app.util.SimpleTextWatcher
import java.util.HashMap
import java.util.Locale

/**
 * Onboarding screen that asks for a phone number and verifies it by USSD dial or by SMS code.
 */
class VerifyNumberActivityV2 : BaseActivity() {

    private lateinit var binding: VerifyNumberNewBinding

    /**
     * True while the USSD layout is shown. Only showNigerianLayout sets it, and the primary button
     * and the editor action read it to choose between getCode and checkNumber.
     */
    private var isNigerian = false
    /**
     * Set when the dial activity returns. onResume reads it once, then clears it, so polling and
     * the status dialog start a single time per call.
     */
    private var callInProgress = false
    /**
     * Set when a Nigerian user taps the receive-SMS link. The observer and the back button read
     * it, so the number layout stays until back is pressed.
     */
    private var receiveSMSInstead = false

    private lateinit var countryPicker: CountryPicker
    /**
     * Starts as null. The observer skips null, so nothing is shown until the IP lookup, the locale
     * fallback or the picker supplies a country.
     */
    private val selectedCountry: MutableLiveData<Country?> = MutableLiveData(null)

    /**
     * Kept as a template request. The timer enqueues clones of it, because a Retrofit Call can
     * only be executed once.
     */
    private var checkUSSDCall: Call<ValidatePhoneNumberResponse>? = null

    private var phoneNumber = ""
    private var referrerUsername: String? = null

    /**
     * Dial code with spaces removed. It is prefixed to phoneNumber when the number is sent and
     * shown in the confirmation text.
     */
    private var dialCode = ""
    private var ussdCode = ""
    /**
     * Full dial string built by getCode. It stays empty until a code arrives, and callUssdCode
     * checks for that case.
     */
    private var ussdCodeToCall = ""
    private var countDownTimer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = VerifyNumberNewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The status bar colour comes from a theme attribute. Setting it is limited to API 23 and
        // above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val typedValue = TypedValue()
            theme.resolveAttribute(
                R.attr.greenLightToGreenDark,
                typedValue,
                true
            )
            val color = ContextCompat.getColor(this, typedValue.resourceId)
            window.statusBarColor = color
        }

        countryPicker = CountryPicker.Builder().with(this).build()

        // Any return from the dial activity, whatever its result code, counts as a placed call, so
        // the next onResume starts polling.
        callResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            callInProgress = true
        }

        // Runs on every country change. It saves the ISO code to preferences, shows the flag and
        // dial code, and sets the input limit to 11 characters for NG and 12 for all other
        // countries.
        selectedCountry.observe(this) { country ->
            if (country != null) {
                FlomApplication.getPreferences().setString("USER_COUNTRY_ISO_CODE", country.code)
                binding.ivCountryFlag.setImageResource(country.flag)
                binding.tvDialCode.text = getFormattedDialCode(country)
                // Example: for "AG", getFormattedDialCode returns "+1 268", so dialCode becomes
                // "+1268".
                dialCode = getFormattedDialCode(country).replace(" ", "")

                if (country.code == "NG") {
                    binding.etNumber.filters = arrayOf(InputFilter.LengthFilter(11))
                    // A Nigerian user who chose SMS keeps the number layout even after changing
                    // country back to NG.
                    showNigerianLayout(isNigerian = !receiveSMSInstead)
                } else {
                    binding.etNumber.filters = arrayOf(InputFilter.LengthFilter(12))
                    showNigerianLayout(false)
                }

            }
        }

        // The picker receives the current ISO code. Its answer arrives in
        // countryPickerResultLauncher.
        binding.clDialCode.setOnClickListener {
            countryPickerResultLauncher.launch(
                CountryPickerActivity.createIntent(
                    activity = this,
                    country = selectedCountry.value?.code
                )
            )
        }

        binding.etNumber.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable?) {
                super.afterTextChanged(editable)
                // phoneNumber mirrors the field. The primary button is enabled only at 8 or more
                // characters.
                phoneNumber =
                    if (editable != null && editable.isNotEmpty()) editable.toString() else ""

                binding.bottomControls.setPrimaryButtonEnabled(phoneNumber.length > 7)
            }
        })

        // Handles the keyboard action like the primary button and returns true for every action,
        // so the event is always consumed.
        binding.etNumber.setOnEditorActionListener { v, actionId, event ->
            if (isNigerian) {
                getCode(false)
            } else {
                checkNumber()
            }
            true
        }

        binding.bottomControls.setListener(object : BottomControls.BottomControlsListenerAdapter() {
            override fun onBackBottomButton() {
                super.onBackBottomButton()
                // For NG after choosing SMS, back returns to the USSD layout instead of closing
                // the screen.
                if (receiveSMSInstead && selectedCountry.value?.code == "NG") {
                    receiveSMSInstead = false
                    showNigerianLayout(true)
                } else {
                    finish()
                }
            }

            override fun onPrimaryBottomButton() {
                super.onPrimaryBottomButton()
                if (isNigerian) {
                    getCode(false)
                } else {
                    checkNumber()
                }
            }
        })

        binding.tvReceiveSms.setOnClickListener {
            // The flag is only set if the USSD layout was showing, so that back can restore it.
            if (isNigerian) {
                receiveSMSInstead = true
            }
            showNigerianLayout(isNigerian = false)
        }

        binding.tvShowCode.setOnClickListener {
            // Fetches a code and starts polling without dialing, leaving the user to dial the
            // shown string.
            getCode(true)
        }

        binding.groupUssdCode.setOnClickListener {
            // Copies the displayed USSD string so the user can paste it into the dialer.
            val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText(
                "ussdCode",
                binding.tvUssdCode.text
            )
            clipboard.setPrimaryClip(clip)
            Toast.makeText(this, getString(R.string.copied_to_clipboard), Toast.LENGTH_SHORT).show()
        }

        // Both requests show progress, and each hides it when it completes.
        getDynamicLink()

        getCountryByIP()

    }

    /**
     * Registered as a property initializer, so registration happens before the activity starts, as
     * the Activity Result API requires. Only RESULT_OK with a SELECTED_COUNTRY ISO string updates
     * selectedCountry, and that update runs the observer.
     */
    val countryPickerResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                //Handle the Intent
                val data = result.data
                if (data != null) {
                    data.extras?.let { bundle ->
                        if (bundle.containsKey("SELECTED_COUNTRY")) {
                            bundle.getString("SELECTED_COUNTRY")?.let {
                                selectedCountry.value = countryPicker.getCountryByISO(it)
                            }
                        }
                    }
                }
            }
        }

    private var callResultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            callInProgress = true
        }

    override fun onPause() {
        super.onPause()
        // Hides the keyboard on pause and shows it again in onResume.
        hideKeyboard(binding.etNumber)
    }

    override fun onDestroy() {
        // Stops the polling timer so no further ticks enqueue requests after the screen is gone.
        countDownTimer?.cancel()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        showKeyboard(binding.etNumber)
        if (callInProgress) {
            callInProgress = false
            // Polling starts here, after the user comes back from the call. On cancel, the timer
            // and the template call stop and the current layout is redrawn. On finish, a failure
            // dialog is shown and the layout is restored when it closes.
            startUssdCodeChecking()

            UssdStatusDialog.show(this, object : UssdStatusDialog.Listener {
                override fun onCancel() {
                    countDownTimer?.cancel()
                    checkUSSDCall?.cancel()
                    showNigerianLayout(isNigerian)
                }

                override fun onFinish() {
                    DialogHelper.showBasicDialog(
                        this@VerifyNumberActivityV2,
                        getString(R.string.procesing),
                        getString(R.string.failed_to_verify_number),
                        getString(R.string.close),
                        null
                    ) { showNigerianLayout(isNigerian) }
                }
            })
        }
    }

    fun checkNumber() {
        // The range is inclusive. phoneNumber is replaced by the value returned from
        // saveFormattedPhone, and that value is what is shown and later sent.
        if (phoneNumber.length >= 7 && phoneNumber.length <= 12) {
            phoneNumber =
                UserSession.getInstance().saveFormattedPhone(dialCode, phoneNumber)
            // The confirmation shows dialCode and the formatted number separated by a space. OK
            // starts the SMS path through startPresend.
            var text = getString(R.string.are_you_sure_that_is_your_number)
            var confirmMessage = String.format(text, "$dialCode $phoneNumber")
            DialogHelper.showStringDialogCore(
                this,
                R.string.check_your_number,
                confirmMessage,
                R.string.OK,
                { _, _ ->
                    startPresend()
                },
                R.string.cancel,
                { dialog, _ ->
                    dialog.dismiss()
                },
                -1,
                null,
                true
            )
        } else {
            // Any length outside 7 to 12 only shows an error dialog.
            DialogHelper.showMessageDialogWithButton(
                this,
                R.string.there_was_an_issue,
                R.string.phone_number_incorrect,
                R.string.OK,
            ) { dialog, _ -> dialog.dismiss() }
        }
    }

    private fun callUssdCode() {
        // Without CALL_PHONE, the permission is requested, and requestCallPermissionLauncher dials
        // once it is granted. An empty dial string means no code has arrived, so an error is shown
        // instead of dialing.
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.CALL_PHONE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            requestCallPermissionLauncher.launch(Manifest.permission.CALL_PHONE)
        } else {
            if (ussdCodeToCall.isEmpty()) {
                DialogHelper.showMessageDialogWithButton(
                    this,
                    R.string.there_was_an_issue,
                    R.string.system_currently_unavailable,
                    R.string.OK,
                ) { dialog, _ -> dialog.dismiss() }
                return
            }
            // The last character, '#', is replaced by its encoded form so the URI does not treat
            // it as a fragment. Example: "*540*123*4821#" becomes "tel:*540*123*4821%23".
            var insert = "tel:" + ussdCodeToCall.substring(0, ussdCodeToCall.length - 1) +
                    Uri.encode("#")
            val dialIntent = Intent(Intent.ACTION_CALL, Uri.parse(insert))
            // Launched for a result so that the return from the call sets callInProgress.
            callResultLauncher.launch(dialIntent)
        }
    }

    /**
     * fromShowCode chooses the getCode overload that takes the extra argument 1. On success the
     * code and dial string are stored and the code group is revealed. Show-code starts polling at
     * once, while the dial button places the call and polling begins in onResume. Progress is
     * hidden on failure, and on success even when the body has no data.
     */
    private fun getCode(fromShowCode: Boolean) {
        showProgress()
        val verify = if (fromShowCode) {
            RetrofitServices.getRetrofitV1Service().getCode(1, RequestHeaders.getHeaders(this))
        } else {
            RetrofitServices.getRetrofitV1Service().getCode(RequestHeaders.getHeaders(this))
        }
        verify.enqueue(object : BaseResponseCallback<GetCodeModel>(this, false, false) {
            override fun onCustomFailed(
                call: Call<GetCodeModel>?,
                response: Response<GetCodeModel>?
            ) {
                super.onCustomFailed(call, response)
                hideProgress()
            }

            override fun onCustomSuccess(
                call: Call<GetCodeModel>?,
                response: Response<GetCodeModel>?
            ) {
                super.onCustomSuccess(call, response)
                if (response != null) {
                    val data = response.body()?.data
                    if (data != null) {
                        ussdCode = data.code
                        // Example: a code "4821" gives "*540*123*4821#".
                        ussdCodeToCall = String.format("*540*123*%s#", ussdCode)
                        binding.tvShowCode.visibility = View.GONE
                        binding.tvUssdCode.text = ussdCodeToCall
                        binding.groupUssdCode.visibility = View.VISIBLE
                        if (fromShowCode) {
                            startUssdCodeChecking()
                        } else {
                            callUssdCode()
                        }
                    }
                }
                hideProgress()
            }
        })
    }

    /**
     * Runs after the permission prompt. When permission is granted it builds the same tel URI as
     * callUssdCode and dials. When it is denied nothing happens.
     */
    val requestCallPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            if (isGranted) {
                var insert = "tel:" + ussdCodeToCall.substring(0, ussdCodeToCall.length - 1) +
                        Uri.encode("#")
                val dialIntent = Intent(Intent.ACTION_CALL, Uri.parse(insert))
                callResultLauncher.launch(dialIntent)
            }
        }

    /**
     * Returns "+1" plus the area code for the listed ISO codes and the picker's own dial code for
     * all others. The result is shown as is and also stored with its spaces removed.
     */
    private fun getFormattedDialCode(country: Country): String {
        return when (country.code) {
            "AG" -> "+1 268"
            "AI" -> "+1 264"
            "BB" -> "+1 246"
            "BM" -> "+1 441"
            "BS" -> "+1 242"
            "DM" -> "+1 767"
            "GD" -> "+1 473"
            "KN" -> "+1 869"
            "KY" -> "+1 345"
            "LC" -> "+1 758"
            "MS" -> "+1 664"
            "SX" -> "+1 721"
            "TC" -> "+1 649"
            "TT" -> "+1 868"
            "VC" -> "+1 784"
            "VG" -> "+1 284"
            "VI" -> "+1 340"
            else -> {
                country.dialCode
            }
        }
    }

    private fun getDynamicLink() {
        showProgress()
        // When the launch intent carries a deep link, its last path segment becomes
        // referrerUsername, for example "abc" for a link ending in "/invite/abc". Without a link
        // it stays null, and it is passed as null to sendPhoneNumber and checkUSSDCode.
        FirebaseDynamicLinks.getInstance()
            .getDynamicLink(intent)
            .addOnSuccessListener(this) { pendingDynamicLinkData ->
                // Get deep link from result (may be null if no link is found)
                var deepLink: Uri? = null
                if (pendingDynamicLinkData != null) {
                    deepLink = pendingDynamicLinkData.link
                }
                if (deepLink != null) {
                    referrerUsername = deepLink.lastPathSegment
                }
                hideProgress()
            }
            .addOnFailureListener(this) { e ->
                Log.e("HomeActivty", "getDynamicLink:onFailure", e)
                hideProgress()
            }
    }

    /**
     * requestTime is the server time returned by presend, signed into hash. The number is sent as
     * dialCode and phoneNumber with no space, for example "+1268" + "5551234". On success the code
     * entry screen opens, and progress is hidden on both outcomes.
     */
    fun sendPhoneNumber(requestTime: Long) {
        val hash = HashUtil.signTimestamp(requestTime)
        RetrofitServices.getRetrofitV1Service()
            .sendPhoneNumber(
                "$dialCode$phoneNumber",
                "1",
                UserSession.getAndroidId(this),
                hash,
                referrerUsername,
                RequestHeaders.getHeaders(this)
            )
            .enqueue(object : BaseResponseCallback<JustBaseModel>(this, false, false) {
                override fun onCustomFailed(
                    call: Call<JustBaseModel>?,
                    response: Response<JustBaseModel>?
                ) {
                    super.onCustomFailed(call, response)
                    hideProgress()
                }

                override fun onCustomSuccess(
                    call: Call<JustBaseModel>?,
                    response: Response<JustBaseModel>?
                ) {
                    super.onCustomSuccess(call, response)
                    hideProgress()
                    VerificationCodeActivityV2.start(this@VerifyNumberActivityV2)
                }
            })
    }

    /**
     * First step of the SMS path. Progress stays visible on success, because sendPhoneNumber hides
     * it after its own request.
     */
    fun startPresend() {
        showProgress()
        RetrofitServices.getRetrofitV1Service().presend(RequestHeaders.getHeaders(this))
            .enqueue(object : BaseResponseCallback<JustBaseModel>(this, false, true) {
                override fun onCustomFailed(
                    call: Call<JustBaseModel>?,
                    response: Response<JustBaseModel>?
                ) {
                    super.onCustomFailed(call, response)
                    hideProgress()
                }

                override fun onCustomSuccess(
                    call: Call<JustBaseModel>?,
                    response: Response<JustBaseModel>?
                ) {
                    super.onCustomSuccess(call, response)
                    if (response != null) {
                        val data = response.body()
                        if (data != null) {
                            // The server-provided time is what sendPhoneNumber signs.
                            val time = data.time
                            sendPhoneNumber(time)
                        }
                    }
                }
            })
    }

    /**
     * Stores the flag and always hides the code group, so a previous code stays hidden until
     * getCode reveals it again.
     */
    fun showNigerianLayout(isNigerian: Boolean) {
        this.isNigerian = isNigerian
        binding.groupUssdCode.visibility = View.GONE
        if (isNigerian) {
            // The USSD layout hides the number input and always enables the dial button.
            binding.tvVerify.text = getString(R.string.click_dial_button_to_verify_your_phone_number)
            binding.clNumber.visibility = View.GONE
            binding.lineBottom.visibility = View.INVISIBLE
            binding.tvInfo.visibility = View.INVISIBLE
            binding.bottomControls.setPrimaryButtonText(R.string.dial_)
            binding.bottomControls.setPrimaryButtonEnabled(true)
            binding.tvReceiveSms.visibility = View.VISIBLE
            binding.tvShowCode.visibility = View.VISIBLE
        } else {
            binding.tvVerify.text = getString(R.string.verify_your_phone_number)
            binding.clNumber.visibility = View.VISIBLE
            binding.lineBottom.visibility = View.VISIBLE
            binding.tvInfo.visibility = View.VISIBLE
            binding.bottomControls.setPrimaryButtonText(R.string.next)
            // The number layout re-enables Next from the current field length, using the same
            // more-than-7 rule as the text watcher.
            binding.bottomControls.setPrimaryButtonEnabled(binding.etNumber.text.length > 7)
            binding.tvReceiveSms.visibility = View.GONE
            binding.tvShowCode.visibility = View.GONE
        }
    }

    /**
     * If the lookup fails, or getCountryByISO throws, the country comes from the device locale. A
     * response with a null body leaves selectedCountry unchanged.
     */
    fun getCountryByIP() {
        showProgress()
        val retrofit = IpApiServices.getIpApiRetrofit().create(CountryCodeApi::class.java)
        val call = retrofit.getData()
        call.enqueue(object : Callback<CountryCodeData> {
            override fun onFailure(call: Call<CountryCodeData>, t: Throwable) {
                // Error handling
                selectedCountry.value = countryPicker.getCountryByLocale(Locale.getDefault())
                hideProgress()
            }

            override fun onResponse(
                call: Call<CountryCodeData>,
                response: Response<CountryCodeData>
            ) {
                response.body()?.apply {
                    try {
                        selectedCountry.value = countryPicker.getCountryByISO(countryCode)
                    } catch (e: Exception) {
                        selectedCountry.value = countryPicker.getCountryByLocale(Locale.getDefault())
                    }
                }
                hideProgress()
            }

        })
    }

    /**
     * Uses the stored push token or else asks FirebaseMessaging for one. Polling starts only with
     * a non-empty token, so a failed or empty fetch means no polling.
     */
    private fun startUssdCodeChecking() {
        val pushToken = FlomApplication.getPreferences().getPushToken()
        if (TextUtils.isEmpty(pushToken)) {
            FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    task.result
                    val token = task.result
                    if (!TextUtils.isEmpty(token)) {
                        startCountdownTimer(token)
                    }
                }
            }
        } else {
            startCountdownTimer(pushToken)
        }
    }

    /**
     * Sends the first check at once, then replaces any running timer. With 300000 ms in total and
     * a 3000 ms interval, there are about 100 further checks.
     */
    private fun startCountdownTimer(pushToken: String) {
        val androidId = UserSession.getAndroidId(this)
        checkUSSDCall = RetrofitServices.getRetrofitV1Service().checkUSSDCode(
            ussdCode,
            androidId,
            pushToken,
            null,
            referrerUsername,
            RequestHeaders.getHeaders(activity)
        )
        checkUSSDCall?.enqueue(customResponse)
        // Polls the verification status with a fresh copy of the call on every tick
        countDownTimer?.cancel()
        countDownTimer = object : CountDownTimer(300000L, 3000L) {
            override fun onTick(millisUntilFinished: Long) {
                checkUSSDCall?.clone()?.enqueue(customResponse)
            }

            override fun onFinish() {
            }

        }
        countDownTimer?.start()
    }

    /**
     * One callback shared by the first check and every clone. A response without a user leaves the
     * timer running. The first response with a user stops polling, records the verification, logs
     * a sign_up event with method phoneNumber, and then routes onward.
     */
    private val customResponse: BaseResponseCallback<ValidatePhoneNumberResponse> =
        object : BaseResponseCallback<ValidatePhoneNumberResponse>(
            activity,
            false,
            false
        ) {

            override fun onCustomFailed(
                call: Call<ValidatePhoneNumberResponse>?,
                response: Response<ValidatePhoneNumberResponse>?
            ) {
                super.onCustomFailed(call, response)
            }

            override fun onCustomSuccess(
                call: Call<ValidatePhoneNumberResponse>?,
                response: Response<ValidatePhoneNumberResponse>?
            ) {
                super.onCustomSuccess(call, response)
                response?.body()?.data?.let {
                    if (it.user != null) {
                        countDownTimer?.cancel()
                        UserSession.getInstance().onPhoneVerified(it)
                        val registrationData = HashMap<String, String>()
                        registrationData["method"] = "phoneNumber"
                        AppUtils.logAnalyticsEvent(this@VerifyNumberActivityV2, registrationData, "sign_up")
                        // If the date of birth is already set, onboarding is marked done, the task
                        // is cleared and the permissions screen opens. Otherwise the date of birth
                        // screen opens.
                        if (FlomApplication.getPreferences().getBoolean("DATE_OF_BIRTH_SET")) {
                            FlomApplication.getPreferences().setBoolean("ON_BOARDING_DONE", true)
                            finishAffinity()
                            PermissionsActivity.launch(this@VerifyNumberActivityV2, false)
                        } else {
                            EnterDateOfBirthActivity.start(this@VerifyNumberActivityV2)
                        }

                    }
                }
            }
        }

    /**
     * Entry point that starts this screen from any activity.
     */
    companion object {
        @JvmStatic
        fun start(activity: Activity) {
            val intent = Intent(activity, VerifyNumberActivityV2::class.java)
            activity.startActivity(intent)
        }
    }
}
