package com.mg.pandaloan.util;

import java.io.File;

public class FileSizeUtil {

    /**
     * The size of a file, or of a folder with all below it, in the unit sizeType (1 B, 2 KB,
     * 3 MB, 4 GB), rounded to two decimals.
     */
    public static double getFileOrFilesSize(String path, int sizeType) {
        double size = sizeOf(new File(path));
        // Divides sizeType - 1 times, so 3145728 bytes with sizeType 3 gives 3.0 MB.
        for (int i = 1; i < sizeType; i++) {
            size /= 1024;
        }
        // Rounds to two decimals: 1.234 becomes 1.23.
        return Math.round(size * 100) / 100.0;
    }

    private static long sizeOf(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            // listFiles is null for a plain file; a missing path counts as 0.
            return file.isFile() ? file.length() : 0;
        }
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }
}
