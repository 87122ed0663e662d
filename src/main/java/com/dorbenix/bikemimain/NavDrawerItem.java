/*
 * Immutable holder for one drawer row, read by NavDrawerListAdapter. The two-argument constructor
 * leaves the counter hidden, with the text "0".
 */
package com.dorbenix.bikemimain;

/**
 * An item of the navigation drawer: its title, its icon and, for the nearby stations, a counter.
 */
public class NavDrawerItem {

	private String title; private int icon; private boolean isCounterVisible = false; private String count = "0";

	public NavDrawerItem(String title, int icon) {
		this.title = title;
		this.icon = icon;
	}

	/**
	 * count is kept as text and shown as given, without parsing.
	 */
	public NavDrawerItem(String title, int icon, boolean isCounterVisible, String count) {
		this(title, icon);
		this.isCounterVisible = isCounterVisible;
		this.count = count;
	}

	public String getTitle() { return title; }

	public int getIcon() { return icon; }

	public boolean getCounterVisibility() { return isCounterVisible; }

	public String getCount() { return count; }
}
