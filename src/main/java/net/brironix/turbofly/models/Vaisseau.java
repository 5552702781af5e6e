package net.brironix.turbofly.models;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A ship: the shared mesh in the ship's colour, turned by its angles and raised by dy (16.16 fixed
 * point). params[1] is the acceleration, params[3] the speed and params[4] the handling.
 */
public class Vaisseau {

	public float angleX, angleY, angleZ;
	public int dy;
	public float[] params;
	float[] colour;
	FloatBuffer mesh;

	public void draw(GL10 gl) {
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glPushMatrix();
		gl.glTranslatex(0, dy, 0);
		gl.glRotatef(angleX, 1, 0, 0);
		gl.glRotatef(angleY, 0, 1, 0);
		gl.glRotatef(angleZ, 0, 0, 1);
		gl.glColor4f(colour[0], colour[1], colour[2], 1);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mesh);
		gl.glDrawArrays(GL10.GL_TRIANGLES, 0, mesh.capacity() / 3);
		gl.glPopMatrix();
		gl.glColor4f(1, 1, 1, 1);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glEnable(GL10.GL_TEXTURE_2D);
	}
}
