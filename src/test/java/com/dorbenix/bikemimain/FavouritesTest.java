/*
 * Covers the favourites list in two ways. First, two stations are added from the station list,
 * then shown after a restart with freshly downloaded figures and filtered by search. Second,
 * favourites are removed through a filtered list until the empty screen returns.
 */
package com.dorbenix.bikemimain;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.dorbenix.bikemilan.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

/** The favourites screen, and removing a favourite. */
public class FavouritesTest extends AppTest {

	@Test
	public void favouritesShowTheFiguresOfTheLatestDownloadAndCanBeSearched() throws Exception {
		startFeed();
		start();
		ListView list = list(R.id.elenco_stazioni_list);
		tapRowAndFirstItem(list, 0);
		// Row 4 of the station list is Brera, the second favourite.
		tapRowAndFirstItem(list, 4);

		// Duomo's bikes change; the next start downloads them.
		feedBody = new String(feedBody, UTF_8).replace("\"availableBikes\": 12", "\"availableBikes\": 2").getBytes(UTF_8);
		start();
		open(1);
		assertTrue(screen() instanceof StazioniPreferiteFragment);
		assertEquals("Favourites", title());
		ListView favourites = list(R.id.stazioni_preferite_list);
		assertEquals(Arrays.asList("Duomo", "Brera"), names(favourites));
		assertEquals("1 | Duomo | Bikes: 2 | E-bikes: 3 | Stalls: 9 | Distance: unknown | Map", AppStart.rowText(favourites.getAdapter().getView(0, null, favourites)));

		search("bre");
		assertEquals(Collections.singletonList("Brera"), names(favourites));
	}

	@Test
	public void removingAFilteredFavouriteKeepsTheOthersAndTheLastLeavesTheEmptyScreen() throws Exception {
		startFeed();
		start();
		open(1);
		assertTrue(screen() instanceof EmptyPrefFragment);
		open(0);
		ListView list = list(R.id.elenco_stazioni_list);
		tapRowAndFirstItem(list, 0);
		tapRowAndFirstItem(list, 1);

		open(1);
		search("cord");
		// Row 0 of the filtered list is Cordusio, at index 1 of the stored favourites, so the
		// removal has to use that index.
		tapRowAndFirstItem(list(R.id.stazioni_preferite_list), 0);
		assertEquals("Cordusio removed from favourites", ShadowToast.getTextOfLatestToast());
		assertEquals(Collections.singletonList("Duomo"), names(list(R.id.stazioni_preferite_list)));

		// Duomo is now the only favourite, and removing it leaves none, so the screen switches.
		tapRowAndFirstItem(list(R.id.stazioni_preferite_list), 0);
		assertTrue(screen() instanceof EmptyPrefFragment);
		assertEquals("Favourites", title());
	}
}
