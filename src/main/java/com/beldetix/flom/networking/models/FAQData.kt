/*
 * Wraps the FAQEntry items in a java.util.ArrayList under the faq property.
 */
package com.beldetix.flom.networking.models

import java.util.ArrayList

data class FAQData(
        val faq: ArrayList<FAQEntry>
)
