/*
 * Drives the search screen over a locked folder handed in through SearchResultsHolder. A
 * one-letter query is refused with a toast, matching ignores case and shows the folder path, and
 * two quick searches do not duplicate results. A result's menu also opens its locked folder in
 * LockedFileListActivity. listIn finds the popup's list so the test can click a menu entry by
 * position.
 */
package kk.main

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.CharSubstitution
import com.midatec.folderlocker.R
import files.FileBean
import files.SearchResultsHolder
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SearchFileListActivityTest {
    @Test
    fun findsAFileByPartOfItsShownNameAndRefusesAOneLetterQuery() {
        val folder = lockedFolder("Holidays")
        File(folder, CharSubstitution.decode("Beach.txt")).writeText("sand")
        File(folder, CharSubstitution.decode("notes.txt")).writeText("list")
        // The single FileBean carries only the folder's path, which is where the screen searches.
        SearchResultsHolder.setResults(arrayListOf(FileBean().apply { path = folder.path }))
        val activity = Robolectric.buildActivity(SearchFileListActivity::class.java).setup().get()
        val input = activity.findViewById<EditText>(R.id.searchInput)
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)

        input.setText("b")
        activity.findViewById<View>(R.id.searchButton).performClick()
        // One letter is refused with this toast before any search runs.
        assertEquals("A minimum of 2 letters is required to perform a search", ShadowToast.getTextOfLatestToast())

        // Upper-case EAC matches inside Beach.txt but not notes.txt, so case is ignored.
        input.setText("EAC")
        activity.findViewById<View>(R.id.searchButton).performClick()
        idleUntil { list.childCount > 0 }
        assertEquals(1, list.adapter!!.itemCount)
        assertEquals("Beach.txt", list.getChildAt(0).findViewById<TextView>(R.id.nameText).text.toString())
        // The path text is the folder's path from the vault's top, with a slash on each side.
        assertEquals("/Holidays/", list.getChildAt(0).findViewById<TextView>(R.id.pathText).text.toString())
    }

    @Test
    fun aSecondSearchWhileTheFirstRunsListsEachMatchOnce() {
        val folder = lockedFolder("Holidays")
        // Two hundred matching files keep the first search running long enough for the second
        // click to land during it.
        repeat(200) { File(folder, CharSubstitution.decode("Beach $it.txt")).writeText("sand") }
        SearchResultsHolder.setResults(arrayListOf(FileBean().apply { path = folder.path }))
        val activity = Robolectric.buildActivity(SearchFileListActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.searchInput).setText("beach")
        val button = activity.findViewById<View>(R.id.searchButton)
        button.performClick()
        // The second click comes before the looper has run anything, so both searches are pending.
        button.performClick()
        val progress = activity.findViewById<View>(R.id.progressBar)
        // Idling twice lets each search finish and hide the progress bar, so the count reads the
        // final list.
        repeat(2) {
            shadowOf(Looper.getMainLooper()).idle()
            idleUntil { progress.visibility == View.GONE }
        }
        // Each file appears exactly once, even though two searches ran.
        assertEquals(200, activity.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
    }

    /**
     * Searches depth first: it returns the view itself if it is a ListView, otherwise the first
     * ListView among its descendants, or null.
     */
    private fun listIn(view: View): ListView? = view as? ListView
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { listIn(group.getChildAt(it)) } }

    @Test
    fun showInFolderOpensTheLockedFolderOfAFileNamedLikeIt() {
        val folder = lockedFolder("Trip")
        File(folder, CharSubstitution.decode("Trip plan.txt")).writeText("go")
        SearchResultsHolder.setResults(arrayListOf(FileBean().apply { path = folder.path }))
        val activity = Robolectric.buildActivity(SearchFileListActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        activity.findViewById<EditText>(R.id.searchInput).setText("plan")
        activity.findViewById<View>(R.id.searchButton).performClick()
        idleUntil { list.childCount > 0 }
        list.getChildAt(0).findViewById<View>(R.id.moreButton).performClick()
        // The more button opens a popup window rather than a dialog, so the wait goes through the
        // application's shadow.
        idleUntil { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow != null }
        // view, share, show in list
        listIn(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView)!!.performItemClick(null, 2, 2)

        val intent = shadowOf(activity).nextStartedActivity
        // The started intent's rootPath is the file's own locked folder.
        assertEquals(folder.path, intent.getStringExtra("rootPath"))
        val controller = Robolectric.buildActivity(LockedFileListActivity::class.java, intent).setup()
        val locked = controller.get()
        val rows = locked.findViewById<RecyclerView>(R.id.recyclerView)
        // The safe call keeps the wait false until the adapter is set.
        idleUntil { rows.adapter?.itemCount == 1 }
        assertEquals("Trip plan.txt", rows.getChildAt(0).findViewById<TextView>(R.id.nameText).text.toString())
        locked.onBackPressed()
        // Back from the folder the screen was opened on closes it rather than climbing further.
        assertTrue(locked.isFinishing)
        // its one-time hint, still pending, would otherwise show over a later test's screen
        controller.pause().stop().destroy()
    }
}
