package net.brironix.tools.audio;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

import net.brironix.tools.BrironixTools;

/** The music: one asset at a time through MediaPlayer, while musicOn. */
public class RokonMusic {

	public static boolean musicOn = true;
	public static MediaPlayer player;

	/** Replaces what plays with the asset, when music is on. */
	public static void play(String asset, boolean loop) {
		if (!musicOn)
			return;
		stop();
		try {
			AssetFileDescriptor fd = BrironixTools.activity.getAssets().openFd(asset);
			MediaPlayer mp = new MediaPlayer();
			mp.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
			fd.close();
			mp.setLooping(loop);
			mp.prepare();
			mp.start();
			player = mp;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void stop() {
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
	}
}
