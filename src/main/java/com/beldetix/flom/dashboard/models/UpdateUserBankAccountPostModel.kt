/*
 * Request body carrying a merchant code, bank id and bank account number for a bank account
 * update.
 */
package com.beldetix.flom.dashboard.models

data class UpdateUserBankAccountPostModel(
    val merchantCode: String,
    val bankId: String,
    val bankAccountNumber: String,
)
