/*
 * Plays a list of video and audio files one at a time in a full-screen player, with swipes that
 * set screen brightness and music volume. onCreate builds the list off the main thread, either
 * from SearchResultsHolder or from the folder of a passed file path, keeps only media, then wires
 * the buttons and swipes and calls playCurrentVideo. currentIndex is the shared cursor that the
 * next and previous buttons, auto-advance on completion and the audio-name coroutine all read or
 * move. updateNavigationButtons keeps the button states in step with it. onResume re-reads the
 * stream volume and reapplies any swiped brightness.
 */
package kk.main

import android.media.AudioManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import app.core.CharSubstitution
import androidx.lifecycle.lifecycleScope
import com.midatec.videoplayer.SwipeListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import utils.FileUtils
import utils.ActivityUtils
import databinding.ActivityVideoPlayerBinding
import ads.AdHelper
import base.BaseActivity
import files.FileBean
import files.FileTypeUtils
import files.AppPreferences
import files.SearchResultsHolder
import java.io.File
import java.util.Locale

class VideoPlayerActivity : BaseActivity() {
    /**
     * Replaced as a whole in onCreate; after filtering it holds only items that FileUtils reports
     * as video or audio.
     */
    private var playlist: MutableList<FileBean> = mutableListOf()
    private lateinit var binding: ActivityVideoPlayerBinding
    private var currentIndex = 0
    private var audioManager: AudioManager? = null

    /**
     * Swipe brightness on a 0..30 scale, in half steps; 0 means not yet swiped, so onResume leaves
     * the window's brightness alone.
     */
    private var brightness: Float = 0f
    /**
     * Kept as a fraction so quarter-step swipes add up: four swipes move the stream by one step.
     * onResume resets it from the stream.
     */
    private var volume: Float = 0f

    private fun playNextIfAvailable() {
        // With 3 items and currentIndex 2, the check 2 > 2 fails, so the player exits even when
        // auto-play is on.
        if (AppPreferences.isAutoPlayEnabled(this) && playlist.size - 1 > currentIndex) {
            currentIndex++
            playCurrentVideo()
        } else {
            exitPlayer()
        }
    }

    private val handler = Handler(Looper.getMainLooper())

    private fun playCurrentVideo() {
        // Kept as a reference so the name coroutine can check by identity that this item is still
        // current.
        val item = playlist[currentIndex]
        binding.videoPlayer.setVideo(item.path, true)

        if (FileUtils.isAudio(playlist[currentIndex].name)) {
            FileTypeUtils.loadAudioIcon(this, playlist[currentIndex].path) { bitmap ->
                if (bitmap != null) {
                    binding.videoPlayer.setAudioIcon(bitmap)
                } else {
                    binding.videoPlayer.setAudioIcon(R.drawable.baseline_graphic_eq_24)
                }
            }
            lifecycleScope.launch(Dispatchers.Main) {
                val audioName = withContext(Dispatchers.IO) {
                    FileTypeUtils.getAudioName(this@VideoPlayerActivity, item.path)
                }
                // Another item may be playing by the time the name arrives.
                if (playlist[currentIndex] === item) binding.videoPlayer.setAudioName(audioName)
            }
        }

        // Registered again on every call; advancing waits 500 ms after completion.
        binding.videoPlayer.onVideoCompleted {
            handler.postDelayed({
                playNextIfAvailable()
            }, 500)
        }

        updateNavigationButtons()
    }

    // Maps the 0..30 swipe scale onto the window's 0..1 brightness range.
    private fun applyBrightnessToWindow(brightness: Float) {
        val layoutParams = window.attributes
        // For example, a swipe value of 15 gives a screen brightness of 0.5.
        layoutParams.screenBrightness = brightness * (1.0f / 30.0f)
        window.attributes = layoutParams
    }

    private fun updateNavigationButtons() {
        // With a single item, both buttons are disabled.
        binding.videoPlayer.setEnableNext(playlist.size - 1 != currentIndex)
        binding.videoPlayer.setEnablePrevious(currentIndex != 0)
    }

    override fun exitPlayer() {
        AdHelper.showInterstitial(this)
        // The interstitial is requested before the base class handles the exit.
        super.exitPlayer()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityVideoPlayerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        lifecycleScope.launch(Dispatchers.Main) {
            withContext(Dispatchers.IO) {
                // Read inside the IO block; the UI uses the results on the main thread after
                // withContext returns.
                currentIndex = intent.getIntExtra("position", 0)

                playlist = SearchResultsHolder.results ?: mutableListOf()
                // The Java screens send the tapped file's path instead: the list is then its folder,
                // in shown-name order as those screens list it.
                intent.getStringExtra("video_path")?.let { videoPath ->
                    playlist = File(videoPath).parentFile?.listFiles { f -> f.isFile && !f.name.startsWith(".") }.orEmpty()
                        .map { f -> FileBean().apply { name = f.name; displayName = CharSubstitution.encode(f.name); path = f.path } }
                        .sortedBy { it.displayName.lowercase(Locale.ROOT) }.toMutableList()
                    // Gives -1 when the path is not among the listed files, for example a hidden
                    // file.
                    currentIndex = playlist.indexOfFirst { it.path == videoPath }
                }
                // The starting path is saved first because filtering shifts indexes: [a.txt,
                // b.mp4] with index 1 becomes [b.mp4] with index 0.
                val initialItemPath = playlist.getOrNull(currentIndex)?.path
                playlist = playlist.filter {
                    FileUtils.isVideo(it.name) || FileUtils.isAudio(it.name)
                }.toMutableList()
                // Gives -1 when the start item was filtered out, the index was out of range, or
                // the list is empty.
                currentIndex = playlist.indexOfFirst { it.path == initialItemPath }
            }
            // Nothing to play: no list was handed over (a viewer opened by a second tap may take it).
            if (currentIndex < 0) return@launch finish()

            binding.videoPlayer.nextButton?.setOnClickListener {
                if (playlist.size - 1 > currentIndex) {
                    currentIndex++
                    playCurrentVideo()
                }
            }
            binding.videoPlayer.previousButton?.setOnClickListener {
                if (currentIndex > 0) {
                    currentIndex--
                    playCurrentVideo()
                }
            }

            binding.videoPlayer.setSwipeListener(object : SwipeListener {
                override fun onLeftSwipe(increase: Boolean) {
                    binding.brightnessText.visibility = View.VISIBLE
                    binding.volumeText.visibility = View.GONE

                    val increment = if (increase) 0.5f else -0.5f
                    val newBrightness = brightness + increment
                    // A step that leaves 0..30 is ignored, but the text and window are still
                    // refreshed; 30 plus 0.5 keeps 30.
                    if (newBrightness in 0.0..30.0) {
                        brightness = newBrightness
                    }
                    binding.brightnessText.text = brightness.toInt().toString()
                    applyBrightnessToWindow(brightness)
                }

                override fun onRightSwipe(increase: Boolean) {
                    binding.brightnessText.visibility = View.GONE
                    binding.volumeText.visibility = View.VISIBLE

                    // audioManager is set only in onResume; while it is null, a right swipe only
                    // switches which label is shown.
                    audioManager?.let { manager ->
                        val maxVolume = manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
                        val increment = if (increase) 0.25f else -0.25f
                        val newVolume = volume + increment
                        // The stream gets the truncated value, so a volume of 3.75 sets step 3.
                        if (newVolume in 0.0..maxVolume.toDouble()) {
                            volume = newVolume
                        }
                        binding.volumeText.text = volume.toInt().toString()
                        audioManager?.setStreamVolume(
                            AudioManager.STREAM_MUSIC,
                            volume.toInt(),
                            0
                        )
                    }

                }

                override fun onSwipeEnded() {
                    binding.brightnessText.visibility = View.GONE
                    binding.volumeText.visibility = View.GONE

                    // View settings are reapplied once the gesture ends.
                    ActivityUtils.applyViewSettings(this@VideoPlayerActivity, binding.videoPlayer)
                }
            })

            playCurrentVideo()
        }

        binding.videoPlayer.onVideoBackClicked {
            exitPlayer()
        }

        binding.videoPlayer.onVideoRotateClicked {
            ActivityUtils.toggleOrientation(this)
        }
    }

    override fun onResume() {
        super.onResume()

        ActivityUtils.applyViewSettings(this, binding.videoPlayer)
        binding.videoPlayer.onResume()

        // The volume is read from the system on each resume, so changes made outside the player
        // are picked up.
        if (audioManager == null) audioManager = getSystemService(AUDIO_SERVICE) as AudioManager
        volume = audioManager?.getStreamVolume(AudioManager.STREAM_MUSIC)?.toFloat() ?: 0.0f
        if (brightness != 0.0f) {
            applyBrightnessToWindow(brightness)
        }
    }
}
