// Stand-in for the MagicWindow deep-link SDK, which is not here: its configuration only concerns
// MagicWindow's own servers, so it is not kept.
package cn.magicwindow;

public class MagicWindowSDK {

    public static void initSDK(MWConfiguration configuration) {
    }
}
