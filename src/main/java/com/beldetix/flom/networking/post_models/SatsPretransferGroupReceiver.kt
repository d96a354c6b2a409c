/*
 * One group pretransfer receiver: a phone number and sats amount, both nullable.
 */
package com.beldetix.flom.networking.post_models

data class SatsPretransferGroupReceiver(val phoneNumber: String?,
                                        val satsAmount: Int?)
