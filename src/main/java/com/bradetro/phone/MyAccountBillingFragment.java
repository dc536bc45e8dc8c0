/*
 * Shows the account billing section: a recent-activity child fragment and a collapsible container
 * filled with one billing child fragment per card record fetched from the server. onCreate adds
 * the recent child only on a fresh start, then always calls addCreditCardFragment. That method
 * drops any existing billing children and requests account info through TestAPI. Its callback
 * either starts the relogin path on status 401, builds the billing children from the "bill_info"
 * array, or shows a centered failure toast. checkPwChange is the shared relogin path: it wipes
 * stored credentials in two preference stores, clears the cached list state and opens
 * LoginActivity.
 */
package com.bradetro.phone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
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
    private String TAG = "MyAccountBillingFragment";

    private ImageView mBtnBilling;
    private LinearLayout mLinearLayoutBilling;
    private MyBradeTroGlobalVariable gAppDataMgr;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        gAppDataMgr = (MyBradeTroGlobalVariable) getActivity().getApplicationContext();
        // On recreation the child manager restores the recent fragment it already holds, so adding
        // it again would show a duplicate. The child manager attaches children added here into
        // their containers once onCreateView has inflated the layout.
        if (savedInstanceState == null) {
            addRecentFragment();
        }
        // This runs on every creation, restored or not; the removal loop inside clears restored
        // billing children so the fresh server data does not stack on top of them.
        addCreditCardFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.myaccount_billing_fragment, container, false);

        mBtnBilling = view.findViewById(R.id.Btn_Billing);
        mLinearLayoutBilling = view.findViewById(R.id.Layout_Billing_Fragment);
        mBtnBilling.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The container's starting visibility comes from the layout. Each tap flips it
                // between GONE and VISIBLE and swaps the arrow to match: up while the container is
                // shown, down while it is hidden.
                if (mLinearLayoutBilling.getVisibility() == View.GONE) {
                    mLinearLayoutBilling.setVisibility(View.VISIBLE);
                    mBtnBilling.setImageResource(R.drawable.ic_arrow_info_up);
                } else {
                    mLinearLayoutBilling.setVisibility(View.GONE);
                    mBtnBilling.setImageResource(R.drawable.ic_arrow_info_down);
                }
            }
        });

        return view;
    }

    public void addCreditCardFragment() {
        // Each removal is its own commit. The commits queue ahead of the adds made later in the
        // callback, so old billing children are gone before new ones arrive.
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments != null) {
            for (int i = 0; i < fragments.size(); i++) {
                if (fragments.get(i) instanceof BillingFragment) {
                    getChildFragmentManager()
                            .beginTransaction()
                            .remove(fragments.get(i))
                            .commit();
                }
            }
        }

        TestAPI mTestAPI = new TestAPI();
        mTestAPI.getBradeTroInfo(new TestAPI.TestAPICallback<JSONObject>() {

            @Override
            public void onComplete(JSONObject result) {
                //if result == 401, token is expired, relogin now.
                if(HttpClientManager.https_code == 401) {
                    checkPwChange();
                }
                else {
                    try {

                        // A missing "bill_info" key throws JSONException and a null result throws
                        // NullPointerException. The outer catch logs either one, and then no
                        // billing child is added at all.
                        JSONArray bill_info = result.getJSONArray("bill_info");
                        // An empty array gives exactly one placeholder child, with an empty uid
                        // and the tag "BillingFragment". The loop below then runs zero times.
                        if (bill_info.length() == 0) {
                            BillingFragment fragment = new BillingFragment();
                            fragment.setUid("");
                            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                            transaction.add(R.id.Layout_Billing_Fragment, fragment, "BillingFragment");
                            transaction.setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                            transaction.commit();
                        }
                        for (int i = 0; i < bill_info.length(); i++) {
                            BillingFragment fragment = new BillingFragment();
                            try {
                                JSONObject obj = bill_info.getJSONObject(i);
                                // Slots 0 to 15 are filled in a fixed positional order, one per
                                // JSON key. The trailing comments name each field.
                                String mBillingInfo[] = new String[16];
                                mBillingInfo[0] = obj.getString("bid");                                 //bill id
                                mBillingInfo[1] = obj.getString("b_address");                           //address
                                mBillingInfo[2] = obj.getString("b_city");                              //city
                                mBillingInfo[3] = obj.getString("b_state");                             //state
                                mBillingInfo[4] = obj.getString("b_zip");                               //zip
                                mBillingInfo[5] = obj.getString("b_country");                           //country
                                mBillingInfo[6] = obj.getString("b_cardnumber");                        //card number
                                mBillingInfo[7] = obj.getString("b_cardtype");                          //card type
                                mBillingInfo[8] = obj.getString("b_expiration_month");                  //expiration month
                                mBillingInfo[9] = obj.getString("b_expiration_year");                   //expiration year
                                mBillingInfo[10] = obj.getString("status");                             //status
                                mBillingInfo[11] = obj.getString("sns");                                //sns
                                mBillingInfo[12] = obj.getString("b_phonenumber");                      //phone number
                                mBillingInfo[13] = obj.getString("b_lastname");                         //last name
                                mBillingInfo[14] = obj.getString("b_firstname");                        //first name
                                mBillingInfo[15] = obj.getString("b_card_cvv");                         //card cvv

                                fragment.setBillingInfo(mBillingInfo);
                                fragment.setUid(gAppDataMgr.getMyUid());

                            } catch (JSONException e) {
                                // If any key is missing, the catch only logs. The fragment is
                                // still added below, but without billing info or uid, because both
                                // setters are skipped once getString throws.
                                e.printStackTrace();
                            }

                            // Each record gets its own untagged transaction, so two records
                            // produce two stacked children inside the billing container.
                            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                            transaction.add(R.id.Layout_Billing_Fragment, fragment);
                            transaction.setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                            transaction.commit();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail() {
                //if result == 401, token is expired, relogin now.
                if(HttpClientManager.https_code == 401) {
                    checkPwChange();
                }
                else {
                    // The callback can arrive after the fragment has left its activity. Returning
                    // here avoids building a toast with no context.
                    Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    Display display = activity.getWindowManager().getDefaultDisplay();
                    int height = display.getHeight();
                    Toast toast = new Toast(getActivity());
                    toast.setDuration(Toast.LENGTH_SHORT);
                    // The toast is centered and then pushed down by a third of the screen height.
                    // For example, a 1920-pixel-tall display gives a y offset of 640.
                    toast.setGravity(Gravity.CENTER, 0, height / 3);

                    LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // A custom layout is inflated with no parent and set as the toast's view, so
                    // the message text goes into custom_toast_text instead of a standard toast.
                    View view = inflater.inflate(R.layout.custom_toast, null);
                    TextView txtMsg = (TextView) view.findViewById(R.id.custom_toast_text);
                    txtMsg.setText(getString(R.string.Api_server_connection_failed));


                    toast.setView(view);
                    toast.show();
                }
            }
        });
    }

    public void addRecentFragment() {
        RecentFragment fragment = new RecentFragment();
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(R.id.Layout_Recent_Fragment, fragment);
        transaction.setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.commit();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /*
    init token status fail
     */
    private void checkPwChange() {
        // The "Logout" store gets the logout flag set to true and the four credential keys
        // removed. apply writes these asynchronously.
        SharedPreferences sp = gAppDataMgr.getSharedPreferences("Logout", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("logout", true);
        editor.remove("account");
        editor.remove("password");
        editor.remove("hash");
        editor.remove("hash_fcm");
        editor.apply();

        // LoginSharedPreferences keeps its own copy of the same four keys. Here they are blanked
        // to empty strings rather than removed.
        LoginSharedPreferences.init(gAppDataMgr);
        LoginSharedPreferences.editString("account", "");
        LoginSharedPreferences.editString("password", "");
        LoginSharedPreferences.editString("hash", "");
        LoginSharedPreferences.editString("hash_fcm", "");

        // Resetting the loading time to 0 and clearing the shown list happen before the activity
        // check, so cached state is wiped even when the fragment is detached.
        gAppDataMgr.setMyBradeTroListLoagingTime(0L);
        gAppDataMgr.getMyBradeTroList_Show().clear();
        // When detached, the method stops after clearing storage and no login screen is opened.
        if (getActivity() == null) {
            return;
        }

        // FLAG_ACTIVITY_CLEAR_TOP plus the RESULT_CODE_RELOGIN extra start LoginActivity. The host
        // activity is then finished, and the static closeActivity is called last.
        Intent intent = new Intent();
        intent.setClass(getActivity(), LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("RESULT_CODE_RELOGIN", true);
        startActivity(intent);
        getActivity().finish();
        MyBradeTroGlobalVariable.closeActivity();
    }
}
