/*
 * Builds a weekly schedule entry from a JSON object; the constructor calls parse, which reads the
 * ids, type, an on flag, one flag per weekday and the start and end minute-of-day values. The
 * setters are private, so parse is the only way values change after construction. Start and end
 * minutes are split into hour and minute parts while being stored, and the getters expose those
 * parts, the serial, and the flags.
 */
package com.bradetro.shared.custom;

import org.json.JSONObject;

public class CameraScheduelData {
    private static final String TAG = "CameraScheduelData";

    /**
     * JSON field names read by parse; KEY_SCHEDULE_THR holds "schedule_thu".
     */
    public static class Keys {
        public static final String KEY_SN    		 = "sn";
        public static final String KEY_ID            = "id";
        public static final String KEY_UID           = "uid";
        public static final String KEY_TYPE          = "type";
        public static final String KEY_STARTTIME	 = "startmin";
        public static final String KEY_ENDTIME		 = "endmin";

        public static final String KEY_SCHEDULE_ON   = "schedule_on";
        public static final String KEY_SCHEDULE_SUN  = "schedule_sun";
        public static final String KEY_SCHEDULE_MON  = "schedule_mon";
        public static final String KEY_SCHEDULE_TUE  = "schedule_tue";
        public static final String KEY_SCHEDULE_WED  = "schedule_wed";
        public static final String KEY_SCHEDULE_THR  = "schedule_thu";
        public static final String KEY_SCHEDULE_FRI  = "schedule_fri";
        public static final String KEY_SCHEDULE_SAT  = "schedule_sat";
    }

    private String id;
    private String sn;
    private String uid;
    private int type;
    private String starttime;
    private int starthours;
    private int startmins;
    private String endtime;
    private int endhours;
    private int endmins;

    private boolean schedule_on;
    private boolean schedule_sun;
    private boolean schedule_mon;
    private boolean schedule_tue;
    private boolean schedule_wed;
    private boolean schedule_thu;
    private boolean schedule_fri;
    private boolean schedule_sat;

    public CameraScheduelData(JSONObject obj) {
        parse(obj);
    }

    /**
     * optString gives "" and optInt gives 0 for missing keys, so a missing flag reads as false. A
     * flag is true only for exactly 1, so a value of 2 is false. A null object throws a
     * NullPointerException, which is caught and printed, leaving all fields at their defaults.
     */
    public void parse(JSONObject object) {
		try {
			setId(object.optString(Keys.KEY_ID));
			setSn(object.optString(Keys.KEY_SN));
			setUid(object.optString(Keys.KEY_UID));
			setSchedule_on(object.optInt(Keys.KEY_SCHEDULE_ON) == 1);
			setSchedule_sun(object.optInt(Keys.KEY_SCHEDULE_SUN) == 1);
			setSchedule_mon(object.optInt(Keys.KEY_SCHEDULE_MON) == 1);
			setSchedule_tue(object.optInt(Keys.KEY_SCHEDULE_TUE) ==1);
            setSchedule_wed(object.optInt(Keys.KEY_SCHEDULE_WED) ==1);
			setSchedule_thu(object.optInt(Keys.KEY_SCHEDULE_THR) ==1);
			setSchedule_fri(object.optInt(Keys.KEY_SCHEDULE_FRI) ==1);
			setSchedule_sat(object.optInt(Keys.KEY_SCHEDULE_SAT) ==1);
			setType(object.optInt(Keys.KEY_TYPE));
			setStarttime(object.optString(Keys.KEY_STARTTIME));
			setEndtime(object.optString(Keys.KEY_ENDTIME));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
    /**
     * For example "570" gives 9 hours and 30 minutes, and "-30" gives 0 and -30 because integer
     * division truncates. Text that is not a number, including the "" from a missing key, leaves
     * the earlier hours and minutes untouched. The input is returned unchanged, so starttime keeps
     * the raw minutes text.
     */
    private String convertMinutesToTimeString(String minutesString) {
        try {
            int minutes = Integer.parseInt(minutesString);
            starthours = minutes / 60;
            startmins = minutes % 60;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return minutesString;
    }

    /**
     * Same split as the start version, but it writes endhours and endmins.
     */
    private String convertEndMinutesToTimeString(String minutesString) {
        try {
            int minutes = Integer.parseInt(minutesString);
            endhours = minutes / 60;
            endmins = minutes % 60;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return minutesString;
    }
    
    private void setSn(String sn){
    	this.sn = sn;
    }
    
    private void setId(String id) {
        this.id = id;
    }

    private void setUid(String uid) {
        this.uid = uid;
    }

    private void setType(int type) {
        this.type = type;
    }

    /**
     * The split into starthours and startmins happens as a side effect of this assignment.
     */
    private void setStarttime(String starttime) {
        this.starttime = convertMinutesToTimeString(starttime);
    }
    public int getstarthours(){
    	return this.starthours;
    }
    public int getstartmins(){
    	return this.startmins;
    }
    /**
     * The split into endhours and endmins happens as a side effect of this assignment.
     */
    private void setEndtime(String endtime) {
        this.endtime = convertEndMinutesToTimeString(endtime);
    }
    public int getendhours(){
    	return this.endhours;
    }
    public int getendmins(){
    	return this.endmins;
    }

    public String getSn(){
    	return this.sn;
    }
    
    private void setSchedule_on(boolean schedule_on) {
        this.schedule_on = schedule_on;
    }

    private void setSchedule_sun(boolean schedule_sun) {
        this.schedule_sun = schedule_sun;
    }

    private void setSchedule_mon(boolean schedule_mon) {
        this.schedule_mon = schedule_mon;
    }

    private void setSchedule_tue(boolean schedule_tue) {
        this.schedule_tue = schedule_tue;
    }

    private void setSchedule_wed(boolean schedule_wed) {
        this.schedule_wed = schedule_wed;
    }

    private void setSchedule_thu(boolean schedule_thu) {
        this.schedule_thu = schedule_thu;
    }

    private void setSchedule_fri(boolean schedule_fri) {
        this.schedule_fri = schedule_fri;
    }

    private void setSchedule_sat(boolean schedule_sat) {
        this.schedule_sat = schedule_sat;
    }

    public boolean isSchedule_on() {
        return schedule_on;
    }

    public boolean isSchedule_sun() {
        return schedule_sun;
    }

    public boolean isSchedule_mon() {
        return schedule_mon;
    }

    public boolean isSchedule_tue() {
        return schedule_tue;
    }

    public boolean isSchedule_wed() {
        return schedule_wed;
    }

    public boolean isSchedule_thu() {
        return schedule_thu;
    }

    public boolean isSchedule_fri() {
        return schedule_fri;
    }

    public boolean isSchedule_sat() {
        return schedule_sat;
    }

}
