/*
 * Response wrapper whose data field carries the user's credit balance.
 */
package com.beldetix.flom.networking.models

data class UserCreditBalanceResponse(val data: UserCreditBalanceData) : BaseModel()
