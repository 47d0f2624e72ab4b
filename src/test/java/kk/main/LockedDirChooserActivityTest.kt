package kk.main

import android.os.Environment
import android.os.Looper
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
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun returnsTheChosenLockedFolder() {
        val folder = File(Environment.getExternalStorageDirectory(),
            ".folderLockEncryptedFiles/importantFiles/k3x/q7z/" + CharSubstitution.decode("Work"))
        File(folder, CharSubstitution.decode("plan.txt")).apply { parentFile!!.mkdirs() }.writeText("x")
        val activity = Robolectric.buildActivity(LockedDirChooserActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { list.childCount == 1 }
        list.getChildAt(0).performClick()
        waitFor { list.childCount == 1 && list.adapter!!.itemCount == 1 && activity.findViewById<android.widget.TextView>(R.id.pathText).text.endsWith("Work") }

        shadowOf(activity).clickMenuItem(R.id.action_create)
        assertEquals(7755, shadowOf(activity).resultCode)
        val data = shadowOf(activity).resultIntent
        assertEquals(folder.absolutePath, data.getStringExtra("selected_folder_original_path"))
        assertEquals("/Work", data.getStringExtra("selected_folder_readable_path"))
    }
}
