/*
 * Binds a list of favourite stations to rows that show the ID, the name, the bike, electric bike
 * and stall counts, a formatted distance and a button that asks MainActivity to open the map on
 * that station. Rows reuse their child views through a ViewHolder stored as the row's tag. filter
 * rebuilds the displayed list from a snapshot taken in the constructor, keeping stations whose
 * name contains the query regardless of case. addSearch connects a SearchView to filter.
 */
package com.dorbenix.bikemimain;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.SearchView;
import android.widget.TextView;

import com.dorbenix.bikemilan.R;

import java.util.ArrayList;
import java.util.List;

public class PrefAdapter extends ArrayAdapter<Station> {

	/**
	 * prefList is the list the rows are drawn from and the one filter clears and refills;
	 * originalPrefList is the snapshot it refills from.
	 */
	Context context; List<Station> prefList = null; 
	ArrayList<Station> originalPrefList; ViewHolder viewHolder;
	
	public PrefAdapter(Context context, int textViewResourceId, List<Station> prefList) {
		super(context, textViewResourceId, prefList);
		this.context=context;
		this.prefList = prefList;
		this.originalPrefList=new ArrayList<Station>();
		// The snapshot is taken only here, so stations added to prefList later are dropped by the
		// next call to filter.
		originalPrefList.addAll(prefList);
	}
	
	 @Override
     public View getView(int position, View convertView, ViewGroup parent) {
        
        // position indexes the current filtered list, not the snapshot.
        final Station station = prefList.get(position);
         viewHolder = null;
         
         if (convertView == null) {
             LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
             convertView = inflater.inflate(R.layout.list_row_pref, parent, false);
             viewHolder = new ViewHolder();
             viewHolder.id = (TextView) convertView.findViewById(R.id.text_id);
             viewHolder.nome = (TextView) convertView.findViewById(R.id.text_name);
             viewHolder.bici = (TextView) convertView.findViewById(R.id.text_bikes); 
             viewHolder.bici_elettriche = (TextView) convertView.findViewById(R.id.text_electric_bikes); 
             viewHolder.stalli = (TextView) convertView.findViewById(R.id.text_stalls); 
             viewHolder.distance = (TextView) convertView.findViewById(R.id.text_distance);
             viewHolder.goToMapButton=(Button) convertView.findViewById(R.id.location_button_item);
              

             convertView.setTag(viewHolder);
         } 
         else { viewHolder = (ViewHolder) convertView.getTag(); }
         
         
     	viewHolder.id.setText(Integer.toString(station.getID()));
     	viewHolder.nome.setText(station.getName());
     	viewHolder.bici.setText(context.getString(R.string.bikes_adapter)+" "+Integer.toString(station.getAvailableBikes()));
     	viewHolder.bici_elettriche.setText(context.getString(R.string.electric_bikes_adapter)+" "+Integer.toString(station.getAvailableElectricBikes()));
     	viewHolder.stalli.setText(context.getString(R.string.stalls_adapter)+" "+Integer.toString(station.getAvailableStalls()));
     	viewHolder.distance.setText(getDistance(station));
     	// The listener is set again on every bind because recycled rows would otherwise keep the
     	// listener of the station they showed before.
     	viewHolder.goToMapButton.setOnClickListener(new View.OnClickListener() 
     	{
			@Override
			public void onClick(View v) { 
				
				// If the context is not MainActivity the click does nothing; getStation looks the
				// station up by ID in the current filtered list.
				if (context instanceof MainActivity) 
				{ ((MainActivity)context).goToMap(getStation(PrefAdapter.this.prefList,station.getID())); }
			}
		});
         
         return convertView;
     	}
	
	   public void filter(String charText) 
	   {
	     	// toLowerCase is applied to both the query and the names, so the query duo matches a
	     	// station named Duomo; an empty query restores every station in the snapshot.
	     	charText = charText.toLowerCase();
	     	prefList.clear();
	     		
	     		if (charText.length() == 0)
	     		{ prefList.addAll(originalPrefList); } 
	     	 else { 
	     		 for(Station stat : originalPrefList)
	     		 {
	     			 if(stat.getName().toLowerCase().contains(charText)) 
	     			 { prefList.add(stat); } 
	     		} 
	     	}			
	     	notifyDataSetChanged();
	    }

	   /**
	    * Adds the action bar's search to the menu; each change of its text filters this adapter.
	    */
	   public void addSearch(Menu menu, MenuInflater inflater)
	   {
		   inflater.inflate(R.menu.search, menu);
		   ((SearchView) menu.findItem(R.id.search).getActionView()).setOnQueryTextListener(new SearchView.OnQueryTextListener()
		   {
			   @Override
			   public boolean onQueryTextSubmit(String query) { return false; }

			   @Override
			   public boolean onQueryTextChange(String newText) { filter(newText); return true; }
		   });
	   }

	   /**
	    * Linear scan that returns the first station with a matching ID, or null when none has it.
	    */
	   private Station getStation(List<Station> list,int id)
	   {
		   Station station=null;
		   for(int i=0;i<list.size();i++)
		   {
			   if(list.get(i).getID()==id)
			   {
				   station=list.get(i);
				   break;
			   }
		   }
		   return station;
	   }
	   
	   /**
	    * Rounds the distance to two decimals and shows values under 1 in metres and others in Km.
	    * Example: 0.456 becomes round(45.6) = 46, then 0.46, then 460 m; 2.345 becomes 235, then
	    * 2.35 Km. A null distance keeps the no_distance text.
	    */
	   private String getDistance(Station st)
	   {
		   String distance_string=context.getString(R.string.no_distance);
		   
		   if(st.getDistance()!=null)
		   {
			   Double distance= (double) Math.round(st.getDistance() * 100);
			   
			   if(distance!=null)
			   {
				   distance = distance/100;
				if (distance < 1) {
					distance = distance * 1000;
					distance_string = context.getString(R.string.distance)+ " " + distance.intValue() + " m"; 
				}
				else 
					distance_string = context.getString(R.string.distance)+ " " + distance + " Km";
			}
			   
		   }
		   else Log.d("PREFADPTER","NULL DISTANCE");
		   
		   return distance_string;
		   
	   }
	   
	   
	    private class ViewHolder
	 	{
	 	    public TextView id;  public TextView nome; public TextView bici; public TextView bici_elettriche;
	 	    public TextView stalli;  public TextView distance; public Button goToMapButton;
	 	}

}
