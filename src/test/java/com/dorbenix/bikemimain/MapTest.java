/*
 * Checks the all-stations map and the per-station zoom map: marker titles and snippets, camera
 * targets and zoom, and behaviour with and without a device fix. It also checks that leaving
 * either map while its markers still load leaves the app on the station list. goToMap taps a row's
 * map button on a row view built by the adapter.
 */
package com.dorbenix.bikemimain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.widget.ListView;

import com.dorbenix.bikemilan.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;

/** The map of all stations, and a station's zoom map. */
public class MapTest extends AppTest {

	/** Taps the map button of a row of the station list. */
	void goToMap(int row) {
		ListView list = list(R.id.elenco_stazioni_list);
		// The row is built anew from the adapter, so its button carries the same click listener a
		// shown row would.
		list.getAdapter().getView(row, null, list).findViewById(R.id.location_button_item).performClick();
		idle();
	}

	@Test
	public void theMapMarksEveryStationOverMilan() throws Exception {
		startFeed();
		start();

		open(2);
		assertTrue(screen() instanceof MappaFragment);
		GoogleMap map = map();
		waitFor(() -> map.getMarkers().size() == 12);
		Marker duomo = map.getMarkers().get(0);
		assertEquals("Duomo", duomo.getTitle());
		assertEquals("12 bikes 3 e-bikes 9 stalls ", duomo.getSnippet());
		assertEquals(45.464211, duomo.getPosition().latitude, 0);
		assertEquals(45.464269, map.getCameraTarget().latitude, 0);
		assertEquals(9.188601, map.getCameraTarget().longitude, 0);
		assertEquals(12f, map.getCameraZoom(), 0);
	}

	@Test
	public void aMapButtonZoomsBetweenTheUserAndTheStationAndBackLeavesTheMapReusable() throws Exception {
		startFeed();
		locate(45.4650, 9.1890);
		start();
		open(2);
		waitFor(() -> map().getMarkers().size() == 12);
		open(0);

		goToMap(5);
		assertTrue(screen() instanceof MappaZoomFragment);
		assertEquals("Map", title());
		GoogleMap map = map();
		Marker missori = map.getMarkers().get(0);
		assertEquals("Missori", missori.getTitle());
		assertEquals("3 bikes 0 e-bikes 15 stalls", missori.getSnippet());
		assertTrue(missori.isInfoWindowShown());
		// Midway between the two; the larger gap, 0.0051 degrees, picks zoom 16.
		assertEquals(45.462435, map.getCameraTarget().latitude, 1e-9);
		assertEquals(9.1889055, map.getCameraTarget().longitude, 1e-9);
		assertEquals(16f, map.getCameraZoom(), 0);
		// More markers arrive after the camera is set, until the zoom map holds 13.
		waitFor(() -> map.getMarkers().size() == 13);

		activity.onBackPressed();
		idle();
		assertTrue(screen() instanceof ElencoStazioniFragment);
		open(2);
		assertTrue(screen() instanceof MappaFragment);
		// Going back to the list and reopening the full map shows that the map still loads all 12
		// markers after the zoom map used it.
		waitFor(() -> map().getMarkers().size() == 12);
	}

	@Test
	public void withoutALocationTheZoomMapShowsTheStationAlone() throws Exception {
		startFeed();
		start();

		goToMap(0);
		// Without a simulated fix, the zoom map shows this toast and then the station alone at
		// zoom 12.
		assertEquals(activity.getString(R.string.unable_location), ShadowToast.getTextOfLatestToast());
		GoogleMap map = map();
		assertEquals(1, map.getMarkers().size());
		// The zoom map's snippet leaves out e-bikes, unlike the full map's "12 bikes 3 e-bikes 9
		// stalls ".
		assertEquals("12 bikes 9 stalls", map.getMarkers().get(0).getSnippet());
		assertEquals(45.464211, map.getCameraTarget().latitude, 0);
		assertEquals(12f, map.getCameraZoom(), 0);
	}

	@Test
	public void leavingEitherMapBeforeItsMarkersLoadIsSafe() throws Exception {
		startFeed();
		locate(45.4650, 9.1890);
		start();
		// A refresh that waits for the feed holds back the maps' FillMap tasks.
		feedGate = new CountDownLatch(1);
		pullToRefresh(R.id.swipe_refresh_elenco);
		open(2);
		open(0);
		goToMap(5);
		// Each map screen is left before the held refresh lets its markers load.
		open(0);

		Fragment before = screen();
		// Opening the gate lets the pending refresh finish and replace the screen.
		feedGate.countDown();
		waitFor(() -> screen() != before);
		// Draining the serial queue lets the held map tasks end after their screens are gone, and
		// the app must still be on the station list afterwards.
		finishBackgroundWork();
		assertTrue(screen() instanceof ElencoStazioniFragment);
	}
}
