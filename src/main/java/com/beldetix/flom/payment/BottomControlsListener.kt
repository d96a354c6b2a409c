/*
 * Sends the two bottom buttons to other screens. The primary button opens the sats purchase flow
 * through PaymentActivity, and the secondary opens RequestSatoshiActivity. Each button then
 * finishes the current activity.
 */
package com.beldetix.flom.payment

import android.app.Activity
import com.beldetix.flom.balance.RequestSatoshiActivity
import com.beldetix.flom.views.BottomControls

class BottomControlsListener constructor(private val activity: Activity) : BottomControls.BottomControlsListenerAdapter() {

    override fun onPrimaryBottomButton() {
        super.onPrimaryBottomButton()
        PaymentActivity.startPurchaseSats(activity)
        activity.finish()
    }

    override fun onSecondaryBottomButton() {
        super.onSecondaryBottomButton()
        RequestSatoshiActivity.start(activity)
        activity.finish()
    }

}
