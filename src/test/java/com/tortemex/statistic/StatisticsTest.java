/*
 * Checks the statistics query that playback sends to StandInServer, along with the field rules
 * behind it. These are one query per play, whether stopped or completed, and reports sharing one
 * Volley queue. They also cover pdur and video-type conversions, a uid built from the stored login
 * time, and the network type labels.
 */
package com.tortemex.statistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.tortemex.media.PlayerHarness;
import com.tortemex.network.NetworkUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Job 5: the statistics sent on stop and completion, and the rules of their fields. */
public class StatisticsTest extends PlayerHarness {

	@Test
	public void stopAfterPlaySendsOneQuery() throws Exception {
		play(GUID);
		idleFor(3000);
		player.stop();

		String query = nextStatistic(10);
		assertNotNull(query);
		// chid is the test method name because play() passes it as the category. pdur=3 follows
		// the 3000 ms of virtual playback, and vtype=s fits the 60 s clip.
		assertTrue(query, query.contains("#v#vid=" + GUID + "$chid=" + name.getMethodName() + "$title=Harbour at dawn$vtype=s$pdur=3$"));
		assertTrue(query, query.contains("$yn=yes$"));
		// A second query within one second would mean the stop reported twice.
		assertNull(nextStatistic(1));
	}

	@Test
	public void completedPlaySendsOnce() throws Exception {
		// The 2 s clip finishes during the 3 s idle, so the later stop must not add a second query
		// to the one expected with pdur=1.
		media = new ShadowMediaPlayer.MediaInfo(2000, 500);
		play(GUID);
		idleFor(3000);
		player.stop();

		String query = nextStatistic(10);
		assertNotNull(query);
		assertTrue(query, query.contains("$pdur=1$"));
		assertNull(nextStatistic(1));
	}

	@Test
	public void reportsShareOneRequestQueue() throws Exception {
		sendStatistic("v1");
		assertNotNull(nextStatistic(10));
		long threads = volleyThreads();

		sendStatistic("v2");
		sendStatistic("v3");
		assertNotNull(nextStatistic(10));
		assertNotNull(nextStatistic(10));
		// Two more reports reuse the first queue, so the dispatcher thread count stays at the
		// baseline.
		assertEquals(threads, volleyThreads());
	}

	@Test
	public void pdurIsWholeSecondsAndVideoTypeFollowsDuration() {
		VRecord record = new VRecord("v1");
		// Each pair maps input to expected pdur. A negative value becomes 0, milliseconds round
		// down to whole seconds (1500 gives 1, 2500 gives 2), and text that is not a number is
		// kept as is.
		String[][] cases = { { "-5", "0" }, { "0", "0" }, { "1500", "1" }, { "2500", "2" }, { "abc", "abc" } };
		for (String[] c : cases) {
			record.setPdur(c[0]);
			assertEquals(c[0], c[1], record.getPdur());
		}
		// 300000 ms is still short ("s"), and one millisecond more makes it long ("l").
		record.setVideoTypeByDuration(300000);
		assertEquals("s", record.getVideoType());
		record.setVideoTypeByDuration(300001);
		assertEquals("l", record.getVideoType());
	}

	@Test
	public void uidIsLoginTimeAndFourDigits() {
		// Stores the login time under the preference file and key the code reads. loadLoginTime
		// then runs before loadUid, which builds on it.
		context.getSharedPreferences("ifengplayer_shareprefers", Context.MODE_PRIVATE).edit()
				.putString("sdk_logintime", "1797062772624").commit();
		DeviceInfo info = DeviceInfo.getInstance();
		info.loadLoginTime(context);
		info.loadUid(context);

		Matcher uid = Pattern.compile("&uid=1797062772624(\\d+)&").matcher(info.toQueryString());
		assertTrue(info.toQueryString(), uid.find());
		// The digits after the login time must form a number from 1000 to 9999.
		int random = Integer.parseInt(uid.group(1));
		assertTrue(uid.group(1), random >= 1000 && random <= 9999);
	}

	@Test
	public void networkTypeLabels() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network reads as "offline", WIFI as "wifi", and MOBILE with the LTE subtype as
		// "4g".
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals("offline", NetworkUtil.getNetworkType(context));

		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals("wifi", NetworkUtil.getNetworkType(context));

		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
		assertEquals("4g", NetworkUtil.getNetworkType(context));
	}
}
