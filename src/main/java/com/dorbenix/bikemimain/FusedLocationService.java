/*
 * Writes the device's position into the shared preferences under MyLastLocation for other screens
 * to read later. getLocation stores the newest cached fix at once and registers this object for
 * one update per enabled provider, delivered on the main looper. Each arriving update overwrites
 * the stored value through storeLocation. Callers may therefore read an older fix right after
 * getLocation and a fresher one once the updates arrive.
 */
package com.dorbenix.bikemimain;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.dorbenix.bikemilan.R;

/**
 * Reads the device's location through the platform's LocationManager and stores it as Gson JSON of
 * the Location under MyLastLocation, where MainActivity and MappaZoomFragment read it.
 */
public class FusedLocationService implements LocationListener {

	Activity activity; LocationManager locationManager;

	public FusedLocationService(Activity activity) {
		this.activity = activity;
		this.locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * Stores the newest last known fix of the enabled providers at once, and asks each of them for
	 * a fresh fix, stored when it comes; it does not wait for it.
	 */
	public void getLocation() {

		try {
			Location last = null;
			for (String provider : locationManager.getProviders(true)) {
				Location location = locationManager.getLastKnownLocation(provider);
				// Keeps the newest fix by time: with cached fixes at t=100 from one provider and
				// t=250 from another, the t=250 fix is stored.
				if (location != null && (last == null || location.getTime() > last.getTime())) { last = location; }
				// The request is made even when the provider has no cached fix, so a first fix can
				// still arrive later.
				locationManager.requestSingleUpdate(provider, this, Looper.getMainLooper());
			}
			if (last != null) { storeLocation(last); }
		}
		catch (SecurityException e) {
			// Without location permission the call throws SecurityException, and getLocation
			// stores nothing, leaving any earlier MyLastLocation in place.
			Log.d("FusedLocationService", "No location permission");
		}
	}

	@Override
	public void onLocationChanged(Location location) { storeLocation(location); }

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) { }

	@Override
	public void onProviderEnabled(String provider) { }

	@Override
	public void onProviderDisabled(String provider) { }

	private void storeLocation(Location location) {

		SharedPreferences.Editor prefsEditor = activity.getSharedPreferences(activity.getString(R.string.preferences_key), Context.MODE_PRIVATE).edit();
		prefsEditor.putString("MyLastLocation", new Gson().toJson(location));
		// commit writes synchronously, so the value is saved before storeLocation returns.
		prefsEditor.commit();
	}
}
