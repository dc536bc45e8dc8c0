/*
 * Hosts a SetSirenSoundingFragment, reusing the schedule page layout, when the shared application
 * object holds a uid; otherwise it returns to IndexActivity. Siren settings arrive as intent
 * extras and are copied one by one into the fragment's arguments. Back is gated by the shared
 * leaving-warning flag, which onCreate clears: when the flag is set, a bottom confirm dialog
 * stands between the user and finish. onPause stamps the time in seconds, and onResume returns to
 * IndexActivity once an hour or more has passed.
 */
package com.bradetro.pad;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bradetro.IndexActivity;
import com.bradetro.R;
import com.bradetro.shared.SetSirenSoundingFragment;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;

import java.util.Calendar;

public class SetSirenActivity extends AppCompatActivity {

    private ImageButton mBtnBack;
    private TextView mTitle;

    /**
     * Seconds from the last onPause; 0 means there is no absence to measure.
     */
    private long mPausedTime = 0;
    private ConstraintLayout mAlertSavebtnOK;
    private Button mAlertSavebtnCancel;
    private AlertDialog mAlertSaveDialog;
    /**
     * Shared application state: its uid gates the page and its leaving-warning flag gates back.
     */
    MyBradeTroGlobalVariable gAppDataMgr;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pad_set_schedule);
        gAppDataMgr = (MyBradeTroGlobalVariable) getApplicationContext();
        if(gAppDataMgr.getMyUid() == null)
        {
            Intent Index = new Intent(SetSirenActivity.this, IndexActivity.class);
            // CLEAR_TOP brings an IndexActivity already in the task to the top and closes the
            // activities above it, rather than stacking a new copy.
            Index.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(Index);
            finish();
        }
        else {
            gAppDataMgr.setLeavingWarning(false);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            SetSirenSoundingFragment setSirenSoundingFragment = new SetSirenSoundingFragment();
            Intent intent = getIntent();
            // The fragment is added only inside this check; the toolbar is set up either way.
            if ( intent != null ) {
                Bundle bundle = new Bundle();
                String uid = intent.getStringExtra("uid");
                String cid = intent.getStringExtra("cid");
                String sn = intent.getStringExtra("sn");
                bundle.putString("uid", uid);
                bundle.putString("cid", cid);
                bundle.putString("sn", sn);
                // Each event and tracking switch defaults to false when the caller leaves it out.
                bundle.putBoolean("motion_event", getIntent().getBooleanExtra("motion_event", false));
                bundle.putBoolean("audio_event", getIntent().getBooleanExtra("audio_event", false));
                bundle.putBoolean("temperature_event", getIntent().getBooleanExtra("temperature_event", false));
                bundle.putBoolean("humidity_event", getIntent().getBooleanExtra("humidity_event", false));
                bundle.putBoolean("illumination_event", getIntent().getBooleanExtra("illumination_event", false));
                bundle.putBoolean("pet_tracking", getIntent().getBooleanExtra("pet_tracking", false));
                bundle.putBoolean("human_tracking", getIntent().getBooleanExtra("human_tracking", false));
                bundle.putBoolean("edge_human", getIntent().getBooleanExtra("edge_human", false));
                bundle.putBoolean("edge_fall", getIntent().getBooleanExtra("edge_fall", false));
                bundle.putBoolean("dz_event", getIntent().getBooleanExtra("dz_event", false));
                bundle.putBoolean("dz_onoff", getIntent().getBooleanExtra("dz_onoff", false));
                // Defaults when absent: sustain_time 30 and volume 0.
                bundle.putInt("sustain_time", getIntent().getIntExtra("sustain_time", 30));
                bundle.putInt("volume", getIntent().getIntExtra("volume", 0));
                // These strings are copied as given and may be null if the caller did not send
                // them.
                bundle.putString("version", intent.getStringExtra("version"));
                bundle.putString("vshost", intent.getStringExtra("vshost"));
                bundle.putString("itoken", intent.getStringExtra("itoken"));
                bundle.putString("serv_id", intent.getStringExtra("serv_id"));
                setSirenSoundingFragment.setArguments(bundle);
                ft.replace(R.id.fragment_container, setSirenSoundingFragment);
                // Runs on every onCreate, so after recreation a new fragment built from the intent
                // replaces the restored one.
                ft.commit();
            }
            customizeActionBar();
        }
    }

    private void customizeActionBar() {
        mTitle = findViewById(R.id.toolbar_title);
        mTitle.setText(getResources().getString(R.string.Settings_Set_Siren));
        mBtnBack = findViewById(R.id.back_button);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toolbar back button shares the system back path, including the leave check.
                onBackPressed();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        long currentTimestampInSeconds = Calendar.getInstance().getTimeInMillis()/ 1000L;
        if(mPausedTime > 0){
            // 60 * 60 = 3600 seconds. A pause at 5000 s resumed at 8600 s trips it, while one
            // resumed at 8599 s just clears mPausedTime.
            if(currentTimestampInSeconds - mPausedTime >= (60 * 60)){
                Intent Index = new Intent(SetSirenActivity.this, IndexActivity.class);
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

    @Override
    public void onBackPressed() {
        // Without super, back cannot finish the activity except through leaveWarning.
        leaveWarning();

    }

    private void leaveWarning() {
        if(gAppDataMgr.getLeavingWarning()){
            // When the flag is set, nothing closes yet; the dialog decides.
            showAlertSaveDialog();
        }else{
            gAppDataMgr.setLeavingWarning(false);
            finish();
        }
    }

    private void showAlertSaveDialog(){
        // Built anew on each back press from alter_save_dialog, in the CenterFallDialog style.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CenterFallDialog);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.alter_save_dialog,null );

        mAlertSaveDialog = builder.create();
        mAlertSaveDialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mAlertSaveDialog.setView(view, 0, 0, 0, 0);
        // Touches outside the dialog do not close it.
        mAlertSaveDialog.setCanceledOnTouchOutside(false);

        mAlertSavebtnCancel = view.findViewById(R.id.btn_cancel);
        mAlertSavebtnOK = view.findViewById(R.id.btn_send);

        mAlertSavebtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel keeps both the activity and the flag unchanged.
                mAlertSaveDialog.dismiss();
            }
        });

        mAlertSavebtnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gAppDataMgr.setLeavingWarning(false);
                finish();
                mAlertSaveDialog.dismiss();
            }
        });
        if (!mAlertSaveDialog.isShowing()) {
            mAlertSaveDialog.show();
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) {
                windowManager.getDefaultDisplay().getMetrics(dm);
            }
            // Width = heightPixels / 2 / 3 * 4 with integer truncation: 1080 px gives 540, then
            // 180, then 720 px. With no WindowManager the metrics stay zero, and so does the
            // width.
            int screenWidth = (dm.heightPixels / 2 / 3) * 4;
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            Window window = mAlertSaveDialog.getWindow();
            lp.copyFrom(window.getAttributes());
            mAlertSaveDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0); //消除邊距
            lp.copyFrom(window.getAttributes());
            lp.width = screenWidth;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // The dialog sits at the bottom edge and takes the height its content needs.
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
        }
    }
}
