// Stand-in for Google Maps' CameraUpdateFactory: builds the stand-in's camera moves.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {

	private CameraUpdateFactory() { }

	public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) { return new CameraUpdate(latLng, zoom, false); }

	public static CameraUpdate zoomIn() { return new CameraUpdate(null, 1f, true); }

	public static CameraUpdate zoomTo(float zoom) { return new CameraUpdate(null, zoom, false); }
}
