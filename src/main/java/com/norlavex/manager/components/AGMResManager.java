/*
 * Prepares the game's local resources and native library before the game view is shown. A lazily
 * created singleton is bound to the activity when it is first requested. init() sets logging,
 * checks external storage, then starts a worker thread that seeds game.prop, copies split asset
 * files into the resource root when the stored version is older than the bundled one, assembles
 * and loads the .so file, and finally checks a font file before telling the controller and view
 * container that setup is done. The progress dialog and the copy counters are shared between that
 * worker thread and runnables posted to the UI thread. Fatal conditions show a dialog whose
 * confirm button ends the process unless a global mode flag is set.
 */
package com.norlavex.manager.components;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.norlavex.lib.DemoGLSurfaceView;
import com.norlavex.manager.bean.AGMProgress;
import com.norlavex.manager.bean.AGMPropBase;
import com.norlavex.manager.bean.AGMPropUser;
import com.norlavex.manager.natives.AGMNativeManager;
import com.norlavex.manager.utils.AGMDebugUtil;
import com.norlavex.manager.utils.AGMDialogUtil;
import com.norlavex.manager.utils.AGMFileUtil;
import com.norlavex.platform.utils.ResourceUtil;
import com.norlavex.manager.utils.AGMStringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 资源管理类
 */
public class AGMResManager {
	
	/**
	 * Created once, by the first getInstance call, with whatever activity AGMAdministrator returns
	 * at that moment; later calls return the same object and never rebind the activity.
	 */
	private static AGMResManager instance;

	/**
	 * 获取AGMResManager实例
	 * @return AGMResManager实例
	 */
	public synchronized static AGMResManager getInstance() {
		// The method is synchronized, so two threads calling it at the same time cannot each build
		// an instance.
		if (instance == null) {
			instance = new AGMResManager(AGMAdministrator.getActivity());
		}
		return instance;
	}
	
	private Activity 	mActivity;
	private AssetManager mAssertManager;
	private String mResRootDir;
	/**
	 * IS_SHOW_PRO_TITLE and IS_SHOW_PRO_MSG decide whether the copy progress dialog gets a title
	 * and a message; resourceInit ignores both when called with isForceHideWord true.
	 */
	public static boolean IS_SHOW_PRO_TITLE = false;
	public static boolean IS_SHOW_PRO_MSG = false;
	/**
	 * The progress dialog is created, updated and dismissed only inside UI-thread runnables. It
	 * stays null until resourceInit first runs, which is why every dismiss call checks it first.
	 */
	private AGMProgress eglsProgress;
	/**
	 * The total number of entries in file.prop and the number copied so far; each progress update
	 * is savedFileCount / mResFileCount * 100.
	 */
	private int mResFileCount;
	private int mCurrSaveFileIndex;
	
	/**
	 * When false, init stops after the storage checks. No worker thread starts, so no resources
	 * are copied, no library is loaded and checkResFiles never runs.
	 */
	public static boolean gIsNeedResCheck = true;
	

	/**
	 * The asset manager and resource root are fetched once here. Later code appends names such as
	 * game.prop directly to mResRootDir.
	 */
	private AGMResManager(final Activity activity) {
		this.mActivity = activity;
		this.eglsProgress = null;
		this.mAssertManager = null;
		this.mResRootDir = null;
		this.mResFileCount = 0;
		this.mCurrSaveFileIndex = 0;
		
		// 初始化assets 管理，用于对assets文件夹进行操作
		this.mAssertManager = mActivity.getAssets();
		
		// 获取res文件路径
		this.mResRootDir = AGMFileUtil.getResRootDir();
	}
	
	/**
	 * 初始化资源管理器
	 */
	public void init() {

		// Runs first so the log on/off state is already set for every log call that follows.
		this.initProp();
		AGMDebugUtil.logPrint("[EglsResourceManager][init():START]");

		// 检查资源目录可用性
		if (AGMFileUtil.getResRootDir() != null) {
			// 检查resource目录可用性
			AGMDebugUtil
					.logPrint("[EglsResourceManager][init():Check res root path ok -> "
							+ AGMFileUtil.getResRootDir() + "]");
			// Free space on external storage in megabytes, as computed by getAvailaleSize.
			long availaleSize = getAvailaleSize();
			AGMDebugUtil.logPrint("[EglsResourceManager][init():availaleSize = "
					+ availaleSize + "]");
			// 标记是否第一次启动
			if (this.isFirstStart()) {
				AGMDebugUtil
						.logPrint("[EglsResourceManager][init():is first start]");
				// The space limit only applies on a first start, because only then does the worker
				// thread copy resources. showMessageAndExit just posts a dialog, so the toast and
				// return run at once, and the process ends only when the dialog is confirmed.
				if (availaleSize < 1100) {
					String sdcardSmallMessage = mActivity.getResources().getString(
							ResourceUtil.getStringId(mActivity,
									"egls_agm_talk_sdcardsmall"));
					showMessageAndExit(sdcardSmallMessage + availaleSize + "m");
					AGMDebugUtil.toast(AGMAdministrator.getActivity(),
							"AGMERR:005");
					return;
				}
			} else {
				AGMDebugUtil
						.logPrint("[EglsResourceManager][init():is not first start]");
			}

			if (!gIsNeedResCheck) {
				return;
			}

			// Steps run in this order: seed game.prop, clean and copy resources on a first start,
			// prepare the library, load it, then upload native strings. checkResFiles runs after
			// the try block even when that block failed. The two early returns after a library
			// failure skip it.
			Thread resInitThread = new Thread(new Runnable() {

				@Override
				public void run() {
					// 游戏开始前重置游戏设置文件
					gamePropReset();
					
					AGMDebugUtil
							.logPrint("[EglsResourceManager][init():the game.prop was already in res root path]");

					try {
						// 首次启动时清理并释放资源文件
						if (isFirstStart()) {
							// 清理资源文件
							AGMFileUtil.cleanDirWithoutUserProp(mResRootDir);
							AGMFileUtil.cleanDirWithoutUserProp(AGMFileUtil.getDataPrivateDir() + "libs");
							AGMDebugUtil
									.logPrint("[EglsResourceManager][init():clean res root path]");
							// 加载游戏所需资源文件
							try {
								// No listener is passed, so this copy only drives the progress
								// bar. The content view is updated later, by checkResFiles.
								resourceInit(false, null);
								AGMDebugUtil
										.logPrint("[EglsResourceManager][init():release game resources ok]");
							} catch (Exception e2) {
								AGMDebugUtil.toast(
										AGMAdministrator.getActivity(),
										"AGMERR:008");
								AGMDebugUtil
										.logErrorPrint("[EglsResourceManager][init():release game resources error]");
								e2.printStackTrace();
							}
						}
						// 初始化lib库文件
						try {
							// runningLibraryInit returns false only when no .so file could be
							// found or assembled. An IOException is only reported here, and
							// loadRunningLibary still runs afterwards.
							if (!runningLibraryInit()) {
								AGMDebugUtil
										.logErrorPrint("[EglsResourceManager][init():check so files error]");
								String libLoadFailMessage = mActivity.getResources()
										.getString(
												ResourceUtil.getStringId(
														mActivity,
														"egls_agm_talk_libloadfail"));
								showMessageAndExit(libLoadFailMessage);
								return;
							}
							AGMDebugUtil
									.logPrint("[EglsResourceManager][init():check so files ok]");
						} catch (IOException e2) {
							AGMDebugUtil
									.logErrorPrint("[EglsResourceManager][init():check so files exception]");
							AGMDebugUtil.toast(AGMAdministrator.getActivity(),
									"AGMERR:010");
							e2.printStackTrace();
						}
						if (!loadRunningLibary()) {
							AGMDebugUtil
									.logPrint("[EglsResourceManager][init():check so files error]");
							String libLoadFailMessage = mActivity.getResources()
									.getString(
											ResourceUtil.getStringId(mActivity,
													"egls_agm_talk_libloadfail"));
							showMessageAndExit(libLoadFailMessage);
							return;
						}
						// Marks the library as loaded, so any later loadRunningLibary call skips
						// System.load.
						AGMNativeManager.setLibLoadState(true);
						AGMDebugUtil
								.logPrint("[EglsResourceManager][init():load so files ok]");

						// 上传native字符串
						AGMDebugUtil
								.logPrint("[EglsResourceManager][init():begin to upload native string in resource manager]");
						// Called only after the library has loaded and its load state has been
						// set.
						DemoGLSurfaceView.uploadNativeString();
						AGMDebugUtil.logPrint("[EglsResourceManager][init():init all res ok]");
					} catch (Exception e) {
						AGMDebugUtil
								.logErrorPrint("[EglsResourceManager][init():init some res error]");
						// 删除所有资源数据
						AGMFileUtil.deleteFileInDir(mResRootDir);
						AGMFileUtil.deleteFileInDir(mResRootDir
								+ File.separator + "fonts");
						AGMFileUtil.deleteFileInDir(mResRootDir
								+ File.separator + "maps");
						AGMDebugUtil.toast(AGMAdministrator.getActivity(),
								"AGMERR:012");
						e.printStackTrace();
					}

					// 检查资源文件是否完整
					checkResFiles();
				}
			});
			resInitThread.start();
			AGMDebugUtil.logPrint("[EglsResourceManager][init():END]");
		} else {
			// With no resource root there is nowhere to copy to, so the user can only acknowledge
			// and exit.
			String message = mActivity.getResources().getString(
					ResourceUtil.getStringId(mActivity, "egls_agm_talk_nosdcard"));
			showMessageAndExit(message);
			AGMDebugUtil.toast(AGMAdministrator.getActivity(), "AGMERR:004");
		}
	}

	/**
	 * 判断是否是首次启动
	 */
	public boolean isFirstStart() {
		// Defaults to true. If version.prop is missing or its version converts to less than 1, the
		// method returns true without reading the assets version.
		boolean isFirstStart = true;
		AGMDebugUtil.logPrint("[EglsResourceManager][isFirstStart():START]");

		// 判别资源是否存在，根据sd version 和 asset 目录中的version
		int sdVersionCode = getSDVersionCode();
		AGMDebugUtil.logPrint("[EglsResourceManager][isFirstStart():sdVersionCode = "
				+ sdVersionCode + "]");
		if (sdVersionCode >= 1) {
			// 根据asset version和 sd version比较需要手动改assets中version0的值
			int assetsVersionCode = getAssetsVersionCode();
			AGMDebugUtil
					.logPrint("[EglsResourceManager][isFirstStart():assetsVersionCode = "
							+ assetsVersionCode + "]");
          /**
           * meta-data
           */
			boolean isUpdateAPK = false;
			PackageManager pm = mActivity.getPackageManager();
			try {
				ApplicationInfo appInfo = pm.getApplicationInfo(
						mActivity.getPackageName(),
						PackageManager.GET_META_DATA);
				// Reads the boolean meta-data key is_update_apk. A missing key or missing
				// meta-data counts as false.
				isUpdateAPK = appInfo.metaData != null && appInfo.metaData.getBoolean("is_update_apk");
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
            Log.e("libsnsgame","isUpdateAPK = " + isUpdateAPK);
			AGMDebugUtil
					.logPrint("[EglsResourceManager][isFirstStart():isUpdateAPK = "
							+ isUpdateAPK + "]");
			// 根据当前修改资源文件版本号
			if (!isUpdateAPK) {
				// 当sd卡中的版本号比asset低时,则更新.主要是更新 res 中资源文件
				if (sdVersionCode < assetsVersionCode) {
					isFirstStart = true;
					AGMDebugUtil
							.logPrint("[EglsResourceManager][isFirstStart():END]");

				} else {
					isFirstStart = false;
					AGMDebugUtil
							.logPrint("[EglsResourceManager][isFirstStart():END]");
				}
			} else {
				// On the update-APK path, the stored version is overwritten with the bundled one
				// and the start is never treated as first, so no resource copy happens.
				HashMap<String, String> prop = new HashMap<String, String>();
				prop.put("version", assetsVersionCode + "");
				AGMFileUtil.savePropertyFile("version.prop", prop);
				isFirstStart = false;
				AGMDebugUtil
						.logPrint("[EglsResourceManager][isFirstStart():END]");
			}
		}
		return isFirstStart;
	}
	
	/**
	 * 初始化属性
	 */
	private void initProp() {
		// In either god mode the method returns at once and the current log state is left
		// untouched.
		if (AGMGlobal.isGodModeForGoodGuy || AGMGlobal.isGodModeForRedeemer)
			return;

		// 首先读取用户本地设置的log,如果用户本地未设置,读取meta-data中的EGLS_DEBUG_MODE标志

		AGMPropUser userPropertiesUser = AGMPropUser.Create();
		// A log switch in the user's local properties takes priority. Only when it is off does
		// meta-data EGLS_DEBUG_MODE decide, where 1 turns logging on and any other value or no
		// meta-data turns it off. The Java logger and the native "log" string are always set
		// together.
		boolean isLogOpen = userPropertiesUser.isLogPrintOpen();
		if (isLogOpen) {
			AGMDebugUtil.setPrintLog(true);
			DemoGLSurfaceView.setNativeString("log", "true");
		} else {
			boolean isLogOn = false;
			int debugMode = 0;
			if (AGMAdministrator
					.getApplicationMetaInfo(AGMAdministrator
							.getActivity()).metaData != null) {
				debugMode = AGMAdministrator
						.getApplicationMetaInfo(AGMAdministrator
								.getActivity()).metaData
						.getInt("EGLS_DEBUG_MODE");
			}
			if (debugMode == 1) {
				AGMDebugUtil.logPrint("debugMode enable log");
				isLogOn = true;
			}
			if (isLogOn) {
				AGMDebugUtil.setPrintLog(true);
				DemoGLSurfaceView.setNativeString("log", "true");
			} else { // disable log
				AGMDebugUtil.logPrint("disable log");
				AGMDebugUtil.setPrintLog(false);
				DemoGLSurfaceView.setNativeString("log", "false");
			}
		}
	}

	/**
	 * 检测资源文件是否完整，不完整则重新初始化资源
	 */
	private void checkResFiles() {
		AGMDebugUtil.logPrint("[EglsResourceManager][checkResFiles():START]");
		// Runs on the UI thread because it may show a dialog. It is called at the end of the
		// worker thread.
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// 尝试访问字体文件判断资源是否健全
				String fontFilePath = mResRootDir + "fonts" + File.separator
						+ "font.prop";
				File ttcFile = new File(fontFilePath);
				// A missing font.prop is treated as incomplete resources.
				if (!ttcFile.exists()) {
					// 1.提示正在初始化资源
					// 2.进行初始化操作
					AGMDialogUtil.showDialog(mActivity, mActivity
							.getString(ResourceUtil.getStringId(mActivity,
									"egls_agm_text_tip")), mActivity
							.getString(ResourceUtil.getStringId(mActivity,
									"egls_agm_talk_resreinit")), mActivity
							.getString(ResourceUtil.getStringId(mActivity,
									"egls_agm_text_sure")),
							new AGMDialogUtil.AGMDialogCallBack() {

								@Override
								public void dialogCallBack(
										DialogInterface dialog, int which) {
									// After the user confirms, resource data is deleted and copied
									// again on a new thread, since resourceInit sleeps and reads
									// assets. The view is updated only through the listener when
									// progress reaches 100. If file.prop lists no entries, that
									// never happens.
									AGMDebugUtil.logPrint("Warning!!! check res error");
									// 删除所有资源数据
									AGMFileUtil
											.deleteFileInDir(mResRootDir);
									AGMFileUtil
											.deleteFileInDir(mResRootDir + "fonts");
									AGMFileUtil
											.deleteFileInDir(mResRootDir + "maps");
									new Thread() {
										public void run() {
											try {
												resourceInit(true,
														new OnResourceInitOKListener() {

															@Override
															public void onFinish(
																	boolean isContinue) {
																if (isContinue) {
																	updateContentView();
																}
															}
														});
											} catch (IOException e) {
												AGMDebugUtil
														.toast(AGMAdministrator
																.getActivity(),
																"AGMERR:013");
												e.printStackTrace();
											}
										};
									}.start();
									dialog.dismiss();
								}
							});
				} else {
					// Resources look complete, so setup finishes without a copy.
					updateContentView();
				}
			}
		});

	}

	// ****************************************************************
	// 参数 :
	// 返回值 :
	// 功能描述 : 关闭提示框并且执行下一步
	// ****************************************************************
	private void updateContentView(){

		// Posted to the UI thread, so it can be called from the worker thread or from the copy
		// listener's thread. The progress dialog is closed before the init callback and the view
		// container update run.
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				if (eglsProgress != null) {
					eglsProgress.dismiss();
				}
				// 资源初始化结束之后的回调函数
				AGMController.getInstance().getLibInterface()
						.callbackInitOK();
				AGMViewContainer.getInstance().updateContentView();
			}
		});
	}
	
	// ****************************************************************
	// 参数 :
	// 返回值 :
	// 功能描述 : 加载私有目录中的lib文件!!
	// 思路如下 : 1，首先判断私有目录中的lib是否存在。如果存在，且大小与私有libs目录中的so一致，直接加载。
	// 2，如果不存在，才去备份到私有目录，再加载
	// ****************************************************************
	private boolean loadRunningLibary() throws IOException {
		boolean isSuccess = true;
		// Once the library is marked as loaded, this returns true without touching any files.
		if (AGMNativeManager.getLibLoadState()) {
			// 已经加载好所需的lib文件，不需要再加载！！
			AGMDebugUtil.logPrint("=================Warning!!! so file is already loaded");
		} else {
			// 最后加载lib资源
			File soFile = AGMFileUtil.getSOFromResRootDir();
			// The private copy has the same file name as the .so file in the resource root, but
			// lives in the private data directory.
			String privateLibPathString = AGMFileUtil.getDataPrivateDir() + soFile.getName();
			File privateLibFile = new File(privateLibPathString);

			try {
				// An existing, non-empty private copy is loaded only if its length equals the
				// resource copy's length; a mismatch returns false without loading. A missing or
				// empty copy is rebuilt through runningLibraryInit first.
				if (privateLibFile != null && privateLibFile.exists() 
						&& privateLibFile.length() != 0) {
					AGMDebugUtil.logPrint("load privateLibFile");
					
					if(privateLibFile.length() != soFile.length()) 
						return false;

					System.load(privateLibPathString);
				} else {
					AGMDebugUtil.logPrint("reinit privateLibFile");
					this.runningLibraryInit();
					System.load(privateLibPathString);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (privateLibFile == null || !privateLibFile.exists()) {
				AGMDebugUtil.toast(AGMAdministrator.getActivity(), "AGMERR:011");
				isSuccess = false;
			}
		}
		return isSuccess; // 加载或已加载成功
	}


	// ****************************************************************
	// 参数 :
	// 返回值 :
	// 功能描述 : 初始化LIB库
	// 解决主要问题 : lib库如果拆分成多个文件，从assets合并到私有libs目录，再拷贝至私有数据目录。
	// ****************************************************************
	private boolean runningLibraryInit() throws IOException {
		AGMDebugUtil.logPrint("runningLibraryInit");
		boolean isSuccess = false;
		// If the resource root already holds the .so file, it is used directly. Otherwise it is
		// assembled from split parts under assets/libs and the lookup is repeated.
		String resPathString = AGMFileUtil.getSOFromResRootDir().getAbsolutePath();
		AGMDebugUtil.logPrint(resPathString);
		File resLibFile = new File(resPathString);

		InputStream resLibStream = null;
		if (resLibFile.exists() && resLibFile.isFile()) {
			// so使用资源搜素目录执行资源加载方式
			isSuccess = true;
			AGMDebugUtil
					.logErrorPrint("runningLibraryInit():get res so file");
			resLibStream = new FileInputStream(resLibFile);
		} else {
			// 资源搜索目录没有so文件，则从asset目录执行copy，覆盖至搜索目录
			AGMDebugUtil
					.logErrorPrint("runningLibraryInit():prepare to copy so files from asset to res");
			String assetRootDirName = "assets";
			String assetLibsDirName = "libs";

			int localSubLibNum = 0;
			boolean isFindLibInLocal = false;
			String localLibFileAssetPath = null;

			String[] libAllAssetFileString = mAssertManager
					.list(assetLibsDirName);
			List<String> libFileAssetSubDirList = new ArrayList<String>();
			for (int i = 0; i < libAllAssetFileString.length; i++) {
				AGMDebugUtil.logPrint("in the directory ("
						+ assetRootDirName + File.separator
						+ assetLibsDirName + "), get one thing is No."
						+ (i + 1) + " = " + libAllAssetFileString[i]);
				// Entries containing ".so" are treated as numbered parts of one library and
				// counted. Every other entry is treated as a subdirectory that holds its own split
				// file.
				if (libAllAssetFileString[i].contains(".so")) {
					localSubLibNum++;
					if (!isFindLibInLocal) {
						isFindLibInLocal = true;

						// 去除数字部分
						localLibFileAssetPath = assetLibsDirName + File.separator
								+ libAllAssetFileString[i].replaceAll("\\d+",
										"");
					}
				} else {
					libFileAssetSubDirList.add(assetLibsDirName
							+ File.separator + libAllAssetFileString[i]);
				}
			}
			if (localSubLibNum > 0) {
				AGMDebugUtil.logPrint("find so files in the dir -> "
						+ assetRootDirName + File.separator
						+ assetLibsDirName);
				// Three retries are allowed if the merged file comes out empty.
				this.saveResBigfile(localLibFileAssetPath, localSubLibNum, 3);
				AGMDebugUtil
						.logPrint("copy so files from assets to res success");
			} else {
				AGMDebugUtil
						.logErrorPrint("no so files in the dir -> "
								+ assetRootDirName + File.separator
								+ assetLibsDirName);
			}
			for (int i = 0; i < libFileAssetSubDirList.size(); i++) {
				String[] libSubAssetFileString = mAssertManager
						.list(libFileAssetSubDirList.get(i));

				// 子目录中有文件时，合并拷贝至私有libs目录
				if (libSubAssetFileString != null
						&& libSubAssetFileString.length > 0) {
					AGMDebugUtil.logPrint("find so files in the dir -> "
							+ assetRootDirName + File.separator
							+ libFileAssetSubDirList.get(i));
					// A subdirectory's file count is used as its part count, and its first listed
					// name with digits removed gives the merged name.
					this.saveResBigfile(
							libFileAssetSubDirList.get(i)
									+ File.separator
									+ libSubAssetFileString[0].replaceAll(
											"\\d+", ""),
							libSubAssetFileString.length, 3);
					AGMDebugUtil
							.logPrint("copy so files from assets to res success");
				} else {
					AGMDebugUtil
							.logErrorPrint("no so files in the dir -> "
									+ assetRootDirName + File.separator
									+ libFileAssetSubDirList.get(i));
				}
			}
			// 重新检查lib是否合并成功了
			resPathString = AGMFileUtil.getSOFromResRootDir()
					.getAbsolutePath();
			resLibFile = new File(resPathString);
			if (resLibFile.exists() && resLibFile.isFile()) {
				isSuccess = true;
				resLibStream = new FileInputStream(resLibFile);
			} else {
				// 没办法了，只能退出了！
				AGMDebugUtil.toast(AGMAdministrator.getActivity(), "AGMERR:009");
				return false;
			}
		}


		// 将从私有libs目录中获取到lib资源，拷贝至私有数据目录
		String privatePathStr = AGMFileUtil.getDataPrivateDir()
				+ AGMFileUtil.getSOFromResRootDir().getName();
		// Whichever source was found, its bytes are written over the private data copy, which
		// loadRunningLibary then loads.
		saveDataToPath(resLibStream, privatePathStr, false, false);
		return isSuccess;
	}
	
	/**
	 * 获取SD卡中的可用空间
	 * 
	 * @return 可用空间大小(MB)
	 */
	private static long getAvailaleSize() {
		Log.e("getAvailaleSize()", "");
		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = 0;
		// API 18 and later use the long getters, while older versions fall back to the int ones.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			blockSize = stat.getBlockSizeLong();
		} else {
			blockSize = stat.getBlockSize();
		}
		Log.e("getAvailaleSize()", "blockSize -> " + blockSize);
		long availableBlocks = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			availableBlocks = stat.getAvailableBlocksLong();
		} else {
			availableBlocks = stat.getAvailableBlocks();
		}
		Log.e("getAvailaleSize()", "availableBlocks -> " + availableBlocks);
		Log.e("getAvailaleSize()", "result -> "
				+ availableBlocks * blockSize / 1024 / 1024);
		// Bytes converted to megabytes. For example, 300000 blocks of 4096 bytes is 1,228,800,000
		// bytes, which is 1171 MB after integer division, enough to pass the 1100 check in init.
		return availableBlocks * blockSize / 1024 / 1024;
	}

	// ****************************************************************
	// 参数 :
	// 返回值 :
	// 功能描述 : 显示强制退出信息
	// ****************************************************************
	private void showMessageAndExit(String message) {
		// The title is looked up on the calling thread, and only the dialog itself is posted to
		// the UI thread.
		final String title = mActivity.getResources().getString(
				ResourceUtil.getStringId(mActivity, "egls_agm_text_tip"));
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				AGMDialogUtil.showDialog(mActivity, title, message, null,
						new AGMDialogUtil.AGMDialogCallBack() {
							@Override
							public void dialogCallBack(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// The library load state is cleared before leaving. In GoodGuy god
								// mode, the progress is closed and the view is shown instead of
								// ending the process.
								AGMNativeManager.setLibLoadState(false);
								if (AGMGlobal.isGodModeForGoodGuy) {
									if (eglsProgress != null) {
										eglsProgress.dismiss();
									}
									AGMViewContainer.getInstance().updateContentView();
								}else{
									System.exit(0);
								}
							}
						});
			}
		});
	}
	
	/**
	 * 游戏开始前重置游戏设置文件
	 * */
	private void gamePropReset() {
		AGMDebugUtil.logPrint("gamePropReset");
		File resGameFile = new File(mResRootDir + "game.prop");
		// Runs only when game.prop is not yet in the resource root, so settings already written
		// there are kept.
		if (resGameFile != null && resGameFile.exists()) {
			// 说明已经初始化过资源root 文件夹
			AGMDebugUtil
					.logPrint("The game.prop file is already exist in res folder");
		} else {
			// 把默认的配置的游戏属性写入到游戏设置文件中
			try {
				// Both assets are written to the same game.prop without appending, so game0.prop
				// replaces game.prop when both can be opened. A failure on game.prop is only
				// printed, while a failure on game0.prop also shows a toast.
				InputStream gameInputStream = mAssertManager.open("game.prop");
				if (gameInputStream != null) {
					saveDataToPath(gameInputStream, mResRootDir + "game.prop",
							false, false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				InputStream game0InputStream = mAssertManager.open("game0.prop");
				if (game0InputStream != null) {
					saveDataToPath(game0InputStream, mResRootDir + "game.prop",
							false, false);
				}
			} catch (Exception e) {
				AGMDebugUtil.toast(AGMAdministrator.getActivity(), "AGMERR:007");
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 游戏初始化本地文件
	 * 
	 * @param isForceHideWord
	 *            若为true,则进度条不显示标题和提示信息
	 * @throws IOException
	 */

	private void resourceInit(boolean isForceHideWord,
			OnResourceInitOKListener listener) throws IOException {
		AGMDebugUtil.logPrint("[EglsResourceManager][resourceInit():START]");

		// 先显示一次进度条，快速显示,必需在UI线程中运行
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (eglsProgress != null) {
					eglsProgress.dismiss();
				}
				eglsProgress = new AGMProgress(mActivity);
				if (!isForceHideWord && IS_SHOW_PRO_TITLE) {
					String firstshow = mActivity.getResources().getString(
							ResourceUtil.getStringId(mActivity,
									"egls_agm_text_tip"));
					eglsProgress.setTitle(firstshow);
				}
				if (!isForceHideWord && IS_SHOW_PRO_MSG) {
					String firsttime = mActivity.getResources().getString(
							ResourceUtil.getStringId(mActivity,
									"egls_agm_talk_firstrun"));
					eglsProgress.setMessage(firsttime);
				}
				eglsProgress.setCancelable(false);
				eglsProgress.setMax(100);
				eglsProgress.show();
			}
		});

		// 加载资源配置文件
		InputStream fileInpurStream = mAssertManager.open("file.prop");
		HashMap<String, String> fileProp = new HashMap<String, String>();
		if (fileInpurStream != null) {
			// The buffer is sized from available(), and the loop keeps reading until it is full.
			// The bytes are then parsed so each key is an asset path and each value is that file's
			// part count.
			int dataLen = fileInpurStream.available();
			byte[] fileByteArr = new byte[dataLen];
			System.out.println(fileByteArr.length);
			int index = 0;
			while (fileByteArr.length - index != 0) {
				int len = fileInpurStream.read(fileByteArr, index,
						fileByteArr.length - index);
				index += len;
			}
			fileInpurStream.close();
			
			// 读取file.prop至fileProp
			AGMFileUtil.loadPropertyData(fileByteArr, fileProp);
		}

		// 根据fileProp将资源文件全部复制到指定位置
		mResFileCount = fileProp.size();
		mCurrSaveFileIndex = 0;

		
		try {
			// A fixed two-second pause before copying starts, so the progress dialog posted above
			// appears first.
			Thread.sleep(2000);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		Iterator<Map.Entry<String, String>> iter = fileProp.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, String> entry = iter.next();
			String keyStr = entry.getKey();
			// Each value must be a decimal integer; a non-numeric value throws
			// NumberFormatException out of this method. A value of 3 merges parts 0, 1 and 2.
			int fileCount = Integer.parseInt(entry.getValue());
			saveResBigfile(keyStr, fileCount, 3);
			
			mCurrSaveFileIndex ++;
			// The count is copied into a final local, because mCurrSaveFileIndex keeps changing
			// before the posted runnable runs.
			final int savedFileCount = mCurrSaveFileIndex;
			AGMDebugUtil.logPrint("[EglsResourceManager][resourceInit():save file("
					+ mCurrSaveFileIndex + ") -> " + keyStr + "]");

			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (savedFileCount <= mResFileCount) {
						// With 3 entries, progress reads 33, 66 and then 100, because 1/3*100 and
						// 2/3*100 are truncated. The listener is called only on the update that
						// reaches exactly 100, one second later on its own thread.
						int currProgress = (int) ((float) savedFileCount
								/ (float) mResFileCount * 100.f);
						Log.e("libsnsgame", "currProgress = " + currProgress);
						eglsProgress.setProgress(currProgress);

						if (currProgress == 100 && listener != null) {

							new Thread() {
								public void run() {
									try {
										Thread.sleep(1000);
										listener.onFinish(true);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								};
							}.start();

						}
					}
				}
			});
		}

		// version.prop is written with 1 only when no usable stored version exists. A higher
		// stored version is left as it is.
		if (getSDVersionCode() < 1) {
			HashMap<String, String> prop = new HashMap<String, String>();
			prop.put("version", "1");
			AGMFileUtil.savePropertyFile("version.prop", prop);
		}
		AGMDebugUtil.logPrint("[EglsResourceManager][resourceInit():END]");
	}

	private int getSDVersionCode() {
		AGMPropBase versionProp = new AGMPropBase();
		versionProp.loadPropByName("version.prop");
		// Returns whatever makeVersionInteger makes of the version value in version.prop;
		// isFirstStart treats a result below 1 as no version.
		return AGMStringUtil.makeVersionInteger(versionProp
				.getValue("version"));
	}

	private int getAssetsVersionCode() {
		String version = "0";
		try {
			// version0.prop is first copied into the resource root as versiontemp.prop and then
			// read back through AGMPropBase by that name. If an exception occurs, the default
			// string "0" is converted instead.
			InputStream is = mAssertManager.open("version0.prop");
			if (is != null) {
				String fileFullPath = mResRootDir + "versiontemp.prop";
				this.saveDataToPath(is, fileFullPath, false, false);
				AGMPropBase gamePropContent = new AGMPropBase();
				gamePropContent.loadPropByName("versiontemp.prop");
				version = gamePropContent.getValue("version");
				if (version != null) {
					return AGMStringUtil.makeVersionInteger(version);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return AGMStringUtil.makeVersionInteger(version);
	}


	/**
	 * 保存文件到本地指定路径
	 * <p>
	 * 将形如 a0.pp~aN.pp 的拆分文件依次追加合并为一个文件
	 * 
	 * @param desFileAssertPath
	 *            示例 a0.pp，需要填写a.pp
	 * @param count
	 *            拆分文件个数
	 * @param tryTime
	 *            重试次数
	 * @throws IOException
	 */
	private void saveResBigfile(String desFileAssertPath, int count, int tryTime)
			throws IOException {
		// 获取文件父目录
		String parentFilePath = "";
		// The path is split on backslashes. A path joined with "/" stays whole, so "libs/liba.so"
		// gives sources "libs/liba0.so", "libs/liba1.so" and so on, and the destination is the
		// private data directory plus "libs/liba.so".
		String[] desfileAssertPathArr = desFileAssertPath.split("\\\\");
		for (int i = 0; i < desfileAssertPathArr.length - 1; i++) {
			if (desfileAssertPathArr[i].length() > 0) {
				parentFilePath += desfileAssertPathArr[i] + File.separator;
			}
		}

		String desFileName = desfileAssertPathArr[desfileAssertPathArr.length - 1];
		String[] fileNameArr = desFileName.split("\\.");

		// 有后缀名的，进行下面流程
		if (fileNameArr.length >= 2) {
			// so 文件合并到私有目录（外部存储其他应用可写）
			String desFileFullPath = (desFileAssertPath.startsWith("libs" + File.separator)
					? AGMFileUtil.getDataPrivateDir() : mResRootDir) + parentFilePath
					+ desFileName;
			for (int i = 0; i < count; i++) {
				try {
					String srcFilePath = parentFilePath + fileNameArr[0] + i
							+ "." + fileNameArr[1];
					InputStream is = mAssertManager.open(srcFilePath);
					if (is != null) {
						// Each part is appended in index order. A part that fails to open is
						// skipped, with only a stack trace printed.
						this.saveDataToPath(is, desFileFullPath, true, false);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			File f = new File(desFileFullPath);
			if (f.exists()) {
				FileInputStream fis = new FileInputStream(f);
				// An empty merged file triggers a full retry, so tryTime 3 allows up to four
				// passes. After the last pass, only an error line is printed.
				if (fis.available() == 0) {
					fis.close();
					if (tryTime > 0) {
						this.saveResBigfile(desFileAssertPath, count,
								tryTime - 1);
						return;
					} else {
						System.out.println("error at file:"
								+ f.getAbsolutePath());
					}
				}
				fis.close();
			}
		} else {
			// 文件名不规范(无后缀名)，不进行加载
			AGMDebugUtil.logPrint("Error! ===============the desFileAssertPath is error:"+desFileAssertPath);
		}

	}

	/**
	 * 从输入流写入到目标
	 * 
	 * @param inputStream
	 * @param desFilePath
	 * @param isAppend
	 * @param isZip
	 * @throws IOException
	 */
	private void saveDataToPath(InputStream inputStream, String desFilePath,
			boolean isAppend, boolean isZip) throws IOException {
		// The buffer is sized from available() and filled by the loop. A null stream passes null
		// data to writeDataToFile.
		if (inputStream != null) {
			int dataLen = inputStream.available();
			byte[] data = new byte[dataLen];
			int index = 0;
			while (data.length - index != 0) {
				int len = inputStream.read(data, index, data.length - index);
				index += len;
			}
			inputStream.close();
			AGMFileUtil.writeDataToFile(desFilePath, data, isAppend, isZip);
		} else {
			AGMFileUtil.writeDataToFile(desFilePath, null, isAppend, isZip);
		}
	}
	
	/**
	 * resourceInit calls onFinish(true) when progress reaches 100, on a new thread, one second
	 * after that update is shown.
	 */
	public interface OnResourceInitOKListener {
		/**
		 * 资源初始化完成后的回调
		 * 
		 * @param isContinue
		 */
		void onFinish(boolean isContinue);
	};
}
