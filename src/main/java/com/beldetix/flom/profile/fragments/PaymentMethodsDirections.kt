/*
 * Builds the navigation step from the payment methods list to one method's details screen, passing
 * the chosen SavedPaymentMethod as its only argument. Callers use the companion factory. The
 * private action class keeps the method, reports the action id, and packs the method into a Bundle
 * under the "paymentMethod" key when the navigation library asks for arguments.
 */
package com.beldetix.flom.profile.fragments

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.SavedPaymentMethod
import java.io.Serializable

class PaymentMethodsDirections {
    /**
     * Creates the navigation directions for the
     * corresponding Fragment.
     *
     * Actions without args return an ActionOnly
     * directions object, actions with args return
     * their own NavDirections.
     */
    companion object {
        fun createPaymentMethodDetailsAction(
            paymentMethod: SavedPaymentMethod
        ): NavDirections {
            return PaymentMethodDetailsAction(paymentMethod)
        }
    }

    /**
     * NavDirections for an action that carries args.
     */
    private class PaymentMethodDetailsAction(
        val paymentMethod: SavedPaymentMethod
    ) : NavDirections {
        override fun getActionId() =
            R.id.action_paymentMethodsFragment_to_paymentMethodDetailsFragment

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is PaymentMethodDetailsAction) return false

            // Two actions are equal only when their payment methods are equal, which matches
            // hashCode below.
            if (paymentMethod != other.paymentMethod) return false

            return true
        }

        override fun getArguments(): Bundle {
            val result = Bundle()
            // The check is on the declared class, not the instance. Parcelable wins when the class
            // has both, Serializable is the fallback, and a class with neither fails here when
            // arguments are requested rather than when the action is built.
            if (Parcelable::class.java.isAssignableFrom(SavedPaymentMethod::class.java)) {
                result.putParcelable("paymentMethod", paymentMethod as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(SavedPaymentMethod::class.java)) {
                result.putSerializable("paymentMethod", paymentMethod as Serializable)
            } else {
                throw UnsupportedOperationException(
                    SavedPaymentMethod::class.java.name + " must implement Parcelable or Serializable or must be an Enum."
                )
            }
            return result
        }

        override fun hashCode(): Int {
            return paymentMethod.hashCode()
        }

        override fun toString(): String {
            return "ActionPaymentMethodsFragmentToPaymentMethodDetailsFragment(paymentMethod=$paymentMethod)"
        }
    }
}
