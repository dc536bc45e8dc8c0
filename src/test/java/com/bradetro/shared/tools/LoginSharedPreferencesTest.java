/*
 * Checks LoginSharedPreferences, a static store over the SharedPreferences file "LogoutEn" that
 * must be initialised with a Context before it saves anything. Strings read back as saved,
 * booleans default to true, and the entries on disk show neither the key names nor the values in
 * plain text. Each test first clears the static field, so init state cannot carry over from
 * another test.
 */
package com.bradetro.shared.tools;

import com.bradetro.stubs.AndroidKeyStoreStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginSharedPreferencesTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        AndroidKeyStoreStandIn.install();
        // The store is static; start each test from a fresh file of this test's context.
        Field field = LoginSharedPreferences.class.getDeclaredField("enPreferences");
        field.setAccessible(true);
        // The null target is used because the field is static, and setting it to null brings back
        // the uninitialised state that init has to fill.
        field.set(null, null);
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void withoutInitNothingIsSavedAndDefaultsAreRead() {
        // Without init the edits are dropped: the string reads as "" and the boolean as true, even
        // though false was written.
        LoginSharedPreferences.editString("account", "user@example.com");
        LoginSharedPreferences.editBoolean("remember", false);

        assertEquals("", LoginSharedPreferences.getString("account"));
        assertTrue(LoginSharedPreferences.getBoolean("remember"));
    }

    @Test
    public void savedStringIsReadBackAndClearedByEmptyString() {
        LoginSharedPreferences.init(context);
        assertEquals("", LoginSharedPreferences.getString("account"));

        LoginSharedPreferences.editString("account", "user@example.com");
        assertEquals("user@example.com", LoginSharedPreferences.getString("account"));

        // Saving an empty string reads back as "", the same as a key that was never saved.
        LoginSharedPreferences.editString("account", "");
        assertEquals("", LoginSharedPreferences.getString("account"));
    }

    @Test
    public void booleanDefaultsToTrueUntilSaved() {
        LoginSharedPreferences.init(context);
        // Before any save the boolean reads as true, not the false a Java boolean defaults to.
        assertTrue(LoginSharedPreferences.getBoolean("remember"));

        LoginSharedPreferences.editBoolean("remember", false);

        assertFalse(LoginSharedPreferences.getBoolean("remember"));
    }

    @Test
    public void theFileOnDiskHoldsNeitherKeyNorValueInClear() {
        LoginSharedPreferences.init(context);
        LoginSharedPreferences.editString("password", "s3cret-pass");

        // Reads the file through the platform API, bypassing the store, to see what it actually
        // wrote; it must hold at least one entry.
        Map<String, ?> raw = context.getSharedPreferences("LogoutEn", Context.MODE_PRIVATE).getAll();

        assertFalse(raw.isEmpty());
        for (Map.Entry<String, ?> entry : raw.entrySet()) {
            assertFalse(entry.getKey().contains("password"));
            assertFalse(String.valueOf(entry.getValue()).contains("s3cret-pass"));
        }
    }
}
