/*
 * Carries a single non-null left flag as the payload of LeaveTribeResponse.
 */
package com.beldetix.flom.networking.models

data class LeaveTribeResponseData(
        val left: Boolean
)
