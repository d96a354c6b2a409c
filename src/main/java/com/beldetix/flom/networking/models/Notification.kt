/*
 * Holds one notification record with its sender, content and payment fields. getNotificationIcon
 * turns notificationType, status, from and a content code into a drawable resource ID. For content
 * categories it hands the code to getContentIcon, which picks either the normal or the rejected
 * icon. Types with no branch fall back to notification_empty.
 */
package com.beldetix.flom.networking.models

import com.beldetix.flom.messenger.R

class Notification (
    val _id: String,
    val notificationType: Int,
    val created: Long,
    val title: String,
    val text: String?,
    val description: String?,
    val senderId: String,
    val notificationSubType: Int,
    val userName: String,
    val referenceId: String?,
    val relatedNotificationId: String?,
    val contentId: String?,
    val contentType: Int?,
    val status: Int?,
    val from: String?,
    val to: String?,
    val isGroupPayment: Boolean?,
    val isSentGroupPayment: Boolean?,
    val isGroupRequest: Boolean?,
    val isSentGroupRequest: Boolean?,
    val isGroupTransfer: Boolean?,
    val userId: String?,
    val roomId: String?
)
{


    fun getNotificationIcon(): Int {
        return when (notificationType) {
            // Type 1 shows failed only for status 4; otherwise a non-null from means received and
            // a null from means sent, so status 3 with from "x" gives
            // notification_payment_received. A null status is not 4, so it also goes on to the
            // from check.
            1 -> if(status !=4){if (from != null) R.drawable.notification_payment_received else R.drawable.notification_payment_sent}else R.drawable.notification_payment_failed
            // Type 2 shows failed only for status 2; any other status, null included, gives the
            // request icon.
            2 -> if(status !=2) R.drawable.notification_payment_request else R.drawable.notification_payment_failed
            // Type 3 keys on the nullable contentType, and a null value falls to
            // circle_notification; types 8 and 10 use notificationSubType with normal icons, and
            // type 9 uses the rejected ones.
            3 -> getContentIcon(contentType,true)
            4 -> R.drawable.notification_marketplace_approved
            5, 6, 7 -> R.drawable.notification_tribe
            8 -> getContentIcon(notificationSubType,true)
            9 -> getContentIcon(notificationSubType,false)
            10 -> getContentIcon(notificationSubType,true)
            11 -> R.drawable.notification_community
            // Types 13 to 15 share the payout icons, and type 12 has no branch, so it reaches
            // else.
            13, 14, 15 -> if(status !=2) R.drawable.notification_payout_success else R.drawable.notification_payout_failed
            else -> R.drawable.notification_empty
        }
    }



    // Picks the icon for a content type code; the rejected variants are used when isSuccess is false
    private fun getContentIcon(notificationSubType: Int?, isSuccess: Boolean): Int{

        // Codes 1 and 2 both give the video icon, and code 6 gives the profile icon in both
        // branches, so it has no rejected form.
        val icon: Int = if (isSuccess) {
            when (notificationSubType) {
                1 -> R.drawable.notification_video
                2 -> R.drawable.notification_video
                7 -> R.drawable.notification_marketplace_approved
                6 -> R.drawable.notification_profile
                3 -> R.drawable.notification_podcast
                4 -> R.drawable.notification_text_story
                5 -> R.drawable.notification_product
                else -> R.drawable.circle_notification
            }
        } else {
            when (notificationSubType) {
                1 -> R.drawable.notification_video_rejected
                2 -> R.drawable.notification_video_rejected
                7 -> R.drawable.notification_marketplace_rejected
                6 -> R.drawable.notification_profile
                3 -> R.drawable.notification_podcast_rejected
                4 -> R.drawable.notification_text_story_rejected
                5 -> R.drawable.notification_product_rejected
                else -> R.drawable.circle_notification
            }
        }

        return icon
    }
}
