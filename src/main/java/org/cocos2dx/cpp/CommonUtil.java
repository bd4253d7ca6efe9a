package org.cocos2dx.cpp;

import android.app.Activity;

public class CommonUtil {
	
	public static void hideNavigationBar(Activity activity) {
		activity.getWindow().getDecorView().setSystemUiVisibility(6);
	}
	
	public static void showNavigationBar(Activity activity) {
		// Passing 0 clears every system UI flag, including the immersive ones that hideSystemUI
		// sets.
		activity.getWindow().getDecorView().setSystemUiVisibility(0);
	}
}
