/*
 * One group credits receiver: a non-null phone number and an integer credits amount.
 */
package com.beldetix.flom.networking.post_models

data class SendCreditsGroupReceiver(val phoneNumber: String, val creditsAmount: Int)
