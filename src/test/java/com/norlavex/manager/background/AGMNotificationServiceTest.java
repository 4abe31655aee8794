/*
 * Runs push polling end to end against a local HTTP server. "55" sets the notify flag and a
 * 10-minute repeating alarm; firing it in the background posts a query and shows the reply's
 * message as a notification; "56" clears the flag and all alarms.
 */
package com.norlavex.manager.background;

import static com.norlavex.manager.components.EngineBoot.boot;
import static com.norlavex.manager.components.EngineBoot.send;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.norlavex.lib.EngineShadows;
import com.norlavex.lib.TestActivity;
import com.norlavex.manager.bean.AGMPropConfig;
import com.norlavex.manager.bean.AGMPropGame;
import com.norlavex.manager.utils.TestGame;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.norlavex.lib",
		shadows = { TestGame.Renderer.class, EngineShadows.GLView.class, EngineShadows.Input.class })
public class AGMNotificationServiceTest {

	@Test
	public void pushOnPollsTheGameServerAndShowsItsMessageThenOff() throws Exception {
		TestActivity activity = boot(TestActivity.class, null);
		final String[] query = new String[1];
		HttpServer server = TestGame.server();
		// The handler records the request body and answers with one message titled Gift.
		server.createContext("/push/service/client/queryAll", ex -> {
			query[0] = new String(ex.getRequestBody().readAllBytes(), UTF_8);
			byte[] reply = ("{\"totalCount\":1,\"list\":[{\"title\":\"Gift\",\"content\":\"Log in today\","
					+ "\"msgType\":0,\"linkType\":0,\"pushMode\":1}]}").getBytes(UTF_8);
			ex.sendResponseHeaders(200, reply.length);
			ex.getResponseBody().write(reply);
			ex.close();
		});
		try {
			AGMPropGame game = AGMPropGame.Create();
			// notifyurl is host and port only; the service supplies the
			// /push/service/client/queryAll path.
			game.setValue("notifyurl", "127.0.0.1:" + server.getAddress().getPort());
			// Language 2 is expected to go out as locale en_US in the query.
			game.setValue("language", "2");

			send("55");
			assertEquals("true", AGMPropConfig.Create().getNotifyFlag());
			ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
			ShadowAlarmManager.ScheduledAlarm poll = alarms.peekNextScheduledAlarm();
			// 10 * 60 * 1000 is 600000 ms between polls.
			assertEquals(10 * 60 * 1000, poll.interval);

			// the alarm fires while the player is out of the game
			TestGame.toBackground(activity);
			Intent intent = shadowOf(poll.operation).getSavedIntent();
			Robolectric.buildService(AGMNotificationService.class, intent).create().startCommand(0, 1);
			ShadowNotificationManager notes = shadowOf(activity.getSystemService(NotificationManager.class));
			// The poll finishes off the test thread, so await waits until a notification appears.
			TestGame.await(() -> notes.size() > 0);
			// The body is the failure message, so a wrong locale shows what was sent.
			assertTrue(query[0], query[0].contains("\"locale\":\"en_US\""));
			Notification shown = notes.getAllNotifications().get(0);
			assertEquals("Gift", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

			send("56");
			assertEquals("false", AGMPropConfig.Create().getNotifyFlag());
			// Turning push off must leave no alarm at all.
			assertTrue(alarms.getScheduledAlarms().isEmpty());
		} finally {
			// Stopping in finally frees the port even when an assertion fails.
			server.stop(0);
		}
	}
}
