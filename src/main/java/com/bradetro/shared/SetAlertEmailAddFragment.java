/*
 * Lets the user type an e-mail address and add it as an alert address for the device named in the
 * arguments. On success it calls setFragment on the host activity; on cancel it closes the
 * activity. The uid, cid and sn arguments are read in onCreate, and the sn also decides
 * mBradeTroType. The add call is asynchronous, and its success path casts the host to the pad or
 * the phone SetAlertEmailActivity, chosen by the has_two_panes resource.
 */
package com.bradetro.shared;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.bradetro.R;
import com.bradetro.pad.SetAlertEmailActivity;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.web.TestAPI;

import org.json.JSONObject;

public class SetAlertEmailAddFragment extends Fragment {
    private static final String TAG = "SetAlertEmailAddFragment";
    MyBradeTroGlobalVariable gAppDataMgr;

    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;
    private TestAPI mTestAPI = new TestAPI();
    /**
     * Read from the has_two_panes boolean resource, so the value follows the device configuration;
     * it decides which host activity class the success path casts to.
     */
    private boolean mIsPad = false;
    private Button mSetAddBtn;
    private Button mSetCancelBtn;
    private EditText mEditText;
    private String mUid;
    private String mCid;
    private String mSN;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gAppDataMgr = (MyBradeTroGlobalVariable) getActivity().getApplicationContext();
        Bundle bundle = getArguments();
        // Without arguments, uid, cid and sn stay null and mBradeTroType is never set.
        if (bundle != null) {
            mUid = bundle.getString("uid");
            mCid = bundle.getString("cid");
            mSN = bundle.getString("sn");
            mBradeTroType = MyBradeTroGlobalVariable.checkBradeTroType(mSN);
        }
        mIsPad = this.getActivity().getResources().getBoolean(R.bool.has_two_panes);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_set_alert_email_add, container, false);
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
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void initialWidget(View view) {
        mEditText = view.findViewById(R.id.email_text_field);
        mSetAddBtn = view.findViewById(R.id.set_add_btn);
        mSetCancelBtn = view.findViewById(R.id.set_cancel_btn);

        mSetAddBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the field text exactly as typed; uid and cid are null if the fragment was
                // given no arguments.
                mTestAPI.addAlertEmail(mUid, mCid, mEditText.getText().toString(), new TestAPI.TestAPICancelCallback<JSONObject>() {
                    @Override
                    public void onComplete(JSONObject result) {
                        DBLog.d(TAG, "result:" + result.toString());
                        // The reply can arrive after the fragment is detached; then getActivity()
                        // is null and the result is ignored.
                        if (getActivity() == null) return;
                        // The host must be the SetAlertEmailActivity class that matches the
                        // layout, or the cast throws ClassCastException.
                        if (mIsPad) {
                            ((SetAlertEmailActivity) getActivity()).setFragment();
                        } else {
                            ((com.bradetro.phone.SetAlertEmailActivity) getActivity()).setFragment();
                        }
                    }
                    // Failure and cancellation leave the screen as it is.
                    @Override
                    public void onFail(boolean isCanceled) {
                    }
                });
            }
        });

        mSetCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the whole host activity, not just this fragment.
                getActivity().finish();
            }
        });
    }
}
