/*
 * Shows a sideways-scrolling row of video or audio AI service cards, chosen by the "ai_type"
 * extra, and turns a tap on a card's subscribe, free-trial or read-more button into a plan id.
 * Subscribe and free-trial taps filter the signed-in user's cameras by type for that plan. With
 * one eligible camera the upgrade page opens directly; with several, the user picks one first. The
 * upgrade page is reached by fetching a token through TestAPI and opening WebViewActivity on a URL
 * built from it. mPlanId and mBradetroList are shared between the click handlers and the dialog
 * callbacks that run later, and the activity returns to login when no user id is set or after an
 * hour in the background.
 */
package com.bradetro.pad.vca;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bradetro.IndexActivity;
import com.bradetro.R;
import com.bradetro.pad.IpCamFragmentActivity;
import com.bradetro.pad.MainFragmentActivity;
import com.bradetro.pad.WebViewActivity;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.custom.BradeTroData;
import com.bradetro.shared.web.TestAPI;
import com.bradetro.shared.widget.VcaDialog;
import com.bradetro.shared.widget.VcaPadDialog;

import java.util.ArrayList;
import java.util.Calendar;

public class VcaPadActivity extends AppCompatActivity {
    private String TAG = "VcaActivity";
    private MyBradeTroGlobalVariable mGlobalApplication;
    private TextView mTitle;
    private ImageButton mLeftActionBarItem;
    private ImageButton mRightActionBarItem;
    private RecyclerView mVcaList;
    private VcaListAdapter mVcaAdapter;
    /**
     * Card ids shown by the adapter, in display order. initWidget fills this list from mAIType.
     */
    private ArrayList<Integer> mVcaDataList = new ArrayList<>();
    private ImageButton mBtnBack;
    private AlertDialog mFallWarningDialog;
    private VcaDialog mReadMoreDlg;
    private VcaPadDialog mFreeTrailDlg;
    private VcaListAdapter.OnItemClickListener mOnItemClickListener;
    private ArrayList<BradeTroData> mAllCamList;
    /**
     * Eligible cameras for the current plan. updateSptcamList rebuilds this list, and the
     * selection dialogs index into it with mSelectCam.
     */
    private ArrayList<BradeTroData> mBradetroList = new ArrayList<>();
    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;
    private static final int SLIDER_TIME_DELAY = 5000;
    private static final int SLIDER_TIME_INTERVAL = 5000;
    /**
     * Plan id from the last tapped card. It is kept here so that dialog callbacks running later
     * can read it.
     */
    private int mPlanId = 0;
    private String mAIType;
    private String mUID;
    private int mSelectCam = 0;
    private TestAPI mTestAPI = new TestAPI();
    /**
     * Pause time in seconds since the epoch. A value of 0 means no pause has been recorded.
     */
    private long mPausedTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vca_pad);

        // back to login when there is no signed-in user
        mGlobalApplication = (MyBradeTroGlobalVariable) getApplicationContext();
        if (mGlobalApplication.getMyUid() == null) {
            Intent intentLogin = new Intent(VcaPadActivity.this, IndexActivity.class);
            intentLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intentLogin);
            finish();
            // Returning here skips reading the extras and building the widgets, since the activity
            // is already finishing.
            return;
        }
        // Clears the static pause timestamps held by the two other pad activities, whatever their
        // values were.
        MainFragmentActivity.mPadPausedTime = 0;
        IpCamFragmentActivity.mPadIpCamPausedTime = 0;

        // updateSptcamList filters this application-wide camera list on every subscribe or
        // free-trial tap.
        mAllCamList = mGlobalApplication.getBradeTroDataList();

        Intent intent = getIntent();
        if(intent != null) {
            // Both extras are expected. mUID is sent with the upgrade-link request and matched
            // against each camera's user id. mAIType must be non-null, because initWidget and
            // customizeActionBar call equals on it.
            mUID = intent.getStringExtra("uid");
            mAIType = intent.getStringExtra("ai_type");
        }else{
            DBLog.d(TAG, "[onCreate] getIntent() is null");
        }

        initWidget();
        setFallWarningDialog();
        customizeActionBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Times are kept in whole seconds. A first resume after onCreate skips the check, because
        // mPausedTime is still 0. Example: paused at 10,000 and resumed at 13,600 gives 3600,
        // which sends the user to login; resumed at 13,599 only clears the mark.
        long nowTime = Calendar.getInstance().getTimeInMillis()/1000;
        if (mPausedTime > 0) {
            if ((nowTime - mPausedTime) >= 3600) {
                Intent intentLogin = new Intent(VcaPadActivity.this, IndexActivity.class);
                intentLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentLogin);
                finish();
            } else {
                mPausedTime = 0;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Recorded for the one-hour check in onResume. Each pause overwrites the previous mark.
        mPausedTime = Calendar.getInstance().getTimeInMillis() / 1000;
    }

    private void initWidget() {
        // Card ids are added in display order, which differs from numeric order: 15 follows 3, and
        // 13 follows 14. An ai_type other than video or audio leaves the list empty, so no cards
        // are shown.
        mVcaDataList.clear();
        if (mAIType.equals("video")) {
            mVcaDataList.add(1);
            mVcaDataList.add(2);
            mVcaDataList.add(3);
            mVcaDataList.add(15);
            mVcaDataList.add(4);
            mVcaDataList.add(5);
            mVcaDataList.add(6);
            mVcaDataList.add(7);
            mVcaDataList.add(8);
            mVcaDataList.add(9);
            mVcaDataList.add(11);
            mVcaDataList.add(12);
            mVcaDataList.add(14);
            mVcaDataList.add(13);
        } else if (mAIType.equals("audio")) {
            mVcaDataList.add(17);
            mVcaDataList.add(16);
            mVcaDataList.add(10);
        }

        mVcaAdapter = new VcaListAdapter();
        mVcaAdapter.setVcaDataList(mVcaDataList);
        // set item click listener for subscribe, free trial and read more buttons
        mOnItemClickListener = new VcaListAdapter.OnItemClickListener() {
            @Override
            public void onSubcribeClick(Integer id) {
                // Each card id maps to one plan id; for example, card 1 gives plan 20 and card 13
                // gives plan 15. An id outside 1 to 17 leaves mPlanId at whatever the previous tap
                // set. The same table is repeated in the other two handlers.
                switch (id) {
                    case 1:
                        mPlanId = 20;
                        break;
                    case 2:
                        mPlanId = 21;
                        break;
                    case 3:
                        mPlanId = 25;
                        break;
                    case 4:
                        mPlanId = 17;
                        break;
                    case 5:
                        mPlanId = 9;
                        break;
                    case 6:
                        mPlanId = 10;
                        break;
                    case 7:
                        mPlanId = 12;
                        break;
                    case 8:
                        mPlanId = 13;
                        break;
                    case 9:
                        mPlanId = 14;
                        break;
                    case 10:
                        mPlanId = 16;
                        break;
                    case 11:
                        mPlanId = 23;
                        break;
                    case 12:
                        mPlanId = 24;
                        break;
                    case 13:
                        mPlanId = 15;
                        break;
                    case 14:
                        mPlanId = 26;
                        break;
                    case 15:
                        mPlanId = 27;
                        break;
                    case 16:
                        mPlanId = 18;
                        break;
                    case 17:
                        mPlanId = 19;
                        break;
                }

                // Plan 15 never reaches the camera filter. It only shows the service-not-available
                // dialog, which was built in onCreate.
                if (mPlanId == 15) {
                    mFallWarningDialog.show();
                } else {
                    // Refills mBradetroList with the user's cameras that support this plan, before
                    // the branches below read it.
                    updateSptcamList(mPlanId);

                    if (mBradetroList.isEmpty()) {
                        Toast.makeText(getApplicationContext(), getString(R.string.toast_no_camera_could_upgrade), Toast.LENGTH_SHORT).show();
                    } else {
                        // A single eligible camera goes straight to the upgrade flow without a
                        // selection dialog.
                        if (mBradetroList.size() == 1) {
                            goToUpgradePage(String.valueOf(mPlanId), mBradetroList.get(0).getCameraID(), mBradetroList.get(0).getCameraName());
                        } else {
                            String items[] = new String[mBradetroList.size()];
                            for (int i = 0; i < mBradetroList.size(); i++) {
                                items[i] = mBradetroList.get(i).getCameraName();
                            }

                            // Reset so that pressing OK without touching the list picks item 0,
                            // which is the item shown as checked.
                            mSelectCam = 0;
                            AlertDialog.Builder builder = new AlertDialog.Builder(VcaPadActivity.this);
                            builder.setTitle(getString(R.string.GrowthHack_Upgrade_SelectCamera));
                            builder.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialogInterface, int item) {
                                    mSelectCam = item;
                                }
                            });
                            builder.setPositiveButton(getString(R.string.Dialog_Btn_OK), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (mSelectCam >= 0) {
                                        // mPlanId and mSelectCam are read when OK is pressed, so
                                        // they hold the values from the latest tap and choice at
                                        // that moment.
                                        goToUpgradePage(String.valueOf(mPlanId), mBradetroList.get(mSelectCam).getCameraID(), mBradetroList.get(mSelectCam).getCameraName());
                                    }
                                }
                            });

                            builder.show();

                        }
                    }
                }
            }

            @Override
            public void onFreeClick(Integer id, String content) {
                switch (id) {
                    case 1:
                        mPlanId = 20;
                        break;
                    case 2:
                        mPlanId = 21;
                        break;
                    case 3:
                        mPlanId = 25;
                        break;
                    case 4:
                        mPlanId = 17;
                        break;
                    case 5:
                        mPlanId = 9;
                        break;
                    case 6:
                        mPlanId = 10;
                        break;
                    case 7:
                        mPlanId = 12;
                        break;
                    case 8:
                        mPlanId = 13;
                        break;
                    case 9:
                        mPlanId = 14;
                        break;
                    case 10:
                        mPlanId = 16;
                        break;
                    case 11:
                        mPlanId = 23;
                        break;
                    case 12:
                        mPlanId = 24;
                        break;
                    case 13:
                        mPlanId = 15;
                        break;
                    case 14:
                        mPlanId = 26;
                        break;
                    case 15:
                        mPlanId = 27;
                        break;
                    case 16:
                        mPlanId = 18;
                        break;
                    case 17:
                        mPlanId = 19;
                        break;
                }
                if (mPlanId == 15) {
                    mFallWarningDialog.show();
                } else {
                    // The eligible camera list is built now, when the free-trial card is tapped,
                    // and is read later when the dialog completes.
                    updateSptcamList(mPlanId);
                    mFreeTrailDlg = new VcaPadDialog(VcaPadActivity.this,
                            getString(R.string.VideoAI_FreeTrailPage_Title),
                            content,
                            true);

                    //Clean up ActionBar
                    mFreeTrailDlg.requestWindowFeature(Window.FEATURE_NO_TITLE);

                    mFreeTrailDlg.setVcaDialogListener(new VcaPadDialog.VcaDialogListener() {
                        @Override
                        public void completed(boolean setresume) {
                            // The flow continues only when the dialog completes with setresume
                            // true. Otherwise it ends with no upgrade request.
                            if (setresume) {
                                if (mBradetroList.isEmpty()) {
                                    Toast.makeText(getApplicationContext(), getString(R.string.toast_no_camera_could_upgrade), Toast.LENGTH_SHORT).show();
                                } else {
                                    if (mBradetroList.size() == 1) {
                                        // Free-trial requests send the plan id plus 100: plan 20
                                        // is sent as "120", while subscribe sends "20".
                                        goToUpgradePage(String.valueOf(mPlanId + 100), mBradetroList.get(0).getCameraID(), mBradetroList.get(0).getCameraName());
                                    } else {
                                        String items[] = new String[mBradetroList.size()];
                                        for (int i = 0; i < mBradetroList.size(); i++) {
                                            items[i] = mBradetroList.get(i).getCameraName();
                                        }

                                        mSelectCam = 0;
                                        AlertDialog.Builder builder = new AlertDialog.Builder(VcaPadActivity.this);
                                        builder.setTitle(getString(R.string.GrowthHack_Upgrade_SelectCamera));
                                        builder.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialogInterface, int item) {
                                                mSelectCam = item;
                                            }
                                        });
                                        builder.setPositiveButton(getString(R.string.Dialog_Btn_OK), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (mSelectCam >= 0) {
                                                    goToUpgradePage(String.valueOf(mPlanId + 100), mBradetroList.get(mSelectCam).getCameraID(), mBradetroList.get(mSelectCam).getCameraName());
                                                }
                                            }
                                        });
                                        builder.show();
                                    }
                                }
                            }
                        }
                    });

                    mFreeTrailDlg.show();
                }
            }

            @Override
            public void onReadMoreClick(Integer id, String title, String content) {
                switch (id) {
                    case 1:
                        mPlanId = 20;
                        break;
                    case 2:
                        mPlanId = 21;
                        break;
                    case 3:
                        mPlanId = 25;
                        break;
                    case 4:
                        mPlanId = 17;
                        break;
                    case 5:
                        mPlanId = 9;
                        break;
                    case 6:
                        mPlanId = 10;
                        break;
                    case 7:
                        mPlanId = 12;
                        break;
                    case 8:
                        mPlanId = 13;
                        break;
                    case 9:
                        mPlanId = 14;
                        break;
                    case 10:
                        mPlanId = 16;
                        break;
                    case 11:
                        mPlanId = 23;
                        break;
                    case 12:
                        mPlanId = 24;
                        break;
                    case 13:
                        mPlanId = 15;
                        break;
                    case 14:
                        mPlanId = 26;
                        break;
                    case 15:
                        mPlanId = 27;
                        break;
                    case 16:
                        mPlanId = 18;
                        break;
                    case 17:
                        mPlanId = 19;
                        break;
                }
                // Read-more only shows the card's title and text in a VcaDialog. The plan id set
                // above is not used on this path.
                mReadMoreDlg = new VcaDialog(VcaPadActivity.this, title, content, false);
                //Clean up ActionBar
                mReadMoreDlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
                mReadMoreDlg.show();
            }
        };
        mVcaAdapter.setOnItemClickListener(mOnItemClickListener);
        // recyclerview
        mVcaList = (RecyclerView) findViewById(R.id.vca_item_list);
        // One span laid out horizontally gives a single row of cards that scrolls sideways.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false);
        mVcaList.setLayoutManager(gridLayoutManager);
        mVcaList.setAdapter(mVcaAdapter);
    }

    /**
     * Custom ActionBar
     */
    private void customizeActionBar() {
        mTitle = (TextView) findViewById(R.id.toolbar_title);
        // An ai_type other than video or audio leaves the toolbar title as the layout sets it.
        if (mAIType.equals("video")) {
            mTitle.setText(getResources().getString(R.string.Menu_Item_Video_AI_Services));
        } else if (mAIType.equals("audio")) {
            mTitle.setText(getResources().getString(R.string.Menu_Item_Audio_AI_Services));
        }
        mBtnBack = (ImageButton) findViewById(R.id.back_button);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toolbar back button does the same as the system back action.
                onBackPressed();
            }
        });
    }

    /**
     * go to upgrade page
     */
    private void goToUpgradePage(String id, String cameraId, String cameraName) {
        //get upgrade link token
        mTestAPI.getVcaUpgradeLink(mUID, id, cameraId, cameraName, new TestAPI.TestAPICallback<String>() {
            @Override
            public void onComplete(String token) {
                // Runs only after the token arrives. The URL joins the host string, the web
                // language code, the upgrade path and the token with slashes.
                Intent intent = new Intent(VcaPadActivity.this, WebViewActivity.class);
                intent.putExtra("url", getString(R.string.host_server_ip) + "/"+ mGlobalApplication.getLanguageWeb() +"/upgrade/mobile_upgrade_index/" + token);
                // Both subscribe and free-trial requests go through here, so this flag is true for
                // both.
                intent.putExtra("subscribe", true);
                startActivity(intent);
            }

            @Override
            public void onFail() {
                // A failed token request only writes a log line, and the user sees no message.
                DBLog.d(TAG, "[editCameraName] - OnFail");
            }
        });
    }

    /**
     * after free trial / subscribe click, keep the user's own cameras whose type supports the plan
     */
    private void updateSptcamList(int id) {
        // Cleared first so that the list holds only cameras checked against the plan passed in
        // this call.
        mBradetroList.clear();
        for (int index = 0; index < mAllCamList.size(); index++) {
            // check bradetro type
            mBradeTroType = MyBradeTroGlobalVariable.checkBradeTroType(mAllCamList.get(index).getSerialNumber());
            // BRADETRO_RING, BRADETRO_RING_PRO and BRADETRO_SOLO cameras are skipped for every
            // plan, before ownership is checked.
            if ((mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING) ||
                    (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO) ||
                    (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO)) {
                continue;
            }

            // Only cameras whose user id equals mUID are considered; all others are dropped.
            if (mAllCamList.get(index).getUserID().equals(mUID)) {
                // Plans 23, 24 and 25 keep only BABYCAM and BABYCAM_PRO types. In these checks an
                // empty if-branch means keep, and the else skips the camera.
                if (((id == 25) || (id == 23) || (id == 24))) {
                    if ((mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM) ||
                            (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO)) {
                    } else {
                        continue;
                    }
                }
                // Plans 26 and 27 keep only BRADETRO_MIBO cameras.
                if (((id == 26) || (id == 27))) {
                    if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MIBO) {
                    } else {
                        continue;
                    }
                }
                // Plan 16 keeps every remaining type except RING_2 and the SOLO_2, SOLO_3,
                // SOLO_ECO and SOLO_PRO variants.
                if (id == 16) {
                    if ((mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2) ||
                            (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2)||
                            (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3)||
                            (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO)||
                            (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO)){
                        continue;
                    }
                }
                // Plan 15 keeps no camera at all, so the list stays empty for it.
                if(id == 15){
                    continue;
                }
                // Example: for plan 26, with an owned MIBO, an owned BABYCAM and another user's
                // MIBO, only the first camera is added.
                mBradetroList.add(mAllCamList.get(index));
            }
        }
    }

    private void setFallWarningDialog() {
        String set_title = getString(R.string.Service_Not_Available);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Built once from onCreate, so it exists before any card can be tapped. The click handlers
        // only call show on it.
        mFallWarningDialog = builder.create();
        mFallWarningDialog.setMessage(set_title);
        // Touching outside the dialog does not dismiss it; only the positive button closes it.
        mFallWarningDialog.setCanceledOnTouchOutside(false);
        mFallWarningDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.add_cam02_OK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mFallWarningDialog.dismiss();
            }
        });
    }
}
