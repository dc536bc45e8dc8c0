/*
 * Shows the alert settings screen for one camera. After checking that a user is signed in,
 * onCreate copies the launching intent's extras into a Bundle and hands it to a
 * SetAlertSendingFragment in fragment_container; which keys are copied depends on the device type
 * worked out from the serial number. Whether the done button is visible decides if leaving needs
 * confirming. Both the toolbar back button and the system back go through leaveWarning, which
 * either finishes or shows a save dialog anchored to the bottom. onPause records a timestamp that
 * onResume checks to send the user back to the index screen after an hour away.
 */
package com.bradetro.phone;

import android.content.Intent;
import android.os.Bundle;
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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bradetro.IndexActivity;
import com.bradetro.R;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.SetAlertSendingFragment;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;

import java.util.Calendar;

public class SetAlertActivity extends AppCompatActivity{
	private static final String TAG = "SetAlertActivity";
	private TextView mTitle;
	MyBradeTroGlobalVariable gAppDataMgr;
	private ImageButton mLeftActionBarItem, mBtnBack;
	/**
	 * Seconds since the epoch at the last onPause; 0 means there is no pause to measure, either
	 * before the first pause or after a resume within the hour.
	 */
	private long mPausedTime = 0;
	private AlertDialog mAlertSaveDialog;
	/**
	 * Looked up in customizeActionBar; leaveWarning reads its visibility to decide whether to
	 * confirm before leaving.
	 */
	private Button mDoneBtn;
	private Button mAlertSavebtnCancel;
	private ConstraintLayout mAlertSavebtnOK;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.set_alert_page);
		gAppDataMgr = (MyBradeTroGlobalVariable) getApplicationContext();
		// Without a signed-in user id the screen returns to the index, and the return keeps the
		// fragment and toolbar setup from running on an activity that is already finishing.
		if (gAppDataMgr.getMyUid() == null) {
			Intent intent = new Intent(SetAlertActivity.this, IndexActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			return;
		}
		
		FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // The fragment is created here but only attached inside the intent check below, so with no
        // intent nothing is placed in the container.
        Fragment fragment = new SetAlertSendingFragment();

        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = new Bundle();
            bundle.putString("uid",intent.getStringExtra("uid"));
            bundle.putString("cid",intent.getStringExtra("cid"));
            bundle.putString("sn",intent.getStringExtra("sn"));
            bundle.putString("imageurl", intent.getStringExtra("imageurl"));
            bundle.putBoolean("vmd_email", getIntent().getBooleanExtra("vmd_email", false));
            bundle.putBoolean("ad_email", getIntent().getBooleanExtra("ad_email", false));
            bundle.putBoolean("offline", getIntent().getBooleanExtra("offline", false));
            bundle.putBoolean("human_tracking_email", getIntent().getBooleanExtra("human_tracking_email", false));
            bundle.putBoolean("edge_pet_tracking_email", getIntent().getBooleanExtra("edge_pet_tracking_email", false));
            bundle.putBoolean("is_bradetro_sense", getIntent().getBooleanExtra("is_bradetro_sense", false));
            
            // Defaults used when the launcher sent no value: sensitivity 1 and off value 0 for
            // both detectors; range below defaults to 25.
            bundle.putInt("vmd_sen", intent.getIntExtra("vmd_sen", 1));
            bundle.putInt("vmd_sen_off", intent.getIntExtra("vmd_sen_off", 0));
            bundle.putInt("ad_sen", intent.getIntExtra("ad_sen", 1));
            bundle.putInt("ad_sen_off", intent.getIntExtra("ad_sen_off", 0));
            
            bundle.putBoolean("power_email", getIntent().getBooleanExtra("power_email", false));
            bundle.putBoolean("cover_email", getIntent().getBooleanExtra("cover_email", false));
            bundle.putBoolean("sdcard_email", getIntent().getBooleanExtra("sdcard_email", false));
            bundle.putBoolean("knock_email", getIntent().getBooleanExtra("knock_email", false));
            bundle.putInt("range", intent.getIntExtra("range", 25));
            
            bundle.putInt("vmd_mask", intent.getIntExtra("vmd_mask", 0));
            bundle.putString("vmd_mask_config", intent.getStringExtra("vmd_mask_config"));
            bundle.putString("vmd_mask_regions", intent.getStringExtra("vmd_mask_regions"));
            bundle.putString("version", intent.getStringExtra("version"));

            // The type derived from the serial number picks which extra keys are copied; a type
            // that matches none of the branches gets only the keys copied before and after them.
            MyBradeTroGlobalVariable.BRADETRO_TYPE type = MyBradeTroGlobalVariable.checkBradeTroType(intent.getStringExtra("sn"));
            if (type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SENSE || 
            		type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SENSE_PRO ||
            		type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO) {
            	bundle.putInt("vmd_thres", intent.getIntExtra("vmd_thres", 0));
            	// The delay arrives as a double and is truncated to an int, so 2.9 is stored as 2.
            	bundle.putInt("vmd_delay", (int)intent.getDoubleExtra("vmd_delay", 1.0f));
            	bundle.putBoolean("temperature_event", getIntent().getBooleanExtra("temperature_event", false));
                bundle.putBoolean("humidity_event", getIntent().getBooleanExtra("humidity_event", false));
                bundle.putBoolean("illumination_event", getIntent().getBooleanExtra("illumination_event", false));
                bundle.putBoolean("temperature_unit", getIntent().getBooleanExtra("temperature_unit", false));
                bundle.putFloat("temperature_lower", intent.getFloatExtra("temperature_lower", 1.0f));
                bundle.putFloat("temperature_higher", intent.getFloatExtra("temperature_higher", 1.0f));
                bundle.putInt("humidity_lower", intent.getIntExtra("humidity_lower", 1));
                bundle.putInt("humidity_higher", intent.getIntExtra("humidity_higher", 1));
                bundle.putInt("illumination_lower", intent.getIntExtra("illumination_lower", 1));
                bundle.putInt("illumination_higher", intent.getIntExtra("illumination_higher", 1));
                
                // Baby cam pro also passes the sense test above, so it receives the sense sensor
                // keys plus these edge detection and danger zone keys.
                if(type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO){
                	bundle.putInt("vmd_thres", intent.getIntExtra("vmd_thres", 0));
                	bundle.putInt("vmd_delay", (int)intent.getDoubleExtra("vmd_delay", 1.0f));
                    bundle.putBoolean("edge_human_email", getIntent().getBooleanExtra("edge_human_email", false));
                    bundle.putBoolean("edge_fall_email", getIntent().getBooleanExtra("edge_fall_email", false));
                    bundle.putString("danger_zone", intent.getStringExtra("danger_zone"));
                } 
            } else if (type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_FHD || 
            		type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_FHD_PRO ||
            		type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PANO ||
            		type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PANO2 ||
            		type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVA_2 ||
            		type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_FHD_2 ||
            		type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BC1 ||
            		type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BCW1 ||
            		type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_DOME_TC1 ||
            		type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM ||
            		type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BC1_P || 
            		type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BCW1_P ||
            		type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_DOME_TC1_P || 
            		type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MIBO || 
            		type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVAPRO ||
            		type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PT_1 ||
            		type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MD_1 || 
            		type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_HELLO ||
            		type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MBC1 ||
            		type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PANO3) {
            	bundle.putInt("vmd_thres", intent.getIntExtra("vmd_thres", 0));
            	bundle.putInt("vmd_delay", (int)intent.getDoubleExtra("vmd_delay", 1.0f));
            	bundle.putBoolean("edge_human_email", getIntent().getBooleanExtra("edge_human_email", false));
                bundle.putBoolean("edge_fall_email", getIntent().getBooleanExtra("edge_fall_email", false));
                bundle.putString("danger_zone", intent.getStringExtra("danger_zone"));
            } else if (type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2 ||
            	type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 ||
            	type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO) {
            	bundle.putInt("vmd_thres", intent.getIntExtra("vmd_thres", 0));
            	// The version string is parsed as a number and compared with 102: "103" gives
            	// 103.0, so the delay keeps its fraction as a float (1.5 stays 1.5); "102" is not
            	// greater, so it is truncated to an int (1.5 becomes 1). The same key thus holds a
            	// float or an int depending on version, and Bundle's typed getters return their
            	// default on a type mismatch.
            	if (Float.parseFloat(intent.getStringExtra("version")) > 102) {
                    bundle.putFloat("vmd_delay", (float)intent.getDoubleExtra("vmd_delay", 1.0f));
                }
                else {
                	bundle.putInt("vmd_delay", (int)intent.getDoubleExtra("vmd_delay", 1.0f));
                }
            	bundle.putBoolean("pir", intent.getBooleanExtra("pir", false));
            	bundle.putString("vshost", intent.getStringExtra("vshost"));
            	bundle.putString("itoken", intent.getStringExtra("itoken"));
            } else if (type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3||
                    type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO) {
                bundle.putInt("vmd_thres", intent.getIntExtra("vmd_thres", 0));
                // In this branch the delay is stored as a float with no version check.
                bundle.putFloat("vmd_delay", (float)intent.getDoubleExtra("vmd_delay", 1.0f));
                bundle.putBoolean("pir", intent.getBooleanExtra("pir", false));
                bundle.putInt("pir_mode", intent.getIntExtra("pir_mode", 0));
            } else if (type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) {
                // Solo gets a power mode, default 1, instead of the motion keys.
                bundle.putInt("power_mode", intent.getIntExtra("power_mode", 1));
            } else if (type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MOBILE) {
                bundle.putInt("vmd_thres", intent.getIntExtra("vmd_thres", 0));
                bundle.putInt("vmd_delay", (int)intent.getDoubleExtra("vmd_delay", 1.0f));
            }

            // Copied for every type; for the branch that already put vshost and itoken, these puts
            // store the same values under the same keys.
            bundle.putString("vshost", intent.getStringExtra("vshost"));
            bundle.putString("itoken", intent.getStringExtra("itoken"));
            bundle.putString("serv_id", intent.getStringExtra("serv_id"));
            
            // Danger zone keys for both baby cam models, added on top of whatever the type branch
            // copied.
            if(type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM 
            		|| type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO){
            	bundle.putBoolean("dz_onoff", getIntent().getBooleanExtra("dz_onoff", false));
            	bundle.putString("dz_point", intent.getStringExtra("dz_point"));
            	bundle.putString("dz_region", intent.getStringExtra("dz_region"));
            	bundle.putBoolean("dz_email", intent.getBooleanExtra("dz_email", false));
            }


            // Arguments are set before the commit; replace removes any fragment already in the
            // container.
            fragment.setArguments(bundle);
            transaction.replace(R.id.fragment_container, fragment);
            transaction.commit(); 
        }
        
		// Runs whether or not the intent was present, so mDoneBtn is assigned before any back
		// press can reach leaveWarning.
		customizeActionBar();
	}
	
	public void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Back to the index screen after an hour in the background
		Calendar c = Calendar.getInstance();
		long now = c.getTimeInMillis()/1000;
		if(mPausedTime > 0){
			// Example: paused at 1000 s and resumed at 4600 s gives 3600, which reaches the limit,
			// so the index opens with CLEAR_TOP and this screen finishes; resumed at 2000 s gives
			// 1000, so the timestamp is cleared and the screen stays.
			if(now - mPausedTime >= 3600){
				Intent intent = new Intent(SetAlertActivity.this, IndexActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}else{
				mPausedTime = 0;
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		Calendar c = Calendar.getInstance();
		// Whole seconds, so onResume can compare the difference directly with 3600.
		mPausedTime = c.getTimeInMillis()/1000;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		DBLog.d(TAG, "onActivityResult");
		// The result is forwarded to whichever fragment currently occupies fragment_container.
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
	    fragment.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onBackPressed() {
		// The system back goes through the same check as the toolbar back button instead of
		// finishing right away.
		leaveWarning();
	}
	
	private void leaveWarning(){
		// A visible done button is taken as pending changes, so leaving is confirmed first;
		// otherwise the activity finishes at once.
		if(mDoneBtn.getVisibility() == View.VISIBLE){
			showAlertSaveDialog();
		}else{
			finish();
		}
	}
	
	private void showAlertSaveDialog(){
		// A new dialog is built on each call, and the field points to the latest one so the button
		// listeners dismiss the right instance.
		AlertDialog.Builder builder = new AlertDialog.Builder(SetAlertActivity.this, R.style.BottomSpotlightDialog);
		LayoutInflater inflater = getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.alter_save_dialog, null);
		mAlertSaveDialog = builder.create();
		
		mAlertSaveDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		mAlertSaveDialog.setView(dialogView, 0, 0, 0, 0);
		// Taps outside do not close the dialog, so it is left only through one of its two buttons.
		mAlertSaveDialog.setCanceledOnTouchOutside(false);
		
		mAlertSavebtnCancel = (Button)dialogView.findViewById(R.id.btn_cancel);
		mAlertSavebtnOK = (ConstraintLayout)dialogView.findViewById(R.id.btn_send);
		
		mAlertSavebtnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel only closes the dialog and keeps the user on the screen with the changes
				// still in place.
				mAlertSaveDialog.dismiss();
			}
		});
		
		mAlertSavebtnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirming leaves without saving: the activity finishes, then the dialog is
				// dismissed as well.
				finish();
				mAlertSaveDialog.dismiss();
			}
		});
		
		if(!mAlertSaveDialog.isShowing()) {
			// The window attributes are copied and changed after show, then applied with content
			// height and bottom gravity so the dialog sits at the foot of the screen.
			mAlertSaveDialog.show();
			/* modify dialog attributes */
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
			Window window = mAlertSaveDialog.getWindow();
			lp.copyFrom(window.getAttributes());
			mAlertSaveDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
			//This makes the dialog take up the full width
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			lp.gravity = Gravity.BOTTOM;
			window.setAttributes(lp);
		}
	}
	
	private void customizeActionBar(){
		mTitle = (TextView) findViewById(R.id.toolbar_title);
		mTitle.setText( getResources().getString(R.string.Settings_Title_Alerts));
		mBtnBack = (ImageButton) findViewById(R.id.back_button);
		// Routes the toolbar back button through onBackPressed so it shares the leave check.
		mBtnBack.setOnClickListener(new ImageButton.OnClickListener(){
			public void onClick(View v) {
				onBackPressed();
			}
		});
		mDoneBtn = (Button)findViewById(R.id.set_alert_done_btn);
	}
}
