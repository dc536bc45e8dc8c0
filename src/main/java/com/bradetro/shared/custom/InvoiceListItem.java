/*
 * Mutable bean of five strings for one invoice row: date, cost, id, vid and year. Each field is
 * filled by its own setter after the implicit no-arg constructor, and any field not set stays
 * null.
 */
package com.bradetro.shared.custom;

import java.io.Serializable;

public class InvoiceListItem implements Serializable {
    private String mDate;
    /**
     * Cost is kept as text, so no number parsing or formatting happens in this class.
     */
    private String mCost;
    private String mId;
    private String mVid;
    private String mYear;

    public void setId(String id) {
        mId = id;
    }

    public String getId() {
        return mId;
    }

    public void setDate(String date) {
        mDate = date;
    }

    public String getDate() {
        return mDate;
    }

    public void setCost(String cost) {
        mCost = cost;
    }

    public String getCost() {
        return mCost;
    }

    public void setVid(String vid) {
        mVid = vid;
    }

    public String getVid() {
        return mVid;
    }

    public void setYear(String year) {
        mYear = year;
    }

    public String getYear() {
        return mYear;
    }
}
