/*
 * Wraps the startup lists and an optional spray value in a BaseModel response.
 */
package com.beldetix.flom.networking.models

import java.io.Serializable
import java.util.ArrayList

class StartupDataResponse : BaseModel() {
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var data: StartupData

    data class StartupData(
            var countries: ArrayList<Country>,
            var transferTypes: ArrayList<TransferType>,
            var paymentMethods: ArrayList<PaymentMethod>,
            var creditPackages: ArrayList<CreditPackage>?,
            var sprayValue: Int?
    ) : Serializable
}
