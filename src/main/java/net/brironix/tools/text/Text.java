package net.brironix.tools.text;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import javax.microedition.khronos.opengles.GL10;

import net.brironix.tools.Brironix2D3D.Sprite;

/**
 * Draws strings as GL textures: small sizes in the first font, the 32 px menu rows in the second.
 */
public class Text {

	public static boolean initDone = false;
	private static Font small, large;
	/** 0 rows, 1 the selected row and titles, 2, 3 values. */
	private static final int[] COLOURS = { 0xffffffff, 0xffffc832, 0xff78e678, 0xff8cc8ff };

	public static void init(Font f0, Font f) {
		small = f0;
		large = f;
		initDone = true;
	}

	/** Draws s in that font size and colour, its top-left at x, y. */
	public static void draw(GL10 gl, String s, int x, int y, int size, int colour) {
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setTypeface((size < 32 ? small : large).typeface);
		p.setTextSize(size);
		p.setColor(COLOURS[colour]);
		int w = Math.max(1, (int) Math.ceil(p.measureText(s))), h = size * 5 / 4;
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		new Canvas(b).drawText(s, 0, size, p);
		Sprite sprite = new Sprite(gl, w, h, b, true);
		sprite.draw(gl, x, y);
		sprite.destroy();
		b.recycle();
	}
}
