/*
 * Holds one set of VCA settings read from a JSON object: enable flags, a schedule for each
 * weekday, size limits, two email lists, angle, scale, push sound and the soothe options. The
 * constructor calls parse, which stores each value through its public setter, so later setter
 * calls can override parsed values. Required keys use getInt or getString, and optional ones use
 * optInt with defaults. The first missing required key throws a JSONException, which is printed
 * and leaves every later field at its default. Each day's schedule text becomes a SimpleTimeData,
 * which converts between "HHMM-HHMM" text, bytes and a Parcel.
 */
package com.bradetro.shared.custom;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VcaSettingItem {
    private static final String TAG = "VcaSettingItem";
    private int mPid;
    private boolean mEnable;
    private boolean mEventNotify;
    private boolean mSchEnalbe;
    private boolean mFaceDetect;

    private boolean mDetectStrangerFace;
    private boolean mDetectSavedFace;

    private SimpleTimeData mSchSun;
    private SimpleTimeData mSchMon;
    private SimpleTimeData mSchTue;
    private SimpleTimeData mSchWed;
    private SimpleTimeData mSchThu;
    private SimpleTimeData mSchFri;
    private SimpleTimeData mSchSat;

    private int mMinWidth;
    private int mMaxWidth;
    private int mMinHeight;
    private int mMaxHeight;

    private int angle;
    private int scale;

    private int mPushSound;

    /**
     * Raw "vca_detail" string, stored without parsing.
     */
    private String mVcaData;

    private boolean mSmartMusic;
    private int mSmartMusicTime;

    /**
     * Both lists start empty and their setters only append, so parsing the same JSON twice doubles
     * the entries.
     */
    private ArrayList<String> mMailList = new ArrayList<String>();
    private ArrayList<String> mMailInformList = new ArrayList<String>();

    public VcaSettingItem(JSONObject json) {
        parse(json);
    }

    public void parse(JSONObject json) {
        try {
            //pid
            this.setPid(json.getInt("pid"));
            // enabled
            this.setEnable(json.getInt("enable") == 1 ? true : false);
            // email_enabled
            this.setEventNotify(json.getInt("vca_email") == 1 ? true : false);
            // is vca scheduled
            this.setScheduleEnable(json.getInt("vca_schedule") == 1 ? true : false);
            // optInt gives 0 when "finished" is absent, so face detection defaults to off instead
            // of throwing.
            this.setFaceDetect(json.optInt("finished") == 1 ? true : false);
            // each setter reads the key of the following day
            this.setScheduleSun(json.getString("vca_schedule_mon"));
            this.setScheduleMon(json.getString("vca_schedule_tue"));
            this.setScheduleTue(json.getString("vca_schedule_wed"));
            this.setScheduleWed(json.getString("vca_schedule_thu"));
            this.setScheduleThu(json.getString("vca_schedule_fri"));
            this.setScheduleFri(json.getString("vca_schedule_sat"));
            this.setScheduleSat(json.getString("vca_schedule_sun"));

            // Required keys: a missing one skips the email lists and all the values after them.
            this.setMinWidth(json.getInt("minWidth"));
            this.setMaxWidth(json.getInt("maxWidth"));
            this.setMinHeight(json.getInt("minHeight"));
            this.setMaxHeight(json.getInt("maxHeight"));

            this.setVcaData(json.getString("vca_detail"));

            // getJSONArray throws if the key is missing or not an array, which leaves both lists
            // empty and skips every key below.
            this.setEmailList(json.getJSONArray("alert_email"));
            this.setEmailInformList(json.getJSONArray("inform"));

            // Optional values default to 0 when absent.
            this.setAngle(json.optInt("angle", 0));
            this.setScale(json.optInt("scale", 0));

            // push sound
            this.setPushSound(json.optInt("push_sound", 0));

            // smart music
            this.setSmartMusic(json.getInt("soothe_on") == 1 ? true : false);
            // smart music
            this.setSmartMusicTime(json.optInt("soothe_min", 0));

        } catch (JSONException e) {
            // Only JSONException is caught. NumberFormatException or
            // StringIndexOutOfBoundsException from a malformed schedule string propagates out of
            // the constructor.
            e.printStackTrace();
        }
    }

    public void setPid(int pid){
        mPid = pid;
    }

    public int getPid(){
        return mPid;
    }

    public void setPushSound(int pushSound){
        mPushSound = pushSound;
    }

    public int getPushSound(){
        return mPushSound;
    }

    public void setSmartMusic(boolean is) {
        mSmartMusic = is;
    }

    public boolean getSmartMusic() {
        return mSmartMusic;
    }

    public void setSmartMusicTime(int time) {
        mSmartMusicTime = time;
    }

    public int getSmartMusicTime() {
        return mSmartMusicTime;
    }


    public void setEnable(boolean enable) {
        mEnable = enable;
    }

    public boolean getEnable() {
        return mEnable;
    }

    public void setEventNotify(boolean enable) {
        mEventNotify = enable;
    }

    public boolean getEventNotify() {
        return mEventNotify;
    }

    public void setScheduleEnable(boolean enable) {
        mSchEnalbe = enable;
    }

    public boolean getScheduleEnable() {
        return mSchEnalbe;
    }

    public void setScheduleSun(String schedule) {
        mSchSun = new SimpleTimeData(schedule);
    }

    public void setScheduleMon(String schedule) {
        mSchMon = new SimpleTimeData(schedule);
    }

    public void setScheduleTue(String schedule) {
        mSchTue = new SimpleTimeData(schedule);
    }

    public void setScheduleWed(String schedule) {
        mSchWed = new SimpleTimeData(schedule);
    }

    public void setScheduleThu(String schedule) {
        mSchThu = new SimpleTimeData(schedule);
    }

    public void setScheduleFri(String schedule) {
        mSchFri = new SimpleTimeData(schedule);
    }

    public void setScheduleSat(String schedule) {
        mSchSat = new SimpleTimeData(schedule);
    }

    public boolean isDetectSavedFace() {
        return mDetectSavedFace;
    }

    public void setDetectSavedFace(boolean savedFace) {
        this.mDetectSavedFace = savedFace;
    }

    public boolean isDetectStrangerFace() {
        return mDetectStrangerFace;
    }

    public void setDetectStrangerFace(boolean strangerFace) {
        this.mDetectStrangerFace = strangerFace;
    }

    public void setFaceDetect(boolean enable) {
        this.mFaceDetect = enable;
    }

    public boolean getFaceDetect() {
        return this.mFaceDetect;
    }

    /**
     * Builds a new seven-entry list that starts with Saturday's field, followed by Sunday through
     * Friday. The entries are the stored objects, so editing one changes this item. An entry is
     * null if parse stopped before the schedule keys.
     */
    public ArrayList<SimpleTimeData> getScheduleAll() {
        ArrayList<SimpleTimeData> result = new ArrayList<SimpleTimeData>();
        result.add(mSchSat);
        result.add(mSchSun);
        result.add(mSchMon);
        result.add(mSchTue);
        result.add(mSchWed);
        result.add(mSchThu);
        result.add(mSchFri);
        return result;
    }

    public void setMinWidth(int width){
        mMinWidth = width;
    }

    public int getMinWidth(){
        return mMinWidth;
    }

    public void setMaxWidth(int width){
        mMaxWidth = width;
    }

    public int getMaxWidth(){
        return mMaxWidth;
    }

    public void setMinHeight(int height){
        mMinHeight = height;
    }

    public int getMinHeight(){
        return mMinHeight;
    }

    public void setMaxHeight(int height){
        mMaxHeight = height;
    }

    public int getMaxHeight(){
        return mMaxHeight;
    }

    public void setVcaData(String data) {
        mVcaData = data;
    }

    public String getVcaData() {
        return mVcaData;
    }

    /**
     * Adds each element as a string. An element that throws is printed and skipped, and the loop
     * goes on to the next index.
     */
    public void setEmailList(JSONArray array) {
        for (int i = 0; i< array.length(); i++){
            try {
                mMailList.add(array.getString(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public ArrayList<String> getEmailList() {
        return mMailList;
    }

    public void setEmailInformList(JSONArray array) {
        for (int i = 0; i< array.length(); i++){
            try {
                mMailInformList.add(array.getString(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public ArrayList<String> getEmailInformList() {
        return mMailInformList;
    }

    public void setAngle(int pos) {
        angle = pos;
    }

    public int getAngle() {
        return angle;
    }

    public void setScale(int pos) {
        scale = pos;
    }

    public int getScale() {
        return scale;
    }

    /**
     * Start and end time of one day's schedule as four bytes; -1 in every field marks an empty
     * schedule.
     */
    public static class SimpleTimeData implements Parcelable {
        private static final String TAG = "SimpleTimeData";
        private byte fromHours;
        private byte fromMinutes;
        private byte toHours;
        private byte toMinutes;

        /**
         * Reads the four bytes in the same order writeToParcel writes them.
         */
        public SimpleTimeData(Parcel parcel) {
            readFromParcel(parcel);
        }

        public SimpleTimeData(byte hoursStart, byte minutesStart,
                              byte hoursEnd, byte minutesEnd) {
            fromHours = hoursStart;
            fromMinutes = minutesStart;
            toHours = hoursEnd;
            toMinutes = minutesEnd;
        }

        // parses "HHMM-HHMM", an empty schedule gives -1 for every field
        public SimpleTimeData(String schedule) {
            if (schedule == null || schedule.isEmpty()) {
                fromHours = -1;
                fromMinutes = -1;
                toHours = -1;
                toMinutes = -1;
            } else if (schedule.equals("0000-0000")) {
                fromHours = 0;
                fromMinutes = 0;
                toHours = 0;
                toMinutes = 0;
            } else {
                // Commas are stripped first, so the trailing comma from toString still parses:
                // "0830-1745," becomes "0830-1745", splits into "0830" and "1745", and gives 8,
                // 30, 17 and 45.
                String[] split = schedule.replace(",", "").trim().split("-");
                // With no "-" or more than one, the constructor returns and all four fields keep
                // the byte default 0, not -1.
                if (split.length != 2) {
                    return;
                }
                // Each part needs at least four characters or substring throws. Non-digit text
                // makes parseByte throw NumberFormatException, and characters after the fourth are
                // ignored.
                fromHours = Byte.parseByte(split[0].substring(0, 2));
                fromMinutes = Byte.parseByte(split[0].substring(2, 4));
                toHours = Byte.parseByte(split[1].substring(0, 2));
                toMinutes = Byte.parseByte(split[1].substring(2, 4));
            }
        }

        /**
         * The byte is widened to int, so -1 stays -1.
         */
        public int getFromHours() {
            return fromHours;
        }

        public int getFromMinutes() {
            return fromMinutes;
        }

        public int getToHours() {
            return toHours;
        }

        public int getToMinutes() {
            return toMinutes;
        }

        public void setFromHours(byte hours) {
            fromHours = hours;
        }

        public void setFromMinutes(byte minutes) {
            fromMinutes = minutes;
        }

        public void setToHours(byte hours) {
            toHours = hours;
        }

        public void setToMinutes(byte minutes) {
            toMinutes = minutes;
        }

        /**
         * Writes tens and ones as separate digits, so 7 gives "07" and 45 gives "45"; 100 or more
         * gives three digits. A negative value gives "", so an empty schedule prints as "-,".
         */
        private String parseFormat(byte acceptable) {
            if (acceptable < 0) {
                return "";
            }

            return "" + acceptable / 10 + acceptable % 10;
        }

        @Override
        public String toString() {
            // Output uses the same form the String constructor reads, e.g. 8, 30, 17 and 45 give
            // "0830-1745,".
            return parseFormat(fromHours) + parseFormat(fromMinutes) + "-" + parseFormat(toHours) + parseFormat(toMinutes) + ",";
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            // Write order must match readFromParcel, or fields swap on the receiving side.
            parcel.writeByte(fromHours);
            parcel.writeByte(fromMinutes);
            parcel.writeByte(toHours);
            parcel.writeByte(toMinutes);
        }

        public void readFromParcel(Parcel parcel) {
            fromHours = parcel.readByte();
            fromMinutes = parcel.readByte();
            toHours = parcel.readByte();
            toMinutes = parcel.readByte();
        }

        @Override
        public int describeContents() {
            // Returns 0 because only plain bytes are written.
            return 0;
        }

        /**
         * Parcelable lookup field that rebuilds an instance through the Parcel constructor.
         */
        public static final Creator<SimpleTimeData> CREATOR = new Creator<SimpleTimeData>() {

            @Override
            public SimpleTimeData createFromParcel(Parcel source) {
                return new SimpleTimeData(source);
            }

            @Override
            public SimpleTimeData[] newArray(int size) {
                return new SimpleTimeData[size];
            }
        };
    }
}
