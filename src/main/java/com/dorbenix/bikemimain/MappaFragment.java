package com.dorbenix.bikemimain;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorbenix.bikemilan.R;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Shows every stored station as a marker on a map that opens centred on Milan.
 */
public class MappaFragment extends Fragment implements OnMapReadyCallback {

	//Global constants (Location: Milan)
    private static final LatLng MILANO = new LatLng(45.464269, 9.188601);
	 
	//Map from the map fragment in the XML Layout
	private GoogleMap Gmap;
	
	SharedPreferences.Editor prefsEditor;

	//Task that adds the markers; cancelled with the view
	private FillMap fill;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_mappa, container, false);

		// The map belongs to the nested MapFragment declared in fragment_mappa, found through the
		// activity's fragment manager.
		Gmap = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();
		
		initMap(Gmap);
		
		// The stations are read from preferences in doInBackground; markers are added in
		// onPostExecute on the UI thread.
		fill = new FillMap();
		fill.execute();
		
        return rootView;
	}
	
    @Override
    public void onMapReady(GoogleMap map) {
	}
	
	@Override
	public void onDestroyView() {
	    super.onDestroyView();
	    try {
	        if (Gmap != null) {
	        	// The nested map fragment is removed with this view, so the next inflation of
	        	// fragment_mappa can create it again under the same id. FillMap is cancelled, so its
	        	// onPostExecute never meets the null Gmap. Any failure here is only logged.
	        	fill.cancel(false);
	        	getFragmentManager().beginTransaction().remove(getFragmentManager().findFragmentById(R.id.map)).commit();
	        	Gmap = null;
	        }
	    } 
	    catch (Exception e) {
	        e.printStackTrace();
	    }
	}
	
	//Loads the station list from the shared preferences and adds a marker for each station
	public class FillMap extends AsyncTask<List<Station>,Void, List<Station>> {
		
		@Override
		protected List<Station> doInBackground(List<Station>... params) {
			
			SharedPreferences pref = getActivity().getSharedPreferences(getString(R.string.preferences_key), Context.MODE_PRIVATE); 
            Gson gson = new Gson();
            
            String json = pref.getString("ListaStazioni", "");
            Type type = new TypeToken<List<Station>>(){}.getType();
            return gson.fromJson(json,type);
            
		}
		
		@Override
		protected void onPostExecute(List<Station> list) {
			
			// The list is null when ListaStazioni has not been stored yet, and then no markers are
			// added.
			if(list != null) {
				for(int i = 0; i < list.size(); i++) {
			    	Gmap.addMarker(new MarkerOptions()
		            .position(new LatLng(list.get(i).getLatitude(), list.get(i).getLongitude()))
		            .title(list.get(i).getName())
		            .snippet(Integer.toString(list.get(i).getAvailableBikes())+" "+ getActivity().getString(R.string.bikes_marker) +" "+ Integer.toString(list.get(i).getAvailableElectricBikes())+ " "+ getActivity().getString(R.string.electric_bikes_marker) +" "+ Integer.toString(list.get(i).getAvailableStalls())+" "+ getActivity().getString(R.string.stalls_marker)+" ")
		            .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_white_40)));
				}
			}
		}
		
	}
	
	private void initMap(GoogleMap map) {
		
        // The my-location layer needs location permission to be granted.
        map.setMyLocationEnabled(true);
	    map.moveCamera(CameraUpdateFactory.newLatLngZoom(MILANO, 12));
	}
}
