/*
 * Drives IfengMediaPlayer through the PlayerHarness wiring and checks the recorded states and
 * video events for several paths. These are loading info by guid from StandInServer, playing from
 * info the app already holds, the failure paths, and stream-level fallback. They also cover
 * release ending the load queue and playback waiting for a surface.
 */
package com.tortemex.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;

import com.tortemex.stubs.StandInPlayer;
import com.tortemex.stubs.StandInServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** Jobs 1, 2 and 7: playing by guid or from held info, the paths that fail, and the surface. */
public class PlayByGuidTest extends PlayerHarness {

	/**
	 * Gives infoWithoutPlayUrlReportsPrepareFailure a fresh directory for its own info file,
	 * removed after each test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void playsByGuidWithThePlayUrlOfItsInfo() {
		play(GUID);

		// LOADSUCCESSFULLY comes first, then PREPARING and PREPARED. The harness's prepared
		// listener calls start(), which yields PLAYING.
		assertEquals(Arrays.asList(PlayState.LOADSUCCESSFULLY, PlayState.PREPARING, PlayState.PREPARED, PlayState.PLAYING), states);
		assertEquals(Arrays.asList("loaded"), events);
		// DataSource.toDataSource puts PLAY_URL in the form ShadowMediaPlayer records, so the two
		// compare equal.
		assertEquals(DataSource.toDataSource(context, Uri.parse(PLAY_URL)), shadowOf(standIn.mediaPlayer).getDataSource());
		assertTrue(standIn.isPlaying());
	}

	@Test
	public void playsFromHeldInfoWithoutLoadingIt() {
		player.setVideoInfo(heldInfo());

		play(GUID);

		// With held info the states begin at PREPARING, and StandInServer records no info request.
		assertEquals(Arrays.asList(PlayState.PREPARING, PlayState.PREPARED, PlayState.PLAYING), states);
		assertTrue(server.infoRequests.isEmpty());
	}

	@Test
	public void withoutVideoEventListenerSetVideoGuidThrows() {
		// This player gets no OnVideoEventListener, and the test expects setVideoGuid to throw
		// IllegalStateException.
		IfengMediaPlayer bare = new IfengMediaPlayer(context, new StandInPlayer());
		try {
			bare.setVideoGuid(GUID, "news", IMediaPlayer.STREAM_LEVEL_H);
			fail("expected IllegalStateException");
		} catch (IllegalStateException expected) {
		}
	}

	@Test
	public void guidWithNoInfoFileReportsLoadFailure() {
		player.surfaceCreated(null);
		// StandInServer answers 404 when stubs/videos has no file named after the guid. The test
		// expects only LOADFAILED and one "load failed" event.
		player.setVideoGuid("0a1b2c3d-0009-4e5f-8a9b-00000000f909", "news", IMediaPlayer.STREAM_LEVEL_H);
		waitUntil(() -> !events.isEmpty());

		assertEquals(Arrays.asList(PlayState.LOADFAILED), states);
		assertEquals(Arrays.asList("load failed"), events);
	}

	@Test
	public void infoWithoutPlayUrlReportsPrepareFailure() throws Exception {
		String guid = "0a1b2c3d-0003-4e5f-8a9b-00000000c303";
		// The item has Guid, Name and Duration but no VideoPlayUrl. The server is restarted on the
		// temporary folder, and its new start() moves the proxy port to the new socket.
		Files.write(new File(folder.getRoot(), guid + ".xml").toPath(),
				("<videos><item Guid=\"" + guid + "\" Name=\"No stream\" Duration=\"30\"/></videos>").getBytes());
		server.stop();
		server = new StandInServer(folder.getRoot()).start();

		player.surfaceCreated(null);
		player.setVideoGuid(guid, "news", IMediaPlayer.STREAM_LEVEL_H);
		waitUntil(() -> events.size() == 2);

		// The info loads, but preparing fails with InvalidParamsException before any PREPARING
		// state.
		assertEquals(Arrays.asList("loaded", "prepare failed: InvalidParamsException"), events);
		assertFalse(states.contains(PlayState.PREPARING));
	}

	@Test
	public void missingLevelFallsBackToTheOneThere() {
		player.surfaceCreated(null);
		// This asks for STREAM_LEVEL_L through the overload with the extra "cp" argument. The test
		// expects the player to settle on STREAM_LEVEL_H and play PLAY_URL.
		player.setVideoGuid(GUID, "news", "cp", IMediaPlayer.STREAM_LEVEL_L);
		waitUntil(() -> states.contains(PlayState.PLAYING));

		assertEquals(IMediaPlayer.STREAM_LEVEL_H, player.getCurrentSLevel());
		assertEquals(DataSource.toDataSource(context, Uri.parse(PLAY_URL)), shadowOf(standIn.mediaPlayer).getDataSource());
	}

	@Test
	public void guidWithoutLevelPlaysTheFirstLevelThere() {
		player.surfaceCreated(null);
		// This two-argument overload names no level, and the test expects STREAM_LEVEL_H.
		player.setVideoGuid(GUID, "news");
		waitUntil(() -> states.contains(PlayState.PLAYING));

		assertEquals(IMediaPlayer.STREAM_LEVEL_H, player.getCurrentSLevel());
	}

	@Test
	public void releaseStopsTheQueueOfItsLoads() throws Exception {
		// the statistics queue, built with the first report, stays
		sendStatistic(GUID);
		assertNotNull(nextStatistic(10));
		// This baseline counts the dispatcher threads with the statistics queue already running.
		// After the two loads and release(), the count must fall back to it within waitUntil's 10
		// s.
		long threads = volleyThreads();

		player.setVideoGuid(GUID, "news", IMediaPlayer.STREAM_LEVEL_H);
		waitUntil(() -> events.size() == 1);
		// The second guid only needs to produce a second event, whether success or failure.
		player.setVideoGuid("0a1b2c3d-0002-4e5f-8a9b-00000000b202", "news", IMediaPlayer.STREAM_LEVEL_H);
		waitUntil(() -> events.size() == 2);
		player.release();
		waitUntil(() -> volleyThreads() <= threads);
	}

	@Test
	public void playbackWaitsForTheSurface() {
		player.setVideoGuid(GUID, "news", IMediaPlayer.STREAM_LEVEL_H);
		waitUntil(() -> states.contains(PlayState.LOADSUCCESSFULLY));
		// With no surface, a further second of virtual time adds no state and sets no data source.
		idleFor(1000);
		assertEquals(Arrays.asList(PlayState.LOADSUCCESSFULLY), states);
		assertNull(shadowOf(standIn.mediaPlayer).getDataSource());

		player.surfaceCreated(null);
		// Creating the surface later is enough to move on to PREPARING within 200 ms.
		idleFor(200);
		assertEquals(Arrays.asList(PlayState.LOADSUCCESSFULLY, PlayState.PREPARING), states);
	}

	@Test
	public void surfaceDestroyedStopsTheWait() {
		player.setVideoGuid(GUID, "news", IMediaPlayer.STREAM_LEVEL_H);
		waitUntil(() -> states.contains(PlayState.LOADSUCCESSFULLY));
		// A surface destroyed and then created again after the load must not start preparing, even
		// after 1000 ms.
		player.surfaceDestroyed(null);
		player.surfaceCreated(null);
		idleFor(1000);

		assertEquals(Arrays.asList(PlayState.LOADSUCCESSFULLY), states);
	}
}
