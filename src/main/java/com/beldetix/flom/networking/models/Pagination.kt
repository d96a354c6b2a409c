/*
 * Page metadata: page number, page size, total count and whether another page exists.
 */
package com.beldetix.flom.networking.models

data class Pagination (
    val itemsPerPage: Int,
    val page: Int,
    val total: Int,
    val hasNext: Boolean
    )
