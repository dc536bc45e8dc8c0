/*
 * Holds the FCM log tag and the local broadcast action for token refresh.
 */
package com.bradetro;

public class FCMConfig {
	
    public static final String TAG = "FCM";
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";

}
