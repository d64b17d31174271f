/*
 * Deletes the file at path; a null path just returns false.
 */
package com.selrelor.svideo.utils;

import java.io.File;

public class FileUtils {
    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }
}
