/*
 * Builds the nearby stations list after asking MainActivity to find the user's location, work out
 * the nearby stations within its maximum count and distance, set the list items and update the
 * favourites. If no user location has been saved, it switches to view 0 and returns a null view.
 * Otherwise it inflates a ListView whose BikeAdapter is built from the nearby and favourite lists
 * saved as JSON in preferences. A swipe to refresh calls refreshAll(3) and then rebuilds the
 * adapter from preferences.
 */
package com.dorbenix.bikemimain;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorbenix.bikemilan.R;

import java.lang.reflect.Type;
import java.util.List;

public class StazioniVicineFragment extends Fragment {
	
	Context context; BikeAdapter adapter; ListView lv; SharedPreferences.Editor prefsEditor; 
	
	@Override
	  public View onCreateView(LayoutInflater inflater, ViewGroup container,
	      Bundle savedInstanceState) {
		
		context=getActivity();
		setHasOptionsMenu(true);
	
		
		  View rootView;
		  rootView=null;
		 
		
		// When the host is not MainActivity none of this runs and a null view is returned.
		if(context instanceof MainActivity)
		{
			((MainActivity)context).initLocation();
			((MainActivity)context).getStazioniVicine(((MainActivity)context).getMaxNumberStations(),
					((MainActivity)context).getMaxDistance());
			((MainActivity)context).setStazioniVicineItemList();
			((MainActivity)context).updatePref();
			
			if(((MainActivity)context).getLocationShared()==null)
			{
				((MainActivity)context).displayView(0); //POSIZIONE DELL'UTENTE NON PRESA CORRETTAMENTE
			 				 
			}
			else
			{
	    	rootView = inflater.inflate(R.layout.fragment_stazioni_vicine, container, false);
	    	final SwipeRefreshLayout mSwipeRefreshLayout =(SwipeRefreshLayout)rootView.findViewById(R.id.swipe_refresh_vicine);
			adapter = getAdapter();
			lv = (ListView)rootView.findViewById(R.id.stazioni_vicine_list);
			lv.setAdapter(adapter);
			mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					((MainActivity)context).refreshAll(3);
					// The adapter is rebuilt after refreshAll returns so the rows come from the
					// lists as they are stored at that point.
					adapter=getAdapter(); 
					lv.setAdapter(adapter);
				}
			});
			mSwipeRefreshLayout.setColorSchemeResources(R.color.orange500, R.color.orange_dark,R.color.red);
			}
			
		}
			

		return rootView;
	}

	/**
	 * Each list is null when its preferences key holds nothing, and it is passed to BikeAdapter as
	 * it is.
	 */
	public BikeAdapter getAdapter()
	{
		SharedPreferences pref = context.getSharedPreferences(getString(R.string.preferences_key), Context.MODE_PRIVATE);
		Gson gson = new Gson();
		String json_vicine = pref.getString("ListaStazioniVicine", "");
		String json_pref = pref.getString("ListaStazioniPreferite", "");
		Type listType = new TypeToken<List<Station>>(){}.getType();
		List<Station> vicineList = gson.fromJson(json_vicine, listType);
		List<Station> prefList = gson.fromJson(json_pref, listType);
		return new BikeAdapter(context, R.layout.list_row_pref, vicineList,prefList);
	    }
	
	   
}
