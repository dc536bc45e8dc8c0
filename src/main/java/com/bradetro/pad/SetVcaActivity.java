/*
 * Hosts a SetVcaFragment under a toolbar, passing it the camera and connection details from the
 * launching intent, but only when the shared application object holds a uid; otherwise it returns
 * to IndexActivity. Unlike the schedule and siren pages, back has no leave check: the toolbar
 * button calls the inherited onBackPressed. onPause stamps the time in seconds, and onResume sends
 * the user to IndexActivity after an hour or more away.
 */
package com.bradetro.pad;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bradetro.IndexActivity;
import com.bradetro.R;
import com.bradetro.shared.SetVcaFragment;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;

import java.util.Calendar;

public class SetVcaActivity extends AppCompatActivity {

    private ImageButton mBtnBack;
    private TextView mTitle;
    /**
     * Seconds at the last onPause, or 0 when no absence is pending.
     */
    private long mPausedTime = 0;
    private MyBradeTroGlobalVariable gAppDataMgr;
    private final static String TAG = "SetVcaActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_vca_page);
        gAppDataMgr = (MyBradeTroGlobalVariable) getApplicationContext();
        // With no uid the activity only routes back and finishes; no fragment or toolbar setup
        // follows.
        if(gAppDataMgr.getMyUid() == null)
        {
            Intent Index = new Intent(SetVcaActivity.this, IndexActivity.class);
            Index.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(Index);
            finish();
        }
        else {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            SetVcaFragment setVcaFragment = new SetVcaFragment();
            Intent intent = getIntent();
            // The fragment is added only when an intent exists; the toolbar is set up either way.
            if ( intent != null ) {
                Bundle bundle = new Bundle();
                String uid = intent.getStringExtra("uid");
                String cid = intent.getStringExtra("cid");
                String sn = intent.getStringExtra("sn");
                String imageurl = intent.getStringExtra("imageurl");
                String vshost = intent.getStringExtra("vshost");
                String itoken  = intent.getStringExtra("itoken");
                // Defaults when absent: isp2p 1, face_detect 0, alive 1.
                int isp2p = intent.getIntExtra("isp2p",1);
                int face_detect = intent.getIntExtra("face_detect",0);
                int alive = intent.getIntExtra("alive",1);
                String tutk_uid = intent.getStringExtra("tutk_uid");
                // fw is read as a float, defaulting to 0; p2p_channel and is_localised default to
                // 1.
                float fw = intent.getFloatExtra("fw",0);
                int p2p_channel = intent.getIntExtra("p2p_channel",1);
                int is_localised = intent.getIntExtra("is_localised",1);


                bundle.putString("uid", uid);
                bundle.putString("cid", cid);
                bundle.putString("sn", sn);
                bundle.putString("imageurl", imageurl);
                bundle.putString("vshost", vshost);
                bundle.putString("itoken",itoken);
                bundle.putInt("isp2p",isp2p);
                bundle.putInt("face_detect",face_detect);
                bundle.putInt("alive",alive);
                bundle.putString("tutk_uid",tutk_uid);
                bundle.putFloat("fw",fw);
                bundle.putInt("p2p_channel",p2p_channel);
                bundle.putInt("is_localised",is_localised);
                setVcaFragment.setArguments(bundle);
                ft.replace(R.id.fragment_container, setVcaFragment);
                // Runs on every onCreate, so a recreated activity swaps the restored fragment for
                // a new one built from the intent.
                ft.commit();
            }
            customizeActionBar();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        long currentTimestampInSeconds = Calendar.getInstance().getTimeInMillis()/ 1000L;
        if(mPausedTime > 0){
            // 3600 seconds or more since the pause sends the user to IndexActivity; anything less
            // only clears mPausedTime, so 1200 s away keeps the page.
            if(currentTimestampInSeconds - mPausedTime >= (60 * 60)){
                Intent Index = new Intent(SetVcaActivity.this, IndexActivity.class);
                Index.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(Index);
                finish();
            }else{
                mPausedTime = 0;
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Set on every pause, then checked and either acted on or cleared by the next onResume.
        mPausedTime = Calendar.getInstance().getTimeInMillis() / 1000L;
    }

    /*
     *  setting top bar
     */
    private void customizeActionBar() {
        mTitle = findViewById(R.id.toolbar_title);
        mTitle.setText(getResources().getString(R.string.Settings_Video_Ai_Title));
        mBtnBack = findViewById(R.id.back_button);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // onBackPressed is not overridden here, so this follows the inherited back
                // handling with no save prompt.
                onBackPressed();
            }
        });
    }
}
