/*
 * Response model extending BaseModel whose nullable data holds the bank account update result.
 */
package com.beldetix.flom.dashboard.models

import com.beldetix.flom.networking.models.BaseModel

data class UpdateUserBankAccountResponse(
    val data: UpdateUserBankAccountData?,
) : BaseModel()
