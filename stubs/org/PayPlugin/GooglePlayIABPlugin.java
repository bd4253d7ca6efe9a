// Stand-in for the Google Play billing plugin, which is not here: no purchase is ever in flight,
// so nothing is paid and no activity result is handled.
package org.PayPlugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class GooglePlayIABPlugin {

    public GooglePlayIABPlugin(Activity activity) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void onDestroy() {
    }
}
