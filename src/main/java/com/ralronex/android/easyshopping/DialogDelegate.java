/*
 * The contract for an object that builds and prepares dialogs identified by integer ids and saves
 * its own state into a Bundle.
 */
package com.ralronex.android.easyshopping;

import android.app.Dialog;
import android.os.Bundle;

public interface DialogDelegate {
	
	Dialog onCreateDialog(int id);
	boolean onPrepareDialog(int id, Dialog dialog);	
	void onSaveInstanceState(Bundle outState);
}
