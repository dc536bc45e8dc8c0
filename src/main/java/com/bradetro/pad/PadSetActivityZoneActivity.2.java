package com.bradetro.pad;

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
 * Editor for up to four motion-detection zones drawn over a camera preview. Each zone has a name
 * and four corner points, and every corner has its own draggable handle view.
 */
public class PadSetActivityZoneActivity extends AppCompatActivity {

    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;
    MyBradeTroGlobalVariable gAppDataMgr;

    private String mUid;
    private String mCid;
    private String mSN;
    private String mImgUrl;
    private String mVsHost;
    private String mVsToken;
    private String mVsId;
    private String mVmdMaskConfig;
    private String mVmdMaskRegions;

    private JSONObject  mJsonData;
    private JSONArray   mRegionsArray,
                        mPointsArray_0,  mPointsArray_1,  mPointsArray_2, mPointsArray_3,
                        mPoint0_0Array,  mPoint0_1Array,  mPoint0_2Array, mPoint0_3Array,
                        mPoint1_0Array,  mPoint1_1Array,  mPoint1_2Array, mPoint1_3Array,
                        mPoint2_0Array,  mPoint2_1Array,  mPoint2_2Array, mPoint2_3Array,
                        mPoint3_0Array,  mPoint3_1Array,  mPoint3_2Array, mPoint3_3Array;

    private int point0_0_x, point0_0_x_origin, point0_0_y, point0_0_y_origin,
                point0_1_x, point0_1_x_origin, point0_1_y, point0_1_y_origin,
                point0_2_x, point0_2_x_origin, point0_2_y, point0_2_y_origin,
                point0_3_x, point0_3_x_origin, point0_3_y, point0_3_y_origin,
                point1_0_x, point1_0_x_origin, point1_0_y, point1_0_y_origin,
                point1_1_x, point1_1_x_origin, point1_1_y, point1_1_y_origin,
                point1_2_x, point1_2_x_origin, point1_2_y, point1_2_y_origin,
                point1_3_x, point1_3_x_origin, point1_3_y, point1_3_y_origin,
                point2_0_x, point2_0_x_origin, point2_0_y, point2_0_y_origin,
                point2_1_x, point2_1_x_origin, point2_1_y;

    private LinearLayout    mBtnAdd, mBtnDelete, mBtnClear, mBtnEdit, mBtnEditSave, mLayoutBottom;
    private Button          mBtnCancel, mBtnSave;
    private ImageView       mImgAdd, mImgDelete, mImgClear, mImgEdit, mImgEditSave, mImgPreview,
                            mDrawCanvas,
                            mPointItem0_0, mPointItem0_1, mPointItem0_2, mPointItem0_3,
                            mPointItem1_0, mPointItem1_1, mPointItem1_2, mPointItem1_3,
                            mPointItem2_0, mPointItem2_1, mPointItem2_2, mPointItem2_3,
                            mPointItem3_0, mPointItem3_1, mPointItem3_2, mPointItem3_3;
    private TextView        mTextAdd, mTextDelete, mTextClear, mTextEdit, mTextEditSave,
                            mTextInfoItem_0, mTextInfoItem_1, mTextInfoItem_2, mTextInfoItem_3;
    private ConstraintLayout mDrawLayout, mLayoutInfoItem_0, mLayoutInfoItem_1,
                            mLayoutInfoItem_2, mLayoutInfoItem_3;
    private EditText        mEditInfoItem_0, mEditInfoItem_1, mEditInfoItem_2, mEditInfoItem_3;
    private View            mView_0, mView_1, mView_2, mView_3;

    private ArrayList<ActivityZoneRegionsItem.Region>   mArraySend;
    private ActivityZoneRegionsItem.Region              object_0,
                                                        object_1,
                                                        object_2,
                                                        object_3;

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pad_activity_zone);

        // These are created before the uid check, so they exist even on the early-return path.
        mArraySend = new ArrayList<>();
        object_0 = new ActivityZoneRegionsItem.Region();
        object_1 = new ActivityZoneRegionsItem.Region();
        object_2 = new ActivityZoneRegionsItem.Region();
        object_3 = new ActivityZoneRegionsItem.Region();
        
        gAppDataMgr = (MyBradeTroGlobalVariable) getApplicationContext();

        // Without a logged-in uid the screen cannot work. Control goes back to IndexActivity, and
        // the return skips all reading of extras and views.
        if (gAppDataMgr.getMyUid() == null) {
            Intent intent = new Intent(PadSetActivityZoneActivity.this, IndexActivity.class);
            // CLEAR_TOP reuses an existing IndexActivity in the task and finishes the activities
            // above it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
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

        // The camera type is derived only from the serial number extra.
        mBradeTroType = MyBradeTroGlobalVariable.checkBradeTroType(mSN);

        try {
            // Region data arrives as a JSON string extra. Its "regions" array holds up to four
            // objects, each with a "name" and four [x, y] points.
            mJsonData = new JSONObject(mVmdMaskRegions);
            mRegionsArray = mJsonData.optJSONArray("regions");
            if (mRegionsArray != null && mRegionsArray.length() != 0) {
                JSONObject item_0 = mRegionsArray.optJSONObject(0);
                // optString returns "" when "name" is absent. The _origin copy keeps the loaded
                // value next to the editable one.
                mName_0 = mName_0_origin = item_0.optString("name");
                mPointsArray_0 = item_0.optJSONArray("points");

                // Each loaded region must carry a "points" array with at least four entries, each
                // itself an array; they are dereferenced without null checks. A missing x or y in
                // a point reads as 0.
                mPoint0_0Array = mPointsArray_0.optJSONArray(0);
                point0_0_x = point0_0_x_origin = mPoint0_0Array.optInt(0, 0);
                point0_0_y = point0_0_y_origin = mPoint0_0Array.optInt(1, 0);

                mPoint0_1Array = mPointsArray_0.optJSONArray(1);
                point0_1_x = point0_1_x_origin = mPoint0_1Array.optInt(0, 0);
                point0_1_y = point0_1_y_origin = mPoint0_1Array.optInt(1, 0);

                mPoint0_2Array = mPointsArray_0.optJSONArray(2);
                point0_2_x = point0_2_x_origin = mPoint0_2Array.optInt(0, 0);
                point0_2_y = point0_2_y_origin = mPoint0_2Array.optInt(1, 0);

                mPoint0_3Array = mPointsArray_0.optJSONArray(3);
                point0_3_x = point0_3_x_origin = mPoint0_3Array.optInt(0, 0);
                point0_3_y = point0_3_y_origin = mPoint0_3Array.optInt(1, 0);

                // Regions are read by position, and anything past index 3 is ignored, so at most
                // four zones are ever held.
                if (mRegionsArray.length() > 1) {
                    JSONObject item_1 = mRegionsArray.optJSONObject(1);
                    mName_1 = mName_1_origin = item_1.optString("name");
                    mPointsArray_1 = item_1.optJSONArray("points");

                    mPoint1_0Array = mPointsArray_1.optJSONArray(0);
                    point1_0_x = point1_0_x_origin = mPoint1_0Array.optInt(0, 0);
                    point1_0_y = point1_0_y_origin = mPoint1_0Array.optInt(1, 0);

                    mPoint1_1Array = mPointsArray_1.optJSONArray(1);
                    point1_1_x = point1_1_x_origin = mPoint1_1Array.optInt(0, 0);
                    point1_1_y = point1_1_y_origin = mPoint1_1Array.optInt(1, 0);

                    mPoint1_2Array = mPointsArray_1.optJSONArray(2);
                    point1_2_x = point1_2_x_origin = mPoint1_2Array.optInt(0, 0);
                    point1_2_y = point1_2_y_origin = mPoint1_2Array.optInt(1, 0);

                    mPoint1_3Array = mPointsArray_1.optJSONArray(3);
                    point1_3_x = point1_3_x_origin = mPoint1_3Array.optInt(0, 0);
                    point1_3_y = point1_3_y_origin = mPoint1_3Array.optInt(1, 0);
                }
                if (mRegionsArray.length() > 2) {
                    JSONObject item_2 = mRegionsArray.optJSONObject(2);
                    mName_2 = mName_2_origin = item_2.optString("name");
                    mPointsArray_2 = item_2.optJSONArray("points");

                    mPoint2_0Array = mPointsArray_2.optJSONArray(0);
                    point2_0_x = point2_0_x_origin = mPoint2_0Array.optInt(0, 0);
                    point2_0_y = point2_0_y_origin = mPoint2_0Array.optInt(1, 0);

                    mPoint2_1Array = mPointsArray_2.optJSONArray(1);
                    point2_1_x = point2_1_x_origin = mPoint2_1Array.optInt(0, 0);
                    point2_1_y = point2_1_y_origin = mPoint2_1Array.optInt(1, 0);

                    mPoint2_2Array = mPointsArray_2.optJSONArray(2);
                    point2_2_x = point2_2_x_origin = mPoint2_2Array.optInt(0, 0);
                    point2_2_y = point2_2_y_origin = mPoint2_2Array.optInt(1, 0);

                    mPoint2_3Array = mPointsArray_2.optJSONArray(3);
                    point2_3_x = point2_3_x_origin = mPoint2_3Array.optInt(0, 0);
                    point2_3_y = point2_3_y_origin = mPoint2_3Array.optInt(1, 0);
                }
                if (mRegionsArray.length() > 3) {
                    JSONObject item_3 = mRegionsArray.optJSONObject(3);
                    mName_3 = mName_3_origin = item_3.optString("name");
                    mPointsArray_3 = item_3.optJSONArray("points");

                    mPoint3_0Array = mPointsArray_3.optJSONArray(0);
                    point3_0_x = point3_0_x_origin = mPoint3_0Array.optInt(0, 0);
                    point3_0_y = point3_0_y_origin = mPoint3_0Array.optInt(1, 0);

                    mPoint3_1Array = mPointsArray_3.optJSONArray(1);
                    point3_1_x = point3_1_x_origin = mPoint3_1Array.optInt(0, 0);
                    point3_1_y = point3_1_y_origin = mPoint3_1Array.optInt(1, 0);

                    mPoint3_2Array = mPointsArray_3.optJSONArray(2);
                    point3_2_x = point3_2_x_origin = mPoint3_2Array.optInt(0, 0);
                    point3_2_y = point3_2_y_origin = mPoint3_2Array.optInt(1, 0);

                    mPoint3_3Array = mPointsArray_3.optJSONArray(3);
                    point3_3_x = point3_3_x_origin = mPoint3_3Array.optInt(0, 0);
                    point3_3_y = point3_3_y_origin = mPoint3_3Array.optInt(1, 0);
                }
            }
        } catch (JSONException e) {
            // Malformed region JSON is rethrown unchecked, so it ends onCreate instead of leaving
            // the zone list empty.
            throw new RuntimeException(e);
        }

        // init image view
        mImgPreview = findViewById(R.id.img_preview);
        mView_0 = findViewById(R.id.view_0);
        mView_1 = findViewById(R.id.view_1);
        mView_2 = findViewById(R.id.view_2);
        mView_3 = findViewById(R.id.view_3);

        // button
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
        // Save starts invisible, so nothing can be sent before the user changes something.
        mBtnSave.setVisibility(View.INVISIBLE);

        // canvas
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

        // Every corner handle gets the same enlarged hit area, so all sixteen can be dragged
        // equally.
        expandTouchArea(mPointItem0_0);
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


        // edit item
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

        mEditInfoItem_0.setFilters(new InputFilter[]{new Utf8LengthFilter(24, 16)});
        mEditInfoItem_1.setFilters(new InputFilter[]{new Utf8LengthFilter(24, 16)});
        mEditInfoItem_2.setFilters(new InputFilter[]{new Utf8LengthFilter(24, 16)});
        mEditInfoItem_3.setFilters(new InputFilter[]{new Utf8LengthFilter(24, 16)});

        // Memory and disk caching are both off, so a new snapshot published under the same URL is
        // never replaced by a cached copy.
        Glide.with(this).load(mImgUrl)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(mImgPreview);

        customizeActionBar();
        setProgressDialog();
        setClickListener();

        setBtnStatus(0, true);
        setBtnStatus(1, false);
        setBtnStatus(2, false);
        setBtnStatus(3, false);

        // All four slots are hidden first, so only regions with names become visible below.
        hideImage(0);
        hideImage(1);
        hideImage(2);
        hideImage(3);

        // A slot is shown only when its name is non-empty, so a region whose points loaded but
        // whose name is missing stays hidden.
        if (!mName_0.isEmpty()) {
            mTextInfoItem_0.setText(mName_0);
            mEditInfoItem_0.setText(mName_0);
            showImage(0);
            // Indexes 1 to 3 are enabled only when region 0 exists. With no regions, only index 0
            // is active.
            setBtnStatus(1, true);
            setBtnStatus(2, true);
            setBtnStatus(3, true);
        }
        if (!mName_1.isEmpty()) {
            mTextInfoItem_1.setText(mName_1);
            mEditInfoItem_1.setText(mName_1);
            showImage(1);
        }
        if (!mName_2.isEmpty()) {
            mTextInfoItem_2.setText(mName_2);
            mEditInfoItem_2.setText(mName_2);
            showImage(2);
        }
        if (!mName_3.isEmpty()) {
            mTextInfoItem_3.setText(mName_3);
            mEditInfoItem_3.setText(mName_3);
            showImage(3);
            // Index 0 is turned off once the fourth slot is filled, matching the four-region limit
            // of the parsing above.
            setBtnStatus(0, false);
        }

        // Runs after names and visibility are set for every slot.
        setPointsMove();

        // draw view dynamic
        handler.removeCallbacks(runDrawView);
        handler.postDelayed(runDrawView, 500L);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the MQTT callback on pause stops the shared client from calling back into this
        // screen while it is not in front.
        MQTTClient.getInstance().setCallback(null);
    }

    /**
     * Sets the toolbar title for this screen.
     */
    private void customizeActionBar() {
        mTitle = findViewById(R.id.toolbar_title);
        mTitle.setText(getResources().getString(R.string.Activity_Zone));

        mBtnBack = findViewById(R.id.back_button);
        // The listener is wired but the button is hidden right after, so it takes effect only if
        // something makes it visible again.
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mBtnBack.setVisibility(View.GONE);
    }
}
