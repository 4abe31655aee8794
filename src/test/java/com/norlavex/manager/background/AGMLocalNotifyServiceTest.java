/*
 * Walks a local notification through its life: an engine message arms an alarm, a boot broadcast
 * re-arms it from stored data after the alarm is gone, firing it in the background shows the
 * notification, and a remove message cancels another one. Alarms are found by the type of the
 * intent they carry, which holds the notification tag.
 */
package com.norlavex.manager.background;

import static com.norlavex.manager.components.EngineBoot.boot;
import static com.norlavex.manager.components.EngineBoot.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.norlavex.lib.EngineShadows;
import com.norlavex.lib.TestActivity;
import com.norlavex.manager.utils.AGMServiceUtil;
import com.norlavex.manager.utils.TestGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.norlavex.lib",
		shadows = { TestGame.Renderer.class, EngineShadows.GLView.class, EngineShadows.Input.class })
public class AGMLocalNotifyServiceTest {

	@Test
	public void localNotificationIsArmedReArmedAtBootShownAndRemoved() throws Exception {
		TestActivity activity = boot(TestActivity.class, null);
		ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
		long at = System.currentTimeMillis() + 3600 * 1000;
		send("55");
		// 5501 arms an alert from @-separated fields: tag, trigger time in milliseconds, title and
		// text; here the energy alert is set one hour ahead.
		send("5501@energy@" + at + "@Energy full@Come back and fight");
		assertEquals(at, alarmFor(alarms, "energy").triggerAtTime);

		// a reboot loses the alarm; the boot broadcast arms it again from the database
		AGMServiceUtil.cancelLocalAlert(activity, "energy", false);
		// Only the alarm is dropped; the boot broadcast must still find the entry, so the stored
		// record has to outlive this call.
		assertNull(alarmFor(alarms, "energy"));
		activity.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// The broadcast is queued, and idling the main looper delivers it.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlarmManager.ScheduledAlarm alarm = alarmFor(alarms, "energy");
		assertEquals(at, alarm.triggerAtTime);

		// the alarm fires while the player is out of the game
		TestGame.toBackground(activity);
		// The alarm's saved intent starts the service just as the alarm would.
		Intent fire = shadowOf(alarm.operation).getSavedIntent();
		Robolectric.buildService(AGMLocalNotifyService.class, fire).create().startCommand(0, 1);
		Notification shown = shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
		assertEquals("Energy full", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

		send("5501@raid@" + at + "@Raid@Boss is up");
		// 5502 with a tag removes that alert, leaving no alarm for it.
		send("5502@raid");
		assertNull(alarmFor(alarms, "raid"));
	}

	// Returns the first scheduled alarm whose intent type equals the tag, or null.
	private static ShadowAlarmManager.ScheduledAlarm alarmFor(ShadowAlarmManager alarms, String tag) {
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			if (alarm.operation != null && tag.equals(shadowOf(alarm.operation).getSavedIntent().getType())) {
				return alarm;
			}
		}
		return null;
	}
}
