/*
 * Describes one support category by label, type and an optional selector string.
 */
package com.beldetix.flom.networking.models

data class SupportCategory(
        val label: String,
        val selector: String?,
        val type: String
)
