/*
 * Assigns a fixed rank to known type codes, then returns a new list sorted ascending by that rank.
 */
package com.beldetix.flom.networking.models

fun List<SocialMediaModel>.sortByOrder(): List<SocialMediaModel>{
    // Overwrites order on the caller's own objects, so the receiver's elements change too.
    forEach { socialMediaModel ->
        socialMediaModel.order = when(socialMediaModel.type){
            10->0
            9-> 1
            11-> 2
            6-> 3
            5-> 4
            8-> 5
            7-> 6
            12-> 7
            3-> 8
            1-> 9
            2-> 10
            13-> 11
            14-> 12
            15-> 13
            4-> 14
            16-> 15
            17-> 16
            // other types keep their current order
            else-> socialMediaModel.order
        }
    }

    return sortedBy {
        it.order
    }
}
