/*
 * Checks two parts of OkHttpAPI: how parseJSONFormatStringData picks a JSON type, and how its
 * cookie jar keeps cookies. The jar is a private static field, reached by reflection, so both
 * cookie tests use one shared jar. Each cookie test starts by saving to HOST, and a save replaces
 * that host's cookies, so nothing left by the other test reaches its HOST assertions.
 */
package com.bradetro.shared.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class OkHttpAPITest {

    private static final HttpUrl HOST = HttpUrl.get("https://www.cloudcam.example/account/login_mobile");

    /**
     * Reads the static field with a null instance and does not construct OkHttpAPI, so each call
     * returns the same jar object.
     */
    private static CookieJar jar() throws Exception {
        Field field = OkHttpAPI.class.getDeclaredField("mCookieJar");
        field.setAccessible(true);
        return (CookieJar) field.get(null);
    }

    private static Cookie cookie(String name, String value) {
        return new Cookie.Builder().name(name).value(value).hostOnlyDomain(HOST.host()).build();
    }

    /**
     * Turns cookies into "name=value" strings in the jar's order, so the assertions check both the
     * values and their order.
     */
    private static List<String> pairs(List<Cookie> cookies) {
        List<String> list = new ArrayList<>();
        for (Cookie c : cookies) {
            list.add(c.name() + "=" + c.value());
        }
        return list;
    }

    @Test
    public void jsonTextIsParsedByItsFirstCharacter() {
        OkHttpAPI api = new OkHttpAPI();

        assertTrue(api.parseJSONFormatStringData("[1,2]") instanceof JSONArray);
        assertTrue(api.parseJSONFormatStringData("{\"a\":1}") instanceof JSONObject);
        // The leading space gives null, so the type is chosen by the very first character with no
        // trimming. "{broken" starts with the right character, but it fails to parse and also
        // gives null.
        assertNull(api.parseJSONFormatStringData(" {\"a\":1}"));
        assertNull(api.parseJSONFormatStringData("ok"));
        assertNull(api.parseJSONFormatStringData("{broken"));
    }

    @Test
    public void laterCookieOfTheSameNameWins() throws Exception {
        CookieJar jar = jar();

        // Three "a" cookies are saved, and only the last value, 4, survives. It is listed after
        // "b", so the kept cookie takes the place of its last occurrence.
        jar.saveFromResponse(HOST, Arrays.asList(cookie("a", "1"), cookie("b", "2"), cookie("a", "3"), cookie("a", "4")));

        assertEquals(Arrays.asList("b=2", "a=4"), pairs(jar.loadForRequest(HOST)));
    }

    @Test
    public void eachResponseReplacesTheCookiesOfItsHostOnly() throws Exception {
        CookieJar jar = jar();
        HttpUrl other = HttpUrl.get("https://other.example/");
        jar.saveFromResponse(other, Arrays.asList(new Cookie.Builder().name("o").value("1").hostOnlyDomain("other.example").build()));
        jar.saveFromResponse(HOST, Arrays.asList(cookie("a", "1"), cookie("b", "2")));

        jar.saveFromResponse(HOST, Arrays.asList(cookie("c", "3")));

        assertEquals(Arrays.asList("c=3"), pairs(jar.loadForRequest(HOST)));
        assertEquals(Arrays.asList("o=1"), pairs(jar.loadForRequest(other)));
        // A host that was never saved gives an empty list, not null.
        assertTrue(jar.loadForRequest(HttpUrl.get("https://unknown.example/")).isEmpty());
    }
}
