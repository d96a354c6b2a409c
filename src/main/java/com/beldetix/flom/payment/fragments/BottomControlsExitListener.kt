package com.beldetix.flom.payment.fragments

import com.beldetix.flom.views.BottomControls

/**
 * Bottom controls listener that finishes the activity
 */
class BottomControlsExitListener(private val fragment: PaymentGroupMain) : BottomControls.BottomControlsListener {

    /**
     * Primary closes the host activity; secondary and back buttons do nothing.
     */
    override fun onPrimaryBottomButton() {
        //Finish activity
        fragment.requireActivity().finish()
    }

    override fun onSecondaryBottomButton() {

    }

    override fun onBackBottomButton() {

    }
}
