/*
 * Carries a PayPal amount received as a Double, which is 0.0 when the constructor is given none.
 */
package com.beldetix.flom.networking.post_models

class SendPaypalPostModel (val paypalAmountReceived: Double = 0.0)
