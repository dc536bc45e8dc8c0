/*
 * Shows the first free-trial screen. It reads sn, uid and cid from its arguments and derives a
 * device type from the serial to choose the one-day button's label. The start button asks the host
 * activity to show the plan fragment. The one-day button either finishes the activity for the
 * mobile type or opens WebViewActivity on an upgrade page built from uid and cid. When the
 * activity's values are empty, it first fetches those values by serial. The host must be
 * PadFreeTrialActivity, since getActivity() is cast to it.
 */
package com.bradetro.pad.free_trial;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.bradetro.R;
import com.bradetro.pad.WebViewActivity;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.application.MyBradeTroGlobalVariable.BRADETRO_TYPE;
import com.bradetro.shared.web.TestAPI;

import org.json.JSONObject;

public class PadFreeTrialWelcomeFragment extends Fragment
{
    private final String TAG = "PadFTWelcomeFragment";
    private View mMainView;
    private Button mBtnOneDay, mBtnStart;
    MyBradeTroGlobalVariable mGlobalApplication;
    private String mSn, mUid, mCid;
    private BRADETRO_TYPE mBradeTroType;
    /**
     * Created on the first error and reused for later ones; onStop dismisses it.
     */
    private AlertDialog mAlertDialog;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mMainView = inflater.inflate(R.layout.pad_free_trial_welcome_fragment, container, false);
        mGlobalApplication = (MyBradeTroGlobalVariable) getActivity().getApplicationContext();

        // Without arguments, mSn stays null and is passed to checkBradeTroType as null.
        Bundle getIfo = getArguments();
        if(getIfo!=null)
        {
            mSn = getIfo.getString("sn");
            mUid = getIfo.getString("uid");
            mCid = getIfo.getString("cid");
        }

        // Arguments and type are read again each time the view is created, for example after the
        // welcome screen is replaced and shown again.
        mBradeTroType = MyBradeTroGlobalVariable.checkBradeTroType(mSn);
        initialWidget(mMainView);
        return mMainView;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
    }


    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        if(mAlertDialog!=null && mAlertDialog.isShowing())
        {
            mAlertDialog.dismiss();
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
    }

    private void initialWidget(View mainView)
    {
        mBtnOneDay = (Button) mainView.findViewById(R.id.free_trial_welcome_btn_one_day);
        mBtnStart = (Button) mainView.findViewById(R.id.free_trial_welcome_btn_start);

        // Types matched by neither branch keep the label set in the layout.
        if (mBradeTroType == BRADETRO_TYPE.BRADETRO_MOBILE)
        {
            mBtnOneDay.setText(R.string.Mobile_Stream_Set_Plan_Skip);
        }
        else if (mBradeTroType == BRADETRO_TYPE.BRADETRO_RING ||
                         mBradeTroType == BRADETRO_TYPE.BRADETRO_RING_PRO ||
                         mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO ||
                         mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_PRO ||
                         mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_2 ||
                         mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_3 ||
                         mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_ECO ||
                         mBradeTroType == BRADETRO_TYPE.BRADETRO_RING_2)
        {
            mBtnOneDay.setText(R.string.Free_Trial_Btn_Low_Battery);
        }

        mBtnOneDay.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // For the mobile type, the flow is closed without opening any page.
                if(mBradeTroType == BRADETRO_TYPE.BRADETRO_MOBILE)
                {
                    getActivity().finish();
                }
                else
                {
                    if(getActivity()!=null)
                    {
                        // These values come from the activity's intent, not from this fragment's
                        // arguments. Both must be non-null, because isEmpty is called on them.
                        mUid = ((PadFreeTrialActivity)getActivity()).getUid();
                        mCid = ((PadFreeTrialActivity)getActivity()).getCid();
                        if(!mUid.isEmpty() && !mCid.isEmpty())
                        {
                            Intent intent = new Intent(getActivity(), WebViewActivity.class);
                            // Example: uid "u1" and cid "c1" give host + "/" + language +
                            // "/upgrade/mobile_upgrade_index/u1/c1?alert_pid=2".
                            intent.putExtra("url",getString(R.string.host_server_ip) + "/" + mGlobalApplication.getLanguageWeb() + "/upgrade/mobile_upgrade_index/" + mUid + "/" + mCid + "?" + "alert_pid=2");
                            intent.putExtra("subscribe", true);
                            startActivity(intent);
                            // Finishing the host removes the free-trial screens, so leaving the
                            // web page does not return here.
                            getActivity().finish();
                        }
                        else
                        {
                            // Reached when either id is empty; the ids are then fetched by serial
                            // and the same page is opened.
                            getData();
                        }
                    }
                }
            }
        });

        mBtnStart.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // getActivity() is null once the fragment is detached, so a late click does
                // nothing.
                if(getActivity()!=null)
                {
                    ((PadFreeTrialActivity)getActivity()).setPlanFragments();
                }
            }
        });
    }

    private void getData()
    {
        TestAPI mTestAPI = new TestAPI();
        mTestAPI.getSchemeCameraInfo(mSn, new TestAPI.TestAPICallback<JSONObject>()
        {
            @Override
            public void onComplete(JSONObject device_info)
            {
                // optString returns an empty string for a missing key, which leaves an empty
                // segment in the URL path.
                mCid = device_info.optString("cid");
                mUid = device_info.optString("uid");

                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("url",getString(R.string.host_server_ip) + "/" + mGlobalApplication.getLanguageWeb() + "/upgrade/mobile_upgrade_index/" + mUid + "/" + mCid + "?" + "alert_pid=2");
                intent.putExtra("subscribe", true);
                startActivity(intent);
                getActivity().finish();
            }

            @Override
            public void onFail()
            {
                showErrorDialog();
            }
        });
    }

    private void showErrorDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.SharePage1_Request_Failed));
        builder.setMessage(R.string.Settings_Reboot_Camera_fail_2);

        builder.setNegativeButton(getString(R.string.Login_OK), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which)
            {
                // Dismisses through the field, which holds the dialog being shown, since it is
                // created only once.
                mAlertDialog.dismiss();
            }
        });

        // Only the first call creates the dialog; later calls show that first dialog again.
        if(mAlertDialog==null)
        {
            mAlertDialog = builder.create();
        }

        mAlertDialog.show();
    }
}
