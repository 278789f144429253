package com.torlanex.mxy.huiwen.util;

import java.io.File;
import java.io.IOException;

/**
 * Description: 文件的创建与删除
 */

public class FileUtils {

    /**
     * Makes the parent directories when missing and creates the file if it does not exist yet. An
     * existing file is kept as it is.
     */
    public static File creteFile(File parentDirectory, String fileName) throws IOException {
        if (!parentDirectory.exists() && !parentDirectory.mkdirs()) {
            throw new IOException("can't create directory " + parentDirectory);
        }
        File file = new File(parentDirectory, fileName);
        if (!file.exists()) {
            file.createNewFile();
        }
        return file;
    }

    public static File creteFile(String parentDirectory, String fileName) throws IOException {
        return creteFile(new File(parentDirectory), fileName);
    }

    /**
     * Returns true when the file is gone afterwards; a null or missing file counts as deleted.
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        return file.delete();
    }
}
