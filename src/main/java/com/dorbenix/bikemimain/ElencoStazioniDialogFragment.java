/*
 * Shows an AlertDialog of actions for one station and forwards the user's choice to the host
 * activity, which must implement NoticeDialogListener. The caller stores the station's index with
 * set_station_position before showing the dialog. The listener receives the fragment itself and
 * reads the index back through get_station_position.
 */
package com.dorbenix.bikemimain;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.dorbenix.bikemilan.R;

/**
 * Dialog of actions for a station of the list. The station's index in ListaStazioni is kept here
 * via set_station_position for the listener to read back.
 */
public class ElencoStazioniDialogFragment extends DialogFragment {

	public interface NoticeDialogListener {
		public void onDialogPositiveClick(DialogFragment dialog, int i);
		public void onDialogNegativeClick(DialogFragment dialog);
	}

	/**
	 * mListener is the host activity, set in onAttach; station_position stays 0 until
	 * set_station_position is called.
	 */
	NoticeDialogListener mListener; private int station_position;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try { mListener = (NoticeDialogListener) activity; }
		catch (ClassCastException e) {
			// The rethrow keeps the exception type but names the host activity in the message.
			throw new ClassCastException(activity.toString() + " must implement NoticeDialogListener");
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.pref_dialog_seleziona)
		.setItems(R.array.elenco_stazioni_dialog_items, new DialogInterface.OnClickListener() {
			// Items other than the first do nothing here, so picking them only closes the dialog.
			public void onClick(DialogInterface dialog, int i) {
				// The first item adds the station to the favourites.
				if (i == 0) { mListener.onDialogPositiveClick(ElencoStazioniDialogFragment.this, i); }
			}
		})
		.setNegativeButton(R.string.pref_dialog_annulla, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// Cancel also reaches the listener, but with no station index.
				mListener.onDialogNegativeClick(ElencoStazioniDialogFragment.this);
			}
		});
		return builder.create();
	}

	public void set_station_position(int pos) { station_position = pos; }

	public int get_station_position() { return station_position; }
}
