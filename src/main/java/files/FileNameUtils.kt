package files

import android.content.Context
import app.core.CharSubstitution
import app.util.FileUtils
import java.io.File

/** Names and the short texts shown under them. */
object FileNameUtils {
    /** The shown name of a stored name. */
    fun decryptName(storedName: String): String = CharSubstitution.encode(storedName)

    fun decodeFileName(storedName: String) = decryptName(storedName)

    fun formatName(storedName: String) = decryptName(storedName)

    fun getExtension(name: String) = name.substringAfterLast('.', "")

    /** Item count of a folder, size of a file. */
    fun subtitleFor(context: Context, file: File): String =
        FileUtils.getSizeOrCount(file, file.length(), context)

    fun getSubtitle(context: Context, file: File) = subtitleFor(context, file)

    fun getFileInfo(context: Context, file: File) = subtitleFor(context, file)

    fun getFolderSummary(folder: File): String = FileUtils.getFolderSummary(folder)

    fun pathLabel(folder: File) = getFolderSummary(folder)

    fun getThumbnail(context: Context, file: File): String = if (file.isFile) file.absolutePath else ""
}
