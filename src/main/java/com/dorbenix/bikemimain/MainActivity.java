package com.dorbenix.bikemimain;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorbenix.bikemilan.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Single activity that hosts every screen as a fragment in frame_container and receives the
 * station dialogs' and the no-connection screen's callbacks.
 */
public class MainActivity extends Activity implements ElencoStazioniDialogFragment.NoticeDialogListener, StazioniPreferiteDialogFragment.StazioniPreferiteDialogListener, NoConnectionFragment.NoConnectionRefreshListener  {

	//Navigation Drawer variables
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;
	private CharSequence mDrawerTitle;
	private CharSequence mTitle;
	private String[] navMenuTitles;
	private TypedArray navMenuIcons;
	private ArrayList<NavDrawerItem> navDrawerItems;
	private NavDrawerListAdapter adapter;
	
	//List for stations
	private Map<Integer, Station> map;
	
	//Attributes for storage preference
	SharedPreferences pref;
	SharedPreferences.Editor prefsEditor;
	Gson gson;
	
	//Constant for the number and distance of nearby stations
	private final int MAX_STAZIONI_VICINE_START = 10;
	private final int MAX_DISTANCE_START = 1;
	/**
	 * Number of stations kept by the last getStazioniVicine run, shown as the counter on drawer
	 * item 3. It is reset to 0 at the start of every run, so it stays 0 when no location is
	 * stored.
	 */
	int numberStazioniVicine = 0;

	//Set in onDestroy, so a download that ends later leaves this activity alone
	private boolean destroyed = false;

	/**** ACTIVITY STATUS MANAGER (START) ****/

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		//Shared preferences that I use for persistent data
        pref = getApplicationContext().getSharedPreferences(getString(R.string.preferences_key), MODE_PRIVATE); 
        prefsEditor = pref.edit();
        gson = new Gson();

        initLocation(); //Initialize the current location of the user ( listener)
        initPref(); //Initialize favorite station in shared preference
        // The stations are downloaded through the listener set in get_posti. On success the
        // station list is stored and view 0 is shown; on failure view 5 is shown.
        get_posti(0); //Retrieve station data and generate all station list
        
        //Init the default value of distance for stations near me
        if (pref.getString("MaxDistance", "") == null) {
			setMaxDistance(MAX_DISTANCE_START);
		}
        
        //Init the default value of maximum number of stations near me
        if (pref.getString("MaxStazioni", "") == null) {
        	setMaxStazioniVicine(MAX_STAZIONI_VICINE_START);
        }
		
        //Navigation Drawer
		mTitle = mDrawerTitle = getTitle();

		navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items); // load slide menu items

		navMenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons); // nav menu toggle icon

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.list_slidermenu);

		//Add items on Navigation Drawer list
		navDrawerItems = new ArrayList<NavDrawerItem>();

		//Items that doesn't have a counter
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[0], navMenuIcons.getResourceId(0, -1)));
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[1], navMenuIcons.getResourceId(1, -1)));
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[2], navMenuIcons.getResourceId(2, -1)));
		//Items that has a counter
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[3], navMenuIcons .getResourceId(3, -1), true, Integer.toString(getNumberStazioniVicine())));

		// The typed array is released here, so setStazioniVicineItemList has to obtain it again
		// before reading an icon.
		navMenuIcons.recycle();

		mDrawerList.setOnItemClickListener(new SlideMenuClickListener());

		// The adapter is not attached here. setStazioniVicineItemList attaches it after a
		// successful download, so the drawer list is empty until then.
		adapter = new NavDrawerListAdapter(getApplicationContext(), navDrawerItems);
		
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);
		
		getActionBar().setIcon(R.drawable.ic_launcher_white);
		
		//Toggle that opens and closes the navigation drawer from the app icon
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.ic_drawer, R.string.app_name, R.string.app_name) {


			public void onDrawerClosed(View view) {
				getActionBar().setTitle(mTitle);
				// calling onPrepareOptionsMenu() to show action bar icons
				invalidateOptionsMenu();
			}

			public void onDrawerOpened(View drawerView) {
				getActionBar().setTitle(mDrawerTitle);
				// calling onPrepareOptionsMenu() to hide action bar icons
				invalidateOptionsMenu();
			}
		};
		
		mDrawerLayout.setDrawerListener(mDrawerToggle);
		
		// The loading screen is shown only on a fresh start; on recreation the fragment manager
		// restores the current screen.
		if (savedInstanceState == null) {
			displayView(99);
		}
	}

	@Override
	protected void onDestroy() {
		destroyed = true;
		super.onDestroy();
	}

	/**** ACTIVITY STATUS MANAGER (END) ****/

	/**** ACTION BAR MANAGER (START) ****/

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		//Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		//Pass the event to ActionBarDrawerToggle, if it returns
		//true, then it has handled the app icon touch event
		if (mDrawerToggle.onOptionsItemSelected(item)) {
				return true;
		}

		//Handle action bar item clicks here
		switch (item.getItemId()) {

			case R.id.action_settings:
				displayView(7);
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		
		//If the nav drawer is open, hide action items related to the content view
		boolean drawerOpen = mDrawerLayout.isDrawerOpen(mDrawerList);
		menu.findItem(R.id.action_settings).setVisible(!drawerOpen);
		if (menu.findItem(R.id.search) != null) { menu.findItem(R.id.search).setVisible(!drawerOpen); };
		return super.onPrepareOptionsMenu(menu);
	}

	/**** ACTION BAR MANAGER (END) ****/
	
	/**** NAVIGATION MANAGER (START) ****/
	
	private class SlideMenuClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
        	displayView(position);
		}
	}
	
	/**
	 * Position codes: 0 to 3 are drawer items, 4 is empty favourites, 5 is no connection, 6 is map
	 * zoom, 7 is settings and 99 is loading. The position becomes the back stack name and fragment
	 * tag, and onBackPressed parses it back as an int, so new codes must stay numeric.
	 */
	public void displayView(int position) {
		
		Fragment fragment = null;
	    
		hideSoftKeyboard();
		
		switch (position) {
	            case 0: //Stazioni
	                fragment = new ElencoStazioniFragment();
	                break;
	            case 1: //Stazioni_Preferite	            	
		            if(isPrefNull("ListaStazioniPreferite")) {
		            	fragment = new EmptyPrefFragment();
		            }
		            else { fragment = new StazioniPreferiteFragment(); }
	                break;
	            case 2: //Mappa
	            	// If the map is already on screen it is not replaced. The null fragment takes
	            	// the else branch, which only closes the drawer.
	            	Fragment f = getFragmentManager().findFragmentByTag("2");
					if(f != null && f.isVisible()) { fragment = null; }
					else { fragment = new MappaFragment(); }
	                break;
	            case 3: //Stazioni_Vicine
	                fragment = new StazioniVicineFragment();
	                break;
	            case 4:
	            	fragment = new EmptyPrefFragment(); //Preferito
	                break;
	            case 5:
	            	fragment = new NoConnectionFragment(); //No Connection
	            	break;
	            case 6:
	            	fragment = new MappaZoomFragment(); //Zoom Mappa
	            	break;
	            case 7:
	            	fragment = new SettingsFragment(); //Settings
	            	break;
	            case 99:
	            	fragment = new LoadingFragment(); //Loading
		
	            	break;
	         default:
	        	break;
	      }

		if (fragment != null) {
			// The zoom map is recorded under tag "2", so a later tap on the map item finds a
			// visible map and does not reload it.
			if (position == 6) {
				position = 2; //Map selected for ZOOM
			}
			
			// A download can end while the app is in the background, after its state was saved.
			FragmentManager fragmentManager = getFragmentManager();
	        fragmentManager.beginTransaction().addToBackStack(Integer.toString(position)).replace(R.id.frame_container, fragment, Integer.toString(position)).commitAllowingStateLoss();
	  
	        //When loading or settings don't change the item navigation drawer list
	        if((position==99) || (position == 7)) { }
		    else {
	        
	        	//Update the navigation drawer list
		        if (position == 4) {
			        position = 1; //Preferiti Selected
	        	}
		        mDrawerList.setItemChecked(position, true);
		        mDrawerList.setSelection(position);
		        // navMenuTitles is indexed by the position, so every code that reaches this line
		        // needs a matching title entry.
		        setTitle(navMenuTitles[position]); 

		        //Close drawer layout
		        mDrawerLayout.closeDrawer(mDrawerList);
	        }
	        
	        // Settings is code 7, so R.array.nav_drawer_items must have an entry at index 7.
	        if (position == 7) { setTitle(navMenuTitles[position]); } 
	        
		} else {
			
		    //Log error
			Log.d("MainActivity", "New fragment null");
			mDrawerLayout.closeDrawer(mDrawerList);
		}
		
	}
	
	@Override
	public void setTitle(CharSequence title) {
		mTitle = title;
		getActionBar().setTitle(mTitle);
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		//sync the toggle state after onRestoreInstanceState has occurred.
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mDrawerToggle.onConfigurationChanged(newConfig);
	}
	
	/**** NAVIGATION MANAGER (END) ****/


	/**** GET DATA FROM INTERNET (START) ****/

	//Download the station data
	void get_posti(final int viewToShow) {
		 	
		 	Connection con = new Connection();

	        con.setDataDownloadListener(new Connection.DataDownloadListener() {
	        	
	        	@Override
	        	public void dataDownloadFailed() {
	        		Log.d("BIKEMI", "Fail to download data");
	        		if (destroyed) { return; }
	        		
	        		// On failure the drawer adapter is also cleared. Its items come back only when
	        		// a later successful download calls setStazioniVicineItemList.
	        		displayView(5); //Show message with connection problem
	        		
	        		Toast.makeText(getBaseContext(), R.string.no_connection, Toast.LENGTH_SHORT).show();
	        		
	        		//Empty the NavDrawer list
	        		mDrawerList.setAdapter(null);
	         	}
	         
	        	@Override
	        	public void dataDownloadedSuccessfully(Map<Integer, Station> rList) {
	        		
	        		Log.d("BIKEMI", "Data downloaded succesfully");
	        		if (destroyed) { return; }
	                     
	        		map = rList;

	        		List<Station> list = new ArrayList<Station>();
        			list = initList(list, getMap());
        			// The list must be stored before the calls below, because getStazioniVicine
        			// and updatePref read ListaStazioni back from preferences, not from map.
        			String json = gson.toJson(list);
        			prefsEditor.putString("ListaStazioni", json);
        			prefsEditor.commit();

        			getStazioniVicine(getMaxNumberStations(), getMaxDistance());
        			updatePref();
        			setStazioniVicineItemList();
        			
        			//After generating the station list, update fragment view
        			displayView(viewToShow);
	        		
	        	}
	        });
	         
	        con.execute(map);	
	}
	
	/**** GET DATA FROM INTERNET (END) ****/
	
	/****STORAGE PREFERENCE MANAGER (START)****/
	
	//Add favorite station in favorite list
	private void setPref(int position) {
		
		// position indexes the stored ListaStazioni list, which is in initList key order.
		SharedPreferences pref = getSharedPreferences(getString(R.string.preferences_key), MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = pref.edit();
		Gson gson = new Gson();

		//Retrieve data in shared preference file
		String json = pref.getString("ListaStazioniPreferite", "");
		String list_string = pref.getString("ListaStazioni","");
		Type type = new TypeToken<List<Station>>(){}.getType();
		List<Station> list = gson.fromJson(list_string, type);
		
		if (json == "") {
			
			//Add station in list as first favorite
			List<Station> new_list = new ArrayList<Station>();
			new_list.add(list.get(position));
			json = gson.toJson(new_list);
			prefsEditor.putString("ListaStazioniPreferite", json);
			prefsEditor.commit();
		}
		
		else {
			
			List<Station> list_pref = gson.fromJson(json, type);
			
			// Duplicates are detected by station ID. A duplicate only shows a toast and nothing is
			// written.
			if(listCompare(list_pref,list,position)) {
				Toast.makeText(MainActivity.this, getString(R.string.already_favourite), Toast.LENGTH_SHORT).show();
			}
			else {
				list_pref.add(list.get(position));
				json = gson.toJson(list_pref);
				prefsEditor.putString("ListaStazioniPreferite", json);
				prefsEditor.commit();
				Toast.makeText(MainActivity.this, list.get(position).getName() + getString(R.string.added_favourite), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	//Remove favorite station from favorite list
	private void removePref(int position) {
		
		// position indexes the stored favourites list, not ListaStazioni.
		final SharedPreferences pref = getSharedPreferences(getString(R.string.preferences_key), MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = pref.edit();
		Gson gson = new Gson();
		
		//Retrieve data in shared preference file
		String json = pref.getString("ListaStazioniPreferite", "");
		Type type = new TypeToken<List<Station>>(){}.getType();
		List<Station> list_pref = gson.fromJson(json, type);
		
		// The name is read before removal so the toast can still show it.
		String string_to_show = list_pref.get(position).getName();
		
		//Remove selected station
		list_pref.remove(list_pref.get(position));
		json = gson.toJson(list_pref);
		prefsEditor.putString("ListaStazioniPreferite", json);
		prefsEditor.commit();
		
		Toast.makeText(MainActivity.this, string_to_show + getString(R.string.removed_favourite), Toast.LENGTH_SHORT).show();
	}
	
	//Check if the favorite station is already in favorite list
	boolean listCompare(List<Station> pref, List<Station> list, int pos) {
		
		// Returns true if any favourite has the same ID as list[pos]. A null favourites list gives
		// false.
		if (pref != null) {
			for(int i = 0; i < pref.size(); i++) { 
				
				if(pref.get(i).getID() == list.get(pos).getID()) {
					return true; 
				}
			}
		}
		
		return false;
	}
	
	//Create station list from the station map, skipping missing keys
	private List<Station> initList(List<Station> l, Map<Integer, Station> m) {
		
        // Walks the integer keys 0, 1, 2, ... and stops after m.size() stations have been found.
        // Missing keys undo the i++ with i--. For keys {0, 2, 3}: key 1 is missing, so keys 0 to 3
        // are probed and 3 stations come out. Every key must be a non-negative int mapped to a
        // non-null station, or the loop never ends. The output is in ascending key order.
        int count = 0;
		
		for(int i = 0; i < m.size(); i++) {
			if(m.get(count) == null) { i--; } else { l.add(m.get(count)); } count++;
		}
		
		return l;
	}
	
	//Getter of station map
	public Map<Integer, Station> getMap() {
		return map;
	}
	
	//Update favorite stations (if data changes in database)
	public void updatePref() {
       
		// Replaces each stored favourite with the freshly downloaded station that has the same ID,
		// so availability data updates. Favourites whose ID is no longer listed are dropped, and
		// the favourites' order is kept.
		String json = pref.getString("ListaStazioniPreferite", "");
		Type type = new TypeToken<List<Station>>(){}.getType();
		List<Station> list_pref = gson.fromJson(json, type);
		
		json = pref.getString("ListaStazioni", "");
	    List<Station> list = gson.fromJson(json, type);
	    	
	    if(list_pref != null) {
	    	List<Station> new_pref = new ArrayList<Station>();
	    		
	    	for(int i = 0; i < list_pref.size(); i++) {
	    			
	    		int id = list_pref.get(i).getID();
	    			
	    		for (int j = 0; j < list.size(); j++) {

	    			if(id == list.get(j).getID()) {
	    				new_pref.add(list.get(j));
	    			}
	    		}
	    	}
	    		
	    	json = gson.toJson(new_pref);
	    	prefsEditor.putString("ListaStazioniPreferite", json);
	    	prefsEditor.commit();
	    }
	}
	
	@Override
	public void onDialogPositiveClick(android.app.DialogFragment dialog, int pos) {
		// The station index is taken from the dialog itself; pos is not used.
		setPref(((ElencoStazioniDialogFragment) dialog).get_station_position());
	}

	@Override
	public void onDialogNegativeClick(android.app.DialogFragment dialog) {		
	}
	
	@Override
	public void onStazioniPreferiteDialogPositiveClick(android.app.DialogFragment dialog, int pos) {
		removePref(((StazioniPreferiteDialogFragment) dialog).get_station_position());
		
		// Removing the last favourite switches to the empty-favourites screen (4); otherwise the
		// favourites screen (1) is rebuilt.
		if(isPrefNull("ListaStazioniPreferite")) {
			displayView(4);
		}
		else {
			displayView(1);
		}
	}
	
	public boolean isPrefNull(String prefkey) {
		
        // True when the stored list is absent or has no elements.
        String json = pref.getString(prefkey, "");	        
        Type listType = new TypeToken<List<Station>>(){}.getType();
        List<Station> list_pref = gson.fromJson(json, listType);
        
        if (list_pref == null || list_pref.isEmpty()) { return true; }
        else { return false; }
	}
	
	/**
	 * Stores an empty JSON array, so later reads parse to an empty list instead of null.
	 */
	private void initPref() {
		
		if(isPrefNull("ListaStazioniPreferite")) { 
			List<Station> new_list = new ArrayList<Station>();
			String json = gson.toJson(new_list);
			prefsEditor.putString("ListaStazioniPreferite", json);
			prefsEditor.commit();
		}
	}
	
	/*****STORAGE PREFERENCE MANAGER (END)*******/
	
	/****CONNECTION REFRESH (START)*****/
	public void onRefreshClick() {
		get_posti(0);
	}
	/****CONNECTION REFRESH (END)*******/
	
	/****MAP MANAGER (START)*****/
	public void goToMap(Station st) {
			
	    // The station is stored under StationSelected before the zoom map (view 6) is shown.
	    String stationLocation = gson.toJson(st);
		prefsEditor.putString("StationSelected", stationLocation);
		prefsEditor.commit();
		
		displayView(6);
	}

	/****MAP MANAGER (END)*******/
	
	/****STAZIONI VICINE MANAGER (START)*****/
	
	public void initLocation() {
		
		FusedLocationService location_service = new FusedLocationService(this);
		location_service.getLocation();
	}
	
	/**
	 * Distances are in kilometres from the last stored location. Only stations within max_distance
	 * are kept, nearest first, up to max_number_of_stations. A limit of 0 yields an empty list.
	 */
	public void getStazioniVicine(int max_number_of_stations, int max_distance) {
		
		List<Station> vicine_list = new ArrayList<Station>();
		LatLng myLocation = getLocationShared();
		
		prefsEditor.remove("ListaStazioniVicine");
		setNumberStazioniVicine(0);
		
		if(myLocation != null){
	        
		    double my_lat = myLocation.latitude, my_lon = myLocation.longitude;

		    String station_list_string = pref.getString("ListaStazioni","");
			Type listType = new TypeToken<List<Station>>(){}.getType();
		    List<Station> station_list = gson.fromJson(station_list_string,listType);
		    	
		    for(int i=0; i < station_list.size(); i++){
		    		
		    		station_list.get(i).setDistance(calculateDistance(my_lat,my_lon,station_list.get(i).getLatitude(),station_list.get(i).getLongitude()));
		    }
		    	
		    // Distances are saved back before sorting, so ListaStazioni keeps the initList order
		    // that setPref's position index relies on.
		    station_list_string = gson.toJson(station_list);
		    prefsEditor.putString("ListaStazioni", station_list_string);
			prefsEditor.commit();
		    	
		    Collections.sort(station_list, new Comparator<Station>() {
		    	   public int compare(Station st1, Station st2) {
		    		   return st1.getDistance().compareTo(st2.getDistance());
		    	   }
		    });

		    int j = 0;
			// A station farther than max_distance is skipped but does not end the loop.
			for(int i = 0; i < station_list.size() && j != max_number_of_stations; i++){


				//Filtra per distanza
				if(station_list.get(i).getDistance() > max_distance) { continue; }

				vicine_list.add(station_list.get(i));
				j++; setNumberStazioniVicine(j);
			}

		    String vicine_list_string = gson.toJson(vicine_list);
		    prefsEditor.remove("ListaStazioniVicine");
		    prefsEditor.putString("ListaStazioniVicine",vicine_list_string);
		    prefsEditor.commit();

		 }
		
		else {
			Toast.makeText(this, getString(R.string.unable_location), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Reads the Gson-serialized Location stored under MyLastLocation. Returns null when none is
	 * stored.
	 */
	public LatLng getLocationShared() {
		
		LatLng myLocation = null;
		String latitude_string, longitude_string;
		
		String location_string = pref.getString("MyLastLocation","");
		 
		Type locationType = new TypeToken<Location>(){}.getType();
		Location location = gson.fromJson(location_string,locationType);
		
		if (location != null) {
			
			latitude_string = Double.toString(location.getLatitude());
			longitude_string = Double.toString(location.getLongitude());
			
		    if(latitude_string != "" && longitude_string != "") {
		        myLocation = new LatLng(location.getLatitude(), location.getLongitude());
		    }
		}
		
		return myLocation;
	}
	
	/**
	 * Spherical law of cosines. acos gives the central angle, and in degrees times 60 it is
	 * nautical miles, times 1.1515 statute miles, times 1.609344 kilometres. For example, a 1
	 * degree arc comes out at about 111.19 km.
	 */
	private double calculateDistance(double my_lat, double my_lon, double st_lat, double st_lon) {
		
		double theta = my_lon - st_lon;
		double dist = Math.sin(deg2rad(my_lat)) * Math.sin(deg2rad(st_lat)) + Math.cos(deg2rad(my_lat)) * Math.cos(deg2rad(st_lat)) * Math.cos(deg2rad(theta));
		dist = Math.acos(dist); dist = rad2deg(dist); dist = (dist * 1.609344);
		return (60 * dist * 1.1515);
	}
	
	private double deg2rad(double deg) {
		return (deg * Math.PI / 180);
	}
	
	private double rad2deg(double rad) {
		return (rad * 180.0 / Math.PI);
	}
	
	private int getNumberStazioniVicine() {
		return numberStazioniVicine;
	}
	
	public void setNumberStazioniVicine(int num) {
		numberStazioniVicine = num;
	}
	
	public void setMaxDistance(int distance) {
		
		prefsEditor.putString("MaxDistance", Integer.toString(distance));
		prefsEditor.commit();
	}
	
	public void setMaxStazioniVicine(int max_stazioni) {
		
		prefsEditor.putString("MaxStazioni", Integer.toString(max_stazioni));
		prefsEditor.commit();
	}
	
	/**
	 * Stored as a string in kilometres. It falls back to 1 when nothing is stored.
	 */
	public int getMaxDistance () {
		
		String new_max_distance = pref.getString("MaxDistance","");

		if(new_max_distance == "") { return MAX_DISTANCE_START; }
			
        return Integer.parseInt(new_max_distance);
	}
	
	public int getMaxNumberStations () {
		
		String new_max_stations = pref.getString("MaxStazioni","");

		if(new_max_stations == "") { return MAX_STAZIONI_VICINE_START; }
	    
		return Integer.parseInt(new_max_stations);
	}
	
	/**
	 * Rebuilds the counter item so the drawer shows the current nearby-station count, then
	 * attaches the adapter and highlights item 3.
	 */
	public void setStazioniVicineItemList () {
		
		//Clear the old number of stations
		navDrawerItems.remove(3);
		// Obtained again because onCreate already recycled the first array.
		navMenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons);
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[3], navMenuIcons .getResourceId(3, -1), true, Integer.toString(getNumberStazioniVicine())));
		navMenuIcons.recycle();
		mDrawerList.setAdapter(adapter);
		
		//Set the item checked in navigation drawer
		mDrawerList.setItemChecked(3, true);
		mDrawerList.setSelection(3);
	}
	
    /*****STAZIONI VICINE MANAGER (END)*******/
	
	/****REFRESH DATA (START)*****/
	public void refreshAll(int viewToShow) {
        // The success callback of get_posti runs getStazioniVicine and updatePref again with the
        // downloaded data.
        initLocation();
        get_posti(viewToShow);
        getStazioniVicine(getMaxNumberStations(),getMaxDistance());
        updatePref();
	}
	/****REFRESH DATA (END)*****/
	
	/****OTHER MANAGER (START)*****/
	public void hideSoftKeyboard() {
	    if(getCurrentFocus()!=null) {
	        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
	        inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
	    }
	}
	
	@Override
	public void onBackPressed() {
		String tag_string;
		int tag;
		// With two or fewer entries (the loading screen and the first real screen) back leaves the
		// app.
		if (getFragmentManager().getBackStackEntryCount() == 0 || getFragmentManager().getBackStackEntryCount() == 1 || getFragmentManager().getBackStackEntryCount() == 2) { finish(); }
		else {

			// The entry second from the top is the screen that popping reveals. Its name is the
			// displayView position.
			tag_string = getFragmentManager().getBackStackEntryAt(getFragmentManager().getBackStackEntryCount() - 2).getName();
			tag = Integer.parseInt(tag_string);
			
			if (tag==99 || tag==5) { finish(); }
			
			getFragmentManager().popBackStack();
			
			if((tag==99) || (tag == 7)) { }

			else {
				
				// As in displayView, the empty-favourites screen highlights the favourites drawer
				// item.
				if (tag == 4) { tag = 1; }
				mDrawerList.setItemChecked(tag, true); mDrawerList.setSelection(tag); setTitle(navMenuTitles[tag]); mDrawerLayout.closeDrawer(mDrawerList);
			} 

			if (tag == 7) { setTitle(navMenuTitles[tag]); } 
		}
	}
	
	/****OTHER MANAGER (END)*******/
}
