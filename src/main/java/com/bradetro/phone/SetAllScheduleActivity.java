/*
 * Shows the schedule editor. After the signed-in check, onCreate clears the shared leave-warning
 * flag and places the fragment. Both back paths run leaveWarning, which reads that flag and either
 * finishes or shows a save dialog anchored to the bottom. Each way out clears the flag first.
 * Pause and resume give the same one-hour return to the index screen as the other settings
 * screens.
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
import com.bradetro.shared.CameraScheduleNewFragment;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;

import java.util.Calendar;

/**
 * Hosts CameraScheduleNewFragment and hands it the launching intent's extras as its arguments. The
 * leave-warning flag lives in the application object, so it is shared across screens.
 */
public class SetAllScheduleActivity extends AppCompatActivity {
	private TextView mTitle;
	MyBradeTroGlobalVariable gAppDataMgr;
	private ImageButton mLeftActionBarItem, mBtnBack;
	/**
	 * Pause time in seconds since the epoch; 0 when there is none to check.
	 */
	private long mPausedTime = 0;
	private AlertDialog mAlertSaveDialog;
	private Button mAlertSavebtnCancel;
	private ConstraintLayout mAlertSavebtnOK;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.set_schedule_page);
		gAppDataMgr = (MyBradeTroGlobalVariable) getApplicationContext();
		if (gAppDataMgr.getMyUid() == null) {
			Intent intent = new Intent(SetAllScheduleActivity.this, IndexActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			return;
		}
		
		// The flag is cleared before this screen starts, so a value left by another screen does
		// not trigger the save prompt here.
		gAppDataMgr.setLeavingWarning(false);
        
		FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment fragment;

        fragment = new CameraScheduleNewFragment();
        // The extras are passed as a whole rather than key by key, so every key the launcher set
        // reaches the fragment; with no extras the arguments are null.
        fragment.setArguments(getIntent().getExtras());

        transaction.replace(R.id.fragment_container, fragment);
        transaction.commit(); 
		customizeActionBar();
	}
	
	private void customizeActionBar(){
		mTitle = (TextView) findViewById(R.id.toolbar_title);
		mTitle.setText( getResources().getString(R.string.SetSchedule_Set_Schedule));
		mBtnBack = (ImageButton) findViewById(R.id.back_button);
		mBtnBack.setOnClickListener(new ImageButton.OnClickListener(){
			public void onClick(View v) {
				// Routes the toolbar back button through onBackPressed and so through the leave
				// check.
				onBackPressed();
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Back to the index screen after an hour in the background
		Calendar c = Calendar.getInstance();
		long now = c.getTimeInMillis()/1000;
		if(mPausedTime > 0){
			// Example: paused at 500 s and resumed at 4100 s gives 3600, so the index replaces
			// this screen; resumed at 900 s gives 400, and the timestamp is reset.
			if(now - mPausedTime >= 3600){
				Intent intent = new Intent(SetAllScheduleActivity.this, IndexActivity.class);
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
		mPausedTime = c.getTimeInMillis()/1000;
	}
	
	@Override
	public void onBackPressed() {
		leaveWarning();
	}
	
	private void leaveWarning(){
		// A true flag is taken as unsaved changes, so the save dialog is shown instead of leaving.
		if(gAppDataMgr.getLeavingWarning()){
			showAlertSaveDialog();
		}else{
			// Cleared on the way out so the next screen that reads the shared flag starts from
			// false.
			gAppDataMgr.setLeavingWarning(false);
			finish();
		}
	}
	
	private void showAlertSaveDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(SetAllScheduleActivity.this, R.style.BottomSpotlightDialog);
		LayoutInflater inflater = getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.alter_save_dialog, null);
		// A new dialog is built on each call, and the field holds the latest so the listeners
		// dismiss it.
		mAlertSaveDialog = builder.create();
		
		mAlertSaveDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		mAlertSaveDialog.setView(dialogView, 0, 0, 0, 0);
		// Taps outside are ignored, so only the two buttons close the dialog.
		mAlertSaveDialog.setCanceledOnTouchOutside(false);
		
		mAlertSavebtnCancel = (Button)dialogView.findViewById(R.id.btn_cancel);
		mAlertSavebtnOK = (ConstraintLayout)dialogView.findViewById(R.id.btn_send);
		
		mAlertSavebtnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mAlertSaveDialog.dismiss();
			}
		});
		
		mAlertSavebtnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag lives in the application object and outlives this activity, so it is
				// cleared before finishing, as on the plain exit path.
				gAppDataMgr.setLeavingWarning(false);
				finish();
				mAlertSaveDialog.dismiss();
			}
		});
		
		if(!mAlertSaveDialog.isShowing()) {
			// Attributes are adjusted after show to content height and bottom gravity, placing the
			// dialog at the foot of the screen.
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
}
