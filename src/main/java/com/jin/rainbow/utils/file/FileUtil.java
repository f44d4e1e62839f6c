package com.jin.rainbow.utils.file;

import java.io.File;

/**
 * File helpers.
 */
public final class FileUtil {

    private FileUtil() {
    }

    /**
     * The file {@code fileName} in {@code dirPath}, making the directory when missing.
     */
    public static File getExpectFile(String fileName, String dirPath) {
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, fileName);
    }
}
