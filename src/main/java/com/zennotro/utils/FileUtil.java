/*
 * Returns a File for fileName inside dir, creating dir and its missing parents first; the file
 * itself is not created.
 */
package com.zennotro.utils;

import java.io.File;

public class FileUtil {

    /**
     * 得到 dir 下名为 fileName 的文件，目录不存在时先创建
     */
    public static File getExpectFile(String fileName, String dir) {
        File dirFile = new File(dir);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        return new File(dirFile, fileName);
    }
}
