/*
 * Filters a listing to music files and to directories that hold, at some depth, a file isMusicFile
 * accepts, so folders without music are hidden. accept handles the entry itself and delegates
 * directories to the recursive isHasMusic. Every nested directory is visited until a match is
 * found, so cost grows with the size of the tree.
 */
package com.yh.mediaprovider.base.filter;

import com.yh.mediaprovider.base.TypeFilter;

import java.io.File;

public class MusicFilterHintDir extends TypeFilter {

    public boolean accept(File f) {
        boolean ret = false;
        try {
            if (f.canRead()) {
                String name = f.getAbsolutePath();
                // This test uses the absolute path, while isHasMusic tests only the file name.
                if (isMusicFile(name)) {
                    // A regular file with a music name is accepted at once. Anything else with
                    // such a path, such as a directory, must actually contain music.
                    ret = f.isFile();
                    if (!ret) {
                        ret = isHasMusic(f);
                    }
                } else if (f.isDirectory()) {
                    ret = isHasMusic(f);
                }
            }
        }catch (SecurityException e) {
            //安全限制，包括读写等权限控制。没有read权限时执行canread函数会进入此
            e.printStackTrace();
        }

        // Unreadable entries, non-music files and entries that raise SecurityException all return
        // false.
        return ret;
    }

    /**
     * Checks direct children in a first pass before recursing in a second pass. A shallow match is
     * therefore found before any subtree is walked. Example: in A/B/x, where x is a music file,
     * A's first pass finds nothing, and the second pass calls isHasMusic(B), whose first pass
     * returns true.
     */
    public boolean isHasMusic(File f) {
        boolean ret = true;
        if (f.canRead()) {
            if (f.isDirectory()) {
                File[] files = f.listFiles();

                // listFiles returns null for an I/O error; that case and an empty directory both
                // give false.
                if (files != null) {
                    for (File temp: files) {
                        if (isMusicFile(temp.getName()) && temp.isFile()) {
                            ret = true;
                            return ret;
                        }
                    }
                    for (File temp: files) {
                        if (isHasMusic(temp)) {
                            ret = true;
                            return ret;
                        }
                    }
                }
                ret = false;
                return ret;
            } else {
                // For a readable non-directory entry, the result is true exactly when its name
                // passes isMusicFile.
                if (!isMusicFile(f.getName())) {
                    ret = false;
                    return ret;
                }
            }
        } else {
            ret = false;
        }
        return ret;
    }
}
