package com.bradetro.phone;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.bradetro.R;
import com.bradetro.phone.free_trial.FreeTrialActivity;
import com.bradetro.phone.guide_permission.GuidePermissionOverlayActivity;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import java.security.SecureRandom;

/**
 * Activity that adds the phone as a camera, first checking overlay permission and, for users
 * without plan days, offering a free trial or a plan.
 */
public class IpCamFragmentActivity extends AppCompatActivity {

    private MyBradeTroGlobalVariable mGlobalApplication;

    private String mSN, mCid, mUid;
    private int mTid;
    /**
     * goUploadMobile reads both values as 0 or not 0. mPlanDays == 0 sends the user into the
     * random offer branch, and mFreeTrialUsed == 0 decides which offer can come up.
     */
    private int mPlanDays, mFreeTrialUsed;

    private AlertDialog mPlanDialog;

    /**
     * Entry point for adding this phone as a mobile camera. Each call either opens the overlay
     * permission guide, opens the free trial, shows the plan dialog, or calls insert_mobile_camera
     * directly.
     */
    public void goUploadMobile() {
        if (!Settings.canDrawOverlays(this)) {
            // The status is set to 6 before the guide starts. Nothing else runs on this path, so
            // the camera is not inserted on this call.
            MainFragmentActivity.gFirstMobileStatus = 6;
            Intent intent = new Intent();
            intent.setClass(this, GuidePermissionOverlayActivity.class);
            startActivity(intent);
        } else {
            // Users with any plan days never see an offer and go straight to insert_mobile_camera.
            if (mPlanDays == 0) {
                SecureRandom ran = new SecureRandom();
                // nextInt(9) returns 0 to 8, so the randomNum <= 6 tests below pass for 7 of the 9
                // values (about 78%) and fail for 7 and 8. Changing the bound or the 6 shifts both
                // splits below.
                int randomNum = ran.nextInt(9);

                // If the free trial is unused, 7 in 9 calls open FreeTrialActivity and 2 in 9
                // insert directly. If it is used, 7 in 9 insert directly and 2 in 9 show the plan
                // dialog.
                if (mFreeTrialUsed == 0) {
                    if (randomNum <= 6) {
                        Intent intent = new Intent(IpCamFragmentActivity.this, FreeTrialActivity.class);
                        intent.putExtra("sn", mSN);
                        intent.putExtra("insert", false);
                        intent.putExtra("cid", mCid);
                        intent.putExtra("uid", mUid);
                        intent.putExtra("tid", mTid);
                        startActivity(intent);
                    } else {
                        insert_mobile_camera();
                    }
                } else {
                    if (randomNum <= 6) {
                        insert_mobile_camera();
                    } else {
                        showPlanFullDialog();
                    }
                }
            } else {
                insert_mobile_camera();
            }
        }
    }

    /**
     * Builds and shows the bottom plan dialog. It starts in yearly mode, the radio group switches
     * between yearly and monthly prices, and each of the nine buttons opens its upgrade page in
     * WebViewActivity.
     */
    private void showPlanFullDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(IpCamFragmentActivity.this);
        LayoutInflater inflater = getLayoutInflater();
        View layout;

        // equals is called on getLanguageWeb(), so it must not be null. German and French both use
        // the _de layout, and every other language uses the default one.
        if (!mGlobalApplication.getLanguageWeb().equals("de") && !mGlobalApplication.getLanguageWeb().equals("fr")) {
            layout = inflater.inflate(R.layout.dialog_mobilestream_pay_full, null);
        } else {
            layout = inflater.inflate(R.layout.dialog_mobilestream_pay_full_de, null);
        }
        // Each call builds a new dialog and overwrites the field, so mPlanDialog only ever refers
        // to the most recent one.
        mPlanDialog = builder.create();

        mPlanDialog.getWindow().setSoftInputMode(WindowManager.
                LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Zero spacing, together with the decor padding reset after show(), lets the layout reach
        // the window edges.
        mPlanDialog.setView(layout, 0, 0, 0, 0);
        // Touching outside does not close the dialog. The user leaves through skip or by choosing
        // a plan.
        mPlanDialog.setCanceledOnTouchOutside(false);

        final TextView text_skip = layout.findViewById(R.id.mobile_stream_pay_text_skip);
        text_skip.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        final TextView text_more = layout.findViewById(R.id.mobile_stream_pay_text_more);
        text_more.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        final Button btnPay1 = layout.findViewById(R.id.mobile_stream_pay_btn_1);
        final Button btnPay3 = layout.findViewById(R.id.mobile_stream_pay_btn_3);
        final Button btnPay7 = layout.findViewById(R.id.mobile_stream_pay_btn_7);
        final Button btnPay14 = layout.findViewById(R.id.mobile_stream_pay_btn_14);
        final Button btnPay30 = layout.findViewById(R.id.mobile_stream_pay_btn_30);
        final Button btnPay60 = layout.findViewById(R.id.mobile_stream_pay_btn_60);
        final Button btnPay90 = layout.findViewById(R.id.mobile_stream_pay_btn_90);
        final Button btnPay180 = layout.findViewById(R.id.mobile_stream_pay_btn_180);
        final Button btnPay365 = layout.findViewById(R.id.mobile_stream_pay_btn_365);

        final ConstraintLayout layoutOff1 = layout.findViewById(R.id.mobile_stream_pay_off_1);
        final ConstraintLayout layoutOff3 = layout.findViewById(R.id.mobile_stream_pay_off_3);
        final ConstraintLayout layoutOff7 = layout.findViewById(R.id.mobile_stream_pay_off_7);
        final ConstraintLayout layoutOff14 = layout.findViewById(R.id.mobile_stream_pay_off_14);
        final ConstraintLayout layoutOff30 = layout.findViewById(R.id.mobile_stream_pay_off_30);
        final ConstraintLayout layoutOff60 = layout.findViewById(R.id.mobile_stream_pay_off_60);
        final ConstraintLayout layoutOff90 = layout.findViewById(R.id.mobile_stream_pay_off_90);
        final ConstraintLayout layoutOff180 = layout.findViewById(R.id.mobile_stream_pay_off_180);
        final ConstraintLayout layoutOff365 = layout.findViewById(R.id.mobile_stream_pay_off_365);
        final ConstraintLayout layoutOffYear = layout.findViewById(R.id.mobile_stream_pay_off_year);

        // Each string gets the day count first and the price second as its two format arguments.
        // For example, "30" and "199" fill the 30-day button's yearly text.
        btnPay1.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Year), "1", "19"));
        btnPay3.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Year), "3", "39"));
        btnPay7.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Year), "7", "59"));
        btnPay14.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Year), "14", "149"));
        btnPay30.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Year), "30", "199"));
        btnPay60.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Year), "60", "249"));
        btnPay90.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Year), "90", "299"));
        btnPay180.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Year), "180", "449"));
        btnPay365.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Year), "365", "699"));

        // This starting state must match the year case of the listener below. The pay buttons
        // derive the bill type from these labels even if the radio group is never touched.
        layoutOff1.setVisibility(View.VISIBLE);
        layoutOff3.setVisibility(View.VISIBLE);
        layoutOff7.setVisibility(View.VISIBLE);
        layoutOff14.setVisibility(View.VISIBLE);
        layoutOff30.setVisibility(View.VISIBLE);
        layoutOff60.setVisibility(View.VISIBLE);
        layoutOff90.setVisibility(View.VISIBLE);
        layoutOff180.setVisibility(View.VISIBLE);
        layoutOff365.setVisibility(View.VISIBLE);
        layoutOffYear.setVisibility(View.INVISIBLE);

        final RadioGroup payGroup = layout.findViewById(R.id.mobile_stream_pay_group);
        RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.mobile_stream_pay_group_month:
                        // Monthly prices are plain strings, for example "19.95" for 30 days
                        // against "199" per year. When editing prices, change the year case and
                        // the initial setup above together.
                        btnPay1.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Month), "1", "1.95"));
                        btnPay3.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Month), "3", "3.95"));
                        btnPay7.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Month), "7", "5.95"));
                        btnPay14.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Month), "14", "14.95"));
                        btnPay30.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Month), "30", "19.95"));
                        btnPay60.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Month), "60", "24.95"));
                        btnPay90.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Month), "90", "29.95"));
                        btnPay180.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Month), "180", "44.95"));
                        btnPay365.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Month), "365", "69.95"));

                        layoutOff1.setVisibility(View.INVISIBLE);
                        layoutOff3.setVisibility(View.INVISIBLE);
                        layoutOff7.setVisibility(View.INVISIBLE);
                        layoutOff14.setVisibility(View.INVISIBLE);
                        layoutOff30.setVisibility(View.INVISIBLE);
                        layoutOff60.setVisibility(View.INVISIBLE);
                        layoutOff90.setVisibility(View.INVISIBLE);
                        layoutOff180.setVisibility(View.INVISIBLE);
                        layoutOff365.setVisibility(View.INVISIBLE);
                        // In monthly mode only the single year label is shown, which is the
                        // inverse of the per-button labels.
                        layoutOffYear.setVisibility(View.VISIBLE);
                        break;
                    case R.id.mobile_stream_pay_group_year:
                        btnPay1.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Year), "1", "19"));
                        btnPay3.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Year), "3", "39"));
                        btnPay7.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Year), "7", "59"));
                        btnPay14.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Year), "14", "149"));
                        btnPay30.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Year), "30", "199"));
                        btnPay60.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Year), "60", "249"));
                        btnPay90.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Year), "90", "299"));
                        btnPay180.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Year), "180", "449"));
                        btnPay365.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Year), "365", "699"));

                        layoutOff1.setVisibility(View.VISIBLE);
                        layoutOff3.setVisibility(View.VISIBLE);
                        layoutOff7.setVisibility(View.VISIBLE);
                        layoutOff14.setVisibility(View.VISIBLE);
                        layoutOff30.setVisibility(View.VISIBLE);
                        layoutOff60.setVisibility(View.VISIBLE);
                        layoutOff90.setVisibility(View.VISIBLE);
                        layoutOff180.setVisibility(View.VISIBLE);
                        layoutOff365.setVisibility(View.VISIBLE);
                        layoutOffYear.setVisibility(View.INVISIBLE);
                        break;
                }
            }
        };
        payGroup.setOnCheckedChangeListener(checkedChangeListener);

        text_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed first. The camera is then inserted without a plan.
                mPlanDialog.dismiss();
                insert_mobile_camera();
            }
        });

        text_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payGroup.setVisibility(View.VISIBLE);
                // Checking year fires the listener only if the selection changes. The labels and
                // texts were already set to yearly above, so the buttons show yearly prices either
                // way.
                payGroup.check(R.id.mobile_stream_pay_group_year);
                text_more.setVisibility(View.INVISIBLE);
            }
        });

        // The offer labels are visible only in yearly mode: bill type "0" is yearly, "1" monthly.
        btnPay1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String billType;
                // The bill type comes from this button's own offer label. Any code that shows or
                // hides these labels therefore also changes what is billed.
                if (layoutOff1.getVisibility() == View.VISIBLE) {
                    billType = "0";
                } else {
                    billType = "1";
                }

                // Each button sends its own fixed alert_pid. From 1 to 365 days they are 2, 3, 4,
                // 301, 5, 302, 303, 304 and 305, which is not day order, so move the value
                // together with its button.
                String uploadUrl = getString(R.string.host_server_ip) + "/"
                        + mGlobalApplication.getLanguageWeb()
                        + "/upgrade/mobile_upgrade_index/"
                        + mGlobalApplication.getMyUid()
                        + "/"
                        + mCid
                        + "?alert_pid=2&bill_type_chosen=" + billType;
                Intent intent = new Intent(IpCamFragmentActivity.this, WebViewActivity.class);
                intent.putExtra("url", uploadUrl);
                intent.putExtra("subscribe", true);
                intent.putExtra("insert", false);
                // The dialog is not dismissed here, so it stays open under the web page.
                startActivity(intent);
            }
        });
        btnPay3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String billType;
                if (layoutOff3.getVisibility() == View.VISIBLE) {
                    billType = "0";
                } else {
                    billType = "1";
                }

                String uploadUrl = getString(R.string.host_server_ip) + "/"
                        + mGlobalApplication.getLanguageWeb()
                        + "/upgrade/mobile_upgrade_index/"
                        + mGlobalApplication.getMyUid()
                        + "/"
                        + mCid
                        + "?alert_pid=3&bill_type_chosen=" + billType;
                Intent intent = new Intent(IpCamFragmentActivity.this, WebViewActivity.class);
                intent.putExtra("url", uploadUrl);
                intent.putExtra("subscribe", true);
                intent.putExtra("insert", false);
                startActivity(intent);
            }
        });
        btnPay7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String billType;
                if (layoutOff7.getVisibility() == View.VISIBLE) {
                    billType = "0";
                } else {
                    billType = "1";
                }

                String uploadUrl = getString(R.string.host_server_ip) + "/"
                        + mGlobalApplication.getLanguageWeb()
                        + "/upgrade/mobile_upgrade_index/"
                        + mGlobalApplication.getMyUid()
                        + "/"
                        + mCid
                        + "?alert_pid=4&bill_type_chosen=" + billType;
                Intent intent = new Intent(IpCamFragmentActivity.this, WebViewActivity.class);
                intent.putExtra("url", uploadUrl);
                intent.putExtra("subscribe", true);
                intent.putExtra("insert", false);
                startActivity(intent);
            }
        });
        btnPay14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String billType;
                if (layoutOff14.getVisibility() == View.VISIBLE) {
                    billType = "0";
                } else {
                    billType = "1";
                }

                String uploadUrl = getString(R.string.host_server_ip) + "/"
                        + mGlobalApplication.getLanguageWeb()
                        + "/upgrade/mobile_upgrade_index/"
                        + mGlobalApplication.getMyUid()
                        + "/"
                        + mCid
                        + "?alert_pid=301&bill_type_chosen=" + billType;
                Intent intent = new Intent(IpCamFragmentActivity.this, WebViewActivity.class);
                intent.putExtra("url", uploadUrl);
                intent.putExtra("subscribe", true);
                intent.putExtra("insert", false);
                startActivity(intent);
            }
        });
        btnPay30.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String billType;
                if (layoutOff30.getVisibility() == View.VISIBLE) {
                    billType = "0";
                } else {
                    billType = "1";
                }

                // The parts are joined as they are, with no encoding. For this button in yearly
                // mode with language "en", the URL ends in
                // "/en/upgrade/mobile_upgrade_index/<uid>/<cid>?alert_pid=5&bill_type_chosen=0".
                String uploadUrl = getString(R.string.host_server_ip) + "/"
                        + mGlobalApplication.getLanguageWeb()
                        + "/upgrade/mobile_upgrade_index/"
                        + mGlobalApplication.getMyUid()
                        + "/"
                        + mCid
                        + "?alert_pid=5&bill_type_chosen=" + billType;
                Intent intent = new Intent(IpCamFragmentActivity.this, WebViewActivity.class);
                intent.putExtra("url", uploadUrl);
                intent.putExtra("subscribe", true);
                intent.putExtra("insert", false);
                startActivity(intent);
            }
        });
        btnPay60.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String billType;
                if (layoutOff60.getVisibility() == View.VISIBLE) {
                    billType = "0";
                } else {
                    billType = "1";
                }

                String uploadUrl = getString(R.string.host_server_ip) + "/"
                        + mGlobalApplication.getLanguageWeb()
                        + "/upgrade/mobile_upgrade_index/"
                        + mGlobalApplication.getMyUid()
                        + "/"
                        + mCid
                        + "?alert_pid=302&bill_type_chosen=" + billType;
                Intent intent = new Intent(IpCamFragmentActivity.this, WebViewActivity.class);
                intent.putExtra("url", uploadUrl);
                intent.putExtra("subscribe", true);
                intent.putExtra("insert", false);
                startActivity(intent);
            }
        });
        btnPay90.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String billType;
                if (layoutOff90.getVisibility() == View.VISIBLE) {
                    billType = "0";
                } else {
                    billType = "1";
                }

                String uploadUrl = getString(R.string.host_server_ip) + "/"
                        + mGlobalApplication.getLanguageWeb()
                        + "/upgrade/mobile_upgrade_index/"
                        + mGlobalApplication.getMyUid()
                        + "/"
                        + mCid
                        + "?alert_pid=303&bill_type_chosen=" + billType;
                Intent intent = new Intent(IpCamFragmentActivity.this, WebViewActivity.class);
                intent.putExtra("url", uploadUrl);
                intent.putExtra("subscribe", true);
                intent.putExtra("insert", false);
                startActivity(intent);
            }
        });
        btnPay180.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String billType;
                if (layoutOff180.getVisibility() == View.VISIBLE) {
                    billType = "0";
                } else {
                    billType = "1";
                }

                String uploadUrl = getString(R.string.host_server_ip) + "/"
                        + mGlobalApplication.getLanguageWeb()
                        + "/upgrade/mobile_upgrade_index/"
                        + mGlobalApplication.getMyUid()
                        + "/"
                        + mCid
                        + "?alert_pid=304&bill_type_chosen=" + billType;
                Intent intent = new Intent(IpCamFragmentActivity.this, WebViewActivity.class);
                intent.putExtra("url", uploadUrl);
                intent.putExtra("subscribe", true);
                intent.putExtra("insert", false);
                startActivity(intent);
            }
        });
        btnPay365.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String billType;
                if (layoutOff365.getVisibility() == View.VISIBLE) {
                    billType = "0";
                } else {
                    billType = "1";
                }

                String uploadUrl = getString(R.string.host_server_ip) + "/"
                        + mGlobalApplication.getLanguageWeb()
                        + "/upgrade/mobile_upgrade_index/"
                        + mGlobalApplication.getMyUid()
                        + "/"
                        + mCid
                        + "?alert_pid=305&bill_type_chosen=" + billType;
                Intent intent = new Intent(IpCamFragmentActivity.this, WebViewActivity.class);
                intent.putExtra("url", uploadUrl);
                intent.putExtra("subscribe", true);
                intent.putExtra("insert", false);
                startActivity(intent);
            }
        });

        // A transparent window background leaves only the inflated layout visible.
        mPlanDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        if (mPlanDialog != null && !mPlanDialog.isShowing()) {
            // The window size and gravity are changed after show(), starting from a copy of the
            // window's current attributes.
            mPlanDialog.show();
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            Window ww = mPlanDialog.getWindow();

            params.copyFrom(ww.getAttributes());
            mPlanDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
            // Full screen width, height of the content, anchored to the bottom of the screen.
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.BOTTOM;
            ww.setAttributes(params);
        }

        showProgressDialog(false);

    }

}
