// Stand-in for Google Maps' Marker: a marker of the stand-in GoogleMap, which draws nothing.
package com.google.android.gms.maps.model;

public final class Marker {

	/**
	 * Fixed at creation, where Google's Marker has setters for these.
	 */
	private final LatLng position; private final String title; private final String snippet;
	final BitmapDescriptor icon; private boolean infoWindowShown;

	public Marker(MarkerOptions options) {
		position = options.position; title = options.title; snippet = options.snippet; icon = options.icon;
	}

	public void showInfoWindow() { infoWindowShown = true; }

	public LatLng getPosition() { return position; }

	public String getTitle() { return title; }

	public String getSnippet() { return snippet; }

	public boolean isInfoWindowShown() { return infoWindowShown; }
}
