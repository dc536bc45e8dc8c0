/*
 * Keeps three string maps of settings, main, basic and filter, each persisted to its own private
 * file in internal storage as one line of tab-separated key, value, key, value tokens. The
 * constructor seeds defaults (STATUS not logged in, first invite not yet) and loads only the main
 * file. The basic and filter maps stay at their defaults until LoadBasicData or LoadFilterData is
 * called. Setters change memory only; nothing reaches disk until the matching Store method runs,
 * which rewrites that whole file.
 */
package com.bradetro.shared;

import android.app.Activity;
import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class Property {
    private static final String FILENAME = "property.txt";
    private static final String BASIC_FILENAME = "property_basic.txt";
    private static final String FILTER_FILENAME = "property_filter.txt";
    /**
     * Main settings, saved to FILENAME; STATUS is seeded here by the constructor and by clearAll.
     */
    private Map<String, String> map = new HashMap<>();;
    private Map<String, String> basicMap = new HashMap<>();;
    private Map<String, String> filterMap = new HashMap<>();;
    /**
     * Used for all file access; when null, reads return nothing and writes are skipped, so only
     * the seeded defaults remain.
     */
    private Activity mActivity;

    public static final String KEY_STATUS = "STATUS";
    public static final String KEY_FIRST_INVITE = "FIRSTINVITE";
    public static final String KEY_FIRST_INVITE_STATUS_NOTYET = "NOTYET";
    public static final String KEY_FIRST_INVITE_STATUS_OK = "OK";
    public static final String KEY_USERNAME = "USERNAME";
    public static final String KEY_PASSWORD = "PASSWORD";
    public static final String KEY_FBID = "FBID";

    /**
     * =0, has not login yet
     * =1, has login (and you can try to get credential)
     * =2, login by facebook
     */
    protected static final String STATUS_NO_CREDENTIAL = "0";
    public static final String STATUS_SAVE_NORMAL ="1";
    public static final String STATUS_SAVE_FB = "2";

    public Property(Activity activity) {
        mActivity = activity ;
        map.put(KEY_STATUS, STATUS_NO_CREDENTIAL);
        basicMap.put(KEY_FIRST_INVITE, KEY_FIRST_INVITE_STATUS_NOTYET);
        // Runs after seeding, so saved values replace the defaults; if no file exists, the
        // defaults stand.
        Load();
    }

    public void setValue(String key, String value) {
        map.put(key, value);
    }

    public String getValue(String key) {
        return map.get(key);
    }

    public void setBasicValue(String key, String value) {
        basicMap.put(key, value);
    }

    public String getBasicValue(String key) {
        return basicMap.get(key);
    }

    public void setFilterValue(String key, String value) {
        filterMap.put(key, value);
    }

    public String getFilterValue(String key) {
        return filterMap.get(key);
    }

    /**
     * Merges the filter file into filterMap without clearing it, so keys missing from the file
     * keep their in-memory values.
     */
    public void LoadFilterData() {
        byte[] out = readInternalStoragePrivate(mActivity , FILTER_FILENAME);
        if(out == null) {
            return ;
        }

        String outs = "";
        try {
            outs = new String(out, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String[] tokens = outs.isEmpty() ? new String[0] : outs.split("\t", -1);

        for (int i = 0; i + 1 < tokens.length; i += 2) {
            filterMap.put(tokens[i], tokens[i + 1]);
        }
    }

    public void StoreFilterData() {
        StringBuilder builder = new StringBuilder();
        Set set = filterMap.entrySet();

        Iterator iterator = set.iterator();
        while(iterator.hasNext()) {
            Map.Entry entry = (Map.Entry)iterator.next();
            builder.append((String)entry.getKey());
            builder.append("\t");
            builder.append((String)entry.getValue());
            if(iterator.hasNext()) {
                builder.append("\t");
            }
        }
        writeInternalStoragePrivate(mActivity , FILTER_FILENAME, builder.toString().getBytes(Charset.forName("UTF-8")));
    }

    /**
     * Merges into basicMap the same way; keys not in the file keep their current values.
     */
    public void LoadBasicData() {
        byte[] out = readInternalStoragePrivate(mActivity , BASIC_FILENAME);
        if(out == null) {
            return ;
        }

        String outs = "";
        try {
            outs = new String(out, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String[] tokens = outs.isEmpty() ? new String[0] : outs.split("\t", -1);

        for (int i = 0; i + 1 < tokens.length; i += 2) {
            basicMap.put(tokens[i], tokens[i + 1]);
        }
    }
    public void StoreBasicData() {
        StringBuilder builder = new StringBuilder();
        Set set = basicMap.entrySet();

        Iterator iterator = set.iterator();
        while(iterator.hasNext()) {
            Map.Entry entry = (Map.Entry)iterator.next();
            builder.append((String)entry.getKey());
            builder.append("\t");
            builder.append((String)entry.getValue());
            if(iterator.hasNext()) {
                builder.append("\t");
            }
        }
        writeInternalStoragePrivate(mActivity , BASIC_FILENAME, builder.toString().getBytes(Charset.forName("UTF-8")));

    }

    public void Load() {
        byte[] out = readInternalStoragePrivate(mActivity , FILENAME);
        if(out == null) {
            return ;
        }

        String outs = "";
        try {
            outs = new String(out, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Keys and values must contain no tabs. Empty tokens are kept, so an empty key or value
        // keeps its place in the pairing.
        String[] tokens = outs.isEmpty() ? new String[0] : outs.split("\t", -1);

        // Walks the tokens two at a time; an odd trailing token has no value and is dropped.
        // Example: tokens STATUS, 1, USERNAME give only STATUS=1.
        for (int i = 0; i + 1 < tokens.length; i += 2) {
            map.put(tokens[i], tokens[i + 1]);
        }
    }

    /**
     * Writes entries in HashMap iteration order, which is unspecified; Load does not depend on
     * order. Example: {STATUS=1, USERNAME=u1} becomes STATUS, tab, 1, tab, USERNAME, tab, u1, with
     * no tab after the last value. A null value is written as the text "null".
     */
    public void Store() {
        StringBuilder builder = new StringBuilder();
        Set set = map.entrySet();

        Iterator iterator = set.iterator();
        while(iterator.hasNext()) {
            Map.Entry entry = (Map.Entry)iterator.next();
            builder.append((String)entry.getKey());
            builder.append("\t");
            builder.append((String)entry.getValue());
            if(iterator.hasNext()) {
                builder.append("\t");
            }
        }
        writeInternalStoragePrivate(mActivity , FILENAME, builder.toString().getBytes(Charset.forName("UTF-8")));
    }

    private void writeInternalStoragePrivate(Activity context , String filename, byte[] buffer) {

        if(context == null) {
            return ;
        }

        FileOutputStream outputStream = null;
        try {
            // MODE_PRIVATE replaces any existing file, so each Store overwrites rather than
            // appends. Errors are only printed, and the method returns normally either way.
            outputStream = context.openFileOutput(filename, Context.MODE_PRIVATE);
            outputStream.write(buffer);
            outputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Returns the whole file as bytes, read in 1024-byte chunks. It returns null when there is no
     * context or on any I/O error, including a missing file, since FileNotFoundException is an
     * IOException; callers treat null as nothing saved.
     */
    private byte[] readInternalStoragePrivate(Activity context , String filename) {

        if(context == null) {
            return null;
        }

        FileInputStream inputStream = null;
        ByteArrayOutputStream output = null;
        byte[] fileBuffer;
        int len = 1024;
        byte[] tmpBuffer = new byte[1024];
        int count = 0;
        try {
            inputStream = context.openFileInput(filename);
            output = new ByteArrayOutputStream();
            while((count = inputStream.read(tmpBuffer, 0, len)) != -1) {
                output.write(tmpBuffer, 0, count);

            }
            fileBuffer = output.toByteArray();
            inputStream.close();
        } catch (IOException e) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
            return null;
        }

        return fileBuffer;
    }

    /**
     * Deletes only the main file; the basic and filter files are untouched. Entries other than
     * STATUS stay in the in-memory map, and the reload finds no file, so a later Store writes them
     * back.
     */
    public void clearAll() {
        File f = mActivity.getFileStreamPath(FILENAME);
        if (f != null) {
            f.delete();
        }
        map.put(KEY_STATUS, STATUS_NO_CREDENTIAL);

        Load();
    }
}
