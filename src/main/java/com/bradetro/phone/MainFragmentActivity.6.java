package com.bradetro.phone;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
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
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.custom.MyBradeTroListItem;
import java.util.ArrayList;

public class MainFragmentActivity extends AppCompatActivity {

    private AlertDialog mPlanDialog;

    private String mCameraSn;
    private String mCameraCid;
    MyBradeTroGlobalVariable gAppDataMgr;
    private Handler mHandler;

    // Builds and shows the bottom dialog that offers the insert plans
    private void showInsertPlanFullDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = null;
        // German and French get their own layout. Every id looked up below must exist in both
        // layouts, because the results are used without null checks.
        if (gAppDataMgr.getLanguageWeb().equals("de") || gAppDataMgr.getLanguageWeb().equals("fr"))
            dialogView = inflater.inflate(R.layout.dialog_mobilestream_pay_full_de, null);
        else
            dialogView = inflater.inflate(R.layout.dialog_mobilestream_pay_full, null);
        mPlanDialog = dialogBuilder.create();
        mPlanDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Zero spacing on all four sides removes the dialog's default padding around the inflated
        // view.
        mPlanDialog.setView(dialogView, 0, 0, 0, 0);
        // Touching outside does not close the dialog. The back key can still cancel it, and then
        // message 6 is not sent.
        mPlanDialog.setCanceledOnTouchOutside(false);

        TextView textSkip = dialogView.findViewById(R.id.mobile_stream_pay_text_skip);
        // setFlags replaces the paint's whole flag set with the underline flag, rather than adding
        // to it.
        textSkip.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        TextView textMore = dialogView.findViewById(R.id.mobile_stream_pay_text_more);
        textMore.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        Button mBtnPay1 = dialogView.findViewById(R.id.mobile_stream_pay_btn_1);
        Button mBtnPay3 = dialogView.findViewById(R.id.mobile_stream_pay_btn_3);
        Button mBtnPay7 = dialogView.findViewById(R.id.mobile_stream_pay_btn_7);
        Button mBtnPay14 = dialogView.findViewById(R.id.mobile_stream_pay_btn_14);
        Button mBtnPay30 = dialogView.findViewById(R.id.mobile_stream_pay_btn_30);
        Button mBtnPay60 = dialogView.findViewById(R.id.mobile_stream_pay_btn_60);
        Button mBtnPay90 = dialogView.findViewById(R.id.mobile_stream_pay_btn_90);
        Button mBtnPay180 = dialogView.findViewById(R.id.mobile_stream_pay_btn_180);
        Button mBtnPay365 = dialogView.findViewById(R.id.mobile_stream_pay_btn_365);

        ConstraintLayout layoutOff1 = dialogView.findViewById(R.id.mobile_stream_pay_off_1);
        ConstraintLayout layoutOff3 = dialogView.findViewById(R.id.mobile_stream_pay_off_3);
        ConstraintLayout layoutOff7 = dialogView.findViewById(R.id.mobile_stream_pay_off_7);
        ConstraintLayout layoutOff14 = dialogView.findViewById(R.id.mobile_stream_pay_off_14);
        ConstraintLayout layoutOff30 = dialogView.findViewById(R.id.mobile_stream_pay_off_30);
        ConstraintLayout layoutOff60 = dialogView.findViewById(R.id.mobile_stream_pay_off_60);
        ConstraintLayout layoutOff90 = dialogView.findViewById(R.id.mobile_stream_pay_off_90);
        ConstraintLayout layoutOff180 = dialogView.findViewById(R.id.mobile_stream_pay_off_180);
        ConstraintLayout layoutOff365 = dialogView.findViewById(R.id.mobile_stream_pay_off_365);
        ConstraintLayout layoutOffYear = dialogView.findViewById(R.id.mobile_stream_pay_off_year);

        // The format takes two arguments: the day count, then the price. The yearly texts here
        // must match the yearly case in the listener, so the view looks the same after switching
        // back.
        mBtnPay1.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Year), "1", "19"));
        mBtnPay3.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Year), "3", "39"));
        mBtnPay7.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Year), "7", "59"));
        mBtnPay14.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Year), "14", "149"));
        mBtnPay30.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Year),"30", "199"));
        mBtnPay60.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Year),"60", "249"));
        mBtnPay90.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Year),"90", "299"));
        mBtnPay180.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Year),"180", "449"));
        mBtnPay365.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Year),"365", "699"));

        // Badge visibility also records the billing period. The pay buttons read it back to pick
        // bill_type_chosen: visible means yearly ("0"), invisible means monthly ("1"). Changing
        // these visibilities changes what is billed.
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

        ArrayList<MyBradeTroListItem> bradeTroList = gAppDataMgr.getBradeTroList();
        // The first list entry whose serial equals mCameraSn supplies the cid. If none matches,
        // mCameraCid keeps whatever value it had before.
        for (int ii = 0; ii< bradeTroList.size(); ii++)
            if (bradeTroList.get(ii).getSN().equals(mCameraSn)) {
                mCameraCid = bradeTroList.get(ii).getCid();
                break;
            }

        // The period selector is revealed only by the "more" link.
        RadioGroup mRG = dialogView.findViewById(R.id.mobile_stream_pay_group);
        RadioGroup.OnCheckedChangeListener mRGL = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                switch (checkedId) {
                    case R.id.mobile_stream_pay_group_month:
                        mBtnPay1.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Month), "1", "1.95"));
                        mBtnPay3.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Month), "3", "3.95"));
                        mBtnPay7.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Month), "7", "5.95"));
                        mBtnPay14.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Month), "14", "14.95"));
                        mBtnPay30.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Month), "30", "19.95"));
                        mBtnPay60.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Month), "60", "24.95"));
                        mBtnPay90.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Month), "90", "29.95"));
                        mBtnPay180.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Month), "180", "44.95"));
                        mBtnPay365.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Month), "365", "69.95"));

                        // In monthly mode, all per-plan badges are hidden, so every button sends
                        // bill_type_chosen=1.
                        layoutOff1.setVisibility(View.INVISIBLE);
                        layoutOff3.setVisibility(View.INVISIBLE);
                        layoutOff7.setVisibility(View.INVISIBLE);
                        layoutOff14.setVisibility(View.INVISIBLE);
                        layoutOff30.setVisibility(View.INVISIBLE);
                        layoutOff60.setVisibility(View.INVISIBLE);
                        layoutOff90.setVisibility(View.INVISIBLE);
                        layoutOff180.setVisibility(View.INVISIBLE);
                        layoutOff365.setVisibility(View.INVISIBLE);
                        layoutOffYear.setVisibility(View.VISIBLE);
                        break;
                    case R.id.mobile_stream_pay_group_year:
                        mBtnPay1.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Year), "1", "19"));
                        mBtnPay3.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Year), "3", "39"));
                        mBtnPay7.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Year), "7", "59"));
                        mBtnPay14.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Year), "14", "149"));
                        mBtnPay30.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Year),"30", "199"));
                        mBtnPay60.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Year),"60", "249"));
                        mBtnPay90.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Year),"90", "299"));
                        mBtnPay180.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Year),"180", "449"));
                        mBtnPay365.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Year),"365", "699"));

                        // In yearly mode, all per-plan badges are shown again, so every button
                        // sends bill_type_chosen=0.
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
        mRG.setOnCheckedChangeListener(mRGL);

        textSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPlanDialog.dismiss();
                // The activity's handler is told about the skip with message 6 after the dialog
                // closes.
                mHandler.sendMessage(mHandler.obtainMessage(6));
            }
        });

        textMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mRG.setVisibility(View.VISIBLE);
                // Revealing the selector checks the yearly option, which matches the state the
                // dialog opened in. Prices and badges stay consistent with the selection.
                mRG.check(R.id.mobile_stream_pay_group_year);
                textMore.setVisibility(View.INVISIBLE);
            }
        });
        mBtnPay1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The billing period comes from this badge's visibility rather than from the radio
                // group. Each button carries its own fixed alert_pid, which must stay paired with
                // that button. The pids are not in day order: 1→2, 3→3, 7→4, 14→301, 30→5, 60→302,
                // 90→303, 180→304, 365→305.
                String billTypeChosen = (layoutOff1.getVisibility() == View.VISIBLE)? "0" : "1";
                Intent intent = new Intent(MainFragmentActivity.this, WebViewActivity.class);
                // The URL is host + "/" + web language + "/upgrade/mobile_upgrade_index/" + uid +
                // "/" + cid + query. The cid is whatever the serial lookup left in mCameraCid when
                // the button is pressed.
                String url = getString(R.string.host_server_ip) + "/" + gAppDataMgr.getLanguageWeb() + "/upgrade/mobile_upgrade_index/" + gAppDataMgr.getMyUid() + "/" + mCameraCid + "?alert_pid=2&bill_type_chosen=" + billTypeChosen;
                intent.putExtra("url", url);
                // Both extras are set to true on every plan button, so WebViewActivity can tell
                // this upgrade flow apart.
                intent.putExtra("subscribe", true);
                intent.putExtra("insert", true);
                startActivity(intent);
            }
        });
        mBtnPay3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String billTypeChosen = (layoutOff3.getVisibility() == View.VISIBLE)? "0" : "1";
                Intent intent = new Intent(MainFragmentActivity.this, WebViewActivity.class);
                String url = getString(R.string.host_server_ip) + "/" + gAppDataMgr.getLanguageWeb() + "/upgrade/mobile_upgrade_index/" + gAppDataMgr.getMyUid() + "/" + mCameraCid + "?alert_pid=3&bill_type_chosen=" + billTypeChosen;
                intent.putExtra("url", url);
                intent.putExtra("subscribe", true);
                intent.putExtra("insert", true);
                startActivity(intent);
            }
        });
        mBtnPay7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String billTypeChosen = (layoutOff7.getVisibility() == View.VISIBLE)? "0" : "1";
                Intent intent = new Intent(MainFragmentActivity.this, WebViewActivity.class);
                String url = getString(R.string.host_server_ip) + "/" + gAppDataMgr.getLanguageWeb() + "/upgrade/mobile_upgrade_index/" + gAppDataMgr.getMyUid() + "/" + mCameraCid + "?alert_pid=4&bill_type_chosen=" + billTypeChosen;
                intent.putExtra("url", url);
                intent.putExtra("subscribe", true);
                intent.putExtra("insert", true);
                startActivity(intent);
            }
        });
        mBtnPay14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String billTypeChosen = (layoutOff14.getVisibility() == View.VISIBLE)? "0" : "1";
                Intent intent = new Intent(MainFragmentActivity.this, WebViewActivity.class);
                // 14 days maps to pid 301, outside the 2–5 run used by the 1, 3, 7 and 30 day
                // plans.
                String url = getString(R.string.host_server_ip) + "/" + gAppDataMgr.getLanguageWeb() + "/upgrade/mobile_upgrade_index/" + gAppDataMgr.getMyUid() + "/" + mCameraCid + "?alert_pid=301&bill_type_chosen=" + billTypeChosen;
                intent.putExtra("url", url);
                intent.putExtra("subscribe", true);
                intent.putExtra("insert", true);

                startActivity(intent);
            }
        });
        mBtnPay30.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String billTypeChosen = (layoutOff30.getVisibility() == View.VISIBLE)? "0" : "1";
                Intent intent = new Intent(MainFragmentActivity.this, WebViewActivity.class);
                // 30 days maps to pid 5, which continues the 2, 3, 4 sequence of the shorter
                // plans.
                String url = getString(R.string.host_server_ip) + "/" + gAppDataMgr.getLanguageWeb() + "/upgrade/mobile_upgrade_index/" + gAppDataMgr.getMyUid() + "/" + mCameraCid + "?alert_pid=5&bill_type_chosen=" + billTypeChosen;
                intent.putExtra("url", url);
                intent.putExtra("subscribe", true);
                intent.putExtra("insert", true);
                startActivity(intent);
            }
        });
        mBtnPay60.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String billTypeChosen = (layoutOff60.getVisibility() == View.VISIBLE)? "0" : "1";
                Intent intent = new Intent(MainFragmentActivity.this, WebViewActivity.class);
                String url = getString(R.string.host_server_ip) + "/" + gAppDataMgr.getLanguageWeb() + "/upgrade/mobile_upgrade_index/" + gAppDataMgr.getMyUid() + "/" + mCameraCid + "?alert_pid=302&bill_type_chosen=" + billTypeChosen;
                intent.putExtra("url", url);
                intent.putExtra("subscribe", true);
                intent.putExtra("insert", true);
                startActivity(intent);
            }
        });
        mBtnPay90.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String billTypeChosen = (layoutOff90.getVisibility() == View.VISIBLE)? "0" : "1";
                Intent intent = new Intent(MainFragmentActivity.this, WebViewActivity.class);
                String url = getString(R.string.host_server_ip) + "/" + gAppDataMgr.getLanguageWeb() + "/upgrade/mobile_upgrade_index/" + gAppDataMgr.getMyUid() + "/" + mCameraCid + "?alert_pid=303&bill_type_chosen=" + billTypeChosen;
                intent.putExtra("url", url);
                intent.putExtra("subscribe", true);
                intent.putExtra("insert", true);
                startActivity(intent);
            }
        });
        mBtnPay180.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String billTypeChosen = (layoutOff180.getVisibility() == View.VISIBLE)? "0" : "1";
                Intent intent = new Intent(MainFragmentActivity.this, WebViewActivity.class);
                String url = getString(R.string.host_server_ip) + "/" + gAppDataMgr.getLanguageWeb() + "/upgrade/mobile_upgrade_index/" + gAppDataMgr.getMyUid() + "/" + mCameraCid + "?alert_pid=304&bill_type_chosen=" + billTypeChosen;
                intent.putExtra("url", url);
                intent.putExtra("subscribe", true);
                intent.putExtra("insert", true);
                startActivity(intent);
            }
        });
        mBtnPay365.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String billTypeChosen = (layoutOff365.getVisibility() == View.VISIBLE)? "0" : "1";
                Intent intent = new Intent(MainFragmentActivity.this, WebViewActivity.class);
                String url = getString(R.string.host_server_ip) + "/" + gAppDataMgr.getLanguageWeb() + "/upgrade/mobile_upgrade_index/" + gAppDataMgr.getMyUid() + "/" + mCameraCid + "?alert_pid=305&bill_type_chosen=" + billTypeChosen;
                intent.putExtra("url", url);
                intent.putExtra("subscribe", true);
                intent.putExtra("insert", true);
                startActivity(intent);
            }
        });

        // A transparent window background lets the inflated layout's own background show instead
        // of the default dialog frame.
        mPlanDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The check avoids showing the same dialog twice.
        if(mPlanDialog != null && !mPlanDialog.isShowing()) {
            mPlanDialog.show();

            // The size and position are applied after show(), once the window exists with its
            // attributes. This keeps the dialog's default sizing from overriding the full width
            // and bottom gravity.
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            Window window = mPlanDialog.getWindow();
            layoutParams.copyFrom(window.getAttributes());
            // Clearing the decor view padding lets the layout reach the screen edges at full
            // width.
            mPlanDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Bottom gravity together with MATCH_PARENT width and WRAP_CONTENT height makes the
            // dialog a bottom sheet as tall as its content.
            layoutParams.gravity = Gravity.BOTTOM;
            window.setAttributes(layoutParams);
        }
    }

}
