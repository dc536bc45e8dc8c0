package com.bradetro.phone;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.bradetro.R;
import com.bradetro.phone.free_trial.FreeTrialActivity;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.adaptor.MobileSnAdapter;
import com.bradetro.shared.adaptor.MobileSnCoverAdapter;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.custom.MobileCameraItem;
import com.bradetro.shared.custom.MyBradeTroListItem;
import java.security.SecureRandom;
import java.util.ArrayList;

public class MainFragmentActivity extends AppCompatActivity {

    private String TAG = "MainFragmentActivity";

    MyBradeTroGlobalVariable gAppDataMgr;
    private Handler mHandler;
    private ArrayList<MobileCameraItem> mMobileList, mMobileOnlineList;
    private int mCameraSelected, mCameraDays, mCameraFreeUsed, mCameraIdSel;
    private String mCameraSn, mCameraCid, mCameraName;
    private AlertDialog mSelectAndNameDialog, mSelectDialog;
    private boolean mIsCover = false;
    private void showInsertDialog() {
        DBLog.d(TAG, "showInsertDialog");

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(MainFragmentActivity.this);
        View dialogLayout = getLayoutInflater().inflate(R.layout.dialog_mobilestream_select_name, null);

        mSelectAndNameDialog = dialogBuilder.create();
        // ALWAYS_HIDDEN keeps the keyboard from popping up when the dialog opens, even though the
        // dialog holds an EditText.
        mSelectAndNameDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mSelectAndNameDialog.setView(dialogLayout, 0, 0, 0, 0);
        // A touch outside the dialog does not close it. Cancelable is left at its default, so the
        // back key still can.
        mSelectAndNameDialog.setCanceledOnTouchOutside(false);

        EditText mEditName = dialogLayout.findViewById(R.id.mobile_stream_name_edit_name);

        Button mBtnCancel = dialogLayout.findViewById(R.id.mobile_stream_name_btn_cancel);
        Button mBtnOk     = dialogLayout.findViewById(R.id.mobile_stream_name_btn_ok);
        TextView mEditSn  = dialogLayout.findViewById(R.id.mobile_stream_name_edit_sn);
        ImageView mArrow  = dialogLayout.findViewById(R.id.mobile_stream_name_img_arrow);

        mEditName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {}
        });
        mEditSn.setText(mCameraSn);
        mEditName.setText(mCameraName);
        // The SN and name come from fields set earlier. Only days, free-trial state and camid are
        // refreshed here from mMobileList at mCameraSelected.
        mCameraDays = mMobileList.get(mCameraSelected).getPbDays();
        mCameraFreeUsed = mMobileList.get(mCameraSelected).getFreeTrailUsed();
        mCameraIdSel = mMobileList.get(mCameraSelected).getCamidSel();
        // The arrow is hidden, and no SN picker is attached in this dialog, so the SN cannot be
        // changed here.
        mArrow.setVisibility(View.INVISIBLE);

        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectAndNameDialog.dismiss();
            }
        });
        mBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCameraName = mEditName.getText().toString();
                // The typed name is stored and the flag cleared before message 5 is queued,
                // because the handler runs later and reads these fields.
                mIsCover = false;
                mHandler.sendMessage(mHandler.obtainMessage(5));
            }
        });

        showProgressDialog(false);

        // A transparent window background lets the layout's own background and shape show without
        // the default dialog frame.
        mSelectAndNameDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (mSelectAndNameDialog != null && !mSelectAndNameDialog.isShowing()) {
            // Width, height and gravity are applied after show(), once the dialog window exists.
            // This turns the dialog into a full-width sheet anchored to the bottom of the screen.
            mSelectAndNameDialog.show();
            WindowManager.LayoutParams mWindowParams = new WindowManager.LayoutParams();
            Window dialogWindow = mSelectAndNameDialog.getWindow();
            mWindowParams.copyFrom(dialogWindow.getAttributes());
            // Clearing the decor view padding lets a MATCH_PARENT width reach the screen edges.
            mSelectAndNameDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
            mWindowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            mWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            mWindowParams.gravity = Gravity.BOTTOM;
            dialogWindow.setAttributes(mWindowParams);
        }
    }
    private void showSelectDialog() {
        DBLog.d(TAG, "showSelectDialog");

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(MainFragmentActivity.this);
        View dialogLayout = getLayoutInflater().inflate(R.layout.dialog_mobilestream_select_new, null);

        // mSelectDialog is shared with showCoverSelectDialog. Cancel and OK dismiss whichever
        // dialog was created last, so only one of the two should be open at a time.
        mSelectDialog = dialogBuilder.create();
        mSelectDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mSelectDialog.setView(dialogLayout, 0, 0, 0, 0);
        mSelectDialog.setCanceledOnTouchOutside(false);

        Button mBtnCancel = dialogLayout.findViewById(R.id.mobile_stream_btn_cancel);
        Button mBtnOk     = dialogLayout.findViewById(R.id.mobile_stream_btn_ok);
        TextView mEditSn  = dialogLayout.findViewById(R.id.mobile_stream_edit_sn);
        TextView mTextSn  = dialogLayout.findViewById(R.id.mobile_stream_text_sn);
        TextView mTextName = dialogLayout.findViewById(R.id.mobile_stream_text_name);
        ImageView mArrow  = dialogLayout.findViewById(R.id.mobile_stream_img_arrow);

        // mCameraSelected must be a valid index into mMobileList, or get() throws before the
        // dialog is shown.
        mCameraSn = mMobileList.get(mCameraSelected).getSn();
        mTextSn.setText("(" + mCameraSn + ")");
        mCameraName = mMobileList.get(mCameraSelected).getName();
        mTextName.setText(mCameraName);
        mCameraDays = mMobileList.get(mCameraSelected).getPbDays();
        mCameraFreeUsed = mMobileList.get(mCameraSelected).getFreeTrailUsed();
        mCameraIdSel = mMobileList.get(mCameraSelected).getCamidSel();
        mArrow.setVisibility(View.VISIBLE);
        // Posting defers the move until after layout, so getX() and getWidth() hold measured
        // values. The name is placed at x = 10 and the SN 10 px past its right edge; a name 120 px
        // wide puts the SN at x = 140.
        mTextName.post(new Runnable() {
            @Override
            public void run() {
                // This is skipped once the name already sits at x = 10, so repeated posts do not
                // move the views again.
                if (mTextName.getX() != 10) {
                    // A zero duration makes the animator jump straight to the target position
                    // without visible motion.
                    mTextName.animate().x(10).setDuration(0).start();
                    mTextSn.animate().x(10 + mTextName.getWidth() + 10).setDuration(0).start();
                }
            }
        });
        mEditSn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { // Bottom dialog for changing SN
                // The picker list comes from mMobileList, the same list that mCameraSelected
                // indexes.
                if (mMobileList.size() > 1) { // do not show if only one mobile camera exists
                    AlertDialog.Builder snDialogBuilder = new AlertDialog.Builder(MainFragmentActivity.this, R.style.BottomDialog);
                    View snDialogLayout = MainFragmentActivity.this.getLayoutInflater().inflate(R.layout.bottom_dialog_set_mobile_sn, null);

                    AlertDialog snDialog = snDialogBuilder.create();
                    snDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    snDialog.setView(snDialogLayout, 0, 0, 0, 0);
                    snDialog.setCanceledOnTouchOutside(false);
                    // The picker sheet uses the BottomDialog style and is sized to full width at
                    // the bottom, like the parent dialog.
                    snDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
                    WindowManager.LayoutParams mWindowParams = new WindowManager.LayoutParams();
                    Window dialogWindow = snDialog.getWindow();
                    mWindowParams.copyFrom(dialogWindow.getAttributes());
                    mWindowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                    mWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    mWindowParams.gravity = Gravity.BOTTOM;
                    dialogWindow.setAttributes(mWindowParams);

                    ImageView imageClose = (ImageView) snDialogLayout.findViewById(R.id.close_mobile_sn);
                    imageClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            snDialog.dismiss();
                        }
                    });

                    RecyclerView mobileSnRecyclerView = (RecyclerView) snDialogLayout.findViewById(R.id.recycler_mobile_sn);
                    // Fixed size is declared because the adapter's list is not changed while this
                    // sheet is open.
                    mobileSnRecyclerView.setHasFixedSize(true);
                    mobileSnRecyclerView.setNestedScrollingEnabled(false); // 禁止滑动
                    mobileSnRecyclerView.setLayoutManager(new LinearLayoutManager(MainFragmentActivity.this));
                    MobileSnAdapter snAdapter = new MobileSnAdapter(MainFragmentActivity.this, mMobileList, mCameraSelected);
                    snAdapter.setOnItemClickListener(new MobileSnAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(MobileCameraItem item, int position) {
                            // Position indexes mMobileList, the same list given to the adapter.
                            // The adapter is rebuilt on every SN tap from the current
                            // mCameraSelected, so the picker reopens on the last choice.
                            mCameraSelected = position;
                            mCameraSn = mMobileList.get(mCameraSelected).getSn();
                            mTextSn.setText("(" + mCameraSn + ")");
                            mCameraName = mMobileList.get(mCameraSelected).getName();
                            mTextName.setText(mCameraName);
                            mTextName.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mTextName.getX() != 10) {
                                        mTextName.animate().x(10).setDuration(0).start();
                                        mTextSn.animate().x(10 + mTextName.getWidth() + 10).setDuration(0).start();
                                    }
                                }
                            });
                            // Days, free-trial state and camid are re-read here so the OK handler
                            // acts on the newly picked camera rather than the one the dialog
                            // opened with.
                            mCameraDays = mMobileList.get(mCameraSelected).getPbDays();
                            mCameraFreeUsed = mMobileList.get(mCameraSelected).getFreeTrailUsed();
                            mCameraIdSel = mMobileList.get(mCameraSelected).getCamidSel();
                            snDialog.dismiss();
                        }
                    });
                    mobileSnRecyclerView.setAdapter(snAdapter);
                    // The adapter was just attached with its full list, so this only forces the
                    // first bind.
                    snAdapter.notifyDataSetChanged();
                    snDialog.show();
                }
            }
        });
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectDialog.dismiss();
            }
        });
        mBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before the message is queued, so the code that later handles
                // message 7 sees the non-cover value.
                mIsCover = false;
                // Only a pbDays value of exactly zero enters the random branch. Any other value,
                // including a negative one, goes straight to message 7.
                if (mCameraDays == 0) {
                    SecureRandom rn = new SecureRandom();
                    if (mCameraFreeUsed == 0) {
                        // nextInt(9) returns 0 to 8, so "<= 6" holds for 7 of the 9 values. A
                        // camera with zero days and an unused free trial opens FreeTrialActivity
                        // about 78% of the time, and sends message 7 otherwise. Changing the bound
                        // or the threshold changes that split.
                        int nRandom = rn.nextInt(9);
                        if (nRandom <= 6) {
                            Intent intentSetting = new Intent(MainFragmentActivity.this, FreeTrialActivity.class);
                            intentSetting.putExtra("sn", mCameraSn);
                            // "insert" is false here because this path starts from an existing
                            // camera in the list.
                            intentSetting.putExtra("insert", false);

                            ArrayList<MyBradeTroListItem> bradeTroList = gAppDataMgr.getBradeTroList();
                            String uid = "";
                            String tid = "";
                            // The first spot-cam entry whose SN equals mCameraSn supplies cid, uid
                            // and tid. If none matches, uid and tid stay empty strings, but
                            // mCameraCid keeps whatever value it held before this click.
                            for (int i = 0; i < bradeTroList.size(); i++) {
                                if (bradeTroList.get(i).getSN().equals(mCameraSn)) {
                                    mCameraCid = bradeTroList.get(i).getCid();
                                    uid = bradeTroList.get(i).getUid();
                                    tid = String.valueOf(bradeTroList.get(i).getTid());
                                    break;
                                }
                            }
                            // The cid extra comes from the field, not a local, so a failed SN
                            // match sends the previous cid.
                            intentSetting.putExtra("cid", mCameraCid);
                            intentSetting.putExtra("uid", uid);
                            // tid is sent as a String, converted from getTid(), alongside the
                            // string sn, cid and uid.
                            intentSetting.putExtra("tid", tid);
                            startActivity(intentSetting);
                        } else {
                            mHandler.sendMessage(mHandler.obtainMessage(7));
                        }
                    } else {
                        // With the free trial already used, the same 7-in-9 draw sends message 7.
                        // The other 2 outcomes show the plan-full dialog instead.
                        int nRandom = rn.nextInt(9);
                        if (nRandom <= 6) {
                            mHandler.sendMessage(mHandler.obtainMessage(7));
                        } else {
                            showPlanFullDialog();
                        }
                    }
                } else {
                    mHandler.sendMessage(mHandler.obtainMessage(7));
                }
                // The select dialog is dismissed on every branch, after the trial screen is
                // started or the message is queued.
                mSelectDialog.dismiss();
            }
        });

        showProgressDialog(false);

        mSelectDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        if (mSelectDialog != null && !mSelectDialog.isShowing()) {
            mSelectDialog.show();
            WindowManager.LayoutParams mWindowParams = new WindowManager.LayoutParams();
            Window dialogWindow = mSelectDialog.getWindow();
            mWindowParams.copyFrom(dialogWindow.getAttributes());
            mSelectDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
            mWindowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            mWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            mWindowParams.gravity = Gravity.BOTTOM;
            dialogWindow.setAttributes(mWindowParams);
        }
    }

    private void showCoverSelectDialog() {
        DBLog.d(TAG, "showCoverSelectDialog");

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(MainFragmentActivity.this);
        View dialogLayout = getLayoutInflater().inflate(R.layout.dialog_mobilestream_select_new, null);

        // This overwrites the same mSelectDialog field used by showSelectDialog.
        mSelectDialog = dialogBuilder.create();
        mSelectDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mSelectDialog.setView(dialogLayout, 0, 0, 0, 0);
        mSelectDialog.setCanceledOnTouchOutside(false);

        Button mBtnCancel = dialogLayout.findViewById(R.id.mobile_stream_btn_cancel);
        Button mBtnOk     = dialogLayout.findViewById(R.id.mobile_stream_btn_ok);
        TextView mEditSn  = dialogLayout.findViewById(R.id.mobile_stream_edit_sn);
        TextView mTextSn  = dialogLayout.findViewById(R.id.mobile_stream_text_sn);
        TextView mTextName = dialogLayout.findViewById(R.id.mobile_stream_text_name);
        ImageView mArrow  = dialogLayout.findViewById(R.id.mobile_stream_img_arrow);

        // mCameraSelected must be a valid index into mMobileOnlineList here, and also into
        // mMobileList, which supplies camid.
        mCameraSn = mMobileOnlineList.get(mCameraSelected).getSn();
        mTextSn.setText("(" + mCameraSn + ")");
        mCameraName = mMobileOnlineList.get(mCameraSelected).getName();
        mTextName.setText(mCameraName);
        mCameraDays = mMobileOnlineList.get(mCameraSelected).getPbDays();
        mCameraFreeUsed = mMobileOnlineList.get(mCameraSelected).getFreeTrailUsed();
        // camid is read from mMobileList, while the other values come from mMobileOnlineList at
        // the same index.
        mCameraIdSel = mMobileList.get(mCameraSelected).getCamidSel();
        mArrow.setVisibility(View.VISIBLE);
        mTextName.post(new Runnable() {
            @Override
            public void run() {
                if (mTextName.getX() != 10) {
                    mTextName.animate().x(10).setDuration(0).start();
                    mTextSn.animate().x(10 + mTextName.getWidth() + 10).setDuration(0).start();
                }
            }
        });
        mEditSn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { // Bottom dialog for changing SN
                // The count here is of online cameras only, matching the list the picker shows.
                if (mMobileOnlineList.size() > 1) { // do not show if only one mobile camera exists
                    AlertDialog.Builder snDialogBuilder = new AlertDialog.Builder(MainFragmentActivity.this, R.style.BottomDialog);
                    View snDialogLayout = MainFragmentActivity.this.getLayoutInflater().inflate(R.layout.bottom_dialog_set_mobile_sn, null);

                    AlertDialog snDialog = snDialogBuilder.create();
                    snDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    snDialog.setView(snDialogLayout, 0, 0, 0, 0);
                    snDialog.setCanceledOnTouchOutside(false);
                    snDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
                    WindowManager.LayoutParams mWindowParams = new WindowManager.LayoutParams();
                    Window dialogWindow = snDialog.getWindow();
                    mWindowParams.copyFrom(dialogWindow.getAttributes());
                    mWindowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                    mWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    mWindowParams.gravity = Gravity.BOTTOM;
                    dialogWindow.setAttributes(mWindowParams);

                    ImageView imageClose = (ImageView) snDialogLayout.findViewById(R.id.close_mobile_sn);
                    imageClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            snDialog.dismiss();
                        }
                    });

                    RecyclerView mobileSnRecyclerView = (RecyclerView) snDialogLayout.findViewById(R.id.recycler_mobile_sn);
                    mobileSnRecyclerView.setHasFixedSize(true);
                    mobileSnRecyclerView.setNestedScrollingEnabled(false); // 禁止滑动
                    mobileSnRecyclerView.setLayoutManager(new LinearLayoutManager(MainFragmentActivity.this));
                    MobileSnCoverAdapter snAdapter = new MobileSnCoverAdapter(MainFragmentActivity.this, mMobileOnlineList, mCameraSelected);
                    snAdapter.setOnItemClickListener(new MobileSnCoverAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(MobileCameraItem item, int position) {
                            // Position indexes mMobileOnlineList, the list this adapter was built
                            // from.
                            mCameraSelected = position;
                            mCameraSn = mMobileOnlineList.get(mCameraSelected).getSn();
                            mTextSn.setText("(" + mCameraSn + ")");
                            mCameraName = mMobileOnlineList.get(mCameraSelected).getName();
                            mTextName.setText(mCameraName);
                            mTextName.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mTextName.getX() != 10) {
                                        mTextName.animate().x(10).setDuration(0).start();
                                        mTextSn.animate().x(10 + mTextName.getWidth() + 10).setDuration(0).start();
                                    }
                                }
                            });
                            mCameraDays = mMobileOnlineList.get(mCameraSelected).getPbDays();
                            mCameraFreeUsed = mMobileOnlineList.get(mCameraSelected).getFreeTrailUsed();
                            mCameraIdSel = mMobileList.get(mCameraSelected).getCamidSel();
                            snDialog.dismiss();
                        }
                    });
                    mobileSnRecyclerView.setAdapter(snAdapter);
                    snAdapter.notifyDataSetChanged();
                    snDialog.show();
                }
            }
        });
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectDialog.dismiss();
            }
        });
        mBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cover flow marks itself before queuing message 3 or opening the trial
                // screen.
                mIsCover = true;
                if (mCameraDays == 0) {
                    SecureRandom rn = new SecureRandom();
                    if (mCameraFreeUsed == 0) {
                        // This is the same 7-in-9 split as the plain select dialog, but the
                        // fallback here is message 3 rather than 7.
                        int nRandom = rn.nextInt(9);
                        if (nRandom <= 6) {
                            Intent intentSetting = new Intent(MainFragmentActivity.this, FreeTrialActivity.class);
                            intentSetting.putExtra("sn", mCameraSn);
                            intentSetting.putExtra("insert", false);

                            ArrayList<MyBradeTroListItem> bradeTroList = gAppDataMgr.getBradeTroList();
                            String uid = "";
                            String tid = "";
                            for (int i = 0; i < bradeTroList.size(); i++) {
                                if (bradeTroList.get(i).getSN().equals(mCameraSn)) {
                                    mCameraCid = bradeTroList.get(i).getCid();
                                    uid = bradeTroList.get(i).getUid();
                                    tid = String.valueOf(bradeTroList.get(i).getTid());
                                    break;
                                }
                            }
                            intentSetting.putExtra("cid", mCameraCid);
                            intentSetting.putExtra("uid", uid);
                            intentSetting.putExtra("tid", tid);
                            startActivity(intentSetting);
                        } else {
                            mHandler.sendMessage(mHandler.obtainMessage(3));
                        }
                    } else {
                        int nRandom = rn.nextInt(9);
                        if (nRandom <= 6) {
                            mHandler.sendMessage(mHandler.obtainMessage(3));
                        } else {
                            showPlanFullDialog();
                        }
                    }
                } else {
                    mHandler.sendMessage(mHandler.obtainMessage(3));
                }
                // The cover dialog likewise closes on every branch of the OK handler.
                mSelectDialog.dismiss();
            }
        });

        showProgressDialog(false);

        mSelectDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Record that the mobile stream has been used
        SharedPreferences sharedPreferences = getSharedPreferences(gAppDataMgr.getMyUid(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("mobile_first_used", false);
        // apply() writes asynchronously and does not wait for the disk write to finish.
        editor.apply();

        if (mSelectDialog != null && !mSelectDialog.isShowing()) {
            mSelectDialog.show();
            WindowManager.LayoutParams mWindowParams = new WindowManager.LayoutParams();
            Window dialogWindow = mSelectDialog.getWindow();
            mWindowParams.copyFrom(dialogWindow.getAttributes());
            mSelectDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
            mWindowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            mWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            mWindowParams.gravity = Gravity.BOTTOM;
            dialogWindow.setAttributes(mWindowParams);
        }
    }
}
