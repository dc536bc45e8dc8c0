/*
 * Holds one process-wide encrypted SharedPreferences file, "LogoutEn", whose keys and values are
 * encrypted with a keystore-held master key, and reads and writes strings and booleans in it. init
 * must run first: until it succeeds, writes are silently dropped and reads return the defaults ""
 * and true.
 */
package com.bradetro.shared.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.security.keystore.KeyGenParameterSpec;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import java.io.IOException;
import java.security.GeneralSecurityException;

public class LoginSharedPreferences {

    private static SharedPreferences enPreferences;
    private static SharedPreferences.Editor enEditor;
    private static String masterKeyAlias = "";

    public static void init(Context context) {
        // Opens the file only once; if an earlier attempt failed, enPreferences is still null and
        // the next call tries again.
        if(enPreferences == null) {
            KeyGenParameterSpec spec = MasterKeys.AES256_GCM_SPEC;

            try {
                masterKeyAlias = MasterKeys.getOrCreate(spec);
                enPreferences = EncryptedSharedPreferences.create("LogoutEn",
                        masterKeyAlias,
                        context,
                        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
                );
            } catch (GeneralSecurityException e) {
                // Errors are only printed; enPreferences stays null, so every accessor takes its
                // no-op or default path.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void editString(String key, String value) {
        if(enPreferences != null) {
            enEditor = enPreferences.edit();
            enEditor.putString(key, value);
            // apply updates memory at once and writes to disk in the background, so a following
            // get already sees the new value.
            enEditor.apply();
        }
    }

    public static void editBoolean(String key, boolean value) {
        if(enPreferences != null) {
            enEditor = enPreferences.edit();
            enEditor.putBoolean(key, value);
            enEditor.apply();
        }
    }

    public static String getString(String key) {
        String data = "";
        if(enPreferences != null) {
            data = enPreferences.getString(key, "");
        }

        return data;
    }

    public static Boolean getBoolean(String key) {
        // A missing key, or a file that was never opened, reads as true rather than false.
        Boolean data = true;
        if(enPreferences != null) {
            data = enPreferences.getBoolean(key, true);
        }

        return data;
    }

}
