/*
 * Wraps a single integer reported as the updated balance.
 */
package com.beldetix.flom.networking.models

data class SendCreditsData(val updatedBalance: Int)
