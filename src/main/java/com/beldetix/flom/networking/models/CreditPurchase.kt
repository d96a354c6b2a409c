/*
 * Purchase record linking a CreditPackage to ids, a source, a receipt type, two kinds of receipt
 * and a creation time; only creditPackage is non-null.
 */
package com.beldetix.flom.networking.models

data class CreditPurchase(val id: String?,
                          val source: String?,
                          val userId: String?,
                          val receiptType: Int?,
                          val googleReceipt: IAPReceipt?,
                          val beldetixReceipt: TransferDetails?,
                          val receipt: IAPReceipt?,
                          val creditPackage: CreditPackage,
                          val created: Long?)
