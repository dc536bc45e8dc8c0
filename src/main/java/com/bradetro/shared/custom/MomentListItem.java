/*
 * Serializable record of a moment that exposes its vid, end time, image, mp4 and a day count
 * through getters. The constructor stores the absolute value of the day count.
 */
package com.bradetro.shared.custom;

import java.io.Serializable;

public class MomentListItem implements Serializable {

    private String vid;
    private String endtime;
    private String img;
    private String mp4;
    private int    age_day;
    private String      age;
    private int         mIsVideo;
    private int         mBamType;
    private long        mBirthday;
    private int         mRead;

    public MomentListItem(String vid, String endtime, String img, String mp4, int age_day) {
        this.vid     = vid;
        this.endtime = endtime;
        this.img     = img;
        this.mp4     = mp4;
        this.age_day = age_day;
        // A negative count is flipped, so -5 is stored as 5. Integer.MIN_VALUE negates to itself
        // and stays negative.
        if(age_day < 0) {
            this.age_day = -age_day;
        }
    }

    public String getVid() {
        return vid;
    }

    public String getEndtime() {
        return endtime;
    }

    public String getImg() {
        return img;
    }

    public String getMp4() {
        return mp4;
    }

    public int getAge_day() {
        return age_day;
    }

}
