/*
 * Handles the carrier list response for a payment by matching each carrier entry to the selections
 * and to the current user by phone number, then counting how many selections can be paid. The
 * selections list passed in is changed in place and then posted, so observers see the carriers,
 * country and conversion rate filled in. The progress indicator is hidden on failure and after
 * either success outcome. In a group payment flow the same selections are also appended to the
 * view model, and the group payment main screen is requested.
 */
package com.beldetix.flom.payment

import android.app.Activity
import app.api.BaseResponseCallback
import app.payment.CarrierSelection
import app.session.StartupRepository
import app.util.AppUtils
import com.beldetix.flom.extendables.BaseActivity
import com.beldetix.flom.networking.models.CarrierListResponse
import com.beldetix.flom.payment.utils.PaymentFlowType
import retrofit2.Call
import retrofit2.Response
import java.util.ArrayList

class CarrierListCallback2(private val activity: Activity,
                           private val viewModel: PaymentViewModel,
                           private val selections: ArrayList<CarrierSelection>) : BaseResponseCallback<CarrierListResponse?>(activity, false, true) {

    override fun onCustomFailed(
        call: Call<CarrierListResponse?>?,
        apiResponse: Response<CarrierListResponse?>?
    ) {
        super.onCustomFailed(call, apiResponse)
        (activity as BaseActivity).hideProgress()
    }

    override fun onCustomSuccess(
        call: Call<CarrierListResponse?>?,
        apiResponse: Response<CarrierListResponse?>?
    ) {
        super.onCustomSuccess(call, apiResponse)
        // When the response has no carrier list, only the progress indicator is hidden.
        val carriers = apiResponse?.body()?.data?.carriers
        if (carriers == null) (activity as BaseActivity).hideProgress()
        carriers?.let { list ->
            viewModel.carrierCount = 0
            selections.forEach { model ->
                list.forEach { carrierList ->
                    if (model.userModel.phoneNumber == carrierList.phoneNumber) {
                        // Matching uses the exact phone number string, so a selection with no
                        // matching entry keeps whatever carriers it already had.
                        model.carriers = carrierList.carriers
                        val countries = StartupRepository.countries
                        // Every country whose phone number list contains the number is applied in
                        // turn, so when several match, the last one in StartupRepository.countries
                        // wins; a null country list leaves country and rate unchanged.
                        countries?.forEach { country ->
                            if (country.phoneNumbers.contains(model.userModel.phoneNumber)) {
                                model.conversionRate = country.conversionRate
                                model.country = country
                            }
                        }
                    }
                    // This check does not depend on the selection, so it repeats for every
                    // selection in the outer loop and rewrites the same values each time.
                    if (viewModel.currentUser.phoneNumber == carrierList.phoneNumber) {
                        viewModel.carriers = carrierList.carriers
                        carrierList.carriers?.let {
                            for (carrier in it) {
                                // If several carriers are marked selected, the last one in the
                                // list ends up as the selected value.
                                if (carrier.selected)
                                    viewModel.selectedCarrierData.value = carrier
                            }
                        }
                        // Fall back to the first carrier when none is selected yet
                        if (viewModel.selectedCarrierData.value == null && !carrierList.carriers.isNullOrEmpty())
                            viewModel.selectedCarrierData.value =
                                carrierList.carriers?.let { it.first() }
                    }
                }
                // Deleted users are never counted. Example: with paymentMethodType 1 and three
                // live selections, two of them with non-empty carriers, carrierCount ends at 2.
                if (!model.userModel.isUserDeleted) {
                    val type = viewModel.paymentMethodType
                    when (type) {
                        1, 2 -> {
                            if (model.carriers.orEmpty().isNotEmpty()) {
                                viewModel.carrierCount += 1
                            }
                        }
                        6 -> {
                            // Type 6 counts a selection only when AppUtils treats its number as
                            // Nigerian and it has at least one bank account; any type other than
                            // 1, 2 or 6 counts every live selection.
                            if (AppUtils.isNigerianNumber(model.userModel.phoneNumber)) {
                                if (model.userModel.bankAccounts.orEmpty().isNotEmpty()) {
                                    viewModel.carrierCount += 1
                                }
                            }
                        }
                        else -> {
                            viewModel.carrierCount += 1
                        }
                    }
                }
            }
            viewModel.selectionsData.postValue(selections)
            (activity as BaseActivity).hideProgress()
            // For group payments
            if (viewModel.flowType == PaymentFlowType.GROUP_PAYMENT) {
                viewModel.selections.addAll(selections)
                // The posted count is the size of this response's selections, not the size of
                // viewModel.selections after the append.
                viewModel.selectionCountData.postValue(selections.size)
                viewModel.loadPaymentSelections(activity)
                viewModel.screenData.postValue(PaymentViewModel.PaymentScreen.GROUP_PAYMENT_MAIN)
            }
        }
    }
}
