/*
 * Lists the user's past credit purchases, fetched from the server. onCreate attaches a
 * CreditPurchaseAdapter to the RecyclerView, shows progress and requests the history. A successful
 * response replaces the adapter's data with creditPurchases and hides the progress indicator.
 */
package com.beldetix.flom.payment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapters2.CreditPurchaseAdapter
import app.api.BaseResponseCallback
import app.api.RequestHeaders
import app.api.RetrofitServices
import retrofit2.Call
import retrofit2.Response
import app.ui.binding.ActivityCreditPurchaseHistoryBinding
import com.beldetix.flom.extendables.BaseActivity
import com.beldetix.flom.networking.models.IAPHistoryResponse
import com.beldetix.flom.views.BottomControls

class CreditPurchaseHistoryActivity : BaseActivity() {

    private lateinit var binding: ActivityCreditPurchaseHistoryBinding

    /**
     * Created in onCreate before the request starts, so the response callback finds it already
     * set.
     */
    private var adapter: CreditPurchaseAdapter? = null

    fun fetchPurchaseHistory(){
        RetrofitServices.getRetrofitV2Service().getInAppPurchaseHistory(RequestHeaders.getHeaders(this))
            .enqueue(object : BaseResponseCallback<IAPHistoryResponse>(this,false,true){
                override fun onCustomFailed(
                    call: Call<IAPHistoryResponse>?,
                    response: Response<IAPHistoryResponse>?
                ) {
                    super.onCustomFailed(call, response)
                }

                override fun onCustomSuccess(
                    call: Call<IAPHistoryResponse>?,
                    response: Response<IAPHistoryResponse>?
                ) {
                    super.onCustomSuccess(call, response)
                    // Nothing changes when the response has no body or no data.
                    response?.body()?.data?.run {
                        adapter?.setData(creditPurchases)
                        hideProgress()
                    }
                }
            })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCreditPurchaseHistoryBinding.inflate(layoutInflater)
        setContentView(binding.root)

        adapter = CreditPurchaseAdapter(this)
        binding.historyList.adapter = adapter
        binding.historyList.layoutManager = LinearLayoutManager(this)

        binding.bottomControls.setListener(object : BottomControls.BottomControlsListenerAdapter(){
            override fun onBackBottomButton() {
                super.onBackBottomButton()
                finish()
            }
        })

        // Progress is shown before the request, and only the success branch hides it.
        showProgress()
        fetchPurchaseHistory()
    }

    companion object {
        /**
         * Takes no extras, because the screen loads everything it needs itself.
         */
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, CreditPurchaseHistoryActivity::class.java))
        }
    }
}
