/*
 * Accepts every file and directory without checking anything.
 */
package com.yh.mediaprovider.base.filter;

import com.yh.mediaprovider.base.TypeFilter;

import java.io.File;

public class AllTypeFilter extends TypeFilter {

    @Override
    public boolean accept(File pathname) {
        return true;
    }
}
