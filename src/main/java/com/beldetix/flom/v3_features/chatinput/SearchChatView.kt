/*
 * A chat search bar: it inflates its layout into itself, colors its background by theme, lets the
 * host attach up and down handlers, and shows match progress. The host calls updateMatchCount with
 * the total number of matches and the current position, where 0 means no navigation has happened
 * yet. The label text and the green or orange tint of each arrow button are both derived from
 * those two numbers.
 */
package com.beldetix.flom.v3_features.chatinput

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.beldetix.flom.FlomApplication
import com.beldetix.flom.messenger.R
import app.ui.binding.SearchChatLayoutBinding

class SearchChatView
constructor(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

	// attachToParent is true, so the layout's views become children of this ConstraintLayout.
	private var binding = SearchChatLayoutBinding.inflate(LayoutInflater.from(context), this, true)

	init {
		if (FlomApplication.isDarkTheme()) {
			binding.searchContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.gray_dark))
		} else {
			binding.searchContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.bg_green))
		}
	}


	fun setNavigationClickListeners(up: View.OnClickListener, down: View.OnClickListener) {
		binding.searchUpButton.setOnClickListener(up)
		binding.searchDownButton.setOnClickListener(down)
	}


	// With total 5 and current 0 the label shows the count form with 5; with current 3 it shows
	// the 3-of-5 form and both buttons turn green.
	fun updateMatchCount(total: Int, current: Int) {
		if (total > 0) {
			if (current == 0) { // initial value (no navigation happened yet)
				if (total == 1) {
					binding.searchLabel.text = context.getString(R.string.one_match)
				} else {
					val label = String.format(context.getString(R.string._matches), total)
					binding.searchLabel.text = label
				}
			} else { // user navigated
				if (total == 1) {
					val label = String.format(context.getString(R.string._of_match), current, total)
					binding.searchLabel.text = label
				} else {
					val label = String.format(context.getString(R.string._of_matches), current, total)
					binding.searchLabel.text = label
				}
			}
		} else { // reset fields, label not needed
			// A total of 0 or below leaves the label empty.
			binding.searchLabel.text = ""
		}

		when {
			total == 0 -> { // no matches: both buttons orange
				binding.searchUpButton.setColorFilter(ContextCompat.getColor(context, R.color.orange), PorterDuff.Mode.SRC_IN)
				binding.searchDownButton.setColorFilter(ContextCompat.getColor(context, R.color.orange), PorterDuff.Mode.SRC_IN)
			}
			
			// Checked before the last-match case, so total 1 with current 1 lands here: up green,
			// down orange.
			current == 0 || current == 1 -> { // up button green, down button orange
				binding.searchUpButton.setColorFilter(ContextCompat.getColor(context, R.color.main_green), PorterDuff.Mode.SRC_IN)
				binding.searchDownButton.setColorFilter(ContextCompat.getColor(context, R.color.orange), PorterDuff.Mode.SRC_IN)
			}
			// Any current of at least total, past the first position, counts as the last match.
			current >= total -> { // up button orange, down button green
				binding.searchUpButton.setColorFilter(ContextCompat.getColor(context, R.color.orange), PorterDuff.Mode.SRC_IN)
				binding.searchDownButton.setColorFilter(ContextCompat.getColor(context, R.color.main_green), PorterDuff.Mode.SRC_IN)
			}
			
			else -> { // both buttons green
				binding.searchUpButton.setColorFilter(ContextCompat.getColor(context, R.color.main_green), PorterDuff.Mode.SRC_IN)
				binding.searchDownButton.setColorFilter(ContextCompat.getColor(context, R.color.main_green), PorterDuff.Mode.SRC_IN)
			}
		}
	}
}
