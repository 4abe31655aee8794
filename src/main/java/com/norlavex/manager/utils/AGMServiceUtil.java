/*
 * Schedules background services and database-stored local notification alarms through
 * AlarmManager, and builds and posts notifications. addLocalAlert stores an alarm by tag through
 * the database manager and cancels any earlier alarm for that tag before calling startLocalAlert.
 * checkLocalNotify re-arms or clears every stored alarm depending on the config notify flag.
 * Alarms are matched by service class, action and, for local alerts, an Intent type set to the
 * tag, so each cancel path rebuilds the same Intent. showNotification chooses a builder path by
 * SDK level and message type, and for picture messages it leaves posting to an image download
 * callback.
 */
package com.norlavex.manager.utils;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.SystemClock;
import android.text.Html;

import com.norlavex.manager.background.AGMLocalNotifyService;
import com.norlavex.manager.background.AGMNotifyMsgData;
import com.norlavex.manager.bean.AGMPropConfig;
import com.norlavex.manager.components.AGMImageDownloadTask;
import com.norlavex.manager.db.AGMDBManager;
import com.norlavex.manager.natives.AGMNativeManager;
import com.norlavex.platform.utils.ResourceUtil;

import java.lang.reflect.Field;
import java.util.List;

/**
 * 本类定义了Service操作的帮助方法。
 */
public class AGMServiceUtil
{
	/**
	 * 定义了通知脚本的Const常量。
	 */
	public static final String Const_notifyScript = "eglsNotifyScript";
	/**
	 * 定义了通知值的Const常量。
	 */
	public static final String Const_notifyValue = "eglsNotifyValue";
	/**
	 * 启动轮拉Service。
	 * @param context 上下文。
	 * @param seconds 间隔秒数。
	 * @param serviceClass Service类。
	 * @param pActionStr Service的action。
	 */
	public static void startPollingService(Context context, int seconds, Class<?> serviceClass, String pActionStr) 
	{
		// 获取AlarmManager系统服务
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// If the service is already running, its alarm is cancelled and the service stopped before
		// the new repeating alarm is set, so the schedule restarts from now.
		boolean isServiceRunning = isServiceRunning(context, serviceClass.getName(), context.getPackageName());
		if (isServiceRunning)
		{
			stopPollingService(context, serviceClass, pActionStr);
		}
		String strPkgName = context.getPackageName();
		Intent intent = new Intent(context, serviceClass);
		// The action takes part in Intent matching, so stopPollingService must get the same class
		// and action to cancel this alarm; the alarm fires at once and then every seconds*1000 ms
		// on the elapsed-time clock, e.g. 30 gives 30000 ms.
		intent.setAction(pActionStr);
		// 1.Context 2.requestCode 3.第3个参数Intent，调用该Intent来激活你定义的Service 4.上面Intent的操作方式
		PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// 获取触发时间
		long triggerAtTime = SystemClock.elapsedRealtime();
		// 设置循环间隔触发
		manager.setRepeating(AlarmManager.ELAPSED_REALTIME,
				triggerAtTime, seconds*1000, pendingIntent);
	}
	
	/**
	 * Works like startPollingService but sets one non-wakeup alarm seconds from now on the
	 * elapsed-time clock; e.g. seconds = 5 fires once about 5000 ms later.
	 */
	public static void startRestartService(Context context, int seconds, Class<?> serviceClass, String pActionStr) 
	{
		// 获取AlarmManager系统服务
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		boolean isServiceRunning = isServiceRunning(context, serviceClass.getName(), context.getPackageName());
		if (isServiceRunning)
		{
			stopPollingService(context, serviceClass, pActionStr);
		}
		String strPkgName = context.getPackageName();
		Intent intent = new Intent(context, serviceClass);
		intent.setAction(pActionStr);
		// 1.Context 2.requestCode 3.第3个参数Intent，调用该Intent来激活你定义的Service 4.上面Intent的操作方式
		PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// 获取触发时间
		long triggerAtTime = SystemClock.elapsedRealtime() + seconds*1000;
		// 设置单次触发
		manager.set(AlarmManager.ELAPSED_REALTIME,
				triggerAtTime, pendingIntent);
	}
	
	/**
	 * Starts AGMLocalNotifyService at notify_time, an absolute wall-clock time in milliseconds,
	 * with an RTC_WAKEUP alarm that can wake the device.
	 */
	public static void startLocalAlert(Context context, long notify_time, String localTag) 
	{
		// 获取AlarmManager系统服务
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		boolean isServiceRunning = isServiceRunning(context, AGMLocalNotifyService.class.getName(), context.getPackageName());
		if (isServiceRunning)
		{//服务正在运行
			AGMDebugUtil.logPrint("[AGMServiceUtil][startLocalAlert():service is running]");
			// Stops the running service and cancels the alarm registered under this action with no
			// type set.
			stopPollingService(context, AGMLocalNotifyService.class, "com.norlavex.manager.background.AGMLocalNotifyService");
		}
		else
		{
			AGMDebugUtil.logPrint("[AGMServiceUtil][startLocalAlert():start local service]");
		}
		String strPkgName = context.getPackageName();
		Intent intent = new Intent(context, AGMLocalNotifyService.class);
		intent.setAction("com.norlavex.manager.background.AGMLocalNotifyService");
		// The tag goes into the Intent type because Intent matching compares type but not extras;
		// with requestCode 0 and FLAG_UPDATE_CURRENT, this gives each tag its own PendingIntent
		// and alarm instead of replacing another tag's.
		intent.setType(localTag);
		// 1.Context 2.requestCode 3.第3个参数Intent，调用该Intent来激活你定义的Service 4.上面Intent的操作方式
		PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// 获取触发时间
		long triggerRealTime = notify_time;
		// 设置单次触发
		manager.set(AlarmManager.RTC_WAKEUP, triggerRealTime, pendingIntent);
	}
	
	/**
	 * Registers a notification under tag for time, a millisecond epoch string. It returns with no
	 * effect on a blank tag or when the notify flag is not "true". A time already past is shown at
	 * once and not stored, e.g. "1000". A non-numeric time throws NumberFormatException from
	 * parseLong.
	 */
	public static  void addLocalAlert(Context context, String tag, String time, String title, String content){
		if (AGMStringUtil.isStringBlank(tag))
		{
			return ;
		}
		AGMPropConfig configProp = AGMPropConfig.Create();
		// The flag is compared as text, so only a value that prints as "true" enables alerts.
		String flag=configProp.getNotifyFlag()+"";
		if("true".equals(flag))
		{
			long notifyTime = Long.parseLong(time);
			long currTime = System.currentTimeMillis();
			if(currTime > notifyTime)
			{
				AGMLocalNotifyService.showNotification(context, title, content);
			}
			else
			{
				AGMDBManager dbManager = AGMDBManager.getInstance(context);
				//1.查询数据库中该标签已经注册的闹钟
				Cursor cursor = dbManager.queryOrderByTag(tag);
				// A row for this tag means it is already registered, so its row is deleted and its
				// alarm cancelled first; re-registering a tag replaces the old entry and alarm
				// instead of adding a second.
				cursor.moveToFirst();
				if(!cursor.isAfterLast()){
					dbManager.delete(tag);
					dbManager.closeDatabase();
					cancelLocalAlert(context, tag, false);
				}
				cursor.close();
				dbManager.closeDatabase();
				
				// The row is stored before the alarm is set so checkLocalNotify can later re-arm
				// it from the database.
				dbManager.add(tag, time, title, content);
				dbManager.closeDatabase();
				startLocalAlert(context, notifyTime, tag);
			}
		}
	}
	
	/**
	 * Rebuilds the Intent exactly as startLocalAlert does (class, action, tag as type) so the
	 * cancel hits that tag's alarm; the database row is removed only when isRemoveFromDb is true.
	 */
	public static void cancelLocalAlert(Context context, String localTag, boolean isRemoveFromDb) 
	{
		//停止定时任务
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, AGMLocalNotifyService.class);
		intent.setAction("com.norlavex.manager.background.AGMLocalNotifyService");
		intent.setType(localTag);
		PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		manager.cancel(pendingIntent);
		if (isRemoveFromDb)
		{
			//删除数据库中的数据
			AGMDBManager dbManager = AGMDBManager.getInstance(context);
			dbManager.delete(localTag);
			dbManager.closeDatabase();
		}
	}
	
	/**
	 * Walks every stored alarm row. With the flag "true", rows whose time has passed are deleted
	 * and the rest are re-armed through startLocalAlert; otherwise every stored alarm is cancelled
	 * and the table cleared.
	 */
	public static  void checkLocalNotify(Context context){	
		AGMDebugUtil.logPrint("[AGMServiceUtil][checkLocalNotify():EXECUTE]");
		AGMDBManager dbManager = AGMDBManager.getInstance(context);
		//1.遍历出数据库中所有已经注册的闹钟
		Cursor cursor = dbManager.queryOrderList();
		// On an empty cursor moveToFirst leaves it after the last row, so both loops below do
		// nothing.
		cursor.moveToFirst();
		
		AGMPropConfig configProp = AGMPropConfig.Create();
		String flag=configProp.getNotifyFlag()+"";
		if("true".equals(flag))
		{
			while(!cursor.isAfterLast())
			{
				String notify_tag=cursor.getString(cursor.getColumnIndex("notify_tag"));
				String notify_time=cursor.getString(cursor.getColumnIndex("notify_time"));
				long notifyTime = Long.parseLong(notify_time);
				long currTime = System.currentTimeMillis();
				if(currTime > notifyTime)
				{
					// An expired row is only deleted; no notification is shown for it here.
					dbManager.delete(notify_tag);
					dbManager.closeDatabase();
				}
				else
				{
					// A future row gets its alarm set again; since alarms are keyed by tag, this
					// replaces any alarm already set for it.
					startLocalAlert(context, notifyTime, notify_tag);
				}
				cursor.moveToNext();
			}
		}
		else
		{
			//先删除已经注册的闹钟，再清空数据库
			while(!cursor.isAfterLast()){
				String notify_tag=cursor.getString(cursor.getColumnIndex("notify_tag"));
				// Cancels with isRemoveFromDb false because clear() below empties the table in one
				// step.
				cancelLocalAlert(context, notify_tag, false);
				cursor.moveToNext();
			}
			dbManager.clear();
			dbManager.closeDatabase();
		}
		cursor.close();
		dbManager.closeDatabase();
	}
	
	/**
	 * 停止轮拉Service。
	 * @param context 上下文。
	 * @param serviceClass Service类。
	 * @param pActionStr Service的action。
	 */
	public static void stopPollingService(Context context, Class<?> serviceClass, String pActionStr) 
	{
		// Builds an Intent with the same class and action the start methods use so the
		// PendingIntent matches and its alarm is cancelled, then stops the service if it runs.
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, serviceClass);
		intent.setAction(pActionStr);
		PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		manager.cancel(pendingIntent);
		context.stopService(intent);
	}
	
	/**
	 * 检查某个ServiceName是否开启。
	 * @param mContext 上下文。
	 * @param serviceNameStr Service的NameStr。
	 * @param strPkgName 包名。
	 */
	public static boolean isServiceRunning(Context mContext, String serviceNameStr,String strPkgName)
	{  
	    boolean isWork = false;  
	    ActivityManager myAManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);  
	    // Requests all running services, with MAX_VALUE as the limit, and returns true at the
	    // first one matching both class name and package; on newer Android versions this call
	    // lists only the caller's own services.
	    List<ActivityManager.RunningServiceInfo> myList = myAManager.getRunningServices(Integer.MAX_VALUE);  
	    for (int i = 0; i < myList.size(); i++)  
	    {  
	        String pkgNameStr = myList.get(i).service.getPackageName();
	        String mNameStr = myList.get(i).service.getClassName();
	        // Both must match because the same class name can exist in another package.
	        if (serviceNameStr.equals(mNameStr) && strPkgName.equals(pkgNameStr))
	        {  
	            isWork = true;  
	            break;  
	        }  
	    }  
	    return isWork;  
	}
	
	/**
	 * 判断当前应用程序处于前台
	 */
	@SuppressWarnings("deprecation")
	public static boolean isAppOnForeground(Context mContext)
	{
		// Returns a list of application processes that are running on the device
		boolean isAppRunning = false;
		// True only when a process named exactly as the package has IMPORTANCE_FOREGROUND;
		// processes with other names, such as "pkg:remote", are ignored, and a null list gives
		// false.
		ActivityManager activityManager = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = mContext.getPackageName();
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) 
        {
            return isAppRunning;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) 
        {
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) 
            {
            	isAppRunning = true;
            	break;
            }
        }
        return isAppRunning;
	}
	/**
	 * 判断当前应用程序处于后台
	 */
	@SuppressWarnings("deprecation")
	public static boolean isAppOnBackground(Context mContext)
	{
		// Returns a list of application processes that are running on the device
		boolean isAppRunning = false;
		// Same scan as isAppOnForeground but for IMPORTANCE_BACKGROUND; any other importance gives
		// false, so false does not mean the app is in the foreground.
		ActivityManager activityManager = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = mContext.getPackageName();
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		if (appProcesses == null) 
		{
			return isAppRunning;
		}
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses)
		{
			if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND)
			{
				isAppRunning = true;
				break;
			}
		}
		return isAppRunning;
	}
	
	/**
	 * 设置脚本值ToNative。<BR>
	 * @param value 值字串。
	 */
	public static void setNotifyNativeString(String value)
	{
        AGMDebugUtil.logPrint("[AGMServiceUtil][setNotifyNativeString():value = " + value + "]");
		// Blank or whitespace-only values are not sent, so the native value under
		// Const_notifyValue keeps what it held before.
		if (AGMStringUtil.isStringBlank(value) == false)
		{
			AGMNativeManager.nativeSetString(Const_notifyValue, value);
		}
	}
	
	/**
	 * 调用脚本。<BR>
	 * @param value 值字串。
	 */
	public static void runNotifyScripts(String value)
	{
        AGMDebugUtil.logPrint("[AGMServiceUtil][runNotifyScripts():value = " + value + "]");
		if (AGMStringUtil.isStringBlank(value) == false)
		{
            // The value is split on '#' into two arguments for nativeRunScript: "a#b" calls it
            // with "a" and "b", "a#b#c" drops "c", and a value without '#' runs nothing.
            String[] scriptsInfoArr = value.split("\\#");
            if (scriptsInfoArr.length > 1)
            {
	            AGMNativeManager.nativeRunScript(scriptsInfoArr[0], scriptsInfoArr[1]);
            }
		}
	}
	
	/**
	 * 显示通知。
	 */
	public static void showNotification(AGMNotifyMsgData data, final NotificationManager manager, final Context context, PendingIntent pendingIntent, final int notifyID) {
	       long time=  System.currentTimeMillis();
	       // Title and content are parsed as HTML, so markup in the message shows as styled text.
	       final CharSequence title =  Html.fromHtml(data.title);
	       final CharSequence contentStr = Html.fromHtml(data.content);
	       AGMDebugUtil.logPrint("begin show message:"+contentStr);
	       // Both branches below API 16 build the same basic notification with sound and the
	       // "icon" drawable; message types take effect only from API 16.
	       if (Build.VERSION.SDK_INT<Build.VERSION_CODES.HONEYCOMB) 
	       {
	    	   Notification.Builder builder = new Notification.Builder(context);
		       builder.setContentIntent(pendingIntent)
		              .setSmallIcon(ResourceUtil.getDrawableId(context.getApplicationContext(), "icon"))
		              .setTicker(title)
		              .setWhen(time)
		              .setAutoCancel(true)
		              .setContentTitle(title)
		              .setContentText(contentStr);
		       Notification notification = builder.build();
		       notification.defaults = notification.defaults | Notification.DEFAULT_SOUND;
		       manager.notify(notifyID, notification);
	       }else
	       if (Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN) {
		        Notification.Builder builder = new Notification.Builder(context);
		        builder.setContentIntent(pendingIntent)
		                .setSmallIcon(ResourceUtil.getDrawableId(context.getApplicationContext(), "icon"))
		                .setTicker(title)
		                .setWhen(time)
		                .setAutoCancel(true)
		                .setContentTitle(title)
		                .setContentText(contentStr);
		            Notification notification = builder.build();
		            notification.defaults = notification.defaults | Notification.DEFAULT_SOUND;
		            manager.notify(notifyID, notification);
			} else {
		        final Notification.Builder builder = new Notification.Builder(context);
		        // On API 26 and later the channel must exist and be set on the builder; creating a
		        // channel with an existing id updates it, so calling this for every notification
		        // keeps one channel.
		        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
		            // From Android 8.0 a notification without a channel is not shown.
		            manager.createNotificationChannel(new NotificationChannel("egls_agm_notify", "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
		            builder.setChannelId("egls_agm_notify");
		        }
		        builder.setContentIntent(pendingIntent)
		            .setSmallIcon(ResourceUtil.getDrawableId(context.getApplicationContext(), "egls_agm_notify_icon"))
		            .setTicker(title)
		            .setWhen(time)
		            .setAutoCancel(true)
		            .setContentTitle(title)
		            .setPriority(Notification.PRIORITY_MAX)
		            .setContentText(contentStr);
				// msgType 0 and unknown values post a plain notification, 1 waits for an image
				// download, and 2 adds an expanded text style.
				switch (data.msgType) {
				case 0:
					break;
				case 1:
					final String imageUrl = data.bigImageUrl;
					AGMImageDownloadTask.ImageLoadedCallback callback = new AGMImageDownloadTask.ImageLoadedCallback() {
			            @Override
			            public void loaded(Bitmap bitMap, String url) {
							AGMDebugUtil.logPrint("[ImageLoadedCallback][loaded():imageUrl = " + imageUrl + "]");
							AGMDebugUtil.logPrint("[ImageLoadedCallback][loaded():url = " + url + "]");
			                if (imageUrl!=null && imageUrl.equals(url)) {
			                	showBigPicNotification(bitMap, builder, manager, notifyID);
			                }
			            }
			        };
					// The method returns here, so the color, sound and icon fallback below do not
					// run for this type; the callback posts only when the loaded url equals
					// bigImageUrl, so a null url posts nothing.
					new AGMImageDownloadTask(callback).execute(imageUrl);
					// 图片下载完成后由回调显示通知
					return;
				case 2:
					Notification.BigTextStyle textStyle = new Notification.BigTextStyle();
					textStyle.setBigContentTitle(data.bigTxtTitle)
							 .bigText(data.bigTxtContent);
					textStyle.setSummaryText(data.bigTxtSummary);
					builder.setStyle(textStyle);
					break;
				default:
					break;
				}
				// The "egls_agm_notify_icon" drawable is kept only when both the target SDK and
				// the device are API 21 or later; otherwise the small icon is set back to "icon".
				if(context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
					Notification notification = builder.build();
			        Class notificationClass = notification.getClass();
			        try {
						// The accent color is written into Notification's "color" field by
						// reflection; if the field is missing or cannot be set, the exception is
						// printed and the notification is still posted without it.
						Field field = notificationClass.getDeclaredField("color");
						field.setAccessible(true);
						field.set(notification,Color.rgb(0xff, 0x57, 0x13));
					} catch (Exception e) {
						e.printStackTrace();
					}
			        // DEFAULT_SOUND is OR-ed in so any defaults already set are kept.
			        notification.defaults = notification.defaults | Notification.DEFAULT_SOUND;
			    	manager.notify(notifyID, notification);
				}else{
					// 使用默认的小图标
					builder.setSmallIcon(ResourceUtil.getDrawableId(context.getApplicationContext(), "icon"));
					Notification notification = builder.build();
					notification.defaults = notification.defaults | Notification.DEFAULT_SOUND;
					manager.notify(notifyID, notification);
				}
			}
	}
	
	/**
	 * Adds the downloaded bitmap as a big-picture style to the builder that showNotification
	 * prepared, sets its own accent color by reflection, and posts under the same notifyID,
	 * replacing any notification already shown with that id.
	 */
	public static void  showBigPicNotification(Bitmap bitmap,Notification.Builder builder,NotificationManager manager,int notifyID) {
	    Notification.BigPictureStyle pictureStyle = new Notification.BigPictureStyle();
	    pictureStyle.bigPicture(bitmap);
	    builder.setStyle(pictureStyle);
	    Notification notification = builder.build();
	    Class notificationClass = notification.getClass();
	    try {
			Field field = notificationClass.getDeclaredField("color");
			field.setAccessible(true);
			field.set(notification,Color.rgb(0x00, 0x81, 0xd5));
		} catch (Exception e) {
			e.printStackTrace();
		}
	    notification.defaults = notification.defaults | Notification.DEFAULT_SOUND;
	    manager.notify(notifyID, notification);
	}
}
