package net.brironix.turbofly.levels;

import net.brironix.turboflydemokr.R;

/**
 * The tracks and the career levels, and what the menu has chosen among them.
 */
public class Tracks {

	public static int nbTracks = 5;
	public static String[] trackNames = { "Canyon", "Lagoon", "Glacier", "Neon City", "Orbit" };
	public static int[] trackTexture = { R.drawable.track0, R.drawable.track1, R.drawable.track2,
			R.drawable.track3, R.drawable.track4 };
	/** The environment of each track, which the race takes as its circuitId. */
	public static int[] trackEnv = { 0, 1, 2, 0, 1 };

	/** Career levels: track, type (0 race, 1 time trial, 2 score attack), target, base ship, speed. */
	public static int nbLvls = 15;
	public static int[] lvlTrack = { 0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3, 4, 4, 4 };
	public static int[] lvlType = { 0, 1, 2, 0, 1, 2, 0, 1, 2, 0, 1, 2, 0, 1, 2 };
	public static int[] lvlScore = { 3, 9, 20, 3, 9, 25, 2, 8, 30, 2, 8, 35, 1, 7, 40 };
	public static int[] lvlBaseship = { 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3, 4, 4, 4, 4 };
	public static double[] lvlSpeed = { 1, 1, 1, 1.02, 1.02, 1.02, 1.05, 1.05, 1.05, 1.08, 1.08, 1.08,
			1.1, 1.1, 1.1 };

	public static int currentLvl, currentTrack, currentMode, currentBaseship;
	/** 0 career, 1 free race. */
	public static int mode;
	public static double currentLvlSpeed = 1;
	public static int nbUnlocked = 1, nbTrackUnlocked, nbShipUnlocked = 1;
}
