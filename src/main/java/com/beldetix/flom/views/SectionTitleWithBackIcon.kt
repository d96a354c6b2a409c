/*
 * Shows a page title with a back icon and moves up in the navigation graph when tapped. The text
 * property reads and writes the title view directly. Clicking anywhere on the view posts the
 * navigateUp call rather than running it inside the click handler.
 */
package com.beldetix.flom.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.binding.SectionTitleWithBackIconBinding
import androidx.navigation.Navigation

class SectionTitleWithBackIcon(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs) {

    private val binding = SectionTitleWithBackIconBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )

    private val titleTextView: TextView = binding.pageTitleText

    var text: CharSequence
        get() = titleTextView.text
        set(value) { titleTextView.text = value }

    init {
        setOnClickListener { handleClick(this, it) }
    }

    companion object {
        private fun handleClick(sectionTitleWithBackIcon: SectionTitleWithBackIcon, view: View) {
            // Posting defers the navigateUp call to a later pass of the main thread's queue, so
            // the click callback finishes before the back stack changes.
            sectionTitleWithBackIcon.binding.root.post { navigateBack(sectionTitleWithBackIcon) }
        }

        private fun navigateBack(sectionTitleWithBackIcon: SectionTitleWithBackIcon) {
            // The navigation controller is looked up from this view and its ancestors, and the
            // lookup throws if the view is not inside a navigation host.
            Navigation.findNavController(sectionTitleWithBackIcon).navigateUp()
        }
    }
}
