/*
 * Accepts the first directory it sees that is readable, exists, is not hidden and passes the
 * TypeFilter name checks, then rejects everything else. The isFind flag carries over between
 * accept calls and between listings, so reset must be called before the filter is reused.
 * Otherwise a second listing returns nothing.
 */
package com.yh.mediaprovider.base.filter;

import com.yh.mediaprovider.base.TypeFilter;

import java.io.File;
import java.io.FileFilter;

public class FindDirLenFilter implements FileFilter {
    private boolean isFind = false;

    @Override
    public boolean accept(File pathname) {
        if (!isFind) {
            if (pathname.isDirectory()) {
                if (pathname.canRead() && pathname.exists() && !pathname.isHidden()) {
                    if (TypeFilter.isNormalFile(pathname.getName()) && TypeFilter.isVisibleFile(pathname.getName())) {
                        isFind = true;
                        return true;
                    }
                }
            }
        }
        // Files, unreadable or hidden directories, and every entry after the first match all land
        // here.
        return false;
    }

    public void reset() {
        isFind = false;
    }

}
