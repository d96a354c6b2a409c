/*
 * BaseModel subclass whose data field carries the social media link list.
 */
package com.beldetix.flom.networking.models

data class SocialMediaLinksResponse(val data: SocialMediaLinksData): BaseModel()
