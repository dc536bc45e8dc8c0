package com.bradetro.shared.web.web_util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Cookie store behind SSL_Util's cookie jar. The cookies are kept per host for the life of the
 * process and shared by every store, so a cookie set on one call is sent on the calls that follow,
 * even from a newly built client. A newer cookie with the same name, domain and path replaces the
 * old one; an expired one removes it.
 */
public class PersistentCookieStore {

    private static final Map<String, Map<String, Cookie>> sCookies = new HashMap<>();

    public void add(HttpUrl url, Cookie cookie) {
        String key = cookie.name() + "@" + cookie.domain() + cookie.path();
        synchronized (sCookies) {
            Map<String, Cookie> hostCookies = sCookies.get(url.host());
            if (hostCookies == null) {
                hostCookies = new LinkedHashMap<>();
                sCookies.put(url.host(), hostCookies);
            }
            for (Map<String, Cookie> cookies : sCookies.values()) {
                cookies.remove(key);
            }
            if (cookie.expiresAt() < System.currentTimeMillis()) {
                hostCookies.remove(key);
            } else {
                hostCookies.put(key, cookie);
            }
        }
    }

    /** The unexpired cookies that match the url. */
    public List<Cookie> get(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        long now = System.currentTimeMillis();
        synchronized (sCookies) {
            for (Map<String, Cookie> hostCookies : sCookies.values()) {
                Iterator<Cookie> it = hostCookies.values().iterator();
                while (it.hasNext()) {
                    Cookie cookie = it.next();
                    if (cookie.expiresAt() < now) {
                        it.remove();
                    } else if (cookie.matches(url)) {
                        result.add(cookie);
                    }
                }
            }
        }
        return result;
    }
}
