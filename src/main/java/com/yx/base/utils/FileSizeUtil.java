package com.yx.base.utils;

import java.io.File;

public class FileSizeUtil {

    /** Size in bytes, 0 when the file doesn't exist. */
    public static long getFileSize(String path) {
        File file = new File(path);
        return file.isFile() ? file.length() : 0;
    }
}
