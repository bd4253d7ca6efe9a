package org.cocos2dx.cpp;

import android.app.Activity;
import android.view.View;

public class CommonUtil {
	
	public static void hideNavigationBar(Activity activity) {
		activity.getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
	}
	
	public static void showNavigationBar(Activity activity) {
		// SYSTEM_UI_FLAG_VISIBLE is 0 and clears every system UI flag, including the immersive ones
		// that hideSystemUI sets.
		activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
	}
}
