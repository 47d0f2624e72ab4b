package kk.main

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.CharSubstitution
import com.midatec.folderlocker.R
import files.FileBean
import files.SearchResultsHolder
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SearchFileListActivityTest {
    @Test
    fun findsAFileByPartOfItsShownNameAndRefusesAOneLetterQuery() {
        val folder = lockedFolder("Holidays")
        File(folder, CharSubstitution.decode("Beach.txt")).writeText("sand")
        File(folder, CharSubstitution.decode("notes.txt")).writeText("list")
        SearchResultsHolder.setResults(arrayListOf(FileBean().apply { path = folder.path }))
        val activity = Robolectric.buildActivity(SearchFileListActivity::class.java).setup().get()
        val input = activity.findViewById<EditText>(R.id.searchInput)
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)

        input.setText("b")
        activity.findViewById<View>(R.id.searchButton).performClick()
        assertEquals("A minimum of 2 letters is required to perform a search", ShadowToast.getTextOfLatestToast())

        input.setText("EAC")
        activity.findViewById<View>(R.id.searchButton).performClick()
        idleUntil { list.childCount > 0 }
        assertEquals(1, list.adapter!!.itemCount)
        assertEquals("Beach.txt", list.getChildAt(0).findViewById<TextView>(R.id.nameText).text.toString())
        assertEquals("/Holidays/", list.getChildAt(0).findViewById<TextView>(R.id.pathText).text.toString())
    }
}
