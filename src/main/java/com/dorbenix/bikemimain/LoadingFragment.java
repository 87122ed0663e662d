/*
 * Inflates a static layout with no state; the tests detect the end of loading by waiting for this
 * fragment to leave frame_container.
 */
package com.dorbenix.bikemimain;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorbenix.bikemilan.R;

/**
 * Loading screen (99), shown while the station feed downloads.
 */
public class LoadingFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_loading, container, false);
	}
}
