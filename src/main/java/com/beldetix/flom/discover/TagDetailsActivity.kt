/*
 * Shows the detail screen for one tag: start() puts the tag string into the launching intent under
 * "TAG", and onCreate reads it back, shows it as the heading and builds a tabbed pager for it. A
 * tab layout is kept in step with the pager's pages. The bottom controls' back button closes the
 * screen.
 */
package com.beldetix.flom.discover

import app.discover3.TagPagerAdapter
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.google.android.material.tabs.TabLayoutMediator
import com.beldetix.flom.extendables.BaseActivity
import com.beldetix.flom.views.BottomControls
import app.ui.binding.TagDetailsBinding

class TagDetailsActivity : BaseActivity() {

    private lateinit var binding: TagDetailsBinding
    private lateinit var pagerAdapter: TagPagerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = TagDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // With no extras, the heading, pager and tabs are never set up and pagerAdapter stays
        // unassigned; only the back control below is wired.
        intent?.extras?.run {
            // The key must match the one start() writes; getString gives null when the key is
            // missing, and that null is passed on to the label and adapter.
            val tag = getString("TAG")
            binding.tag.text = tag
            pagerAdapter = TagPagerAdapter(supportFragmentManager, lifecycle, tag)
            binding.pager.adapter = pagerAdapter
            // The pager must have its adapter before attach(), which fails on a pager with no
            // adapter; tab titles come from the page position.
            TabLayoutMediator(binding.sections, binding.pager) { tab, position ->
                tab.text = TagPagerAdapter.getTabTitle(this@TagDetailsActivity, position)
            }.attach()
        }

        binding.bottomControls.setListener(object : BottomControls.BottomControlsListenerAdapter() {
            override fun onBackBottomButton() {
                finish()
            }
        })
    }

    companion object {
        @JvmStatic
        fun start(activity: Activity, tag: String?) {
            val starter = Intent(activity, TagDetailsActivity::class.java)
            // Same key that onCreate reads; a null tag is stored as is.
            starter.putExtra("TAG", tag)
            activity.startActivity(starter)
        }
    }
}
