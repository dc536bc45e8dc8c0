/*
 * Final step of adding a camera: the user names the camera, picks a time zone and may enter a
 * coupon code, and the camera identified by the "sn" argument is then registered through
 * AddCameraApi. onStart requests the time zone list from the server, fills three parallel arrays
 * from it, and preselects the entry that matches the device's zone. It also wires the register
 * button, the time zone picker and a support link. The chosen index mTimeZoneIdx is shared by the
 * auto-selection, the picker dialog and the register call, and onStop clears the arrays so the
 * next start reloads them.
 */
package com.bradetro.phone.addcamera;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.bradetro.R;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.custom.TimeZoneData;
import com.bradetro.shared.web.AddCameraApi;

import java.util.TimeZone;

public class AddCameraFragment26 extends Fragment {

    private String                      TAG = "AddCameraFragment26";
    private View                        mView;
    private MyBradeTroGlobalVariable     gData;
    private ConstraintLayout            mNowBtn;
    private TextView                    mNowText;
    private LottieAnimationView         mProgressBarNow;
    private EditText                    mNameText;
    private TextView                    mTimeZoneText;
    private EditText                    mCouponText;
    private TextView                    mText_support;

    /**
     * Serial taken from the fragment arguments, or "-1" when the argument is absent; it is passed
     * unchanged to registerCamera.
     */
    private String                      mSn;
    /**
     * Display names, tid strings and offsets are filled together, so index i refers to the same
     * zone in all three arrays. mEntries stays null until the list loads, and while it is null the
     * picker does nothing.
     */
    private String[]                    mEntries = null;
    private String[]                    mValues;
    private int[]                       mBaseUtcOffsets;
    /**
     * Index into mEntries that is sent as the time zone. registerCamera receives this index
     * itself, not the tid stored in mValues, and the index stays 4 when no matching pass succeeds
     * on the first load.
     */
    private int                         mTimeZoneIdx = 4;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.phone_add_camera_new_26, container, false);
        // getArguments() must return a bundle here, because getString is called on it without a
        // null check.
        Bundle bundle = this.getArguments();
        gData = (MyBradeTroGlobalVariable) getActivity().getApplicationContext();
        gData.setMyBradeTroReLoadingUI(true);
        mSn = bundle.getString("sn", "-1");
        mNowBtn = mView.findViewById(R.id.layout_watch_now_btn);
        mNowText = mView.findViewById(R.id.text_watch_now_btn);
        mProgressBarNow = mView.findViewById(R.id.ani_install);
        // The animation starts paused and hidden, and is shown only while a registration request
        // is in flight.
        mProgressBarNow.pauseAnimation();
        mProgressBarNow.setVisibility(View.INVISIBLE);
        mNameText = mView.findViewById(R.id.cameraNameText);
        mTimeZoneText = mView.findViewById(R.id.TimeZoneText);
        mCouponText = mView.findViewById(R.id.CouponCodeText);
        mText_support = mView.findViewById(R.id.text_support);
        // Raises both fields above their sibling views within the parent, so they are drawn on
        // top.
        mNameText.bringToFront();
        mTimeZoneText.bringToFront();
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        String title = getString(R.string.AddCam26_Text_Done);
        ((AddCameraActivity_Phone)getActivity()).setTitle(title);
        // The request is sent again on every start. Both failure callbacks are empty, so after a
        // failure mEntries stays null and tapping the time zone field does nothing.
        new AddCameraApi().listTimeZone(new AddCameraApi.AddCameraAPICallback<TimeZoneData>() {
            @Override
            public void onComplete(final TimeZoneData data) {
                mEntries = new String[data.getTimeZoneList().size()];
                mValues = new String[data.getTimeZoneList().size()];
                mBaseUtcOffsets = new int[data.getTimeZoneList().size()];
                int row = 0;
                for(TimeZoneData.TimeZoneItem item : data.getTimeZoneList()) {
                    mEntries[row] = item.getDisplayName();
                    mValues[row] = Integer.toString(item.getTid());
                    // parseInt throws NumberFormatException if an offset from the server is not a
                    // plain integer string.
                    mBaseUtcOffsets[row] = Integer.parseInt(item.getBaseUtcOffset());
                    ++row;
                }

                // get City
                TimeZone timeZone = TimeZone.getDefault();
                String timeZoneStr = timeZone.getID();
                // Keeps the last path segment of the zone ID: "America/New_York" yields
                // "New_York", and an ID with no "/" is used whole.
                String[] cityArray = timeZoneStr.split("/");
                String city = cityArray[cityArray.length-1];

                // get GMT
                int rawOffsetSecond = 0;
                int rawOffset = timeZone.getRawOffset();
                // getRawOffset ignores daylight saving. For example -18000000 ms becomes -18000 s,
                // which matches only an entry whose offset is that same number of seconds.
                rawOffsetSecond = (rawOffset / 1000);

                boolean timeZoneFound = false;
                // The name match runs first and takes the first display name that contains the
                // city. The offset match is only a fallback and also stops at its first hit, so
                // zones that share an offset resolve to the earliest one in the list.
                for (int i = 0; i < mEntries.length; i++) {
                    if (mEntries[i].contains(city)) {
                        mTimeZoneIdx = i;
                        timeZoneFound = true;
                        break;
                    }
                }

                if (!timeZoneFound) {
                    for (int i = 0; i < mBaseUtcOffsets.length; i++) {
                        if (rawOffsetSecond == mBaseUtcOffsets[i]) {
                            mTimeZoneIdx = i;
                            break;
                        }
                    }
                }

                // Auto-selection runs on every load and overwrites an earlier pick whenever a
                // match is found. Otherwise mTimeZoneIdx keeps its previous value, which is 4 on
                // the first load.
                mTimeZoneText.setText(mEntries[mTimeZoneIdx]);
            }

            @Override
            public void onFail() {

            }

            @Override
            public void onFail(int responseCode) {

            }
        });
        mNowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty name skips the request and marks the field instead; a name of only
                // spaces is not empty, so it is sent.
                if (!(mNameText.getText().toString()).equals("")) {
                    // Disabling the button and clearing its label blocks a second registration
                    // until a callback restores the button.
                    mNowBtn.setEnabled(false);
                    mProgressBarNow.playAnimation();
                    mProgressBarNow.setVisibility(View.VISIBLE);
                    mNowText.setText("");
                    new AddCameraApi().registerCamera(mNameText.getText().toString(), mTimeZoneIdx, mCouponText.getText().toString(), mSn, new AddCameraApi.AddCameraAPICallback<Boolean>() {
                        @Override
                        public void onComplete(Boolean data) {
                            mProgressBarNow.pauseAnimation();
                            mProgressBarNow.setVisibility(View.INVISIBLE);
                            // A false result restores the button. The activity is checked
                            // because the reply may arrive after the fragment is detached.
                            if (data && getActivity() != null) {
                                // When data is true but the activity is gone, neither branch runs,
                                // so the button stays disabled and the flag is not set.
                                AddCameraActivity_Phone.isAddFinished = true;
                                getActivity().finish();
                            } else if (!data) {
                                mNowText.setText(R.string.AddCam26_Btn_WatchNow);
                                mNowBtn.setEnabled(true);
                            }
                        }

                        @Override
                        public void onFail(int responseCode) {
                            // Both failure callbacks restore the label, re-enable the button and
                            // hide the animation, the same as a false result.
                            mNowText.setText(R.string.AddCam26_Btn_WatchNow);
                            mNowBtn.setEnabled(true);
                            mProgressBarNow.pauseAnimation();
                            mProgressBarNow.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onFail() {
                            mNowText.setText(R.string.AddCam26_Btn_WatchNow);
                            mNowBtn.setEnabled(true);
                            mProgressBarNow.pauseAnimation();
                            mProgressBarNow.setVisibility(View.INVISIBLE);
                        }

                    });

                }else {

                    // Swaps the name field's background to mark it before the alert is shown.
                    mNameText.setBackgroundResource(R.drawable.edittext_rectangle_background2);

                    AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
                    dialog.setMessage(getString(R.string.Message_NoSetupName));
                    dialog.setButton(DialogInterface.BUTTON_POSITIVE,getString(R.string.Dialog_Btn_OK), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }

            }

        });

        mTimeZoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mEntries == null) {
                    // 未成功取得 timezone 資料
                    return;
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getString(R.string.Settings_TimeZone));

                // Entries are added in array order, so the tapped position equals the index into
                // mEntries and the parallel arrays.
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getActivity(), R.layout.add_camera_timezone_dialog);
                for(int i = 0; i < mEntries.length; i++) {
                    arrayAdapter.add(mEntries[i]);
                }

                builder.setNegativeButton(getString(R.string.Dialog_Btn_Cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                    }
                });

                builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // which is the adapter position, used directly as the time zone index that
                        // is later sent on registration.
                        mTimeZoneIdx = which;
                        mTimeZoneText.setText(mEntries[mTimeZoneIdx]);
                    }
                });

                builder.show();
            }
        });

        // hyper link into text
        String welcomeText = getString(R.string.add_cam26_page08_text);
        String learnMoreText = getString(R.string.NVRPage_Btn_LearnMore);
        // The link text is joined with one space. The span starts at welcomeText.length(), so it
        // covers that space and the link text; with 10 + 1 + 10 characters it runs from 10 to 21.
        String totalText = welcomeText + " " + learnMoreText;

        SpannableString mSpannableText = new SpannableString(totalText);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                ((AddCameraInterface)getActivity()).callWebPageActivity(getString(R.string.host_server_ip) + "/"+gData.getLanguageWeb()+"/welcome/support/");
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Draws the link in rgb(72, 178, 211) with a transparent background and no
                // underline.
                ds.setColor(Color.rgb(72, 178, 211));
                ds.bgColor = ContextCompat.getColor(getActivity(), android.R.color.transparent);
                ds.setUnderlineText(false);
            }
        };
        mSpannableText.setSpan(clickableSpan, welcomeText.length(), totalText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mText_support.setText(mSpannableText);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan.
        mText_support.setMovementMethod(LinkMovementMethod.getInstance());

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing the arrays disables the picker until the next onStart request refills them.
        mEntries = null;
        mValues = null;
        mBaseUtcOffsets = null;
    }

}
