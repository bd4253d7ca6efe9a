// Stand-in for the Cocos2d-x engine's activity, which is not here: it loads no native library and
// draws nothing, and keeps only what AppActivity calls.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {

    private static Context sContext = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
    }

    /** The activity that last ran onCreate. */
    public static Context getContext() {
        return sContext;
    }

    /** The engine's virtual-button setting; nothing here reads it. */
    public void setEnableVirtualButton(boolean value) {
    }
}
