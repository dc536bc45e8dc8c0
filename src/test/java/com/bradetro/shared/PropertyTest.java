/*
 * Exercises Property's three key/value maps against the app's private files. The main map lives in
 * property.txt; the constructor loads it and Store saves it. The basic map lives in
 * property_basic.txt and the filter map in property_filter.txt, and each is saved and loaded only
 * by its own Store and Load calls. Saved files hold keys and values joined by tabs, and the tests
 * either write such files directly or read them back through the helpers below. A fresh
 * Robolectric activity, built in setUp, supplies the Context for both Property and the helpers.
 */
package com.bradetro.shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PropertyTest {

    private Activity activity;

    @Before
    public void setUp() {
        // Built but not created, since only its file methods are used.
        activity = Robolectric.buildActivity(Activity.class).get();
    }

    /**
     * Reads the whole private file as UTF-8, the same charset that writeFile and the UTF-8
     * round-trip test rely on.
     */
    private String readFile(String name) throws IOException {
        try (FileInputStream in = activity.openFileInput(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * MODE_PRIVATE replaces any earlier file of that name instead of appending to it.
     */
    private void writeFile(String name, String text) throws IOException {
        try (FileOutputStream out = activity.openFileOutput(name, Activity.MODE_PRIVATE)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Map<String, String> pairs(String saved) {
        // The -1 limit keeps empty tokens, so "A\t\tB\tC" gives A, "", B, C; without it the empty
        // value would be dropped and every later pair would shift.
        String[] tokens = saved.split("\t", -1);
        // An odd count means a key lost its value or an extra tab was written, and the pairing
        // below would then misread the file.
        assertEquals("tokens come in key/value pairs: " + saved, 0, tokens.length % 2);
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < tokens.length; i += 2) {
            map.put(tokens[i], tokens[i + 1]);
        }
        return map;
    }

    @Test
    public void withNoSavedFilesOnlyTheDefaultsAreSet() {
        Property property = new Property(activity);

        // STATUS defaults to "0" and FIRSTINVITE to NOTYET, and the other keys read null until
        // they are set.
        assertEquals("0", property.getValue(Property.KEY_STATUS));
        assertEquals(Property.KEY_FIRST_INVITE_STATUS_NOTYET, property.getBasicValue(Property.KEY_FIRST_INVITE));
        assertNull(property.getValue(Property.KEY_USERNAME));
        assertNull(property.getFilterValue(Property.KEY_STATUS));
    }

    @Test
    public void storeWritesKeysAndValuesJoinedByTabs() throws IOException {
        Property property = new Property(activity);
        property.setValue(Property.KEY_STATUS, Property.STATUS_SAVE_NORMAL);
        property.setValue(Property.KEY_USERNAME, "user@example.com");
        // The order of keys inside the file is not checked, because pairs compares the result as a
        // map.
        property.Store();

        String saved = readFile("property.txt");
        assertFalse("no trailing tab", saved.endsWith("\t"));
        Map<String, String> expected = new HashMap<>();
        expected.put(Property.KEY_STATUS, Property.STATUS_SAVE_NORMAL);
        expected.put(Property.KEY_USERNAME, "user@example.com");
        assertEquals(expected, pairs(saved));
    }

    @Test
    public void constructorLoadsTheMainFileOverTheDefaults() throws IOException {
        // The file is written before Property is built, so the constructor's load replaces the
        // default STATUS of "0" with "2".
        writeFile("property.txt", "USERNAME\tbob\tSTATUS\t2");

        Property property = new Property(activity);

        assertEquals("bob", property.getValue(Property.KEY_USERNAME));
        assertEquals(Property.STATUS_SAVE_FB, property.getValue(Property.KEY_STATUS));
    }

    @Test
    public void mainMapSurvivesStoreAndReloadAsUtf8() {
        Property first = new Property(activity);
        first.setValue(Property.KEY_USERNAME, "名字");
        first.setValue(Property.KEY_PASSWORD, "pässwörd");
        first.Store();

        Property second = new Property(activity);

        assertEquals("名字", second.getValue(Property.KEY_USERNAME));
        assertEquals("pässwörd", second.getValue(Property.KEY_PASSWORD));
    }

    @Test
    public void basicMapHasItsOwnFileAndLoadsOnlyWhenAsked() throws IOException {
        Property first = new Property(activity);
        first.setBasicValue(Property.KEY_FIRST_INVITE, Property.KEY_FIRST_INVITE_STATUS_OK);
        first.StoreBasicData();
        assertEquals("FIRSTINVITE\tOK", readFile("property_basic.txt"));
        // Storing the basic map writes only its own file; property.txt was never saved in this
        // test.
        assertFalse(activity.getFileStreamPath("property.txt").exists());

        Property second = new Property(activity);
        // A new Property does not read property_basic.txt until LoadBasicData is called.
        assertEquals(Property.KEY_FIRST_INVITE_STATUS_NOTYET, second.getBasicValue(Property.KEY_FIRST_INVITE));
        second.LoadBasicData();
        assertEquals(Property.KEY_FIRST_INVITE_STATUS_OK, second.getBasicValue(Property.KEY_FIRST_INVITE));
    }

    @Test
    public void filterMapHasItsOwnFileAndLoadsOnlyWhenAsked() throws IOException {
        Property first = new Property(activity);
        first.setFilterValue("camera1", "on");
        first.StoreFilterData();
        assertEquals("camera1\ton", readFile("property_filter.txt"));

        Property second = new Property(activity);
        assertNull(second.getFilterValue("camera1"));
        second.LoadFilterData();
        assertEquals("on", second.getFilterValue("camera1"));
        // Filter keys stay out of the main map.
        assertNull(second.getValue("camera1"));
    }

    @Test
    public void anEmptySavedValueKeepsItsKeyAndTheRestPaired() throws IOException {
        // The first pair in each file has an empty value, and the full pair after it must still
        // line up.
        writeFile("property_basic.txt", "A\t\tFIRSTINVITE\tOK");
        writeFile("property_filter.txt", "camera1\t\tcamera2\ton");

        Property property = new Property(activity);
        property.LoadBasicData();
        property.LoadFilterData();

        assertEquals("", property.getBasicValue("A"));
        assertEquals(Property.KEY_FIRST_INVITE_STATUS_OK, property.getBasicValue(Property.KEY_FIRST_INVITE));
        assertEquals("", property.getFilterValue("camera1"));
        assertEquals("on", property.getFilterValue("camera2"));
    }

    @Test
    public void anEmptyStoredMainValueKeepsItsKeyAndTheRestPaired() {
        Property first = new Property(activity);
        first.setValue(Property.KEY_FBID, "");
        first.setValue(Property.KEY_USERNAME, "bob");
        first.Store();

        Property second = new Property(activity);

        assertEquals("", second.getValue(Property.KEY_FBID));
        assertEquals("bob", second.getValue(Property.KEY_USERNAME));
        // STATUS still reads "0" after the reload.
        assertEquals("0", second.getValue(Property.KEY_STATUS));
    }

    @Test
    public void clearAllDeletesOnlyTheMainFileAndResetsStatus() {
        Property property = new Property(activity);
        property.setValue(Property.KEY_STATUS, Property.STATUS_SAVE_NORMAL);
        property.Store();
        property.StoreBasicData();

        // clearAll removes property.txt and resets STATUS, but it leaves property_basic.txt on
        // disk.
        property.clearAll();

        assertEquals("0", property.getValue(Property.KEY_STATUS));
        File main = activity.getFileStreamPath("property.txt");
        assertFalse(main.exists());
        assertTrue(activity.getFileStreamPath("property_basic.txt").exists());
    }
}
