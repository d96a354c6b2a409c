package com.beldetix.flom.networking.models

const val USER_STATUS_OWNER = "owner"
const val USER_STATUS_ACCEPTED = "accepted"
/**
 * The stored text "local" differs from the constant's name.
 */
const val USER_STATUS_ADDED_LOCALLY = "local"
const val USER_STATUS_INVITED = "invited"
const val USER_STATUS_REQUESTED = "requested"
const val USER_STATUS_REJECTED = "rejected"
