package com.beldetix.flom.networking.models

import java.io.Serializable

/**
 * Serializable transfer type; type starts at -1 and disabled at true until set.
 */
class TransferType : Serializable {
    var type: Int = -1
    var disabled: Boolean = true
    /**
     * These lateinit fields throw UninitializedPropertyAccessException if read before assignment.
     */
    lateinit var name: String
    lateinit var promoText: String
    lateinit var supportedCountries: ArrayList<String>
}
