/*
 * Hosts the editing screen for one video-analytics service of a camera. onCreate checks that a
 * user id is held in the application object, copies the launching intent's extras into a
 * SetVcaEditFragment's arguments, places that fragment in the container and then titles the
 * toolbar by the service id. The id is kept in mPid, which both the title choice and the back
 * handling read. Returning after a pause of an hour or more sends the user back to IndexActivity.
 * For face recognition, leaving is guarded by a dialog while the shared photoIsEmpty flag is set.
 */
package com.bradetro.phone;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bradetro.IndexActivity;
import com.bradetro.R;
import com.bradetro.shared.SetVcaEditFragment;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;

import java.util.Calendar;

public class SetVcaEditActivity extends AppCompatActivity {
	private static final String TAG = "SetVcaEditActivity";

	// VCA service ids passed in as "pid"
	private static final int BRADETRO_VCA_SERVICE_REGION_EVENT = 9;
	private static final int BRADETRO_VCA_SERVICE_CROSS_FENCE_EVENT = 10;
	private static final int BRADETRO_VCA_SERVICE_HUMAN_EVENT = 12;
	private static final int BRADETRO_VCA_SERVICE_PET_EVENT = 13;
	private static final int BRADETRO_VCA_SERVICE_CAR_EVENT = 14;
	private static final int BRADETRO_VCA_SERVICE_FALL_EVENT = 15;
	private static final int BRADETRO_VCA_SERVICE_CRY_EVENT = 16;
	private static final int BRADETRO_VCA_SERVICE_FACE_EVENT = 17;
	private static final int BRADETRO_VCA_SERVICE_PET_SOUND_EVENT = 18;
	private static final int BRADETRO_VCA_SERVICE_GLASS_BROKE_EVENT = 19;
	private static final int BRADETRO_VCA_SERVICE_PET_STATUS = 26;

	/**
	 * Seconds since the epoch at the last onPause, or 0 when no timeout check is pending; onResume
	 * treats 0 as nothing to check.
	 */
	private long mPausedTime = 0;

	private ImageButton mBtnBack;
	private TextView mTitle;
	private MyBradeTroGlobalVariable gAppDataMgr;

	private int mPid;
	/**
	 * Static, so every instance shares one value that outlives any single activity; it starts
	 * true, so until setPhotoIsEmpty(false) is called a face-recognition back press shows the
	 * warning dialog.
	 */
	public static boolean photoIsEmpty = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vca_edit);


		gAppDataMgr = (MyBradeTroGlobalVariable)getApplicationContext();
		// Without a user id the screen cannot be used; IndexActivity is started with
		// FLAG_ACTIVITY_CLEAR_TOP so activities above an existing instance are cleared, and the
		// early return skips the fragment and toolbar setup.
		if(gAppDataMgr.getMyUid() == null) {
			Intent inten = new Intent(this, IndexActivity.class);
			inten.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(inten);
			finish();
			return;
		}
		else {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			SetVcaEditFragment setVcaEditFrag = new SetVcaEditFragment();

			//pass data to fragment
			Intent src = getIntent();
			// With no intent no fragment is added and mPid keeps 0, which matches none of the
			// service ids, so the toolbar keeps the layout's own title.
			if(src != null) {
				Bundle bundle = new Bundle();
				bundle.putString("uid", src.getStringExtra("uid"));
				bundle.putString("cid", src.getStringExtra("cid"));
				bundle.putString("sn", src.getStringExtra("sn"));
				bundle.putString("imageurl", src.getStringExtra("imageurl"));
				// Both mPid and the fragment's copy default to the region event (9) when the extra
				// is absent, so the title and the fragment agree on the service.
				mPid = src.getIntExtra("pid", BRADETRO_VCA_SERVICE_REGION_EVENT);
				bundle.putInt("pid", src.getIntExtra("pid", BRADETRO_VCA_SERVICE_REGION_EVENT));
				bundle.putBoolean("enable", src.getBooleanExtra("enable", false));
				bundle.putBoolean("eventnotify", src.getBooleanExtra("eventnotify", false));
				bundle.putBoolean("schenable", src.getBooleanExtra("schenable", false));
				bundle.putParcelableArrayList("map", src.getParcelableArrayListExtra("map"));
				bundle.putInt("minwidth", src.getIntExtra("minwidth", 0));
				// Width and height bounds default to the full 0 to 100 range when not supplied.
				bundle.putInt("maxwidth", src.getIntExtra("maxwidth", 100));
				bundle.putInt("minheight", src.getIntExtra("minheight", 0));
				bundle.putInt("maxheight", src.getIntExtra("maxheight", 100));
				bundle.putString("vcadata", src.getStringExtra("vcadata"));
				bundle.putStringArrayList("maillist", src.getStringArrayListExtra("maillist"));
				bundle.putStringArrayList("mailinformlist", src.getStringArrayListExtra("mailinformlist"));
				bundle.putBoolean("savedface", src.getBooleanExtra("savedface", false));
				bundle.putBoolean("strangerface", src.getBooleanExtra("strangerface", false));
				bundle.putInt("push_sound", src.getIntExtra("push_sound", 0));

				setVcaEditFrag.setArguments(bundle);
				transaction.replace(R.id.fragment_container, setVcaEditFrag);
				transaction.commit();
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
		// Seconds since the epoch, the same unit onPause stores.
		long curr = Calendar.getInstance().getTimeInMillis() / 1000;
		if(mPausedTime > 0) {
			// 3600 seconds is one hour. Paused at 1000 and resumed at 4700 gives 3700, so the user
			// goes back to IndexActivity; resumed at 2000 gives 1000, so the mark is cleared and
			// the screen stays.
			if(curr - mPausedTime >= 3600) {
				Intent inten = new Intent(this, IndexActivity.class);
				inten.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(inten);
				finish();
			}
			else {
				mPausedTime = 0;
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		mPausedTime = Calendar.getInstance().getTimeInMillis() / 1000;
	}


	@Override
	protected void onActivityResult(int reqCode, int resCode, Intent data) {
		super.onActivityResult(reqCode, resCode, data);
		Fragment curFrag = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
		// Results are passed on to the fragment currently in the container, the SetVcaEditFragment
		// added in onCreate.
		curFrag.onActivityResult(reqCode, resCode, data);
	}

	//****************************************************************************************************************
	//Function Design Part
	//****************************************************************************************************************

	private void customizeActionBar() {
		// Customize Title
		mTitle = (TextView) findViewById(R.id.toolbar_title);
		// Picks the title from the service id; an id outside the eleven listed leaves the layout's
		// own title.
		if(mPid == BRADETRO_VCA_SERVICE_REGION_EVENT)
			mTitle.setText(getString(R.string.VideoAI_Page_Missing_Object_Title));
		else if(mPid == BRADETRO_VCA_SERVICE_CROSS_FENCE_EVENT)
			mTitle.setText(getString(R.string.VideoAI_Page_Virtual_Fence_Title));
		else if(mPid == BRADETRO_VCA_SERVICE_HUMAN_EVENT)
			mTitle.setText(getString(R.string.VideoAI_Page_Human_Detection_Title));
		else if(mPid == BRADETRO_VCA_SERVICE_PET_EVENT)
			mTitle.setText(getString(R.string.VideoAI_Page_Pet_Detection_Title));
		else if(mPid == BRADETRO_VCA_SERVICE_CAR_EVENT)
			mTitle.setText(getString(R.string.VideoAI_Page_Vehicle_Detection_Title));
		else if(mPid == BRADETRO_VCA_SERVICE_FALL_EVENT)
			mTitle.setText(getString(R.string.VideoAI_Page_Fall_Detection_Title));
		else if(mPid == BRADETRO_VCA_SERVICE_CRY_EVENT)
			mTitle.setText(getString(R.string.VideoAI_Page_Baby_Crying_Title));
		else if(mPid == BRADETRO_VCA_SERVICE_FACE_EVENT)
			mTitle.setText(getString(R.string.VideoAI_Page_Face_Recognition_Title));
		else if(mPid == BRADETRO_VCA_SERVICE_PET_SOUND_EVENT)
			mTitle.setText(getString(R.string.VideoAI_Page_Pet_Sound_Title));
		else if(mPid == BRADETRO_VCA_SERVICE_GLASS_BROKE_EVENT)
			mTitle.setText(getString(R.string.VideoAI_Page_Abnormal_Sound_Title));
		else if(mPid == BRADETRO_VCA_SERVICE_PET_STATUS)
			mTitle.setText(getString(R.string.VideoAI_Page_Pet_Diary_Title));

		// Customize Back button
		mBtnBack = (ImageButton) findViewById(R.id.back_button);
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Sends the toolbar button through the same check as the system back key.
				onBackPressed();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Only the face-recognition service guards leaving; every other service, and a face
		// service whose flag is cleared, finishes at once.
		if(mPid == BRADETRO_VCA_SERVICE_FACE_EVENT){
			if(photoIsEmpty){
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SetVcaEditActivity.this);
				alertDialogBuilder.setMessage(getString(R.string.Settings_Set_Video_Ai_Edit_Face_Empty_1)+ getString(R.string.Settings_Set_Video_Ai_Edit_Face_Empty_2));
				// OK only closes the dialog and keeps the user on the screen, while the negative
				// button closes it and finishes the activity.
				alertDialogBuilder.setPositiveButton(getString(R.string.Dialog_Btn_OK), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				alertDialogBuilder.setNegativeButton(getString(R.string.Dialog_Btn_Leave_Anyway), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				});
				AlertDialog resetPasswordAlertDialog = alertDialogBuilder.create();
				resetPasswordAlertDialog.show();
				// getButton returns the button only once the dialog has been shown, so the caps
				// change has to follow show().
				resetPasswordAlertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setAllCaps(false);
			}else {
				finish();
			}
		}else {
			finish();
		}
	}

	/**
	 * Writes the static flag, so the change is seen by every instance of this activity, including
	 * ones created later.
	 */
	public void setPhotoIsEmpty(boolean photoIsEmpty) {
		SetVcaEditActivity.photoIsEmpty = photoIsEmpty;
	}
}
