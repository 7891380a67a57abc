/*
 * Static caches of decoded bitmaps and drawables keyed by resource ID, so each resource is loaded
 * once and every caller gets the same object until release() empties both caches. release()
 * recycles each cached bitmap and clears each drawable's callback. Objects handed out earlier must
 * not be drawn after that.
 */
package com.yh.library.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

public class DrawableUtils {
    private static final String TAG = DrawableUtils.class.getSimpleName();

    private static SparseArray<Bitmap> mBitmapCache = new SparseArray<>();
    private static SparseArray<Drawable> mDrawableCache = new SparseArray<>();

    public static Bitmap getBitMap(Context context, int id) {
        Bitmap bitmap = mBitmapCache.get(id);
        // A failed or null decode is not usable from the cache, so it is tried again on the next
        // call.
        if(null == bitmap) {
            try {
                bitmap = BitmapFactory.decodeResource(context.getResources(), id);
                mBitmapCache.put(id, bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return bitmap;
    }

    public static Drawable getDrawable(Context context, int id) {
        Drawable res = mDrawableCache.get(id);
        if(null == res) {
            try {
                // The same Drawable instance goes to every caller, so bounds or alpha set by one
                // caller show up for all of them.
                res = context.getResources().getDrawable(id);
                mDrawableCache.put(id, res);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return res;
    }

    public static void release() {
        Bitmap map;
        Drawable drawable;
        int key;

        for(int i = 0; i < mBitmapCache.size(); i++) {
            key = mBitmapCache.keyAt(i);
            map = mBitmapCache.get(key);
            if(null != map && !map.isRecycled()) {
                // Recycled bitmaps throw if they are drawn, so views still holding one must drop
                // it first.
                map.recycle();
            }
        }
        mBitmapCache.clear();

        for(int i = 0; i < mDrawableCache.size(); i++) {
            key = mDrawableCache.keyAt(i);
            drawable = mDrawableCache.get(key);
            // Clearing the callback unlinks the drawable from the last view it was attached to.
            drawable.setCallback(null);
        }
        mDrawableCache.clear();
    }
}
