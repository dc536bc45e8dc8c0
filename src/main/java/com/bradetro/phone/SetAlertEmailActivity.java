/*
 * Shows the alert email screen. After the signed-in check, onCreate stores the uid, cid and sn
 * extras in fields, and setFragment passes only those three to a SetAlertEmailListFragment in
 * fragment_container. Back keeps the default behaviour with no save prompt. The same pause
 * timestamp used by the other settings screens sends the user to the index after an hour away.
 */
package com.bradetro.phone;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bradetro.IndexActivity;
import com.bradetro.R;
import com.bradetro.shared.SetAlertEmailListFragment;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;

import java.util.Calendar;

public class SetAlertEmailActivity extends AppCompatActivity{
	private static final String TAG = "SetAlertEmailActivity";
	private TextView mTitle;
	MyBradeTroGlobalVariable gAppDataMgr;
	private ImageButton mLeftActionBarItem, mBtnBack;
	private String mUid;
	private String mCid;
	private String mSn;
	/**
	 * Pause time in seconds since the epoch; 0 when there is nothing to measure.
	 */
	private long mPausedTime = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.set_alert_page);
		gAppDataMgr = (MyBradeTroGlobalVariable) getApplicationContext();
		if (gAppDataMgr.getMyUid() == null) {
			Intent intent = new Intent(SetAlertEmailActivity.this, IndexActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			return;
		}
		
		Intent intent = getIntent();
		// These fields must be filled before setFragment, which builds the fragment arguments from
		// them.
		mUid = intent.getStringExtra("uid");
		mCid = intent.getStringExtra("cid");
		mSn = intent.getStringExtra("sn");
        
		setFragment();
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
			// A pause of 3600 seconds or more returns to the index with CLEAR_TOP, for example
			// paused at 100 s and resumed at 3700 s; a shorter pause just clears the timestamp.
			if(now - mPausedTime >= 3600){
				Intent intent = new Intent(SetAlertEmailActivity.this, IndexActivity.class);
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
	
	public void setFragment() {
		Bundle bundle = new Bundle();
		// Only these three identifiers reach the fragment; any other extras on the launching
		// intent are not forwarded.
		bundle.putString("uid", mUid);
		bundle.putString("cid", mCid);
		bundle.putString("sn", mSn);
		
		Fragment fragment = new SetAlertEmailListFragment();
		fragment.setArguments(bundle);
		
		Log.e(TAG, "SetAlertEmailListFragment_New");
		
	    FragmentManager manager = getSupportFragmentManager();
	    FragmentTransaction transaction = manager.beginTransaction();
	    transaction.replace(R.id.fragment_container, fragment);
	    transaction.commit();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void customizeActionBar(){
		mTitle = (TextView) findViewById(R.id.toolbar_title);
		mTitle.setText( getResources().getString(R.string.Settings_Alert_Email));
		mBtnBack = (ImageButton) findViewById(R.id.back_button);
		// onBackPressed is not overridden in this class, so the toolbar button acts like the
		// system back.
		mBtnBack.setOnClickListener(new ImageButton.OnClickListener(){
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
}
