package com.bradetro.phone;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import com.bradetro.R;
import com.bradetro.shared.MQTT.MQTTClient;
import com.bradetro.shared.MakeVideoDialog_Pad;
import com.bradetro.shared.MakeVideoDialog_Phone;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.widget.KeyBackEditText;
import com.bradetro.shared.widget.RtmpStatusTextView;
import com.bradetro.shared.widget.RtmpSurfaceView;
import com.bradetro.shared.widget.TimeLineView_Land_13;
import com.bradetro.shared.widget.TimelineView_13_v2;

/**
 * Live-view fragment that also receives timeline, RTMP surface and status, make-video dialog and
 * MQTT callbacks. The part here builds the PTZ tracking settings sheet and toggles the landscape
 * toolbar buttons.
 */
public class GoLiveFragment_2 extends Fragment
        implements TimelineView_13_v2.Callback,
        TimeLineView_Land_13.Callback,
        RtmpSurfaceView.RtmpSurfaceViewCallback,
        RtmpStatusTextView.RtmpStatusTextCallback,
        MakeVideoDialog_Pad.MakeVideoDialogListener,
        MakeVideoDialog_Phone.MakeVideoDialogListener_Phone,
        MQTTClient.Callback {

    /**
     * Compared as a float against per-model thresholds to decide whether manual-control options
     * appear.
     */
    private float mFwVersion;
    // LAND
    private ImageView mLandBtn30Seconds;
    private ImageView mLandBtnPlaybackSearch;
    private ImageView mLandBtnSearch;
    private ImageButton mLandBtnTalk;
    private String mLanguage;
    private String mSN;
    // MIBO
    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;
    private View mView;
    /**
     * Speed code 2, 1 or 0, matching speed buttons 1, 2 and 3 in that order.
     */
    private int speedo;
    private int ptz_type_human_tracking;
    private int ptz_type_pet_tracking;
    /**
     * Status 3 or 4 means pet tracking is on. Values 0–2 take part in choosing which tracking
     * value seeds the radio pair.
     */
    private int ptz_type_pet_status;
    /**
     * Status 3 or 4 means human tracking is on. Values 0–2 let pet tracking seed the radio pair.
     */
    private int ptz_type_ptz_status;
    /**
     * 0 means stay after manual control. Any other value selects back and, when positive, is
     * pre-filled as the seconds.
     */
    private int ptz_type_backtime;

    private void showMiboPtzDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.BottomDialog);
        LayoutInflater inflater = getLayoutInflater();
        final View ft02View = inflater.inflate(R.layout.bottom_dialog_mibo_ptz_setting, null);
        final AlertDialog ftp02Dialog = builder.create();
        // Keeps the keyboard hidden when the sheet opens, even though it contains the seconds
        // field.
        ftp02Dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        ftp02Dialog.setView(ft02View, 0, 0, 0, 0);
        // Touching outside does not close the sheet. The only explicit close in this code is the
        // OK button.
        ftp02Dialog.setCanceledOnTouchOutside(false);
        // 取消預設樣式 否則上下會有多餘的PADDING
        ftp02Dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        // 設置橫向全屏
        WindowManager.LayoutParams ftp02Param = new WindowManager.LayoutParams();
        Window ftp02Window = ftp02Dialog.getWindow();
        ftp02Param.copyFrom(ftp02Window.getAttributes());

        // Full-width sheet anchored to the bottom, with its height following the content.
        ftp02Param.width = WindowManager.LayoutParams.MATCH_PARENT;
        ftp02Param.height = WindowManager.LayoutParams.WRAP_CONTENT;
        ftp02Param.gravity = Gravity.BOTTOM;
        ftp02Window.setAttributes(ftp02Param);

        // A one-element array lets the anonymous listeners below change the chosen speed. It
        // starts from speedo, and the field itself is not written back.
        final int[] mSpeed = {speedo};
        final ImageView img_speed_control = (ImageView) ft02View.findViewById(R.id.imageView_speed_control);
        final CheckBox switch_HT_enable = (CheckBox) ft02View.findViewById(R.id.checkbox_human_tracking_enable);
        final TextView view = (TextView) ft02View.findViewById(R.id.textView_info);
        final TextView view2 = (TextView) ft02View.findViewById(R.id.textView_info2);
        final TextView textView_human_enable = (TextView) ft02View.findViewById(R.id.textView_human_enable);


        view.setText(mView.getResources().getText(R.string.Live_eva2_Setting_noti_1).toString());
        // Japanese and "tc" text joins the two notices without a space, while other languages get
        // one space between them.
        if (mLanguage.equals("jp") || mLanguage.equals("tc")) {
            view2.setText(getText(R.string.Live_eva2_Setting_noti_2).toString() + getText(R.string.Live_eva2_Setting_noti_3).toString());
        } else {
            view2.setText(getText(R.string.Live_eva2_Setting_noti_2).toString() + " " + getText(R.string.Live_eva2_Setting_noti_3).toString());
        }

        Button mOKBtn = (Button) ft02View.findViewById(R.id.btn_OK);
        final Button mSpeedBtn_1 = (Button) ft02View.findViewById(R.id.btn_speed_1);
        final Button mSpeedBtn_2 = (Button) ft02View.findViewById(R.id.btn_speed_2);
        final Button mSpeedBtn_3 = (Button) ft02View.findViewById(R.id.btn_speed_3);
        final RadioButton btn_back = (RadioButton) ft02View.findViewById(R.id.ht_selection_stay);
        final RadioButton btn_stay = (RadioButton) ft02View.findViewById(R.id.ht_selection_back);

        final TextView textView_pet_enable = (TextView) ft02View.findViewById(R.id.textView_pet_enable);
        final CheckBox switch_PT_enable = (CheckBox) ft02View.findViewById(R.id.checkbox_pet_tracking_enable);

        final ConstraintLayout layout_manul_control = (ConstraintLayout) ft02View.findViewById(R.id.layout_manul_control);

        final ConstraintLayout layout_manul_control_stay = (ConstraintLayout) ft02View.findViewById(R.id.layout_manul_control_stay);
        final ImageView box_manul_stay = (ImageView) ft02View.findViewById(R.id.btn_manul_control_stay);

        final ConstraintLayout layout_manul_control_back = (ConstraintLayout) ft02View.findViewById(R.id.layout_manul_control_back);
        final ImageView box_manul_back = (ImageView) ft02View.findViewById(R.id.btn_manul_control_back);
        final KeyBackEditText mEdit_manul_back = (KeyBackEditText) ft02View.findViewById(R.id.edit_manul_control_back);
        // && binds tighter than ||, so each firmware threshold applies only to its own serial
        // group. For example, SWP012 at 1.1017 shows the row, while SWP010 at 1.0046 hides it.
        // BRADETRO_PT_1 is matched by type rather than by serial.
        if ((mSN.contains("SWP010") || mSN.contains("SWP011")) && mFwVersion >= 1.0047f
                || (mSN.contains("SWP013") || mSN.contains("SWP012")) && mFwVersion >= 1.1017f
                || (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PT_1) && (mFwVersion >= 1.04f)) {
            layout_manul_control.setVisibility(View.VISIBLE);
        } else {
            layout_manul_control.setVisibility(View.GONE);
        }

        box_manul_stay.setActivated(true);
        box_manul_back.setActivated(true);

        // Any non-positive back time pre-fills 10, so switching to back starts from 10 rather than
        // 0.
        if (ptz_type_backtime > 0) {
            mEdit_manul_back.setText(String.valueOf(ptz_type_backtime));
        } else {
            mEdit_manul_back.setText("10");
        }

        // Only 0 selects stay. Any other value, negative included, selects back.
        if (ptz_type_backtime == 0) {
            box_manul_stay.setActivated(true);
            box_manul_back.setActivated(false);
        } else {
            box_manul_stay.setActivated(false);
            box_manul_back.setActivated(true);
        }

        // The seconds field can only be edited in back mode.
        if (box_manul_back.isActivated()) {
            mEdit_manul_back.setEnabled(true);
        } else {
            mEdit_manul_back.setEnabled(false);
        }

        mEdit_manul_back.setTextColor(getResources().getColor(R.color.text_black));

        layout_manul_control_stay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicking stay while it is already active does nothing. Otherwise it sends "0",
                // which is the value this dialog reads as stay.
                if (!box_manul_stay.isActivated()) {
                    box_manul_stay.setActivated(true);
                    box_manul_back.setActivated(false);
                    mEdit_manul_back.setEnabled(false);
                    setPtzBackTime("0");
                }
            }
        });

        layout_manul_control_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only acts when switching from stay to back. The field is clamped to 3–119
                // seconds before sending. Empty or non-numeric text becomes 3, "1" becomes 3 and
                // "200" becomes 119. The clamped value is written back, so the field and the sent
                // value match.
                if (!box_manul_back.isActivated()) {
                    int d;
                    try {
                        d = Integer.parseInt(mEdit_manul_back.getText().toString());
                    } catch (NumberFormatException e) {
                        d = 3;
                    }
                    if (d < 3) {
                        d = 3;
                    }
                    if (d > 119) {
                        d = 119;
                    }
                    mEdit_manul_back.setText(String.valueOf(d));

                    box_manul_stay.setActivated(false);
                    box_manul_back.setActivated(true);
                    mEdit_manul_back.setEnabled(true);
                    setPtzBackTime(mEdit_manul_back.getText().toString());
                }
            }
        });

        mEdit_manul_back.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action sends. Returning false leaves the action unconsumed, so the
                // editor's default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    int d;
                    try {
                        d = Integer.parseInt(mEdit_manul_back.getText().toString());
                    } catch (NumberFormatException e) {
                        d = 3;
                    }
                    if (d < 3) {
                        d = 3;
                    }
                    if (d > 119) {
                        d = 119;
                    }
                    mEdit_manul_back.setText(String.valueOf(d));
                    mEdit_manul_back.clearFocus();
                    setPtzBackTime(mEdit_manul_back.getText().toString());
                    //Do not hide keyboard
                }
                return false;
            }
        });
        mEdit_manul_back.setKeyCallback(new KeyBackEditText.KeyPressedInterface() {
            @Override
            public void onKeyBackPressed() {
                // The back key only commits when the field has focus, so pressing back elsewhere
                // sends nothing. Here the keyboard is hidden explicitly after clamping.
                if(mEdit_manul_back.isFocused()) {
                    int d;
                    try {
                        d = Integer.parseInt(mEdit_manul_back.getText().toString());
                    } catch (NumberFormatException e) {
                        d = 3;
                    }
                    if (d < 3) {
                        d = 3;
                    }
                    if (d > 119) {
                        d = 119;
                    }
                    mEdit_manul_back.setText(String.valueOf(d));
                    mEdit_manul_back.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mEdit_manul_back.getWindowToken(), 0);
                    setPtzBackTime(mEdit_manul_back.getText().toString());
                }
            }
        });

        // Image 01 stands for speed 2 and 02 for speed 1. Any other value, including ones outside
        // 0–2, shows 03.
        if (mSpeed[0] == 2) {
            img_speed_control.setImageDrawable(mView.getResources().getDrawable(R.drawable.setting_speed_control_01));
        } else if (mSpeed[0] == 1) {
            img_speed_control.setImageDrawable(mView.getResources().getDrawable(R.drawable.setting_speed_control_02));
        } else {
            img_speed_control.setImageDrawable(mView.getResources().getDrawable(R.drawable.setting_speed_control_03));
        }

        mSpeedBtn_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                img_speed_control.setImageDrawable(mView.getResources().getDrawable(R.drawable.setting_speed_control_01));
                // Button 1 sends speed 2, button 2 sends 1, button 3 sends 0, which is the reverse
                // of the button order.
                mSpeed[0] = 2;

                // Mode code sent per tracker: "0" when its switch is off, "1" when btn_back is
                // checked, "2" otherwise. Human and pet tracking read the same radio pair, so when
                // both are on they always get the same mode.
                String str_HT = "0";
                String str_PT = "0";
                if (switch_HT_enable.isChecked()) {
                    if (btn_back.isChecked()) {
                        str_HT = "1";
                    } else {
                        str_HT = "2";
                    }
                } else {
                    str_HT = "0";
                }

                if (switch_PT_enable.isChecked()) {
                    if (btn_back.isChecked()) {
                        str_PT = "1";
                    } else {
                        str_PT = "2";
                    }
                } else {
                    str_PT = "0";
                }
                set_ptzSpeedSetting_mibo(Integer.toString(mSpeed[0]), str_HT, switch_HT_enable.isChecked(), str_PT, switch_PT_enable.isChecked());
            }
        });

        mSpeedBtn_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                img_speed_control.setImageDrawable(mView.getResources().getDrawable(R.drawable.setting_speed_control_02));
                mSpeed[0] = 1;
                String str_HT = "0";
                String str_PT = "0";
                if (switch_HT_enable.isChecked()) {
                    if (btn_back.isChecked()) {
                        str_HT = "1";
                    } else {
                        str_HT = "2";
                    }
                } else {
                    str_HT = "0";
                }

                if (switch_PT_enable.isChecked()) {
                    if (btn_back.isChecked()) {
                        str_PT = "1";
                    } else {
                        str_PT = "2";
                    }
                } else {
                    str_PT = "0";
                }

                set_ptzSpeedSetting_mibo(Integer.toString(mSpeed[0]), str_HT, switch_HT_enable.isChecked(), str_PT, switch_PT_enable.isChecked());
            }
        });
        mSpeedBtn_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                img_speed_control.setImageDrawable(mView.getResources().getDrawable(R.drawable.setting_speed_control_03));
                mSpeed[0] = 0;
                String str_HT = "0";
                String str_PT = "0";
                if (switch_HT_enable.isChecked()) {
                    if (btn_back.isChecked()) {
                        str_HT = "1";
                    } else {
                        str_HT = "2";
                    }
                } else {
                    str_HT = "0";
                }

                if (switch_PT_enable.isChecked()) {
                    if (btn_back.isChecked()) {
                        str_PT = "1";
                    } else {
                        str_PT = "2";
                    }
                } else {
                    str_PT = "0";
                }

                set_ptzSpeedSetting_mibo(Integer.toString(mSpeed[0]), str_HT, switch_HT_enable.isChecked(), str_PT, switch_PT_enable.isChecked());

            }
        });
        mOKBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ftp02Dialog.dismiss();
            }
        });

        // These three listeners are attached before the initial state is applied further down.
        // Each setChecked there that actually changes a box or radio fires them, so
        // set_ptzSpeedSetting_mibo can be sent while the dialog is still being filled.
        switch_HT_enable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                // The shared radio pair is greyed out only when both the human and pet switches
                // are off.
                if (b) {
                    btn_back.setEnabled(true);
                    btn_stay.setEnabled(true);
                    textView_human_enable.setTextColor(mView.getResources().getColor(R.color.text_black));
                    btn_back.setTextColor(mView.getResources().getColor(R.color.text_black));
                    btn_stay.setTextColor(mView.getResources().getColor(R.color.text_black));
                } else {
                    if (!switch_PT_enable.isChecked()) {
                        btn_back.setEnabled(false);
                        btn_stay.setEnabled(false);
                        btn_back.setTextColor(mView.getResources().getColor(R.color.text_textview_disable));
                        btn_stay.setTextColor(mView.getResources().getColor(R.color.text_textview_disable));
                    }
                    textView_human_enable.setTextColor(mView.getResources().getColor(R.color.text_textview_disable));
                }
                String str_HT = "0";
                String str_PT = "0";
                if (switch_HT_enable.isChecked()) {
                    if (btn_back.isChecked()) {
                        str_HT = "1";
                    } else {
                        str_HT = "2";
                    }
                } else {
                    str_HT = "0";
                }

                if (switch_PT_enable.isChecked()) {
                    if (btn_back.isChecked()) {
                        str_PT = "1";
                    } else {
                        str_PT = "2";
                    }
                } else {
                    str_PT = "0";
                }
                set_ptzSpeedSetting_mibo(Integer.toString(mSpeed[0]), str_HT, switch_HT_enable.isChecked(), str_PT, switch_PT_enable.isChecked());
            }
        });

        RadioGroup ht_radioGroup = (RadioGroup) ft02View.findViewById(R.id.HT_selection_group);
        ht_radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                String str_HT = "0";
                String str_PT = "0";
                if (switch_HT_enable.isChecked()) {
                    if (btn_back.isChecked()) {
                        str_HT = "1";
                    } else {
                        str_HT = "2";
                    }
                } else {
                    str_HT = "0";
                }

                if (switch_PT_enable.isChecked()) {
                    if (btn_back.isChecked()) {
                        str_PT = "1";
                    } else {
                        str_PT = "2";
                    }
                } else {
                    str_PT = "0";
                }
                set_ptzSpeedSetting_mibo(Integer.toString(mSpeed[0]), str_HT, switch_HT_enable.isChecked(), str_PT, switch_PT_enable.isChecked());
            }
        });

        switch_PT_enable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Mirrors the human-tracking listener: the radio pair stays enabled while either
                // switch is on.
                if (b) {
                    btn_back.setEnabled(true);
                    btn_stay.setEnabled(true);

                    textView_pet_enable.setTextColor(mView.getResources().getColor(R.color.text_black));
                    btn_back.setTextColor(mView.getResources().getColor(R.color.text_black));
                    btn_stay.setTextColor(mView.getResources().getColor(R.color.text_black));
                } else {
                    if (!switch_HT_enable.isChecked()) {
                        btn_back.setEnabled(false);
                        btn_stay.setEnabled(false);
                        btn_back.setTextColor(mView.getResources().getColor(R.color.text_textview_disable));
                        btn_stay.setTextColor(mView.getResources().getColor(R.color.text_textview_disable));
                    }
                    textView_pet_enable.setTextColor(mView.getResources().getColor(R.color.text_textview_disable));
                }
                String str_HT = "0";
                String str_PT = "0";
                if (switch_HT_enable.isChecked()) {
                    if (btn_back.isChecked()) {
                        str_HT = "1";
                    } else {
                        str_HT = "2";
                    }
                } else {
                    str_HT = "0";
                }

                if (switch_PT_enable.isChecked()) {
                    if (btn_back.isChecked()) {
                        str_PT = "1";
                    } else {
                        str_PT = "2";
                    }
                } else {
                    str_PT = "0";
                }
                set_ptzSpeedSetting_mibo(Integer.toString(mSpeed[0]), str_HT, switch_HT_enable.isChecked(), str_PT, switch_PT_enable.isChecked());
            }
        });

        // Seeds the shared radio pair. If both statuses are equal, ptz_type_human_tracking
        // decides. Otherwise a ptz status of 0–2 lets ptz_type_pet_tracking decide, else a pet
        // status of 0–2 lets ptz_type_human_tracking decide. If neither applies, no radio is set
        // here.
        if (ptz_type_ptz_status == ptz_type_pet_status) {
            // The second if/else overrides the first, so btn_back ends up checked only when the
            // value is 1. Values 0, 2 or anything else end with btn_stay checked.
            if (ptz_type_human_tracking == 2) {
                btn_stay.setChecked(true);
            } else {
                btn_back.setChecked(true);
            }

            if (ptz_type_human_tracking == 1) {
                btn_back.setChecked(true);
            } else {
                btn_stay.setChecked(true);
            }

        } else {
            if (ptz_type_ptz_status == 0 || ptz_type_ptz_status == 1 || ptz_type_ptz_status == 2) {
                if (ptz_type_pet_tracking == 2) {
                    btn_stay.setChecked(true);
                } else {
                    btn_back.setChecked(true);
                }

                if (ptz_type_pet_tracking == 1) {
                    btn_back.setChecked(true);
                } else {
                    btn_stay.setChecked(true);
                }

            } else if (ptz_type_pet_status == 0 || ptz_type_pet_status == 1 || ptz_type_pet_status == 2) {
                if (ptz_type_human_tracking == 2) {
                    btn_stay.setChecked(true);
                } else {
                    btn_back.setChecked(true);
                }

                if (ptz_type_human_tracking == 1) {
                    btn_back.setChecked(true);
                } else {
                    btn_stay.setChecked(true);
                }
            }
        }


        // A ptz status of 3 or 4 shows human tracking as on, and any other value shows it off.
        if (ptz_type_ptz_status == 3 || ptz_type_ptz_status == 4) {
            switch_HT_enable.setChecked(true);
            btn_back.setEnabled(true);
            btn_stay.setEnabled(true);
            textView_human_enable.setTextColor(mView.getResources().getColor(R.color.text_black));

            btn_back.setTextColor(mView.getResources().getColor(R.color.text_black));
            btn_stay.setTextColor(mView.getResources().getColor(R.color.text_black));
        } else {
            switch_HT_enable.setChecked(false);
            btn_back.setEnabled(false);
            btn_stay.setEnabled(false);
            textView_human_enable.setTextColor(mView.getResources().getColor(R.color.text_textview_disable));
            btn_back.setTextColor(mView.getResources().getColor(R.color.text_textview_disable));
            btn_stay.setTextColor(mView.getResources().getColor(R.color.text_textview_disable));
        }

        // A pet status of 3 or 4 shows pet tracking as on. When it is off, the radio pair stays
        // enabled if human tracking is on.
        if (ptz_type_pet_status == 3 || ptz_type_pet_status == 4) {
            switch_PT_enable.setChecked(true);
            btn_back.setEnabled(true);
            btn_stay.setEnabled(true);
            textView_pet_enable.setTextColor(mView.getResources().getColor(R.color.text_black));

            btn_back.setTextColor(mView.getResources().getColor(R.color.text_black));
            btn_stay.setTextColor(mView.getResources().getColor(R.color.text_black));
        } else {
            switch_PT_enable.setChecked(false);
            if (!switch_HT_enable.isChecked()) {
                btn_back.setEnabled(false);
                btn_stay.setEnabled(false);
                textView_pet_enable.setTextColor(mView.getResources().getColor(R.color.text_textview_disable));
                btn_back.setTextColor(mView.getResources().getColor(R.color.text_textview_disable));
                btn_stay.setTextColor(mView.getResources().getColor(R.color.text_textview_disable));
            }
        }

        builder.setView(ft02View);
        ftp02Dialog.show();
    }

    /**
     * Enabling or disabling playback also sets the 30-second button. Use setLand30sBtn to change
     * only that one.
     */
    private void setLandPlaybackBtn(boolean flag) {
        mLandBtnSearch.setEnabled(flag);
        mLandBtnPlaybackSearch.setEnabled(flag);
        mLandBtn30Seconds.setEnabled(flag);
    }

    private void setLand30sBtn(boolean flag) {
        mLandBtn30Seconds.setEnabled(flag);
    }

    /**
     * The icon swaps together with the enabled state, so a disabled talk button also looks grey.
     */
    private void setLandTalkBtn(boolean flag) {
        mLandBtnTalk.setEnabled(flag);
        if (flag) {
            mLandBtnTalk.setImageResource(R.drawable.land_tool_talk_w_v2);
        } else {
            mLandBtnTalk.setImageResource(R.drawable.land_tool_talk_gray_v2);
        }
    }
}
