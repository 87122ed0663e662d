/*
 * Builds the station list screen from the Gson JSON that SharedPreferences holds under
 * ListaStazioni and ListaStazioniPreferite. A row tap opens ElencoStazioniDialogFragment with the
 * station's index in the stored list. Pulling down asks MainActivity.refreshAll(0) to download
 * again, and the options menu gets the adapter's search. The stored lists are read only in
 * onCreateView, so new data shows once the fragment's view is created again.
 */
package com.dorbenix.bikemimain;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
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
 * Station list (0): the stored ListaStazioni in its stored order, with search and pull-to-refresh.
 */
public class ElencoStazioniFragment extends Fragment {

	/**
	 * stationList is the unfiltered decode of ListaStazioni, the reference for dialog indexes;
	 * adapter shows a separate copy.
	 */
	Context context; BikeAdapter adapter; ListView lv; List<Station> stationList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		context = getActivity();
		setHasOptionsMenu(true);

		View rootView = inflater.inflate(R.layout.fragment_elenco_stazioni, container, false);

		SharedPreferences pref = context.getSharedPreferences(getString(R.string.preferences_key), Context.MODE_PRIVATE);
		Gson gson = new Gson();
		Type listType = new TypeToken<List<Station>>(){}.getType();
		// A missing key reads as the empty string, which Gson decodes to null, hence the fallback
		// on the next line.
		stationList = gson.fromJson(pref.getString("ListaStazioni", ""), listType);
		if (stationList == null) { stationList = new ArrayList<Station>(); }
		// prefList may stay null, which BikeAdapter takes as no stored favourites.
		List<Station> prefList = gson.fromJson(pref.getString("ListaStazioniPreferite", ""), listType);

		// The adapter gets its own copy, since its filter empties and refills the list it shows.
		adapter = new BikeAdapter(context, R.layout.list_row_pref, new ArrayList<Station>(stationList), prefList);
		lv = (ListView) rootView.findViewById(R.id.elenco_stazioni_list);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// setPref reads the index in ListaStazioni, not the row's place in a filtered list.
				ElencoStazioniDialogFragment dialog = new ElencoStazioniDialogFragment();
				// The copy holds the same Station objects as stationList, so indexOf finds the
				// tapped station: after a search leaves one row, row 0 may map to index 4.
				dialog.set_station_position(stationList.indexOf(adapter.getItem(position)));
				dialog.show(getFragmentManager(), "ElencoStazioniDialog");
			}
		});

		final SwipeRefreshLayout mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_elenco);
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The download shows a new station list when it ends.
				((MainActivity) context).refreshAll(0);
			}
		});
		// The refresh spinner cycles through these three colours.
		mSwipeRefreshLayout.setColorSchemeResources(R.color.orange500, R.color.orange_dark, R.color.red);

		return rootView;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The search filters only the adapter's copy, so stationList stays whole for the index
		// lookup in the row listener.
		adapter.addSearch(menu, inflater);
	}
}
