/*
 * Categories for grouping files; FileTypeUtils.getFileType can return every value except
 * RECYCLE_BIN.
 */
package app.model;

/**
 * enum that holds names for different categories of files.
 */
public enum FileType {
    IMAGES, VIDEOS, MUSICS, DOCUMENTS, RECYCLE_BIN, OTHER_FILES, COMPRESSED, FOLDER
}
