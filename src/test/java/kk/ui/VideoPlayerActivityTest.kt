/*
 * Tests the video player on a vault folder named Trip that holds, in order, a text file, two
 * videos and a song, rebuilt for each test by @Before. The player is started either from the
 * locked folder list, or with the whole list in SearchResultsHolder and a position in the intent.
 * start() polls the VideoView shadow until a path is set, because the player picks its file after
 * work on other threads. Completion and swipes are fired by hand, because Robolectric plays no
 * media.
 */
package kk.ui

import android.content.Intent
import android.media.AudioManager
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import android.widget.VideoView
import app.core.CharSubstitution
import com.midatec.folderlocker.R
import files.FileBean
import files.SearchResultsHolder
import kk.main.VideoPlayerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class VideoPlayerActivityTest {
    private lateinit var dir: File
    private lateinit var files: List<File>

    @Before fun folder() {
        Vault.setUp()
        val shown = listOf("notes.txt", "a.mp4", "b.mp4", "c.mp3")
        dir = Vault.folder("Trip", *shown.toTypedArray())
        // On-disk files in the shown order, so files[1] is a.mp4, files[2] is b.mp4 and files[3]
        // is c.mp3. These paths are what the player is expected to receive.
        files = shown.map { File(dir, CharSubstitution.decode(it)) }
    }

    private fun start(intent: Intent): VideoPlayerActivity {
        val activity = Robolectric.buildActivity(VideoPlayerActivity::class.java, intent).setup().get()
        waitUntil { player(activity).videoPath != null }
        return activity
    }

    /** Runs the main looper until the work handed to background threads has come back. */
    private fun waitUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5000
        // Gives up silently after 5000 ms, so callers assert the condition again afterwards. Each
        // round runs queued main-looper work and sleeps 10 ms of real time so background threads
        // can progress.
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    private fun player(activity: VideoPlayerActivity) = shadowOf(activity.findViewById<VideoView>(R.id.player))

    /** As the Kotlin screens do: the list in the holder and the position of the tapped item in it. */
    private fun startWithList(position: Int) = start(
        Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity::class.java).putExtra("position", position)
            .also {
                // also runs while the argument is built, so the holder is filled before start()
                // creates the activity. Every file goes in, notes.txt included. Each FileBean has
                // the on-disk name, its encoded form as displayName, and the full path.
                SearchResultsHolder.setResults(files.map { f ->
                    FileBean().apply { name = f.name; displayName = CharSubstitution.encode(f.name); path = f.path }
                }.let { ArrayList(it) })
            })

    @Test fun tapOnFirstVideoInLockedFolder_playsIt_nextMovesToTheSecond() {
        val intent = Intent().putExtra("output_folder_name", "Trip").putExtra("root_folder", dir.path)
        val folder = Robolectric.buildActivity(FileListLockedActivity::class.java, intent).setup().get()
        Vault.idle()
        Vault.row(folder.findViewById(R.id.list), R.id.titleTxt, "a.mp4").performClick()
        val activity = start(shadowOf(folder).nextStartedActivity)
        assertEquals(files[1].path, player(activity).videoPath)
        assertTrue(activity.findViewById<View>(R.id.nextButton).isEnabled)
        // a.mp4 is the first video, so there is nothing to go back to, even though notes.txt comes
        // before it in the folder.
        assertFalse(activity.findViewById<View>(R.id.previousButton).isEnabled)

        activity.findViewById<View>(R.id.nextButton).performClick()
        assertEquals(files[2].path, player(activity).videoPath)
        assertTrue(activity.findViewById<View>(R.id.previousButton).isEnabled)
    }

    @Test fun kotlinCaller_positionInTheUnfilteredList_picksTheTappedVideo() {
        val activity = startWithList(2)
        // Position 2 counts notes.txt, so it selects b.mp4 (files[2]) and not the second video.
        // previous is enabled because a.mp4 precedes it.
        assertEquals(files[2].path, player(activity).videoPath)
        assertTrue(activity.findViewById<View>(R.id.previousButton).isEnabled)
    }

    @Test fun completion_movesOnToTheSong_thenLeavesAtTheEnd() {
        val activity = startWithList(2)
        // The shadow never finishes playing, so the completion listener is called directly. 500 ms
        // of looper time lets the move to the next file run.
        player(activity).onCompletionListener.onCompletion(null)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(files[3].path, player(activity).videoPath)
        val icon = activity.findViewById<View>(R.id.audioIcon)
        // From b.mp4 the next file is the song c.mp3. Its audio icon may appear only after
        // background work, hence the wait.
        waitUntil { icon.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, icon.visibility)

        // Completion on the last file has no successor and closes the player.
        player(activity).onCompletionListener.onCompletion(null)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertTrue(activity.isFinishing)
    }

    @Test fun noListHandedOver_closesThePlayer() {
        SearchResultsHolder.setResults(null)
        val activity = Robolectric.buildActivity(VideoPlayerActivity::class.java, Intent().putExtra("position", 0)).setup().get()
        waitUntil { activity.isFinishing }
        assertTrue(activity.isFinishing)
    }

    @Test fun rightSwipeRaisesShownVolume_backLeaves() {
        val activity = startWithList(1)
        val audio = activity.getSystemService(AudioManager::class.java)
        val before = audio.getStreamVolume(AudioManager.STREAM_MUSIC)
        val video = activity.findViewById<VideoView>(R.id.player)
        // An x at three quarters of the width puts the gesture on the right half. It starts at 80%
        // of the height and moves up in 8 steps of 20 px, 160 px in all, 10 ms apart.
        val x = video.width * 0.75f
        var y = video.height * 0.8f
        val t = SystemClock.uptimeMillis()
        video.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        repeat(8) {
            y -= 20f
            video.dispatchTouchEvent(MotionEvent.obtain(t, t + 10L * it, MotionEvent.ACTION_MOVE, x, y, 0))
        }
        val volumeText = activity.findViewById<TextView>(R.id.volumeText)
        assertEquals(View.VISIBLE, volumeText.visibility)
        val shown = volumeText.text.toString().toInt()
        assertTrue(shown > before)
        // The label must hold a plain integer that is above the earlier volume and equal to what
        // AudioManager now reports. So the swipe changed the stream volume itself, not only the
        // text.
        assertEquals(shown, audio.getStreamVolume(AudioManager.STREAM_MUSIC))

        activity.findViewById<View>(R.id.back_icon).performClick()
        assertTrue(activity.isFinishing)
    }
}
