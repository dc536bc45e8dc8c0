/*
 * Shows and edits the alert email addresses for the uid and cid passed in the fragment arguments,
 * using TestAPI for every server call. onCreate reads the arguments and builds the progress
 * dialog, onCreateView wires the list and its controls, and onStart shows the progress dialog and
 * fetches the list into mEmailList. The same mEmailList object is handed to the adapter at
 * construction and again to setItems after deletes. Adding goes through a dialog whose success
 * makes the hosting activity call setFragment. Deleting sends one request per selected row and
 * removes each row when its reply arrives.
 */
package com.bradetro.shared;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bradetro.R;
import com.bradetro.pad.SetAlertEmailActivity;
import com.bradetro.shared.adaptor.EmailListViewAdapter_New;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.custom.EmailListItem;
import com.bradetro.shared.web.TestAPI;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetAlertEmailListFragment extends Fragment {
    private static final String TAG = "AlertEmailList_New";

    private MyBradeTroGlobalVariable gAppDataMgr;

    private TestAPI  mTestAPI = new TestAPI();

    /**
     * Identifiers read from the fragment arguments. mUid and mCid go into every TestAPI call; mSN
     * is only stored.
     */
    private String mUid;
    private String mCid;
    private String mSN;
    private TextView        mTextTitle;
    private Button          mBtnCancel;
    private Button          mBtnDelete;
    /**
     * These look up the same ids as mBtnCancel and mBtnDelete, so each pair refers to one view;
     * this pair is used only for the tablet height change.
     */
    private Button mbtnCancel;
    private Button mbtnDelete;
    private ImageView       mShowAddImg;
    private ImageView       mShowDelImg;
    private EmailListViewAdapter_New mAdapter;
    private RecyclerView    mRecyclerView;
    private ArrayList<EmailListItem> mEmailList;
    private LinearLayout    mLayoutDelete;
    private AlertDialog mProgressDialog;
    /**
     * Taken from R.bool.has_two_panes. It picks which SetAlertEmailActivity class the host is cast
     * to and how wide the add dialog is.
     */
    private boolean mIsPad = false;

    /**
     * Fires when a row's check changes. The row's email is sent to suspendAlertEmail for either
     * value of isChecked, and the reply is ignored.
     */
    private EmailListViewAdapter_New.OnButtonClickListener onButtonClickListener = new EmailListViewAdapter_New.OnButtonClickListener() {
        @Override
        public void onCheckClick(int position, boolean isChecked) {
            EmailListItem emailListItem = mAdapter.getItems().get(position);
            mTestAPI.suspendAlertEmail(mUid, mCid, emailListItem.getEmail(), new TestAPI.TestAPICancelCallback<JSONObject>() {
                @Override
                public void onComplete(JSONObject jsonobj) {

                }

                @Override
                public void onFail(boolean bIsCancelled) {
                }
            });
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Casts the application context, so the app's Application class must be
        // MyBradeTroGlobalVariable or this throws ClassCastException.
        gAppDataMgr = (MyBradeTroGlobalVariable)getActivity().getApplicationContext();
        Bundle bundle = getArguments();
        // With no arguments, uid, cid and sn stay null and the nulls are passed to the requests.
        if (bundle != null) {
            mUid = bundle.getString("uid");
            mCid = bundle.getString("cid");
            mSN = bundle.getString("sn");
        }

        mIsPad = getActivity().getResources().getBoolean(R.bool.has_two_panes);

        // The list must exist before onCreateView, because initialWidget builds the adapter on it.
        mEmailList = new ArrayList<>();
        mEmailList.clear();

        // Built here so mProgressDialog exists before onStart calls showProgressDialog.
        setProgressDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_set_alert_email_list_new, container, false);
        initialWidget(view);
        return view;
    }

    private void initialWidget(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.alert_email_list_view);
        mAdapter = new EmailListViewAdapter_New(getActivity().getApplicationContext(), mEmailList);
        mTextTitle = (TextView)view.findViewById(R.id.alert_email);
        // Title and list start hidden and are made visible only when a fetch returns at least one
        // entry.
        mTextTitle.setVisibility(View.INVISIBLE);

        mbtnCancel = (Button)view.findViewById(R.id.btnCancel);
        mbtnDelete = (Button)view.findViewById(R.id.btnDelete);

        mAdapter.setOnButtonClickListener(onButtonClickListener);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
        mRecyclerView.setVisibility(View.INVISIBLE);

        mLayoutDelete = (LinearLayout)view.findViewById(R.id.layoutDelete);

        // On tablets the Cancel and Delete buttons size to their content instead of the layout's
        // height.
        if (mIsPad){
            ViewGroup.LayoutParams lp_btncancel = mbtnCancel.getLayoutParams();
            lp_btncancel.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            mbtnCancel.setLayoutParams(lp_btncancel);
            ViewGroup.LayoutParams lp_btndelete = mbtnDelete.getLayoutParams();
            lp_btndelete.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            mbtnDelete.setLayoutParams(lp_btndelete);
        }

        mShowAddImg = (ImageView)view.findViewById(R.id.imgAdd);
        mShowAddImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEmailDialog();
            }
        });

        mShowDelImg = (ImageView)view.findViewById(R.id.imgDel);
        mShowDelImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isShown is false whenever the bar or an ancestor is not visible, so tapping the
                // icon while the bar is up does nothing.
                if(!mLayoutDelete.isShown()) {
                    mAdapter.setmDeleteMode(true);
                    mShowAddImg.setVisibility(View.INVISIBLE);
                    mLayoutDelete.setVisibility(View.VISIBLE);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });

        mBtnCancel = (Button)view.findViewById(R.id.btnCancel);
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving delete mode also clears the selection, so the next delete starts with
                // nothing picked.
                mAdapter.setmDeleteMode(false);
                mShowAddImg.setVisibility(View.VISIBLE);
                mLayoutDelete.setVisibility(View.INVISIBLE);
                mAdapter.resetSelectedList();
                mAdapter.notifyDataSetChanged();
            }
        });

        mBtnDelete = (Button)view.findViewById(R.id.btnDelete);
        mBtnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDelete();
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the fragment becomes visible again, so the list is refetched and
        // the progress dialog shown each time.
        showProgressDialog(true);
        getAlertList();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void getAlertList() {
        mTestAPI.getAlertEmailList(mUid, mCid, new TestAPI.TestAPICancelCallback<JSONArray>() {
            @Override
            public void onComplete(JSONArray jsonArray) {
                // Cleared first so a refetch replaces the rows rather than appending duplicates.
                mEmailList.clear();
                if (jsonArray.length() != 0) {
                    // The visibility change is posted to the UI thread with runOnUiThread.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mTextTitle.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                        }
                    });
                }
                for (int i = 0; i<jsonArray.length(); i++) {
                    try {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        if (jsonObject != null) {
                            EmailListItem emailListItem = new EmailListItem();
                            emailListItem.setEmail(jsonObject.getString("alert_email"));
                            // Only the string "1" enables a row; any other value disables it. A
                            // missing alert_email or inform key throws JSONException.
                            if(jsonObject.getString("inform").equals("1")){
                                emailListItem.setEnable(true);
                            }
                            else {
                                emailListItem.setEnable(false);
                            }
                            mEmailList.add(emailListItem);
                        }
                    } catch (JSONException jsonE) {
                        jsonE.printStackTrace();
                        // Rows parsed before the bad entry stay in mEmailList, and the adapter is
                        // notified of them.
                        mAdapter.notifyDataSetChanged();
                        // onFail(false) dismisses the progress dialog, and the return skips the
                        // empty-list check below.
                        onFail(false);
                        return;
                    }
                }
                mAdapter.notifyDataSetChanged();
                showProgressDialog(false);
                // An empty result opens the add dialog straight away, so a user with no addresses
                // is prompted to enter one.
                if(mEmailList.size() == 0) {
                    showEmailDialog();
                }
            }

            @Override
            public void onFail(boolean bIsCancelled) {
                showProgressDialog(false);
            }
        });
    }

    private void showEmailDialog(){
        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity(), R.style.transparentDialog);
        final View view = getLayoutInflater().inflate(R.layout.fragment_set_alert_email_add, null);
        final android.app.AlertDialog dialog = builder.create();
        // Keeps the soft keyboard hidden when the dialog first appears.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.setView(view, 0, 0, 0, 0);
        // Only the close icon, Cancel or a completed Add can dismiss the dialog.
        dialog.setCanceledOnTouchOutside(false);
        ImageView closeImg = (ImageView) view.findViewById(R.id.alert_email_close);
        Button cancelBtn = (Button) view.findViewById(R.id.set_cancel_btn);
        Button addBtn = (Button) view.findViewById(R.id.set_add_btn);
        final EditText mEditText = (EditText) view.findViewById(R.id.email_text_field);
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        addBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The text is sent exactly as typed. The dialog closes right after the request
                // starts, without waiting for the reply.
                mTestAPI.addAlertEmail(mUid, mCid, mEditText.getText().toString(), new TestAPI.TestAPICancelCallback<JSONObject>() {
                    @Override
                    public void onComplete(JSONObject jsonobj) {
                        // The reply can arrive after the fragment has left its activity; without
                        // this guard the cast below would act on null.
                        if (getActivity() == null) return;
                        // Tablet and phone use different activity classes, so mIsPad picks the
                        // cast. setFragment on the host is what reloads the list after an add.
                        if (mIsPad) {
                            ((SetAlertEmailActivity) getActivity()).setFragment();
                        } else {
                            ((com.bradetro.phone.SetAlertEmailActivity) getActivity()).setFragment();
                        }
                    }

                    @Override
                    public void onFail(boolean bIsCancelled) {
                    }
                });
                dialog.dismiss();
            }
        });

        {
            // The dialog is shown before its window attributes are changed. copyFrom keeps the
            // window's current attributes and overrides only width, height and gravity. On tablets
            // the width is 450 raw pixels with no padding. On phones it is full width with 15
            // pixels of padding on each side.
            dialog.show();
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(); 
            Window window = dialog.getWindow();
            params.copyFrom(window.getAttributes());
            if (mIsPad) {
                params.width = 450;
                dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
            }
            else
            {
                int padding = 15;
                dialog.getWindow().getDecorView().setPadding(padding, 0, padding, 0);
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
            }
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }
    }

    private void startDelete(){
        // With nothing selected, delete mode stays on and no request is sent.
        if(mAdapter.getSelectedList().size()==0)
            return;

        for(int i = 0; i < mAdapter.getSelectedList().size(); i++){
            int position = mAdapter.getSelectedList().get(i);
            // Each item is looked up by position before any request completes and captured as
            // final. The reply then removes it by object, not by index. For example, with
            // positions 0 and 2 selected, removing index 0 first would shift the second item to
            // index 1, but removing by object still drops the right item.
            final EmailListItem item = mAdapter.getItems().get(position);
            String email = item.getEmail();
            mTestAPI.delAlertEmail(mUid, mCid, email, new TestAPI.TestAPICancelCallback<JSONObject>() {
                @Override
                public void onComplete(JSONObject jsonobj) {
                    // Removal happens per reply, so rows vanish one by one as their deletes
                    // succeed. A failed delete leaves its row in place.
                    mEmailList.remove(item);
                    mAdapter.notifyDataSetChanged();
                    if (mEmailList.size()==0)
                    {
                        // Once the last address is gone, the title and list are hidden again,
                        // matching the state before a non-empty fetch.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mTextTitle.setVisibility(View.INVISIBLE);
                                mRecyclerView.setVisibility(View.INVISIBLE);
                            }
                        });
                    }
                }

                @Override
                public void onFail(boolean bIsCancelled) {
                }
            });
        }

        // This reset runs immediately after the requests are sent, not after their replies. The
        // selection is cleared while the deletes are still pending.
        mAdapter.setmDeleteMode(false);
        mShowAddImg.setVisibility(View.VISIBLE);
        mLayoutDelete.setVisibility(View.INVISIBLE);
        mAdapter.resetSelectedList();
        mAdapter.setItems(mEmailList);
        mAdapter.notifyDataSetChanged();
    }

    private void setProgressDialog(){
        // Needs getActivity and the layout inflater, which is why it is called from onCreate
        // rather than from a constructor.
        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
        final View view = getLayoutInflater().inflate(R.layout.progress_dialog, null);
        mProgressDialog = builder.create();
        mProgressDialog.getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mProgressDialog.setView(view, 0, 0, 0, 0);
        mProgressDialog.setCanceledOnTouchOutside(false);
    }

    private void showProgressDialog(boolean show) {
        if(show) {
            mProgressDialog.show();
            // The background and dim flag are set after show on each call, so the dialog appears
            // as a transparent overlay over a dimmed screen.
            mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mProgressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        else {
            mProgressDialog.dismiss();
        }
    }
}
