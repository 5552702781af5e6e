/*
 * Starts the app. onCreate registers itself with the shared tools, copies each saved setting into
 * the static fields the menu and race read, builds the GL view, and sets the unlocked counts from
 * the menu's progress. onPause pauses rendering and stops the music, and onResume reloads the menu
 * when it is showing.
 */
package net.brironix.turbofly;

import android.app.Activity;
import android.os.Bundle;

import net.brironix.tools.Brironix2D3D;
import net.brironix.tools.BrironixTools;
import net.brironix.tools.audio.RokonAudio;
import net.brironix.tools.audio.RokonMusic;
import net.brironix.turbofly.glsurface.GLSurfaceView;
import net.brironix.turbofly.levels.Tracks;

/**
 * The launcher: the Korean trial build. It reads the saved settings and progress back and shows the
 * game's GL view full screen.
 */
public class JumpyBall extends Activity {

	static final boolean COREAN = true;
	static final boolean essai = true;
	/** The full version's store page. */
	static String fullURL = "market://details?id=net.brironix.turbofly";
	GLSurfaceView view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before the reads below, since every getter reaches the preferences through
		// this activity.
		BrironixTools.activity = this;
		Messages.context = this;
		InGame.cockpitView = BrironixTools.getBooleanValue("cockpitView", false);
		Brironix2D3D.LOW_END_DEVICE = BrironixTools.getBooleanValue("lowEnd", false);
		BrironixTools.vibrate = BrironixTools.getBooleanValue("vibrate", true);
		if (BrironixTools.getBooleanValue("soundOn", true))
			RokonAudio.singleton.unmute();
		else
			RokonAudio.singleton.mute();
		RokonMusic.musicOn = BrironixTools.getBooleanValue("musicOn", true);
		InGame.controlMode = BrironixTools.getIntValue("controlMode2", 0);

		view = new GLSurfaceView(this);
		view.menu.updateBest();
		Tracks.nbUnlocked = Menu.nbUnlocked[0];
		Tracks.nbTrackUnlocked = Menu.nbUnlocked[1];
		Tracks.nbShipUnlocked = 1;
		// The ship count is one past the highest base ship of any unlocked level, and the loop
		// stops at the last level. With 8 unlocked, levels 0 to 7 have base ships up to 2, which
		// gives 3 ships.
		for (int l = 0; l < Math.min(Tracks.nbUnlocked, Tracks.nbLvls); l++)
			Tracks.nbShipUnlocked = Math.max(Tracks.nbShipUnlocked, Tracks.lvlBaseship[l] + 1);
		setContentView(view);
		view.requestFocus();
	}

	@Override
	protected void onPause() {
		super.onPause();
		view.onPause();
		RokonMusic.stop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		view.onResume();
		if (GLSurfaceView.state == 1)
			view.menu.load();
	}
}
