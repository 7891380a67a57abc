/*
 * Stand-in for the map vendor's SDK (com.baidu.mapapi.map): an icon for a marker or the location layer,
 * held as a bitmap of its own or as a drawable resource id. The stand-in map draws no icons.
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public class BitmapDescriptor {
    final Bitmap bitmap;
    final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }

    public void recycle() {
        if (bitmap != null) {
            bitmap.recycle();
        }
    }
}
