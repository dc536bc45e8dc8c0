/*
 * Holds one camera's record: serial, name, token, brand, model and four int fields. The full
 * constructor fills every field, while the empty constructor leaves the strings null and the ints
 * 0. Afterward only the name and pbdays can change, through SetName and SetPbDays. Unlike most of
 * its sibling item classes, it does not implement Serializable.
 */
package com.bradetro.shared.custom;

public class MobileCameraItem {
    private String sn;
    private String name;
    private String token;
    private String brand;
    private String model;
    private int alive;
    private int pbdays;
    /**
     * Read back through getFreeTrailUsed; it is stored as an int with no range check.
     */
    private int free_trail_used;
    private int camid_sel;

    /**
     * Leaves every field at its Java default, and only name and pbdays have setters to fill later.
     */
    public MobileCameraItem () {

    }

    public MobileCameraItem (String sn, String name, String token, String brand, String model,
                             int alive, int pbdays, int free_trail_used, int camid_sel) {
        this.sn = sn;
        this.name = name;
        this.token = token;
        this.brand = brand;
        this.model = model;
        this.alive = alive;
        this.pbdays = pbdays;
        this.free_trail_used = free_trail_used;
        this.camid_sel = camid_sel;
    }

    public void SetName(String name) {
        this.name = name;
    }

    public void SetPbDays(int pbdays) {
        this.pbdays = pbdays;
    }

    public String getSn() {
        return sn;
    }

    public String getName() {
        return name;
    }

    public String getToken() {
        return token;
    }

    public String getBrand() {
        return brand;
    }

    public String getModel() {
        return model;
    }

    public int getAlive() {
        return alive;
    }

    public int getPbDays() {
        return pbdays;
    }

    public int getFreeTrailUsed() {
        return free_trail_used;
    }

    public int getCamidSel() {
        return camid_sel;
    }
}
