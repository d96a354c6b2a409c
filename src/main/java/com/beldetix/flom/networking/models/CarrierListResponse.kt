/*
 * Groups carrier lists by phone number beneath data.
 */
package com.beldetix.flom.networking.models

class CarrierListResponse : BaseModel() {
    lateinit var data: CarrierData
    /**
     * Here carriers is nullable, unlike the lateinit lists around it.
     */
    data class CarrierList(var phoneNumber: String, var carriers: ArrayList<Carrier>?)
    inner class CarrierData {
        lateinit var carriers: ArrayList<CarrierList>
    }
}
