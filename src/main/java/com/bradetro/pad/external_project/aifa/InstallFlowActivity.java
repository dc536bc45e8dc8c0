/*
 * Runs a four-page install flow in one container, swapping fragments whenever a page asks for
 * another through changePage. onCreate sends the user back to IndexActivity when the application
 * holds no uid; otherwise it shows page 1 without a back-stack entry. Later pages are pushed onto
 * the back stack, so Back pops to the page before. mCurrentFragmentID holds the page number: it is
 * saved in onSaveInstanceState, read back in onCreate, and makes Back on page 4 close the activity
 * instead of popping.
 */
package com.bradetro.pad.external_project.aifa;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bradetro.IndexActivity;
import com.bradetro.R;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.external_project.aifa.InstallFlow01Fragment;
import com.bradetro.shared.external_project.aifa.InstallFlow02Fragment;
import com.bradetro.shared.external_project.aifa.InstallFlow03Fragment;
import com.bradetro.shared.external_project.aifa.InstallFlow04Fragment;
import com.bradetro.shared.external_project.aifa.OnChangeFragmentPageListener;

public class InstallFlowActivity extends AppCompatActivity implements OnChangeFragmentPageListener {
    private final String TAG = "InstallFlowActivity";

    /**
     * Page number (1 to 4) of the last page requested; survives re-creation under the bundle key
     * "current_fragment_id".
     */
    private int mCurrentFragmentID;

    MyBradeTroGlobalVariable gAppDataMgr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
        setContentView(R.layout.pad_activity_install_flow);

        gAppDataMgr = (MyBradeTroGlobalVariable)getApplicationContext();
        if(null == gAppDataMgr.getMyUid()){
            Intent nIntent = new Intent(this, IndexActivity.class);
            // CLEAR_TOP finishes any activities above an existing IndexActivity in the task, and
            // finish() removes this one; the return keeps the rest of onCreate from running
            // without a uid.
            nIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(nIntent);
            finish();
            return;
        }

        // On re-creation the fragment manager restores the page that was showing.
        if(savedInstanceState != null){
            // Falls back to 1 when the key is absent; returning here avoids committing a fresh
            // page 1 over the restored fragment.
            mCurrentFragmentID = savedInstanceState.getInt("current_fragment_id", 1);
            return;
        }

        Fragment nFragment = new InstallFlow01Fragment();
        FragmentManager nFragmentManager = getSupportFragmentManager();
        FragmentTransaction nFragmentTransaction = nFragmentManager.beginTransaction();
        // Page 1 is not added to the back stack, so it is the bottom page; with no entries left,
        // Back falls through to the default behaviour.
        nFragmentTransaction.replace(R.id.phone_activity_install_flow, nFragment);
        nFragmentTransaction.commit();

        mCurrentFragmentID = 1;
	}

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("current_fragment_id", mCurrentFragmentID);
    }

	@Override
    public void onBackPressed() {
        DBLog.i(TAG, "[onBackPressed] mCurrentFragmentID = " + mCurrentFragmentID);
        // Page 4 ends the flow, so Back closes the activity rather than returning to page 3.
        if(mCurrentFragmentID == 4){
            finish();
            return;
        }
        // popBackStack is asynchronous, so the count read next still includes the entry being
        // popped; super.onBackPressed only runs when the stack was already empty, as on page 1.
        getSupportFragmentManager().popBackStack();
        if(getSupportFragmentManager().getBackStackEntryCount() == 0){
            super.onBackPressed();
        }
    }

    @Override
    public void changePage(Bundle data) {
        Fragment nFragment;
        if(data == null){
            DBLog.i(TAG, "[OnChangeFragmentPageListener] data is null");
            return;
        }
        // -1 marks a bundle without "page_id".
        int nPageID = data.getInt("page_id", -1);
        if(nPageID == -1){
            DBLog.i(TAG, "[OnChangeFragmentPageListener] Get page_id failed ");
            return;
        }
        mCurrentFragmentID = nPageID;
        switch(nPageID){
            case 1:
                nFragment = new InstallFlow01Fragment();
                // The whole bundle becomes the next page's arguments, so whatever the calling page
                // put in it reaches the new page.
                nFragment.setArguments(data);
                break;
            case 2:
                nFragment = new InstallFlow02Fragment();
                nFragment.setArguments(data);
                break;
            case 3:
                nFragment = new InstallFlow03Fragment();
                nFragment.setArguments(data);
                break;
            case 4:
                nFragment = new InstallFlow04Fragment();
                nFragment.setArguments(data);
                break;
            default:
                return;
        }
        FragmentManager nFragmentManager = getSupportFragmentManager();
        FragmentTransaction nFragmentTransaction = nFragmentManager.beginTransaction();
        nFragmentTransaction.replace(R.id.phone_activity_install_flow, nFragment);
        // Recording the replace lets Back undo it and bring back the previous page.
        nFragmentTransaction.addToBackStack(null);
        nFragmentTransaction.commit();
    }
}
