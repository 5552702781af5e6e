package net.brironix.tools.audio;

/** The switch of the game's sound effects, which the race plays. */
public class RokonAudio {

	public static RokonAudio singleton = new RokonAudio();
	private boolean muted;

	public boolean isMuted() {
		return muted;
	}

	public void mute() {
		muted = true;
	}

	public void unmute() {
		muted = false;
	}
}
