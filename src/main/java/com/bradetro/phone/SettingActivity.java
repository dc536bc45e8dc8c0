/*
 * Opens the device settings by placing a SettingFragment_new in the fragment container and copying
 * the device extras from the launching intent into its arguments, then sets the toolbar title and
 * back button. Without a logged-in uid it goes to IndexActivity instead, and a pause of an hour or
 * more also restarts there.
 */
package com.bradetro.phone;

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
import com.bradetro.shared.SettingFragment_new;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;

import java.util.Calendar;

public class SettingActivity extends AppCompatActivity {
	private String TAG = "SettingActivity";

	private TextView mTitle;
	private ImageButton mBtnBack;
	/**
	 * Seconds since the epoch at the last onPause; 0 means there is no pause to check.
	 */
	private long mPausedTime=0;

	private MyBradeTroGlobalVariable mGlobalApplication;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);

		mGlobalApplication = (MyBradeTroGlobalVariable) getApplicationContext();
		if (mGlobalApplication.getMyUid() == null) {
			Intent newIntent = new Intent(this, IndexActivity.class);
			newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			startActivity(newIntent);

			finish();
		} else {
			// Zeroes the pause timestamps kept as static fields on MainFragmentActivity and
			// IpCamFragmentActivity before the settings fragment is built.
			MainFragmentActivity.mPausedTime = 0;
			IpCamFragmentActivity.mIpCamPausedTime = 0;

			FragmentManager fmgr = getSupportFragmentManager();
			FragmentTransaction fts = fmgr.beginTransaction();
			SettingFragment_new fragmentA = new SettingFragment_new();

			//傳值到fragmentA
			Bundle bundle = new Bundle();
			bundle.putString("cid", getIntent().getStringExtra("cid"));
			bundle.putString("sn", getIntent().getStringExtra("sn"));
			// Defaults when an extra is absent: alive 1, alertuser true, wifi and battery -1,
			// from_live_page false, the other numbers 0; absent string extras go in as null.
			bundle.putInt("alive", getIntent().getIntExtra("alive", 1));
			bundle.putInt("tid", getIntent().getIntExtra("tid", 0));
			bundle.putInt("sdcard", getIntent().getIntExtra("sdcard", 0));
			bundle.putString("imageurl", getIntent().getStringExtra("imageurl"));

			bundle.putString("tutk_uid", getIntent().getStringExtra("tutk_uid"));
			bundle.putString("vshost", getIntent().getStringExtra("vshost"));
			bundle.putString("itoken", getIntent().getStringExtra("itoken"));
			bundle.putString("serv_id", getIntent().getStringExtra("serv_id"));
            bundle.putString("gwcid", getIntent().getStringExtra("gwcid"));
			// gwversion and gwlatest_version are read as doubles and fw as a float, so the caller
			// must store them with those types; a value stored under another type reads as the
			// default.
			bundle.putDouble("gwversion", getIntent().getDoubleExtra("gwversion", 0));
			bundle.putDouble("gwlatest_version", getIntent().getDoubleExtra("gwlatest_version", 0));
			bundle.putBoolean("alertuser", getIntent().getBooleanExtra("alertuser", true));
			bundle.putInt("isp2p", getIntent().getIntExtra("isp2p", 0));
			bundle.putInt("face_detect", getIntent().getIntExtra("face_detect", 0));
			bundle.putFloat("fw", getIntent().getFloatExtra("fw", 0));
			bundle.putInt("p2p_channel", getIntent().getIntExtra("p2p_channel", 0));

			bundle.putInt("is_localised", getIntent().getIntExtra("is_localised", 0));
			bundle.putString("brand_name", getIntent().getStringExtra("brand_name"));
			bundle.putInt("wifi", getIntent().getIntExtra("wifi", -1));
			bundle.putInt("battery", getIntent().getIntExtra("battery", -1));
			bundle.putBoolean("from_live_page", getIntent().getBooleanExtra("from_live_page", false));

			fragmentA.setArguments(bundle);

			fts.replace(R.id.fragment_container, fragmentA);
			fts.commit();

			customizeActionBar();
		}
	}

	private void customizeActionBar(){
		mTitle = (TextView)findViewById(R.id.toolbar_title);
		mTitle.setText(getResources().getString(R.string.action_settings));
		mBtnBack = (ImageButton)findViewById(R.id.back_button);
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back goes through the OnBackPressedDispatcher, so any callbacks registered on it
				// get the first chance to handle it.
				getOnBackPressedDispatcher().onBackPressed();
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		long current_time = Calendar.getInstance().getTimeInMillis() / 1000;
		if ( mPausedTime > 0 ) {
			// A gap of 3600 seconds or more since onPause, for example 2000 to 5600, returns to
			// IndexActivity; a shorter gap clears the stamp.
			if ( (current_time - mPausedTime) >= 60*60 ) {
				Intent newIntent = new Intent(this, IndexActivity.class);
				newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(newIntent);

				finish();
			}
			else mPausedTime = 0;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		mPausedTime = Calendar.getInstance().getTimeInMillis() / 1000;
	}

}
