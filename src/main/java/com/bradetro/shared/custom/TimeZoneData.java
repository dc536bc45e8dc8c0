/*
 * Holds a list of TimeZoneItem built from JSON. The input is either an object carrying the current
 * zone under "timezone" and every zone under "timezone_all", or a bare array of zone objects. Both
 * parse methods append to the same list, so calling parse again adds entries rather than replacing
 * them. A JSONException stops parsing where it happened, keeps the items added so far, and is only
 * printed.
 */
package com.bradetro.shared.custom;

import com.bradetro.shared.DBLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeZoneData {

    private ArrayList<TimeZoneItem> mTimeZoneList;
    /**
     * Value of "timezone"; stays 0 when built from an array or when the key is missing.
     */
    private int mTimezone;

    public TimeZoneData(JSONObject result) {
        mTimeZoneList = new ArrayList<>();
        parse(result);
    }

    public TimeZoneData(JSONArray result){
        mTimeZoneList = new ArrayList<>();
        parse(result);
    }

    public ArrayList<TimeZoneItem> getTimeZoneList() {
        return mTimeZoneList;
    }

    public int getCurrentTimeZone() {
        DBLog.d("TimeZoneData", "getCurrentTimeZone = " + mTimezone);
        return mTimezone;
    }

    /**
     * Takes a list index, not a tid; an out-of-range index throws IndexOutOfBoundsException.
     */
    public TimeZoneItem getCurretTimeZoneItem(int index) {
        return mTimeZoneList.get(index);
    }

    public void parse(JSONArray result){
        try {
            for (int i = 0; i< result.length(); i++){
                JSONObject obj = result.getJSONObject(i);
                mTimeZoneList.add(new TimeZoneItem(obj));
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void parse(JSONObject result) {
        try {
            // Read first, so if "timezone" is missing the list stays empty.
            mTimezone = result.getInt("timezone");
            DBLog.d("test", "timezone why ? =>" + mTimezone);
            JSONArray imsg = result.getJSONArray("timezone_all");
            for (int i = 0; i < imsg.length(); i++) {
                JSONObject q = imsg.getJSONObject(i);
                mTimeZoneList.add(new TimeZoneItem(q));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static class TimeZoneItem {
        private int tid;
        private String DisplayName;
        private String BaseUtcOffset;
        private int mIntBaseUtcOffset;

        /**
         * The same "BaseUtcOffset" value is kept both as text and as an int. org.json's getInt
         * also accepts a numeric string, but a non-numeric one throws, and inside the parse loops
         * that ends parsing.
         */
        public TimeZoneItem(JSONObject result) throws JSONException {
            this.tid = result.getInt("tid");
            this.DisplayName = result.getString("DisplayName");
            this.BaseUtcOffset = result.getString("BaseUtcOffset");
            this.mIntBaseUtcOffset = result.getInt("BaseUtcOffset");
        }

        public int getTid() {
            return tid;
        }

        public String getDisplayName() {
            return DisplayName;
        }

        public String getBaseUtcOffset() {
            return BaseUtcOffset;
        }

        public int getIntBaseUtcOffset() {
            return mIntBaseUtcOffset;
        }
    }

}
