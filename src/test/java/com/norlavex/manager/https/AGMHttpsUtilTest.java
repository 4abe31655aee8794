/*
 * Runs script HTTP requests against a local HttpServer and checks what the server received and
 * what came back to the script. Command 2002 carries the method, a number, the callback name,
 * another number and the URL. The server's handler records each request as method, URI and body,
 * then replies "ok" with status 200. TestGame.Renderer turns each reply handed to the engine into
 * "callback|status|body" text. Each request is awaited before the next one is sent, so the
 * server's list and the engine's calls line up by index.
 */
package com.norlavex.manager.https;

import static com.norlavex.manager.components.EngineBoot.boot;
import static com.norlavex.manager.components.EngineBoot.send;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;

import com.norlavex.lib.EngineShadows;
import com.norlavex.lib.TestActivity;
import com.norlavex.manager.utils.TestGame;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.norlavex.lib",
		shadows = { TestGame.Renderer.class, EngineShadows.GLView.class, EngineShadows.Input.class })
public class AGMHttpsUtilTest {

	@Test
	public void scriptGetAndPostReachTheServerWithItsPort() throws Exception {
		boot(TestActivity.class, null);
		// The handler runs on the server's own thread, so the list must allow safe writes from
		// there while the test reads it.
		final List<String> seen = new CopyOnWriteArrayList<String>();
		HttpServer server = TestGame.server();
		server.createContext("/rank", ex -> {
			seen.add(ex.getRequestMethod() + " " + ex.getRequestURI() + " "
					+ new String(ex.getRequestBody().readAllBytes(), UTF_8));
			// Content length 2 matches the two bytes of "ok".
			ex.sendResponseHeaders(200, 2);
			ex.getResponseBody().write("ok".getBytes(UTF_8));
			ex.close();
		});
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/rank";
			send("2002@get@5000@Rank_callback@4@" + url + "?top=10");
			TestGame.await(() -> EngineShadows.calls.size() == 1);
			// For a POST, the query string moves into the body. The "@" inside the URL survives
			// the field split and arrives encoded as "%40".
			send("2002@post@5000@Rank_callback@4@" + url + "?role=7&name=Lu@Bu");
			TestGame.await(() -> EngineShadows.calls.size() == 2);
			// A POST with no query string sends an empty body.
			send("2002@post@5000@Rank_callback@4@" + url);
			TestGame.await(() -> EngineShadows.calls.size() == 3);
			assertEquals("GET /rank?top=10 ", seen.get(0));
			assertEquals("POST /rank role=7&name=Lu%40Bu", seen.get(1));
			assertEquals("POST /rank ", seen.get(2));
			// The first four bytes decode to status 200, and the remaining bytes are the body
			// "ok".
			assertEquals("nativeRunScriptByteArray:Rank_callback|200|ok", EngineShadows.calls.get(0));
			assertEquals("nativeRunScriptByteArray:Rank_callback|200|ok", EngineShadows.calls.get(1));
			assertEquals("nativeRunScriptByteArray:Rank_callback|200|ok", EngineShadows.calls.get(2));
		} finally {
			// The server is stopped in finally so that its port and thread do not outlive the
			// test.
			server.stop(0);
		}
	}
}
