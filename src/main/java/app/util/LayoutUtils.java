/*
 * Layout helpers for the file lists: a column count from the screen width and two comparators for
 * sorting FileItem lists.
 */
package app.util;

import android.app.Activity;

import app.core.FileNameComparator;
import app.model.FileItem;

import java.util.Comparator;

public class LayoutUtils {

    /** About one column per 120dp of screen width, at least three. */
    public static int getGridColumns(Activity activity) {
        return Math.max(3, activity.getResources().getConfiguration().screenWidthDp / 120);
    }

    /** The same order as FileNameComparator, by name ignoring case. */
    public static class NameComparator extends FileNameComparator {
    }

    /** Folders before files. */
    public static class FolderFirstComparator implements Comparator<FileItem> {
        @Override
        public int compare(FileItem a, FileItem b) {
            // false sorts before true, so folders (isFile false) come first, and items of the same
            // kind compare equal.
            return Boolean.compare(a.isFile(), b.isFile());
        }
    }
}
