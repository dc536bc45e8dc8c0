/*
 * Shows ten subscription plans in a horizontal list and turns a tap on a plan into an upgrade for
 * one of the user's cameras. Each handler maps the tapped position (1 to 10) to a plan id in
 * mPlanId, and updateSptcamList rebuilds mBradetroList with the owned cameras that plan accepts.
 * Subscribe, and a confirmed free trial, go straight to goToUpgradePage when one camera qualifies,
 * or through a picker dialog when several do. goToUpgradePage asks TestAPI for an upgrade id and
 * opens WebViewActivity on the resulting page. Read-more only shows a text dialog.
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
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bradetro.IndexActivity;
import com.bradetro.R;
import com.bradetro.pad.WebViewActivity;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.custom.BradeTroData;
import com.bradetro.shared.web.TestAPI;
import com.bradetro.shared.widget.VcaDialog;

import java.util.ArrayList;

public class VcaActivity extends AppCompatActivity {

    private String TAG = "VcaActivity";

    private static final int SLIDER_TIME_INTERVAL = 5000;
    private static final int SLIDER_TIME_DELAY = 5000;

    private Toolbar mToolbar;
    private TextView mTitle;
    private ImageButton mLeftActionBarItem;
    private ImageButton mRightActionBarItem;

    /**
     * Holds positions 1 to 10, which the adapter hands back to the listener as planIndex.
     */
    private ArrayList<Integer> mVcaDataList = new ArrayList<>();
    private VcaListAdapter mVcaAdapter;
    private VcaListAdapter.OnItemClickListener mOnItemClickListener;
    private RecyclerView mVcaList;

    /**
     * The application's camera list, read once in onCreate and filtered on every plan tap.
     */
    private ArrayList<BradeTroData> mAllCamList;
    /**
     * Cameras eligible for the last plan tapped; dialog callbacks read it when they fire, not when
     * they are built.
     */
    private ArrayList<BradeTroData> mBradetroList = new ArrayList<>();
    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;
    /**
     * Plan id of the last tap, shared between a handler and the dialog callbacks it creates.
     */
    private int mPlanId = 0;
    /**
     * Index into mBradetroList chosen in the camera picker.
     */
    private int mSelectCam = 0;
    /**
     * Owner id from the "uid" extra; used as the ownership filter and sent with the upgrade
     * request.
     */
    private String mUID;

    private TestAPI mTestAPI = new TestAPI();
    private MyBradeTroGlobalVariable mGlobalApplication;

    private VcaDialog mFreeTrailDlg;
    private VcaDialog mReadMoreDlg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vca_pad);

        mGlobalApplication = (MyBradeTroGlobalVariable) getApplicationContext();
        if(null == mGlobalApplication.getMyUid()){
            Intent nIntent = new Intent(this, IndexActivity.class);
            nIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(nIntent);
            finish();
            return;
        }

        mAllCamList = mGlobalApplication.getBradeTroDataList();

        Intent i = getIntent();
        if (i != null) {
            mUID = i.getStringExtra("uid");
        } else {
            DBLog.d(TAG, "[onCreate] getIntent() is null");
        }
        initWidget();

        customizeActionBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initWidget() {
        mVcaDataList.clear();
        // Fills positions 1 to 10; each handler's switch turns them into plan ids.
        for(int i =1; i <= 10; i++){
            mVcaDataList.add(i);
        }

        mVcaAdapter = new VcaListAdapter();
        mVcaAdapter.setVcaDataList(mVcaDataList);

        mOnItemClickListener = new VcaListAdapter.OnItemClickListener(){

            @Override
            public void onSubcribeClick(Integer planIndex) {
                // Maps position to plan id, for example position 3 gives 17 and position 7 gives
                // 12; any other position falls back to 9.
                switch(planIndex){
                    case 1:
                        mPlanId = 20;
                        break;
                    case 2:
                        mPlanId = 21;
                        break;
                    case 3:
                        mPlanId = 17;
                        break;
                    case 4:
                        mPlanId = 16;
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
                        mPlanId = 15;
                        break;
                    default:
                        mPlanId = 9;
                        break;
                }
                // Must run before the size checks, because it rebuilds mBradetroList for this plan.
                updateSptcamList(mPlanId);
                // No eligible camera shows a toast, exactly one goes straight to the upgrade, and
                // more than one opens a picker.
                if (mBradetroList.isEmpty() || (mBradetroList.size() == 0)){
                    Toast.makeText(getApplicationContext(), getString(R.string.toast_no_camera_could_upgrade), Toast.LENGTH_SHORT).show();
                } else if (mBradetroList.size() == 1) {
                    goToUpgradePage(String.valueOf(mPlanId), mBradetroList.get(0).getCameraID(), mBradetroList.get(0).getCameraName());
                } else {
                    final String[] items = new String[mBradetroList.size()];
                    for (int i = 0; i < mBradetroList.size(); i++) {
                        items[i] = mBradetroList.get(i).getCameraName();
                    }
                    // Reset before each picker so an earlier choice doesn't carry over; it matches
                    // the preselected item 0, so pressing OK without touching the list picks the
                    // first camera.
                    mSelectCam = 0;
                    AlertDialog.Builder builder = new AlertDialog.Builder(VcaActivity.this);
                    builder.setTitle(getString(R.string.GrowthHack_Upgrade_SelectCamera));
                    builder.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int item) {
                            mSelectCam = item;
                        }
                    });
                    builder.setPositiveButton(getString(R.string.Dialog_Btn_OK), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (mSelectCam >= 0) {
                                // mPlanId and mBradetroList are read when OK is pressed, so the
                                // selected index must still point into the list built for this
                                // plan.
                                goToUpgradePage(String.valueOf(mPlanId), mBradetroList.get(mSelectCam).getCameraID(), mBradetroList.get(mSelectCam).getCameraName());
                            }
                        }
                    });
                    builder.show();
                }
            }

            @Override
            public void onFreeClick(Integer planIndex,String description) {
                switch(planIndex){
                    case 1:
                        mPlanId = 20;
                        break;
                    case 2:
                        mPlanId = 21;
                        break;
                    case 3:
                        mPlanId = 17;
                        break;
                    case 4:
                        mPlanId = 16;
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
                        mPlanId = 15;
                        break;
                    default:
                        mPlanId = 9;
                        break;
                }
                // Builds the eligible list before the dialog opens, so completed() finds the
                // cameras for this plan.
                updateSptcamList(mPlanId);

                // The true flag gives this dialog a completion step; only completed(true) leads on
                // to an upgrade.
                mFreeTrailDlg = new VcaDialog(VcaActivity.this, getString(R.string.VideoAI_FreeTrailPage_Title), description , true);
                mFreeTrailDlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
                mFreeTrailDlg.setVcaDialogListener(new VcaDialog.VcaDialogListener() {
                    @Override
                    public void completed(boolean selectCell) {
                        if (selectCell) {
                            if (mBradetroList.isEmpty() || (mBradetroList.size() == 0)){
                                Toast.makeText(getApplicationContext(), getString(R.string.toast_no_camera_could_upgrade), Toast.LENGTH_SHORT).show();
                            } else if (mBradetroList.size() == 1) {
                                // Free trials send the plan id plus 100 as text, for example plan
                                // 17 becomes "117".
                                goToUpgradePage(String.valueOf(mPlanId+100), mBradetroList.get(0).getCameraID(), mBradetroList.get(0).getCameraName());
                            } else {
                                final String[] items = new String[mBradetroList.size()];
                                for (int i = 0; i < mBradetroList.size(); i++) {
                                    items[i] = mBradetroList.get(i).getCameraName();
                                }
                                mSelectCam = 0;
                                AlertDialog.Builder builder = new AlertDialog.Builder(VcaActivity.this);
                                builder.setTitle(getString(R.string.GrowthHack_Upgrade_SelectCamera));
                                builder.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int item) {
                                        mSelectCam = item;
                                    }
                                });
                                builder.setPositiveButton(getString(R.string.Dialog_Btn_OK), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (mSelectCam >= 0) {
                                            goToUpgradePage(String.valueOf(mPlanId+100), mBradetroList.get(mSelectCam).getCameraID(), mBradetroList.get(mSelectCam).getCameraName());
                                        }
                                    }
                                });
                                builder.show();
                            }
                        }
                    }
                });
                mFreeTrailDlg.show();
            }

            @Override
            public void onReadMoreClick(Integer planIndex,String title, String remark) {
                // Uses the same position-to-plan mapping, so mPlanId also tracks plans opened
                // through read-more.
                switch(planIndex){
                    case 1:
                        mPlanId = 20;
                        break;
                    case 2:
                        mPlanId = 21;
                        break;
                    case 3:
                        mPlanId = 17;
                        break;
                    case 4:
                        mPlanId = 16;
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
                        mPlanId = 15;
                        break;
                    default:
                        mPlanId = 9;
                        break;
                }
                // Created with false and no listener, so it only shows the plan's title and
                // remark.
                mReadMoreDlg = new VcaDialog(VcaActivity.this, title, remark , false);
                mReadMoreDlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
                mReadMoreDlg.show();
            }
        };

        mVcaAdapter.setOnItemClickListener(mOnItemClickListener);
        mVcaList = (RecyclerView) findViewById(R.id.vca_item_list);

        // A span count of 1 with horizontal orientation lays the plans out in a single row that
        // scrolls sideways.
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(this, 1, LinearLayoutManager.HORIZONTAL, false);

        mVcaList.setLayoutManager(mGridLayoutManager);
        mVcaList.setAdapter(mVcaAdapter);
    }

    private void customizeActionBar() {
        mToolbar = (Toolbar) findViewById(R.id.backOnlyToolbar);
        mTitle = (TextView) findViewById(R.id.toolbar_title);

        setSupportActionBar(mToolbar);
        // The title is drawn in the toolbar_title TextView, so the built-in title is turned off.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        mToolbar.setNavigationIcon(R.drawable.icon_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes the toolbar arrow through onBackPressed so it behaves like the system
                // Back key.
                onBackPressed();
            }
        });

        mTitle.setText(getString(R.string.VideoAI_Page_Title));
    }

    private void goToUpgradePage(String planId, String camId, String camName) {
        // Asynchronous; only onComplete starts the next screen, and onFail just logs, so a failed
        // request leaves the user on this page.
        mTestAPI.getVcaUpgradeLink(mUID, planId, camId, camName, new TestAPI.TestAPICallback<String>() {
            @Override
            public void onComplete(String id) {
                Intent intent = new Intent(VcaActivity.this, WebViewActivity.class);
                // The address is host_server_ip, then the web language, then "upgrade/single",
                // then the returned id; with language "en" and id "42" the path ends in
                // "/en/upgrade/single/42".
                intent.putExtra("url",getString(R.string.host_server_ip)+ "/" + mGlobalApplication.getLanguageWeb() + "/upgrade/single/" +  id);
                intent.putExtra("subscribe",true);
                startActivity(intent);
            }
            @Override
            public void onFail() {
                DBLog.d(TAG, "[editCameraName] - OnFail");
            }
        });
    }


    // Collects the user's own cameras that can take the given plan
    private void updateSptcamList(int planidx) {
        mBradetroList.clear();
        // Plan ids 20, 21, 15 and 16 (positions 1, 2, 10 and 4) take the second branch, which
        // excludes a different set of camera types.
        if ((planidx != 20) && (planidx != 21) && (planidx != 15) && (planidx !=16)) {
            for (int i = 0; i < mAllCamList.size(); i++) {
                // The camera type is derived from the serial number; mBradeTroType is only scratch
                // storage for this loop.
                mBradeTroType = MyBradeTroGlobalVariable.checkBradeTroType(mAllCamList.get(i).getSerialNumber());
                // In this branch RING, RING_PRO, SOLO, RING_2 and SOLO_2 cameras are left out, and
                // of the rest only cameras whose user id equals mUID are kept.
                if ((mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING)
                        && (mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO)
                        && (mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO)
                        && (mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2)
                        && (mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2)) {
                    if(mAllCamList.get(i).getUserID().equals(mUID)){
                        mBradetroList.add(mAllCamList.get(i));
                    }
                }
            }
        } else {
            ArrayList<BradeTroData> ring = new ArrayList<>();
            for (int i = 0; i < mAllCamList.size(); i++) {
                mBradeTroType = MyBradeTroGlobalVariable.checkBradeTroType(mAllCamList.get(i).getSerialNumber());
                // In this branch only RING_2, SOLO_PRO and SOLO_2 are left out, so RING, RING_PRO
                // and SOLO cameras qualify here but not for the other plans.
                if ((mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2)
                        && (mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO)
                        && (mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2)) {
                    if(mAllCamList.get(i).getUserID().equals(mUID)){
                        ring.add(mAllCamList.get(i));
                    }
                }
            }
            // Here the field points to a new list instead of being refilled. Handlers read
            // mBradetroList when they run, so they see this list.
            mBradetroList = ring;
        }
    }

}
