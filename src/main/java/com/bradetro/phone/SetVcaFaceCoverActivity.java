/*
 * Hosts the face-cover settings screen of a camera. onCreate checks that a user id is held in the
 * application object, clears the shared leaving-warning flag, copies the launching intent's
 * connection and image extras into a SetVcaFaceCoverFragment and places it in the container. Back
 * presses from either the key or the toolbar button read that flag: when it is set, a bottom
 * dialog asks before leaving, otherwise the activity finishes. As in SetVcaEditActivity, returning
 * after a pause of an hour or more sends the user to IndexActivity.
 */
package com.bradetro.phone;

import android.content.Intent;
import android.os.Bundle;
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
import androidx.fragment.app.FragmentTransaction;

import com.bradetro.IndexActivity;
import com.bradetro.R;
import com.bradetro.shared.SetVcaFaceCoverFragment;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;

import java.util.Calendar;

public class SetVcaFaceCoverActivity extends AppCompatActivity {
	private static String TAG = "SetVcaFaceCoverActivity";

	/**
	 * Seconds since the epoch at the last onPause, or 0 when no timeout check is pending.
	 */
	private long mPausedTime = 0;
	/**
	 * Built anew on each showAlertSaveDialog call; the button listeners reach the dialog through
	 * this field.
	 */
	private AlertDialog mAlertSaveDialog;
	private Button mAlertSavebtnCancel;
	private ConstraintLayout mAlertSavebtnOK;
	private ImageButton mBtnBack;
	private TextView mTitle;
	private MyBradeTroGlobalVariable gAppDataMgr;

	private int mPid;
	public static boolean photoIsEmpty = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vca_edit);


		gAppDataMgr = (MyBradeTroGlobalVariable)getApplicationContext();
		// With no user id, IndexActivity is started with FLAG_ACTIVITY_CLEAR_TOP and the early
		// return skips the fragment and toolbar setup.
		if(gAppDataMgr.getMyUid() == null) {
			Intent inten = new Intent(this, IndexActivity.class);
			inten.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(inten);
			finish();
			return;
		}
		else {
			// The flag lives in the application object and so survives between screens; clearing
			// it on creation means back presses finish directly until it is set to true again.
			gAppDataMgr.setLeavingWarning(false);

			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			SetVcaFaceCoverFragment setVcaFaceCoverFragment = new SetVcaFaceCoverFragment();

			//pass data to fragment
			Intent src = getIntent();
			if(src != null) {
				Bundle bundle = new Bundle();
				bundle.putString("uid", src.getStringExtra("uid"));
				bundle.putString("cid", src.getStringExtra("cid"));
				bundle.putString("sn", src.getStringExtra("sn"));
				bundle.putString("vshost", src.getStringExtra("vshost"));
				bundle.putString("itoken", src.getStringExtra("itoken"));
				// isp2p and alive default to 1 and finished defaults to true when absent; every
				// other numeric extra defaults to 0.
				bundle.putInt("isp2p", src.getIntExtra("isp2p", 1));
				bundle.putInt("alive", src.getIntExtra("alive", 1));
				bundle.putString("imageurl", src.getStringExtra("imageurl"));
				bundle.putString("tutk_uid", src.getStringExtra("tutk_uid"));
				bundle.putFloat("fw", src.getFloatExtra("fw", 0));
				bundle.putInt("p2p_channel", src.getIntExtra("p2p_channel", 0));
				bundle.putInt("is_localised", src.getIntExtra("is_localised", 0));
				bundle.putBoolean("finished", src.getBooleanExtra("finished", true));

				bundle.putInt("angle", src.getIntExtra("angle", 0));
				bundle.putInt("scale", src.getIntExtra("scale", 0));

				setVcaFaceCoverFragment.setArguments(bundle);
				transaction.replace(R.id.fragment_container, setVcaFaceCoverFragment);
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
		long curr = Calendar.getInstance().getTimeInMillis() / 1000;
		if(mPausedTime > 0) {
			// 3600 seconds is one hour. Paused at 500 and resumed at 4100 gives exactly 3600,
			// which meets the limit and returns to IndexActivity.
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
	}

	//****************************************************************************************************************
	//Function Design Part
	//****************************************************************************************************************

	private void customizeActionBar() {
		// Customize Title
		mTitle = (TextView) findViewById(R.id.toolbar_title);
		mTitle.setText(getResources().getString(R.string.Settings_Ai_Face_Cover));

		// Customize Back button
		mBtnBack = (ImageButton) findViewById(R.id.back_button);
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Both the system back key and the toolbar button end here.
		leaveWarning();
	}

	private void leaveWarning(){
		// Reads the shared flag at the moment of the press; the else branch writes false again
		// before finishing so the flag is clear for the next screen.
		if (gAppDataMgr.getLeavingWarning()) {
			showAlertSaveDialog();
		} else {
			gAppDataMgr.setLeavingWarning(false);
			finish();
		}
	}

	private void showAlertSaveDialog() {
		// Uses the BottomSpotlightDialog style with the alter_save_dialog layout, set with zero
		// spacing so the layout fills the dialog.
		AlertDialog.Builder builder1 = new AlertDialog.Builder(SetVcaFaceCoverActivity.this, R.style.BottomSpotlightDialog);
		View dialog = getLayoutInflater().inflate(R.layout.alter_save_dialog, null);

		mAlertSaveDialog = builder1.create();
		mAlertSaveDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		mAlertSaveDialog.setView(dialog, 0, 0, 0, 0);
		// Touches outside the dialog do not close it; the back key still can, since cancelability
		// itself is left unchanged.
		mAlertSaveDialog.setCanceledOnTouchOutside(false);

		mAlertSavebtnCancel = dialog.findViewById(R.id.btn_cancel);
		mAlertSavebtnOK = dialog.findViewById(R.id.btn_send);

		mAlertSavebtnCancel.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						mAlertSaveDialog.dismiss();
					}
				});
		mAlertSavebtnOK.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Confirming clears the flag before finishing so it does not carry over,
						// then dismisses the dialog as well.
						gAppDataMgr.setLeavingWarning(false);
						finish();
						mAlertSaveDialog.dismiss();
					}
				});

		// A newly created dialog is not yet showing, so this branch runs on every call.
		if (!mAlertSaveDialog.isShowing()) {
			mAlertSaveDialog.show();

			// Attributes are set after show() so they apply to the window just shown: copied from
			// the current ones, then stretched to full width, sized to content and docked at the
			// bottom, with the decor padding removed so the layout reaches the edges.
			WindowManager.LayoutParams params = new WindowManager.LayoutParams();
			Window window = mAlertSaveDialog.getWindow();
			params.copyFrom(window.getAttributes());
			mAlertSaveDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			params.gravity = Gravity.BOTTOM;
			window.setAttributes(params);
		}
	}
}
