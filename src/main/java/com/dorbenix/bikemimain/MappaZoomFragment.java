/*
 * Shows the user's selected bike station on a map and, when a saved user location exists, frames
 * both points and then adds markers for every stored station. The saved location and the selected
 * station are read as JSON from shared preferences into the fields myLocation and myStation before
 * initMap runs, and initMap places the station marker and moves the camera. With a location, the
 * camera centres on the midpoint at the zoom picked by calculateZoom and a FillMap task adds the
 * other markers. Without one, a toast is shown, a location request is started and the camera zooms
 * over the station. onDestroyView cancels that task and removes the nested map fragment.
 */
package com.dorbenix.bikemimain;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorbenix.bikemilan.R;

import java.lang.reflect.Type;
import java.util.List;

public class MappaZoomFragment extends Fragment implements OnMapReadyCallback {

	/**
	 * zoom starts at 12 and is replaced by calculateZoom only when a saved location exists. Otherwise
	 * the final camera step zooms to 12.
	 */
	private GoogleMap Gmap; SharedPreferences.Editor prefsEditor; LatLng myLocation; Station myStation; float zoom=12f;
	//Task that adds the other stations' markers, started only where the user is located
	private FillMap fill;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView; 
		rootView = inflater.inflate(R.layout.fragment_mappa, container, false);
		
		// The map comes from the nested MapFragment with id map, found through the fragment
		// manager after inflation; onDestroyView removes this same fragment.
		Gmap = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();
		// initMap reads both myLocation and myStation, so both are loaded from preferences before
		// it is called.
		myLocation=getLocationShared();
		myStation=getStationShared();
		initMap(Gmap);
	
		

		return rootView;
	}
	@Override
	  public void onMapReady(GoogleMap map) {} //Map listener
	
	 @Override
	    public void onDestroyView() {
	        super.onDestroyView();
	        try {
	            if (Gmap!= null) {  // check to see if the fragment has been created
	                // With cancel(false) a read already running is allowed to finish, but
	                // AsyncTask then calls onCancelled instead of onPostExecute, so no markers are
	                // added after the map is released below.
	                if (fill != null) { fill.cancel(false); }
	                getFragmentManager().beginTransaction().remove(getFragmentManager().findFragmentById(R.id.map)).commit();
	                Gmap = null;
	            }
	        } catch (Exception e) {
	            e.printStackTrace();   
	        }  
	    }
	
	 private void initMap(GoogleMap map)
	 {
		 double station_lat; double station_lon;
		 
		 station_lat=this.myStation.getLatitude();
		 station_lon=this.myStation.getLongitude();
		 
		 if(myLocation!=null)
		 {
			 double center_lat,center_lon,my_lat,my_lon;
			 my_lat=this.myLocation.latitude;
			 my_lon=this.myLocation.longitude;
			 
			 // The centre is the plain average of the two coordinates, e.g. station 45.46, 9.19
			 // and user 45.48, 9.21 give 45.47, 9.20.
			 center_lat=(station_lat+my_lat)/2;
			 center_lon=(station_lon+my_lon)/2;
			 LatLng center = new LatLng(center_lat, center_lon);
			 // For the example above the larger difference is 0.02 degrees, so calculateZoom
			 // returns 15.
			 this.zoom=calculateZoom(my_lat,my_lon,station_lat,station_lon);
			 
			 map.setMyLocationEnabled(true);
			 MarkerOptions myMarkerOptions = new MarkerOptions()
			 .position(new LatLng(station_lat, station_lon))
			 .title(this.myStation.getName())
			 .snippet(this.myStation.getAvailableBikes()+" "+getActivity().getString(R.string.bikes_marker)+" "+
			 this.myStation.getAvailableElectricBikes()+" "+getActivity().getString(R.string.electric_bikes_marker)+" "+
			 this.myStation.getAvailableStalls()+" "+getActivity().getString(R.string.stalls_marker))
			 .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_white_40) );
			 Marker myMarker = map.addMarker(myMarkerOptions);
			 // Opening the info window right away shows the station's name and counts without a
			 // tap.
			 myMarker.showInfoWindow();
			 // Start at zoom 6 over the midpoint, step in, then animate for 2000 ms to the zoom
			 // chosen by calculateZoom.
			 map.moveCamera(CameraUpdateFactory.newLatLngZoom(center, 6));
			 map.animateCamera(CameraUpdateFactory.zoomIn());
			 map.animateCamera(CameraUpdateFactory.zoomTo(this.zoom), 2000, null);
			 // The other stations' markers are added by FillMap once the stored list is read.
			 fill = new FillMap();
			 fill.execute();
		 }
		 else
		 {
			// UNABLE TO GET LOCATION
			 Toast.makeText(getActivity(), R.string.unable_location,Toast.LENGTH_SHORT).show();
			 // This fragment does not read the result of this request, so the camera in this
			 // branch stays on the station.
			 FusedLocationService fusedLocation = new FusedLocationService(getActivity());
			 fusedLocation.getLocation();
			 map.setMyLocationEnabled(true);
			 map.addMarker(new MarkerOptions()
	         .position(new LatLng(station_lat, station_lon))
	         .title(this.myStation.getName())
	         .snippet(this.myStation.getAvailableBikes()+" "+getActivity().getString(R.string.bikes_marker)+" "+
	        		 this.myStation.getAvailableStalls()+" "+getActivity().getString(R.string.stalls_marker))
	         .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_white_40)));
			 // Here zoom still holds its initial 12, because calculateZoom runs only in the branch
			 // with a location.
			 map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(station_lat, station_lon), 6)); 
			 map.animateCamera(CameraUpdateFactory.zoomIn());
			// Zoom to the current zoom level, animating with a duration of 2 seconds.
			 map.animateCamera(CameraUpdateFactory.zoomTo(this.zoom), 2000, null);
		 }
	 }

	 
	 /**
	  * Reads the JSON saved under MyLastLocation into a Location. Gson yields null for the empty
	  * default, so null is returned when nothing was saved; otherwise the result is the stored
	  * latitude and longitude as a LatLng.
	  */
	 private LatLng getLocationShared() 
	 {
			SharedPreferences pref = getActivity().getSharedPreferences(getString(R.string.preferences_key), Context.MODE_PRIVATE);
			Gson gson = new Gson();
			String stringLocation = pref.getString("MyLastLocation", ""); 
		    Type locationType = new TypeToken<Location>(){}.getType();
		    Location location = gson.fromJson(stringLocation, locationType);
		    if(location==null)
		    	return null;
			
		    String latitude_string=Double.toString(location.getLatitude());
			String longitude_string=Double.toString(location.getLongitude());
			
			if(latitude_string!="" && longitude_string!="")
			return new LatLng(location.getLatitude(), location.getLongitude()); //Posizione utente recuperata correttamente (latitude,longitude)
			else return null;
	 }
	 

	/**
	 * Reads the JSON saved under StationSelected into a Station; when nothing was saved Gson
	 * returns null for the empty default.
	 */
	private Station getStationShared()
	{
		SharedPreferences pref = getActivity().getSharedPreferences(getString(R.string.preferences_key), Context.MODE_PRIVATE);
		String stationLocationString = pref.getString("StationSelected", ""); 
		Gson gson = new Gson();
		Type stationType = new TypeToken<Station>(){}.getType();
		return gson.fromJson(stationLocationString, stationType);
	}

	
/**
 * Takes the larger of the absolute latitude and longitude differences in degrees and maps it to a
 * zoom band; smaller gaps give closer zoom. The bands do not overlap, so at most one branch
 * matches, and a gap above 0.08 keeps 12. Example: a gap of 0.025 matches 0.02 to 0.03 and gives
 * 13.5, while 0.1 gives 12.
 */
private float calculateZoom(double my_lat, double my_lon, double st_lat, double st_lon)
	{
		float zoom=12f; //DEFAULT
		double max_distance=0;
		
		max_distance=Math.max(Math.abs((my_lat-st_lat)),Math.abs((my_lon-st_lon)));

		if(max_distance>0.05 && max_distance<=0.08)
		zoom=12.5f;
		if(max_distance>0.03 && max_distance<=0.05)
		zoom=12.8f;
		if(max_distance>0.02 && max_distance<=0.03)
		zoom=13.5f;
		if(max_distance>0.01 && max_distance<=0.02)
		zoom=15f;
		if(max_distance>0.004 && max_distance<=0.01)
		zoom=16f;
		if(max_distance<=0.004)
		zoom=17f;
		
		return zoom;
	}

	
	/**
	 * Loads the station list saved under "ListaStazioni" off the main thread, then adds one marker
	 * per station. onDestroyView cancels it before it sets Gmap to null, so onPostExecute only
	 * runs while the map is shown.
	 */
	public class FillMap extends AsyncTask <List<Station>,Void,List<Station>>
	{
		@Override
		protected List<Station> doInBackground(List<Station>... params) {
			
			SharedPreferences pref = getActivity().getSharedPreferences(getString(R.string.preferences_key), Context.MODE_PRIVATE);
				Gson gson = new Gson();
				String json = pref.getString("ListaStazioni", "");
				Type listType = new TypeToken<List<Station>>(){}.getType();
				return gson.fromJson(json, listType);
		}
		@Override
        protected void onPostExecute(List<Station> list) {
			// The list is null when nothing was saved under ListaStazioni, and then no marker is
			// added.
			if (list!=null)
			{
				for(int i=0;i<list.size();i++)
				 {
					 // Runs on the main thread and writes to the shared Gmap field; these snippets
					 // show bikes and stalls only.
					 Gmap.addMarker(new MarkerOptions()
					 .position(new LatLng(list.get(i).getLatitude(), list.get(i).getLongitude()))
					 .title(list.get(i).getName())
					 .snippet(list.get(i).getAvailableBikes()+" "+getActivity().getString(R.string.bikes_marker)+" "+
							 list.get(i).getAvailableStalls()+" "+getActivity().getString(R.string.stalls_marker))
					 .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_white_40) ));
				 }
			}
	}
	 
 }
}
