package com.bradetro.phone;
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
 * Screen for editing up to four activity zones. Zones fill slots 0 to 3 in order, and a slot
 * counts as present when its mView_n is not GONE. Every handler relies on the occupied slots being
 * a gap-free prefix.
 */
public class SetActivityZoneActivity extends AppCompatActivity {


    private Button mBtnCancel, mBtnSave;
    private LinearLayout mBtnAdd, mBtnDelete, mBtnClear;
    private LinearLayout mBtnEdit, mBtnEditSave;
    private LinearLayout mLayoutBottom;

    /**
     * Rebuilt from scratch by each handler that uses it. It is cleared before use, so its contents
     * never carry over between clicks.
     */
    private ArrayList<ActivityZoneRegionsItem.Region> mArraySend;
    private ActivityZoneRegionsItem mItemSend;
    private ActivityZoneRegionsItem.Region object_0, object_1, object_2, object_3;
    private String mName_0, mName_1, mName_2, mName_3;
    private TextView mTextInfoItem_0, mTextInfoItem_1, mTextInfoItem_2, mTextInfoItem_3;
    private ConstraintLayout mLayoutInfoItem_0, mLayoutInfoItem_1, mLayoutInfoItem_2, mLayoutInfoItem_3;
    private View mView_0, mView_1, mView_2, mView_3;
    private EditText mEditInfoItem_0, mEditInfoItem_1, mEditInfoItem_2, mEditInfoItem_3;

    private String mUid, mCid;
    private String mVmdMaskConfig, mVmdMaskRegions;

    /**
     * Current corner coordinates, named pointZ_C_axis: zone Z (0 to 3), corner C (0 to 3), x or y.
     */
    private int point0_0_x, point0_0_y, point0_1_x, point0_1_y, point0_2_x, point0_2_y, point0_3_x, point0_3_y;
    private int point1_0_x, point1_0_y, point1_1_x, point1_1_y, point1_2_x, point1_2_y, point1_3_x, point1_3_y;
    private int point2_0_x, point2_0_y, point2_1_x, point2_1_y, point2_2_x, point2_2_y, point2_3_x, point2_3_y;
    private int point3_0_x, point3_0_y, point3_1_x, point3_1_y, point3_2_x, point3_2_y, point3_3_x, point3_3_y;

    /**
     * Baseline copies of the point fields. The edit-save handler copies the current points into
     * them.
     */
    private int point0_0_x_origin, point0_0_y_origin, point0_1_x_origin, point0_1_y_origin, point0_2_x_origin, point0_2_y_origin, point0_3_x_origin, point0_3_y_origin;
    private int point1_0_x_origin, point1_0_y_origin, point1_1_x_origin, point1_1_y_origin, point1_2_x_origin, point1_2_y_origin, point1_3_x_origin, point1_3_y_origin;
    private int point2_0_x_origin, point2_0_y_origin, point2_1_x_origin, point2_1_y_origin, point2_2_x_origin, point2_2_y_origin, point2_3_x_origin, point2_3_y_origin;
    private int point3_0_x_origin, point3_0_y_origin, point3_1_x_origin, point3_1_y_origin, point3_2_x_origin, point3_2_y_origin, point3_3_x_origin, point3_3_y_origin;

    /**
     * Redraws always go through removeCallbacks then postDelayed. Several clicks within 100 ms
     * therefore lead to a single draw.
     */
    private final Handler handler;
    private final Runnable runDrawView;


    MyBradeTroGlobalVariable gAppDataMgr;




    /**
     * Wires every button. Add and delete act only on the highest free or highest used slot, which
     * keeps the occupied slots contiguous.
     */
    private void  setClickListener() {

        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel never finishes directly; the decision is left to leaveWarning.
                leaveWarning();
            }
        });

        mBtnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Fresh Region instances, so fields set on an earlier click (such as points of a
                // since-deleted zone) cannot leak into this save.
                object_0 = null;
                object_0 = new ActivityZoneRegionsItem.Region();

                object_1 = null;
                object_1 = new ActivityZoneRegionsItem.Region();

                object_2 = null;
                object_2 = new ActivityZoneRegionsItem.Region();

                object_3 = null;
                object_3 = new ActivityZoneRegionsItem.Region();

                // Points are built for all four slots, even empty ones. Only the lists of occupied
                // slots are attached below. Each [x, y] row becomes a two-element string list,
                // e.g. {{"10","20"},{"90","20"}} -> [["10","20"],["90","20"]].
                String[][] points_0 = updatePointsOrder3(0);
                List<List<String>> list_0 = new ArrayList<>();
                for (int i = 0; i < points_0.length; i++) {
                    List<String> list = new ArrayList<>();
                    list.add(points_0[i][0]);
                    list.add(points_0[i][1]);

                    list_0.add(list);
                }

                String[][] points_1 = updatePointsOrder3(1);
                List<List<String>> list_1 = new ArrayList<>();
                for (int i = 0; i < points_1.length; i++) {
                    List<String> list = new ArrayList<>();
                    list.add(points_1[i][0]);
                    list.add(points_1[i][1]);

                    list_1.add(list);
                }

                String[][] points_2 = updatePointsOrder3(2);
                List<List<String>> list_2 = new ArrayList<>();
                for (int i = 0; i < points_2.length; i++) {
                    List<String> list = new ArrayList<>();
                    list.add(points_2[i][0]);
                    list.add(points_2[i][1]);

                    list_2.add(list);
                }

                String[][] points_3 = updatePointsOrder3(3);
                List<List<String>> list_3 = new ArrayList<>();
                for (int i = 0; i < points_3.length; i++) {
                    List<String> list = new ArrayList<>();
                    list.add(points_3[i][0]);
                    list.add(points_3[i][1]);

                    list_3.add(list);
                }

                mArraySend.clear();

                // The count of zones sent is the number of visible mView slots before the first
                // GONE one. If slot 0 is GONE, nothing is added and an empty region list is saved.
                if (mView_0.getVisibility() != View.GONE) {
                    if (mView_1.getVisibility() == View.GONE) {

                        object_0.setName(mEditInfoItem_0.getText().toString());
                        // A region's id is always its slot index as a string, and sensitive is
                        // always "255".
                        object_0.setId("0");
                        object_0.setSensitive("255");
                        object_0.setPoints(list_0);

                        mArraySend.add(object_0);

                    } else if (mView_2.getVisibility() == View.GONE) {

                        object_0.setName(mEditInfoItem_0.getText().toString());
                        object_0.setId("0");
                        object_0.setSensitive("255");
                        object_0.setPoints(list_0);

                        object_1.setName(mEditInfoItem_1.getText().toString());
                        object_1.setId("1");
                        object_1.setSensitive("255");
                        object_1.setPoints(list_1);

                        mArraySend.add(object_0);
                        mArraySend.add(object_1);

                    } else if (mView_3.getVisibility() == View.GONE) {

                        object_0.setName(mEditInfoItem_0.getText().toString());
                        object_0.setId("0");
                        object_0.setSensitive("255");
                        object_0.setPoints(list_0);

                        object_1.setName(mEditInfoItem_1.getText().toString());
                        object_1.setId("1");
                        object_1.setSensitive("255");
                        object_1.setPoints(list_1);

                        object_2.setName(mEditInfoItem_2.getText().toString());
                        object_2.setId("2");
                        object_2.setSensitive("255");
                        object_2.setPoints(list_2);

                        mArraySend.add(object_0);
                        mArraySend.add(object_1);
                        mArraySend.add(object_2);

                    } else {

                        object_0.setName(mEditInfoItem_0.getText().toString());
                        object_0.setId("0");
                        object_0.setSensitive("255");
                        object_0.setPoints(list_0);

                        object_1.setName(mEditInfoItem_1.getText().toString());
                        object_1.setId("1");
                        object_1.setSensitive("255");
                        object_1.setPoints(list_1);

                        object_2.setName(mEditInfoItem_2.getText().toString());
                        object_2.setId("2");
                        object_2.setSensitive("255");
                        object_2.setPoints(list_2);

                        object_3.setName(mEditInfoItem_3.getText().toString());
                        object_3.setId("3");
                        object_3.setSensitive("255");
                        object_3.setPoints(list_3);

                        mArraySend.add(object_0);
                        mArraySend.add(object_1);
                        mArraySend.add(object_2);
                        mArraySend.add(object_3);

                    }
                }


                ActivityZoneRegionsItem.VmdMaskRegions vmdMaskRegions = new ActivityZoneRegionsItem.VmdMaskRegions();
                vmdMaskRegions.setRegions(mArraySend);

                mItemSend = null;
                mItemSend = new ActivityZoneRegionsItem();

                mItemSend.setUid(mUid);
                mItemSend.setCid(mCid);
                mItemSend.setVmd_mask("1");
                mItemSend.setVmd_mask_regions(vmdMaskRegions);

                Gson json = new Gson();

                // Only the regions object is serialized. Uid, cid and vmd_mask are set on
                // mItemSend but do not appear in mVmdMaskRegions.
                mVmdMaskRegions = json.toJson(mItemSend.getVmd_mask_regions());
                setMotionMaskRegions(mVmdMaskRegions);

                // These flags are set before finish() so the caller sees the change. Turning the
                // leaving warning off means finishing after a save does not prompt.
                gAppDataMgr.setChangeSetting_setting_page(true);
                gAppDataMgr.setMotionMaskLeavingWarning(false);
                // mVmdMaskConfig is passed back unchanged; this handler never modifies it.
                gAppDataMgr.setVmdMaskConfigFromPage(mVmdMaskConfig);
                gAppDataMgr.setVmdMaskRegionsFromPage(mVmdMaskRegions);
                gAppDataMgr.setCheckVmdMaskConfig(true);

                finish();
            }
        });

        mBtnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only cleared here; the add handler does not rebuild the list.
                mArraySend.clear();

                String mString = getString(R.string.Activity_Zone);
                // Starts true, so if all four slots are already visible no branch runs, and only a
                // redraw is scheduled. Slot 3's branch disables status 0, which is expected to
                // prevent that case.
                boolean tryAdd = true;

                if (mView_0.getVisibility() == View.GONE) {
                    tryAdd = tryAddQuadrilateral(0);

                    if (tryAdd) {
                        showImage(0);
                        // Statuses 1 to 3 are enabled once the first zone exists and are disabled
                        // again when the last zone is deleted or on clear.
                        setBtnStatus(1, true);
                        setBtnStatus(2, true);
                        setBtnStatus(3, true);

                        // Default name is "<Activity_Zone> N", with N equal to the slot index plus
                        // one.
                        mTextInfoItem_0.setText(mString + " " + "1");
                        mEditInfoItem_0.setText(mString + " " + "1");
                    }

                } else if (mView_1.getVisibility() == View.GONE) {
                    tryAdd = tryAddQuadrilateral(1);

                    if (tryAdd) {
                        showImage(1);
                        mTextInfoItem_1.setText(mString + " " + "2");
                        mEditInfoItem_1.setText(mString + " " + "2");
                    }

                } else if (mView_2.getVisibility() == View.GONE) {
                    tryAdd = tryAddQuadrilateral(2);

                    if (tryAdd) {
                        showImage(2);
                        mTextInfoItem_2.setText(mString + " " + "3");
                        mEditInfoItem_2.setText(mString + " " + "3");
                    }

                } else if (mView_3.getVisibility() == View.GONE) {
                    tryAdd = tryAddQuadrilateral(3);

                    if (tryAdd) {
                        showImage(3);
                        // Status 0 is disabled once the fourth slot is filled. Delete and clear
                        // re-enable it.
                        setBtnStatus(0, false);
                        mTextInfoItem_3.setText(mString + " " + "4");
                        mEditInfoItem_3.setText(mString + " " + "4");
                    }
                }

                if (tryAdd) {
                    handler.removeCallbacks(runDrawView);
                    handler.postDelayed(runDrawView, 100);

                } else {
                    // Shown when tryAddQuadrilateral returns false; no slot is shown and no redraw
                    // is posted.
                    showToast(getString(R.string.Activity_Zone_Save_Name_No_Space_0));
                }


            }
        });

        mBtnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mArraySend.clear();

                // Start from all four current Region objects, then drop the deleted slot and every
                // slot above it.
                mArraySend.add(object_0);
                mArraySend.add(object_1);
                mArraySend.add(object_2);
                mArraySend.add(object_3);

                // Only the highest visible slot is removed, which keeps the remaining slots
                // contiguous.
                if (mView_3.getVisibility() == View.VISIBLE) {
                    mArraySend.remove(3);
                    hideImage(3);

                    setBtnStatus(0, true);

                    mTextInfoItem_3.setText("");
                    mEditInfoItem_3.setText("");

                } else if (mView_2.getVisibility() == View.VISIBLE) {
                    // Indexes are removed from highest to lowest. Removing a lower index first
                    // would shift the later elements, and the following remove calls would hit the
                    // wrong entries or run past the end.
                    mArraySend.remove(3);
                    mArraySend.remove(2);
                    hideImage(2);

                    mTextInfoItem_2.setText("");
                    mEditInfoItem_2.setText("");

                } else if (mView_1.getVisibility() == View.VISIBLE) {
                    mArraySend.remove(3);
                    mArraySend.remove(2);
                    mArraySend.remove(1);
                    hideImage(1);

                    mTextInfoItem_1.setText("");
                    mEditInfoItem_1.setText("");

                } else if (mView_0.getVisibility() == View.VISIBLE) {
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

        // Hides all four slots and resets statuses to "only 0 enabled", the same state as an empty
        // screen.
        mBtnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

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
            public void onClick(View view) {

                // Entering name-edit mode swaps each TextView for its EditText and hides the
                // bottom bar.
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

                // All four statuses are disabled while names are being edited. The edit-save
                // handler restores them.
                setBtnStatus(0, false);
                setBtnStatus(1, false);
                setBtnStatus(2, false);
                setBtnStatus(3, false);
            }
        });

        mBtnEditSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Every field is checked before returning, so all empty visible names are marked
                // at once rather than one per tap.
                boolean check = false;

                // Unlike the save handler, this handler decides which slots exist from
                // mLayoutInfoItem_n visibility. The two must stay in step with mView_n for both
                // handlers to agree.
                if (mLayoutInfoItem_0.getVisibility() == View.VISIBLE && mEditInfoItem_0.getText().toString().isEmpty()) {
                    mEditInfoItem_0.setBackgroundResource(R.drawable.activity_zone_edittext_error);
                    check = true;

                } else {
                    // Fields that pass, including hidden ones, are reset to the normal background,
                    // which clears a mark left by an earlier failed attempt.
                    mEditInfoItem_0.setBackgroundResource(R.drawable.activity_zone_edittext);
                }

                if (mLayoutInfoItem_1.getVisibility() == View.VISIBLE && mEditInfoItem_1.getText().toString().isEmpty()) {
                    mEditInfoItem_1.setBackgroundResource(R.drawable.activity_zone_edittext_error);
                    check = true;

                } else {
                    mEditInfoItem_1.setBackgroundResource(R.drawable.activity_zone_edittext);
                }

                if (mLayoutInfoItem_2.getVisibility() == View.VISIBLE && mEditInfoItem_2.getText().toString().isEmpty()) {
                    mEditInfoItem_2.setBackgroundResource(R.drawable.activity_zone_edittext_error);
                    check = true;

                } else {
                    mEditInfoItem_2.setBackgroundResource(R.drawable.activity_zone_edittext);
                }

                if (mLayoutInfoItem_3.getVisibility() == View.VISIBLE && mEditInfoItem_3.getText().toString().isEmpty()) {
                    mEditInfoItem_3.setBackgroundResource(R.drawable.activity_zone_edittext_error);
                    check = true;

                } else {
                    mEditInfoItem_3.setBackgroundResource(R.drawable.activity_zone_edittext);
                }

                if (check) {
                    return;
                }

                // New Region instances again, so state from a previous edit or save does not carry
                // over.
                object_0 = null;
                object_0 = new ActivityZoneRegionsItem.Region();

                object_1 = null;
                object_1 = new ActivityZoneRegionsItem.Region();

                object_2 = null;
                object_2 = new ActivityZoneRegionsItem.Region();

                object_3 = null;
                object_3 = new ActivityZoneRegionsItem.Region();

                mArraySend.clear();

                // Unlike the save handler, each slot is checked on its own. A gap in the visible
                // layouts is skipped instead of cutting the list short.
                if (mLayoutInfoItem_0.getVisibility() == View.VISIBLE) {

                    if (mEditInfoItem_0.getText().toString().isEmpty()) {
                        return;
                    }

                    String[][] points_0 = updatePointsOrder3(0);
                    List<List<String>> list_0 = new ArrayList<>();

                    for (int i = 0; i < points_0.length; i++) {
                        List<String> list = new ArrayList<>();
                        list.add(points_0[i][0]);
                        list.add(points_0[i][1]);

                        list_0.add(list);
                    }

                    object_0.setName(mEditInfoItem_0.getText().toString());
                    object_0.setId("0");
                    object_0.setSensitive("255");
                    object_0.setPoints(list_0);

                    mArraySend.add(object_0);
                }

                if (mLayoutInfoItem_1.getVisibility() == View.VISIBLE) {

                    if (mEditInfoItem_1.getText().toString().isEmpty()) {
                        return;
                    }

                    String[][] points_1 = updatePointsOrder3(1);
                    List<List<String>> list_1 = new ArrayList<>();

                    for (int i = 0; i < points_1.length; i++) {
                        List<String> list = new ArrayList<>();
                        list.add(points_1[i][0]);
                        list.add(points_1[i][1]);

                        list_1.add(list);
                    }

                    object_1.setName(mEditInfoItem_1.getText().toString());
                    object_1.setId("1");
                    object_1.setSensitive("255");
                    object_1.setPoints(list_1);

                    mArraySend.add(object_1);
                }

                if (mLayoutInfoItem_2.getVisibility() == View.VISIBLE) {

                    if (mEditInfoItem_2.getText().toString().isEmpty()) {
                        return;
                    }

                    String[][] points_2 = updatePointsOrder3(2);
                    List<List<String>> list_2 = new ArrayList<>();

                    for (int i = 0; i < points_2.length; i++) {
                        List<String> list = new ArrayList<>();
                        list.add(points_2[i][0]);
                        list.add(points_2[i][1]);

                        list_2.add(list);
                    }

                    object_2.setName(mEditInfoItem_2.getText().toString());
                    object_2.setId("2");
                    object_2.setSensitive("255");
                    object_2.setPoints(list_2);

                    mArraySend.add(object_2);
                }

                if (mLayoutInfoItem_3.getVisibility() == View.VISIBLE) {

                    if (mEditInfoItem_3.getText().toString().isEmpty()) {
                        return;
                    }

                    String[][] points_3 = updatePointsOrder3(3);
                    List<List<String>> list_3 = new ArrayList<>();

                    for (int i = 0; i < points_3.length; i++) {
                        List<String> list = new ArrayList<>();
                        list.add(points_3[i][0]);
                        list.add(points_3[i][1]);

                        list_3.add(list);
                    }

                    object_3.setName(mEditInfoItem_3.getText().toString());
                    object_3.setId("3");
                    object_3.setSensitive("255");
                    object_3.setPoints(list_3);

                    mArraySend.add(object_3);
                }

                ActivityZoneRegionsItem.VmdMaskRegions vmdMaskRegions = new ActivityZoneRegionsItem.VmdMaskRegions();
                vmdMaskRegions.setRegions(mArraySend);

                mItemSend = null;
                mItemSend = new ActivityZoneRegionsItem();

                mItemSend.setUid(mUid);
                mItemSend.setCid(mCid);
                mItemSend.setVmd_mask("1");
                mItemSend.setVmd_mask_regions(vmdMaskRegions);

                // Leave edit mode: restore the buttons and TextViews, and hide the EditTexts.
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

                // Status 0 stays disabled only while all four slots are filled, matching the add
                // and delete handlers.
                if (mView_3.getVisibility() == View.VISIBLE) {
                    setBtnStatus(0, false);
                } else {
                    setBtnStatus(0, true);
                }

                // Statuses 1 to 3 are enabled here even when no zone exists.
                setBtnStatus(1, true);
                setBtnStatus(2, true);
                setBtnStatus(3, true);

                // All four names are read, including hidden slots, which yields empty strings for
                // unused ones.
                mName_0 = mEditInfoItem_0.getText().toString();
                mName_1 = mEditInfoItem_1.getText().toString();
                mName_2 = mEditInfoItem_2.getText().toString();
                mName_3 = mEditInfoItem_3.getText().toString();

                mTextInfoItem_0.setText(mName_0);
                mTextInfoItem_1.setText(mName_1);
                mTextInfoItem_2.setText(mName_2);
                mTextInfoItem_3.setText(mName_3);

                // The current points become the new baseline. This happens before
                // checkPointsChange runs.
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

                // This can only reveal the save button; this handler never hides it.
                if (checkPointsChange()) {
                    mBtnSave.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
