/*
 * Fetches the station feed on AsyncTask's background thread and hands the result to one listener
 * on the UI thread. doInBackground opens the HTTP connection, parses the body with Gson into a
 * list and renumbers the non-null stations into a map. onPostExecute then picks the listener
 * callback by whether that map is null. The listener must be set before the task finishes, since
 * onPostExecute calls it directly.
 */
package com.dorbenix.bikemimain;

import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Downloads the station feed, a JSON array of stations in Station's field names, from the address
 * in the system property stations.url. The stations reach the listener on the UI thread under the
 * keys 0..n-1; any failure (no server, HTTP error, bad JSON) reaches dataDownloadFailed.
 */
public class Connection extends AsyncTask<Map<Integer, Station>, Void, Map<Integer, Station>> {

	public interface DataDownloadListener {
		void dataDownloadedSuccessfully(Map<Integer, Station> data);
		void dataDownloadFailed();
	}

	/**
	 * Used only when the stations.url system property is unset; AppTest sets that property to a
	 * local port.
	 */
	static final String STATIONS_URL = "http://localhost:8080/stations.json";

	DataDownloadListener dataDownloadListener;

	public void setDataDownloadListener(DataDownloadListener dataDownloadListener) {
		this.dataDownloadListener = dataDownloadListener;
	}

	@Override
	protected Map<Integer, Station> doInBackground(Map<Integer, Station>... params) {

		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("stations.url", STATIONS_URL)).openConnection();
			// Both limits are in milliseconds, so a silent server fails the connect or the read
			// after ten seconds instead of holding the task.
			connection.setConnectTimeout(10000); connection.setReadTimeout(10000);
			// Any status other than 200, such as 404 or 500, ends the task with null without
			// reading the body, so the listener gets dataDownloadFailed.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) { return null; }

			Type type = new TypeToken<List<Station>>(){}.getType();
			Reader reader = new InputStreamReader(connection.getInputStream(), "UTF-8");
			List<Station> list;
			try { list = new Gson().fromJson(reader, type); }
			finally { reader.close(); }
			// Gson returns null for an empty body, so an empty response counts as a failure, not
			// as an empty station map.
			if (list == null) { return null; }

			// initList walks the keys from 0, so each station takes the next free one.
			Map<Integer, Station> stations = new HashMap<Integer, Station>();
			for (Station station : list) {
				// Null entries in the array are skipped without leaving a gap: for [A, null, B]
				// the keys are 0 for A and 1 for B.
				if (station != null) { stations.put(stations.size(), station); }
			}
			return stations;
		}
		catch (Exception e) {
			// The exception is only logged; returning null routes it to dataDownloadFailed like an
			// HTTP error.
			Log.d("Connection", "Station feed not read: " + e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(Map<Integer, Station> stations) {

		if (stations == null) { dataDownloadListener.dataDownloadFailed(); }
		else { dataDownloadListener.dataDownloadedSuccessfully(stations); }
	}
}
