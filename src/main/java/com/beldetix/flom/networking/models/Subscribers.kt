/*
 * One page of followers with a total count and whether more follow.
 */
package com.beldetix.flom.networking.models

class Subscribers(
        val followers: List<Subscriber>,
        val total: Int,
        val hasNext: Boolean
)
