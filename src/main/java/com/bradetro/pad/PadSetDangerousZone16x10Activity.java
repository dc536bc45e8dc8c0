/*
 * Hosts the danger-zone editor for one camera. After checking for a user id, it passes the serial
 * number, image URL and the zone's points, region and on/off value from the launching intent to
 * SetDangerousZone16x10Fragment_Pad. The setters store the edited points and region, and
 * finishActivity returns them to the caller with result code 2. Leaving is gated by a motion-mask
 * leaving-warning flag kept in the application object; the confirmation dialog clears that flag
 * and returns the stored zone when one was set. As on the alert screen, an hour in the background
 * sends the user back to IndexActivity.
 */
package com.bradetro.pad;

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
import com.bradetro.shared.SetDangerousZone16x10Fragment_Pad;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;

import java.util.Calendar;

public class PadSetDangerousZone16x10Activity extends AppCompatActivity {

    private final String TAG = PadSetDangerousZone16x10Activity.class.getSimpleName();
    private AlertDialog mAlertSaveDialog;
    private Button mAlertSavebtnCancel;
    private ConstraintLayout mAlertSavebtnOK;

    private ImageButton mBtnBack;
    private TextView mTitle;
    MyBradeTroGlobalVariable gAppDataMgr;
    /**
     * Edited zone values, filled through the setters; both stay null until one is called, and in
     * that case confirming finishes without a result.
     */
    private String mDangerousZonePoints;
    private String mDangerousZoneRegion;
    private long mPausedTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_digital_page);
        gAppDataMgr = (MyBradeTroGlobalVariable) getApplicationContext();
        // Without a user id, the activity finishes back to IndexActivity and skips the fragment
        // and toolbar setup.
        if((gAppDataMgr.getMyUid() == null))
        {
            Intent intent = new Intent(PadSetDangerousZone16x10Activity.this, IndexActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return;
        }else {
            FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
            SetDangerousZone16x10Fragment_Pad mFragment = new SetDangerousZone16x10Fragment_Pad();

            Bundle args = new Bundle();
            args.putString("sn", getIntent().getStringExtra("sn"));
            args.putString("imageurl", getIntent().getStringExtra("imageurl"));
            String dzPoint = getIntent().getStringExtra("dz_point");
            args.putString("dz_point", dzPoint);
            args.putString("dz_region", getIntent().getStringExtra("dz_region"));
            // dz_onoff is read as an int here, defaulting to 0.
            args.putInt("dz_onoff", getIntent().getIntExtra("dz_onoff", 0));

            mFragment.setArguments(args);
            ft.replace(R.id.fragment_container, mFragment);
            ft.commit();
        }
        customizeActionBar();
    }

    private void customizeActionBar() {

        mTitle = (TextView) findViewById(R.id.toolbar_title);
        mTitle.setText(getResources().getString(R.string.Settings_Dangerous_Zone));

        mBtnBack = (ImageButton) findViewById(R.id.back_button);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Packs the current points and region, either of which may be null, and returns them with
     * result code 2 before finishing.
     */
    public void finishActivity() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("dz_point", mDangerousZonePoints);
        bundle.putString("dz_region", mDangerousZoneRegion);

        intent.putExtras(bundle);
        setResult(2, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        leaveWarning();
    }

    private void leaveWarning() {
        // The flag lives in the application object, not in this activity, so code outside it
        // decides whether leaving must be confirmed.
        if(gAppDataMgr.getMotionMaskLeavingWarning()) {
            showAlertSaveDialog();
        } else {
            gAppDataMgr.setMotionMaskLeavingWarning(false);
            finish();
        }
    }

    private void showAlertSaveDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.BottomSpotlightDialog);
        View dialog_view = getLayoutInflater().inflate(R.layout.alter_save_dialog, null);

        mAlertSaveDialog = builder.create();
        mAlertSaveDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mAlertSaveDialog.setView(dialog_view, 0, 0, 0, 0);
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
                // The flag is cleared first so a later back press is not blocked. A result is
                // returned when at least one value was stored; points alone still go through
                // finishActivity, with a null region.
                gAppDataMgr.setMotionMaskLeavingWarning(false);
                if(mDangerousZonePoints == null && mDangerousZoneRegion == null) {
                    finish();
                } else {
                    finishActivity();
                }
                mAlertSaveDialog.dismiss();
            }
        });

        if (!mAlertSaveDialog.isShowing()) {
            mAlertSaveDialog.show();
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            Window window = mAlertSaveDialog.getWindow();
            lp.copyFrom(window.getAttributes());
            mAlertSaveDialog.getWindow().getDecorView().setPadding(0,0,0,0);
            // Unlike the alert screen, this dialog spans the full width and is anchored at the
            // bottom.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
        }
    }

    /**
     * Stores both values in one call; setPoint and setRegion each update one value and leave the
     * other as it was.
     */
    public void setPointAndRegion(String points, String region) {
        mDangerousZonePoints = points;
        mDangerousZoneRegion = region;
    }

    public void setPoint(String points) {
        mDangerousZonePoints = points;
    }

    public void setRegion(String region) {
        mDangerousZoneRegion = region;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // back to the index screen after an hour in the background
        long currentTime = Calendar.getInstance().getTimeInMillis() / 1000;
        // The same one-hour check as the alert screen: paused at 500 s and resumed at 4100 s is
        // exactly 3600, which returns to IndexActivity.
        if(mPausedTime > 0) {
            if((currentTime - mPausedTime) >= 3600) {
                Intent intent = new Intent(PadSetDangerousZone16x10Activity.this, IndexActivity.class);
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
        mPausedTime = Calendar.getInstance().getTimeInMillis() / 1000;
    }
}
