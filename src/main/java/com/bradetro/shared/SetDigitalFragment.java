/*
 * Lets the user pick one digital tracking mode for a camera: off, PBP, or PIP in one of four
 * corners. The mode is shown as six clickable image boxes, and a box's activated state marks the
 * choice. onCreate takes the camera identifiers and the starting mode from the fragment arguments,
 * and initialWidget paints that mode with checkStatus. A click goes through listener to setCheck,
 * which updates the boxes at once and calls sendData to push the new mode string through TestAPI
 * behind a modal progress dialog. mOrigin holds the last mode confirmed by onComplete, and onFail
 * repaints from it so the boxes roll back.
 */
package com.bradetro.shared;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.bradetro.R;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.web.TestAPI;

public class SetDigitalFragment extends Fragment {
    private String TAG = "SetDigitalFragment";

    // Digital PIP status
    private final int STATUS_OFF = 0;
    /**
     * The values 0 to 5 equal the strings sendData sends and the ints onComplete stores in
     * mOrigin, so checkStatus can repaint from either the arguments or a confirmed request.
     */
    private final int STATUS_PBP = 1;
    private final int STATUS_UL = 2;
    private final int STATUS_UR = 3;
    private final int STATUS_BL = 4;
    private final int STATUS_BR = 5;
    private int mOrigin; // last confirmed digital config, restored on failure
    private int mDigitalTracking; // passed in the fragment arguments

    private String mUid;
    private String mSN;
    private String mCid;
    private AlertDialog mProgressDialog;
    /**
     * One TestAPI client per fragment instance; every sendData call issues its request through it.
     */
    private TestAPI mTestAPI = new TestAPI();

    // global variable
    private MyBradeTroGlobalVariable gAppDataMgr;

    // View
    private ConstraintLayout mLayoutUL, mLayoutBL, mLayoutUR, mLayoutBR;
    private LinearLayout mLayoutPBP, mLayoutPIP;
    private TextView mTextUL, mTextBL, mTextUR, mTextBR, mTextSettingTitle;
    private ImageView mBoxPBP, mBoxPIP, mBoxUL, mBoxBL, mBoxUR, mBoxBR;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context is cast to the app's global class, so the hosting app's
        // Application must be a MyBradeTroGlobalVariable, or the cast throws ClassCastException.
        gAppDataMgr = (MyBradeTroGlobalVariable) getActivity().getApplicationContext();

        Bundle args = getArguments();
        // Without arguments, mUid, mCid and mSN stay null and both mode fields stay 0. The screen
        // then opens in the off state, and requests would carry "?uid=null".
        if (args != null) {
            mUid = args.getString("uid");
            mCid = args.getString("cid");
            mSN = args.getString("sn");
            mDigitalTracking = args.getInt("digital_tracking");
            // mOrigin starts equal to the incoming mode, so a failed first request restores the
            // screen to what it showed on open.
            mOrigin = mDigitalTracking;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View rootView = inflater.inflate(R.layout.fragment_set_digital, container, false);
        initialWidget(rootView);
        return rootView;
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
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void initialWidget(View v) {
        // The dialog is built before any listener is set, since every click path reaches sendData,
        // which shows it.
        setProgressDialog();

        mLayoutPBP = v.findViewById(R.id.digital_layout_pbp);
        mLayoutPIP = v.findViewById(R.id.digital_layout_pip);
        mLayoutUL = v.findViewById(R.id.digital_layout_left_up);
        mLayoutBL = v.findViewById(R.id.digital_layout_left_bottom);
        mLayoutUR = v.findViewById(R.id.digital_layout_right_up);
        mLayoutBR = v.findViewById(R.id.digital_layout_right_bottom);
        mTextSettingTitle = v.findViewById(R.id.digital_text_pip_setting);
        mTextUL = v.findViewById(R.id.digital_text_left_up);
        mTextBL = v.findViewById(R.id.digital_text_left_bottom);
        mTextUR = v.findViewById(R.id.digital_text_right_up);
        mTextBR = v.findViewById(R.id.digital_text_right_bottom);
        mBoxPBP = v.findViewById(R.id.digital_img_pbp);
        mBoxPIP = v.findViewById(R.id.digital_img_pip);
        mBoxUL = v.findViewById(R.id.digital_img_left_up);
        mBoxBL = v.findViewById(R.id.digital_img_left_bottom);
        mBoxUR = v.findViewById(R.id.digital_img_right_up);
        mBoxBR = v.findViewById(R.id.digital_img_right_bottom);

        // checkStatus only changes view state and sends nothing, so painting the initial mode does
        // not echo it back to the camera.
        checkStatus(mDigitalTracking);

        mBoxPBP.setOnClickListener(listener);
        mBoxPIP.setOnClickListener(listener);
        mBoxUL.setOnClickListener(listener);
        mBoxBL.setOnClickListener(listener);
        mBoxUR.setOnClickListener(listener);
        mBoxBR.setOnClickListener(listener);
    }

    /**
     * Repaints all six boxes from a stored mode without sending anything. 0 clears all; 1 marks
     * only PBP; 2 to 5 mark PIP plus the matching corner (2 UL, 3 UR, 4 BL, 5 BR) and enable the
     * corners. A mode outside 0 to 5 matches no case and leaves the views as they were.
     */
    private void checkStatus(int mode) {
        switch (mode) {
            case STATUS_OFF: {
                mBoxPBP.setActivated(false);
                mBoxPIP.setActivated(false);

                mBoxUL.setActivated(false);
                mBoxUR.setActivated(false);
                mBoxBL.setActivated(false);
                mBoxBR.setActivated(false);
                setNotPIPView();
            }break;
            case STATUS_PBP: {
                mBoxPBP.setActivated(true);
                mBoxPIP.setActivated(false);

                mBoxUL.setActivated(false);
                mBoxUR.setActivated(false);
                mBoxBL.setActivated(false);
                mBoxBR.setActivated(false);
                setNotPIPView();
            }break;
            case STATUS_UL: {
                mBoxPBP.setActivated(false);
                mBoxPIP.setActivated(true);

                mBoxUL.setActivated(true);
                mBoxUR.setActivated(false);
                mBoxBL.setActivated(false);
                mBoxBR.setActivated(false);
                setPIPView();
            }break;
            case STATUS_UR: {
                mBoxPBP.setActivated(false);
                mBoxPIP.setActivated(true);

                mBoxUL.setActivated(false);
                mBoxUR.setActivated(true);
                mBoxBL.setActivated(false);
                mBoxBR.setActivated(false);
                setPIPView();
            }break;
            case STATUS_BL: {
                mBoxPBP.setActivated(false);
                mBoxPIP.setActivated(true);

                mBoxUL.setActivated(false);
                mBoxUR.setActivated(false);
                mBoxBL.setActivated(true);
                mBoxBR.setActivated(false);
                setPIPView();
            }break;
            case STATUS_BR: {
                mBoxPBP.setActivated(false);
                mBoxPIP.setActivated(true);

                mBoxUL.setActivated(false);
                mBoxUR.setActivated(false);
                mBoxBL.setActivated(false);
                mBoxBR.setActivated(true);
                setPIPView();
            }break;
        }
    }

    /**
     * Greys the PIP setting title and corner labels with text_default and disables the four corner
     * boxes, so corners can only be clicked while a PIP mode is painted.
     */
    private void setNotPIPView() {
        mTextSettingTitle.setTextColor(getResources().getColor(R.color.text_default));
        mTextUL.setTextColor(getResources().getColor(R.color.text_default));
        mTextBL.setTextColor(getResources().getColor(R.color.text_default));
        mTextUR.setTextColor(getResources().getColor(R.color.text_default));
        mTextBR.setTextColor(getResources().getColor(R.color.text_default));

        mBoxUL.setEnabled(false);
        mBoxBL.setEnabled(false);
        mBoxUR.setEnabled(false);
        mBoxBR.setEnabled(false);
    }

    /**
     * Counterpart of setNotPIPView: black text and enabled corner boxes.
     */
    private void setPIPView() {
        mTextSettingTitle.setTextColor(getResources().getColor(R.color.text_black));
        mTextUL.setTextColor(getResources().getColor(R.color.text_black));
        mTextBL.setTextColor(getResources().getColor(R.color.text_black));
        mTextUR.setTextColor(getResources().getColor(R.color.text_black));
        mTextBR.setTextColor(getResources().getColor(R.color.text_black));

        mBoxUL.setEnabled(true);
        mBoxBL.setEnabled(true);
        mBoxUR.setEnabled(true);
        mBoxBR.setEnabled(true);

    }

    /**
     * Applies a click by changing the boxes immediately and then sending the resulting mode. The
     * argument names which box was clicked, not the resulting mode: STATUS_OFF comes from the PBP
     * box and STATUS_PBP from the PIP box (see listener).
     */
    private void setCheck(int status) {
        switch (status) {
            case STATUS_OFF: {
                mBoxUL.setActivated(false);
                mBoxBL.setActivated(false);
                mBoxUR.setActivated(false);
                mBoxBR.setActivated(false);
                setNotPIPView();

                // Toggles PBP. If it is on, turning it off sends "0"; otherwise PBP is switched on
                // and PIP off, and "1" is sent. Both branches have already cleared the corners
                // above.
                if (mBoxPBP.isActivated()) {
                    mBoxPBP.setActivated(false);
                    sendData("0");
                } else {
                    mBoxPIP.setActivated(false);
                    mBoxPBP.setActivated(true);
                    sendData("1");
                }
            }break;
            case STATUS_PBP: {
                // Toggles PIP. Switching it on defaults to the upper-left corner and sends "2";
                // switching it off clears every corner, greys the labels and sends "0".
                if (!mBoxPIP.isActivated()) {
                    mBoxPBP.setActivated(false);
                    mBoxPIP.setActivated(true);

                    mBoxUL.setActivated(true);
                    setPIPView();
                    sendData("2");
                } else {
                    mBoxPIP.setActivated(false);
                    mBoxUL.setActivated(false);
                    mBoxBL.setActivated(false);
                    mBoxUR.setActivated(false);
                    mBoxBR.setActivated(false);
                    setNotPIPView();
                    sendData("0");
                }
            }break;
            case STATUS_UL: {
                // Clicking the corner that is already active does nothing and sends no request.
                // The other corner cases follow the same rule, each sending its own status value;
                // for example, BL sends "4".
                if (!mBoxUL.isActivated()) {
                    mBoxUL.setActivated(true);
                    mBoxBL.setActivated(false);
                    mBoxUR.setActivated(false);
                    mBoxBR.setActivated(false);
                    setPIPView();
                    sendData("2");
                }
            }break;
            case STATUS_UR: {
                if (!mBoxUR.isActivated()) {
                    mBoxUL.setActivated(false);
                    mBoxBL.setActivated(false);
                    mBoxUR.setActivated(true);
                    mBoxBR.setActivated(false);
                    setPIPView();
                    sendData("3");
                }
            }break;
            case STATUS_BL: {
                if (!mBoxBL.isActivated()) {
                    mBoxUL.setActivated(false);
                    mBoxBL.setActivated(true);
                    mBoxUR.setActivated(false);
                    mBoxBR.setActivated(false);
                    setPIPView();
                    sendData("4");
                }
            }break;
            case STATUS_BR: {
                if (!mBoxBR.isActivated()) {
                    mBoxUL.setActivated(false);
                    mBoxBL.setActivated(false);
                    mBoxUR.setActivated(false);
                    mBoxBR.setActivated(true);
                    setPIPView();
                    sendData("5");
                }
            }break;
        }
    }

    /**
     * Shows the progress dialog, then posts the mode under the key digital_tracking for camera
     * mCid, with the uid appended as a query string. For example, value "3" and uid "abc" give
     * "3?uid=abc".
     */
    private void sendData(final String value) {
        showProgressDialog(true);

        String mode = value;
        String uid = "?uid=" + mUid;
        final String req = mode + uid;

        mTestAPI.setCameraConfigJSON(mCid, "digital_tracking", req, new TestAPI.TestAPICallback<Boolean>() {
            @Override
            public void onComplete(Boolean result) {
                showProgressDialog(false);
                // Records the confirmed mode: each string "0" to "5" maps to the equal int, so
                // onFail can later repaint it with checkStatus.
                if (value.equals("0")) {
                    mOrigin = 0;
                } else if (value.equals("1")) {
                    mOrigin = 1;
                } else if (value.equals("2")) {
                    mOrigin = 2;
                } else if (value.equals("3")) {
                    mOrigin = 3;
                } else if (value.equals("4")) {
                    mOrigin = 4;
                } else if (value.equals("5")) {
                    mOrigin = 5;
                }
                // Marks the global settings state as changed after each completed request.
                gAppDataMgr.setChangeSetting_setting_page(true);
            }

            @Override
            public void onFail() {
                // Rollback happens only while the dialog is still showing. If it was already
                // dismissed, the boxes keep what setCheck painted and no toast appears.
                // checkStatus(mOrigin) repaints the last confirmed mode.
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    showProgressDialog(false);
                    checkStatus(mOrigin);
                    Toast.makeText(getContext(), "Failed", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Routes each of the six boxes to setCheck by view id; any other id matches no case and is
     * ignored.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.digital_img_pbp: {
                    setCheck(STATUS_OFF);
                }break;
                case R.id.digital_img_pip: {
                    setCheck(STATUS_PBP);
                }break;
                case R.id.digital_img_left_up: {
                    setCheck(STATUS_UL);
                }break;
                case R.id.digital_img_left_bottom: {
                    setCheck(STATUS_BL);
                }break;
                case R.id.digital_img_right_up: {
                    setCheck(STATUS_UR);
                }break;
                case R.id.digital_img_right_bottom: {
                    setCheck(STATUS_BR);
                }break;
            }
        }
    };

    /**
     * Builds the dialog from progress_dialog with zero padding each time the view is created.
     * Touches outside it don't dismiss it, so the boxes stay covered while a request runs.
     */
    private void setProgressDialog() { // initial ProgressDialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
        View layoutDialog = getLayoutInflater().inflate(R.layout.progress_dialog, null);
        mProgressDialog = builder.create();
        // Keeps the soft keyboard hidden while the dialog is up.
        mProgressDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mProgressDialog.setView(layoutDialog, 0, 0, 0, 0);
        mProgressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * true shows the dialog, then makes its window background transparent and dims what is behind
     * it; false dismisses it. The window settings are reapplied on every show.
     */
    private void showProgressDialog(boolean option ) {
        if (option) {
            mProgressDialog.show();
            mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            mProgressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            mProgressDialog.dismiss();
        }
    }
}
