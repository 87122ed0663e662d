/*
 * Lets the user edit two MainActivity settings: the maximum number of nearby stations and the
 * maximum distance. Both fields start with the values MainActivity returns, and the code casts the
 * host activity to MainActivity without checking. On save the distance must be 1 to 3 and the
 * station count 1 to 30; only then are both stored and refreshAll(0) called. Otherwise a toast is
 * shown for each value that is out of range.
 */
package com.dorbenix.bikemimain;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dorbenix.bikemilan.R;

public class SettingsFragment extends Fragment {

	

	/**
	 * These thresholds are the upper bounds of the accepted ranges, and 1 is the lower bound for
	 * both.
	 */
	EditText edit_text_stations,edit_text_distance; final int MAX_DISTANCE_THRESHOLD=3; 
	final int MAX_STATIONS_THRESHOLD=30; Fragment current; Button save_button; Context context;

	
	@Override
	  public View onCreateView(LayoutInflater inflater, ViewGroup container,
	      Bundle savedInstanceState) {
		
		context=getActivity();
		
		 current=this;
		View rootView;
		  rootView = inflater.inflate(R.layout.fragment_settings, container, false);
				  
		  			
		  			
		  			save_button=(Button) rootView.findViewById(R.id.save_button);
		  					
		  			edit_text_stations=(EditText) rootView.findViewById(R.id.edit_settings_1);
		  			edit_text_stations.setText(Integer.toString(((MainActivity)context).getMaxNumberStations()));
		  			
		  			edit_text_distance=(EditText) rootView.findViewById(R.id.edit_settings_2);
		  			edit_text_distance.setText(Integer.toString(((MainActivity)context).getMaxDistance()));
		  			
		  			
		  			
		  			save_button.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							 String new_station_number_string=edit_text_stations.getText().toString();
							 String new_max_distance_string=edit_text_distance.getText().toString();
							 int new_station_number=0; int new_max_distance=0;
							
							
		  					// Values that cannot be parsed stay 0 and are reported as out of range
		  					// Each value is parsed on its own, so one that is not a number leaves the other as given.
		  					try {
		  						new_station_number=Integer.parseInt(new_station_number_string);
		  					} catch (NumberFormatException e) { }
		  					try {
		  						new_max_distance=Integer.parseInt(new_max_distance_string);
		  					} catch (NumberFormatException e) { }
		  					
		  					// Both values must pass before either is stored, so a valid field is
		  					// not saved while the other is invalid.
		  					if(new_max_distance<=MAX_DISTANCE_THRESHOLD && 
		  							new_max_distance>=1 && new_station_number<=MAX_STATIONS_THRESHOLD && new_station_number >=1)
		  					{
		  							((MainActivity)context).setMaxDistance(new_max_distance);
		  							((MainActivity)context).setMaxStazioniVicine(new_station_number);
		  							
		  							Toast.makeText(context, R.string.settings_updated, Toast.LENGTH_SHORT).show();
		  							((MainActivity)context).refreshAll(0);
		  					}
		  					else
		  					{ 
		  						// The two checks are independent, so with distance 5 and stations
		  						// 40 both toasts are shown.
		  						if(new_max_distance>MAX_DISTANCE_THRESHOLD || new_max_distance<1) 
		  						{Toast.makeText(getActivity(), R.string.max_distance_threshold, Toast.LENGTH_SHORT).show(); }
		  						if( new_station_number>MAX_STATIONS_THRESHOLD || new_station_number<1) 
		  						{ Toast.makeText(getActivity(), R.string.max_stations_threshold, Toast.LENGTH_SHORT).show(); }
		  					}
		  					
						
						}
					});
		  			
			
		

	return rootView;
	}
	
	
	
}
