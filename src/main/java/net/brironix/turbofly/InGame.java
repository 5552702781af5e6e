package net.brironix.turbofly;

import android.media.MediaPlayer;

/**
 * A plain stand-in for the race, which is not in this code: it holds only what the menu hands the
 * race and reads back.
 */
public class InGame {

	/** The engine sound; null while no race runs. */
	static MediaPlayer eng;
	static int vaisseau, circuitId, controlMode, state, mode;
	static boolean cockpitView;
}
