// Stand-in for Google Maps' GoogleMap (Google Play services, not to be had here): it keeps what the
// map would show, its markers and its camera, and draws nothing.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

	public interface CancelableCallback {
		void onFinish();
		void onCancel();
	}

	private final List<Marker> markers = new ArrayList<Marker>();
	boolean myLocationEnabled;
	LatLng cameraTarget;
	float cameraZoom = 2f;

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	/**
	 * Only stores the flag, where Google's GoogleMap throws SecurityException without location
	 * permission.
	 */
	public void setMyLocationEnabled(boolean enabled) { myLocationEnabled = enabled; }

	public void moveCamera(CameraUpdate update) { update.applyTo(this); }

	/**
	 * Jumps at once, where Google's map animates the camera over time.
	 */
	public void animateCamera(CameraUpdate update) { update.applyTo(this); }

	/** The camera ends where the animation would; the callback hears of it at once. */
	public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
		update.applyTo(this);
		if (callback != null) { callback.onFinish(); }
	}

	public List<Marker> getMarkers() { return markers; }

	public LatLng getCameraTarget() { return cameraTarget; }

	public float getCameraZoom() { return cameraZoom; }
}
