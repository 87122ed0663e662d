/*
 * Inflates a fixed layout for the favourites screen when no favourite is stored; it keeps no state
 * and reads no preferences.
 */
package com.dorbenix.bikemimain;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorbenix.bikemilan.R;

/**
 * Empty-favourites screen (4): no station is a favourite yet.
 */
public class EmptyPrefFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_empty_pref, container, false);
	}
}
