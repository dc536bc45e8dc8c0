package com.bradetro.shared.callback_interface;

import android.os.Bundle;

/**
 * 
 * This interface has been used to be callback that can let fragment
 * tell activity something
 *
 */
public interface OnInteractWithActivityListener {
	/**
	 * 
	 * @param bundle data passed to the activity
	 */
	void sendData(Bundle bundle);
}
