/*
 * Tests the settings screen opened from the options menu. It starts at 10 stations and 1 km, and a
 * valid save shows one toast, returns to the station list and changes which stations the nearby
 * list shows. Each value that is out of range or not a number is refused with its own toast, and
 * the stored values stay as they were.
 */
package com.dorbenix.bikemimain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.dorbenix.bikemilan.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The settings screen. */
public class SettingsTest extends AppTest {

	void openSettings() {
		shadowOf(activity).clickMenuItem(R.id.action_settings);
		idle();
	}

	/** Types both values and saves; the toasts shown before are forgotten. */
	void save(String stations, String distance) {
		View settings = screen().getView();
		((EditText) settings.findViewById(R.id.edit_settings_1)).setText(stations);
		((EditText) settings.findViewById(R.id.edit_settings_2)).setText(distance);
		// assertToasts checks an exact count, so toasts left from earlier steps would make it
		// fail.
		ShadowToast.reset();
		settings.findViewById(R.id.save_button).performClick();
	}

	/** The save showed just these toasts. */
	static void assertToasts(String... texts) {
		// The count is checked first, so an extra toast fails the test even when each expected one
		// was shown.
		assertEquals(texts.length, ShadowToast.shownToastCount());
		for (String text : texts) { assertTrue(text, ShadowToast.showedToast(text)); }
	}

	@Test
	public void validValuesAreSavedAndTheNearbyListFollowsThem() throws Exception {
		startFeed();
		locate(45.4650, 9.1890);
		start();

		openSettings();
		assertTrue(screen() instanceof SettingsFragment);
		assertEquals("Settings", title());
		assertEquals("10", ((EditText) screen().getView().findViewById(R.id.edit_settings_1)).getText().toString());
		assertEquals("1", ((EditText) screen().getView().findViewById(R.id.edit_settings_2)).getText().toString());

		save("7", "2");
		assertToasts("Settings saved");
		waitFor(() -> screen() instanceof ElencoStazioniFragment);
		assertEquals(7, activity.getMaxNumberStations());
		assertEquals(2, activity.getMaxDistance());

		// Eleven stations lie within 2 km; the nearest seven show.
		open(3);
		assertEquals(Arrays.asList("Duomo", "Cordusio", "Missori", "San Babila", "Brera", "Sant'Ambrogio", "Cadorna"), names(list(R.id.stazioni_vicine_list)));
	}

	@Test
	public void eachValueOutOfRangeOrNotANumberIsRefusedWithItsOwnToast() throws Exception {
		startFeed();
		start();
		openSettings();
		String stations = activity.getString(R.string.max_stations_threshold), distance = activity.getString(R.string.max_distance_threshold);

		save("many", "2");
		assertToasts(stations);
		// Five stations passes and distance 4 is refused, while distances 2 and 3 are accepted
		// elsewhere in these tests.
		save("5", "4");
		assertToasts(distance);
		save("31", "3");
		assertToasts(stations);
		// Both empty fields fail with one toast each; their order is not checked, only that each
		// was shown.
		save("", "");
		assertToasts(distance, stations);
		// None of the refused saves changed the defaults.
		assertEquals(10, activity.getMaxNumberStations());
		assertEquals(1, activity.getMaxDistance());
		assertTrue(screen() instanceof SettingsFragment);
	}
}
