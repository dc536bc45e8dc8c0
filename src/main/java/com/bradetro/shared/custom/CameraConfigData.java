/*
 * Turns one device-configuration JSON object into typed fields and exposes them through getters,
 * plus a few public setters for values the app changes afterwards. The constructor hands the
 * object to parse, which reads the shared settings first and then runs extra blocks chosen by the
 * device type looked up from the serial number, so sn has to be read before those blocks run. Each
 * block catches JSONException on its own: when a required key is absent, only that block stops,
 * and every field it had not yet reached keeps its default or earlier value. Weekly schedules are
 * stored as SimpleTimeData windows built from "HHMM-HHMM" strings, and a window can also be sent
 * through an Android Parcel.
 */
package com.bradetro.shared.custom;

import android.os.Parcel;
import android.os.Parcelable;

import com.bradetro.shared.DBLog;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CameraConfigData {

    private final static String TAG = "CameraConfigData";

    /**
     * Wire names of the JSON fields that parse reads. Some constants share one string because they
     * are looked up in different places: the siren names such as "humidity" are read inside the
     * nested "siren" object, while the alert-event names with the same text are top-level objects
     * whose bounds sit under "lessthan" and "largerthan". KEY_AD and KEY_WAKEUP_VMD_AD both hold
     * "ad".
     */
    public static class Keys {
        public static final String KEY_SN = "sn";
        public static final String KEY_NAME = "name";
        public static final String KEY_CAMERA = "camera";
        public static final String KEY_LED = "led";
        public static final String KEY_TIMEZONE = "timezone";
        public static final String KEY_TIMEZONE_DATA_TID = "tid";

        public static final String KEY_STAT = "stat";

        public static final String KEY_UPGRADE_FIRMWARE = "upgrade_firmware";
        public static final String KEY_VERSION = "version";
        public static final String KEY_LATEST_VERSION = "latest_version";

        public static final String KEY_GWCID = "gwcid";
        public static final String KEY_GWVERSION = "gwversion";
        public static final String KEY_GWLATEST_VERSION = "gwlatest_version";

        public static final String KEY_IMG_ROTATE = "img_rotate";
        public static final String KEY_IMG_PWRFREQ = "img_pwrfreq";

        public static final String KEY_DIGITAL_TRACKING = "digital_tracking";

        public static final String KEY_SCHEDULE_SUN = "schedule_sun";
        public static final String KEY_SCHEDULE_MON = "schedule_mon";
        public static final String KEY_SCHEDULE_TUE = "schedule_tue";
        public static final String KEY_SCHEDULE_WED = "schedule_wed";
        /**
         * The constant name ends in THR, but its value is the thursday key "schedule_thu", and
         * parse uses it to fill schedule_thu; KEY_ALERT_THR below works the same way for
         * alert_thu.
         */
        public static final String KEY_SCHEDULE_THR = "schedule_thu";
        public static final String KEY_SCHEDULE_FRI = "schedule_fri";
        public static final String KEY_SCHEDULE_SAT = "schedule_sat";

        public static final String KEY_HD = "hd";
        public static final String KEY_IMG_QUALITY = "img_quality";
        public static final String KEY_AUDIO_SPK = "audio_spk";
        public static final String KEY_AUDIO_MIC = "audio_mic";
        public static final String KEY_NIGHT_VISION = "night_vision";
        public static final String KEY_NIGHT_VISION_SCHEDULE = "night_schedule";
        public static final String KEY_AUTO_NIGHT_VISION = "auto_night_vision";
        public static final String KEY_AUDIO_MIC_VL = "audio_mic_vl";
        public static final String KEY_AUDIO_SPK_VL = "audio_spk_vl";

        /**
         * KEY_MOBILE_ALERT_ON holds "alert_on" and fills mobile_alert_on, while KEY_ALERT_ON holds
         * "camera_alert_on" and fills alert_on, so field names and wire names do not match one to
         * one.
         */
        public static final String KEY_MOBILE_ALERT_ON = "alert_on";
        public static final String KEY_ALERT_SCHEDULE = "alert_schedule";
        public static final String KEY_SCHEDULE_ON = "schedule_on";
        public static final String KEY_SLEEP = "sleep";
        public static final String KEY_ALERT_ON = "camera_alert_on";
        public static final String KEY_ALERT_PIR = "pir";
        public static final String KEY_PIR_MODE = "pir_mode";
        public static final String KEY_POWER = "power";

        public static final String KEY_ALERT_SUN = "alert_sun";
        public static final String KEY_ALERT_MON = "alert_mon";
        public static final String KEY_ALERT_TUE = "alert_tue";
        public static final String KEY_ALERT_WED = "alert_wed";
        public static final String KEY_ALERT_THR = "alert_thu";
        public static final String KEY_ALERT_FRI = "alert_fri";
        public static final String KEY_ALERT_SAT = "alert_sat";

        public static final String KEY_ALERT_EMAIL = "alert_email";
        public static final String KEY_INFORM = "inform";

        public static final String KEY_VMD_EMAIL = "vmd_email";
        public static final String KEY_AD_EMAIL = "ad_email";
        public static final String KEY_HTRACK_EMAIL = "human_tracking_email";
        public static final String KEY_PTRACK_EMAIL = "edge_pet_tracking_email";
        public static final String KEY_HDETECT_EMAIL = "edge_human_email";
        public static final String KEY_FALL_EMAIL = "edge_fall_email";

        public static final String KEY_VMD = "vmd";
        public static final String KEY_AD = "ad";
        public static final String KEY_WAKEUP_VMD_AD = "ad";
        public static final String KEY_OFFLINE = "offline";

        public static final String KEY_POWER_EMAIL = "power_email";
        public static final String KEY_COVER_EMAIL = "cover_email";
        public static final String KEY_SDCARD_EMAIL = "sdcard_email";
        public static final String KEY_KNOCK_EMAIL = "knock_email";
        public static final String KEY_SDCARD = "sdcard";
        public static final String KEY_RANGE = "range";

        public static final String KEY_VMD_THRES = "vmd_thres";
        public static final String KEY_VMD_DELAY = "vmd_delay";

        public static final String KEY_VMD_SEN = "vmd_sen";
        public static final String KEY_VMD_SEN_OFF = "vmd_off";
        public static final String KEY_AD_SEN = "ad_sen";
        public static final String KEY_AD_SEN_OFF = "ad_off";

        public static final String KEY_FACE_COVER_ONOFF = "face_cover_onoff";
        public static final String KEY_REBOOT = "act_reboot";

        public static final String KEY_AUDIO_RING = "ring";
        public static final String KEY_AUDIO_CHIME_VL = "chime_vl";

        public static final String KEY_PLANDAYS = "plandays";

        public static final String KEY_SSID = "ssid";
        public static final String KEY_WIFI = "wifi";

        public static final String KEY_SPOTLIGHT = "spotlight";
        public static final String KEY_LIGHT_PATTERN = "light_pattern";

        public static final String KEY_LULLABY_VOLUME = "lullaby_volume";
        public static final String KEY_LULLABY_SERIES = "lullaby_series";
        public static final String KEY_LULLABY_TIMER = "lullaby_timer";
        public static final String KEY_LULLABY_AUTOMODE = "automode";
        public static final String KEY_LULLABY_STATUS = "lullaby_status";
        public static final String KEY_LULLABY_SCHEDULE_ON = "lullaby_schedule_on";
        public static final String KEY_LULLABY_SCHEDULE_SUN = "lullaby_schedule_sun";
        public static final String KEY_LULLABY_SCHEDULE_MON = "lullaby_schedule_mon";
        public static final String KEY_LULLABY_SCHEDULE_TUE = "lullaby_schedule_tue";
        public static final String KEY_LULLABY_SCHEDULE_WED = "lullaby_schedule_wed";
        public static final String KEY_LULLABY_SCHEDULE_THU = "lullaby_schedule_thu";
        public static final String KEY_LULLABY_SCHEDULE_FRI = "lullaby_schedule_fri";
        public static final String KEY_LULLABY_SCHEDULE_SAT = "lullaby_schedule_sat";

        public static final String KEY_DZ_ONOFF = "dz_onoff";
        public static final String KEY_DZ_POINT = "dz_point";
        public static final String KEY_DZ_REGION = "dz_region";
        public static final String KEY_DZ_EMAIL = "dz_email";

        public static final String KEY_ALERT_VMD_MASK = "vmd_mask";
        public static final String KEY_ALERT_VMD_MASK_CONFIG = "vmd_mask_config";
        public static final String KEY_ALERT_VMD_MASK_REGIONS = "vmd_mask_regions";

        /**
         * "volume" and "rcd_duration" are read as top-level integers, not from inside the siren
         * object.
         */
        public static final String KEY_SIREN_VOLUME = "volume";
        public static final String KEY_ALERT_DURATION = "rcd_duration";

        public static final String KEY_SIREN_SUSTAIN = "sustain";

        /**
         * Name of the nested siren object. parse fetches it with getJSONObject and reads each of
         * the names below from it with optInt, so a name missing inside the object reads as 0.
         */
        public static final String KEY_SIREN_EVENT = "siren";
        public static final String KEY_SIREN_EVENT_AUDIO = "audio";
        public static final String KEY_SIREN_EVENT_MOTION = "motion";
        public static final String KEY_SIREN_EVENT_HUMAN_TRACKING = "human_tracking";
        public static final String KEY_SIREN_EVENT_PET_TRACKING = "pet_tracking";
        public static final String KEY_SIREN_EVENT_HUMAN_DETECTION = "edge_human";
        public static final String KEY_SIREN_EVENT_FALL = "edge_fall";
        public static final String KEY_SIREN_EVENT_HUMIDITY = "humidity";
        public static final String KEY_SIREN_EVENT_ILLUMINATION = "brightness";
        public static final String KEY_SIREN_EVENT_TEMPERATURE = "temperature";
        public static final String KEY_SIREN_EVENT_DANGEROUS_ZONE = "dz";

        /**
         * Each of these groups is used at two levels: the first name is a top-level object, and
         * the L and H names are read inside that object as lower and upper bounds. The unit name
         * is looked up inside the "unit" object under "temperature".
         */
        public static final String KEY_ALERT_EVENT_HUMIDITY = "humidity";
        public static final String KEY_ALERT_EVENT_HUMIDITY_L = "lessthan";
        public static final String KEY_ALERT_EVENT_HUMIDITY_H = "largerthan";
        public static final String KEY_ALERT_EVENT_ILLUMINATION = "brightness";
        public static final String KEY_ALERT_EVENT_ILLUMINATION_L = "lessthan";
        public static final String KEY_ALERT_EVENT_ILLUMINATION_H = "largerthan";
        public static final String KEY_ALERT_EVENT_TEMPERATURE = "temperature";
        public static final String KEY_ALERT_EVENT_TEMPERATURE_L = "lessthan";
        public static final String KEY_ALERT_EVENT_TEMPERATURE_H = "largerthan";
        public static final String KEY_ALERT_EVENT_UNIT = "unit";
        public static final String KEY_ALERT_EVENT_UNIT_T = "temperature";

        public static final String KEY_TEMPERATURE_EMAIL = "temperature_email";
        public static final String KEY_HUMIDITY_EMAIL = "humidity_email";
        public static final String KEY_ILLUMINATION_EMAIL = "brightness_email";
    }

    private String sn;
    private String name;
    private boolean led;
    /**
     * Raw integer from "camera"; isCamera reports any non-zero value as true.
     */
    private int camera;
    private int power;
    private int spotlight;
    private int light_pattern;
    /**
     * Holds the integer under "tid" inside the nested "timezone" object.
     */
    private int timezone;
    /**
     * Never empty after parse, because setStat replaces a missing or empty "stat" with "Success".
     */
    private String stat;

    /**
     * Each day window is replaced with a new SimpleTimeData on every successful parse. A window
     * stays null if parse stopped before reaching it.
     */
    private SimpleTimeData schedule_sun;
    private SimpleTimeData schedule_mon;
    private SimpleTimeData schedule_tue;
    private SimpleTimeData schedule_wed;
    private SimpleTimeData schedule_thu;
    private SimpleTimeData schedule_fri;
    private SimpleTimeData schedule_sat;
    private boolean schedule_on;

    private boolean hd;
    private boolean audio_spk;
    private int audio_spk_vl;
    private boolean audio_mic;
    private int audio_mic_vl;
    private boolean img_rotate;
    private int img_pwrfreq;
    private int night_vision;
    private int night_schedule;
    private boolean auto_night_vision;

    private boolean mobile_alert_on;
    private boolean alert_on;
    /**
     * pir_on is derived and is true when "pir" is 1 or 2, while pir keeps the raw number. A value
     * of 3 therefore gives pir 3 and pir_on false.
     */
    private boolean pir_on;
    private int pir;
    private int pir_mode;
    private boolean alert_schedule;
    private SimpleTimeData alert_sun;
    private SimpleTimeData alert_mon;
    private SimpleTimeData alert_tue;
    private SimpleTimeData alert_wed;
    private SimpleTimeData alert_thu;
    private SimpleTimeData alert_fri;
    private SimpleTimeData alert_sat;

    /**
     * Raw notice settings. The is...email getters treat any non-zero value as set, and isSleep_on
     * looks for the value 2 in vmd_email and ad_email.
     */
    private int vmd_email;
    private int ad_email;
    private int htrack_email;
    private int ptrack_email;
    private int hdetect_email;
    private int fall;
    private int vmd;
    private int ad;
    private int offline;
    private int vmd_sen;
    private int vmd_sen_off;
    private int ad_sen;
    private int ad_sen_off;
    /**
     * Both lists are rebuilt as new objects on each parse and returned by reference from their
     * getters.
     */
    private ArrayList<String> alert_email;
    private ArrayList<Boolean> inform;

    private int audio_chime_vl;

    private int dz_email;
    private int mPlanDays;

    /**
     * Top-level flags read from the power, cover, sdcard and knock email keys; a non-zero value
     * reads as enabled.
     */
    private int mAlertEventLowBattery;
    private int mAlertEventCoverRemoved;
    private int mAlertEventSdcardFailure;
    private int mAlertEventDoorBell;

    private int mAlertLowBatteryAlertValue;
    private int mAlertRecordDuration;

    /**
     * Filled only for the device types in parse's first model block. For every other type each
     * flag stays 0 and reads as false.
     */
    private int mSirenEventAudio;
    private int mSirenEventMotion;
    private int mSirenEventHumanTracking;
    private int mSirenEventPetTracking;
    private int mSirenEventHumanDetection;
    private int mSirenEventFall;
    private int mSirenEventTemperature;
    private int mSirenEventHumidity;
    private int mSirenEventIllumination;
    private int mSirenEventDangerousZone;

    private int mAlertEventTemperature;
    private int mAlertEventHumidity;
    private int mAlertEventIllumination;

    /**
     * Stored in the configured unit after setAlertTemperatureValue converts and rounds it. -10000
     * marks a bound that the JSON left null or absent.
     */
    private float mAlertTemperatureLowerValue;
    private float mAlertTemperatureHigherValue;
    /**
     * Integer bounds that use the same -10000 marker when "lessthan" or "largerthan" is null or
     * missing.
     */
    private int mAlertHumidityLowerValue;
    private int mAlertHumidityHigherValue;
    private int mAlertIlluminationLowerValue;
    private int mAlertIlluminationHigherValue;

    /**
     * Unit text from the nested "unit" object; it stays null when parse never reaches the
     * temperature reads.
     */
    private String mAlertTemperatureUnit;

    private String mVmdMaskConfig;
    private String mVmdMaskRegions;

    private int mSdcardInfo;

    private int mSustainTime;

    private int mSirenVolume;
    private int mVmdMask;
    private int mVmdThres;
    /**
     * Read with optDouble, so a missing "vmd_delay" leaves NaN here rather than 0.
     */
    private double mVmdDelay;
    private int mImgQuality;
    private int mRingSound;

    private String mSSID;
    private int mWifi;

    private String mGWCid;
    /**
     * Boxed Doubles filled from optDouble. A missing key stores NaN, and for every device type
     * except the one in the gateway block the fields stay null.
     */
    private Double mGWVersion;
    private Double mGWLatest_Version;

    private int mDigitalTracking;

    private boolean upgrade_firmware;
    private String latest_version;
    private String version;

    private String lullaby_volume;
    /**
     * Built by splitting the array's JSON text, so string entries keep their quote marks; see
     * setLullabySeries.
     */
    private ArrayList<String> lullaby_series;
    private String lullaby_timer;
    private boolean lullaby_schedule_on;
    private SimpleTimeData lullaby_schedule_sun;
    private SimpleTimeData lullaby_schedule_mon;
    private SimpleTimeData lullaby_schedule_tue;
    private SimpleTimeData lullaby_schedule_wed;
    private SimpleTimeData lullaby_schedule_thu;
    private SimpleTimeData lullaby_schedule_fri;
    private SimpleTimeData lullaby_schedule_sat;
    private String lullaby_automode;
    private String lullaby_status;

    /**
     * Danger-zone values are read only in the lullaby block. For other device types they stay
     * null, false or 0.
     */
    private String dz_point;
    private boolean dz_onoff;
    private String dz_region;

    /**
     * Runs parse once. JSONException never escapes because parse catches it, but a runtime
     * exception from SimpleTimeData string parsing is not caught.
     */
    public CameraConfigData(JSONObject jsonObject) {
        parse(jsonObject);
    }

    /**
     * parse can be called again on an existing object. Fields that read successfully are
     * overwritten, while fields in a block that threw, or that did not run for this device type,
     * keep their earlier values. Each condition term looks the device type up from sn again.
     */
    public void parse(JSONObject jsonObject) {
        try {
            // getString throws JSONException when the key is absent. That jumps straight to the
            // catch below and skips every later read in this block, including sn.
            setName(jsonObject.getString(Keys.KEY_NAME));

            // optInt returns 0 for an absent or non-numeric value, so a missing flag reads as
            // false; only exactly 1 gives true, and 2 gives false.
            setLed(jsonObject.optInt(Keys.KEY_LED) == 1);
            setCamera(jsonObject.optInt(Keys.KEY_CAMERA));

            setSchedule_on(jsonObject.optInt(Keys.KEY_SCHEDULE_ON) == 1);
            // The seven schedule strings are required. Each becomes a SimpleTimeData window, and a
            // badly shaped string throws an unchecked exception that the catch below does not
            // handle.
            setSchedule_sun(jsonObject.getString(Keys.KEY_SCHEDULE_SUN));
            setSchedule_mon(jsonObject.getString(Keys.KEY_SCHEDULE_MON));
            setSchedule_tue(jsonObject.getString(Keys.KEY_SCHEDULE_TUE));
            setSchedule_wed(jsonObject.getString(Keys.KEY_SCHEDULE_WED));
            setSchedule_thu(jsonObject.getString(Keys.KEY_SCHEDULE_THR));
            setSchedule_fri(jsonObject.getString(Keys.KEY_SCHEDULE_FRI));
            setSchedule_sat(jsonObject.getString(Keys.KEY_SCHEDULE_SAT));

            setHd(jsonObject.optInt(Keys.KEY_HD) == 1);
            setImgQuality(jsonObject.optInt(Keys.KEY_IMG_QUALITY));
            setImg_pwrfreq(jsonObject.optInt(Keys.KEY_IMG_PWRFREQ));
            setAudio_spk(jsonObject.optInt(Keys.KEY_AUDIO_SPK) == 1);
            setAudio_mic(jsonObject.optInt(Keys.KEY_AUDIO_MIC) == 1);
            setNight_vision(jsonObject.optInt(Keys.KEY_NIGHT_VISION));
            setNightSchedule(jsonObject.optInt(Keys.KEY_NIGHT_VISION_SCHEDULE, 0));
            setAuto_night_vision(jsonObject.optInt(Keys.KEY_AUTO_NIGHT_VISION) == 1);
            setAlert_schedule(jsonObject.optInt(Keys.KEY_ALERT_SCHEDULE) == 1);

            setMobileAlert_on(jsonObject.optInt(Keys.KEY_MOBILE_ALERT_ON) == 1);
            setAlert_on(jsonObject.optInt(Keys.KEY_ALERT_ON) == 1);
            // Both 1 and 2 count as on. The raw value is stored separately on the next line so
            // callers can tell the two apart.
            setPir_on(jsonObject.optInt(Keys.KEY_ALERT_PIR) == 1 || jsonObject.optInt(Keys.KEY_ALERT_PIR) == 2);
            setPir(jsonObject.optInt(Keys.KEY_ALERT_PIR));
            // The alert windows follow the same required-string rule as the schedule windows
            // above.
            setAlert_sun(jsonObject.getString(Keys.KEY_ALERT_SUN));
            setAlert_mon(jsonObject.getString(Keys.KEY_ALERT_MON));
            setAlert_tue(jsonObject.getString(Keys.KEY_ALERT_TUE));
            setAlert_wed(jsonObject.getString(Keys.KEY_ALERT_WED));
            setAlert_thu(jsonObject.getString(Keys.KEY_ALERT_THR));
            setAlert_fri(jsonObject.getString(Keys.KEY_ALERT_FRI));
            setAlert_sat(jsonObject.getString(Keys.KEY_ALERT_SAT));
            setVmd_email(jsonObject.optInt(Keys.KEY_VMD_EMAIL));
            setPirMode(jsonObject.optInt(Keys.KEY_PIR_MODE));
            setPower(jsonObject.optInt(Keys.KEY_POWER));
            setAd_email(jsonObject.optInt(Keys.KEY_AD_EMAIL));
            setHtrack_email(jsonObject.optInt(Keys.KEY_HTRACK_EMAIL));
            setPtrack_email(jsonObject.optInt(Keys.KEY_PTRACK_EMAIL));
            setHdetect_email(jsonObject.optInt(Keys.KEY_HDETECT_EMAIL));
            // The fall field is filled from "edge_fall_email".
            setFall(jsonObject.optInt(Keys.KEY_FALL_EMAIL));

            // These detection values are optional raw integers, and each defaults to 0 when
            // missing.
            setVmd(jsonObject.optInt(Keys.KEY_VMD));
            setAd(jsonObject.optInt(Keys.KEY_AD));
            setOffline(jsonObject.optInt(Keys.KEY_OFFLINE));
            setVmd_sen(jsonObject.optInt(Keys.KEY_VMD_SEN));
            setVmd_sen_off(jsonObject.optInt(Keys.KEY_VMD_SEN_OFF));
            setVmdThres(jsonObject.optInt(Keys.KEY_VMD_THRES));
            // optDouble gives NaN, not 0, for a missing key.
            setVmdDelay(jsonObject.optDouble(Keys.KEY_VMD_DELAY));
            setAd_sen(jsonObject.optInt(Keys.KEY_AD_SEN));
            setAd_sen_off(jsonObject.optInt(Keys.KEY_AD_SEN_OFF));
            // Both arrays are required. getJSONArray throws if a key is absent or not an array,
            // which leaves alert_email and inform as they were before this call.
            setAlert_email(jsonObject.getJSONArray(Keys.KEY_ALERT_EMAIL));
            setInform(jsonObject.getJSONArray(Keys.KEY_INFORM));

            // sn is set only if every required read above succeeded. The model checks after this
            // block use whatever sn holds at that point, which is null on a first parse that
            // failed earlier.
            setSn(jsonObject.getString(Keys.KEY_SN));
            setImgRotate(jsonObject.optInt(Keys.KEY_IMG_ROTATE) == 1);


            setAudio_mic_vl(jsonObject.optInt(Keys.KEY_AUDIO_MIC_VL));
            setAudio_spk_vl(jsonObject.optInt(Keys.KEY_AUDIO_SPK_VL));

            setAudio_chime_vl(jsonObject.optInt(Keys.KEY_AUDIO_CHIME_VL));
            setAudio_ring(jsonObject.optInt(Keys.KEY_AUDIO_RING));

            // getJSONObject throws when "timezone" is missing or not an object; inside it, a
            // missing "tid" reads as 0.
            setTimezone(jsonObject.getJSONObject(Keys.KEY_TIMEZONE).optInt(Keys.KEY_TIMEZONE_DATA_TID));

            setUpgrade_firmware(jsonObject.optInt(Keys.KEY_UPGRADE_FIRMWARE) == 1);
            // Both version strings are required and are stored as given, with no comparison made
            // here.
            setVersion(jsonObject.getString(Keys.KEY_VERSION));
            setLatestVersion(jsonObject.getString(Keys.KEY_LATEST_VERSION));

            // The mask flag is optional, but its config and region strings are required text that
            // is passed through unparsed.
            setVmdMask(jsonObject.optInt(Keys.KEY_ALERT_VMD_MASK));
            setVmdMaskConfig(jsonObject.getString(Keys.KEY_ALERT_VMD_MASK_CONFIG));
            setVmdMaskRegions(jsonObject.getString(Keys.KEY_ALERT_VMD_MASK_REGIONS));

            // These notice flags come from top-level keys and default to 0 when absent.
            setAlertEventLowBattery(jsonObject.optInt(Keys.KEY_POWER_EMAIL));
            setAlertEventCoverRemoved(jsonObject.optInt(Keys.KEY_COVER_EMAIL));
            setAlertEventSdcardFailure(jsonObject.optInt(Keys.KEY_SDCARD_EMAIL));
            setAlertEventDoorBell(jsonObject.optInt(Keys.KEY_KNOCK_EMAIL));

            // The low-battery threshold comes from "range" and defaults to 0.
            setAlertLowBatteryAlertValue(jsonObject.optInt(Keys.KEY_RANGE));

            setSirenVolume(jsonObject.optInt(Keys.KEY_SIREN_VOLUME));
            setSdcardInfo(jsonObject.optInt(Keys.KEY_SDCARD));
            setAlertRecordDuration(jsonObject.optInt(Keys.KEY_ALERT_DURATION));

            setPlanDays(jsonObject.optInt(Keys.KEY_PLANDAYS));
            // optString gives "" for a missing key, and setStat turns that into "Success".
            setStat(jsonObject.optString(Keys.KEY_STAT));

            // Wifi
            setSSID(jsonObject.getString(Keys.KEY_SSID));
            // The SSID on the line above is the last required read of this block. The wifi value
            // is optional, with an explicit default of 0.
            setWifi(jsonObject.optInt(Keys.KEY_WIFI, 0));

        } catch (JSONException e) {
            // The stack trace is printed and parsing goes on with the model-specific blocks, so
            // the result can be a partly filled object.
            e.printStackTrace();
        }

        // Runs only for the listed device types. All other types keep every temperature, humidity,
        // illumination, siren and sustain field at its default, which is 0, or null for the unit.
        if ((MyBradeTroGlobalVariable.checkBradeTroType(sn) == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SENSE_PRO || // BradeTroSensePro
                MyBradeTroGlobalVariable.checkBradeTroType(sn) == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SENSE ||
                MyBradeTroGlobalVariable.checkBradeTroType(sn) == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_FHD_PRO ||   // BradeTroFHDpro
                MyBradeTroGlobalVariable.checkBradeTroType(sn) == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_FHD ||
                MyBradeTroGlobalVariable.checkBradeTroType(sn) == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PANO ||   // BradeTroPano
                MyBradeTroGlobalVariable.checkBradeTroType(sn) == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PANO2 ||
                MyBradeTroGlobalVariable.checkBradeTroType(sn) == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO || // BradeTroSoloPro
                MyBradeTroGlobalVariable.checkBradeTroType(sn) == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVA_2 ||
                MyBradeTroGlobalVariable.checkBradeTroType(sn) == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_FHD_2 ||
                MyBradeTroGlobalVariable.checkBradeTroType(sn) == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO ||        // BradeTroSoloPro
                MyBradeTroGlobalVariable.checkBradeTroType(sn) == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2 ||        // BradeTroRing_2
                MyBradeTroGlobalVariable.checkBradeTroType(sn) == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 ||        // BradeTroSolo2
                MyBradeTroGlobalVariable.checkBradeTroType(sn) == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3 ||        // BradeTroSolo3
                MyBradeTroGlobalVariable.checkBradeTroType(sn) == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO ||        // BradeTroSoloEco
                MyBradeTroGlobalVariable.checkBradeTroType(sn) == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM ||        // BradeTroBabyCam
                MyBradeTroGlobalVariable.checkBradeTroType(sn) == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO ||    // BradeTroBabyCamPro
                MyBradeTroGlobalVariable.checkBradeTroType(sn) == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BC1 ||        // BradeTroBulletBC1
                MyBradeTroGlobalVariable.checkBradeTroType(sn) == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BCW1 ||    // BradeTroBulletBCW1
                MyBradeTroGlobalVariable.checkBradeTroType(sn) == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_DOME_TC1 ||    // BradeTroDomeTC1
                MyBradeTroGlobalVariable.checkBradeTroType(sn) == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BC1_P || // BradeTroBulletBC1P
                MyBradeTroGlobalVariable.checkBradeTroType(sn) == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BCW1_P ||// BradeTroBulletBCW1P
                MyBradeTroGlobalVariable.checkBradeTroType(sn) == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_DOME_TC1_P ||    // BradeTroDomeTC1P
                MyBradeTroGlobalVariable.checkBradeTroType(sn) == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MIBO ||    // BradeTroMibo
                MyBradeTroGlobalVariable.checkBradeTroType(sn) == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVAPRO ||
                MyBradeTroGlobalVariable.checkBradeTroType(sn) == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PT_1 ||
                MyBradeTroGlobalVariable.checkBradeTroType(sn) == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MD_1 ||
                MyBradeTroGlobalVariable.checkBradeTroType(sn) == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_HELLO ||
                MyBradeTroGlobalVariable.checkBradeTroType(sn) == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MBC1 ||
                MyBradeTroGlobalVariable.checkBradeTroType(sn) == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PANO3)) {    // BradeTroPanoIII
            // The same rule applies here: the first getJSONObject that finds its object missing
            // ends the block, and every read after it is skipped.
            try {
                // Read with optInt, so absent keys mean off.
                setAlertEventTemperature(jsonObject.optInt(Keys.KEY_TEMPERATURE_EMAIL));
                setAlertEventHumidity(jsonObject.optInt(Keys.KEY_HUMIDITY_EMAIL));
                setAlertEventIllumination(jsonObject.optInt(Keys.KEY_ILLUMINATION_EMAIL));

                // Notification -- Siren Event
                setSirenEventAudio(jsonObject.getJSONObject(Keys.KEY_SIREN_EVENT).optInt(Keys.KEY_SIREN_EVENT_AUDIO));
                // Each siren flag fetches the nested "siren" object again. If that object is
                // missing, the first fetch (audio, just above) throws and none of these or the
                // threshold reads run. A name absent inside the object reads as 0.
                setSirenEventMotion(jsonObject.getJSONObject(Keys.KEY_SIREN_EVENT).optInt(Keys.KEY_SIREN_EVENT_MOTION));
                setSirenEventTemperature(jsonObject.getJSONObject(Keys.KEY_SIREN_EVENT).optInt(Keys.KEY_SIREN_EVENT_TEMPERATURE));
                setSirenEventHumidity(jsonObject.getJSONObject(Keys.KEY_SIREN_EVENT).optInt(Keys.KEY_SIREN_EVENT_HUMIDITY));
                setSirenEventIllumination(jsonObject.getJSONObject(Keys.KEY_SIREN_EVENT).optInt(Keys.KEY_SIREN_EVENT_ILLUMINATION));
                setSirenEventHumanTracking(jsonObject.getJSONObject(Keys.KEY_SIREN_EVENT).optInt(Keys.KEY_SIREN_EVENT_HUMAN_TRACKING));
                setSirenEventPetTracking(jsonObject.getJSONObject(Keys.KEY_SIREN_EVENT).optInt(Keys.KEY_SIREN_EVENT_PET_TRACKING));
                setSirenEventHumanDetection(jsonObject.getJSONObject(Keys.KEY_SIREN_EVENT).optInt(Keys.KEY_SIREN_EVENT_HUMAN_DETECTION));
                setSirenEventFall(jsonObject.getJSONObject(Keys.KEY_SIREN_EVENT).optInt(Keys.KEY_SIREN_EVENT_FALL));
                setSirenEventDangerousZone(jsonObject.getJSONObject(Keys.KEY_SIREN_EVENT).optInt(Keys.KEY_SIREN_EVENT_DANGEROUS_ZONE));

                // isNull is true for an absent or JSON-null bound, which becomes the -10000.0
                // marker; otherwise optDouble reads the value. The unit is required, and a missing
                // "unit" object or missing inner "temperature" throws. For
                // {"temperature":{"lessthan":null,"largerthan":30},"unit":{"temperature":"c"}} the
                // call receives -10000.0, 30.0 and "c".
                setAlertTemperatureValue(
                        (jsonObject.getJSONObject(Keys.KEY_ALERT_EVENT_TEMPERATURE).isNull(Keys.KEY_ALERT_EVENT_TEMPERATURE_L)) ? -10000.0 : jsonObject.getJSONObject(Keys.KEY_ALERT_EVENT_TEMPERATURE).optDouble(Keys.KEY_ALERT_EVENT_TEMPERATURE_L),
                        (jsonObject.getJSONObject(Keys.KEY_ALERT_EVENT_TEMPERATURE).isNull(Keys.KEY_ALERT_EVENT_TEMPERATURE_H)) ? -10000.0 : jsonObject.getJSONObject(Keys.KEY_ALERT_EVENT_TEMPERATURE).optDouble(Keys.KEY_ALERT_EVENT_TEMPERATURE_H),
                        jsonObject.getJSONObject(Keys.KEY_ALERT_EVENT_UNIT).getString(Keys.KEY_ALERT_EVENT_UNIT_T));

                // Humidity bounds follow the same rule with an int marker. For example,
                // {"lessthan":20} with no "largerthan" stores a lower bound of 20 and an upper
                // bound of -10000. A bound that is present but not numeric reads as 0 through
                // optInt.
                if (jsonObject.getJSONObject(Keys.KEY_ALERT_EVENT_HUMIDITY).isNull(Keys.KEY_ALERT_EVENT_HUMIDITY_L))
                    setAlertHumidityLowerValue(-10000);
                else
                    setAlertHumidityLowerValue(jsonObject.getJSONObject(Keys.KEY_ALERT_EVENT_HUMIDITY).optInt(Keys.KEY_ALERT_EVENT_HUMIDITY_L));

                if (jsonObject.getJSONObject(Keys.KEY_ALERT_EVENT_HUMIDITY).isNull(Keys.KEY_ALERT_EVENT_HUMIDITY_H))
                    setAlertHumidityHigherValue(-10000);
                else
                    setAlertHumidityHigherValue(jsonObject.getJSONObject(Keys.KEY_ALERT_EVENT_HUMIDITY).optInt(Keys.KEY_ALERT_EVENT_HUMIDITY_H));

                // Same rule for illumination, read from the "brightness" object.
                if (jsonObject.getJSONObject(Keys.KEY_ALERT_EVENT_ILLUMINATION).isNull(Keys.KEY_ALERT_EVENT_ILLUMINATION_L))
                    setAlertIlluminationLowerValue(-10000);
                else
                    setAlertIlluminationLowerValue(jsonObject.getJSONObject(Keys.KEY_ALERT_EVENT_ILLUMINATION).optInt(Keys.KEY_ALERT_EVENT_ILLUMINATION_L));

                if (jsonObject.getJSONObject(Keys.KEY_ALERT_EVENT_ILLUMINATION).isNull(Keys.KEY_ALERT_EVENT_ILLUMINATION_H))
                    setAlertIlluminationHigherValue(-10000);
                else
                    setAlertIlluminationHigherValue(jsonObject.getJSONObject(Keys.KEY_ALERT_EVENT_ILLUMINATION).optInt(Keys.KEY_ALERT_EVENT_ILLUMINATION_H));

                // Reached only when every nested object above exists. Otherwise the sustain time
                // stays 0, even though "sustain" is a top-level key.
                setSirenSustainTime(jsonObject.optInt(Keys.KEY_SIREN_SUSTAIN));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Only this one device type reads the gateway fields; for every other type getGWCid,
        // getGWVersion and getGWLatest_Version return null.
        if (MyBradeTroGlobalVariable.checkBradeTroType(sn) == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO) {        // BradeTroSoloPro
            try {
                // Required string. If it is absent, the two versions below are skipped and stay
                // null.
                setGWCid(jsonObject.getString(Keys.KEY_GWCID));
                // optDouble returns NaN for a missing key, and that NaN is boxed and stored. A NaN
                // Double here is therefore different from the null left when this block does not
                // run.
                setGWVersion(jsonObject.optDouble(Keys.KEY_GWVERSION));
                setGWLatest_Version(jsonObject.optDouble(Keys.KEY_GWLATEST_VERSION));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // No try is needed here because only optInt is used, and missing keys give 0.
        if ((MyBradeTroGlobalVariable.checkBradeTroType(sn) == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BCW1 ||
                MyBradeTroGlobalVariable.checkBradeTroType(sn) == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BCW1_P ||
                MyBradeTroGlobalVariable.checkBradeTroType(sn) == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PT_1 ||
                MyBradeTroGlobalVariable.checkBradeTroType(sn) == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MBC1 ||
                MyBradeTroGlobalVariable.checkBradeTroType(sn) == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO)) {    // BradeTroBulletBCW1, BradeTroBulletBCW1P, BradeTroPT1, BradeTroMBC1, BradeTroSoloPro
            setSpotlight(jsonObject.optInt(Keys.KEY_SPOTLIGHT));
            setLightPattern(jsonObject.optInt(Keys.KEY_LIGHT_PATTERN));
        }

        // Lullaby and danger-zone fields are read only for the two types listed here.
        if ((MyBradeTroGlobalVariable.checkBradeTroType(sn) == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM || // BradeTroBabyCam
                MyBradeTroGlobalVariable.checkBradeTroType(sn) == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO)) {    // BradeTroBabyCamPro
            try {
                // Volume, timer, the seven schedule strings, automode and status are all required,
                // and the first one missing ends the block.
                setLullabyVolume(jsonObject.getString(Keys.KEY_LULLABY_VOLUME));
                // The array is required; its entries are split out of the array text by
                // setLullabySeries.
                setLullabySeries(jsonObject.getJSONArray(Keys.KEY_LULLABY_SERIES));
                setLullabyTimer(jsonObject.getString(Keys.KEY_LULLABY_TIMER));
                setLullabyScheduleOn(jsonObject.optInt(Keys.KEY_LULLABY_SCHEDULE_ON) == 1);
                setLullabyScheduleSun(jsonObject.getString(Keys.KEY_LULLABY_SCHEDULE_SUN));
                setLullabyScheduleMon(jsonObject.getString(Keys.KEY_LULLABY_SCHEDULE_MON));
                setLullabyScheduleTue(jsonObject.getString(Keys.KEY_LULLABY_SCHEDULE_TUE));
                setLullabyScheduleWed(jsonObject.getString(Keys.KEY_LULLABY_SCHEDULE_WED));
                setLullabyScheduleThu(jsonObject.getString(Keys.KEY_LULLABY_SCHEDULE_THU));
                setLullabyScheduleFri(jsonObject.getString(Keys.KEY_LULLABY_SCHEDULE_FRI));
                setLullabyScheduleSat(jsonObject.getString(Keys.KEY_LULLABY_SCHEDULE_SAT));
                // These are required reads too. The setters ignore a null argument, and the
                // getters return "" until a value is stored.
                setLullabyAutoMode(jsonObject.getString(Keys.KEY_LULLABY_AUTOMODE));
                setLullabyStatus(jsonObject.getString(Keys.KEY_LULLABY_STATUS));

                // The danger-zone reads come after every lullaby read. A missing lullaby key
                // therefore also leaves dz_onoff, dz_point, dz_region and dz_email unset.
                setDzOnOff(jsonObject.optInt(Keys.KEY_DZ_ONOFF) == 1);
                setDzPoint(jsonObject.getString(Keys.KEY_DZ_POINT));
                setDzRegion(jsonObject.getString(Keys.KEY_DZ_REGION));
                setDzEmail(jsonObject.optInt(Keys.KEY_DZ_EMAIL));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Digital tracking is optional and read for two types; other types keep 0.
        if ((MyBradeTroGlobalVariable.checkBradeTroType(sn) == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PANO2 ||    // BradeTroPano2
                MyBradeTroGlobalVariable.checkBradeTroType(sn) == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PANO3)) {
            setDigitalTracking(jsonObject.optInt(Keys.KEY_DIGITAL_TRACKING));
        }
    }

    public String getName() {
        return name;
    }

    public boolean isLed() {
        return led;
    }

    /**
     * Any non-zero "camera" value counts as on, so 2 gives true.
     */
    public boolean isCamera() {
        return camera != 0;
    }

    public boolean isSchedule_on() {
        return schedule_on;
    }

    /**
     * Sleep is shown by the value 2 in either notice field. For example, vmd_email 2 with ad_email
     * 0 gives true, while vmd_email 1 gives false here but true from isVmd_email.
     */
    public boolean isSleep_on() {
        return vmd_email == 2 || ad_email == 2;
    }

    /**
     * Public setters such as this one change only this object; the next parse overwrites them if
     * their keys read successfully.
     */
    public void setAlert_on(boolean alert_on) {
        this.alert_on = alert_on;
    }

    public void setPir_on(boolean pir_on) {
        this.pir_on = pir_on;
    }

    public void setPir(int pir) {
        this.pir = pir;
    }

    public void setVmd(int vmd)
    {
        this.vmd=vmd;
    }
    public void setAd(int ad)
    {
        this.ad=ad;
    }

    /**
     * Builds a new list on each call, with Sunday at index 0 through Saturday at index 6. The
     * entries are the stored SimpleTimeData objects themselves, so changing one through its
     * setters changes this config. Entries are null if parse never reached them.
     */
    public ArrayList<SimpleTimeData> getScheduleAll() {
        ArrayList<SimpleTimeData> simpleTimeDataArrayList = new ArrayList<>();

        simpleTimeDataArrayList.add(schedule_sun);
        simpleTimeDataArrayList.add(schedule_mon);
        simpleTimeDataArrayList.add(schedule_tue);
        simpleTimeDataArrayList.add(schedule_wed);
        simpleTimeDataArrayList.add(schedule_thu);
        simpleTimeDataArrayList.add(schedule_fri);
        simpleTimeDataArrayList.add(schedule_sat);

        return simpleTimeDataArrayList;
    }

    /**
     * Same shape as getScheduleAll, but for the alert windows.
     */
    public ArrayList<SimpleTimeData> getAlertScheduleAll() {
        ArrayList<SimpleTimeData> simpleTimeDataArrayList = new ArrayList<>();

        simpleTimeDataArrayList.add(alert_sun);
        simpleTimeDataArrayList.add(alert_mon);
        simpleTimeDataArrayList.add(alert_tue);
        simpleTimeDataArrayList.add(alert_wed);
        simpleTimeDataArrayList.add(alert_thu);
        simpleTimeDataArrayList.add(alert_fri);
        simpleTimeDataArrayList.add(alert_sat);

        return simpleTimeDataArrayList;
    }

    public SimpleTimeData getSchedule_sun() {
        return schedule_sun;
    }

    public SimpleTimeData getSchedule_mon() {
        return schedule_mon;
    }

    public SimpleTimeData getSchedule_tue() {
        return schedule_tue;
    }

    public SimpleTimeData getSchedule_wed() {
        return schedule_wed;
    }

    public SimpleTimeData getSchedule_thu() {
        return schedule_thu;
    }

    public SimpleTimeData getSchedule_fri() {
        return schedule_fri;
    }

    public SimpleTimeData getSchedule_sat() {
        return schedule_sat;
    }

    public boolean isHd() {
        return hd;
    }

    public int getImg_pwrfreq() {
        return img_pwrfreq;
    }

    public boolean isAudio_spk() {
        return audio_spk;
    }

    public boolean isAudio_mic() {
        return audio_mic;
    }

    /**
     * Despite the is prefix, this returns the raw night-vision number, not a boolean.
     */
    public int isNight_vision() {
        return night_vision;
    }

    public int getNightSchedule() { return night_schedule; }

    public boolean isAuto_night_vision() {
        return auto_night_vision;
    }

    public int getAudio_mic_vl() {
        return audio_mic_vl;
    }

    public int getAudio_spk_vl() {
        return audio_spk_vl;
    }

    public int getAudio_chime_vl() {
        return audio_chime_vl;
    }

    public boolean isMobileAlert_on() {
        return mobile_alert_on;
    }

    public boolean isAlert_on() {
        return alert_on;
    }

    public boolean isPir_on() {
        return pir_on;
    }

    public int getPir() {
        return pir;
    }

    public boolean isAlert_schedule() {
        return alert_schedule;
    }

    public boolean isUpgrade_firmware() {
        return upgrade_firmware;
    }

    public Map<Integer, SimpleTimeData> getAlertAll() {
        // 1 - 7 (sun to sat)
        Map<Integer, SimpleTimeData> simpleTimeDataArrayList = new HashMap<>();

        // Using Calendar day constants as keys lets a caller look up a day's window with the value
        // of Calendar.get(Calendar.DAY_OF_WEEK) directly. A new HashMap is built on each call, and
        // its iteration order is not defined.
        simpleTimeDataArrayList.put(Calendar.SUNDAY, alert_sun);
        simpleTimeDataArrayList.put(Calendar.MONDAY, alert_mon);
        simpleTimeDataArrayList.put(Calendar.TUESDAY, alert_tue);
        simpleTimeDataArrayList.put(Calendar.WEDNESDAY, alert_wed);
        simpleTimeDataArrayList.put(Calendar.THURSDAY, alert_thu);
        simpleTimeDataArrayList.put(Calendar.FRIDAY, alert_fri);
        simpleTimeDataArrayList.put(Calendar.SATURDAY, alert_sat);

        return simpleTimeDataArrayList;
    }

    public SimpleTimeData getAlert_sun() {
        return alert_sun;
    }

    public SimpleTimeData getAlert_mon() {
        return alert_mon;
    }

    public SimpleTimeData getAlert_tue() {
        return alert_tue;
    }

    public SimpleTimeData getAlert_wed() {
        return alert_wed;
    }

    public SimpleTimeData getAlert_thu() {
        return alert_thu;
    }

    public SimpleTimeData getAlert_fri() {
        return alert_fri;
    }

    public SimpleTimeData getAlert_sat() {
        return alert_sat;
    }

    /**
     * A non-zero test, so the sleep value 2 also reports true.
     */
    public boolean isVmd_email() {
        return vmd_email != 0;
    }

    public boolean isAd_email() {
        return ad_email != 0;
    }
    /**
     * These are non-zero tests on the raw integers read in parse.
     */
    public boolean isHrack_email() { return htrack_email != 0; }
    public boolean isHdectet_email() { return hdetect_email != 0; }
    public boolean isFall_email() { return fall != 0; }

    public int getVmd() {
        return vmd;
    }

    public int getAd() {
        return ad;
    }

    public boolean isOffline() {
        return offline != 0;
    }

    /**
     * Returns the raw integer read from "vmd_sen"; the sen and sen_off getters below work the same
     * way.
     */
    public int isVmd_sen() {
        return vmd_sen;
    }

    public int isVmd_sen_off() {
        return vmd_sen_off;
    }

    public int isAd_sen() {
        return ad_sen;
    }

    public int isAd_sen_off() {
        return ad_sen_off;
    }

    /**
     * Returns the stored list, not a copy. Edits made by the caller change this config until the
     * next parse replaces the list.
     */
    public ArrayList<String> getAlert_email() {
        return alert_email;
    }

    public ArrayList<Boolean> getInform() {
        return inform;
    }

    public int getTimezone() {
        return timezone;
    }

    public String getSn() {
        return sn;
    }

    public boolean getImgRotate() {
        return img_rotate;
    }

    /**
     * Returns the same field as getImg_pwrfreq.
     */
    public int getImgPwrfreq() {
        return img_pwrfreq;
    }

    public String getVersion() {
        return version;
    }

    public String getLatestVersion() {
        return latest_version;
    }

    public void setImg_pwrfreq(int img_pwrfreq) {
        this.img_pwrfreq = img_pwrfreq;
    }

    /**
     * Public version setters let the app update these values after parse, for example once a
     * firmware update is known.
     */
    public void setVersion(String v)
    {
        version=v;
    }
    public void setLatestVersion(String lv){ latest_version = lv;  }
    public void setUpgrade_firmware(boolean isfw){ upgrade_firmware=isfw; }

    /**
     * The private setters from here on are called only from parse.
     */
    private void setName(String name) {
        this.name = name;
    }

    private void setLed(boolean led) {
        this.led = led;
    }

    private void setCamera(int camera){ this.camera = camera; }

    private void setSchedule_on(boolean schedule_on) {
        this.schedule_on = schedule_on;
    }

    /**
     * Each call builds a new window from the string; see SimpleTimeData(String) for the accepted
     * formats.
     */
    private void setSchedule_sun(String schedule) {
        this.schedule_sun = new SimpleTimeData(schedule);
    }

    private void setSchedule_mon(String schedule) {
        this.schedule_mon = new SimpleTimeData(schedule);
    }

    private void setSchedule_tue(String schedule) {
        this.schedule_tue = new SimpleTimeData(schedule);
    }

    private void setSchedule_wed(String schedule) {
        this.schedule_wed = new SimpleTimeData(schedule);
    }

    private void setSchedule_thu(String schedule) {
        this.schedule_thu = new SimpleTimeData(schedule);
    }

    private void setSchedule_fri(String schedule) {
        this.schedule_fri = new SimpleTimeData(schedule);
    }

    private void setSchedule_sat(String schedule) {
        this.schedule_sat = new SimpleTimeData(schedule);
    }

    private void setHd(boolean hd) {
        this.hd = hd;
    }

    private void setAudio_spk(boolean audio_spk) {
        this.audio_spk = audio_spk;
    }

    private void setAudio_mic(boolean audio_mic) {
        this.audio_mic = audio_mic;
    }

    private void setNight_vision(int night_vision) {
        this.night_vision = night_vision;
    }

    private void setNightSchedule(int night_schedule) { this.night_schedule = night_schedule; }

    private void setAuto_night_vision(boolean auto_night_vision) {
        this.auto_night_vision = auto_night_vision;
    }

    private void setAudio_mic_vl(int audio_mic_vl) {
        this.audio_mic_vl = audio_mic_vl;
    }

    private void setAudio_spk_vl(int audio_spk_vl) {
        this.audio_spk_vl = audio_spk_vl;
    }

    private void setAudio_chime_vl(int audio_chime_vl) {
        this.audio_chime_vl = audio_chime_vl;
    }

    private void setMobileAlert_on(boolean mobile_alert_on) {
        this.mobile_alert_on = mobile_alert_on;
    }

    private void setAlert_schedule(boolean alert_schedule) {
        this.alert_schedule = alert_schedule;
    }

    private void setAlert_sun(String alert_sun) {
        this.alert_sun = new SimpleTimeData(alert_sun);
    }

    private void setAlert_mon(String alert_mon) {
        this.alert_mon = new SimpleTimeData(alert_mon);
    }

    private void setAlert_tue(String alert_tue) {
        this.alert_tue = new SimpleTimeData(alert_tue);
    }

    private void setAlert_wed(String alert_wed) {
        this.alert_wed = new SimpleTimeData(alert_wed);
    }

    private void setAlert_thu(String alert_thu) {
        this.alert_thu = new SimpleTimeData(alert_thu);
    }

    private void setAlert_fri(String alert_fri) {
        this.alert_fri = new SimpleTimeData(alert_fri);
    }

    private void setAlert_sat(String alert_sat) {
        this.alert_sat = new SimpleTimeData(alert_sat);
    }

    private void setVmd_email(int vmd_email) {
        this.vmd_email = vmd_email;
    }

    private void setPirMode(int pir_mode) { this.pir_mode = pir_mode; }

    private void setPower(int power) { this.power = power; }

    private void setHtrack_email(int htrack_email) { this.htrack_email = htrack_email; }

    private void setHdetect_email(int hdetect_email) { this.hdetect_email = hdetect_email; }

    private void setFall(int fall) { this.fall = fall; }

    private void setAd_email(int ad_email) {
        this.ad_email = ad_email;
    }

    private void setOffline(int offline) {
        this.offline = offline;
    }

    private void setVmd_sen(int vmd_sen) {
        this.vmd_sen = vmd_sen;
    }

    private void setVmd_sen_off(int vmd_sen_off) {
        this.vmd_sen_off = vmd_sen_off;
    }

    private void setAd_sen(int ad_sen) {
        this.ad_sen = ad_sen;
    }

    private void setAd_sen_off(int ad_sen_off) {
        this.ad_sen_off = ad_sen_off;
    }

    // Reads every entry and stores the collected list
    private void setAlert_email(JSONArray alert_email) throws JSONException {
        // The list is built in full before it is stored, so if getString throws partway through,
        // the previous list stays in place.
        ArrayList<String> arrayList = new ArrayList<>();

        for (int i = 0; i < alert_email.length(); i++) {
            arrayList.add(alert_email.getString(i));
        }
        this.alert_email = arrayList;
    }

    // Reads every entry and stores the collected list
    private void setInform(JSONArray inform) throws JSONException {
        ArrayList<Boolean> arrayList = new ArrayList<>();

        for (int i = 0; i < inform.length(); i++) {
            // Only the text "1" becomes true. Any other entry, such as "0", "true" or an empty
            // one, becomes false, so ["1","0","1"] gives [true,false,true].
            arrayList.add("1".equals(inform.optString(i)));
        }
        this.inform = arrayList;
    }

    private void setTimezone(int timezone) {
        this.timezone = timezone;
    }

    private void setSn(String sn) {
        this.sn = sn;
    }

    private void setImgRotate(boolean img_rotate) {
        this.img_rotate = img_rotate;
    }

    /**
     * The sustain time comes from top-level "sustain", but parse reads it only inside the first
     * model block.
     */
    private void setSirenSustainTime(int value) {
        this.mSustainTime = value;
    }

    public int getSustainTime() {
        return this.mSustainTime;
    }

    private void setSirenEventAudio(int value) {
        this.mSirenEventAudio = value;
    }

    /**
     * A non-zero test; the raw siren numbers have no getters.
     */
    public boolean isSirenEventAudio() {
        return this.mSirenEventAudio != 0;
    }

    private void setSirenEventHumanDetection(int value) { this.mSirenEventHumanDetection = value; }

    public boolean isSirenEventHumanDetection() {
        return this.mSirenEventHumanDetection != 0;
    }

    private void setSirenEventFall(int value) { this.mSirenEventFall = value; }

    public boolean isSirenEventFall() {
        return this.mSirenEventFall != 0;
    }

    private void setSirenEventDangerousZone(int value) { this.mSirenEventDangerousZone = value; }

    public boolean isSirenEventDangerousZone() {
        return this.mSirenEventDangerousZone != 0;
    }

    private void setSirenEventMotion(int value) {
        this.mSirenEventMotion = value;
    }

    public boolean isSirenEventMotion() {
        return this.mSirenEventMotion != 0;
    }

    private void setSirenEventTemperature(int value) {
        this.mSirenEventTemperature = value;
    }

    public boolean isSirenEventTemperature() {
        return this.mSirenEventTemperature != 0;
    }

    private void setSirenEventHumidity(int value) {
        this.mSirenEventHumidity = value;
    }

    public boolean isSirenEventHumidity() {
        return this.mSirenEventHumidity != 0;
    }

    private void setSirenEventIllumination(int value) {
        this.mSirenEventIllumination = value;
    }

    public boolean isSirenEventIllumination() {
        return this.mSirenEventIllumination != 0;
    }

    private void setSirenEventHumanTracking(int value) { this.mSirenEventHumanTracking = value; }

    public boolean isSirenEventHumanTracking() {
        return this.mSirenEventHumanTracking != 0;
    }

    private void setSirenEventPetTracking(int value) { this.mSirenEventPetTracking = value; }

    public boolean isSirenEventPetTracking() {
        return this.mSirenEventPetTracking != 0;
    }

    private void setAlertEventTemperature(int value) {
        this.mAlertEventTemperature = value;
    }

    public boolean isAlertEventTemperature() {
        return this.mAlertEventTemperature != 0;
    }

    private void setAlertEventHumidity(int value) {
        this.mAlertEventHumidity = value;
    }

    public boolean isAlertEventHumidity() {
        return this.mAlertEventHumidity != 0;
    }

    private void setAlertEventIllumination(int value) {
        this.mAlertEventIllumination = value;
    }

    public boolean isAlertEventIllumination() {
        return this.mAlertEventIllumination != 0;
    }

    /**
     * Public, like setAlertEventSdcardFailure, so the app can change these flags locally after
     * parse.
     */
    public void setAlertEventLowBattery(int value) {
        this.mAlertEventLowBattery = value;
    }

    public boolean isAlertEventLowBattery() {
        return this.mAlertEventLowBattery != 0;
    }

    private void setAlertEventCoverRemoved(int value) {
        this.mAlertEventCoverRemoved = value;
    }

    public boolean isAlertEventCoverRemoved() {
        return this.mAlertEventCoverRemoved != 0;
    }

    public void setAlertEventSdcardFailure(int value) {
        this.mAlertEventSdcardFailure = value;
    }

    public boolean isAlertEventSdcardFailure() {
        return this.mAlertEventSdcardFailure != 0;
    }

    private void setAlertEventDoorBell(int value) {
        this.mAlertEventDoorBell = value;
    }

    public boolean isAlertEventDoorBell() {
        return this.mAlertEventDoorBell != 0;
    }

    /**
     * The conversion treats incoming bounds as Celsius. When the unit contains "c", the two values
     * are only narrowed to float. Otherwise each real bound goes through F = C × 1.8 + 32, and
     * both are rounded to one decimal, half up, through BigDecimal; the -10000 marker skips the
     * formula and passes through rounding unchanged. For example, 25 becomes 77.0 and 21.5 becomes
     * 70.7.
     */
    private void setAlertTemperatureValue(double valueL, double valueH, String unit) {

        mAlertTemperatureUnit = unit;

        // contains is case-sensitive, so "C" takes the Fahrenheit path. A null unit cannot reach
        // this point, because parse reads the unit with getString.
        if (mAlertTemperatureUnit.contains("c")) {
            mAlertTemperatureLowerValue = (float) valueL;
            mAlertTemperatureHigherValue = (float) valueH;
        }
        else {
            // The marker has to skip conversion: -10000 would otherwise become about -17968 and
            // would no longer match the -10000 check used elsewhere.
            if (valueL != -10000.0)
                mAlertTemperatureLowerValue = (float) (valueL * 1.8f + 32.0);
            else
                mAlertTemperatureLowerValue = (float) valueL;

            if (valueH != -10000.0)
                mAlertTemperatureHigherValue = (float) (valueH * 1.8f + 32.0);
            else
                mAlertTemperatureHigherValue = (float) valueH;

            // new BigDecimal(float) keeps the float's exact binary value; for example, 70.7f is
            // 70.69999694..., and setScale(1, ROUND_HALF_UP) brings it back to 70.7 before it is
            // narrowed to float again.
            BigDecimal d1 = new BigDecimal(mAlertTemperatureLowerValue).setScale(1, BigDecimal.ROUND_HALF_UP);
            BigDecimal d2 = new BigDecimal(mAlertTemperatureHigherValue).setScale(1, BigDecimal.ROUND_HALF_UP);

            double fd = d1.doubleValue();
            double fd1 = d2.doubleValue();

            mAlertTemperatureLowerValue = (float) fd;
            mAlertTemperatureHigherValue = (float) fd1;
        }
    }

    public float getAlertTemperatureLowerValue() {
        return mAlertTemperatureLowerValue;
    }

    public float getAlertTemperatureHigherValue() {
        return mAlertTemperatureHigherValue;
    }

    /**
     * Uses the same lowercase "c" test. The unit field is null when the temperature reads never
     * ran, and contains would then throw, so this getter depends on a config from a type in
     * parse's first model block.
     */
    public boolean isAlertTemperatureUnitCelsius() {
        return (mAlertTemperatureUnit.contains("c") == true);
    }

    private void setAlertHumidityLowerValue(int value) {
        this.mAlertHumidityLowerValue = value;
    }

    public int getAlertHumidityLowerValue() {
        return this.mAlertHumidityLowerValue;
    }

    private void setAlertHumidityHigherValue(int value) {
        this.mAlertHumidityHigherValue = value;
    }

    public int getAlertHumidityHigherValue() {
        return this.mAlertHumidityHigherValue;
    }

    private void setAlertIlluminationLowerValue(int value) {
        this.mAlertIlluminationLowerValue = value;
    }

    public int getAlertIlluminationLowerValue() {
        return this.mAlertIlluminationLowerValue;
    }

    private void setAlertIlluminationHigherValue(int value) {
        this.mAlertIlluminationHigherValue = value;
    }

    public int getAlertIlluminationHigherValue() {
        return this.mAlertIlluminationHigherValue;
    }

    private void setAlertLowBatteryAlertValue(int value) {
        this.mAlertLowBatteryAlertValue = value;
    }

    public int getAlertLowBatteryAlertValue() {
        return this.mAlertLowBatteryAlertValue;
    }

    private void setVmdMask(int value) {
        this.mVmdMask = value;
    }

    public int getVmdMask() {
        return this.mVmdMask;
    }

    private void setVmdMaskConfig(String value) {
        this.mVmdMaskConfig = value;
    }

    public String getVmdMaskConfig() {
        return this.mVmdMaskConfig;
    }

    private void setVmdMaskRegions(String value) {
        this.mVmdMaskRegions = value;
    }

    public String getVmdMaskRegions() {
        return this.mVmdMaskRegions;
    }

    private void setSirenVolume(int value) {
        this.mSirenVolume = value;
    }

    public int getSirenVolume() {
        return this.mSirenVolume;
    }

    private void setVmdThres(int value) { this.mVmdThres = value; }

    public int getVmdThres() {
        return this.mVmdThres;
    }

    private void setVmdDelay(double value) { this.mVmdDelay = value; }

    public double getVmdDelay() {
        return this.mVmdDelay;
    }

    private void setImgQuality(int value) { this.mImgQuality = value; }

    public int getImgQuality() {
        return this.mImgQuality;
    }

    private void setAudio_ring(int value) { this.mRingSound = value; }

    public int getAudio_ring() { return this.mRingSound; }

    private void setSdcardInfo(int value) {
        this.mSdcardInfo = value;
    }

    public int getSdcardInfo() {
        return this.mSdcardInfo;
    }

    public int getAlertRecordDuration() {
        return this.mAlertRecordDuration;
    }

    public void setAlertRecordDuration(int value) {
        this.mAlertRecordDuration = value;
    }

    public int getVmd_email() {
        return vmd_email;
    }
    public int getPirMode() { return pir_mode; }
    public int getPower() { return power; }
    public int getHtrack_email() { return htrack_email; }
    public int getHdetect_email() { return hdetect_email; }
    public int getFall() { return fall; }

    public String getSSID() {
        return mSSID;
    }

    public void setSSID(String SSID) {
        this.mSSID = SSID;
    }

    public void setWifi(int value) { this.mWifi = value; }

    public int getWifi() { return this.mWifi; }

    public int getPlanDays() {
        return mPlanDays;
    }

    public void setPlanDays(int planDays) {
        this.mPlanDays = planDays;
    }

    public void setGWCid(String Cid) {
        this.mGWCid = Cid;
    }

    public void setGWVersion(Double Version) {
        this.mGWVersion = Version;
    }

    public void setGWLatest_Version(Double lVersion) {
        this.mGWLatest_Version = lVersion;
    }

    public String getGWCid() {
        return mGWCid;
    }

    public Double getGWVersion() {
        return mGWVersion;
    }

    public Double getGWLatest_Version() {
        return mGWLatest_Version;
    }

    public void setSpotlight(int value) { this.spotlight = value; }

    public int getSpotlight() { return this.spotlight; }

    public void setLightPattern(int value) { this.light_pattern = value; }

    public int getLightPattern() {
        return this.light_pattern;
    }

    private void setLullabyVolume(String volume) { lullaby_volume = volume; }

    private void setLullabySeries(JSONArray series) {
        // series.toString() yields compact JSON text. The regex strips one leading "[" and one
        // trailing "]", and the rest is split on commas. String entries keep their quote marks, so
        // ["a","b"] gives "a" and "b" with the quotes. Numbers [1,2] give 1 and 2, an empty array
        // gives one empty string, and a comma inside an entry splits it in two.
        String list = series.toString().replaceAll("^\\[|]$", "");
        lullaby_series = new ArrayList<String>(Arrays.asList(list.split(",")));
    }

    private void setLullabyTimer(String timer) { lullaby_timer = timer; }

    /**
     * A null argument leaves the previous value in place, and getLullabyAutoMode returns "" when
     * nothing was ever stored.
     */
    private void setLullabyAutoMode(String automode) { if(automode != null) lullaby_automode = automode; }

    private void setLullabyStatus(String lullaby_status) { if(lullaby_status != null) this.lullaby_status = lullaby_status; }

    private void setLullabyScheduleOn(boolean schedule_on) {
        lullaby_schedule_on = schedule_on;
    }

    private void setLullabyScheduleSun(String schedule) {
        lullaby_schedule_sun = new SimpleTimeData(schedule);
    }

    private void setLullabyScheduleMon(String schedule) {
        lullaby_schedule_mon = new SimpleTimeData(schedule);
    }

    private void setLullabyScheduleTue(String schedule) {
        lullaby_schedule_tue = new SimpleTimeData(schedule);
    }

    private void setLullabyScheduleWed(String schedule) {
        lullaby_schedule_wed = new SimpleTimeData(schedule);
    }

    private void setLullabyScheduleThu(String schedule) {
        lullaby_schedule_thu = new SimpleTimeData(schedule);
    }

    private void setLullabyScheduleFri(String schedule) {
        lullaby_schedule_fri = new SimpleTimeData(schedule);
    }

    private void setLullabyScheduleSat(String schedule) {
        lullaby_schedule_sat = new SimpleTimeData(schedule);
    }

    public String getLullabyVolume() { return lullaby_volume; }
    public ArrayList<String> getLullabySeries() { return lullaby_series; }
    public String getLullabyTimer() { return lullaby_timer; }
    public boolean isLullabyScheduleOn() { return lullaby_schedule_on; }
    /**
     * These return "" instead of null for device types where the lullaby block never ran.
     */
    public String getLullabyAutoMode() { if(lullaby_automode == null) return ""; else return lullaby_automode; }
    public String getLullabyStatus() { if(lullaby_status == null) return ""; else return lullaby_status; }

    /**
     * A Sunday-first list like getScheduleAll; for device types outside the lullaby block all
     * seven entries are null.
     */
    public ArrayList<SimpleTimeData> getLullabyScheduleAll() {
        ArrayList<SimpleTimeData> lullabyScheduleList = new ArrayList<>();

        lullabyScheduleList.add(lullaby_schedule_sun);
        lullabyScheduleList.add(lullaby_schedule_mon);
        lullabyScheduleList.add(lullaby_schedule_tue);
        lullabyScheduleList.add(lullaby_schedule_wed);
        lullabyScheduleList.add(lullaby_schedule_thu);
        lullabyScheduleList.add(lullaby_schedule_fri);
        lullabyScheduleList.add(lullaby_schedule_sat);

        return lullabyScheduleList;
    }

    private void setDigitalTracking(int value) { mDigitalTracking = value; }

    public int getDigitalTracking() { return mDigitalTracking; }

    /**
     * Public. Null or empty input becomes "Success", so setStat("") stores "Success", and any
     * other text is stored as given.
     */
    public void setStat(String st)
    {
        if(st!=null && !st.isEmpty()) {
            stat = st;
        }else {
            stat = "Success";
        }
    }
    public String getStat() 
    {
        return stat;
    }

    private void setDzPoint(String point) { dz_point = point; }

    public String getDzPoint() { return dz_point; }

    private void setDzOnOff(boolean onoff) { dz_onoff = onoff; }

    public boolean getDzOnOff() { return dz_onoff; }

    private void setDzRegion(String region) { dz_region = region; }

    public String getDzRegion() { return dz_region; }

    private void setDzEmail(int value) { this.dz_email = value; }

    public int getDzEmail() { return this.dz_email; }

    /**
     * A non-zero test on the raw danger-zone notice value, which is 0 for types outside the
     * lullaby block.
     */
    public boolean isDz_email() {
        return dz_email != 0;
    }

    private void setPtrack_email(int ptrack_email) { this.ptrack_email = ptrack_email; }

    public int getPtrack_email() { return ptrack_email; }

    public boolean isPrack_email() { return ptrack_email != 0; }

    /**
     * A daily from/to window held as four bytes, where -1 in every field marks a day with no
     * window. The getters widen the bytes to int, so -1 stays -1, and toString writes the same
     * "HHMM-HHMM," form that the String constructor reads.
     */
    public static class SimpleTimeData implements Parcelable {
        private final static String TAG = "SimpleTimeData";

        private byte fromHours;
        private byte fromMinutes;
        private byte toHours;
        private byte toMinutes;

        /**
         * Android's Parcelable contract finds this field by name. It rebuilds a window through the
         * Parcel constructor, which reads the four bytes in the order writeToParcel wrote them.
         */
        public static final Creator<SimpleTimeData> CREATOR = new Creator<SimpleTimeData>() {
            @Override
            public SimpleTimeData createFromParcel(Parcel in) {
                return new SimpleTimeData(in);
            }

            @Override
            public SimpleTimeData[] newArray(int size) {
                return new SimpleTimeData[size];
            }
        };

        public SimpleTimeData(Parcel in) {
            readFromParcel(in);
        }

        /**
         * Null or empty text gives the -1 marker. Otherwise commas are removed, the ends are
         * trimmed and the rest is split on "-". With exactly two parts, characters 0-1 of each
         * part are the hours and 2-3 the minutes, so "0830-1745," gives 8:30 to 17:45. Any other
         * part count leaves all four fields at 0, and a part shorter than four characters or
         * holding non-digits throws StringIndexOutOfBoundsException or NumberFormatException.
         */
        public SimpleTimeData(String simpleTime) {

            if (simpleTime != null && !simpleTime.isEmpty()) {
                // The all-zero text is handled explicitly, but the general path below would give
                // the same four zeros.
                if (simpleTime.equals("0000-0000")) {
                    fromHours = 0x00;
                    fromMinutes = 0x00;
                    toHours = 0x00;
                    toMinutes = 0x00;
                } else {
                    String[] sch = simpleTime.replace(",", "").trim().split("-");

                    // Characters after the fourth in each part are ignored, because only
                    // substrings 0-2 and 2-4 are parsed.
                    if (sch.length == 2) {
                        this.fromHours = Byte.parseByte(sch[0].substring(0, 2));
                        this.fromMinutes = Byte.parseByte(sch[0].substring(2, 4));
                        this.toHours = Byte.parseByte(sch[1].substring(0, 2));
                        this.toMinutes = Byte.parseByte(sch[1].substring(2, 4));
                    }
                }
            } else {
                fromHours = -1;
                fromMinutes = -1;
                toHours = -1;
                toMinutes = -1;
            }
        }

        public SimpleTimeData(byte fromHours, byte fromMinutes, byte toHours, byte toMinutes) {
            this.fromHours = fromHours;
            this.fromMinutes = fromMinutes;
            this.toHours = toHours;
            this.toMinutes = toMinutes;
        }

        /**
         * The byte is widened to int, so the -1 marker comes back as -1.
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

        /**
         * The setters accept any byte. parseFormat prints negative values as "" and values above
         * 99 with three digits.
         */
        public void setFromHours(byte fromHours) {
            this.fromHours = fromHours;
        }

        public void setFromMinutes(byte fromMinutes) {
            this.fromMinutes = fromMinutes;
        }

        public void setToHours(byte toHours) {
            this.toHours = toHours;
        }

        public void setToMinutes(byte toMinutes) {
            this.toMinutes = toMinutes;
        }

        /**
         * Builds two-digit text from the tens and units digits, so 7 gives "07" and 45 gives "45".
         * Negative values, such as the -1 marker, give "", so an unset window prints as "-,".
         * Values from 100 to 127 give three characters, for example "100".
         */
        private String parseFormat(byte value) {
            if (value < 0)
                return "";
            return "" + (value / 10) + (value % 10);
        }

        @Override
        public String toString() {
            // The output has the form "HHMM-HHMM," with a trailing comma, which the String
            // constructor strips again, so a set window such as 8:30 to 17:45 round-trips through
            // "0830-1745,".
            StringBuilder sb = new StringBuilder();

            sb.append(parseFormat(fromHours));
            sb.append(parseFormat(fromMinutes));
            sb.append("-");
            sb.append(parseFormat(toHours));
            sb.append(parseFormat(toMinutes));
            sb.append(",");
            // Each call also logs the built text with the tag "test" through DBLog.
            DBLog.d("test",sb.toString());
            return sb.toString();
        }

        @Override
        public int describeContents() {
            // Returns 0 because the parcel holds only bytes and no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // This write order must match the read order in readFromParcel; if only one side
            // changes, the receiver swaps hours and minutes.
            dest.writeByte(fromHours);
            dest.writeByte(fromMinutes);
            dest.writeByte(toHours);
            dest.writeByte(toMinutes);
        }

        /**
         * Public, so an existing window can be refilled from a parcel; it reads exactly four
         * bytes.
         */
        public void readFromParcel(Parcel in) {
            fromHours = in.readByte();
            fromMinutes = in.readByte();
            toHours = in.readByte();
            toMinutes = in.readByte();
        }
    }
}
