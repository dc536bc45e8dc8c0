package com.bradetro.phone;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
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
 * Hosts a camera screen and lets the user edit the diary name and birthday for that camera. Every
 * edit is sent to the server before local state changes.
 */
public class IpCamFragmentActivity extends AppCompatActivity {
    private String mUid;
    private String mCid;
    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;

    private TextView mTitle;

    private String mBabyName;
    /**
     * Stored birthday in seconds since the epoch.
     */
    private long mBabyBirthday;

    private MyBradeTroGlobalVariable mGlobalApplication;
    /**
     * While true, server callbacks return without touching the UI.
     */
    private boolean mPause;

    private TestAPI mTestAPI = new TestAPI();

    public boolean mFuncSelected = false;

    private boolean mMomentsSaveEnable = false;
    private String mMomentsEditName;
    /**
     * Birthday pending in the edit sheet, in seconds. It is copied back from mBabyBirthday
     * whenever the sheet is dismissed without saving.
     */
    private long mEditBabyBirthday;

    private BabyMomentsViewModel babyMomentsViewModel;

    /**
     * Shows the bottom edit sheet for the diary name and birthday. Save opens a BabyEditDialog,
     * and only its edit choice sends the new values. Labels switch to pet wording for
     * BRADETRO_MIBO.
     */
    public void editbabyButtonHandler(View v){


        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this, R.style.BottomDialog);
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.dialog_moments_edit, null);

        AlertDialog dialog = builder.create();
        // Keeps the keyboard hidden when the sheet first appears.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        dialog.setView(layout, 0, 0, 0, 0);
        // Touching outside does not dismiss the sheet, so the close and cancel buttons are the
        // only exits and both reset the pending birthday.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);

        android.view.WindowManager.LayoutParams lp = new android.view.WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);

        // Each opening starts with Save disabled. It is re-enabled only by typing or by opening a
        // date picker.
        mMomentsSaveEnable = false;

        ImageButton btnClose = layout.findViewById(R.id.dialog_baby_edit_img_close);
        EditText editName = layout.findViewById(R.id.dialog_baby_edit_edit_name);
        TextView year = layout.findViewById(R.id.dialog_baby_edit_text_year);
        TextView month = layout.findViewById(R.id.dialog_baby_edit_text_month);
        TextView day = layout.findViewById(R.id.dialog_baby_edit_text_day);

        Button btnCancel = layout.findViewById(R.id.dialog_baby_edit_btn_cancel);
        Button btnSave = layout.findViewById(R.id.dialog_baby_edit_btn_save);

        TextView title = layout.findViewById(R.id.dialog_baby_edit_text_title);
        TextView name = layout.findViewById(R.id.dialog_baby_edit_text_name);
        TextView birthday = layout.findViewById(R.id.dialog_baby_edit_text_birthday);

        if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MIBO) {
            title.setText(R.string.Settings_Pet_Diary_Title);
            name.setText(R.string.Settings_Pet_Diary_Name);
            birthday.setText(R.string.Settings_Pet_Diary_Birthday);
        } else {
            title.setText(R.string.Settings_Video_Diary_Title);
            name.setText(R.string.Settings_Video_Diary_Name);
            birthday.setText(R.string.Settings_Video_Diary_Birthday);
        }

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing throws away any picked date by restoring the stored birthday.
                mEditBabyBirthday = mBabyBirthday;
                dialog.dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling discards the picked date the same way closing does.
                mEditBabyBirthday = mBabyBirthday;
                dialog.dismiss();
            }
        });

        editName.setHint(mBabyName);
        // The field shows the current name only as a hint, so its text starts empty. Seeding
        // mMomentsEditName here means a date-only edit sends the existing name.
        mMomentsEditName = mBabyName;

        editName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is the number of characters just inserted. Any change that only deletes
                // characters turns saving off, even if text is left in the field. Any insertion
                // turns it on.
                if(count == 0) {
                    mMomentsEditName = s.toString();
                    mMomentsSaveEnable = false;
                    btnSave.setBackground(getResources().getDrawable(R.drawable.btn_solid_gray));
                } else {
                    mMomentsEditName = s.toString();
                    mMomentsSaveEnable = true;
                    btnSave.setBackground(getResources().getDrawable(R.drawable.btn_solid_blue));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The pending birthday starts from the stored value, so saving without picking a date
        // resends the current birthday.
        mEditBabyBirthday = mBabyBirthday;

        // Each formatter is fixed to UTC, and the offset is added to the time instead, so the
        // device time zone is not applied twice.
        SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy", Locale.getDefault());
        SimpleDateFormat monthFormat = new SimpleDateFormat("MM", Locale.getDefault());
        SimpleDateFormat dayFormat = new SimpleDateFormat("d", Locale.getDefault());

        Calendar calendar = Calendar.getInstance();
        MyBradeTroGlobalVariable myBradetroApplocation = (MyBradeTroGlobalVariable) getApplicationContext();
        // mBabyBirthday is in seconds, so it is scaled to milliseconds and the app's time offset
        // (also in seconds) is added by hand. The formatters below run in UTC, so the offset is
        // what moves the label to local time. For example, birthday 86400 with offset 28800 gives
        // 115200000 ms, which is 1970-01-02 08:00 UTC and shows as year 1970, month 01, day 2.
        calendar.setTimeInMillis(mEditBabyBirthday * 1000 + myBradetroApplocation.getTimeOffset() * 1000);
        yearFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        monthFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        dayFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        year.setText(yearFormat.format(calendar.getTime()));
        month.setText(monthFormat.format(calendar.getTime()));
        day.setText(dayFormat.format(calendar.getTime()));

        year.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long curr = System.currentTimeMillis();
                // The picker always opens at the current time, not at the stored birthday.
                DateTimeDialogBottom datetimeDialog = new DateTimeDialogBottom(IpCamFragmentActivity.this, curr, false, DateTimeDialogBottom.DateTimeDialogForm.DateOnly);
                datetimeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                Window window = datetimeDialog.getWindow();
                lp.copyFrom(window.getAttributes());
                lp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
                lp.gravity = Gravity.BOTTOM;
                datetimeDialog.setDateTimeDialogListener(new DateTimeDialogBottom.DateTimeDialogListener() {
                    @Override
                    public void dialogTimeValue(long time) {
                        // truncate to whole days, stored in seconds
                        long timestamp = time / 86400000;
                        // Integer division rounds toward zero. So 90000000 ms becomes day 1 and is
                        // stored as 86400, and any time before the epoch but within one day of it
                        // becomes 0.
                        mEditBabyBirthday = timestamp * 86400;

                        SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy", Locale.getDefault());
                        SimpleDateFormat monthFormat = new SimpleDateFormat("MM", Locale.getDefault());
                        SimpleDateFormat dayFormat = new SimpleDateFormat("d", Locale.getDefault());
                        Calendar calendar = Calendar.getInstance();
                        MyBradeTroGlobalVariable myBradetroApplocation = (MyBradeTroGlobalVariable) getApplicationContext();
                        // The label is built from the picked time plus the offset, not from the
                        // truncated mEditBabyBirthday value.
                        calendar.setTimeInMillis(time + myBradetroApplocation.getTimeOffset() * 1000);
                        yearFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                        monthFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                        dayFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

                        year.setText(yearFormat.format(calendar.getTime()));
                        month.setText(monthFormat.format(calendar.getTime()));
                        day.setText(dayFormat.format(calendar.getTime()));
                    }
                });
                datetimeDialog.show();
                window.setAttributes(lp);

                // Saving is turned on when the picker opens, not when a date is chosen. Closing
                // the picker without choosing still leaves Save enabled.
                mMomentsSaveEnable = true;
                btnSave.setBackground(getResources().getDrawable(R.drawable.btn_solid_blue));
            }
        });

        month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long curr = System.currentTimeMillis();
                DateTimeDialogBottom datetimeDialog = new DateTimeDialogBottom(IpCamFragmentActivity.this, curr, false, DateTimeDialogBottom.DateTimeDialogForm.DateOnly);
                datetimeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                Window window = datetimeDialog.getWindow();
                lp.copyFrom(window.getAttributes());
                lp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
                lp.gravity = Gravity.BOTTOM;
                datetimeDialog.setDateTimeDialogListener(new DateTimeDialogBottom.DateTimeDialogListener() {
                    @Override
                    public void dialogTimeValue(long time) {
                        long timestamp = time / 86400000;
                        mEditBabyBirthday = timestamp * 86400;
                        SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy", Locale.getDefault());
                        SimpleDateFormat monthFormat = new SimpleDateFormat("MM", Locale.getDefault());
                        SimpleDateFormat dayFormat = new SimpleDateFormat("d", Locale.getDefault());
                        Calendar calendar = Calendar.getInstance();
                        MyBradeTroGlobalVariable myBradetroApplocation = (MyBradeTroGlobalVariable) getApplicationContext();
                        calendar.setTimeInMillis(time + myBradetroApplocation.getTimeOffset() * 1000);
                        yearFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                        monthFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                        dayFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

                        year.setText(yearFormat.format(calendar.getTime()));
                        month.setText(monthFormat.format(calendar.getTime()));
                        day.setText(dayFormat.format(calendar.getTime()));
                    }
                });
                datetimeDialog.show();
                window.setAttributes(lp);

                mMomentsSaveEnable = true;
                btnSave.setBackground(getResources().getDrawable(R.drawable.btn_solid_blue));
            }
        });

        day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long curr = System.currentTimeMillis();
                DateTimeDialogBottom datetimeDialog = new DateTimeDialogBottom(IpCamFragmentActivity.this, curr, false, DateTimeDialogBottom.DateTimeDialogForm.DateOnly);
                datetimeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                Window window = datetimeDialog.getWindow();
                lp.copyFrom(window.getAttributes());
                lp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
                lp.gravity = Gravity.BOTTOM;
                datetimeDialog.setDateTimeDialogListener(new DateTimeDialogBottom.DateTimeDialogListener() {
                    @Override
                    public void dialogTimeValue(long time) {
                        long timestamp = time / 86400000;
                        mEditBabyBirthday = timestamp * 86400;
                        SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy", Locale.getDefault());
                        SimpleDateFormat monthFormat = new SimpleDateFormat("MM", Locale.getDefault());
                        SimpleDateFormat dayFormat = new SimpleDateFormat("d", Locale.getDefault());
                        Calendar calendar = Calendar.getInstance();
                        MyBradeTroGlobalVariable myBradetroApplocation = (MyBradeTroGlobalVariable) getApplicationContext();
                        calendar.setTimeInMillis(time + myBradetroApplocation.getTimeOffset() * 1000);
                        yearFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                        monthFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                        dayFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

                        year.setText(yearFormat.format(calendar.getTime()));
                        month.setText(monthFormat.format(calendar.getTime()));
                        day.setText(dayFormat.format(calendar.getTime()));
                    }
                });
                datetimeDialog.show();
                window.setAttributes(lp);

                mMomentsSaveEnable = true;
                btnSave.setBackground(getResources().getDrawable(R.drawable.btn_solid_blue));
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Save does nothing until a name change or a date picker has enabled it.
                if(mMomentsSaveEnable) {
                    BabyEditDialog babyEditDialog = new BabyEditDialog(IpCamFragmentActivity.this, mBradeTroType);
                    android.view.WindowManager.LayoutParams lp = new android.view.WindowManager.LayoutParams();
                    Window editWindow = babyEditDialog.getWindow();
                    lp.copyFrom(window.getAttributes());
                    lp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
                    lp.gravity = Gravity.CENTER;
                    babyEditDialog.setDialogListener(new BabyEditDialog.BabyEditDialogListener() {
                        @Override
                        public void dialogCancelValue() {
                            // Cancelling the confirmation closes both sheets and drops the typed
                            // name. mEditBabyBirthday keeps the picked value until the sheet is
                            // opened again.
                            mMomentsEditName = "";
                            babyEditDialog.dismiss();
                            dialog.dismiss();
                        }

                        @Override
                        public void dialogEditValue() {
                            String utf8String = "";

                            // UTF-8 bytes are sent as an ISO8859-1 string
                            try {
                                // Each UTF-8 byte becomes one char in the range 0 to 255, so "é"
                                // (two bytes) is sent as two chars. Java always supports both
                                // charsets. If the exception were thrown, utf8String would stay ""
                                // and an empty name would be sent.
                                utf8String = new String(mMomentsEditName.getBytes("UTF-8"), "ISO8859-1");
                            } catch (UnsupportedEncodingException e1) {
                                e1.printStackTrace();
                            }

                            JSONObject obj = new JSONObject();
                            try {
                                obj.put("name", utf8String);
                                // Seconds since the epoch. A date picked here is the start of a
                                // UTC day.
                                obj.put("birthday", mEditBabyBirthday);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The type code is chosen by camera type: "26" for BRADETRO_MIBO and
                            // "24" for every other type.
                            String vca_type = mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MIBO ? "26" : "24";
                            mTestAPI.setVcaCommunicate(mUid, mCid, vca_type, "vca_detail", obj.toString(), new TestAPI.TestAPICallback<JSONObject>() {
                                @Override
                                public void onComplete(JSONObject result) {
                                    // After a pause the result is dropped. Neither dialog is
                                    // dismissed and no state is updated.
                                    if (mPause)
                                        return;
                                    // A 401 ends the session. Saved credentials are cleared in
                                    // both stores, the cached camera list is reset, and the login
                                    // screen is opened with a relogin flag before this activity is
                                    // closed.
                                    if (HttpClientManager.https_code == 401) {
                                        SharedPreferences prefer = getSharedPreferences("Logout", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = prefer.edit();
                                        editor.putBoolean("logout", true);
                                        editor.remove("account");
                                        editor.remove("password");
                                        editor.remove("hash");
                                        editor.remove("hash_fcm");
                                        editor.apply();
                                        LoginSharedPreferences.init(IpCamFragmentActivity.this);
                                        LoginSharedPreferences.editString("account", "");
                                        LoginSharedPreferences.editString("password", "");
                                        LoginSharedPreferences.editString("hash", "");
                                        LoginSharedPreferences.editString("hash_fcm", "");
                                        mGlobalApplication.setMyBradeTroListLoagingTime(0);
                                        mGlobalApplication.getMyBradeTroList_Show().clear();

                                        Intent intent = new Intent(IpCamFragmentActivity.this, LoginActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.putExtra("RESULT_CODE_RELOGIN", true);

                                        startActivity(intent);
                                        MyBradeTroGlobalVariable.closeActivity();

                                        return;
                                    }

                                    // The name is committed only after the server accepts it. If
                                    // mMomentsEditName is null, String.valueOf yields the text
                                    // "null".
                                    mBabyName = String.valueOf(mMomentsEditName);

                                    mMomentsEditName = "";

                                    // Marks the diary as edited so observers of the view model can
                                    // react.
                                    babyMomentsViewModel.setIsEditted(1);

                                    String title = String.format(getResources().getString(R.string.Video_Diary_Title), mBabyName);

                                    mTitle.setText(title);

                                    babyEditDialog.dismiss();
                                    dialog.dismiss();
                                }

                                @Override
                                public void onFail() {
                                    if (mPause)
                                        return;
                                    // Failures use the same 401 logout path as success. Any other
                                    // failure only shows a toast and leaves both dialogs open for
                                    // a retry.
                                    if (HttpClientManager.https_code == 401) {
                                        SharedPreferences prefer = getSharedPreferences("Logout", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = prefer.edit();
                                        editor.putBoolean("logout", true);
                                        editor.remove("account");
                                        editor.remove("password");
                                        editor.remove("hash");
                                        editor.remove("hash_fcm");
                                        editor.apply();
                                        LoginSharedPreferences.init(IpCamFragmentActivity.this);
                                        LoginSharedPreferences.editString("account", "");
                                        LoginSharedPreferences.editString("password", "");
                                        LoginSharedPreferences.editString("hash", "");
                                        LoginSharedPreferences.editString("hash_fcm", "");
                                        mGlobalApplication.setMyBradeTroListLoagingTime(0);
                                        mGlobalApplication.getMyBradeTroList_Show().clear();

                                        Intent intent = new Intent(IpCamFragmentActivity.this, LoginActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.putExtra("RESULT_CODE_RELOGIN", true);

                                        startActivity(intent);
                                        MyBradeTroGlobalVariable.closeActivity();

                                        return;
                                    }
                                    Toast.makeText(IpCamFragmentActivity.this, "Sending Failed", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }


                    });
                    babyEditDialog.show();
                    editWindow.setAttributes(lp);
                }
            }
        });

        builder.setView(layout);
        dialog.show();
  }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stored before calling super so the flag is part of the saved state.
        outState.putBoolean("mFuncSelected", mFuncSelected);
        super.onSaveInstanceState(outState);
    }
}
