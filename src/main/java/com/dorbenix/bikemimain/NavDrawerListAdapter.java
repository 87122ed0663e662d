/*
 * Feeds the drawer ListView from a list of NavDrawerItem, one row per item in list order. getView
 * reuses a recycled row when it is offered one and sets icon, title, counter text and counter
 * visibility on every call. As a result, no value lingers from the item the row showed before.
 */
package com.dorbenix.bikemimain;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbenix.bikemilan.R;

import java.util.ArrayList;

/**
 * Rows of the navigation drawer: icon, title and, where the item shows one, its counter. It keeps
 * the list it is given, so MainActivity's changes to the items show on the next redraw.
 */
public class NavDrawerListAdapter extends BaseAdapter {

	private Context context; private ArrayList<NavDrawerItem> navDrawerItems;

	public NavDrawerListAdapter(Context context, ArrayList<NavDrawerItem> navDrawerItems) {
		this.context = context;
		this.navDrawerItems = navDrawerItems;
	}

	@Override
	public int getCount() { return navDrawerItems.size(); }

	@Override
	public Object getItem(int position) { return navDrawerItems.get(position); }

	/**
	 * The position doubles as the id, so ids shift when items are inserted or removed.
	 */
	@Override
	public long getItemId(int position) { return position; }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Passing the parent with attachToRoot false gives the row the parent's layout params
			// without adding it; the ListView adds the row itself.
			convertView = inflater.inflate(R.layout.drawer_list_item, parent, false);
		}

		NavDrawerItem item = navDrawerItems.get(position);
		((ImageView) convertView.findViewById(R.id.icon)).setImageResource(item.getIcon());
		((TextView) convertView.findViewById(R.id.title)).setText(item.getTitle());
		TextView counter = (TextView) convertView.findViewById(R.id.counter);
		counter.setText(item.getCount());
		// GONE rather than INVISIBLE frees the counter's space in rows that show none.
		counter.setVisibility(item.getCounterVisibility() ? View.VISIBLE : View.GONE);

		return convertView;
	}
}
