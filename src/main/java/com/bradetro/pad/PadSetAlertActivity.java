/*
 * Hosts the alert-settings screen for one camera. After the application object confirms that a
 * user id is present, it copies the launching intent's extras into an argument bundle and places a
 * SetAlertSendingFragment in the fragment container. The serial number decides which
 * camera-type-specific keys join the bundle, so the fragment's arguments differ by model. Back
 * navigation, from the hardware key or the toolbar button, runs through leaveWarning, which asks
 * for confirmation while the Done button is visible. onPause and onResume share mPausedTime to
 * return to IndexActivity after an hour away, and activity results are forwarded to the hosted
 * fragment.
 */
package com.bradetro.pad;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bradetro.IndexActivity;
import com.bradetro.R;
import com.bradetro.shared.SetAlertSendingFragment;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;

import java.util.Calendar;

public class PadSetAlertActivity extends AppCompatActivity {

    /**
     * Confirmation dialog shown on back navigation; it is rebuilt, together with its two buttons,
     * on each call to showAlertSaveDialog.
     */
    private AlertDialog mAlertSaveDialog;
    private Button mAlertSavebtnCancel;
    private ConstraintLayout mAlertSavebtnOK;

    private ImageButton mBtnBack;
    private TextView mTitle;
    MyBradeTroGlobalVariable gAppDataMgr;

    /**
     * Toolbar Done button; only its visibility is read here, as the sign that leaving needs
     * confirmation. It is assigned in customizeActionBar, which runs at the end of onCreate.
     */
    private Button mDoneBtn;
    /**
     * Seconds since the epoch, recorded in onPause; zero means no pause is pending, and onResume
     * sets it back to zero when the user returns within the hour.
     */
    private long mPausedTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pad_set_send_alert);
        gAppDataMgr = (MyBradeTroGlobalVariable) getApplicationContext();
        // With no user id in the application object, the screen is abandoned:
        // FLAG_ACTIVITY_CLEAR_TOP restarts at IndexActivity, this activity finishes, and the early
        // return skips both the fragment setup and customizeActionBar.
        if((gAppDataMgr.getMyUid() == null))
        {
            Intent intent = new Intent(PadSetAlertActivity.this, IndexActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return;
        }
        else {
            FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
            SetAlertSendingFragment mFragment = new SetAlertSendingFragment();
            Intent intent = getIntent();

            // The fragment is only added when a launch intent exists; customizeActionBar still
            // runs either way.
            if (intent != null) {
                // Keys shared by every camera type. Missing booleans default to false, the
                // sensitivities to 1 with their off values 0, and range to 25.
                Bundle args = new Bundle();
                args.putString("uid", intent.getStringExtra("uid"));
                args.putString("cid", intent.getStringExtra("cid"));
                args.putString("sn", intent.getStringExtra("sn"));
                args.putString("imageurl", intent.getStringExtra("imageurl"));
                args.putBoolean("vmd_email", getIntent().getBooleanExtra("vmd_email", false));
                args.putBoolean("ad_email", getIntent().getBooleanExtra("ad_email", false));
                args.putBoolean("offline", getIntent().getBooleanExtra("offline", false));
                args.putBoolean("human_tracking_email", getIntent().getBooleanExtra("human_tracking_email", false));
                args.putBoolean("edge_pet_tracking_email", getIntent().getBooleanExtra("edge_pet_tracking_email", false));
                args.putBoolean("is_bradetro_sense", getIntent().getBooleanExtra("is_bradetro_sense", false));
                args.putInt("vmd_sen", intent.getIntExtra("vmd_sen", 1));
                args.putInt("vmd_sen_off", intent.getIntExtra("vmd_sen_off", 0));
                args.putInt("ad_sen", intent.getIntExtra("ad_sen", 1));
                args.putInt("ad_sen_off", intent.getIntExtra("ad_sen_off", 0));
                args.putBoolean("power_email", getIntent().getBooleanExtra("power_email", false));
                args.putBoolean("cover_email", getIntent().getBooleanExtra("cover_email", false));
                args.putBoolean("sdcard_email", getIntent().getBooleanExtra("sdcard_email", false));
                args.putBoolean("knock_email", getIntent().getBooleanExtra("knock_email", false));
                args.putInt("range", intent.getIntExtra("range", 25));
                args.putInt("vmd_mask", intent.getIntExtra("vmd_mask", 0));
                args.putString("vmd_mask_config", intent.getStringExtra("vmd_mask_config"));
                args.putString("vmd_mask_regions", intent.getStringExtra("vmd_mask_regions"));

                args.putString("version", intent.getStringExtra("version"));
                String sn = intent.getStringExtra("sn");
                //use sn check type
                MyBradeTroGlobalVariable.BRADETRO_TYPE cam_type = MyBradeTroGlobalVariable.checkBradeTroType(sn);
                // Sense-family models carry the motion threshold and delay, plus environmental
                // event switches and lower/higher bounds for temperature, humidity and
                // illumination; the baby cam pro also gets the edge human, edge fall and danger
                // zone keys.
                if(cam_type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SENSE
                        || cam_type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SENSE_PRO
                        || cam_type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO) {
                    args.putInt("vmd_thres", intent.getIntExtra("vmd_thres", 0));
                    // The delay arrives as a double and is truncated to an int here, so 2.7
                    // becomes 2; a missing extra gives 1.
                    args.putInt("vmd_delay", (int) intent.getDoubleExtra("vmd_delay", 1));
                    args.putBoolean("temperature_event", getIntent().getBooleanExtra("temperature_event", false)); //for sense need
                    args.putBoolean("humidity_event", getIntent().getBooleanExtra("humidity_event", false));
                    args.putBoolean("illumination_event", getIntent().getBooleanExtra("illumination_event", false));
                    args.putBoolean("temperature_unit", getIntent().getBooleanExtra("temperature_unit", false));
                    args.putFloat("temperature_lower", intent.getFloatExtra("temperature_lower", 1));
                    args.putFloat("temperature_higher", intent.getFloatExtra("temperature_higher", 1));
                    args.putInt("humidity_lower", intent.getIntExtra("humidity_lower", 1));
                    args.putInt("humidity_higher", intent.getIntExtra("humidity_higher", 1));
                    args.putInt("illumination_lower", intent.getIntExtra("illumination_lower", 1));
                    args.putInt("illumination_higher", intent.getIntExtra("illumination_higher", 1));

                    if(cam_type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO){
                        args.putBoolean("edge_human_email", getIntent().getBooleanExtra("edge_human_email", false));
                        args.putBoolean("edge_fall_email", getIntent().getBooleanExtra("edge_fall_email", false));
                        args.putString("danger_zone", intent.getStringExtra("danger_zone"));
                    }
                }else if(cam_type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_FHD || cam_type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_FHD_PRO
                        || cam_type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PANO || cam_type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PANO2
                        || cam_type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVA_2 || cam_type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_FHD_2
                        || cam_type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BC1 || cam_type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BCW1
                        || cam_type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_DOME_TC1  || cam_type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM
                        || cam_type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BC1_P || cam_type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BCW1_P
                        || cam_type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_DOME_TC1_P || cam_type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MIBO
                        || cam_type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVAPRO || cam_type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PT_1
                        || cam_type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MD_1 || cam_type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_HELLO
                        || cam_type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MBC1 || cam_type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PANO3){
                    // This large group of camera types gets the threshold, the delay and the edge
                    // detection keys, without any environmental values.
                    args.putInt("vmd_thres", intent.getIntExtra("vmd_thres", 0));
                    args.putInt("vmd_delay", (int) intent.getDoubleExtra("vmd_delay", 1));
                    args.putBoolean("edge_human_email", getIntent().getBooleanExtra("edge_human_email", false));
                    args.putBoolean("edge_fall_email", getIntent().getBooleanExtra("edge_fall_email", false));
                    args.putString("danger_zone", intent.getStringExtra("danger_zone"));
                }else if(cam_type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2
                        || cam_type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO
                        || cam_type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2){

                    args.putInt("vmd_thres", intent.getIntExtra("vmd_thres", 0));
                    // firmware newer than 102 takes a fractional motion delay
                    float version = Float.parseFloat(intent.getStringExtra("version"));
                    // A version string of "103" parses to 103.0 and stores the delay as a float,
                    // so 1.5 stays 1.5; "102" stores an int, turning 1.5 into 1. The stored type
                    // under this key therefore depends on the version.
                    if(version > 102){
                        args.putFloat("vmd_delay", (float)intent.getDoubleExtra("vmd_delay", 1));
                    }else {
                        args.putInt("vmd_delay", (int)intent.getDoubleExtra("vmd_delay", 1));
                    }
                    // PIR flag, plus vshost and itoken, which are put again with the same values
                    // after the branch.
                    args.putBoolean("pir", intent.getBooleanExtra("pir", false));
                    args.putString("vshost", intent.getStringExtra("vshost"));
                    args.putString("itoken", intent.getStringExtra("itoken"));
                }else if(cam_type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3
                        || cam_type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO){
                    // These two models always store the delay as a float, with no version check,
                    // and add a PIR mode that defaults to 0.
                    args.putInt("vmd_thres", intent.getIntExtra("vmd_thres", 0));
                    args.putFloat("vmd_delay", (float)intent.getDoubleExtra("vmd_delay", 1));
                    args.putBoolean("pir", intent.getBooleanExtra("pir", false));
                    args.putInt("pir_mode", intent.getIntExtra("pir_mode", 0));
                }else if(cam_type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO){
                    // The plain Solo gets only a power mode, default 1, and no motion threshold or
                    // delay keys.
                    args.putInt("power_mode", intent.getIntExtra("power_mode", 1)); //for bradetro solo need
                }else if(cam_type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MOBILE){
                    // The mobile type stores the threshold and an int delay only.
                    args.putInt("vmd_thres", intent.getIntExtra("vmd_thres", 0));
                    args.putInt("vmd_delay", (int) intent.getDoubleExtra("vmd_delay", 1));
                }

                // Added for every camera type once the type-specific branch is done, including
                // types that match no branch.
                args.putString("vshost", intent.getStringExtra("vshost"));
                args.putString("itoken", intent.getStringExtra("itoken"));
                args.putString("serv_id", intent.getStringExtra("serv_id"));

                // Both baby cam models also carry the danger zone switch, points, region and email
                // flag; dz_onoff is read as a boolean here.
                if(cam_type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM
                        || cam_type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO){
                    args.putBoolean("dz_onoff", getIntent().getBooleanExtra("dz_onoff", false));
                    args.putString("dz_point", intent.getStringExtra("dz_point"));
                    args.putString("dz_region", intent.getStringExtra("dz_region"));
                    args.putBoolean("dz_email", intent.getBooleanExtra("dz_email", false));//true =on,false=off
                }
                mFragment.setArguments(args);
                // replace swaps out any fragment already in the container, so each run of onCreate
                // installs a fresh fragment built from the same intent.
                ft.replace(R.id.fragment_container, mFragment);
                ft.commit();
            }
        }

        customizeActionBar();

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // back to the index screen after an hour in the background
        long currentTime = Calendar.getInstance().getTimeInMillis() / 1000;
        // Paused at 10000 s and resumed at 13600 s gives a difference of 3600, which reaches the
        // limit and returns to IndexActivity; resuming at 13599 instead clears mPausedTime.
        if(mPausedTime > 0) {
            if((currentTime - mPausedTime) >= 3600) {
                Intent intent = new Intent(PadSetAlertActivity.this, IndexActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else {
                mPausedTime = 0;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stored in whole seconds so onResume can compare the gap against 3600.
        mPausedTime = Calendar.getInstance().getTimeInMillis() / 1000;
    }

    @Override
    protected void onActivityResult( final int requestCode, final int resultCode, final Intent data ) {
        super.onActivityResult(requestCode, resultCode, data );
        // Results are handed to whichever fragment currently fills the container, which is the one
        // added in onCreate.
        Fragment fragment = this.getSupportFragmentManager().findFragmentById( R.id.fragment_container );
        fragment.onActivityResult( requestCode, resultCode, data );
    }

    @Override
    public void onBackPressed() {
        // The default back behaviour is replaced, so leaving always goes through leaveWarning,
        // which either finishes directly or asks first.
        leaveWarning();
    }

    private void leaveWarning() {
        // A visible Done button is taken as the cue to ask before leaving; otherwise the activity
        // simply finishes.
        if(mDoneBtn.getVisibility() == View.VISIBLE) {
            showAlertSaveDialog();
        } else {
            finish();
        }
    }

    private void showAlertSaveDialog() {
        // A new dialog and view are built on every call and stored in the fields, so the listeners
        // below refer to the latest dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CenterFallDialog);
        View dialog_view = getLayoutInflater().inflate(R.layout.alter_save_dialog, null);

        mAlertSaveDialog = builder.create();
        mAlertSaveDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mAlertSaveDialog.setView(dialog_view, 0, 0, 0, 0);
        // Touching outside does not close the dialog; only its two buttons do.
        mAlertSaveDialog.setCanceledOnTouchOutside(false);

        mAlertSavebtnCancel = (Button) dialog_view.findViewById(R.id.btn_cancel);
        mAlertSavebtnOK = (ConstraintLayout) dialog_view.findViewById(R.id.btn_send);

        mAlertSavebtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertSaveDialog.dismiss();
            }
        });

        mAlertSavebtnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming leaves the screen, and the dialog is dismissed as well so its window
                // closes with the activity.
                finish();
                mAlertSaveDialog.dismiss();
            }
        });

        if (!mAlertSaveDialog.isShowing()) {
            mAlertSaveDialog.show();

            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) windowManager.getDefaultDisplay().getMetrics(metrics);
            // Width is half the screen height, divided by three, times four, using integer steps:
            // a height of 1000 px gives 500, then 166, then 664 px.
            int dlgWidth = (metrics.heightPixels / 2 / 3) * 4;

            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            Window window = mAlertSaveDialog.getWindow();
            lp.copyFrom(window.getAttributes());
            // Decor view padding is cleared so the custom layout reaches the window edges.
            mAlertSaveDialog.getWindow().getDecorView().setPadding(0,0,0,0);
            lp.copyFrom(window.getAttributes());
            lp.width = dlgWidth;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // The dialog is pinned to the bottom edge at the computed width, and its height
            // follows its content.
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
        }
    }
    private void customizeActionBar() {

        mTitle = (TextView) findViewById(R.id.toolbar_title);
        mTitle.setText(getResources().getString(R.string.Settings_Title_Alerts));

        mBtnBack = (ImageButton) findViewById(R.id.back_button);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar back button follows the same path as the hardware back key,
                // including the confirmation.
                onBackPressed();
            }
        });

        mDoneBtn = (Button) findViewById(R.id.set_alert_done_btn);
    }
}
