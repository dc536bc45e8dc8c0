/*
 * Builds the account billing screen as a set of child fragments: on creation it adds a
 * RecentFragment, but only when there is no saved state. It then asks TestAPI for the account info
 * and adds one BillingFragment per entry of the "bill_info" array, or one empty BillingFragment
 * when that array is empty. An arrow button shows or hides the billing container. A 401 status
 * from HttpClientManager, seen on either completion or failure, leads to checkPwChange, which
 * wipes the stored login, resets cached list state in the application object and opens
 * LoginActivity. gAppDataMgr, set in onCreate, is the shared state the callbacks use later.
 */
package com.bradetro.pad;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bradetro.R;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.tools.LoginSharedPreferences;
import com.bradetro.shared.web.HttpClientManager;
import com.bradetro.shared.web.TestAPI;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAccountBillingFragment extends Fragment {
    private String TAG = "MyAccountInfoFragment";
    private MyBradeTroGlobalVariable gAppDataMgr;

    private ImageView mBtnBilling;
    private LinearLayout mLinearLayoutBillingAll;
    private LinearLayout mLinearLayoutBilling;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context is cast to MyBradeTroGlobalVariable; it must be set before
        // addCreditCardFragment, whose callbacks read the uid and show toasts through it.
        gAppDataMgr = (MyBradeTroGlobalVariable) getActivity().getApplicationContext();
        // After a restore, the FragmentManager recreates the child fragments it saved, so adding
        // RecentFragment again would give a second copy.
        if (savedInstanceState == null) {
            addRecentFragment();
        }
        // Runs on every creation, restores included; its removal loop drops restored
        // BillingFragments before new ones are fetched.
        addCreditCardFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.pad_myaccount_billing_fragment, container, false);

        mBtnBilling = (ImageView) rootView.findViewById(R.id.Btn_Billing);
        mLinearLayoutBillingAll = (LinearLayout) rootView.findViewById(R.id.Layout_Billing);
        mLinearLayoutBilling = (LinearLayout) rootView.findViewById(R.id.Layout_Billing_Fragment);


        mBtnBilling.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Only GONE counts as hidden: GONE becomes VISIBLE with the up arrow, and any
                // other state (VISIBLE or INVISIBLE) becomes GONE with the down arrow.
                if (mLinearLayoutBilling.getVisibility() == View.GONE) {
                    mLinearLayoutBilling.setVisibility(View.VISIBLE);
                    mBtnBilling.setImageResource(R.drawable.ic_arrow_info_up);
                } else {
                    mLinearLayoutBilling.setVisibility(View.GONE);
                    mBtnBilling.setImageResource(R.drawable.ic_arrow_info_down);
                }
            }
        });


        return rootView;
    }

    public void addCreditCardFragment() {
        List<Fragment> childFragments = getChildFragmentManager().getFragments();
        if (childFragments != null) {
            for (int i = 0; i < childFragments.size(); i++) {
                // Each existing BillingFragment is removed so that a repeat call does not stack
                // old cards under new ones; commit only schedules the removal, it does not apply
                // it at once.
                if (childFragments.get(i) instanceof BillingFragment) {
                    getChildFragmentManager().beginTransaction().remove(childFragments.get(i)).commit();


                }
            }
        }


        TestAPI mTestAPI = new TestAPI();
        mTestAPI.getBradeTroInfo(new TestAPI.TestAPICallback<JSONObject>() {
            @Override
            public void onComplete(JSONObject mReturn) {
                // The status is read from a static field on HttpClientManager, not from mReturn,
                // so it holds whatever the last request through that class set.
                if (HttpClientManager.https_code == 401) {
                   checkPwChange();
                } else {
                    try {
                        // If "bill_info" is missing or not an array, getJSONArray throws
                        // JSONException, the outer catch only logs it, and no BillingFragment is
                        // added.
                        JSONArray billingObj = mReturn.getJSONArray("bill_info");

                        // An empty array gives one placeholder card with uid "" and tag
                        // "BillingFragment"; the loop below then runs zero times.
                        if (billingObj.length() == 0) {
                            BillingFragment billingFragment = new BillingFragment();
                            billingFragment.setUid("");
                            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                            ft.add(R.id.Layout_Billing_Fragment, billingFragment, "BillingFragment");
                            ft.setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                            ft.commit();
                        }

                        // Each entry gets its own fragment and transaction; with two entries, two
                        // cards are added to the container in array order.
                        for (int i = 0; i < billingObj.length(); i++) {
                            BillingFragment billingFragment = new BillingFragment();
                            try {
                                JSONObject billingData = billingObj.getJSONObject(i);
                                // Slots are positional (0 to 15), so moving a key to another index
                                // changes what setBillingInfo receives at that position.
                                String[] billingInfo = new String[16];
                                billingInfo[0] = billingData.getString("bid");//bid : 卡號ID
                                billingInfo[1] = billingData.getString("b_address");//address : 卡片擁有者地址
                                billingInfo[2] = billingData.getString("b_city");//city : 卡片擁有者城市
                                billingInfo[3] = billingData.getString("b_state");//state : 卡片擁有者區域
                                billingInfo[4] = billingData.getString("b_zip");//zip : 卡片擁有者邮编
                                billingInfo[5] = billingData.getString("b_country");//b_country : 卡片擁有者国家
                                billingInfo[6] = billingData.getString("b_cardnumber");//card number
                                billingInfo[7] = billingData.getString("b_cardtype");//credit card type
                                billingInfo[8] = billingData.getString("b_expiration_month");//b_expiration_month : 卡片到期月
                                billingInfo[9] = billingData.getString("b_expiration_year");//b_expiration_year : 卡片到期年
                                billingInfo[10] = billingData.getString("status");
                                billingInfo[11] = billingData.getString("sns");
                                billingInfo[12] = billingData.getString("b_phonenumber");//phone number
                                billingInfo[13] = billingData.getString("b_lastname");//lastname
                                billingInfo[14] = billingData.getString("b_firstname");//firstname
                                billingInfo[15] = billingData.getString("b_card_cvv");//b_card_cvv : 卡片CVV Code验证

                                billingFragment.setBillingInfo(billingInfo);
                                // Real cards take the uid from the application object, unlike the
                                // placeholder, which gets "".
                                billingFragment.setUid(gAppDataMgr.getMyUid());

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                            // Unlike the placeholder, these cards are added with no tag.
                            ft.add(R.id.Layout_Billing_Fragment, billingFragment);
                            ft.setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                            ft.commit();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail() {
                // Failure is handled the same way as completion: a 401 logs out, and any other
                // status only shows a toast through the application context.
                if (HttpClientManager.https_code == 401) {
                    checkPwChange();
                } else
                    Toast.makeText(gAppDataMgr, "Get BradeTro Information Failed.", Toast.LENGTH_LONG).show();
            }
        });
    }

    public void addRecentFragment() {
        RecentFragment recentFragment = new RecentFragment();
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // Child transactions committed in onCreate are applied once this fragment's view exists,
        // so Layout_Recent_Fragment must be in pad_myaccount_billing_fragment.
        ft.add(R.id.Layout_Recent_Fragment, recentFragment);
        ft.setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.commit();
    }

    // Clears the stored login and sends the user back to the login screen.
    private void checkPwChange() {
        // In the "Logout" preferences file it sets the logout flag and removes the four credential
        // keys; apply writes them in the background.
        SharedPreferences getSharedPrefs = gAppDataMgr.getSharedPreferences(
                "Logout", Context.MODE_PRIVATE);
        SharedPreferences.Editor mSharedPrefsEditor = getSharedPrefs.edit();
        mSharedPrefsEditor.putBoolean("logout", true);
        mSharedPrefsEditor.remove("account");
        mSharedPrefsEditor.remove("password");
        mSharedPrefsEditor.remove("hash");
        mSharedPrefsEditor.remove("hash_fcm");
        mSharedPrefsEditor.apply();

        // LoginSharedPreferences is a separate store; there the same four keys are blanked to ""
        // rather than removed.
        LoginSharedPreferences.init(gAppDataMgr);
        LoginSharedPreferences.editString("account", "");
        LoginSharedPreferences.editString("password", "");
        LoginSharedPreferences.editString("hash", "");
        LoginSharedPreferences.editString("hash_fcm", "");

        // Resets the cached loading time to 0 and empties the shown list held by the application
        // object.
        gAppDataMgr.setMyBradeTroListLoagingTime(0L);
        gAppDataMgr.getMyBradeTroList_Show().clear();

        // The callback can arrive after this fragment has left its activity; the stored login is
        // already cleared by then, and only the navigation is skipped.
        if (getActivity() == null) {
            return;
        }
        Intent mIntent = new Intent(getActivity(), LoginActivity.class);
        // With CLEAR_TOP, an existing LoginActivity in the task is kept and the activities above
        // it are closed.
        mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mIntent.putExtra("RESULT_CODE_RELOGIN", true);
        startActivity(mIntent);
        MyBradeTroGlobalVariable.closeActivity();
    }
}
