/*
 * Checks the nearby-stations screen, the drawer entry at index 3. With the device located at the
 * test coordinates, it lists only the stations within the default 1 km, nearest first, and the
 * drawer shows how many there are. With no location, it shows a toast and falls back to the full
 * station list.
 */
package com.dorbenix.bikemimain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.dorbenix.bikemilan.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The nearby stations. */
public class NearbyTest extends AppTest {

	@Test
	public void nearbyListsTheStationsWithinTheDistanceNearestFirst() throws Exception {
		startFeed();
		locate(45.4650, 9.1890);
		start();

		open(3);
		assertTrue(screen() instanceof StazioniVicineFragment);
		assertEquals("Nearby stations", title());
		ListView list = list(R.id.stazioni_vicine_list);
		// Within 1 km; Sant'Ambrogio, the next, is 1.07 km away.
		assertEquals(Arrays.asList("Duomo", "Cordusio", "Missori", "San Babila", "Brera"), names(list));
		assertEquals("2 | Cordusio | Bikes: 5 | E-bikes: 1 | Stalls: 16 | Distance: 230 m | Map", AppStart.rowText(list.getAdapter().getView(1, null, list)));
		// The drawer count is the number of rows listed above, five, held as a string.
		assertEquals("5", ((NavDrawerItem) drawer().getAdapter().getItem(3)).getCount());
	}

	@Test
	public void withoutALocationTheStationListShowsWithAToast() throws Exception {
		startFeed();
		start();

		open(3);
		assertEquals(activity.getString(R.string.unable_location), ShadowToast.getTextOfLatestToast());
		assertTrue(screen() instanceof ElencoStazioniFragment);
		assertEquals("Stations", title());
	}
}
