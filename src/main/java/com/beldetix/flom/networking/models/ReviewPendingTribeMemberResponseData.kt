/*
 * Payload of the review response, holding only a userStatus flag.
 */
package com.beldetix.flom.networking.models

data class ReviewPendingTribeMemberResponseData(val userStatus: Boolean)
