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
import com.bradetro.shared.DBLog;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.custom.MyBradeTroListItem;
import java.util.ArrayList;

public class MainFragmentActivity extends AppCompatActivity {
    private String TAG = "MainFragmentActivity";

    MyBradeTroGlobalVariable gAppDataMgr;
    private Handler mHandler;
    private AlertDialog mPlanDialog;
    private String mCameraSn;
    private String mCameraCid;
    private boolean mIsCover = false;

    /**
     * Builds and shows the plan dialog as a full-width sheet at the bottom of the screen. It opens
     * in yearly mode, looks up the camera's CID from mCameraSn, and wires each plan button to open
     * the upgrade page in WebViewActivity. The skip link dismisses the dialog and posts a message
     * to mHandler.
     */
    private void showPlanFullDialog() {
        DBLog.d(TAG, "showPlanFullDialog");
        AlertDialog.Builder mDialogBuilder = new AlertDialog.Builder(MainFragmentActivity.this);
        LayoutInflater layoutInflater = getLayoutInflater();
        View dialogView;
        // The "de" and "fr" web languages get their own layout. Both layouts must define every
        // view ID looked up below, or findViewById returns null and the calls that follow throw.
        if (gAppDataMgr.getLanguageWeb().equals("de") || gAppDataMgr.getLanguageWeb().equals("fr"))
            dialogView = layoutInflater.inflate(R.layout.dialog_mobilestream_pay_full_de, null);
        else
            dialogView = layoutInflater.inflate(R.layout.dialog_mobilestream_pay_full, null);

        // The view is set on the created dialog with zero spacing, so the inflated layout meets
        // the window edges.
        mPlanDialog = mDialogBuilder.create();

        // Keeps the soft keyboard from opening when the dialog appears.
        mPlanDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mPlanDialog.setView(dialogView, 0, 0, 0, 0);
        // Tapping outside does not close the dialog; the skip link is the way out.
        mPlanDialog.setCanceledOnTouchOutside(false);

        TextView mTextSkip = (TextView) dialogView.findViewById(R.id.mobile_stream_pay_text_skip);
        // setFlags replaces the whole paint flag set, so after this the paint carries only the
        // underline flag.
        mTextSkip.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        TextView mTextMore = (TextView) dialogView.findViewById(R.id.mobile_stream_pay_text_more);
        mTextMore.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        final Button mBtnPay1 = (Button) dialogView.findViewById(R.id.mobile_stream_pay_btn_1);
        final Button mBtnPay3 = (Button) dialogView.findViewById(R.id.mobile_stream_pay_btn_3);
        final Button mBtnPay7 = (Button) dialogView.findViewById(R.id.mobile_stream_pay_btn_7);
        final Button mBtnPay14 = (Button) dialogView.findViewById(R.id.mobile_stream_pay_btn_14);
        final Button mBtnPay30 = (Button) dialogView.findViewById(R.id.mobile_stream_pay_btn_30);
        final Button mBtnPay60 = (Button) dialogView.findViewById(R.id.mobile_stream_pay_btn_60);
        final Button mBtnPay90 = (Button) dialogView.findViewById(R.id.mobile_stream_pay_btn_90);
        final Button mBtnPay180 = (Button) dialogView.findViewById(R.id.mobile_stream_pay_btn_180);
        final Button mBtnPay365 = (Button) dialogView.findViewById(R.id.mobile_stream_pay_btn_365);
        final ConstraintLayout mLayoutOff1 = (ConstraintLayout) dialogView.findViewById(R.id.mobile_stream_pay_off_1);
        final ConstraintLayout mLayoutOff3 = (ConstraintLayout) dialogView.findViewById(R.id.mobile_stream_pay_off_3);
        final ConstraintLayout mLayoutOff7 = (ConstraintLayout) dialogView.findViewById(R.id.mobile_stream_pay_off_7);
        final ConstraintLayout mLayoutOff14 = (ConstraintLayout) dialogView.findViewById(R.id.mobile_stream_pay_off_14);
        final ConstraintLayout mLayoutOff30 = (ConstraintLayout) dialogView.findViewById(R.id.mobile_stream_pay_off_30);
        final ConstraintLayout mLayoutOff60 = (ConstraintLayout) dialogView.findViewById(R.id.mobile_stream_pay_off_60);
        final ConstraintLayout mLayoutOff90 = (ConstraintLayout) dialogView.findViewById(R.id.mobile_stream_pay_off_90);
        final ConstraintLayout mLayoutOff180 = (ConstraintLayout) dialogView.findViewById(R.id.mobile_stream_pay_off_180);
        final ConstraintLayout mLayoutOff365 = (ConstraintLayout) dialogView.findViewById(R.id.mobile_stream_pay_off_365);
        final ConstraintLayout mLayoutOffYear = (ConstraintLayout) dialogView.findViewById(R.id.mobile_stream_pay_off_year);

        // Set Price In Year
        mBtnPay1.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Year), "1", "19"));
        // Both price strings take two format arguments in this order: plan size, then price.
        mBtnPay3.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Year), "3", "39"));
        mBtnPay7.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Year), "7", "59"));
        mBtnPay14.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Year), "14", "149"));
        mBtnPay30.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Year), "30", "199"));
        mBtnPay60.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Year), "60", "249"));
        mBtnPay90.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Year), "90", "299"));
        mBtnPay180.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Year), "180", "449"));
        mBtnPay365.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Year), "365", "699"));
        // The per-plan badges show in yearly mode, and the year badge is hidden; the monthly case
        // shows the reverse.
        mLayoutOff1.setVisibility(View.VISIBLE);
        mLayoutOff3.setVisibility(View.VISIBLE);
        mLayoutOff7.setVisibility(View.VISIBLE);
        mLayoutOff14.setVisibility(View.VISIBLE);
        mLayoutOff30.setVisibility(View.VISIBLE);
        mLayoutOff60.setVisibility(View.VISIBLE);
        mLayoutOff90.setVisibility(View.VISIBLE);
        mLayoutOff180.setVisibility(View.VISIBLE);
        mLayoutOff365.setVisibility(View.VISIBLE);
        // This starting state has to match the yearly case of the radio listener. The pay buttons
        // read badge visibility to choose bill_type_chosen, so until the radio group is touched
        // every button sends "0".
        mLayoutOffYear.setVisibility(View.INVISIBLE);

        // Find CID
        ArrayList<MyBradeTroListItem> bradeTroList = gAppDataMgr.getBradeTroList();
        // The first item whose SN equals mCameraSn supplies the CID. If none matches, mCameraCid
        // keeps whatever it held before this call, and that value goes into every upgrade URL.
        for (int i = 0; i < bradeTroList.size(); i++) {
            if (bradeTroList.get(i).getSN().equals(mCameraSn)) {
                mCameraCid = bradeTroList.get(i).getCid();
                break;
            }
        }

        final RadioGroup mRG = (RadioGroup) dialogView.findViewById(R.id.mobile_stream_pay_group);

        // Set Radio Button Listener
        mRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each case rewrites all nine button labels and all ten badges, so switching modes
                // leaves no labels or badges from the other mode. An unknown id changes nothing.
                switch (checkedId) {
                    case R.id.mobile_stream_pay_group_year:
                        // Set Price In Year
                        mBtnPay1.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Year), "1", "19"));
                        mBtnPay3.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Year), "3", "39"));
                        mBtnPay7.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Year), "7", "59"));
                        mBtnPay14.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Year), "14", "149"));
                        mBtnPay30.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Year), "30", "199"));
                        mBtnPay60.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Year), "60", "249"));
                        mBtnPay90.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Year), "90", "299"));
                        mBtnPay180.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Year), "180", "449"));
                        mBtnPay365.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Year), "365", "699"));
                        mLayoutOff1.setVisibility(View.VISIBLE);
                        mLayoutOff3.setVisibility(View.VISIBLE);
                        mLayoutOff7.setVisibility(View.VISIBLE);
                        mLayoutOff14.setVisibility(View.VISIBLE);
                        mLayoutOff30.setVisibility(View.VISIBLE);
                        mLayoutOff60.setVisibility(View.VISIBLE);
                        mLayoutOff90.setVisibility(View.VISIBLE);
                        mLayoutOff180.setVisibility(View.VISIBLE);
                        mLayoutOff365.setVisibility(View.VISIBLE);
                        mLayoutOffYear.setVisibility(View.INVISIBLE);
                        break;
                    case R.id.mobile_stream_pay_group_month:

                        // Set Price In Month
                        mBtnPay1.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Month), "1", "1.95"));
                        mBtnPay3.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Month), "3", "3.95"));
                        mBtnPay7.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Month), "7", "5.95"));
                        mBtnPay14.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Month), "14", "14.95"));
                        mBtnPay30.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Month), "30", "19.95"));
                        mBtnPay60.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Month), "60", "24.95"));
                        mBtnPay90.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Month), "90", "29.95"));
                        mBtnPay180.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Month), "180", "44.95"));
                        mBtnPay365.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Month), "365", "69.95"));
                        // Only visibility records the current mode. All nine plan badges are
                        // hidden together here, and each pay button later reads its own badge to
                        // send "1".
                        mLayoutOff1.setVisibility(View.INVISIBLE);
                        mLayoutOff3.setVisibility(View.INVISIBLE);
                        mLayoutOff7.setVisibility(View.INVISIBLE);
                        mLayoutOff14.setVisibility(View.INVISIBLE);
                        mLayoutOff30.setVisibility(View.INVISIBLE);
                        mLayoutOff60.setVisibility(View.INVISIBLE);
                        mLayoutOff90.setVisibility(View.INVISIBLE);
                        mLayoutOff180.setVisibility(View.INVISIBLE);
                        mLayoutOff365.setVisibility(View.INVISIBLE);
                        mLayoutOffYear.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }

            }
        });

        mTextSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPlanDialog.dismiss();
                // The dialog is dismissed before the message is posted. mIsCover chooses message
                // what 3, otherwise what 2.
                if (mIsCover) {
                    mHandler.sendMessage(mHandler.obtainMessage(3));
                } else {
                    mHandler.sendMessage(mHandler.obtainMessage(2));
                }
            }
        });

        mTextMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The radio group stays out of sight until "more" is tapped. Checking yearly here
                // fires the listener only if the selection actually changes; otherwise the texts
                // and badges keep their current state.
                mRG.setVisibility(View.VISIBLE);
                mRG.check(R.id.mobile_stream_pay_group_year);
                mTextMore.setVisibility(View.INVISIBLE);
            }
        });

        // The discount badges are only visible in yearly mode: bill_type_chosen is "0" for yearly, "1" for monthly
        mBtnPay1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button sends its own alert_pid, and the ids are not in plan order: 1→2,
                // 3→3, 7→4, 14→301, 30→5, 60→302, 90→303, 180→304, 365→305. Keep each button
                // paired with its id when editing. For example, the 1 button in yearly mode yields
                // host/lang/upgrade/mobile_upgrade_index/uid/cid?alert_pid=2&bill_type_chosen=0.
                String url = getString(R.string.host_server_ip) +"/"+ gAppDataMgr.getLanguageWeb() +"/upgrade/mobile_upgrade_index/"+gAppDataMgr.getMyUid() + "/" + mCameraCid + "?alert_pid=2&bill_type_chosen=";

                // All badges toggle together, so this button's own badge is enough to tell the
                // current mode.
                if (mLayoutOff1.getVisibility() == View.VISIBLE) {
                    url += "0";
                } else {
                    url += "1";
                }


                Intent intent = new Intent(MainFragmentActivity.this, WebViewActivity.class);
                intent.putExtra("url", url);
                // These two extras are read by WebViewActivity. This dialog always sends
                // subscribe=true and insert=false.
                intent.putExtra("subscribe", true);
                intent.putExtra("insert", false);
                // The plan dialog stays open behind the web page; only the skip link dismisses it.
                startActivity(intent);
            }
        });

        mBtnPay3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = getString(R.string.host_server_ip) +"/"+ gAppDataMgr.getLanguageWeb() +"/upgrade/mobile_upgrade_index/"+gAppDataMgr.getMyUid() + "/" + mCameraCid + "?alert_pid=3&bill_type_chosen=";

                if (mLayoutOff3.getVisibility() == View.VISIBLE) {
                    url += "0";
                } else {
                    url += "1";
                }


                Intent intent = new Intent(MainFragmentActivity.this, WebViewActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("subscribe", true);
                intent.putExtra("insert", false);
                startActivity(intent);
            }
        });

        mBtnPay7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = getString(R.string.host_server_ip) +"/"+ gAppDataMgr.getLanguageWeb() +"/upgrade/mobile_upgrade_index/"+gAppDataMgr.getMyUid() + "/" + mCameraCid + "?alert_pid=4&bill_type_chosen=";

                if (mLayoutOff7.getVisibility() == View.VISIBLE) {
                    url += "0";
                } else {
                    url += "1";
                }


                Intent intent = new Intent(MainFragmentActivity.this, WebViewActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("subscribe", true);
                intent.putExtra("insert", false);
                startActivity(intent);
            }
        });

        mBtnPay14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = getString(R.string.host_server_ip) +"/"+ gAppDataMgr.getLanguageWeb() +"/upgrade/mobile_upgrade_index/"+gAppDataMgr.getMyUid() + "/" + mCameraCid + "?alert_pid=301&bill_type_chosen=";

                if (mLayoutOff14.getVisibility() == View.VISIBLE) {
                    url += "0";
                } else {
                    url += "1";
                }


                Intent intent = new Intent(MainFragmentActivity.this, WebViewActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("subscribe", true);
                intent.putExtra("insert", false);
                startActivity(intent);
            }
        });

        mBtnPay30.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = getString(R.string.host_server_ip) +"/"+ gAppDataMgr.getLanguageWeb() +"/upgrade/mobile_upgrade_index/"+gAppDataMgr.getMyUid() + "/" + mCameraCid + "?alert_pid=5&bill_type_chosen=";

                if (mLayoutOff30.getVisibility() == View.VISIBLE) {
                    url += "0";
                } else {
                    url += "1";
                }


                Intent intent = new Intent(MainFragmentActivity.this, WebViewActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("subscribe", true);
                intent.putExtra("insert", false);
                startActivity(intent);
            }
        });

        mBtnPay60.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = getString(R.string.host_server_ip) +"/"+ gAppDataMgr.getLanguageWeb() +"/upgrade/mobile_upgrade_index/"+gAppDataMgr.getMyUid() + "/" + mCameraCid + "?alert_pid=302&bill_type_chosen=";

                if (mLayoutOff60.getVisibility() == View.VISIBLE) {
                    url += "0";
                } else {
                    url += "1";
                }


                Intent intent = new Intent(MainFragmentActivity.this, WebViewActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("subscribe", true);
                intent.putExtra("insert", false);
                startActivity(intent);
            }
        });

        mBtnPay90.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = getString(R.string.host_server_ip) +"/"+ gAppDataMgr.getLanguageWeb() +"/upgrade/mobile_upgrade_index/"+gAppDataMgr.getMyUid() + "/" + mCameraCid + "?alert_pid=303&bill_type_chosen=";

                if (mLayoutOff90.getVisibility() == View.VISIBLE) {
                    url += "0";
                } else {
                    url += "1";
                }


                Intent intent = new Intent(MainFragmentActivity.this, WebViewActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("subscribe", true);
                intent.putExtra("insert", false);
                startActivity(intent);
            }
        });

        mBtnPay180.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = getString(R.string.host_server_ip) +"/"+ gAppDataMgr.getLanguageWeb() +"/upgrade/mobile_upgrade_index/"+gAppDataMgr.getMyUid() + "/" + mCameraCid + "?alert_pid=304&bill_type_chosen=";

                if (mLayoutOff180.getVisibility() == View.VISIBLE) {
                    url += "0";
                } else {
                    url += "1";
                }


                Intent intent = new Intent(MainFragmentActivity.this, WebViewActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("subscribe", true);
                intent.putExtra("insert", false);
                startActivity(intent);
            }
        });

        mBtnPay365.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = getString(R.string.host_server_ip) +"/"+ gAppDataMgr.getLanguageWeb() +"/upgrade/mobile_upgrade_index/"+gAppDataMgr.getMyUid() + "/" + mCameraCid + "?alert_pid=305&bill_type_chosen=";

                if (mLayoutOff365.getVisibility() == View.VISIBLE) {
                    url += "0";
                } else {
                    url += "1";
                }


                Intent intent = new Intent(MainFragmentActivity.this, WebViewActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("subscribe", true);
                intent.putExtra("insert", false);
                startActivity(intent);
            }
        });

        // A transparent window background lets only the inflated layout's own drawing show around
        // the sheet.
        mPlanDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Window attributes are applied after show(). Setting them before show() would let the
        // dialog's default sizing override them when it is displayed.
        if (mPlanDialog != null && !mPlanDialog.isShowing()) {
            mPlanDialog.show();
            WindowManager.LayoutParams attributes = new WindowManager.LayoutParams();
            Window window = mPlanDialog.getWindow();
            // The attributes start as a copy of the current ones, so only width, height and
            // gravity change.
            attributes.copyFrom(window.getAttributes());
            // Clears the decor view padding, so MATCH_PARENT fills the full screen width without
            // an inset.
            mPlanDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);

            // Full width, height wrapped to the content, anchored to the bottom edge.
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            attributes.gravity = Gravity.BOTTOM;

            window.setAttributes(attributes);

        }

        // Runs after the dialog has been built and shown.
        showProgressDialog(false);
    }
}
