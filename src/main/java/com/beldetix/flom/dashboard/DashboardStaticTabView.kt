/*
 * Builds a row of equal-width text tabs inside a bound container and tracks the selection through
 * each TextView's activated state. setTabs adds the tabs once, each carrying an Int tag. A click
 * or setActiveButton activates the matching tab, gives it the green background and clears the
 * others. Clicks also report the tag to callback, and getSelectedTag reads the tag back from the
 * activated child.
 */
package com.beldetix.flom.dashboard

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.binding.LayoutDashboardStaticTabBinding
import app.util.AppUtils
import com.beldetix.flom.messenger.R
import androidx.appcompat.content.res.AppCompatResources

/**
 * A view that displays a row of equally wide tabs
 * where the user can switch between them
 */
class DashboardStaticTabView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    /**
     * Inflating with attach set to true makes the bound layout a child of this FrameLayout.
     */
    private var binding: LayoutDashboardStaticTabBinding =
        LayoutDashboardStaticTabBinding.inflate(LayoutInflater.from(context), this, true)
    var callback: StaticTabSelectedListener? = null

    private fun addTab(title: String, tag: Int) {
        val textView = TextView(context)
        textView.tag = tag
        textView.text = title
        textView.maxLines = 1
        textView.gravity = Gravity.CENTER
        textView.setTextColor(
            AppCompatResources.getColorStateList(context,
                R.color.default_to_white
            ))

        binding.container.addView(textView)
        // addView gave the child layout params from the container, so this cast holds only while
        // the container is a LinearLayout. Zero width with weight 1 splits the row evenly; for
        // example, three tabs each take a third.
        val layoutParams = textView.layoutParams as LinearLayout.LayoutParams
        layoutParams.height = AppUtils.dpToPx(36)
        layoutParams.width = 0
        layoutParams.weight = 1.0f
        textView.layoutParams = layoutParams

        textView.setOnClickListener(clickListener)
    }

    /**
     * Properties initialise in declaration order, but addTab runs only after construction, so this
     * listener exists before any tab uses it.
     */
    private val clickListener = OnClickListener { v: View -> onTabClick(v) }

    private fun onTabClick(view: View) {
        val childCount = binding.container.childCount
        for (i in 0 until childCount) {
            val childAt = binding.container.getChildAt(i)
            val tv = childAt as TextView
            // View equality here is identity, so only the clicked child is activated.
            if (tv == view) {
                tv.isActivated = true
                tv.setBackgroundResource(R.drawable.corner_18_fill_green)
            } else {
                tv.isActivated = false
                tv.setBackgroundColor(Color.TRANSPARENT)
            }
        }

        // The tag is reported after the visual switch; it is cast to Int as addTab set it.
        callback?.onTabSelected((view.tag as Int))
    }

    fun setTabs(titles: ArrayList<String>, tags: ArrayList<Int>) {
        // Tabs are added only into an empty container, and titles and tags of unequal length are
        // ignored, so a second call changes nothing.
        if (binding.container.childCount > 0) return
        if (titles.size != tags.size) return

        for (i in titles.indices) {
            addTab(titles[i], tags[i])
        }
    }

    fun getSelectedTag(): Int {
        val childCount = binding.container.childCount
        for (i in 0 until childCount) {
            val childAt = binding.container.getChildAt(i)
            val tv = childAt as TextView
            if (tv.isActivated) return tv.tag as Int
        }

        // With no tab activated, this returns 1 even if no tab has that tag.
        return 1
    }

    /**
     * Unlike a click, this does not notify callback.
     */
    fun setActiveButton(tag: Int) {
        val childCount = binding.container.childCount
        for (i in 0 until childCount) {
            val childAt = binding.container.getChildAt(i)
            val tv = childAt as TextView
            if (tv.tag == tag) {
                tv.isActivated = true
                tv.setBackgroundResource(R.drawable.corner_18_fill_green)
            } else {
                tv.isActivated = false
                tv.setBackgroundColor(Color.TRANSPARENT)
            }
        }
    }

    interface StaticTabSelectedListener {
        fun onTabSelected(tag: Int)
    }

    fun setTabCallback(listener: StaticTabSelectedListener) {
        callback = listener
    }

}
