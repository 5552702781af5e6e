package net.brironix.turbofly.models;

import android.content.Context;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

import net.brironix.tools.Brironix2D3D;

/**
 * Builds the five ships. The model is a plain placeholder, a wedge that all ships share, in a
 * colour per ship.
 */
public class VaisseauFactory {

	private static FloatBuffer mesh;
	private static final float[][] colours = { { 0.9f, 0.2f, 0.2f }, { 0.95f, 0.6f, 0.1f },
			{ 0.2f, 0.8f, 0.3f }, { 0.2f, 0.5f, 0.95f }, { 0.7f, 0.3f, 0.9f } };
	/** Indices 0 and 2 belong to the race; the menu shows 1, 3 and 4. */
	private static final float[][] params = { { 0, 0.20f, 0, 1.6f, 0.14f }, { 0, 0.26f, 0, 1.8f, 0.16f },
			{ 0, 0.30f, 0, 2.0f, 0.20f }, { 0, 0.34f, 0, 2.3f, 0.18f }, { 0, 0.40f, 0, 2.6f, 0.25f } };

	public static void loadShips(GL10 gl, Context c) {
		float[] nose = { 0, 0, 1 }, left = { -0.6f, 0, -0.6f }, right = { 0.6f, 0, -0.6f }, top = { 0, 0.25f, -0.4f };
		float[][] faces = { nose, left, top, nose, top, right, left, right, top, nose, right, left };
		float[] f = new float[faces.length * 3];
		for (int i = 0; i < faces.length; i++)
			System.arraycopy(faces[i], 0, f, i * 3, 3);
		mesh = Brironix2D3D.buffer(f);
	}

	/** Ship i of 5, with its stats. */
	public static Vaisseau makeShip(GL10 gl, int i) {
		Vaisseau v = new Vaisseau();
		v.params = params[i].clone();
		v.colour = colours[i];
		v.mesh = mesh;
		return v;
	}
}
