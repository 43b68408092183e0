package com.tortemex.media;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.android.volley.CacheDispatcher;
import com.android.volley.NetworkDispatcher;
import com.tortemex.statistic.StatisticManager;
import com.tortemex.statistic.VRecord;
import com.tortemex.stubs.StandInPlayer;
import com.tortemex.stubs.StandInServer;
import com.tortemex.video.VideoDetail;
import com.tortemex.video.VideoDetailHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Joins IfengMediaPlayer as the example does: the stand-in player, the server stand-in through the
 * proxy setting, and listeners that record each state and video event.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PlayerHarness {

	/**
	 * A guid whose info file is under stubs/videos; that info plays PLAY_URL at the high level.
	 */
	protected static final String GUID = "0a1b2c3d-0001-4e5f-8a9b-00000000a101";
	protected static final String PLAY_URL = "http://media.video-host.example/a101/high.mp4";

	/** the category that play() passes, so that each test knows its own statistics */
	@Rule
	public TestName name = new TestName();

	protected final Context context = RuntimeEnvironment.getApplication();
	/** the media behind any play URL: 60 s long, ready 500 ms after prepareAsync */
	protected ShadowMediaPlayer.MediaInfo media = new ShadowMediaPlayer.MediaInfo(60000, 500);
	/**
	 * Every reported state in order; tests compare whole lists, so an extra state fails them.
	 */
	protected final List<PlayState> states = new ArrayList<>();
	protected final List<String> events = new ArrayList<>();
	protected StandInServer server;
	protected StandInPlayer standIn;
	protected IfengMediaPlayer player;

	@Before
	public void setUpPlayer() throws IOException {
		// Started before the player so the proxy properties are already set when it makes
		// requests.
		server = new StandInServer(new File("stubs/videos")).start();
		// The lambda reads the field on each call, so a test can replace media before calling
		// play().
		ShadowMediaPlayer.setMediaInfoProvider(source -> media);
		standIn = new StandInPlayer();
		player = new IfengMediaPlayer(context, standIn);
		player.setOnVideoEventListener(new OnVideoEventListener() {
			public void onVInfoLoadSuccessed() {
				events.add("loaded");
			}

			public void onVInfoLoadFailed(Throwable error) {
				events.add("load failed");
			}

			public void onVideoPreparedFailed(Throwable error) {
				events.add("prepare failed: " + error.getClass().getSimpleName());
			}
		});
		player.registePlayStateListener(new StateListener() {
			public void onStateChange(PlayState state) {
				states.add(state);
			}

			public PlayState getCurrState() {
				// null until the first state arrives.
				return states.isEmpty() ? null : states.get(states.size() - 1);
			}
		});
		// Starts on prepared, as the app would, so play() can wait for PLAYING.
		player.setOnPreparedListener(mp -> player.start());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** loads the guid with a surface in place and waits until it plays */
	protected void play(String guid) {
		// Surface first: without one the player loads the info but does not prepare.
		player.surfaceCreated(null);
		// The test's method name is the category, which nextStatistic then matches as $chid=...$.
		player.setVideoGuid(guid, name.getMethodName(), IMediaPlayer.STREAM_LEVEL_H);
		waitUntil(() -> states.contains(PlayState.PLAYING));
	}

	/** info that the app already holds for GUID */
	protected VideoDetailHolder heldInfo() {
		VideoDetail detail = new VideoDetail();
		detail.setGuid(GUID);
		detail.setSLevelHigh(PLAY_URL);
		VideoDetailHolder holder = new VideoDetailHolder();
		holder.setVideoDetail(detail);
		return holder;
	}

	/** the next statistics query of this test, decoded, passing over those that earlier tests sent late */
	protected String nextStatistic(long seconds) throws Exception {
		long end = System.currentTimeMillis() + seconds * 1000;
		String query;
		// The wait shrinks to the time left; once it is zero or negative, poll returns null at
		// once on an empty queue.
		while ((query = server.statistics.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null) {
			query = URLDecoder.decode(query, "UTF-8");
			// Queries of other tests are taken off the queue and dropped here, never returned.
			if (query.contains("$chid=" + name.getMethodName() + "$")) {
				return query;
			}
		}
		return null;
	}

	/** runs the main looper, 10 ms of the virtual clock at a time, while background threads work */
	protected void waitUntil(BooleanSupplier condition) {
		// Ten seconds of wall time, while each pass moves the virtual clock 10 ms and sleeps 5 ms.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			// Results of background threads are posted to the main looper, which only runs when
			// idled here.
			idleFor(10);
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		assertTrue("timed out; states " + states + ", events " + events, condition.getAsBoolean());
	}

	/** sends a report of this test through the statistics manager, as the player does */
	protected void sendStatistic(String vid) {
		VRecord record = new VRecord(vid);
		record.setChid(name.getMethodName());
		StatisticManager.getInstance().sendStatistic(context, record);
	}

	/** the live dispatcher threads of all Volley request queues */
	protected static long volleyThreads() {
		return Thread.getAllStackTraces().keySet().stream()
				.filter(t -> t instanceof NetworkDispatcher || t instanceof CacheDispatcher).count();
	}

	protected void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
