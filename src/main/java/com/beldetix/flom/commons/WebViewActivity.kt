/*
 * Shows a web page inside the app or sends a link to the in-app screen it belongs to. The
 * companion's openUrl, also reachable as launch and open, checks the URL against several link
 * patterns in order, and the first match wins. API discover links and discover detail links load
 * product info through ProductNavigator. Profile links open a user profile. Any other URL starts
 * this activity with the URL in the "WEB_URL" extra, and onCreate reads it back before loading it
 * in the WebView.
 */
package com.beldetix.flom.commons

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import app.ui.binding.ActivityWebViewBinding
import com.beldetix.flom.extendables.BaseActivity
import com.beldetix.flom.messenger.R
import com.beldetix.flom.profile.UserProfileActivity
import app.chat.DialogHelper
import app.util.ProductNavigator
import app.ui.TextFormatter

class WebViewActivity : BaseActivity() {

    private lateinit var binding: ActivityWebViewBinding

    private var url: String? = null

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        binding.bottomControls.setListener(this)
        binding.webView.webChromeClient = WebChromeClient()
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.webViewClient = LoadingWebViewClient()
        // The url is never null here, because onCreate only calls this after url has been set and
        // checked as non-empty.
        binding.webView.loadUrl(url!!)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWebViewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        url = intent.extras?.getString("WEB_URL")
        // If the extra is missing or empty, the activity closes itself before setupWebView runs,
        // so the WebView loads nothing.
        if (url.isNullOrEmpty()) finish()
        else {
            // The url goes through TextFormatter.ensureHttps before it is loaded.
            url = with(TextFormatter) { url!!.ensureHttps() }
            setupWebView()
        }
    }

    /**
     * Returning false from shouldOverrideUrlLoading lets the WebView load every link clicked
     * inside the page itself, instead of handing it to another app.
     */
    class LoadingWebViewClient : WebViewClient() {

        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            return false
        }
    }

    companion object {

        @JvmStatic
        fun openUrl(context: Context, url: String) {

            // The product's unique name is the last path segment. The progress indicator only
            // shows, hides and opens the product when the context is a BaseActivity. A failed
            // load, or a null product, just hides the progress.
            if (url.contains(String.format("%sdiscover", app.api.ServerConfig.API_V1))) {
                val segments = Uri.parse(url).pathSegments
                if (segments.size > 0) {
                    val uniqueName = segments.last()
                    if (context is BaseActivity) context.showProgress()
                    ProductNavigator.loadProductInfo(uniqueName, context) { success, product ->
                        if (context is BaseActivity) {
                            context.hideProgress()
                        }
                        if (success && product != null) {
                            if (context is BaseActivity) ProductNavigator.openProduct(product, context)
                        }
                    }
                    // This returns right after starting the asynchronous load, so the link never
                    // reaches the WebView fallback below.
                    return
                }
            }

            // Profile links carry the user name as the last segment, optionally prefixed with '*'
            if (url.contains("chat.example/*")) {
                val sender = Uri.parse(url).lastPathSegment
                if (sender != null) {
                    UserProfileActivity.startTerminalCodeProfile(context, sender.removePrefix("*"))
                    return
                }
            }

            // The lowercase check makes the prefix match case-insensitive. The user picks between
            // opening in the app and opening the link externally.
            if (url.lowercase().startsWith("https://discover.chat.example/discover/details/")) {
                DialogHelper.showItemsDialog(context, { _, _, index, _ ->
                    if (index == 0) {
                        val segments = Uri.parse(url).pathSegments
                        if (segments.size > 0) {
                            val uniqueName = segments.last()
                            if (context is BaseActivity) context.showProgress()
                            ProductNavigator.loadProductInfo(uniqueName, context) { success, product ->
                                if (context is BaseActivity) {
                                    context.hideProgress()
                                }
                                if (success && product != null) {
                                    if (context is BaseActivity) ProductNavigator.openProduct(product, context)
                                }
                            }
                            return@showItemsDialog
                        }
                    }

                    // Any other choice, or a URL without path segments, hands the link to an
                    // external viewer through ACTION_VIEW.
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    context.startActivity(intent)
                },
                context.getString(R.string.open_in_app),
                    context.getString(R.string.open_link))
                return
            }

            // This is the fallback for every URL that matched none of the patterns above.
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra("WEB_URL", url)
            context.startActivity(intent)
        }

        /** openUrl under the names the chat and discover screens call it by. */
        @JvmStatic
        fun launch(context: Context, url: String) = openUrl(context, url)

        @JvmStatic
        fun open(context: Context, url: String) = openUrl(context, url)
    }
}
