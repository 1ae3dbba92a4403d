/*
 * Application singleton that prepares shared services when the process starts. onCreate records
 * the instance, sets up the image loader and logging, creates the data, audio and search disk
 * caches in one cache directory, starts and binds BizService, loads the audio converter,
 * initialises PhoneUtil, turns off HTTP keep-alive and loads a native library. Activities register
 * themselves so exit can finish them all. The logged-in user is read lazily from preferences, and
 * the current phone is kept in a static field. getInstance and getBizService are only usable once
 * onCreate has run.
 */
package com.bravaza.music.atls;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import cafe.adriel.androidaudioconverter.AndroidAudioConverter;
import cafe.adriel.androidaudioconverter.callback.ILoadCallback;

import com.bravaza.music.atls.base.BaseApplication;
import com.bravaza.music.atls.cache.AbsDiskCache;
import com.bravaza.music.atls.cache.AudioDiskCache;
import com.bravaza.music.atls.cache.DataDiskCache;
import com.bravaza.music.atls.cache.SearchDiskCache;
import com.bravaza.music.atls.model.User;
import com.bravaza.music.atls.service.BizService;
import com.bravaza.music.atls.utils.PhoneUtil;
import com.bravaza.music.atls.utils.SharePreferenceUtil;
import com.bravaza.music.atls.utils.VendingUtils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.socks.library.KLog;

import java.util.LinkedList;
import java.util.List;

public class GlobalApp extends BaseApplication {

	public static boolean isCancelMonth = false;
	public static boolean isCmmInitSuccessful = false;
	public static boolean isYiDongUser = false; // 是否是移动用户
	public static boolean isCrbt = false;// 是否包月用户
	AbsDiskCache<byte[]> mAudioDiskCache;
	/**
	 * Set to bindService's result. It guards both against binding twice and against unbinding a
	 * connection that was never made.
	 */
	private boolean mIsBindService;
	// 数据缓存
	AbsDiskCache<String> mDataDiskCache;
	// 查询缓存
	AbsDiskCache<String> mSearchDiskCache;
	private List<Activity> mActivityList = new LinkedList<Activity>();
	private User user;
	private Context mContext;
	private BizService mBizService;
	private static GlobalApp mInstance;

	public static GlobalApp getInstance() {
		return mInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Stored first, so everything later in onCreate, and any getInstance call, sees this
		// instance.
		mInstance = this;
		mContext = getApplicationContext();
		initImageLoader();
		KLog.init(true);

		String cacheDir =  VendingUtils.getCacheDir(mContext);
		bindBizService();
		// The three caches share cacheDir and differ in type and in the second constructor
		// argument.
		mDataDiskCache = new DataDiskCache(mContext, 20, cacheDir);
		mAudioDiskCache = new AudioDiskCache(mContext, 50, cacheDir);
		mSearchDiskCache = new SearchDiskCache(mContext, 5, cacheDir);

		// 开启初始化
		AndroidAudioConverter.load(this, new ILoadCallback() {
			@Override
			public void onSuccess() {
				KLog.i("onSuccess");
			}

			@Override
			public void onFailure(Exception error) {
				KLog.i("onFailure"+error.getMessage());
			}
		});

		PhoneUtil.init(this);
		// Turns off persistent connections for the platform's HttpURLConnection across the whole
		// process.
		System.setProperty("http.keepAlive", "false");
		loadMiguLib();
	}

	@Override
	public void onTerminate() {
		KLog.e("onTerminate");
		super.onTerminate();
		unBindBizService();
		// closeDiskCache closes only the data and audio caches.
		closeDiskCache();
	}

	public void closeDiskCache() {
		closeDataCache();
		closeAudioCache();
	}

	/**
	 * A missing native library throws UnsatisfiedLinkError, which is an Error, not an Exception,
	 * so the catch takes any Throwable and the start goes on without the library.
	 */
	private void loadMiguLib() {
		try {
			System.loadLibrary("mg20pbase");
			KLog.i("加载成功");
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private void initImageLoader() {
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(GlobalApp.this.context());
		config.threadPriority(Thread.NORM_PRIORITY);
		config.denyCacheImageMultipleSizesInMemory();
		config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		config.diskCacheSize(50 * 1024 * 1024); // 50 MiB
		// With LIFO, the most recently requested image loads first.
		config.tasksProcessingOrder(QueueProcessingType.LIFO);
		config.threadPoolSize(3);
		// This second threadPriority call replaces the NORM_PRIORITY set above, so loader threads
		// run two steps below normal.
		config.threadPriority(Thread.NORM_PRIORITY - 2);

		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config.build());
	}

	public AbsDiskCache<String> getDataDiskCache() {
		return mDataDiskCache;
	}

	public AbsDiskCache<String> getSearchDiskCache() {
		return mSearchDiskCache;
	}

	public AbsDiskCache<byte[]> getAudioDiskCache() {
		return mAudioDiskCache;
	}

	public void closeDataCache() {
		if (mDataDiskCache != null) {
			mDataDiskCache.close();
		}
	}

	public void clearActivity(Activity activity) {
		if (null != mActivityList && mActivityList.contains(activity)) {
			mActivityList.remove(activity);
		}
	}

	public void closeAudioCache() {
		if (mAudioDiskCache != null) {
			mAudioDiskCache.close();
		}
	}

	public void addActivity(Activity activity) {
		mActivityList.add(activity);
	}

	public void exit() {
		try {
			// Each tracked activity is finished. The finally block then kills the process even if
			// finishing one of them throws, and System.exit ends the VM.
			for (Activity activity : mActivityList) {
				if (activity != null) {
					activity.finish();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		}
	}

	private ServiceConnection mBizServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mBizService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// A binder of another type leaves mBizService null.
			if (service instanceof BizService.BizServiceBinder) {
				mBizService = ((BizService.BizServiceBinder) service).getBizService();
			}
		}
	};

	public static BizService getBizService() {
		// Throws NullPointerException if called before onCreate has set mInstance. Returns null
		// until the service connects and after it disconnects.
		return mInstance.mBizService;
	}

	public void bindBizService() {
		if (!mIsBindService) {
			Intent intent = new Intent(this, BizService.class);
			// The service is started as well as bound, and unBindBizService both unbinds and stops
			// it.
			startService(intent);
			mIsBindService = bindService(intent, mBizServiceConnection, Context.BIND_AUTO_CREATE);
		}
	}

	private void unBindBizService() {
		if (mIsBindService) {
			unbindService(mBizServiceConnection);
			mIsBindService = false;
			stopService(new Intent(this, BizService.class));
		}
	}

	public User getLoginUser() {
		// The stored user is read only while the cached one is null, so setUser(null) makes the
		// next call read it again.
		if (user == null) {
			user = SharePreferenceUtil.getInstance(mContext).getUser();
		}
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	/**
	 * Static, so the current phone is shared by every caller and outlives any one instance.
	 */
	private static String phone;

	public void setCurrentPhone(String currentPhone) {
		phone = currentPhone;
	}

	public String getCurrentPhone() {
		return phone;
	}

	public static boolean isRefresh=false;
}
