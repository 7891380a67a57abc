/*
 * Stand-in for the map vendor's navigation SDK (com.baidu.navisdk.adapter): the navigator's display
 * and voice settings. The turn-by-turn navigator (an engine with voice and road data) is not
 * rebuilt here, so there is nothing for the settings to change.
 */
package com.baidu.navisdk.adapter;

public class BNaviSettingManager {
    public static void setDayNightMode(int mode) {
    }

    public static void setShowTotalRoadConditionBar(int mode) {
    }

    public static void setVoiceMode(int mode) {
    }

    public static void setPowerSaveMode(int mode) {
    }

    public static void setRealRoadCondition(int mode) {
    }
}
