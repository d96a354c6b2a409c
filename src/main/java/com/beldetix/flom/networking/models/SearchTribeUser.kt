/*
 * One user entry returned by a tribe user search, including its avatar.
 */
package com.beldetix.flom.networking.models

data class SearchTribeUser(val _id: String, val created: Long, val phoneNumber: String, val userName: String, val avatar: AvatarModel)
