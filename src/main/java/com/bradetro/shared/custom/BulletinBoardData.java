/*
 * Mutable holder for one message's id, date, time, title, content, language and int read marker.
 */
package com.bradetro.shared.custom;

public class BulletinBoardData {
    public String id;
    public String date;
    public String time;
    public String title;
    public String content;
    public String lang;
    public int haveRead;

    public BulletinBoardData() {

    }

}
