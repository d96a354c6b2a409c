/*
 * Response model whose nullable data object holds an optional one-time token.
 */
package com.beldetix.flom.networking.models

class PresendPhoneNumberResponse: BaseModel() {

    inner class Data {
        var oneTimeToken: String? = null
    }

    var data: Data? = null

}
