// Stand-in for the MagicWindow SDK's usage statistics, which report to its server: they do nothing.
package cn.magicwindow;

import android.content.Context;

public class Session {

    public static void onPause(Context context) {
    }

    public static void onResume(Context context) {
    }
}
