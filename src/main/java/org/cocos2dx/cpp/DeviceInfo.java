/*
 * Gives static access to the device's ANDROID_ID and model name; init must run before
 * getDeviceInfo, which reads the stored context.
 */
package org.cocos2dx.cpp;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class DeviceInfo {

    private static Context sContext;

    public static void init(Context context) {
        // Keeping the application context keeps an activity out of the static field.
        sContext = context.getApplicationContext();
    }

    /** The device's own stable id (apps can no longer read the IMEI). */
    public static String getDeviceInfo() {
        return Settings.Secure.getString(sContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getModel() {
        return Build.MODEL;
    }
}
