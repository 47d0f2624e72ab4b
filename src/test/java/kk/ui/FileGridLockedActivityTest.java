/*
 * Tests the all-images and all-videos grids and the image viewer opened from them. setUp makes
 * locked folder A with a.jpg, b.png and notes.txt, and B with c.jpg and v.mp4. openGrid clicks a
 * FolderLockedActivity menu item, finds the grid's intent among the recorded starts, and builds
 * the grid from it. Vault.idle follows every screen build so loading finishes before rows are
 * read.
 */
package kk.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.midatec.folderlocker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.core.CharSubstitution;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FileGridLockedActivityTest {
    private File a;
    private File b;

    @Before
    public void setUp() throws Exception {
        Vault.setUp();
        a = Vault.folder("A", "a.jpg", "b.png", "notes.txt");
        b = Vault.folder("B", "c.jpg", "v.mp4");
    }

    /** Opens the grid from the folder list's menu item. */
    private RecyclerView openGrid(int menuId) {
        FolderLockedActivity folders = Robolectric.buildActivity(FolderLockedActivity.class).setup().get();
        Vault.idle();
        shadowOf(folders).clickMenuItem(menuId);
        Intent intent;
        do { // the folder list's camera permission request may be among the screens it started
            // When the queue runs dry this returns null, and reading .intent throws, so a menu
            // item that never starts the grid fails here.
            intent = shadowOf(folders).getNextStartedActivityForResult().intent;
        } while (intent.getComponent() == null || !intent.getComponent().getClassName().equals(FileGridLockedActivity.class.getName()));
        FileGridLockedActivity grid = Robolectric.buildActivity(FileGridLockedActivity.class, intent).setup().get();
        Vault.idle();
        return grid.findViewById(R.id.list);
    }

    @Test
    public void allImagesAndAllVideosCollectEveryLockedFolder() {
        // The grid draws from both folders: a.jpg, b.png and c.jpg give 3 images, v.mp4 gives 1
        // video, and notes.txt counts in neither.
        assertEquals(3, openGrid(R.id.action_all_images).getAdapter().getItemCount());
        assertEquals(1, openGrid(R.id.action_all_videos).getAdapter().getItemCount());
    }

    @Test
    public void viewerOpensOnTheTappedImagePagesAndDeletes() {
        RecyclerView grid = openGrid(R.id.action_all_images);
        // Child 1 is b.png, so the viewer must open on page 1 of the same order.
        grid.getChildAt(1).performClick();
        Intent intent = shadowOf((FileGridLockedActivity) grid.getContext()).getNextStartedActivityForResult().intent;
        assertEquals(CharSubstitution.decode("b.png"), intent.getStringExtra("file_id"));

        ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class, intent).setup().get();
        Vault.idle();
        ViewPager pager = viewer.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        // Page 2 is c.jpg from folder B; confirming delete removes only that file and leaves two
        // pages.
        pager.setCurrentItem(2);
        viewer.findViewById(R.id.delete_button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Vault.idle();
        assertFalse(new File(b, CharSubstitution.decode("c.jpg")).exists());
        assertTrue(new File(a, CharSubstitution.decode("b.png")).exists());
        assertEquals(2, pager.getAdapter().getCount());
    }
}
