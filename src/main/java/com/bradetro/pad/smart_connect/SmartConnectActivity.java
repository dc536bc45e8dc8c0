/*
 * Lists smart-home services and links out to each one. onCreate binds four link buttons, sets a
 * back-only toolbar with its title, and on first creation places SmartConnectFragment in the
 * container. Each button opens WebViewActivity with a url extra. The Alexa URL is chosen from the
 * language stored by onStart, and the IFTTT URL is built from the host server string and the app's
 * web language, with an extra flag. Without a signed-in uid, onCreate stops after setting the
 * layout.
 */
package com.bradetro.pad.smart_connect;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bradetro.R;
import com.bradetro.pad.WebViewActivity;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;

import java.util.Locale;

public class SmartConnectActivity extends AppCompatActivity {
    /**
     * Set by SmartConnectFragment when it sends the user to the Alexa web page, so the link
     * status is read again on return.
     */
    public static boolean mPadAlexaWebInstall = false;

    MyBradeTroGlobalVariable gAppDataMgr;
    private TextView mTitle;
    private Toolbar mToolbar;
    /**
     * Language code used by the Alexa button. It holds "en" until onStart replaces it with the
     * default locale's language, which happens before any click and again each time the activity
     * restarts.
     */
    private String mLanguage = "en";

    private TextView mTextViewSeeHowToConnectGoogle, mTextViewSeeHowToConnectAlexa, mTextViewSeeHowToConnectIFTTT, mTextViewSeeHowToConnectConard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pad_activity_smart_connect);

        gAppDataMgr = (MyBradeTroGlobalVariable) getApplicationContext();
        // Returns before views are bound, listeners are set or the fragment is added, so a
        // signed-out user sees only the bare layout.
        if (gAppDataMgr.getMyUid() == null) return;

        initViews();
        setClickListener();
        customizeActionBar();
        // The services and their link states
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().replace(R.id.smart_connect_container, new SmartConnectFragment()).commit();
    }

    private void initViews() {
        mTextViewSeeHowToConnectGoogle = findViewById(R.id.btn_google_see_how_to_connect);
        mTextViewSeeHowToConnectAlexa = findViewById(R.id.btn_alexa_see_how_to_connect);
        mTextViewSeeHowToConnectIFTTT = findViewById(R.id.btn_ifttt_connect);
        mTextViewSeeHowToConnectConard = findViewById(R.id.btn_conard_connect);
    }

    /**
     * Each button starts WebViewActivity with its target under the url extra; only the IFTTT
     * button adds another extra.
     */
    private void setClickListener() {
        mTextViewSeeHowToConnectGoogle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(SmartConnectActivity.this, WebViewActivity.class);
                // Fixed address, chosen without reference to mLanguage.
                String url = "https://assistant.google.com/services/a/uid/YOUR_ASSISTANT_APP_ID?hl=en-US&source=web";
                i.putExtra("url", url);
                startActivity(i);
            }
        });

        mTextViewSeeHowToConnectAlexa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: language "es" with default country "ES" takes the Spain branch, while
                // "es" with country "MX" or any other takes the next "es" branch. "pt" matches no
                // branch and gets the default URL.
                String url;
                // The checks run in order and the first substring match wins. The Spain check must
                // stay before "es", because any language it matches also contains "es". Languages
                // not matched here fall through to the default URL.
                if (mLanguage.toLowerCase().contains("ja"))
                    url = "https://www.amazon.co.jp/Acme-Vision-Inc/dp/YOUR_SKILL_ASIN/ref=sr_1_1?__mk_ja_JP=%E3%82%AB%E3%82%BF%E3%82%AB%E3%83%8A&keywords=acmevision+skill&qid=1567128428&s=gateway&sr=8-1";
                else if (mLanguage.toLowerCase().contains("fr"))
                    url = "https://www.amazon.fr/Acme-Vision-Inc/dp/YOUR_SKILL_ASIN/ref=sr_1_1?__mk_fr_FR=%C3%85M%C3%85%C5%BD%C3%95%C3%91&keywords=acmevision+skill&qid=1567128509&s=gateway&sr=8-1";
                else if (mLanguage.toLowerCase().contains("de"))
                    url = "https://www.amazon.de/Acme-Vision-Inc/dp/YOUR_SKILL_ASIN/ref=sr_1_1?__mk_de_DE=%C3%85M%C3%85%C5%BD%C3%95%C3%91&keywords=acmevision+skill&qid=1567128563&s=gateway&sr=8-1";
                else if (mLanguage.toLowerCase().contains("es") && "es".equalsIgnoreCase(Locale.getDefault().getCountry()))
                    url = "https://www.amazon.es/Acme-Vision-Inc/dp/YOUR_SKILL_ASIN/ref=sr_1_1?__mk_es_ES=%C3%85M%C3%85%C5%BD%C3%95%C3%91&keywords=acmevision+skill&qid=1567128695&s=gateway&sr=8-1";
                else if (mLanguage.toLowerCase().contains("es"))
                    url = "https://www.amazon.com.mx/Acme-Vision-Inc/dp/YOUR_SKILL_ASIN/ref=sr_1_1?__mk_es_MX=ÅMÅŽÕÑ&keywords=acmevision+skill&qid=1567129066&s=gateway&sr=8-1";
                else if (mLanguage.toLowerCase().contains("it"))
                    url = "https://www.amazon.it/Acme-Vision-Inc/dp/YOUR_SKILL_ASIN/ref=sr_1_1?__mk_it_IT=%C3%85M%C3%85%C5%BD%C3%95%C3%91&keywords=acmevision+skill&qid=1567128695&s=gateway&sr=8-1";
                else
                    url = "https://www.amazon.com/Acme-Vision-Inc/dp/YOUR_SKILL_ASIN/ref=sr_1_5?keywords=acmevision&qid=1567128879&s=gateway&sr=8-5";

                Intent i = new Intent(SmartConnectActivity.this, WebViewActivity.class);
                i.putExtra("url", url);
                startActivity(i);
            }
        });

        mTextViewSeeHowToConnectIFTTT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(SmartConnectActivity.this, WebViewActivity.class);
                // Example: if getLanguageWeb returned "en", the URL is the host_server_ip string
                // followed by /en/welcome/embedded_applets?m=1; the host string is joined as it
                // stands, with no separator check.
                String url = getString(R.string.host_server_ip) + "/" + gAppDataMgr.getLanguageWeb() + "/welcome/embedded_applets?m=1";
                i.putExtra("url", url);
                // Only this button sets the IFTTT boolean extra, to true.
                i.putExtra("IFTTT", true);
                startActivity(i);
            }
        });

        mTextViewSeeHowToConnectConard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(SmartConnectActivity.this, WebViewActivity.class);
                // Fixed address, chosen without reference to mLanguage.
                String url = "https://conradconnect.de/de?utm_source=acmevision.example&utm_medium=partner&utm_campaign=website%20co_marketing";
                i.putExtra("url", url);
                startActivity(i);
            }
        });
    }

    /**
     * The navigation icon calls onBackPressed, and the centred TextView carries the title because
     * the built-in title is turned off.
     */
    private void customizeActionBar() {
        mToolbar = findViewById(R.id.backOnlyToolbar);
        mTitle = findViewById(R.id.toolbar_title);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mToolbar.setNavigationIcon(R.drawable.icon_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mTitle.setText(getString(R.string.Menu_Item_Smart_Connection));
    }

    @Override
    public void onStart() {
        super.onStart();
        mLanguage = Locale.getDefault().getLanguage();
    }
}
