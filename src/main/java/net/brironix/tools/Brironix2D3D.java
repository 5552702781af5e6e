package net.brironix.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.opengl.GLU;
import android.opengl.GLUtils;
import android.os.SystemClock;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

/**
 * Base of the GL screens: frame timing, 2D and 3D matrices on a virtual 800x480 screen (y down),
 * textures and sprites.
 */
public class Brironix2D3D {

	public static GL10 gl;
	/** Time since the last frame, in 60ths of a second. */
	public static float delta = 1;
	/** Milliseconds within the current second. */
	public static int milli;
	public static boolean LOW_END_DEVICE = false;
	private static long lastFrame = 0;

	public Sprites sprites = new Sprites();

	public void time() {
		long now = SystemClock.uptimeMillis();
		delta = lastFrame == 0 ? 1 : (now - lastFrame) * 60 / 1000f;
		lastFrame = now;
		milli = (int) (System.currentTimeMillis() % 1000);
	}

	public void initGL(GL10 gl) {
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, LOW_END_DEVICE ? GL10.GL_FASTEST : GL10.GL_NICEST);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glColor4f(1, 1, 1, 1);
	}

	public void setMatrix2D(GL10 gl) {
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		gl.glOrthof(0, 800, 480, 0, -1, 1);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
	}

	public void setMatrix3D(GL10 gl) {
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		GLU.gluPerspective(gl, 60, 800f / 480f, 0.1f, 100f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
	}

	/** A new texture from a drawable, read unscaled. */
	public int loadTexture(int resId) {
		return texture(gl, decode(BrironixTools.activity.getResources().openRawResource(resId), null));
	}

	/** Decodes in with opts, then closes it. */
	public static Bitmap decode(InputStream in, BitmapFactory.Options opts) {
		try {
			return BitmapFactory.decodeStream(in, null, opts);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}

	/** Uploads b to a new texture, padded to powers of two as GL ES 1.0 asks. */
	static int texture(GL10 gl, Bitmap b) {
		int[] t = new int[1];
		gl.glGenTextures(1, t, 0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, t[0]);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		Bitmap p = Bitmap.createBitmap(pot(b.getWidth()), pot(b.getHeight()), Bitmap.Config.ARGB_8888);
		new Canvas(p).drawBitmap(b, 0, 0, null);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, p, 0);
		p.recycle();
		return t[0];
	}

	static int pot(int n) {
		return Integer.highestOneBit(Math.max(1, n - 1)) << 1;
	}

	public static FloatBuffer buffer(float[] f) {
		FloatBuffer b = ByteBuffer.allocateDirect(f.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		b.put(f).position(0);
		return b;
	}

	/** A textured w x h quad. */
	public static class Sprite {
		public int[] texture = new int[1];
		/** 1 (re)starts the entry animation of an animated sprite; it is 0 once settled. */
		public int state;
		int x, y, w, h;
		boolean alpha, anim;
		float slide;
		private FloatBuffer verts, coords;

		public Sprite(GL10 gl, int w, int h, InputStream in) {
			this(gl, w, h, in, false);
		}

		public Sprite(GL10 gl, int w, int h, InputStream in, boolean alpha) {
			this(gl, w, h, decode(in, null), alpha);
		}

		/** A sprite of the region sx, sy, sw, sh of b. */
		public Sprite(GL10 gl, int w, int h, Bitmap b, boolean alpha, int sx, int sy, int sw, int sh) {
			this(gl, w, h, Bitmap.createBitmap(b, sx, sy, sw, sh), alpha);
		}

		/** A sprite of the whole of b. */
		public Sprite(GL10 gl, int w, int h, Bitmap b, boolean alpha) {
			this(gl, w, h, texture(gl, b), alpha);
			region(b.getWidth() / (float) pot(b.getWidth()), b.getHeight() / (float) pot(b.getHeight()));
		}

		/** A sprite that shares a texture. */
		public Sprite(GL10 gl, int w, int h, int texture, boolean alpha) {
			this.w = w;
			this.h = h;
			this.texture[0] = texture;
			this.alpha = alpha;
			region(1, 1);
		}

		private void region(float u, float v) {
			verts = buffer(new float[] { 0, 0, w, 0, 0, h, w, h });
			coords = buffer(new float[] { 0, 0, u, 0, 0, v, u, v });
		}

		public void draw(GL10 gl, float x, float y) {
			gl.glBindTexture(GL10.GL_TEXTURE_2D, texture[0]);
			drawAgain(gl, x, y);
		}

		/** The same quad again at x, y, without binding its texture again. */
		public void drawAgain(GL10 gl, float x, float y) {
			if (!alpha)
				gl.glDisable(GL10.GL_BLEND);
			gl.glPushMatrix();
			gl.glTranslatef(x, y, 0);
			gl.glVertexPointer(2, GL10.GL_FLOAT, 0, verts);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, coords);
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
			gl.glPopMatrix();
			gl.glEnable(GL10.GL_BLEND);
		}

		/** Draws the sprite at its place; an animated one slides in from above after state 1. */
		public void drawSprite(GL10 gl) {
			if (anim && state == 1) {
				slide = -(y + h);
				state = 2;
			}
			if (state == 2 && (slide += delta * 8) >= 0) {
				slide = 0;
				state = 0;
			}
			draw(gl, x, y + slide);
		}

		public void destroy() {
			gl.glDeleteTextures(1, texture, 0);
		}
	}

	/** The named sprites of a screen. */
	public static class Sprites extends HashMap<String, Sprite> {

		public void drawSprite(String name) {
			get(name).drawSprite(gl);
		}

		public void handleAnim(Sprite s) {
			s.anim = true;
		}

		public void create(String name, int resId, int x, int y, int w, int h, boolean alpha, boolean anim) {
			Sprite s = new Sprite(gl, w, h, BrironixTools.activity.getResources().openRawResource(resId), alpha);
			s.x = x;
			s.y = y;
			if (anim)
				handleAnim(s);
			put(name, s);
		}
	}
}
