/*
 * Drives the player controls from three sources. A main-thread poll every 500 ms copies the
 * playing position into the seek bar and time text. Click and seek-bar listeners act on the
 * VideoView directly. A GestureDetector, fed from the VideoView's touch listener, turns vertical
 * drags into SwipeListener calls. The poll runs only while the view is attached to a window and
 * keeps the last position for onResume. Hosts call setVideo for each file, then the audio setters
 * if needed, and register completion, back and rotate callbacks; locking hides the controls and
 * makes onScroll ignore drags.
 */
package com.midatec.videoplayer

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import com.midatec.videoplayer.databinding.VideoPlayerViewBinding
import java.util.Locale
import kotlin.math.abs

/**
 * Full-screen player of the library module: a VideoView with play/pause, a seek bar with current and
 * full time, forward/backward, next/previous, lock, back and rotate controls, and vertical swipes
 * reported to a [SwipeListener] (left or right half of the view).
 */
class VideoPlayerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    /**
     * Inflated with attachToParent true, so the layout's views become children of this
     * FrameLayout.
     */
    val binding = VideoPlayerViewBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Exposed so the host attaches its own click handlers; this view sets none on these buttons.
     */
    val nextButton: ImageView? get() = binding.nextButton
    val previousButton: ImageView? get() = binding.previousButton

    /**
     * Bound to the main looper so the poll may touch views.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var swipeListener: SwipeListener? = null
    private var backClicked: (() -> Unit)? = null
    private var rotateClicked: (() -> Unit)? = null
    private var locked = false
    private var swiping = false
    /**
     * Written only by the poll while playing, and reset to 0 by setVideo. onResume seeks to it.
     */
    private var lastPosition = 0

    private val progressUpdater = object : Runnable {
        override fun run() {
            // Example: at position 65300 ms the bar's progress becomes 65300 and the text "01:05".
            // While paused nothing changes.
            if (binding.player.isPlaying) {
                lastPosition = binding.player.currentPosition
                binding.playerSeekBar.progress = lastPosition
                binding.currentTime.text = formatTime(lastPosition)
            }
            // Reposts itself whether or not the player is playing. Only onDetachedFromWindow stops
            // the chain.
            handler.postDelayed(this, 500)
        }
    }

    private val gestures = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        // Returning true on down lets the detector keep following the gesture. Returning false
        // would drop the later scroll events.
        override fun onDown(e: MotionEvent): Boolean = true

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, dx: Float, dy: Float): Boolean {
            // A drag counts only when its vertical part is larger, so a diagonal with equal parts
            // is ignored. Every drag is also ignored while locked.
            if (locked || e1 == null || abs(dy) <= abs(dx)) return false
            swiping = true
            // dy is positive while the finger moves up, which raises the value.
            if (e1.x < width / 2f) swipeListener?.onLeftSwipe(dy > 0) else swipeListener?.onRightSwipe(dy > 0)
            return true
        }
    })

    init {
        binding.player.setOnPreparedListener { mp ->
            binding.playerSeekBar.max = mp.duration
            binding.fullTime.text = formatTime(mp.duration)
        }
        binding.player.setOnTouchListener { _, event ->
            gestures.onTouchEvent(event)
            // onSwipeEnded fires only after a swipe began, so taps and horizontal drags report no
            // end.
            if (swiping && (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL)) {
                swiping = false
                swipeListener?.onSwipeEnded()
            }
            // Returning true consumes every touch, so the VideoView's own touch handling never
            // runs.
            true
        }
        binding.playButton.setOnClickListener { if (binding.player.isPlaying) pause() else play() }
        // Ten seconds each way; seekBy clamps the target.
        binding.forwardButton.setOnClickListener { seekBy(10_000) }
        binding.backwardButton.setOnClickListener { seekBy(-10_000) }
        binding.backIcon.setOnClickListener { backClicked?.invoke() }
        binding.screenRotationIcon.setOnClickListener { rotateClicked?.invoke() }
        binding.lockIcon.setOnClickListener { setLocked(!locked) }
        binding.playerSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Skips changes the poll makes itself, which would otherwise seek to the position
                // already playing.
                if (fromUser) {
                    binding.player.seekTo(progress)
                    binding.currentTime.text = formatTime(progress)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
    }

    /** Loads the file at [path]; audio views stay hidden until [setAudioIcon] / [setAudioName]. */
    fun setVideo(path: String, autoPlay: Boolean) {
        // Hidden on each load so the icon and name of an earlier audio file do not linger over a
        // video.
        binding.audioIcon.visibility = GONE
        binding.audioName.visibility = GONE
        lastPosition = 0
        binding.playerSeekBar.progress = 0
        binding.currentTime.text = formatTime(0)
        binding.player.setVideoPath(path)
        // pause() also runs when autoPlay is false, so the play button shows the paused state.
        if (autoPlay) play() else pause()
    }

    fun setAudioIcon(bitmap: Bitmap) {
        binding.audioIcon.setImageBitmap(bitmap)
        binding.audioIcon.visibility = VISIBLE
    }

    fun setAudioIcon(resId: Int) {
        binding.audioIcon.setImageResource(resId)
        binding.audioIcon.visibility = VISIBLE
    }

    fun setAudioName(name: String?) {
        binding.audioName.text = name
        binding.audioName.visibility = VISIBLE
    }

    fun setEnableNext(enabled: Boolean) {
        binding.nextButton.isEnabled = enabled
    }

    fun setEnablePrevious(enabled: Boolean) {
        binding.previousButton.isEnabled = enabled
    }

    fun setSwipeListener(listener: SwipeListener) {
        swipeListener = listener
    }

    fun onVideoCompleted(callback: () -> Unit) {
        // Replaces any earlier completion callback, as the VideoView keeps one listener.
        binding.player.setOnCompletionListener { callback() }
    }

    fun onVideoBackClicked(callback: () -> Unit) {
        backClicked = callback
    }

    fun onVideoRotateClicked(callback: () -> Unit) {
        rotateClicked = callback
    }

    /** Returns to the last shown position, which the VideoView loses when its surface is recreated. */
    fun onResume() {
        // Zero means the poll never saw playback, so no seek is made.
        if (lastPosition > 0) binding.player.seekTo(lastPosition)
    }

    private fun play() {
        binding.player.start()
        binding.playButton.isActivated = true
    }

    private fun pause() {
        binding.player.pause()
        binding.playButton.isActivated = false
    }

    private fun seekBy(ms: Int) {
        // Example: position 5000 with ms -10000 gives -5000, clamped to 0. At 118000 of 120000,
        // +10000 gives 120000. A negative duration, as before the file is prepared, makes the
        // upper bound 0.
        val target = (binding.player.currentPosition + ms).coerceIn(0, maxOf(binding.player.duration, 0))
        binding.player.seekTo(target)
        // Set here because the poll updates the text only while playing.
        binding.currentTime.text = formatTime(target)
    }

    /** While locked, only the lock icon shows and swipes are ignored. */
    private fun setLocked(lock: Boolean) {
        locked = lock
        binding.lockIcon.isActivated = lock
        // The lock icon is not in this list, so it stays shown for unlocking.
        val visibility = if (lock) GONE else VISIBLE
        binding.mediaControls.visibility = visibility
        binding.bottomControls.visibility = visibility
        binding.backIcon.visibility = visibility
        binding.screenRotationIcon.visibility = visibility
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        handler.post(progressUpdater)
    }

    override fun onDetachedFromWindow() {
        // Removed before super so no further post follows detaching. onAttachedToWindow starts it
        // again.
        handler.removeCallbacks(progressUpdater)
        super.onDetachedFromWindow()
    }

    private fun formatTime(ms: Int): String {
        // Truncated to whole seconds. 3725000 ms gives 3725 s and "1:02:05", while 65000 ms gives
        // "01:05".
        val s = ms / 1000
        return if (s >= 3600) String.format(Locale.US, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
        else String.format(Locale.US, "%02d:%02d", s / 60, s % 60)
    }
}
