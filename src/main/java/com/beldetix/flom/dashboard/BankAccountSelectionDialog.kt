/*
 * Shows a bottom sheet where the user picks a bank and types an account number, then sends both to
 * the server as an update of one of the current user's bank accounts. The bank comes back from
 * GetBankForCountryDialog through BankSelectionDelegate, which writes selectedBank and the picker
 * label; the text watcher keeps searchText current. The primary button starts
 * saveSelectedBankAccount. On a successful reply it patches the matching accounts in UserSession,
 * then dismisses and notifies the listener.
 */
package com.beldetix.flom.dashboard

import android.app.Activity
import android.text.Editable
import app.api.BaseResponseCallback
import app.api.RequestHeaders
import app.api.RetrofitServices
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.beldetix.flom.dashboard.models.UpdateUserBankAccountPostModel
import com.beldetix.flom.dashboard.models.UpdateUserBankAccountResponse
import com.beldetix.flom.extendables.BaseActivity
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.BankAccount
import com.beldetix.flom.onboarding.BankItemModel
import com.beldetix.flom.onboarding.GetBankForCountryDialog
import com.beldetix.flom.views.BottomControls
import retrofit2.Call
import retrofit2.Response
import app.ui.binding.BottomSheetBankAccountMissingBinding
import app.session.StartupRepository
import app.session.UserSession
import app.util.SimpleTextWatcher

class BankAccountSelectionDialog(
    val activity: Activity,
    val listener: BankAccountListener
) : BottomSheetDialog(activity, R.style.BottomSheetDialog) {

    /**
     * Internal so BankSelectionDelegate can set the picker's text after a bank is chosen.
     */
    internal lateinit var binding: BottomSheetBankAccountMissingBinding
    /**
     * Stays null until the delegate sets it, and saving does nothing while it is null.
     */
    internal var selectedBank: BankItemModel? = null
    /**
     * Holds the latest bank account number typed, not a search query.
     */
    var searchText: String? = null

    init {
        binding = BottomSheetBankAccountMissingBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.pickerBankName
            .setContent(activity.getString(R.string.bank_name), activity.getString(R.string.select_bank), null)

        setupTextChangeListeners()

        binding.pickerBankName.setOnClickListener {
            // The bank list opens only when a startup country with a code exists, so otherwise the
            // click does nothing; the current choice is passed so the list can show it.
            StartupRepository.getSelectedCountry()?.countryCode?.let {
                GetBankForCountryDialog.start(
                    activity, it,
                    selectedBank, BankSelectionDelegate(this)
                )
            }
        }

        // Back closes the sheet without saving; the primary button runs the save.
        binding.bottomControls
            .setListener(object : BottomControls.BottomControlsListenerAdapter() {
                override fun onBackBottomButton() {
                    super.onBackBottomButton()
                    this@BankAccountSelectionDialog.dismiss()
                }

                override fun onPrimaryBottomButton() {
                    super.onPrimaryBottomButton()
                    saveSelectedBankAccount()
                }
            })
    }

    private fun setupTextChangeListeners() {
        binding.etBankAccountNumber.addTextWatcher(object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable?) {
                super.afterTextChanged(editable)
                // Updated on every edit; a null Editable stores null, which the save treats like
                // empty text.
                searchText = editable?.toString()
            }
        })
    }

    fun saveSelectedBankAccount() {
        // The last account marked as selected wins; otherwise the first one is used
        var selectedBankAccount: BankAccount? = null
        UserSession.getInstance().currentUser
            .bankAccounts.forEach {
                if (it.selected) {
                    selectedBankAccount = it
                }
            }

        if(selectedBankAccount == null) {
            selectedBankAccount = UserSession.getInstance().currentUser
                .bankAccounts.firstOrNull()
        }

        // Each guard returns quietly with no message: no accounts, no bank picked, or no number
        // typed.
        if(selectedBankAccount == null) return
        if (selectedBank == null ||
            searchText.isNullOrEmpty()
        ) {
            return
        }

        // Combines the chosen account's merchantCode, the picked bank's _id and the typed number;
        // the guards above have already ruled out nulls.
        val model = UpdateUserBankAccountPostModel(
            selectedBankAccount!!.merchantCode,
            selectedBank!!._id,
            searchText!!
        )

        (activity as BaseActivity).showProgress()
        // Progress is shown before the call and hidden in both callbacks.
        RetrofitServices.getDashboardV1Service().updateUserBankAccount(
            model,
            RequestHeaders.getHeaders(activity)
        ).enqueue(object: BaseResponseCallback<UpdateUserBankAccountResponse>(activity, false, true){
            override fun onCustomSuccess(
                call: Call<UpdateUserBankAccountResponse>?,
                response: Response<UpdateUserBankAccountResponse>?
            ) {
                super.onCustomSuccess(call, response)
                // Only the first entry of updatedBankAccounts is applied.
                val updatedAccount = response?.body()?.data?.updatedBankAccounts?.firstOrNull()

                if(updatedAccount != null) {
                    // Every session account with the same merchantCode is changed in place, so
                    // later reads of UserSession see the new name, number and code.
                    UserSession.getInstance().currentUser.bankAccounts.forEachIndexed{ index, account ->
                        if(account.merchantCode == updatedAccount.merchantCode) {
                            account.name = updatedAccount.name
                            account.accountNumber = updatedAccount.accountNumber
                            account.code = updatedAccount.code
                        }
                    }
                }

                (activity as BaseActivity).hideProgress()
                // The sheet closes before the listener runs, on success and on failure alike.
                dismiss()
                listener.onSuccess()
            }

            override fun onCustomFailed(
                call: Call<UpdateUserBankAccountResponse>?,
                response: Response<UpdateUserBankAccountResponse>?
            ) {
                super.onCustomFailed(call, response)
                (activity as BaseActivity).hideProgress()
                dismiss()
                listener.onFailed()
            }

        })
    }

    /**
     * onSuccess comes after the session has been patched; onFailed comes after a failed reply.
     */
    interface BankAccountListener {
        fun onSuccess()
        fun onFailed()
    }
}
