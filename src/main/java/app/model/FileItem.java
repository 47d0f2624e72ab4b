/*
 * A mutable, Serializable bean describing one file in the app's lists. It holds the display name
 * and path, the stored name, the size and its text form, the FileType and placeholder icon, and
 * flags for being a file, being shared and being checked in a selection. String fields default to
 * "", so their getters return "" rather than null until set, while type stays null.
 */
package app.model;

import java.io.Serializable;

/**
 * class that represents media files in device.
 */
public class FileItem implements Serializable {
    private boolean file;
    private boolean shared;
    private boolean checked;
    private String sizeText = "";
    private String storedName = "";
    private String filePath = "";
    private long size;
    private FileType type;
    private String name = "";
    /**
     * Starts at -1 instead of a drawable id until a caller fills it, e.g. from
     * FileTypeUtils.getPlaceholderIcon.
     */
    private int placeholderIcon = -1;

    public String getSizeText() {
        return sizeText;
    }

    public String getStoredName() {
        return storedName;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getSize() {
        return size;
    }

    public FileType getType() {
        return type;
    }

    /**
     * FileNameComparator calls compareToIgnoreCase on this value, so a name set to null fails
     * during sorting.
     */
    public String getName() {
        return name;
    }

    public int getPlaceholderIcon() {
        return placeholderIcon;
    }

    public boolean isFile() {
        return file;
    }

    public boolean isShared() {
        return shared;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setFile(boolean file) {
        this.file = file;
    }

    public void setSizeText(String sizeText) {
        this.sizeText = sizeText;
    }

    public void setStoredName(String storedName) {
        this.storedName = storedName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setType(FileType type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlaceholderIcon(int placeholderIcon) {
        this.placeholderIcon = placeholderIcon;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
