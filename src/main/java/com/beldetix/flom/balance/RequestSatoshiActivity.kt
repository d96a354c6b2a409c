/*
 * Lets the user request satoshis. It fetches the value of one SAT in CurrencyConverter's currency,
 * then shows a two-tab pager with a payment request tab and a lightning address tab. The bottom
 * buttons copy or share the label and bitmap held in the ImageViewModel. Success and failure of
 * the rate request attach the same adapter and tab titles, so the pager appears only once that
 * request has finished. Sharing writes the bitmap to a PNG in app-specific storage and sends it
 * through a FileProvider URI.
 */
package com.beldetix.flom.balance

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Environment
import android.util.Log

import androidx.activity.viewModels
import androidx.core.content.FileProvider

import com.google.android.material.tabs.TabLayoutMediator
import com.beldetix.flom.extendables.BaseActivity
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.ConversationApiResponse
import com.beldetix.flom.networking.post_models.ConversationRatePostModel
import com.beldetix.flom.views.BottomControls

import retrofit2.Call
import retrofit2.Response

import ui.widget.CopiedToast

import app.util.CurrencyConverter

import app.preview.ImageViewModel

import app.ui.binding.RequestSatoshiBinding

import home.HomePagerAdapter

import app.api.BaseResponseCallback
import app.api.RequestHeaders
import app.api.RetrofitServices

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class RequestSatoshiActivity : BaseActivity() {

    lateinit var binding: RequestSatoshiBinding
    /**
     * Because the request converts 1.0 SAT, this is the price of one satoshi. For example, 500
     * sats convert to 500 times this value. It stays 0.0 unless the rate request succeeds with
     * data.
     */
    var convertedAmount: Double = 0.0
    private val viewModel by viewModels<ImageViewModel>()
    /**
     * Assigned in onCreate and readable from outside, but only this class can replace it.
     */
    var pagerAdapter: HomePagerAdapter? = null
        private set

    private fun loadConversionRate() {
        // Asks for the value of exactly one SAT in the user's currency code.
        val post = ConversationRatePostModel(1.0, null, null, "SAT", CurrencyConverter.currencyCode)
        RetrofitServices.getRetrofitV2Service().getConversationRate(post, RequestHeaders.getHeaders(this)).enqueue(object : BaseResponseCallback<ConversationApiResponse>(this, true, true) {
            // Mirrors the success path without storing a rate, so the tabs still appear when the
            // rate cannot be loaded.
            override fun onCustomFailed(call: Call<ConversationApiResponse?>?, response: Response<ConversationApiResponse?>?) {
                super.onCustomFailed(call, response)
                binding.viewPager.adapter = pagerAdapter
                TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, index ->
                    tab.text = if(index == 0) getString(R.string.payment_request) else getString(R.string.lightning_address)
                }.attach()
            }

            override fun onCustomSuccess(call: Call<ConversationApiResponse?>?, response: Response<ConversationApiResponse?>?) {
                super.onCustomSuccess(call, response)
                response?.body()?.data?.let { data ->
                    convertedAmount = data.rawConvertedAmount
                }

                // The pager and tabs are attached once the rate request completes; on failure
                // convertedAmount keeps its default. This relies on the callback running after
                // onCreate has assigned pagerAdapter.
                binding.viewPager.adapter = pagerAdapter
                TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, index ->
                    tab.text = if(index == 0) getString(R.string.payment_request) else getString(R.string.lightning_address)
                }.attach()
            }

        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = RequestSatoshiBinding.inflate(layoutInflater)
        setContentView(binding.root)
        loadConversionRate()

        // Uses the activity's fragment manager and lifecycle, so the pager's pages follow this
        // screen's lifecycle.
        pagerAdapter = HomePagerAdapter(supportFragmentManager, lifecycle)

        binding.bottomControls.listener = object : BottomControls.BottomControlsListenerAdapter() {
            override fun onBackBottomButton() {
                super.onBackBottomButton()
                finish()
            }

            override fun onPrimaryBottomButton() {
                super.onPrimaryBottomButton()
                // If no label has been set yet, the button does nothing.
                viewModel.label?.let(::copyToClipboard)
            }

            override fun onSecondaryBottomButton() {
                super.onSecondaryBottomButton()
                // Sharing is skipped while the view model holds no bitmap.
                viewModel.bitmap?.let(::shareQrCode)
            }
        }

    }

    /**
     * Puts the text on the system clipboard as plain text under a fixed label, then shows the
     * copied toast.
     */
    fun copyToClipboard(shareString: String) {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("satoshiRequestString", shareString)
        clipboard.setPrimaryClip(clip)
        CopiedToast(this).show()
    }

    fun shareQrCode(qrCode: Bitmap) {
        // Save qr-code to file as file name: current timestamp.png
        val fileUri = try {
            // The millisecond timestamp gives each share its own file name in the app's external
            // pictures directory.
            val file = File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "${System.currentTimeMillis()}.png")
            val out = FileOutputStream(file)
            // PNG is lossless, so Android ignores the quality value of 90.
            qrCode.compress(Bitmap.CompressFormat.PNG, 90, out)
            out.close()
            // The authority must match a FileProvider the app declares; otherwise getUriForFile
            // cannot build the content URI.
            FileProvider.getUriForFile(this, "com.beldetix.flom.messenger.provider", file)
        } catch (e: IOException) {
            e.printStackTrace()
            Log.d("BaseFragment", "IOException while trying to write file for sharing: " + e.message)
            // On a write error the share is abandoned after logging, and no intent is sent.
            return
        }
        fileUri?.let {
            val intent = Intent(Intent.ACTION_SEND)
            intent.putExtra(Intent.EXTRA_STREAM, fileUri)
            // Lets the receiving app read the content URI, which it could not open without this
            // grant.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.type = "image/png"
            startActivity(intent)
        }
    }

    companion object {
        fun start(activity: Activity) {
            val intent = Intent(activity, RequestSatoshiActivity::class.java)
            activity.startActivity(intent)
        }
    }
}
