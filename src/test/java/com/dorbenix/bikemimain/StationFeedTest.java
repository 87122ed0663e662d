/*
 * Tests how the app gets its stations from the feed the base test serves. A good download opens
 * the station list and fills the four-entry drawer. No feed, an HTTP error or a body that is not
 * JSON leads to the no-connection screen, whose retry button downloads again. The last test holds
 * the reply with feedGate so that it arrives after a rotation or after the activity is stopped.
 */
package com.dorbenix.bikemimain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.os.Bundle;
import android.widget.ListView;

import com.dorbenix.bikemilan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;

/** The download at start, and the no-connection screen with its retry. */
public class StationFeedTest extends AppTest {

	@Test
	public void startDownloadsTheStationsAndShowsTheList() throws Exception {
		startFeed();
		locate(45.4650, 9.1890);
		start();

		assertTrue(screen() instanceof ElencoStazioniFragment);
		assertEquals("Stations", title());
		ListView list = list(R.id.elenco_stazioni_list);
		assertEquals(12, list.getAdapter().getCount());
		assertEquals("1 | Duomo | Bikes: 12 | E-bikes: 3 | Stalls: 9 | Distance: 140 m | Map", AppStart.rowText(list.getAdapter().getView(0, null, list)));
		assertEquals("Navigli", names(list).get(11));

		assertEquals(4, drawer().getAdapter().getCount());
		NavDrawerItem nearby = (NavDrawerItem) drawer().getAdapter().getItem(3);
		assertEquals("Nearby stations", nearby.getTitle());
		assertEquals("5", nearby.getCount());
	}

	@Test
	public void withoutTheFeedTheRetryButtonDownloadsAgain() throws Exception {
		start();

		assertTrue(screen() instanceof NoConnectionFragment);
		assertEquals("No connection", title());
		assertEquals(activity.getString(R.string.no_connection), ShadowToast.getTextOfLatestToast());
		// The drawer has no adapter until a download has succeeded.
		assertNull(drawer().getAdapter());

		// The feed comes up only now, so the stations must come from the retry.
		startFeed();
		screen().getView().findViewById(R.id.retry_button).performClick();
		waitFor(() -> screen() instanceof ElencoStazioniFragment);
		assertEquals(12, list(R.id.elenco_stazioni_list).getAdapter().getCount());
		assertEquals(4, drawer().getAdapter().getCount());
	}

	@Test
	public void anHttpErrorOrAFeedThatIsNotJsonFailsTheDownload() throws Exception {
		feedStatus = 500;
		startFeed();
		start();
		assertTrue(screen() instanceof NoConnectionFragment);

		feedStatus = 200;
		feedBody = "<html>maintenance</html>".getBytes("UTF-8");
		// A failed retry puts up a new no-connection fragment, so the wait is on a change of
		// instance, not of type.
		Fragment first = screen();
		screen().getView().findViewById(R.id.retry_button).performClick();
		waitFor(() -> screen() != first);
		assertTrue(screen() instanceof NoConnectionFragment);
	}

	@Test
	public void aDownloadEndingAfterARotationOrInTheBackgroundStillLeadsToTheList() throws Exception {
		startFeed();
		// The feed holds its reply until this latch counts down, which keeps the download running
		// across the recreate.
		feedGate = new CountDownLatch(1);
		ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
		// Rotated: the first activity's download ends after it is destroyed.
		app.recreate();
		feedGate.countDown();
		// recreate builds a new activity instance, so the field must point at it before screen()
		// is read.
		activity = app.get();
		waitFor(() -> screen() instanceof ElencoStazioniFragment);

		// Home pressed during a refresh: it ends after the state is saved.
		feedGate = new CountDownLatch(1);
		pullToRefresh(R.id.swipe_refresh_elenco);
		app.pause().saveInstanceState(new Bundle()).stop();
		Fragment before = screen();
		feedGate.countDown();
		// The screen still changes while the activity is stopped with its state saved, and after
		// restart and resume it is the list.
		waitFor(() -> screen() != before);
		app.restart().resume();
		assertTrue(screen() instanceof ElencoStazioniFragment);
	}
}
