/*
 * Runs MainActivity once under Robolectric from a plain main method and prints what the first real
 * screen shows. start polls the fragment in frame_container until it is no longer LoadingFragment,
 * running the main looper between polls so the download's result is delivered. It then prints the
 * action bar title and each row of the station list through rowText.
 */
package com.dorbenix.bikemimain;

import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbenix.bikemilan.R;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start here: MainActivity under Robolectric, its host on this machine. It waits for the
 * first screen after loading and prints its title and the rows it shows. The station feed is read
 * from stations.url (default http://localhost:8080/stations.json); ./start serves stubs/ there.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	public static void main(String[] args) {
		// The exit status is 0 only when the test passed, so a script can check it.
		System.exit(JUnitCore.runClasses(AppStart.class).wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws InterruptedException {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Fragment screen = activity.getFragmentManager().findFragmentById(R.id.frame_container);
		// Up to 1000 polls of 10 ms, about ten seconds, after which whatever screen is there gets
		// printed.
		for (int i = 0; i < 1000 && screen instanceof LoadingFragment; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
			screen = activity.getFragmentManager().findFragmentById(R.id.frame_container);
		}
		System.out.println("== " + activity.getActionBar().getTitle() + " ==");
		// A screen without the station list, such as the no-connection one, gives null here, and
		// only the title is printed.
		ListView list = screen.getView() == null ? null : (ListView) screen.getView().findViewById(R.id.elenco_stazioni_list);
		for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
			System.out.println(rowText(list.getAdapter().getView(i, null, list)));
		}
	}

	/** The texts of a row's views, in their order on screen. */
	static String rowText(View view) {
		if (view instanceof TextView) { return ((TextView) view).getText().toString(); }
		StringBuilder text = new StringBuilder();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			String child = rowText(((ViewGroup) view).getChildAt(i));
			// Empty texts are skipped so the separator joins only non-empty parts: children with
			// texts "1", "" and "Duomo" give "1 | Duomo".
			if (!child.isEmpty()) { text.append(text.length() == 0 ? "" : " | ").append(child); }
		}
		return text.toString();
	}
}
