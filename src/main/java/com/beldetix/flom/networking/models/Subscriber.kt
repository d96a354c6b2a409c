/*
 * Holds one subscriber's profile, with identity taken from _id alone.
 */
package com.beldetix.flom.networking.models

class Subscriber(
        val _id: String,
        val name: String,
        val phoneNumber: String,
        val avatar: AvatarModel
) {
    /**
     * Other fields are ignored, so duplicates by id collapse in sets.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is Subscriber) _id == other._id
        else false
    }

    override fun hashCode(): Int {
        return _id.hashCode()
    }
}
