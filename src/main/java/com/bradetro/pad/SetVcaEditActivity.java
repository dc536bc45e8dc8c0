/*
 * Hosts the Video AI settings editor. On create it returns to the index screen when no user id is
 * held. Otherwise it copies the launching intent's extras into a SetVcaEditFragment placed in
 * fragment_container and titles the toolbar from the pid extra. onPause stamps the time in
 * seconds, and onResume sends the user back to the index screen once 3600 or more seconds have
 * passed. The toolbar back button and the system back key both go through onBackPressed, which for
 * pid 17 asks for confirmation while the static photoIsEmpty flag is true.
 */
package com.bradetro.pad;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.bradetro.IndexActivity;
import com.bradetro.R;
import com.bradetro.shared.SetVcaEditFragment;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;

import java.util.Calendar;

//功能設定-Video AI 設定編輯頁面
public class SetVcaEditActivity extends AppCompatActivity {
    private static final String TAG = SetVcaEditActivity.class.getSimpleName();

    private ImageButton mBtnBack;
    private TextView mTitle;
    /**
     * Feature id taken from the "pid" extra, defaulting to 9. customizeActionBar reads it to pick
     * the title, and onBackPressed reads it to choose the face-recognition path at 17.
     */
    private int mPid;

    /**
     * Being static, one value is shared by every instance of this screen and outlives any one of
     * them. In this class it starts true and is written only by setPhotoIsEmpty.
     */
    public static boolean photoIsEmpty = true;  //此靜態變數，對應於人臉辨識的新增照片

    private MyBradeTroGlobalVariable gAppDataMgr;

    /**
     * Holds seconds since the epoch; 0 means no pause is pending.
     */
    private long mPausedTime = 0;  //軟體進背景記錄時間,超過1小時自動登出使用

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pad_setting);


        // This cast requires the app's Application class to be MyBradeTroGlobalVariable.
        gAppDataMgr = (MyBradeTroGlobalVariable) getApplicationContext();
        //當登出後，應該返回首頁
        if (gAppDataMgr.getMyUid() == null) {
            // CLEAR_TOP pops any activities above an existing IndexActivity in the task. Returning
            // right after finish keeps the fragment and toolbar setup from running.
            Intent intent = new Intent(SetVcaEditActivity.this, IndexActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return;
        }

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        SetVcaEditFragment fragment = new SetVcaEditFragment();

        // setArguments
        Intent intent = getIntent();
        // When the intent is null no fragment is added, and mPid stays 0, so no title case
        // matches.
        if (intent != null) {
            Bundle bundle = new Bundle();
            bundle.putString("uid", intent.getStringExtra("uid"));
            bundle.putString("cid", intent.getStringExtra("cid"));
            bundle.putString("sn", intent.getStringExtra("sn"));
            bundle.putString("imageurl", intent.getStringExtra("imageurl"));
            // Both mPid and the fragment's "pid" fall back to 9, so a launch without this extra
            // shows the missing-object title.
            mPid = intent.getIntExtra("pid", 9);
            bundle.putInt("pid", intent.getIntExtra("pid", 9));
            bundle.putBoolean("enable", intent.getBooleanExtra("enable", false));
            bundle.putBoolean("eventnotify", intent.getBooleanExtra("eventnotify", false));
            bundle.putBoolean("schenable", intent.getBooleanExtra("schenable", false));
            // The list is forwarded as read, so an absent extra reaches the fragment as null.
            bundle.putParcelableArrayList("map", intent.getParcelableArrayListExtra("map"));
            // Absent size bounds default to a 0 to 100 range; for example, an intent with none of
            // these four extras gives minwidth 0, maxwidth 100, minheight 0 and maxheight 100.
            bundle.putInt("minwidth", intent.getIntExtra("minwidth", 0));
            bundle.putInt("maxwidth", intent.getIntExtra("maxwidth", 100));
            bundle.putInt("minheight", intent.getIntExtra("minheight", 0));
            bundle.putInt("maxheight", intent.getIntExtra("maxheight", 100));
            bundle.putString("vcadata", intent.getStringExtra("vcadata"));
            bundle.putStringArrayList("maillist", intent.getStringArrayListExtra("maillist"));
            bundle.putStringArrayList("mailinformlist", intent.getStringArrayListExtra("mailinformlist"));
            bundle.putBoolean("savedface", intent.getBooleanExtra("savedface", false));
            bundle.putBoolean("strangerface", intent.getBooleanExtra("strangerface", false));
            bundle.putInt("push_sound", intent.getIntExtra("push_sound", 0));

            fragment.setArguments(bundle);

            // replace removes whatever fragment already sits in the container before adding this
            // one.
            fragmentTransaction.replace(R.id.fragment_container, fragment);
            fragmentTransaction.commit();
        }

        customizeActionBar();
    }

    @Override
    public void onStart() {
        super.onStart();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Converted to whole seconds so it can be compared with the stamp from onPause and the
        // 3600-second limit.
        long MyCurrentTime = Calendar.getInstance().getTimeInMillis() / 1000;
        // On the first resume the stamp is still 0, so the check is skipped. For example, a pause
        // at 1000 and a resume at 4600 differ by 3600, which ends the screen, while a resume at
        // 4599 only clears the stamp.
        if (mPausedTime > 0) {
            if ((MyCurrentTime - mPausedTime) >= 3600) {  //  軟體背景超過1小時，按回應用視窗時，直接登出
                Intent intent = new Intent(SetVcaEditActivity.this, IndexActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else {
                mPausedTime = 0;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Recorded on every pause, including ones that end in a normal return.
        mPausedTime = Calendar.getInstance().getTimeInMillis() / 1000;
    }

    //解決onActivityResult無法傳遞的問題
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every result on to whichever fragment is in fragment_container, which relies on
        // onCreate having added one.
        getSupportFragmentManager().findFragmentById(R.id.fragment_container).onActivityResult(requestCode, resultCode, data);
    }

    private void customizeActionBar() {
        //在Toolbar置中顯示文字
        mTitle = (TextView) findViewById(R.id.toolbar_title);
        // Any pid outside the listed cases, such as 11 or 20 to 25, leaves the layout's own title
        // text unchanged.
        switch (mPid) {
            case 9:
                mTitle.setText(getString(R.string.VideoAI_Page_Missing_Object_Title));
                break;
            case 10:
                mTitle.setText(getString(R.string.VideoAI_Page_Virtual_Fence_Title));
                break;
            case 12:
                mTitle.setText(getString(R.string.VideoAI_Page_Human_Detection_Title));
                break;
            case 13:
                mTitle.setText(getString(R.string.VideoAI_Page_Pet_Detection_Title));
                break;
            case 14:
                mTitle.setText(getString(R.string.VideoAI_Page_Vehicle_Detection_Title));
                break;
            case 15:
                mTitle.setText(getString(R.string.VideoAI_Page_Fall_Detection_Title));
                break;
            case 16:
                mTitle.setText(getString(R.string.VideoAI_Page_Baby_Crying_Title));
                break;
            case 17:
                mTitle.setText(getString(R.string.VideoAI_Page_Face_Recognition_Title));
                break;
            case 18:
                mTitle.setText(getString(R.string.VideoAI_Page_Pet_Sound_Title));
                break;
            case 19:
                mTitle.setText(getString(R.string.VideoAI_Page_Abnormal_Sound_Title));
                break;
            case 26:
                mTitle.setText(getString(R.string.VideoAI_Page_Pet_Diary_Title));
                break;
            default:
                break;
        }

        //自定義返回鍵
        mBtnBack = (ImageButton) findViewById(R.id.back_button);
        // Routing the toolbar button through onBackPressed gives it the same face-recognition
        // check as the system back key.
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }


    //自定義後退鍵功能
    @Override
    public void onBackPressed() {
        // Only pid 17 can be held back; every other feature closes at once.
        if (mPid == 17) {//如果是人臉辨識，要有一些特別的處理狀況
            if (photoIsEmpty) {//若沒有任何圖片
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(this.getString(R.string.Settings_Set_Video_Ai_Edit_Face_Empty_1)
                        + this.getString(R.string.Settings_Set_Video_Ai_Edit_Face_Empty_2));
                // OK only dismisses the dialog, so the user stays on the page. Leave Anyway
                // dismisses it and then finishes the screen.
                builder.setPositiveButton(this.getString(R.string.Dialog_Btn_OK), new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton(this.getString(R.string.Dialog_Btn_Leave_Anyway), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
                // The dialog's buttons exist only after show(), so this lookup must come after it.
                Button btn1 = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);//取得離開按鈕
                btn1.setAllCaps(false);//false 時不轉為全部大寫
            } else {
                finish();
            }
        } else {//如果不是人臉辨識，按下返回鍵會退出這個頁面
                finish();
        }
    }

    /**
     * Although this is an instance method, it writes the static field, so the change is seen by
     * every instance of this screen.
     */
    public void setPhotoIsEmpty(boolean phoneisempty) {
        SetVcaEditActivity.photoIsEmpty = phoneisempty;
    }
}
