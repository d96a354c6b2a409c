/*
 * Holds the state of the payment screens and sends their network requests for top-ups, data
 * packets, super bless packets, cart checkout, memberships, credits and satoshi transfers, to one
 * receiver or to the members of a group room. Screens set plain fields such as paymentType,
 * flowType, subType, the selected user or contact, amounts and sku, and observe the
 * MutableLiveData fields that the select methods and the callbacks given this view model fill. A
 * paid transfer goes through a carrier lookup, a packet or amount choice, pretransfer, a payment
 * method and its surcharges, then submitPayment or submitCreditCard. Those execute calls send the
 * id that the pretransfer response left in pretransferData. Requests for users who have a phone
 * number in UserSession go to the NG endpoint variants.
 */
package com.beldetix.flom.payment

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import app.payment.CarrierSelection

import app.session.StartupRepository
import app.session.UserSession

import com.beldetix.flom.FlomApplication
import com.beldetix.flom.balance.models.SatoshiBalanceResponse
import com.beldetix.flom.chat.models.Message
import com.beldetix.flom.contacts.ContactModel
import com.beldetix.flom.contacts.ContactsManager
import com.beldetix.flom.contacts.PhoneModel
import com.beldetix.flom.extendables.BaseActivity
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.Carrier
import com.beldetix.flom.networking.models.CarrierDataPacket
import com.beldetix.flom.networking.models.CarrierListResponse
import com.beldetix.flom.networking.models.CarrierTopUpPacket
import com.beldetix.flom.networking.models.ConversationApiResponse
import com.beldetix.flom.networking.models.ConvertCurrenciesResponse
import com.beldetix.flom.networking.models.ConvertedCurrency
import com.beldetix.flom.networking.models.Country
import com.beldetix.flom.networking.models.DataOption
import com.beldetix.flom.networking.models.ExecuteTransferResponse
import com.beldetix.flom.networking.models.GetProductQuantitiesResponse
import com.beldetix.flom.networking.models.GetSavedPaymentMethodListResponse
import com.beldetix.flom.networking.models.PaymentMethod
import com.beldetix.flom.networking.models.PaymentRequest
import com.beldetix.flom.networking.models.PretransferResponse
import com.beldetix.flom.networking.models.ProcessingFee
import com.beldetix.flom.networking.models.RoomModel
import com.beldetix.flom.networking.models.SavedPaymentMethod
import com.beldetix.flom.networking.models.SendCreditsPostModel
import com.beldetix.flom.networking.models.SuperBlessPacket
import com.beldetix.flom.networking.models.UserMembershipPlan
import com.beldetix.flom.networking.models.UserModel
import com.beldetix.flom.networking.post_models.BasketItem
import com.beldetix.flom.networking.post_models.ConversationRatePostModel
import com.beldetix.flom.networking.post_models.ConvertCurrenciesPostModel
import com.beldetix.flom.networking.post_models.ExecuteSatoshiGroupTransferPostModel
import com.beldetix.flom.networking.post_models.ExecuteSatoshiTransferPostModel
import com.beldetix.flom.networking.post_models.ExecuteTransferPostModel
import com.beldetix.flom.networking.post_models.GroupReceiver
import com.beldetix.flom.networking.post_models.InitiateMembershipPaymentPostModel
import com.beldetix.flom.networking.post_models.PretransferPostModel
import com.beldetix.flom.networking.post_models.RequestTransferPostModel
import com.beldetix.flom.networking.post_models.SatoshiGroupReceiver
import com.beldetix.flom.networking.post_models.SendCreditsGroupPostModel
import com.beldetix.flom.networking.post_models.SendCreditsGroupReceiver
import com.beldetix.flom.payment.models.PriceModel
import com.beldetix.flom.payment.utils.PaymentFlowType

import retrofit2.Call
import retrofit2.Response

import app.payment2.StateSelectionSheet
import app.payment2.StatePickerDialog

import ui.widget.BlessingView

import app.util.AppUtils
import app.util.CurrencyConverter

import app.chat.MessageSheetDialog

import app.api.BaseResponseCallback
import app.api.RequestHeaders
import app.api.RetrofitServices

class PaymentViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Kind of product being paid for. The branches below treat 1 as top-up, 2 as data, 3 as a
     * super bless packet, 4 as the pending cart, 5 as membership, 7 with a credits amount and 10
     * with a sats amount. Most checks test for null and for the value together, so null falls into
     * the same branch as an unlisted value.
     */
    var paymentType: Int? = null
    /**
     * The transfer direction of the launch: 1 sends (pays), 2 requests.
     */
    var requestType: Int? = null
    var skipUserSelect = false
    var payPalLink: String? = null
    var currency: String? = null
    var isNigerian = false
    var isBuyNow = false
    var carrierCount = 0


    /**
     * Set by chooseCarrier to the carrier's first data packet, and by onAmountChanged to the
     * packet whose original price equals the chosen amount.
     */
    var selectedDataPacket: CarrierDataPacket? = null
    /**
     * User-facing price of the chosen top-up, data or super bless packet. The requests send
     * originalPrice instead.
     */
    var priceModel: PriceModel? = null
    var room: RoomModel? = null
    /**
     * Price that pretransfer and the request models send. It is taken from the chosen packet or
     * from an onAmountChanged match, or built by updatePriceModel, setLocalPrice or setUsdPrice,
     * and the last of these to run wins.
     */
    var originalPrice: PriceModel? = null
    /**
     * Saved card used by submitPayment. Its paymentMethodId is the payment id for users without a
     * phone number, and its names feed the membership payment.
     */
    var paymentCreditCard: PretransferResponse.PaymentCreditCard? = null
    var selectedAmount: Double? = null
    /**
     * Account used by submitPayment. For users with a phone number its accountId is the payment
     * id, and in every non-sats execute call its name and the last four characters of
     * accountNumber are sent.
     */
    var paymentAccount: PretransferResponse.PaymentAccount? = null
    var extraAmount: Double? = null
    var secondaryAmount: Double? = null
    var phoneNumber: String? = null
    var note: String? = null
    var messageText: String? = null
    /**
     * Id of the request transfer loaded by fetchRequestTransfer. Pretransfer, sendCredits and
     * executeSatoshiTransfer send it along, and it stays null when no request was loaded.
     */
    private var transferId: String? = null
    /**
     * Written by selectPaymentMethod. A value of 5 sends submitPayment to the satoshi execute
     * calls, and fetchSurcharges prefers it over the method's own type.
     */
    var paymentMethodType: Int? = null
    /**
     * Product code of the chosen packet or data option. Several methods write it, so the last
     * selection call before requestTransfer or handlePaymentRequest decides the code that is sent.
     */
    var sku: String? = null
    var executeTransferData: ExecuteTransferResponse.ExecuteTransferData? = null
    var superBlessPacket: SuperBlessPacket? = null
    var blessingView: BlessingView? = null
    /**
     * Filled only by fetchSatoshiBalance. It stays 0 until that call succeeds, so a sats transfer
     * tried before then opens the missing-sats dialog.
     */
    var satsBalance = 0
    var pendingFlag: Boolean = false
    var pendingUser: UserModel? = null
    /**
     * Sent next to the super bless packet id in the paymentType 3 pretransfer.
     */
    var blessPacketId: String? = null
    var skipConfirmation = false
    var membershipPlan: UserMembershipPlan? = null
    var isExistingMembership = false
    private var billingCountry: String? = null
    private var billingRegion: String? = null
    var selectedContact: ContactModel? = null
    var selectedUser: UserModel? = null
    var carriers: ArrayList<Carrier>? = null
    /**
     * First top-up packet of the carrier picked by chooseCarrier, or the packet whose price
     * matched in onAmountChanged.
     */
    private var selectedTopUpPacket: CarrierTopUpPacket? = null
    /**
     * GROUP_PAYMENT switches pretransfer, submitTransfer, submitPayment, submitCreditCard and the
     * sats checks to group endpoints, group receivers and groupTransferId. Any other value takes
     * the single-receiver path.
     */
    var flowType: PaymentFlowType = PaymentFlowType.PAYMENT
    /**
     * One carrier list per phone number. onPhoneNumberChanged reads the value directly and looks
     * for the entry whose phoneNumber equals the typed number.
     */
    var carrierLists: MutableLiveData<ArrayList<CarrierListResponse.CarrierList>> = MutableLiveData(null)
    /**
     * Countries that list one of phoneNumbers, appended by loadContactPhones. onPhoneNumberChanged
     * searches them to set the currency rate, and nothing here clears the list.
     */
    var countries: ArrayList<Country> = ArrayList()
    var phoneNumbers: ArrayList<String> = ArrayList()
    /**
     * Defaults to 1. onAmountChanged treats 1 as the group path, which matches selections by user
     * price, and 2 as the single-carrier path, which matches by original price.
     * loadPaymentSelections takes the single-carrier branch only for 2.
     */
    var subType: Int? = 1
    var carrierList: MutableLiveData<ArrayList<Carrier>> = MutableLiveData(null)
    /**
     * Carrier posted by selectCarrier. requestTransfer and pretransfer read its name from here,
     * while packets are read from selectedCarrier, which chooseCarrier fills in the same call.
     */
    var selectedCarrierData: MutableLiveData<Carrier> = MutableLiveData(null)
    var topUpPacketData: MutableLiveData<CarrierTopUpPacket> = MutableLiveData(null)
    var dataPacketData: MutableLiveData<CarrierDataPacket> = MutableLiveData(null)
    var dataOptionData: MutableLiveData<DataOption> = MutableLiveData(null)
    var paymentMethodData: MutableLiveData<PaymentMethod> = MutableLiveData(null)
    var countryData: MutableLiveData<Country> = MutableLiveData(null)
    /**
     * Result of the last pretransfer. Its transferId or groupTransferId is the id that every
     * execute call sends. loadSavedPaymentMethods also posts one that holds only saved cards, and
     * in it both ids are null.
     */
    var pretransferData: MutableLiveData<PretransferResponse.PretransferData> = MutableLiveData(null)
    var savedPaymentMethodData: MutableLiveData<SavedPaymentMethod> = MutableLiveData(null)
    /**
     * True when the selected carrier has no packets of the kind that paymentType asks for. A null
     * carrier sets it to false.
     */
    var noPacketsData: MutableLiveData<Boolean> = MutableLiveData(false)
    var satsAmountData: MutableLiveData<Int> = MutableLiveData(null)
    var superBlessPacketsData: MutableLiveData<ArrayList<ArrayList<SuperBlessPacket>>> = MutableLiveData(null)
    var dataLoaded: MutableLiveData<Boolean> = MutableLiveData(false)
    /**
     * Page number sent with fetchSuperBlessPackets, starting at 1.
     */
    var superBlessPage = 1
    var hasNext = false
    var screenData: MutableLiveData<PaymentScreen> = MutableLiveData(null)
    var isLoadingData: MutableLiveData<Boolean> = MutableLiveData(false)
    var errorData: MutableLiveData<Boolean> = MutableLiveData(null)
    var productQuantitiesData: MutableLiveData<ArrayList<GetProductQuantitiesResponse.ProductQuantity>> = MutableLiveData(null)
    var successData: MutableLiveData<Boolean> = MutableLiveData(null)
    val savedPaymentMethodsData: MutableLiveData<ArrayList<SavedPaymentMethod>> = MutableLiveData(null)
    /**
     * Working list of group receivers. filterSelections rebuilds it from selectionsData, and
     * addSelection, removeSelection and clearSelections keep selectionCountData equal to its size.
     * Group pretransfer, credits, sats and request calls send one receiver per entry, in list
     * order.
     */
    var selections: ArrayList<CarrierSelection> = ArrayList()
    var selectionsData: MutableLiveData<ArrayList<CarrierSelection>> = MutableLiveData(null)
    var selectionsBackup: MutableLiveData<ArrayList<CarrierSelection>> = MutableLiveData(ArrayList())
    var selectionCountData: MutableLiveData<Int> = MutableLiveData(0)
    /**
     * Amounts offered for top-ups, built by loadPaymentSelections. onAmountChanged expects one of
     * these exact values back.
     */
    val topUpPricesData: MutableLiveData<ArrayList<Double>> = MutableLiveData(ArrayList())
    val dataPricesData: MutableLiveData<ArrayList<Double>> = MutableLiveData(ArrayList())
    /**
     * Amount last chosen. loadPaymentSelections resets it to 0.0, and onAmountChanged and
     * updatePriceModel post the new value.
     */
    var amountData: MutableLiveData<Double> = MutableLiveData(0.0)
    /**
     * Read once when the view model is created. ensureStateDetails writes the picked state and zip
     * code into this object, and the region checks in pretransfer, loadSavedPaymentMethods and
     * fetchSatsSurcharges read them back.
     */
    var currentUser: UserModel = UserSession.getInstance().currentUser
    /**
     * Carrier whose packets onAmountChanged and loadPaymentSelections read. chooseCarrier posts to
     * it, but a null carrier leaves the old one in place.
     */
    var selectedCarrier: MutableLiveData<Carrier> = MutableLiveData(null)
    var selectedDataOption: MutableLiveData<DataOption> = MutableLiveData(null)
    /**
     * Code that dialNumber calls. Its last character is dropped and an encoded # is added.
     */
    var dialNumberData: MutableLiveData<String> = MutableLiveData(null)
    var creditCardDetailsData: MutableLiveData<PaymentSelection> = MutableLiveData(null)
    val paymentRequestData: MutableLiveData<PaymentRequest> = MutableLiveData(null)
    val satsFlagData: MutableLiveData<Boolean> = MutableLiveData(false)
    val priceData: MutableLiveData<PriceModel> = MutableLiveData(null)
    val processingFeeData: MutableLiveData<ProcessingFee> = MutableLiveData(null)
    /**
     * Starts from the session balance at construction time.
     */
    val creditBalanceData: MutableLiveData<Int> = MutableLiveData(UserSession.getInstance().creditBalance)
    val transferFinishedData: MutableLiveData<Boolean> = MutableLiveData(null)
    val pretransferDone: MutableLiveData<Boolean> = MutableLiveData(null)
    /**
     * Outcome of a payment for the screen: MODE_ZERO nothing to show, MODE_ONE the result sheet,
     * MODE_TWO the retry sheet.
     */
    val statusLiveData: MutableLiveData<Int> = MutableLiveData(MODE_ZERO)
    /**
     * Amount per member for group credits and group requests. updateAmountState and resetAmounts
     * post to it, and sendCreditsGroup sends 0 while it is unset.
     */
    val groupCreditAmountData: MutableLiveData<Int> = MutableLiveData(0)
    var selectedIndex: Int = -1
    /**
     * Converted amount returned by updateConversionRate for 1.0 with "SAT" and the converter's
     * currency code.
     */
    var rawConvertedAmountData: MutableLiveData<Double> = MutableLiveData(0.0)
    val convertedCurrenciesData: MutableLiveData<ArrayList<ConvertedCurrency>> = MutableLiveData(null)
    var hasSurcharge = false
    var isBusinessTransfer = false
    /**
     * Credits amount. selectCreditsAmount, handlePaymentRequest for transferType 8 and the
     * paymentType 7 pretransfer use it.
     */
    var transferAmount: Int? = null
    /**
     * Satoshi amount per receiver. Group checks multiply it by the number of selections.
     */
    var satsAmount: Int? = null
    /**
     * Sent as creditPackageId in the paymentType 7 pretransfer.
     */
    var tipMessage: String? = null
    /**
     * Group transfer id used by executeSatoshiGroup when pretransferData carries no
     * groupTransferId.
     */
    var groupTransferRef: String? = null
    var transferCode: String? = null
    var message: Message? = null
    /**
     * Set by loadPaymentSelections to true when every selected number passes isNigerianNumber,
     * which includes the case of an empty list. While it is true and the user has a phone number,
     * selectTopUpPacket ignores new picks.
     */
    var flagReturn = false


    /**
     * Chooses one of four endpoints: the NG pair when UserSession has a phone number, then group
     * or single according to flowType. It shows progress before enqueueing, and the callback gets
     * the activity, this view model and the model it sent.
     */
    private fun submitTransfer(
        activity: Activity,
        model: ExecuteTransferPostModel
    ) {
        // Logic to submit the transfer
        (activity as BaseActivity).showProgress()
        var call = if(UserSession.hasPhoneNumber()) {
            if (flowType == PaymentFlowType.GROUP_PAYMENT) {
                RetrofitServices.getRetrofitV2Service()
                    .executeGroupPaymentNG(model, RequestHeaders.getHeaders(activity))
            } else {
                RetrofitServices.getRetrofitV2Service()
                    .executeTransferNG(model, RequestHeaders.getHeaders(activity))
            }

        } else {
            if (flowType == PaymentFlowType.GROUP_PAYMENT) {
                RetrofitServices.getRetrofitV2Service()
                    .executeGroupPayment(model, RequestHeaders.getHeaders(activity))
            } else {
                RetrofitServices.getRetrofitV2Service()
                    .executeTransfer(model, RequestHeaders.getHeaders(activity))
            }
        }
        call
            .enqueue(
                ExecuteTransferCallback(
                    activity,
                    this,
                    model
                )
            )
    }

    /**
     * Finds a name for the receiver. It tries the selected contact first, then a contact matched
     * by the selected user's id, then by that user's number, and finally the user's own display
     * name. It returns an empty string when neither a contact nor a user is selected.
     */
    fun displayName(): String {
        if (selectedContact != null) {
            return selectedContact!!.displayName
        }
        if (selectedUser != null) {
            val contact =
                ContactsManager.getInstance().getContactByUserId(selectedUser!!._id)
            if (contact != null) {
                return contact.displayName
            }
            val contactByNumber = ContactsManager.getInstance()
                .getContactByNumber(selectedUser!!.phoneNumber)
            return if (contactByNumber != null) {
                contactByNumber.displayName
            } else {
                selectedUser!!.userDisplayName
            }
        }
        return ""
    }

    /**
     * Posts the carrier and preselects the first packet of the kind paymentType asks for. For 1
     * that is the first top-up packet, and for 2 it is the first data packet and that packet's
     * first option. Other types only post the carrier. A null carrier returns before posting, so
     * selectedCarrier keeps its previous value.
     */
    fun chooseCarrier(carrier: Carrier?) {
        if (carrier == null) {
            return
        }
        selectedCarrier.postValue(carrier)
        if (paymentType == 1) {
            if (carrier.topUpPackets.isNullOrEmpty()) {
                noPacketsData.postValue(true)
            } else {
                noPacketsData.postValue(false)
                selectedTopUpPacket = carrier.topUpPackets?.firstOrNull()
            }
        } else if (paymentType == 2) {
            if (carrier.dataPackets.isNullOrEmpty()) {
                noPacketsData.postValue(true)
            } else {
                noPacketsData.postValue(false)
                val dataPacket = carrier.dataPackets?.firstOrNull()
                selectedDataPacket = dataPacket
                // Unlike selectDataOption, this leaves sku untouched. It is set only once an
                // option or amount is chosen.
                selectedDataOption.postValue(dataPacket?.packets?.firstOrNull())
            }
        }
    }

    // Methods to fetch data and handle user interactions
    fun fetchCarrierList(activity: Activity) {
        val numbers = ArrayList<String?>()
        if (phoneNumber.isNullOrEmpty()) {
            if (selectedContact != null) {
                phoneNumber = selectedContact!!.selectedNumber
            }
            if (selectedUser != null) {
                phoneNumber = selectedUser!!.phoneNumber
            }
        }
        numbers.add(phoneNumber!!)
        // The current user's number goes in the same request, after the receiver's, so one call
        // returns carriers for both.
        numbers.add(UserSession.getInstance().currentUser.phoneNumber)
        RetrofitServices.getRetrofitV1Service()
            .getCarrierList(numbers, RequestHeaders.getHeaders(activity))
            .enqueue(CarrierListCallback(activity, this))
    }

    /**
     * For US and CA users it first checks the region. A state code is required, plus a zip code
     * for US. When one is missing it opens the state sheet and returns, and the sheet's listener
     * calls this method again through FAKE_PRETRANSFER.
     */
    fun loadSavedPaymentMethods(activity: Activity) {
        val regionRequired = StartupRepository.getSelectedCountry()?.countryCode == "US"
                || StartupRepository.getSelectedCountry()?.countryCode == "CA"
        if (regionRequired) {
            val isUS = StartupRepository.getSelectedCountry()?.countryCode == "US"
            if (currentUser.stateCode.isNullOrEmpty()) {
                ensureStateDetails(activity, ReturnTarget.FAKE_PRETRANSFER)
                return
            }
            if (currentUser.zipCode.isNullOrEmpty() && isUS) {
                ensureStateDetails(activity, ReturnTarget.FAKE_PRETRANSFER)
                return
            }
        }
        RetrofitServices.getRetrofitV1Service()
            .getSavedPaymentMethods(
                RequestHeaders.getHeaders(getApplication<Application>())
            )
            .enqueue(object :
                BaseResponseCallback<GetSavedPaymentMethodListResponse>(
                    getApplication<Application>(), false, true
                ) {
                override fun onCustomFailed(
                    call: Call<GetSavedPaymentMethodListResponse>?,
                    response: Response<GetSavedPaymentMethodListResponse>?
                ) {
                    super.onCustomFailed(call, response)
                }

                override fun onCustomSuccess(
                    call: Call<GetSavedPaymentMethodListResponse>?,
                    response: Response<GetSavedPaymentMethodListResponse>?
                ) {
                    super.onCustomSuccess(call, response)
                    val responseBody: GetSavedPaymentMethodListResponse? =
                        response?.body()
                    if (responseBody != null) {
                        val responseData: GetSavedPaymentMethodListResponse.PaymentMethodList? =
                            responseBody.data
                        if (responseData != null) {
                            val creditCards = ArrayList<PretransferResponse.PaymentCreditCard>()
                            // Each saved method becomes a PaymentCreditCard. For example, the name
                            // "Card" and number "4242" give the label "Card ending with 4242", and
                            // a missing display name becomes "ending with 4242". Missing first or
                            // last names become empty strings.
                            for (paymentMethod: SavedPaymentMethod in responseData.savedUserPaymentMethods) {
                                creditCards.add(
                                    PretransferResponse.PaymentCreditCard(
                                        paymentMethod.paymentMethodId,
                                        java.lang.String.format(
                                            "%s ending with %s",
                                            paymentMethod.creditCardName,
                                            paymentMethod.creditCardNumber
                                        ),
                                        paymentMethod.displayName ?: java.lang.String.format(
                                            "ending with %s",
                                            paymentMethod.creditCardNumber
                                        ),
                                        paymentMethod.firstName ?: "",
                                        paymentMethod.lastName ?: "",
                                        null
                                    )
                                )
                            }
                            // Only the card list slot is filled, so screens that read payment
                            // methods from pretransferData can list saved cards before any
                            // pretransfer has run.
                            val paymentMethods = PretransferResponse.PaymentMethods(
                                null,
                                creditCards,
                                null,
                                null,
                                null
                            )
                            val pretransferData = PretransferResponse.PretransferData(
                                null,
                                null,
                                null,
                                null,
                                paymentMethods
                            )
                            this@PaymentViewModel.pretransferData.postValue(pretransferData)
                        }
                    }
                }
            })
    }

    /**
     * Posts to selectedDataOption, whereas updateDataOption posts to dataOptionData. Both set sku.
     */
    fun selectDataOption(dataOption: DataOption) {
        selectedDataOption.postValue(dataOption)
        sku = dataOption.sku
    }

    /**
     * Requests the page in superBlessPage with "1" as the first argument. The callback receives
     * this view model.
     */
    fun fetchSuperBlessPackets(activity: Activity) {
        (activity as BaseActivity).showProgress()
        RetrofitServices.getRetrofitV1Service()
            .getSuperBlessPackets(
                "1", superBlessPage, RequestHeaders.getHeaders(activity)
            )
            .enqueue(SuperBlessPacketsCallback(activity, this))
    }

    /**
     * Does nothing without a room. Otherwise it makes one CarrierSelection per room member except
     * the current user. The phone list keeps the same order with the current user's number added
     * last, and the callback receives the selections.
     */
    fun fetchGroupCarrierList(activity: Activity) {
        if (room == null) {
            return
        }
        (activity as BaseActivity).showProgress()
        val groupSelections: ArrayList<CarrierSelection> = ArrayList<CarrierSelection>()
        if (room != null && room!!.userModels != null) {
            for (groupMember: UserModel in room!!.userModels) {
                if (groupMember._id == currentUser._id) continue  // skip current user
                val model: CarrierSelection = CarrierSelection(groupMember)
                groupSelections.add(model)
            }
        }
        val numbers = ArrayList<String>()
        for (member: CarrierSelection in groupSelections) {
            numbers.add(member.userModel.phoneNumber)
        }
        numbers.add(currentUser.phoneNumber)
        RetrofitServices.getRetrofitV1Service()
            .getCarrierList(numbers, RequestHeaders.getHeaders(activity))
            .enqueue(CarrierListCallback2(activity, this, groupSelections))
    }


    /**
     * Stores the number and points the shared CurrencyConverter at the country that lists it.
     * Unless paymentType is 3, it then selects a carrier from the list cached for that number.
     */
    fun onPhoneNumberChanged(phone: String?) {
        if (phone == null) {
            return
        }
        phoneNumber = phone
        // Every matching country overwrites the converter, so with several matches the last one
        // wins. Only the last pending postValue reaches observers.
        for (country: Country in countries) {
            if (country.phoneNumbers.contains(phone)) {
                //update currency converter
                CurrencyConverter.rate = country.conversionRate.rate
                CurrencyConverter.targetCurrency = country.conversionRate.currencyTo
                countryData.postValue(country)
            }
        }
        // Picks the carrier flagged selected from the list for this number, or else its first
        // carrier, and returns at once. With no list for the number, or a list without carriers,
        // it falls through to selectCarrier(null).
        if (paymentType == null || paymentType != 3) {
            val lists = carrierLists.value
            if (lists != null) {
                for (carrierList: CarrierListResponse.CarrierList in lists) {
                    if (carrierList.phoneNumber == phone) {
                        setCarrierList(carrierList.carriers)
                        val listCarriers = carrierList.carriers
                        if (listCarriers != null) {
                            for (carrier: Carrier in listCarriers) {
                                if (carrier.selected) {
                                    selectCarrier(carrier)
                                    return
                                }
                            }
                        }
                        if (!carrierList.carriers.isNullOrEmpty()) {
                            selectCarrier(carrierList.carriers?.firstOrNull())
                            return
                        }
                    }
                }
            }
            // A null carrier posts null to selectedCarrierData and clears noPacketsData.
            selectCarrier(null)
        }
    }

    /**
     * Uses value rather than postValue so that fetchSurcharges, called next, reads this method
     * immediately. It must therefore run on the main thread.
     */
    fun selectPaymentMethod(activity: Activity, paymentMethod: PaymentMethod) {
        // Logic to select a payment method
        paymentMethodData.value = paymentMethod
        paymentMethodType = paymentMethod.type
        fetchSurcharges(activity)
    }

    fun updateSatsAmount(amount: Int) {
        satsAmount = amount
    }

    /**
     * The callback receives this view model and handles the credits response.
     */
    fun fetchUserCredits(activity: Activity) {
        // Logic to fetch user credits
        RetrofitServices.getRetrofitV2Service()
            .getUserCredits(RequestHeaders.getHeaders(activity))
            .enqueue(UserCreditsCallback(activity, this))
    }

    /**
     * Matches a chosen amount to packets. With subType 1 each group selection gets its data and
     * top-up packet whose userPrice equals the amount. With subType 2, selectedCarrier's packets
     * are compared by originalPrice: top-ups for paymentType 1, data for 2. The amount is posted
     * even when nothing matches.
     */
    fun onAmountChanged(amount: Double) {
        if (subType == null || subType != 1) {
            if (subType != null && subType == 2) {
                if (paymentType == null || paymentType != 1) {
                    if (paymentType != null && paymentType == 2) {
                        //data
                        val carrier = selectedCarrier.value
                        if (carrier != null && carrier.dataPackets != null) {
                            // The loop does not stop at the first match. If two data packets both
                            // cost 10.0, the later one stays selected, and the sku comes from its
                            // first option.
                            for (dataPacket: CarrierDataPacket in carrier.dataPackets) {
                                if (dataPacket.originalPrice
                                        .value == amount
                                ) {
                                    selectedDataPacket = dataPacket
                                    selectedDataOption.postValue(
                                        dataPacket.packets?.firstOrNull()
                                    )
                                    sku =
                                        dataPacket.packets?.firstOrNull()
                                            ?.sku
                                    originalPrice = dataPacket.originalPrice
                                }
                            }
                        }
                    }
                } else {
                    //topup
                    val carrier = selectedCarrier.value
                    if (carrier != null && carrier.topUpPackets != null) {
                        for (topUpPacket: CarrierTopUpPacket in carrier.topUpPackets) {
                            if (topUpPacket.originalPrice
                                    .value == amount
                            ) {
                                selectedTopUpPacket = topUpPacket
                                sku = topUpPacket.sku
                                originalPrice = topUpPacket.originalPrice
                            }
                        }
                    }
                }
            }
        } else {
            //group payment
            for (selection: CarrierSelection in selections) {
                for (dataPacket: CarrierDataPacket in selection.dataPackets) {
                    if (dataPacket.userPrice
                            .value == amount
                    ) {
                        selection.dataPacket = dataPacket
                        selection.dataOption =
                            dataPacket.packets?.firstOrNull()
                        originalPrice = dataPacket.originalPrice
                    }
                }
                for (topUpPacket: CarrierTopUpPacket in selection.topUpPackets) {
                    if (topUpPacket.userPrice
                            .value == amount
                    ) {
                        selection.topUpPacket = topUpPacket
                        originalPrice = topUpPacket.originalPrice
                    }
                }
            }
        }
        amountData.postValue(amount)
    }

    /**
     * Selections with a known country contribute its code directly. Numbers with stored startup
     * data have their country cached on the selection. Others trigger a lookup, and the request
     * below is sent once the last lookup has finished, with the codes they found.
     */
    fun convertCurrencies(countryCodeFrom: String) {
        //get country codes from selected users
        val countryCodes = ArrayList<String>()
        // Number of country lookups still running. Each lookup callback decrements it, and the one
        // that brings it to zero calls send.
        var lookups = 0
        // Declared before the loop so the lookup callbacks can capture it. It is assigned after
        // the loop and before the final check.
        lateinit var send: () -> Unit
        for (selection: CarrierSelection in selections) {
            if (selection.country != null) {
                countryCodes.add(selection.country!!.countryCode)
            } else {
                //get startup data for the phone number
                val startup = StartupRepository
                if (startup.hasCountryForNumber(selection.userModel.phoneNumber)) {
                    val selectedCountry = startup.getCountryForNumber(selection.userModel.phoneNumber)
                    if (selectedCountry != null) {
                        selection.country = selectedCountry
                        countryCodes.add(selectedCountry.countryCode)
                    }
                } else {
                    lookups++
                    startup.requestStartupDataForNumber(
                        selection.userModel.phoneNumber,
                        CountryLookupCallback(selection, countryCodes) { if (--lookups == 0) send() }
                    )
                }
            }
        }
        // Sends the source code, the collected target codes and 1.0, then posts the returned
        // conversions to convertedCurrenciesData. A failed call posts nothing.
        send = {
            val postModel = ConvertCurrenciesPostModel(countryCodeFrom, countryCodes,1.0)
            RetrofitServices.getRetrofitV2Service().convertCurrencies(
                postModel,
                RequestHeaders.getHeaders(FlomApplication.getAppContext())
            ).enqueue(object : BaseResponseCallback<ConvertCurrenciesResponse?>(
                FlomApplication.getAppContext(),
                true, true
            ) {
                override fun onCustomFailed(
                    call: Call<ConvertCurrenciesResponse?>?,
                    response: Response<ConvertCurrenciesResponse?>?
                ) {
                    super.onCustomFailed(call, response)
                }

                override fun onCustomSuccess(
                    call: Call<ConvertCurrenciesResponse?>?,
                    response: Response<ConvertCurrenciesResponse?>?
                ) {
                    super.onCustomSuccess(call, response)
                    val body = response?.body()
                    if (body != null) {
                        val data = body.data
                        if (data != null) {
                            convertedCurrenciesData.postValue(data.convertedCurrencies)
                        }
                    }
                }
            })
        }
        // Example: with three selections, one with a country, one cached and one unknown, two
        // codes are added at once and lookups is 1. The request then goes out from the lookup
        // callback rather than here.
        if (lookups == 0) send()
    }

    /**
     * An existing membership goes to updateMembershipSubscription instead of starting a new
     * payment. In that case membershipPlan must be set.
     */
    fun initiateMembership(
        activity: Activity,
        postModel: InitiateMembershipPaymentPostModel
    ) {
        if (isExistingMembership) {
            updateMembershipSubscription(activity, postModel)
            return
        }
        (activity as BaseActivity).showProgress()
        RetrofitServices.getRetrofitV2Service()
            .initiateMembershipPayment(postModel, RequestHeaders.getHeaders(activity))
            .enqueue(MembershipPaymentCallback(activity, this))
    }

    /**
     * Rebuilds selections from selectionsData and skips deleted users. Types 1 and 2 keep users
     * that have carriers. Any other type except 6 keeps everyone. Type 6 keeps only Nigerian
     * numbers with at least one bank account, so other numbers are dropped. Nothing changes when
     * selectionsData is null.
     */
    fun filterSelections() {
        val currentSelections = selectionsData.value ?: return
        selections.clear()
        for (selection: CarrierSelection in currentSelections) {
            if(selection.userModel.isUserDeleted)
                continue

            if (paymentType == 1 || paymentType == 2) {
                // keep only users that have carriers
                if (selection.carriers.isNullOrEmpty()) {
                    continue
                }
                selections.add(selection)
                continue
            }
            if (paymentType != 6) {
                selections.add(selection)
                continue
            }
            val isNigerian = AppUtils.isNigerianNumber(selection.userModel.phoneNumber)
            if (isNigerian) {
                // Logic to filter based on Nigerian numbers
                if (selection.userModel.bankAccounts == null || selection.userModel.bankAccounts.isEmpty()) {
                    continue
                }
                selections.add(selection)
            }
        }
        selectionCountData.postValue(selections.size)
    }

    /**
     * Wraps the entered fields in a PaymentSelection and posts it. Screens pass it back to
     * submitCreditCard.
     */
    fun setCardDetails(
        creditCardName: String?, cardNumber: String, expDate: String,
        cvv: String, firstName: String, lastName: String,
        zipCode: String, billingAddress: String, countryCode: String?, saveInfo: Int?,
    ) {
        // Logic to set credit card details
        creditCardDetailsData.postValue(PaymentSelection(creditCardName, cardNumber, expDate, cvv, firstName, lastName,
            zipCode, billingAddress, countryCode, saveInfo))
    }

    /**
     * Sends the plan id, or null when no plan is set. The callback gets only the activity.
     */
    fun joinMembership(activity: Activity) {
        // Logic to join membership
        RetrofitServices.getRetrofitV1Service()
            .joinAMembershipPlan(membershipPlan?._id, RequestHeaders.getHeaders(activity))
            .enqueue(JoinCancelMembershipCallback(activity))
    }

    /**
     * Ignored while flagReturn is set for a user with a phone number. Otherwise it sets both
     * prices and the sku, then posts the packet.
     */
    fun selectTopUpPacket(topUpPacket: CarrierTopUpPacket) {
        if (flagReturn && UserSession.hasPhoneNumber())
            return
        priceModel = topUpPacket.userPrice
        originalPrice = topUpPacket.originalPrice
        sku = topUpPacket.sku
        topUpPacketData.postValue(topUpPacket)
    }

    /**
     * Appends even when an equal selection is already present, and posts the new size.
     */
    fun addSelection(selection: CarrierSelection) {
        selections.add(selection)
        selectionCountData.postValue(selections.size)
    }

    /**
     * Removes the first entry equal to the argument. The posted count is unchanged if there was
     * none.
     */
    fun removeSelection(selection: CarrierSelection) {
        // Logic to remove a selection
        selections.remove(selection)
        selectionCountData.postValue(selections.size)
    }

    /**
     * The stored code must be non-empty. Its last character is dropped and "%23" is appended, so
     * "*123*1#" becomes "tel:*123*1%23". ACTION_CALL starts the call directly and needs the
     * CALL_PHONE permission granted.
     */
    fun dialNumber(activity: Activity) {
        // Logic to dial a phone number
        val number = dialNumberData.value
        if(number != null) {
            val number = number.substring(0, number.length - 1) // Remove last character
            val intent = Intent(Intent.ACTION_CALL,
                Uri.parse("tel:" + number + Uri.encode("#")))
            activity.startActivity(intent)
        }
    }

    /**
     * Stores the credits amount and sends a single request transfer at once.
     */
    fun selectCreditsAmount(activity: Activity, amount: Int) {
        // Logic to select credits amount and request transfer
        transferAmount = amount

        requestTransfer(activity)
    }

    /**
     * Posts null so observers of the card details see that they were cleared.
     */
    fun clearCardDetails() {
        creditCardDetailsData.postValue(null)
    }

    /**
     * Builds one group request: a phone per selection, a carrier name taken from selectedCarrier
     * or else selectedCarrierData, the per-member credits from groupCreditAmountData, satsAmount
     * and the room id.
     */
    fun requestGroupTransfer(activity: Activity) {
        // Logic to request group payment
        (activity as BaseActivity).showProgress()
        val phones = ArrayList<String>()
        for (selection: CarrierSelection in selections) {
            phones.add(selection.userModel.phoneNumber)
        }
        val carrierName: String? = selectedCarrier.value?.name ?: selectedCarrierData.value?.name
        val packet = RequestTransferPostModel(
            carrierName,
            paymentType,
            sku,
            originalPrice,
            null,
            messageText,
            groupCreditAmountData.value,
            satsAmount,
            phones,
            if (room == null) null else room!!.roomId
        )
        RetrofitServices.getRetrofitV2Service().requestGroupTransfer(
            packet, RequestHeaders.getHeaders(activity)
        )
            .enqueue(GroupRequestTransferCallback(activity, this))
    }

    /**
     * pretransferData is posted and applied later, while processingFeeData changes at once. This
     * method therefore belongs on the main thread.
     */
    fun clearTransferState() {
        // Logic to clear the transfer state
        pretransferData.postValue(null)
        processingFeeData.value = null
    }

    /**
     * Single-receiver request to phoneNumber that carries the carrier name, sku, originalPrice,
     * message, credits and sats.
     */
    fun requestTransfer(activity: Activity) {
        // Logic to request a transfer
        (activity as BaseActivity).showProgress()
        val packet = RequestTransferPostModel(
            if (selectedCarrierData.value == null) null else selectedCarrierData.value!!.name,
            paymentType,
            sku,
            originalPrice,
            phoneNumber,
            messageText,
            transferAmount,
            satsAmount
        )
        RetrofitServices.getRetrofitV2Service().requestTransfer(
            packet,
            RequestHeaders.getHeaders(activity)
        )
            .enqueue(RequestTransferCallback(activity, this))
    }

    fun clearProductQuantities() {
        // Logic to clear product quantities
        productQuantitiesData.postValue(null)
    }

    /**
     * Builds the pretransfer model after the same US and CA region check, which returns through
     * PRETRANSFER. Group flow sends one receiver per selection. Single flow fills fields by
     * paymentType. Unlisted types, and type 3 without a super bless packet, leave model null, and
     * then no request is sent.
     */
    fun pretransfer(activity: Activity) {
        // Logic to handle pretransfer
        val regionRequired =
            StartupRepository.getSelectedCountry()?.countryCode == "US"
                    || StartupRepository.getSelectedCountry()?.countryCode == "CA"
        if (regionRequired) {
            val isUS = StartupRepository.getSelectedCountry()?.countryCode == "US"
            if (currentUser.stateCode.isNullOrEmpty()) {
                ensureStateDetails(activity, ReturnTarget.PRETRANSFER)
                return
            }
            if (currentUser.zipCode.isNullOrEmpty() && isUS) {
                ensureStateDetails(activity, ReturnTarget.PRETRANSFER)
                return
            }
        }
        (activity as BaseActivity).showProgress()
        var model: PretransferPostModel? = null
        if (flowType == PaymentFlowType.GROUP_PAYMENT) {
            val receivers = ArrayList<GroupReceiver>()
            for (selection: CarrierSelection in selections) {
                // Each group receiver carries the top-up packet's sku for paymentType 1 and the
                // data option's sku for any other type, and all receivers share the same
                // originalPrice.
                receivers.add(
                    GroupReceiver(
                        selection.country?.countryCode,
                        selection.userModel.phoneNumber,
                        selection.selectedCarrier?.name,
                        if (paymentType == null || paymentType != 1) selection.dataOption?.sku
                        else selection.topUpPacket?.sku,
                        originalPrice
                    )
                )
            }
            model = PretransferPostModel(
                receivers,
                null,
                null,
                null,
                paymentType,
                null,
                null,
                note,
                messageText,
                null,
                null,
                transferId,
                null,
                if (room == null) null else room!!.roomId
            )
        } else {
            if (paymentType == null || paymentType != 1) {
                if (paymentType == null || paymentType != 2) {
                    if (paymentType == null || paymentType != 6) {
                        if (paymentType == null || paymentType != 3) {
                            // Cart checkout. Each pending cart item becomes a basket entry with
                            // its product id, quantity and message id, and the receiver is the
                            // cart owner's number.
                            if (paymentType != null && paymentType == 4) {
                                val cartItems = ArrayList<BasketItem>()
                                val itemList = CartManager.getPendingEntry()?.itemList
                                if (itemList != null) {
                                    for (cartItem in itemList) {
                                        cartItems.add(
                                            BasketItem(
                                                cartItem.product._id,
                                                cartItem.quantity,
                                                cartItem.messageId,
                                            )
                                        )
                                    }
                                }
                                model = PretransferPostModel(
                                    null,
                                    null,
                                    CartManager.getPendingEntry()?.owner?.phoneNumber,
                                    null,
                                    paymentType,
                                    null,
                                    null,
                                    note,
                                    null,
                                    null,
                                    null,
                                    transferId,
                                    null,
                                    null,
                                    cartItems
                                )
                            } else if (paymentType != null && paymentType == 7) {
                                // Credit purchase for the current user, with creditsAmount set to
                                // transferAmount.
                                model =
                                    PretransferPostModel(
                                        null,
                                        null,
                                        UserSession.getInstance().currentUser.phoneNumber,
                                        null,
                                        paymentType,
                                        null,
                                        null,
                                        null,
                                        null,
                                        null,
                                        null,
                                        null,
                                        originalPrice,
                                        null,
                                        null,
                                        creditsAmount = transferAmount,
                                        creditPackageId = tipMessage
                                    )
                            } else if (paymentType != null && paymentType == 10) {
                                // Sats purchase for the current user, with satsAmount set to the
                                // chosen amount.
                                model =
                                    PretransferPostModel(
                                        null,
                                        null,
                                        UserSession.getInstance().currentUser.phoneNumber,
                                        null,
                                        paymentType,
                                        null,
                                        null,
                                        null,
                                        null,
                                        null,
                                        null,
                                        null,
                                        originalPrice,
                                        null,
                                        null,
                                        satsAmount = satsAmount
                                    )
                            }
                        } else {
                            //if superblesspacket is not null
                            if (superBlessPacket != null) model =
                                PretransferPostModel(
                                    null,
                                    countryData.value?.countryCode,
                                    phoneNumber,
                                    null,
                                    paymentType,
                                    null,
                                    null,
                                    note,
                                    messageText,
                                    superBlessPacket?._id,
                                    blessPacketId,
                                    transferId,
                                    null
                                )
                        }
                    } else {
                        // Type 6 sends the country and the phone with originalPrice, but no
                        // carrier or sku.
                        model = PretransferPostModel(
                            null,
                            countryData.value?.countryCode,
                            phoneNumber,
                            null,
                            paymentType,
                            null,
                            null,
                            note,
                            messageText,
                            null,
                            null,
                            transferId,
                            originalPrice
                        )
                    }
                } else {
                    //this is a data payment
                    model = PretransferPostModel(
                        null,
                        countryData.value?.countryCode,
                        phoneNumber,
                        selectedCarrierData.value?.name,
                        paymentType,
                        dataOptionData.value?.sku,
                        null,
                        note,
                        messageText,
                        null,
                        null,
                        transferId,
                        originalPrice
                    )
                }
            } else {
                //this is a topup payment
                model = PretransferPostModel(
                    null,
                    countryData.value?.countryCode,
                    phoneNumber,
                    selectedCarrierData.value?.name,
                    paymentType,
                    topUpPacketData.value?.sku,
                    null,
                    note,
                    messageText,
                    null,
                    null,
                    transferId,
                    originalPrice
                )
            }
        }
        // The endpoint choice mirrors submitTransfer: NG variants for users with a phone number,
        // group or single according to flowType.
        if (model != null) {
            var call  =
                if(UserSession.hasPhoneNumber()){
                    if (flowType == PaymentFlowType.GROUP_PAYMENT) RetrofitServices.getRetrofitV2Service()
                        .getGroupPretransferDataNG(model, RequestHeaders.getHeaders(activity))
                    else RetrofitServices.getRetrofitV2Service()
                    .getPretransferDataNG(model, RequestHeaders.getHeaders(activity))
                } else {
                    if (flowType == PaymentFlowType.GROUP_PAYMENT) RetrofitServices.getRetrofitV2Service()
                        .getGroupPretransferData(model, RequestHeaders.getHeaders(activity))
                    else RetrofitServices.getRetrofitV2Service()
                        .getPretransferData(model, RequestHeaders.getHeaders(activity))
                }
            // Retrofit converts the body when the call is enqueued, so clearing the field after
            // building the call still changes what is sent.
            if (UserSession.hasPhoneNumber()) {
                //if user number remove payment method type
                model.paymentMethodType = null
            }
            call.enqueue(PretransferCallback(activity, this))
        }
    }

    /**
     * Zeroes the group credit amount and sets a local 0.0 price, which also posts 0.0 to
     * amountData.
     */
    fun resetAmounts() {
        // Logic to reset amounts
        updateAmountState(0)
        updatePriceModel(0.0)
    }

    /**
     * Empties the working list and posts 0 directly.
     */
    fun clearSelections() {
        selections.clear()
        selectionCountData.postValue(0)
    }

    /**
     * Resolves the receiver the same way as fetchCarrierList but sends an empty string instead of
     * failing when no number is found. transferId links the send to a loaded request.
     */
    fun sendCredits(activity: Activity, amount: Int) {
        // Logic to send credits
        (activity as BaseActivity).showProgress()
        if (phoneNumber.isNullOrEmpty()) {
            if (selectedContact != null) {
                phoneNumber = selectedContact!!.selectedNumber
            }
            if (selectedUser != null) {
                phoneNumber = selectedUser!!.phoneNumber
            }
        }
        RetrofitServices.getRetrofitV2Service()
            .sendCredits(
                SendCreditsPostModel(phoneNumber ?: "", amount, null, transferId), RequestHeaders.getHeaders(activity)
            ).enqueue(SendCreditsCallback(activity, this))
    }

    /**
     * Posts null so a later observer does not react to the last success again.
     */
    fun clearSuccess() {
        // Logic to clear success state
        transferFinishedData.postValue(null)
    }

    /**
     * Each selected member receives the same amount from groupCreditAmountData, and the room id
     * and message are sent with them.
     */
    fun sendCreditsGroup(activity: Activity) {
        // Logic to send credits to a group
        (activity as BaseActivity).showProgress()
        val receivers = ArrayList<SendCreditsGroupReceiver>()
        for (selection: CarrierSelection in selections) {
            receivers.add(SendCreditsGroupReceiver(selection.userModel.phoneNumber, groupCreditAmountData.value ?: 0))
        }
        val packet = SendCreditsGroupPostModel(
            receivers, if (room == null) null else room!!.roomId,
            messageText
        )
        RetrofitServices.getRetrofitV2Service().sendCreditsGroup(
            packet, RequestHeaders.getHeaders(activity)
        )
            .enqueue(SendCreditsGroupCallback(activity, this))
    }

    /**
     * The missing amount is the total needed minus the balance. For example, 100 sats to 3 members
     * with a balance of 250 needs 300 and shows 50. Single flow ignores the selections. The
     * buttons are handled by BottomControlsListener.
     */
    fun showMissingSatsDialog(activity: Activity) {
        //show dialog with missing sats
        val missingSats = (if (flowType == PaymentFlowType.GROUP_PAYMENT) (satsAmount ?: 0) * selections.size else (satsAmount ?: 0)) - satsBalance
        val missingSatsText = String.format(
            activity.getString(R.string.not_enought_sat_you_are_missing_d_sat),
            missingSats
        )
        val messageSheetDialog = MessageSheetDialog(
            activity,
            R.drawable.ic_sad_face,
            missingSatsText,
            activity.getString(R.string.add_sat),
            activity.getString(R.string.request),
            BottomControlsListener(activity)
        )
        messageSheetDialog.show()
    }

    /**
     * Checks the balance against satsAmount times the number of selections, the same total the
     * dialog reports. It then sends one receiver per selection, and the group id comes from
     * pretransferData or else from groupTransferRef.
     */
    fun executeSatoshiGroup(activity: Activity) {
        // Logic to execute a satoshi group transfer
        if (satsBalance < (satsAmount ?: 0) * selections.size) {
            showMissingSatsDialog(activity)
            //not enough sats
            return
        }
        (activity as BaseActivity).showProgress()
        //populate receivers
        val receivers = ArrayList<SatoshiGroupReceiver>()
        for (selection: CarrierSelection in selections) {
            receivers.add(
                SatoshiGroupReceiver(
                    selection.userModel.phoneNumber,
                    satsAmount ?: 0
                )
            )
        }
        val packet = ExecuteSatoshiGroupTransferPostModel(
            receivers,
            if (room == null) null else room!!.roomId,
            messageText,
            pretransferData.value?.groupTransferId ?: groupTransferRef
        )
        RetrofitServices.getRetrofitV2Service().executeSatoshiGroupTransfer(
            packet, RequestHeaders.getHeaders(activity)
        )
            .enqueue(SatoshiTransferCallback(activity, this))
    }

    /**
     * For US users it shows the sheet that needs both a state and a zip code. For other countries
     * it shows the picker that needs only a state. An empty result does nothing and does not
     * resume. On success the values go into currentUser and the returnTo method runs again, now
     * passing its region check.
     */
    fun ensureStateDetails(
        activity: Activity,
        returnTo: ReturnTarget,
        amount: Double? = null,
        transferType: Int? = null
    ) {
        //show state picker sheet
        val isUS = StartupRepository.getSelectedCountry()?.countryCode == "US"
        if (isUS) {
            val sheet = StateSelectionSheet(activity, object : StateSelectionSheet.OnStateSelectedListener {
                override fun onStateResult(stateCode: String?, zipCode: String?) {
                    if (stateCode.isNullOrEmpty() || zipCode.isNullOrEmpty()) return
                    currentUser.stateCode = stateCode
                    currentUser.zipCode = zipCode
                    when (returnTo) {
                        ReturnTarget.PRETRANSFER -> pretransfer(activity)
                        ReturnTarget.FAKE_PRETRANSFER -> loadSavedPaymentMethods(activity)
                        // amount and transferType are kept only so this resume can pass them back
                        // to fetchSatsSurcharges.
                        ReturnTarget.SATS_SURCHARGES -> fetchSatsSurcharges(activity, amount, transferType)
                    }
                }

            })
            sheet.show()
        } else {
            val sheet = StatePickerDialog(activity, object : StatePickerDialog.StatePickerListener {
                override fun onStateResult(stateCode: String?, stateName: String?) {
                    if (stateCode.isNullOrEmpty()) return
                    currentUser.stateCode = stateCode
                    when (returnTo) {
                        ReturnTarget.PRETRANSFER -> pretransfer(activity)
                        ReturnTarget.FAKE_PRETRANSFER -> loadSavedPaymentMethods(activity)
                        ReturnTarget.SATS_SURCHARGES -> fetchSatsSurcharges(activity, amount, transferType)
                    }
                }
            })
            sheet.show()
        }
    }

    /**
     * Sends to the selected user's number, or else the contact's number. It sends both the
     * pretransfer's transferId and the loaded request's transferId, and stops with the
     * missing-sats dialog when the balance is below satsAmount.
     */
    fun executeSatoshiTransfer(activity: Activity) {
        // Logic to execute a satoshi transfer
        if (satsBalance < (satsAmount ?: 0)) {
            showMissingSatsDialog(activity)
            //not enough sats
            return
        }
        (activity as BaseActivity).showProgress()
        val packet = ExecuteSatoshiTransferPostModel(
            selectedUser?.phoneNumber ?: selectedContact?.selectedNumber,
            satsAmount,
            pretransferData.value?.transferId,
            transferId
        )
        RetrofitServices.getRetrofitV2Service().executeSatoshiTransferResponse(
            packet,
            RequestHeaders.getHeaders(activity)
        )
            .enqueue(SatoshiTransferBalanceCallback(activity, this))
    }

    /**
     * Needs a method in paymentMethodData, otherwise it does nothing. Both pretransfer ids are
     * sent and either may be null. Method type 5 adds "SAT" as the crypto currency.
     */
    fun fetchSurcharges(activity: Activity) {
        // Logic to fetch surcharges
        val transferId = pretransferData.value?.transferId
        val groupTransferId = pretransferData.value?.groupTransferId
        val selectedPaymentMethod: PaymentMethod? = paymentMethodData.value
        if (selectedPaymentMethod != null) {
            (activity as BaseActivity).showProgress()
            val cryptoCurrency = if (selectedPaymentMethod.type == 5) "SAT" else null
            RetrofitServices.getRetrofitV2Service().getSurcharges(
                transferId, groupTransferId,
                paymentMethodType ?: selectedPaymentMethod.type, null, cryptoCurrency,
                RequestHeaders.getHeaders(activity)
            )
                .enqueue(ProcessingFeesCallback(activity, this))
        }
    }


    /**
     * paymentMethodType 5 routes to the satoshi execute calls. Otherwise paymentType 5 pays a
     * membership with the saved card. Everything else becomes one of four saved-method executions,
     * by phone number and by flow.
     */
    fun submitPayment(activity: Activity) {
        // Logic to submit payment based on selected payment method
        if (paymentMethodType == null || paymentMethodType != 5) {
            if(paymentType == null || paymentType != 5) {
                if (UserSession.hasPhoneNumber()) {
                    if (flowType == PaymentFlowType.GROUP_PAYMENT) {
                        // Group flow puts groupTransferId in the second slot and leaves the first
                        // null. Single flow puts transferId in the first slot.
                        val transferId = pretransferData.value?.groupTransferId
                        val creditCardId =
                            if (paymentAccount == null) null else paymentAccount!!.accountId
                        val creditCardName =
                            if (paymentAccount == null) null else paymentAccount!!.name
                        val creditCardNumber =
                            if (paymentAccount == null) null else paymentAccount!!.accountNumber
                                ?.takeLast(4)
                        val firstName =
                            if (paymentCreditCard == null) null else paymentCreditCard!!.creditCardName
                        val lastName =
                            if (paymentCreditCard == null) null else paymentCreditCard!!.name
                                ?.takeLast(4)
                        submitTransfer(
                            activity,
                            ExecuteTransferPostModel(
                                null,
                                transferId,
                                null,
                                null,
                                null,
                                null,
                                null,
                                null,
                                null,
                                null,
                                null,
                                null,
                                creditCardId,
                                creditCardName,
                                creditCardNumber,
                                firstName,
                                lastName,
                                paymentMethodType
                            )
                        )
                    } else {
                        val transferId = pretransferData.value?.transferId
                        val creditCardId =
                            if (paymentAccount == null) null else paymentAccount!!.accountId
                        val creditCardName =
                            if (paymentAccount == null) null else paymentAccount!!.name
                        val creditCardNumber =
                            if (paymentAccount == null) null else paymentAccount!!.accountNumber
                                ?.takeLast(4)
                        val firstName =
                            if (paymentCreditCard == null) null else paymentCreditCard!!.creditCardName
                        val lastName =
                            if (paymentCreditCard == null) null else paymentCreditCard!!.name
                                ?.takeLast(4)
                        submitTransfer(
                            activity,
                            ExecuteTransferPostModel(
                                transferId,
                                null,
                                null,
                                null,
                                null,
                                null,
                                null,
                                null,
                                null,
                                null,
                                null,
                                null,
                                creditCardId,
                                creditCardName,
                                creditCardNumber,
                                firstName,
                                lastName,
                                paymentMethodType
                            )
                        )
                    }
                } else {
                    if (flowType == PaymentFlowType.GROUP_PAYMENT) {
                        val transferId = pretransferData.value?.groupTransferId
                        // Without a phone number, the card's paymentMethodId goes into the third
                        // slot. For phone-number users the account id goes into the later slot
                        // shown above instead.
                        val creditCardId =
                            if (paymentCreditCard == null) null else paymentCreditCard!!.paymentMethodId
                        val creditCardName =
                            if (paymentAccount == null) null else paymentAccount!!.name
                        val creditCardNumber =
                            if (paymentAccount == null) null else paymentAccount!!.accountNumber
                                ?.takeLast(4)
                        val firstName =
                            if (paymentCreditCard == null) null else paymentCreditCard!!.creditCardName
                        val lastName =
                            if (paymentCreditCard == null) null else paymentCreditCard!!.name
                                ?.takeLast(4)
                        submitTransfer(
                            activity,
                            ExecuteTransferPostModel(
                                null,
                                transferId,
                                creditCardId,
                                null,
                                null,
                                null,
                                null,
                                null,
                                null,
                                null,
                                null,
                                null,
                                null,
                                creditCardName,
                                creditCardNumber,
                                firstName,
                                lastName,
                                paymentMethodType
                            )
                        )
                    } else {
                        val transferId = pretransferData.value?.transferId
                        val creditCardId =
                            if (paymentCreditCard == null) null else paymentCreditCard!!.paymentMethodId
                        val creditCardName =
                            if (paymentAccount == null) null else paymentAccount!!.name
                        val creditCardNumber =
                            if (paymentAccount == null) null else paymentAccount!!.accountNumber
                                ?.takeLast(4)
                        val firstName =
                            if (paymentCreditCard == null) null else paymentCreditCard!!.creditCardName
                        val lastName =
                            if (paymentCreditCard == null) null else paymentCreditCard!!.name
                                ?.takeLast(4)
                        submitTransfer(
                            activity,
                            ExecuteTransferPostModel(
                                transferId,
                                null,
                                creditCardId,
                                null,
                                null,
                                null,
                                null,
                                null,
                                null,
                                null,
                                null,
                                null,
                                null,
                                creditCardName,
                                creditCardNumber,
                                firstName,
                                lastName,
                                paymentMethodType
                            )
                        )
                    }
                }
            }else {
                // Membership payment requires membershipPlan to be set. The saved card supplies
                // the method id and the names.
                val planId = membershipPlan!!._id
                val paymentMethodId =
                    if (paymentCreditCard == null) null else paymentCreditCard!!.paymentMethodId
                val firstName = if (paymentCreditCard == null) null else paymentCreditCard!!.firstName
                val lastName = if (paymentCreditCard == null) null else paymentCreditCard!!.lastName
                initiateMembership(
                    activity,
                    InitiateMembershipPaymentPostModel(
                        planId,
                        paymentMethodId,
                        null,
                        null,
                        null,
                        null,
                        null,
                        firstName,
                        lastName,
                        note,
                        null
                    )
                )
            }
        }else{
            if (flowType == PaymentFlowType.GROUP_PAYMENT){
                executeSatoshiGroup(activity)
            } else {
                executeSatoshiTransfer(activity)
            }
        }
    }

    /**
     * Sets the packet pretransfer reads for type 3 and its user-facing price. originalPrice is
     * left as it is.
     */
    fun selectSuperBlessPacket(blessPacket: SuperBlessPacket) {
        // Logic to select a super bless packet
        superBlessPacket = blessPacket
        priceModel = blessPacket.userPrice
    }

    /**
     * transferType 8 only stores the credits amount. Type 10 stores the sats amount, which must be
     * non-null, and raises satsFlagData. Neither fetches carriers. Other types resolve the
     * receiver like fetchCarrierList, keep the request's sku and fetch carriers for that number
     * alone.
     */
    fun handlePaymentRequest(activity: Activity, request: PaymentRequest) {
        if(request.transferType == 8){
            transferAmount = request.creditsAmount
            return
        }else if(request.transferType == 10){
            satsAmount = request.satsAmount!!
            satsFlagData.postValue(true)
            return
        }
        // Logic to handle payment request
        val numbers = ArrayList<String?>()
        if (phoneNumber.isNullOrEmpty()) {
            if (selectedContact != null) {
                phoneNumber = selectedContact!!.selectedNumber
            }
            if (selectedUser != null) {
                phoneNumber = selectedUser!!.phoneNumber
            }
        }
        numbers.add(phoneNumber!!)
        sku = request.sku
        RetrofitServices.getRetrofitV1Service()
            .getCarrierList(numbers, RequestHeaders.getHeaders(activity))
            .enqueue(CarrierSelectionCallback(activity, request, this))
    }

    /**
     * Joins the pending cart's product ids into one comma-separated string. For example, p1 and p2
     * give "p1,p2" once the trailing comma is removed. An empty or missing cart sends an empty
     * string.
     */
    fun fetchProductQuantities(activity: Activity) {
        // Logic to fetch product quantities
        val skusBuilder = java.lang.StringBuilder()
        val pendingEntry = CartManager.getPendingEntry()
        if (pendingEntry != null) {
            for (item in pendingEntry.itemList) {
                skusBuilder.append(item.product._id + ",")
            }
        }
        RetrofitServices.getRetrofitV1Service()
            .getProductQuantities(
                skusBuilder.removeSuffix(",").toString(),
                RequestHeaders.getHeaders(activity)
            )
            .enqueue(ProductQuantitiesCallback(activity, this))
    }


    /**
     * Updates the plan in membershipPlan, which must be set, using the same post model a new
     * membership would use.
     */
    fun updateMembershipSubscription(
        activity: Activity,
        postModel: InitiateMembershipPaymentPostModel
    ) {
        // Logic to update membership subscription
        (activity as BaseActivity).showProgress()
        RetrofitServices.getRetrofitV1Service().updateMembershipPlanSubscription(
            membershipPlan!!._id, postModel, RequestHeaders.getHeaders(activity)
        )
            .enqueue(BalanceUpdateCallback(activity, this))
    }

    /**
     * Executes with a newly entered card, using the same id slots as submitPayment and the last
     * four digits of the card number. paymentType 5 starts a membership instead, which needs
     * membershipPlan.
     */
    fun submitCreditCard(activity: Activity, creditCardDetails: PaymentSelection) {
        // Logic to submit credit card details
        if (paymentType == null || paymentType != 5) {
            if (flowType == PaymentFlowType.GROUP_PAYMENT) {
                val transferId = pretransferData.value?.groupTransferId
                submitTransfer(
                    activity,
                    ExecuteTransferPostModel(
                        null,
                        transferId,
                        null,
                        billingCountry,
                        billingRegion,
                        creditCardDetails.cardNumber,
                        creditCardDetails.expDate,
                        creditCardDetails.cvv,
                        creditCardDetails.billingAddress,
                        creditCardDetails.zipCode,
                        creditCardDetails.saveInfo,
                        creditCardDetails.countryCode,
                        null,
                        null,
                        null,
                        creditCardDetails.creditCardName,
                        creditCardDetails.cardNumber.takeLast(4)
                    )
                )
            } else {
                val transferId = pretransferData.value?.transferId
                submitTransfer(
                    activity,
                    ExecuteTransferPostModel(
                        transferId,
                        null,
                        null,
                        billingCountry,
                        billingRegion,
                        creditCardDetails.cardNumber,
                        creditCardDetails.expDate,
                        creditCardDetails.cvv,
                        creditCardDetails.billingAddress,
                        creditCardDetails.zipCode,
                        creditCardDetails.saveInfo,
                        creditCardDetails.countryCode,
                        null,
                        null,
                        null,
                        creditCardDetails.creditCardName,
                        creditCardDetails.cardNumber.takeLast(4)
                    )
                )
            }
        } else {
            val planId = membershipPlan!!._id
            initiateMembership(
                activity, InitiateMembershipPaymentPostModel(
                    planId,
                    null,
                    creditCardDetails.cardNumber,
                    creditCardDetails.expDate,
                    creditCardDetails.cvv,
                    creditCardDetails.billingAddress,
                    creditCardDetails.zipCode,
                    creditCardDetails.firstName,
                    creditCardDetails.lastName,
                    note,
                    creditCardDetails.countryCode
                )
            )
        }
    }

    /**
     * chooseCarrier posts noPacketsData as well. Only the last pending postValue reaches
     * observers, so the value posted here is the one they see, and for types other than 1 and 2 it
     * is always false.
     */
    fun selectCarrier(carrier: Carrier?) {

        selectedCarrierData.postValue(carrier)
        // The screens show the packets of selectedCarrier, which chooseCarrier sets.
        chooseCarrier(carrier)

        if (carrier == null) {
            noPacketsData.postValue(false)
            return
        }

        if (paymentType == null || paymentType != 1) {
            if (paymentType == null || paymentType != 2) {
                noPacketsData.postValue(false)
            } else {
                noPacketsData.postValue(
                    carrier.dataPackets.isNullOrEmpty()
                )
            }
        } else {
            noPacketsData.postValue(
                carrier.topUpPackets.isNullOrEmpty()
            )
        }
    }

    fun setCarrierList(list: ArrayList<Carrier>?) {
        carrierList.postValue(list)
    }

    /**
     * Finds the entry by equality and overwrites it with the given instance. It does nothing when
     * no equal entry exists.
     */
    fun replaceSelection(selection: CarrierSelection) {
        //replace selection if index exists
        val selectionIndex: Int = selections.indexOf(selection)
        if (selectionIndex >= 0) {
            selections.set(selectionIndex, selection)
        }
    }

    /**
     * Resets the amount, then sets flagReturn to true only if every selected number is Nigerian.
     * It then builds the price lists, from all selections unless subType is 2, and hides progress
     * itself.
     */
    fun loadPaymentSelections(activity: Activity) {
        (activity as BaseActivity).showProgress()
        amountData.postValue(0.0)

        flagReturn = true
        for (selection: CarrierSelection in selections) {
            if(!AppUtils.isNigerianNumber(selection.userModel.phoneNumber)){
                flagReturn = false
            }
        }
        if (subType == null || subType != 2) {
            // prices offered to every selected user
            val priceTopup: MutableMap<Double, Int> = LinkedHashMap()
            val priceData: MutableMap<Double, Int> = LinkedHashMap()
            for (selection: CarrierSelection in selections) {
                val carrier = selection.selectedCarrier
                if (carrier != null) {
                    // Copies the chosen carrier's packets onto the selection so that
                    // onAmountChanged can later match against them.
                    selection.topUpPackets = carrier.topUpPackets
                    selection.dataPackets = carrier.dataPackets
                }
                for (topUpPacket: CarrierTopUpPacket in selection.topUpPackets) {
                    if (priceTopup.containsKey(topUpPacket.userPrice.value)) {
                        priceTopup[topUpPacket.userPrice.value] =
                            priceTopup[topUpPacket.userPrice.value]!! + 1
                    } else {
                        priceTopup[topUpPacket.userPrice.value] = 1
                    }
                }
                for (dataPacket: CarrierDataPacket in selection.dataPackets) {
                    if (priceData.containsKey(dataPacket.userPrice.value)) {
                        priceData[dataPacket.userPrice.value] =
                            priceData[dataPacket.userPrice.value]!! + 1
                    } else {
                        priceData[dataPacket.userPrice.value] = 1
                    }
                }
            }
            val topUpPricesList = ArrayList<Double>()
            val dataPricesList = ArrayList<Double>()
            for (entry: Map.Entry<Double, Int> in priceTopup.entries) {
                if (entry.value == selections.size) topUpPricesList.add(entry.key)
            }
            for (entry: Map.Entry<Double, Int> in priceData.entries) {
                if (entry.value == selections.size) dataPricesList.add(entry.key)
            }
            topUpPricesData.postValue(topUpPricesList)
            dataPricesData.postValue(dataPricesList)
            activity.hideProgress()
        } else {
            // Single-carrier mode lists the selected carrier's original prices, which is what
            // onAmountChanged compares for subType 2.
            val topUpPricesList = ArrayList<Double>()
            val dataPricesList = ArrayList<Double>()
            val topUpPackets = selectedCarrier.value?.topUpPackets
            if (topUpPackets != null) {
                for (topUpPacket: CarrierTopUpPacket in topUpPackets) {
                    topUpPricesList.add(topUpPacket.originalPrice.value)
                }
            }
            val dataPackets = selectedCarrier.value?.dataPackets
            if (dataPackets != null) {
                for (dataPacket: CarrierDataPacket in dataPackets) {
                    dataPricesList.add(dataPacket.originalPrice.value)
                }
            }
            topUpPricesData.postValue(topUpPricesList)
            dataPricesData.postValue(dataPricesList)
            activity.hideProgress()
        }
    }

    /**
     * Fills phoneNumbers only while it is empty, from the contact's formatted numbers or else the
     * user's number. It then adds every stored country that lists any of those numbers, and adds
     * nothing when no countries are stored.
     */
    fun loadContactPhones() {
        // Logic to load contact phones
        if (phoneNumbers.isEmpty()) {
            if (selectedContact != null) {
                val phoneModels: List<PhoneModel> = selectedContact!!.numbers
                for (phoneModel: PhoneModel in phoneModels) {
                    phoneNumbers.add(phoneModel.formattedNumber)
                }
            } else if (selectedUser != null) {
                phoneNumbers.add(selectedUser!!.phoneNumber)
            }
        }
        for (phone: String? in phoneNumbers) {
            val allCountries = StartupRepository.getCountries() ?: continue
            for (country: Country in allCountries) {
                if (country.phoneNumbers.contains(phone)) {
                    countries.add(country)
                }
            }
        }
    }

    /**
     * Stores the id so later pretransfer, sendCredits and satoshi calls send it, then loads the
     * request. The callback receives this view model.
     */
    fun fetchRequestTransfer(activity: Activity, transferId: String, clearSelection: Boolean) {
        // Logic to fetch request transfer
        (activity as BaseActivity).showProgress()
        this.transferId = transferId
        RetrofitServices.getRetrofitV2Service()
            .getRequestTransfer(transferId, RequestHeaders.getHeaders(activity))
            .enqueue(RequestDataCallback(activity, this))
    }

    /**
     * Posts the converted amount to rawConvertedAmountData. A failed call leaves the old value.
     */
    fun updateConversionRate() {
        // Logic to update conversion rate
        val model =
            ConversationRatePostModel(1.0, null, null, "SAT", CurrencyConverter.currencyCode)
        RetrofitServices.getRetrofitV2Service().getConversationRate(
            model, RequestHeaders.getHeaders(FlomApplication.getAppContext())
        ).enqueue(object : BaseResponseCallback<ConversationApiResponse?>(
            FlomApplication.getAppContext(),
            true, true
        ) {
            override fun onCustomFailed(
                call: Call<ConversationApiResponse?>?,
                response: Response<ConversationApiResponse?>?
            ) {

                super.onCustomFailed(call, response)
            }

            override fun onCustomSuccess(
                call: Call<ConversationApiResponse?>?,
                response: Response<ConversationApiResponse?>?
            ) {

                super.onCustomSuccess(call, response)
                val body = response?.body()
                if (body != null) {
                    val data = body.data
                    if (data != null) {
                        rawConvertedAmountData.postValue(data.rawConvertedAmount)
                    }
                }
            }
        })
    }

    fun updateAmountState(amount: Int) {
        groupCreditAmountData.postValue(amount)
    }

    /**
     * Builds a local-currency price from the selected country and the converter's currency code
     * and posts the amount. setLocalPrice does the same without posting.
     */
    fun updatePriceModel(amount: Double) {
        originalPrice =
            PriceModel(StartupRepository.getSelectedCountry()?.countryCode, CurrencyConverter.currencyCode, amount)
        amountData.postValue(amount)
    }

    fun setLocalPrice(amount: Double) {
        originalPrice =
            PriceModel(StartupRepository.getSelectedCountry()?.countryCode, CurrencyConverter.currencyCode, amount)
    }

    /**
     * Fixes the price to US dollars regardless of the selected country.
     */
    fun setUsdPrice(amount: Double) {
        originalPrice =
            PriceModel("US", "USD", amount)
    }


    /**
     * Screens of the payment flow, carried by screenData.
     */
    enum class PaymentScreen {
        MAIN,
        SUPER_BLESS,
        MEMBERSHIP,
        CART,
        PAYMENT,
        GROUP_PAYMENT,
        CREDIT_PURCHASE,
        CREDIT_TRANSFER,
        PURCHASE_SATS,
        TRANSFER_SATS,
        GROUP_PAYMENT_MAIN,
    }

    /**
     * Names the method ensureStateDetails resumes once a state is picked. FAKE_PRETRANSFER resumes
     * loadSavedPaymentMethods rather than pretransfer.
     */
    enum class ReturnTarget {
        PRETRANSFER,
        FAKE_PRETRANSFER,
        SATS_SURCHARGES,
    }

    /**
     * Updates only the plain satsBalance field and posts no LiveData, so screens read the balance
     * when they need it. A failure keeps the old value.
     */
    fun fetchSatoshiBalance() {
        // Logic to fetch satoshi balance
        RetrofitServices.getSatoshiService()
            .getSatoshiBalance(RequestHeaders.getHeaders(FlomApplication.getAppContext()))
            .enqueue(object :
                BaseResponseCallback<SatoshiBalanceResponse>(FlomApplication.getAppContext(), false, true) {
                override fun onCustomFailed(
                    call: Call<SatoshiBalanceResponse>?,
                    response: Response<SatoshiBalanceResponse>?
                ) {
                    super.onCustomFailed(call, response)
                }

                override fun onCustomSuccess(
                    call: Call<SatoshiBalanceResponse>?,
                    response: Response<SatoshiBalanceResponse>?
                ) {
                    super.onCustomSuccess(call, response)
                    val responseBody: SatoshiBalanceResponse? =
                        response?.body()
                    if (responseBody != null) {
                        val data = responseBody.data
                        if (data != null) {
                            satsBalance = data.satsBalance
                        }
                    }
                }
            })
    }

    /**
     * Sets sku and posts to dataOptionData, which the data pretransfer reads for its sku.
     */
    fun updateDataOption(dataOption: DataOption) {
        // Logic to update data option
        sku = dataOption.sku
        dataOptionData.postValue(dataOption)
    }

    /**
     * Same region check as pretransfer, returning through SATS_SURCHARGES with the same arguments.
     * The receiver's country comes from the stored countries, with the contact's number overriding
     * the user's and the last matching country winning. It falls back to "Global".
     */
    fun fetchSatsSurcharges(
        activity: Activity,
        amount: Double?,
        transferType: Int?
    ) {

        val regionRequired =
            StartupRepository.getSelectedCountry()?.countryCode == "US" || StartupRepository.getSelectedCountry()?.countryCode == "CA"
        if (regionRequired) {
            val isUS = StartupRepository.getSelectedCountry()?.countryCode == "US"
            if (currentUser.stateCode.isNullOrEmpty()) {
                ensureStateDetails(activity, ReturnTarget.SATS_SURCHARGES, amount, transferType)
                return
            }
            if (currentUser.zipCode.isNullOrEmpty() && isUS) {
                ensureStateDetails(activity, ReturnTarget.SATS_SURCHARGES, amount, transferType)
                return
            }
        }
        // Logic to fetch sats surcharges
        if (activity is BaseActivity) {
            (activity as BaseActivity).showProgress()
        }
        var countryCode: String? = null
        if (selectedUser != null) {
            val allCountries = StartupRepository.getCountries()
            if (allCountries != null) {
                for (country: Country in allCountries) {
                    if (country.phoneNumbers.contains(selectedUser!!.phoneNumber)) {
                        countryCode = country.countryCode
                    }
                }
            }
        }
        if (selectedContact != null) {
            val allCountries = StartupRepository.getCountries()
            if (allCountries != null) {
                for (country: Country in allCountries) {
                    if (country.phoneNumbers.contains(selectedContact!!.selectedNumber)) {
                        countryCode = country.countryCode
                    }
                }
            }
        }
        RetrofitServices.getRetrofitV2Service().getSatsSurcharges(
            transferType,
            amount,
            countryCode ?: "Global",
            "SAT",
            RequestHeaders.getHeaders(activity)
        )
            .enqueue(ProcessingFeeCallback(activity, this))
    }

    /**
     * The packet must have at least one option. The first one is picked and becomes the sku
     * through updateDataOption.
     */
    fun selectDataPacket(dataPacket: CarrierDataPacket) {
        // Logic to select a data packet
        dataPacketData.postValue(dataPacket)
        //select packet automatically
        updateDataOption(dataPacket.packets?.firstOrNull()!!)
        priceModel = dataPacket.userPrice
        originalPrice = dataPacket.originalPrice
    }


    /**
     * Card fields entered by the user, compared by value across all ten fields. Nullable fields
     * count as equal when both are null, and hashCode combines the same fields with 31 as the
     * multiplier.
     */
    class PaymentSelection(
        val creditCardName: String?, val cardNumber: String, val expDate: String,
        val cvv: String, val firstName: String, val lastName: String,
        val zipCode: String, val billingAddress: String, val countryCode: String?,
        val saveInfo: Int?
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is PaymentSelection) return false

            if (creditCardName != other.creditCardName) return false
            if (cardNumber != other.cardNumber) return false
            if (expDate != other.expDate) return false
            if (cvv != other.cvv) return false
            if (firstName != other.firstName) return false
            if (lastName != other.lastName) return false
            if (zipCode != other.zipCode) return false
            if (billingAddress != other.billingAddress) return false
            if (countryCode != other.countryCode) return false
            if (saveInfo != other.saveInfo) return false

            return true
        }

        override fun hashCode(): Int {
            var result = creditCardName?.hashCode() ?: 0
            result = 31 * result + cardNumber.hashCode()
            result = 31 * result + expDate.hashCode()
            result = 31 * result + cvv.hashCode()
            result = 31 * result + firstName.hashCode()
            result = 31 * result + lastName.hashCode()
            result = 31 * result + zipCode.hashCode()
            result = 31 * result + billingAddress.hashCode()
            result = 31 * result + (countryCode?.hashCode() ?: 0)
            result = 31 * result + (saveInfo?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "CreditCardDetails(creditCardName=$creditCardName, cardNumber=$cardNumber, expDate=$expDate, cvv=$cvv, firstName=$firstName, lastName=$lastName, zipCode=$zipCode, billingAddress=$billingAddress, countryCode=$countryCode, saveInfo=$saveInfo)"
        }
    }

    companion object {
        val MODE_ZERO: Int = 0
        val MODE_ONE: Int = 1
        val MODE_TWO: Int = 2
    }



}
