package com.bradetro.pad;

import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.google.gson.Gson;
import com.bradetro.R;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.custom.ActivityZoneRegionsItem;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen for editing up to four activity zones held in fixed slots 0 to 3. Slots are filled and
 * emptied from the top, so the used slots always run from 0 without gaps. The result is handed
 * back through the shared application object rather than returned directly.
 */
public class PadSetActivityZoneActivity extends AppCompatActivity {
    private String mUid, mCid;
    private String mVmdMaskConfig;
    private String mVmdMaskRegions;

    /**
     * Scratch list that every handler clears first. It only holds meaningful content right after
     * Save, Delete or name-save rebuilds it.
     */
    private ArrayList<ActivityZoneRegionsItem.Region> mArraySend;

    private Button mBtnCancel, mBtnSave;
    private LinearLayout mBtnAdd, mBtnDelete, mBtnClear, mBtnEdit, mBtnEditSave;
    private LinearLayout mLayoutBottom;

    private ActivityZoneRegionsItem mItemSend;
    private ActivityZoneRegionsItem.Region object_0, object_1, object_2, object_3;

    private ConstraintLayout mLayoutInfoItem_0, mLayoutInfoItem_1, mLayoutInfoItem_2, mLayoutInfoItem_3;
    private TextView mTextInfoItem_0, mTextInfoItem_1, mTextInfoItem_2, mTextInfoItem_3;
    private EditText mEditInfoItem_0, mEditInfoItem_1, mEditInfoItem_2, mEditInfoItem_3;
    private View mView_0, mView_1, mView_2, mView_3;

    /**
     * Working corner coordinates. The matching _origin fields below are copied from these only
     * when names are saved in edit mode.
     */
    private int point0_0_x, point0_0_y, point0_1_x, point0_1_y, point0_2_x, point0_2_y, point0_3_x, point0_3_y;
    private int point1_0_x, point1_0_y, point1_1_x, point1_1_y, point1_2_x, point1_2_y, point1_3_x, point1_3_y;
    private int point2_0_x, point2_0_y, point2_1_x, point2_1_y, point2_2_x, point2_2_y, point2_3_x, point2_3_y;
    private int point3_0_x, point3_0_y, point3_1_x, point3_1_y, point3_2_x, point3_2_y, point3_3_x, point3_3_y;

    private int point0_0_x_origin, point0_0_y_origin, point0_1_x_origin, point0_1_y_origin, point0_2_x_origin, point0_2_y_origin, point0_3_x_origin, point0_3_y_origin;
    private int point1_0_x_origin, point1_0_y_origin, point1_1_x_origin, point1_1_y_origin, point1_2_x_origin, point1_2_y_origin, point1_3_x_origin, point1_3_y_origin;
    private int point2_0_x_origin, point2_0_y_origin, point2_1_x_origin, point2_1_y_origin, point2_2_x_origin, point2_2_y_origin, point2_3_x_origin, point2_3_y_origin;
    private int point3_0_x_origin, point3_0_y_origin, point3_1_x_origin, point3_1_y_origin, point3_2_x_origin, point3_2_y_origin, point3_3_x_origin, point3_3_y_origin;

    /**
     * Written only when names are saved in edit mode. Unused slots come out as "" because Delete
     * and Clear empty their fields.
     */
    private String mName_0, mName_1, mName_2, mName_3;

    MyBradeTroGlobalVariable gAppDataMgr;

    private final Handler handler;
    /**
     * Redraws are always queued through this pair: the pending runnable is removed and then
     * re-posted 100 ms later, so a burst of taps gives one redraw.
     */
    private final Runnable runDrawView;

    /**
     * Add, Delete and Clear change which slots are shown and queue a redraw. Save serializes the
     * zones and closes the screen. Edit and its save button switch the rows between labels and
     * text fields.
     */
    private void setClickListener() {
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leaveWarning();
            }
        });
        mBtnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // New Region instances are made so that no name, id or points from an earlier
                // build carry over into a slot that is now unused.
                object_0 = null;
                object_0 = new ActivityZoneRegionsItem.Region();

                object_1 = null;
                object_1 = new ActivityZoneRegionsItem.Region();

                object_2 = null;
                object_2 = new ActivityZoneRegionsItem.Region();

                object_3 = null;
                object_3 = new ActivityZoneRegionsItem.Region();

                // Points are computed for all four slots even when fewer are in use. Only the
                // slots counted below are attached.
                String[][] pointsOrder_0 = updatePointsOrder3(0);
                List<List<String>> points_0 = new ArrayList<>();

                // Each corner becomes its own two-element list, so a row {"10","20"} is sent as
                // ["10","20"].
                for (int i=0; i<pointsOrder_0.length; i++) {
                    List<String> points_1 = new ArrayList<>();
                    points_1.add(pointsOrder_0[i][0]);
                    points_1.add(pointsOrder_0[i][1]);
                    points_0.add(points_1);
                }
                String[][] pointsOrder_1 = updatePointsOrder3(1);
                List<List<String>> points_1 = new ArrayList<>();

                for (int i=0; i<pointsOrder_1.length; i++) {
                    List<String> points_2 = new ArrayList<>();
                    points_2.add(pointsOrder_1[i][0]);
                    points_2.add(pointsOrder_1[i][1]);
                    points_1.add(points_2);
                }
                String[][] pointsOrder_2 = updatePointsOrder3(2);
                List<List<String>> points_2 = new ArrayList<>();

                for (int i=0; i<pointsOrder_2.length; i++) {
                    List<String> points_3 = new ArrayList<>();
                    points_3.add(pointsOrder_2[i][0]);
                    points_3.add(pointsOrder_2[i][1]);
                    points_2.add(points_3);
                }
                String[][] pointsOrder_3 = updatePointsOrder3(3);
                List<List<String>> points_3 = new ArrayList<>();

                for (int i=0; i<pointsOrder_3.length; i++) {
                    List<String> points_4 = new ArrayList<>();
                    points_4.add(pointsOrder_3[i][0]);
                    points_4.add(pointsOrder_3[i][1]);
                    points_3.add(points_4);
                }

                // If slot 0 is hidden this list stays empty. vmd_mask is still set to "1", so an
                // empty region list is what gets saved.
                mArraySend.clear();

                // zones are shown in order, so the first hidden view marks how many are in use
                if (mView_0.getVisibility() != View.GONE) {
                    if (mView_1.getVisibility() == View.GONE) {
                        object_0.setName(mEditInfoItem_0.getText().toString());
                        // The id is always the slot index as a string, and the sensitivity is the
                        // same fixed "255" for every zone.
                        object_0.setId("0");
                        object_0.setSensitive("255");
                        object_0.setPoints(points_0);

                        mArraySend.add(object_0);
                    }
                    else if (mView_2.getVisibility() == View.GONE) {
                        object_0.setName(mEditInfoItem_0.getText().toString());
                        object_0.setId("0");
                        object_0.setSensitive("255");
                        object_0.setPoints(points_0);

                        object_1.setName(mEditInfoItem_1.getText().toString());
                        object_1.setId("1");
                        object_1.setSensitive("255");
                        object_1.setPoints(points_1);

                        mArraySend.add(object_0);
                        mArraySend.add(object_1);
                    }
                    else if (mView_3.getVisibility() == View.GONE) {
                        object_0.setName(mEditInfoItem_0.getText().toString());
                        object_0.setId("0");
                        object_0.setSensitive("255");
                        object_0.setPoints(points_0);

                        object_1.setName(mEditInfoItem_1.getText().toString());
                        object_1.setId("1");
                        object_1.setSensitive("255");
                        object_1.setPoints(points_1);

                        object_2.setName(mEditInfoItem_2.getText().toString());
                        object_2.setId("2");
                        object_2.setSensitive("255");
                        object_2.setPoints(points_2);

                        mArraySend.add(object_0);
                        mArraySend.add(object_1);
                        mArraySend.add(object_2);
                    }
                    else {
                        object_0.setName(mEditInfoItem_0.getText().toString());
                        object_0.setId("0");
                        object_0.setSensitive("255");
                        object_0.setPoints(points_0);

                        object_1.setName(mEditInfoItem_1.getText().toString());
                        object_1.setId("1");
                        object_1.setSensitive("255");
                        object_1.setPoints(points_1);

                        object_2.setName(mEditInfoItem_2.getText().toString());
                        object_2.setId("2");
                        object_2.setSensitive("255");
                        object_2.setPoints(points_2);

                        object_3.setName(mEditInfoItem_3.getText().toString());
                        object_3.setId("3");
                        object_3.setSensitive("255");
                        object_3.setPoints(points_3);

                        mArraySend.add(object_0);
                        mArraySend.add(object_1);
                        mArraySend.add(object_2);
                        mArraySend.add(object_3);
                    }
                }

                ActivityZoneRegionsItem.VmdMaskRegions regions = new ActivityZoneRegionsItem.VmdMaskRegions();
                regions.setRegions(mArraySend);

                mItemSend = null;
                mItemSend = new ActivityZoneRegionsItem();
                mItemSend.setUid(mUid);
                mItemSend.setCid(mCid);
                mItemSend.setVmd_mask("1");
                mItemSend.setVmd_mask_regions(regions);

                Gson gson = new Gson();
                // Only the regions part is serialized. The uid, cid and vmd_mask set just above do
                // not appear in this JSON.
                mVmdMaskRegions = gson.toJson(mItemSend.getVmd_mask_regions());
                setMotionMaskRegions(mVmdMaskRegions);

                gAppDataMgr.setChangeSetting_setting_page(true);
                gAppDataMgr.setMotionMaskLeavingWarning(false);

                // This handler passes mVmdMaskConfig on without changing it. Only the regions
                // string is new.
                gAppDataMgr.setVmdMaskConfigFromPage(mVmdMaskConfig);
                gAppDataMgr.setVmdMaskRegionsFromPage(mVmdMaskRegions);
                gAppDataMgr.setCheckVmdMaskConfig(true);

                // finish() comes after every shared value is written, so whatever reads them next
                // sees this save.
                finish();
            }
        });
        mBtnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The list is cleared even though Add never refills it. It stays empty until Save
                // or Delete builds it again.
                mArraySend.clear();

                String name_str = getString(R.string.Activity_Zone);

                // This stays true when all four slots are already shown. In that case nothing is
                // added, no toast appears, and only a redraw is queued.
                boolean showToastMessage = true;

                if (mView_0.getVisibility() == View.GONE) {
                    // The result decides two things: whether the slot is shown and named, and
                    // whether the no-space toast appears instead.
                    showToastMessage = tryAddQuadrilateral(0);
                    if (showToastMessage) {
                        showImage(0);
                        // The first zone turns statuses 1 to 3 on. Only deleting the last zone or
                        // Clear turns them off again.
                        setBtnStatus(1, true);
                        setBtnStatus(2, true);
                        setBtnStatus(3, true);

                        // The default name is the Activity_Zone string plus the 1-based slot
                        // number. For example, slot 2 gets the suffix " 3".
                        name_str = name_str + " 1";
                        mTextInfoItem_0.setText(name_str);
                        mEditInfoItem_0.setText(name_str);
                    }
                }
                else if (mView_1.getVisibility() == View.GONE) {
                    showToastMessage = tryAddQuadrilateral(1);
                    if (showToastMessage) {
                        showImage(1);

                        name_str = name_str + " 2";
                        mTextInfoItem_1.setText(name_str);
                        mEditInfoItem_1.setText(name_str);
                    }
                }
                else if (mView_2.getVisibility() == View.GONE) {
                    showToastMessage = tryAddQuadrilateral(2);
                    if (showToastMessage) {
                        showImage(2);

                        name_str = name_str + " 3";
                        mTextInfoItem_2.setText(name_str);
                        mEditInfoItem_2.setText(name_str);
                    }
                }
                else if (mView_3.getVisibility() == View.GONE) {
                    showToastMessage = tryAddQuadrilateral(3);
                    if (showToastMessage) {
                        showImage(3);
                        // Status 0 goes false once the fourth slot is taken. It goes back to true
                        // when slot 3 is deleted or on Clear, so it tracks whether a free slot
                        // exists.
                        setBtnStatus(0, false);

                        name_str = name_str + " 4";
                        mTextInfoItem_3.setText(name_str);
                        mEditInfoItem_3.setText(name_str);
                    }
                }
                if (showToastMessage) {
                    handler.removeCallbacks(runDrawView);
                    handler.postDelayed(runDrawView, 100);
                } else {
                    showToast(getString(R.string.Activity_Zone_Save_Name_No_Space_0));
                }
            }
        });
        mBtnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All four objects are added and then trimmed from the top. Removing index 3
                // before 2 before 1 keeps the lower indices valid. With slots 0 to 2 shown,
                // remove(3) and remove(2) leave objects 0 and 1.
                mArraySend.clear();
                mArraySend.add(object_0);
                mArraySend.add(object_1);
                mArraySend.add(object_2);
                mArraySend.add(object_3);

                // Only the highest shown slot is removed, which keeps the used slots contiguous
                // from 0 as the Save count relies on.
                if (mView_3.getVisibility() == View.VISIBLE) {
                    mArraySend.remove(3);
                    hideImage(3);
                    setBtnStatus(0, true);
                    mTextInfoItem_3.setText("");
                    mEditInfoItem_3.setText("");
                }
                else if (mView_2.getVisibility() == View.VISIBLE) {
                    mArraySend.remove(3);
                    mArraySend.remove(2);
                    hideImage(2);
                    mTextInfoItem_2.setText("");
                    mEditInfoItem_2.setText("");
                }
                else if (mView_1.getVisibility() == View.VISIBLE) {
                    mArraySend.remove(3);
                    mArraySend.remove(2);
                    mArraySend.remove(1);
                    hideImage(1);
                    mTextInfoItem_1.setText("");
                    mEditInfoItem_1.setText("");
                }
                else if (mView_0.getVisibility() == View.VISIBLE) {
                    mArraySend.remove(3);
                    mArraySend.remove(2);
                    mArraySend.remove(1);
                    mArraySend.remove(0);
                    hideImage(0);
                    setBtnStatus(1, false);
                    setBtnStatus(2, false);
                    setBtnStatus(3, false);
                    mTextInfoItem_0.setText("");
                    mEditInfoItem_0.setText("");
                }
                handler.removeCallbacks(runDrawView);
                handler.postDelayed(runDrawView, 100);
            }
        });
        mBtnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mArraySend.clear();
                hideImage(0);
                hideImage(1);
                hideImage(2);
                hideImage(3);

                mTextInfoItem_0.setText("");
                mEditInfoItem_0.setText("");

                mTextInfoItem_1.setText("");
                mEditInfoItem_1.setText("");

                mTextInfoItem_2.setText("");
                mEditInfoItem_2.setText("");

                mTextInfoItem_3.setText("");
                mEditInfoItem_3.setText("");

                // These are the same statuses as the empty state: status 0 true and 1 to 3 false.
                setBtnStatus(0, true);
                setBtnStatus(1, false);
                setBtnStatus(2, false);
                setBtnStatus(3, false);
                handler.removeCallbacks(runDrawView);
                handler.postDelayed(runDrawView, 100);
            }
        });
        mBtnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBtnEdit.setVisibility(View.GONE);
                mBtnEditSave.setVisibility(View.VISIBLE);

                mLayoutBottom.setVisibility(View.GONE);
                mTextInfoItem_0.setVisibility(View.GONE);
                mTextInfoItem_1.setVisibility(View.GONE);
                mTextInfoItem_2.setVisibility(View.GONE);
                mTextInfoItem_3.setVisibility(View.GONE);

                mEditInfoItem_0.setVisibility(View.VISIBLE);
                mEditInfoItem_1.setVisibility(View.VISIBLE);
                mEditInfoItem_2.setVisibility(View.VISIBLE);
                mEditInfoItem_3.setVisibility(View.VISIBLE);

                // All four statuses are off while names are being edited. Saving the names turns
                // them back on.
                setBtnStatus(0, false);
                setBtnStatus(1, false);
                setBtnStatus(2, false);
                setBtnStatus(3, false);
            }
        });
        mBtnEditSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All four fields are checked before returning, so every empty name gets the error
                // background at once, not only the first. Row visibility here comes from
                // mLayoutInfoItem_n, not from mView_n as in Save.
                int mErrCode = 0;

                if (mLayoutInfoItem_0.getVisibility() == View.VISIBLE
                        && mEditInfoItem_0.getText().toString().isEmpty()) {
                    mEditInfoItem_0.setBackgroundResource(R.drawable.activity_zone_edittext_error);
                    mErrCode = 1;
                } else {
                    mEditInfoItem_0.setBackgroundResource(R.drawable.activity_zone_edittext);
                }
                if (mLayoutInfoItem_1.getVisibility() == View.VISIBLE
                        && mEditInfoItem_1.getText().toString().isEmpty()) {
                    mEditInfoItem_1.setBackgroundResource(R.drawable.activity_zone_edittext_error);
                    mErrCode = 1;
                } else {
                    mEditInfoItem_1.setBackgroundResource(R.drawable.activity_zone_edittext);
                }
                if (mLayoutInfoItem_2.getVisibility() == View.VISIBLE
                        && mEditInfoItem_2.getText().toString().isEmpty()) {
                    mEditInfoItem_2.setBackgroundResource(R.drawable.activity_zone_edittext_error);
                    mErrCode = 1;
                } else {
                    mEditInfoItem_2.setBackgroundResource(R.drawable.activity_zone_edittext);
                }
                if (mLayoutInfoItem_3.getVisibility() == View.VISIBLE
                        && mEditInfoItem_3.getText().toString().isEmpty()) {
                    mEditInfoItem_3.setBackgroundResource(R.drawable.activity_zone_edittext_error);
                    mErrCode = 1;
                } else {
                    mEditInfoItem_3.setBackgroundResource(R.drawable.activity_zone_edittext);
                }
                // If any visible name is empty, the screen stays in edit mode and no region is
                // rebuilt.
                if (mErrCode != 0) {
                    return;
                }

                // The regions are rebuilt from the visible rows in slot order. Each id is still
                // the slot index rather than the position in the list.
                object_0 = null;
                object_0 = new ActivityZoneRegionsItem.Region();

                object_1 = null;
                object_1 = new ActivityZoneRegionsItem.Region();

                object_2 = null;
                object_2 = new ActivityZoneRegionsItem.Region();

                object_3 = null;
                object_3 = new ActivityZoneRegionsItem.Region();

                mArraySend.clear();

                if (mLayoutInfoItem_0.getVisibility() == View.VISIBLE) {
                    if (mEditInfoItem_0.getText().toString().isEmpty()) {
                        return;
                    }

                    String[][] pointsOrder_0 = updatePointsOrder3(0);
                    List<List<String>> points_0 = new ArrayList<>();

                    for (int i=0; i<pointsOrder_0.length; i++) {
                        List<String> points_1 = new ArrayList<>();
                        points_1.add(pointsOrder_0[i][0]);
                        points_1.add(pointsOrder_0[i][1]);
                        points_0.add(points_1);
                    }

                    object_0.setName(mEditInfoItem_0.getText().toString());
                    object_0.setId("0");
                    object_0.setSensitive("255");
                    object_0.setPoints(points_0);

                    mArraySend.add(object_0);
                }
                if (mLayoutInfoItem_1.getVisibility() == View.VISIBLE) {
                    if (mEditInfoItem_1.getText().toString().isEmpty()) {
                        return;
                    }

                    String[][] pointsOrder_1 = updatePointsOrder3(1);
                    List<List<String>> points_1 = new ArrayList<>();

                    for (int i=0; i<pointsOrder_1.length; i++) {
                        List<String> points_2 = new ArrayList<>();
                        points_2.add(pointsOrder_1[i][0]);
                        points_2.add(pointsOrder_1[i][1]);
                        points_1.add(points_2);
                    }

                    object_1.setName(mEditInfoItem_1.getText().toString());
                    object_1.setId("1");
                    object_1.setSensitive("255");
                    object_1.setPoints(points_1);

                    mArraySend.add(object_1);
                }
                if (mLayoutInfoItem_2.getVisibility() == View.VISIBLE) {
                    if (mEditInfoItem_2.getText().toString().isEmpty()) {
                        return;
                    }

                    String[][] pointsOrder_2 = updatePointsOrder3(2);
                    List<List<String>> points_2 = new ArrayList<>();

                    for (int i=0; i<pointsOrder_2.length; i++) {
                        List<String> points_3 = new ArrayList<>();
                        points_3.add(pointsOrder_2[i][0]);
                        points_3.add(pointsOrder_2[i][1]);
                        points_2.add(points_3);
                    }

                    object_2.setName(mEditInfoItem_2.getText().toString());
                    object_2.setId("2");
                    object_2.setSensitive("255");
                    object_2.setPoints(points_2);

                    mArraySend.add(object_2);
                }
                if (mLayoutInfoItem_3.getVisibility() == View.VISIBLE) {
                    if (mEditInfoItem_3.getText().toString().isEmpty()) {
                        return;
                    }

                    String[][] pointsOrder_3 = updatePointsOrder3(3);
                    List<List<String>> points_3 = new ArrayList<>();

                    for (int i=0; i<pointsOrder_3.length; i++) {
                        List<String> points_4 = new ArrayList<>();
                        points_4.add(pointsOrder_3[i][0]);
                        points_4.add(pointsOrder_3[i][1]);
                        points_3.add(points_4);
                    }

                    object_3.setName(mEditInfoItem_3.getText().toString());
                    object_3.setId("3");
                    object_3.setSensitive("255");
                    object_3.setPoints(points_3);

                    mArraySend.add(object_3);
                }
                ActivityZoneRegionsItem.VmdMaskRegions regions = new ActivityZoneRegionsItem.VmdMaskRegions();
                regions.setRegions(mArraySend);

                mItemSend = null;
                mItemSend = new ActivityZoneRegionsItem();
                mItemSend.setUid(mUid);
                mItemSend.setCid(mCid);
                mItemSend.setVmd_mask("1");
                mItemSend.setVmd_mask_regions(regions);

                mBtnEdit.setVisibility(View.VISIBLE);
                mBtnEditSave.setVisibility(View.GONE);

                mLayoutBottom.setVisibility(View.VISIBLE);
                mTextInfoItem_0.setVisibility(View.VISIBLE);
                mTextInfoItem_1.setVisibility(View.VISIBLE);
                mTextInfoItem_2.setVisibility(View.VISIBLE);
                mTextInfoItem_3.setVisibility(View.VISIBLE);

                mEditInfoItem_0.setVisibility(View.GONE);
                mEditInfoItem_1.setVisibility(View.GONE);
                mEditInfoItem_2.setVisibility(View.GONE);
                mEditInfoItem_3.setVisibility(View.GONE);

                // Status 0 follows whether slot 3 is in use, the same rule Add and Delete apply.
                if (mView_3.getVisibility() == View.VISIBLE) {
                    setBtnStatus(0, false);
                } else {
                    setBtnStatus(0, true);
                }
                setBtnStatus(1, true);
                setBtnStatus(2, true);
                setBtnStatus(3, true);

                // Names are read from all four fields, including hidden slots, so the labels and
                // mName_n stay in step with the fields.
                mName_0 = mEditInfoItem_0.getText().toString();
                mName_1 = mEditInfoItem_1.getText().toString();
                mName_2 = mEditInfoItem_2.getText().toString();
                mName_3 = mEditInfoItem_3.getText().toString();

                mTextInfoItem_0.setText(mName_0);
                mTextInfoItem_1.setText(mName_1);
                mTextInfoItem_2.setText(mName_2);
                mTextInfoItem_3.setText(mName_3);

                // Corners are copied into _origin only here, after a successful name save.
                point0_0_x_origin = point0_0_x;
                point0_0_y_origin = point0_0_y;
                point0_1_x_origin = point0_1_x;
                point0_1_y_origin = point0_1_y;
                point0_2_x_origin = point0_2_x;
                point0_2_y_origin = point0_2_y;
                point0_3_x_origin = point0_3_x;
                point0_3_y_origin = point0_3_y;

                point1_0_x_origin = point1_0_x;
                point1_0_y_origin = point1_0_y;
                point1_1_x_origin = point1_1_x;
                point1_1_y_origin = point1_1_y;
                point1_2_x_origin = point1_2_x;
                point1_2_y_origin = point1_2_y;
                point1_3_x_origin = point1_3_x;
                point1_3_y_origin = point1_3_y;

                point2_0_x_origin = point2_0_x;
                point2_0_y_origin = point2_0_y;
                point2_1_x_origin = point2_1_x;
                point2_1_y_origin = point2_1_y;
                point2_2_x_origin = point2_2_x;
                point2_2_y_origin = point2_2_y;
                point2_3_x_origin = point2_3_x;
                point2_3_y_origin = point2_3_y;

                point3_0_x_origin = point3_0_x;
                point3_0_y_origin = point3_0_y;
                point3_1_x_origin = point3_1_x;
                point3_1_y_origin = point3_1_y;
                point3_2_x_origin = point3_2_x;
                point3_2_y_origin = point3_2_y;
                point3_3_x_origin = point3_3_x;
                point3_3_y_origin = point3_3_y;

                // This runs after the snapshot above, so anything it compares against the _origin
                // fields uses the values just copied. This handler can show the Save button but
                // never hides it.
                if (checkPointsChange()) {
                    mBtnSave.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
