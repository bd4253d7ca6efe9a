// Stand-in for the MagicWindow deep-link SDK, which is not here.
package cn.magicwindow.mlink;

import android.content.Context;
import android.net.Uri;

import java.util.Map;

public interface MLinkCallback {
    void execute(Map<String, String> paramsMap, Uri uri, Context context);
}
