/*
 * Hosts an editing screen for one camera's video-analytics settings. onCreate copies the ids, the
 * size limits and the settings JSON from the fragment arguments into fields. initialWidget then
 * shows or hides sections by pid, fills the controls from those fields and attaches listeners. The
 * environment, angle and sensitivity listeners rewrite mVcaData and send it at once as
 * "vca_detail". The two range bars update the size fields and send them after a 500 ms pause
 * through the shared handler. Every request result goes to checkPwChange, and the getters let the
 * host read back the current values.
 */
package com.bradetro.shared;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bradetro.R;
import com.bradetro.phone.LoginActivity;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.tools.LoginSharedPreferences;
import com.bradetro.shared.web.HttpClientManager;
import com.bradetro.shared.web.TestAPI;
import com.bradetro.shared.widget.InfoDialog;
import com.bradetro.shared.widget.MaterialRangeBar.RangeBar;

import org.json.JSONException;
import org.json.JSONObject;

public class SetVcaAiEditFragment extends Fragment {

    private static final String TAG = "SetVcaAiEditFragment";

    private MyBradeTroGlobalVariable gAppDataMgr;

    private String mUid;
    private String mCid;
    private String mSN;
    private int mPid;

    private LinearLayout mLayoutCameraAngle;
    private LinearLayout mLayoutEnvironment;
    private LinearLayout mLayoutObject;
    private LinearLayout mLayoutSensitivity;
    private RadioGroup mRgAngle;
    private RadioGroup mRgEnv;
    private ImageButton mBtnCameraIngleInfo;
    private ImageButton mBtnInfo;
    private RangeBar mRbarHeight;
    private RangeBar mRbarWidth;
    private RadioGroup mRgSensitivity;
    private LinearLayout mLayoutDetectionInfo;
    private EditText mEditMinWidth;
    private EditText mEditMaxWidth;
    private EditText mEditMinHeight;
    private EditText mEditMaxHeight;

    private int mMinWidth;
    private int mMaxWidth;
    private int mMinHeight;
    private int mMaxHeight;
    private String mVcaData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast assumes the application object is MyBradeTroGlobalVariable. checkPwChange later
        // uses this reference to reset the camera list cache.
        gAppDataMgr = (MyBradeTroGlobalVariable) getActivity().getApplicationContext();
        Bundle b = getArguments();
        // Without arguments every field keeps its default: the strings stay null and the ints stay
        // 0. A missing int key inside a present bundle also reads as 0 through getInt.
        if (b != null) {
            mUid = b.getString("uid");
            mCid = b.getString("cid");
            mSN = b.getString("sn");
            mPid = b.getInt("pid");
            mMinWidth = b.getInt("minwidth");
            mMaxWidth = b.getInt("maxwidth");
            mMinHeight = b.getInt("minheight");
            mMaxHeight = b.getInt("maxheight");
            mVcaData = b.getString("vcadata");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_set_vca_edit_ai_new, container, false);

        initialWidget(view);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * These getters return the sizes as clamped in initialWidget and later moved by the range
     * bars, so a host that reads them after editing gets what the sliders last reported.
     */
    public int getMinWidth() {
        return mMinWidth;
    }

    public int getMaxWidth() {
        return mMaxWidth;
    }

    public int getMinHeight() {
        return mMinHeight;
    }

    public int getMaxHeight() {
        return mMaxHeight;
    }

    /**
     * This holds the JSON text as rewritten by the most recent environment, angle or sensitivity
     * change.
     */
    public String getVcaData() {
        return mVcaData;
    }

    private void initialWidget(View view) {

        mLayoutCameraAngle = view.findViewById(R.id.layout_camera_angle);

        mLayoutDetectionInfo = view.findViewById(R.id.layout_detection_info);

        // For pid 13 the camera-angle section is replaced by the detection-info section. The block
        // near the end can hide the camera-angle section again for pids 16, 18 and 19.
        if (mPid == 13) {
            mLayoutCameraAngle.setVisibility(View.GONE);
            mLayoutDetectionInfo.setVisibility(View.VISIBLE);
        } else {
            mLayoutCameraAngle.setVisibility(View.VISIBLE);
            mLayoutDetectionInfo.setVisibility(View.GONE);
        }
        /* --------------- Camera Angle Info --------------- */
        mBtnCameraIngleInfo = view.findViewById(R.id.info_camera_angle);
        if (mPid == 14) {
            mBtnCameraIngleInfo.setVisibility(View.VISIBLE);
        } else {
            mBtnCameraIngleInfo.setVisibility(View.GONE);
        }
        mBtnCameraIngleInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is built on each tap and anchored to the tapped button. Its own
                // button only dismisses it.
                final InfoDialog infoDialog = (InfoDialog) new InfoDialog(getContext()).setOffsetX(50).setClickedView(mBtnCameraIngleInfo).calBar(true);
                infoDialog.setText1(getResources().getString(R.string.Settings_Set_Ai_Parameter_CameraAngleInfo));
                infoDialog.setClickListener(new InfoDialog.OnClickCustomButtonListener() {
                    @Override
                    public void onClick() {
                        infoDialog.dismiss();
                    }
                });
                infoDialog.show();
            }
        });
        /* --------------- Environment -------------- */
        mRgEnv = view.findViewById(R.id.rg_env);
        mRgEnv.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {

                // The value starts as "indoor", so a checkedId that matches neither button, such
                // as -1 when the group is cleared, is also sent as indoor.
                String strSceeneType = "indoor";
                switch (checkedId) {
                    case R.id.rb_env_indoor:
                        strSceeneType = "indoor";
                        break;
                    case R.id.rb_env_outdoor:
                        strSceeneType = "outdoor";
                        break;
                }

                try {
                    // The stored JSON is parsed, only sceneType is replaced and the result is
                    // serialised again, so any other keys the device sent are kept. If parsing
                    // fails, nothing is sent and mVcaData stays as it was.
                    JSONObject jsonObj = new JSONObject(mVcaData);
                    jsonObj.put("sceneType", strSceeneType);
                    mVcaData = jsonObj.toString();

                    mTestAPI.setVcaCommunicate(
                            mUid,
                            mCid,
                            Integer.toString(mPid),
                            "vca_detail",
                            mVcaData,
                            new TestAPI.TestAPICallback<JSONObject>() {
                                @Override
                                public void onComplete(JSONObject object) {
                                    // Success and failure are handled the same way, because
                                    // checkPwChange only acts when the last HTTP status was 401.
                                    checkPwChange();
                                }

                                @Override
                                public void onFail() {
                                    checkPwChange();
                                }
                            });

                } catch (JSONException e) {
                }
            }
        });
        /* --------------- Camera Angle --------------- */
        mRgAngle = view.findViewById(R.id.rg_angle);
        mRgAngle.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {

                String strSceeneType = "horizontal";
                switch (checkedId) {
                    case R.id.rb_angle_horizontal:
                        strSceeneType = "horizontal";
                        break;
                    case R.id.rb_angle_slanted:
                        // The slanted button is stored as "angle". When the settings are read
                        // back, any cameraView other than horizontal or vertical selects this
                        // button.
                        strSceeneType = "angle";
                        break;
                    case R.id.rb_angle_vertical:
                        strSceeneType = "vertical";
                        break;
                }

                try {
                    JSONObject jsonObj = new JSONObject(mVcaData);
                    jsonObj.put("cameraView", strSceeneType);
                    mVcaData = jsonObj.toString();

                    mTestAPI.setVcaCommunicate(
                            mUid,
                            mCid,
                            Integer.toString(mPid),
                            "vca_detail",
                            mVcaData,
                            new TestAPI.TestAPICallback<JSONObject>() {
                                @Override
                                public void onComplete(JSONObject object) {
                                    checkPwChange();
                                }

                                @Override
                                public void onFail() {
                                    checkPwChange();
                                }
                            });

                } catch (JSONException e) {
                }
            }
        });

        // Both radio listeners are already attached at this point, so checking a button here also
        // runs its listener when the selection changes.
        try {
            JSONObject jsonObj = new JSONObject(mVcaData);
            // getString throws when sceneType is missing, which selects the indoor and horizontal
            // defaults in the catch; a missing cameraView alone reads as horizontal.
            if (jsonObj.getString("sceneType").equals("indoor")) {
                mRgEnv.check(R.id.rb_env_indoor);
            } else {
                // Any sceneType other than "indoor", including an unexpected word, shows as
                // outdoor.
                mRgEnv.check(R.id.rb_env_outdoor);
            }

            String strCameraView = jsonObj.optString("cameraView", "horizontal");
            if (strCameraView.equals("horizontal")) {
                mRgAngle.check(R.id.rb_angle_horizontal);
            } else if (strCameraView.equals("vertical")) {
                mRgAngle.check(R.id.rb_angle_vertical);
            } else {
                mRgAngle.check(R.id.rb_angle_slanted);
            }
        } catch (JSONException e) {
            mRgEnv.check(R.id.rb_env_indoor);
            mRgAngle.check(R.id.rb_angle_horizontal);
        }

        /* --------------- Detection class -------------- */
        mLayoutObject = view.findViewById(R.id.layout_object);
        // Only pid 10 hides the object-size section. The sensitivity block below can hide it for
        // other pids.
        if (mPid == 10) {
            mLayoutObject.setVisibility(View.GONE);
        } else {
            mLayoutObject.setVisibility(View.VISIBLE);
        }

        mBtnInfo = (ImageButton) view.findViewById(R.id.info_object_size);
        // The object-size info button is shown only for pid 9. It has no effect on the range
        // limits, which are set separately below.
        if (mPid == 9) {
            mBtnInfo.setVisibility(View.VISIBLE);
        } else {
            mBtnInfo.setVisibility(View.GONE);
        }
        mBtnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final InfoDialog infoDialog = (InfoDialog) new InfoDialog(getContext()).setOffsetX(50).setClickedView(mBtnInfo).calBar(true);
                infoDialog.setText1(getResources().getString(R.string.Settings_Set_Ai_Parameter_ObjectSizeInfo));
                infoDialog.setClickListener(new InfoDialog.OnClickCustomButtonListener() {
                    @Override
                    public void onClick() {
                        infoDialog.dismiss();
                    }
                });
                infoDialog.show();
            }
        });

        mRbarHeight = view.findViewById(R.id.rangebar_height);
        mRbarHeight.setConnectingLineColor(Color.rgb(79, 199, 221));
        mRbarHeight.setSelectorColor(Color.rgb(79, 199, 221));
        mRbarHeight.setDrawTicks(false);
        mRbarHeight.setTickInterval(1);
        mRbarHeight.setTemporaryPins(false);
        // Each bar runs from a start tick up to 100 in steps of 1, so every pin value is a whole
        // number. The stored min and max are clamped into that range before the pins are placed.
        // For example, with pid 9 a stored minHeight of 3 becomes 10, and a maxHeight of 150
        // becomes 100.
        mRbarHeight.setTickEnd(100);
        // Pid 9 raises the lowest tick to 10. Every other pid starts at 5.
        if (mPid == 9) {
            mRbarHeight.setTickStart(10);
            if (mMinHeight < 10) mMinHeight = 10;
        } else {
            mRbarHeight.setTickStart(5);
            if (mMinHeight < 5) mMinHeight = 5;
        }
        if (mMaxHeight > 100) mMaxHeight = 100;
        mRbarHeight.setRangePinsByValue(mMinHeight, mMaxHeight);
        mRbarHeight.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex, String leftPinValue, String rightPinValue) {

                // The pin values come as strings and are parsed back into the fields that the
                // delayed runnable reads when it runs.
                mMinHeight = Integer.parseInt(leftPinValue);
                mMaxHeight = Integer.parseInt(rightPinValue);

                // The text boxes are looked up further down this method, so this listener expects
                // them to be set before the first user drag reaches it.
                mEditMinHeight.setText(leftPinValue);
                mEditMaxHeight.setText(rightPinValue);

                // Removing any pending post and posting again restarts the 500 ms wait on each
                // move. For example, moves at 0, 200 and 400 ms produce one send at about 900 ms,
                // carrying the last values.
                handler.removeCallbacks(setVcaHeightCmd);
                handler.postDelayed(setVcaHeightCmd, 500);
            }
        });

        mEditMinHeight = view.findViewById(R.id.edit_min_height);
        // The boxes show the clamped values, not the raw argument values.
        mEditMinHeight.setText(Integer.toString(mMinHeight));

        mEditMaxHeight = view.findViewById(R.id.edit_max_height);
        mEditMaxHeight.setText(Integer.toString(mMaxHeight));

        mRbarWidth = view.findViewById(R.id.rangebar_width);
        mRbarWidth.setConnectingLineColor(Color.rgb(79, 199, 221));
        mRbarWidth.setSelectorColor(Color.rgb(79, 199, 221));
        mRbarWidth.setDrawTicks(false);
        mRbarWidth.setTickInterval(1);
        mRbarWidth.setTemporaryPins(false);
        mRbarWidth.setTickEnd(100);
        if (mPid == 9) {
            mRbarWidth.setTickStart(10);
            if (mMinWidth < 10) mMinWidth = 10;
        } else {
            mRbarWidth.setTickStart(5);
            if (mMinWidth < 5) mMinWidth = 5;
        }
        if (mMaxWidth > 100) mMaxWidth = 100;
        // The width bar follows the same clamping rules as the height bar: a floor of 10 for pid 9
        // or 5 otherwise, and a ceiling of 100.
        mRbarWidth.setRangePinsByValue(mMinWidth, mMaxWidth);
        mRbarWidth.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex, String leftPinValue, String rightPinValue) {
                mMinWidth = Integer.parseInt(leftPinValue);
                mMaxWidth = Integer.parseInt(rightPinValue);

                mEditMinWidth.setText(leftPinValue);
                mEditMaxWidth.setText(rightPinValue);

                handler.removeCallbacks(setVcaWidthCmd);
                handler.postDelayed(setVcaWidthCmd, 500);
            }
        });

        mEditMinWidth = view.findViewById(R.id.edit_min_width);
        mEditMinWidth.setText(Integer.toString(mMinWidth));

        mEditMaxWidth = view.findViewById(R.id.edit_max_width);
        mEditMaxWidth.setText(Integer.toString(mMaxWidth));

        mLayoutEnvironment = view.findViewById(R.id.layout_environment);
        mLayoutSensitivity = view.findViewById(R.id.layout_sensitivity);
        mRgSensitivity = view.findViewById(R.id.rg_sensitivity);

        // For pids 16, 18 and 19 only the sensitivity section stays visible. For every other pid
        // its visibility is left as the layout defines it, and no listener is attached to it.
        if (mPid == 16 || mPid == 18 || mPid == 19) {
            mLayoutEnvironment.setVisibility(View.GONE);
            mLayoutCameraAngle.setVisibility(View.GONE);
            mLayoutObject.setVisibility(View.GONE);
            mLayoutSensitivity.setVisibility(View.VISIBLE);

            mRgSensitivity = view.findViewById(R.id.rg_sensitivity);
            mRgSensitivity.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                    // The level numbers run opposite to the labels: high is "1", normal is "2" and
                    // low is "3". Any other checkedId falls back to "1".
                    String sensitiveLevels = "1";
                    switch (checkedId) {
                        case R.id.rb_high:
                            sensitiveLevels = "1";
                            break;
                        case R.id.rb_normal:
                            sensitiveLevels = "2";
                            break;
                        case R.id.rb_low:
                            sensitiveLevels = "3";
                            break;
                    }

                    try {
                        // A new empty object is used here instead of the parsed mVcaData. After
                        // this change mVcaData holds only the sensitiveLevels key, and that
                        // single-key JSON is what gets sent.
                        JSONObject jsonObj = new JSONObject();
                        jsonObj.put("sensitiveLevels", sensitiveLevels);
                        mVcaData = jsonObj.toString();

                        mTestAPI.setVcaCommunicate(
                                mUid,
                                mCid,
                                Integer.toString(mPid),
                                "vca_detail",
                                mVcaData,
                                new TestAPI.TestAPICallback<JSONObject>() {
                                    @Override
                                    public void onComplete(JSONObject object) {
                                        checkPwChange();
                                    }

                                    @Override
                                    public void onFail() {
                                        checkPwChange();
                                    }
                                });

                    } catch (JSONException e) {
                    }
                }
            });

            try {
                JSONObject jsonObj = new JSONObject(mVcaData);
                // getString throws if the key is missing, so the catch selects high. A value
                // present but not 1, 2 or 3 leaves no button checked.
                String strSensitiveLevels = jsonObj.getString("sensitiveLevels");

                switch (strSensitiveLevels) {
                    case "1":
                        mRgSensitivity.check(R.id.rb_high);
                        break;
                    case "2":
                        mRgSensitivity.check(R.id.rb_normal);
                        break;
                    case "3":
                        mRgSensitivity.check(R.id.rb_low);
                        break;
                }

            } catch (JSONException e) {
                mRgSensitivity.check(R.id.rb_high);
            }
        }
    }

    /**
     * These fields are set when the fragment is constructed, before onCreate, so every listener
     * created in initialWidget can use them.
     */
    private TestAPI mTestAPI = new TestAPI();
    /**
     * The no-argument Handler attaches to the looper of the thread that creates the fragment. The
     * delayed size sends therefore run on that thread.
     */
    private final Handler handler = new Handler();
    /**
     * This runnable reads mMinHeight and mMaxHeight only when it runs, so it sends the values left
     * by the last drag. The minimum and maximum go out as two separate requests, and each reports
     * to checkPwChange.
     */
    private final Runnable setVcaHeightCmd = new Runnable() {
        @Override
        public void run() {
            mTestAPI.setVcaCommunicate(
                    mUid,
                    mCid,
                    Integer.toString(mPid),
                    "minHeight",
                    Integer.toString(mMinHeight),
                    new TestAPI.TestAPICallback<JSONObject>() {
                        @Override
                        public void onComplete(JSONObject object) {
                            checkPwChange();
                        }

                        @Override
                        public void onFail() {
                            checkPwChange();
                        }
                    });

            mTestAPI.setVcaCommunicate(
                    mUid,
                    mCid,
                    Integer.toString(mPid),
                    "maxHeight",
                    Integer.toString(mMaxHeight),
                    new TestAPI.TestAPICallback<JSONObject>() {
                        @Override
                        public void onComplete(JSONObject object) {
                            checkPwChange();
                        }

                        @Override
                        public void onFail() {
                            checkPwChange();
                        }
                    });
        }
    };

    /**
     * This runnable is the width counterpart of setVcaHeightCmd and is posted by the width bar
     * with the same 500 ms delay.
     */
    private final Runnable setVcaWidthCmd = new Runnable() {
        @Override
        public void run() {
            mTestAPI.setVcaCommunicate(
                    mUid,
                    mCid,
                    Integer.toString(mPid),
                    "minWidth",
                    Integer.toString(mMinWidth),
                    new TestAPI.TestAPICallback<JSONObject>() {
                        @Override
                        public void onComplete(JSONObject object) {
                            checkPwChange();
                        }

                        @Override
                        public void onFail() {
                            checkPwChange();
                        }
                    });

            mTestAPI.setVcaCommunicate(
                    mUid,
                    mCid,
                    Integer.toString(mPid),
                    "maxWidth",
                    Integer.toString(mMaxWidth),
                    new TestAPI.TestAPICallback<JSONObject>() {
                        @Override
                        public void onComplete(JSONObject object) {
                            checkPwChange();
                        }

                        @Override
                        public void onFail() {
                            checkPwChange();
                        }
                    });
        }
    };

    /**
     * Called after every request result. It acts only when the shared last HTTP status is 401 and
     * the fragment still has its activity (a reply or a debounced send can end after it is
     * detached): it clears the stored credentials in both preference stores, resets the camera list
     * cache and restarts login.
     */
    private void checkPwChange() {
        if (HttpClientManager.https_code == 401 && getActivity() != null) {//this is used for check whether password changed
            // The "Logout" store gets a logout flag set to true, and its four credential keys are
            // removed. apply writes the change to disk in the background.
            SharedPreferences preferences = getActivity().getSharedPreferences("Logout", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("logout", true);
            editor.remove("account");
            editor.remove("password");
            editor.remove("hash");
            editor.remove("hash_fcm");
            editor.apply();

            // The second store is set up with the activity first, and its four keys are then
            // overwritten with empty strings rather than removed.
            LoginSharedPreferences.init(getActivity());
            LoginSharedPreferences.editString("account", "");
            LoginSharedPreferences.editString("password", "");
            LoginSharedPreferences.editString("hash", "");
            LoginSharedPreferences.editString("hash_fcm", "");

            // The loading time is reset to 0 and the shown camera list is emptied in the
            // application object.
            gAppDataMgr.setMyBradeTroListLoagingTime(0);
            gAppDataMgr.getMyBradeTroList_Show().clear();

            Intent loginActivity2;

            // The has_two_panes boolean resource picks the phone or the tablet login screen.
            if (!getResources().getBoolean(R.bool.has_two_panes)) {
                loginActivity2 = new Intent(getActivity(), LoginActivity.class);
            } else {
                loginActivity2 = new Intent(getActivity(), com.bradetro.pad.LoginActivity.class);
            }
            // CLEAR_TOP means that if the login activity is already in the task, the activities
            // above it are closed and that instance is reused. The extra tells the login screen
            // that this is a forced relogin.
            loginActivity2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            loginActivity2.putExtra("RESULT_CODE_RELOGIN", true);

            startActivity(loginActivity2);
            MyBradeTroGlobalVariable.closeActivity();
        }
    }
}
