/*
 * Builds each station row through PrefAdapter and tints it when the row's station is among the
 * favourites given to the constructor. The check needs MainActivity as the context, and under any
 * other context no row is tinted.
 */
package com.dorbenix.bikemimain;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dorbenix.bikemilan.R;

import java.util.List;

/**
 * PrefAdapter's rows for any list of stations, with the favourite stations' rows marked.
 * favouriteList is the stored favourites list, null when none is stored.
 */
public class BikeAdapter extends PrefAdapter {

	List<Station> favouriteList;

	public BikeAdapter(Context context, int textViewResourceId, List<Station> stations, List<Station> favouriteList) {
		super(context, textViewResourceId, stations);
		this.favouriteList = favouriteList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View row = super.getView(position, convertView, parent);
		// Favourites are matched by ID, as MainActivity does before adding one.
		boolean favourite = context instanceof MainActivity && ((MainActivity) context).listCompare(favouriteList, prefList, position);
		// A resource of 0 clears the background, which a recycled convertView may still carry from
		// a favourite row.
		row.setBackgroundResource(favourite ? R.color.favourite_row : 0);
		return row;
	}
}
