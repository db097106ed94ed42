package com.sellalin.baselibrary.util;

import java.io.File;

public class FileUtils {

    /**
     * Deletes the file, or the folder with everything below it.
     */
    public static boolean deleteFile(String path) {
        return path != null && delete(new File(path));
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // The children's results are ignored. The folder's own delete fails if anything
                // remains, and that result is returned.
                delete(child);
            }
        }
        return file.delete();
    }
}
