// Stand-in for Google Maps' MapFragment: a platform fragment whose view is a plain view and whose
// map is the stand-in GoogleMap, which draws nothing.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MapFragment extends Fragment {

	private final GoogleMap map = new GoogleMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A blank view; the view of Google's MapFragment draws the map.
		return new View(getActivity());
	}

	public GoogleMap getMap() { return map; }
}
