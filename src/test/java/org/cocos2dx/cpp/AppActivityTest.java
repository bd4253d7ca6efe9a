/*
 * Robolectric tests of AppActivity in which ShadowAppActivity turns each call into the native
 * library into a string in a static list. Most tests start the activity through launch(), which
 * uses the package's launcher intent and then drains the main looper. They check the permission
 * request, the shortcut broadcasts, the battery and network receivers, deep links, system UI flags
 * and AppActivity's static bridge methods, mostly by reading what Robolectric's shadows recorded.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cn.magicwindow.MLink;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAppActivity.class)
public class AppActivityTest {

    /**
     * The full immersive flag set AppActivity is expected to put on the decor view after launch,
     * on resume and on volume keys.
     */
    private static final int IMMERSIVE = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void clearNativeCallsAndLinkCallback() {
        // The recorded calls and MLink's default callback outlive a test, so both are reset here,
        // or a link routed in one test could reach an activity left by an earlier one.
        ShadowAppActivity.nativeCalls.clear();
        MLink.getInstance(app).registerDefault(null);
    }

    /** The README's start: AppActivity launched as the launcher does, as the task root. */
    static ActivityController<AppActivity> launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // setup drives the activity through create, start, post-create, resume and visible in that
        // order.
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class, launcher).setup();
        // Drains work posted to the main looper during setup so the assertions see its effects.
        idle();
        return controller;
    }

    private int flags(AppActivity activity) {
        return activity.getWindow().getDecorView().getSystemUiVisibility();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launchSetsUpTheGameAndMakesTheShortcutOncePerVersion() {
        AppActivity activity = launch().get();

        // In a fresh Robolectric app no permission is granted, so all six are asked for in one
        // request with code 10000.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(10000, request.requestCode);
        assertEquals(6, request.requestedPermissions.length);
        // A first launch stores the version under this key and sends the shortcut broadcasts
        // checked below.
        assertEquals("1.0", app.getSharedPreferences("INSTALL_SHORTCUT_VERSION_STORE", Context.MODE_PRIVATE)
                .getString("LAST_INSTALL_SHORTCUT_VERSION", null));
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // The order is checked as well: index 0 must be the uninstall broadcast and index 1 the
        // install.
        assertEquals("com.android.launcher.action.UNINSTALL_SHORTCUT", broadcasts.get(0).getAction());
        Intent install = broadcasts.get(1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", install.getAction());
        assertEquals(activity.getString(R.string.app_name), install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent shortcut = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(AppActivity.class.getName(), shortcut.getComponent().getClassName());
        // The first native call after launch reports the network type.
        assertTrue(ShadowAppActivity.nativeCalls.get(0).startsWith("setNetType"));
        assertEquals(IMMERSIVE, flags(activity));

        // Clearing the recorded broadcasts isolates the second launch, which must send no shortcut
        // broadcast because the same version is already stored.
        shadowOf(app).clearBroadcastIntents();
        launch();
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
    }

    @Test
    public void nothingIsRequestedWhenAllPermissionsAreGranted() {
        // These six names are the permissions counted in the launch test, so with all of them
        // granted nothing is left to request.
        shadowOf(app).grantPermissions("android.permission.CAMERA",
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_PHONE_STATE");
        assertNull(shadowOf(launch().get()).getLastRequestedPermission());
    }

    @Test
    public void pauseAndDestroyThrowNothingAlsoOnASecondInstance() {
        // The first instance runs its full lifecycle, so the second one below is set up after it
        // has been destroyed.
        launch().pause().stop().destroy();

        ActivityController<AppActivity> second = Robolectric.buildActivity(AppActivity.class);
        // Set before setup so the flag is already in place when setup runs onCreate.
        shadowOf(second.get()).setIsTaskRoot(false);
        second.setup();
        // A second instance that is not the task root still gets the immersive flags but asks for
        // no permissions.
        assertEquals(IMMERSIVE, flags(second.get()));
        assertNull(shadowOf(second.get()).getLastRequestedPermission());
        second.pause().stop().destroy();
    }

    @Test
    public void pauseUnregistersTheReceiversAndResumeRegistersThemAgain() {
        ActivityController<AppActivity> controller = launch();
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        Intent net = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);

        // Pausing must unregister both receivers.
        controller.pause();
        assertFalse(shadowOf(app).hasReceiverForIntent(battery));
        assertFalse(shadowOf(app).hasReceiverForIntent(net));
        // Clearing the flags first proves that resume sets them again rather than leaving the
        // launch-time flags in place.
        controller.get().getWindow().getDecorView().setSystemUiVisibility(0);
        controller.resume();
        assertTrue(shadowOf(app).hasReceiverForIntent(battery));
        assertTrue(shadowOf(app).hasReceiverForIntent(net));
        assertEquals(IMMERSIVE, flags(controller.get()));
    }

    @Test
    public void networkTypeReachesNativeAndNetChangeOnlyOnARealChange() {
        AppActivity activity = launch().get();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Each row is a connectivity type and the network code native should receive; -1 means no
        // active network, which gives 0.
        int[][] types = {{ConnectivityManager.TYPE_WIFI, 1}, {ConnectivityManager.TYPE_WIFI, 1},
                {ConnectivityManager.TYPE_MOBILE, 2}, {-1, 0}};
        for (int[] type : types) {
            // A null active network stands for being offline; the other rows are connected
            // networks of the row's type.
            shadowOf(connectivity).setActiveNetworkInfo(type[0] < 0 ? null : ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.CONNECTED, type[0], 0, true, NetworkInfo.State.CONNECTED));
            // Cleared per row so each assertion sees only that broadcast's calls.
            ShadowAppActivity.nativeCalls.clear();
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            idle();
            assertTrue(ShadowAppActivity.nativeCalls.contains("setNetType " + type[1]));
            // type == types[1] compares array identity, so only the second row, a repeated wifi,
            // expects no netChange call; every other row differs from the row before it and
            // expects exactly one.
            assertEquals(type == types[1] ? 0 : 1, Collections.frequency(ShadowAppActivity.nativeCalls, "netChange " + type[1]));
            // isNetConnect follows the last code: true for wifi and mobile, false for none.
            assertEquals(type[1] != 0, activity.isNetConnect());
        }
        // The last row left no network, so inspectNet reports false.
        assertFalse(activity.inspectNet());
    }

    @Test
    public void batteryLevelIsThePercentOfTheLastBroadcast() {
        launch();
        // Level 30 on scale 200 gives 30 * 100 / 200 = 15 percent.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 30).putExtra(BatteryManager.EXTRA_SCALE, 200));
        idle();
        assertEquals(15, AppActivity.getBatteryInfo());
    }

    @Test
    public void deviceIdAndNameComeFromTheDevice() {
        // Fixed id and model values, so the static getters can only pass by reading them back from
        // the device settings.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        ShadowBuild.setModel("Pixel 8");
        launch();
        assertEquals("9774d56d682e549c", AppActivity.getUDID());
        assertEquals("Pixel 8", AppActivity.getDeviceName());
    }

    @Test
    public void roomLinksReachNativeOnlyWithAnIntRoomId() {
        AppActivity activity = launch().get();
        ShadowAppActivity.nativeCalls.clear();
        // Only the first link has a RoomID that parses as an int; 12a and a missing parameter send
        // nothing, so the list holds exactly one call.
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("game://room?RoomID=123")));
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("game://room?RoomID=12a")));
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("game://room")));
        assertEquals(Arrays.asList("enterRoom 123"), ShadowAppActivity.nativeCalls);
    }

    @Test
    public void roomLinkAtLaunchReachesNative() {
        // A link in the launch intent itself also reaches native, and the spaces around 7 must not
        // stop it parsing.
        Robolectric.buildActivity(AppActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("game://room?RoomID= 7 "))).setup();
        assertTrue(ShadowAppActivity.nativeCalls.contains("enterRoom 7"));
    }

    @Test
    public void paymentLinkBringsAppActivityForward() {
        AppActivity activity = launch().get();
        // The payment link restarts AppActivity on top of its task instead of entering a room.
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("game://xunshigame_wechatpay/done")));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), started.getComponent().getClassName());
        // Exactly these two flags, nothing more.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, started.getFlags());
        assertTrue(ShadowAppActivity.nativeCalls.stream().noneMatch(c -> c.startsWith("enterRoom")));
    }

    @Test
    public void fullScreenFlagsAreSetOnVolumeKeysAndByTheStaticCalls() {
        AppActivity activity = launch().get();
        activity.getWindow().getDecorView().setSystemUiVisibility(0);
        // Releasing a volume key puts the immersive flags back after something cleared them.
        activity.onKeyUp(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(IMMERSIVE, flags(activity));

        // showNavigationBar clears every flag; hideNavigationBar sets only hide-navigation and
        // fullscreen, not the whole immersive set.
        AppActivity.showNavigationBar();
        assertEquals(0, flags(activity));
        AppActivity.hideNavigationBar();
        assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN, flags(activity));
    }

    @Test
    public void backKeyShowsTheHomeScreenAndKeepsTheActivity() {
        AppActivity activity = launch().get();
        // Back is consumed (true) and sends the user to the home screen without finishing the
        // activity.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void otherAppsAreFoundAndStarted() {
        AppActivity activity = launch().get();
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        shadowOf(app.getPackageManager()).installPackage(other);

        // The check gives 1 for an installed package and 0 for one that is not installed.
        assertEquals(1, AppActivity.IsApplicationAvilible("com.example.other"));
        assertEquals(0, AppActivity.IsApplicationAvilible("com.example.missing"));
        assertEquals(1, AppActivity.IsApplicationAvilible(""));

        // Launching this app's own package starts its launcher activity, AppActivity.
        AppActivity.LaunchApp(app.getPackageName());
        Intent launched = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), launched.getComponent().getClassName());
        assertTrue(launched.hasCategory(Intent.CATEGORY_LAUNCHER));
        // A URL is opened with a plain ACTION_VIEW intent carrying the same Uri.
        AppActivity.LaunchAppURL("https://example.com/page");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://example.com/page"), view.getData());
    }

    @Test
    public void installApkStartsTheInstallerAndEndsTheProcess() {
        AppActivity activity = launch().get();
        // The path becomes a file Uri with the APK MIME type, and the process is killed right
        // after starting the installer.
        AppActivity.installApk("/sdcard/update.apk");
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.parse("file:///sdcard/update.apk"), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // ShadowProcess records the kill instead of ending the test's process.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void launchImageIsShownUntilNativeRemovesIt() {
        AppActivity activity = launch().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // After launch the launch image is the topmost child of the content view.
        assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof ImageView);
        int shown = content.getChildCount();
        AppActivity.removeLaunchImage();
        // Runs anything removeLaunchImage posted to the main looper before the count is checked.
        idle();
        assertEquals(shown - 1, content.getChildCount());
    }
}
