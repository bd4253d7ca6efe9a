/*
 * Replaces AppActivity's three native calls with methods that each append the call's name and
 * value as one string to a static list, which the tests read and clear.
 */
package org.cocos2dx.cpp;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/** Records AppActivity's calls into the game's native library, which is not here. */
@Implements(AppActivity.class)
public class ShadowAppActivity extends ShadowActivity {

    /**
     * Static and never cleared here, so each test clears it before counting calls.
     */
    static final List<String> nativeCalls = new ArrayList<>();

    @Implementation
    protected static void nativeOnSetNetType(int netType) {
        nativeCalls.add("setNetType " + netType);
    }

    @Implementation
    protected static void nativeOnNetChange(int netType) {
        nativeCalls.add("netChange " + netType);
    }

    @Implementation
    protected static void nativeOnEnterRoom(int roomId) {
        nativeCalls.add("enterRoom " + roomId);
    }
}
