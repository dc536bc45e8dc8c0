/*
 * Hosts the film player. onCreate checks for a signed-in uid, copies the eight extras sent by
 * MyFilmFragment into fields, and passes them as arguments to a PlayfilmFragment placed in
 * content_frame. Without a uid it opens IndexActivity and finishes instead. The toolbar becomes a
 * back-only action bar, which display_customer_bar hides or shows and setActionBarTitle retitles.
 */
package com.bradetro.pad;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bradetro.IndexActivity;
import com.bradetro.R;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;

public class PlayFilmActivity extends AppCompatActivity {

    private String mfilmUrl;
    private long mDuration;
    private long mStartTime;
    private String mName;
    private String mUid;
    private String mCid;
    private String mVid;
    private String mFileName;

    private ImageButton mLeftActionBarItem;
    private ImageButton mRightActionBarItem;
    private TextView mTitle;

    private View mCustomView;
    private Toolbar mToolbar;

    private ActionBar ab;
    MyBradeTroGlobalVariable gAppDataMgr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.events_play_fragment_page);


        // The application object is cast, so the app's Application class must be
        // MyBradeTroGlobalVariable.
        gAppDataMgr=(MyBradeTroGlobalVariable)getApplicationContext();
        if(gAppDataMgr.getMyUid()==null)
        {
            // The return after finish skips reading the extras and adding the fragment for a
            // signed-out user.
            Intent loginintent = new Intent(PlayFilmActivity.this,IndexActivity.class);
            loginintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(loginintent);
            finish();
            return;
        }

        // getExtras is used without a null check, so the activity must be started with extras, as
        // goToFilmActivity does. Missing keys read back as null, or as 0 for the long values.
        mfilmUrl = getIntent().getExtras().getString("filmUrl");
        mDuration = getIntent().getExtras().getLong("duration");
        mStartTime = getIntent().getExtras().getLong("startTime");
        mName = getIntent().getExtras().getString("name");
        mFileName = getIntent().getExtras().getString("filename");

        mUid = getIntent().getExtras().getString("uid");
        mCid = getIntent().getExtras().getString("cid");
        mVid = getIntent().getExtras().getString("vid");


        customizeActionBar();
        // On recreation the fragment manager restores the existing fragment with its arguments, so
        // adding one only when there is no saved state avoids a second copy.
        if (savedInstanceState == null) {
            Bundle bundle = new Bundle();
            bundle.putString("filmUrl", mfilmUrl);
            bundle.putLong("duration", mDuration);
            bundle.putLong("startTime", mStartTime);
            bundle.putString("name", mName);
            bundle.putString("filename", mFileName);

            bundle.putString("uid", mUid);
            bundle.putString("cid", mCid);
            bundle.putString("vid", mVid);

            PlayfilmFragment newFragment = new PlayfilmFragment();
            newFragment.setArguments(bundle);

// Add the fragment to the content frame
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content_frame, newFragment).
                    commit();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void customizeActionBar()
    {
        mToolbar=(Toolbar)findViewById(R.id.backOnlyToolbar);
        mTitle=(TextView)findViewById(R.id.toolbar_title);

        setSupportActionBar(mToolbar);
        ab = getSupportActionBar();
        // mCustomView is the toolbar itself, so display_customer_bar switches both the action bar
        // and the toolbar view.
        mCustomView = mToolbar;
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mToolbar.setNavigationIcon(R.drawable.icon_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
               onBackPressed();
            }
        });

        mTitle.setText("");
    }

    /**
     * True shows the bar; false hides it with GONE, so it takes no layout space. ab and
     * mCustomView are set in customizeActionBar, so this must run after onCreate.
     */
    public void display_customer_bar(boolean action)
    {
        if (action)
        {
            ab.show();
            mCustomView.setVisibility(View.VISIBLE);
        }
        else
        {
            ab.hide();
            mCustomView.setVisibility(View.GONE);
        }


    }

    /**
     * Does nothing for a signed-out user or before mTitle is bound.
     */
    protected void setActionBarTitle(String title)
    {
        if (gAppDataMgr.getMyUid() == null)
            return;
        if (mTitle != null)
            mTitle.setText(title);
    }

    private void setFragments() {}
}
