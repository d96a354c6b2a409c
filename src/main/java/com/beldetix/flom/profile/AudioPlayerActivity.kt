/*
 * Plays one audio file, given by path or URL in the intent extras, next to the owner's avatar and
 * name. start and startPreview build the launching intent, and onCreate reads those extras back,
 * wires the buttons and builds the player through initPlayer. The player is paused in onPause,
 * released in onStop and built again in onRestart, so the screen gets a new player each time it
 * comes back. The seek bar runs from 0 to 100, so its progress is a percentage: the player's
 * progress callback moves it, and SeekListener sends user drags back to the player.
 */
package com.beldetix.flom.profile

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.SeekBar
import com.beldetix.flom.extendables.BaseActivity
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.UserModel
import com.beldetix.flom.views.BottomControls
import app.ui.binding.BannerAudioPlayerBinding
import app.session.UserSession
import app.util.AppUtils
import app.util.ChatTitleBinder
import app.util.ImageLoader
import app.video.AudioVideoPlayer
import app.video.SimpleVideoPlayer

class AudioPlayerActivity : BaseActivity() {

    private lateinit var binding: BannerAudioPlayerBinding
    private var user: UserModel? = null
    /**
     * Filled from FILE_PATH, or from FILE_URL when there is no FILE_PATH key; it stays empty when
     * neither key is present.
     */
    private var filePath: String = ""
    /**
     * When true, onCreate hides the three-dots and share buttons.
     */
    private var preview = false
    /**
     * Assigned only in initPlayer, so the click listeners wired earlier in onCreate can use it
     * because they run only on a tap, after initPlayer has finished.
     */
    private lateinit var player: AudioVideoPlayer

    /**
     * Builds a new player on every call, which onRestart needs because onStop released the
     * previous one; playback waits for the play button.
     */
    private fun initPlayer() {
        player = AudioVideoPlayer(this)
        player.setMediaUri(Uri.parse(filePath))
        player.setPlayWhenReady(false)
        // A maximum of 100 lines the bar up with the percentage given to seekToPercent.
        binding.seekBar.max = 100
        binding.seekBar.setOnSeekBarChangeListener(SeekListener())
        player.setPlayerListener(object : SimpleVideoPlayer.PlayerListenerAdapter() {

            override fun onProgressChanged(progress: Int, secondary: Int) {
                val duration = player.duration
                // The timer counts down: a duration of 60000 at position 15000 leaves 45000 to
                // format.
                val timer = duration - player.currentPosition
                binding.timerText.text = player.formatTime(timer)
                binding.seekBar.setProgress(progress)

                // Setting the icon here follows state changes the player makes on its own, not
                // only taps on the button.
                if (player.isPlaying) {
                    binding.playRecordingButton.setImageResource(R.drawable.ic_pause_circle_filled_24px)
                } else {
                    binding.playRecordingButton.setImageResource(R.drawable.ic_play_circle_filled_40dp)
                }
            }
        })
    }

    /**
     * Sends the path or URL as plain text inside the check_content format string, through a
     * chooser.
     */
    fun share() {
        val share = Intent()
        share.action = Intent.ACTION_SEND
        val strShare = String.format(
            getString(R.string.check_content),
            filePath
        )
        share.putExtra(Intent.EXTRA_TEXT, strShare)
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        share.type = "text/plain"
        startActivity(Intent.createChooser(share, resources.getText(R.string.send_to)))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = BannerAudioPlayerBinding.inflate(layoutInflater)
        setContentView(binding.getRoot())
        var bundle = getIntent().getExtras()

        bundle?.let {
            // FILE_PATH wins over FILE_URL when both are present, which startPreview can cause.
            if (bundle.containsKey("FILE_PATH")) {
                filePath = bundle.getString("FILE_PATH", "")
            } else if (bundle.containsKey("FILE_URL")) {
                filePath = bundle.getString("FILE_URL", "")
            }
            if (bundle.containsKey("USER")) {
                user = bundle.getParcelable("USER")
            }
            if (bundle.containsKey("IS_PREVIEW")) {
                preview = bundle.getBoolean("IS_PREVIEW")
            }
            val title = bundle.getString("TITLE", "")
            binding.voiceIntroductionText.text = title
        }

        // A launch with no file or no user closes the screen.
        if (filePath.isEmpty() || user == null) {
            finish()
        }
        // The primary button, which calls blessUser, is hidden when the user shown is the
        // signed-in one.
        if (user?._id == UserSession.getUserId()) {
            binding.bottomControls.setPrimaryButtonVisibility(false)
        }
        user?.avatar?.let {
            val avatarUrl = AppUtils.getUserAvatarUrl(it)
            ImageLoader.loadUrlWithPlaceholder(
                avatarUrl,
                binding.profileImage,
                true,
                null,
                null,
                2131233024
            )
        }

        ChatTitleBinder.bindUserLabel(user, binding.userNameText)

        binding.bottomControls.setListener(object : BottomControls.BottomControlsListenerAdapter() {
            override fun onBackBottomButton() {
                finish()
            }

            override fun onPrimaryBottomButton() {
                blessUser(user, null)
            }
        })
        binding.shareButton.setOnClickListener { share() }
        binding.rewindButton.setOnClickListener { player.prepare() }
        binding.forwardButton.setOnClickListener { player.seekToNext() }
        // Chooses by isPlaying and sets the icon at once, without waiting for the next progress
        // callback.
        binding.playRecordingButton.setOnClickListener {
            if (player.isPlaying) {
                player.setPlayWhenReady(false)
                binding.playRecordingButton.setImageResource(R.drawable.ic_play_circle_filled_40dp)
            } else {
                player.setPlayWhenReady(true)
                binding.playRecordingButton.setImageResource(R.drawable.ic_pause_circle_filled_24px)
            }
        }
        if (preview) {
            binding.threeDotsButton.visibility = View.GONE
            binding.shareButton.visibility = View.GONE
        }
        initPlayer()
    }

    override fun onPause() {
        player.pause()
        super.onPause()
    }

    /**
     * Release frees the player while the screen is hidden; onRestart has to build a replacement.
     */
    override fun onStop() {
        player.release()
        super.onStop()
    }

    override fun onRestart() {
        super.onRestart()
        initPlayer()
    }

    /**
     * Stores only progress the user drags and seeks once when the drag ends, so the setProgress
     * calls from the player callback never trigger a seek.
     */
    inner class SeekListener : SeekBar.OnSeekBarChangeListener {

        private var progress: Long = 0

        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            if (!fromUser) {
                return
            }
            this.progress = progress.toLong()
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {}

        /**
         * A touch that ends without moving the thumb seeks to the last dragged value, or to 0 if
         * there was none.
         */
        override fun onStopTrackingTouch(seekBar: SeekBar) {
            player.seekToPercent(progress.toInt())
        }
    }

    companion object {

        @JvmStatic
        fun start(activity: Activity, path: String?, user: UserModel?, title: String?) {
            if (path.isNullOrEmpty()) {
                return
            }
            if (user == null) {
                return
            }
            var intent = Intent(activity, AudioPlayerActivity::class.java)
            intent.putExtra("FILE_PATH", path)
            intent.putExtra("USER", user as Parcelable)
            title?.let {
                intent.putExtra("TITLE", it)
            }
            activity.startActivity(intent)
        }

        /**
         * Marks the screen as a preview. The path and uris are each optional, and the receiving
         * screen prefers FILE_PATH over FILE_URL. Returns without launching when the user is null,
         * as onCreate needs one.
         */
        @JvmStatic
        fun startPreview(activity: Activity, path: String?, user: UserModel?, title: String?, uris:String?) {
            if (user == null) {
                return
            }
            var intent = Intent(activity, AudioPlayerActivity::class.java)
            path?.let {
                intent.putExtra("FILE_PATH", path)
            }
            intent.putExtra("USER", user as Parcelable)
            title?.let {
                intent.putExtra("TITLE", it)
            }
            intent.putExtra("IS_PREVIEW", true)

            uris?.let {
                intent.putExtra("FILE_URL", uris)
            }
            activity.startActivity(intent)
        }
    }

}
