/*
 * Lets the user name a diary subject and pick its birthday, sends both to the server, and returns
 * the outcome to the calling screen as an activity result. onCreate binds the views and fills the
 * date fields with today through updateDateText, which keeps mSec, the birthday in seconds, in
 * step with the three date texts. onStart picks pet or video wording from the device type derived
 * from the sn extra and wires the listeners; each date text opens a picker that feeds
 * updateDateText again. Save posts the name and mSec through TestAPI, cancel and back return
 * layout 0, and a 401 from either callback forces a fresh login.
 */
package com.bradetro.phone;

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
    private final String TAG = "MomentSetting";
    private EditText mEditName;
    private Button mBtnCancel, mBtnSave;
    private TextView mTextYear, mTextMonth, mTextDay, mTextTitle, mTextName, mTextBirthday;
    /**
     * Birthday in seconds at 00:00 UTC of the day shown in the date texts; only updateDateText
     * writes it, and the save request sends it.
     */
    private long mSec;
    /**
     * Extras from the launching intent: uid and cid are passed to setVcaCommunicate, and sn
     * selects the device type.
     */
    private String mUid, mCid, mSn;
    private TestAPI mTestApi = new TestAPI();
    MyBradeTroGlobalVariable mGlobalApplication;
    private ImageView mImg;
    /**
     * The MIBO type switches the labels in onStart and the request type on save.
     */
    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradetroType;
    /**
     * Seconds timestamp of the last onPause; 0 means no pause is pending, so the first onResume
     * skips the idle check.
     */
    private long mPausedTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_activity_baby_moments_settings);
        mGlobalApplication = (MyBradeTroGlobalVariable) getApplicationContext();
        Intent intent = getIntent();
        mUid = intent.getStringExtra("uid");
        mCid = intent.getStringExtra("cid");
        mSn = intent.getStringExtra("sn");
        mBradetroType = MyBradeTroGlobalVariable.checkBradeTroType(mSn);
        mEditName = (EditText) this.findViewById(R.id.moments_edit_name);
        mTextYear = (TextView) this.findViewById(R.id.dialog_baby_edit_text_year);
        mTextMonth = (TextView) this.findViewById(R.id.moments_text_month);
        mTextDay = (TextView) this.findViewById(R.id.moments_text_day);
        mBtnCancel = (Button) this.findViewById(R.id.moments_btn_cancel);
        mBtnSave = (Button) this.findViewById(R.id.moments_btn_save);
        mTextTitle = (TextView) this.findViewById(R.id.moments_text_title);
        mTextName = (TextView) this.findViewById(R.id.moments_text_name);
        mTextBirthday = (TextView) this.findViewById(R.id.dialog_baby_edit_text_birthday);
        mImg = (ImageView) this.findViewById(R.id.moments_img);
        //初始化日期顯示
        long datecur = System.currentTimeMillis();
        // Subtracts the part of today already past at the app's time offset (seconds, hence the *
        // 1000), leaving the instant of midnight at that offset. With an offset of 28800 and a
        // clock at 02:00 UTC, datecur + offset is 10:00, so 10 hours are taken off and date00 is
        // 16:00 UTC of the previous day.
        long date00 = datecur - ((datecur + mGlobalApplication.getTimeOffset() * 1000) % (24 * 60 * 60 * 1000));  // 0:00:00.000 at the offset
        // Called here so that mSec and the date texts have values even if the user never opens the
        // picker.
        updateDateText(date00);
    }

    @Override
    public void onStart() {
        super.onStart();
        //init UI
        if (mBradetroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MIBO) {
            mImg.setImageResource(R.drawable.ic_img_pet_moments_set);
            mTextTitle.setText(R.string.Settings_Pet_Diary_Title);
            mTextName.setText(R.string.Settings_Pet_Diary_Name);
            mTextBirthday.setText(R.string.Settings_Pet_Diary_Birthday);
        } else {
            mImg.setImageResource(R.drawable.img_face_cover_moments_set);
            mTextTitle.setText(R.string.Settings_Video_Diary_Title);
            mTextName.setText(R.string.Settings_Video_Diary_Name);
            mTextBirthday.setText(R.string.Settings_Video_Diary_Birthday);
        }

        mEditName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Only the background colour follows the name. The save button stays clickable,
                // and its click handler checks for an empty name itself.
                if(charSequence.length() == 0 ) {
                    mBtnSave.setBackground(getResources().getDrawable(R.drawable.btn_solid_gray));
                }else {
                    mBtnSave.setBackground(getResources().getDrawable(R.drawable.btn_solid_blue));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        mTextYear.setOnClickListener(new View.OnClickListener() {
            //建立被觸發後的動作
            public void onClick(View v) {
                // The picker opens at the current time, not at the date already shown; the chosen
                // value goes through updateDateText, which shifts it and floors it to a day.
                long date = System.currentTimeMillis();
                DateTimeDialog dtd = new DateTimeDialog(MomentsSettingsActivity.this, date, false, DateTimeDialog.DateTimeDialogForm.DateOnly);
                dtd.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dtd.setDateTimeDialogListener(new DateTimeDialog.DateTimeDialogListener() {
                    public void dialogTimeValue(long date) {
                        updateDateText(date);
                    }
                });
                dtd.show();
            }//end onClick
        });
        // Same picker as the year field; any of the three date texts sets the whole date at once.
        mTextMonth.setOnClickListener(new View.OnClickListener() {
            //建立被觸發後的動作
            public void onClick(View v) {
                long date = System.currentTimeMillis();
                DateTimeDialog dtd = new DateTimeDialog(MomentsSettingsActivity.this, date, false, DateTimeDialog.DateTimeDialogForm.DateOnly);
                dtd.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dtd.setDateTimeDialogListener(new DateTimeDialog.DateTimeDialogListener() {
                    public void dialogTimeValue(long date) {
                        updateDateText(date);
                    }
                });
                dtd.show();
            }//end onClick
        });
        // Same picker again; the day text has no separate day-only selection.
        mTextDay.setOnClickListener(new View.OnClickListener() {
            //建立被觸發後的動作
            public void onClick(View v) {
                long date = System.currentTimeMillis();
                DateTimeDialog dtd = new DateTimeDialog(MomentsSettingsActivity.this, date, false, DateTimeDialog.DateTimeDialogForm.DateOnly);
                dtd.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dtd.setDateTimeDialogListener(new DateTimeDialog.DateTimeDialogListener() {
                    public void dialogTimeValue(long date) {
                        updateDateText(date);
                    }
                });
                dtd.show();
            }//end onClick
        });
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Cancel returns result code 1 with layout 0, an empty name and birthday 0, the
                // same result that onBackPressed sends.
                Intent intent = new Intent(MomentsSettingsActivity.this, IpCamFragmentActivity.class);
                intent.putExtra("layout", 0);
                intent.putExtra("baby_name", "");
                intent.putExtra("baby_birthday", 0);
                setResult(1, intent);
                MomentsSettingsActivity.this.finish();
            }
        });
        mBtnSave.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // All four fields must be non-empty. The date texts are filled by updateDateText
                // from onCreate on, so in practice only the name decides whether the request is
                // sent.
                if (!mEditName.getText().toString().isEmpty() && !mTextYear.getText().toString().isEmpty() && !mTextMonth.getText().toString().isEmpty() && !mTextDay.getText().toString().isEmpty()) {
                    String strEdit = "";
                    try {
                        // Re-reads the UTF-8 bytes of the name as ISO-8859-1, so each byte becomes
                        // one char before JSON encoding. If the charset lookup throws, strEdit
                        // stays "" and an empty name is sent.
                        strEdit = new String(mEditName.getText().toString().getBytes("UTF-8"), "ISO8859-1");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("name", strEdit);
                        // mSec is in seconds at 00:00 UTC of the chosen day, not in milliseconds.
                        jsonObject.put("birthday", mSec);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The request type is "24" for video diaries and "26" for MIBO devices; both
                    // are sent with the "vca_detail" argument.
                    String Type = "24";
                    if (mBradetroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MIBO)
                        Type = "26";
                    mTestApi.setVcaCommunicate(mUid, mCid, Type, "vca_detail", jsonObject.toString(), new TestAPI.TestAPICallback<JSONObject>() {
                        @Override
                        public void onComplete(JSONObject jsonObject) {
                            // The status comes from a static field of HttpClientManager, not from
                            // the callback argument.
                            if (HttpClientManager.https_code == 401) {
                                // On 401 the stored login is wiped in two places: the "Logout"
                                // preferences get logout=true and lose account, password, hash and
                                // hash_fcm, and LoginSharedPreferences has the same four keys set
                                // to "".
                                SharedPreferences settings = getSharedPreferences("Logout", MODE_PRIVATE);
                                SharedPreferences.Editor PE = settings.edit();
                                PE.putBoolean("logout", true);
                                PE.remove("account");
                                PE.remove("password");
                                PE.remove("hash");
                                PE.remove("hash_fcm");
                                PE.apply();
                                LoginSharedPreferences.init(MomentsSettingsActivity.this);
                                LoginSharedPreferences.editString("account", "");
                                LoginSharedPreferences.editString("password", "");
                                LoginSharedPreferences.editString("hash", "");
                                LoginSharedPreferences.editString("hash_fcm", "");

                                // Resets the list loading time to 0 and empties the shown device
                                // list before leaving for login.
                                mGlobalApplication.setMyBradeTroListLoagingTime(0);
                                mGlobalApplication.getMyBradeTroList_Show().clear();
                                // LoginActivity is opened with CLEAR_TOP and RESULT_CODE_RELOGIN.
                                // The global closeActivity is then called; this branch does not
                                // call finish itself.
                                Intent intent = new Intent(MomentsSettingsActivity.this, LoginActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("RESULT_CODE_RELOGIN", true);
                                MomentsSettingsActivity.this.startActivity(intent);
                                MyBradeTroGlobalVariable.closeActivity();
                            } else {
                                // Any completion other than 401 counts as saved, whatever the JSON
                                // body holds. The result carries layout 3, the name as typed (not
                                // the re-encoded copy) and mSec.
                                Intent intent = new Intent(MomentsSettingsActivity.this, IpCamFragmentActivity.class);
                                intent.putExtra("layout", 3);
                                intent.putExtra("baby_name", mEditName.getText().toString());
                                intent.putExtra("baby_birthday", mSec);
                                setResult(1, intent);
                                MomentsSettingsActivity.this.finish();
                            }
                        }

                        @Override
                        public void onFail() {
                            // Same 401 handling as in onComplete; keep the two branches matching
                            // when changing either one.
                            if (HttpClientManager.https_code == 401) {
                                SharedPreferences settings = getSharedPreferences("Logout", MODE_PRIVATE);
                                SharedPreferences.Editor PE = settings.edit();
                                PE.putBoolean("logout", true);
                                PE.remove("account");
                                PE.remove("password");
                                PE.remove("hash");
                                PE.remove("hash_fcm");
                                PE.apply();
                                LoginSharedPreferences.init(MomentsSettingsActivity.this);
                                LoginSharedPreferences.editString("account", "");
                                LoginSharedPreferences.editString("password", "");
                                LoginSharedPreferences.editString("hash", "");
                                LoginSharedPreferences.editString("hash_fcm", "");

                                mGlobalApplication.setMyBradeTroListLoagingTime(0);
                                mGlobalApplication.getMyBradeTroList_Show().clear();
                                Intent intent = new Intent(MomentsSettingsActivity.this, LoginActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("RESULT_CODE_RELOGIN", true);
                                MomentsSettingsActivity.this.startActivity(intent);
                                MyBradeTroGlobalVariable.closeActivity();
                            } else {
                                // Other failures leave the screen open with the entered values, so
                                // the user can press save again.
                                Toast.makeText(MomentsSettingsActivity.this, "Sending Failed", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Whole seconds since the epoch, the same unit that onPause stores.
        long curtime = (Calendar.getInstance().getTimeInMillis() / 1000L);  //UTC timestamp
        if (mPausedTime > 0) {
            // One hour or more in the background sends the user to IndexActivity and closes this
            // screen. For example, paused at 1000 and resumed at 4600 leaves, while resumed at
            // 4599 stays and clears the mark.
            if (curtime - mPausedTime >= 3600) {
                Intent intent = new Intent(MomentsSettingsActivity.this, IndexActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                MomentsSettingsActivity.this.startActivity(intent);
                MomentsSettingsActivity.this.finish();
            } else
                mPausedTime = 0;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mPausedTime = (Calendar.getInstance().getTimeInMillis() / 1000L);  //UTC timestamp
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Adds the time offset to a millisecond instant, floors the result to a whole day for mSec,
     * and shows that shifted instant's year, month and day. Example: with an offset of 3600 and a
     * date of 23:30 UTC, shown is 00:30 of the next day, date00 is that day's 00:00, and the texts
     * show the next day.
     */
    private void updateDateText(long date) {
        MyBradeTroGlobalVariable gAppDataMgr = (MyBradeTroGlobalVariable) getApplicationContext();
        long shown = date + gAppDataMgr.getTimeOffset() * 1000;  // the date shown below
        long date00 = shown - (shown % (24 * 60 * 60 * 1000));  // 0:00:00.000 UTC of the day shown
        mSec = date00 / 1000;  //timestamp of date (hh:mm:ss is reset)

        // "MM" keeps a leading zero but "d" does not, so March 5 shows as 03 and 5.
        SimpleDateFormat sdYear = new SimpleDateFormat("yyyy", Locale.getDefault());
        SimpleDateFormat sdMonth = new SimpleDateFormat("MM", Locale.getDefault());
        SimpleDateFormat sdDay = new SimpleDateFormat("d", Locale.getDefault());

        Calendar cdate = Calendar.getInstance();
        cdate.setTimeInMillis(date + gAppDataMgr.getTimeOffset() * 1000);

        // The offset is already added to the instant, so formatting in UTC gives the calendar day
        // at that offset, whatever the device's own zone is.
        sdYear.setTimeZone(TimeZone.getTimeZone("UTC"));
        sdMonth.setTimeZone(TimeZone.getTimeZone("UTC"));
        sdDay.setTimeZone(TimeZone.getTimeZone("UTC"));

        mTextYear.setText(sdYear.format(cdate.getTime()));
        mTextMonth.setText(sdMonth.format(cdate.getTime()));
        mTextDay.setText(sdDay.format(cdate.getTime()));
    }

    @Override
    public void onBackPressed() {
        // Back sends the same result as the cancel button and skips super.onBackPressed, so finish
        // is the only way out.
        Intent intent = new Intent(this, IpCamFragmentActivity.class);
        intent.putExtra("layout", 0);
        intent.putExtra("baby_name", "");
        intent.putExtra("baby_birthday", 0);
        setResult(1, intent);
        MomentsSettingsActivity.this.finish();
    }
}
