/*
 * Treats a path as present, readable or writable only while its storage root is registered.
 * addStorage and removeStorage edit one static map shared by every instance. Each instance derives
 * its root path once, when it is built, and isVaild looks that root up on every call. While the
 * root is not registered, exists, canRead and canWrite report false and isHidden reports true.
 * listFiles wraps each child in the same class, so children obey the same rule, and sorts them by
 * name.
 */
package com.yh.mediaprovider;

import com.yh.log.Log;

import java.io.File;
import java.text.Collator;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;

public class YHFile extends File {
    private static final long serialVersionUID = 1L;

    /**
     * Keys are storage paths; every value stored is 0L, and only whether a key is present matters.
     */
    private static HashMap<String, Long> mVaildStorage = new HashMap<String, Long>();

    public static Comparator alphchina = Collator.getInstance(Locale.CHINA);
    /**
     * Orders files by name using the Chinese-locale collator; if the comparison throws, it answers
     * -1.
     */
    public static final Comparator<File> alph = new Comparator<File>() {
        @SuppressWarnings("unchecked")
        public int compare(final File f1, final File f2) {
            int result = -1;
            try {
                result = alphchina.compare(f1.getName(), f2.getName());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
    };

    private String mRootPath = null;

    public YHFile(File file) {
        super(file.getPath());
        mRootPath = parseRootPath(file.getPath());
    }

    public YHFile(String path) {
        super(path);
        mRootPath = parseRootPath(path);
    }

    private boolean isVaild() {
        return (mRootPath != null && mVaildStorage.containsKey(mRootPath));
    }

    /**
     * Keeps the first two path segments. For example, "/mnt/sdcard/music/a.mp3" splits into five
     * parts and gives "/mnt/sdcard/", while "/mnt" splits into two and becomes "/mnt/". The result
     * always ends with "/".
     */
    private String parseRootPath(String path) {
        String root_path = null;
        String[] data = path.split("/");
        if (data.length > 2) {
            root_path = "/" + data[1] + "/" + data[2] + "/";
        } else {
            if (path.endsWith("/")) {
                root_path = path;
            } else {
                root_path = path + "/";
            }
        }
        return root_path;
    }

    public String getRootPath() {
        return mRootPath;
    }

    /**
     * All four overrides below answer as if the file were absent when its root is unregistered.
     */
    @Override
    public boolean exists() {
        return isVaild() ? super.exists() : false;
    }

    @Override
    public boolean canRead() {
        return isVaild() ? super.canRead() : false;
    }

    @Override
    public boolean canWrite() {
        return isVaild() ? super.canWrite() : false;
    }

    @Override
    public boolean isHidden() {
        return isVaild() ? super.isHidden() : true;
    }

    /**
     * Registers both the trailing-slash and bare forms. For example, "/mnt/sdcard" adds
     * "/mnt/sdcard" and "/mnt/sdcard/", so the slash-terminated root from parseRootPath matches
     * either way.
     */
    public static void addStorage(String storagePath) {
        Log.e("addStorage: " + storagePath);
        mVaildStorage.put(storagePath, 0L);

        String newPath = null;
        if (storagePath.endsWith(File.separator)) {
            newPath = storagePath.substring(0, storagePath.lastIndexOf("/"));
        } else {
            newPath = storagePath + File.separator;
        }
        Log.e("addStorage:" + newPath);
        mVaildStorage.put(newPath, 0L);

    }

    public static void removeStorage(String storagePath) {

        mVaildStorage.remove(storagePath);
        Log.e("removeStorage:" + storagePath);
        String newPath = null;
        if (storagePath.endsWith("/")) {
            newPath = storagePath.substring(0, storagePath.lastIndexOf("/"));
        } else {
            newPath = storagePath + File.separator;
        }
        mVaildStorage.remove(newPath);
        Log.e("removeStorage:" + newPath);
    }

    /**
     * Builds children from the names returned by list() so the storage check applies to each one.
     * Returns null when list() does.
     */
    public File[] listFiles() {
        String[] fileNames = super.list();
        if (fileNames != null) {
            YHFile[] files = new YHFile[fileNames.length];
            String parent = getPath();
            for (int i = 0; i < fileNames.length; i++) {
                files[i] = new YHFile(parent + "/" + fileNames[i]);
            }
            // 排序
            Arrays.sort(files, alph);
            return files;
        } else {
            return null;
        }
    }
}
