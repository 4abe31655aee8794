package com.norlavex.manager.background;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.norlavex.manager.utils.AGMDebugUtil;
import com.norlavex.manager.utils.AGMServiceUtil;

/**
 * 自动启动游戏的后台service。<br>
 * 用于重新拉起游戏使用。
 */
public class AGMRestartService extends Service {

	public static final String ACTION = "com.norlavex.manager.background.AGMRestartService";

	public AGMRestartService() {

	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void onStart(Intent intent, int startId) {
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
	 *         下次再次开启service时关于{@link #onStartCommand(Intent, int, int)}
	 *         方法的表现
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startid) {

		AGMDebugUtil
				.logPrint("[AGMRestartService][onStartCommand():EXECUTE]");

		//获取到启动本游戏的Intent
		Intent restartIntent = this.getPackageManager().getLaunchIntentForPackage(getPackageName());
		// With no launch activity for the package the result is null, and the service only logs.
		if(null != restartIntent){
			//判断RestartService的运行状态，关闭服务
			if (AGMServiceUtil.isServiceRunning(this,
					AGMRestartService.class.getName(), getPackageName())) {
				//停止启动服务
				AGMServiceUtil.stopPollingService(this,
                        AGMRestartService.class,
                        AGMRestartService.ACTION);
			}

			//开启获取到的Intent
			this.startActivity(restartIntent);
		}
		else
		{
			AGMDebugUtil.logPrint("[AGMRestartService][onStartCommand():startIntent is null]");
		}

		return super.onStartCommand(intent, flags, startid);
	}
}
