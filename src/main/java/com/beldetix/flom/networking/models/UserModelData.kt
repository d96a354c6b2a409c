/*
 * Payload wrapping the single UserModel carried inside a user response.
 */
package com.beldetix.flom.networking.models

data class UserModelData(val user: UserModel)
