/*
 * Stand-in for the map vendor's SDK entry point (com.baidu.mapapi): the stand-in map needs no
 * native engine or key, so initialising does nothing.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void initialize(Context context) {
    }
}
