/*
 * Hosts a SetVcaAiEditFragment that edits size bounds and a vcadata string, seeded from the
 * launching intent, when the shared application object holds a uid; otherwise it returns to
 * IndexActivity. Leaving by either back control reads the fragment's current values and hands them
 * to the caller as the activity result before finishing. onPause stamps the time in seconds, and
 * onResume returns to IndexActivity after an hour or more away.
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
import com.bradetro.shared.SetVcaAiEditFragment;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;

import java.util.Calendar;

public class SetVcaAiEditActivity extends AppCompatActivity {

    private ImageButton mBtnBack;
    private TextView mTitle;
    /**
     * Seconds at the last onPause; 0 means onResume has nothing to check.
     */
    private long mPausedTime = 0;
    private MyBradeTroGlobalVariable gAppDataMgr;
    private final static String TAG = "SetVcaAiEditActivity";
    private int mPid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pad_setting);
        gAppDataMgr = (MyBradeTroGlobalVariable) getApplicationContext();
        if(gAppDataMgr.getMyUid() == null)
        {
            Intent Index = new Intent(SetVcaAiEditActivity.this, IndexActivity.class);
            Index.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(Index);
            finish();
        }
        else {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            SetVcaAiEditFragment setVcaFragment = new SetVcaAiEditFragment();
            Intent intent = getIntent();
            if ( intent != null ) {
                Bundle bundle = new Bundle();
                String uid = intent.getStringExtra("uid");
                String cid = intent.getStringExtra("cid");
                String sn = intent.getStringExtra("sn");
                // pid defaults to 9; the bounds default to 5 for minimums and 100 for maximums.
                mPid = intent.getIntExtra("pid", 9);
                int pid = intent.getIntExtra("pid", 9);
                int minwidth = intent.getIntExtra("minwidth", 5);
                int maxwidth = intent.getIntExtra("maxwidth", 100);
                int minheight = intent.getIntExtra("minheight", 5);
                int maxheight = intent.getIntExtra("maxheight", 100);
                String vcadata = intent.getStringExtra("vcadata");

                bundle.putString("uid", uid);
                bundle.putString("cid", cid);
                bundle.putString("sn", sn);
                bundle.putInt("pid", pid);
                bundle.putInt("minwidth", minwidth);
                bundle.putInt("maxwidth", maxwidth);
                bundle.putInt("minheight", minheight);
                bundle.putInt("maxheight", maxheight);
                bundle.putString("vcadata", vcadata);
                setVcaFragment.setArguments(bundle);
                // On recreation the FragmentManager has already restored the fragment with its
                // edits, so a new one is added only on first creation.
                if(savedInstanceState == null) {
                    ft.replace(R.id.fragment_container, setVcaFragment);
                    ft.commit();
                }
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
            // Example: paused at 2000 s and resumed at 5600 s gives 3600, which leaves for
            // IndexActivity; resumed at 5599 s, it only resets the stamp.
            if(currentTimestampInSeconds - mPausedTime >= (60 * 60)){
                Intent Index = new Intent(SetVcaAiEditActivity.this, IndexActivity.class);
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
        mPausedTime = Calendar.getInstance().getTimeInMillis() / 1000L;
    }

    private void customizeActionBar() {
        mTitle = findViewById(R.id.toolbar_title);
        mTitle.setText(getResources().getString(R.string.Settings_Set_Ai_Parameter_Title));
        mBtnBack = findViewById(R.id.back_button);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back never reaches super; every back press returns the edited values and finishes.
        setDoFinishActivity();
    }

    /**
     * Precondition: fragment_container must hold a SetVcaAiEditFragment. That holds only when the
     * uid and intent checks in onCreate let the fragment be added; otherwise the lookup gives
     * null.
     */
    public void setDoFinishActivity() {
        SetVcaAiEditFragment setVcaAiEditFragment = (SetVcaAiEditFragment)getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // Values come from the fragment's current state, not the original extras, so edits made on
        // screen reach the caller.
        bundle.putInt("minwidth", setVcaAiEditFragment.getMinWidth());
        bundle.putInt("maxwidth", setVcaAiEditFragment.getMaxWidth());
        bundle.putInt("minheight", setVcaAiEditFragment.getMinHeight());
        bundle.putInt("maxheight", setVcaAiEditFragment.getMaxHeight());
        bundle.putString("vcadata", setVcaAiEditFragment.getVcaData());
        intent.putExtras(bundle);
        // Result code 1 equals Activity.RESULT_FIRST_USER, not RESULT_OK, so the caller must test
        // for 1. The result is sent even when nothing was changed.
        setResult(1, intent);
        finish();
    }
}
