/*
 * Filters a listing to movie files plus readable subdirectories that pass the TypeFilter name
 * checks. Directories are kept so a walk can descend through them.
 */
package com.yh.mediaprovider.base.filter;

import com.yh.mediaprovider.base.TypeFilter;

import java.io.File;

public class MovieFilter extends TypeFilter {

    @Override
    public boolean accept(File pathname) {
        try {
            // canRead runs first; a SecurityException from it or from isDirectory rejects the
            // entry. A directory that fails the name checks is then judged by isMovieFile.
            if (pathname.canRead() && pathname.isDirectory() && isNormalFile(pathname.getName()) && isVisibleFile(pathname.getName())) {
                    return true;
            }
        }catch (SecurityException e) {
            //安全限制，包括读写等权限控制。没有read权限时执行canread函数会进入此
            e.printStackTrace();
            return false;
        }
        String name = pathname.getAbsolutePath();
        return isMovieFile(name);
    }

}
