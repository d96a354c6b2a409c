/*
 * Backs a support-ticket form: it holds the chosen category, the email and message, and the item
 * the ticket refers to, and it recomputes submitEnabled after every change. Load methods enqueue
 * Retrofit requests whose nested callbacks write categories, transfers, payouts or the
 * created-ticket result back into LiveData. Some callbacks also pick a category, transfer or
 * payout on their own, so pending selector, type or transfer filter must be set before the
 * matching load. submitTicket sends whatever category, message, email and targetId are current
 * when it is called.
 */
package support

import android.app.Activity
import android.app.Application
import android.util.Patterns

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import app.api.BaseResponseCallback
import app.api.RequestHeaders
import app.api.RetrofitServices

import com.beldetix.flom.contacts.ContactModel
import com.beldetix.flom.contacts.ContactsManager
import com.beldetix.flom.dashboard.models.DashboardPayoutDetailsResponse
import com.beldetix.flom.dashboard.models.DashboardPayoutListResponse
import com.beldetix.flom.dashboard.models.DashboardPrevPayoutResponse
import com.beldetix.flom.extendables.BaseActivity
import com.beldetix.flom.networking.models.CreateSupportTicketPostModel
import com.beldetix.flom.networking.models.CreateSupportTicketResponse
import com.beldetix.flom.networking.models.GetTransferListResponse
import com.beldetix.flom.networking.models.Product
import com.beldetix.flom.networking.models.SupportCategoriesResponse
import com.beldetix.flom.networking.models.SupportCategory
import com.beldetix.flom.networking.models.Transfer
import com.beldetix.flom.networking.models.UserModel

import retrofit2.Call
import retrofit2.Response

import java.util.ArrayList

class SupportViewModel (application: Application)     : AndroidViewModel(application) {

    val selectedCategory = MutableLiveData<SupportCategory>()
    /**
     * Written only by updateSubmitState through postValue, so observers see the new state
     * asynchronously.
     */
    val submitEnabled = MutableLiveData<Boolean>()

    private val email = MutableLiveData<String>()
    private val message = MutableLiveData<String>()
    /**
     * Stays at its last value when setEmail receives null, because only non-null input is matched.
     */
    private val emailValid = MutableLiveData<Boolean>()
    val categoryList = MutableLiveData<ArrayList<SupportCategory>>()
    val submitted = MutableLiveData<Boolean>()

    /**
     * Null until observeContacts delivers the first filtered list, which lets observers tell "not
     * loaded" from "no favorites".
     */
    val favoriteContacts = MutableLiveData<ArrayList<ContactModel>>(null)
    val transfers = MutableLiveData<ArrayList<Transfer>>(null)
    val previousPayouts = MutableLiveData<ArrayList<DashboardPrevPayoutResponse>>(null)

    val selectedContact = MutableLiveData<ContactModel>(null)
    val selectedTransfer = MutableLiveData<Transfer>(null)
    val selectedUser = MutableLiveData<UserModel>(null)
    val selectedProduct = MutableLiveData<Product>(null)
    val selectedPayout = MutableLiveData<DashboardPrevPayoutResponse>(null)
    /**
     * Turned on by setPendingSelector; in this class it is turned off only when a payout-details
     * request fails.
     */
    val selectorLoading = MutableLiveData(false)

    /**
     * Read by SupportCategoriesCallback to choose a category once the list arrives; selector is
     * checked before type.
     */
    private var pendingSelector: String? = null
    private var pendingType: String? = null
    /**
     * Used both as the fallback target for the "transactions" category and to pick a transfer when
     * the list loads.
     */
    private var transferIdFilter: String? = null

    // Id of the transfer, user, product or payout the ticket refers to
    private var targetId: String? = null

    /**
     * Page last requested. It is incremented before each request, so the first request asks for
     * page 1, and a failed request rolls it back.
     */
    var pageNumber = 0
        private set
    private val pageSize = 15
    private var hasNextPage = false

    /**
     * Rebuilds targetId from whatever was picked earlier for the new category. For example, a
     * selected transfer with transferId null and groupTransferId "g" gives "g" for "transactions";
     * any selector not listed clears the target.
     */
    fun selectCategory(newCategory: SupportCategory) {
        selectedCategory.value = newCategory
        when (newCategory.selector) {
            "transactions" -> {
                targetId = selectedTransfer.value?.transferId
                    ?: selectedTransfer.value?.groupTransferId
                            ?: transferIdFilter
            }
            "abuse" -> {
                targetId = selectedContact.value?.userFromServer?._id
                    ?: selectedUser.value?._id
            }
            "content" -> {
                targetId = selectedProduct.value?._id
            }
            "payouts" -> {
                targetId = selectedPayout.value?.id
            }
            else -> {
                targetId = null
            }
        }
        updateSubmitState()
    }

    /**
     * Sets the target right away without checking the current category, so it stays set until
     * selectCategory recomputes it.
     */
    fun selectContact(contact: ContactModel) {
        selectedContact.value = contact
        targetId = contact.userFromServer._id
        updateSubmitState()
    }

    fun selectProduct(content: Product) {
        selectedProduct.value = content
        targetId = content._id
        updateSubmitState()
    }

    fun setMessage(s: String?) {
        message.value = s
        updateSubmitState()
    }


    fun setEmail(s: String?) {
        if (s != null) {
            emailValid.value = Patterns.EMAIL_ADDRESS.matcher(s).matches()
        }
        email.value = s
        updateSubmitState()
    }

    /**
     * Only "transactions" and "abuse" also need a target. With a non-empty message, a valid email
     * and category "content" with no product, submit is enabled.
     */
    fun updateSubmitState() {
        val messageOk = !message.value.isNullOrEmpty()
        val emailOk = emailValid.value == true
        val categorySelected = selectedCategory.value != null

        val baseEnabled = messageOk && emailOk && categorySelected

        when (selectedCategory.value?.selector) {
            "transactions" -> {
                submitEnabled.postValue(baseEnabled && targetId != null)
            }
            "abuse" -> {
                submitEnabled.postValue(baseEnabled && targetId != null)
            }
            else -> {
                submitEnabled.postValue(baseEnabled)
            }
        }
    }

    /**
     * Pages the payout history; a failure undoes the page increment so the next call asks for the
     * same page again.
     */
    class PayoutListCallback(
        activity: Activity,
        private val viewModel: SupportViewModel
    ) : BaseResponseCallback<DashboardPayoutListResponse>(activity, true, true) {

        override fun onCustomFailed(
            call: Call<DashboardPayoutListResponse>?,
            response: Response<DashboardPayoutListResponse>?
        ) {
            super.onCustomFailed(call, response)
            // Without this, a failed page would be skipped on the next loadNextPayoutPage.
            viewModel.pageNumber -= 1
        }

        override fun onCustomSuccess(
            call: Call<DashboardPayoutListResponse>?,
            response: Response<DashboardPayoutListResponse>?
        ) {
            super.onCustomSuccess(call, response)
            response?.body()?.data?.let { data ->

                // REPLACE or APPEND
                if (viewModel.pageNumber == 1) {
                    viewModel.previousPayouts.postValue(data.previousPayouts)
                } else {
                    data.previousPayouts?.let { newList ->
                        // A copy: the shown list is the adapter's own, which learns the old end from it.
                        val current = viewModel.previousPayouts.value?.let { ArrayList(it) }
                        // If no list was posted yet, current is null and this page is dropped.
                        current?.addAll(newList)
                        viewModel.previousPayouts.postValue(current)
                    }
                }

                // A response without pagination data is treated as the last page.
                viewModel.setHasNextPage(data.paginationData?.hasNext ?: false)
            }
        }
    }

    /**
     * Each call requests the next page of pageSize items; the result is handled by
     * PayoutListCallback.
     */
    fun loadNextPayoutPage(activity: Activity) {
        pageNumber += 1
        RetrofitServices
            .getDashboardV2Service()
            .getPayoutDataList(
                pageNumber,
                pageSize,
                RequestHeaders.getHeaders(activity)
            )
            .enqueue(PayoutListCallback(activity, this))
    }


    /**
     * Loads one payout by id and turns it into the same list-item shape as the history, so it can
     * be selected like a listed payout.
     */
    class PayoutDetailsCallback(
        activity: Activity,
        private val viewModel: SupportViewModel
    ) : BaseResponseCallback<DashboardPayoutDetailsResponse>(activity, true, true) {

        override fun onCustomFailed(
            call: Call<DashboardPayoutDetailsResponse>?,
            response: Response<DashboardPayoutDetailsResponse>?
        ) {
            super.onCustomFailed(call, response)
            viewModel.selectorLoading.postValue(false)
        }

        override fun onCustomSuccess(
            call: Call<DashboardPayoutDetailsResponse>?,
            response: Response<DashboardPayoutDetailsResponse>?
        ) {
            super.onCustomSuccess(call, response)
            response?.body()?.data?.payout?.let { payout ->

                val previousPayout = DashboardPrevPayoutResponse(
                    payout.id,
                    payout.receiverName,
                    payout.cashAmount ?: payout.amount,
                    payout.totalAmount,
                    payout.fee,
                    payout.created,
                    payout.status,
                    payout.localAmount
                )

                // The cash amount falls back to the plain amount when absent, as built above.
                viewModel.selectPayout(previousPayout)
            }
        }
    }

    /**
     * Uses postValue, so selectedPayout updates later while targetId and the submit state change
     * at once.
     */
    fun selectPayout(payout: DashboardPrevPayoutResponse) {
        selectedPayout.postValue(payout)
        targetId = payout.id
        updateSubmitState()
    }

    /**
     * Hides the progress shown by loadSupportCategories whether the request fails or succeeds.
     */
    class SupportCategoriesCallback(
        private val activity: Activity,
        private val viewModel: SupportViewModel,
    ) :
        BaseResponseCallback<SupportCategoriesResponse>(
            activity,
            true,
            true,
        ) {
        override fun onCustomFailed(
            call: Call<SupportCategoriesResponse>?,
            response: Response<SupportCategoriesResponse>?
        ) {
            super.onCustomFailed(call, response)

            (activity as BaseActivity).hideProgress()
        }

        override fun onCustomSuccess(
            call: Call<SupportCategoriesResponse>?,
            response: Response<SupportCategoriesResponse>?
        ) {
            super.onCustomSuccess(call, response)
            response?.body()?.data?.let { data ->

                data.supportCategories?.let { categories ->
                    viewModel.categoryList.postValue(categories)

                    // Each matching category is selected in turn, so with duplicates the last
                    // match in the list wins.
                    if (viewModel.getPendingSelector() != null) {
                        for (category in categories) {
                            if (category.selector == viewModel.getPendingSelector())
                                viewModel.selectCategory(category)
                        }
                    } else if (viewModel.getPendingType() != null) {
                        for (category in categories) {
                            if (category.type == viewModel.getPendingType())
                                viewModel.selectCategory(category)
                        }
                    }

                }


            }
            (activity as BaseActivity).hideProgress()
        }
    }

    /**
     * Posts the server's submitted flag and hides the progress that submitTicket showed, on both
     * outcomes.
     */
    class CreateTicketCallback(
        private val activity: Activity,
        private val viewModel: SupportViewModel,
    ) :
        BaseResponseCallback<CreateSupportTicketResponse>(
            activity,
            false,
            false,
        ) {
        override fun onCustomFailed(
            call: Call<CreateSupportTicketResponse>?,
            response: Response<CreateSupportTicketResponse>?
        ) {
            super.onCustomFailed(call, response)

            (activity as BaseActivity).hideProgress()
        }

        override fun onCustomSuccess(
            call: Call<CreateSupportTicketResponse>?,
            response: Response<CreateSupportTicketResponse>?
        ) {
            super.onCustomSuccess(call, response)
            // A response without data leaves submitted unchanged while still hiding progress.
            response?.body()?.data?.let { data ->

                    viewModel.submitted.postValue(data.submitted)
            }
            (activity as BaseActivity).hideProgress()
        }
    }


    fun setHasNextPage(hasNext: Boolean) {
        hasNextPage = hasNext
    }

    /**
     * Lets the list screen decide whether to call loadNextPayoutPage again.
     */
    fun isHasNextPage(): Boolean {
        return hasNextPage
    }

    /**
     * Must be set before the categories arrive to have any effect; ignored whenever a pending
     * selector is set.
     */
    fun setPendingType(type: String?) {
        pendingType = type
    }

    /**
     * transferId takes priority; the group id is used only when transferId is null.
     */
    fun selectTransfer(transaction: Transfer) {
        selectedTransfer.value = transaction
        targetId = transaction.transferId ?: transaction.groupTransferId
        updateSubmitState()
    }

    /**
     * Has effect only if set before loadTransfers completes or before selectCategory picks
     * "transactions".
     */
    fun setTransferIdFilter(id: String?) {
        transferIdFilter = id
    }

    fun selectUser(user: UserModel) {
        selectedUser.value = user
        targetId = user._id
        updateSubmitState()
    }

    /**
     * Expects category, message and email to be non-null, as submitEnabled checks for the first
     * two; a null one throws before any request is made. referenceId may be null for categories
     * that need no target.
     */
    fun submitTicket(activity: Activity) {
        (activity as BaseActivity).showProgress()

        val model =
            CreateSupportTicketPostModel(
                type = selectedCategory.value!!.type,
                description = message.value!!,
                email = email.value!!,
                referenceId = targetId,
                errorCode = null,
            )

        RetrofitServices
            .getRetrofitV1Service()
            .createSupportTicket(
                model,
                RequestHeaders.getHeaders(activity)
            )
            .enqueue(CreateTicketCallback(activity, this))
    }

    /**
     * Marks the selector as loading until a later step clears it.
     */
    fun setPendingSelector(selector: String) {
        selectorLoading.postValue(true)
        pendingSelector = selector
    }

    fun getPendingSelector(): String? {
        return pendingSelector
    }

    fun getPendingType(): String? {
        return pendingType
    }

    fun getTransferIdFilter(): String? {
        return transferIdFilter
    }

    /**
     * Each delivery of contacts replaces favoriteContacts with a freshly filtered list.
     */
    fun observeContacts() {
        val contactsManager = ContactsManager.getInstance()

        contactsManager.getAllContacts { contacts ->
            this.filterFavoriteContacts(this, contacts)
        }
    }

    /**
     * Keeps input order; an empty or favorite-free input posts an empty list rather than null.
     */
    private fun filterFavoriteContacts(viewModel: SupportViewModel, contacts: MutableList<ContactModel>) {
        val favoriteContacts = ArrayList<ContactModel>()
        for (contact in contacts) {
            if (contact.isFavorite) {
                favoriteContacts.add(contact)
            }
        }
        viewModel.favoriteContacts.postValue(favoriteContacts)
    }

    /**
     * Publishes the transfer list, then selects any transfer whose own or group id equals the
     * pending filter.
     */
    class TransferListCallback(
        activity: Activity,
        private val viewModel: SupportViewModel
    ) : BaseResponseCallback<GetTransferListResponse>(activity, false, false) {
        override fun onCustomSuccess(
            call: Call<GetTransferListResponse>?,
            response: Response<GetTransferListResponse>?
        ) {
            super.onCustomSuccess(call, response)
            response?.body()?.data?.let { data ->
                data.transfers?.let { transfers ->
                    viewModel.transfers.postValue(transfers)

                    // Check if transferIdFilter matches any loaded transfer
                    viewModel.getTransferIdFilter()?.let { filterId ->
                        for (transfer in transfers) {
                            // With several matches each is selected in turn, so the last one ends
                            // up as the target.
                            if (transfer.transferId == filterId || transfer.groupTransferId == filterId)
                                viewModel.selectTransfer(transfer)
                        }
                    }
                }

            }
        }

        override fun onCustomFailed(
            call: Call<GetTransferListResponse>?,
            response: Response<GetTransferListResponse>?
        ) {
            super.onCustomFailed(call, response);
        }
    }

    /**
     * No progress indicator is shown; the result only appears through transfers.
     */
    fun loadTransfers(activity: Activity) {
        RetrofitServices
            .getRetrofitV2Service()
            .getTransferList(RequestHeaders.getHeaders(activity))
            .enqueue(TransferListCallback(activity, this))
    }

    /**
     * Progress shown here is hidden by SupportCategoriesCallback.
     */
    fun loadSupportCategories(activity: Activity) {
        (activity as BaseActivity).showProgress()

        RetrofitServices
            .getRetrofitV1Service()
            .getSupportCategories(
                RequestHeaders.getHeaders(activity)
            )
            .enqueue(SupportCategoriesCallback(activity, this))
    }

    /**
     * The result reaches the form through selectPayout; failure clears selectorLoading instead.
     */
    fun loadPayoutDetails(
        activity: Activity,
        payoutId: String
    ) {
        RetrofitServices
            .getDashboardV2Service()
            .getPayoutDetails(
                payoutId,
                RequestHeaders.getHeaders(activity)
            )
            .enqueue(PayoutDetailsCallback(activity, this))
    }

}
