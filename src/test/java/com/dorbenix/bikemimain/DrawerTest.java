/*
 * Checks the drawer end to end against a working feed. The home button opens and then closes the
 * drawer, and items 2 and 1 show the map and favourites screens with their titles and checked
 * rows. Each back press then returns one screen, down to the station list, where a further back
 * finishes the activity.
 */
package com.dorbenix.bikemimain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.widget.DrawerLayout;

import com.dorbenix.bikemilan.R;

import org.junit.Test;

/** The drawer's items and toggle, and the back key. */
public class DrawerTest extends AppTest {

	@Test
	public void itemsShowTheirScreensAndBackWalksBackThenLeaves() throws Exception {
		startFeed();
		start();
		DrawerLayout drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);

		// Each computeScroll is a frame: it moves the drawer on as drawing would.
		shadowOf(activity).clickMenuItem(android.R.id.home);
		waitFor(() -> { drawerLayout.computeScroll(); return drawerLayout.isDrawerOpen(drawer()); });
		shadowOf(activity).clickMenuItem(android.R.id.home);
		// Closing waits for isDrawerVisible to turn false, which needs the slide to have finished,
		// not just started.
		waitFor(() -> { drawerLayout.computeScroll(); return !drawerLayout.isDrawerVisible(drawer()); });

		open(2);
		assertTrue(screen() instanceof MappaFragment);
		assertEquals("Map", title());
		// FillMap has to end before the map screen goes (MappaFragment's Gmap is null after it).
		waitFor(() -> map().getMarkers().size() == 12);
		open(1);
		// No favourite has been added, so item 1 gives the empty screen rather than a list.
		assertTrue(screen() instanceof EmptyPrefFragment);
		assertEquals("Favourites", title());
		assertEquals(1, drawer().getCheckedItemPosition());

		activity.onBackPressed();
		idle();
		assertTrue(screen() instanceof MappaFragment);
		assertEquals("Map", title());
		assertEquals(2, drawer().getCheckedItemPosition());
		// The map restored by back loads its 12 markers again before the next back leaves it.
		waitFor(() -> map().getMarkers().size() == 12);
		activity.onBackPressed();
		idle();
		assertTrue(screen() instanceof ElencoStazioniFragment);
		assertEquals("Stations", title());
		assertEquals(0, drawer().getCheckedItemPosition());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		// With only the station list left, back finishes the activity instead of changing screen.
		assertTrue(activity.isFinishing());
	}
}
