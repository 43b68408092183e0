/*
 * Plays one video under Robolectric the way a calling app would, printing each video event and
 * play state. It starts StandInServer over the stubs/videos folder and gives every data source a
 * 60 s clip. It then hands IfengMediaPlayer a surface and a guid, and drives the main looper until
 * states arrive. If playback began, it stops the player and waits for the statistics query.
 */
package com.tortemex.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.SurfaceView;

import com.tortemex.media.IfengMediaPlayer;
import com.tortemex.media.OnVideoEventListener;
import com.tortemex.media.PlayState;
import com.tortemex.media.StateListener;
import com.tortemex.stubs.StandInPlayer;
import com.tortemex.stubs.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

/**
 * The calling app's part: plays a video by guid and prints what the player reports.
 * mvn -q test -Dtest=PlayVideoExample -Dguid=&lt;guid&gt; -Dlevel=&lt;level&gt;
 */
@RunWith(RobolectricTestRunner.class)
public class PlayVideoExample {

	@Test
	public void play() throws Exception {
		// Integer.getInteger falls back to STREAM_LEVEL_H when -Dlevel is absent or not an
		// integer.
		String guid = System.getProperty("guid", "0a1b2c3d-0001-4e5f-8a9b-00000000a101");
		int level = Integer.getInteger("level", IfengMediaPlayer.STREAM_LEVEL_H);
		// start() points the JVM's http.proxyHost and http.proxyPort at this server, so it has to
		// run before the player sends any request.
		StandInServer server = new StandInServer(new File("stubs/videos")).start();
		// the media behind any play URL: 60 s long, ready 500 ms after prepareAsync
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 500));
		Context context = RuntimeEnvironment.getApplication();

		IfengMediaPlayer player = new IfengMediaPlayer(context, new StandInPlayer());
		player.setOnVideoEventListener(new OnVideoEventListener() {
			public void onVInfoLoadSuccessed() {
				System.out.println("video info loaded");
			}

			public void onVInfoLoadFailed(Throwable error) {
				System.out.println("video info load failed: " + error);
			}

			public void onVideoPreparedFailed(Throwable error) {
				System.out.println("video prepare failed: " + error);
			}
		});
		StateListener states = new StateListener() {
			private PlayState state;

			public void onStateChange(PlayState newState) {
				state = newState;
				System.out.println("state: " + newState);
			}

			public PlayState getCurrState() {
				return state;
			}
		};
		player.registePlayStateListener(states);
		// Playback starts from the prepared callback, since nothing else in this example calls
		// start().
		player.setOnPreparedListener(mp -> player.start());
		// The surface goes in before the guid.
		player.surfaceCreated(new SurfaceView(context).getHolder());
		player.setVideoGuid(guid, "example", level);

		// the info loads on a background thread; its result arrives on the main looper
		long end = System.currentTimeMillis() + 10000;
		// Waits at most 10 s of wall time for the first state. The 20 ms sleep lets the loading
		// thread run, and idle() then delivers whatever it posted to the main looper.
		while (states.getCurrState() == null && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Three seconds of virtual time cover the 500 ms prepare and the early playback states.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		if (player.isInPlaybackState()) {
			player.stop();
			// poll gives null after 10 s if no query arrived, and the result is not checked here.
			server.statistics.poll(10, TimeUnit.SECONDS);
		}
		server.stop();
	}
}
