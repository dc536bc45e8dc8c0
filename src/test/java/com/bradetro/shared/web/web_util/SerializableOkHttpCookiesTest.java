/*
 * Sends Cookies through Java object serialization inside the SerializableOkHttpCookies wrapper and
 * checks what comes back. The unwrapped Cookie must equal the original and keep its host-only,
 * secure and httpOnly flags and its domain matching.
 */
package com.bradetro.shared.web.web_util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import org.junit.Test;

public class SerializableOkHttpCookiesTest {

    /**
     * The output stream is closed before toByteArray is read, which flushes the serialized data.
     * The result is read back from those same bytes.
     */
    private static Cookie roundTrip(Cookie cookie) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(new SerializableOkHttpCookies(cookie));
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            return ((SerializableOkHttpCookies) in.readObject()).getCookies();
        }
    }

    @Test
    public void hostOnlySecureCookieComesBackUnchanged() throws Exception {
        Cookie cookie = new Cookie.Builder().name("session").value("abc123")
                .hostOnlyDomain("www.example.com").path("/account")
                .expiresAt(4102444800000L).secure().httpOnly().build();

        Cookie read = roundTrip(cookie);

        // Cookie equality covers name, value, expiry, domain, path and the flags, so this one
        // assertion shows every field survived.
        assertEquals(cookie, read);
        assertTrue(read.hostOnly());
        assertTrue(read.secure());
        assertTrue(read.httpOnly());
    }

    @Test
    public void domainCookieStillMatchesSubdomains() throws Exception {
        Cookie cookie = new Cookie.Builder().name("lang").value("en").domain("example.com")
                .path("/").expiresAt(4102444800000L).build();

        Cookie read = roundTrip(cookie);

        assertEquals(cookie, read);
        assertFalse(read.hostOnly());
        assertFalse(read.secure());
        // If hostOnly came back true, the cookie would match only example.com itself and not this
        // subdomain.
        assertTrue(read.matches(HttpUrl.get("http://api.example.com/x")));
    }
}
