/*
 * Shows a list dialog with items from a string array and passes only a tap on the first item to
 * the host activity through StazioniPreferiteDialogListener, together with its index. onAttach
 * requires the host activity to implement that listener and throws ClassCastException if it does
 * not. The cancel button just dismisses the dialog. station_position is set and read only through
 * its setter and getter, so a caller can store a position before showing the dialog and read it
 * back in the callback.
 */
package com.dorbenix.bikemimain;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.dorbenix.bikemilan.R;

public class StazioniPreferiteDialogFragment extends DialogFragment{

	public interface StazioniPreferiteDialogListener { public void onStazioniPreferiteDialogPositiveClick(DialogFragment dialog,int i);}

    StazioniPreferiteDialogListener mListener; private int station_position;
    
	  @Override
	    public void onAttach(Activity activity) {
	        super.onAttach(activity);

		  try {mListener = (StazioniPreferiteDialogListener) activity;}
		  
	        catch (ClassCastException e) {
	            // The activity doesn't implement the interface, throw exception
	            throw new ClassCastException(activity.toString()
	                    + " must implement StazioniPreferiteDialogListener");
	        }
	
	    }
	
	
	  public Dialog onCreateDialog(Bundle savedInstanceState) {
	        // Use the Builder class for convenient dialog construction
	        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	                    
	        builder.setTitle(R.string.pref_dialog_seleziona).
	        setItems(R.array.stazioni_pref_dialog_items, new DialogInterface.OnClickListener() {
		
			public void onClick(DialogInterface dialog, int i) {
				    // Other item indexes fall through with no action.
				    if(i==0)
	        		{
	        			mListener.onStazioniPreferiteDialogPositiveClick(StazioniPreferiteDialogFragment.this,i);
				    
	        		}
	        }
	    }) 
	    .setNegativeButton(R.string.pref_dialog_annulla, new DialogInterface.OnClickListener() {
	                   public void onClick(DialogInterface dialog, int id) {
	                       StazioniPreferiteDialogFragment.this.dismiss();
	                   }
	               });
	        // Create the AlertDialog object and return it
	        return builder.create();
	    }
	  
	  /** SETTERS AND GETTERS */
	  
	  public void set_station_position(int pos) {station_position=pos;}

	  public int get_station_position() {return station_position;}

	
	
}
