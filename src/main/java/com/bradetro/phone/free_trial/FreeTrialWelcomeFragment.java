package com.bradetro.phone.free_trial;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.bradetro.R;
import com.bradetro.phone.MainFragmentActivity;
import com.bradetro.phone.WebViewActivity;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.web.TestAPI;

import org.json.JSONObject;

/**
 * The first free-trial screen. One button skips or subscribes depending on camera type; the other
 * opens whichever plan layout fits the screen.
 */
public class FreeTrialWelcomeFragment extends Fragment {

    private final String TAG = "FreeTrialWelcome";

    private View mMainView;

    private Button mBtnOneDay;
    private Button mBtnStart;
    private ConstraintLayout mLayoutView;
    private ConstraintLayout mLayoutBottomView;
    private ConstraintLayout mLayoutScrollIn;

    //global variable
    MyBradeTroGlobalVariable mGlobalApplication;
    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;

    private String mUid;
    private String mCid;
    private String mSn;

    //alert dialog
    private AlertDialog mAlertDialog = null;

    private boolean mIsInsert;

    public FreeTrialWelcomeFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMainView = inflater.inflate(R.layout.phone_free_trial_welcome_fragment, container, false);

        mGlobalApplication = (MyBradeTroGlobalVariable)getActivity().getApplicationContext();

        // If there are no arguments, these fields stay null and checkBradeTroType receives null.
        Bundle args = getArguments();//得到傳遞棟Bundle
        if (args != null) {
            mSn = args.getString("sn");
            mUid = args.getString("uid");
            mCid = args.getString("cid");
            mIsInsert = args.getBoolean("insert", false);
        }

        mBradeTroType = MyBradeTroGlobalVariable.checkBradeTroType(mSn);

        initialWidget(mMainView);

        return mMainView;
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

        // The dialog is dismissed when the fragment stops so it does not stay on screen over a
        // stopped fragment.
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * initial widget
     * @param view
     */
    private void initialWidget(View view) {
        mBtnOneDay = view.findViewById(R.id.free_trial_welcome_btn_one_day);
        mBtnStart = view.findViewById(R.id.free_trial_welcome_btn_start);
        mLayoutView = view.findViewById(R.id.free_trial_welcome_layout_check_height);
        mLayoutBottomView = view.findViewById(R.id.free_trial_plan_layout_bottom);
        mLayoutScrollIn = view.findViewById(R.id.free_trial_plan_scroll_in);

        // Mobile cameras get the skip label and the listed battery models get the low-battery
        // label; every other type keeps the layout's text.
        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MOBILE) {
            mBtnOneDay.setText(R.string.Mobile_Stream_Set_Plan_Skip);
        } else if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2) {
            mBtnOneDay.setText(R.string.Free_Trial_Btn_Low_Battery);
        }

        mBtnOneDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MOBILE) {

                    if(mIsInsert) {
                        // Which value is set depends on whether the flow came from an insert;
                        // MainFragmentActivity reads this after the finish.
                        MainFragmentActivity.gFirstMobileStatus = 4;
                    } else {
                        MainFragmentActivity.gFirstMobileStatus = 2;
                    }
                    getActivity().finish();

                } else {
                    if (getActivity() != null) {
                        // Read from the activity's intent values, not from this fragment's
                        // arguments.
                        mUid = ((FreeTrialActivity)getActivity()).getUid();
                        mCid = ((FreeTrialActivity)getActivity()).getCid();

                        //check cid and uid value
                        if(mUid != null && !mUid.isEmpty() && mCid != null && !mCid.isEmpty()){
                            //use new webUI
                            Intent intent = new Intent(getActivity(), WebViewActivity.class);
                            // With language segment L, uid u1 and cid c1 this gives host +
                            // "/L/upgrade/mobile_upgrade_index/u1/c1?alert_pid=2".
                            intent.putExtra("url", getString(R.string.host_server_ip) + "/" + mGlobalApplication.getLanguageWeb() + "/upgrade/mobile_upgrade_index/" + mUid + "/" + mCid + "?alert_pid=2");
                            intent.putExtra("subscribe", true);
                            intent.putExtra("insert", mIsInsert);
                            startActivity(intent);
                            getActivity().finish();

                        //no value
                        }else {
                            getData();
                        }
                    }
                }
            }
        });

        mBtnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    //pick the plan layout that fits the available height
                    int heightScrollInTab = mLayoutView.getMeasuredHeight() - mLayoutBottomView.getMeasuredHeight();

                    if (mLayoutScrollIn.getMeasuredHeight() < heightScrollInTab) {
                        ((FreeTrialActivity) getActivity()).setPlanNewFragments();
                    } else {
                        ((FreeTrialActivity) getActivity()).setPlanFragments();
                    }
                }
            }
        });
    }

    private void getData() {
        TestAPI mTestAPI = new TestAPI();
        mTestAPI.getSchemeCameraInfo(mSn, new TestAPI.TestAPICallback<JSONObject>() {
            @Override
            public void onComplete(final JSONObject obj) {
                // optString yields "" for a missing key, which leaves empty path segments in the
                // URL.
                mCid = obj.optString("cid");
                mUid = obj.optString("uid");

                //use new webUI
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("url", getString(R.string.host_server_ip) + "/" + mGlobalApplication.getLanguageWeb() + "/upgrade/mobile_upgrade_index/" + mUid + "/" + mCid + "?alert_pid=2");
                intent.putExtra("subscribe", true);
                intent.putExtra("insert", mIsInsert);
                startActivity(intent);
                getActivity().finish();
            }

            @Override
            public void onFail() {
                showErrorDialog();
            }
        });
    }

    private void showErrorDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.SharePage1_Request_Failed));
        builder.setMessage(R.string.Settings_Reboot_Camera_fail_2);
        builder.setNegativeButton(getString(R.string.Login_OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                mAlertDialog.dismiss();
            }
        });
        // Only the first dialog built is kept and reshown; builders from later calls are
        // discarded, and the OK button dismisses that same stored dialog.
        if (mAlertDialog == null) {
            mAlertDialog = builder.create();
        }
        mAlertDialog.show();
    }
}
