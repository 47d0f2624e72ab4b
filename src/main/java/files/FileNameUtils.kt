/*
 * Thin wrappers that pass names and files on to CharSubstitution, FileUtils and String helpers.
 */
package files

import android.content.Context
import app.core.CharSubstitution
import app.util.FileUtils
import java.io.File

/** Names and the short texts shown under them. */
object FileNameUtils {
    /** The shown name of a stored name. */
    fun decryptName(storedName: String): String = CharSubstitution.encode(storedName)

    /**
     * Returns the text after the last dot, or "" when there is none: "a.tar.gz" gives "gz", and
     * "notes" gives "".
     */
    fun getExtension(name: String) = name.substringAfterLast('.', "")

    /** Item count of a folder, size of a file. */
    fun subtitleFor(context: Context, file: File): String =
        FileUtils.getSizeOrCount(file, file.length(), context)

    fun getFolderSummary(folder: File): String = FileUtils.getFolderSummary(folder)

    /**
     * A file's thumbnail is its own path; a folder gets "".
     */
    fun getThumbnail(context: Context, file: File): String = if (file.isFile) file.absolutePath else ""
}
