/*
 * Mutable holder for a moment row with ten fields: age in days, age text, end time, vid, a video
 * flag, a type int, a read flag, date, image and mp4. The constructor sets all ten, and each field
 * also has its own getter and setter. Unlike MomentListItem, it stores age_day exactly as given,
 * so negative values are kept, and it is not Serializable.
 */
package com.bradetro.shared.custom;

public class MomentsItem {
    private int    age_day;
    private String age;
    private String endtime;
    private String vid;
    /**
     * The video and read flags are plain ints with no range check, so any int value is accepted.
     */
    private int    is_video;
    private int    bam_type;
    private int    read;
    private String date;
    private String img;
    private String mp4;

    /**
     * Three int parameters (is_video, bam_type, read) sit next to each other, as do several
     * Strings, so an argument passed in the wrong position compiles without complaint.
     */
    public MomentsItem(int age_day, String age, String endtime, String vid, int is_video, int bam_type,
                       int read, String date, String img, String mp4) {
        this.age_day  = age_day;
        this.age      = age;
        this.endtime  = endtime;
        this.vid      = vid;
        this.is_video = is_video;
        this.bam_type = bam_type;
        this.read     = read;
        this.date     = date;
        this.img      = img;
        this.mp4      = mp4;
    }

    public int getAge_day() {
        return age_day;
    }

    /**
     * Stores the value as given, including negatives.
     */
    public void setAge_day(int age_day) {
        this.age_day = age_day;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public int getIs_video() {
        return is_video;
    }

    public void setIs_video(int is_video) {
        this.is_video = is_video;
    }

    public int getBam_type() {
        return bam_type;
    }

    public void setBam_type(int bam_type) {
        this.bam_type = bam_type;
    }

    public int getRead() {
        return read;
    }

    public void setRead(int read) {
        this.read = read;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getMp4() {
        return mp4;
    }

    public void setMp4(String mp4) {
        this.mp4 = mp4;
    }
}
