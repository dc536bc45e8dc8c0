/*
 * Plays back a recorded camera event for a logged-in user inside one fragment, and offers a way
 * out to the live camera view. On creation it checks the application-wide global for a user id.
 * Without one it returns to the index screen. Otherwise it copies the launching intent's extras
 * into fields and, on a fresh start only, passes them as arguments to a new EventPlayFragment
 * placed in the content frame. The toolbar is then given a back arrow and a go-live button, which
 * removes the current fragment and opens the camera activity chosen by screen layout.
 */
package com.bradetro.phone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bradetro.IndexActivity;
import com.bradetro.R;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.custom.EventListItem;

import java.util.ArrayList;

public class EventPlayFragmentActivity extends AppCompatActivity{

    /**
     * Set when the fragment is first added, and set again by the go-live handler from the fragment
     * manager, so it reflects whatever occupies content_frame at that moment.
     */
    Fragment mFragment;
    private String mEventUrl;
    private String mEventName;
    private long mSecond;
    private String mSN;
    private String mTutkUid;
    private int mIsInDevice;
    private int mLength;
    private int mEventType = -1;
    private boolean mFuncSelected;
    private Context mContext;
    private int currentLayout = 0;
    private int mFilterEventId = -1;
    private ArrayList<EventListItem> mSearchList;
    MyBradeTroGlobalVariable gAppDataMgr;
    private String mCid;
    private String mUid;
    private int mSdcardInfo;
    private int mPlanDays;
    private String mGwSn;
    private int mP2PChannel;
    private String mVsToken;
    private String mVsHost;

    private Toolbar mToolbar;
    private TextView mTitle;
    private LinearLayout mGoLiveButton;
    private ImageButton mLeftActionBarItem;
    private ImageButton mRightActionBarItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.events_play_fragment_page);
        // The cast only succeeds when the application object is a MyBradeTroGlobalVariable; a null
        // user id there is taken as no logged-in user.
        gAppDataMgr = (MyBradeTroGlobalVariable)this.getApplicationContext();
        if(gAppDataMgr.getMyUid() == null) {
            Intent intent = new Intent(this, IndexActivity.class);
            // CLEAR_TOP removes activities above an existing IndexActivity in the task, and
            // finish() drops this one so Back cannot return to it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            // getExtras() returns null when the intent carries no extras, so this branch depends
            // on the launcher supplying them.
            mEventUrl = getIntent().getExtras().getString("eventUrl");
            mEventName = getIntent().getExtras().getString("eventName");
            mSecond = getIntent().getExtras().getLong("eventTime");
            mSN = getIntent().getExtras().getString("sn");
            mIsInDevice = getIntent().getExtras().getInt("isInDevice");
            mTutkUid = getIntent().getExtras().getString("tutkUid");
            mLength = getIntent().getExtras().getInt("eventLength");
            mSearchList = (ArrayList<EventListItem>)getIntent().getExtras().getSerializable("eventList");
            // getInt without a default yields 0 for a missing key, so the field's initial -1 is
            // replaced by 0 when the extra is absent; the same holds for eventType below.
            mFilterEventId = getIntent().getExtras().getInt("filterEventId");
            mCid = getIntent().getExtras().getString("mCid");
            mUid = getIntent().getExtras().getString("mUid");
            // Only sdcard, plandays, gwsn and p2pchannel have explicit fallbacks (0 or an empty
            // string); missing string extras without one come back null.
            mSdcardInfo = getIntent().getExtras().getInt("sdcard", 0);
            mEventType = getIntent().getExtras().getInt("eventType");
            mPlanDays = getIntent().getExtras().getInt("plandays", 0);
            mGwSn = getIntent().getExtras().getString("gwsn", "");
            mP2PChannel = getIntent().getExtras().getInt("p2pchannel", 0);
            mVsToken = getIntent().getExtras().getString("itoken");
            mVsHost = getIntent().getExtras().getString("vshost");

            mContext = this;
            // After recreation the fragment manager restores the previously added fragment itself,
            // so adding one here again would stack a second player in the same frame.
            if (savedInstanceState == null) {
                Bundle args = new Bundle();
                args.putString("eventUrl", mEventUrl);
                args.putString("eventName", mEventName);
                args.putLong("eventTime", mSecond);
                args.putString("sn", mSN);
                args.putString("tutkUid", mTutkUid);
                args.putString("mCid", mCid);
                args.putString("mUid", mUid);
                args.putInt("isInDevice", mIsInDevice);
                args.putInt("eventLength", mLength);
                args.putInt("filterEventId", mFilterEventId);
                args.putSerializable("eventList", mSearchList);
                args.putInt("sdcard", mSdcardInfo);
                args.putInt("eventType", mEventType);
                args.putInt("plandays", mPlanDays);
                args.putString("gwsn", mGwSn);
                args.putInt("p2pchannel", mP2PChannel);
                args.putString("itoken", mVsToken);
                args.putString("vshost", mVsHost);
                mFragment = new EventPlayFragment();
                mFragment.setArguments(args);
                getSupportFragmentManager().beginTransaction().add(R.id.content_frame, mFragment).commit();
            }
            // Runs on both fresh and restored starts, so the toolbar is wired every time the
            // activity is created.
            customizeActionBar();
        }
    }

    private void setFragments() {

    }

    /**
     * Shows or hides the toolbar that customizeActionBar installs as the support action bar.
     */
    public void hideCustomActionBar(boolean isHide) {
        ActionBar actionBar = getSupportActionBar();
        if(isHide) {
            actionBar.hide();
        } else {
            actionBar.show();
        }
    }

    private void customizeActionBar() {
        mToolbar = (Toolbar) findViewById(R.id.backOnlyToolbar);
        mTitle = (TextView)findViewById(R.id.toolbar_title);
        mGoLiveButton = (LinearLayout)findViewById(R.id.go_live_button);

        // Must come before the getSupportActionBar calls below so they act on this toolbar.
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mToolbar.setNavigationIcon(R.drawable.icon_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The back arrow behaves exactly like the system Back key.
                onBackPressed();
            }
        });
        // The built-in title is disabled above and this custom title is blanked, so the toolbar
        // shows no text.
        mTitle.setText("");
        mGoLiveButton.setVisibility(View.VISIBLE);

        // Replace the event player with the live view activity
        mGoLiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fragmentManager = EventPlayFragmentActivity.this.getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = EventPlayFragmentActivity.this.getSupportFragmentManager().beginTransaction();
                // Looks up the fragment actually in content_frame instead of trusting the field,
                // which is left unset in onCreate after a restore.
                mFragment = fragmentManager.findFragmentById(R.id.content_frame);
                fragmentTransaction.remove(mFragment).commit();
                // has_two_panes is a resource boolean, so resource qualifiers decide the target:
                // true opens the pad package's IpCamFragmentActivity, false the one in this phone
                // package.
                boolean hasTwoPanes = getResources().getBoolean(R.bool.has_two_panes) ;
                Class clazz = hasTwoPanes?com.bradetro.pad.IpCamFragmentActivity.class:IpCamFragmentActivity.class;
                Intent intent = new Intent(EventPlayFragmentActivity.this.mContext, clazz);
                Bundle bundle = new Bundle();
                bundle.putInt("layout", 0);
                // As at login, CLEAR_TOP plus finish() leaves the camera activity on top without
                // this player beneath it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }
}
