/*
 * Checks three things about the image viewer: it deletes the image it shows, it closes itself when
 * no images were handed over, and it still acts on the shown image when file_id names none of
 * them. The images come through SearchResultsHolder, which open fills before building the
 * activity. The test file is written into a locked folder before each test.
 */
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
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ImageViewerActivityTest {
    private lateinit var image: File

    @Before
    fun image() {
        // The stored name comes from CharSubstitution, and 64 zero bytes make up the content.
        image = File(lockedFolder("Pics"), CharSubstitution.decode("cat.png")).apply { writeBytes(ByteArray(64)) }
    }

    /** Opens the viewer as the Kotlin screens do, with the image handed over when [handOver], on [fileId]. */
    private fun open(fileId: String, handOver: Boolean = true): ImageViewerActivity {
        // Passing null instead of a list is how the viewer is opened with nothing handed over.
        SearchResultsHolder.setResults(if (!handOver) null else arrayListOf(FileBean().apply {
            isFile = true; name = image.name; displayName = "cat.png"; path = image.path; category = FileType.IMAGES
        }))
        val intent = Intent(RuntimeEnvironment.getApplication(), ImageViewerActivity::class.java)
            .putExtra("file_id", fileId)
        return Robolectric.buildActivity(ImageViewerActivity::class.java, intent).setup().get()
    }

    private fun deleteShown(activity: ImageViewerActivity) {
        // Delete is pressed only once the pager has its adapter, meaning the images are loaded.
        idleUntil { activity.findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.viewPager).adapter != null }
        activity.findViewById<android.view.View>(R.id.btnDelete).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { activity.isFinishing }
    }

    @Test
    fun deletesTheShownImage() {
        val activity = open(image.name)
        deleteShown(activity)
        assertFalse(image.exists())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun anIdNotAmongTheImagesActsOnTheShownOne_noImageClosesTheScreen() {
        val empty = open(image.name, handOver = false)
        // With no images, the viewer closes without any user action.
        idleUntil { empty.isFinishing }
        assertTrue(empty.isFinishing)

        // The second opening hands the image over again, and gone.png matches none of the images,
        // yet the shown image is still deleted.
        deleteShown(open("gone.png"))
        assertFalse(image.exists())
    }
}
