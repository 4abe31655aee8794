/*
 * Switches server polling on or off from stored configuration. On boot it starts polling and asks
 * the service utility to check local notifications; openNotifyService and closeNotifyService let
 * the app switch polling at runtime. startEglsNotifyService reads the flag, type and interval from
 * AGMPropConfig and writes back defaults for a blank type or interval. It then starts
 * AGMNotificationService at that interval, or stops it when the interval is not positive. Each
 * entry point sets the package name on AGMAdministrator before calling AGMPropConfig.Create.
 */
package com.norlavex.manager.background;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norlavex.manager.bean.AGMPropConfig;
import com.norlavex.manager.components.AGMAdministrator;
import com.norlavex.manager.utils.AGMDebugUtil;
import com.norlavex.manager.utils.AGMServiceUtil;
import com.norlavex.manager.utils.AGMStringUtil;

/**
 *管理器消息推送广播接收器。<br>
 *接收开机广播并开启消息推送服务。
 */
public class AGMNotificationReceiver extends BroadcastReceiver {


	static final String OPEN_PHONE_ACTION = "android.intent.action.BOOT_COMPLETED";

	/**
	 * 处理开机启动消息的广播，并且开启消息推送服务<br>
	 * 1.启动消息推送<br>
	 * 2.启动消息队列
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		AGMDebugUtil.logPrint("[AGMNotificationReceiver][onReceive():EXECUTE]");

		// Only the boot-completed action is handled; any other action reaches this receiver with
		// no effect.
		if(intent.getAction().equals(OPEN_PHONE_ACTION)){
			/**
			 * 开启消息推送服务
			 */
			startEglsNotifyService(context);
			/**
			 * 开启消息处理服务
			 */
			AGMServiceUtil.checkLocalNotify(context);
		}

	}

	/**
	 * 开启消息推送服务
	 * @param context
	 * 上下文数据
	 */
	public static void startEglsNotifyService(Context context){
		AGMAdministrator.setPackageName(context.getPackageName());
		AGMPropConfig configProp = AGMPropConfig.Create();
		//游戏是否开启了消息代理的标识
		String notifyFlag = configProp.getNotifyFlag()+"";
		// Appending "" turns each getter's result into a String so it can be compared with the
		// string literals below.
		String notifyType = configProp.getNotifyType()+"";
		String notifyInterval = configProp.getNotifyInerval()+"";
		AGMDebugUtil.logPrint("[AGMNotificationReceiver][startEglsNotifyService():notifyFlag = "+notifyFlag+"]");
		AGMDebugUtil.logPrint("[AGMNotificationReceiver][startEglsNotifyService():notifyType = "+notifyType+"]");
		AGMDebugUtil.logPrint("[AGMNotificationReceiver][startEglsNotifyService():notifyInterval = "+notifyInterval+"]");

		// Nothing happens unless the stored flag is exactly "true", and type "1" is the only type
		// acted on.
		if("true".equals(notifyFlag)){
			//游戏开启了消息推送功能

			if(AGMStringUtil.isStringBlank(notifyType)){
				//没有指定通知方式，设置为默认方式
				notifyType = "1";
				// The default is also passed to setNotifyType, not just used for this call.
				configProp.setNotifyType(notifyType);
			}

			if("1".equals(notifyType)){
				//开启消息代理
				if(AGMStringUtil.isStringBlank(notifyInterval)){
					//没有指定间隔时间，设置默认时间
					notifyInterval = "10";
					// As with the type, the default interval of 10 is passed back to the
					// configuration.
					configProp.setNotifyInterval(notifyInterval);
				}

				//处理轮询时间
				int Interval = 10;	//默认10分钟轮询一次
				try {
					// A non-numeric interval such as "abc" throws here and leaves the default of
					// 10 in place.
					Interval = Integer.parseInt(notifyInterval);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Zero or a negative value stops a running polling service instead of starting
				// one. Any positive value is multiplied by 60 before startPollingService, so the
				// default 10 is passed as 600.
				if(Interval <= 0){
					//间隔时间无效，服务正在运行时将其关闭
					if(AGMServiceUtil.isServiceRunning(
							context,
							AGMNotificationService.class.getName(),
							context.getPackageName()))
					{
						AGMServiceUtil.stopPollingService(
                                context,
                                AGMNotificationService.class,
                                AGMNotificationService.ACTION);
					}
				}
				else
				{
					//以指定间隔时间开启消息代理
					AGMServiceUtil.startPollingService(
                            context,
                            Interval*60,
                            AGMNotificationService.class,
                            AGMNotificationService.ACTION);
				}
			}
		}
	}

	/**
	 * 该方法用来开启消息代理功能
	 * @param context
	 */
	public static void openNotifyService(Context context){
		AGMAdministrator.setPackageName(context.getPackageName());
		AGMPropConfig configProp = AGMPropConfig.Create();
		//获取消息代理开启状态
		String notifyFlag = configProp.getNotifyFlag()+"";
		AGMDebugUtil.logPrint("[AGMNotificationReceiver][openNotifyService():notifyFlag = "+notifyFlag+"]");

		//设置为开启状态
		configProp.setNotifyFlag("true");
		// The flag is set before this call, because startEglsNotifyService does nothing unless the
		// flag it reads is "true".
		startEglsNotifyService(context);
	}

	/**
	 * 该方法用来关闭消息推送功能
	 * @param context
	 */
	public static void closeNotifyService(Context context){
		AGMAdministrator.setPackageName(context.getPackageName());
		AGMPropConfig configProp = AGMPropConfig.Create();
		//获取消息代理开启状态
		String notifyFlag = configProp.getNotifyFlag()+"";
		// The old flag is only logged. The flag is then set to "false", and stopping is requested
		// whether or not the service is running.
		AGMDebugUtil.logPrint("[AGMNotificationReceiver][closeNotifyService():notifyFlag = "+notifyFlag+"]");

		//设置为关闭状态
		configProp.setNotifyFlag("false");
		//关闭消息推送服务
		AGMServiceUtil.stopPollingService(
                context,
                AGMNotificationService.class,
                AGMNotificationService.ACTION);
	}
}
