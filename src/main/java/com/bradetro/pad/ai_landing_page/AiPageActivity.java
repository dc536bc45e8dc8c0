/*
 * Hosts the AI services landing screen for one uid and one AI kind ("video" or "audio"), both read
 * from the launching intent. onCreate reads both extras and places an AiPageFragment carrying them
 * into the content frame under the tag "ai_layout". It then sets the toolbar title from the kind.
 * onPause records the time in seconds and onStart compares against it, so coming back after an
 * hour or more sends the user to IndexActivity instead.
 */
package com.bradetro.pad.ai_landing_page;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bradetro.IndexActivity;
import com.bradetro.R;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.tools.StatusBarUtils;

import java.util.Calendar;

public class AiPageActivity extends AppCompatActivity {

    private String TAG = AiPageActivity.class.getSimpleName();

    private String mUID;
    private String mAIType;

    MyBradeTroGlobalVariable gAppDataMgr;

    private TextView mTitle;
    private ImageButton mBtnBack;

    /**
     * Seconds since the epoch at the last onPause. 0 means no pause has been recorded since
     * creation or since the last return within the hour.
     */
    private long mPausedTime = 0;

    private AiPageFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pad_activity_ai_landing_page);
        StatusBarUtils.setStatusBar(this, getResources().getColor(R.color.btn_white));

        gAppDataMgr = (MyBradeTroGlobalVariable) getApplicationContext();
        mPausedTime = 0;

        Intent intent = getIntent();
        if (intent != null){
            mUID=intent.getStringExtra("uid");
            mAIType = intent.getStringExtra("ai_type");
        }

        initWidget();
        customizeActionBar();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Example: paused at 1000 and started at 4600 gives 3600, which meets the limit; started
        // at 4599 only clears the mark.
        long nowTime = Calendar.getInstance().getTimeInMillis() / 1000;
        if (mPausedTime > 0) {
            if (nowTime - mPausedTime >= 3600) {
                Intent intent = new Intent(this, IndexActivity.class);
                // CLEAR_TOP removes activities above an existing IndexActivity in the task, and
                // finish closes this one as well.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                this.finish();
            } else {
                mPausedTime = 0;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

        mPausedTime = Calendar.getInstance().getTimeInMillis() / 1000;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void customizeActionBar() {
        mTitle = findViewById(R.id.toolbar_title);
        // The kind must be non-null here. Any value other than the two strings leaves the title
        // text from the layout.
        if (mAIType.equals("video"))
            mTitle.setText(getResources().getString(R.string.Menu_Item_Video_AI_Services));
        else if (mAIType.equals("audio"))
            mTitle.setText(getResources().getString(R.string.Menu_Item_Audio_AI_Services));

        mBtnBack = findViewById(R.id.back_button);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initWidget() {
        mFragment = new AiPageFragment(mUID, mAIType);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The tag "ai_layout" is how the page fragments find this fragment to forward item clicks,
        // so it must change on both sides together.
        ft.replace(R.id.content_frame, mFragment, "ai_layout");
        ft.commit();
    }
}
