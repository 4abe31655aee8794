/*
 * Shows locally stored notifications on demand. Each start command carries a tag in the intent's
 * type. The matching database rows are read, and each row is passed to showNotification and then
 * deleted by its own tag. showNotification is static, so other code can call it directly; it
 * fetches the system NotificationManager once into a static field and numbers notifications from a
 * static counter that every caller in the process shares. g_isServiceRun is raised on each start
 * command and cleared in onDestroy.
 */
package com.norlavex.manager.background;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;

import com.norlavex.manager.db.AGMDBManager;
import com.norlavex.manager.utils.AGMDebugUtil;
import com.norlavex.manager.utils.AGMServiceUtil;
import com.norlavex.manager.utils.AGMStringUtil;

/**
 *本地通知服务。<br>
 *按启动Intent中的标签从数据库读取已保存的本地通知并显示，显示后删除该记录。
 */
public class AGMLocalNotifyService extends Service {

	public static final String ACTION = "com.norlavex.manager.background.AGMLocalNotifyService";

    /**
     * 是否在运行
     */
    public static boolean g_isServiceRun;

	/**
	 * Incremented before each use, so the first notification gets 3001. The same number is both
	 * the PendingIntent request code and the notification id, so each notification keeps its own
	 * launch intent.
	 */
	private static int currNotificationId = 3000;	//当前的通知ID。
    /**
     * 通知管理器
     */
	private static NotificationManager mManager = null;

    static{
        g_isServiceRun = false;
    }

	@Override
	public IBinder onBind(Intent intent) {
		AGMDebugUtil.logPrint("[AGMLocalNotifyService][onBind():EXECUTE]");
		// Returning null means the service can only be started, never bound.
		return null;
	}

	@Override
	public void onCreate() {
		AGMDebugUtil.logPrint("[AGMLocalNotifyService][onCreate():EXECUTE]");
	}

	@Override
	public void onStart(Intent intent, int startId) {
		AGMDebugUtil.logPrint("[AGMLocalNotifyService][onStart():EXECUTE]");
	}

	@Override
	public void onDestroy() {
		AGMDebugUtil.logPrint("[AGMLocalNotifyService][onDestroy():EXECUTE]");
        g_isServiceRun = false;
        super.onDestroy();
	}

    /**
     * @param intent
     *            实例化本服务的 Intent
     * @param flags
     *            是为 0，START_FLAG_REDELIVERY 或者 START_FLAG_RETRY 的选项
     * @param startid
     *            如果多次启动该 Service，则每次开启 service 都有一个唯一的整数 startid，
     *            我们可以使用 stopSelfResult(int startId) 来停止对应的 startId 的服务
     * @return System 将要采取什么样的行为来尝试恢复 Service。 可以使用返回值来判断当service被杀死后，
     *         下次再次开启service时关于{@link #onStartCommand(Intent, int, int)}方法的表现
     */
	@Override
	public int onStartCommand(Intent intent, int flags, int startid) {
		AGMDebugUtil
				.logPrint("[AGMLocalNotifyService][onStartCommand():EXECUTE]");
        g_isServiceRun = true;

		if (intent != null) {
			// The tag travels in the intent's MIME type field rather than in an extra; a blank or
			// absent type skips all database work.
			String tag = intent.getType();
			AGMDebugUtil.logPrint("[AGMLocalNotifyService][onStartCommand():tag = "+tag+"]");

			if (!AGMStringUtil.isStringBlank(tag)) {
				// Start database operation
				AGMDBManager dbManager = AGMDBManager.getInstance(this);
				Cursor cursor = dbManager.queryOrderByTag(tag);

				// On an empty result moveToFirst fails and isAfterLast is then true, so the loop
				// body never runs.
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					// Each row is deleted by its own notify_tag right after showNotification. This
					// happens even when showNotification skipped it because the app was in the
					// foreground, so a stored notification is not offered twice.
					String tempTag = cursor.getString(cursor.getColumnIndex("notify_tag"));
					String title = cursor.getString(cursor.getColumnIndex("notify_title"));
					String content = cursor.getString(cursor.getColumnIndex("notify_content"));

					// 显示推送出去的通知
					showNotification(this, title, content);
					// 删除当前记录
					dbManager.delete(tempTag);

					dbManager.closeDatabase();
					cursor.moveToNext();
				}
				cursor.close();
				dbManager.closeDatabase();
			}
		}

		return super.onStartCommand(intent, START_FLAG_REDELIVERY, startid);
	}

	/**
	 * 显示本地通知，游戏在前台运行时不显示。
	 *
	 * @param context
	 *            Context
     * @param msgTitle
     *            String 要推送消息的标题
	 * @param msgTxt
	 *            String 要推送消息的内容
	 */
	public static void showNotification(final Context context,
                                        final String msgTitle,
                                        final String msgTxt){
        // The manager is fetched with whichever context arrives first and reused by every later
        // call.
        if(null == mManager) {
            mManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        }

		if(AGMServiceUtil.isAppOnForeground(context)){
            //游戏在前台运行
            AGMDebugUtil.logPrint("[AGMLocalNotifyService][showNotification():game is on foreground]");
        }
        else
        {
            currNotificationId++;
            AGMDebugUtil.logPrint("[AGMLocalNotifyService][showNotification():currNotificationId = "+currNotificationId+"]");

	        //启动Intent
	        Intent actionIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
	        // FLAG_CANCEL_CURRENT together with the per-notification request code replaces only an
	        // earlier PendingIntent that used the same number.
	        PendingIntent pendingIntent = PendingIntent.getActivity(context, currNotificationId, actionIntent, PendingIntent.FLAG_CANCEL_CURRENT);

            //通知数据
            AGMNotifyMsgData msgData = new AGMNotifyMsgData();
            // init sets the defaults (all-user target, normal style, enter-game tap action) and
            // empty strings before title and content are overwritten.
            msgData.init();
            msgData.title = msgTitle;
            msgData.content = msgTxt;

            //显示通知
			AGMServiceUtil.showNotification(msgData, mManager, context, pendingIntent, currNotificationId);
        }
    }
}
