/*
 * Carries the updated bank accounts as one non-null ArrayList.
 */
package com.beldetix.flom.dashboard.models

import com.beldetix.flom.networking.models.BankAccount

import java.util.ArrayList

data class UpdateUserBankAccountData(
    val updatedBankAccounts: ArrayList<BankAccount>
)
