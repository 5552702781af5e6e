/*
 * Draws and drives the front-end menu as a small state machine around the static state field.
 * drawFrame paints the background, the falling cross sprites, up to four labels from the menus
 * table for the current state, and then a panel for that state. doTouchDown turns a touch position
 * into a button index, and doTouchUp acts on that index. surfaceCreated must run before drawFrame
 * because it builds every sprite and the ships, then replays the saved screen through setState.
 * Screen changes go through setState, loadLevelInfo fills the Tracks selection and the score text
 * the track panels show, and launchGame hands control over to the race.
 */
package net.brironix.turbofly;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.opengl.GLES10;

import javax.microedition.khronos.opengles.GL10;

import net.brironix.tools.Brironix2D3D;
import net.brironix.tools.BrironixTools;
import net.brironix.tools.audio.RokonAudio;
import net.brironix.tools.audio.RokonMusic;
import net.brironix.tools.text.Font;
import net.brironix.tools.text.Text;
import net.brironix.turbofly.glsurface.GLSurfaceView;
import net.brironix.turbofly.levels.Tracks;
import net.brironix.turbofly.models.Vaisseau;
import net.brironix.turbofly.models.VaisseauFactory;
import net.brironix.turboflydemokr.R;

public class Menu extends Brironix2D3D {
	
	private Sprite fond;
	private Sprite haut;
	private Sprite bas;
	private Sprite vcap;
	private Sprite circuit;
	private Sprite lock;
	
	/**
	 * Set by loadLevelInfo and surfaceCreated. The CAREER and LEVELS branches of drawFrame check
	 * it to reload the circuit picture for the selected track.
	 */
	boolean doitChargerCircuit = false;

	

	/**
	 * Best-score text for the selected track and mode, built by loadLevelInfo. It is mm:ss, a
	 * plain number for mode 2, or a placeholder string when no score is stored. Drawn in the
	 * CAREER and LEVELS panels.
	 */
	private static String lScore = null;
	/**
	 * Taken from GLSurfaceView.inGame on the first touch-up and kept afterwards. Being static, it
	 * outlives any one Menu instance.
	 */
	private static InGame game = null;

	/**
	 * Current screen, one of the constants below. It is static, so it survives a rebuilt Menu, and
	 * surfaceCreated relies on that to return to the previous screen.
	 */
	private static int state = 1;
	/**
	 * Filled by updateBest. Slot 0 is the stored "prog1" value (default 1). Slot 1 grants one
	 * track per three of those, capped at Tracks.nbTracks; e.g. 7 gives (7+1)/3 = 2.
	 */
	public static int[] nbUnlocked = new int[2];
	private static int bestmin = 0;
	private static int bestsec = 0;
	/**
	 * Advanced by twice the frame delta in drawFrame and wrapped at 65536, so the float never
	 * grows without bound.
	 */
	static float dec = 0;
	static int size = 64;
	public static int levelMode = 1;
	public final static int MAIN = 1;
	public final static int LEVELS = 2;
	public final static int OPTIONS = 3;
	public final static int VAISSEAUX = 4;
	public final static int CREDITS = 5;
	public final static int SETTINGS = 6;
	public final static int RACETYPE = 7;
	public final static int CAREER = 10;
	public final static int GARAGE = 11;
	public final static int EPREUVE = 12;
	public final static int SETTINGSSON = 14;
	public final static int SETTINGSCONTROL = 15;

	/**
	 * Restarts the looping menu music and stops InGame.eng when it exists, so only menu audio is
	 * left playing.
	 */
	public void load() {
		RokonMusic.stop();
		RokonMusic.play("oldschool.mid",true);
		if(InGame.eng!=null) InGame.eng.stop();
	}
	static int i, j;
	static int dec2;
	public final static int MESSAGE = 13;
	// button labels, indexed by menu state
	private static String[][] menus = new String[][] {
			{ },
			{Messages.getString(R.string.MenuS0), Messages.getString(R.string.MenuS1), Messages.getString(R.string.MenuS2), Messages.getString(R.string.MenuS3) }, //main menu
			{ "", "", "", Messages.getString(R.string.MenuS7) }, //levels
			{ },
			{ "", "", "", Messages.getString(R.string.MenuS11) }, //ships
			{ "", "", "", "" }, //credits
			{ "", "", "", "" }, //settings, filled by majSettingsTexts
			{ Messages.getString(R.string.MenuS20), Messages.getString(R.string.MenuS21), Messages.getString(R.string.MenuS22), "" }, //race type
			{ "", "", "", "" }, { "", "", "", "" },
			{ "", "", "", Messages.getString(R.string.MenuS35) }, //career
			{ "", "", "", "" },
			{ "", "", "", "" },
			{ "", "", "", "" },
			{ "", "", "", "" }, //sound settings, filled by majSettingsTexts
			{ Messages.getString(R.string.MenuS52), Messages.getString(R.string.MenuS53), Messages.getString(R.string.MenuS54), Messages.getString(R.string.MenuS55) }, //control settings
					};
	/**
	 * Pressed button. Values 0 to 3 are the four 80-pixel rows on the left, 6 is the back area at
	 * the lower right, and -1 means none. doTouchDown writes it; doTouchUp and drawFrame read it.
	 */
	static int selectedButon = 0;
	/**
	 * The three arrays below are sized from this count when the class initialises, so it must stay
	 * declared before them.
	 */
	static int nbCrosses = 20;
	static int[] xCrosses = new int[nbCrosses];
	static float[] yCrosses = new float[nbCrosses];
	private static Sprite[] cross = new Sprite[nbCrosses];
	GLSurfaceView GLSV;
	private Context mContext;
	/**
	 * Number of ships built in surfaceCreated; also the upper bound when stepping InGame.vaisseau
	 * on the ship screen.
	 */
	public final static int nbVaisseaux = 5;
	private static Vaisseau[] vaisseaux;

	/**
	 * Only keeps the context; every GL resource is created later in surfaceCreated. The
	 * translucency flag is not used here.
	 */
	public Menu(boolean useTranslucentBackground, Context c) {

		mContext = c;
	}

	public void drawFrame(GL10 gl) {

        Menu.gl = gl;

		size = 320;

		time();

		dec += delta * 2;
		dec = dec % 65536;

		GLES10.glClearColor(0, 0, 0, 1f);
		initGL(gl);

		setMatrix2D(gl);
		fond.draw(gl, 0, 104);
		// Each cross falls at (10 + 6·i)·delta·0.25, so higher indices, which are also the larger
		// sprites, fall faster; e.g. cross 5 moves 10 units per unit of delta. Past y 480 it
		// restarts at the top, at a random x in [-200, 800).
		for (int i = 0; i < nbCrosses; i++) {
			cross[i].draw(gl, xCrosses[i], yCrosses[i]);
			yCrosses[i] += (10.0 + i * 6.0) * delta * 0.25;
			if (yCrosses[i] > 480) {
				xCrosses[i] = ((int) (Math.random() * 1000)) - 200;
				yCrosses[i] = 0;
			}
		}

		haut.drawSprite(gl);

		// The nested checks skip states without a row, rows shorter than four, and null or empty
		// labels. Labels sit 80 pixels apart from y 158, and the selected index passes 1 as the
		// last argument instead of 0.
		for (int i = 0; i < 4; i++) {
			if (state < menus.length)
				if (i < menus[state].length)
					if (menus[state][i] != null && !menus[state][i].equals(""))
						Text.draw(gl, menus[state][i], 48, (i) * 80 + 158, 32,
								selectedButon == i ? 1 : 0);
		}

		if (state == MAIN) {

			sprites.drawSprite("bas");

		} else if (state == CREDITS) {

			Text.draw(gl, Messages.getString(R.string.MenuS58), 48, 140, 22, 3);
			Text.draw(gl, Messages.getString(R.string.MenuS59), 48, 220, 22, 3);
			Text.draw(gl, Messages.getString(R.string.MenuS60), 48, 300, 22, 3);
			Text.draw(gl, Messages.getString(R.string.MenuS61), 48, 380, 22, 3);
			Text.draw(gl, Messages.getString(R.string.MenuS62), 100, 178, 22, 0);
			Text.draw(gl, Messages.getString(R.string.MenuS63), 300, 218, 22, 0);
			Text.draw(gl, Messages.getString(R.string.MenuS64), 100, 258, 22, 0);
			Text.draw(gl, Messages.getString(R.string.MenuS65), 420, 298, 22, 0);
			Text.draw(gl, Messages.getString(R.string.MenuS66), 100, 338, 22, 0);
			Text.draw(gl, Messages.getString(R.string.MenuS67), 100, 418, 22, 0);
			sprites.drawSprite("bas");

		} else if (state == CAREER) {
			// A texture id of -1 marks that no circuit picture is loaded, so destroy is skipped on
			// the first load. The picture is looked up through the level's track, not the level
			// index.
			if(doitChargerCircuit){
				if(circuit.texture[0]!=-1)
					circuit.destroy();
				circuit.texture[0] = loadTexture(Tracks.trackTexture[Tracks.lvlTrack[Tracks.currentLvl]]);
				}
			
			circuit.draw(gl, 127, 190);
			// The left arrow needs a previous level. The right arrow is steady on the last
			// unlocked level and otherwise shows only while milli exceeds 500, so it blinks. The
			// lock blinks on locked levels; e.g. with nbUnlocked 3, level index 2 has a steady
			// arrow and index 3 is locked.
			if (Tracks.currentLvl > 0)
				sprites.drawSprite("left");
			if ((milli > 500 || Tracks.currentLvl >= Tracks.nbUnlocked - 1)
					&& Tracks.currentLvl < Tracks.nbLvls - 1)
				sprites.drawSprite("right");
			if (Tracks.currentLvl >= Tracks.nbUnlocked && milli > 500)
				sprites.drawSprite("lock");

			int x = 450;
			
			String numero = (Tracks.currentLvl+1) + ".";
			Text.draw(gl, numero, 48, 150, 24, 1);
			Text.draw(gl, Tracks.trackNames[Tracks.lvlTrack[Tracks.currentLvl]], 120, 150, 24, 3);
			Text.draw(gl, Messages.getString(R.string.MenuS74), x, 290, 24, 1);
			Text.draw(gl, lScore, x, 330, 24, 3);
			// The goal text follows the level's type. For type 1 the stored level score is
			// multiplied by 10 before formatting; types 0 and 2 use it unchanged.
			if (Tracks.lvlType[Tracks.currentLvl] == 0) {
				Text.draw(gl, Messages.getString(R.string.MenuS75), x, 160, 24, 1);
				Text.draw(gl, Messages.getString(R.string.MenuS76), x, 200, 20, 3);
				numero = Messages.getString(R.string.MenuS77, Tracks.lvlScore[Tracks.currentLvl]);
				Text.draw(gl, numero, x, 230, 20, 3);
			} else if (Tracks.lvlType[Tracks.currentLvl] ==  1) {
				Text.draw(gl, Messages.getString(R.string.MenuS79), x, 160, 24, 1);
				Text.draw(gl, Messages.getString(R.string.MenuS80), x, 200, 20, 3);
				numero = Messages.getString(R.string.MenuS81, Tracks.lvlScore[Tracks.currentLvl] * 10);
				Text.draw(gl, numero, x, 230, 18, 3);
			} else if (Tracks.lvlType[Tracks.currentLvl] == 2) {
				Text.draw(gl, Messages.getString(R.string.MenuS85), x, 160, 24, 1);
				Text.draw(gl, Messages.getString(R.string.MenuS86), x, 200, 20, 3);
				numero = Messages.getString(R.string.MenuS4, Tracks.lvlScore[Tracks.currentLvl]);
				Text.draw(gl, numero, x, 230, 20, 3);
			}
			
		} else if (state == VAISSEAUX) {
			// The ship preview needs depth testing and the 3D matrix. Both are switched back
			// afterwards so the 2D arrows and bars drawn next land on top.
			GLES10.glEnable(GL10.GL_DEPTH_TEST);
			setMatrix3D(gl);
			// Angles and height follow slow cosines of the wall clock to make the ship sway. For
			// example, angleX stays within 225 to 235, angleZ within ±12 and dy within ±8000.
			vaisseaux[InGame.vaisseau].angleX = (float) (230 + Math.cos(1 + System.currentTimeMillis() / 2000.) * 5);
			vaisseaux[InGame.vaisseau].angleY = (float) (30 + Math.cos(2 + System.currentTimeMillis() / 1500.) * 3);
			vaisseaux[InGame.vaisseau].angleZ = (float) (Math.cos(2+System.currentTimeMillis() / 1500.)*12);
			vaisseaux[InGame.vaisseau].dy = (int)(Math.cos(System.currentTimeMillis() / 600.) * 8000);
			vaisseaux[InGame.vaisseau].draw(gl);
			GLES10.glDisable(GL10.GL_DEPTH_TEST);
			setMatrix2D(gl);
			if(InGame.vaisseau>0)
				sprites.drawSprite("left");
			// Same arrow and blink rules as the career panel, but applied to the ship index
			// against Tracks.nbShipUnlocked.
			if((milli>500||InGame.vaisseau>=Tracks.nbShipUnlocked-1)&&InGame.vaisseau<nbVaisseaux-1)
				sprites.drawSprite("right");
			if(InGame.vaisseau>=Tracks.nbShipUnlocked&&milli>500)
				sprites.drawSprite("lock");

			int x = 450;
			Text.draw(gl, Messages.getString(R.string.MenuS94), x, 130, 24, 3);
			vcap.draw(gl, x, 165);
			// Each stat bar is one vcap followed by drawAgain copies every 8 pixels. The copy
			// counts are params[3]×15, params[4]×160 and params[1]×100; e.g. params[3] of 2 gives
			// 30 copies spanning 240 pixels.
			for (int i = 0; i < vaisseaux[InGame.vaisseau].params[3] * 15; i++)
				vcap.drawAgain(gl, i * 8 + x, 165);
			Text.draw(gl, Messages.getString(R.string.MenuS95), x, 220, 24, 3);
			vcap.draw(gl, x, 255);
			for (int i = 0; i < vaisseaux[InGame.vaisseau].params[4] * 160; i++)
				vcap.drawAgain(gl, i * 8 + x, 255);
			Text.draw(gl, Messages.getString(R.string.MenuS96), x, 310, 24, 3);
			vcap.draw(gl, x, 345);
			for (int i = 0; i < vaisseaux[InGame.vaisseau].params[1] * 100; i++)
				vcap.drawAgain(gl, i * 8 + x, 345);
			
		} else if (state == LEVELS) {
			// Unlike the career panel, here the track index is used directly rather than through
			// lvlTrack.
			if(doitChargerCircuit){
				if(circuit.texture[0]!=-1)
					circuit.destroy();
				circuit.texture[0] = loadTexture(Tracks.trackTexture[Tracks.currentTrack]);
				}
			
			circuit.draw(gl, 127, 190);
			if (Tracks.currentTrack > 0)
				sprites.drawSprite("left");
			if ((milli > 500 || Tracks.currentTrack >= Tracks.nbTrackUnlocked - 1)
					&& Tracks.currentTrack < Tracks.nbTracks - 1)
				sprites.drawSprite("right");
			if (Tracks.currentTrack >= Tracks.nbTrackUnlocked && milli > 500)
				sprites.drawSprite("lock");
			
			int x = 450;
			String numero = (Tracks.currentTrack+1) + ".";
			Text.draw(gl, numero, 48, 150, 24, 1);
			Text.draw(gl, Tracks.trackNames[Tracks.currentTrack], 120, 150, 24, 3);
			Text.draw(gl, Messages.getString(R.string.MenuS104), x, 290, 24, 1);
			Text.draw(gl, lScore, x, 330, 24, 3);
			// The goal text depends on the chosen race type Tracks.currentMode, not on a level,
			// and shows no target number.
			if (Tracks.currentMode == 0) {
				Text.draw(gl, Messages.getString(R.string.MenuS105), x, 160, 24, 1);
				Text.draw(gl, Messages.getString(R.string.MenuS106), x, 200, 20, 3);
				numero = Messages.getString(R.string.MenuS107);
				Text.draw(gl, numero, x, 230, 20, 3);
			} else if (Tracks.currentMode == 1) {
				Text.draw(gl, Messages.getString(R.string.MenuS108), x, 160, 24, 1);
				Text.draw(gl, Messages.getString(R.string.MenuS109), x, 200, 20, 3);
				numero = Messages.getString(R.string.MenuS110);
				Text.draw(gl, numero, x, 230, 18, 3);
			} else if (Tracks.currentMode == 2) {
				Text.draw(gl, Messages.getString(R.string.MenuS114), x, 160, 24, 1);
				Text.draw(gl, Messages.getString(R.string.MenuS115), x, 200, 20, 3);
				numero = Messages.getString(R.string.MenuS118);
				Text.draw(gl, numero, x, 230, 20, 3);
			}

	

		}
	}

	public int getState() {
		return state;
	}

	/**
	 * Reads stored progress and the best time for levelMode and InGame.circuitId, with keys such
	 * as "best1min3". A missing time reads as 99 minutes and 99 seconds.
	 */
	public void updateBest() {

		nbUnlocked[0] = BrironixTools.getIntValue("prog1", 1);
		nbUnlocked[1] = Math.min((nbUnlocked[0] + 1) / 3, Tracks.nbTracks);

		bestmin = BrironixTools.getIntValue("best" + levelMode + "min" + InGame.circuitId, 99);
		bestsec = BrironixTools.getIntValue("best" + levelMode + "sec" + InGame.circuitId, 99);
	}

	/**
	 * Rebuilds every GL-backed resource for a new surface: the fonts once, the sprites, the
	 * circuit placeholder, the crosses, the replayed state and the ships.
	 */
	public void surfaceCreated(GL10 gl) {

		// Fonts are set up only once, guarded by Text.initDone. The file pair used depends on
		// JumpyBall.COREAN.
		if (!Text.initDone) {
			Text.init(new Font(JumpyBall.COREAN?"NGEBS.ttf":"font0.ttf"),
					new Font(JumpyBall.COREAN?"NGEBS.ttf":"font.ttf"));
		}

		vcap = new Sprite(gl, 8, 32, mContext.getResources().openRawResource(R.drawable.vcap), true);
		fond = new Sprite(gl, 800, 376, mContext.getResources().openRawResource(R.drawable.fond));
		haut = new Sprite(gl, 800, 116, mContext.getResources().openRawResource(R.drawable.menu),true);
		sprites.put("fond", fond);
		sprites.put("top",haut);
		sprites.handleAnim(haut);
		sprites.create("bas", R.drawable.byosaris, 496, 400, 256, 32,true,true);
		sprites.create("right", R.drawable.right, 370, 202, 64, 64,true,true);
		sprites.create("left", R.drawable.left, 70, 202, 64, 64,true,true);
		sprites.create("lock", R.drawable.lock, 203, 210, 96, 96,true,true);
		lock = sprites.get("lock");
		bas = sprites.get("bas");
		// Writes the same value setState gives haut.state on each screen change.
		haut.state=1;
		// Built from the first level's track image to get a sprite of the right size. Marking
		// texture[0] as -1 and raising doitChargerCircuit makes drawFrame load the real picture.
		circuit = new Sprite(gl, 220, 140, mContext.getResources().openRawResource(Tracks.trackTexture[Tracks.lvlTrack[0]]),true);
		circuit.texture[0]=-1;
		doitChargerCircuit = true;

		
		
		/* --- CROIX */
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Decodes the cross sheet as ARGB_8888. If the decoder reports no config, a copy in
		// ARGB_8888 is made so the Sprite constructor gets a known format.
		opts.inJustDecodeBounds = false;
		opts.inDither = true;
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		Bitmap bitmap = decode(mContext.getResources()
				.openRawResource(R.drawable.cross), opts);
		if (bitmap.getConfig() == null) {
			bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
		}

		// The first two crosses cut 32×32 cells at x 0 and x 32 of the sheet. The rest share those
		// two textures by index parity and grow 6 pixels per index; e.g. cross 5 is 46 pixels and
		// uses cross 1's texture.
		cross[0] = new Sprite(gl, 16, 16, bitmap, true, 0, 0, 32, 32);
		cross[1] = new Sprite(gl, 22, 22, bitmap, true, 32, 0, 32, 32);
		for (int i = 2; i < nbCrosses; i++)
			cross[i] = new Sprite(gl, i * 6 + 16, i * 6 + 16, cross[i % 2].texture[0],true);

		for (int i = 0; i < nbCrosses; i++) {
			xCrosses[i] = ((int) (Math.random() * 1000)) - 200;
			yCrosses[i] = ((int) (Math.random() * 480));
		}
			
		// Forcing MAIN first makes setState see a change for any other saved screen, so it resets
		// the selection and, for SETTINGSCONTROL, highlights the current control mode.
		int s = state;
		state = MAIN;
		setState(s);
		
		
		
		// VaisseauFactory.loadShips runs before the makeShip calls. The array is rebuilt on every
		// surface creation, and drawFrame indexes it by InGame.vaisseau.
		vaisseaux = new Vaisseau[nbVaisseaux];
		VaisseauFactory.loadShips(gl,mContext);
		for (i=0;i<nbVaisseaux;i++)
			vaisseaux[i]=VaisseauFactory.makeShip(gl, i);

	}

	/**
	 * Left of x 512, the band y 134 to 454 splits into four 80-pixel rows; e.g. y 300 gives
	 * (300−134)/80 = 2. Right of 512 with y in 374 to 454 is the back area, 6. Anything else
	 * leaves -1.
	 */
	public void doTouchDown(float x, float y, Context c) {

		selectedButon = -1;
		if (x < 512 && y > 134 && y < 134 + 320)
			selectedButon = (int) ((y - 134.) / 80.);
		if (x > 512 && y > 374 && y < 454)
			selectedButon = 6;
	}

	/**
	 * Rewrites the SETTINGS and SETTINGSSON labels from the current flags: cockpit view, mute,
	 * music, vibration and low-end mode. setState and each toggle call it so the text shows the
	 * new value.
	 */
	public void majSettingsTexts() {
		menus[SETTINGS][0] = Messages.getString(R.string.MenuS134);
		menus[SETTINGS][2] = Messages.getString(R.string.MenuS135);
		if (InGame.cockpitView)
			menus[SETTINGS][1] = Messages.getString(R.string.MenuS136);
		else
			menus[SETTINGS][1] = Messages.getString(R.string.MenuS137);
		if (RokonAudio.singleton.isMuted())
			menus[SETTINGSSON][0] = Messages.getString(R.string.MenuS138);
		else
			menus[SETTINGSSON][0] = Messages.getString(R.string.MenuS139);
		
		if (RokonMusic.musicOn)
			menus[SETTINGSSON][1] = Messages.getString(R.string.MenuS140);
		else
			menus[SETTINGSSON][1] = Messages.getString(R.string.MenuS141);
		if (BrironixTools.vibrate)
			menus[SETTINGSSON][2] = Messages.getString(R.string.MenuS142);
		else
			menus[SETTINGSSON][2] = Messages.getString(R.string.MenuS143);
		
		if(LOW_END_DEVICE)
			menus[SETTINGS][3] = Messages.getString(R.string.MenuS144);
		else
			menus[SETTINGS][3] =Messages.getString(R.string.MenuS145);
	}

	/**
	 * Acts on the button chosen in doTouchDown for the current state. Settings screens toggle and
	 * store options, other screens navigate or start a race, and MAIN opens screens. A back-area
	 * tap, index 6, reaches doBack at the end in any state.
	 */
	public void doTouchUp(float x, float y, Context c) {

		mContext = c;

		if(game == null){
			game = GLSurfaceView.inGame;
		}

		if (state == SETTINGS) {
			if (selectedButon == 2) {
				setState(SETTINGSCONTROL);
			} else if (selectedButon == 0) {
				setState(SETTINGSSON);
			} else if (selectedButon == 1) {
				InGame.cockpitView = !InGame.cockpitView;
				BrironixTools.setValue("cockpitView", InGame.cockpitView);

			} else if (selectedButon == 3) {
				LOW_END_DEVICE = !LOW_END_DEVICE;
				BrironixTools.setValue("lowEnd", LOW_END_DEVICE);
				
			}
			majSettingsTexts();

		}  else if (state == SETTINGSSON) {
			if (selectedButon == 2) {
				BrironixTools.vibrate = !BrironixTools.vibrate;
				BrironixTools.setValue("vibrate", BrironixTools.vibrate);
			} else if (selectedButon == 0) {				
				// The stored "soundOn" value is read back as the opposite of isMuted after the
				// toggle, so it always matches the audio state.
				if(RokonAudio.singleton.isMuted())
					RokonAudio.singleton.unmute();
				else
					RokonAudio.singleton.mute();
				BrironixTools.setValue("soundOn", !RokonAudio.singleton.isMuted());
			} else if(selectedButon==1){
				if(RokonMusic.musicOn){
					RokonMusic.musicOn = false;
					RokonMusic.stop();
				}else{
					RokonMusic.musicOn = true;
					RokonMusic.play("oldschool.mid",true);
				}
				BrironixTools.setValue("musicOn", RokonMusic.musicOn);
				
			}

			majSettingsTexts();

		} else if (state != MAIN && !(state == CREDITS && x > 416 && y > 352)) {
			// Buttons 0 to 2 pick the race type and continue to ship choice; the fourth row does
			// nothing here.
			if (state == RACETYPE) {
				if (selectedButon >= 0 && selectedButon < 3) {
					Tracks.currentMode = selectedButon;
					setState(VAISSEAUX);
				}

			} else if (state == CREDITS) {
				setState(MAIN);
			} else if (state == VAISSEAUX) {
				// The left arrow zone is x < 180 and the right zone is x 270 to 530, both with y
				// 170 to 305. The confirm button refuses locked ships with a dialog.
				if (x < 180 && y > 170 && y < 305 && InGame.vaisseau > 0) {
					InGame.vaisseau--;
				} else if (x > 270 && x < 530 && y > 170 && y < 305
						&& InGame.vaisseau < nbVaisseaux -1) {
					InGame.vaisseau++;
				} else if (selectedButon == 3) {

					if (InGame.vaisseau >= Tracks.nbShipUnlocked) {
						new AlertDialog.Builder(c).setMessage(Messages.getString(R.string.MenuS160))
								.setPositiveButton(Messages.getString(R.string.MenuS161),null).show();
					} else if (Tracks.mode == 1) {
						loadLevelInfo(Tracks.currentTrack);
						setState(LEVELS);
					} else if (Tracks.mode == 0) {
						// Career mode copies the chosen level's type, track, base ship and speed
						// into the current-race fields. It also maps the level's track to an
						// environment id before launching.
						Tracks.currentMode = Tracks.lvlType[Tracks.currentLvl];
						Tracks.currentTrack = Tracks.lvlTrack[Tracks.currentLvl];
						Tracks.currentBaseship = Tracks.lvlBaseship[Tracks.currentLvl];
						Tracks.currentLvlSpeed = Tracks.lvlSpeed[Tracks.currentLvl];
						InGame.circuitId = Tracks.trackEnv[Tracks.lvlTrack[Tracks.currentLvl]];

						launchGame(Tracks.currentMode);
					}
				}
			} else if (state == CAREER) {
				if (x < 180 && y > 170 && y < 305
						&& Tracks.currentLvl > 0) {
					// loadLevelInfo moves currentLvl and refreshes lScore and the circuit picture
					// in one call.
					loadLevelInfo(Tracks.currentLvl - 1);
				} else if (x > 270 && x < 530 && y > 170 && y < 305
						&& Tracks.currentLvl < Tracks.nbLvls - 1) {
					loadLevelInfo(Tracks.currentLvl + 1);
				} else if (selectedButon == 3) {
					if (Tracks.currentLvl >= Tracks.nbUnlocked) {
						new AlertDialog.Builder(c).setMessage(Messages.getString(R.string.MenuS162))
								.setPositiveButton(Messages.getString(R.string.MenuS163),null).show();
					}else{
					// Starting an unlocked level preselects its base ship. The ship screen that
					// follows can still change it.
					InGame.vaisseau = Tracks.lvlBaseship[Tracks.currentLvl];
					setState(VAISSEAUX);

				}
			}} else if (state == LEVELS) {
				if (x < 180 && y > 170 && y < 305 && Tracks.currentTrack > 0) {
					loadLevelInfo(Tracks.currentTrack - 1);

				} else if (x > 270 && x < 530 && y > 170 && y < 305
						&& Tracks.currentTrack < Tracks.nbTracks - 1) {
					loadLevelInfo(Tracks.currentTrack + 1);
				} else if (selectedButon == 3) {
					if (Tracks.currentTrack >= Tracks.nbTrackUnlocked) {
						new AlertDialog.Builder(c).setMessage(Messages.getString(R.string.MenuS164))
								.setPositiveButton(Messages.getString(R.string.MenuS165),null).show();
					} else {
						// Free races use the ship picked on the ship screen and a fixed speed of
						// 1.05.
						Tracks.currentBaseship = InGame.vaisseau;
						Tracks.currentLvlSpeed = 1.05;
						InGame.circuitId = Tracks.trackEnv[Tracks.currentTrack];
						launchGame(Tracks.currentMode);
					}
				}

			}else if(state==SETTINGSCONTROL){
				// Buttons 0, 1, 2 and 3 map to control modes 0, -1, 1 and 2; setState applies the
				// reverse mapping when highlighting. The fourth also shows an explanatory dialog.
				// The choice is stored under "controlMode2" before returning to SETTINGS.
				if(selectedButon>=0 && selectedButon<4){
					if(selectedButon==0) InGame.controlMode = 0;
					else if(selectedButon==1) InGame.controlMode=-1;
					else if(selectedButon==2) InGame.controlMode=1;
					else {
						InGame.controlMode=2;
						new AlertDialog.Builder(mContext)
										.setMessage(Messages.getString(R.string.MenuS166)+
												Messages.getString(R.string.MenuS167)+Messages.getString(R.string.MenuS168)
												+Messages.getString(R.string.MenuS169))
										.setTitle(Messages.getString(R.string.MenuS170))
										.setPositiveButton(Messages.getString(R.string.MenuS171),null)
										.show();
					}
					BrironixTools.setValue("controlMode2", InGame.controlMode);
					setState(SETTINGS);
				}
				
			}

		} else {
			// The lower-right corner opens a web page through an ACTION_VIEW intent and then
			// exits.
			if (x > 416 && y > 352) {
				Intent i = new Intent(Intent.ACTION_VIEW,
						Uri.parse("http://www.game-studio.example"));
				((Activity) c).startActivity(i);
				BrironixTools.exit();
			}
			if (selectedButon == 3) {
				setState(CREDITS);
				// When JumpyBall.essai is set, credits also show a dialog. Its positive button
				// opens JumpyBall.fullURL and exits.
				if (JumpyBall.essai) {

					final Activity activity = (Activity) c;

					new AlertDialog.Builder(c)
							.setMessage(Messages.getString(R.string.MenuS153)
									+ Messages.getString(R.string.MenuS154))
							.setNegativeButton(Messages.getString(R.string.MenuS155), null)
							.setPositiveButton(Messages.getString(R.string.MenuS156),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											Intent toTurboFly = new Intent(
													Intent.ACTION_VIEW,
													Uri.parse(JumpyBall.fullURL));
											activity.startActivity(toTurboFly);
											BrironixTools.exit();
										}
									}).show();
				}
			} else if (selectedButon == 2) {
				setState(SETTINGS);
			} else if (selectedButon == 1) {

				Tracks.mode = 1;
				// With JumpyBall.essai set, the race-type screen is not entered; only a message is
				// shown, though Tracks.mode is already 1.
				if (JumpyBall.essai) {
					new AlertDialog.Builder(c).setMessage(Messages.getString(R.string.MenuS158))
							.setPositiveButton(Messages.getString(R.string.MenuS159), null).show();

				} else
					setState(RACETYPE);
			} else if (selectedButon == 0) {
				Tracks.mode = 0;
				// Career opens on the furthest unlocked level, capped at the last one; e.g.
				// nbUnlocked 4 with 10 levels gives index 3.
				Tracks.currentLvl = Math.min(Tracks.nbUnlocked - 1, Tracks.nbLvls - 1);
				loadLevelInfo(Tracks.currentLvl);
				setState(CAREER);
			}
		}
		// Runs after the state handling above, so the back area acts as back on every screen, and
		// on MAIN that exits.
		if (selectedButon == 6)
			doBack();
	}

	/**
	 * Stops the menu music and hands over by writing the state fields InGame and GLSurfaceView
	 * read. This menu's own state is left as is.
	 */
	private void launchGame(int mode) {
		RokonMusic.stop();
		InGame.state = 4;
		InGame.mode = mode;

		GLSurfaceView.state = 2;
	}

	/**
	 * Clears the selection on every call, and refreshes settings labels on entering SETTINGS or
	 * SETTINGSSON even without a change. Only a real change resets haut.state. Entering
	 * SETTINGSCONTROL highlights the current control mode: 0→0, -1→1, 1→2, anything else→3.
	 */
	public void setState(int s) {
		selectedButon = -1;
		if(s==SETTINGS || s==SETTINGSSON) majSettingsTexts();
		if (s != state) {
			haut.state = 1;
			state = s;
			if(state == SETTINGSCONTROL){
				if(InGame.controlMode==0) selectedButon=0;
				else if(InGame.controlMode==-1) selectedButon=1;
				else if(InGame.controlMode==1) selectedButon=2;
				else selectedButon=3;
			}
		}
	}

	/**
	 * Adds the ship-preview offsets and a -170 degree tilt about X on top of the base projection.
	 * drawFrame calls it only for the VAISSEAUX panel.
	 */
	public void setMatrix3D(GL10 gl) {
		super.setMatrix3D(gl);
		// camera placement for the ship preview (16.16 fixed point)
		GLES10.glTranslatex(0, -163840, -131072);
		GLES10.glRotatef(-170.0f, 1.0f, 0.0f, 0.0f);
		GLES10.glTranslatex(-101580, -111411, 72089);

	}

	/**
	 * Back navigation: MAIN calls exit(1000L), and LEVELS returns to the ship screen. The ship
	 * screen goes to MAIN in free mode or CAREER in career mode. Sound and control settings return
	 * to SETTINGS, and every other screen returns to MAIN.
	 */
	public void doBack() {
		if (state == MAIN)
			BrironixTools.exit(1000L);
		else if (state == LEVELS)
			setState(VAISSEAUX);
		else if (state == VAISSEAUX) {
			if (Tracks.mode == 1)
				setState(MAIN);
			else if(Tracks.mode==0) setState(CAREER);
		} else if (state == RACETYPE)
			setState(MAIN);
		else if(state==SETTINGSSON)
			setState(SETTINGS);
		else if(state==SETTINGSCONTROL)
			setState(SETTINGS);
		else
			setState(MAIN);
	}

	/**
	 * In career mode (Tracks.mode 0) id is a level index, and the race type and track follow from
	 * that level. Otherwise id is a track index. The best score is then read from
	 * "best"+track+"m"+mode, default -1, and formatted into lScore.
	 */
	public void loadLevelInfo(int id) {
		
		int currentTrackId;
		if(Tracks.mode==0){
			Tracks.currentLvl = id;
			Tracks.currentMode = Tracks.lvlType[Tracks.currentLvl];
			currentTrackId = Tracks.lvlTrack[Tracks.currentLvl];
		}else{
			Tracks.currentTrack = id;
			currentTrackId = Tracks.currentTrack;
		}
			doitChargerCircuit = true;
	
		int currentScore = BrironixTools.getIntValue("best" + currentTrackId + "m" + Tracks.currentMode, -1);
		lScore = "";
		if(currentScore == -1)
			lScore += (Messages.getString(R.string.MenuS181));
		else if(Tracks.currentMode == 2)
			lScore+=currentScore;
		else{
			// The score is in seconds, split into zero-padded minutes and seconds; e.g. 125 gives
			// "02:05". Minutes are not capped, so 3725 gives "62:05".
			if(currentScore/60 < 10)
				lScore +="0";
			lScore+=currentScore/60;
			lScore += ":";
			if(currentScore % 60 <10)
				lScore+="0";
			lScore += currentScore%60;
		}
	}

}
