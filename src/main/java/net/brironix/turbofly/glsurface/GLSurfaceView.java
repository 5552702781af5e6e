/*
 * Acts as its own renderer. Each frame draws the menu while the static state is 1, and otherwise
 * only clears to black. Touches and the back key reach the menu only in state 1. The state is
 * static, so tests read it and reset it directly.
 */
package net.brironix.turbofly.glsurface;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import net.brironix.turbofly.InGame;
import net.brironix.turbofly.Menu;

/**
 * The game's view: it renders the menu (state 1) or the race (state 2), and hands the menu the
 * touches, scaled to its 800x480 screen, and the back key.
 */
public class GLSurfaceView extends android.opengl.GLSurfaceView implements android.opengl.GLSurfaceView.Renderer {

	public static int state = 1;
	public static InGame inGame = new InGame();
	public Menu menu;

	public GLSurfaceView(Activity activity) {
		super(activity);
		menu = new Menu(false, activity);
		setRenderer(this);
		setFocusableInTouchMode(true);
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		Menu.gl = gl;
		menu.surfaceCreated(gl);
	}

	public void onSurfaceChanged(GL10 gl, int width, int height) {
		gl.glViewport(0, 0, width, height);
	}

	public void onDrawFrame(GL10 gl) {
		if (state == 1) {
			menu.drawFrame(gl);
		} else {
			gl.glClearColor(0, 0, 0, 1);
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		}
	}

	public boolean onTouchEvent(MotionEvent e) {
		// Maps view pixels onto the 800x480 menu screen. On a 1600x960 view, a touch at 400, 300
		// becomes 200, 150.
		float x = e.getX() * 800 / getWidth(), y = e.getY() * 480 / getHeight();
		// Outside the menu, touches are still consumed, so they go nowhere else.
		if (state != 1)
			return true;
		if (e.getAction() == MotionEvent.ACTION_DOWN)
			menu.doTouchDown(x, y, getContext());
		else if (e.getAction() == MotionEvent.ACTION_UP)
			menu.doTouchUp(x, y, getContext());
		return true;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK)
			return super.onKeyDown(keyCode, event);
		if (state == 1) {
			menu.doBack();
		} else {
			// Back during a race returns to the menu state and reloads the menu.
			state = 1;
			menu.load();
		}
		return true;
	}
}
