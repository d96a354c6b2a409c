/*
 * Serializable payment option that starts disabled, with type -1 and both fee values at -1.0 until
 * they are assigned.
 */
package com.beldetix.flom.networking.models

import java.io.Serializable

class PaymentMethod : Serializable{
    var selected: Boolean = false
    var type: Int = -1
    var name: String = ""
    var disabled: Boolean = true
    var fee = ProcessingFee()
    var logoLink: String = ""

    inner class ProcessingFee : Serializable{
        var percent: Double = -1.0
        var flat: Double = -1.0
    }

}
