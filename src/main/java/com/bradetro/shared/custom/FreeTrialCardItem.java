/*
 * Holds one saved payment card as 21 strings, set only through the constructor. Five getters
 * expose the card's id, type, number and expiry month and year, and the other fields are only
 * stored. Because the class is Serializable and no field is transient, every field, read by a
 * getter or not, is part of its serialized form.
 */
package com.bradetro.shared.custom;

import java.io.Serializable;

/**
 * One saved payment card, as the free-trial card list returns it. All fields are set once in the
 * constructor, in the order of the reply's keys, and are only read afterwards.
 */
public class FreeTrialCardItem implements Serializable {

    private String bid;
    private String uid;
    private String paypal_payer_id;
    private String payer_email;
    private String firstname;
    private String lastname;
    private String address;
    private String country;
    private String city;
    private String state;
    private String zip;
    private String card_type;
    private String card_no;
    private String card_cvv;
    private String card_exp_month;
    private String card_exp_year;
    private String phone_no;
    private String default_bid;
    private String usd;
    private String status;
    private String timestamp;

    /**
     * All 21 parameters are Strings, so the compiler cannot catch arguments passed in the wrong
     * order. Callers must follow this declared order exactly.
     */
    public FreeTrialCardItem(String bid, String uid, String paypal_payer_id, String payer_email, String firstname,
                             String lastname, String address, String country, String city, String state, String zip,
                             String card_type, String card_no, String card_cvv, String card_exp_month,
                             String card_exp_year, String phone_no, String default_bid, String usd, String status,
                             String timestamp) {
        this.bid = bid;
        this.uid = uid;
        this.paypal_payer_id = paypal_payer_id;
        this.payer_email = payer_email;
        this.firstname = firstname;
        this.lastname = lastname;
        this.address = address;
        this.country = country;
        this.city = city;
        this.state = state;
        this.zip = zip;
        this.card_type = card_type;
        this.card_no = card_no;
        this.card_cvv = card_cvv;
        this.card_exp_month = card_exp_month;
        this.card_exp_year = card_exp_year;
        this.phone_no = phone_no;
        this.default_bid = default_bid;
        this.usd = usd;
        this.status = status;
        this.timestamp = timestamp;
    }

    /**
     * Each getter returns the stored string as it was given, which includes null.
     */
    public String getBid() {
        return bid;
    }

    public String getCard_type() {
        return card_type;
    }

    public String getCard_no() {
        return card_no;
    }

    public String getCard_exp_month() {
        return card_exp_month;
    }

    public String getCard_exp_year() {
        return card_exp_year;
    }
}
