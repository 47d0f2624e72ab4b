package kk.main

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.CharSubstitution
import com.midatec.folderlocker.R
import java.io.File
import org.junit.Assert.assertEquals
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
        idleUntil { activity.findViewById<TextView>(R.id.pathText).text.endsWith("/Work") }

        shadowOf(activity).clickMenuItem(R.id.action_create)
        assertEquals(7755, shadowOf(activity).resultCode)
        val data = shadowOf(activity).resultIntent
        assertEquals(folder.absolutePath, data.getStringExtra("selected_folder_original_path"))
        assertEquals("/Work", data.getStringExtra("selected_folder_readable_path"))
    }
}
