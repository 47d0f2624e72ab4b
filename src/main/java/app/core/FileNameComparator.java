/*
 * Orders FileItem objects alphabetically by name, ignoring case, for sorting file lists.
 */
package app.core;

import app.model.FileItem;

import java.util.Comparator;

/**
 * Compares names of files recieved as FileItem model object.
 */
public class FileNameComparator implements Comparator<FileItem> {

    @Override
    public int compare(FileItem a, FileItem b) {
        return a.getName().compareToIgnoreCase(b.getName());
    }
}
