/*
 * Carries a PayPal email string, which is empty when the constructor is given none.
 */
package com.beldetix.flom.networking.post_models

class UpdatePaypalEmailPostModel (val paypalEmail: String = "")
