/*
 * A started Android service holding LogRunnable, which follows the logcat output of one process id
 * and broadcasts it as coloured HTML. The runnable reads matching lines from a shell pipeline and
 * lets makeLog split each one into the shared agmLog. It wraps the content in a font tag chosen by
 * the level, appends it to the static lastLog and broadcasts the whole accumulation under
 * com.norlavex.watcher.log. Setting the static isStartClean flag from another thread makes the
 * reader empty lastLog on the next line it reads.
 */
package com.norlavex.manager.background;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.norlavex.manager.bean.AGMLog;
import com.norlavex.manager.components.AGMGlobal;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**@category Background service monitor logcat output
 */
public class AGMWatcherService extends Service {
	private static final boolean isForceClose = true;
	/**
	 * HTML of the latest matching line; lastLog keeps every line since the last clean, and each
	 * broadcast carries all of it.
	 */
	private static String currentLog = "";
	private static String lastLog = "";
	private static boolean isGetLogThreadRunning = false;
	@SuppressWarnings("unused")
	private AGMLog agmLog = null;
	/**
	 * Volatile so that a value set from another thread reaches the reader loop, which resets it.
	 */
	public static volatile boolean isStartClean = false;
	@SuppressWarnings("unused")
	@Override
	public void onCreate() {
		super.onCreate();
        if (isForceClose) {
        	boolean isGodModeForRedeemer = AGMGlobal.isGodModeForRedeemer;
		}
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		return START_STICKY; 
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	private class LogRunnable implements Runnable {
		private String mCmd = null;
		private String mPid;
		private Process mProcess;
		private BufferedReader mReader;
		public LogRunnable(String pid) {
			mPid = pid;
			// The pid is matched in the form "(pid)"; run() hands the line to a shell so the pipe
			// works.
			mCmd = "logcat *:v | grep \"(" + mPid + ")\"";//读取包含该pid的log
        }
		
		public void run() {
			try {
				agmLog = new AGMLog();
				mProcess = Runtime.getRuntime().exec(new String[] {"sh", "-c", mCmd});
				mReader = new BufferedReader(new InputStreamReader(mProcess.getInputStream()), 1024);
				String lineString = null;
				// readLine blocks until logcat writes, so the loop ends only when the output
				// closes or an exception is thrown.
				while ((lineString = mReader.readLine()) != null) {
					//******************需要清理日志时，发送清理广播******************
					if (isStartClean) {
						//首先需要清空暂存的日志
						lastLog = "";
						//然后发送清理后的日志广播
						Intent intent = new Intent("com.norlavex.watcher.log");
						intent.putExtra("status", 0);
						intent.putExtra("currentLog", lastLog);
						sendBroadcast(intent);
						isStartClean = false; //本行不再处理，直接读下一行
						continue;
					}
					//**************************************************************************
					if (lineString.length() == 0 || lineString.equals("null")) {
						continue;
					}
					if (lineString != null && lineString.contains(mPid)) {
						makeLog(lineString, agmLog);

						// Levels are matched as exact letters: "W" gets orange #ff9900, and a
						// level with no branch, such as "F", gets the same green as "I".
						if (agmLog.getLogType().equals("D")) {
							currentLog="<font color='#0066cc'>"+agmLog.getLogContent()+"</font><br>";
						} else if (agmLog.getLogType().equals("E")) {
							currentLog="<font color='#ff0000'>"+agmLog.getLogContent()+"</font><br>";
						} else if (agmLog.getLogType().equals("V")) {
							currentLog="<font color='#696969'>"+agmLog.getLogContent()+"</font><br>";
						} else if (agmLog.getLogType().equals("I")) {
							currentLog="<font color='#009900'>"+agmLog.getLogContent()+"</font><br>";
						} else if (agmLog.getLogType().equals("W")) {
							currentLog="<font color='#ff9900'>"+agmLog.getLogContent()+"</font><br>";
						} else {
							currentLog="<font color='#009900'>"+agmLog.getLogContent()+"</font><br>";
						}
						lastLog += currentLog;
						//广播累计的日志
						Intent intent = new Intent("com.norlavex.watcher.log");
						intent.putExtra("status", 0);
						intent.putExtra("currentLog", lastLog);
						sendBroadcast(intent);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Destroying the process ends the logcat pipeline so that it does not outlive the
				// thread.
				if (mProcess != null) {
					mProcess.destroy();
					mProcess = null;
				}
				if (mReader != null) {
					try {
						mReader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					mReader = null;
				}
			}

		}
	}
	/**
	 * 把一行logcat拆成日期、时间、pid、tid、类型、tag和内容，写入agmLog
	 */
	private void makeLog(String logLine, AGMLog agmLog) {
		// index counts non-empty tokens; once the sixth token, the tag, is stored, index becomes
		// the tag's position in the split array, and the content starts after it.
		int index = 0;
		StringBuffer sbLogContent = new StringBuffer();
		String[] logMessages = new String[6];
		String[] logLineArray = logLine.split("\\s");

		if (logLineArray !=null && logLineArray.length>0 ) {
			
			for (int i = 0; i < logLineArray.length; i++) {
				if (TextUtils.isEmpty(logLineArray[i])) {
					continue;
				} else {
					logMessages[index] = logLineArray[i];
					if(index == 5) {
						// Example: in "01-02 03:04:05.678 123 456 D MyTag : hi" the tag is at i =
						// 5, so the content comes from i = 6 on; with fewer than six non-empty
						// tokens the later fields stay null.
						index = i;
						break;
					}
					index++;
				}
				
			}
			agmLog.setLogDate(logMessages[0]);
			agmLog.setLogTime(logMessages[1]);
			agmLog.setLogPid(logMessages[2]);
			agmLog.setLogTid(logMessages[3]);
			agmLog.setLogType(logMessages[4]);
			agmLog.setLogTag(logMessages[5]);
			for (int i = index+1; i < logLineArray.length; i++) {
				sbLogContent.append(logLineArray[i]+" ");
			}
			// The example builds ": hi "; trimming gives ": hi", then " hi", then "hi". Each step
			// removes at most one character and only when more than one remains.
			if (sbLogContent.length() > 1) {
				sbLogContent.deleteCharAt(sbLogContent.length()-1);
			}
			if (sbLogContent.length() > 1) {
				if (sbLogContent.charAt(0) == ':') {
					sbLogContent.deleteCharAt(0);
				}
			}
			if (sbLogContent.length() > 1) {
				if (sbLogContent.charAt(0) == ' ') {
					sbLogContent.deleteCharAt(0);
				}
			}
			
			agmLog.setLogContent("["+agmLog.getLogType()+"]"+sbLogContent.toString());
			
		}
	}

}
