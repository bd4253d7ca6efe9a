/*
 * Hosts the Cocos2d-x game and links Android services to native code through native methods and
 * static methods. Only the task-root instance sets itself up in onCreate: it shows a launch image,
 * asks for permissions, starts social sharing, in-app billing and deep-link routing, reports the
 * network type, and adds a home-screen shortcut once per app version. The static methods read
 * mStaticAct, which onCreate sets, so they need onCreate to have run first. Battery and network
 * receivers are registered in onResume and unregistered in onPause, and network codes 0, 1 and 2
 * go from NetUtil into netMobile and on to native code.
 */
package org.cocos2dx.cpp;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.Intent.ShortcutIconResource;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.magicwindow.MLink;
import cn.magicwindow.MWConfiguration;
import cn.magicwindow.MagicWindowSDK;
import cn.magicwindow.Session;
import cn.magicwindow.mlink.MLinkCallback;

import com.net.NetBroadcastReceiver;
import com.net.NetUtil;
import com.umeng.social.CCUMSocialController;
import com.umeng.socialize.Config;
import com.umeng.socialize.UMShareAPI;
import com.xunshi.util.BatteryBroadcastReceiver;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.PayPlugin.GooglePlayIABPlugin;
import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity implements NetBroadcastReceiver.NetEvent
{
	/**
	 * Request code that checkPermission passes to ActivityCompat.requestPermissions to identify
	 * its request.
	 */
	private static final int MY_PERMISSION_REQUEST_CODE = 10000; 
	
	/**
	 * Set only on the task-root instance; initUM hands it to CCUMSocialController.
	 */
	private Activity mActivity = null;
	protected GooglePlayIABPlugin mGooglePlayIABPlugin = null;
	
	/**
	 * Registered with filterBattery in onResume and unregistered in onPause, so the two calls must
	 * stay paired.
	 */
	BatteryBroadcastReceiver receiverBattery = new BatteryBroadcastReceiver();
	IntentFilter filterBattery = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
	IntentFilter filterNet = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
	
	/**
	 * All six are requested together whenever any one of them is not granted.
	 */
	private String[] permissions = {
			Manifest.permission.CAMERA,
			Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_PHONE_STATE
	};
	
	// 网络变化时通知当前Activity
	BroadcastReceiver NetworkReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// filterNet matches only the connectivity action, and this check guards the same thing
			// before the new state is read and passed on.
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				int netWorkState = NetUtil.getNetWorkState(context);
				onNetChange(netWorkState);
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		hideSystemUI();
		
		// 非任务栈根Activity时不再初始化
		if (!isTaskRoot()) {
			// A non-root instance stops here, so it has no billing plugin and leaves the static
			// references unchanged; onActivityResult and onDestroy both allow the plugin to be
			// null.
			return;
		}

        // These statics point at the latest root instance and are used by the static methods that
        // native code calls.
        event = this;
		mActivity = this;
		mStaticAct = this;
		// -1 matches none of the codes 0, 1 or 2, so isNetConnect returns false until inspectNet
		// stores a real code.
		netMobile = -1;

		ImageCrop.getInstance().init(this, this.getContext());
		initStartPage();
		checkPermission();
		DeviceInfo.init(this.getContext());
		initUM();
		initGooglePay(savedInstanceState);
		// initMW may call finish() when the launch intent has a URI; the steps after it still run
		// because finish only schedules the teardown.
		initMW();
		inspectNet();
		// A stored version name guards this call, so the shortcut is rebuilt only once per
		// installed version.
		addShortcutIfNeeded(R.string.app_name, R.mipmap.ic_launcher);
	}
	
	protected void initStartPage() {
		// The launch image covers the whole window until native code calls removeLaunchImage.
		addContentView(createLaunchImage(), new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}
	
	protected void initGooglePay(Bundle savedInstanceState) {
		mGooglePlayIABPlugin = new GooglePlayIABPlugin(this);
		mGooglePlayIABPlugin.onCreate(savedInstanceState);
	}
	
	protected void initUM() {
		UMShareAPI.get(this);
		CCUMSocialController.initSocialSDK(mActivity, "com.umeng.social");

		Config.shareType = "cocos2dx";
		Config.DEBUG = false;
	}
	
	protected ImageView createLaunchImage() {
		// Kept in a static field so the static removeLaunchImage can reach it without an instance.
		img = new ImageView(this); 
		img.setImageResource(R.drawable.appstartimage);
		return img;
	}
	
	public static void removeLaunchImage() {
		// Native code calls this from its own thread; views change on the UI thread only.
		mStaticAct.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				((ViewGroup) img.getParent()).removeView(img);
			}
		});
	}
	
	private static ImageView img;

    public static NetBroadcastReceiver.NetEvent event;
	public static int batteryLevel;
	/**
	 * Last network code seen: 0, 1, 2, or -1 before the first check.
	 */
	private int netMobile;
	
	/**
	 * nativeOnSetNetType gets every reading, while nativeOnNetChange is called only when the code
	 * differs from the stored one.
	 */
	public static native void nativeOnNetChange(int netType);
	public static native void nativeOnSetNetType(int netType);
	
	/**
	 * 从Java向C++报告用户登出
	 */
	public static native void nativeOnLogoutGame(int reason);
	/**
	 * Receives the RoomID that the deep-link callback in registerForMLinkCallback parses.
	 */
	public static native void nativeOnEnterRoom(int roomId);
	
	/**
	 * DeviceInfo.init runs in onCreate, so these getters are meant to be called after it.
	 */
	public static String getUDID() {
		return DeviceInfo.getDeviceInfo();
	}
	
	public static String getDeviceName() {
		return DeviceInfo.getModel();
	}
	/**
	 * Reads the level kept by BatteryBroadcastReceiver; receiverBattery gets updates only while
	 * registered, between onResume and onPause.
	 */
	public static int getBatteryInfo() {
		return BatteryBroadcastReceiver.getBatteryLevel();
	}
	
	/**
	 * 检测网络状态
	 */
	@SuppressWarnings("deprecation")
	public boolean inspectNet() {
		// Polls once instead of waiting for a broadcast, so native code learns the network type at
		// start-up.
		netMobile = NetUtil.getNetWorkState(this);
		if (netMobile == 1) {
			System.out.println("inspectNet：连接wifi");
		} else if (netMobile == 2) {
			System.out.println("inspectNet:连接移动数据");
		} else if (netMobile == 0) {
			System.out.println("inspectNet:当前没有网络");
		}
		nativeOnSetNetType(netMobile);
		return isNetConnect();
	}
	
	/**
	 * True only for codes 1 and 2; 0, -1 or any other value gives false.
	 */
	public boolean isNetConnect() {
		if (netMobile == 1)
			return true;
		else if (netMobile == 2)
			return true;
		else 
			return false;
	}
	
	
	@Override
	public void onNetChange(int netMobile) {
		nativeOnSetNetType(netMobile);
		if(this.netMobile != netMobile) {
			nativeOnNetChange(netMobile);
		}
		this.netMobile = netMobile;
		isNetConnect();
		if (netMobile == 1) {
			System.out.println("onNetChange：连接wifi");
		} else if (netMobile == 2) {
			System.out.println("onNetChange:连接移动数据");
		} else if (netMobile == 0) {
			System.out.println("onNetChange:当前没有网络");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result goes to CCUMSocialController and ImageCrop first, whatever its request
		// code.
		CCUMSocialController.onActivityResult(requestCode, resultCode, data);
		ImageCrop.getInstance().onActivityResult(requestCode, resultCode, data);

        // super runs only when there is no billing plugin or the plugin does not claim the result.
        if ((mGooglePlayIABPlugin == null) ||
                (!mGooglePlayIABPlugin.handleActivityResult(requestCode, resultCode, data))) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Log.d("GooglePlayIABPlugin", "onActivityResult handled by GooglePlayIABPlugin (" + requestCode + "," + resultCode + "," + data);
        }
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 统计时长
		Session.onPause(this);
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, so these calls depend on the registrations in onResume.
		unregisterReceiver(receiverBattery);
		unregisterReceiver(NetworkReceiver);
	}

	@Override
	protected void onResume() {
		// Applies the full-screen flags again each time the activity returns to the front.
		hideSystemUI();
                super.onResume();
		registerReceiver(receiverBattery, filterBattery);
		registerReceiver(NetworkReceiver, filterNet);
		Session.onResume(this);
	}	
	
	@Override
	protected void onStart() {
		Log.d("请您安装软件", "请您安装软件11");
		super.onStart();
		// 获取intent, action和mData
		Intent intent = getIntent();		
		// Runs on every onStart, so the current intent's URI is routed again each time the
		// activity becomes visible; onNewIntent uses setIntent to keep that intent current.
		Uri mData = intent.getData();
		// 判断是否是MagicWindow传过来的intent
		if(null != mData){
			MLink.getInstance(this).router(mData);
		}else{
			Log.d("请您安装软件", "请您安装软件");
        }
	}
	
	private  void initMW(){
		// 获取MagicWindow推荐的MWConfiguration实例
		MWConfiguration config = new MWConfiguration(this);
		// 根据需要修改builder实例
		config.setLogEnable(true).setChannel("应用官网")
		.setPageTrackWithFragment(true).setSharePlatform(0);
		// 初始化SDK
		MagicWindowSDK.initSDK(config);
		// The default callback is registered before any router call below, so routed links reach
		// it.
		registerForMLinkCallback();
		// 获取intent
		Intent intent = getIntent();		
		// 获取intent的data
		Uri mData = intent.getData();
		MLink.getInstance(this).deferredRouter();
		// 判断是否是MagicWindow传过来的intent
		if(null != mData){
			MLink.getInstance(this).router(mData);
			// A launch that carries a URI routes it and then finishes this instance; otherwise
			// checkYYB runs instead.
			finish();
		}else{
			MLink.getInstance(this).checkYYB();
		}
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		Log.d("Tag", "onWindowFocusChanged() hasFocus=" + hasFocus);
		super.onWindowFocusChanged(hasFocus);
		// Applies immersive mode again whenever the window regains focus, for example after the
		// permission dialog closes.
		if (hasFocus) {
			hideSystemUI();
		}
	}
	
	private void registerForMLinkCallback(){
		// 注册路由
		MLink.getInstance(this).registerDefault(new MLinkCallback() {
			@Override
			public void execute(Map<String, String> paramsMap, Uri uri, Context context) {
				// 此处为默认处理行为
				String host = uri.getHost();
				String path = uri.getPath();
				
				if("xunshigame_wechatpay".equals(host)){
					Intent intent = new Intent(context, AppActivity.class);
					// NEW_TASK lets a non-Activity context start the activity, and CLEAR_TOP
					// removes any activities above an existing AppActivity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(intent);
				}
				else {
					String roomId = "";
					// RoomID comes from paramsMap when the SDK supplies one, otherwise from the
					// URI query, so "?RoomID=12" gives "12"; if the key is missing, roomId is null
					// and nothing happens.
					if(paramsMap != null){
						roomId = paramsMap.get("RoomID");
					}
					else{
						if(uri != null){
							roomId = uri.getQueryParameter("RoomID");
						}
					}
					if(roomId == null){
						return;
					}
					Log.d("*******homeid", roomId);
					int parsedRoomId;
					try {
						// trim accepts padding, so "12 " becomes 12, while "abc" logs a warning
						// and returns without entering a room.
						parsedRoomId = Integer.parseInt(roomId.trim());
					} catch (NumberFormatException e) {
						Log.w("*******homeid", "invalid RoomID: " + roomId);
						return;
					}
					nativeOnEnterRoom(parsedRoomId);
				}
			}
		});
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		Uri mData = intent.getData();
		setIntent(intent);  // 更新Intent，否则getIntent()获取的仍是原来的intent
		if(null != mData){
			MLink.getInstance(this).router(mData);
		}else {
			MLink.getInstance(this).checkYYB();
		}
	}
	
	@Override
	protected void onDestroy() {
        super.onDestroy();
        // onPause has already unregistered the receivers; a second instance has no plugin.
        if (mGooglePlayIABPlugin != null) {
            mGooglePlayIABPlugin.onDestroy();
        }
        finish();
	}

    public static void ExitGame() {
        // Ends the process at once, without running any further lifecycle callbacks.
        System.exit(0);
    }

    private static int mkeyTime = 0;
    public static void ResetKeyStatus()
    {
        mkeyTime = 0;
    }

    @Override
    public boolean onKeyDown(int KeyCode, KeyEvent event) {
        // Back is consumed: starting the home activity moves this task to the background without
        // finishing it, and super never sees the key.
        if(KeyCode == KeyEvent.KEYCODE_BACK)
        {
            //hide game for quickly reopen
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);
            return true;
        }
        return super.onKeyDown(KeyCode, event);
    }

    @Override
    public boolean onKeyUp(int KeyCode, KeyEvent event) {
        super.onKeyUp(KeyCode, event);
        // Volume keys can bring the system bars back, so they are hidden again; returning false
        // reports the key as unhandled whatever super did.
        if(KeyCode == KeyEvent.KEYCODE_VOLUME_UP || KeyCode == KeyEvent.KEYCODE_VOLUME_DOWN){
            hideSystemUI();
        }
        return false;
    }
    

	/**
	 * Set only by the root instance's onCreate; every static method below uses it.
	 */
	private static AppActivity mStaticAct;
	/**
	 * CommonUtil's flags leave out IMMERSIVE_STICKY, so a touch can bring the navigation bar back
	 * until hideSystemUI runs again.
	 */
	public static void hideNavigationBar() {
        CommonUtil.hideNavigationBar(mStaticAct);
	}
	
	public static void showNavigationBar() {
        CommonUtil.showNavigationBar(mStaticAct);
	}

    private void hideSystemUI() {
        super.setEnableVirtualButton(false);
        int mSystemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION; // hide nav bar 隐藏导航栏

		// Set the IMMERSIVE flag on API 19 and above.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			mSystemUiVisibility = mSystemUiVisibility
				| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar 隐藏状态栏
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                    Log.v("NineKe", "mSystemUiVisibility = nimeinimei");
		}
                Log.v("NineKe", "mSystemUiVisibility = ddddddddd");

		getWindow().getDecorView().setSystemUiVisibility(
				mSystemUiVisibility);
    }
    
    public void checkPermission() {
    	// Returns without prompting when every permission is granted; otherwise the whole array is
    	// requested, including those already granted.
    	if(checkPermissionAllGranted(permissions)) {
    		return;
    	}else {
    		  ActivityCompat.requestPermissions(this, permissions ,MY_PERMISSION_REQUEST_CODE);  // 参数 MY_PERMISSION_REQUEST_CODE 是自定义的常量，当回调的时候用来判断通过哪个权限申请
    	}
    }

    
    @TargetApi(Build.VERSION_CODES.M)
    private boolean checkPermissionAllGranted(String[] permissions) {
    	for(String permission : permissions) {
    		if(ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
    			return false;
    	}
    	return true;
    }

    public static void installApk(String path) {
    	File file = new File(path);
    	Intent install = new Intent(Intent.ACTION_VIEW);
		install.setDataAndType(Uri.parse("file://" + file.toString()),
		       "application/vnd.android.package-archive");
		// NEW_TASK starts the installer in its own task, which keeps running after this process is
		// killed.
		install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mStaticAct.startActivity(install);
		android.os.Process.killProcess(android.os.Process.myPid());   //启动安装后，杀死当前进程

    }

    /**
     *  添加快捷图标
     * @param nameId 显示名称
     * @param iconId	显示图标
     */
    protected void addShortcutIfNeeded(int nameId,int iconId){
    	try {
    		SharedPreferences sp=this.getSharedPreferences("INSTALL_SHORTCUT_VERSION_STORE",Context.MODE_PRIVATE);
    		String lastInstallShortcutVersion=sp.getString("LAST_INSTALL_SHORTCUT_VERSION", null);
    		String thisVersion=this.getPackageManager().getPackageInfo(this.getPackageName(),0).versionName;
    		// A null value (first run) or any change, such as "1.0" stored and "1.1" installed,
    		// removes and re-adds the shortcut and then stores "1.1"; an exception such as
    		// NameNotFoundException is logged, the version is not stored, and the next launch
    		// tries again.
    		if(lastInstallShortcutVersion==null||!lastInstallShortcutVersion.equals(thisVersion)){
    			//版本更新了，先删除然后重建一个快捷方式
    			removeShortcut(nameId);
    			
    			//创建快捷方式
    			addShortcut(nameId,iconId);
    			
    			//记录最新的version版本
    			SharedPreferences.Editor editor=sp.edit();
    			editor.putString("LAST_INSTALL_SHORTCUT_VERSION", thisVersion);
    			// commit writes to storage synchronously before returning.
    			editor.commit();
    		}
    		
    	} catch (Exception e) {
    		Log.e("ST",e.getMessage(),e);
    	}
     }

     //添加快捷方式
     void addShortcut(int nameId ,int iconId)
     {
         try{
             // Asks the launcher through a broadcast to create a shortcut whose target is this
             // package's launch intent.
             Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
             // 不允许重复创建
             shortcut.putExtra("duplicate", false);
             // 快捷方式的标题
             shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(nameId));
             // 快捷方式的显示图标
             ShortcutIconResource ShortcutIconRes = Intent.ShortcutIconResource.fromContext(getApplicationContext(),iconId);
             shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,ShortcutIconRes);
             // 快捷方式的动作
             shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT,getPackageManager().getLaunchIntentForPackage(getPackageName()));
             sendBroadcast(shortcut);
         }catch(Exception e){
             Log.e("ST",e.getMessage(),e);
         }
     }

     //删除快捷方式
     void removeShortcut(int nameId){
    	 try{
             // Uses the same name and launch intent as addShortcut so the launcher can match the
             // shortcut it should remove.
             Intent shortcut = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
             // 快捷方式名称
             shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(nameId));       
             shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT,getPackageManager().getLaunchIntentForPackage(getPackageName()));  
             sendBroadcast(shortcut);
         }catch(Exception e){
             Log.e("ST",e.getMessage(),e);
         }
     }

     //检测是否有快捷方式
     boolean hasShortcut(int nameId){ 
         boolean result=false;  
         try{  
             String url;
             // Picks the launcher settings authority by SDK level; any exception during the query
             // leaves the result false.
             if(Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO)
             	url="content://com.android.launcher.settings/favorites?notify=true";       
             else
             	url="content://com.android.launcher2.settings/favorites?notify=true"; 
                         
             ContentResolver resolver = this.getContentResolver();  
             Cursor cursor = resolver.query(Uri.parse(url), null, "title=?",new String[]{getString(nameId)}, null);  
             if (cursor != null && cursor.getCount() > 0) {  
                 result=true;  
             }  
         }catch(Exception e){  
             Log.e("ST",e.getMessage(),e);  
         }  

         return result;  
     }
     
     public static int IsApplicationAvilible(String pkgname) {
    	 Context mContext = AppActivity.mStaticAct.getContext();
    	 // A null or empty name checks this app's own package instead, which gives 1.
    	 if(pkgname == null || pkgname.equals("")) {
    		 pkgname = mContext.getPackageName();
    	 }
    	 List<PackageInfo> pkgs = mContext.getPackageManager().getInstalledPackages(0);
    	 boolean isInstall = false;
		if (pkgs != null)
		 {
		  for (int i = 0; i < pkgs.size(); i++)
		  {
		   PackageInfo pi = pkgs.get(i);
		   String name = pi.packageName;
		   if (name != null && name.equals(pkgname))
		   {
		    isInstall = true;
		    Log.v("GetPackageInfoFunction", "Package["+pkgname+"]" + ":is installed.");
		    break;
		   } 
		  }
		 }

		// Scans every installed package and returns 1 or 0 instead of a boolean.
		return isInstall?1:0;
     }
     public static void LaunchApp(String pkgname){
    	 Context mContext = AppActivity.mStaticAct.getContext();
    	 Intent resolveIntent = mContext.getPackageManager().getLaunchIntentForPackage(pkgname);
    	 // Opens the target app in its own task, resets that task if needed and clears activities
    	 // above its root.
    	 resolveIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
    			 | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    	 mContext.startActivity(resolveIntent);
    }

    public static void LaunchAppURL(String appurl){
    	Context mContext = AppActivity.mStaticAct.getContext();
    	// Uri.parse does not validate its input, so a string that no app can handle makes
    	// startActivity throw ActivityNotFoundException.
    	Uri uri = Uri.parse(appurl);
    	Intent resolveIntent = new Intent(Intent.ACTION_VIEW,uri);
    	resolveIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	mContext.startActivity(resolveIntent);
    }
}
