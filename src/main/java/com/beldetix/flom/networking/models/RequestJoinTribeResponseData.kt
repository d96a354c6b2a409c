/*
 * Holds a single flag telling whether the join request was sent.
 */
package com.beldetix.flom.networking.models

data class RequestJoinTribeResponseData (val requestSent: Boolean)
