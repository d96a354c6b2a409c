/*
 * Response wrapper extending BaseModel around one page of tribe user search results.
 */
package com.beldetix.flom.networking.models

data class SearchTribeUsersResponse(val data: SearchTribeUsersResponseData) : BaseModel()
