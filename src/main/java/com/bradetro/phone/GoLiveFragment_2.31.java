package com.bradetro.phone;

import android.content.Intent;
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
import android.widget.LinearLayout;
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
 * Fragment for the phone live page. It receives callbacks from both timeline views, the RTMP
 * surface and status views, both video-making dialogs and the MQTT client.
 */
public class GoLiveFragment_2 extends Fragment implements TimelineView_13_v2.Callback,
        TimeLineView_Land_13.Callback, RtmpSurfaceView.RtmpSurfaceViewCallback, RtmpStatusTextView.RtmpStatusTextCallback, MakeVideoDialog_Pad.MakeVideoDialogListener,
        MakeVideoDialog_Phone.MakeVideoDialogListener_Phone, MQTTClient.Callback {

    private View mView;

    private MyBradeTroGlobalVariable mGlobalApplication;

    /**
     * Static, so every instance shares it and it can be read without one. The upgrade buttons
     * clear it before leaving for the web page.
     */
    public static boolean mIsPhoneLivePage=false;
    private String mUid;
    private String mCid;
    private String mSN;
    private boolean mOwner=false;
    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;
    private float mFwVersion;

    private boolean mUpdateClick= false;

    private String mLanguage;
    /**
     * Cached PTZ state that showEva2PtzDialog reads. A back time of 0 means "stay", and any
     * positive value is shown in the back-time field.
     */
    private int ptz_type_backtime = 0;
    /**
     * The dialog checks btn_back only when this is 1. Every other value checks btn_stay.
     */
    private int ptz_type_human_tracking = 0;
    /**
     * The dialog treats 3 and 4 as tracking enabled. Every other value leaves the tracking
     * checkbox off.
     */
    private int ptz_type_ptz_status = 0;

    /**
     * Compared against 7 or 1, depending on the camera type, to decide whether the export dialog
     * shows the upgrade offer.
     */
    private int mRealPlanDays=0;

    /**
     * Read once when the PTZ dialog opens. The dialog's speed buttons change only its own copy,
     * never this field.
     */
    private int speedo=0;

    /**
     * The argument goes to getString, so despite its name it must be a string resource id. Shows a
     * bottom sheet with either the upgrade offer or the plain OK panel.
     */
    private void exportAdDialog(int layout){
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(getContext(), R.style.CenterFallDialog);

        LayoutInflater inflater = getLayoutInflater();
        View view_dialog = inflater.inflate(R.layout.dialog_export_ad_phone, null);
        final AlertDialog dialog = builder.create();

        // Keeps the soft keyboard closed when the sheet opens.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.setView(view_dialog, 0, 0, 0, 0);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        // Starts from the window's current attributes so that only width, height and gravity
        // change. This makes the dialog a full-width sheet pinned to the bottom.
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;

        window.setAttributes(lp);

        ImageButton btn_close = (ImageButton) view_dialog.findViewById(R.id.btn_close);
        TextView response_text = (TextView)view_dialog.findViewById(R.id.text_response);

        ConstraintLayout layout_ad = (ConstraintLayout)view_dialog.findViewById(R.id.layout_ad);
        TextView ad_title = (TextView)view_dialog.findViewById(R.id.text_ad_title);
        TextView ad_info = (TextView)view_dialog.findViewById(R.id.text_ad_info);
        Button btn_ad_upgrade = (Button)view_dialog.findViewById(R.id.btn_upgrade);

        LinearLayout layout_no_ad = (LinearLayout)view_dialog.findViewById(R.id.layout_no_ad);
        Button btn_no_ad_ok = (Button)view_dialog.findViewById(R.id.btn_ok);

        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        btn_no_ad_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        response_text.setText(getString(layout));

        // Both panels start hidden, and at most one is made visible below. Non-owners and the
        // BRADETRO_RING, BRADETRO_RING_PRO, BRADETRO_SOLO and BRADETRO_MOBILE types always get the
        // plain panel.
        layout_ad.setVisibility(View.GONE);
        layout_no_ad.setVisibility(View.GONE);

        if(mOwner)
        {
            if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 ||
                    mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3 ||
                    mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO ||
                    mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2 ||
                    mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO)
            {
                // For these types the offer appears only when mRealPlanDays is 7 or less. A value
                // of 8 shows the plain panel instead.
                if(mRealPlanDays<=7)
                {
                    layout_ad.setVisibility(View.VISIBLE);
                    layout_no_ad.setVisibility(View.GONE);

                    ad_title.setText(getString(R.string.Export_Ad_30_Title));
                    ad_info.setText(getString(R.string.Export_Ad_30_Info));
                    btn_ad_upgrade.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mGlobalApplication.set_fh_startTo(0);
                            mIsPhoneLivePage=false;
                            // Sets mUpdateClick before the web page opens.
                            mUpdateClick=true;
                            // web
                            Intent mIntent_server_point = new Intent(getActivity(), WebViewActivity.class);
                            // Example result: host_server_ip + "/" + language +
                            // "/upgrade/mobile_upgrade_index/" + mUid + "/" + mCid +
                            // "?alert_pid=105". The other branch differs only in the alert_pid
                            // value.
                            String urls = getString(R.string.host_server_ip) + "/" + mGlobalApplication.getLanguageWeb() + "/upgrade/mobile_upgrade_index" + "/" + mUid + "/" + mCid + "?alert_pid=105";
                            mIntent_server_point.putExtra("url", urls);
                            mIntent_server_point.putExtra("subscribe", true);
                            startActivity(mIntent_server_point);
                            dialog.dismiss();
                        }
                    });
                }
                else
                {
                    layout_no_ad.setVisibility(View.VISIBLE);
                }
            }
            else if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING ||
                    mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO ||
                    mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO)
            {
                layout_ad.setVisibility(View.GONE);
                layout_no_ad.setVisibility(View.VISIBLE);
            }
            else if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MOBILE)
            {
                layout_ad.setVisibility(View.GONE);
                layout_no_ad.setVisibility(View.VISIBLE);
            }
            else
            {
                // Types not listed above use a stricter threshold. The offer appears only at 1 day
                // or less, including zero and negative values.
                if(mRealPlanDays<=1)
                {
                    layout_ad.setVisibility(View.VISIBLE);
                    layout_no_ad.setVisibility(View.GONE);

                    ad_title.setText(getString(R.string.Export_Ad_3_Title));
                    ad_info.setText(getString(R.string.Export_Ad_3_Info));
                    btn_ad_upgrade.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mGlobalApplication.set_fh_startTo(0);
                            mIsPhoneLivePage=false;
                            mUpdateClick=true;
                            // web
                            Intent mIntent_server_point = new Intent(getActivity(), WebViewActivity.class);
                            String urls = getString(R.string.host_server_ip) + "/" + mGlobalApplication.getLanguageWeb() + "/upgrade/mobile_upgrade_index" + "/" + mUid + "/" + mCid + "?alert_pid=3";
                            mIntent_server_point.putExtra("url", urls);
                            mIntent_server_point.putExtra("subscribe", true);
                            startActivity(mIntent_server_point);
                            dialog.dismiss();
                        }
                    });
                }
                else
                {
                    layout_no_ad.setVisibility(View.VISIBLE);
                }
            }
        }
        else
        {
            layout_no_ad.setVisibility(View.VISIBLE);
        }

        builder.setView(view_dialog);
        dialog.show();
    }

    /**
     * PTZ settings sheet. Every change made here is sent at once through set_ptzSpeedSetting or
     * setPtzBackTime. The OK button only dismisses the sheet.
     */
    private void showEva2PtzDialog() {

        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(getActivity(), R.style.BottomDialog);

        LayoutInflater inflater = getLayoutInflater();
        View view_dialog = inflater.inflate(R.layout.bottom_dialog_eva2_ptz_setting_new, null);
        final AlertDialog dialog = builder.create();

        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.setView(view_dialog, 0, 0, 0, 0);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;

        window.setAttributes(lp);

        // A one-element array, so the anonymous listeners below can update the selected speed. It
        // starts from speedo.
        final int mSpeed[] = {speedo};
        ImageView img_speed_control = (ImageView) view_dialog.findViewById(R.id.imageView_speed_control);
        final CheckBox switch_HT_enable = (CheckBox) view_dialog.findViewById(R.id.checkbox_human_tracking_enable);
        TextView textView_info = (TextView) view_dialog.findViewById(R.id.textView_info);
        TextView textView_info2 = (TextView) view_dialog.findViewById(R.id.textView_info2);
        TextView textView_human_enable = (TextView) view_dialog.findViewById(R.id.textView_human_enable);

        textView_info.setText(mView.getResources().getText(R.string.Live_eva2_Setting_noti_1).toString());
        // For "jp" and "tc" the two sentences are joined without a space. All other languages get
        // a space between them.
        if (!mLanguage.equals("jp") && !mLanguage.equals("tc"))
            textView_info2.setText(getText(R.string.Live_eva2_Setting_noti_2).toString()
                    + " " + getText(R.string.Live_eva2_Setting_noti_3).toString());
        else
            textView_info2.setText(getText(R.string.Live_eva2_Setting_noti_2).toString()
                    + getText(R.string.Live_eva2_Setting_noti_3).toString());

        Button btn_OK = (Button) view_dialog.findViewById(R.id.btn_OK);
        Button btn_speed_1 = (Button) view_dialog.findViewById(R.id.btn_speed_1);
        Button btn_speed_2 = (Button) view_dialog.findViewById(R.id.btn_speed_2);
        Button btn_speed_3 = (Button) view_dialog.findViewById(R.id.btn_speed_3);
        final RadioButton btn_back = (RadioButton) view_dialog.findViewById(R.id.ht_selection_stay);
        final RadioButton btn_stay = (RadioButton) view_dialog.findViewById(R.id.ht_selection_back);
        TextView textView_human_tracking = (TextView) view_dialog.findViewById(R.id.textView_human_tracking);

        // Both baby camera types replace the tracking labels and the second info line set above.
        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM
                || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO) {
            textView_human_enable.setText(getString(R.string.Live_BabyCam_Setting_enable_baby_track));
            textView_human_tracking.setText(R.string.EventsListViewAdapter_BabyTracking_Event);
            textView_info.setText(mView.getResources().getText(R.string.Live_eva2_Setting_noti_1).toString());
            if (!mLanguage.equals("jp") && !mLanguage.equals("tc"))
                textView_info2.setText(getText(R.string.Live_BabyCam_Setting_noti_2).toString()
                        + " " + getText(R.string.Live_BabyCam_Setting_noti_3).toString());
            else
                textView_info2.setText(getText(R.string.Live_BabyCam_Setting_noti_2).toString()
                        + getText(R.string.Live_BabyCam_Setting_noti_3).toString());
        }

        ConstraintLayout manul_control_layout = (ConstraintLayout) view_dialog.findViewById(R.id.layout_manul_control);

        ConstraintLayout manul_stay_layout = (ConstraintLayout) view_dialog.findViewById(R.id.layout_manul_control_stay);
        final ImageView box_manul_stay = (ImageView) view_dialog.findViewById(R.id.btn_manul_control_stay);
        ConstraintLayout manul_back_layout = (ConstraintLayout) view_dialog.findViewById(R.id.layout_manul_control_back);
        final ImageView box_manul_back = (ImageView) view_dialog.findViewById(R.id.btn_manul_control_back);
        final KeyBackEditText edit_manul_back = (KeyBackEditText) view_dialog.findViewById(R.id.edit_manul_control_back);

        // && binds tighter than ||, so each line is an independent condition. Two of them pair a
        // serial-number substring with a minimum firmware version, and the third pairs the PT_1
        // type with a version. The manual-control row is shown if any one of them holds.
        if ((mSN.contains("SWP010") || mSN.contains("SWP011")) && (mFwVersion >= (float) 1.0047) ||
                (mSN.contains("SWP013") || mSN.contains("SWP012")) && (mFwVersion >= (float) 1.1017) ||
                (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PT_1 && mFwVersion >= (float) 1.04)) {
            manul_control_layout.setVisibility(View.VISIBLE);
        } else {
            manul_control_layout.setVisibility(View.GONE);
        }

        box_manul_stay.setActivated(true);
        box_manul_back.setActivated(true);

        // A stored back time of 0 or less shows 10 in the field. The field only gets enabled when
        // the back option is active.
        if (ptz_type_backtime > 0) {
            edit_manul_back.setText(String.valueOf(ptz_type_backtime));
        } else {
            edit_manul_back.setText("10");
        }

        // Only ptz_type_backtime decides which box is active here. The two setActivated(true)
        // calls above are overwritten.
        if (ptz_type_backtime == 0) {
            box_manul_stay.setActivated(true);
            box_manul_back.setActivated(false);
        } else {
            box_manul_stay.setActivated(false);
            box_manul_back.setActivated(true);
        }

        if (box_manul_back.isActivated()) {
            edit_manul_back.setEnabled(true);
        } else {
            edit_manul_back.setEnabled(false);
        }
        edit_manul_back.setTextColor(getResources().getColor(R.color.text_black));

        manul_stay_layout.setOnClickListener(new View.OnClickListener() {
                                                 public void onClick(View view) {
                                                     // Acts only when switching away from "back". Sends
                                                     // "0", which selects stay mode.
                                                     if (!box_manul_stay.isActivated()) {
                                                         box_manul_stay.setActivated(true);
                                                         box_manul_back.setActivated(false);
                                                         edit_manul_back.setEnabled(false);
                                                         setPtzBackTime("0");
                                                     }
                                                 }
                                             }
        );


        manul_back_layout.setOnClickListener(new View.OnClickListener() {
                                                 public void onClick(View view) {
                                                     // Acts only when switching to "back". The typed
                                                     // value is clamped before it is sent, so it must be
                                                     // read first.
                                                     if (!box_manul_back.isActivated()) {
                                                         int mSound_sensitivity = 0;
                                                         try {
                                                             // Empty or non-numeric text makes parseInt throw,
                                                             // which leaves 0. That then clamps to 3.
                                                             mSound_sensitivity = Integer.parseInt(edit_manul_back.getText().toString());
                                                         } catch (Exception e) {
                                                             e.printStackTrace();
                                                         }
                                                         // Keep the back time within 3..119
                                                         if (mSound_sensitivity < 3) {
                                                             mSound_sensitivity = 3;
                                                         }
                                                         if (mSound_sensitivity > 119) {
                                                             mSound_sensitivity = 119;
                                                         }
                                                         edit_manul_back.setText(String.valueOf(mSound_sensitivity));
                                                         box_manul_stay.setActivated(false);
                                                         box_manul_back.setActivated(true);
                                                         edit_manul_back.setEnabled(true);
                                                         setPtzBackTime(edit_manul_back.getText().toString());
                                                     }
                                                 }
                                             }
        );

        edit_manul_back.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                                                      @Override
                                                      public boolean onEditorAction(final TextView v, int actionId, KeyEvent event) {
                                                          // Uses the same 3..119 clamp as the back-row click.
                                                          // For example, "200" becomes 119 and "1" becomes 3.
                                                          if (actionId == EditorInfo.IME_ACTION_DONE) {
                                                              int mSound_sensitivity = 0;
                                                              try {
                                                                  mSound_sensitivity = Integer.parseInt(edit_manul_back.getText().toString());
                                                              } catch (Exception e) {
                                                                  e.printStackTrace();
                                                              }
                                                              if (mSound_sensitivity < 3) {
                                                                  mSound_sensitivity = 3;
                                                              }
                                                              if (mSound_sensitivity > 119) {
                                                                  mSound_sensitivity = 119;
                                                              }
                                                              edit_manul_back.setText(String.valueOf(mSound_sensitivity));
                                                              edit_manul_back.clearFocus();
                                                              setPtzBackTime(edit_manul_back.getText().toString());
                                                          }
                                                          // Returning false leaves the Done action unconsumed,
                                                          // so the editor's default handling still runs.
                                                          return false;
                                                      }
                                                  }

        );

        edit_manul_back.setKeyCallback(new KeyBackEditText.KeyPressedInterface() {
                                           @Override
                                           public void onKeyBackPressed() {
                                               // Only applies while the field has focus, so a Back
                                               // press after editing has finished sends nothing.
                                               // The keyboard is hidden here explicitly because the
                                               // Back key is taken by this callback.
                                               if (edit_manul_back.isFocused()) {
                                                   int mSound_sensitivity = 0;
                                                   try {
                                                       mSound_sensitivity = Integer.parseInt(edit_manul_back.getText().toString());
                                                   } catch (Exception e) {
                                                       e.printStackTrace();
                                                   }
                                                   if (mSound_sensitivity < 3) {
                                                       mSound_sensitivity = 3;
                                                   }
                                                   if (mSound_sensitivity > 119) {
                                                       mSound_sensitivity = 119;
                                                   }
                                                   edit_manul_back.setText(String.valueOf(mSound_sensitivity));
                                                   edit_manul_back.clearFocus();
                                                   InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                                                   imm.hideSoftInputFromWindow(edit_manul_back.getWindowToken(), 0);
                                                   setPtzBackTime(edit_manul_back.getText().toString());
                                               }
                                           }
                                       }
        );

        // Speed values map to images as follows: 2 shows image 01, 1 shows image 02, and any other
        // value shows image 03.
        if (mSpeed[0] == 2) {
            img_speed_control.setImageDrawable(mView.getResources().getDrawable(R.drawable.setting_speed_control_01));
        } else if (mSpeed[0] == 1) {
            img_speed_control.setImageDrawable(mView.getResources().getDrawable(R.drawable.setting_speed_control_02));
        } else {
            img_speed_control.setImageDrawable(mView.getResources().getDrawable(R.drawable.setting_speed_control_03));
        }

        btn_speed_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                img_speed_control.setImageDrawable(mView.getResources().getDrawable(R.drawable.setting_speed_control_01));
                // Button 1 sends speed 2, button 2 sends 1, and button 3 sends 0. This is the
                // reverse of the button order.
                mSpeed[0] = 2;
                String mode;
                // The mode string is "0" when tracking is off. When tracking is on, it is "1" if
                // btn_back is checked and "2" otherwise. Every listener below builds the mode this
                // same way.
                if (switch_HT_enable.isChecked())
                    mode = btn_back.isChecked() ? "1" : "2";
                else
                    mode = "0";

                set_ptzSpeedSetting(Integer.toString(mSpeed[0]), mode, switch_HT_enable.isChecked());
            }
        });

        btn_speed_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                img_speed_control.setImageDrawable(mView.getResources().getDrawable(R.drawable.setting_speed_control_02));
                mSpeed[0] = 1;
                String mode;
                if (switch_HT_enable.isChecked())
                    mode = btn_back.isChecked() ? "1" : "2";
                else
                    mode = "0";

                set_ptzSpeedSetting(Integer.toString(mSpeed[0]), mode, switch_HT_enable.isChecked());
            }
        });

        btn_speed_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                img_speed_control.setImageDrawable(mView.getResources().getDrawable(R.drawable.setting_speed_control_03));
                mSpeed[0] = 0;
                String mode;
                if (switch_HT_enable.isChecked())
                    mode = btn_back.isChecked() ? "1" : "2";
                else
                    mode = "0";

                set_ptzSpeedSetting(Integer.toString(mSpeed[0]), mode, switch_HT_enable.isChecked());
            }
        });

        btn_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        switch_HT_enable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The radio buttons are enabled and greyed together with the tracking checkbox.
                // The current setting is always sent, even when tracking is turned off.
                if (b) {
                    btn_back.setEnabled(true);
                    btn_stay.setEnabled(true);

                    textView_human_enable.setTextColor(mView.getResources().getColor(R.color.text_black));
                    btn_back.setTextColor(mView.getResources().getColor(R.color.text_black));
                    btn_stay.setTextColor(mView.getResources().getColor(R.color.text_black));
                } else {
                    btn_back.setEnabled(false);
                    btn_stay.setEnabled(false);

                    textView_human_enable.setTextColor(mView.getResources().getColor(R.color.text_textview_disable));
                    btn_back.setTextColor(mView.getResources().getColor(R.color.text_textview_disable));
                    btn_stay.setTextColor(mView.getResources().getColor(R.color.text_textview_disable));
                }

                String mode;
                if (switch_HT_enable.isChecked())
                    mode = btn_back.isChecked() ? "1" : "2";
                else
                    mode = "0";

                set_ptzSpeedSetting(Integer.toString(mSpeed[0]), mode, switch_HT_enable.isChecked());
            }
        });

        RadioGroup ht_group = (RadioGroup) view_dialog.findViewById(R.id.HT_selection_group);
        ht_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                String mode;
                if (switch_HT_enable.isChecked())
                    mode = btn_back.isChecked() ? "1" : "2";
                else
                    mode = "0";

                set_ptzSpeedSetting(Integer.toString(mSpeed[0]), mode, switch_HT_enable.isChecked());
            }
        });

        // The second check decides the final selection: btn_back ends up checked only when the
        // value is 1. Both listeners are already attached, so checking a radio button here goes
        // through ht_group's listener and sends the setting.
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

        // The enabled state and colours are applied directly because setChecked(false) on a box
        // that is already unchecked does not fire its listener. Checking the box does fire the
        // listener, which sends the current setting before the sheet is shown.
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

        builder.setView(view_dialog);
        dialog.show();
    }

}
