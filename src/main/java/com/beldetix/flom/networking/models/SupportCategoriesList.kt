/*
 * Holds the list of support categories carried as a response's data.
 */
package com.beldetix.flom.networking.models

data class SupportCategoriesList(
        val supportCategories: ArrayList<SupportCategory>
)
