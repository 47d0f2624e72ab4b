/*
 * A mutable record filled by listing code. Every field starts empty or zero, and category starts
 * as OTHER_FILES.
 */
package files

import app.model.FileType

/**
 * One entry of a file listing. name is the name on disk (for locked files the stored, substituted
 * name) and displayName the name shown.
 */
class FileBean {
    var isFile = false
    var isSelected = false
    var isLocked = false
    var isImportant = false
    var name = ""
    var displayName = ""
    var path = ""
    var size = 0L
    var lastModified = 0L
    var subtitle = ""
    var thumbnail = ""
    var category: FileType = FileType.OTHER_FILES
    // Placeholder icon of the file's kind; -1 until it is worked out.
    var iconRes = -1
    /**
     * When no extension was set, the getter derives it from displayName, not from name. For
     * example, "clip.mp4" gives "mp4".
     */
    var extension = ""
        get() = field.ifEmpty { FileNameUtils.getExtension(displayName) }
}
