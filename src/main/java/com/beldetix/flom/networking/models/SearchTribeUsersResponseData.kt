/*
 * One page of found tribe users together with its Pagination details.
 */
package com.beldetix.flom.networking.models

data class SearchTribeUsersResponseData(val users: List<SearchTribeUser>, val pagination: Pagination)
