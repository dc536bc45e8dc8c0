/*
 * Bundles a serial number, a path, a type value, a P2P channel and an id, all passed through one
 * constructor, each with a plain setter and getter. The class is Serializable, so writing it out
 * also requires the type value's class to be serializable, or serialization fails.
 */
package com.bradetro.shared.custom;

import com.bradetro.shared.application.MyBradeTroGlobalVariable;

import java.io.Serializable;

public class PreP2PConnectItem implements Serializable {

    /**
     * The declared defaults are always overwritten by the constructor, which can store null if
     * null is passed.
     */
    private String path="";
    private String sn="";
    private MyBradeTroGlobalVariable.BRADETRO_TYPE bradetro_type;
    private int p2p_channel;
    private int id;

    /**
     * The constructor takes sn before path, the reverse of the field order. Both are Strings, so
     * swapping them compiles silently.
     */
    public PreP2PConnectItem(String sn, String path, MyBradeTroGlobalVariable.BRADETRO_TYPE bradetro_type, int p2p_channel, int id) {
        this.sn = sn;
        this.path = path;
        this.bradetro_type = bradetro_type;
        this.p2p_channel = p2p_channel;
        this.id = id;
    }

    public void setPath(String value) {this.path = value; }
    public String getPath() {return path;}

    public void setSn(String value) {this.sn = value; }
    public String getSn() {return sn;}

    public void setBradetroType(MyBradeTroGlobalVariable.BRADETRO_TYPE value) {this.bradetro_type = value; }
    public MyBradeTroGlobalVariable.BRADETRO_TYPE getBradetroType() {return bradetro_type;}

    public void setP2PChannel(int value) {this.p2p_channel = value; }
    public int getP2PChannel() {return p2p_channel;}

    public void setId(int id) {this.id = id; }
    public int getId() {return id;}
}
