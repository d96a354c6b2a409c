/*
 * Supplies a fragment's argument bundle when called, throwing IllegalStateException if the
 * fragment has no arguments.
 */
package com.beldetix.flom.marketing.dialogs

import android.os.Bundle
import androidx.fragment.app.Fragment

class FragmentArgumentsProvider(private val fragment: Fragment) : () -> Bundle {

    override fun invoke(): Bundle = fragment.arguments ?: throw IllegalStateException(
        "Fragment $fragment has null arguments"
    )
}
