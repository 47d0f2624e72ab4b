package kk.main

import android.content.DialogInterface
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import app.core.CharSubstitution
import app.model.FileType
import com.midatec.folderlocker.R
import files.FileBean
import files.SearchResultsHolder
import java.io.File
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ImageViewerActivityTest {
    @Test
    fun deletesTheShownImage() {
        val folder = lockedFolder("Pics")
        val image = File(folder, CharSubstitution.decode("cat.png")).apply { writeBytes(ByteArray(64)) }
        SearchResultsHolder.setResults(arrayListOf(FileBean().apply {
            isFile = true; name = image.name; displayName = "cat.png"; path = image.path; category = FileType.IMAGES
        }))
        val intent = Intent(RuntimeEnvironment.getApplication(), ImageViewerActivity::class.java)
            .putExtra("file_id", image.name)
        val activity = Robolectric.buildActivity(ImageViewerActivity::class.java, intent).setup().get()
        idleUntil { activity.findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.viewPager).adapter != null }

        activity.findViewById<android.view.View>(R.id.btnDelete).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { activity.isFinishing }
        assertFalse(image.exists())
        assertTrue(activity.isFinishing)
    }
}
