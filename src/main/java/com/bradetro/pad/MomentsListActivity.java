/*
 * Hosts MomentsListFragment for one device and lets the user change a name and a birthday from a
 * bottom dialog, sending the change to the server. onCreate copies the intent's extras into
 * fields, sets the title, wires the back and edit buttons, and passes the same extras to the
 * fragment as arguments. While the edit dialog is open, its pending values live in the fields
 * mMomentsEditName, mEditBabyBirthday and mMomentsSaveEnable. Save opens a BabyEditDialog whose
 * confirm posts a JSON body through TestAPI. A 401 wipes stored login data and starts
 * LoginActivity, and success updates the local name, birthday, title and BabyMomentsViewModel.
 * onPause and onResume together send the user to IndexActivity after an hour paused.
 */
package com.bradetro.pad;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.bradetro.IndexActivity;
import com.bradetro.R;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.tools.LoginSharedPreferences;
import com.bradetro.shared.viewmodel.BabyMomentsViewModel;
import com.bradetro.shared.web.HttpClientManager;
import com.bradetro.shared.web.TestAPI;
import com.bradetro.shared.widget.BabyEditDialog;
import com.bradetro.shared.widget.DateTimeDialogBottom;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity screen whose own state is the device extras, the values pending in the edit dialog and
 * a pause timestamp; the list content itself comes from the fragment placed in
 * pad_activity_moments_list_frame.
 */
public class MomentsListActivity extends AppCompatActivity {
    private final String TAG = MomentsListActivity.class.getSimpleName();
    private Context mContext;
    private MyBradeTroGlobalVariable mGlobalApplication;

    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradetroType;

    /**
     * One TestAPI per activity, used only by the save confirm to send the edit.
     */
    private TestAPI mTestAPI = new TestAPI();

    /**
     * The fields from here to mBabyEnable hold the intent extras read in onCreate, and all of them
     * are forwarded unchanged to the fragment's arguments. mName and mBabyBirthday are the only
     * ones changed later, after a successful save.
     */
    private String mCid;
    private String mUid;
    private String mSN;
    private String mTutkUid;
    private int mPlanDays;
    private int mTimeoffset;
    private String mVsHost;
    private String mVsToken;
    private int mIsLocalised;
    private String mGwSn;
    private int mP2PChannel;
    private String mName;
    /**
     * Birthday in seconds: the display code multiplies it by 1000 to get milliseconds, and a
     * successful save copies mEditBabyBirthday into it.
     */
    private long mBabyBirthday;
    private int mUnRead;
    private String mBabyEnable;

    private BabyMomentsViewModel babyMomentsViewModel;

    private TextView mTextTitle;
    private ImageView mImgBack;
    private ImageView mImgEdit;

    /**
     * Pending birthday in seconds, reset to mBabyBirthday whenever the dialog opens, closes or is
     * cancelled, and overwritten by any date picked. It is sent as "birthday" on save.
     */
    private long mEditBabyBirthday;
    /**
     * Name sent on save: it starts as mName, follows the text field, and falls back to mName when
     * the field is emptied.
     */
    private String mMomentsEditName;
    /**
     * Gate checked by the Save button; it is set by the name watcher and by the date pickers.
     * Being a field, it keeps its value from one opening of the dialog to the next.
     */
    private boolean mMomentsSaveEnable;

    //計算中斷時間
    private long mPausedTime = 0;

    /**
     * Builds the whole screen: reads extras, sets the title, wires the two buttons, resets the
     * ViewModel flag and adds the fragment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.pad_activity_moments_list);

        //直播頁面停止更新時間歸零
        IpCamFragmentActivity.mPadIpCamPausedTime = 0;

        // Get GlobalApplication
        mContext = getApplicationContext();
        // This cast only works because the application class is MyBradeTroGlobalVariable.
        mGlobalApplication = (MyBradeTroGlobalVariable) mContext.getApplicationContext();

        // Missing string extras come back null and missing numeric extras fall back to the 0
        // defaults given here; both are stored and forwarded as is.
        Intent intent = getIntent();
        mCid = intent.getStringExtra("cid");
        mUid = intent.getStringExtra("uid");
        mSN = intent.getStringExtra("sn");
        mTutkUid = intent.getStringExtra("tutk_uid");
        mPlanDays = intent.getIntExtra("plandays", 0);
        mTimeoffset = intent.getIntExtra("timeoffset", 0);
        mVsHost = intent.getStringExtra("vshost");
        mVsToken = intent.getStringExtra("itoken");
        mIsLocalised = intent.getIntExtra("islocalised", 0);
        mGwSn = intent.getStringExtra("gwsn");
        mP2PChannel = intent.getIntExtra("p2pchannel", 0);
        mName = intent.getStringExtra("baby_name");
        mBabyBirthday = intent.getLongExtra("baby_birthday", 0);
        mUnRead = intent.getIntExtra("unread", 0);
        mBabyEnable = intent.getStringExtra("baby_enable");

        // The device type is derived from the serial number; it picks the pet or video labels in
        // the dialog and the "26" or "24" type on save.
        mBradetroType = MyBradeTroGlobalVariable.checkBradeTroType(mSN);

        mTextTitle = findViewById(R.id.pad_activity_moments_list_text_title);
        mImgBack = findViewById(R.id.pad_activity_moments_list_img_back);
        mImgEdit = findViewById(R.id.pad_activity_moments_list_img_edit);

        // The name is put into the title through the format string; the same formatting is
        // repeated after a successful save so the title follows the new name.
        String str_name = String.format(mContext.getResources().getString(R.string.Video_Diary_Title), mName);
        mTextTitle.setText(str_name);

        mImgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back simply finishes; nothing pending in the dialog fields is kept or sent.
                MomentsListActivity.this.finish();
            }
        });

        // Each tap builds a fresh edit dialog, with new views and listeners, so no view is reused
        // between openings.
        mImgEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is created from the builder before the view is set; the view is
                // attached directly to the AlertDialog below with zero spacing.
                final AlertDialog.Builder builder = new AlertDialog.Builder(MomentsListActivity.this, R.style.BottomDialog);
                View dialogView = getLayoutInflater().inflate(R.layout.dialog_moments_edit, null);

                final AlertDialog alertDialog = builder.create();
                // The keyboard stays hidden when the dialog appears, so the name field does not
                // grab input until tapped.
                alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                alertDialog.setView(dialogView, 0, 0, 0, 0);
                // Outside taps do not close it; only close, cancel and a successful save or
                // confirm-cancel dismiss it.
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);

                // Attributes are copied from the window first so only width, height and gravity
                // change, giving a full-width sheet at the bottom.
                WindowManager.LayoutParams param  = new WindowManager.LayoutParams();
                final Window window = alertDialog.getWindow();
                param.copyFrom(window.getAttributes());
                param.width = WindowManager.LayoutParams.MATCH_PARENT;
                param.height = WindowManager.LayoutParams.WRAP_CONTENT;
                param.gravity = Gravity.BOTTOM;
                window.setAttributes(param);

                ImageButton imgClose = (ImageButton) dialogView.findViewById(R.id.dialog_baby_edit_img_close);
                final EditText editName = (EditText)dialogView.findViewById(R.id.dialog_baby_edit_edit_name) ;
                final TextView textYear = (TextView)dialogView.findViewById(R.id.dialog_baby_edit_text_year) ;
                final TextView textMonth = (TextView)dialogView.findViewById(R.id.dialog_baby_edit_text_month) ;
                final TextView textDay = (TextView)dialogView.findViewById(R.id.dialog_baby_edit_text_day) ;
                final Button btnCancel = (Button)dialogView.findViewById(R.id.dialog_baby_edit_btn_cancel) ;
                final Button btnSave = (Button)dialogView.findViewById(R.id.dialog_baby_edit_btn_save) ;

                TextView textTitle = (TextView)dialogView.findViewById(R.id.dialog_baby_edit_text_title) ;
                TextView textName = (TextView)dialogView.findViewById(R.id.dialog_baby_edit_text_name) ;
                TextView textBirthday = (TextView)dialogView.findViewById(R.id.dialog_baby_edit_text_birthday) ;
                // MIBO devices get the pet labels; every other type gets the video labels.
                if (mBradetroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MIBO) {
                    textTitle.setText(R.string.Settings_Pet_Diary_Title);
                    textName.setText(R.string.Settings_Pet_Diary_Name);
                    textBirthday.setText(R.string.Settings_Pet_Diary_Birthday);
                } else {
                    textTitle.setText(R.string.Settings_Video_Diary_Title);
                    textName.setText(R.string.Settings_Video_Diary_Name);
                    textBirthday.setText(R.string.Settings_Video_Diary_Birthday);
                }

                // Close and cancel both restore the pending birthday to the saved one so an
                // unsaved pick is dropped; the pending name is left as is and is reset on the next
                // opening.
                imgClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mEditBabyBirthday = mBabyBirthday;
                        alertDialog.dismiss();
                    }
                });
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mEditBabyBirthday = mBabyBirthday;
                        alertDialog.dismiss();
                    }
                });

                // The field starts empty with the current name only as a hint, so mMomentsEditName
                // starts as the current name until the user types.
                editName.setHint(mName);
                mMomentsEditName = mName;
                editName.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                        // An empty field greys out Save and falls back to the current name. Any
                        // remaining text enables it.
                        if (charSequence.length() == 0) {
                            mMomentsEditName = mName;
                            mMomentsSaveEnable = false;
                            // The button's look is changed by swapping its background drawable;
                            // the flag, not the look, is what Save checks.
                            btnSave.setBackground(getResources().getDrawable(R.drawable.btn_solid_gray));
                        } else {
                            mMomentsEditName = charSequence.toString();
                            mMomentsSaveEnable = true;
                            btnSave.setBackground(getResources().getDrawable(R.drawable.btn_solid_blue));
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });

                // Each opening starts from the saved birthday so a pick from an earlier, abandoned
                // opening does not carry over.
                mEditBabyBirthday = mBabyBirthday;

                // "yyyy" and "MM" give four and two digits, while "d" gives no leading zero, so
                // the 5th shows as "5" but May shows as "05".
                SimpleDateFormat formatter_year = new SimpleDateFormat("yyyy", Locale.getDefault());
                SimpleDateFormat formatter_month = new SimpleDateFormat("MM", Locale.getDefault());
                SimpleDateFormat formatter_day = new SimpleDateFormat("d", Locale.getDefault());

                // The Calendar only carries the instant; the formatters are switched to UTC, so
                // the text is the UTC date of birthday plus offset. For example, birthday 86400
                // with offset 28800 gives show_time 115,200,000, shown as year "1970", month "01",
                // day "2".
                Calendar calendar = Calendar.getInstance();
                MyBradeTroGlobalVariable myGV = (MyBradeTroGlobalVariable)getApplicationContext();
                // The offset comes from the application object here, not from the "timeoffset"
                // extra in mTimeoffset.
                long show_time = (mEditBabyBirthday * 1000) + (myGV.getTimeOffset() * 1000);
                calendar.setTimeInMillis(show_time);
                formatter_year.setTimeZone(TimeZone.getTimeZone("UTC"));
                formatter_month.setTimeZone(TimeZone.getTimeZone("UTC"));
                formatter_day.setTimeZone(TimeZone.getTimeZone("UTC"));

                textYear.setText(formatter_year.format(calendar.getTime()));
                textMonth.setText(formatter_month.format(calendar.getTime()));
                textDay.setText(formatter_day.format(calendar.getTime()));

                // Year, month and day each open the same date-only picker and store a whole date,
                // so tapping any of the three can change all three fields.
                textYear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The picker is opened on the current time, not on the stored birthday.
                        long baseTime = System.currentTimeMillis();
                        DateTimeDialogBottom dialog = new DateTimeDialogBottom(MomentsListActivity.this, baseTime, false, DateTimeDialogBottom.DateTimeDialogForm.DateOnly);
                        // The no-title feature is requested before show, when window features can
                        // still be set.
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                        WindowManager.LayoutParams param  = new WindowManager.LayoutParams();
                        Window window = dialog.getWindow();
                        param.copyFrom(window.getAttributes());
                        param.width = WindowManager.LayoutParams.MATCH_PARENT;
                        param.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        param.gravity = Gravity.BOTTOM;

                        dialog.setDateTimeDialogListener(new DateTimeDialogBottom.DateTimeDialogListener() {
                            @Override
                            public void dialogTimeValue(long millis) {
                                // 24*60*60*1000 = 86,400,000 fits in an int. Taking the remainder
                                // of the millis plus the offset drops the local time of day. For
                                // example, with offset 0, millis 90,000,000 gives dayMillis
                                // 86,400,000, which is stored as 86400 seconds.
                                int oneDay_time = 24*60*60* 1000;
                                long localMillis = millis + (mGlobalApplication.getTimeOffset() * 1000L);
                                long dayMillis = localMillis - (localMillis % oneDay_time);
                                // Dividing by 1000 stores whole seconds, the same unit as
                                // mBabyBirthday and the "birthday" value sent to the server.
                                mEditBabyBirthday = dayMillis / 1000;

                                SimpleDateFormat formatter_year = new SimpleDateFormat("yyyy", Locale.getDefault());
                                SimpleDateFormat formatter_month = new SimpleDateFormat("MM", Locale.getDefault());
                                SimpleDateFormat formatter_day = new SimpleDateFormat("d", Locale.getDefault());

                                Calendar calendar = Calendar.getInstance();
                                MyBradeTroGlobalVariable myGV = (MyBradeTroGlobalVariable)getApplicationContext();
                                // The date shown is built from the raw picked millis plus the
                                // offset, which falls on the same day as the stored dayMillis.
                                long show_time = millis + (myGV.getTimeOffset() * 1000);
                                calendar.setTimeInMillis(show_time);
                                formatter_year.setTimeZone(TimeZone.getTimeZone("UTC"));
                                formatter_month.setTimeZone(TimeZone.getTimeZone("UTC"));
                                formatter_day.setTimeZone(TimeZone.getTimeZone("UTC"));

                                // All three fields are rewritten from the same instant, so they
                                // always agree with each other.
                                textYear.setText(formatter_year.format(calendar.getTime()));
                                textMonth.setText(formatter_month.format(calendar.getTime()));
                                textDay.setText(formatter_day.format(calendar.getTime()));
                            }
                        });

                        // The width, gravity and height built above are applied only after show,
                        // to the window of the dialog now on screen.
                        dialog.show();
                        window.setAttributes(param);
                        // Save is enabled as soon as the picker opens, before any date is chosen,
                        // and even if the name field is empty, in which case the current name is
                        // sent.
                        mMomentsSaveEnable = true;
                        btnSave.setBackground(getResources().getDrawable(R.drawable.btn_solid_blue));
                    }
                });

                // Same picker handling as the year field, with the same offset and day rounding.
                textMonth.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        long baseTime = System.currentTimeMillis();
                        DateTimeDialogBottom dialog = new DateTimeDialogBottom(MomentsListActivity.this, baseTime, false, DateTimeDialogBottom.DateTimeDialogForm.DateOnly);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                        WindowManager.LayoutParams param  = new WindowManager.LayoutParams();
                        Window window = dialog.getWindow();
                        param.copyFrom(window.getAttributes());
                        param.width = WindowManager.LayoutParams.MATCH_PARENT;
                        param.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        param.gravity = Gravity.BOTTOM;

                        dialog.setDateTimeDialogListener(new DateTimeDialogBottom.DateTimeDialogListener() {
                            @Override
                            public void dialogTimeValue(long millis) {
                                int oneDay_time = 24*60*60* 1000;
                                long localMillis = millis + (mGlobalApplication.getTimeOffset() * 1000L);
                                long dayMillis = localMillis - (localMillis % oneDay_time);
                                mEditBabyBirthday = dayMillis / 1000;

                                SimpleDateFormat formatter_year = new SimpleDateFormat("yyyy", Locale.getDefault());
                                SimpleDateFormat formatter_month = new SimpleDateFormat("MM", Locale.getDefault());
                                SimpleDateFormat formatter_day = new SimpleDateFormat("d", Locale.getDefault());

                                Calendar calendar = Calendar.getInstance();
                                MyBradeTroGlobalVariable myGV = (MyBradeTroGlobalVariable)getApplicationContext();
                                long show_time = millis + (myGV.getTimeOffset() * 1000);
                                calendar.setTimeInMillis(show_time);
                                formatter_year.setTimeZone(TimeZone.getTimeZone("UTC"));
                                formatter_month.setTimeZone(TimeZone.getTimeZone("UTC"));
                                formatter_day.setTimeZone(TimeZone.getTimeZone("UTC"));

                                textYear.setText(formatter_year.format(calendar.getTime()));
                                textMonth.setText(formatter_month.format(calendar.getTime()));
                                textDay.setText(formatter_day.format(calendar.getTime()));
                            }
                        });

                        dialog.show();
                        window.setAttributes(param);
                        mMomentsSaveEnable = true;
                        btnSave.setBackground(getResources().getDrawable(R.drawable.btn_solid_blue));
                    }
                });

                // Same picker handling as the year field, with the same offset and day rounding.
                textDay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        long baseTime = System.currentTimeMillis();
                        DateTimeDialogBottom dialog = new DateTimeDialogBottom(MomentsListActivity.this, baseTime, false, DateTimeDialogBottom.DateTimeDialogForm.DateOnly);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                        WindowManager.LayoutParams param  = new WindowManager.LayoutParams();
                        Window window = dialog.getWindow();
                        param.copyFrom(window.getAttributes());
                        param.width = WindowManager.LayoutParams.MATCH_PARENT;
                        param.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        param.gravity = Gravity.BOTTOM;

                        dialog.setDateTimeDialogListener(new DateTimeDialogBottom.DateTimeDialogListener() {
                            @Override
                            public void dialogTimeValue(long millis) {
                                int oneDay_time = 24*60*60* 1000;
                                long localMillis = millis + (mGlobalApplication.getTimeOffset() * 1000L);
                                long dayMillis = localMillis - (localMillis % oneDay_time);
                                mEditBabyBirthday = dayMillis / 1000;

                                SimpleDateFormat formatter_year = new SimpleDateFormat("yyyy", Locale.getDefault());
                                SimpleDateFormat formatter_month = new SimpleDateFormat("MM", Locale.getDefault());
                                SimpleDateFormat formatter_day = new SimpleDateFormat("d", Locale.getDefault());

                                Calendar calendar = Calendar.getInstance();
                                MyBradeTroGlobalVariable myGV = (MyBradeTroGlobalVariable)getApplicationContext();
                                long show_time = millis + (myGV.getTimeOffset() * 1000);
                                calendar.setTimeInMillis(show_time);
                                formatter_year.setTimeZone(TimeZone.getTimeZone("UTC"));
                                formatter_month.setTimeZone(TimeZone.getTimeZone("UTC"));
                                formatter_day.setTimeZone(TimeZone.getTimeZone("UTC"));

                                textYear.setText(formatter_year.format(calendar.getTime()));
                                textMonth.setText(formatter_month.format(calendar.getTime()));
                                textDay.setText(formatter_day.format(calendar.getTime()));
                            }
                        });

                        dialog.show();
                        window.setAttributes(param);
                        mMomentsSaveEnable = true;
                        btnSave.setBackground(getResources().getDrawable(R.drawable.btn_solid_blue));
                    }
                });

                btnSave.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // When the flag is false the tap does nothing at all: no dialog and no
                        // request.
                        if (mMomentsSaveEnable) {
                            // A second, centered dialog asks for confirmation; the edit dialog
                            // stays open behind it until the request succeeds or the user cancels.
                            final BabyEditDialog babyEdit_Dia = new BabyEditDialog(MomentsListActivity.this, mBradetroType);

                            WindowManager.LayoutParams param = new WindowManager.LayoutParams();
                            Window diaWindow = babyEdit_Dia.getWindow();
                            param.copyFrom(diaWindow.getAttributes());
                            param.width = WindowManager.LayoutParams.MATCH_PARENT;
                            param.height = WindowManager.LayoutParams.WRAP_CONTENT;
                            param.gravity = Gravity.CENTER;

                            babyEdit_Dia.setDialogListener(new BabyEditDialog.BabyEditDialogListener() {

                                @Override
                                public void dialogEditValue() {
                                    // If the conversion throws, the empty string from this line is
                                    // sent as the name.
                                    String str_encode="";
                                    try {
                                        // The UTF-8 bytes are read back as ISO-8859-1, which maps
                                        // each byte to one char. An ASCII name is unchanged, but
                                        // "é", two bytes in UTF-8, becomes two chars.
                                        str_encode = new String(mMomentsEditName.getBytes("UTF-8"), "ISO8859-1");
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                    // Body sent to the server: {"name": converted name,
                                    // "birthday": seconds}. If a put throws, the body may lack
                                    // that key.
                                    JSONObject mBody = new JSONObject();
                                    try {
                                        mBody.put("name", str_encode);
                                        mBody.put("birthday", mEditBabyBirthday);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    // The type string depends only on the device type; "26" goes
                                    // with MIBO and "24" with every other type.
                                    String str_type = "";
                                    if (mBradetroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MIBO) {
                                        str_type = "26";
                                    } else {
                                        str_type = "24";
                                    }
                                    // The result is read from two places: the callback used and
                                    // the static HttpClientManager.https_code, which both
                                    // callbacks check first.
                                    mTestAPI.setVcaCommunicate(mUid, mCid, str_type, "vca_detail", mBody.toString(), new TestAPI.TestAPICallback<JSONObject>() {
                                        @Override
                                        public void onComplete(JSONObject jsonObject) {
                                            // A 401 is handled the same way whether the call
                                            // completed or failed, so a session rejection always
                                            // leads to the login screen.
                                            if (HttpClientManager.https_code == 401) {
                                                // The "Logout" preferences get the logout flag and
                                                // lose the stored account, password and hashes;
                                                // apply writes them in the background.
                                                SharedPreferences preferences = getSharedPreferences("Logout", MODE_PRIVATE);
                                                SharedPreferences.Editor editor = preferences.edit();
                                                editor.putBoolean("logout", true);
                                                editor.remove("account");
                                                editor.remove("password");
                                                editor.remove("hash");
                                                editor.remove("hash_fcm");
                                                editor.apply();

                                                // The same four keys are blanked in
                                                // LoginSharedPreferences too, so neither store still
                                                // holds the old login.
                                                LoginSharedPreferences.init(MomentsListActivity.this);
                                                LoginSharedPreferences.editString("account", "");
                                                LoginSharedPreferences.editString("password", "");
                                                LoginSharedPreferences.editString("hash", "");
                                                LoginSharedPreferences.editString("hash_fcm", "");

                                                // Resetting the loading time and clearing the shown
                                                // list makes the list reload after the next login
                                                // instead of showing stale devices.
                                                mGlobalApplication.setMyBradeTroListLoagingTime(0);
                                                mGlobalApplication.getMyBradeTroList_Show().clear();

                                                // CLEAR_TOP plus the relogin extra opens the login
                                                // screen; the wipe above is done first, so the login
                                                // screen starts with no stored login.
                                                Intent i = new Intent(MomentsListActivity.this, LoginActivity.class);
                                                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                i.putExtra("RESULT_CODE_RELOGIN", true);
                                                startActivity(i);
                                                MyBradeTroGlobalVariable.closeActivity();
                                            } else {
                                                // On success the local name, birthday and title
                                                // change.
                                                mName = String.valueOf(mMomentsEditName);
                                                mBabyBirthday = mEditBabyBirthday;
                                                // Clearing is safe because every opening sets the
                                                // pending name again from mName.
                                                mMomentsEditName = "";

                                                // The activity-scoped ViewModel flag moves from the
                                                // 0 set in onCreate to 1 after any successful save.
                                                babyMomentsViewModel.setIsEditted(1);
                                                String str_name = String.format(getResources().getString(R.string.Video_Diary_Title), mName);
                                                mTextTitle.setText(str_name);

                                                // Both dialogs close only on success; on a non-401
                                                // failure they stay open so the user can retry.
                                                babyEdit_Dia.dismiss();
                                                alertDialog.dismiss();
                                            }
                                        }

                                        @Override
                                        public void onFail() {
                                            if (HttpClientManager.https_code == 401) {
                                                SharedPreferences preferences = getSharedPreferences("Logout", MODE_PRIVATE);
                                                SharedPreferences.Editor editor = preferences.edit();
                                                editor.putBoolean("logout", true);
                                                editor.remove("account");
                                                editor.remove("password");
                                                editor.remove("hash");
                                                editor.remove("hash_fcm");
                                                editor.apply();

                                                LoginSharedPreferences.init(MomentsListActivity.this);
                                                LoginSharedPreferences.editString("account", "");
                                                LoginSharedPreferences.editString("password", "");
                                                LoginSharedPreferences.editString("hash", "");
                                                LoginSharedPreferences.editString("hash_fcm", "");

                                                mGlobalApplication.setMyBradeTroListLoagingTime(0);
                                                mGlobalApplication.getMyBradeTroList_Show().clear();

                                                Intent i = new Intent(MomentsListActivity.this, LoginActivity.class);
                                                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                i.putExtra("RESULT_CODE_RELOGIN", true);
                                                startActivity(i);
                                                MyBradeTroGlobalVariable.closeActivity();
                                            } else {
                                                // Any non-401 failure shows only this toast; no
                                                // field is changed, so the pending values stay ready
                                                // for another Save.
                                                Toast toast = Toast.makeText(MomentsListActivity.this, "Sending Failed", Toast.LENGTH_SHORT);
                                                toast.show();
                                            }
                                        }
                                    });
                                }

                                @Override
                                public void dialogCancelValue() {
                                    mMomentsEditName = "";
                                    babyEdit_Dia.dismiss();
                                    alertDialog.dismiss();
                                }
                            });

                            babyEdit_Dia.show();
                            // As with the picker, the layout values are applied to the confirm
                            // dialog's window after it is shown.
                            diaWindow.setAttributes(param);
                        }
                    }
                });

                builder.setView(dialogView);
                // The edit dialog appears only now, after every listener above is in place.
                alertDialog.show();
            }
        });

        // ViewModelProvider(this) scopes the ViewModel to this activity, so it survives rotation
        // and is the instance later changed by a save.
        babyMomentsViewModel = new ViewModelProvider(this).get(BabyMomentsViewModel.class);
        // Reset on every creation, so the flag reads 1 only after a save in this activity
        // instance.
        babyMomentsViewModel.setIsEditted(0);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        // A new fragment is made on every onCreate, and replace swaps out whatever fragment sits
        // in the frame.
        MomentsListFragment fragment = new MomentsListFragment();

        Bundle argument = new Bundle();
        argument.putString("cid", mCid);
        argument.putString("uid", mUid);
        argument.putString("sn", mSN);
        argument.putString("tutk_uid", mTutkUid);
        argument.putInt("plandays", mPlanDays);
        argument.putInt("timeoffset", mTimeoffset);
        argument.putString("vshost", mVsHost);
        argument.putString("itoken", mVsToken);
        argument.putInt("islocalised", mIsLocalised);
        argument.putString("gwsn", mGwSn);
        argument.putInt("p2pchannel", mP2PChannel);
        // The fragment gets the name and birthday as they were at creation; a later save updates
        // only the activity's copies and the ViewModel flag.
        argument.putString("baby_name", mName);
        argument.putLong("baby_birthday", mBabyBirthday);
        argument.putString("baby_enable", mBabyEnable);
        argument.putInt("unread", mUnRead);

        fragment.setArguments(argument);
        fragmentTransaction.replace(R.id.pad_activity_moments_list_frame, fragment);

        // commit schedules the transaction, so the fragment is attached after onCreate returns,
        // not on this line.
        fragmentTransaction.commit();
    }

    /**
     * Only calls the base class; the pause timing lives in onPause and onResume.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Pairs with onPause: if the pause lasted an hour or more, the user is sent back to
     * IndexActivity instead of this screen.
     */
    @Override
    public void onResume() {
        super.onResume();

        //連續掛機時間大於1小時強制'回首頁'
        long mCurrentTime = Calendar.getInstance().getTimeInMillis() / 1000;
        // mPausedTime is 0 until the first pause, so the resume right after creation skips the
        // check.
        if (mPausedTime > 0 ) {
            // Both times are whole seconds, so 3600 is one hour. Paused at 1000 and resumed at
            // 4700 gives 3700, which moves to IndexActivity; resumed at 4000 gives 3000 and stays
            // here.
            if ((mCurrentTime - mPausedTime) >= 3600) {
                // CLEAR_TOP takes the user back to IndexActivity, and finish closes this screen as
                // well.
                Intent intent = new Intent(this, IndexActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else {
                // A short pause is forgotten so the next pause starts timing from zero.
                mPausedTime = 0;
            }
        }
    }

    /**
     * Stores the pause moment in seconds for the next onResume to compare against.
     */
    @Override
    public void onPause() {
        super.onPause();
        mPausedTime = Calendar.getInstance().getTimeInMillis() / 1000;
    }

    /**
     * Only calls the base class; nothing is released here.
     */
    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Only calls the base class; the dialogs, listeners and pending request hold their own
     * references to this activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
