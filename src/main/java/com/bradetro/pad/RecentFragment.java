/*
 * Lists the account's invoices in a RecyclerView. onCreate asks TestAPI for all invoices before
 * any view exists, and onCreateView builds the list on an adapter over mInvoiceList. When the
 * reply arrives, setInvoiceInfo refills that list and notifies the adapter. A 401 status in either
 * callback logs the user out through checkPwChange and opens the login screen.
 */
package com.bradetro.pad;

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

public class RecentFragment extends Fragment {
    private MyBradeTroGlobalVariable gAppDataMgr;
    private RecyclerView mRecyclerInvoice;
    private InvoiceRecyclerViewAdapter mAdapter;
    /**
     * Entry count of the last reply, taken before parsing, so it can exceed the size of
     * mInvoiceList when entries are skipped.
     */
    private int mTotalNum = 0;
    private ArrayList<InvoiceListItem> mInvoiceList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gAppDataMgr = (MyBradeTroGlobalVariable) getActivity().getApplicationContext();
        getInvoice();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_myaccount_rencent, container, false);

        mRecyclerInvoice = view.findViewById(R.id.recyclerInvoice);
        // The adapter is built on mInvoiceList, the same list that setInvoiceInfo refills.
        mAdapter = new InvoiceRecyclerViewAdapter(getActivity(), mInvoiceList);
        mRecyclerInvoice.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerInvoice.setAdapter(mAdapter);
        return view;
    }


    private void getInvoice() {
        TestAPI mTestAPIManager = new TestAPI();
        mTestAPIManager.getAllInvoices(new TestAPI.TestAPICallback<JSONArray>() {
            @Override
            public void onComplete(JSONArray jsonObject)
            {
                // A 401 in the shared status logs the user out and the reply is not read.
                if(HttpClientManager.https_code == 401)
                {
                    checkPwChange();
                    return;
                }
                if(jsonObject == null)
                    return;
                try {
                    // An empty array leaves the current list as it was, since setInvoiceInfo is
                    // not called.
                    if (jsonObject.length() > 0) {
                        setInvoiceInfo(jsonObject);
                    }
                }catch (Exception error) {
                    error.printStackTrace();
                }
            }

            @Override
            public void onFail()
            {
                if(HttpClientManager.https_code == 401)
                {
                    checkPwChange();
                }
            }
        });
    }

    public void setInvoiceInfo(JSONArray jsonObject) {
        mTotalNum = jsonObject.length();
        // Cleared first, so a repeated reply replaces the list instead of adding to it.
        mInvoiceList.clear();
        for(int i = 0; i<mTotalNum;i++) {
            InvoiceListItem invoiceList = new InvoiceListItem();
            try {
                final JSONObject subJob = jsonObject.getJSONObject(i);
                invoiceList.setId(subJob.getString("invoice_num"));
                invoiceList.setDate(subJob.getString("create_time"));
                invoiceList.setCost(subJob.getString("total"));
                invoiceList.setVid(subJob.getString("vid"));
                invoiceList.setYear(subJob.getString("year"));
                mInvoiceList.add(invoiceList);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        mAdapter.notifyDataSetChanged();
    }
    private void checkPwChange() {
        // The reply can arrive after the fragment has left its activity, so attachment is checked
        // once here; preferences and navigation go through the application context, which needs no
        // activity.
        boolean attached = getActivity() != null;
        SharedPreferences logout = gAppDataMgr.getSharedPreferences("Logout", Context.MODE_PRIVATE);
        SharedPreferences.Editor logout_editor = logout.edit();
        logout_editor.putBoolean("logout", true);
        logout_editor.remove("account");
        logout_editor.remove("password");
        logout_editor.remove("hash");
        logout_editor.remove("hash_fcm");
        logout_editor.apply();

        LoginSharedPreferences.init(gAppDataMgr);
        LoginSharedPreferences.editString("account", "");
        LoginSharedPreferences.editString("password", "");
        LoginSharedPreferences.editString("hash", "");
        LoginSharedPreferences.editString("hash_fcm", "");

        gAppDataMgr.setMyBradeTroListLoagingTime(0);
        gAppDataMgr.getMyBradeTroList_Show().clear();

        Intent intent = new Intent(gAppDataMgr, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("RESULT_CODE_RELOGIN", true);
        if (attached) {
            startActivity(intent);
        } else {
            // Starting an activity from the application context requires FLAG_ACTIVITY_NEW_TASK,
            // so it is added only on this path.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            gAppDataMgr.startActivity(intent);
        }

        // No finish() is called here; closeActivity is the last step of the logout.
        MyBradeTroGlobalVariable.closeActivity();
    }

}
