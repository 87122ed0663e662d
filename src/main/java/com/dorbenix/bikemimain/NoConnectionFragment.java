/*
 * Shows the no-connection layout and wires its retry button to the host activity's onRefreshClick.
 * onAttach casts the activity to NoConnectionRefreshListener and fails at once, with a message
 * naming the activity, if the activity does not implement it. Because of that check, the button's
 * handler can call mListener directly.
 */
package com.dorbenix.bikemimain;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorbenix.bikemilan.R;

/**
 * No-connection screen (5): a message and a retry button that asks the host to download again.
 */
public class NoConnectionFragment extends Fragment {

	public interface NoConnectionRefreshListener { public void onRefreshClick(); }

	NoConnectionRefreshListener mListener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// The host activity must implement the listener, as for the station dialogs.
		try { mListener = (NoConnectionRefreshListener) activity; }
		catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement NoConnectionRefreshListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_no_connection, container, false);
		rootView.findViewById(R.id.retry_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { mListener.onRefreshClick(); }
		});
		return rootView;
	}
}
