/*
 * A bottom sheet that asks for the user's state and ZIP code and saves both to the account. At
 * construction, the state button is filled from the current user's stored code. The state picker
 * updates stateCode and stateName, and an input filter limits the ZIP field. The primary button
 * reads the ZIP and sends both values through updateUserApi. Each exit calls onStateResult and
 * then dismiss: back and failure pass nulls, while success passes the values sent after storing
 * the returned user in the session.
 */
package app.payment2

import android.app.Activity
import android.text.InputFilter
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import app.api.BaseResponseCallback
import app.api.RequestHeaders
import app.api.RetrofitServices
import app.session.StartupRepository
import app.session.UserSession
import app.ui.binding.StateZipCodeDialogBinding
import app.util.AppUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.beldetix.flom.extendables.BaseActivity
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.UserDataModel
import com.beldetix.flom.views.BottomControls
import app.format.ContactFormatter
import retrofit2.Call
import retrofit2.Response

class StateSelectionSheet(val activity: Activity,
                          val listener: OnStateSelectedListener?) :
    BottomSheetDialog(activity, R.style.BottomSheetDialog) {

    interface OnStateSelectedListener {
        fun onStateResult(code: String?, zipCode: String?)
    }

    /**
     * Inflated as a property initializer, which runs before init, so init can pass binding.root to
     * setContentView.
     */
    val binding: StateZipCodeDialogBinding = StateZipCodeDialogBinding.inflate(LayoutInflater.from(activity))
    var stateName: String? = null
    var stateCode: String? = null
    var zipCode: String? = null

    init {
        setContentView(binding.root)
        setCancelable(true)
        // Sets the peek height to the full screen height so the sheet is not first shown partly
        // collapsed.
        behavior.peekHeight = activity.resources.displayMetrics.heightPixels

        binding.etZipCode.filters = arrayOf(InputFilter
        { source, start, end, dest, dstart, dend -> filterZipInput(source, start, end, dest, dstart, dend) })

        stateCode = UserSession.getInstance().currentUser.stateCode
        // With a stored code, the name comes from the US table when the selected country's code is
        // "US", and from the general table otherwise. A code missing from the table leaves the
        // label empty while stateCode keeps the code.
        if (stateCode.isNullOrEmpty().not()) {
            binding.btnSelectState.textColor = AppUtils.resolveThemeAttrId(activity, R.attr.textColor)
            val country = StartupRepository.getSelectedCountry()
            val name = if (country?.countryCode == "US") {
                ContactFormatter.usStateNames()[stateCode]
            } else {
                ContactFormatter.stateNames()[stateCode]
            }
            stateName = name
            binding.btnSelectState.labelText = name ?: ""
        } else {
            // With no stored code, the button shows the select-state prompt in grey.
            binding.btnSelectState.textColor = R.color.grey500
            binding.btnSelectState.labelText = activity.getString(R.string.select_state)
        }

        // showStatePicker reads stateCallback, which is initialized after this init block. This
        // works because a click can only arrive once construction has finished.
        binding.btnSelectState.setOnClickListener { showStatePicker(this, it) }

        binding.bottomControls.setListener(object : BottomControls.BottomControlsListenerAdapter() {
            override fun onBackBottomButton() {
                super.onBackBottomButton()
                listener?.onStateResult(null, null)
                dismiss()
            }

            override fun onPrimaryBottomButton() {
                super.onPrimaryBottomButton()
                // Read at the moment of the tap, so it can be any text the filter allowed,
                // including partial input such as "123" or "12345-".
                zipCode = binding.etZipCode.text?.toString()
                submitUserDetails()
            }
        })
    }

    // Rejects any edit that would leave the field outside the ZIP / ZIP+4 pattern
    private fun filterZipInput(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence {
        // Builds the text as it would look with dest[dstart, dend) replaced by source. Only this
        // candidate is tested against the pattern.
        val curInput: String = java.lang.StringBuilder(dest)
            .replace(dstart, dend, source.subSequence(start, end).toString())
            .toString()
        // "12345" and "12345-6789" match, while "123456" and a leading "-" do not. Example: typing
        // 6 after "12345" builds "123456", which fails, so the empty dest.subSequence(5, 5) is
        // returned and nothing is inserted.
        val pattern = Regex("(^[0-9])(\\d{0,4})(([\\-])(\\d{0,4}))?")

        // Returning the replaced text dest[dstart, dend) drops the edit and returning source keeps
        // it. A deletion has an empty source, so curInput is the current text with the range
        // removed; emptying the field is kept.
        return if (curInput.isNotEmpty() && !pattern.matches(curInput)) {
            dest.subSequence(dstart, dend)
        } else source
    }

    private fun showStatePicker(dialog: StateSelectionSheet, ignore: View) {
        StateDialog(dialog.activity, stateCallback).show()
    }

    private val stateCallback: StateDialog.StatePickerListener = object : StateDialog.StatePickerListener {
        override fun onStateSelected(code: String?, state: String?) {
            // If either value is null, the earlier choice and label are kept.
            if (code != null && state != null) {
                stateCode = code
                stateName = state
                binding.btnSelectState.textColor = AppUtils.resolveThemeAttrId(activity, R.attr.textColor)
                binding.btnSelectState.labelText = state
            }
        }
    }

    fun submitUserDetails() {
        (activity as BaseActivity).showProgress()
        // Apart from the headers, only the state and ZIP arguments carry values. Either can still
        // be null if the user never picked a state or left the field empty.
        val call: Call<UserDataModel> =
            RetrofitServices.getRetrofitV1Service().updateUserApi(
                null, null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null,
                null, null, null, stateCode, zipCode, null, RequestHeaders.getHeaders(activity)
            )
        call.enqueue(object : BaseResponseCallback<UserDataModel?>(activity, false, false) {
            override fun onCustomSuccess(call: Call<UserDataModel?>, response: Response<UserDataModel?>?) {
                super.onCustomSuccess(call, response)
                response?.let {
                    // The session user is replaced only when the response has a body with data.
                    it.body()?.data?.apply {
                        UserSession.getInstance().saveUser(this.user)
                    }
                }
                // Success reports the values and closes the sheet, as the back and failure paths do.
                listener?.onStateResult(stateCode, zipCode)
                dismiss()
            }

            override fun onCustomFailed(call: Call<UserDataModel?>, response: Response<UserDataModel?>?) {
                super.onCustomFailed(call, response)
                // Failure reports nulls, the same result as the back button.
                listener?.onStateResult(null, null)
                dismiss()
            }
        })
    }
}
