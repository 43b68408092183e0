/*
 * Plays GUID through the harness and exercises the controls and callbacks that follow. It covers
 * pause, resume and stop with the states they report, buffering detected from a stalled position,
 * and switching between stream levels. It also checks the app's info, error and seek listeners
 * against events scheduled on ShadowMediaPlayer's MediaInfo.
 */
package com.tortemex.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/** Jobs 3, 4 and 6: controls and the states they report, stream levels, the app's listeners. */
public class PlaybackControlTest extends PlayerHarness {

	@Test
	public void pauseAndStopReportTheirStates() {
		play(GUID);
		assertTrue(player.isInPlaybackState());

		player.pause();
		assertEquals(PlayState.PAUSED, states.get(states.size() - 1));
		assertTrue(player.isInPlaybackState());
		assertFalse(standIn.isPlaying());

		player.start();
		player.stop();
		// Indexes 0 to 3 hold LOADSUCCESSFULLY, PREPARING, PREPARED and PLAYING. So pause, start
		// and stop put PAUSED, PLAYING and STOPPED at 4, 5 and 6.
		assertEquals(Arrays.asList(PlayState.PAUSED, PlayState.PLAYING, PlayState.STOPPED), states.subList(4, 7));
		// After stop the player no longer counts as in a playback state, unlike after pause.
		assertFalse(player.isInPlaybackState());
	}

	@Test
	public void positionThatStopsMovingIsBuffering() {
		// From 1000 ms of playback the position stalls for 2000 ms. The test expects BUFFERING,
		// then PLAYING again, within 5 s of virtual time.
		media.scheduleBufferUnderrunAtOffset(1000, 2000);
		play(GUID);
		idleFor(5000);

		assertEquals(Arrays.asList(PlayState.LOADSUCCESSFULLY, PlayState.PREPARING, PlayState.PREPARED,
				PlayState.PLAYING, PlayState.BUFFERING, PlayState.PLAYING), states);
	}

	@Test
	public void switchesOnlyToAnotherAvailableLevel() throws Exception {
		// No info is held yet, so no level is available and switching fails.
		assertFalse(player.isTargetSLevelAvailable(IMediaPlayer.STREAM_LEVEL_H));
		assertFalse(player.switchStreamLevel(IMediaPlayer.STREAM_LEVEL_H));

		player.setVideoInfo(heldInfo());
		// heldInfo() sets only the high URL, so H is available and M is not.
		assertTrue(player.isTargetSLevelAvailable(IMediaPlayer.STREAM_LEVEL_H));
		assertFalse(player.isTargetSLevelAvailable(IMediaPlayer.STREAM_LEVEL_M));

		assertTrue(player.switchStreamLevel(IMediaPlayer.STREAM_LEVEL_H));
		assertEquals(IMediaPlayer.STREAM_LEVEL_H, player.getCurrentSLevel());
		assertEquals(DataSource.toDataSource(context, Uri.parse(PLAY_URL)), shadowOf(standIn.mediaPlayer).getDataSource());
		// Switching to the level already playing returns false, and so does switching to the
		// unavailable M. Neither changes the current level.
		assertFalse(player.switchStreamLevel(IMediaPlayer.STREAM_LEVEL_H));
		assertFalse(player.switchStreamLevel(IMediaPlayer.STREAM_LEVEL_M));
		assertEquals(IMediaPlayer.STREAM_LEVEL_H, player.getCurrentSLevel());
	}

	@Test
	public void appListenersGetThePlayersCallbacks() throws Exception {
		List<String> calls = new ArrayList<>();
		player.setOnInfoListener((mp, what, extra) -> calls.add("info " + what));
		player.setOnErrorListener((mp, what, extra) -> calls.add("error " + what + " " + extra));
		player.setOnSeekCompleteListener(mp -> calls.add("seek complete"));
		// The info fires at 1000 ms, the seek to 2500 completes next, and the error fires at 3000
		// ms. This gives the order asserted below.
		media.scheduleInfoAtOffset(1000, MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING, 0);
		media.scheduleErrorAtOffset(3000, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
		play(GUID);
		idleFor(1500);
		player.seekTo(2500);
		idleFor(1000);

		// ShadowMediaPlayer runs a scheduled info twice
		assertEquals(Arrays.asList("info " + MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING, "seek complete",
				"error " + MediaPlayer.MEDIA_ERROR_UNKNOWN + " " + MediaPlayer.MEDIA_ERROR_IO),
				calls.stream().distinct().collect(Collectors.toList()));
		assertEquals(PlayState.ERROR, states.get(states.size() - 1));

		// an error sends the statistics, and a stop after it does not send them again
		assertNotNull(nextStatistic(10));
		player.stop();
		// nextStatistic(1) gives null when no query for this test's chid arrives within one
		// second.
		assertNull(nextStatistic(1));
	}
}
