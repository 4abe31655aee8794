/*
 * Static helpers for the app's file storage. Two root folders are worked out on first use and
 * cached in static fields: the app's folder on external storage for resources and property files,
 * and the internal files folder. `getSOFromResRootDir` picks a native library from the internal
 * `libs` folder according to the device's ABI order and records which ABI it used. Property files
 * are plain key=value lines read through `readByteFromFile` and written through
 * `writeByteToFile`/`writeDataToFile`. The rest handles recursive file listing and deletion, file
 * sizes and `SharedPreferences`.
 */
package com.norlavex.manager.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import com.norlavex.manager.components.AGMAdministrator;
import com.norlavex.manager.components.AGMSystem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 *	文件操作辅助类
 *	提供文件创建，删除，查看文件大小等操作
 *	提供读取，写入本地文件或assets文件
 *	提供读取，写入属性文件
 *	提供读取，写入sharedPrefrence文件
 *
 */
public class AGMFileUtil {

	public static final String TYPE_SO_ARM64_V8A = "arm64-v8a";
	public static final String TYPE_SO_ARMEABI_V7A = "armeabi-v7a";
	public static final String TYPE_SO_ARMEABI = "armeabi";
	public static final String TYPE_SO_X86 = "x86";
	public static final String TYPE_SO_X86_64 = "x86_64";
	public static final String TYPE_SO_DEFAULT = "default";

	/**
	 * 外部存储所在根目录存在的表示资源
	 */
	private static String resRootDir = null;
	
	/**
	 * 游戏私有存储所在根目录
	 */
	private static String dataPrivateDir = null;
	
	//当前的SO文件的类型
	private static String soFileType = null;

	/**
	 * 清除保存的路径，为游戏切换时重新更新路径使用
	 */
	public static void clearLogRootDir() {
		// `TextUtils.isEmpty` treats "" as unset, so the next `getResRootDir` call rebuilds the
		// path from the current package name; `dataPrivateDir` is not reset here.
		resRootDir = "";
	}

	/**
	 * 得到非游戏私有资源所在根目录的路径
	 * 格式: /storage/emulated/0/Android/data/packageName/files
	 * @return
	 */
	public static String getResRootDir() {
		// Computed once and then cached. If storage is not mounted or building the path throws,
		// the field keeps its old value and that value is returned: null on first use, "" after
		// `clearLogRootDir`.
		if(TextUtils.isEmpty(resRootDir)) {
			String packageName = AGMAdministrator.getPackageName();
			String sdCardState = Environment.getExternalStorageState();	//检测sd卡是否挂载
			if(Environment.MEDIA_MOUNTED.equals(sdCardState)) {			//得到sd卡根目录
				try {
					File path = Environment.getExternalStorageDirectory();
					File file = new File(path.getAbsolutePath()+File.separator+"Android"+File.separator+"data"+File.separator+packageName+File.separator+File.separator+"files");
					// `createFileDir` builds only the ancestors of `file`, here up to the package
					// folder; it does not create the files folder itself.
					createFileDir(file);
					// The trailing separator lets callers append a relative path directly, e.g.
					// "res/text/abcd.txt".
					resRootDir = file.getAbsolutePath() + File.separator;
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}

		return resRootDir;
	}
	
	/**
	 * 得到非游戏私有资源在sd卡根目录下存在的文件的完整路径
	 * @param filePath
	 * @return
	 */
	public static String getResRootPath(String filePath) {
		// Example: `getResRootPath("res/a.txt")` gives "<root>/res/a.txt"; a blank argument
		// returns the root folder itself.
		String fullPath = getResRootDir();
		if(!AGMStringUtil.isStringBlank(filePath)){
			fullPath += filePath;
		}
		return fullPath;
	}

	/**
	 * 得到游戏私有存储的 lib 文件夹下 正确和版本对应的 so 文件（外部存储其他应用可写，不从那里加载）
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static File getSOFromResRootDir() {
		File targetSoFile;
		// `getDataPrivateDir` ends with a separator, so this gives ".../files/libs".
		String containSoDirPath = getDataPrivateDir() + "libs";
		File soFileDir = new File(containSoDirPath);
		if (!soFileDir.exists()) soFileDir.mkdirs();

		// 在 so 文件的根目录下，寻找正确的 so 文件
		File[] soFiles = soFileDir.listFiles();
		// An empty or unreadable `libs` folder skips both searches and falls through to returning
		// the folder itself.
		if (soFiles != null && soFiles.length > 0) {
			String[] supportedABIS = AGMSystem.getSupportedABIS();
			// ABIs are tried in the order `AGMSystem` reports them, so the first listed ABI whose
			// subfolder holds any entry wins.
			for (int i = 0; i < supportedABIS.length; i++) {
				AGMDebugUtil.logPrint("getSOFromResRootDir():finding so to fit cpu -> " + supportedABIS[i]);
				// 根据支持的类型顺序，寻找 so 的文件夹
				File dir = new File(containSoDirPath + File.separator + supportedABIS[i]);
				// 判断这个文件夹是否存在并且是否为合法目录
				if (dir.exists() && dir.isDirectory()) {
					AGMDebugUtil.logPrint("getSOFromResRootDir():find directory -> " + dir.getAbsolutePath());
					// Takes the first entry `listFiles` returns; `listFiles` guarantees no order,
					// so with several entries the pick is not fixed.
					File[] abiSoFiles = dir.listFiles();
					if (abiSoFiles != null && abiSoFiles.length > 0) {
						AGMDebugUtil.logPrint("getSOFromResRootDir():find so file -> " + abiSoFiles[0].getName());

						// Records the chosen ABI in shared static state. On the not-found path
						// further down, `soFileType` keeps whatever an earlier call left.
						soFileType = supportedABIS[i];

						targetSoFile = abiSoFiles[0];
						AGMDebugUtil.logPrint("getSOFromResRootDir():find so type -> " + soFileType);
						return targetSoFile;
					} else {
						AGMDebugUtil.logErrorPrint("getSOFromResRootDir():no so file in this directory -> " + dir.getAbsolutePath());
					}
				}
			}

			// Fallback: the ABI subfolders are directories and fail `isFile`, so only a library
			// placed directly in `libs` is taken, tagged as the default type.
			for (File file : soFiles) {
				if (file.exists() && file.isFile()) {
					AGMDebugUtil.logPrint("getSOFromResRootDir():find default directory -> assets/lib");
					AGMDebugUtil.logPrint("getSOFromResRootDir():find default so file -> " + file.getName());

					soFileType = TYPE_SO_DEFAULT;
					targetSoFile = file;
					AGMDebugUtil.logPrint("getSOFromResRootDir():find so type -> " + soFileType);
					return targetSoFile;
				}
			}
		}

		// 如果前面直接在 lib 根目录下找 so 文件的情况也没找到，则为没有
		targetSoFile = new File(containSoDirPath);
		AGMDebugUtil.logErrorPrint("getSOFromResRootDir():no so file in the directory -> " + containSoDirPath);
		AGMDebugUtil.logErrorPrint("getSOFromResRootDir():find so type -> unknown");
		return targetSoFile;
	}

	/**
	 * 得到游戏私有资源所在根目录的路径
	 * @return
	 */
	public static String getDataPrivateDir() {
		if(TextUtils.isEmpty(dataPrivateDir)) {
			// Requires `AGMAdministrator.getActivity()` to be non-null on the first call; later
			// calls use the cached string.
			String path = AGMAdministrator.getActivity().getFilesDir().getAbsolutePath();
			File file = new File(path + File.separator);
			try {
				createFileDir(file);
			} catch (IOException e) {
				e.printStackTrace();
			}
			dataPrivateDir = file.getAbsolutePath() + File.separator;
		}
		
		return dataPrivateDir;
	}
	
	/**
	 * 创建file文件的路径
	 * @param file
	 * @throws IOException
	 */
	public static void createFileDir(File file) throws IOException {
		// Recursion climbs to the first missing ancestor, then `mkdir` creates each level on the
		// way back down. For /a/b/c/x.txt with only /a present, /a/b and then /a/b/c are made.
		// `file` itself is never created.
		if(file!=null) {
			if(file.getParentFile()!=null) {
				if(!file.getParentFile().exists()||!file.getParentFile().isDirectory()) {
					createFileDir(file.getParentFile());
					file.getParentFile().mkdir();
				}
			}
		}
	}

	/**
	 * 读取属性文件
	 * @param filePath
	 * @param prop
	 */
	public static void loadPropertyFile(File filePath, HashMap<String, String> prop) {
		// A missing file or a directory leaves `prop` untouched.
		if(filePath!=null&&filePath.exists()&&filePath.isFile()){
			String fullPath = filePath.getAbsolutePath();
			byte[] data = readByteFromFile(fullPath);
			if(data!=null){
				loadPropertyData(data, prop);
			}
		}
	}
	
	/**
	 * 读取属性文件
	 * @param filePath  非游戏私有存储的全路径 ，如 res/text/abcd.txt
	 * @param prop
	 */
	public static void loadPropertyFile(String filePath, HashMap<String, String> prop) {
		if(filePath==null||filePath.equals("")) return;
		// The path is taken as relative to the external resource root.
		filePath = getResRootPath(filePath);
		byte[] data = readByteFromFile(filePath);
		if(data!=null){
			loadPropertyData(data, prop);
		}
	}

	/**
	 * 读取属性文件内容
	 * @param data
	 * @param prop
	 */
	public static void loadPropertyData(byte[] data, HashMap<String, String> prop) {
		if(data!=null){
			ArrayList<StringBuilder> lines = new ArrayList<StringBuilder>();
			StringBuilder builder = new StringBuilder();
			// Decodes with the platform default charset.
			char[] text = new String(data).toCharArray();
			for(int i = 0;i<text.length;i++) {
				char v = text[i];
				// CR ends the line and also skips the next character, expecting CRLF. A lone CR
				// therefore drops one character: "a\rb" yields only "a".
				if(v==0x0d) {
					i++;
					lines.add(builder);
					builder = new StringBuilder();
				} else if(v==0x0a) {
					lines.add(builder);
					builder = new StringBuilder();
				} else{
					builder.append(v);
				}
			}
			// A final line without a newline is kept. A trailing newline adds no empty line, but
			// blank lines in the middle are kept as empty entries.
			if(builder.length()!=0) lines.add(builder);
			
			
			for(int i = 0,size=lines.size();i<size;i++) {
				String line = lines.get(i).toString();
				String key = "";
				String value = "";
				boolean readKey = true;
				// Splits at the first '=' only, so "url=a=b" gives key "url" and value "a=b".
				// Nothing is trimmed.
				for(int j = 0,length = line.length();j<length;j++) {
					char v = line.charAt(j);
					if(readKey) {
						if(v=='=') {
							readKey = false;
						} else {
							key += v;
						}
					} else {
						value += v;
					}
				}
				// Every line is stored: one without '=' becomes key=whole line with value "", and
				// a blank line becomes "" → "". A repeated key keeps its last value.
				prop.put(key, value);
			}
		}
	}

	/**
	 * 保存属性文件
	 * @param filePath
	 * @param prop
	 */
	public static boolean savePropertyFile(String filePath, HashMap<String, String> prop) {
		boolean result=false;
		// A null or empty path writes nothing and reports false.
		if(filePath==null||filePath.equals("")) {
			return result;
		} else {
			String path = getResRootPath(filePath);
			result = savePropertyData(path, prop);
		}
		return result;
	}
	
	/**
	 * 保存属性文件
	 * @param filePath  文件绝对路径
	 * @param prop
	 */
	public static boolean savePropertyData(String filePath, HashMap<String, String> prop) {
		Set<java.util.Map.Entry<String, String>> set = prop.entrySet();
		StringBuilder builder = new StringBuilder();
		// `HashMap` iteration order is unspecified, so line order in the file can differ between
		// saves.
		Iterator<java.util.Map.Entry<String, String>> iterator = set.iterator();
		while(iterator.hasNext()) {
			java.util.Map.Entry<String, String> entry = iterator.next();
			String key = entry.getKey();
			String value = entry.getValue();
			builder.append(key);
			builder.append('=');
			builder.append(value);
			// CRLF endings match the CR-skip rule in `loadPropertyData`. A null value is written
			// as the text "null".
			builder.append("\r\n");
		}
		byte[] data = builder.toString().getBytes();
		// Replaces the whole file; no append.
		return writeByteToFile(filePath, data);
	}

	/**
	 * 读取本地文件
	 * @param fulllPath
	 * @return  byte[]读取失败时返回的是null
	 */
	public static byte[] readByteFromFile(String fulllPath) {
		byte[] data = null;
		try (FileInputStream inputStream = new FileInputStream(fulllPath)) {
			// The buffer is sized from `available()`, and the loop repeats `read` until it is full
			// because one read may return fewer bytes. An empty file gives a zero-length array,
			// not null.
			int available = inputStream.available();
			data = new byte[available];
			for(int readPosition = 0;data.length-readPosition!=0;readPosition+=inputStream.read(data, readPosition, data.length-readPosition));
		} catch (IOException e) {
			// Any `IOException`, including a missing file, yields null.
			data = null;
		}
		return data;
	}

	/**
	 * 读取assets文件
	 * @param context
	 * @param fullPath  assets下的文件路径
	 * @return byte[]读取失败时返回的是null
	 */
	public static byte[] readByteFromAssets(Context context, String fullPath) {
		byte[] data = null;
		// Same read pattern as `readByteFromFile`, applied to a file opened from the app's assets.
		try (InputStream inputStream = context.getAssets().open(fullPath)) {
			int available = inputStream.available();
			data = new byte[available];
			for(int readPosition = 0;data.length-readPosition!=0;readPosition+=inputStream.read(data, readPosition, data.length-readPosition));
		} catch (IOException e) {
			data = null;
		}
		return data;
	}

	/**
	 * 保存文件
	 * @param filePath
	 * @param data
	 * @return 写入失败时返回false
	 */
	public static boolean writeByteToFile(String filePath, byte[] data) {
		return writeDataToFile(filePath, data, false, false);
	}

	/**
	 * 保存文件
	 * @param filePath
	 * @param contents
	 * @param isAppend
	 * @param isGzip  为true且不是apk文件时，先对内容进行GZIP解压缩再写入
	 * @return 写入失败时返回false
	 */
	public static boolean writeDataToFile(String filePath, byte[] contents,boolean isAppend,boolean isGzip) {
		if(contents==null) {
			// Null content still creates or truncates the file, writing zero bytes.
			contents = new byte[0];
		}
		AGMDebugUtil.logPrint("writeDataToFile():save file byte size -> " + contents.length);
		AGMDebugUtil.logPrint("writeDataToFile():save file to path -> " + filePath);
		// The check is a plain suffix match on "apk", not ".apk".
		if(isGzip&&!filePath.endsWith("apk")) {
			// Data that is not valid GZIP decompresses to null: nothing is written.
			contents = AGMGzipUtil.fromGzipData(contents);
			if(contents==null) {
				return false;
			}
		}
		try {
			File file = new File(filePath);
			// Parent folders must exist before `createNewFile` or the stream can open the path.
			createFileDir(file);
			if(!file.exists()) {
				file.createNewFile();
			}
			// With `isAppend` false the stream truncates any existing content.
			try (FileOutputStream fos = new FileOutputStream(filePath,isAppend)) {
				fos.write(contents);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * 得到绝对路径的文件的大小
	 * @param absURL
	 * @return
	 */
	public static long getFileSize(String absURL) {
		// A missing file reports 0, the same as an empty one.
		long size = 0L;
		File file = new File(absURL);
		if(file!=null&&file.exists())
			size = file.length();
		return size;
	}
	
	/**
	 * 清空文件夹（保留user.prop）
	 * @param dir
	 * @return
	 */
	public static boolean cleanDirWithoutUserProp(String dir) {
		boolean result = false;
		try {
			ArrayList<File> files = new ArrayList<File>();
			// Collects files at every depth, so a "user.prop" in any subfolder is kept too;
			// folders themselves are never deleted.
			getFilesInDir(files, dir);
			for(int i = 0;i<files.size();i++) {
				File next = files.get(i);
				if(!next.getName().equals("user.prop")) {
					// `result` holds only the outcome of the last delete attempted. It stays false
					// when the only files are named user.prop or there are none.
					result = next.delete();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 将某个目录下的所有文件都删除（不含子目录）
	 * @param dirName
	 */
	public static void deleteFileInDir(String dirName) {
		File dir = new File(dirName);
		if (dir == null || !dir.exists() || !dir.isDirectory())
			return;
		// Only top-level entries are touched; subfolders and their contents remain.
		for (File file : dir.listFiles()) {
			if (!file.isDirectory()) {
				file.delete();
			}
		}
	}
	
	/**
	 * 递归收集目录下的所有文件
	 * @param files
	 * @param parenDir
	 */
	private static void getFilesInDir(ArrayList<File> files,String parenDir) {
		// Depth-first; adds to the caller's list. A folder that cannot be listed (null) is skipped
		// silently.
		File[] listFiles = new File(parenDir).listFiles();
		if(listFiles!=null) {
			for(int i = 0;i<listFiles.length;i++) {
				File next = listFiles[i];
				if(next.isFile()) {
					files.add(next);
				} else if(next.isDirectory()) {
					getFilesInDir(files, next.getAbsolutePath());
				}
			}
		}
	}

	/**
	 * SharedPreferences保存文件
	 * @param context	上下文
	 * @param fileName	文件（文件夹）名
	 * @param params	要保存的数据
	 */
	public static void setSharedPreference(Context context,String fileName,
			HashMap<String, Object> params){
		SharedPreferences sp;
		sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = sp.edit();

		// Only `Integer`, `String` and `Boolean` values are stored. Nulls and other types such as
		// `Long` or `Float` are skipped without notice. Keys absent from `params` keep their
		// stored values.
		if (params != null && params.size() > 0) {
			for (String key : params.keySet()) {
				Object value = params.get(key);

				if (value != null) {
					if (value instanceof Integer) {
						editor.putInt(key, Integer.parseInt(value.toString()));
					} else if (value instanceof String) {
						editor.putString(key, value.toString());
					} else if (value instanceof Boolean) {
						editor.putBoolean(key, Boolean.parseBoolean(value.toString()));
					}
				}
			}
		}

		// `commit` writes synchronously, so the data is on disk when this method returns.
		editor.commit();
	}

	/**
	 * @param context
	 * @param fileName
	 * @return
	 */
	public static HashMap<String,?> getSharedPreference(Context context,String fileName){
		SharedPreferences sp ;
		sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		// Values come back with the types they were stored as, so callers cast per key.
		HashMap<String, ?> params = (HashMap<String, ?>) sp.getAll();
		return params;
	}

	/**
	 * 是否第一次启动游戏
	 * @param activity
	 * @return
	 */
	public static boolean isFirstRun(Activity activity) {
		SharedPreferences sharedPreferences = activity.getSharedPreferences("share",Context.MODE_PRIVATE);
		// A missing key defaults to true, so only the very first call sees true.
		boolean isFirstRun = sharedPreferences.getBoolean("isFirstRun", true);
		SharedPreferences.Editor edit = sharedPreferences.edit();
		if(isFirstRun) {
			// On that first call every other entry in the "share" file is wiped before the flag is
			// stored as false.
			edit.clear();
			edit.putBoolean("isFirstRun", false);
			edit.commit();
			isFirstRun=true;
		}else {
			isFirstRun=false;
		}
		return isFirstRun;
	}
	
}
