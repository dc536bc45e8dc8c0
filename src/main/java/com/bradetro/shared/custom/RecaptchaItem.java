/*
 * Wraps one event holding a token and a site key. The nested constructor takes the token first,
 * then the site key.
 */
package com.bradetro.shared.custom;

public class RecaptchaItem {
    private event event;

    public void setEvent(event value) {
        this.event = value;
    }

    public static class event {

        public String siteKey;
        public String token;

        public event(String token, String siteKey) {
            this.token = token;
            this.siteKey = siteKey;
        }

    }
}
