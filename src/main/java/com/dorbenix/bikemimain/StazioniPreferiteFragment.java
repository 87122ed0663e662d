/*
 * Builds the favourites screen from the Gson JSON stored under ListaStazioniPreferite, read once
 * when the view is created. A row tap opens StazioniPreferiteDialogFragment with the station's
 * index in the unfiltered list. The options menu gets the adapter's search. Unlike the station
 * list, the rows come from PrefAdapter directly, so none is tinted as a favourite.
 */
package com.dorbenix.bikemimain;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorbenix.bikemilan.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Favourites (1): the stored ListaStazioniPreferite, with search. MainActivity shows
 * EmptyPrefFragment instead when there are none.
 */
public class StazioniPreferiteFragment extends Fragment {

	/**
	 * prefList is the unfiltered decode of the stored favourites and the reference for dialog
	 * indexes; adapter shows a filtered copy.
	 */
	PrefAdapter adapter; ListView lv; List<Station> prefList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		setHasOptionsMenu(true);

		View rootView = inflater.inflate(R.layout.fragment_stazioni_preferite, container, false);

		String json = getActivity().getSharedPreferences(getString(R.string.preferences_key), Context.MODE_PRIVATE).getString("ListaStazioniPreferite", "");
		Type listType = new TypeToken<List<Station>>(){}.getType();
		// A missing key reads as the empty string, which Gson decodes to null, hence the fallback
		// on the next line.
		prefList = new Gson().fromJson(json, listType);
		if (prefList == null) { prefList = new ArrayList<Station>(); }

		// The adapter gets its own copy, since its filter empties and refills the list it shows.
		adapter = new PrefAdapter(getActivity(), R.layout.list_row_pref, new ArrayList<Station>(prefList));
		lv = (ListView) rootView.findViewById(R.id.stazioni_preferite_list);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// removePref reads the index in the stored favourites, not the row's place in a
				// filtered list.
				StazioniPreferiteDialogFragment dialog = new StazioniPreferiteDialogFragment();
				// With favourites [Duomo, Cordusio] filtered by "cord", row 0 is Cordusio and the
				// dialog gets index 1.
				dialog.set_station_position(prefList.indexOf(adapter.getItem(position)));
				dialog.show(getFragmentManager(), "StazioniPreferiteDialog");
			}
		});

		return rootView;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		adapter.addSearch(menu, inflater);
	}
}
