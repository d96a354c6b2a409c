/*
 * Top-level integer transfer status codes and a guest transaction label. JvmName fixes the
 * Java-facing class name as TransferKt.
 */
@file:JvmName("TransferKt")

package com.beldetix.flom.networking.models

// Transfer Statuses
const val TRANSFER_STATUS_PRE_TRANSFER = 1
const val TRANSFER_STATUS_WAITING_FULFILLMENT = 2
const val TRANSFER_STATUS_COMPLETED = 3
const val TRANSFER_STATUS_FULFILLMENT_FAILED = 4
const val TRANSFER_STATUS_PAYMENT_FAILED = 5

const val GUEST_TRANSACTION = "Guest"
