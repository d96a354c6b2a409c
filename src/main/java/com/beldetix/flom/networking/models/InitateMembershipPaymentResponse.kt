/*
 * Carries a reply whose data holds a nullable recurring payment id and a nullable completion flag.
 */
package com.beldetix.flom.networking.models

class InitateMembershipPaymentResponse: BaseModel() {
    lateinit var data : Response
    data class Response (val recurringPaymentId : String?, val completed : Boolean?)
}
