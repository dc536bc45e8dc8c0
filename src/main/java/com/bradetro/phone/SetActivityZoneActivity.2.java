package com.bradetro.phone;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bradetro.IndexActivity;
import com.bradetro.R;
import com.bradetro.shared.MQTT.MQTTClient;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.custom.ActivityZoneRegionsItem;
import com.bradetro.shared.tools.Utf8LengthFilter;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for viewing and editing up to four activity-zone regions on a camera preview image. Each
 * region is stored as four [x, y] points plus a name.
 */
public class SetActivityZoneActivity extends AppCompatActivity {
    MyBradeTroGlobalVariable gAppDataMgr;

    private String mUid;
    private String mCid;
    private String mSN;
    private String mImgUrl;
    private String mVmdMaskConfig;
    private String mVmdMaskRegions;
    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;

    private JSONObject mJsonData;
    private JSONArray mRegionsArray;

    private ActivityZoneRegionsItem.Region object_0;
    private ActivityZoneRegionsItem.Region object_1;
    private ActivityZoneRegionsItem.Region object_2;
    private ActivityZoneRegionsItem.Region object_3;


    /*
     *  Cloud Storage Vshost、Itoken、serv_id
     *  */
    private String mVsHost;
    private String mVsToken;
    private String mVsId;

    private ArrayList<ActivityZoneRegionsItem.Region> mArraySend;

    private LinearLayout mBtnAdd;
    private Button mBtnCancel;
    private LinearLayout mBtnClear;
    private LinearLayout mBtnDelete;
    private LinearLayout mBtnEdit;
    private LinearLayout mBtnEditSave;
    private Button mBtnSave;
    private ImageView mDrawCanvas;
    private ConstraintLayout mDrawLayout;
    private EditText mEditInfoItem_0;
    private EditText mEditInfoItem_1;
    private EditText mEditInfoItem_2;
    private EditText mEditInfoItem_3;
    private ImageView mImgAdd;
    private ImageView mImgClear;
    private ImageView mImgDelete;
    private ImageView mImgEdit;
    private ImageView mImgEditSave;
    private ImageView mImgPreview;
    private LinearLayout mLayoutBottom;
    private ConstraintLayout mLayoutInfoItem_0;
    private ConstraintLayout mLayoutInfoItem_1;
    private ConstraintLayout mLayoutInfoItem_2;
    private ConstraintLayout mLayoutInfoItem_3;
    /**
     * Each mPointR_PArray holds the raw [x, y] JSON pair for point P of region R.
     */
    private JSONArray mPoint0_0Array;
    private JSONArray mPoint0_1Array;
    private JSONArray mPoint0_2Array;
    private JSONArray mPoint0_3Array;
    private JSONArray mPoint1_0Array;
    private JSONArray mPoint1_1Array;
    private JSONArray mPoint1_2Array;
    private JSONArray mPoint1_3Array;
    private JSONArray mPoint2_0Array;
    private JSONArray mPoint2_1Array;
    private JSONArray mPoint2_2Array;
    private JSONArray mPoint2_3Array;
    private JSONArray mPoint3_0Array;
    private JSONArray mPoint3_1Array;
    private JSONArray mPoint3_2Array;
    private JSONArray mPoint3_3Array;
    private ImageView mPointItem0_0;
    private ImageView mPointItem0_1;
    private ImageView mPointItem0_2;
    private ImageView mPointItem0_3;
    private ImageView mPointItem1_0;
    private ImageView mPointItem1_1;
    private ImageView mPointItem1_2;
    private ImageView mPointItem1_3;
    private ImageView mPointItem2_0;
    private ImageView mPointItem2_1;
    private ImageView mPointItem2_2;
    private ImageView mPointItem2_3;
    private ImageView mPointItem3_0;
    private ImageView mPointItem3_1;
    private ImageView mPointItem3_2;
    private ImageView mPointItem3_3;
    /**
     * The "points" array of region 0 to 3 as read from the intent.
     */
    private JSONArray mPointsArray_0;
    private JSONArray mPointsArray_1;
    private JSONArray mPointsArray_2;
    private JSONArray mPointsArray_3;
    private TextView mTextAdd;
    private TextView mTextClear;
    private TextView mTextDelete;
    private TextView mTextEdit;
    private TextView mTextEditSave;
    private TextView mTextInfoItem_0;
    private TextView mTextInfoItem_1;
    private TextView mTextInfoItem_2;
    private TextView mTextInfoItem_3;
    private View mView_0;
    private View mView_1;
    private View mView_2;
    private View mView_3;
    /**
     * The unsuffixed coordinates are the working values, and the _origin counterparts keep the
     * values parsed from the intent.
     */
    private int point0_0_x;
    private int point0_0_x_origin;
    private int point0_0_y;
    private int point0_0_y_origin;
    private int point0_1_x;
    private int point0_1_x_origin;
    private int point0_1_y;
    private int point0_1_y_origin;
    private int point0_2_x;
    private int point0_2_x_origin;
    private int point0_2_y;
    private int point0_2_y_origin;
    private int point0_3_x;
    private int point0_3_x_origin;
    private int point0_3_y;
    private int point0_3_y_origin;
    private int point1_0_x;
    private int point1_0_x_origin;
    private int point1_0_y;
    private int point1_0_y_origin;
    private int point1_1_x;
    private int point1_1_x_origin;
    private int point1_1_y;
    private int point1_1_y_origin;
    private int point1_2_x;
    private int point1_2_x_origin;
    private int point1_2_y;
    private int point1_2_y_origin;
    private int point1_3_x;
    private int point1_3_x_origin;
    private int point1_3_y;
    private int point1_3_y_origin;
    private int point2_0_x;
    private int point2_0_x_origin;
    private int point2_0_y;
    private int point2_0_y_origin;
    private int point2_1_x;
    private int point2_1_x_origin;
    private int point2_1_y;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_activity_zone);
        mArraySend = new ArrayList<>();
        // The four Region objects are created before the uid check, so they exist even when the
        // activity finishes early.
        object_0 = new ActivityZoneRegionsItem.Region();
        object_1 = new ActivityZoneRegionsItem.Region();
        object_2 = new ActivityZoneRegionsItem.Region();
        object_3 = new ActivityZoneRegionsItem.Region();
        gAppDataMgr = (MyBradeTroGlobalVariable) getApplicationContext();
        // Without a logged-in uid the screen goes back to IndexActivity. The return matters,
        // because nothing below this point may run without a session.
        if (gAppDataMgr.getMyUid() == null) {
            Intent intent = new Intent(this, IndexActivity.class);
            // CLEAR_TOP drops the activities stacked above an existing IndexActivity instead of
            // adding another copy on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.startActivity(intent);
            this.finish();
            return;
        }

        Intent intent = getIntent();
        mUid = intent.getStringExtra("uid");
        mCid = intent.getStringExtra("cid");
        mSN = intent.getStringExtra("sn");
        mImgUrl = intent.getStringExtra("imageurl");
        mVsHost = intent.getStringExtra("vshost");
        mVsToken = intent.getStringExtra("itoken");
        mVsId = intent.getStringExtra("serv_id");
        mVmdMaskConfig = intent.getStringExtra("vmd_mask_config");
        mVmdMaskRegions = intent.getStringExtra("vmd_mask_regions");
        // The camera type is derived from the serial number passed in the intent.
        mBradeTroType = MyBradeTroGlobalVariable.checkBradeTroType(mSN);

        //get Region
        try {
            // A JSONException from the "vmd_mask_regions" extra is rethrown unchecked, so
            // malformed region data ends the activity here instead of opening with no regions.
            mJsonData = new JSONObject(mVmdMaskRegions);
            mRegionsArray = mJsonData.optJSONArray("regions");
            // Regions are taken strictly by position: slot i is read only when the array holds
            // more than i entries, and entries past index 3 are ignored.
            if((mRegionsArray != null) && (mRegionsArray.length() != 0)){
                JSONObject jsonElig = mRegionsArray.optJSONObject(0);
                mName_0_origin = mName_0 = jsonElig.optString("name");
                mPointsArray_0 = jsonElig.optJSONArray("points");
                // Each region needs a "points" array of at least four [x, y] pairs, read as
                // indices 0 to 3; a missing coordinate inside a pair reads as 0 through optInt's
                // default. The _origin field and the working field start with the same value, so
                // the origin keeps the loaded coordinate while the working one changes.
                point0_0_x_origin = point0_0_x = (mPoint0_0Array = mPointsArray_0.optJSONArray(0)).optInt(0, 0);
                point0_0_y_origin = point0_0_y =  mPoint0_0Array.optInt(1, 0);
                point0_1_x_origin = point0_1_x = (mPoint0_1Array = mPointsArray_0.optJSONArray(1)).optInt(0, 0);
                point0_1_y_origin = point0_1_y =  mPoint0_1Array.optInt(1, 0);
                point0_2_x_origin = point0_2_x = (mPoint0_2Array = mPointsArray_0.optJSONArray(2)).optInt(0, 0);
                point0_2_y_origin = point0_2_y =  mPoint0_2Array.optInt(1, 0);
                point0_3_x_origin = point0_3_x = (mPoint0_3Array = mPointsArray_0.optJSONArray(3)).optInt(0, 0);
                point0_3_y_origin = point0_3_y =  mPoint0_3Array.optInt(1, 0);

                if(mRegionsArray.length() > 1){
                    jsonElig = mRegionsArray.optJSONObject(1);
                    mName_1_origin = mName_1 = jsonElig.optString("name");
                    mPointsArray_1 = jsonElig.optJSONArray("points");
                    point1_0_x_origin = point1_0_x = (mPoint1_0Array = mPointsArray_1.optJSONArray(0)).optInt(0, 0);
                    point1_0_y_origin = point1_0_y =  mPoint1_0Array.optInt(1, 0);
                    point1_1_x_origin = point1_1_x = (mPoint1_1Array = mPointsArray_1.optJSONArray(1)).optInt(0, 0);
                    point1_1_y_origin = point1_1_y =  mPoint1_1Array.optInt(1, 0);
                    point1_2_x_origin = point1_2_x = (mPoint1_2Array = mPointsArray_1.optJSONArray(2)).optInt(0, 0);
                    point1_2_y_origin = point1_2_y =  mPoint1_2Array.optInt(1, 0);
                    point1_3_x_origin = point1_3_x = (mPoint1_3Array = mPointsArray_1.optJSONArray(3)).optInt(0, 0);
                    point1_3_y_origin = point1_3_y =  mPoint1_3Array.optInt(1, 0);
                }

                if(mRegionsArray.length() > 2){
                    jsonElig = mRegionsArray.optJSONObject(2);
                    mName_2_origin = mName_2 = jsonElig.optString("name");
                    mPointsArray_2 = jsonElig.optJSONArray("points");
                    point2_0_x_origin = point2_0_x = (mPoint2_0Array = mPointsArray_2.optJSONArray(0)).optInt(0, 0);
                    point2_0_y_origin = point2_0_y =  mPoint2_0Array.optInt(1, 0);
                    point2_1_x_origin = point2_1_x = (mPoint2_1Array = mPointsArray_2.optJSONArray(1)).optInt(0, 0);
                    point2_1_y_origin = point2_1_y =  mPoint2_1Array.optInt(1, 0);
                    point2_2_x_origin = point2_2_x = (mPoint2_2Array = mPointsArray_2.optJSONArray(2)).optInt(0, 0);
                    point2_2_y_origin = point2_2_y =  mPoint2_2Array.optInt(1, 0);
                    point2_3_x_origin = point2_3_x = (mPoint2_3Array = mPointsArray_2.optJSONArray(3)).optInt(0, 0);
                    point2_3_y_origin = point2_3_y =  mPoint2_3Array.optInt(1, 0);
                }

                if(mRegionsArray.length() > 3){
                    jsonElig = mRegionsArray.optJSONObject(3);
                    mName_3_origin = mName_3 = jsonElig.optString("name");
                    mPointsArray_3 = jsonElig.optJSONArray("points");
                    point3_0_x_origin = point3_0_x = (mPoint3_0Array = mPointsArray_3.optJSONArray(0)).optInt(0, 0);
                    point3_0_y_origin = point3_0_y =  mPoint3_0Array.optInt(1, 0);
                    point3_1_x_origin = point3_1_x = (mPoint3_1Array = mPointsArray_3.optJSONArray(1)).optInt(0, 0);
                    point3_1_y_origin = point3_1_y =  mPoint3_1Array.optInt(1, 0);
                    point3_2_x_origin = point3_2_x = (mPoint3_2Array = mPointsArray_3.optJSONArray(2)).optInt(0, 0);
                    point3_2_y_origin = point3_2_y =  mPoint3_2Array.optInt(1, 0);
                    point3_3_x_origin = point3_3_x = (mPoint3_3Array = mPointsArray_3.optJSONArray(3)).optInt(0, 0);
                    point3_3_y_origin = point3_3_y =  mPoint3_3Array.optInt(1, 0);
                }
            }


        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        mImgPreview = findViewById(R.id.img_preview);
        mView_0 = findViewById(R.id.view_0);
        mView_1 = findViewById(R.id.view_1);
        mView_2 = findViewById(R.id.view_2);
        mView_3 = findViewById(R.id.view_3);

        mBtnAdd = findViewById(R.id.layout_add);
        mImgAdd = findViewById(R.id.img_add);
        mTextAdd = findViewById(R.id.text_add);

        mBtnDelete = findViewById(R.id.layout_delete);
        mImgDelete = findViewById(R.id.img_delete);
        mTextDelete = findViewById(R.id.text_delete);

        mBtnClear = findViewById(R.id.layout_clear);
        mImgClear = findViewById(R.id.img_clear);
        mTextClear = findViewById(R.id.text_clear);

        mBtnEdit = findViewById(R.id.layout_edit);
        mImgEdit = findViewById(R.id.img_edit);
        mTextEdit = findViewById(R.id.text_edit);

        mBtnEditSave = findViewById(R.id.layout_edit_save);
        mImgEditSave = findViewById(R.id.img_edit_save);
        mTextEditSave = findViewById(R.id.text_edit_save);

        mLayoutBottom = findViewById(R.id.layout_bottom);
        mBtnCancel = findViewById(R.id.btn_cancel);
        mBtnSave = findViewById(R.id.btn_save);
        // Save stays invisible when the screen opens.
        mBtnSave.setVisibility(Button.INVISIBLE);


        mDrawLayout = findViewById(R.id.activity_zone_draw_view);
        mDrawCanvas = findViewById(R.id.activity_zone_canvas);

        mPointItem0_0 = findViewById(R.id.activity_zone_point_item0_0);
        mPointItem0_1 = findViewById(R.id.activity_zone_point_item0_1);
        mPointItem0_2 = findViewById(R.id.activity_zone_point_item0_2);
        mPointItem0_3 = findViewById(R.id.activity_zone_point_item0_3);
        mPointItem1_0 = findViewById(R.id.activity_zone_point_item1_0);
        mPointItem1_1 = findViewById(R.id.activity_zone_point_item1_1);
        mPointItem1_2 = findViewById(R.id.activity_zone_point_item1_2);
        mPointItem1_3 = findViewById(R.id.activity_zone_point_item1_3);
        mPointItem2_0 = findViewById(R.id.activity_zone_point_item2_0);
        mPointItem2_1 = findViewById(R.id.activity_zone_point_item2_1);
        mPointItem2_2 = findViewById(R.id.activity_zone_point_item2_2);
        mPointItem2_3 = findViewById(R.id.activity_zone_point_item2_3);
        mPointItem3_0 = findViewById(R.id.activity_zone_point_item3_0);
        mPointItem3_1 = findViewById(R.id.activity_zone_point_item3_1);
        mPointItem3_2 = findViewById(R.id.activity_zone_point_item3_2);
        mPointItem3_3 = findViewById(R.id.activity_zone_point_item3_3);

        //Set touch area expand
        expandTouchArea(mPointItem0_0);
        // Each point handle gets a larger hit area, so the small markers are easier to drag.
        expandTouchArea(mPointItem0_1);
        expandTouchArea(mPointItem0_2);
        expandTouchArea(mPointItem0_3);
        expandTouchArea(mPointItem1_0);
        expandTouchArea(mPointItem1_1);
        expandTouchArea(mPointItem1_2);
        expandTouchArea(mPointItem1_3);
        expandTouchArea(mPointItem2_0);
        expandTouchArea(mPointItem2_1);
        expandTouchArea(mPointItem2_2);
        expandTouchArea(mPointItem2_3);
        expandTouchArea(mPointItem3_0);
        expandTouchArea(mPointItem3_1);
        expandTouchArea(mPointItem3_2);
        expandTouchArea(mPointItem3_3);

        mLayoutInfoItem_0 = findViewById(R.id.layout_item_0);
        mTextInfoItem_0 = findViewById(R.id.text_info_item_0);
        mEditInfoItem_0 = findViewById(R.id.edit_info_item_0);
        mLayoutInfoItem_1 = findViewById(R.id.layout_item_1);
        mTextInfoItem_1 = findViewById(R.id.text_info_item_1);
        mEditInfoItem_1 = findViewById(R.id.edit_info_item_1);
        mLayoutInfoItem_2 = findViewById(R.id.layout_item_2);
        mTextInfoItem_2 = findViewById(R.id.text_info_item_2);
        mEditInfoItem_2 = findViewById(R.id.edit_info_item_2);
        mLayoutInfoItem_3 = findViewById(R.id.layout_item_3);
        mTextInfoItem_3 = findViewById(R.id.text_info_item_3);
        mEditInfoItem_3 = findViewById(R.id.edit_info_item_3);
        // The same Utf8LengthFilter applies to all four name fields, so one limit governs every
        // region name.
        mEditInfoItem_0.setFilters(new InputFilter[] {new Utf8LengthFilter(24, 16)});
        mEditInfoItem_1.setFilters(new InputFilter[] {new Utf8LengthFilter(24, 16)});
        mEditInfoItem_2.setFilters(new InputFilter[] {new Utf8LengthFilter(24, 16)});
        mEditInfoItem_3.setFilters(new InputFilter[] {new Utf8LengthFilter(24, 16)});

        // Both caches are bypassed, so every open fetches the image at mImgUrl again and never
        // shows an older cached snapshot.
        Glide.with(this)
                .load(mImgUrl)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(mImgPreview);

        customizeActionBar();
        setProgressDialog();

        setClickListener();
        // Button status 0 starts on and 1 to 3 start off. Loading region 0 turns 1 to 3 on, and
        // loading region 3 turns 0 off, so four loaded regions leave status 0 off.
        setBtnStatus(0, true);
        setBtnStatus(1, false);
        setBtnStatus(2, false);
        setBtnStatus(3, false);

        // All four slots are hidden before any is shown, so only slots whose region was loaded
        // with a name end up visible.
        hideImage(0);
        hideImage(1);
        hideImage(2);
        hideImage(3);

        // Visibility depends on the region name. optString gives an empty string when "name" is
        // absent, so a region without a name has its points loaded but stays hidden.
        if(!mName_0.isEmpty()) {
            mTextInfoItem_0.setText(mName_0);
            mEditInfoItem_0.setText(mName_0);
            showImage(0);
            setBtnStatus(1, true);
            setBtnStatus(2, true);
            setBtnStatus(3, true);
        }

        if(!mName_1.isEmpty()) {
            mTextInfoItem_1.setText(mName_1);
            mEditInfoItem_1.setText(mName_1);
            showImage(1);
        }

        if(!mName_2.isEmpty()) {
            mTextInfoItem_2.setText(mName_2);
            mEditInfoItem_2.setText(mName_2);
            showImage(2);
        }

        if(!mName_3.isEmpty()) {
            mTextInfoItem_3.setText(mName_3);
            mEditInfoItem_3.setText(mName_3);
            showImage(3);
            // Only the fourth slot turns status 0 off; slots 1 and 2 leave the button states as
            // region 0 set them.
            setBtnStatus(0, false);
        }

        // Point dragging is wired only after the loaded slots are shown.
        setPointsMove();

        //API level 29 , Set drawLayout gestureExclusion
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            // The exclusion is set again on every layout change because the area it covers follows
            // the view's current bounds. It keeps system edge gestures from taking drags meant for
            // the point handles.
            mDrawLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(
                        View v,
                        int left,
                        int top,
                        int right,
                        int bottom,
                        int oldLeft,
                        int oldTop,
                        int oldRight,
                        int oldBottom) {
                    setEdgeGestureExclusion(mDrawLayout, 100, 100);
                }
            });
        }

        // Removing the pending run before posting again keeps at most one runDrawView queued, and
        // it runs half a second after onCreate.
        handler.removeCallbacks(runDrawView);
        handler.postDelayed(runDrawView, 500);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the shared MQTT client's callback stops messages from reaching this activity
        // while it is paused, and the singleton stops holding a callback tied to it.
        MQTTClient.getInstance().setCallback(null);
    }

    private void customizeActionBar() {

        mTitle = (TextView) findViewById(R.id.toolbar_title);
        mTitle.setText(getResources().getString(R.string.Activity_Zone));
        mBtnBack = (ImageButton) findViewById(R.id.back_button);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar back button goes through onBackPressed, so it behaves the same as
                // the system back action.
                onBackPressed();
            }
        });
    }
}
