/*
 * Lists invoices fetched from the server and opens a detail screen for a tapped one. onCreate
 * starts an asynchronous fetch through TestAPI, and onCreateView builds a RecyclerView whose
 * adapter is constructed on mInvoiceList. setInvoiceInfo refills that list from the JSON result
 * and notifies the adapter. A tap passes the invoice's vid and year to InvoiceDetailActivity. When
 * the shared HttpClientManager status reads 401, on completion or failure, checkPwChange wipes
 * stored login data and sends the user to LoginActivity.
 */
package com.bradetro.phone;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bradetro.InvoiceDetailActivity;
import com.bradetro.R;
import com.bradetro.shared.adaptor.InvoiceRecyclerViewAdapter;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.custom.InvoiceListItem;
import com.bradetro.shared.tools.LoginSharedPreferences;
import com.bradetro.shared.web.HttpClientManager;
import com.bradetro.shared.web.TestAPI;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecentFragment extends Fragment implements InvoiceRecyclerViewAdapter.OnInvoiceItemClickListener {

    /**
     * Count of entries in the last JSON array, which can exceed mInvoiceList.size() when some
     * entries fail to parse.
     */
    private int mTotalNum = 0;
    /**
     * Refilled in place rather than reassigned, since the adapter was constructed with this
     * instance.
     */
    private ArrayList<InvoiceListItem> mInvoiceList = new ArrayList<>();
    private RecyclerView mRecyclerInvoice;
    private InvoiceRecyclerViewAdapter mAdapter;

    private MyBradeTroGlobalVariable gAppDataMgr;

    public RecentFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        gAppDataMgr = (MyBradeTroGlobalVariable) getActivity().getApplicationContext();

        // The fetch is issued here, before onCreateView runs, so it happens once per fragment
        // creation rather than once per view creation.
        getInvoice();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_myaccount_rencent, container, false);

        mRecyclerInvoice = rootView.findViewById(R.id.recyclerInvoice);

        mAdapter = new InvoiceRecyclerViewAdapter(getActivity(), mInvoiceList);
        mAdapter.setOnItemClickListener(this);
        mRecyclerInvoice.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerInvoice.setAdapter(mAdapter);

        return rootView;
    }

    private void getInvoice() {
        new TestAPI().getAllInvoices(new TestAPI.TestAPICallback<JSONArray>() {
            @Override
            public void onComplete(JSONArray result) {
                // The status is a static field on HttpClientManager and is checked before the
                // result, so a 401 logs out even when a body came back.
                if (HttpClientManager.https_code == 401) {
                    checkPwChange();
                    return;
                }

                if (result == null) return;

                try {
                    // An empty array leaves the current list unchanged, because setInvoiceInfo is
                    // only reached when length is above 0.
                    if (result.length() > 0) setInvoiceInfo(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                if (HttpClientManager.https_code == 401) {
                    checkPwChange();
                }
            }
        });
    }

    public void setInvoiceInfo(JSONArray arrayResult){

        mTotalNum = arrayResult.length();

        // Clearing first makes a refresh replace the entries rather than append to them.
        mInvoiceList.clear();

        for(int i = 0; i < mTotalNum; i++) {
            InvoiceListItem item = new InvoiceListItem();

            // A JSONException skips just this entry: three entries where the second lacks "vid"
            // give a list of two, with mTotalNum still 3.
            try {
                JSONObject jsonObject = arrayResult.getJSONObject(i);
                item.setId(jsonObject.getString("invoice_num"));
                item.setDate(jsonObject.getString("create_time"));
                item.setCost(jsonObject.getString("total"));
                item.setVid(jsonObject.getString("vid"));
                item.setYear(jsonObject.getString("year"));
                mInvoiceList.add(item);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View view, int position) {
        Intent intent = new Intent(getActivity(), InvoiceDetailActivity.class);
        // The position indexes mInvoiceList, the parsed entries, not the raw JSON array.
        intent.putExtra("vid",mInvoiceList.get(position).getVid());
        intent.putExtra("year", mInvoiceList.get(position).getYear());
        startActivity(intent);
    }

    // Session rejected (401): clear stored credentials and return to the login screen.
    private void checkPwChange(){

        // Recorded before the cleanup so the login screen can be started either from this fragment
        // or from the application context.
        boolean attached = getActivity() != null;
        SharedPreferences logout = gAppDataMgr
                .getSharedPreferences("Logout", Context.MODE_PRIVATE);
        SharedPreferences.Editor logout_editor = logout.edit();
        logout_editor.putBoolean("logout", true);
        logout_editor.remove("account");
        logout_editor.remove("password");
        logout_editor.remove("hash");
        logout_editor.remove("hash_fcm");
        logout_editor.apply();

        // Blanks the same four keys in the store behind LoginSharedPreferences, alongside the
        // removals in the Logout preferences above.
        LoginSharedPreferences.init(gAppDataMgr);
        LoginSharedPreferences.editString("account", "");
        LoginSharedPreferences.editString("password", "");
        LoginSharedPreferences.editString("hash", "");
        LoginSharedPreferences.editString("hash_fcm", "");

        // Resets the MyBradeTroList loading time to 0 and clears the shown list held on the
        // application object.
        gAppDataMgr.setMyBradeTroListLoagingTime(0L);
        gAppDataMgr.getMyBradeTroList_Show().clear();

        Intent intent = new Intent(gAppDataMgr, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("RESULT_CODE_RELOGIN", true);
        if (attached) {
            startActivity(intent);
        } else {
            // Starting an activity from the application context, outside any activity, requires
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            gAppDataMgr.startActivity(intent);
        }

        // Static call on the application class, made after the login screen has been requested.
        MyBradeTroGlobalVariable.closeActivity();
    }
}
