/*
 * Holds the list of links carried inside a links response.
 */
package com.beldetix.flom.networking.models

import java.util.ArrayList

data class SocialMediaLinksData(val socialMediaLinks: ArrayList<SocialMediaLink>)
