// Stand-in for the Umeng share SDK's Cocos2d-x bridge, which is not here: no share is ever in
// flight, so a result is left alone.
package com.umeng.social;

import android.app.Activity;
import android.content.Intent;

public class CCUMSocialController {

    public static void initSocialSDK(Activity activity, String descriptor) {
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
