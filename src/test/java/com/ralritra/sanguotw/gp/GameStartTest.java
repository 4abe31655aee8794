/*
 * Robolectric tests of the game's start: the storage permission request, the first-run copy of
 * resources under a progress dialog, the loading of the engine library, and the start's end on a
 * refused permission, too little free storage or the back key. Each test uses GameLauncher's
 * device steps: free storage, the activity built by setup, and permission requests answered.
 * Before each test, newProcess clears the static state of the manager classes, so every start
 * begins as in a new process. The last test runs GameLauncher in a child JVM to give it an
 * environment variable.
 */
package com.ralritra.sanguotw.gp;

import static com.ralritra.sanguotw.gp.GameLauncher.answerPermissions;
import static com.ralritra.sanguotw.gp.GameLauncher.freeStorage;
import static com.ralritra.sanguotw.gp.GameLauncher.gameView;
import static com.ralritra.sanguotw.gp.GameLauncher.render;
import static com.ralritra.sanguotw.gp.GameLauncher.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.norlavex.manager.bean.AGMProgress;
import com.norlavex.manager.components.AGMController;
import com.norlavex.manager.components.AGMInputKeyControl;
import com.norlavex.manager.components.AGMResManager;
import com.norlavex.manager.components.AGMVideoHelper;
import com.norlavex.manager.components.AGMViewContainer;
import com.norlavex.manager.natives.AGMNativeManager;
import com.norlavex.manager.utils.AGMFileUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class GameStartTest {

	/**
	 * The activity of the latest start; start() and the first test set it, and string and
	 * dialogView look resources up through it.
	 */
	private Activity game;

	/** A game run is a process: each start here begins with the state a new process has. */
	@Before
	public void newProcess() {
		// Nulls the static field instance of these five classes by reflection, so nothing a
		// previous start left there carries into the next; ReflectionHelpers throws if a class has
		// no field by that name.
		for (Class<?> c : new Class<?>[] { AGMController.class, AGMViewContainer.class, AGMResManager.class,
				AGMVideoHelper.class, AGMInputKeyControl.class }) {
			ReflectionHelpers.setStaticField(c, "instance", null);
		}
		// The private data dir, the log root and the engine's load flag are reset too, so
		// getLibLoadState tells whether this start loaded the engine.
		ReflectionHelpers.setStaticField(AGMFileUtil.class, "dataPrivateDir", null);
		AGMFileUtil.clearLogRootDir();
		AGMNativeManager.setLibLoadState(false);
	}

	/**
	 * The device steps of one start: free storage in MB, the activity taken through create, start
	 * and resume by setup, then every storage permission request answered with allow.
	 */
	private void start(int freeMb, boolean allow) {
		freeStorage(freeMb);
		game = Robolectric.buildActivity(MainActivity.class).setup().get();
		answerPermissions(game, allow);
	}

	/**
	 * Looks up a string resource by name in the game's package; an unknown name gives id 0, and
	 * getString then throws.
	 */
	private String string(String name) {
		return game.getString(game.getResources().getIdentifier(name, "string", game.getPackageName()));
	}

	/**
	 * Finds a view by id name in the latest dialog shown; if no dialog was ever shown,
	 * getLatestDialog is null and this throws.
	 */
	private View dialogView(String id) {
		return ShadowDialog.getLatestDialog().findViewById(game.getResources().getIdentifier(id, "id", game.getPackageName()));
	}

	/**
	 * True only while the latest dialog is showing and its message view's text equals message
	 * exactly; it is polled under runUntil, so a dialog replaced by a newer one no longer counts.
	 */
	private boolean dialogShows(String message) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() && message.equals(((TextView) dialogView("message")).getText().toString());
	}

	@Test
	public void firstStartAsksForStorageCopiesWithProgressLoadsTheEngineAndShowsTheGame() throws Exception {
		freeStorage(4096);
		game = Robolectric.buildActivity(MainActivity.class).setup().get();
		// setup alone already asks for storage: the latest request's first permission is
		// WRITE_EXTERNAL_STORAGE, and the game view is not up before it is answered.
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(game).getLastRequestedPermission().requestedPermissions[0]);
		assertFalse(GameLauncher.gameShows());
		answerPermissions(game, true);
		assertTrue(runUntil(() -> dialogShows(string("egls_agm_talk_firstrun")), 10000));
		// Kept, so that once the game shows the test can check that this progress dialog has
		// closed.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(runUntil(GameLauncher::gameShows, 30000));
		assertFalse(progress.isShowing());
		String root = AGMFileUtil.getResRootDir();
		// The copied map must match byte for byte, its CRLF line ends included.
		assertEquals("id=1\r\nname=world\r\n", new String(Files.readAllBytes(new File(root, "maps/world.map").toPath())));
		assertTrue(new File(root, "fonts/font.prop").exists());
		assertTrue(AGMNativeManager.getLibLoadState());
		assertTrue(new File(game.getFilesDir(), "libgame.so").exists());
	}

	@Test
	public void engineLibraryIsMergedInPrivateStorageNotOnTheSharedOne() throws Exception {
		start(4096, true);
		assertTrue(runUntil(GameLauncher::gameShows, 30000));
		assertTrue(new File(game.getFilesDir(), "libs/libgame.so").exists());
		assertFalse(new File(AGMFileUtil.getResRootDir(), "libs/libgame.so").exists());
	}

	@Test
	public void laterStartShowsTheGameWithoutCopying() throws Exception {
		start(4096, true);
		assertTrue(runUntil(GameLauncher::gameShows, 30000));
		// the first run's engine stays mapped in this JVM: its private copy is unlinked, not rewritten in place
		new File(game.getFilesDir(), "libgame.so").delete();
		// newProcess, called by hand, resets the statics as a second process would; the dialog
		// count taken next marks where this start's dialogs begin.
		newProcess();
		int dialogs = ShadowDialog.getShownDialogs().size();
		start(4096, true);
		assertTrue(runUntil(GameLauncher::gameShows, 30000));
		assertTrue(AGMNativeManager.getLibLoadState());
		// Only dialogs shown after that mark are checked, and none may be an AGMProgress: the
		// second start copies nothing.
		assertTrue(ShadowDialog.getShownDialogs().subList(dialogs, ShadowDialog.getShownDialogs().size()).stream()
				.noneMatch(d -> d instanceof AGMProgress));
	}

	@Test
	public void refusedStoragePermissionEndsTheGame() throws Exception {
		start(4096, false);
		// No runUntil here: answerPermissions idled the main looper after the denial, so the exit
		// dialog must already be up.
		assertTrue(dialogShows(string("egls_agm_permission_nolonger_exit")));
		dialogView("positiveButton").performClick();
		assertTrue(game.isFinishing());
		assertFalse(AGMNativeManager.getLibLoadState());
	}

	@Test
	public void tooLittleFreeStorageShowsTheTipAndGoesNoFurther() throws Exception {
		start(100, true);
		// The tip's text is a literal, not a string resource, so it is matched as written, its
		// 100m included.
		assertTrue(runUntil(() -> dialogShows("Not enough free storage. The game needs at least 100m"), 5000));
		// its button ends the process (System.exit), which a test cannot press
		assertFalse(runUntil(GameLauncher::gameShows, 3000));
		assertFalse(AGMNativeManager.getLibLoadState());
	}

	@Test
	public void backKeyMakesTheEngineAskToExitAndTheExitDialogEndsTheGame() throws Exception {
		start(4096, true);
		assertTrue(runUntil(GameLauncher::gameShows, 30000));
		AtomicBoolean on = new AtomicBoolean(true);
		// A GL thread drives the renderer while the back key's down and up go to the game view;
		// the exit dialog is then polled on the main looper.
		Thread gl = render(gameView(), on);
		gameView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		gameView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(runUntil(() -> dialogShows(string("egls_agm_talk_exitgame")), 5000));
		// The GL thread is stopped and joined before the click, so no frame runs while the
		// activity finishes.
		on.set(false);
		gl.join();
		dialogView("positiveButton").performClick();
		assertTrue(game.isFinishing());
	}

	/** The start command, run as the README gives it: the engine commands come from the environment. */
	@Test
	public void engineCommandFromTheEnvironmentReachesTheGameAndItsScriptCallIsPrinted() throws Exception {
		// Runs GameLauncher in a new JVM with this JVM's java, class path and library path,
		// through JUnitCore's main, because a running JVM cannot change its own environment.
		ProcessBuilder launcher = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"-cp", System.getProperty("java.class.path"),
				"-Drobolectric.usePreinstrumentedJars=false",
				"-Djava.library.path=" + System.getProperty("java.library.path"),
				"org.junit.runner.JUnitCore", GameLauncher.class.getName());
		launcher.environment().put("EGLS_ENGINE_COMMANDS", "2001");
		// stderr joins stdout, and the output is read to its end before waitFor, so a full pipe
		// cannot stall the child; on failure the whole output is the assertion message.
		launcher.redirectErrorStream(true);
		Process run = launcher.start();
		String output = new String(run.getInputStream().readAllBytes());
		// JUnitCore exits with 0 only if every test it ran passed.
		assertEquals(output, 0, run.waitFor());
		// 2001 (AGM data) runs the script integration_lib_set with lib version@login mode@pay mode
		assertTrue(output, output.contains("[game] nativeRunScript integration_lib_set 1@1@1\n"));
	}
}
