/*
 * Serializable pair of an email address and an enabled flag, which start as null and off until
 * their setters are called.
 */
package com.bradetro.shared.custom;

import java.io.Serializable;

public class EmailListItem implements Serializable {
    private boolean mEnable = false;
    private String mEmail = null;

    public boolean isEnable() {
        return mEnable;
    }
    public void setEnable(boolean enable) {
        mEnable = enable;
    }

    public void setEmail(String email) {
        mEmail = email;
    }
    public String getEmail() {
        return mEmail;
    }
}
