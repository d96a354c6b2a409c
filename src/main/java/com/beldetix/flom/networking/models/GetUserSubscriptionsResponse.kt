/*
 * Response model whose data holds the list of FollowedBusiness entries.
 */
package com.beldetix.flom.networking.models

import java.util.ArrayList

class GetUserSubscriptionsResponse: BaseModel() {
    lateinit var data: FollowedBusinessesList

    inner class FollowedBusinessesList {
       lateinit var followedBusinesses: ArrayList<FollowedBusiness>
    }
}
