/*
 * Groups MyFilmListItem clips under one uid, cid, vid and name, keeping a list of the clips and a
 * running count. addFilmItem appends to the list and increments the count, so getClipsNum matches
 * the list size as long as the list is changed only through addFilmItem.
 */
package com.bradetro.shared.custom;

import java.io.Serializable;
import java.util.ArrayList;

public class MyFilmGroupListItem implements Serializable {
    private String mUid;
    private String mCid;
    private String mVid;
    private String mName;
    /**
     * This counter is separate from the list, so adding to or removing from the list returned by
     * getFilmItemArry does not update it.
     */
    private int mClipsNum = 0;

    private ArrayList<MyFilmListItem> mFilmItems;

    /**
     * The list is not created here, so addFilmItem on such an instance throws NullPointerException
     * and getFilmItemArry returns null.
     */
    public MyFilmGroupListItem() {
    }

    public MyFilmGroupListItem(String Uid, String Cid, String Vid, String Name) {
        this.mUid = Uid;
        this.mCid = Cid;
        this.mVid = Vid;
        this.mName = Name;

        mFilmItems = new ArrayList<MyFilmListItem>();
        mFilmItems.clear();
        mClipsNum = 0;
    }

    public void addFilmItem(MyFilmListItem fi) {
        mFilmItems.add(fi);
        mClipsNum++;
    }

    /**
     * Returns the internal list reference itself, so changes made by the caller go straight into
     * this group.
     */
    public ArrayList<MyFilmListItem> getFilmItemArry() {
        return mFilmItems;
    }

    public void setUid(String Uid) {
        mUid = Uid;
    }

    public String getUid() {
        return mUid;
    }

    public void setCid(String Cid) {
        mCid = Cid;
    }

    public String getCid() {
        return mCid;
    }

    public void setVid(String Vid) {
        mVid = Vid;
    }

    public String getVid() {
        return mVid;
    }

    public void setName(String Name) {
        mName = Name;
    }

    public String getName() {
        return mName;
    }

    public int getClipsNum() {
        return mClipsNum;
    }
}
