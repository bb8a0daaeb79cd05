/*
 * File helpers that extract an extension from a File or path, and list directory entries accepted
 * by a filter, optionally recursing into subdirectories.
 */
package com.norvinor.gamespeed.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

public class LibFileUtil {

    public static String getFileExtension(File file) {
        if (file == null) {
            return "";
        }
        return getFileExtension(file.getPath());
    }

    public static boolean isDir(File dir) {
        return dir != null && dir.exists() && dir.isDirectory();
    }

    public static List<File> listFilesInDirWithFilter(File dir, FileFilter filter, boolean recursive) {
        return listFilesInDirWithFilterInner(dir, filter, recursive);
    }

    private static List<File> listFilesInDirWithFilterInner(File dir, FileFilter filter, boolean recursive) {
        List<File> list = new ArrayList<>();
        // A null, missing or non-directory argument gives an empty list, never null; listFiles can
        // still return null on I/O errors, hence the next check.
        if (!isDir(dir)) {
            return list;
        }
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                // The filter only decides inclusion; subdirectories are descended into even when
                // the filter rejects them. The filter must not be null.
                if (filter.accept(f)) {
                    list.add(f);
                }
                if (recursive && f.isDirectory()) {
                    list.addAll(listFilesInDirWithFilterInner(f, filter, true));
                }
            }
        }
        return list;
    }

    public static String getFileExtension(String path) {
        if (TextUtils.isEmpty(path)) return "";
        int extPos = path.lastIndexOf('.');
        int lastSep = path.lastIndexOf(File.separator);
        // A dot counts only after the last separator: "a.b/c" gives "" because the separator sits
        // past the dot, "d/x.tar.gz" gives "gz", and a trailing dot gives "".
        return extPos == -1 || lastSep >= extPos ? "" : path.substring(extPos + 1);
    }
}
