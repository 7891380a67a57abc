/*
 * Holds one media entry as a parent directory path plus a title, with a file-or-directory flag and
 * a favorite flag. Objects come from the newFile factory, and only the favorite flag can change
 * afterward. The full path joins the parent path and the title, and equality and hashing both rely
 * on it. Static helpers format byte counts and millisecond durations for display.
 */
package com.yh.mediaprovider;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class YHMediaFile {

    private static int kb = 1024;
    private static int mb = 1024 * 1024;
    private static int gb = 1024 * 1024 * 1024;

    public static Comparator alphchina = Collator.getInstance(Locale.CHINA);
    public static final Comparator<YHMediaFile> alph = new Comparator<YHMediaFile>() {
        @SuppressWarnings("unchecked")
        public int compare(final YHMediaFile f1, final YHMediaFile f2) {
            int result = -1;

            try {
                result = alphchina.compare(f1.getName(), f2.getName());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
    };

    /**
     * The parent directory path and the title are stored separately, and the favorite flag always
     * starts false.
     */
    public static YHMediaFile newFile(String filePath, String fileTitle, boolean isFile) {
        YHMediaFile item = new YHMediaFile();

        item.mFilePath = filePath;
        item.mFileTitle = fileTitle;
        item.mIsFile = isFile;
        item.mIsFavorite = false;

        return item;
    }

    private String mFileTitle = "";
    private String mFilePath = "";
    private boolean mIsFile = false;
    private boolean mIsFavorite = false;

    public String getParent() {
        return mFilePath;
    }

    public String getName() {
        return mFileTitle;
    }

    /**
     * Joins with "/", as in "/mnt/sdcard" plus "a.mp3" giving "/mnt/sdcard/a.mp3". An empty or
     * null title yields just the parent path.
     */
    public String getPath() {
        if (mFileTitle != null && mFileTitle.length() != 0) {
            return mFilePath + "/" + mFileTitle;
        } else
            return mFilePath;

    }

    public boolean isFile() {
        return mIsFile;
    }

    public void setFavorite(boolean isFavorite) {
        mIsFavorite = isFavorite;
    }

    public boolean getIsFavorite() {
        return mIsFavorite;
    }

    /**
     * Picks the largest unit the value reaches. For example, 1536 gives "1.50 KB " and 512 gives
     * "512 byte". The unit strings except byte carry a trailing space.
     */
    public static String toSize(long mbyte) {
        //GB
        if (mbyte >= gb) {
            return String.format("%.2f GB ", (double) mbyte / gb);

        } else if (mbyte >= mb) {
            return String.format("%.2f MB ", (double) mbyte / mb);

        } else if (mbyte >= kb) {
            return String.format("%.2f KB ", (double) mbyte / kb);

        } else {
            return String.format("%d byte", mbyte);
        }
    }

    /**
     * Values are not zero-padded. For example, 3725000 ms gives 1 hour, 2 minutes and 5 seconds,
     * which prints as "1:2:5".
     */
    public static String toDuration(long ms) {
        // ms to h:min:sec
        long hour = ms / 3600000;
        long minute = (ms - hour * 60 * 60 * 1000) / (60 * 1000);
        long second = (ms - hour * 60 * 60 * 1000 - minute * 60 * 1000) / (1000);

        String duration = String.valueOf(hour) + ":" + String.valueOf(minute) + ":"
                + String.valueOf(second);
        return duration;
    }

    /**
     * Hashes the same full path that equals compares, so equal objects share a hash code.
     */
    public int hashCode() {
        return getPath().hashCode();
    }

    /**
     * Compares by full path; objects of other types are never equal.
     */
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj instanceof YHMediaFile) {
            YHMediaFile fobj = (YHMediaFile) obj;
            result = this.getPath().equals(fobj.getPath());

        } else {
            result = false;
        }

        return result;
    }
}
