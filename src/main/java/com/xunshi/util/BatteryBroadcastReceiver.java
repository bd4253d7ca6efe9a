/*
 * Caches the battery percentage from battery-change broadcasts in a static field that any code can
 * read through getBatteryLevel.
 */
package com.xunshi.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * Keeps the battery level, in percent, of the last ACTION_BATTERY_CHANGED broadcast.
 */
public class BatteryBroadcastReceiver extends BroadcastReceiver {

    /**
     * Zero until the first matching broadcast arrives; static, so every receiver instance writes
     * the same value.
     */
    private static int batteryLevel;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            // Integer division truncates, for example level 30 on scale 200 gives 3000 / 200 = 15.
            batteryLevel = level * 100 / scale;
        }
    }

    public static int getBatteryLevel() {
        return batteryLevel;
    }
}
