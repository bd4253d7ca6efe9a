// Stand-in for the MagicWindow deep-link SDK, which is not here. The map of a link's keys to
// parameters lives on MagicWindow's server, so router hands the callback no map and it reads the
// Uri's own query; deferredRouter and checkYYB, which ask MagicWindow's server and Tencent's store,
// do nothing.
package cn.magicwindow;

import android.content.Context;
import android.net.Uri;

import cn.magicwindow.mlink.MLinkCallback;

public class MLink {

    private static MLink sInstance;
    private Context context;
    private MLinkCallback defaultCallback;

    /** One instance per process; it routes with the context it was last asked from. */
    public static synchronized MLink getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MLink();
        }
        sInstance.context = context;
        return sInstance;
    }

    public void registerDefault(MLinkCallback callback) {
        defaultCallback = callback;
    }

    public void router(Uri uri) {
        if (defaultCallback != null) {
            defaultCallback.execute(null, uri, context);
        }
    }

    public void deferredRouter() {
    }

    public void checkYYB() {
    }
}
