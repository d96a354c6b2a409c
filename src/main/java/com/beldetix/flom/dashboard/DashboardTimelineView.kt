/*
 * A row of five cards that acts as a single-choice selector, with items numbered 1 to 5. A click
 * first restyles the cards through setSelectedItem and then reports the number to the listener.
 * Cards are found by comparing their tag with the item number as a string. Text colours change
 * only when the app is in dark theme.
 */
package com.beldetix.flom.dashboard

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.beldetix.flom.FlomApplication
import app.ui.binding.DashboardTimelineBinding

class DashboardTimelineView(context: Context, attributeSet: AttributeSet?) :
    LinearLayout(context, attributeSet) {
    /**
     * Starts at 1, but no card is styled until setSelectedItem is called.
     */
    private var selectedItem = 1
    private lateinit var binding: DashboardTimelineBinding
    /**
     * Must be set through setCallback before any card is clicked; otherwise the lateinit access
     * throws.
     */
    lateinit var listener: ItemSelectionListener
    private val textColorEnabled = FlomApplication.isDarkTheme()
    /**
     * The setter only stores the number and leaves the cards' look unchanged; setSelectedItem does
     * the restyling.
     */
    var selectedItemInt: Int
        get() = selectedItem
        set(item) {
            selectedItem = item
        }

    init {
        val inflater = LayoutInflater.from(context)
        binding = DashboardTimelineBinding.inflate(inflater, this, true)

        binding.oneDayCv.setOnClickListener {
            setSelectedItem(1)
            listener.onItemSelected(1)
        }
        binding.oneWeekCv.setOnClickListener {
            setSelectedItem(2)
            listener.onItemSelected(2)
        }
        binding.oneMonthCv.setOnClickListener {
            setSelectedItem(3)
            listener.onItemSelected(3)
        }
        binding.allCv.setOnClickListener {
            setSelectedItem(4)
            listener.onItemSelected(4)
        }
        binding.customCv.setOnClickListener {
            setSelectedItem(5)
            listener.onItemSelected(5)
        }
    }

    // Each card's tag holds its item number as a string
    fun setItemText(text: String, button: Int) {
        val parent: LinearLayout = binding.llParent
        // For example, setItemText("3M", 3) relabels the card tagged "3"; the first child of that
        // card must be a TextView.
        for (i in 0..parent.childCount) {
            val v = parent.getChildAt(i)
            if (v is CardView) {
                if (v.tag.equals(button.toString())) {
                    val tv = v.getChildAt(0) as TextView
                    tv.text = text
                }
            }
        }
    }

    fun setCallback(listener: ItemSelectionListener) {
        this.listener = listener
    }

    fun setSelectedItem(item: Int) {
        selectedItem = item
        val parent: LinearLayout = binding.llParent
        for (i in 0..parent.childCount) {
            val v = parent.getChildAt(i)
            if (v is CardView) {
                // For item 2, the card tagged "2" turns white with black text, and every other
                // card turns transparent with white text.
                if (!v.tag.equals(item.toString())) {
                    v.setCardBackgroundColor(Color.TRANSPARENT)
                    // In light theme the layout's own text colours stay unchanged.
                    if (textColorEnabled) {
                        val tv = v.getChildAt(0) as TextView
                        tv.setTextColor(Color.WHITE)
                    }
                } else {
                    v.setCardBackgroundColor(Color.WHITE)
                    if (textColorEnabled) {
                        val tv = v.getChildAt(0) as TextView
                        tv.setTextColor(Color.BLACK)
                    }
                }
            }
        }
    }


    interface ItemSelectionListener {
        fun onItemSelected(position: Int)
    }
}
