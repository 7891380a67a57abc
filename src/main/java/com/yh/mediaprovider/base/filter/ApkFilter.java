/*
 * Filters a directory listing to APK files plus browsable subdirectories, so a directory walk can
 * still descend into folders.
 */
package com.yh.mediaprovider.base.filter;

import com.yh.mediaprovider.base.TypeFilter;

import java.io.File;

public class ApkFilter extends TypeFilter {

    @Override
    public boolean accept(File pathname) {
        try {
            // A directory that fails any of these checks is not rejected here; it falls through to
            // the isApkFile test on its full path.
            if (pathname.isDirectory() && pathname.canRead() && isNormalFile(pathname.getName()) && isVisibleFile(pathname.getName())) {
                    return true;
            }
        }catch (SecurityException e) {
            //安全限制，包括读写等权限控制。没有read权限时执行canread函数会进入此
            e.printStackTrace();
            return false;
        }
        String name = pathname.getAbsolutePath();
        return isApkFile(name);
    }

}
