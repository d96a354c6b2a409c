/*
 * Both fields are nullable, so either may be absent in a response.
 */
package com.beldetix.flom.networking.models

data class SendCreditsGroupResponseData(val groupTransferId: String?, val updatedBalance: Int?)
