/*
 * Deletes depth-first, emptying a folder before removing it; a child that fails to delete makes
 * its folder's delete return false.
 */
package app.core;

import java.io.File;

/**
 * Deletes a file, or a folder with everything in it.
 */
public class FileDeleter {
    public boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }
}
