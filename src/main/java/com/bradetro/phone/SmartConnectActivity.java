/*
 * Shows a screen of four collapsible sections, each made of a header TextView and a LinearLayout
 * panel, plus one link button per section that opens WebViewActivity at a chosen address. onCreate
 * inflates the layout and then, only when the application object reports a user id, looks up the
 * views, wires the listeners and sets up the toolbar, in that order, because the listeners and
 * toolbar code read the fields that initViews fills. The header listeners work as an accordion:
 * opening one panel hides the other three and swaps the arrow icons to match. onStart stores the
 * default locale's language, which the mTextViewSeeHowToConnectAlexa handler later uses to pick a
 * regional link.
 */
package com.bradetro.phone;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bradetro.R;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;

import java.util.Locale;

/**
 * Holds its view references in fields so the anonymous click listeners can reach every header and
 * panel, not only the one that was tapped.
 */
public class SmartConnectActivity extends AppCompatActivity {

    /**
     * Shared application state, used here for the user id check in onCreate and the web language
     * in the mTextViewSeeHowToConnectIFTTT link.
     */
    MyBradeTroGlobalVariable gAppDataMgr;

    private Toolbar mToolbar;
    private TextView mTitle;
    private TextView mTextViewShowGoogleHomeLayout, mTextViewShowAmazonAlexaLayout, mTextViewShowIFTTTLayout, mTextViewShowConardConnectLayout;
    private TextView mTextViewSeeHowToConnectGoogle, mTextViewSeeHowToConnectAlexa, mTextViewSeeHowToConnectIFTTT, mTextViewSeeHowToConnectConard;
    private LinearLayout mGoogleHomeLayout, mAmazonAlexaLayout, mIFTTTLayout, mConardConnectLayout;
    /**
     * Starts as "en" but onStart overwrites it before the screen can take clicks, so the default
     * only matters if it is read before onStart runs.
     */
    private String mLanguage = "en";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_connect);
        // This assumes the application object is a MyBradeTroGlobalVariable; any other Application
        // class makes this cast throw.
        gAppDataMgr = (MyBradeTroGlobalVariable)getApplicationContext();
        // With no user id the method stops after setContentView, so the layout is shown but
        // initViews, setClickListener and customizeActionBar never run and every view field stays
        // null.
        if(gAppDataMgr.getMyUid() == null)
            return;
        // Must run before setClickListener, which dereferences every field assigned here; if an id
        // is missing from the layout, findViewById returns null and the next step throws.
        initViews();
        setClickListener();
        customizeActionBar();
    }

    /**
     * Headers and link buttons are cast to TextView and panels to LinearLayout, so the layout must
     * declare those ids with compatible view types or the casts throw.
     */
    private void initViews(){
        mTextViewShowGoogleHomeLayout = (TextView)findViewById(R.id.google_home_title);
        mTextViewShowAmazonAlexaLayout = (TextView)findViewById(R.id.amazon_alexa_title);
        mTextViewShowIFTTTLayout = (TextView)findViewById(R.id.ifttt_title);
        mTextViewShowConardConnectLayout = (TextView)findViewById(R.id.conard_connect_title);
        mTextViewSeeHowToConnectGoogle = (TextView)findViewById(R.id.btn_google_see_how_to_connect);
        mTextViewSeeHowToConnectAlexa = (TextView)findViewById(R.id.btn_alexa_see_how_to_connect);
        mTextViewSeeHowToConnectIFTTT = (TextView)findViewById(R.id.btn_ifttt_connect);
        mTextViewSeeHowToConnectConard = (TextView)findViewById(R.id.btn_conard_connect);
        mGoogleHomeLayout = (LinearLayout)findViewById(R.id.view_google_home);
        mAmazonAlexaLayout = (LinearLayout)findViewById(R.id.view_amazon_alexa);
        mIFTTTLayout = (LinearLayout)findViewById(R.id.view_ifttt);
        mConardConnectLayout = (LinearLayout)findViewById(R.id.view_conard_connect);
    }

    private void setClickListener(){
        // Each of the four header listeners follows the same pattern: if its own panel is not
        // visible, it shows that panel, hides the other three and gives only its own header the up
        // arrow; otherwise it hides all four and resets every arrow to down. After any header
        // click, at most one panel is visible.
        mTextViewShowGoogleHomeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any state other than VISIBLE, whether INVISIBLE or GONE, counts as closed, so
                // the first tap opens the panel.
                if(mGoogleHomeLayout.getVisibility() != View.VISIBLE)
                {
                    mGoogleHomeLayout.setVisibility(View.VISIBLE);
                    mAmazonAlexaLayout.setVisibility(View.GONE);
                    mIFTTTLayout.setVisibility(View.GONE);
                    mConardConnectLayout.setVisibility(View.GONE);
                    // The four int arguments are drawable resource ids for the left, top, right
                    // and bottom positions; 0 means no drawable, so only a right-side arrow is
                    // shown.
                    mTextViewShowGoogleHomeLayout.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_angle_up, 0);
                    mTextViewShowAmazonAlexaLayout.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_angle_down, 0);
                    mTextViewShowIFTTTLayout.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_angle_down, 0);
                    mTextViewShowConardConnectLayout.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_angle_down, 0);
                }
                else
                {
                    // Closing hides all four panels rather than just this one; the end state is
                    // the same, since opening this panel had already hidden the others.
                    mGoogleHomeLayout.setVisibility(View.GONE);
                    mAmazonAlexaLayout.setVisibility(View.GONE);
                    mIFTTTLayout.setVisibility(View.GONE);
                    mConardConnectLayout.setVisibility(View.GONE);
                    mTextViewShowGoogleHomeLayout.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_angle_down, 0);
                    mTextViewShowAmazonAlexaLayout.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_angle_down, 0);
                    mTextViewShowIFTTTLayout.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_angle_down, 0);
                    mTextViewShowConardConnectLayout.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_angle_down, 0);
                }
            }
        });
        // Same accordion toggle, keyed on mAmazonAlexaLayout.
        mTextViewShowAmazonAlexaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mAmazonAlexaLayout.getVisibility() != View.VISIBLE)
                {
                    mGoogleHomeLayout.setVisibility(View.GONE);
                    mAmazonAlexaLayout.setVisibility(View.VISIBLE);
                    mIFTTTLayout.setVisibility(View.GONE);
                    mConardConnectLayout.setVisibility(View.GONE);
                    mTextViewShowGoogleHomeLayout.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_angle_down, 0);
                    mTextViewShowAmazonAlexaLayout.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_angle_up, 0);
                    mTextViewShowIFTTTLayout.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_angle_down, 0);
                    mTextViewShowConardConnectLayout.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_angle_down, 0);
                }
                else
                {
                    mGoogleHomeLayout.setVisibility(View.GONE);
                    mAmazonAlexaLayout.setVisibility(View.GONE);
                    mIFTTTLayout.setVisibility(View.GONE);
                    mConardConnectLayout.setVisibility(View.GONE);
                    mTextViewShowGoogleHomeLayout.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_angle_down, 0);
                    mTextViewShowAmazonAlexaLayout.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_angle_down, 0);
                    mTextViewShowIFTTTLayout.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_angle_down, 0);
                    mTextViewShowConardConnectLayout.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_angle_down, 0);
                }
            }
        });
        // Same accordion toggle, keyed on mIFTTTLayout.
        mTextViewShowIFTTTLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mIFTTTLayout.getVisibility() != View.VISIBLE)
                {
                    mGoogleHomeLayout.setVisibility(View.GONE);
                    mAmazonAlexaLayout.setVisibility(View.GONE);
                    mIFTTTLayout.setVisibility(View.VISIBLE);
                    mConardConnectLayout.setVisibility(View.GONE);
                    mTextViewShowGoogleHomeLayout.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_angle_down, 0);
                    mTextViewShowAmazonAlexaLayout.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_angle_down, 0);
                    mTextViewShowIFTTTLayout.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_angle_up, 0);
                    mTextViewShowConardConnectLayout.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_angle_down, 0);
                }
                else
                {
                    mGoogleHomeLayout.setVisibility(View.GONE);
                    mAmazonAlexaLayout.setVisibility(View.GONE);
                    mIFTTTLayout.setVisibility(View.GONE);
                    mConardConnectLayout.setVisibility(View.GONE);
                    mTextViewShowGoogleHomeLayout.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_angle_down, 0);
                    mTextViewShowAmazonAlexaLayout.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_angle_down, 0);
                    mTextViewShowIFTTTLayout.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_angle_down, 0);
                    mTextViewShowConardConnectLayout.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_angle_down, 0);
                }
            }
        });
        // Same accordion toggle, keyed on mConardConnectLayout.
        mTextViewShowConardConnectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mConardConnectLayout.getVisibility() != View.VISIBLE)
                {
                    mGoogleHomeLayout.setVisibility(View.GONE);
                    mAmazonAlexaLayout.setVisibility(View.GONE);
                    mIFTTTLayout.setVisibility(View.GONE);
                    mConardConnectLayout.setVisibility(View.VISIBLE);
                    mTextViewShowGoogleHomeLayout.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_angle_down, 0);
                    mTextViewShowAmazonAlexaLayout.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_angle_down, 0);
                    mTextViewShowIFTTTLayout.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_angle_down, 0);
                    mTextViewShowConardConnectLayout.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_angle_up, 0);
                }
                else
                {
                    mGoogleHomeLayout.setVisibility(View.GONE);
                    mAmazonAlexaLayout.setVisibility(View.GONE);
                    mIFTTTLayout.setVisibility(View.GONE);
                    mConardConnectLayout.setVisibility(View.GONE);
                    mTextViewShowGoogleHomeLayout.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_angle_down, 0);
                    mTextViewShowAmazonAlexaLayout.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_angle_down, 0);
                    mTextViewShowIFTTTLayout.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_angle_down, 0);
                    mTextViewShowConardConnectLayout.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_angle_down, 0);
                }
            }
        });
        // Every link button hands its address to WebViewActivity under the "url" extra key; this
        // one uses a fixed address with no locale choice.
        mTextViewSeeHowToConnectGoogle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SmartConnectActivity.this, WebViewActivity.class);
                String url = "https://assistant.google.com/services/a/uid/000000ac8cbbd1b5?hl=en-US&source=web";
                intent.putExtra("url", url);
                startActivity(intent);
            }
        });
        mTextViewSeeHowToConnectAlexa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The empty initial value never reaches the intent, because every branch of the
                // chain below assigns url.
                String url = "";
                // Matching uses contains() on the lowercased language from onStart, and the first
                // hit wins in the order ja, fr, de, es in Spain, es, it. Any language not matched falls
                // through to the amazon.com link. For example, a device locale of Spanish (Mexico)
                // reports "es" and gets the amazon.com.mx link.
                if (mLanguage.toLowerCase().contains("ja")) {
                    url = "https://www.amazon.co.jp/BradeTro-Co-Ltd/dp/B07FMGYBMF/ref=sr_1_1?__mk_ja_JP=%E3%82%AB%E3%82%BF%E3%82%AB%E3%83%8A&keywords=bradetro+skill&qid=1567128428&s=gateway&sr=8-1";
                } else if (mLanguage.toLowerCase().contains("fr")) {
                    url = "https://www.amazon.fr/BradeTro-Co-Ltd/dp/B07FMGYBMF/ref=sr_1_1?__mk_fr_FR=%C3%85M%C3%85%C5%BD%C3%95%C3%91&keywords=bradetro+skill&qid=1567128509&s=gateway&sr=8-1";
                } else if (mLanguage.toLowerCase().contains("de")) {
                    url = "https://www.amazon.de/BradeTro-Co-Ltd/dp/B07FMGYBMF/ref=sr_1_1?__mk_de_DE=%C3%85M%C3%85%C5%BD%C3%95%C3%91&keywords=bradetro+skill&qid=1567128563&s=gateway&sr=8-1";
                } else if (mLanguage.toLowerCase().contains("es") && "es".equalsIgnoreCase(Locale.getDefault().getCountry())) {
                    url = "https://www.amazon.es/BradeTro-Co-Ltd/dp/B07FMGYBMF/ref=sr_1_1?__mk_es_ES=%C3%85M%C3%85%C5%BD%C3%95%C3%91&keywords=bradetro+skill&qid=1567128695&s=gateway&sr=8-1";
                } else if (mLanguage.toLowerCase().contains("es")) {
                    url = "https://www.amazon.com.mx/BradeTro-Co-Ltd/dp/B07FMGYBMF/ref=sr_1_1?__mk_es_MX=\u00c5M\u00c5\u017d\u00d5\u00d1&keywords=bradetro+skill&qid=1567129066&s=gateway&sr=8-1";
                } else if (mLanguage.toLowerCase().contains("it")) {
                    url = "https://www.amazon.it/BradeTro-Co-Ltd/dp/B07FMGYBMF/ref=sr_1_1?__mk_it_IT=%C3%85M%C3%85%C5%BD%C3%95%C3%91&keywords=bradetro+skill&qid=1567128695&s=gateway&sr=8-1";
                } else {
                    url = "https://www.amazon.com/BradeTro-Co-Ltd/dp/B07FMGYBMF/ref=sr_1_5?keywords=bradetro&qid=1567128879&s=gateway&sr=8-5";
                }
                // Built after the chain so that one intent path serves whichever regional link was
                // chosen.
                Intent intent = new Intent(SmartConnectActivity.this, WebViewActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
            }
        });
        mTextViewSeeHowToConnectIFTTT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SmartConnectActivity.this, WebViewActivity.class);
                // The address is assembled from the host_server_ip string resource, a slash, the
                // language from getLanguageWeb() and a fixed path; for instance, a web language of
                // "de" yields host + "/de/welcome/embedded_applets?m=1".
                String url = getString(R.string.host_server_ip) + "/" + gAppDataMgr.getLanguageWeb() + "/welcome/embedded_applets?m=1";
                intent.putExtra("url", url);
                // Unlike the other link buttons, this one also sets a boolean "IFTTT" extra to
                // true alongside the url.
                intent.putExtra("IFTTT", true);
                startActivity(intent);
            }
        });
        mTextViewSeeHowToConnectConard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SmartConnectActivity.this, WebViewActivity.class);
                // Fixed address passed the same way as the other links, with no locale choice.
                String url = "https://conradconnect.de/de?utm_source=vendor.example&utm_medium=partner&utm_campaign=website%20co_marketing";
                intent.putExtra("url", url);
                startActivity(intent);
            }
        });
    }

    /**
     * Uses the layout's own toolbar in place of a window action bar; setSupportActionBar has to
     * come before the getSupportActionBar() calls, which act on the toolbar installed here.
     */
    private void customizeActionBar() {
        mToolbar = (Toolbar)findViewById(R.id.backOnlyToolbar);
        mTitle = (TextView)findViewById(R.id.toolbar_title);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false); // 不要显示Toolbar的name
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The icon and listener are set on the Toolbar itself, so the back arrow works through
        // this listener rather than through onOptionsItemSelected.
        mToolbar.setNavigationIcon(R.drawable.icon_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the toolbar arrow behaves the same as the system back action.
                onBackPressed();
            }
        });
        // The built-in title is turned off above, so the visible title comes only from this
        // TextView.
        mTitle.setText(getString(R.string.Menu_Item_Smart_Connection));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reads the language again each time the activity becomes visible, so the
        // mTextViewSeeHowToConnectAlexa handler follows the current default locale without waiting
        // for onCreate.
        mLanguage = Locale.getDefault().getLanguage();
    }
}
