// Stand-in for the Umeng share SDK's settings, which is not here.
package com.umeng.socialize;

public class Config {
    public static String shareType;
    public static boolean DEBUG;
}
