/*
 * Search text and an optional product type, sent together to the search endpoint.
 */
package app.player

data class SearchQuery(
    val query: String?,
    val productType: Int?
)
