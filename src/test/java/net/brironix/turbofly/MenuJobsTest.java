/*
 * Drives the app under Robolectric. Each test seeds the shared preferences, starts JumpyBall, and
 * creates the surface with a GL10 whose calls do nothing. It then taps rows or presses back and
 * checks the menu's state, the static race fields, saved values and dialogs. launch always puts
 * the menu on MAIN first.
 */
package net.brironix.turbofly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import net.brironix.stubs.GL10Stub;
import net.brironix.tools.Brironix2D3D;
import net.brironix.tools.BrironixTools;
import net.brironix.tools.audio.RokonAudio;
import net.brironix.tools.audio.RokonMusic;
import net.brironix.turbofly.glsurface.GLSurfaceView;
import net.brironix.turbofly.levels.Tracks;
import net.brironix.turboflydemokr.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The menu's jobs, from the start (JumpyBall) with the GL stand-in, through taps and back keys. */
@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest {

	private final GL10 gl = GL10Stub.create();
	private JumpyBall activity;
	private Menu menu;

	@Before
	public void host() {
		// The host's part: media info for what MediaPlayer plays; static state of earlier tests.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		GLSurfaceView.state = 1;
		Tracks.currentTrack = 0;
	}

	private SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0);
	}

	private void launch() {
		// setup runs the activity through onCreate and onResume, so the view and its menu exist
		// when it returns. The idle runs any posted main-thread work.
		activity = Robolectric.buildActivity(JumpyBall.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// No GL thread runs here, so the surface callback is called by hand. It also sets Menu.gl
		// to the GL that does nothing.
		activity.view.onSurfaceCreated(gl, null);
		menu = activity.view.menu;
		menu.setState(Menu.MAIN);
		// Draws one frame so the menu runs with its new state before any check.
		frame();
	}

	private void frame() {
		activity.view.onDrawFrame(gl);
	}

	/** A tap at x, y of the menu's 800x480 screen. */
	private void tap(float x, float y) {
		// The inverse of onTouchEvent's scaling. On a view 1600 px wide, x 100 becomes 200, and
		// the view maps it back to 100.
		float sx = x * activity.view.getWidth() / 800, sy = y * activity.view.getHeight() / 480;
		// Both events go through the view's onTouchEvent, which passes them to doTouchDown and
		// doTouchUp.
		activity.view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, sx, sy, 0));
		activity.view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, sx, sy, 0));
		frame();
	}

	private void row(int i) {
		// Rows are 80 px apart from y 174: row 0 at 174 and row 3 at 414, all at x 100.
		tap(100, 174 + i * 80);
	}

	private void back() {
		// Only a key-down is sent, which is what GLSurfaceView.onKeyDown acts on.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		frame();
	}

	private boolean musicPlays() {
		// The player is null before anything plays and after RokonMusic.stop releases it.
		return RokonMusic.player != null && RokonMusic.player.isPlaying();
	}

	private String dialog() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private String label(int state, int row) throws Exception {
		// menus is a private static field of Menu, read by reflection and indexed by state, then
		// by row.
		java.lang.reflect.Field f = Menu.class.getDeclaredField("menus");
		f.setAccessible(true);
		return ((String[][]) f.get(null))[state][row];
	}

	private String record() throws Exception {
		java.lang.reflect.Field f = Menu.class.getDeclaredField("lScore");
		f.setAccessible(true);
		return (String) f.get(null);
	}

	@Test
	public void startShowsTheMainMenuWithMusic() {
		launch();
		assertEquals(activity.view, ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
		assertEquals(Menu.MAIN, menu.getState());
		frame();
		assertTrue(musicPlays());
	}

	@Test
	public void surfaceCreationClosesTheImagesItReads() {
		launch();
		// Holds every stream that is still open. Each close removes its own stream, so an empty
		// list at the end means every image read was closed.
		List<InputStream> open = new ArrayList<>();
		Resources r = activity.getResources();
		Resources counted = new Resources(r.getAssets(), r.getDisplayMetrics(), r.getConfiguration()) {
			@Override
			public InputStream openRawResource(int id) {
				InputStream in = new FilterInputStream(super.openRawResource(id)) {
					@Override
					public void close() throws IOException {
						open.remove(this);
						super.close();
					}
				};
				open.add(in);
				return in;
			}
		};
		// A fresh Menu reads its images through this wrapper's Resources, not the launched
		// activity's.
		new Menu(false, new ContextWrapper(activity) {
			@Override
			public Resources getResources() {
				return counted;
			}
		}).surfaceCreated(gl);
		assertEquals(0, open.size());
	}

	@Test
	public void careerBrowsesLevelsAndLocksThoseAhead() throws Exception {
		// With 3 levels unlocked, career opens on level 2. A tap at 400, 234 moves one level on,
		// to locked level 3, and 100, 234 moves one back.
		prefs().edit().putInt("prog1", 3).commit();
		launch();
		row(0);
		assertEquals(Menu.CAREER, menu.getState());
		assertEquals(2, Tracks.currentLvl);
		tap(400, 234);
		assertEquals(3, Tracks.currentLvl);
		row(3);
		// Row 3 on a locked level only shows this message and stays on CAREER.
		assertEquals(activity.getString(R.string.MenuS162), dialog());
		assertEquals(Menu.CAREER, menu.getState());
		tap(100, 234);
		row(3);
		assertEquals(Menu.VAISSEAUX, menu.getState());
		assertEquals(Tracks.lvlBaseship[2], InGame.vaisseau);
	}

	@Test
	public void recordTextOfALevel() throws Exception {
		// best0m0 holds level 0's race record, 125 shown as 02:05, and best0m2 holds level 2's
		// score, shown as is. Level 1 has no record and shows MenuS181 instead.
		prefs().edit().putInt("best0m0", 125).putInt("best0m2", 7).commit();
		launch();
		Tracks.mode = 0;
		menu.loadLevelInfo(0);
		assertEquals("02:05", record());
		menu.loadLevelInfo(1);
		assertEquals(activity.getString(R.string.MenuS181), record());
		menu.loadLevelInfo(2);
		assertEquals("7", record());
	}

	@Test
	public void shipChoiceLocksShipsAndLaunchesTheCareerRace() {
		// At default progress only ship 0 is unlocked. Ship 1, reached at 400, 234, gives
		// MenuS160, and going back to ship 0 starts the race.
		launch();
		row(0);
		row(3);
		assertEquals(Menu.VAISSEAUX, menu.getState());
		tap(400, 234);
		assertEquals(1, InGame.vaisseau);
		row(3);
		assertEquals(activity.getString(R.string.MenuS160), dialog());
		tap(100, 234);
		row(3);
		assertEquals(2, GLSurfaceView.state);
		assertEquals(0, InGame.vaisseau);
	}

	@Test
	public void freeRaceStaysShutInTheTrial() {
		launch();
		// Row 1 of MAIN is the free race, which at default progress gives MenuS158 and stays on
		// MAIN.
		row(1);
		assertEquals(activity.getString(R.string.MenuS158), dialog());
		assertEquals(Menu.MAIN, menu.getState());
	}

	@Test
	public void freeRaceBehindTheTrialGate() {
		prefs().edit().putInt("prog1", 5).commit();
		launch();
		row(1);
		menu.setState(Menu.RACETYPE);
		row(2);
		assertEquals(2, Tracks.currentMode);
		assertEquals(Menu.VAISSEAUX, menu.getState());
		// Set directly so that row 3 on VAISSEAUX picks an unlocked ship.
		InGame.vaisseau = 0;
		row(3);
		assertEquals(Menu.LEVELS, menu.getState());
		tap(400, 234);
		// Two taps from track 0 reach track 2, which is locked at this progress. One tap back, to
		// track 1, lets the race start.
		tap(400, 234);
		assertEquals(2, Tracks.currentTrack);
		row(3);
		assertEquals(activity.getString(R.string.MenuS164), dialog());
		tap(100, 234);
		row(3);
		assertEquals(2, GLSurfaceView.state);
		assertEquals(2, InGame.mode);
		assertEquals(1.05, Tracks.currentLvlSpeed, 0);
		assertEquals(Tracks.trackEnv[1], InGame.circuitId);
	}

	@Test
	public void launchHandsTheRaceItsLevelAndBackReturns() {
		// With 5 levels unlocked, career opens on level 4. The two row-3 taps pass CAREER and
		// VAISSEAUX and start the race.
		prefs().edit().putInt("prog1", 5).commit();
		launch();
		row(0);
		assertEquals(4, Tracks.currentLvl);
		row(3);
		row(3);
		assertEquals(2, GLSurfaceView.state);
		assertEquals(4, InGame.state);
		assertEquals(Tracks.lvlType[4], InGame.mode);
		assertEquals(Tracks.lvlTrack[4], Tracks.currentTrack);
		assertEquals(Tracks.lvlBaseship[4], Tracks.currentBaseship);
		assertEquals(Tracks.lvlSpeed[4], Tracks.currentLvlSpeed, 0);
		assertEquals(Tracks.trackEnv[Tracks.lvlTrack[4]], InGame.circuitId);
		// Starting the race stops the music. Back then returns to VAISSEAUX, and the music plays
		// again.
		assertFalse(musicPlays());
		back();
		assertEquals(1, GLSurfaceView.state);
		assertEquals(Menu.VAISSEAUX, menu.getState());
		assertTrue(musicPlays());
	}

	@Test
	public void settingsToggleAndSave() throws Exception {
		launch();
		// The SETTINGS rows are 0 for the sound screen, 1 for cockpit view, 2 for controls and 3
		// for low-end mode. Each toggle saves at once and relabels its row.
		row(2);
		assertEquals(Menu.SETTINGS, menu.getState());
		row(1);
		assertTrue(prefs().getBoolean("cockpitView", false));
		assertEquals(activity.getString(R.string.MenuS136), label(Menu.SETTINGS, 1));
		row(3);
		assertTrue(Brironix2D3D.LOW_END_DEVICE);
		assertTrue(prefs().getBoolean("lowEnd", false));
		assertEquals(activity.getString(R.string.MenuS144), label(Menu.SETTINGS, 3));
		row(0);
		assertEquals(Menu.SETTINGSSON, menu.getState());
		// Back from SETTINGSSON lands on SETTINGS, so row 2 is tapped there.
		back();
		row(2);
		assertEquals(Menu.SETTINGSCONTROL, menu.getState());
	}

	@Test
	public void soundSettingsToggleAndSave() throws Exception {
		launch();
		menu.setState(Menu.SETTINGSSON);
		// The SETTINGSSON rows are 0 for sound effects, 1 for music and 2 for vibration. A second
		// tap on row 1 turns the music back on and plays it again.
		row(0);
		assertTrue(RokonAudio.singleton.isMuted());
		assertFalse(prefs().getBoolean("soundOn", true));
		assertEquals(activity.getString(R.string.MenuS138), label(Menu.SETTINGSSON, 0));
		row(1);
		assertFalse(musicPlays());
		assertFalse(prefs().getBoolean("musicOn", true));
		row(1);
		assertTrue(musicPlays());
		row(2);
		assertFalse(BrironixTools.vibrate);
		assertFalse(prefs().getBoolean("vibrate", true));
	}

	@Test
	public void controlModesMapBothWays() {
		launch();
		// Row r of the controls screen saves modes[r] and returns to SETTINGS. Reopening the
		// screen selects row r again, so mode -1 maps back to row 1.
		int[] modes = { 0, -1, 1, 2 };
		for (int r = 0; r < 4; r++) {
			menu.setState(Menu.SETTINGS);
			row(2);
			row(r);
			assertEquals(modes[r], InGame.controlMode);
			assertEquals(modes[r], prefs().getInt("controlMode2", 9));
			assertEquals(Menu.SETTINGS, menu.getState());
			row(2);
			assertEquals(r, Menu.selectedButon);
		}
		// The last dialog opened in the loop has the title MenuS170.
		assertEquals(activity.getString(R.string.MenuS170),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void creditsOfferTheFullVersion() {
		launch();
		// Row 3 opens CREDITS with an offer dialog. A tap returns to MAIN while the dialog stays,
		// and its positive button opens fullURL and finishes the activity.
		row(3);
		assertEquals(Menu.CREDITS, menu.getState());
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		tap(100, 200);
		assertEquals(Menu.MAIN, menu.getState());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(JumpyBall.fullURL, store.getDataString());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void websiteCornerOpensTheSiteAndExits() {
		launch();
		// The corner at 700, 470 starts a VIEW intent and finishes the activity.
		tap(700, 470);
		assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backFollowsTheScreens() {
		launch();
		// Each step gives a screen, a Tracks.mode and the screen expected after back. VAISSEAUX
		// goes back to MAIN in mode 1 and to CAREER in mode 0.
		int[][] steps = { { Menu.RACETYPE, 1, Menu.MAIN }, { Menu.SETTINGSSON, 1, Menu.SETTINGS },
				{ Menu.SETTINGSCONTROL, 1, Menu.SETTINGS }, { Menu.LEVELS, 1, Menu.VAISSEAUX },
				{ Menu.VAISSEAUX, 1, Menu.MAIN }, { Menu.VAISSEAUX, 0, Menu.CAREER }, { Menu.CREDITS, 0, Menu.MAIN } };
		for (int[] s : steps) {
			menu.setState(s[0]);
			Tracks.mode = s[1];
			back();
			assertEquals(s[2], menu.getState());
		}
		menu.setState(Menu.CAREER);
		// A tap at 600, 400 on CAREER also returns to MAIN.
		tap(600, 400);
		assertEquals(Menu.MAIN, menu.getState());
		// Back on MAIN does not finish the activity at once. The exit is posted with a delay, and
		// it has run after idling one second.
		back();
		assertFalse(activity.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void nextStartReadsSettingsAndProgressBack() {
		// Every setting here is the opposite of its default. prog1 8 gives 8 levels, 3 tracks and
		// 3 ships.
		prefs().edit().putBoolean("cockpitView", true).putBoolean("lowEnd", true).putBoolean("vibrate", false)
				.putBoolean("soundOn", false).putBoolean("musicOn", false).putInt("controlMode2", -1)
				.putInt("prog1", 8).commit();
		launch();
		assertTrue(InGame.cockpitView);
		assertTrue(Brironix2D3D.LOW_END_DEVICE);
		assertFalse(BrironixTools.vibrate);
		assertTrue(RokonAudio.singleton.isMuted());
		assertFalse(musicPlays());
		assertEquals(-1, InGame.controlMode);
		assertEquals(8, Tracks.nbUnlocked);
		assertEquals(3, Tracks.nbTrackUnlocked);
		assertEquals(3, Tracks.nbShipUnlocked);
		row(2);
		// Creating the surface a second time keeps the menu on SETTINGS.
		activity.view.onSurfaceCreated(gl, null);
		frame();
		assertEquals(Menu.SETTINGS, menu.getState());
	}

	@Test
	public void unlocksCapAtTheLastLevelTrackAndShip() {
		// 20 is past the 15 levels, so the ship loop stops at level 14, giving 5 ships. Career
		// opens on the last level.
		prefs().edit().putInt("prog1", 20).commit();
		launch();
		assertEquals(5, Tracks.nbTrackUnlocked);
		assertEquals(5, Tracks.nbShipUnlocked);
		row(0);
		assertEquals(Tracks.nbLvls - 1, Tracks.currentLvl);
	}

	@Test
	public void touchRowsAndBackBox() {
		launch();
		// Each triple holds x, y and the expected selected button, where -1 is none. Row 0 starts
		// at y 135, so y 134 selects nothing.
		float[][] touches = { { 100, 135, 0 }, { 511, 453, 3 }, { 100, 134, -1 }, { 512, 300, -1 },
				{ 513, 375, 6 }, { 600, 454, -1 } };
		for (float[] t : touches) {
			menu.doTouchDown(t[0], t[1], activity);
			assertEquals((int) t[2], Menu.selectedButon);
		}
	}
}
