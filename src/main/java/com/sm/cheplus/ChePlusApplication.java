/*
 * Application object for the whole process. On start it installs itself as the default
 * uncaught-exception handler, picks the server addresses by testMode, builds the shared API
 * client, configures the image loader with an external-storage disk cache, initializes the Baidu
 * map SDK and starts network location updates. Activities reach it for the API client, the shared
 * car list, the current store, the user and the screen height. It also saves and restores the
 * signed-in user as a JSON string under the "user" key through Common's db helpers. It maps DIR_*
 * codes to folders under CarApp on external storage, creating them on demand.
 */
package com.sm.cheplus;

import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.os.Environment;
import android.view.WindowManager;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.sm.api.API;
import com.sm.bean.CarMsg;
import com.sm.bean.ComBase;
import com.sm.bean.NativeUserInfo;
import com.sm.bean.StoreInfo;
import com.sm.bean.User;
import com.sm.common.Common;
import com.sm.common.interfaces.MyLocationListener;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class ChePlusApplication extends Application implements Thread.UncaughtExceptionHandler {

	/**
	 * Decides which server addresses onCreate assigns; true takes the first branch.
	 */
	private boolean testMode = true;

	/**
	 * Codes for getCacheDir; each maps to one folder under CarApp, and the _NET codes map to net/
	 * subfolders.
	 */
	public static final int DIR_PHOTO = 0x701;
	public static final int DIR_AUDIO = 0x702;
	public static final int DIR_VIDEO = 0x703;
	public static final int DIR_LOG = 0x704;
	public static final int DIR_PHOTO_NET = 0x705;
	public static final int DIR_AUDIO_NET = 0x706;
	public static final int DIR_VIDEO_NET = 0x707;
	public static final int DIR_AVATAR = 0x708;
	public static final int DIR_ROOT = 0x709;

	/**
	 * Assigned in onCreate so that getContext returns this object; null before that.
	 */
	private static ChePlusApplication application;
	private User user;
	private API api;
	private int screenHeight;
	/**
	 * Car types, each with its price list; BuyActivity builds its buttons from this list.
	 */
	private ArrayList<CarMsg> carMsgs;
	private StoreInfo currentStoreInfo;
	private ComBase comBase;
	/**
	 * The handler that was installed before this one, kept so that crashes still reach it.
	 */
	private Thread.UncaughtExceptionHandler defaultHandler;

	@Override
	public void onCreate() {
		super.onCreate();
		// The previous handler is read before being replaced; otherwise uncaughtException would
		// have nothing to pass the crash to.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
		application = this;
		if (testMode) {
			// Both branches use the same media address and differ only in the API addresses.
			Common.SERVICE_DOMAIN_API = "http://www.autohub.example";
			Common.SERVICE_DOMAIN_MEDIA = "http://www.autohub.example/attachment/thumb/mini/";
			API.BASE_URL = Common.SERVICE_DOMAIN_API + "/api/wclientapi.php?m=wclientapi&clientid=YOUR_CLIENT_ID&v=0.1&os=2";
		} else {
			Common.SERVICE_DOMAIN_API = "http://www.partnerapp.example/";
			Common.SERVICE_DOMAIN_MEDIA = "http://www.autohub.example/attachment/thumb/mini/";
			API.BASE_URL = "http://www.partnerapp.example/app/AppAndroidClient/androidClient!";
		}
		setApi(new API());
		// Must run before any displayImage call, such as the one in BuyActivity.
		iniImageLoader(this);
		SDKInitializer.initialize(getApplicationContext());
		iniMyLocation();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// With no earlier handler, the exception stops here and nothing more is done with it.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}

	public void iniMyLocation() {
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// 使用网络定位，每隔10分钟更新一次，不限移动距离
		int minTime = 10 * 60 * 1000;
		locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, minTime, 0, new MyLocationListener(this));
	}

	public void iniImageLoader(Context context) {
		// The disk cache lives in the DIR_PHOTO_NET folder, which getCacheDir creates if it is
		// missing.
		File cacheDir = new File(getCacheDir(ChePlusApplication.DIR_PHOTO_NET));
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).resetViewBeforeLoading(false).displayer(new FadeInBitmapDisplayer(300)).build();
		// Sets three loader threads at NORM_PRIORITY - 2 (that is, 3), served first in, first out.
		// Decoded images are capped at 480x800, one size per image is held in a 2 MB LRU memory
		// cache, and the disk cache is set to 50 MB and 100 files.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				// max width, max height
				.memoryCacheExtraOptions(480, 800).threadPoolSize(3)// 线程池内加载的数量
				.threadPriority(Thread.NORM_PRIORITY - 2).tasksProcessingOrder(QueueProcessingType.FIFO).denyCacheImageMultipleSizesInMemory().memoryCache(new LruMemoryCache(2 * 1024 * 1024)).memoryCacheSize(2 * 1024 * 1024).memoryCacheSizePercentage(13)
				.diskCache(new UnlimitedDiscCache(cacheDir)) // 自定义缓存路径
				.diskCacheSize(50 * 1024 * 1024).diskCacheFileCount(100) // 可以缓存的文件数量
				.diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.imageDownloader(new BaseImageDownloader(context))
				.imageDecoder(new BaseImageDecoder(true))
				.defaultDisplayImageOptions(options)
				.build();

		ImageLoader.getInstance().init(config);
	}

	public static Context getContext() {
		return application;
	}

	public API getApi() {
		return api;
	}

	private void setApi(API api) {
		this.api = api;
	}

	public int getScreenHeight() {
		// Queries the display height on first use; a value of 0 or less, including after
		// setScreenHeight(0), causes a fresh query.
		if (screenHeight <= 0) {
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			screenHeight = wm.getDefaultDisplay().getHeight();
		}
		return screenHeight;
	}

	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
	}

	/**
	 * A null user deletes the stored entry; otherwise id, name, password and mobile are saved as
	 * one JSON string, with the same keys that getNativeUserInfo reads back.
	 */
	public void saveNativeUserInfo(Context context, User user) {
		if (user == null) {
			Common.dbDelete(context, "user");
		} else {
			JSONObject json = new JSONObject();
			try {
				json.put("userid", user.getId());
				json.put("userName", user.getUserName());
				json.put("password", user.getPassword());
				json.put("mobile", user.getMobile());
			} catch (Exception e) {
			}
			Common.dbSetValue(context, "user", json.toString());
		}
	}

	public NativeUserInfo getNativeUserInfo(Context context) {
		NativeUserInfo baseUserInfo = null;
		// Returns null when nothing is stored or the string does not parse as JSON; missing keys
		// become empty strings through optString.
		String userString = Common.dbGetString(context, "user");
		if (userString != null) {
			try {
				JSONObject json = new JSONObject(userString);
				baseUserInfo = new NativeUserInfo();
				baseUserInfo.setUserId(json.optString("userid"));
				baseUserInfo.setUserName(json.optString("userName"));
				baseUserInfo.setPassword(json.optString("password"));
				baseUserInfo.setMobile(json.optString("mobile"));
			} catch (Exception e) {
			}
		}
		return baseUserInfo;
	}

	/**
	 * Builds the folder path from the external storage root, creates it with any parent folders if
	 * absent, and returns its absolute path ending in a separator, e.g. DIR_AVATAR gives
	 * …/CarApp/image/net/avatar/.
	 */
	public String getCacheDir(int type) {
		File dir = null;
		switch (type) {
		case DIR_PHOTO:
			dir = new File(Environment.getExternalStorageDirectory() + "/CarApp/image/");
			break;
		case DIR_AUDIO:
			dir = new File(Environment.getExternalStorageDirectory() + "/CarApp/audio/");
			break;
		case DIR_VIDEO:
			dir = new File(Environment.getExternalStorageDirectory() + "/CarApp/video/");
			break;
		case DIR_LOG:
			dir = new File(Environment.getExternalStorageDirectory() + "/CarApp/log/");
			break;
		case DIR_PHOTO_NET:
			dir = new File(Environment.getExternalStorageDirectory() + "/CarApp/image/net/");
			break;
		case DIR_AUDIO_NET:
			dir = new File(Environment.getExternalStorageDirectory() + "/CarApp/audio/net/");
			break;
		case DIR_VIDEO_NET:
			dir = new File(Environment.getExternalStorageDirectory() + "/CarApp/video/net/");
			break;
		case DIR_AVATAR:
			dir = new File(Environment.getExternalStorageDirectory() + "/CarApp/image/net/avatar/");
			break;
		case DIR_ROOT:
			dir = new File(Environment.getExternalStorageDirectory() + "/CarApp/");
			break;
		default:
			break;
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath() + File.separator;
	}

	/**
	 * Returns the user held in memory by setUser; saved login data is read separately through
	 * getNativeUserInfo.
	 */
	public User getUser_2() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public ArrayList<CarMsg> getCarMsgs() {
		return carMsgs;
	}

	public void setCarMsgs(ArrayList<CarMsg> carMsgs) {
		this.carMsgs = carMsgs;
	}

	public StoreInfo getCurrentStoreInfo() {
		return currentStoreInfo;
	}

	public void setCurrentStoreInfo(StoreInfo currentStoreInfo) {
		this.currentStoreInfo = currentStoreInfo;
	}

	public ComBase getComBase() {
		return comBase;
	}

	public void setComBase(ComBase comBase) {
		this.comBase = comBase;
	}

	public LocationClient mLocationClient = null; // 定位Client
}
