// Stand-in for Google Maps' CameraUpdate: a move of the stand-in GoogleMap's camera.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

	private final LatLng target; private final float zoom; private final boolean byAmount;

	CameraUpdate(LatLng target, float zoom, boolean byAmount) {
		this.target = target; this.zoom = zoom; this.byAmount = byAmount;
	}

	/** Zoom levels stay within 2 and 21, as on the real map. */
	void applyTo(GoogleMap map) {
		if (target != null) { map.cameraTarget = target; }
		map.cameraZoom = Math.max(2f, Math.min(21f, byAmount ? map.cameraZoom + zoom : zoom));
	}
}
