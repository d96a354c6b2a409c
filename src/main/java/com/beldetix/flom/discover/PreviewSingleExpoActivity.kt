/*
 * Plays one product's video full screen on a loop, with a top progress bar, a buffering indicator,
 * the product name collapsed to three lines and its tags shown as links to tag details. onCreate
 * reads the product extra, wires the listeners and then starts playback, in that order because
 * setupViews and loadVideo both read product. The player listener drives the progress bar and
 * spinner, and it restarts the video when playback ends. onPause and onResume pause and restart
 * the same player. Of the bottom controls, only back has an effect.
 */
package com.beldetix.flom.discover

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import com.beldetix.flom.extendables.BaseActivity
import com.beldetix.flom.networking.models.Product
import com.beldetix.flom.views.BottomControls
import app.ui.TextFormatter
import app.util.AppUtils
import app.video.SimpleVideoPlayer
import app.ui.binding.ActivityPreviewSingleExpoBinding

class PreviewSingleExpoActivity : BaseActivity() {

    companion object Launcher {

        @JvmStatic
        fun start(activity: Activity, product: Product) {
            val intent = Intent(activity, PreviewSingleExpoActivity::class.java)
            // Stored under "product", the key readProductExtra reads back.
            intent.putExtra("product", product)
            activity.startActivity(intent)
        }
    }

    private lateinit var binding: ActivityPreviewSingleExpoBinding
    private lateinit var player: SimpleVideoPlayer
    private var product: Product? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPreviewSingleExpoBinding.inflate(layoutInflater)
        setContentView(binding.root)
        player = SimpleVideoPlayer(activity)
        readProductExtra()
        setupViews()
        loadVideo()
    }

    private fun readProductExtra() {
        // Null when the extra is missing; then no video loads, the name is cleared and the
        // hashtags are hidden.
        product = intent.getParcelableExtra("product")
    }

    private fun setupViews() {
        binding.bottomControls.setListener(object : BottomControls.BottomControlsListener {
            override fun onBackBottomButton() {
                onBackPressed()
            }

            override fun onPrimaryBottomButton() {}

            override fun onSecondaryBottomButton() {}
        })
        player.setPlayerListener(object : SimpleVideoPlayer.PlayerListenerAdapter() {
            override fun onProgressChanged(progressMs: Int, durationMs: Int) {
                // Animated setProgress exists only from API 24 (N); older versions set the value
                // directly. The raw millisecond position is used as the progress value.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    binding.pbVideoStoryTop.setProgress(progressMs, true)
                } else {
                    binding.pbVideoStoryTop.progress = progressMs
                }
            }

            override fun onBufferingChanged(isBuffering: Boolean) {
                super.onBufferingChanged(isBuffering)
                // The spinner is shown only while the player reports buffering.
                binding.pbProductMediaVideo.visibility = if (isBuffering) View.VISIBLE else View.GONE
            }

            override fun onStateChanged(state: SimpleVideoPlayer.PlayerState) {
                super.onStateChanged(state)
                // Reaching the end reloads and plays the same source again, which makes the video
                // loop.
                if (state == SimpleVideoPlayer.PlayerState.ENDED) {
                    loadVideo()
                }
            }
        })
        // Hides the player's built-in controls, leaving the top bar as the only progress display.
        binding.playerView.useController = false
        binding.pbVideoStoryTop.progress = 0
        binding.tvProductName.text = product?.name
        // A TextView's line count is known only after layout, so the collapse check runs in a
        // posted task once the name has been laid out.
        binding.tvProductName.post {
            updateDescriptionLines()
        }
        // Empty or missing tags hide the row. Otherwise the tags are split on spaces, and each one
        // links to TagDetailsActivity.
        if (product?.tags.isNullOrEmpty()) {
            binding.hashtags.visibility = View.GONE
        } else {
            with(TextFormatter) {
                binding.hashtags.splitAndLinkify(
                        product?.tags,
                        " "
                ) { tag: String? -> TagDetailsActivity.start(activity, tag) }
            }
            binding.hashtags.visibility = View.VISIBLE
        }
    }

    private fun loadVideo() {
        product?.let {
            // Source priority is a non-empty tiktokURL, then the first entry of file converted to
            // a URL, then the path of the local file's URI. For example, a product with an empty
            // tiktokURL and files [a, b] plays a.
            val dataSourceUrl = if (it.tiktokURL.isNullOrEmpty()) {
                if (!it.file.isNullOrEmpty()) {
                    AppUtils.getProductFileUrl(it.file!![0])
                } else {
                    it.localFile.uri.path!!
                }
            } else {
                it.tiktokURL
            }
            // The player is bound to the view again on every load, including each loop restart.
            player.setMediaUrl(dataSourceUrl)
            player.setPlayerView(binding.playerView)
            player.play()
        }
    }

    override fun onPause() {
        // Pausing before super and playing after super keep playback stopped while the activity is
        // not in the foreground.
        player.pause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        player.play()
    }

    // Collapse long product names to three lines with an expand toggle
    private fun updateDescriptionLines() {
        // Names longer than three lines are clamped to three and get an expand toggle, and tapping
        // the name collapses it again. With a five-line name, three lines show at first, expand
        // reveals all five and hides the toggle, and a tap on the name returns to three.
        if (binding.tvProductName.lineCount > 3) {
            binding.tvProductName.maxLines = 3
            binding.expandProductName.visibility = View.VISIBLE
            binding.expandProductName.setOnClickListener { view: View -> expandDescription(view) }
            binding.tvProductName.setOnClickListener { view: View -> collapseDescription(view) }
        } else {
            binding.expandProductName.visibility = View.GONE
        }
    }

    private fun expandDescription(view: View) {
        // Int.MAX_VALUE removes the line limit, so the full name shows.
        binding.tvProductName.maxLines = Int.MAX_VALUE
        binding.expandProductName.visibility = View.GONE
    }

    private fun collapseDescription(view: View) {
        binding.tvProductName.maxLines = 3
        binding.expandProductName.visibility = View.VISIBLE
    }
}
