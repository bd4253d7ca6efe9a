// Stand-in for the MagicWindow deep-link SDK's settings, which is not here: they only configure
// MagicWindow's own servers and logs, so each setter just returns the configuration.
package cn.magicwindow;

import android.content.Context;

public class MWConfiguration {

    public MWConfiguration(Context context) {
    }

    public MWConfiguration setLogEnable(boolean logEnable) {
        return this;
    }

    public MWConfiguration setChannel(String channel) {
        return this;
    }

    public MWConfiguration setPageTrackWithFragment(boolean pageTrackWithFragment) {
        return this;
    }

    public MWConfiguration setSharePlatform(int sharePlatform) {
        return this;
    }
}
