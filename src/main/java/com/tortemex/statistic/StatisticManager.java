/*
 * Sends each video record as one HTTP GET to a statistics endpoint, away from the caller's thread.
 * sendStatistic queues a task on a single-thread executor, so reports are built one at a time in
 * the order they were submitted. Each task refreshes the shared DeviceInfo, joins its query string
 * with the record's session parameter and adds the request to a Volley queue, whose listeners only
 * log the outcome.
 */
package com.tortemex.statistic;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.tortemex.network.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StatisticManager {
	private final String tag = this.getClass().getSimpleName();
	private static RequestQueue requestQueue;
	private static StatisticManager instance;
	private ExecutorService executor;
	private Response.Listener<String> responseListener = new Response.Listener<String>() {

		@Override
		public void onResponse(String response) {
			Logger.debug(tag, "volley response: " + response);
		}
	};
	private Response.ErrorListener errorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			Logger.debug(tag, "volley error: " + error.getMessage());
		}
	};

	private StatisticManager() {
		super();
		/**
		 * ExecutorService 没有实现单例
		 */
		executor = Executors.newSingleThreadExecutor();
	}


	public static StatisticManager getInstance() {
		if (null == instance) {
			synchronized (StatisticManager.class) {
				if (null == instance) {
					instance = new StatisticManager();
				}
			}
		}
		Logger.info("StatisticManager", "in getInstance will return " + instance);
		return instance;
	}

	public void sendStatistic(Context context, VRecord vRecord) {
		Logger.debug(tag, "in sendStatisticSession vRecord is " + vRecord);
		// The record is read when the task runs, not now, so changes made to the same VRecord
		// before then are what gets sent.
		executor.execute(new StatisticTask(context, vRecord));
	}

	private class StatisticTask implements Runnable {

		private VRecord vRecord;
		private Context context;

		public StatisticTask(Context context, VRecord vRecord) {
			this.vRecord = vRecord;
			this.context = context;
		}

		@Override
		public void run() {
			Logger.debug(tag, "in run() thread id == " + Thread.currentThread().getId() + ".................");

			DeviceInfo deviceInfo = DeviceInfo.getInstance();
			// init runs on the executor thread for every report, so the network type is read again
			// each time and the preference commits stay off the caller's thread.
			deviceInfo.init(context);
			String baseInfo = deviceInfo.toQueryString();
			Logger.debug(tag, "baseInfo is " + baseInfo);

			// video info
			String encodedVideoInfoPara = vRecord.toSessionParam();

			Logger.debug(tag, "===========new statistic report==============" + "vrecord base string is " + vRecord.toString());
			Logger.debug(tag, "encoding statistic string is " + baseInfo + "&" + encodedVideoInfoPara);
			// The device part carries keys such as datatype and uid, and the record part is one
			// session=... parameter added at the end.
			String statisticUrl = "http://stats.example/appsta.js?" + baseInfo + "&" + encodedVideoInfoPara;
			// The shared Volley queue is built with the first report.
			if (requestQueue == null) {
				// Tasks run one at a time on the one executor thread, so no other report runs this
				// check at the same moment.
				requestQueue = Volley.newRequestQueue(context);
			}
			StringRequest stringRequest = new StringRequest(Request.Method.GET, statisticUrl, responseListener, errorListener);
			requestQueue.add(stringRequest);
		}
	}
}
