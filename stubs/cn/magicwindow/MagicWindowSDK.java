// Stand-in for the MagicWindow deep-link SDK, which is not here: it keeps the configuration.
package cn.magicwindow;

public class MagicWindowSDK {

    private static MWConfiguration sConfiguration;

    public static void initSDK(MWConfiguration configuration) {
        sConfiguration = configuration;
    }
}
