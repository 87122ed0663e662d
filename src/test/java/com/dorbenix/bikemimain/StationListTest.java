/*
 * Tests the station list. A name search narrows it and an empty search restores it, and
 * pull-to-refresh downloads the feed again and shows the new figures. Tapping a row and then the
 * first item it offers adds that station to favourites only once, also when the list is filtered.
 */
package com.dorbenix.bikemimain;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.widget.ListView;

import com.dorbenix.bikemilan.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The station list with its search and pull-to-refresh, and adding a favourite from it. */
public class StationListTest extends AppTest {

	@Test
	public void searchNarrowsTheListByNameAndClearingRestoresIt() throws Exception {
		startFeed();
		start();
		ListView list = list(R.id.elenco_stazioni_list);

		search("porta");
		// The lower-case query matches Porta Venezia, so the match ignores case.
		assertEquals(Arrays.asList("Porta Venezia", "Porta Romana"), names(list));
		search("");
		assertEquals(12, list.getAdapter().getCount());
	}

	@Test
	public void pullToRefreshDownloadsTheFiguresAgain() throws Exception {
		startFeed();
		start();
		// Duomo, row 0, had 9 stalls; seeing 8 after the refresh proves the feed was read again.
		feedBody = new String(feedBody, UTF_8).replace("\"availableStalls\": 9", "\"availableStalls\": 8").getBytes(UTF_8);

		Fragment before = screen();
		pullToRefresh(R.id.swipe_refresh_elenco);
		waitFor(() -> screen() != before && screen() instanceof ElencoStazioniFragment);
		assertEquals(8, ((Station) list(R.id.elenco_stazioni_list).getAdapter().getItem(0)).getAvailableStalls());
	}

	@Test
	public void aStationIsAddedOnceAlsoFromAFilteredList() throws Exception {
		startFeed();
		start();
		ListView list = list(R.id.elenco_stazioni_list);

		tapRowAndFirstItem(list, 1);
		assertEquals("Cordusio added to favourites", ShadowToast.getTextOfLatestToast());
		tapRowAndFirstItem(list, 1);
		assertEquals("This station is already a favourite", ShadowToast.getTextOfLatestToast());

		search("brera");
		// Brera is row 0 only in the filtered list, where the full list has Duomo there, so the
		// tap must resolve through the filter.
		tapRowAndFirstItem(list, 0);
		assertEquals("Brera added to favourites", ShadowToast.getTextOfLatestToast());

		open(1);
		assertTrue(screen() instanceof StazioniPreferiteFragment);
		assertEquals(Arrays.asList("Cordusio", "Brera"), names(list(R.id.stazioni_preferite_list)));
	}
}
