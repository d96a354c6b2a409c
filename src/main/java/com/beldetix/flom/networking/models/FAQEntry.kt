/*
 * Holds a title string, a flag for bolding that title, and body text.
 */
package com.beldetix.flom.networking.models

data class FAQEntry(
    val title: String,
    val titleBold: Boolean,
    val text: String
)
