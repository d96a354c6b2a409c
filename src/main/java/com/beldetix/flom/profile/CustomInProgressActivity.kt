/*
 * Shows a title and description, passed as extras, on a screen whose only action is going back.
 * start packs the two strings under "title" and "desc", and onCreate reads them back.
 */
package com.beldetix.flom.profile

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.beldetix.flom.extendables.BaseActivity
import com.beldetix.flom.views.BottomControls
import app.ui.binding.CustomInProgressBinding

/**
 * This activity will be shown for functionality which is in progress
 */
class CustomInProgressActivity : BaseActivity() {

    private lateinit var binding: CustomInProgressBinding
    private var title = ""
    private var description = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CustomInProgressBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // With the primary button hidden, back is the only control left.
        binding.bottomControls.setPrimaryButtonVisibility(false)
        binding.bottomControls.setListener(object : BottomControls.BottomControlsListenerAdapter() {
            override fun onBackBottomButton() {
                finish()
            }
        })

        // Missing extras or keys leave empty strings, so the text views show blank text.
        intent.extras?.apply {
            title = getString("title") ?: ""
            description = getString("desc") ?: ""
        }

        binding.title.text = title
        binding.description.text = description
    }

    companion object {

        fun start(activity: Activity, title: String, desc: String) {
            var intent = Intent(activity, CustomInProgressActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("desc", desc)
            activity.startActivity(intent)
        }
    }

}
