package app.model;

import java.io.Serializable;

/**
 * class that represents media files in device.
 */
public class FileItem implements Serializable {
    private boolean hidden;
    private boolean shared;
    private boolean checked;
    private String parentPath = "";
    private String path = "";
    private String thumbnailPath = "";
    private long size;
    private FileType type;
    private String name = "";
    private int position = -1;

    public String getParentPath() {
        return parentPath;
    }

    public String getPath() {
        return path;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public long getSize() {
        return size;
    }

    public FileType getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public int getPosition() {
        return position;
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isShared() {
        return shared;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setParentPath(String parentPath) {
        this.parentPath = parentPath;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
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

    public void setPosition(int position) {
        this.position = position;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
