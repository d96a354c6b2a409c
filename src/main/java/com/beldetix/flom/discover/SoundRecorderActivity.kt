/*
 * Records audio into a timestamped WAV file, plays a recording back with a live waveform and a
 * countdown, and returns the chosen file or a delete request to the caller through the activity
 * result. onCreate reads the FILE_PATH or FILE extra and waits for permissions. It then enters one
 * of three modes: setupRecordingUi for a new recording, setupPlaybackUi after a recording stops or
 * a file is picked, and setupDeleteUi for a file passed in. The modes share file, filePath, the
 * single mediaPlayer and one handler, and each rewires the click listeners, so the same button
 * does different things in each mode. Recording moves through start, pause and stop callbacks on
 * audioRecorder, while self-rescheduling runnables on the handler drive the timer text and the
 * waveform bars.
 */
package com.beldetix.flom.discover

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.media.MediaPlayer
import android.media.audiofx.Visualizer
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.chat.DialogHelper
import app.ui.binding.SoundRecorderBinding
import app.util.AppUtils
import com.beldetix.flom.extendables.BaseActivity
import com.beldetix.flom.messenger.R
import com.beldetix.flom.views.BottomControls
import java.io.File
import java.util.Locale
import java.util.concurrent.TimeUnit
import app.util.FileUtils
import recorder.AudioRecorder
import recorder.AudioRecorderBuilder

class SoundRecorderActivity : BaseActivity() {

    companion object {
        /**
         * Starts the screen for a result under requestCode. A null filePath or file is left out of
         * the extras, and with neither extra the screen opens in recording mode. If both are
         * given, onCreate uses FILE_PATH and ignores FILE.
         */
        @JvmStatic
        fun launch(
            activity: Activity,
            filePath: String?,
            file: File?,
            requestCode: Int
        ) {
            val intent = Intent(activity, SoundRecorderActivity::class.java)
            filePath?.let { intent.putExtra("FILE_PATH", it) }
            file?.let { intent.putExtra("FILE", it) }
            activity.startActivityForResult(intent, requestCode)
        }
    }

    /**
     * The file sent back under the FILE extra when the user confirms in playback mode; it follows
     * whichever file the current mode set, whether recorded, picked or passed in.
     */
    val recordedFile: File?
        get() {
            return file
        }

    private var file: File? = null
    private var filePath: String? = null
    /**
     * Read from the delete_button extra in onCreate, which launch does not set; when true,
     * setupDeleteUi hides the primary button again after showing it.
     */
    private var showDeleteButton = false


    /**
     * Checked before opening the audio picker, so the upload click does nothing instead of
     * throwing ActivityNotFoundException when no installed activity handles the intent.
     */
    private fun hasActivityFor(intent: Intent): Boolean {
        return packageManager.queryIntentActivities(
            intent,
            PackageManager.MATCH_DEFAULT_ONLY
        ).isNotEmpty()
    }


    // views / recorder
    private lateinit var binding: SoundRecorderBinding
    /**
     * Assigned only in setupRecordingUi, so in delete mode it stays uninitialized; onDestroy
     * checks isInitialized before using it, and the timer and amplitude tasks are posted only from
     * start callbacks.
     */
    lateinit var audioRecorder: AudioRecorder

    // player / visualizer
    private var visualizer: Visualizer? = null
    /**
     * One player for the whole activity. Each playback mode calls reset before setting a new data
     * source, because a MediaPlayer accepts setDataSource only in its idle state. It is released
     * in onDestroy.
     */
    var mediaPlayer: MediaPlayer = MediaPlayer()
    /**
     * Last waveform level computed by the visualizer callback, between 0 and about 1000.
     */
    var amplitude = 0f

    // timers
    var recordingElapsed: Long = 0L
    /**
     * Counts ticks of TIMER_INTERVAL rather than reading the player position, like
     * recordingElapsed does for recording; it is set to 0 on each playback start and on
     * completion.
     */
    var playbackPosition: Long = 0L
    /**
     * Bound to the looper of the thread that creates the activity, so posted runnables run there
     * and can update the views; onDestroy removes all of them in one call.
     */
    val handler = Handler()
    /**
     * Tick period in ms shared by both timer tasks; each tick adds this amount to the elapsed or
     * played counter.
     */
    val TIMER_INTERVAL = 100L

    /**
     * Replaces any earlier visualizer with one attached to mediaPlayer's audio session. The
     * capture rate is in milliHertz, so 5000 asks for five waveform captures per second, and the
     * booleans request waveform data but no FFT data. Capture begins only when startPlayback
     * enables it.
     */
    private fun setupVisualizer() {
        visualizer?.release()
        visualizer = Visualizer(mediaPlayer.audioSessionId).apply {
            setDataCaptureListener(object : Visualizer.OnDataCaptureListener {
                override fun onWaveFormDataCapture(
                    visualizer: Visualizer,
                    waveform: ByteArray,
                    samplingRate: Int
                ) {
                    // Maps the first signed sample byte (-128..127) onto 0..1000: a byte of 0
                    // gives (128/256)*1000 = 500, and -128 gives 0.
                    amplitude = ((waveform[0] + 128f) / 256) * 1000
                    // Captures that arrive after a pause or after completion are ignored, so the
                    // bars stop moving.
                    if (mediaPlayer.isPlaying) {
                        try {
                            binding.soundWaveView.pushAmplitude(amplitude.toDouble())
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                        }
                    }
                }

                override fun onFftDataCapture(
                    visualizer: Visualizer,
                    fft: ByteArray,
                    samplingRate: Int
                ) {
                }
            }, 5000, true, false)
        }
    }

    /**
     * Taps during playback are ignored. The timer task is posted before start() but runs only
     * after this method returns to the looper, and by then isPlaying is true, so the countdown
     * loop keeps going.
     */
    fun startPlayback() {
        if (!mediaPlayer.isPlaying) {
            // Start the playback timer
            handler.post(playbackTimerTask)

            // Reset waveform view
            binding.soundWaveView.resetBars()

            // Resetting here makes the countdown begin from the full duration every time.
            playbackPosition = 0L
            visualizer?.setEnabled(true)
            // Start playback
            mediaPlayer.start()
        }
    }

    /**
     * Runs every TIMER_INTERVAL while the recorder reports recording, and shows the current value
     * before adding to it. When isRecording is false the loop ends on its next run, and a later
     * start posts a fresh loop.
     */
    val recordingTimerTask = object : Runnable {
        override fun run() {
            if (audioRecorder.isRecording) {
                binding.tvRecordingTimer.text = formatDuration(recordingElapsed)
                recordingElapsed += TIMER_INTERVAL
                handler.postDelayed(this, TIMER_INTERVAL)
            }
            Log.e("RECORDING", recordingElapsed.toString())
        }
    }

    /**
     * Splits milliseconds into HH:MM:SS: minutes divided by 60 give hours, minutes modulo 60 give
     * minutes, and seconds modulo 60 give seconds. For 3,725,000 ms that is 62 minutes and 3725
     * seconds, shown as 01:02:05. Leftover milliseconds are dropped.
     */
    fun formatDuration(durationMs: Long): String {
        return String.format(
            Locale.getDefault(),
            "%02d:%02d:%02d",
            TimeUnit.MILLISECONDS.toMinutes(durationMs) / TimeUnit.HOURS.toMinutes(1),
            TimeUnit.MILLISECONDS.toMinutes(durationMs) % TimeUnit.HOURS.toMinutes(1),
            TimeUnit.MILLISECONDS.toSeconds(durationMs) % TimeUnit.MINUTES.toSeconds(1)
        )
    }

    /**
     * Starts the recorder without clearing recordingElapsed or the waveform bars, so after a pause
     * the timer and bars carry on from where they stopped; the tap-to-continue listener from
     * resumeRecording calls it. The UI changes only inside onStarted, and an error leaves the
     * screen unchanged.
     */
    fun startRecording() {
        audioRecorder.start(object : AudioRecorder.StartCallback {
            override fun onStarted() {
                val activity = getActivity()
                binding.btnStartStopRecording.background = ContextCompat.getDrawable(activity, R.drawable.circle_bg_new_red)
                binding.tvStartStopRecording.text = getString(R.string.stop)
                binding.btnUploadFile.visibility = View.GONE
                binding.btnPauseRecording.visibility = View.VISIBLE
                binding.tvPause.visibility = View.VISIBLE
                binding.soundWaveView.visibility = View.VISIBLE
                binding.btnStopRecording.visibility = View.GONE
                binding.tvRecordingTimer.visibility = View.VISIBLE
                binding.tvStop.visibility = View.GONE

                // Start the recording timer task and amplitude task
                handler.post(recordingTimerTask)
                // Both loops are posted again on each start, and each keeps itself going only
                // while isRecording holds.
                handler.post(amplitudeTask)

                // When recording is in progress, clicking btnStartStopRecording again will stop it
                binding.btnStartStopRecording.setOnClickListener {
                    toggleRecording()
                }
            }

            override fun onError(e: Exception) {
            }
        })
    }

    /**
     * Pauses the recorder through audioRecorder.pause. In the paused callback the big button turns
     * into tap-to-continue, wired to startRecording, and the Stop button appears; setupRecordingUi
     * wired Stop to toggleRecording.
     */
    fun resumeRecording() {
        audioRecorder.pause(object : AudioRecorder.PauseCallback {
            override fun onPaused(filePath: String) {
                val activity = getActivity()
                // Change drawable to indicate that recording is paused (ready to continue)
                binding.btnStartStopRecording.background = ContextCompat.getDrawable(
                    activity,
                    R.drawable.circle_bg_green_main
                )

                // Hide Pause button and show Stop button
                binding.btnPauseRecording.visibility = View.GONE
                binding.btnStopRecording.visibility = View.VISIBLE
                binding.tvStop.visibility = View.VISIBLE
                binding.tvPause.visibility = View.GONE
                // Update the tap-to-continue text
                binding.tvStartStopRecording.text = getString(R.string.tap_to_continue)

                // Tapping the record button continues the recording
                binding.btnStartStopRecording.setOnClickListener {
                    startRecording()
                }
            }

            override fun onError(e: Exception) {
            }
        })
    }

    /**
     * Ends a recording from the live or the paused state and moves to playback mode; in any other
     * state it does nothing. From the live state the recorder is stopped at once.
     */
    fun toggleRecording() {
        if (audioRecorder.isRecording) {
            // Stop the recording and then switch to playback mode
            audioRecorder.stop()
            binding.btnStopRecording.visibility = View.GONE
            binding.tvStop.visibility = View.GONE

            // Switch to playback UI
            setupPlaybackUi()

        } else if (audioRecorder.isPaused) {
            // Resume the paused recording and update the UI
            audioRecorder.start(object : AudioRecorder.StartCallback {
                // From the paused state the recorder is started again and stopped inside its
                // onStarted callback, so the stop is issued from a recording state; the playback
                // UI follows.
                override fun onStarted() {
                    // Once recording starts again, stop the recorder and switch to playback mode
                    audioRecorder.stop()
                    binding.btnStopRecording.visibility = View.GONE
                    binding.tvStop.visibility = View.GONE
                    // Switch to playback mode after stop
                    setupPlaybackUi()
                }

                override fun onError(e: Exception) {
                    // The restart failed: stop the paused recording as it is and play it back
                    Log.e("RECORDING", "Could not restart the recording", e)
                    audioRecorder.stop()
                    binding.btnStopRecording.visibility = View.GONE
                    binding.tvStop.visibility = View.GONE
                    setupPlaybackUi()
                }
            })
        }
        // If neither recording nor paused, do nothing
    }


    /**
     * Polling period for the peak amplitude, twice TIMER_INTERVAL.
     */
    val amplitudeIntervalMs = 200L

    /**
     * Feeds the waveform while recording by reading maxAmplitude from the recorder's
     * mediaRecorder. The next poll is scheduled in finally, so a failed read skips only one bar.
     * The loop ends once recording stops or mediaRecorder is null.
     */
    val amplitudeTask = object : Runnable {
        override fun run() {
            if (audioRecorder.isRecording && audioRecorder.mediaRecorder != null) {
                try {
                    val amplitude = audioRecorder.mediaRecorder.maxAmplitude.toDouble()
                    binding.soundWaveView.pushAmplitude(amplitude) // live amplitude feed
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    // schedule next amplitude reading
                    handler.postDelayed(this, amplitudeIntervalMs)
                }
            }
        }
    }

    /**
     * Shows the remaining time while the player is playing, as duration minus the counted
     * position. For a 5,000 ms file, after ten ticks playbackPosition is 1,000 and the text reads
     * 00:00:04. The loop ends on the first run after playback pauses or completes.
     */
    private val playbackTimerTask = object : Runnable {
        override fun run() {
            if (mediaPlayer.isPlaying) {
                // Update the timer text with the remaining playback time
                binding.tvRecordingTimer.text =
                    formatDuration(mediaPlayer.duration - playbackPosition)
                playbackPosition += TIMER_INTERVAL
                handler.postDelayed(this, TIMER_INTERVAL)
            }

            Log.e("PLAYBACK", playbackPosition.toString())
        }
    }

    /**
     * Chosen once, when the activity is constructed. From API 29 only the microphone permission is
     * requested, and older versions also need external storage read and write.
     * allPermissionsGranted and the permission request both use this array.
     */
    private val requiredPermissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        arrayOf(Manifest.permission.RECORD_AUDIO) // Scoped storage on Android 10+
    } else {
        arrayOf(
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }

    /**
     * Deletes the file only when its name starts with AUDIO_, the prefix setupRecordingUi gives
     * new recordings, so a picked or passed-in file survives a discard. setupRecordingUi then
     * creates a new file name and a new recorder.
     */
    fun discardRecording() {

        if (file != null && file?.name?.startsWith("AUDIO_") == true) {
            file?.delete()
        }
        setupRecordingUi()
    }

    /**
     * Playback mode for a file passed in by the caller. The primary button returns DELETE_FILE =
     * true and closes the screen, and the secondary discard button is hidden. The player loads
     * filePath synchronously, so a path it cannot open makes setDataSource or prepare throw out of
     * this method.
     */
    fun setupDeleteUi() {
        binding.bottomControls.setListener(object : BottomControls.BottomControlsListenerAdapter() {
            override fun onBackBottomButton() {
                onBackPressed()
            }
            override fun onPrimaryBottomButton() {
                // User clicked “Delete”
                val resultIntent = Intent().apply {
                   putExtra("DELETE_FILE", true)
                }
                setResult(Activity.RESULT_OK, resultIntent)
                finish() // Close the activity
            }

            override fun onSecondaryBottomButton() {
            }
        })

        // Primary (Delete) only:
        binding.bottomControls.setPrimaryButtonVisibility(true)
        binding.bottomControls.setPrimaryButtonText(getString(R.string.delete))

        // Hide Discard (secondary):
        binding.bottomControls.setSecondaryButtonVisibility(false)

        binding.btnStartStopRecording.visibility = View.GONE
        binding.btnPlayRecording.visibility = View.VISIBLE
        binding.btnDownloadFile.visibility = View.VISIBLE
        binding.btnUploadFile.visibility = View.GONE
        binding.btnPauseRecording.visibility = View.GONE
        binding.tvPause.visibility = View.GONE
        binding.tvStartStopRecording.visibility = View.GONE

        // reset returns the shared player to idle, so setDataSource is accepted even if the player
        // was used before.
        mediaPlayer.reset()
        mediaPlayer.setDataSource(filePath)
        mediaPlayer.prepare()
        mediaPlayer.setOnPreparedListener {
            setupVisualizer()
            binding.btnPlayRecording.setOnClickListener { startPlayback() }
        }
        // On completion the player is paused and rewound, the visualizer is disabled and the
        // counter is zeroed, so the next play tap starts from the beginning; playbackTimerTask
        // stops because isPlaying turns false.
        mediaPlayer.setOnCompletionListener {
            mediaPlayer.pause()
            visualizer?.setEnabled(false)
            mediaPlayer.seekTo(0)
            playbackPosition = 0L
        }

        // A true delete_button extra hides the primary button that was made visible above, leaving
        // only playback.
        if (showDeleteButton) {
            binding.bottomControls.setPrimaryButtonVisibility(false)
        }
    }

    /**
     * Resets the screen to the tap-to-record state and prepares a fresh WAV output. The file name
     * carries a timestamp to the second, formatted with Locale.US so the digits are ASCII, and a
     * new audioRecorder replaces any earlier one. file and filePath point at the new file before
     * anything is recorded.
     */
    fun setupRecordingUi() {
        val activity = getActivity()

        binding.btnStartStopRecording.background = ContextCompat.getDrawable(
            activity,

            R.drawable.circle_bg_green_main
        )

        binding.btnStartStopRecording.visibility = View.VISIBLE
        binding.btnPlayRecording.visibility = View.GONE
        binding.btnDownloadFile.visibility = View.GONE
        binding.bottomControls.setPrimaryButtonVisibility(false)
        binding.bottomControls.setSecondaryButtonVisibility(false)
        binding.btnPauseRecording.visibility = View.GONE
        binding.tvPause.visibility = View.GONE
        binding.tvStartStopRecording.text = getString(R.string.tap_to_record)
        binding.tvStartStopRecording.visibility = View.VISIBLE
        binding.btnUploadFile.visibility = View.VISIBLE
        binding.tvRecordingTimer.text = getString(R.string.timer_start_time)
        binding.tvRecordingTimer.visibility = View.INVISIBLE
        binding.soundWaveView.visibility = View.INVISIBLE

        // Prepare new recorder
        val ts = java.text.SimpleDateFormat("yyyyMMdd_HHmmss", java.util.Locale.US).format(java.util.Date())
        val newFile = File(AppUtils.getAudioDir(), "AUDIO_$ts.wav")
        file = newFile
        filePath = newFile.absolutePath

        audioRecorder = AudioRecorderBuilder.from(this)
            .setOutputPath(filePath!!)
            .setFormat(AudioRecorder.Format.WAV)
            .build()

        // Until a recording starts, the big button begins one; startRecordingFromButton then
        // rewires it to toggleRecording.
        binding.btnStartStopRecording.setOnClickListener {
            startRecordingFromButton()
        }

        // The pause button calls resumeRecording, which pauses; the Stop button is visible only
        // while paused.
        binding.btnPauseRecording.setOnClickListener {
            resumeRecording()
        }

        binding.btnStopRecording.setOnClickListener {
            toggleRecording()
        }

        // Upload file from local device
        binding.btnUploadFile.setOnClickListener {
            // The picker result comes back to onActivityResult under request code 16, which must
            // match the check there.
            val intent = Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI)
            if (hasActivityFor(intent)) {
                getActivity().startActivityForResult(intent, 16)
            }
        }
    }

    /**
     * First start of a recording. Unlike startRecording, on success it sets recordingElapsed to
     * zero and clears the bars, so each new recording's timer counts from 00:00:00; an error
     * leaves the screen unchanged.
     */
    fun startRecordingFromButton() {
        audioRecorder.start(object : AudioRecorder.StartCallback {
            override fun onStarted() {
                val activity = getActivity()
                binding.btnStartStopRecording.background = ContextCompat.getDrawable(activity, R.drawable.circle_bg_new_red)
                binding.tvStartStopRecording.text = getString(R.string.stop)
                binding.btnUploadFile.visibility = View.GONE
                binding.btnPauseRecording.visibility = View.VISIBLE
                binding.tvPause.visibility = View.VISIBLE
                binding.soundWaveView.visibility = View.VISIBLE

                // When recording is in progress, clicking btnStartStopRecording again will stop it
                binding.btnStartStopRecording.setOnClickListener {
                    toggleRecording()
                }

                // Start the recording timer task and amplitude task
                handler.post(recordingTimerTask)
                handler.post(amplitudeTask)
                binding.soundWaveView.resetBars()
                recordingElapsed = 0L
                binding.tvRecordingTimer.visibility = View.VISIBLE
            }

            override fun onError(e: Exception) {
            }
        })
    }

    /**
     * Playback mode for a recorded or picked file. The primary button returns the file under FILE
     * with RESULT_OK, and the secondary button discards it and goes back to recording.
     */
    fun setupPlaybackUi() {
        binding.btnStartStopRecording.background = ContextCompat.getDrawable(
            getActivity(),

            R.drawable.circle_bg_green_main
        )

        binding.btnStartStopRecording.visibility = View.GONE
        binding.btnPlayRecording.visibility = View.VISIBLE
        binding.btnDownloadFile.visibility = View.VISIBLE
        binding.bottomControls.setPrimaryButtonVisibility(true)
        binding.bottomControls.setSecondaryButtonVisibility(true)
        binding.btnUploadFile.visibility = View.GONE
        binding.btnPauseRecording.visibility = View.GONE
        binding.tvPause.visibility = View.GONE
        binding.tvStartStopRecording.visibility = View.GONE

        // Listen for Back / Primary / Discard
        binding.bottomControls.setListener(object : BottomControls.BottomControlsListenerAdapter() {
            override fun onBackBottomButton() {
                onBackPressed()
            }

            override fun onPrimaryBottomButton() {
                // Return the recorded file
                val resultIntent = Intent().apply {
                    putExtra("FILE", recordedFile)
                }
                setResult(Activity.RESULT_OK, resultIntent)
                finish() // Close the activity
            }

            override fun onSecondaryBottomButton() {
                discardRecording()
            }
        })

        binding.btnStartStopRecording.setOnClickListener {
            startRecordingFromButton()
        }

        // MediaPlayer for playback
        mediaPlayer.reset()
        // Reloading here picks up the newly written or newly picked file each time this mode is
        // entered.
        mediaPlayer.setDataSource(filePath)
        mediaPlayer.prepare()
        mediaPlayer.setOnPreparedListener {
            setupVisualizer()
            binding.btnPlayRecording.setOnClickListener {
                startPlayback()
            }
        }
        mediaPlayer.setOnCompletionListener {
            mediaPlayer.pause()
            visualizer?.setEnabled(false) // Disable visualizer after playback stops
            mediaPlayer.seekTo(0)
            playbackPosition = 0L
        }
    }

    /**
     * Returns true if all required permissions are granted.
     */
    fun allPermissionsGranted(): Boolean {
        return requiredPermissions.all {
            ContextCompat.checkSelfPermission(
                baseContext,
                it
            ) == PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * Marks the result as cancelled before the default back handling finishes the activity, so the
     * caller gets RESULT_CANCELED with no data; the back button in every mode routes here.
     */
    override fun onBackPressed() {
        setResult(RESULT_CANCELED)
        super.onBackPressed()
    }

    /**
     * Pending timer and amplitude runnables are removed first, so none runs against the released
     * player. Then an active recording is stopped, and the visualizer is released before the
     * player whose session it is attached to.
     */
    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        if (::audioRecorder.isInitialized && audioRecorder.isRecording) {
            audioRecorder.stop()
        }
        visualizer?.release()
        visualizer = null
        mediaPlayer.release()
        super.onDestroy()
    }

    /**
     * Extras are read before the permission check, so onRequestPermissionsResult can choose the
     * mode from filePath after the user answers.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = SoundRecorderBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // 1) Extract arguments (File or FILE_PATH). If provided, skip recording and go to playback.
        intent.extras?.let { args ->
            if (args.containsKey("FILE_PATH")) {
                // Because the key is present, an empty string leads to recording mode below;
                // setupRecordingUi then replaces file and filePath.
                filePath = args.getString("FILE_PATH", "")
                file = File(filePath)
            } else if (args.containsKey("FILE")) {
                // The cast throws if FILE holds anything other than a File.
                file = args.getSerializable("FILE") as File
                filePath = file?.absolutePath
            }
            if (args.containsKey("delete_button")) {
                showDeleteButton = args.getBoolean("delete_button")
            }
        }


        // Placeholder listener so Back works while permissions are pending and during recording;
        // the playback and delete modes replace it.
        binding.bottomControls.setListener(object : BottomControls.BottomControlsListenerAdapter() {
            override fun onBackBottomButton() {
                onBackPressed()
            }
        })

        // 2) Check permissions
        if (!allPermissionsGranted()) {
            // Setup stops here, and onRequestPermissionsResult completes it under request code 10.
            ActivityCompat.requestPermissions(this, requiredPermissions, 10)
            return
        }

        // 3) If filePath was provided, go straight to playback. Otherwise, do recording.
        if (!filePath.isNullOrEmpty()) {
            setupDeleteUi()
            return
        }

        // 4) Prepare recording UI
        setupRecordingUi()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the request made in onCreate is handled. A denial closes the screen with a toast;
        // otherwise the same mode choice as in onCreate is made.
        if (requestCode == 10) {
            if (!allPermissionsGranted()) {
                Toast.makeText(this, "Permissions not granted by the user.", Toast.LENGTH_SHORT).show()
                finish()
                return
            }
            // After the permissions are granted, a provided path opens the delete UI.
            if (!filePath.isNullOrEmpty()) setupDeleteUi()
            else setupRecordingUi()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Handles the audio picker opened by the upload button. Only the audio/mpeg and audio/wav
        // MIME types reported by the content resolver are accepted; any other type, including
        // null, shows a dialog and leaves the recording screen as it is.
        if (resultCode == RESULT_OK && requestCode == 16 && data != null) {
            val mime = contentResolver.getType(data.data!!)
            if (mime != "audio/mpeg" && mime != "audio/wav") {
                DialogHelper.showMessageDialogWithButton(
                    getActivity(),
                    R.string.there_was_an_issue,
                    R.string.only_mp3_wav_allowed,
                    R.string.OK
                ) { dialog, _ -> dialog.dismiss() }
                return
            }
            // The content URI is turned into a filesystem path, so the picked file uses the same
            // file and filePath state and the same setDataSource(String) call as a recording.
            filePath = FileUtils.getPathFromUri(this, data.data!!)
            file = File(filePath)
            setupPlaybackUi()
        }
    }
}
