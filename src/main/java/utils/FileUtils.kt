/*
 * Wraps java.io.File checks on paths. Its media checks first decrypt a stored name with
 * FileNameUtils and then ask FileTypeUtils for the category.
 */
package utils

import app.model.FileType
import files.FileNameUtils
import files.FileTypeUtils
import java.io.File

/** Path and kind checks; isAudio / isVideo take stored names. */
object FileUtils {
    fun file(path: String) = File(path)

    fun fileExists(path: String) = File(path).exists()

    /**
     * A bare name such as "a.txt" has no parent and yields an empty string, while "/a" yields "/".
     */
    fun getParentPath(path: String): String = File(path).parent ?: ""

    /**
     * The match ignores case but not a dot, so "GIF" passes and ".gif" does not.
     */
    fun isGif(extension: String) = extension.equals("gif", true)

    fun isAudio(storedName: String) = FileTypeUtils.getCategory(FileNameUtils.decryptName(storedName)) == FileType.MUSICS

    fun isVideo(storedName: String) = FileTypeUtils.getCategory(FileNameUtils.decryptName(storedName)) == FileType.VIDEOS
}
