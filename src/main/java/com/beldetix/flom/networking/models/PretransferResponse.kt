/*
 * Models a response carrying transfer identifiers, a PayPal link and the payer's payment options;
 * PretransferData holds saved cards plus a PaymentMethods group, which lists accounts, credit
 * cards and balances.
 */
package com.beldetix.flom.networking.models

import java.util.ArrayList

class PretransferResponse : BaseModel () {
    /**
     * Reading data before anything assigns it throws UninitializedPropertyAccessException, because
     * it is lateinit.
     */
    lateinit var data: PretransferData

    data class PretransferData(
            var groupTransferId: String?,
            var transferId: String?,
            var payPalLink: String?,
            var savedUserPaymentMethods: ArrayList<PaymentCreditCard>?,
            var paymentMethods: PretransferResponse.PaymentMethods?
    )

    data class PaymentMethods(
        var accounts: ArrayList<PaymentAccount>?,
        var creditCards: ArrayList<PaymentCreditCard>?,
        var paypalLink: String?,
        var creditBalance: Int?,
        var satsBalance: Int?
    )

    data class PaymentAccount(
        var accountId: String,
        var accountNumber: String,
        var name: String?,
        var code: String,
        var logoUrl: String?
    )

    /**
     * Only the id, name and card name are non-null.
     */
    data class PaymentCreditCard(
        var paymentMethodId: String,
        var name: String,
        var creditCardName: String,
        var firstName: String?,
        var lastName: String?,
        var logoUrl: String?
    )

}
