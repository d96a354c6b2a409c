/*
 * Hosts the marketing screen: other code launches it through start, and onCreate inflates
 * activity_marketing after the base activity's own setup.
 */
package com.beldetix.flom.marketing

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.beldetix.flom.extendables.BaseActivity
import com.beldetix.flom.messenger.R

class MarketingActivity : BaseActivity() {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_marketing)
  }

  companion object {
    fun start(activity: Activity) {
      activity.startActivity(Intent(activity, MarketingActivity::class.java))
    }
  }
}
