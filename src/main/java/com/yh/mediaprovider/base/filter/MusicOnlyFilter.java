/*
 * Filters a listing down to entries whose absolute path passes isMusicFile. Directories are always
 * rejected, so a listing never descends.
 */
package com.yh.mediaprovider.base.filter;

import com.yh.mediaprovider.base.TypeFilter;

import java.io.File;

public class MusicOnlyFilter extends TypeFilter {

    @Override
    public boolean accept(File pathname) {
        try {
            if (pathname.isDirectory()) {
                return false;
            }
        }catch (SecurityException e) {
            //安全限制，包括读写等权限控制。没有read权限时会进入此
            e.printStackTrace();
            return false;
        }
        // There is no canRead check, so unreadable music files are still accepted.
        String name = pathname.getAbsolutePath();
        return isMusicFile(name);
    }

}
