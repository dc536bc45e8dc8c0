/*
 * Completes the add-camera flow: the user names the camera, picks a time zone and registers it
 * with the server. onCreateView reads the camera serial from the fragment arguments and caches the
 * views. onStart loads the time-zone list through AddCameraApi into three parallel arrays,
 * preselects the entry matching the device zone, and wires the register button and the zone
 * picker. mTimeZoneIdx is the shared state: it is set by preselection or by the picker and sent on
 * registration. onStop drops the arrays, so each onStart loads them again.
 */
package com.bradetro.pad.addcamera;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.bradetro.R;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.custom.TimeZoneData;
import com.bradetro.shared.web.AddCameraApi;

import java.util.TimeZone;

public class AddCameraFragment26 extends Fragment {
    private String TAG = "AddCameraFragment26";
    private View mView;
    private LottieAnimationView mProgressBarNow;
    private ConstraintLayout mNowBtn;
    private TextView mNowText;
    private EditText mNameText;
    private TextView mTimeZoneText;
    private MyBradeTroGlobalVariable gData;
    private String mSn;
    /**
     * Null until the time-zone list arrives, and null again after onStop. The picker checks it so
     * that it does nothing in those windows.
     */
    private String[] mEntries = null;
    /**
     * Tid of each entry as a decimal string, parallel to mEntries.
     */
    private String[] mValues;
    /**
     * List index of the chosen zone, not a tid. It keeps 4, or its previous value, when neither
     * the city search nor the offset search matches.
     */
    private int mTimeZoneIdx = 4;
    /**
     * Base offset of each entry parsed as an integer, parallel to mEntries, and compared with the
     * device's raw offset in seconds.
     */
    private int[] mBaseUtcOffsets;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.pad_add_camera_fragment_new_26, container, false);

        Bundle bundle = this.getArguments();
        gData = (MyBradeTroGlobalVariable) getActivity().getApplicationContext();
        gData.setMyBradeTroReLoadingUI(true);

        // getArguments must be non-null here because getString is called on it directly. A missing
        // "sn" key yields "-1".
        mSn = bundle.getString("sn", "-1");
        mNowBtn = (ConstraintLayout) mView.findViewById(R.id.layout_watch_now_btn);
        mNowText = (TextView) mView.findViewById(R.id.text_watch_now_btn);
        mProgressBarNow = (LottieAnimationView) mView.findViewById(R.id.ani_install);
        // The spinner stays paused and hidden until a registration request starts.
        mProgressBarNow.pauseAnimation();
        mProgressBarNow.setVisibility(View.INVISIBLE);

        mNameText = (EditText) mView.findViewById(R.id.cameraNameText);


        mTimeZoneText = (TextView) mView.findViewById(R.id.TimeZoneText);


        // Moves both fields to the top of their parent's z-order so they draw above overlapping
        // siblings.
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
        ((AddCameraActivity)getActivity()).setTitle(getString(R.string.AddCam26_Text_Done));

        AddCameraApi api = new AddCameraApi();
        // The list arrives asynchronously. Until onComplete runs the picker ignores clicks, but a
        // name can already be registered with the current mTimeZoneIdx.
        api.listTimeZone(new AddCameraApi.AddCameraAPICallback<TimeZoneData>() {
            @Override
            public void onComplete(TimeZoneData data) {
                // The three arrays are parallel: index i describes the same list item in each.
                // Integer.parseInt throws if a base offset is not an integer string.
                mEntries = new String[data.getTimeZoneList().size()];
                mValues = new String[data.getTimeZoneList().size()];
                mBaseUtcOffsets = new int[data.getTimeZoneList().size()];
                int idx = 0;
                for(TimeZoneData.TimeZoneItem item: data.getTimeZoneList()) {
                    mEntries[idx] = item.getDisplayName();
                    mValues[idx] = Integer.toString(item.getTid());
                    mBaseUtcOffsets[idx] = Integer.parseInt(item.getBaseUtcOffset());
                    idx++;
                }

                TimeZone tz = TimeZone.getDefault();
                String fullId = tz.getID();
                String[] words = fullId.split("/");
                // Only the last ID segment is used; for example "Asia/Taipei" gives "Taipei". An
                // ID without '/' is used whole.
                String city = words[words.length-1];

                // getRawOffset is in milliseconds and ignores daylight saving. A +08:00 zone gives
                // 28800000 / 1000 = 28800 seconds, and a zone in summer time is still compared by
                // its standard offset.
                int seconds = tz.getRawOffset() / 1000;

                // Match by city name first, then fall back to the raw UTC offset
                boolean bfind = false;
                for(int i = 0; i < mEntries.length; i++) {
                    // This is a substring test, so the first entry whose display name contains the
                    // city wins and list order decides ties.
                    if(mEntries[i].contains(city)) {
                        mTimeZoneIdx = i;
                        bfind = true;
                        break;
                    }
                }

                if(!bfind) {
                    for (int i = 0; i < mBaseUtcOffsets.length; i++) {
                        if (seconds == mBaseUtcOffsets[i]) {
                            mTimeZoneIdx = i;
                            bfind = true;
                            break;
                        }
                    }
                }

                // This runs even when both searches fail, showing the entry at the index kept from
                // before.
                mTimeZoneText.setText(mEntries[mTimeZoneIdx]);
            }

            @Override
            public void onFail() {

            }

            @Override
            public void onFail(int errorCode) {

            }
        });

        mNowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exactly empty string is rejected; a name made only of spaces passes.
                if(!mNameText.getText().toString().equals("")) {
                    mNowBtn.setEnabled(false);
                    mProgressBarNow.playAnimation();
                    mProgressBarNow.setVisibility(View.VISIBLE);
                    // The label is cleared so the spinner shows in its place. The failure
                    // callbacks and a false result restore it.
                    mNowText.setText("");

                    AddCameraApi api = new AddCameraApi();
                    // Sends the list index mTimeZoneIdx rather than the tid in mValues, with an
                    // empty third argument and the serial read from the arguments.
                    api.registerCamera(mNameText.getText().toString(), mTimeZoneIdx, "", mSn, new AddCameraApi.AddCameraAPICallback<Boolean>() {
                        @Override
                        public void onComplete(Boolean data) {
                            mProgressBarNow.pauseAnimation();
                            mProgressBarNow.setVisibility(View.INVISIBLE);

                            if (data) {
                                // Skips finishing if the fragment was detached before the reply
                                // arrived. isAddFinished is a static flag on AddCameraActivity and
                                // is set before the activity finishes.
                                if (getActivity() != null) {
                                    AddCameraActivity.isAddFinished = true;

                                    getActivity().finish();
                                }
                            } else {
                                // On a false result the spinner is already hidden above, so only
                                // the label and the button need restoring.
                                mNowText.setText(R.string.AddCam26_Btn_WatchNow);
                                mNowBtn.setEnabled(true);
                            }
                        }

                        @Override
                        public void onFail(int errorCode) {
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
                } else {
                    // With an empty name nothing is sent: the field switches to another background
                    // and a dialog asks for a name.
                    mNameText.setBackgroundResource(R.drawable.edittext_rectangle_background2);
                    AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
                    dialog.setMessage(getString(R.string.Message_NoSetupName));
                    dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.Dialog_Btn_OK),
                            new DialogInterface.OnClickListener() {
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
            public void onClick(View v) {
                // Returns silently while the list is loading, after a failed load, or after
                // onStop.
                if(mEntries == null) return;
                AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
                builderSingle.setTitle(getString(R.string.Settings_TimeZone));

                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.add_camera_timezone_dialog);
                for(int i = 0; i < mEntries.length; i++) {
                    arrayAdapter.add(mEntries[i]);
                }

                builderSingle.setNegativeButton(getString(R.string.Dialog_Btn_Cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                // which is the row position, and it equals the mEntries index because the rows
                // were added in array order.
                builderSingle.setAdapter(arrayAdapter,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mTimeZoneIdx = which;
                                mTimeZoneText.setText(mEntries[mTimeZoneIdx]);
                            }
                        });
                builderSingle.show();
            }
        });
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
        // Clearing the arrays here makes the next onStart fetch the list again and keeps the
        // picker inactive until it arrives.
        mEntries = null;
        mValues = null;
        mBaseUtcOffsets = null;
    }
}
