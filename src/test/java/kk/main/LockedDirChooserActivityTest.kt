/*
 * Checks the locked folder chooser in three cases. Opening a folder and pressing create returns
 * that folder with result code 7755, and the close item returns 7756 and finishes. Back climbs out
 * of nested folders to the top-level list without closing. Each test makes its locked folders
 * before building the screen, so the first listing already sees them.
 */
package kk.main

import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import app.core.CharSubstitution
import com.midatec.folderlocker.R
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LockedDirChooserActivityTest {
    @Test
    fun returnsTheChosenLockedFolder() {
        val folder = lockedFolder("Work")
        File(folder, CharSubstitution.decode("plan.txt")).writeText("x")
        val activity = Robolectric.buildActivity(LockedDirChooserActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        idleUntil { list.childCount == 1 }
        list.getChildAt(0).performClick()
        // The path text ending in /Work shows the chooser has entered the folder.
        idleUntil { activity.findViewById<TextView>(R.id.pathText).text.endsWith("/Work") }

        shadowOf(activity).clickMenuItem(R.id.action_create)
        assertEquals(7755, shadowOf(activity).resultCode)
        val data = shadowOf(activity).resultIntent
        // The original path is absolute, while the readable path names the folder from the vault's
        // top only.
        assertEquals(folder.absolutePath, data.getStringExtra("selected_folder_original_path"))
        assertEquals("/Work", data.getStringExtra("selected_folder_readable_path"))
    }

    @Test
    fun theMenuCloseItemUnderItsFixedIdReturnsNothingChosen() {
        lockedFolder("Work")
        val activity = Robolectric.buildActivity(LockedDirChooserActivity::class.java).setup().get()
        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)
        // The toolbar menu is filled after setup, so the item is looked up only once the menu has
        // entries.
        idleUntil { toolbar.menu.size() > 0 }
        // The item is looked up by a fixed numeric id rather than an R constant.
        activity.onOptionsItemSelected(toolbar.menu.findItem(2131296318))
        assertEquals(7756, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun backClimbsToTheLockedFolderThenToTheListOfLockedFolders() {
        val holiday = lockedFolder("Holiday")
        File(holiday, CharSubstitution.decode("Beach") + "/" + CharSubstitution.decode("Day")).mkdirs()
        // A second top-level locked folder, Work, is made three parents above Holiday.
        File(holiday.parentFile!!.parentFile!!.parentFile, "m2p/w8v/" + CharSubstitution.decode("Work")).mkdirs()
        val activity = Robolectric.buildActivity(LockedDirChooserActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        fun row(i: Int) = list.getChildAt(i).findViewById<TextView>(R.id.nameText).text.toString()
        // Sorted, so the order in which the chooser lists its rows does not matter.
        fun rows() = (0 until list.childCount).map(::row).sorted()
        // Each step runs its action, waits for the rows to match and then asserts, so a mismatch
        // fails showing both lists.
        fun step(action: () -> Unit, expected: List<String>) {
            action()
            idleUntil { rows() == expected }
            assertEquals(expected, rows())
        }
        step({}, listOf("Holiday", "Work"))
        // Holiday is found by name because only the compared list is sorted, not the row views.
        step({ list.getChildAt((0 until list.childCount).first { row(it) == "Holiday" }).performClick() }, listOf("Beach"))
        step({ list.getChildAt(0).performClick() }, listOf("Day"))
        // The first back returns from Day to Beach, and the second returns to the top-level list.
        step({ activity.onBackPressed() }, listOf("Beach"))
        step({ activity.onBackPressed() }, listOf("Holiday", "Work"))
        // At the top level the chooser stays open.
        assertFalse(activity.isFinishing)
    }
}
