/*
 * Holds one plan as a pid, name, description, monthly and yearly prices, a playback-day count, and
 * discounted monthly and yearly prices. The constructor sets every field once and there are no
 * setters, so instances only expose their values through getters.
 */
package com.bradetro.shared.custom;

import java.io.Serializable;

public class FreeTrialPlanItem implements Serializable {

    private int pid;
    private String name;
    private String description;
    private float price_month;
    private float price_year;
    private int playbackdays;
    private float disc_price_month;
    private float disc_price_year;

    /**
     * Two float pairs sit next to each other (prices, then discounted prices), so passing them in
     * swapped order still compiles but silently mixes up the monthly and yearly values.
     */
    public FreeTrialPlanItem(int pid, String name, String description, float price_month, float price_year,
                             int playbackdays, float disc_price_month, float disc_price_year) {
        this.pid = pid;
        this.name = name;
        this.description = description;
        this.price_month = price_month;
        this.price_year = price_year;
        this.playbackdays = playbackdays;
        this.disc_price_month = disc_price_month;
        this.disc_price_year = disc_price_year;
    }

    public int getPid() {
        return pid;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public float getPrice_month() {
        return price_month;
    }

    public float getPrice_year() {
        return price_year;
    }

    public int getPlaybackdays() {
        return playbackdays;
    }

    public float getDisc_price_month() {
        return disc_price_month;
    }

    public float getDisc_price_year() {
        return disc_price_year;
    }
}
