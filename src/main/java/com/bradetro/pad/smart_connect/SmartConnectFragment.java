/*
 * Shows one pager page listing three smart-home link targets (Google, Alexa, IFTTT) and the status
 * of each, and runs the link and unlink flows for them. The status comes from
 * TestAPI.getLinkedStatus, which rebuilds the shared list and refreshes the pager through
 * linkedListener. Connect clicks go through onConnectClick to the per-service methods. The Alexa
 * flows set a one-shot flag (mAlexaAppInstall, mAlexaUnInstall or the static
 * SmartConnectActivity.mPadAlexaWebInstall) before leaving or calling the server. The next status
 * refresh reads and clears that flag to decide whether to show the result banner.
 */
package com.bradetro.pad.smart_connect;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bradetro.R;
import com.bradetro.pad.WebViewActivity;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.custom.SmartConnectItem;
import com.bradetro.shared.web.TestAPI;

import java.security.SecureRandom;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SmartConnectFragment extends Fragment {
    /**
     * Log tag passed to DBLog by the Handler cases.
     */
    private String TAG = "SmartConnectFragment";

    /**
     * Type codes stored in each SmartConnectItem; onConnectClick also matches them when the web
     * language is "tc".
     */
    public static final int Type_Google = 1;
    public static final int Type_Alexa = 2;
    public static final int Type_Ifttt = 3;
    /**
     * Message codes handled by mHandler; the API callbacks post them so the follow-up work runs on
     * the Handler's thread.
     */
    private static final int ACTION_SHOW_UNLINK_SUCCESS = 0;
    private static final int ACTION_SHOW_UNLINK_FAIL = 1;
    private static final int ACTION_GET_LINK_STATUS = 2;

    private int PAGE_NUM = 4;
    private ViewPager mViewPager;
    private PagerAdapter mPagerAdapter;
    private ArrayList<SmartConnectItem> list;
    private int mPageCount = 1;
    /**
     * Link state per service as read from the server: 0 until fetched, 1 when linked (connectAlexa
     * and connectIfttt test for 1), and 2 after a successful Alexa unlink.
     */
    private int status_google = 0;
    private int status_alexa = 0;
    private int status_ifttt = 0;

    /**
     * Result of checkAlexaAppInstalled; chooses between opening the app and using the in-app web
     * view.
     */
    private boolean mAppInstalled = false;
    /**
     * One-shot flag: when true, the next linkedListener shows the Alexa link result banner and
     * clears it.
     */
    private boolean mAlexaAppInstall = false;
    /**
     * One-shot flag set after a successful unlink so linkedListener replaces the banner with the
     * unlink success text.
     */
    private boolean mAlexaUnInstall = false;
    private MyBradeTroGlobalVariable gAppDataMgr;
    private String mUid;
    private String mLanguage;

    private ConstraintLayout mLayoutLink;
    private ImageView mImgLink;
    private ImageButton mBtnLink;
    private TextView mTextLink;
    private AlertDialog mIbabyDialog;
    private AlertDialog mProgressDialog;

    private TestAPI testAPI = new TestAPI();

    public SmartConnectFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.pad_fragment_smart_connect, container, false);
        // The progress dialog is built first because getLinkedStatus below shows it at once.
        setProgressDialog();
        gAppDataMgr = (MyBradeTroGlobalVariable) getActivity().getApplicationContext();
        mUid = gAppDataMgr.getMyUid();
        mLanguage = gAppDataMgr.getLanguageWeb();

        mLayoutLink = (ConstraintLayout) view.findViewById(R.id.alexa_link_layout);
        mImgLink = (ImageView) view.findViewById(R.id.alexa_link_img);
        mBtnLink = (ImageButton) view.findViewById(R.id.alexa_link_btn);
        mTextLink = (TextView) view.findViewById(R.id.alexa_link_text);

        mViewPager = (ViewPager) view.findViewById(R.id.viewPager);
        // Seeds the list with the zeroed statuses so the pager can draw before the server answers.
        list = new ArrayList<>();
        list.add(new SmartConnectItem(Type_Google, status_google));
        list.add(new SmartConnectItem(Type_Alexa, status_alexa));
        list.add(new SmartConnectItem(Type_Ifttt, status_ifttt));
        // A single page (mPageCount is 1) that holds all three items.
        mPagerAdapter = new SmartConnectFragment.ScreenSlidePagerAdapter(getFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {}

            @Override
            public void onPageScrollStateChanged(int state) {}
        });

        // On a fresh view the flag is false, so the status is fetched here; while an Alexa install
        // is pending, the fetch happens later through the Handler instead.
        if(!mAlexaAppInstall) getLinkedStatus();

        mBtnLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link button only dismisses the result banner.
                mLayoutLink.setVisibility(View.GONE);
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // When the user returns from the web-view Alexa flow, the static flag is still set, so the
        // status is fetched again and linkedListener shows the outcome.
        if(SmartConnectActivity.mPadAlexaWebInstall) getLinkedStatus();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Dispatches a connect click. With "tc" the argument is matched against the Type_ constants (1
     * to 3); otherwise it is matched against 0 to 2, so Type_Google (1) would open Alexa there.
     * Unknown values do nothing.
     */
    public void onConnectClick(int type){
        if(gAppDataMgr.getLanguageWeb().equals("tc")){
            switch (type){
                case Type_Google:
                    connectGoogle();
                    break;
                case Type_Alexa:
                    connectAlexa();
                    break;
                case Type_Ifttt:
                    connectIfttt();
                    break;
            }
        } else {
            // Other languages use zero-based item positions
            switch (type){
                case 0:
                    connectGoogle();
                    break;
                case 1:
                    connectAlexa();
                    break;
                case 2:
                    connectIfttt();
                    break;
            }
        }
    }

    /**
     * Receives the auth code from the Alexa link redirect and sends it to the server. The progress
     * dialog stays up on success because the posted ACTION_GET_LINK_STATUS shows it again and
     * dismisses it when the status arrives.
     */
    public void setAlexaCallback(String authCode) {
        showProgressDialog(true);
        testAPI.startInstallAlexa(mUid, authCode, new TestAPI.TestAPICallback<JSONObject>() {
            @Override
            public void onComplete(JSONObject result) {
                // Marks the link attempt so the refresh that follows shows the success or failure
                // banner.
                mAlexaAppInstall = true;
                mHandler.sendMessage(mHandler.obtainMessage(ACTION_GET_LINK_STATUS));
            }

            @Override
            public void onFail() {
                showProgressDialog(false);
            }
        });
    }

    /**
     * Fetches the link state of all three services. A null result leaves the list and the UI
     * unchanged.
     */
    private void getLinkedStatus() {
        showProgressDialog(true);
        testAPI.getLinkedStatus(mUid, new TestAPI.TestAPICallback<JSONObject>() {
            @Override
            public void onComplete(JSONObject result) {
                showProgressDialog(false);
                if (result != null) {
                    // optInt gives 0 for a missing key, so an absent service reads as not linked.
                    status_alexa = result.optInt("amazon_alexa");
                    status_google = result.optInt("google_home");
                    status_ifttt = result.optInt("ifttt");
                    list.clear();
                    list.add(new SmartConnectItem(Type_Google, status_google));
                    list.add(new SmartConnectItem(Type_Alexa, status_alexa));
                    list.add(new SmartConnectItem(Type_Ifttt, status_ifttt));
                    // linkedListener notifies the adapter, which together with getItemPosition
                    // returning POSITION_NONE rebuilds the page so it receives the new list.
                    linkedListener();
                }
            }

            @Override
            public void onFail() {
                showProgressDialog(false);
            }
        });
    }

    /**
     * Builds the progress dialog once, from the progress_dialog layout with no view spacing. It
     * cannot be dismissed by touching outside it; it is only closed by showProgressDialog(false).
     */
    private void setProgressDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = getLayoutInflater().inflate(R.layout.progress_dialog, null);

        mProgressDialog = builder.create();
        mProgressDialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mProgressDialog.setView(view, 0, 0, 0, 0);
        mProgressDialog.setCanceledOnTouchOutside(false);
    }

    private void showProgressDialog(boolean isShow) {
        if (mProgressDialog != null) {
            if (isShow) {
                mProgressDialog.show();
                // The transparent background and dim flag are applied to the window after show, so
                // every show redraws the same way.
                mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                mProgressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            } else {
                mProgressDialog.dismiss();
            }
        }
    }

    /**
     * The single page is a SmartConnectFourItemFragment built from the current list. Returning
     * POSITION_NONE makes notifyDataSetChanged drop and recreate that page, which is how new
     * statuses reach it.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return SmartConnectFourItemFragment.create(list, getActivity());
        }

        @Override
        public int getCount() {
            return mPageCount;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            try {
                // Any exception during state restore is printed and ignored, so the pager
                // continues without the saved page state.
                super.restoreState(state, loader);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    private void connectGoogle() {
        mLayoutLink.setVisibility(View.GONE);
        // Opens the Google Home app's store listing; no link state is sent to the server for this
        // service.
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=com.google.android.apps.chromecast.app")));
    }

    private void connectAlexa() {
        mLayoutLink.setVisibility(View.GONE);
        // Refreshes mAppInstalled before choosing the path, because the app may have been
        // installed or updated since the last check.
        checkAlexaAppInstalled();
        // An Alexa status of 1 means already linked, so the button unlinks instead.
        if(status_alexa == 1) {
            uninstallAlexa();
        } else {
            showProgressDialog(true);
            if(mAppInstalled){
                testAPI.get_alexa_url_android(new TestAPI.TestAPICallback<JSONObject>() {
                    @Override
                    public void onComplete(JSONObject jsonObject) {
                        try {
                            showProgressDialog(false);
                            String state_code = getRandomString(16);
                            // The "app2app_pad" URL has its literal STATE token replaced by a
                            // fresh 16-character random value. It is opened with ACTION_VIEW, and
                            // the activity finishes so the redirect returns to a new instance.
                            String start_url = jsonObject.getString("app2app_pad").replace("STATE", state_code);
                            Intent intent_alexa = new Intent(Intent.ACTION_VIEW, Uri.parse(start_url));
                            startActivity(intent_alexa);
                            getActivity().finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail() {
                        showProgressDialog(false);
                    }
                });
            } else {
                //Don't have Alexa app installed.
                testAPI.get_alexa_url_android(new TestAPI.TestAPICallback<JSONObject>() {
                    @Override
                    public void onComplete(JSONObject jsonObject) {
                        showProgressDialog(false);
                        try {
                            // Set before leaving so onStart re-queries the status when this
                            // fragment comes back into view.
                            SmartConnectActivity.mPadAlexaWebInstall = true;
                            String state_code = getRandomString(16);
                            // Without a qualifying app, the "lwa" URL is loaded in the in-app web
                            // view, with the same STATE replacement.
                            String start_url = jsonObject.getString("lwa").replace("STATE", state_code);
                            Intent startAlexa = new Intent(getActivity(), WebViewActivity.class);
                            startAlexa.putExtra("url", start_url);
                            startActivity(startAlexa);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail() {
                        showProgressDialog(false);
                    }
                });
            }
        }
    }

    private void connectIfttt() {
        mLayoutLink.setVisibility(View.GONE);
        Intent next_intent = new Intent(getActivity(), WebViewActivity.class);
        // The IFTTT extra tells WebViewActivity which flow it is in. A linked account (status 1)
        // opens its settings page; otherwise the server's embedded applets page opens for the
        // current web language.
        next_intent.putExtra("IFTTT",true);
        if(status_ifttt == 1) {
            next_intent.putExtra("url", "https://ifttt.com/bradetro/settings");
        } else {
            next_intent.putExtra("url",getString(R.string.host_server_ip) + "/" + gAppDataMgr.getLanguageWeb()
                    + "/welcome/embedded_applets?m=1");
        }
        startActivity(next_intent);
    }

    private void checkAlexaAppInstalled(){
        try {
            //此 class 提供安裝在設備上的所有 application packages 清單。可以從中取得包括 android 作業系統的 applications。
            PackageManager pm = getActivity().getPackageManager();
            // getPackageInfo throws NameNotFoundException when the package is absent, which the
            // catch maps to false.
            PackageInfo info = pm.getPackageInfo("com.amazon.dee.app", 0);
            // On API 28 and above the long version code must exceed a fixed threshold; an older
            // installed app counts as not installed. Below API 28 any installed version is
            // accepted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                if(info.getLongVersionCode() > 866607211){
                    mAppInstalled = true;
                } else {
                    mAppInstalled = false;
                }
            } else{
                if(info != null) {
                    mAppInstalled = true;
                } else {
                    mAppInstalled = false;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            mAppInstalled = false;
            e.printStackTrace();
        }
    }

    //random String
    private String getRandomString(int length) {
        // Each character is picked by SecureRandom from this 36-symbol alphabet (digits and
        // lowercase letters); nextInt(36) yields indexes 0 to 35, so every symbol can appear. For
        // length 16 there are 36^16 possible strings.
        String str = "0123456789qwertyuiopasdfghjklzxcvbnm";
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(36);
            sb.append(str.charAt(number));
        }
        return sb.toString();
    }

    private void uninstallAlexa(){
        showProgressDialog(true);
        testAPI.unlinkAlexa(mUid, new TestAPI.TestAPICallback<JSONObject>() {
            @Override
            public void onComplete(JSONObject result) {
                showProgressDialog(false);
                if (result != null) {
                    // A "res" of 1 means the server unlinked, recorded as status 2; any other
                    // value keeps the status at 1. The list is rebuilt either way, but the pager
                    // only refreshes on the success path through linkedListener.
                    if(result.optInt("res") == 1) status_alexa = 2;
                    else status_alexa = 1;
                    list.clear();
                    list.add(new SmartConnectItem(Type_Google, status_google));
                    list.add(new SmartConnectItem(Type_Alexa, status_alexa));
                    list.add(new SmartConnectItem(Type_Ifttt, status_ifttt));
                    if(result.optInt("res") == 1) {
                        mAlexaUnInstall = true;
                        mHandler.sendMessage(mHandler.obtainMessage(ACTION_SHOW_UNLINK_SUCCESS));
                    }else {
                        mHandler.sendMessage(mHandler.obtainMessage(ACTION_SHOW_UNLINK_FAIL));
                    }
                }
            }

            @Override
            public void onFail() {
                showProgressDialog(false);
            }
        });
    }

    /**
     * Created without an explicit Looper, so messages run on the Looper of the thread that
     * constructed the fragment.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case ACTION_SHOW_UNLINK_SUCCESS: {
                    DBLog.d(TAG, "[Handler] - ACTION_SHOW_UNLINK_SUCCESS");
                    // Setting both link flags together with mAlexaUnInstall makes linkedListener
                    // show the banner. The status is 2, so it first sets the failure look, and
                    // then the unlink block replaces the colour, icon and text with the unlink
                    // success version.
                    mAlexaAppInstall = true;
                    SmartConnectActivity.mPadAlexaWebInstall = true;
                    linkedListener();
                    return true;
                }
                case ACTION_SHOW_UNLINK_FAIL: {
                    DBLog.d(TAG, "[Handler] - ACTION_SHOW_UNLINK_FAIL");
                    //install app
                    if(mAppInstalled) {
                        mAlexaAppInstall = true;
                        Intent addAlexa = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://alexa.amazon.com/spa/index.html#skills/dp/B07FMGYBMF"));
                        startActivity(addAlexa);
                        getActivity().finish();
                    } else {
                        //download web.
                        SmartConnectActivity.mPadAlexaWebInstall = true;
                        Intent installAlexa = new Intent(getActivity(), WebViewActivity.class);
                        installAlexa.putExtra("url", "https://www.amazon.com/dp/B07FMGYBMF");
                        startActivity(installAlexa);
                    }
                    return true;
                }
                case ACTION_GET_LINK_STATUS: {
                    DBLog.d(TAG, "[Handler] - ACTION_GET_LINK_STATUS");
                    // Runs the refresh on the Handler's thread after a successful install call.
                    getLinkedStatus();
                    return true;
                }
            }
            return false;
        }
    });

    /**
     * Updates the Alexa result banner and always refreshes the pager. Each flag is cleared as it
     * is read, so a banner shows once per flow. The unlink block does not set visibility itself;
     * it relies on the first block having shown the layout.
     */
    private void linkedListener(){
        if(SmartConnectActivity.mPadAlexaWebInstall || mAlexaAppInstall) {
            mAlexaAppInstall = false;
            SmartConnectActivity.mPadAlexaWebInstall = false;
            // The banner reflects the status just fetched. For example, a refresh with
            // amazon_alexa = 1 after setAlexaCallback shows the green success banner, and any
            // other value shows the red failure banner.
            if(status_alexa == 1) {
                mLayoutLink.setBackground(getResources().getDrawable(R.drawable.background_face_cover_green));
                mImgLink.setImageResource(R.drawable.ic_popup_success);
                mTextLink.setText(getString(R.string.Smart_Connection_AmazonAlexa_Success));
            } else {
                mLayoutLink.setBackground(getResources().getDrawable(R.drawable.background_face_cover_red));
                mImgLink.setImageResource(R.drawable.ic_popup_failure);
                mTextLink.setText(getString(R.string.Smart_Connection_AmazonAlexa_Fail));
            }
            mLayoutLink.setVisibility(View.VISIBLE);
        }

        if(mAlexaUnInstall) {
            mAlexaUnInstall = false;
            mLayoutLink.setBackground(getResources().getDrawable(R.drawable.background_face_cover_green));
            mImgLink.setImageResource(R.drawable.ic_popup_success);
            mTextLink.setText(getString(R.string.Smart_Connection_AmazonAlexa_Unlick_Success));
        }
        // Combined with getItemPosition returning POSITION_NONE, this rebuilds the page from the
        // current list.
        mPagerAdapter.notifyDataSetChanged();
    }
}
