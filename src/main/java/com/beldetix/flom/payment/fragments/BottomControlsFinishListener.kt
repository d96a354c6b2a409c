/*
 * Bottom controls listener whose primary button finishes the activity hosting the given
 * PaymentGroupMain fragment, while the secondary and back buttons do nothing.
 */
package com.beldetix.flom.payment.fragments

import com.beldetix.flom.views.BottomControls

/**
 * Listen for bottom controls finish
 */
class BottomControlsFinishListener(private val fragment:PaymentGroupMain) : BottomControls.BottomControlsListener {
    override fun onPrimaryBottomButton() {
        //Finish the activity
        fragment.requireActivity().finish()
    }

    override fun onSecondaryBottomButton() {

    }

    override fun onBackBottomButton() {

    }
}
