/*
 * Shows one story media item taken from the "PRODUCT_FILE" argument and reports viewing progress
 * to the attaching Context through VideoProgressListener. onViewCreated chooses the path: file
 * type 1 goes to SimpleVideoPlayer, and any other type shows a thumbnail image driven by a
 * countdown timer. onResume starts the timer or rewinds and plays the player, then marks the
 * fragment active; onPause cancels or pauses and clears that flag. Progress is only reported while
 * active, so a fragment that is not resumed stays silent.
 */
package app.discover

import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.exoplayer2.MediaItem
import com.beldetix.flom.discover.models.ProductFileModel
import com.beldetix.flom.extendables.BaseFragment
import com.beldetix.flom.messenger.R
import app.ui.binding.MarketplaceStoryMediaBinding
import app.util.AppUtils
import app.util.ImageLoader
import app.video.SimpleVideoPlayer

class StoryVideoFragment : BaseFragment() {
    private var videoFile: ProductFileModel? = null
    lateinit var binding: MarketplaceStoryMediaBinding
    /**
     * Set in onAttach only when the host Context implements the interface; callers outside cannot
     * replace it.
     */
    var listener: VideoProgressListener? = null
        private set
    private var player: SimpleVideoPlayer? = null
    private var imageTimer: CountDownTimer? = null
    private var mediaItem: MediaItem? = null
    /**
     * True between onResume and onPause; every progress report and the auto-hide of controls check
     * it.
     */
    private var active = false
    /**
     * Display time for an image in milliseconds, also the total the timer counts down from.
     */
    val duration: Long = 15000

    interface VideoProgressListener {
        fun onVideoProgress(progress: Int)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is VideoProgressListener) {
            listener = context
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        binding = MarketplaceStoryMediaBinding.inflate(layoutInflater)
        if (arguments != null && arguments!!.containsKey("PRODUCT_FILE")) {
            videoFile = arguments!!.getParcelable("PRODUCT_FILE")
        }
        return binding.root
    }

    fun initImageTimer() {
        binding.rlVideo.visibility = View.GONE
        ImageLoader.loadUrlWithPlaceholder(AppUtils.getProductThumbUrl(videoFile),
                binding.imgProductMedia, true,
                binding.pbProductMediaImage,
                null, R.drawable.ph_shop_product)
        // Ticks every 500 ms and reports elapsed time as a percentage: with 9000 ms left, (15000 -
        // 9000) / 15000 * 100 gives 40. The timer is only created here; onResume starts it.
        imageTimer = object : CountDownTimer(duration, 500) {
            override fun onTick(millisUntilFinished: Long) {
                val progress = ((duration - millisUntilFinished).toFloat() / duration * 100).toInt()
                if (isActive()) listener?.onVideoProgress(progress)
            }

            override fun onFinish() {
                // Sending 100 at the end lets the receiver treat the item as finished.
                if (isActive()) listener?.onVideoProgress(100)
            }
        }
    }

    fun initVideoPlayer() {
        binding.rlImage.visibility = View.GONE
        player = SimpleVideoPlayer(requireActivity())
        // Playback does not start on load; hideControls in onResume calls play.
        player?.setPlayWhenReady(false)
        mediaItem = MediaItem.Builder().setUri(AppUtils.getProductFileUrl(videoFile)).build()
        try {
            if (mediaItem != null) {
                player?.setMediaItem(mediaItem!!)
            }

            player?.setPlayerView(binding.playerView)
            player?.setPlayerListener(object : SimpleVideoPlayer.PlayerListenerAdapter() {
                override fun onProgressChanged(currentPosition: Int, total: Int) {
                    super.onProgressChanged(currentPosition, total)
                    // Forwards the player's currentPosition unchanged as the progress value, and
                    // only while active.
                    if (isActive()) listener?.onVideoProgress(currentPosition)
                }

                override fun onStateChanged(playerState: SimpleVideoPlayer.PlayerState) {
                    super.onStateChanged(playerState)
                    // Once the player is READY and the fragment is active, the play button is
                    // hidden and playback starts.
                    if (playerState === SimpleVideoPlayer.PlayerState.READY) {
                        if (isActive()) hideControls()
                    }
                }
            })
            binding.pbProductMediaVideo.visibility = View.GONE
        } catch (e: Exception) {
            // Any exception during setup shows the unavailable label instead of the player.
            showError()
            e.printStackTrace()
        }
    }

    fun showError() {
        binding.tvUnavailable.visibility = View.VISIBLE
    }

    /**
     * Tapping the video area pauses and shows the play button; the play button calls hideControls
     * to resume.
     */
    fun showControls() {
        binding.btnPlayVideo.visibility = View.VISIBLE
        player?.pause()
    }

    fun hideControls() {
        binding.btnPlayVideo.visibility = View.GONE
        player?.play()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (player != null) player?.release()
    }

    override fun onResume() {
        super.onResume()
        // CountDownTimer.start begins the full countdown again, so a returning image restarts from
        // zero, as the video does with seekToPercent(0).
        if (imageTimer != null) imageTimer!!.start()
        player?.seekToPercent(0)
        hideControls()
        active = true
    }

    override fun onPause() {
        super.onPause()
        if (imageTimer != null) imageTimer!!.cancel()
        player?.pause()
        active = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a file, neither the player nor the image timer is set up.
        if (videoFile == null) return
        binding.playerView.useController = false
        binding.rlVideo.setOnClickListener { showControls() }
        binding.btnPlayVideo.setOnClickListener { hideControls() }
        if (videoFile!!.fileType == 1) {
            initVideoPlayer()
        } else {
            initImageTimer()
        }
    }

    fun isActive(): Boolean {
        return active
    }

}
