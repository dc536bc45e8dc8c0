/*
 * Lets the user set a name and a date for the device given by the uid, cid and sn intent extras,
 * sends them to the server, and hands the result back to the calling activity. onCreate reads the
 * extras and views and fills the date fields with today, and onStart picks texts by device type
 * and wires the listeners. Every date choice goes through updateDateText, which keeps mSec, the
 * value sent as the birthday, in step with the three date fields. Save posts a JSON body through
 * TestAPI: a 401 status wipes stored login data and opens LoginActivity, and any other completion
 * returns the name and mSec with result code 1. onPause and onResume together send the user to
 * IndexActivity after an hour in the background.
 */
package com.bradetro.pad;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bradetro.IndexActivity;
import com.bradetro.R;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.tools.LoginSharedPreferences;
import com.bradetro.shared.web.HttpClientManager;
import com.bradetro.shared.web.TestAPI;
import com.bradetro.shared.widget.DateTimeDialog;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class MomentsSettingsActivity extends AppCompatActivity {

    //Variable
    private final String TAG = "MomentsSettingsActivity";

    //Object
    private String mUid;
    private String mCid;
    private String mSn;
    /**
     * Seconds since the epoch at the last onPause; 0 means no pause is pending, and onResume
     * resets it to 0 when the pause was shorter than the timeout.
     */
    private long mPausedTime = 0;
    /**
     * Day start of the chosen date in seconds, written only by updateDateText and read by Save as
     * both the JSON birthday and the returned baby_birthday extra.
     */
    private long mSec;
    MyBradeTroGlobalVariable mGlobalApplication;
    private TestAPI mTestApi = new TestAPI();
    /**
     * Derived once from the sn extra; it chooses both the screen texts in onStart and the type
     * code sent on Save.
     */
    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradetroType;

    //View
    private ImageView mImg;
    private EditText mEditName;
    private TextView mTextYear;
    private TextView mTextMonth;
    private TextView mTextDay;
    private Button mBtnCancel;
    private Button mBtnSave;
    private TextView mTextTitle;
    private TextView mTextName;
    private TextView mTextBirthday;

    public MomentsSettingsActivity(){

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pad_activity_baby_moments_settings);
        // Zeroes the static mPadIpCamPausedTime field kept by IpCamFragmentActivity.
        IpCamFragmentActivity.mPadIpCamPausedTime = 0;

        // The cast requires the application object to be MyBradeTroGlobalVariable; its time
        // offset, in seconds (it is multiplied by 1000 below), drives all the date math here.
        mGlobalApplication = (MyBradeTroGlobalVariable) getApplicationContext();

        Intent intent = getIntent();
        mUid = intent.getStringExtra("uid");
        mCid = intent.getStringExtra("cid");
        mSn = intent.getStringExtra("sn");
        mBradetroType = MyBradeTroGlobalVariable.checkBradeTroType(mSn);

        mImg = (ImageView)findViewById(R.id.pad_moments_img);
        mEditName = (EditText) findViewById(R.id.pad_moments_edit_name);
        mTextYear = (TextView) findViewById(R.id.pad_moments_text_year);
        mTextMonth = (TextView) findViewById(R.id.pad_moments_text_month);
        mTextDay = (TextView) findViewById(R.id.pad_moments_text_day);
        mBtnCancel = (Button)findViewById(R.id.pad_moments_btn_cancel);
        mBtnSave = (Button)findViewById(R.id.pad_moments_btn_save);
        mTextTitle = (TextView) findViewById(R.id.pad_moments_text_title);
        mTextName = (TextView) findViewById(R.id.pad_moments_text_name);
        mTextBirthday = (TextView) findViewById(R.id.pad_moments_text_birthday);

        // Floor the current time to the start of its day at the app's time offset, e.g. with
        // offset 0, 90,000,000 ms becomes 86,400,000 ms. This also fills the year, month and day
        // fields, so they are never empty when Save is checked.
        long current = System.currentTimeMillis();
        long shifted = current;
        shifted += (mGlobalApplication.getTimeOffset() * 1000);
        current = current - shifted % (86400000L);

        updateDateText(current);
    }

    @Override
    public void onStart() {
        super.onStart();
        // BRADETRO_MIBO gets the pet diary image and texts; every other type gets the video diary
        // ones.
        if(mBradetroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MIBO) {
            mImg.setImageResource(R.drawable.ic_img_pet_moments_set);
            mTextTitle.setText(R.string.Settings_Pet_Diary_Title);
            mTextName.setText(R.string.Settings_Pet_Diary_Name);
            mTextBirthday.setText(R.string.Settings_Pet_Diary_Birthday);
        }else {
            mImg.setImageResource(R.drawable.img_face_cover_moments_set);
            mTextTitle.setText(R.string.Settings_Video_Diary_Title);
            mTextName.setText(R.string.Settings_Video_Diary_Name);
            mTextBirthday.setText(R.string.Settings_Video_Diary_Birthday);
        }

        mEditName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button is gray while the name is empty. This only changes the look; the Save
                // handler does its own emptiness check.
                if (s.length() == 0){
                    mBtnSave.setBackground(getResources().getDrawable(R.drawable.btn_solid_gray));
                }else {
                    mBtnSave.setBackground(getResources().getDrawable(R.drawable.btn_solid_blue));
                }
            }
            @Override
            public void afterTextChanged(Editable s) {}
        });

        // Year, month and day each open the same date-only dialog, seeded with the current time
        // rather than the date on display; any pick updates all three fields and mSec together
        // through updateDateText.
        mTextYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                long currentTime = System.currentTimeMillis();

                DateTimeDialog datetimedialog = new DateTimeDialog(MomentsSettingsActivity.this, currentTime, false, DateTimeDialog.DateTimeDialogForm.DateOnly);
                datetimedialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                datetimedialog.setDateTimeDialogListener(new DateTimeDialog.DateTimeDialogListener() {

                    @Override
                    public void dialogTimeValue(long timeValue) {

                        updateDateText(timeValue);
                    }
                });
                datetimedialog.show();
            }
        });

        // Same dialog and handling as the year field.
        mTextMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                long currentTime = System.currentTimeMillis();

                DateTimeDialog datetimedialog = new DateTimeDialog(MomentsSettingsActivity.this, currentTime, false, DateTimeDialog.DateTimeDialogForm.DateOnly);

                datetimedialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                datetimedialog.setDateTimeDialogListener(new DateTimeDialog.DateTimeDialogListener() {

                    @Override
                    public void dialogTimeValue(long timeValue) {
                        updateDateText(timeValue);
                    }
                });

                datetimedialog.show();
            }
        });

        // Same dialog and handling as the year field.
        mTextDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                long currentTime = System.currentTimeMillis();

                DateTimeDialog datetimedialog = new DateTimeDialog(MomentsSettingsActivity.this, currentTime, false, DateTimeDialog.DateTimeDialogForm.DateOnly);

                datetimedialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                datetimedialog.setDateTimeDialogListener(new DateTimeDialog.DateTimeDialogListener() {

                    @Override
                    public void dialogTimeValue(long timeValue) {
                        updateDateText(timeValue);
                    }
                });

                datetimedialog.show();
            }
        });

        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel also returns result code 1, but with layout 0, an empty name and birthday
                // 0, so the caller gets a result on both the cancel and the success path.
                Intent mIntent = new Intent(MomentsSettingsActivity.this, IpCamFragmentActivity.class);
                mIntent.putExtra("layout", 0);
                mIntent.putExtra("baby_name", "");
                mIntent.putExtra("baby_birthday", 0);
                setResult(1, mIntent);
                finish();
            }
        });

        mBtnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The name and all three date fields must be non-empty; the date fields are filled
                // in onCreate, so in practice the name decides. Otherwise a toast asks for input
                // and nothing is sent.
                if (mEditName.getText().toString().isEmpty() == false &&
                    mTextYear.getText().toString().isEmpty() == false &&
                    mTextMonth.getText().toString().isEmpty() == false &&
                    mTextDay.getText().toString().isEmpty() == false) {

                    String strEdit = "";
                    try {
                        // Re-reads the name's UTF-8 bytes as ISO-8859-1 so each byte becomes one
                        // char, e.g. "é" (two bytes) becomes two chars; if the charset lookup
                        // throws, strEdit stays empty and is still sent.
                        strEdit = new String(mEditName.getText().toString().getBytes("UTF-8"), "ISO8859-1");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    JSONObject payload = new JSONObject();
                    try {
                        payload.put("name", strEdit);
                        // The birthday is sent in seconds, as computed by updateDateText.
                        payload.put("birthday", mSec);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    //pet		26
                    //video		24
                    String mJtype;
                    if(mBradetroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MIBO)
                        mJtype = "26";
                    else
                        mJtype = "24";

                    // Sends the JSON text under the vca_detail key; both callbacks decide by
                    // reading the static HttpClientManager.https_code rather than anything passed
                    // in.
                    mTestApi.setVcaCommunicate(mUid, mCid, mJtype, "vca_detail", payload.toString(),
                            new TestAPI.TestAPICallback<JSONObject>() {
                                @Override
                                public void onComplete(JSONObject jsonObject) {
                                    // On HTTP 401 (unauthorized) the Logout prefs get logout=true
                                    // and lose the four credential keys, LoginSharedPreferences
                                    // blanks the same keys, the list from getMyBradeTroList_Show()
                                    // is cleared with its loading time reset to 0, and
                                    // LoginActivity is started with RESULT_CODE_RELOGIN.
                                    if (HttpClientManager.https_code == 401) {

                                        SharedPreferences settings = getSharedPreferences("Logout", Activity.MODE_PRIVATE);
                                        SharedPreferences.Editor prefEditor = settings.edit();
                                        prefEditor.putBoolean("logout", true);
                                        prefEditor.remove("account");
                                        prefEditor.remove("password");
                                        prefEditor.remove("hash");
                                        prefEditor.remove("hash_fcm");
                                        prefEditor.apply();

                                        LoginSharedPreferences.init(MomentsSettingsActivity.this);
                                        LoginSharedPreferences.editString("account", "");
                                        LoginSharedPreferences.editString("password", "");
                                        LoginSharedPreferences.editString("hash", "");
                                        LoginSharedPreferences.editString("hash_fcm", "");

                                        mGlobalApplication.setMyBradeTroListLoagingTime(0);
                                        mGlobalApplication.getMyBradeTroList_Show().clear();

                                        Intent mIntent = new Intent(MomentsSettingsActivity.this, LoginActivity.class);
                                        mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        mIntent.putExtra("RESULT_CODE_RELOGIN", true);
                                        startActivity(mIntent);
                                        MyBradeTroGlobalVariable.closeActivity();
                                    } else {
                                        // Any other status counts as success: layout 3 is returned
                                        // with the name as typed (not the re-encoded form) and
                                        // mSec.
                                        Intent mIntent = new Intent(MomentsSettingsActivity.this, IpCamFragmentActivity.class);
                                        mIntent.putExtra("layout", 3);
                                        mIntent.putExtra("baby_name", mEditName.getText().toString());
                                        mIntent.putExtra("baby_birthday", mSec);
                                        setResult(1, mIntent);
                                        finish();
                                    }
                                }

                                @Override
                                public void onFail() {
                                    // Same 401 handling as onComplete; any other failure only
                                    // shows a toast and leaves the screen open, so the user can
                                    // press Save again.
                                    if (HttpClientManager.https_code == 401) {

                                        SharedPreferences settings = getSharedPreferences("Logout", Activity.MODE_PRIVATE);
                                        SharedPreferences.Editor prefEditor = settings.edit();
                                        prefEditor.putBoolean("logout", true);
                                        prefEditor.remove("account");
                                        prefEditor.remove("password");
                                        prefEditor.remove("hash");
                                        prefEditor.remove("hash_fcm");
                                        prefEditor.apply();

                                        LoginSharedPreferences.init(MomentsSettingsActivity.this);
                                        LoginSharedPreferences.editString("account", "");
                                        LoginSharedPreferences.editString("password", "");
                                        LoginSharedPreferences.editString("hash", "");
                                        LoginSharedPreferences.editString("hash_fcm", "");

                                        mGlobalApplication.setMyBradeTroListLoagingTime(0);
                                        mGlobalApplication.getMyBradeTroList_Show().clear();

                                        Intent mIntent = new Intent(MomentsSettingsActivity.this, LoginActivity.class);
                                        mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        mIntent.putExtra("RESULT_CODE_RELOGIN", true);
                                        startActivity(mIntent);
                                        MyBradeTroGlobalVariable.closeActivity();
                                    } else {
                                        Toast.makeText(MomentsSettingsActivity.this, "Sending Failed", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                }else {
                    Toast.makeText(MomentsSettingsActivity.this, "Please Input the name and the birthday first, and then click save button.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onResume(){
        super.onResume();

        // Returns to IndexActivity when the activity comes back at least 3600 s after onPause,
        // e.g. paused at 1,000,000 s and resumed at 1,003,600 s. A shorter pause just clears
        // mPausedTime, and the first resume, with mPausedTime 0, never redirects.
        long newTime = Calendar.getInstance().getTimeInMillis()/1000;
        long CALCULATION_TIMEOUT = 3600;

        if(mPausedTime > 0 && (newTime - mPausedTime) >= CALCULATION_TIMEOUT) {
            Intent intent =  new Intent(MomentsSettingsActivity.this, IndexActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return;
        }else {
            mPausedTime = 0;
        }
    }

    @Override
    public void onPause(){
        super.onPause();
        // Stamped in seconds, the same unit onResume compares against.
        mPausedTime = Calendar.getInstance().getTimeInMillis()/1000;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * The fields show the date after adding the app's time offset, and mSec stores the UTC day
     * start of that date in seconds, e.g. 90,000,000 ms with offset 0 gives mSec = 86,400.
     */
    private void updateDateText(long timeValue){

        timeValue += (mGlobalApplication.getTimeOffset() * 1000); // shift to local time
        // Floors to the day boundary, then converts to seconds, e.g. offset 3600 s and timeValue
        // 86,000,000 ms give 89,600,000, floored to 86,400,000, so mSec = 86,400.
        mSec = timeValue - (timeValue % (86400000L));
        mSec = mSec/1000;

        // The formatters use UTC because the offset is already in timeValue, so formatting in the
        // device zone would shift the date a second time. "MM" pads the month ("03") while "d"
        // does not pad the day ("5").
        SimpleDateFormat formatYear = new SimpleDateFormat("yyyy", Locale.getDefault());
        SimpleDateFormat formatMonth = new SimpleDateFormat("MM", Locale.getDefault());
        SimpleDateFormat formatDay = new SimpleDateFormat("d", Locale.getDefault());
        // The Calendar only carries the shifted instant to the formatters; its own time zone plays
        // no part in the output.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeValue);

        formatYear.setTimeZone(TimeZone.getTimeZone("UTC"));
        formatMonth.setTimeZone(TimeZone.getTimeZone("UTC"));
        formatDay.setTimeZone(TimeZone.getTimeZone("UTC"));

        mTextYear.setText(formatYear.format(cal.getTime()));
        mTextMonth.setText(formatMonth.format(cal.getTime()));
        mTextDay.setText(formatDay.format(cal.getTime()));
    }
}
