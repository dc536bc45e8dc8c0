/*
 * Holds one status record as plain mutable state: every field has a getter and a setter that read
 * or store it directly, and no method validates, converts or derives a value except the null
 * fallback in getLullaby_status. There is no constructor, so each field starts at its Java default
 * (null, 0, 0.0 or false) until a setter or a reflection-based mapper fills it. No field is
 * volatile and no method is synchronized.
 */
package com.bradetro.shared.four_channels;

import java.util.ArrayList;

public class FH_BackToLiveStatusItem {
    /**
     * Field names keep their underscores and lowercase spellings, but several accessor names
     * differ from them (StartTo, VsId, NowOnAir, IsShared, FreeTrialUsed and the Mobile
     * accessors), so code that maps by field name and code that maps by accessor name see
     * different property names.
     */
    private String ad;
    /**
     * All version values are held as double, so a value sent as 1.10 is stored the same as 1.1 and
     * any trailing zeros are lost.
     */
    private double latest_version;
    private int battery;
    private boolean sdcard_inform;
    private int power;
    private String itoken;
    private int islocalised;
    private int p2p;
    private String uid;
    private String cid;
    private String cname;
    private String cdescription;
    private int timeoffset;
    private String img;
    private int alive;
    private boolean published;
    private boolean subcribed;
    private int pbdays;
    private boolean alertuser;
    private double version;
    private int sdcard;
    private int wifi;
    private String tutk_uid;
    private String sharemail;
    private boolean nowonair;
    private String vshost;
    private String vsid;
    private String sn;
    private String power_on;
    private String schedule_on;
    private String alert_on;
    private String vmd;
    private String blockemail;
    private int p2pchannel;
    private double gwversion;
    private double gwlatestversion;
    private String gwcid;
    private int export_enable;
    private String gwsn;
    private String lullaby_mode;
    private String lullaby_status;
    private int tid;
    private int sub;
    /**
     * Holds the list reference passed to setVca, null until that setter is called.
     */
    private ArrayList<Integer> vca;
    private boolean two_way_audio_enable;
    private boolean playback_enable;
    private int pt_enable;
    private int mStartTo;
    private int free_trial_used;
    /**
     * mIsShared and mobile_authority are set to false explicitly, which matches the default, so a
     * record no setter has touched returns false from getIsShared and getMobileAuthority.
     */
    private boolean mIsShared = false;

    private int mobile_id;
    private boolean mobile_authority = false;
    private int mobile_type;
    private String mobile_brand;
    private String mobile_model;

    /**
     * Stores into mStartTo, but the accessor pair is named StartTo, so a name-based mapper sees
     * the property startTo rather than mStartTo.
     */
    public void setStartTo(int startTo)
    {
        mStartTo = startTo;
    }

    public int getStartTo()
    {
        return mStartTo;
    }

    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public String getGwcid() {
        return gwcid;
    }

    public void setGwcid(String gwcid) {
        this.gwcid = gwcid;
    }

    public double getGwversion() {
        return gwversion;
    }

    public void setGwversion(double gwversion) {
        this.gwversion = gwversion;
    }

    public double getGwlatestversion() {
        return gwlatestversion;
    }

    public void setGwlatestversion(double gwlatestversion) {
        this.gwlatestversion = gwlatestversion;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public int getTimeoffset() {
        return timeoffset;
    }

    public void setTimeoffset(int timeoffset) {
        this.timeoffset = timeoffset;
    }

    public String getCdescription() {
        return cdescription;
    }

    public void setCdescription(String cdescription) {
        this.cdescription = cdescription;
    }

    public int getAlive() {
        return alive;
    }

    public void setAlive(int alive) {
        this.alive = alive;
    }

    /**
     * Boolean getters in this class use the get prefix instead of is; JavaBeans introspection
     * still accepts getPublished for a boolean property, and callers must use these names because
     * no is-form exists.
     */
    public boolean getPublished() {
        return published;
    }

    public void setPublished(boolean published) {
        this.published = published;
    }

    public boolean getSubcribed() {
        return subcribed;
    }

    public void setSubcribed(boolean subcribed) {
        this.subcribed = subcribed;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getPbdays() {
        return pbdays;
    }

    public void setPbdays(int pbdays) {
        this.pbdays = pbdays;
    }

    public boolean getAlertuser() {
        return alertuser;
    }

    public void setAlertuser(boolean alertuser) {
        this.alertuser = alertuser;
    }

    public double getVersion() {
        return version;
    }

    public void setVersion(double version) {
        this.version = version;
    }

    public String getSharemail() {
        return sharemail;
    }

    public void setSharemail(String sharemail) {
        this.sharemail = sharemail;
    }

    public String getBlockemail() {
        return blockemail;
    }

    public void setBlockemail(String blockemail) {
        this.blockemail = blockemail;
    }

    public double getLatest_version() {
        return latest_version;
    }

    public void setLatest_version(double latest_version) {
        this.latest_version = latest_version;
    }

    public boolean getPlayback_enable() {
        return playback_enable;
    }

    public void setPlayback_enable(boolean playback_enable) {
        this.playback_enable = playback_enable;
    }

    public boolean getTwo_way_audio_enable() {
        return two_way_audio_enable;
    }

    public void setTwo_way_audio_enable(boolean two_way_audio_enable) {
        this.two_way_audio_enable = two_way_audio_enable;
    }

    public int getExport_enable() {
        return export_enable;
    }

    public void setExport_enable(int export_enable) {
        this.export_enable = export_enable;
    }

    public int getPt_enable() {
        return pt_enable;
    }

    public void setPt_enable(int pt_enable) {
        this.pt_enable = pt_enable;
    }


    public String getSchedule_on() {
        return schedule_on;
    }

    public void setSchedule_on(String schedule_on) {
        this.schedule_on = schedule_on;
    }

    public String getAlert_on() {
        return alert_on;
    }

    public void setAlert_on(String alert_on) {
        this.alert_on = alert_on;
    }

    public String getPower_on() {
        return power_on;
    }

    public void setPower_on(String power_on) {
        this.power_on = power_on;
    }

    public String getVmd() {
        return vmd;
    }

    public void setVmd(String vmd) {
        this.vmd = vmd;
    }

    public String getAd() {
        return ad;
    }

    public void setAd(String ad) {
        this.ad = ad;
    }

    public String getGwsn() {
        return gwsn;
    }

    public void setGwsn(String gwsn) {
        this.gwsn = gwsn;
    }

    public int getP2pchannel() {
        return p2pchannel;
    }

    public void setP2pchannel(int p2pchannel) {
        this.p2pchannel = p2pchannel;
    }

    public int getIslocalised() {
        return islocalised;
    }

    public void setIslocalised(int islocalised) {
        this.islocalised = islocalised;
    }

    public int getP2p() {
        return p2p;
    }

    public void setP2p(int p2p) {
        this.p2p = p2p;
    }

    public String getItoken() {
        return itoken;
    }

    public void setItoken(String itoken) {
        this.itoken = itoken;
    }

    public String getVshost() {
        return vshost;
    }

    public void setVshost(String vshost) {
        this.vshost = vshost;
    }

    /**
     * The accessors spell the name VsId while the field is vsid, so the bean property is vsId and
     * a mapper keyed on field names would look for vsid instead.
     */
    public String getVsId() {
        return vsid;
    }

    public void setVsId(String vsId) {
        this.vsid = vsId;
    }

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public int getSdcard() {
        return sdcard;
    }

    public void setSdcard(int sdcard) {
        this.sdcard = sdcard;
    }

    public boolean getSdcard_inform() {
        return sdcard_inform;
    }

    public void setSdcard_inform(boolean sdcard_inform) {
        this.sdcard_inform = sdcard_inform;
    }

    public int getWifi() {
        return wifi;
    }

    public void setWifi(int wifi) {
        this.wifi = wifi;
    }

    public String getTutk_uid() {
        return tutk_uid;
    }

    public void setTutk_uid(String tutk_uid) {
        this.tutk_uid = tutk_uid;
    }

    /**
     * Returns the stored list itself rather than a copy, so changes a caller makes to it also
     * change this record; returns null if setVca was never called.
     */
    public ArrayList<Integer> getVca() {
        return vca;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show up
     * here.
     */
    public void setVca(ArrayList<Integer> vca) {
        this.vca = vca;
    }

    /**
     * Reads the nowonair field; the accessor capitalises it as NowOnAir.
     */
    public boolean getNowOnAir() {
        return nowonair;
    }

    public void setNowOnAir(boolean nowonair) {
        this.nowonair = nowonair;
    }

    public void setTid(int tid) {
        this.tid = tid;
    }

    public int getTid() {
        return tid;
    }

    public void setSub(int sub) {
        this.sub = sub;
    }

    public int getSub() {
        return sub;
    }

    public void setLullaby_mode(String mode)
    {
        this.lullaby_mode = mode;
    }

    public String getLullaby_mode()
    {
        return lullaby_mode;
    }

    public void setLullaby_status(String status)
    {
        this.lullaby_status = status;
    }

    /**
     * Unlike getLullaby_mode, which can return null, this never returns null: an unset or null
     * status comes back as the empty string, so callers can call String methods on the result
     * directly.
     */
    public String getLullaby_status()
    {
        return lullaby_status != null ? lullaby_status : "";
    }

    public boolean getIsShared() {
        return mIsShared;
    }

    public void setIsShared(boolean mIsShared) {
        this.mIsShared = mIsShared;
    }

    public int getFreeTrialUsed() {
        return free_trial_used;
    }

    public void setFreeTrialUsed(int free_trial_used) {
        this.free_trial_used = free_trial_used;
    }

    /**
     * The mobile fields keep Java defaults until set: 0 for id and type, null for brand and model,
     * and false for authority.
     */
    public int getMobileId() {
        return mobile_id;
    }

    public void setMobileId(int mobile_id) {
        this.mobile_id = mobile_id;
    }

    public boolean getMobileAuthority() {
        return mobile_authority;
    }

    public void setMobileAuthority(boolean mobile_authority) {
        this.mobile_authority = mobile_authority;
    }

    public int getMobileType() {
        return mobile_type;
    }

    public void setMobileType(int mobile_type) {
        this.mobile_type = mobile_type;
    }

    public String getMobileBrand() {
        return mobile_brand;
    }

    public void setMobileBrand(String mobile_brand) {
        this.mobile_brand = mobile_brand;
    }

    public String getMobileModel() {
        return mobile_model;
    }

    public void setMobileModel(String mobile_model) {
        this.mobile_model = mobile_model;
    }
}
