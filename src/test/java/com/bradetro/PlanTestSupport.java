package com.bradetro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.bradetro.stubs.AppDriver;
import com.bradetro.stubs.WebStandIn;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * For the plans, free trial and smart connection tests: the app's web page screen. Under the host
 * its WebView runs no page, so a test reads the page the screen loaded as the WebView would (through
 * the app's setting, from the web service stand-in), submits its form, and hands the addresses the
 * page leads to back to the screen's own WebViewClient.
 */
public final class PlanTestSupport {
    private PlanTestSupport() {
    }

    /** Opens the main screen's drawer, taps its item (shown) and starts the screen it opens. */
    public static Activity openFromDrawer(AppDriver app, Activity main, int item) throws Exception {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        AppDriver.settle();
        View v = main.findViewById(item);
        if (!v.isShown())
            throw new AssertionError("the drawer item is not shown: " + chain(v));
        v.performClick();
        return MyAccountTestSupport.startNext(app);
    }

    /** Taps a view that is shown on screen. */
    public static void tap(View v) {
        if (!v.isShown())
            throw new AssertionError("not shown: " + chain(v));
        v.performClick();
    }

    private static String chain(View v) {
        StringBuilder b = new StringBuilder();
        for (Object p = v; p instanceof View; p = ((View) p).getParent())
            b.append(((View) p).getId() > 0 ? ((View) p).getResources().getResourceEntryName(((View) p).getId()) : p.getClass().getSimpleName())
                    .append(':').append(((View) p).getVisibility()).append(' ');
        return b.toString();
    }

    /** The showing dialog that holds the view id, once it shows (settling until then). */
    public static android.app.Dialog awaitDialog(int id) throws Exception {
        for (int i = 0; i < 30; i++) {
            for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs())
                if (d.isShowing() && d.findViewById(id) != null)
                    return d;
            AppDriver.settle();
        }
        throw new AssertionError("no dialog with the view showed");
    }

    /** The web page screen's WebView. */
    public static WebView webView(Activity page) {
        return page.findViewById(R.id.webView1);
    }

    /** The address the WebView was told to load. */
    public static String loaded(Activity page) {
        return shadowOf(webView(page)).getLastLoadedUrl();
    }

    /** The address on this machine that the setting points an address of the code's host to. */
    private static String here(String url) {
        URI u = URI.create(url);
        return System.getProperty(WebStandIn.SETTING) + u.getRawPath() + (u.getRawQuery() == null ? "" : "?" + u.getRawQuery());
    }

    /** The page at the address (GET), or with a form body (POST). */
    public static String fetch(String url, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(here(url)).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Submits the page's form (its action taken against the page's address) with the fields. */
    public static String submit(String pageUrl, String page, String form) throws IOException {
        Matcher m = Pattern.compile("<form[^>]*action=\"([^\"]*)\"").matcher(page);
        if (!m.find())
            throw new AssertionError("the page has no form: " + page);
        return fetch(URI.create(pageUrl).resolve(m.group(1)).toString(), form);
    }

    /** The first link of the page. */
    public static String link(String page) {
        Matcher m = Pattern.compile("<a href=\"([^\"]*)\"").matcher(page);
        if (!m.find())
            throw new AssertionError("the page has no link: " + page);
        return m.group(1);
    }

    /** The text of the page's element id. */
    public static String text(String page, String id) {
        Matcher m = Pattern.compile("id=\"" + id + "\">([^<]*)<").matcher(page);
        return m.find() ? m.group(1) : null;
    }

    /** Goes to the address as a tapped link: the screen's WebViewClient may take it; returns whether it did. */
    @SuppressWarnings("deprecation")
    public static boolean follow(Activity page, String url) {
        WebView view = webView(page);
        boolean taken = shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
        if (!taken) {
            view.loadUrl(url);
            shadowOf(view).performSuccessfulPageLoadClientCallbacks();
        }
        return taken;
    }
}
