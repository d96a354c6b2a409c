/*
 * Returns the same wrapped fragment on every call, as a function value.
 */
package com.beldetix.flom.payment.fragments

import androidx.fragment.app.Fragment

class FragmentProvider(private val fragment: Fragment) : () -> Fragment {

    override fun invoke(): Fragment = fragment
}
