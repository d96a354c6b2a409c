/*
 * Shows the FAQ fetched from the server as a stack of bold-titled text rows, with a bottom button
 * that leads to the support screen. onCreate configures the bottom controls: the primary button is
 * labelled with the support string and the secondary button is hidden. It then calls loadFaq,
 * which enqueues the request. When the request succeeds, one row per entry is appended to
 * faqLayout in the order the server returned them.
 */
package com.beldetix.flom.support

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.ui.binding.FaqBinding
import ui.widget.TextRowView
import app.api.RequestHeaders
import app.api.RetrofitServices
import app.api.BaseResponseCallback
import com.beldetix.flom.extendables.BaseActivity
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.GetFAQResponse
import com.beldetix.flom.views.BottomControls
import retrofit2.Call
import retrofit2.Response

class FAQActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun start(activity: Activity) {
            val i = Intent(activity, FAQActivity::class.java)
            activity.startActivity(i)
        }
    }

    private lateinit var viewBinding: FaqBinding

    /**
     * Back finishes this screen. Primary opens ContactSupportActivity without finishing, so
     * pressing back on the support screen returns here. The secondary handler is empty, and
     * onCreate hides that button.
     */
    private val bottomControlsListener = object : BottomControls.BottomControlsListener {
        override fun onBackBottomButton() {
            finish()
        }

        override fun onSecondaryBottomButton() {
        }

        override fun onPrimaryBottomButton() {
            ContactSupportActivity.start(this@FAQActivity)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = FaqBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)

        viewBinding.bottomControls.setPrimaryButtonText(getString(R.string.support))
        viewBinding.bottomControls.setPrimaryButtonVisibility(true)
        viewBinding.bottomControls.setSecondaryButtonVisibility(false)
        viewBinding.bottomControls.setListener(bottomControlsListener)

        loadFaq()
    }

    fun loadFaq() {
        // The response is handled asynchronously. Rows are only ever appended and never cleared,
        // so each further call to loadFaq adds another copy of the list below the existing one.
        RetrofitServices.getRetrofitV2Service().getFAQ(RequestHeaders.getHeaders(this)).enqueue(object : BaseResponseCallback<GetFAQResponse>(this, false, true) {
            override fun onCustomSuccess(call: Call<GetFAQResponse>?, response: Response<GetFAQResponse>?) {
                super.onCustomSuccess(call, response)
                // If the body, data or faq list is null, no rows are added and the layout stays
                // empty.
                response?.body()?.data?.faq?.let { entries ->
                    for (item in entries) {
                        val row = TextRowView(this@FAQActivity, null)
                        row.setText(item.text)
                        row.setTitle(item.title)
                        row.setBoldTitle(true)
                        viewBinding.faqLayout.addView(row)
                    }
                }
            }
        })
    }
}
