/*
 * Works like the static variant, but tabs keep their natural width inside a horizontal scroll
 * view, and a bound allTv view tagged 1 takes part in clicks. setTabs wires allTv to the shared
 * click handler and appends the given tabs to the row, widening the last child's right margin. A
 * click activates one child, scrolls the row to it and reports its tag. getSelectedTag and
 * setActiveButton read and set the activated child by tag.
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
import app.ui.binding.LayoutDashboardTabBinding
import app.util.AppUtils
import com.beldetix.flom.messenger.R
import androidx.appcompat.content.res.AppCompatResources

class DashboardTabView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private var binding: LayoutDashboardTabBinding =
        LayoutDashboardTabBinding.inflate(LayoutInflater.from(context), this, true)

    var callback: TabSelectedListener? = null

    init {
        // onTabClick casts the clicked view's tag to Int, so allTv needs a tag; 1 also matches the
        // fallback returned by getSelectedTag.
        binding.allTv.tag = 1
    }

    private fun addTab(title: String, tag: Int) {
        val textView = TextView(context)
        // 14dp horizontal padding plus the 16dp left margin below spaces the wrap-width tabs
        // apart.
        textView.setPadding(
            AppUtils.dpToPx(14), 0,
            AppUtils.dpToPx(14), 0
        )
        textView.tag = tag
        textView.text = title
        textView.maxLines = 1
        textView.gravity = Gravity.CENTER
        textView.setTextColor(
            AppCompatResources.getColorStateList(context,
                R.color.default_to_white
            ))

        binding.llInSvDashboard.addView(textView)
        val layoutParams = textView.layoutParams as LinearLayout.LayoutParams
        layoutParams.height = AppUtils.dpToPx(36)
        layoutParams.leftMargin = AppUtils.dpToPx(16)
        textView.layoutParams = layoutParams

        textView.setOnClickListener(clickListener)
    }

    private val clickListener = OnClickListener { v: View -> onTabClick(v) }

    private fun onTabClick(view: View) {
        val childCount = binding.llInSvDashboard.childCount
        for (i in 0 until childCount) {
            val childAt = binding.llInSvDashboard.getChildAt(i)
            val tv = childAt as TextView
            if (tv == view) {
                tv.isActivated = true
                tv.setBackgroundResource(R.drawable.corner_18_fill_green)
            } else {
                tv.isActivated = false
                tv.setBackgroundColor(Color.TRANSPARENT)
            }
        }
        // Scrolls so the clicked tab's left edge sits at the start of the scroll view.
        binding.horizontalScrollView.smoothScrollTo(view.left, 0)
        callback?.onTabSelected((view.tag as Int))
    }

    fun setTabs(titles: ArrayList<String>, tags: ArrayList<Int>) {
        // Returns once the row holds more than one child, so tabs are added only on the first
        // call. If titles and tags differ in size, nothing is added and allTv gets no listener.
        if (binding.llInSvDashboard.childCount > 1) return
        if (titles.size != tags.size) return
        binding.allTv.setOnClickListener(clickListener)
        for (i in titles.indices) {
            addTab(titles[i], tags[i])
        }
        // The last child gets a 24dp right margin for space at the row's end. With empty titles,
        // this is whichever child the row already holds.
        val childAt =
            binding.llInSvDashboard.getChildAt(binding.llInSvDashboard.childCount - 1) as TextView
        val layoutParams = childAt.layoutParams as LinearLayout.LayoutParams
        layoutParams.rightMargin = AppUtils.dpToPx(24)
        childAt.layoutParams = layoutParams
    }

    fun getSelectedTag(): Int {
        val childCount = binding.llInSvDashboard.childCount
        for (i in 0 until childCount) {
            val childAt = binding.llInSvDashboard.getChildAt(i)
            val tv = childAt as TextView
            if (tv.isActivated) return tv.tag as Int
        }

        // Fallback when nothing is activated; 1 is the tag given to allTv.
        return 1
    }

    /**
     * Unlike a click, this neither calls callback nor scrolls the row.
     */
    fun setActiveButton(tag: Int) {
        val childCount = binding.llInSvDashboard.childCount
        for (i in 0 until childCount) {
            val childAt = binding.llInSvDashboard.getChildAt(i)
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

    interface TabSelectedListener {
        fun onTabSelected(tag: Int)
    }

    fun setTabCallback(listener: TabSelectedListener) {
        callback = listener
    }

}
