/*
 * Shared base for the Robolectric app tests. Each test gets a free local port and a stations.url
 * system property aimed at it, plus helpers that drive MainActivity. A test calls startFeed before
 * start when it wants a working download; without it nothing listens on the port and the app sees
 * a failed download. Robolectric runs posted main-thread work only when asked, so the helpers
 * follow each interaction with idle or waitFor.
 */
package com.dorbenix.bikemimain;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Menu;
import android.view.Window;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SearchView;

import com.dorbenix.bikemilan.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

/**
 * Runs MainActivity under Robolectric against a station feed of its own on this machine, serving
 * the stand-in's data stubs/stations.json (Duomo is station 1, index 0).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	static final double DUOMO_LAT = 45.464211, DUOMO_LNG = 9.190347;

	MainActivity activity;
	HttpServer feed;
	int port;

	@Before
	public void pointAtFeed() throws IOException {
		// Binding port 0 lets the system pick a free port; the socket closes at once so startFeed
		// can bind that port later.
		try (ServerSocket socket = new ServerSocket(0)) { port = socket.getLocalPort(); }
		// Set before any start, so Connection reads this address instead of its default.
		System.setProperty("stations.url", "http://127.0.0.1:" + port + "/stations.json");
	}

	@After
	public void stopFeed() {
		// stop(0) closes without waiting for open exchanges; feed is null when a test never
		// started it.
		if (feed != null) { feed.stop(0); }
	}

	/** What the feed answers; a test may change it between downloads. */
	int feedStatus = 200;
	/**
	 * Loaded from stubs/stations.json on the first startFeed unless a test set it before.
	 */
	byte[] feedBody;
	/** A download waits for this gate to open before the feed answers. */
	volatile CountDownLatch feedGate = new CountDownLatch(0);

	void startFeed() throws IOException {
		// A body set by a test before this call is kept rather than reloaded.
		if (feedBody == null) { feedBody = Files.readAllBytes(Paths.get("stubs/stations.json")); }
		// A backlog of 0 leaves the queue length to the system default.
		feed = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		feed.createContext("/stations.json", exchange -> {
			// Each request blocks on the gate: a count of 0 passes at once, while a latch of 1
			// holds downloads until the test counts it down. Because the field is volatile, the
			// server thread sees the new latch.
			try { feedGate.await(); } catch (InterruptedException e) { throw new IOException(e); }
			// The body is read per request, so a change to feedBody shows on the next download
			// from the same server.
			byte[] body = feedBody;
			// Passing the byte count sends a fixed-length response, which must match what is
			// written next.
			exchange.sendResponseHeaders(feedStatus, body.length);
			try (OutputStream out = exchange.getResponseBody()) { out.write(body); }
		});
		feed.start();
	}

	/** The device's fix, as the location service would give it. */
	static void locate(double lat, double lng) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		// A current time makes this fix the newest when getLocation compares the fix times of the
		// providers.
		location.setTime(System.currentTimeMillis());
		// Goes through Robolectric's shadow of the LocationManager, the same object the app gets
		// from getSystemService.
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
	}

	/** Starts the app and waits until the loading screen gives way. */
	MainActivity start() {
		// setup runs create, start and resume before the loading screen is polled.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> !(screen() instanceof LoadingFragment));
		return activity;
	}

	static void waitFor(BooleanSupplier condition) {
		// At most 1000 rounds. Each round advances the main looper's clock by 20 ms, then sleeps
		// 10 ms of real time so background threads such as the download can progress.
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) { return; }
			try { Thread.sleep(10); } catch (InterruptedException e) { throw new AssertionError(e); }
		}
		fail("timed out");
	}

	static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

	/** Waits for the tasks queued on AsyncTask's serial executor, then runs what they posted. */
	static void finishBackgroundWork() throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		// SERIAL_EXECUTOR runs tasks one at a time in order, so this countDown runs only after
		// every task queued before it has finished.
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		done.await();
		// The finished tasks' onPostExecute callbacks were posted to the main looper and run here.
		idle();
	}

	Fragment screen() { return activity.getFragmentManager().findFragmentById(R.id.frame_container); }

	String title() { return activity.getActionBar().getTitle().toString(); }

	ListView drawer() { return (ListView) activity.findViewById(R.id.list_slidermenu); }

	/** Taps a drawer item. */
	void open(int position) {
		// performItemClick with a null view calls the drawer's item listener for that position, as
		// a tap would.
		drawer().performItemClick(null, position, position);
		idle();
	}

	/** The action bar's menu, as the window builds it for the current screen. */
	Menu optionsMenu() {
		// RoboMenu gives a menu outside a real window; the next two calls are the ones the
		// platform makes to create and then prepare the options menu, which is when fragments add
		// items such as search.
		Menu menu = new RoboMenu(activity);
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
		return menu;
	}

	GoogleMap map() {
		return ((MapFragment) activity.getFragmentManager().findFragmentById(R.id.map)).getMap();
	}

	/** Calls the listener that the swipe gesture calls once the user pulls far enough. */
	void pullToRefresh(int id) throws ReflectiveOperationException {
		// mListener is not public in the support library's SwipeRefreshLayout; reading it skips
		// the touch gesture and its animation.
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(screen().getView().findViewById(id))).onRefresh();
	}

	/** Types into the action bar's search. */
	void search(String text) {
		((SearchView) optionsMenu().findItem(R.id.search).getActionView()).setQuery(text, false);
	}

	ListView list(int id) { return (ListView) screen().getView().findViewById(id); }

	/** The station names a list shows, in order. */
	static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		// The cast assumes the adapter holds Station items, as both the station list and the
		// favourites list do.
		for (int i = 0; i < adapter.getCount(); i++) { names.add(((Station) adapter.getItem(i)).getName()); }
		return names;
	}

	/** Taps a row, then the first item of the dialog it opens. */
	static void tapRowAndFirstItem(ListView list, int row) {
		// Row ids equal positions in these lists, so the same value is passed for both.
		list.performItemClick(null, row, row);
		idle();
		// The most recently shown dialog is the one the row tap just opened.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The first item is the one both station dialogs act on.
		dialog.getListView().performItemClick(null, 0, 0);
		idle();
	}
}
