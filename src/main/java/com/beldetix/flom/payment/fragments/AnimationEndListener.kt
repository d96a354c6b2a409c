/*
 * When an animation ends, writes the view model's raw card number back into the card field of
 * EnterCreditCardFragment and puts the cursor at the end.
 */
package com.beldetix.flom.payment.fragments

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.text.SpannableStringBuilder

class AnimationEndListener(private val fragment: EnterCreditCardFragment) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)

        // The watcher is detached around setText so that this write is neither regrouped nor sent
        // back to the view model.
        fragment.binding.etCardNumber.removeTextChangedListener(fragment.cardNumberWatcher)
        fragment.binding.etCardNumber.setText(SpannableStringBuilder(fragment.viewModel.rawCardNumber))
        fragment.binding.etCardNumber.setSelection(fragment.binding.etCardNumber.text.length)
        fragment.binding.etCardNumber.addTextChangedListener(fragment.cardNumberWatcher)
    }
}
