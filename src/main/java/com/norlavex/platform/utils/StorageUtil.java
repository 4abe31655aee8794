/*
 * Bundles storage helpers for three jobs. It saves a drawable resource as a PNG under the app's
 * external files directory, and it keeps string settings in one SharedPreferences file. It also
 * writes and reads key=value text files. The PNG root path is cached in a static field.
 * writeProperties and readProperties share one format, a key=value pair per line ending in CRLF,
 * so a map written by one reads back through the other.
 */
package com.norlavex.platform.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import com.norlavex.platform.components.AGPLogger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class StorageUtil {

	/**
	 * Cached after the first successful build. It stays null while external storage is not
	 * mounted, so the check is retried on the next call.
	 */
	private static String resRootDir = null;

	// 获取资源路径根目录.
	private static String getResRootDir( Activity activity ) {

		if( TextUtils.isEmpty(resRootDir) ) {

			String packagePath = activity.getPackageName();

			if( Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ) {

				try {

					File fileDir = Environment.getExternalStorageDirectory();

					// File collapses the doubled separator, so the result looks like
					// <external>/Android/data/<package>/files/ with a trailing separator added
					// below.
					File packageDir = new File( fileDir.getAbsolutePath() + File.separator + "Android" + 
							File.separator + "data" + File.separator + packagePath + File.separator + 
							File.separator + "files" );

					resRootDir = packageDir.getAbsolutePath() + File.separator;
				} catch (final Exception e) {
					e.printStackTrace();
				}
			}
		}

		AGPLogger.logDebug( "getResRootDir():resRootDir = " + resRootDir );

		return resRootDir;
	}

	// 保存 Bitmap 到文件系统上.
	public static String saveBitmapAsPng( Activity activity, String fileName ) {

		String outputFile = null;

		try {

			// A null root directory (external storage not mounted) saves nothing and returns null.
			String rootDir = getResRootDir( activity );
			if( rootDir == null ) {

				return outputFile;
			}
			File fileDir = new File( rootDir );
			if( !fileDir.exists() ) {

				fileDir.mkdirs();
			}

			// fileName names both the drawable to decode and the output file: icon decodes the
			// drawable icon and writes <root>/icon.png, replacing any earlier file.
			File file = new File( fileDir + File.separator + fileName + ".png" );
			if( file.exists() ) {

				file.delete();
			}

			file.createNewFile();
			FileOutputStream fos = new FileOutputStream( file );
			BufferedOutputStream bos = new BufferedOutputStream( fos );
			try {
				Resources res = activity.getResources();
				int bitmapResourceId = ResourceUtil.getDrawableId( activity, fileName );
				Bitmap bmp = BitmapFactory.decodeResource( res, bitmapResourceId );
				bmp.compress( Bitmap.CompressFormat.PNG, 100, bos );
				bos.flush();
			} finally {
				bos.close();
			}
			// Set only after the write and close succeed; an IOException leaves it null for the
			// caller.
			outputFile = fileDir + File.separator + fileName + ".png";

		} catch (final FileNotFoundException e) {

			e.printStackTrace();
		} catch (final IOException e) {

			e.printStackTrace();
		}

		return outputFile;
	}



	/**
	 * SharedPreferences缓存区.
	 */
	private static Map prefsCache = null;
	private static final String PREFS_NAME = "egls_agp_configs";    

	/**
	 * 获取Preference值
	 * @param context 上下文
	 * @param key 键值
	 * @param defaultValue 默认返回值
	 */
	public static String getConfig( final Context context, final String key, final String defaultValue ) {

		String result = null;
		final SharedPreferences pref = context.getSharedPreferences( PREFS_NAME, Context.MODE_PRIVATE );

		// Reads the whole file into the shared cache on each call. A missing key or a stored null
		// returns defaultValue, and a stored value is cast to String.
		prefsCache = pref.getAll();
		if( prefsCache.get( key ) != null ) {

			result = ( ( String )prefsCache.get( key ) ).toString();

		} else {

			result = defaultValue;
		}	
		return result;
	}

	/**
	 * 设置Preference的值
	 * @param context 上下文
	 * @param key 键值
	 * @param val 实际值
	 */
	public static void putConfig( final Context context, final String key, final String val ) {

		final SharedPreferences pref = context.getSharedPreferences( PREFS_NAME, Context.MODE_PRIVATE );

		// Updates by full rewrite: snapshot every entry, put the new pair, then clear the file and
		// put each entry back as a String.
		prefsCache = pref.getAll();
		if( prefsCache == null ) {

			prefsCache = new HashMap();
		}

		prefsCache.put( key, val );

		final SharedPreferences.Editor editor = pref.edit();
		editor.clear();

		final Iterator iter = prefsCache.keySet().iterator();
		while( iter.hasNext() ) {

			final String storedKey = ( String )iter.next();
			editor.putString( storedKey, ( ( String )prefsCache.get( storedKey ) ).toString() );
			// The clear and the first put go out with the first commit; each later commit adds one
			// more key, so the file is written once per key.
			editor.commit();
		}

		// Dropped so no snapshot outlives the call; getConfig refills the cache itself.
		prefsCache = null;
	}

	private static void ensureParentDir( File pathfile ) {

		if( pathfile != null && !pathfile.exists() && pathfile.isFile() ) {

			if( pathfile.getParentFile() != null
					&& ( !pathfile.getParentFile().exists() || !pathfile.getParentFile()
							.isDirectory() ) ) {

				ensureParentDir( pathfile.getParentFile() );
				pathfile.getParentFile().mkdir();
			}
		}
	}

	/**
	 * 写文件
	 * @param file 文件
	 * @param map 键值对
	 */
	public static void writeProperties( File file, final HashMap map ) {

		// Writes only when the file already exists as a regular file, and otherwise does nothing.
		// The whole file is replaced, not appended to.
		if( file != null && file.exists() && file.isFile() ) {

			String path = file.getAbsolutePath();

			Iterator iter = map.entrySet().iterator();
			StringBuilder builder = new StringBuilder();

			while( iter.hasNext() ) {

				Map.Entry entry = ( Map.Entry )iter.next();

				// Pairs with an empty key are left out. Values are written as they are, so a value
				// holding a line break splits into two lines on reading.
				if( ( ( String )entry.getKey() ).length() == 0 ) {

					continue;
				}

				builder.append( ( String )entry.getKey() );
				builder.append( '=' );
				builder.append( ( String )entry.getValue() );
				builder.append( "\r\n" );
			}

			byte bytes[] = builder.toString().getBytes();
			if( bytes == null ) {

				bytes = new byte[0];
			}

			try {

				File outputFile = new File( path );

				ensureParentDir( outputFile );

				if( !outputFile.exists() ) {

					outputFile.createNewFile();
				}

				FileOutputStream outputStream = new FileOutputStream( outputFile.getAbsolutePath() );
				try {
					outputStream.write( bytes );
				} finally {
					outputStream.close();
				}

			} catch( final IOException e ) {

				e.printStackTrace();
			}
		}
	}

	/**  从文件中读取值 */
	public static void readProperties( File file, final HashMap map ) {

		// Reads only an existing regular file. Its entries are added to map and replace any with
		// the same key; keys not in the file are left alone.
		if( file != null && file.exists() && file.isFile() ) {

			String path = file.getAbsolutePath();
			byte bytes[] = readFileBytes( path );
			if( bytes == null ) {

				return;
			}

			List lines = new ArrayList();
			StringBuilder line = new StringBuilder();
			// Decoded with the same default charset writeProperties encodes with, so multi-byte
			// text survives the round trip intact.
			char[] chars = new String( bytes ).toCharArray();
			for( int i = 0; i < chars.length; i++ ) {

				char c = chars[i];
				switch( c ) {

				// Lines split on \n or \r\n; a last line without a line ending is still kept by
				// the check after the loop.
				default:
					line.append( c );
					break;

				case '\r':
					// "\r\n" 换行: 跳过其后的 '\n'
					lines.add( line );
					line = new StringBuilder();
					// Skips the character after '\r', treating the pair as "\r\n"; a lone '\r' would
					// lose the next character.
					i++;
					break;

				case '\n':
					lines.add( line );
					line = new StringBuilder();
					break;
				}
			}

			if( line.length() != 0 ) {

				lines.add( line );
			}

			for( int i = 0, size = lines.size(); i < size; i++ ) {

				String text = ( ( StringBuilder )lines.get( i ) ).toString();
				String key = "";
				String val = "";
				boolean readingKey = true;
				int pos = 0;
				// Only the first '=' ends the key: a=b=c gives key a and value b=c. A line with no
				// '=' gives the whole line as key and an empty value, and an empty line puts an
				// empty key.
				for( int len = text.length(); pos < len; pos++ ) {

					char c1 = text.charAt( pos );
					if( readingKey ) {

						if( c1 == '=' ) {

							readingKey = false;
							continue;
						}

						key += c1;
						continue;
					}

					val += c1;
				}

				map.put( key, val );
			}		
		}
	}

	/** 从文件中读出相应字节形式的值 */
	private static byte[] readFileBytes( String path ) {

		byte[] result = null;

		try {

			FileInputStream input = new FileInputStream( path );
			try {
				// available() is taken as the file size, and the loop reads until the buffer is
				// full. On an exception null is returned, and readProperties then leaves the map
				// untouched.
				result = new byte[input.available()]; 
				int i = 0;
				while( result.length - i != 0 ) {

					i += input.read(result, i, result.length - i);
				}
			} finally {
				input.close();
			}

		} catch( FileNotFoundException e ) {

			e.printStackTrace();
			result = null;
		} catch( IOException e ) {

			e.printStackTrace();
			result = null;
		}

		return result;
	}
}
