/*
 * Screen with two check boxes for a camera's "vmd" and "ad" alert settings, each stored as 2 for
 * on and 1 for off. Initial values and camera ids come from the fragment arguments. Each toggle
 * sends the new value to the camera config through TestAPI. Success shows a toast and sets two
 * change flags on the application. Failure shows a dialog and puts the box and field back to the
 * old value.
 */
package com.bradetro.shared;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bradetro.R;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.web.TestAPI;

public class WakeUpFragment extends Fragment {

    private String mUid;
    private String mCid;
    private String mSn;
    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;
    private MyBradeTroGlobalVariable mGlobalApplication;
    /**
     * Public static, set to 1 each time onCreate runs, so other code can see that this screen was
     * entered.
     */
    public static int gEnterWakeUp;
    private CheckBox vmdbox,adbox;
    /**
     * 2 means on, any other value off; when the arguments lack "vmd" or "ad", getInt yields 0 and
     * the box starts unchecked.
     */
    private int mVmd;
    private int mAd;

    /**
     * Type codes passed to getAlertCameraKey to pick the config key.
     */
    protected static final int VMD = 0;
    protected static final int AD = 1;

    private TestAPI mTestAPI = new TestAPI();

    public WakeUpFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the app's Application class to be MyBradeTroGlobalVariable.
        mGlobalApplication = (MyBradeTroGlobalVariable) getActivity().getApplicationContext();
        Bundle bundle = getArguments();
        if(bundle!=null){
            mUid = bundle.getString("uid");
            mCid = bundle.getString("cid");
            mSn = bundle.getString("sn");
            mVmd = bundle.getInt("vmd");
            mAd = bundle.getInt("ad");
        }
        gEnterWakeUp=1;
        // With no arguments mSn is null and is passed to checkBradeTroType as is.
        mBradeTroType = MyBradeTroGlobalVariable.checkBradeTroType(mSn);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_wake_up, container, false);
        initialWidget(view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onStart(){
        super.onStart();
    }

    @Override
    public void onStop(){
        super.onStop();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    private void initialWidget(View view) {
        vmdbox = view.findViewById(R.id.vmd);
        // For the two baby-cam types the vmd box also names the danger-zone event in its label.
        if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO){
            String text = getResources().getString(R.string.EventsListViewAdapter_Motion_Event) + " / " + getResources().getString(R.string.Settings_Dangerous_Zone_Event);
            vmdbox.setText(text);
        }
        vmdbox.setChecked(mVmd==2?true:false);
        vmdbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                DBLog.d("WakeUpFragment", "vmdbox "+isChecked );
                // Field and box change together; mVmd is set before sending, so a failed send
                // restores it from old_value.
                String key = getAlertCameraKey(VMD);
                int old_value = mVmd;
                mVmd = isChecked ? 2 : 1;
                if (mVmd == old_value) return; // put back by onFail: nothing to send
                update_alert_value(key,mVmd,old_value);
            }
        });

        adbox = view.findViewById(R.id.ad);
        adbox.setChecked(mAd==2?true:false);
        adbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                DBLog.d("WakeUpFragment", "adbox "+isChecked );
                String key = getAlertCameraKey(AD);
                int old_value = mAd;
                mAd = isChecked ? 2 : 1;
                if (mAd == old_value) return; // put back by onFail: nothing to send
                update_alert_value(key,mAd,old_value);
            }
        });
    }

    /**
     * Sends value as a decimal string, so 2 becomes "2". key and old_value are kept by the
     * callback, so a failure knows which box to restore and to what.
     */
    private void update_alert_value(String key,int value,int old_value) {
        final String TAG = "WakeUpFragment";
        DBLog.d(TAG, "key "+key + " value "+value + " old_value "+old_value);


        mTestAPI.setCameraConfigJSON(mCid, key, Integer.toString(value), new TestAPI.TestAPICallback<Boolean>() {
            @Override
            public void onComplete(Boolean result) {
                DBLog.d(TAG, "key "+key + " value "+value + " old_value "+old_value+" result " +result);
                // A false result goes through onFail, so a rejected update and a failed request
                // restore the box the same way.
                if(!result){
                    this.onFail();
                    return;
                }

                // Without a context (fragment detached) the toast is skipped, but the application
                // flags below are still set.
                if(getContext() != null) {
                    Toast toast = new Toast(WakeUpFragment.this.getContext());
                    toast.setDuration(Toast.LENGTH_LONG);
                    LayoutInflater inflater = (LayoutInflater) WakeUpFragment.this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View toastLayout = inflater.inflate(R.layout.custom_toast, null);
                    toast.setView(toastLayout);
                    toast.show();
                }
                // Both flags are set only on success, after any toast.
                mGlobalApplication.setChangeSetting_setting_page(true);
                mGlobalApplication.setChangeSetting_list_page(true);
            }

            @Override
            public void onFail() {
                // While attached, shows a dialog that cannot be cancelled, then restores the box and
                // field from old_value: 2 restores on, anything else restores off.
                if (getActivity() != null) {
                AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
                builder1.setTitle(getString(R.string.Common_Unable_To_Update))
                        .setMessage(getString(R.string.Message_Unable_To_Update))
                        .setCancelable(false)
                        .setNegativeButton(getString(R.string.Common_Confirmed),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                AlertDialog alert11 = builder1.create();
                alert11.show();
                }
                if(key == "vmd"){
                    // The field is restored first, so the box listener that setChecked fires
                    // sends nothing.
                    if(old_value != 2){
                        mVmd = 1;
                        vmdbox.setChecked(false);
                    }else{
                        mVmd = 2;
                        vmdbox.setChecked(true);
                    }
                }else if(key == "ad"){
                    if(old_value != 2){
                        mAd = 1;
                        adbox.setChecked(false);
                    }else{
                        mAd = 2;
                        adbox.setChecked(true);
                    }
                }
            }
        });
    }

    /**
     * Maps VMD to "vmd" and AD to "ad"; any other code gives an empty key.
     */
    private String getAlertCameraKey(int type) {
        if(type == VMD){
            return "vmd";
        }else if(type == AD){
            return "ad";
        }else
            return "";

    }

}
