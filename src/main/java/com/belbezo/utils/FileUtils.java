/*
 * Deletes a path only when it names an existing regular file; it returns false for null, a
 * directory or a missing file.
 */
package com.belbezo.utils;

import java.io.File;

public class FileUtils {

    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.delete();
    }
}
