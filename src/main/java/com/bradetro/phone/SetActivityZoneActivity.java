/*
 * Edits up to four quadrilateral zones drawn over a preview image, loaded from a regions JSON
 * string in the launching intent and written back as Gson output to the application object on
 * Save. onCreate parses each region into integer percent fields plus _origin baselines; the
 * corner-handle touch listeners vet each drag with the geometry helpers before writing those
 * fields; updateDrawView maps the percents to pixels, moves the handles and repaints the outlines.
 * checkPointsChange compares fields with baselines to decide when Save appears and whether leaving
 * asks first. Drawing waits for a measured layout through a self-reposting runnable.
 */
package com.bradetro.phone;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Region;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.custom.ActivityZoneRegionsItem;
import com.bradetro.shared.web.TestAPI;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bradetro.IndexActivity;
import com.bradetro.R;
import com.bradetro.shared.MQTT.MQTTClient;
import com.bradetro.shared.tools.Utf8LengthFilter;
import org.json.JSONException;
import com.google.gson.Gson;
import java.util.List;
import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.widget.Toast;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import android.view.MotionEvent;
import android.os.Build;
import android.view.TouchDelegate;

/**
 * Screen for editing up to four activity zones. Zones fill slots 0 to 3 in order, and a slot
 * counts as present when its mView_n is not GONE. Every handler relies on the occupied slots being
 * a gap-free prefix.
 */
// Handles the save and leave dialogs, redraws the zone polygons and point handles on the
// drawing canvas, and runs the geometry checks for crossing zone edges and clamping point values.
// isZero, linesIntersect and checkPointsChange are declared elsewhere in this class.
public class SetActivityZoneActivity extends AppCompatActivity {
    private MyBradeTroGlobalVariable.BRADETRO_TYPE    mBradeTroType;
    /**
     * Parsed from the vmd_mask_regions extra in onCreate. A string that is not valid JSON makes
     * that parse throw, and onCreate rethrows it as a RuntimeException, so the screen never opens
     * with half-loaded zones.
     */
    private JSONObject mJsonData = null;
    private String      mImgUrl;
    private TestAPI mTestAPI = new TestAPI();
    /**
     * Rebuilt from scratch by both Save and the name-save button: it carries uid, cid, a vmd_mask
     * value of "1" and the region list. Only its regions part is ever turned into JSON, and only
     * by Save.
     */
    private ActivityZoneRegionsItem     mItemSend;
    /**
     * Regions gathered for a payload, in slot order, each with its slot number as id. Every
     * handler that touches it clears it first, so nothing from an earlier click survives into the
     * next build.
     */
    private ArrayList<ActivityZoneRegionsItem.Region> mArraySend;
    /**
     * Taken from the intent and never parsed or changed here; Save passes it on unchanged to the
     * application object together with the new regions JSON.
     */
    private String mVmdMaskConfig;
    /**
     * Starts as the intent's regions JSON and is replaced by the Gson output of the rebuilt region
     * list when Save runs, just before that value is handed to the application object.
     */
    private String mVmdMaskRegions;

    /**
     * The regions array of the parsed JSON. Only its first four entries are read; a missing or
     * empty array leaves every slot with zero corners and an empty name, so every slot starts
     * hidden.
     */
    private JSONArray mRegionsArray;
    /**
     * Points arrays of regions 0 to 3 in array order. Each is read at indexes 0 to 3 as [x, y]
     * pairs, one pair per corner.
     */
    private JSONArray mPointsArray_0, mPointsArray_1, mPointsArray_2, mPointsArray_3;

    /**
     * Per-corner [x, y] arrays kept from the parse. Coordinates are read with optInt and a default
     * of 0, so a missing or non-numeric value reads as 0 rather than failing.
     */
    private JSONArray mPoint0_0Array, mPoint0_1Array, mPoint0_2Array, mPoint0_3Array;
    private JSONArray mPoint1_0Array, mPoint1_1Array, mPoint1_2Array, mPoint1_3Array;
    private JSONArray mPoint2_0Array, mPoint2_1Array, mPoint2_2Array, mPoint2_3Array;
    private JSONArray mPoint3_0Array, mPoint3_1Array, mPoint3_2Array, mPoint3_3Array;

    /**
     * Corners of up to four quads, stored as pointN_C with C from 0 to 3. They stay 0 until
     * tryAddQuadrilateral places that quad.
     */
    // point positions in percent of the draw layout
    /**
     * These use the same <quadrilateral>_<corner> naming as the handles. A drag writes them only
     * after all its tests pass, and then through clampX and clampY. ACTION_UP can put one corner
     * back to its value from the start of the gesture.
     */
    // Serves to determine whether there are any unsaved changes.
    private int point0_0_x = 0, point0_0_y = 0, point1_0_x = 0, point1_0_y = 0, point2_0_x = 0, point2_0_y = 0, point3_0_x = 0, point3_0_y = 0;
    /**
     * Corner 0 to 3 run around the outline in path order: updateDrawView joins them 0, 1, 2, 3 and
     * back to 0, and a new zone gets them as top-left, top-right, bottom-right, bottom-left. x
     * maps to the draw layout's width and y to its height, so (50, 50) is the centre at any size.
     */
    private int point0_1_x = 0, point0_1_y = 0, point1_1_x = 0, point1_1_y = 0, point2_1_x = 0, point2_1_y = 0, point3_1_x = 0, point3_1_y = 0;
    private int point0_2_x = 0, point0_2_y = 0, point1_2_x = 0, point1_2_y = 0, point2_2_x = 0, point2_2_y = 0, point3_2_x = 0, point3_2_y = 0;
    private int point0_3_x = 0, point0_3_y = 0, point1_3_x = 0, point1_3_y = 0, point2_3_x = 0, point2_3_y = 0, point3_3_x = 0, point3_3_y = 0;
    /**
     * Baseline copies of the point fields, as parsed from the intent.
     */
    // Serves to determine whether the value of each node is changed.
    private int point0_0_x_origin, point0_0_y_origin, point1_0_x_origin, point1_0_y_origin, point2_0_x_origin, point2_0_y_origin,  point3_0_x_origin,  point3_0_y_origin;
    /**
     * Written only in onCreate, so deleting, clearing or dragging never moves a baseline. A slot
     * that the JSON did not supply keeps baselines of 0 and an empty name.
     */
    private int point0_1_x_origin, point0_1_y_origin, point1_1_x_origin, point1_1_y_origin, point2_1_x_origin, point2_1_y_origin,  point3_1_x_origin,  point3_1_y_origin;
    private int point0_2_x_origin, point0_2_y_origin, point1_2_x_origin, point1_2_y_origin, point2_2_x_origin, point2_2_y_origin,  point3_2_x_origin,  point3_2_y_origin;
    private int point0_3_x_origin, point0_3_y_origin, point1_3_x_origin, point1_3_y_origin, point2_3_x_origin, point2_3_y_origin,  point3_3_x_origin,  point3_3_y_origin;

    /**
     * Slot markers that showImage and hideImage switch together with the slot's four handles and
     * its info row; Save, Add and Delete read their visibility to count the zones.
     */
    private View mView_0, mView_1, mView_2, mView_3;
    /**
     * Region objects reused as payload entries. Save and the name-save button replace all four
     * with new instances before filling any, so a name, id or point list from an earlier build
     * never carries over.
     */
    private ActivityZoneRegionsItem.Region object_0, object_1, object_2, object_3;

    // items draw Layout
    private ImageView mPointItem0_0, mPointItem0_1, mPointItem0_2, mPointItem0_3;
    /**
     * Drag handles, one per corner, named by zone and corner like the point fields. updateDrawView
     * centres each on its corner, and the visibility of a zone's corner-0 handle decides whether
     * that zone's outline is painted and whether drag checks include it.
     */
    private ImageView mPointItem1_0, mPointItem1_1, mPointItem1_2, mPointItem1_3;
    private ImageView mPointItem2_0, mPointItem2_1, mPointItem2_2, mPointItem2_3;
    private ImageView mPointItem3_0, mPointItem3_1, mPointItem3_2, mPointItem3_3;

    /**
     * Per-zone name rows. The name-save button treats a row as present by its VISIBLE state, while
     * Save, Add and Delete go by the slot markers instead; showImage and hideImage keep the two in
     * step.
     */
    private ConstraintLayout    mLayoutInfoItem_0, mLayoutInfoItem_1, mLayoutInfoItem_2, mLayoutInfoItem_3;
    /**
     * mName_n hold current names and mName_n_origin the names parsed from the JSON. An empty
     * loaded name keeps its slot hidden at start, and checkPointsChange compares the origin with
     * the edit field's text rather than with mName_n.
     */
    private String mName_0 = "", mName_1 = "", mName_2 = "", mName_3 = "", mName_0_origin = "", mName_1_origin = "", mName_2_origin = "", mName_3_origin = "";
    /**
     * Editable name fields, each given a Utf8LengthFilter(24, 16) in onCreate. Their text, not the
     * labels, is what Save and the name-save button put into each Region, so they always hold the
     * current name.
     */
    private EditText    mEditInfoItem_0, mEditInfoItem_1, mEditInfoItem_2, mEditInfoItem_3;
    /**
     * Read-only name labels shown outside edit mode; the name-save button copies the edited text
     * into them, and Add, Delete and Clear set or blank them along with the edit fields.
     */
    private TextView mTextInfoItem_0, mTextInfoItem_1, mTextInfoItem_2, mTextInfoItem_3;

    /**
     * Replaced on every updateDrawView call by a new ARGB_8888 bitmap sized to the draw layout's
     * visible rectangle, which includes every MOVE event of a drag.
     */
    private Bitmap      mDrawBitmap;
    /**
     * Drawing area whose visible width and height serve as the 100 percent extents, both when a
     * drag is turned into percent and when percent is turned back into handle pixels.
     */
    private ConstraintLayout    mDrawLayout;
    /**
     * Image view that displays the painted zone bitmap above the preview.
     */
    private ImageView   mDrawCanvas;

    /**
     * Toolbar groups for add, delete, clear, edit and save-names. setBtnStatus enables a group's
     * layout, icon and label together so the three never disagree.
     */
    private LinearLayout mLayoutBottom, mBtnAdd, mBtnDelete, mBtnClear, mBtnEdit, mBtnEditSave;
    private TextView    mTextAdd, mTextDelete, mTextClear, mTextEdit, mTextEditSave, mTitle;
    private ImageButton mBtnBack;
    /**
     * Save starts INVISIBLE in onCreate and is made visible by updateDrawView or the name-save
     * button once checkPointsChange reports a difference from the loaded state; Cancel routes
     * through leaveWarning.
     */
    private Button mBtnSave, mBtnCancel;

    /**
     * Mode values for setBtnStatus. They are compile-time constants because the switch there uses
     * them as case labels, so they must stay distinct.
     */
    private final int SET_ADD_STATUE = 0;
    private final int SET_DELETE_STATUE = 1;
    private final int SET_CLEAR_STATUE = 2;
    private final int SET_EDIT_STATUE = 3;
    private final int SET_EDIT_SAVE_STATUE = 4;

    // 图标 & 文字 ===========================================================================
    private ImageView mImgAdd, mImgDelete, mImgClear, mImgEdit, mImgEditSave, mImgPreview;

    /**
     * Built anew on every showAlertSaveDialog call and kept here so its button listeners can
     * dismiss it.
     */
    private AlertDialog mAlertSaveDialog;
    /**
     * Built once by setProgressDialog in onCreate; updateDrawView dismisses it at the end of every
     * repaint.
     */
    private android.app.AlertDialog mProgressDialog;

    private int centroidX = 0;
    private int centroidY = 0;
    /**
     * Tolerance used by isZero. doIntersect is fed whole-number coordinates, so its cross products
     * are whole numbers and isZero in practice tests for exactly zero.
     */
    private final float EPSILON = 0.000001f;

    /* Debug */
    private final String TAG = SetActivityZoneActivity.class.getSimpleName();

    /**
     * setMotionMaskLeavingWarning(true) is called on this at the start of every touch on any
     * handle.
     */
    //
    // SDK Reference variable.
    //
    MyBradeTroGlobalVariable gAppDataMgr;

    /**
     * Values read from the intent in onCreate and stored here; of the intent fields only mUid and
     * mCid go into the payload that Save builds.
     */
    private String mVsId;
    private String mVsToken;
    /*
     *  Cloud Storage Vshost、Itoken、serv_id
     *  */
    private String mVsHost;
    private String mCid;
    private String mUid;
    private String mSN;
    /**
     * Reports whether a value lies within EPSILON of zero; doIntersect uses it to pick out its
     * collinear cases, where a plain sign test would not decide.
     */
    private boolean isZero(float value) {
        return Math.abs(value) < EPSILON;
    }
    /**
     * Created with the no-argument constructor while the activity is built, so it posts to the
     * main thread's looper and runDrawView may touch views directly.
     */
    private final Handler handler = new Handler();

    /**
     * Enlarged hit areas, one appended per handle by expandTouchArea. The parent's composite
     * delegate walks this list in insertion order, so earlier handles take priority where areas
     * overlap.
     */
    private final List<TouchDelegate> mTouchDelegates = new ArrayList<>();

    /**
     * Redraws only once the draw layout has a visible width. Until then it reposts itself every
     * second, so a layout that never becomes visible keeps it polling until onDestroy removes it.
     */
    private final Runnable runDrawView = new Runnable() {
        @Override
        public void run() {
            // Check Layout is visible.
            Rect itemDrawRect = new Rect();
            mDrawLayout.getGlobalVisibleRect(itemDrawRect);
            // getGlobalVisibleRect leaves the rect empty when the view is not shown or not yet
            // laid out, so a width of 0 means updateDrawView would have no size to scale percent
            // values by.
            if (itemDrawRect.width() > 0) {
                updateDrawView();
            } else {
                // Removing before posting keeps at most one pending copy of runDrawView in the
                // queue, however many clicks or retries request a redraw; every post site in this
                // class follows the same pattern.
                handler.removeCallbacks(runDrawView);
                handler.postDelayed(runDrawView, 1000);
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_activity_zone);
        // The list and four Region objects exist before any click listener is attached; Save and
        // the name-save button later swap the Region objects for new ones.
        mArraySend = new ArrayList<>();
        object_0 = new ActivityZoneRegionsItem.Region();
        object_1 = new ActivityZoneRegionsItem.Region();
        object_2 = new ActivityZoneRegionsItem.Region();
        object_3 = new ActivityZoneRegionsItem.Region();
        // The cast assumes the manifest registers that application class; the object then serves
        // as shared state between this screen and the settings pages.
        gAppDataMgr = (MyBradeTroGlobalVariable) getApplicationContext();
        // Without a stored uid the screen leaves for IndexActivity. FLAG_ACTIVITY_CLEAR_TOP drops
        // activities above an existing IndexActivity in the task, and the early return skips every
        // view lookup and listener below.
        if (gAppDataMgr.getMyUid() == null) {
            Intent intent = new Intent(this, IndexActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.startActivity(intent);
            this.finish();
            return;
        }

        Intent intent = getIntent();
        // Extras read here: uid and cid go into the payload, imageurl feeds the preview, the two
        // vmd_mask strings carry the current mask setup, and the remaining values are stored in
        // fields.
        mUid = intent.getStringExtra("uid");
        mCid = intent.getStringExtra("cid");
        mSN = intent.getStringExtra("sn");
        mImgUrl = intent.getStringExtra("imageurl");
        mVsHost = intent.getStringExtra("vshost");
        mVsToken = intent.getStringExtra("itoken");
        mVsId = intent.getStringExtra("serv_id");
        mVmdMaskConfig = intent.getStringExtra("vmd_mask_config");
        mVmdMaskRegions = intent.getStringExtra("vmd_mask_regions");
        mBradeTroType = MyBradeTroGlobalVariable.checkBradeTroType(mSN);

        //get Region
        try {
            // The regions extra must be JSON text; a parse failure becomes a RuntimeException in
            // the catch below and the activity fails in onCreate.
            mJsonData = new JSONObject(mVmdMaskRegions);
            mRegionsArray = mJsonData.optJSONArray("regions");
            // Regions fill slots in array order. Slots past the end of the array keep zero corners
            // and empty names, and an empty name keeps a slot hidden further down.
            if((mRegionsArray != null) && (mRegionsArray.length() != 0)){
                JSONObject jsonElig = mRegionsArray.optJSONObject(0);
                // Each assignment chain sets the live value and its _origin baseline from one
                // read, so an untouched zone compares equal in checkPointsChange. optString
                // returns an empty string for a missing name, which hides the slot although its
                // points were read.
                mName_0_origin = mName_0 = jsonElig.optString("name");
                mPointsArray_0 = jsonElig.optJSONArray("points");
                // The inner assignment keeps the corner array in mPoint0_0Array while its x is
                // read from element 0; the next line reads y from element 1 of the same array.
                // Both default to 0.
                point0_0_x_origin = point0_0_x = (mPoint0_0Array = mPointsArray_0.optJSONArray(0)).optInt(0, 0);
                point0_0_y_origin = point0_0_y =  mPoint0_0Array.optInt(1, 0);
                point0_1_x_origin = point0_1_x = (mPoint0_1Array = mPointsArray_0.optJSONArray(1)).optInt(0, 0);
                point0_1_y_origin = point0_1_y =  mPoint0_1Array.optInt(1, 0);
                point0_2_x_origin = point0_2_x = (mPoint0_2Array = mPointsArray_0.optJSONArray(2)).optInt(0, 0);
                point0_2_y_origin = point0_2_y =  mPoint0_2Array.optInt(1, 0);
                point0_3_x_origin = point0_3_x = (mPoint0_3Array = mPointsArray_0.optJSONArray(3)).optInt(0, 0);
                point0_3_y_origin = point0_3_y =  mPoint0_3Array.optInt(1, 0);

                // Each later region is guarded by the array length, so JSON with two regions fills
                // slots 0 and 1 and leaves slots 2 and 3 at zero with empty names.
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

                // Only a fourth region reaches this block; any fifth or later entry in the array
                // is never read.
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
        // Save stays hidden until a redraw or a name save finds a difference from the loaded
        // zones.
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
        // The enlarged areas are registered in this call order, so where two overlap, the handle
        // listed first, zone 0 corner 0 at the top, receives the touch.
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
        // Every name field gets its own filter instance with the same two limits; the limits are
        // applied by Utf8LengthFilter as text is typed or pasted.
        mEditInfoItem_0.setFilters(new InputFilter[] {new Utf8LengthFilter(24, 16)});
        mEditInfoItem_1.setFilters(new InputFilter[] {new Utf8LengthFilter(24, 16)});
        mEditInfoItem_2.setFilters(new InputFilter[] {new Utf8LengthFilter(24, 16)});
        mEditInfoItem_3.setFilters(new InputFilter[] {new Utf8LengthFilter(24, 16)});

        // skipMemoryCache and DiskCacheStrategy.NONE make Glide fetch the image URL afresh each
        // time the screen opens, rather than showing an image cached from an earlier visit.
        Glide.with(this)
                .load(mImgUrl)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(mImgPreview);

        customizeActionBar();
        // setProgressDialog has to run before the first redraw, because updateDrawView dismisses
        // mProgressDialog at its end and would otherwise reach a null field.
        setProgressDialog();

        setClickListener();
        // Button state for an empty screen; the loaded-name checks below then enable delete, clear
        // and edit when slot 0 is present, and disable add when slot 3 is.
        setBtnStatus(SET_ADD_STATUE, true);
        setBtnStatus(SET_DELETE_STATUE, false);
        setBtnStatus(SET_CLEAR_STATUE, false);
        setBtnStatus(SET_EDIT_STATUE, false);

        // Hiding every slot first means only slots whose loaded name is non-empty are shown, which
        // is how the parsed JSON turns into the set of present slots.
        hideImage(0);
        hideImage(1);
        hideImage(2);
        hideImage(3);

        // Slot 0 is the only one that turns delete, clear and edit on, since no later slot is ever
        // present without it.
        if(!mName_0.isEmpty()) {
            mTextInfoItem_0.setText(mName_0);
            mEditInfoItem_0.setText(mName_0);
            showImage(0);
            setBtnStatus(SET_DELETE_STATUE, true);
            setBtnStatus(SET_CLEAR_STATUE, true);
            setBtnStatus(SET_EDIT_STATUE, true);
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

        // With a fourth zone loaded every slot is in use, so Add starts disabled.
        if(!mName_3.isEmpty()) {
            mTextInfoItem_3.setText(mName_3);
            mEditInfoItem_3.setText(mName_3);
            showImage(3);
            setBtnStatus(SET_ADD_STATUE, false);
        }

        // Listeners go onto all sixteen handles up front, whether or not their zone is shown, so
        // showImage needs no further setup when a zone is added.
        setPointsMove();

        //API level 29 , Set drawLayout gestureExclusion
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            // On API 29 and later the exclusion strips are recomputed after each layout change,
            // because their right-hand rectangle depends on the view's current width.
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

        // The first redraw is delayed 500 ms; runDrawView then keeps waiting in one-second steps
        // if the layout still has no visible width.
        handler.removeCallbacks(runDrawView);
        handler.postDelayed(runDrawView, 500);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears the callback on the shared MQTT client whenever this screen leaves the
        // foreground.
        MQTTClient.getInstance().setCallback(null);
    }

    @Override
    protected void onDestroy() {
        // Removing pending posts first stops a queued or self-reposting redraw from running
        // against a destroyed activity.
        handler.removeCallbacks(runDrawView);
        super.onDestroy();
    }

    private void customizeActionBar() {

        // The toolbar back arrow routes through onBackPressed, so it gets the same unsaved-changes
        // check as the system back key.
        mTitle = (TextView) findViewById(R.id.toolbar_title);
        mTitle.setText(getResources().getString(R.string.Activity_Zone));
        mBtnBack = (ImageButton) findViewById(R.id.back_button);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }




    private void  setClickListener() {

        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel goes through leaveWarning, the same check as back, so it can open the
                // discard dialog rather than closing at once.
                leaveWarning();
            }
        });

        mBtnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Save starts from four new Region objects so that names, ids or points set by an
                // earlier Save or name save never linger in the payload.
                object_0 = null;
                object_0 = new ActivityZoneRegionsItem.Region();

                object_1 = null;
                object_1 = new ActivityZoneRegionsItem.Region();

                object_2 = null;
                object_2 = new ActivityZoneRegionsItem.Region();

                object_3 = null;
                object_3 = new ActivityZoneRegionsItem.Region();

                // All four slots are converted, hidden ones too; a hidden slot's stale or zero
                // corners are computed but only reach the payload if its slot is present.
                String[][] points_0 = updatePointsOrder3(0);
                // Each corner becomes a two-element list of strings, x first then y, which is the
                // nested List<List<String>> shape setPoints takes.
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

                // Cleared so the list holds exactly the zones chosen by the checks below.
                mArraySend.clear();

                // The nested checks find the first GONE slot after slot 0 and send every slot
                // before it: with slots 0 and 1 shown and slot 2 GONE, zones 0 and 1 are sent.
                // With slot 0 GONE nothing is added and the region list goes out empty.
                if (mView_0.getVisibility() != View.GONE) {
                    if (mView_1.getVisibility() == View.GONE) {

                        object_0.setName(mEditInfoItem_0.getText().toString());
                        object_0.setId("0");
                        // Every zone gets sensitivity "255" and its slot number as id, so ids
                        // always run "0", "1", and so on in slot order.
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


                // The region list goes into a VmdMaskRegions object; only this object is
                // serialized below, while uid, cid and the mask flag stay in mItemSend.
                ActivityZoneRegionsItem.VmdMaskRegions vmdMaskRegions = new ActivityZoneRegionsItem.VmdMaskRegions();
                vmdMaskRegions.setRegions(mArraySend);

                mItemSend = null;
                mItemSend = new ActivityZoneRegionsItem();

                mItemSend.setUid(mUid);
                mItemSend.setCid(mCid);
                mItemSend.setVmd_mask("1");
                mItemSend.setVmd_mask_regions(vmdMaskRegions);

                Gson json = new Gson();

                // Gson writes the regions with field names taken from the Region class, and the
                // resulting string replaces the intent's regions JSON in mVmdMaskRegions.
                mVmdMaskRegions = json.toJson(mItemSend.getVmd_mask_regions());
                setMotionMaskRegions(mVmdMaskRegions);

                // The new regions JSON and the unchanged config go to the application object; the
                // leaving warning is switched off and the config check flag on, the reverse of
                // leaveWarning's no-change path, which switches that flag off.
                gAppDataMgr.setChangeSetting_setting_page(true);
                gAppDataMgr.setMotionMaskLeavingWarning(false);
                gAppDataMgr.setVmdMaskConfigFromPage(mVmdMaskConfig);
                gAppDataMgr.setVmdMaskRegionsFromPage(mVmdMaskRegions);
                gAppDataMgr.setCheckVmdMaskConfig(true);

                // Finishing straight away bypasses leaveWarning, so a Save never shows the discard
                // dialog.
                finish();
            }
        });

        mBtnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mArraySend.clear();

                String mString = getString(R.string.Activity_Zone);
                // tryAdd starts true, so if all four slots were already shown the click would
                // change nothing, show no toast and only queue a redraw; Add is disabled in that
                // state.
                boolean tryAdd = true;

                // The zone goes into the first GONE slot, which keeps present slots packed from
                // slot 0 upward.
                if (mView_0.getVisibility() == View.GONE) {
                    // Slot 0 always succeeds with its fixed rectangle; slots 1 to 3 depend on
                    // finding a spot at least 5 units from every existing zone.
                    tryAdd = tryAddQuadrilateral(0);

                    if (tryAdd) {
                        showImage(0);
                        setBtnStatus(SET_DELETE_STATUE, true);
                        setBtnStatus(SET_CLEAR_STATUE, true);
                        setBtnStatus(SET_EDIT_STATUE, true);

                        // The default name is the Activity_Zone string plus the slot number
                        // counted from 1, so slot 0 is labelled with 1 and slot 3 with 4; the
                        // label and edit field get the same text.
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
                        setBtnStatus(SET_ADD_STATUE, false);
                        mTextInfoItem_3.setText(mString + " " + "4");
                        mEditInfoItem_3.setText(mString + " " + "4");
                    }
                }

                // The redraw comes through runDrawView after 100 ms, which gives newly shown
                // handles a chance to be laid out with a real width before updateDrawView centres
                // them.
                if (tryAdd) {
                    handler.removeCallbacks(runDrawView);
                    handler.postDelayed(runDrawView, 100);

                } else {
                    // Reached only when tryAddQuadrilateral found no free spot for slot 1, 2 or 3;
                    // the slot stays hidden and its point fields keep their old values.
                    showToast(getString(R.string.Activity_Zone_Save_Name_No_Space_0));
                }


            }
        });

        mBtnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mArraySend.clear();

                mArraySend.add(object_0);
                mArraySend.add(object_1);
                mArraySend.add(object_2);
                mArraySend.add(object_3);

                // Delete removes the highest present slot, found by testing slot 3 down to slot 0
                // for VISIBLE.
                if (mView_3.getVisibility() == View.VISIBLE) {
                    // remove(int) deletes by position, and removals run from the end so that the
                    // indexes still to be removed stay valid.
                    mArraySend.remove(3);
                    // hideImage leaves the point fields as they are; a zone added again later gets
                    // a new spot from tryAddQuadrilateral instead of reappearing where it was.
                    hideImage(3);

                    setBtnStatus(SET_ADD_STATUE, true);

                    // Blanking the name text is what lets checkPointsChange see a deleted loaded
                    // zone as a change, since its point fields still equal their baselines.
                    mTextInfoItem_3.setText("");
                    mEditInfoItem_3.setText("");

                } else if (mView_2.getVisibility() == View.VISIBLE) {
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

                    // Removing slot 0 leaves no zones, so delete, clear and edit are switched off;
                    // Add is already enabled because slot 3 cannot be present here.
                    setBtnStatus(SET_DELETE_STATUE, false);
                    setBtnStatus(SET_CLEAR_STATUE, false);
                    setBtnStatus(SET_EDIT_STATUE, false);

                    mTextInfoItem_0.setText("");
                    mEditInfoItem_0.setText("");
                }

                handler.removeCallbacks(runDrawView);
                handler.postDelayed(runDrawView, 100);
            }
        });

        mBtnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Clear hides all four slots and blanks every name in one step. Point fields keep
                // their values, so any loaded zone now differs from its baseline through its name.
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

                // Back to the same button state onCreate uses for an empty screen.
                setBtnStatus(SET_ADD_STATUE, true);
                setBtnStatus(SET_DELETE_STATUE, false);
                setBtnStatus(SET_CLEAR_STATUE, false);
                setBtnStatus(SET_EDIT_STATUE, false);

                handler.removeCallbacks(runDrawView);
                handler.postDelayed(runDrawView, 100);
            }
        });

        // Edit mode swaps each read-only label for its edit field and disables every other toolbar
        // action until names are saved. Hidden slots' edit fields also become VISIBLE, but they
        // sit inside GONE rows and stay out of sight.
        mBtnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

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

                setBtnStatus(SET_ADD_STATUE, false);
                setBtnStatus(SET_DELETE_STATUE, false);
                setBtnStatus(SET_CLEAR_STATUE, false);
                setBtnStatus(SET_EDIT_STATUE, false);
            }
        });

        mBtnEditSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // check records whether any shown row has an empty name. Every row is tested
                // before returning, so all empty fields get the error background in the same
                // click.
                boolean check = false;

                if (mLayoutInfoItem_0.getVisibility() == View.VISIBLE && mEditInfoItem_0.getText().toString().isEmpty()) {
                    mEditInfoItem_0.setBackgroundResource(R.drawable.activity_zone_edittext_error);
                    check = true;

                } else {
                    // Rows that pass, or are not shown, get the normal background back, clearing
                    // any error left by an earlier attempt.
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

                // From here the payload is rebuilt the way Save does, but keyed on each info row's
                // VISIBLE state. It is neither serialized nor handed on, and the activity stays
                // open.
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

                // Leaving edit mode brings back the labels, the Edit button and the bottom bar.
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

                // Add is enabled again unless all four slots are in use.
                if (mView_3.getVisibility() == View.VISIBLE) {
                    setBtnStatus(SET_ADD_STATUE, false);
                } else {
                    setBtnStatus(SET_ADD_STATUE, true);
                }

                // Delete, clear and edit come back on unconditionally; edit mode can only be
                // entered while slot 0 is present, so at least one zone exists for them to act on.
                setBtnStatus(SET_DELETE_STATUE, true);
                setBtnStatus(SET_CLEAR_STATUE, true);
                setBtnStatus(SET_EDIT_STATUE, true);

                // Every slot's name is taken from its edit field, hidden slots included, whose
                // fields are empty.
                mName_0 = mEditInfoItem_0.getText().toString();
                mName_1 = mEditInfoItem_1.getText().toString();
                mName_2 = mEditInfoItem_2.getText().toString();
                mName_3 = mEditInfoItem_3.getText().toString();

                mTextInfoItem_0.setText(mName_0);
                mTextInfoItem_1.setText(mName_1);
                mTextInfoItem_2.setText(mName_2);
                mTextInfoItem_3.setText(mName_3);

                // A renamed zone alone is enough to reveal Save, since checkPointsChange compares
                // names as well as corners.
                if (checkPointsChange()) {
                    mBtnSave.setVisibility(View.VISIBLE);
                }
            }
        });
    }
    /**
     * Builds the progress dialog once from the progress_dialog layout with no padding around it;
     * touches outside the dialog do not cancel it, and the soft keyboard stays hidden.
     */
    private void setProgressDialog() {
        android.app.AlertDialog.Builder Builder = new
                android.app.AlertDialog.Builder(SetActivityZoneActivity.this);

        LayoutInflater inflater = getLayoutInflater();
        // The layout is inflated with a null root because the dialog supplies the parent later;
        // the annotation silences lint's warning about that.
        @SuppressLint("InflateParams")
        View v = inflater.inflate(R.layout.progress_dialog, null);
        mProgressDialog = Builder.create();
        mProgressDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mProgressDialog.setView(v, 0, 0, 0, 0);
        mProgressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Shows or dismisses the progress dialog built in setProgressDialog; the window is restyled
     * after every show.
     */
    private void showProgressDialog(boolean isShow) {
        if (isShow) {
            mProgressDialog.show();
            // The transparent background leaves only the inflated layout visible, and
            // FLAG_DIM_BEHIND darkens whatever lies behind the dialog.
            mProgressDialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            mProgressDialog.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND
            );
        }
        else {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Replaces the stored regions JSON; Save calls it with the Gson output before passing the same
     * string on.
     */
    public void setMotionMaskRegions(String vmdMaskRegions) {
        mVmdMaskRegions = vmdMaskRegions;
    }

    /**
     * Ends the activity; both leave paths call it once they have cleared the leaving flags.
     */
    public void setDoFinishActivity(String vmdMaskRegions) {
        finish();
    }

    /**
     * Back never finishes directly; it always passes through leaveWarning and its change check.
     */
    @Override
    public void onBackPressed() {
        leaveWarning();
    }

    /**
     * With no difference from the loaded state it clears the leaving warning and the config check
     * flag and finishes. Otherwise it opens the bottom dialog and stays open until the user picks
     * a button there.
     */
    private void leaveWarning() {
        if (checkPointsChange()) {
            showAlertSaveDialog();
        } else {
            gAppDataMgr.setMotionMaskLeavingWarning(false);
            gAppDataMgr.setCheckVmdMaskConfig(false);
            setDoFinishActivity(mVmdMaskRegions);
        }
    }

    private void showAlertSaveDialog() {
        // A new dialog is built on every call from the alter_save_dialog layout, styled to sit at
        // the bottom of the screen.
        AlertDialog.Builder builder = new AlertDialog.Builder(SetActivityZoneActivity.this, R.style.BottomSpotlightDialog);
        View v = getLayoutInflater().inflate(R.layout.alter_save_dialog, null);

        mAlertSaveDialog = builder.create();
        mAlertSaveDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mAlertSaveDialog.setView(v, 0, 0, 0, 0);
        mAlertSaveDialog.setCanceledOnTouchOutside(false);

        Button btnCancel = (Button) v.findViewById(R.id.btn_cancel);
        ConstraintLayout btnSend = (ConstraintLayout) v.findViewById(R.id.btn_send);

        // The cancel button only closes the dialog and leaves the edits on screen.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAlertSaveDialog.dismiss();
            }
        });
        // The confirm button leaves without saving: it clears the same two flags as leaveWarning's
        // no-change path and finishes, so the edited zones are dropped.
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAlertSaveDialog.dismiss();
                gAppDataMgr.setMotionMaskLeavingWarning(false);
                gAppDataMgr.setCheckVmdMaskConfig(false);
                setDoFinishActivity(mVmdMaskRegions);
                finish();
            }
        });

        // Window attributes are changed after show(), starting from a copy of the current ones so
        // only width, height and gravity differ; zeroing the decor padding lets the sheet span the
        // full screen width.
        if (!mAlertSaveDialog.isShowing()) {
            mAlertSaveDialog.show();

            WindowManager.LayoutParams colorLayoutParams = new WindowManager.LayoutParams();
            Window colorWindow = mAlertSaveDialog.getWindow();
            colorLayoutParams.copyFrom(colorWindow.getAttributes());
            mAlertSaveDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
            colorLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            colorLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            colorLayoutParams.gravity = Gravity.BOTTOM;
            colorWindow.setAttributes(colorLayoutParams);
        }
    }

    /**
     * Maps every corner from percent to pixels of the draw layout's visible size, moves all
     * sixteen handles there, and repaints the outlines of shown zones into a new bitmap. It also
     * reveals Save when anything differs and dismisses the progress dialog.
     */
    private void updateDrawView() {
        Rect mDrawLayoutVisiblePoint = new Rect();

        mDrawLayout.getGlobalVisibleRect(mDrawLayoutVisiblePoint);
        // The visible rectangle's width and height are the 100 percent extents; only its size is
        // used here, not where it sits on screen.
        int point0ScreenRange_x = mDrawLayoutVisiblePoint.width();
        int point0ScreenRange_y = mDrawLayoutVisiblePoint.height();

        // The product is int arithmetic before the float assignment: with x = 33 and a 1081 px
        // width, 33 * 1081 = 35673 and / 100 gives 356, not 356.73. Subtracting half the handle's
        // width, also int-divided, puts the handle's centre on the corner.
        float point0_0_X = point0_0_x * point0ScreenRange_x / 100 - mPointItem0_0.getWidth() / 2;
        float point0_0_Y = point0_0_y * point0ScreenRange_y / 100 - mPointItem0_0.getHeight() / 2;
        // Zero-duration animations place the handle at once; x and y are set by two separate
        // animations on the same view.
        mPointItem0_0.animate().x(point0_0_X).setDuration(0).start();
        mPointItem0_0.animate().y(point0_0_Y).setDuration(0).start();

        float point0_1_X = point0_1_x * point0ScreenRange_x / 100 - mPointItem0_1.getWidth() / 2;
        float point0_1_Y = point0_1_y * point0ScreenRange_y / 100 - mPointItem0_1.getHeight() / 2;
        mPointItem0_1.animate().x(point0_1_X).setDuration(0).start();
        mPointItem0_1.animate().y(point0_1_Y).setDuration(0).start();

        float point0_2_X = point0_2_x * point0ScreenRange_x / 100 - mPointItem0_2.getWidth() / 2;
        float point0_2_Y = point0_2_y * point0ScreenRange_y / 100 - mPointItem0_2.getHeight() / 2;
        mPointItem0_2.animate().x(point0_2_X).setDuration(0).start();
        mPointItem0_2.animate().y(point0_2_Y).setDuration(0).start();

        float point0_3_X = point0_3_x * point0ScreenRange_x / 100 - mPointItem0_3.getWidth() / 2;
        float point0_3_Y = point0_3_y * point0ScreenRange_y / 100 - mPointItem0_3.getHeight() / 2;
        mPointItem0_3.animate().x(point0_3_X).setDuration(0).start();
        mPointItem0_3.animate().y(point0_3_Y).setDuration(0).start();

        float fbeginX, fbeginY, fpoint1X, fpoint1Y, fpoint2X, fpoint2Y, fpoint3X, fpoint3Y;
        // The outline corners use the same truncated pixel values without the half-handle offset,
        // so each line meets the middle of its handle.
        fbeginX = point0_0_x * point0ScreenRange_x / 100;
        fbeginY = point0_0_y * point0ScreenRange_y / 100;
        fpoint1X = point0_1_x * point0ScreenRange_x / 100;
        fpoint1Y = point0_1_y * point0ScreenRange_y / 100;
        fpoint2X = point0_2_x * point0ScreenRange_x / 100;
        fpoint2Y = point0_2_y * point0ScreenRange_y / 100;
        fpoint3X = point0_3_x * point0ScreenRange_x / 100;
        fpoint3Y = point0_3_y * point0ScreenRange_y / 100;

        ///////////////////////////////////////////////////////////////////////////////////////////

        float point1_0_X = point1_0_x * point0ScreenRange_x / 100 - mPointItem1_0.getWidth() / 2;
        // Zones 1 to 3 repeat the zone 0 mapping with their own fields. All four share one width
        // and height, so every zone lives on the same percent grid.
        float point1_0_Y = point1_0_y * point0ScreenRange_y / 100 - mPointItem1_0.getHeight() / 2;
        mPointItem1_0.animate().x(point1_0_X).setDuration(0).start();
        mPointItem1_0.animate().y(point1_0_Y).setDuration(0).start();

        float point1_1_X = point1_1_x * point0ScreenRange_x / 100 - mPointItem1_1.getWidth() / 2;
        float point1_1_Y = point1_1_y * point0ScreenRange_y / 100 - mPointItem1_1.getHeight() / 2;
        mPointItem1_1.animate().x(point1_1_X).setDuration(0).start();
        mPointItem1_1.animate().y(point1_1_Y).setDuration(0).start();

        float point1_2_X = point1_2_x * point0ScreenRange_x / 100 - mPointItem1_2.getWidth() / 2;
        float point1_2_Y = point1_2_y * point0ScreenRange_y / 100 - mPointItem1_2.getHeight() / 2;
        mPointItem1_2.animate().x(point1_2_X).setDuration(0).start();
        mPointItem1_2.animate().y(point1_2_Y).setDuration(0).start();

        float point1_3_X = point1_3_x * point0ScreenRange_x / 100 - mPointItem1_3.getWidth() / 2;
        float point1_3_Y = point1_3_y * point0ScreenRange_y / 100 - mPointItem1_3.getHeight() / 2;
        mPointItem1_3.animate().x(point1_3_X).setDuration(0).start();
        mPointItem1_3.animate().y(point1_3_Y).setDuration(0).start();

        float fbeginX1, fbeginY1, fpoint1X1, fpoint1Y1, fpoint2X1, fpoint2Y1, fpoint3X1, fpoint3Y1;
        fbeginX1 = point1_0_x * point0ScreenRange_x / 100;
        fbeginY1 = point1_0_y * point0ScreenRange_y / 100;
        fpoint1X1 = point1_1_x * point0ScreenRange_x / 100;
        fpoint1Y1 = point1_1_y * point0ScreenRange_y / 100;
        fpoint2X1 = point1_2_x * point0ScreenRange_x / 100;
        fpoint2Y1 = point1_2_y * point0ScreenRange_y / 100;
        fpoint3X1 = point1_3_x * point0ScreenRange_x / 100;
        fpoint3Y1 = point1_3_y * point0ScreenRange_y / 100;

        ///////////////////////////////////////////////////////////////////////////////////////////

        float point2_0_X = point2_0_x * point0ScreenRange_x / 100 - mPointItem2_0.getWidth() / 2;
        float point2_0_Y = point2_0_y * point0ScreenRange_y / 100 - mPointItem2_0.getHeight() / 2;
        mPointItem2_0.animate().x(point2_0_X).setDuration(0).start();
        mPointItem2_0.animate().y(point2_0_Y).setDuration(0).start();

        float point2_1_X = point2_1_x * point0ScreenRange_x / 100 - mPointItem2_1.getWidth() / 2;
        float point2_1_Y = point2_1_y * point0ScreenRange_y / 100 - mPointItem2_1.getHeight() / 2;
        mPointItem2_1.animate().x(point2_1_X).setDuration(0).start();
        mPointItem2_1.animate().y(point2_1_Y).setDuration(0).start();

        float point2_2_X = point2_2_x * point0ScreenRange_x / 100 - mPointItem2_2.getWidth() / 2;
        float point2_2_Y = point2_2_y * point0ScreenRange_y / 100 - mPointItem2_2.getHeight() / 2;
        mPointItem2_2.animate().x(point2_2_X).setDuration(0).start();
        mPointItem2_2.animate().y(point2_2_Y).setDuration(0).start();

        float point2_3_X = point2_3_x * point0ScreenRange_x / 100 - mPointItem2_3.getWidth() / 2;
        float point2_3_Y = point2_3_y * point0ScreenRange_y / 100 - mPointItem2_3.getHeight() / 2;
        mPointItem2_3.animate().x(point2_3_X).setDuration(0).start();
        mPointItem2_3.animate().y(point2_3_Y).setDuration(0).start();

        float fbeginX2, fbeginY2, fpoint1X2, fpoint1Y2, fpoint2X2, fpoint2Y2, fpoint3X2, fpoint3Y2;
        fbeginX2 = point2_0_x * point0ScreenRange_x / 100;
        fbeginY2 = point2_0_y * point0ScreenRange_y / 100;
        fpoint1X2 = point2_1_x * point0ScreenRange_x / 100;
        fpoint1Y2 = point2_1_y * point0ScreenRange_y / 100;
        fpoint2X2 = point2_2_x * point0ScreenRange_x / 100;
        fpoint2Y2 = point2_2_y * point0ScreenRange_y / 100;
        fpoint3X2 = point2_3_x * point0ScreenRange_x / 100;
        fpoint3Y2 = point2_3_y * point0ScreenRange_y / 100;

        ///////////////////////////////////////////////////////////////////////////////////////////

        float point3_0_X = point3_0_x * point0ScreenRange_x / 100 - mPointItem3_0.getWidth() / 2;
        float point3_0_Y = point3_0_y * point0ScreenRange_y / 100 - mPointItem3_0.getHeight() / 2;
        mPointItem3_0.animate().x(point3_0_X).setDuration(0).start();
        mPointItem3_0.animate().y(point3_0_Y).setDuration(0).start();

        float point3_1_X = point3_1_x * point0ScreenRange_x / 100 - mPointItem3_1.getWidth() / 2;
        float point3_1_Y = point3_1_y * point0ScreenRange_y / 100 - mPointItem3_1.getHeight() / 2;
        mPointItem3_1.animate().x(point3_1_X).setDuration(0).start();
        mPointItem3_1.animate().y(point3_1_Y).setDuration(0).start();

        float point3_2_X = point3_2_x * point0ScreenRange_x / 100 - mPointItem3_2.getWidth() / 2;
        float point3_2_Y = point3_2_y * point0ScreenRange_y / 100 - mPointItem3_2.getHeight() / 2;
        mPointItem3_2.animate().x(point3_2_X).setDuration(0).start();
        mPointItem3_2.animate().y(point3_2_Y).setDuration(0).start();

        float point3_3_X = point3_3_x * point0ScreenRange_x / 100 - mPointItem3_3.getWidth() / 2;
        float point3_3_Y = point3_3_y * point0ScreenRange_y / 100 - mPointItem3_3.getHeight() / 2;
        mPointItem3_3.animate().x(point3_3_X).setDuration(0).start();
        mPointItem3_3.animate().y(point3_3_Y).setDuration(0).start();

        float fbeginX3, fbeginY3, fpoint1X3, fpoint1Y3, fpoint2X3, fpoint2Y3, fpoint3X3, fpoint3Y3;
        fbeginX3 = point3_0_x * point0ScreenRange_x / 100;
        fbeginY3 = point3_0_y * point0ScreenRange_y / 100;
        fpoint1X3 = point3_1_x * point0ScreenRange_x / 100;
        fpoint1Y3 = point3_1_y * point0ScreenRange_y / 100;
        fpoint2X3 = point3_2_x * point0ScreenRange_x / 100;
        fpoint2Y3 = point3_2_y * point0ScreenRange_y / 100;
        fpoint3X3 = point3_3_x * point0ScreenRange_x / 100;
        fpoint3Y3 = point3_3_y * point0ScreenRange_y / 100;

        // A new bitmap is allocated on each call, including every MOVE of a drag; its size comes
        // from the same visible rectangle the percent values were scaled by.
        mDrawBitmap = Bitmap.createBitmap(mDrawLayoutVisiblePoint.width(), mDrawLayoutVisiblePoint.height(), Bitmap.Config.ARGB_8888);

        Paint gPaint;
        Paint gPaintSolid;
        Path gPath;

        gPaint = new Paint();
        // Each zone has its own fill colour resource, activity_zone_0_v2 to activity_zone_3_v2 in
        // slot order, while the white outline paint is the same for all.
        gPaint.setColor(getResources().getColor(R.color.activity_zone_0_v2));
        // setAlpha after setColor overrides the colour's own alpha, giving every fill an opacity
        // of 50 out of 255, about 20 percent, so the preview stays visible underneath.
        gPaint.setAlpha(50);
        gPaint.setStyle(Paint.Style.FILL);

        gPaintSolid = new Paint();
        gPaintSolid.setColor(getResources().getColor(R.color.btn_white));
        // Outline paint: a 5 px white stroke, drawn after the fill so it sits on top of it.
        gPaintSolid.setStrokeWidth(5);
        gPaintSolid.setStyle(Paint.Style.STROKE);

        gPath = new Path();
        gPath.reset();
        // Corners are joined in index order 0, 1, 2, 3 and closed back to 0, the same order the
        // drag checks and the concavity test assume.
        gPath.moveTo(fbeginX, fbeginY);
        gPath.lineTo(fpoint1X, fpoint1Y);
        gPath.lineTo(fpoint2X, fpoint2Y);
        gPath.lineTo(fpoint3X, fpoint3Y);
        gPath.close();

        ////////////////////////////////////////////////////////////////////////
        Paint gPaint1;
        Paint gPaint1Solid;
        Path gPath1;

        gPaint1 = new Paint();
        gPaint1.setColor(getResources().getColor(R.color.activity_zone_1_v2));
        gPaint1.setAlpha(50);
        gPaint1.setStyle(Paint.Style.FILL);

        gPaint1Solid = new Paint();
        gPaint1Solid.setColor(getResources().getColor(R.color.btn_white));
        gPaint1Solid.setStrokeWidth(5);
        gPaint1Solid.setStyle(Paint.Style.STROKE);

        gPath1 = new Path();
        gPath1.reset();
        gPath1.moveTo(fbeginX1, fbeginY1);
        gPath1.lineTo(fpoint1X1, fpoint1Y1);
        gPath1.lineTo(fpoint2X1, fpoint2Y1);
        gPath1.lineTo(fpoint3X1, fpoint3Y1);
        gPath1.close();

        ////////////////////////////////////////////////////////////////////////
        Paint gPaint2;
        Paint gPaint2Solid;
        Path gPath2;

        gPaint2 = new Paint();
        gPaint2.setColor(getResources().getColor(R.color.activity_zone_2_v2));
        gPaint2.setAlpha(50);
        gPaint2.setStyle(Paint.Style.FILL);

        gPaint2Solid = new Paint();
        gPaint2Solid.setColor(getResources().getColor(R.color.btn_white));
        gPaint2Solid.setStrokeWidth(5);
        gPaint2Solid.setStyle(Paint.Style.STROKE);

        gPath2 = new Path();
        gPath2.reset();
        gPath2.moveTo(fbeginX2, fbeginY2);
        gPath2.lineTo(fpoint1X2, fpoint1Y2);
        gPath2.lineTo(fpoint2X2, fpoint2Y2);
        gPath2.lineTo(fpoint3X2, fpoint3Y2);
        gPath2.close();

        ////////////////////////////////////////////////////////////////////////
        Paint gPaint3;
        Paint gPaint3Solid;
        Path gPath3;

        gPaint3 = new Paint();
        gPaint3.setColor(getResources().getColor(R.color.activity_zone_3_v2));
        gPaint3.setAlpha(50);
        gPaint3.setStyle(Paint.Style.FILL);

        gPaint3Solid = new Paint();
        gPaint3Solid.setColor(getResources().getColor(R.color.btn_white));
        gPaint3Solid.setStrokeWidth(5);
        gPaint3Solid.setStyle(Paint.Style.STROKE);

        gPath3 = new Path();
        gPath3.reset();
        gPath3.moveTo(fbeginX3, fbeginY3);
        gPath3.lineTo(fpoint1X3, fpoint1Y3);
        gPath3.lineTo(fpoint2X3, fpoint2Y3);
        gPath3.lineTo(fpoint3X3, fpoint3Y3);
        gPath3.close();

        Canvas gCanvas = new Canvas(mDrawBitmap);
        // A zone is painted only when its corner-0 handle is VISIBLE; paths for hidden slots are
        // still built from their stale values, but nothing is drawn for them.
        if (mPointItem0_0.getVisibility() == View.VISIBLE) {
            gCanvas.drawPath(gPath, gPaint);
            gCanvas.drawPath(gPath, gPaintSolid);
        }

        if (mPointItem1_0.getVisibility() == View.VISIBLE) {
            gCanvas.drawPath(gPath1, gPaint1);
            gCanvas.drawPath(gPath1, gPaint1Solid);
        }

        if (mPointItem2_0.getVisibility() == View.VISIBLE) {
            gCanvas.drawPath(gPath2, gPaint2);
            gCanvas.drawPath(gPath2, gPaint2Solid);
        }

        if (mPointItem3_0.getVisibility() == View.VISIBLE) {
            gCanvas.drawPath(gPath3, gPaint3);
            gCanvas.drawPath(gPath3, gPaint3Solid);
        }


        // The view now shows the new bitmap; the previous one is no longer referenced by
        // mDrawBitmap.
        mDrawCanvas.setImageBitmap(mDrawBitmap);

        // Only ever reveals Save; moving every corner back to its loaded value does not hide it
        // again.
        if (checkPointsChange()) mBtnSave.setVisibility(View.VISIBLE);

        // Dismissal runs after every repaint, whether or not the dialog was showing.
        showProgressDialog(false);

    }

    /**
     * Tests every pair of zones once, i before j, across all 4 × 4 edge pairs and returns at the
     * first touching or crossing pair. A zone's own edges are never compared with each other, and
     * a single zone always yields false.
     */
    public boolean checkIntersection(float[][][] zones) {
        for (int i = 0; i < zones.length; i++) {
            for (int j = i + 1; j < zones.length; j++) { // Compare with each later zone
                for (int k = 0; k < 4; k++) { // Check each edge of the zone
                    for (int l = 0; l < 4; l++) { // Check each edge of the other zone
                        // (k + 1) % 4 closes each outline by pairing corner 3 with corner 0 for
                        // the fourth edge; the same wrap is used for the other zone.
                        if (doIntersect(zones[i][k], zones[i][(k + 1) % 4], zones[j][l], zones[j][(l + 1) % 4])) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    // check if line segments intersect, return true or false
    public boolean doIntersect(float[] p1, float[] p2, float[] q1, float[] q2) {
        // d1 and d2 give the side of line p1p2 on which q1 and q2 lie, d3 and d4 the side of line
        // q1q2 for p1 and p2. Example: p1 (0,0), p2 (10,0), q1 (5,-5), q2 (5,5) give d1 = -50, d2
        // = 50, d3 = 50, d4 = -50.
        float d1 = crossProduct(q1, p1, p2);
        float d2 = crossProduct(q2, p1, p2);
        float d3 = crossProduct(p1, q1, q2);
        float d4 = crossProduct(p2, q1, q2);

        // Both products must be clearly negative, below -1e-6, for a proper crossing; in the
        // example above both are -2500. Near-zero cases fall through to the touching checks below.
        if ((d1 * d2) < -1e-6f && (d3 * d4) < -1e-6f) {
            return true;
        }

        // A zero cross product means the point is collinear with the other segment, so a
        // bounding-box test through onSegment decides whether it touches; shared endpoints and
        // overlapping collinear edges therefore count as intersections.
        if (isZero(d1) && onSegment(q1, p1, p2)) {
            return true;
        }

        if (isZero(d2) && onSegment(q2, p1, p2)) {
            return true;
        }

        if (isZero(d3) && onSegment(p1, q1, q2)) {
            return true;
        }

        if (isZero(d4) && onSegment(p2, q1, q2)) {
            return true;
        }

        return false;
    }

    /**
     * Z component of (b - a) × (c - a): positive, negative or zero as c lies on one side of line
     * ab, the other side, or on it. Example: a (0,0), b (10,0), c (0,5) give 10 * 5 - 0 * 0 = 50.
     */
    public float crossProduct(float[] a, float[] b, float[] c) {
        return (b[0] - a[0]) * (c[1] - a[1]) - (b[1] - a[1]) * (c[0] - a[0]);
    }

    /**
     * Checks p, the first argument, against the bounding box of q and r widened by 1e-6 on each
     * side. Callers use it only for points already known to be collinear, where lying in the box
     * means lying on the segment.
     */
    public boolean onSegment(float[] p, float[] q, float[] r) {
        return (p[0] >= Math.min(q[0], r[0]) - 1e-6f && p[0] <= Math.max(q[0], r[0]) + 1e-6f) &&
                (p[1] >= Math.min(q[1], r[1]) - 1e-6f && p[1] <= Math.max(q[1], r[1]) + 1e-6f);
    }

    /**
     * Keeps x within 1..99: clampX(0) is 1 and clampX(100) is 99. Drags store only clamped values,
     * but the checks before storing ran on the raw value.
     */
    private int clampX(int x) {
        return Math.max(1, Math.min(99, x));  // Clamp X between 1 and 99
    }

    /**
     * Keeps y within 2..98: clampY(1) is 2 and clampY(99) is 98, one unit tighter at each end than
     * x.
     */
    private int clampY(int y) {
        return Math.max(2, Math.min(98, y));  // Clamp Y between 2 and 98
    }

    /**
     * With int inputs a difference below 1 can only be 0, so a drag is refused here only when it
     * lands exactly on another corner of the same zone; (40, 40) against (40, 41) passes.
     */
    private boolean isPointOverlapping(int newX, int newY, int oldX, int oldY) {
        // Check if new point is too close to another point
        return Math.abs(newX - oldX) < 1 && Math.abs(newY - oldY) < 1;
    }

    /**
     * Rebuilds zone item's outline with corner direction moved to (new_x, new_y) and reports
     * whether either pair of opposite edges would cross, which catches a drag that twists the
     * outline into a bow-tie. An item outside 0..3 leaves all corners at 0.
     */
    private boolean checkForIntersect(int item, int direction, int new_x, int new_y) {
        int x1 = 0, y1 = 0, x2 = 0, y2 = 0, x3 = 0, y3 = 0, x4 = 0, y4 = 0;

        if (item == 0) {
            x1 = point0_0_x;
            y1 = point0_0_y;
            x2 = point0_1_x;
            y2 = point0_1_y;
            x3 = point0_2_x;
            y3 = point0_2_y;
            x4 = point0_3_x;
            y4 = point0_3_y;
        } else if (item == 1) {
            x1 = point1_0_x;
            y1 = point1_0_y;
            x2 = point1_1_x;
            y2 = point1_1_y;
            x3 = point1_2_x;
            y3 = point1_2_y;
            x4 = point1_3_x;
            y4 = point1_3_y;
        } else if (item == 2) {
            x1 = point2_0_x;
            y1 = point2_0_y;
            x2 = point2_1_x;
            y2 = point2_1_y;
            x3 = point2_2_x;
            y3 = point2_2_y;
            x4 = point2_3_x;
            y4 = point2_3_y;
        } else if (item == 3) {
            x1 = point3_0_x;
            y1 = point3_0_y;
            x2 = point3_1_x;
            y2 = point3_1_y;
            x3 = point3_2_x;
            y3 = point3_2_y;
            x4 = point3_3_x;
            y4 = point3_3_y;
        }

        // Define new coordinates based on the movement direction
        int px1 = x1, py1 = y1;  // Start with all points at their current positions
        int px2 = x2, py2 = y2;
        int px3 = x3, py3 = y3;
        int px4 = x4, py4 = y4;

        // direction is the index of the dragged corner, 0 to 3, the same digit that ends the
        // handle's name.
        if (direction == 0) {
            px1 = new_x; py1 = new_y; // Move first point
        } else if (direction == 1) {
            px2 = new_x; py2 = new_y;  // Move second point
        } else if (direction == 2) {
            px3 = new_x; py3 = new_y; // Move third point
        } else if (direction == 3) {
            px4 = new_x; py4 = new_y; // Move fourth point
        }

        // Edges 0-1 and 2-3 form one opposite pair and edges 0-3 and 1-2 the other; adjacent edges
        // share a corner and are not tested.
        return (linesIntersect(px1, py1, px2, py2, px3, py3, px4, py4) ||  // Line 1 vs Line 3
                linesIntersect(px1, py1, px4, py4, px2, py2, px3, py3));   // Line 2 vs Line 4
    }


    /**
     * Computes the crossing of the two infinite lines with int arithmetic, t as its x and u as its
     * y, each truncated toward zero by the division, and accepts it only inside both segments'
     * bounding boxes. Example: (0,0)-(10,10) against (0,10)-(10,0) gives d = -200, t = -1000 /
     * -200 = 5 and u = 5, so true.
     */
    private boolean linesIntersect(int x1, int y1, int x2, int y2,
                                   int x3, int y3, int x4, int y4) {
        int d = (x1 - x2) * (y3 - y4) - (y1 - y2) * (x3 - x4);
        // A zero determinant means the lines are parallel or the same line; such pairs return
        // false here, so collinear edges are never reported by this test.
        if(d == 0) {
            return false; // 平行线
        }

        int t = ((x1 * y2 - y1 * x2) * (x3 - x4) - (x1 - x2) * (x3 * y4 - y3 * x4)) / d;
        int u = ((x1 * y2 - y1 * x2) * (y3 - y4) - (y1 - y2) * (x3 * y4 - y3 * x4)) / d;

        // 交点在两条线段上
        return t >= Math.min(x1, x2) && t <= Math.max(x1, x2) &&
                t >= Math.min(x3, x4) && t <= Math.max(x3, x4) &&
                u >= Math.min(y1, y2) && u <= Math.max(y1, y2) &&
                u >= Math.min(y3, y4) && u <= Math.max(y3, y4);
    }

    // 显示图片
    private void showImage(int imageNumber) {
        // Shows one slot's marker, four handles and info row together; handle visibility is what
        // updateDrawView and the drag listeners test, so all three must change as one. Numbers
        // other than 0 to 3 do nothing.
        switch (imageNumber) {
            case 0:
                mView_0.setVisibility(View.VISIBLE);
                mPointItem0_0.setVisibility(View.VISIBLE);
                mPointItem0_1.setVisibility(View.VISIBLE);
                mPointItem0_2.setVisibility(View.VISIBLE);
                mPointItem0_3.setVisibility(View.VISIBLE);
                mLayoutInfoItem_0.setVisibility(View.VISIBLE);
                break;
            case 1:
                mView_1.setVisibility(View.VISIBLE);
                mPointItem1_0.setVisibility(View.VISIBLE);
                mPointItem1_1.setVisibility(View.VISIBLE);
                mPointItem1_2.setVisibility(View.VISIBLE);
                mPointItem1_3.setVisibility(View.VISIBLE);
                mLayoutInfoItem_1.setVisibility(View.VISIBLE);
                break;
            case 2:
                mView_2.setVisibility(View.VISIBLE);
                mPointItem2_0.setVisibility(View.VISIBLE);
                mPointItem2_1.setVisibility(View.VISIBLE);
                mPointItem2_2.setVisibility(View.VISIBLE);
                mPointItem2_3.setVisibility(View.VISIBLE);
                mLayoutInfoItem_2.setVisibility(View.VISIBLE);
                break;
            case 3:
                mView_3.setVisibility(View.VISIBLE);
                mPointItem3_0.setVisibility(View.VISIBLE);
                mPointItem3_1.setVisibility(View.VISIBLE);
                mPointItem3_2.setVisibility(View.VISIBLE);
                mPointItem3_3.setVisibility(View.VISIBLE);
                mLayoutInfoItem_3.setVisibility(View.VISIBLE);
                break;
        }
    }

    // 隐藏图片
    private void hideImage(int imageNumber) {
        // Reverse of showImage for one slot. Point fields and name texts are left untouched;
        // callers blank the names themselves.
        switch (imageNumber) {
            case 0:
                mView_0.setVisibility(View.GONE);
                mPointItem0_0.setVisibility(View.GONE);
                mPointItem0_1.setVisibility(View.GONE);
                mPointItem0_2.setVisibility(View.GONE);
                mPointItem0_3.setVisibility(View.GONE);
                mLayoutInfoItem_0.setVisibility(View.GONE);
                break;
            case 1:
                mView_1.setVisibility(View.GONE);
                mPointItem1_0.setVisibility(View.GONE);
                mPointItem1_1.setVisibility(View.GONE);
                mPointItem1_2.setVisibility(View.GONE);
                mPointItem1_3.setVisibility(View.GONE);
                mLayoutInfoItem_1.setVisibility(View.GONE);
                break;
            case 2:
                mView_2.setVisibility(View.GONE);
                mPointItem2_0.setVisibility(View.GONE);
                mPointItem2_1.setVisibility(View.GONE);
                mPointItem2_2.setVisibility(View.GONE);
                mPointItem2_3.setVisibility(View.GONE);
                mLayoutInfoItem_2.setVisibility(View.GONE);
                break;
            case 3:
                mView_3.setVisibility(View.GONE);
                mPointItem3_0.setVisibility(View.GONE);
                mPointItem3_1.setVisibility(View.GONE);
                mPointItem3_2.setVisibility(View.GONE);
                mPointItem3_3.setVisibility(View.GONE);
                mLayoutInfoItem_3.setVisibility(View.GONE);
                break;
        }
    }
    /**
     * Places a 10 × 20 rectangle in slot currentImageIndex and, when a spot is found, writes its
     * corners into that slot's point fields. Slot 0 gets a fixed spot; later slots scan for the
     * first spot clear of the earlier slots' zones and return false, leaving their fields
     * unchanged, when none exists.
     */
    public boolean tryAddQuadrilateral(int currentImageIndex) {
        // 第一个四边形固定放在(10,10)
        if (currentImageIndex == 0) {
            // Corners go clockwise on screen from the top-left: (10,10), (20,10), (20,30),
            // (10,30). No other slot is consulted because slot 0 is only ever added when every
            // slot is empty.
            point0_0_x = 10; point0_0_y = 10;
            point0_1_x = 20; point0_1_y = 10;
            point0_2_x = 20; point0_2_y = 30;
            point0_3_x = 10; point0_3_y = 30;
            return true;
        }

        // 要放置的四边形尺寸
        final int QUAD_WIDTH = 10;
        // Sizes are in percent units, so each new zone covers a tenth of the width and a fifth of
        // the height.
        final int QUAD_HEIGHT = 20;

        // 尝试放置后续的四边形
        List<float[][]> placedQuadrilaterals = new ArrayList<>();

        // 添加已放置的四边形
        if(currentImageIndex == 1){
            // 添加第一个四边形
            float[][] pointstemp0 = {
                    {point0_0_x, point0_0_y},
                    {point0_1_x, point0_1_y},
                    {point0_2_x, point0_2_y},
                    {point0_3_x, point0_3_y}
            };
            // Only slots below the target are collected; with slots always filled from 0 upward,
            // that is every zone on screen.
            placedQuadrilaterals.add(pointstemp0);
        }
        if(currentImageIndex == 2){
            float[][] pointstemp0 = {
                    {point0_0_x, point0_0_y},
                    {point0_1_x, point0_1_y},
                    {point0_2_x, point0_2_y},
                    {point0_3_x, point0_3_y}
            };
            placedQuadrilaterals.add(pointstemp0);

            float[][] pointstemp1 = {
                    {point1_0_x, point1_0_y},
                    {point1_1_x, point1_1_y},
                    {point1_2_x, point1_2_y},
                    {point1_3_x, point1_3_y}
            };
            placedQuadrilaterals.add(pointstemp1);
        }
        if(currentImageIndex == 3){
            float[][] pointstemp0 = {
                    {point0_0_x, point0_0_y},
                    {point0_1_x, point0_1_y},
                    {point0_2_x, point0_2_y},
                    {point0_3_x, point0_3_y}
            };
            placedQuadrilaterals.add(pointstemp0);

            float[][] pointstemp1 = {
                    {point1_0_x, point1_0_y},
                    {point1_1_x, point1_1_y},
                    {point1_2_x, point1_2_y},
                    {point1_3_x, point1_3_y}
            };
            placedQuadrilaterals.add(pointstemp1);

            float[][] pointstemp2 = {
                    {point2_0_x, point2_0_y},
                    {point2_1_x, point2_1_y},
                    {point2_2_x, point2_2_y},
                    {point2_3_x, point2_3_y}
            };
            placedQuadrilaterals.add(pointstemp2);
        }

        // 尝试为每个四边形找到有效位置
        float[][][] allPoints =new float[4][4][2]; // 最多支持4个四边形

        // 尝试放置当前四边形
        boolean hasFound = false;
        // tempi starts at the target slot, so allPoints[currentImageIndex] receives the spot
        // found; the other rows stay zero.
        int tempi=currentImageIndex;

        // 搜索步长
        final int STEP_SIZE = 1;

        // 左上角在(10,10)到(80,70)范围内尝试放置
        for (int x =10; x <= 90 - QUAD_WIDTH; x+=STEP_SIZE) {
            // x runs 10..80 in the outer loop and y 10..70 inside, so the scan fills a column top
            // to bottom before moving right, and the far corner never passes 90. With default
            // zones unmoved, slot 1 lands at (10,35), slot 2 at (10,60) and slot 3, finding no
            // 20-unit gap in that column, at (25,10).
            for (int y =10; y <= 90 - QUAD_HEIGHT; y+=STEP_SIZE) {
                // The RectF holds the candidate rectangle so its corners can be read back below in
                // the same clockwise order.
                RectF rectF = new RectF(x, y, x + QUAD_WIDTH, y + QUAD_HEIGHT);

                float[][] candidatePoints = new float[4][2];
                candidatePoints[0] = new float[]{x, y};
                candidatePoints[1] = new float[]{x + QUAD_WIDTH, y};
                candidatePoints[2] = new float[]{x + QUAD_WIDTH, y + QUAD_HEIGHT};
                candidatePoints[3] = new float[]{x, y + QUAD_HEIGHT};

                // 检查是否与已放置的四边形相交/接壤
                boolean hasConflict = false;
                boolean hasBoundaryConflict = false;
                for (float[][] otherPoints : placedQuadrilaterals) {
                    // Crossing or touching outlines are rejected first; polygonsIntersect also
                    // catches one zone lying wholly inside the other.
                    if (polygonsIntersect(candidatePoints, otherPoints)) {
                        hasConflict = true;
                        break;
                    }
                    // Candidates nearer than 5 units to any zone are rejected too. Example with
                    // slot 0 at its default: at x = 10 the rows y = 31..34 sit 1 to 4 units below
                    // its bottom edge at 30 and fail, y = 30 touches it and fails above, and y =
                    // 35 is exactly 5 away and is taken.
                    if (polygonMinDistance(candidatePoints, otherPoints) < 5.0f) {
                        hasBoundaryConflict = true;
                        break;
                    }
                }

                if (!hasConflict && !hasBoundaryConflict) {
                    // 找到合适位置，存储点坐标
                    allPoints[tempi][0] = new float[]{rectF.left, rectF.top};
                    allPoints[tempi][1] = new float[]{rectF.right, rectF.top};
                    allPoints[tempi][2] = new float[]{rectF.right, rectF.bottom};
                    allPoints[tempi][3] = new float[]{rectF.left, rectF.bottom};

                    tempi++;
                    hasFound = true;
                    break;
                }
            }
            // Breaking out of both loops keeps the first valid spot in scan order.
            if (hasFound) break;
        }

        // When no spot was found the row stays all zero, so the values tested here are 0, hasFound
        // is already false, and the slot's fields are left as they were.
        if (currentImageIndex == 1) {
            //判断边界异常
            if ((int) allPoints[1][1][0] > 100 ||
                    (int) allPoints[1][2][1] > 100) {
                hasFound = false;
            }
            //copy到point_1
            if (hasFound){
                // The float corners are whole numbers because the scan steps by 1 from integer
                // starts, so the int casts lose nothing.
                point1_0_x = (int) allPoints[1][0][0];
                point1_0_y = (int) allPoints[1][0][1];
                point1_1_x = (int) allPoints[1][1][0];
                point1_1_y = (int) allPoints[1][1][1];
                point1_2_x = (int) allPoints[1][2][0];
                point1_2_y = (int) allPoints[1][2][1];
                point1_3_x = (int) allPoints[1][3][0];
                point1_3_y = (int) allPoints[1][3][1];
            }
        }
        if (currentImageIndex == 2) {
            //判断边界异常
            if ((int) allPoints[2][1][0] > 100 ||
                    (int) allPoints[2][2][1] > 100) {
                hasFound = false;
            }
            //copy到point_2
            if (hasFound){
                point2_0_x = (int) allPoints[2][0][0];
                point2_0_y = (int) allPoints[2][0][1];
                point2_1_x = (int) allPoints[2][1][0];
                point2_1_y = (int) allPoints[2][1][1];
                point2_2_x = (int) allPoints[2][2][0];
                point2_2_y = (int) allPoints[2][2][1];
                point2_3_x = (int) allPoints[2][3][0];
                point2_3_y = (int) allPoints[2][3][1];
            }
        }
        if (currentImageIndex == 3) {
            //判断边界异常
            if ((int) allPoints[3][1][0] > 100 ||
                    (int) allPoints[3][2][1] > 100) {
                hasFound = false;
            }
            //copy到point_3
            if (hasFound){
                point3_0_x = (int) allPoints[3][0][0];
                point3_0_y = (int) allPoints[3][0][1];
                point3_1_x = (int) allPoints[3][1][0];
                point3_1_y = (int) allPoints[3][1][1];
                point3_2_x = (int) allPoints[3][2][0];
                point3_2_y = (int) allPoints[3][2][1];
                point3_3_x = (int) allPoints[3][3][0];
                point3_3_y = (int) allPoints[3][3][1];
            }
        }
        // false makes the Add handler show its no-space toast and keep the slot hidden.
        return hasFound;
    }


    // 辅助方法：检查两个多边形是否相交
    private boolean polygonsIntersect(float[][] polygon1, float[][] polygon2) {
        // 检查边是否相交
        for (int i = 0; i < 4; i++) {
            // All 16 edge pairs are compared; any crossing or touching pair, including two
            // collinear edges that overlap, counts as an intersection before the containment test
            // is reached.
            for (int j = 0; j < 4; j++) {
                if (linesIntersect2(
                        polygon1[i], polygon1[(i + 1) % 4],
                        polygon2[j], polygon2[(j + 1) % 4])) {
                    return true;
                }
            }
        }

        // 检查是否包含
        return polygonContains(polygon1, polygon2[0]) ||
                polygonContains(polygon2, polygon1[0]);
    }

    // 辅助方法：计算两个多边形的最小距离
    private float polygonMinDistance(float[][] polygon1, float[][] polygon2) {
        // Starts at Float.MAX_VALUE so the first distance always replaces it. Each vertex of one
        // polygon is measured against each edge of the other, both ways round; for outlines that
        // do not cross, the closest points always include a vertex, so this gives their true gap.
        float minDistance = Float.MAX_VALUE;

        // 计算点到线段的最小距离
        for (float[] point : polygon1) {
            for (int i = 0; i < polygon2.length; i++) {
                // (i + 1) % length wraps the last vertex back to the first, so the closing edge is
                // measured too.
                float distance = pointToSegmentDistance(point,
                        polygon2[i],
                        polygon2[(i + 1) % polygon2.length]);
                if (distance < minDistance) {
                    minDistance = distance;
                }
            }
        }

        for (float[] point : polygon2) {
            for (int i = 0; i < polygon1.length; i++) {
                float distance = pointToSegmentDistance(point,
                        polygon1[i],
                        polygon1[(i + 1) % polygon1.length]);
                if (distance < minDistance) {
                    minDistance = distance;
                }
            }
        }

        return minDistance;
    }

    // 辅助方法：点到线段的距离
    private float pointToSegmentDistance(float[] point, float[] segmentStart, float[] segmentEnd) {
        // 向量AB
        float abx = segmentEnd[0] - segmentStart[0];
        // Vector from segment start to end. When both parts are 0 the segment is a single point,
        // and the projection further down would divide 0 by 0 and yield NaN, so that case is
        // answered first as a plain point distance.
        float aby = segmentEnd[1] - segmentStart[1];

        // 如果线段的两个端点相同
        if (abx == 0 && aby == 0) {
            float apx = point[0] - segmentStart[0];
            float apy = point[1] - segmentStart[1];
            return (float) Math.sqrt(apx * apx + apy * apy);
        }

        // 向量AP
        float apx = point[0] - segmentStart[0];
        float apy = point[1] - segmentStart[1];

        // 点积
        float dotProduct = apx * abx + apy * aby;

        // AB向量的长度平方
        float abSquared = abx * abx + aby * aby;

        // 投影比例
        float t = Math.max(0, Math.min(1, dotProduct / abSquared));

        // 投影点坐标
        float projX = segmentStart[0] + t * abx;
        float projY = segmentStart[1] + t * aby;

        // 计算点到投影点的距离
        float dx = point[0] - projX;
        float dy = point[1] - projY;

        // t is the point's projection along the segment as a fraction of its length, clamped to
        // 0..1 so points beyond either end measure to the nearer endpoint. Example: point (25,10)
        // and segment (20,10)-(20,30) give dot 0, t 0, projection (20,10) and distance 5.
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    // 辅助方法：检查线段是否相交
    private boolean linesIntersect2(float[] p1, float[] p2, float[] q1, float[] q2) {
        // o1 and o2 give the turn from p1p2 towards q1 and q2, o3 and o4 the turn from q1q2
        // towards p1 and p2; only whether these values are equal, and whether they are 0, matters.
        int o1 = orientation(p1, p2, q1);
        int o2 = orientation(p1, p2, q2);
        int o3 = orientation(q1, q2, p1);
        int o4 = orientation(q1, q2, p2);

        // 一般情况
        if (o1 != o2 && o3 != o4) {
            // Different turns on both sides mean a proper crossing. Example: p (0,0)-(10,0) and q
            // (5,-5)-(5,5) give o1 different from o2 and o3 different from o4.
            return true;
        }

        // 特殊情况
        // p1, p2 和 q1 共线且q1在p1p2线段上
        if (o1 == 0 && onSegment2(p1, q1, p2)) {
            // onSegment2 tests its middle argument, unlike onSegment, where the tested point comes
            // first; here q1 is checked against p1 and p2.
            return true;
        }

        // p1, p2 和 q2 共线且q2在p1p2线段上
        if (o2 == 0 && onSegment2(p1, q2, p2)) {
            return true;
        }

        // q1, q2 和 p1 共线且p1在q1q2线段上
        if (o3 == 0 && onSegment2(q1, p1, q2)) {
            return true;
        }

        // q1, q2 和 p2 共线且p2在q1q2线段上
        if (o4 == 0 && onSegment2(q1, p2, q2)) {
            return true;
        }

        return false;
    }

    // 辅助方法：线段方向
    private int orientation(float[] p, float[] q, float[] r) {
        // The negated cross product of (q - p) and (r - q); only its sign is used. Values within
        // 1e-6 of zero count as collinear, which for whole-number corners means exactly zero.
        float val = (q[1] - p[1]) * (r[0] - q[0]) -
                (q[0] - p[0]) * (r[1] - q[1]);

        if (Math.abs(val) < 1e-6) return 0;  // 共线
        // 1 and 2 are labels for the two signs; callers compare them only with each other and with
        // 0, so which direction each names does not affect any result.
        return (val > 0) ? 1 : 2;  // 顺时针或逆时针
    }

    // 辅助方法：检查点是否在线段上
    private boolean onSegment2(float[] p, float[] q, float[] r) {
        // True when q lies within the bounding box of p and r, edges included; it means "on the
        // segment" only after orientation has reported the three points collinear.
        return q[0] <= Math.max(p[0], r[0]) && q[0] >= Math.min(p[0], r[0]) &&
                q[1] <= Math.max(p[1], r[1]) && q[1] >= Math.min(p[1], r[1]);
    }

    // 辅助方法：检查点是否在多边形内部
    private boolean polygonContains(float[][] polygon, float[] point) {
        // 创建Path对象
        Path path = new Path();
        // The outline becomes a closed Path in the given corner order, the same order used for the
        // edges above.
        path.moveTo(polygon[0][0], polygon[0][1]);

        for (int i = 1; i < polygon.length; i++) {
            path.lineTo(polygon[i][0], polygon[i][1]);
        }
        path.close();

        // 使用Region检查点是否在path内部
        RectF bounds = new RectF();
        // computeBounds with exact set to true measures the path itself; the bounds, cast to int,
        // become the clip region that Region.setPath needs.
        path.computeBounds(bounds, true);

        // 创建Region对象并设置边界
        Region region = new Region();
        // Region covers whole unit cells, so a point lying on the right or bottom boundary can
        // test as outside; outlines that merely touch are caught by the edge tests in
        // polygonsIntersect instead.
        region.setPath(path, new Region((int)bounds.left, (int)bounds.top,
                (int)bounds.right, (int)bounds.bottom));

        // The point is truncated to int before the test; corners here are whole numbers, so
        // nothing is lost.
        return region.contains((int)point[0], (int)point[1]);
    }

    // 顶点排序，返回字符串形式的坐标

    private String[][] updatePointsOrder3(int currentImageIndex) {
        // Copies the slot's four corners as ints in corner order. An index outside 0..3, or a slot
        // never used, gives four (0,0) points; isExtremeShape then computes side ratio 0 / 0 =
        // NaN, fails every test, and the sorted result is four "0" pairs.
        int[][] pointstemp = new int[4][2] ;
        if (currentImageIndex == 0){
            pointstemp[0][0] = point0_0_x;
            pointstemp[0][1] = point0_0_y;
            pointstemp[1][0] = point0_1_x;
            pointstemp[1][1] = point0_1_y;
            pointstemp[2][0] = point0_2_x;
            pointstemp[2][1] = point0_2_y;
            pointstemp[3][0] = point0_3_x;
            pointstemp[3][1] = point0_3_y;
        } else if (currentImageIndex ==1) {
            pointstemp[0][0] = point1_0_x;
            pointstemp[0][1] = point1_0_y;
            pointstemp[1][0] = point1_1_x;
            pointstemp[1][1] = point1_1_y;
            pointstemp[2][0] = point1_2_x;
            pointstemp[2][1] = point1_2_y;
            pointstemp[3][0] = point1_3_x;
            pointstemp[3][1] = point1_3_y;
        }
        else if (currentImageIndex ==2) {
            pointstemp[0][0] = point2_0_x;
            pointstemp[0][1] = point2_0_y;
            pointstemp[1][0] = point2_1_x;
            pointstemp[1][1] = point2_1_y;
            pointstemp[2][0] = point2_2_x;
            pointstemp[2][1] = point2_2_y;
            pointstemp[3][0] = point2_3_x;
            pointstemp[3][1] = point2_3_y;
        }
        else if (currentImageIndex ==3) {
            pointstemp[0][0] = point3_0_x;
            pointstemp[0][1] = point3_0_y;
            pointstemp[1][0] = point3_1_x;
            pointstemp[1][1] = point3_1_y;
            pointstemp[2][0] = point3_2_x;
            pointstemp[2][1] = point3_2_y;
            pointstemp[3][0] = point3_3_x;
            pointstemp[3][1] = point3_3_y;
        }
        // 转换为PointF对象
        PointF[] pointFs = convertToPointFArray(pointstemp);

        // 第一步：基于边长和面积检测极端形状
        boolean isExtremeShape = isExtremeShape(pointFs);

        // Flagged shapes keep the order the user built; all others are rewritten as top-left,
        // top-right, bottom-right, bottom-left. The default 10 × 20 zone is not flagged, so it is
        // sorted.
        PointF[] pointsToSort;
        if (isExtremeShape) {
            // 对于极端形状，跳过排序
            pointsToSort = pointFs;
        } else {
            // 对于正常形状，从左上角开始排序
            pointsToSort = sortToTopLeftOrder(pointFs);
        }

        // 将排序后的对象转换回String数组并返回
        return convertToStringArray(pointsToSort);
    }

    // 将int二维数组转换为PointF数组
    private PointF[] convertToPointFArray(int[][] points) {
        // One PointF per row, element 0 as x and element 1 as y; the array keeps the input order.
        PointF[] pointFs = new PointF[points.length];
        for (int i = 0; i < points.length; i++) {
            pointFs[i] = new PointF(points[i][0], points[i][1]);
        }
        return pointFs;
    }

    // 将排序后的PointF数组转换回String二维数组
    private String[][] convertToStringArray(PointF[] points) {
        // Math.round on a float returns an int, so coordinates come out as whole-number strings:
        // 12.0 becomes "12", never "12.0".
        String[][] result = new String[points.length][2];
        for (int i = 0; i < points.length; i++) {
            result[i][0] = String.valueOf(Math.round(points[i].x));
            result[i][1] = String.valueOf(Math.round(points[i].y));
        }
        return result;
    }

    // 从左上角开始按顺时针排序
    private PointF[] sortToTopLeftOrder(PointF[] points) {
        // 首先按y值升序排序
        List<PointF> pointList = Arrays.asList(points.clone());
        // Sorting a cloned array through Arrays.asList leaves the caller's array order intact. The
        // sort is stable, so points with equal y stay in their input order.
        pointList.sort(Comparator.comparingDouble(p -> p.y));

        // 获取前两个点和后两个点
        List<PointF> topPoints = pointList.subList(0, 2);
        // The two smallest y values form the top pair and the two largest the bottom pair; each
        // pair is then split into left and right by x.
        List<PointF> bottomPoints = pointList.subList(2, 4);

        // 在y较小的两个点中，按x区分左右
        PointF topLeft = Collections.min(topPoints,
                Comparator.comparingDouble(p -> p.x));
        PointF topRight = Collections.max(topPoints,
                Comparator.comparingDouble(p -> p.x));

        // 在y较大的两个点中，按x区分左右
        PointF bottomLeft = Collections.min(bottomPoints,
                Comparator.comparingDouble(p -> p.x));
        PointF bottomRight = Collections.max(bottomPoints,
                Comparator.comparingDouble(p -> p.x));

        // Returned order is top-left, top-right, bottom-right, bottom-left. Example: input
        // (20,10), (10,30), (20,30), (10,10) sorts by y to (20,10), (10,10), (10,30), (20,30) and
        // comes out as (10,10), (20,10), (20,30), (10,30).
        return new PointF[]{topLeft, topRight, bottomRight, bottomLeft};
    }

    // 分析四边形的极端形状
    private boolean isExtremeShape(PointF[] points) {
        // 计算边长
        List<Double> sides = new ArrayList<>();
        // Side i joins corner i to corner i + 1, the last wrapping to corner 0, in the order
        // given. Example: the default 10 × 20 zone has sides 10, 20, 10, 20, ratio 2, deviation 5
        // against a limit of 7.5 and area 200, so it is not extreme; an 85 × 15 strip has ratio
        // about 5.7 and is.
        double perimeter = 0;
        for (int i = 0; i < 4; i++) {
            PointF p1 = points[i];
            PointF p2 = points[(i + 1) % 4];
            double side = Math.hypot(p2.x - p1.x, p2.y - p1.y);
            sides.add(side);
            perimeter += side;
        }

        // 计算边长的比例
        double maxSide = Collections.max(sides);
        double minSide = Collections.min(sides);
        // A zero-length side makes this ratio infinite, which counts as extreme; four zero sides
        // give 0 / 0 = NaN, which fails the comparison.
        double sideRatio = maxSide / minSide;

        // 计算标准差以衡量边的分散程度
        double meanSide = perimeter / 4;
        double sumSquaredDiff = 0;
        for (double side : sides) {
            sumSquaredDiff += Math.pow(side - meanSide, 2);
        }
        // Population standard deviation of the four sides: with sides 10, 20, 10, 20 the mean is
        // 15 and each side is 5 away, so the deviation is 5. The area that follows is the shoelace
        // formula in percent-squared units, where the whole layout is 10000.
        double stdDev = Math.sqrt(sumSquaredDiff / 4);

        // 极端形状的判定条件
        // 1. 边长比例过大
        // 2. 标准差非常大（边长差异极大）
        // 3. 面积非常小而最长边较长
        double area = Math.abs((points[0].x * points[1].y +
                points[1].x * points[2].y +
                points[2].x * points[3].y +
                points[3].x * points[0].y -
                points[1].x * points[0].y -
                points[2].x * points[1].y -
                points[3].x * points[2].y -
                points[0].x * points[3].y) * 0.5);

        // 阈值可以根据实际情况调整
        return (sideRatio > 4.0 ||
                stdDev > meanSide * 0.5 ||
                area < 200 && maxSide > 80);
    }

    // 转向方向不一致时（凹四边形）返回true
    private boolean isBoomerangShape(PointF[] points) {
        // Anything other than exactly four points is reported as not concave.
        if (points.length != 4) return false;

        // lastDirection 0 means no turn has been seen yet; turns with a zero cross product, where
        // three corners lie on a line, are skipped rather than compared.
        int lastDirection = 0;

        // Walks the turns at corners 1, 2, 3 and 0 and returns true as soon as one goes the other
        // way. Example: (0,0), (10,5), (0,10), (3,5) turn +100, +35, then -30 at (3,5), so true. A
        // bow-tie such as (0,0), (10,10), (10,0), (0,10) also mixes signs and is caught.
        for (int i = 0; i < 4; i++) {
            PointF p1 = points[i];
            PointF p2 = points[(i + 1) % 4];
            PointF p3 = points[(i + 2) % 4];

            // 计算两个向量
            float v1x = p2.x - p1.x;
            float v1y = p2.y - p1.y;
            float v2x = p3.x - p2.x;
            float v2y = p3.y - p2.y;

            // 计算叉积
            float crossProduct = v1x * v2y - v1y * v2x;

            if (crossProduct != 0) {
                int currentDirection = crossProduct > 0 ? 1 : -1;

                if (lastDirection == 0) {
                    lastDirection = currentDirection;
                } else if (currentDirection != lastDirection) {
                    return true;
                }
            }
        }

        return false;
    }


    private void showToast(String message) {
        // 创建 Toast 对象
        Toast toast = new Toast(this);
        toast.setDuration(Toast.LENGTH_LONG); // 设置时长为长

        // 加载自定义布局
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The message is shown in the custom_toast layout's custom_toast_text view, set on a Toast
        // through setView with the long duration.
        View view = inflater.inflate(R.layout.custom_toast, null);

        // 获取自定义布局中的 TextView
        TextView textView = view.findViewById(R.id.custom_toast_text);
        textView.setText(message); // 设置 Toast 文本内容

        // 将自定义布局设置给 Toast
        toast.setView(view);

        // 显示 Toast
        toast.show();
    }

    private void setBtnStatus(int mode, boolean isEnable) {
        // 0: 添加按钮
        // 1: 删除按钮
        // 2: 清除按钮
        // 3: 编辑按钮
        // 4: 保存编辑按钮
        switch (mode) {
            // Each case enables or disables the layout, icon and label together, so the three
            // always agree; a mode value not listed changes nothing.
            case SET_ADD_STATUE:
                mBtnAdd.setEnabled(isEnable);
                mImgAdd.setEnabled(isEnable);
                mTextAdd.setEnabled(isEnable);
                break;
            case SET_DELETE_STATUE:
                mBtnDelete.setEnabled(isEnable);
                mImgDelete.setEnabled(isEnable);
                mTextDelete.setEnabled(isEnable);
                break;
            case SET_CLEAR_STATUE:
                mBtnClear.setEnabled(isEnable);
                mImgClear.setEnabled(isEnable);
                mTextClear.setEnabled(isEnable);
                break;
            case SET_EDIT_STATUE:
                mBtnEdit.setEnabled(isEnable);
                mImgEdit.setEnabled(isEnable);
                mTextEdit.setEnabled(isEnable);
                break;
            case SET_EDIT_SAVE_STATUE:
                mBtnEditSave.setEnabled(isEnable);
                mImgEditSave.setEnabled(isEnable);
                mTextEditSave.setEnabled(isEnable);
                break;
        }
    }

    private void setPointsMove() {
        // Each of the sixteen listeners follows one pattern: DOWN records the corner and finger
        // offset, MOVE turns the handle centre into percent, refuses the move if any check fails
        // or else stores the clamped value and redraws, and UP or CANCEL reverts the corner if the
        // zone ended concave or twisted.
        mPointItem0_0.setOnTouchListener(new View.OnTouchListener() {
            // Per-gesture state lives in the anonymous listener, so each handle keeps its own
            // start values between events.
            int org_width;
            int org_height;
            int org_x;
            int org_y;
            float dX;
            float dY;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Runs on every event, a bare tap included, so any touch on a handle sets the
                // leaving warning even when no corner ends up changed.
                gAppDataMgr.setMotionMaskLeavingWarning(true);
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        // keep the parent from intercepting touch events while dragging
                        view.getParent().requestDisallowInterceptTouchEvent(true);

                        org_width = view.getWidth();
                        org_height = view.getHeight();
                        // The corner's percent values at touch-down; UP puts them back if the
                        // final outline fails isBoomerangShape, undoing only this gesture.
                        org_x = point0_0_x;
                        org_y = point0_0_y;

                        // Offset from the finger's screen position to the handle's left-top within
                        // its parent; adding it to later raw positions tracks where that left-top
                        // would be, without a jump at the first MOVE.
                        dX = view.getX() - event.getRawX();
                        dY = view.getY() - event.getRawY();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        Rect viewRect = new Rect();
                        Rect drawRect = new Rect();
                        view.getGlobalVisibleRect(viewRect);
                        // Only the draw layout's visible size is used below, the same size
                        // updateDrawView scales by.
                        mDrawLayout.getGlobalVisibleRect(drawRect);

                        // Adding half the handle's size turns its left-top into its centre, the
                        // point that stands for the corner. Example: a 60 px handle at x 200 with
                        // no finger motion gives cX 230.
                        float cX = event.getRawX() + dX + org_width/2;
                        float cY = event.getRawY() + dY + org_height/2;

                        // The centre must lie within 0..width and 0..height of the visible layout,
                        // the range that maps onto 0..100 percent; anything else falls to the else
                        // branch.
                        if ((cX >= 0) && (cY >= 0) && ((cX <= drawRect.width()) && (cY <= drawRect.height()))) {
                            // Truncating cast: with a 1000 px width, cX 437.9 gives 43.79 and newX
                            // 43.
                            int newX = (int)(cX*100/drawRect.width());
                            int newY = (int)(cY*100/drawRect.height());

                            // The dragged zone is tested inflated, every corner pushed 2 units
                            // outward (here -2, -2 for the top-left one), so other zones must keep
                            // a small margin from it rather than merely not touch.
                            float [][][] shapes = {{ // First quadrilateral
                                    { newX - 2,                     newY - 2},
                                    { point0_1_x + 2,               point0_1_y - 2},
                                    { point0_2_x + 2,               point0_2_y + 2},
                                    { point0_3_x - 2,               point0_3_y + 2}
                            }};
                            // Add PointItem1_0 if it's visible
                            if (mPointItem1_0.getVisibility() == View.VISIBLE) {
                                // Each later block rebuilds shapes from scratch, so the last block
                                // whose corner-0 handle is VISIBLE decides the list; with slots
                                // filled from 0 upward, that list holds every shown zone.
                                shapes = new float[][][]{{ // First quadrilateral
                                        {newX - 2, newY - 2},             // Top-left corner of first
                                        {point0_1_x + 2, point0_1_y - 2}, // Top-right corner of first
                                        {point0_2_x + 2, point0_2_y + 2}, // Bottom-right corner of first
                                        {point0_3_x - 2, point0_3_y + 2}  // Bottom-left corner of first
                                }, { // Second quadrilateral
                                        {point1_0_x, point1_0_y},         // Top-left corner of second
                                        {point1_1_x, point1_1_y},         // Top-right corner of second
                                        {point1_2_x, point1_2_y},         // Bottom-right corner of second
                                        {point1_3_x, point1_3_y}          // Bottom-left corner of second
                                }};
                            }

                            // Add PointItem2_0 if it's visible
                            if (mPointItem2_0.getVisibility() == View.VISIBLE) {
                                shapes = new float[][][]{{ // First quadrilateral
                                        {newX - 2, newY - 2},             // Top-left corner of first
                                        {point0_1_x + 2, point0_1_y - 2}, // Top-right corner of first
                                        {point0_2_x + 2, point0_2_y + 2}, // Bottom-right corner of first
                                        {point0_3_x - 2, point0_3_y + 2}  // Bottom-left corner of first
                                }, { // Second quadrilateral
                                        {point1_0_x, point1_0_y},         // Top-left corner of second
                                        {point1_1_x, point1_1_y},         // Top-right corner of second
                                        {point1_2_x, point1_2_y},         // Bottom-right corner of second
                                        {point1_3_x, point1_3_y}          // Bottom-left corner of second
                                }, { // Third quadrilateral
                                        {point2_0_x, point2_0_y},         // Top-left corner of third
                                        {point2_1_x, point2_1_y},         // Top-right corner of third
                                        {point2_2_x, point2_2_y},         // Bottom-right corner of third
                                        {point2_3_x, point2_3_y}          // Bottom-left corner of third
                                }};
                            }

                            // Add PointItem3_0 if it's visible
                            if (mPointItem3_0.getVisibility() == View.VISIBLE) {
                                shapes = new float[][][]{{ // First quadrilateral
                                        {newX - 2, newY - 2},             // Top-left corner of first
                                        {point0_1_x + 2, point0_1_y - 2}, // Top-right corner of first
                                        {point0_2_x + 2, point0_2_y + 2}, // Bottom-right corner of first
                                        {point0_3_x - 2, point0_3_y + 2}  // Bottom-left corner of first
                                }, { // Second quadrilateral
                                        {point1_0_x, point1_0_y},         // Top-left corner of second
                                        {point1_1_x, point1_1_y},         // Top-right corner of second
                                        {point1_2_x, point1_2_y},         // Bottom-right corner of second
                                        {point1_3_x, point1_3_y}          // Bottom-left corner of second
                                }, { // Third quadrilateral
                                        {point2_0_x, point2_0_y},         // Top-left corner of third
                                        {point2_1_x, point2_1_y},         // Top-right corner of third
                                        {point2_2_x, point2_2_y},         // Bottom-right corner of third
                                        {point2_3_x, point2_3_y}          // Bottom-left corner of third
                                }, { // Fourth quadrilateral
                                        {point3_0_x, point3_0_y},         // Top-left corner of fourth
                                        {point3_1_x, point3_1_y},         // Top-right corner of fourth
                                        {point3_2_x, point3_2_y},         // Bottom-right corner of fourth
                                        {point3_3_x, point3_3_y}          // Bottom-left corner of fourth
                                }};
                            }
                            // Returning true consumes the MOVE without storing or redrawing, so
                            // the handle stays at its last accepted place while the finger moves
                            // on.
                            if (checkIntersection(shapes)) return true;
                            // Next comes the zone's own shape: a move that would make opposite
                            // edges cross, or land exactly on another of its corners, is refused
                            // the same way.
                            if ((checkForIntersect(0, 0, newX, newY) == true) ||
                                    (isPointOverlapping(newX, newY, point0_1_x, point0_1_y) == true) ||
                                    (isPointOverlapping(newX, newY, point0_2_x, point0_2_y) == true) ||
                                    (isPointOverlapping(newX, newY, point0_3_x, point0_3_y) == true))
                                return true;

                            // The checks ran on the raw value while the stored value is clamped,
                            // so a centre at 0 percent is kept as 1 in x and 2 in y.
                            point0_0_x = clampX(newX);
                            point0_0_y = clampY(newY);
                        } else {
                            // Outside the layout the handle is animated towards the layout's
                            // bottom-right, whichever edge was crossed; the stored corner keeps
                            // its last accepted value.
                            view.animate().x(mDrawLayout.getLeft() + drawRect.width() - org_width).setDuration(0).start();
                            view.animate().y(mDrawLayout.getTop() + drawRect.height() - org_height).setDuration(0).start();
                        }
                        // Redraws after every MOVE that gets this far, including ones outside the
                        // layout, so handles and outline are placed from the stored values.
                        updateDrawView();
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        int[][] points = {
                                {point0_0_x, point0_0_y},
                                {point0_1_x, point0_1_y},
                                {point0_2_x, point0_2_y},
                                {point0_3_x, point0_3_y},
                        };

                        // 將 int[][] 轉換為 PointF[]
                        PointF[] vertices = convertToPointFArray(points);

                        // Only the final shape is tested for concavity, so a corner may pass
                        // through a concave state during the drag as long as it ends convex.
                        boolean isBoomerang = isBoomerangShape(vertices);

                        if (isBoomerang) {
                            // Only the dragged corner reverts; the other three were not changed by
                            // this gesture.
                            point0_0_x = org_x;
                            point0_0_y = org_y;
                            updateDrawView();
                        }

                        // Releasing the lock lets the parent intercept touches again once the
                        // gesture is over.
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    }
                    default:
                        // Other actions, such as a second finger going down, are not consumed and
                        // the listener returns false for them.
                        return false;
                }

                return true;
            }
        });

        mPointItem0_1.setOnTouchListener(new View.OnTouchListener() {
            int org_width;
            int org_height;
            int org_x;
            int org_y;
            float dX;
            float dY;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                gAppDataMgr.setMotionMaskLeavingWarning(true);
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        // keep the parent from intercepting touch events while dragging
                        view.getParent().requestDisallowInterceptTouchEvent(true);

                        org_width = view.getWidth();
                        org_height = view.getHeight();
                        // Corner 1 of zone 0 is the one this listener moves; every check below
                        // differs from the corner-0 listener only in which corner takes the new
                        // value.
                        org_x = point0_1_x;
                        org_y = point0_1_y;

                        dX = view.getX() - event.getRawX();
                        dY = view.getY() - event.getRawY();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        Rect viewRect = new Rect();
                        Rect drawRect = new Rect();
                        view.getGlobalVisibleRect(viewRect);
                        mDrawLayout.getGlobalVisibleRect(drawRect);

                        float cX = event.getRawX() + dX + org_width/2;
                        float cY = event.getRawY() + dY + org_height/2;

                        if ((cX >= 0) && (cY >= 0) && ((cX <= drawRect.width()) && (cY <= drawRect.height()))) {
                            int newX = (int)(cX*100/drawRect.width());
                            int newY = (int)(cY*100/drawRect.height());

                            // Corner 1 is inflated by (+2, -2), outward for the top-right corner
                            // of a freshly added zone.
                            float [][][] shapes = {{ // First quadrilateral
                                    { point0_0_x - 2,               point0_0_y - 2},
                                    { newX + 2,                     newY - 2},
                                    { point0_2_x + 2,               point0_2_y + 2},
                                    { point0_3_x - 2,               point0_3_y + 2}
                            }};
                            // Add PointItem1_0 if it's visible
                            if (mPointItem1_0.getVisibility() == View.VISIBLE) {
                                // Slot 1 shown without slots 2 and 3: zone 0 is compared with zone
                                // 1 alone.
                                shapes = new float[][][]{{ // First quadrilateral
                                        {point0_0_x - 2, point0_0_y - 2}, // Top-left corner of first
                                        {newX + 2, newY - 2},             // Top-right corner of first
                                        {point0_2_x + 2, point0_2_y + 2}, // Bottom-right corner of first
                                        {point0_3_x - 2, point0_3_y + 2}  // Bottom-left corner of first
                                }, { // Second quadrilateral
                                        {point1_0_x, point1_0_y},         // Top-left corner of second
                                        {point1_1_x, point1_1_y},         // Top-right corner of second
                                        {point1_2_x, point1_2_y},         // Bottom-right corner of second
                                        {point1_3_x, point1_3_y}          // Bottom-left corner of second
                                }};
                            }

                            // Add PointItem2_0 if it's visible
                            if (mPointItem2_0.getVisibility() == View.VISIBLE) {
                                shapes = new float[][][]{{ // First quadrilateral
                                        {point0_0_x - 2, point0_0_y - 2}, // Top-left corner of first
                                        {newX + 2, newY - 2},             // Top-right corner of first
                                        {point0_2_x + 2, point0_2_y + 2}, // Bottom-right corner of first
                                        {point0_3_x - 2, point0_3_y + 2}  // Bottom-left corner of first
                                }, { // Second quadrilateral
                                        {point1_0_x, point1_0_y},         // Top-left corner of second
                                        {point1_1_x, point1_1_y},         // Top-right corner of second
                                        {point1_2_x, point1_2_y},         // Bottom-right corner of second
                                        {point1_3_x, point1_3_y}          // Bottom-left corner of second
                                }, { // Third quadrilateral
                                        {point2_0_x, point2_0_y},         // Top-left corner of third
                                        {point2_1_x, point2_1_y},         // Top-right corner of third
                                        {point2_2_x, point2_2_y},         // Bottom-right corner of third
                                        {point2_3_x, point2_3_y}          // Bottom-left corner of third
                                }};
                            }

                            // Add PointItem3_0 if it's visible
                            if (mPointItem3_0.getVisibility() == View.VISIBLE) {
                                shapes = new float[][][]{{ // First quadrilateral
                                        {point0_0_x - 2, point0_0_y - 2}, // Top-left corner of first
                                        {newX + 2, newY - 2},             // Top-right corner of first
                                        {point0_2_x + 2, point0_2_y + 2}, // Bottom-right corner of first
                                        {point0_3_x - 2, point0_3_y + 2}  // Bottom-left corner of first
                                }, { // Second quadrilateral
                                        {point1_0_x, point1_0_y},         // Top-left corner of second
                                        {point1_1_x, point1_1_y},         // Top-right corner of second
                                        {point1_2_x, point1_2_y},         // Bottom-right corner of second
                                        {point1_3_x, point1_3_y}          // Bottom-left corner of second
                                }, { // Third quadrilateral
                                        {point2_0_x, point2_0_y},         // Top-left corner of third
                                        {point2_1_x, point2_1_y},         // Top-right corner of third
                                        {point2_2_x, point2_2_y},         // Bottom-right corner of third
                                        {point2_3_x, point2_3_y}          // Bottom-left corner of third
                                }, { // Fourth quadrilateral
                                        {point3_0_x, point3_0_y},         // Top-left corner of fourth
                                        {point3_1_x, point3_1_y},         // Top-right corner of fourth
                                        {point3_2_x, point3_2_y},         // Bottom-right corner of fourth
                                        {point3_3_x, point3_3_y}          // Bottom-left corner of fourth
                                }};
                            }

                            // checkIntersection needs at least two zones to report anything, so
                            // with zone 0 alone only the self-crossing and same-corner tests can
                            // refuse a move.
                            if (checkIntersection(shapes)) return true;
                            // direction 1 makes checkForIntersect replace corner 1, and the
                            // overlap tests compare with corners 0, 2 and 3 of the same zone.
                            if ((checkForIntersect(0, 1, newX, newY) == true) ||
                                    (isPointOverlapping(newX, newY, point0_0_x, point0_0_y) == true) ||
                                    (isPointOverlapping(newX, newY, point0_2_x, point0_2_y) == true) ||
                                    (isPointOverlapping(newX, newY, point0_3_x, point0_3_y) == true))
                                return true;

                            // Both coordinates are stored together; a move is never accepted in
                            // one axis only.
                            point0_1_x = clampX(newX);
                            point0_1_y = clampY(newY);
                        } else {
                            view.animate().x(mDrawLayout.getLeft() + drawRect.width() - org_width).setDuration(0).start();
                            view.animate().y(mDrawLayout.getTop() + drawRect.height() - org_height).setDuration(0).start();
                        }
                        updateDrawView();
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        int[][] points = {
                                {point0_0_x, point0_0_y},
                                {point0_1_x, point0_1_y},
                                {point0_2_x, point0_2_y},
                                {point0_3_x, point0_3_y},
                        };

                        // 將 int[][] 轉換為 PointF[]
                        PointF[] vertices = convertToPointFArray(points);

                        // Corners go in index order 0 to 3, the order that defines the outline's
                        // turns.
                        boolean isBoomerang = isBoomerangShape(vertices);

                        if (isBoomerang) {
                            // Example: dragging corner 1 of the default zone from (20,10) to
                            // (12,25) passes every MOVE check with only zone 0 shown, but (10,10),
                            // (12,25), (20,30), (10,30) turns -110 at (12,25) and +50 at (20,30),
                            // so corner 1 goes back to (20,10).
                            point0_1_x = org_x;
                            point0_1_y = org_y;
                            updateDrawView();
                        }

                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    }
                    default:
                        return false;
                }

                return true;
            }
        });

        mPointItem0_2.setOnTouchListener(new View.OnTouchListener() {
            int org_width;
            int org_height;
            int org_x;
            int org_y;
            float dX;
            float dY;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                gAppDataMgr.setMotionMaskLeavingWarning(true);
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        // keep the parent from intercepting touch events while dragging
                        view.getParent().requestDisallowInterceptTouchEvent(true);

                        org_width = view.getWidth();
                        org_height = view.getHeight();
                        // Start values for corner 2, the bottom-right corner of a freshly added
                        // zone.
                        org_x = point0_2_x;
                        org_y = point0_2_y;

                        dX = view.getX() - event.getRawX();
                        dY = view.getY() - event.getRawY();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        Rect viewRect = new Rect();
                        Rect drawRect = new Rect();
                        view.getGlobalVisibleRect(viewRect);
                        mDrawLayout.getGlobalVisibleRect(drawRect);

                        // Integer halving drops half a pixel for odd sizes: a 61 px handle adds
                        // 30, not 30.5.
                        float cX = event.getRawX() + dX + org_width/2;
                        float cY = event.getRawY() + dY + org_height/2;

                        // A centre exactly on the far edge is accepted and maps to 100 percent,
                        // which clampX and clampY then pull back to 99 and 98.
                        if ((cX >= 0) && (cY >= 0) && ((cX <= drawRect.width()) && (cY <= drawRect.height()))) {
                            int newX = (int)(cX*100/drawRect.width());
                            int newY = (int)(cY*100/drawRect.height());

                            // Corner 2 is inflated by (+2, +2), outward for a bottom-right corner.
                            float [][][] shapes = {{ // First quadrilateral
                                    { point0_0_x - 2,               point0_0_y - 2},
                                    { point0_1_x + 2,               point0_1_y - 2},
                                    { newX + 2,                     newY + 2},
                                    { point0_3_x - 2,               point0_3_y + 2}
                            }};
                            // Add PointItem1_0 if it's visible
                            if (mPointItem1_0.getVisibility() == View.VISIBLE) {
                                shapes = new float[][][]{{ // First quadrilateral
                                        {point0_0_x - 2, point0_0_y - 2}, // Top-left corner of first
                                        {point0_1_x + 2, point0_1_y - 2}, // Top-right corner of first
                                        {newX + 2, newY + 2},             // Bottom-right corner of first
                                        {point0_3_x - 2, point0_3_y + 2}  // Bottom-left corner of first
                                }, { // Second quadrilateral
                                        {point1_0_x, point1_0_y},         // Top-left corner of second
                                        {point1_1_x, point1_1_y},         // Top-right corner of second
                                        {point1_2_x, point1_2_y},         // Bottom-right corner of second
                                        {point1_3_x, point1_3_y}          // Bottom-left corner of second
                                }};
                            }

                            // Add PointItem2_0 if it's visible
                            if (mPointItem2_0.getVisibility() == View.VISIBLE) {
                                // Zones 1 and 2 are passed at their stored corners, without
                                // inflation, so only the dragged zone carries the margin.
                                shapes = new float[][][]{{ // First quadrilateral
                                        {point0_0_x - 2, point0_0_y - 2}, // Top-left corner of first
                                        {point0_1_x + 2, point0_1_y - 2}, // Top-right corner of first
                                        {newX + 2, newY + 2},             // Bottom-right corner of first
                                        {point0_3_x - 2, point0_3_y + 2}  // Bottom-left corner of first
                                }, { // Second quadrilateral
                                        {point1_0_x, point1_0_y},         // Top-left corner of second
                                        {point1_1_x, point1_1_y},         // Top-right corner of second
                                        {point1_2_x, point1_2_y},         // Bottom-right corner of second
                                        {point1_3_x, point1_3_y}          // Bottom-left corner of second
                                }, { // Third quadrilateral
                                        {point2_0_x, point2_0_y},         // Top-left corner of third
                                        {point2_1_x, point2_1_y},         // Top-right corner of third
                                        {point2_2_x, point2_2_y},         // Bottom-right corner of third
                                        {point2_3_x, point2_3_y}          // Bottom-left corner of third
                                }};
                            }

                            // Add PointItem3_0 if it's visible
                            if (mPointItem3_0.getVisibility() == View.VISIBLE) {
                                shapes = new float[][][]{{ // First quadrilateral
                                        {point0_0_x - 2, point0_0_y - 2}, // Top-left corner of first
                                        {point0_1_x + 2, point0_1_y - 2}, // Top-right corner of first
                                        {newX + 2, newY + 2},             // Bottom-right corner of first
                                        {point0_3_x - 2, point0_3_y + 2}  // Bottom-left corner of first
                                }, { // Second quadrilateral
                                        {point1_0_x, point1_0_y},         // Top-left corner of second
                                        {point1_1_x, point1_1_y},         // Top-right corner of second
                                        {point1_2_x, point1_2_y},         // Bottom-right corner of second
                                        {point1_3_x, point1_3_y}          // Bottom-left corner of second
                                }, { // Third quadrilateral
                                        {point2_0_x, point2_0_y},         // Top-left corner of third
                                        {point2_1_x, point2_1_y},         // Top-right corner of third
                                        {point2_2_x, point2_2_y},         // Bottom-right corner of third
                                        {point2_3_x, point2_3_y}          // Bottom-left corner of third
                                }, { // Fourth quadrilateral
                                        {point3_0_x, point3_0_y},         // Top-left corner of fourth
                                        {point3_1_x, point3_1_y},         // Top-right corner of fourth
                                        {point3_2_x, point3_2_y},         // Bottom-right corner of fourth
                                        {point3_3_x, point3_3_y}          // Bottom-left corner of fourth
                                }};
                            }

                            // Any failure refuses the move, so the order of the zone-to-zone test
                            // and the self tests does not change the outcome.
                            if (checkIntersection(shapes)) return true;
                            // Example: moving corner 2 of the default zone 0 to (5, 20) makes edge
                            // 1-2 meet edge 0-3 at (10, 16), so checkForIntersect refuses it.
                            if ((checkForIntersect(0, 2, newX, newY) == true) ||
                                    (isPointOverlapping(newX, newY, point0_0_x, point0_0_y) == true) ||
                                    (isPointOverlapping(newX, newY, point0_1_x, point0_1_y) == true) ||
                                    (isPointOverlapping(newX, newY, point0_3_x, point0_3_y) == true))
                                return true;

                            point0_2_x = clampX(newX);
                            point0_2_y = clampY(newY);
                        } else {
                            view.animate().x(mDrawLayout.getLeft() + drawRect.width() - org_width).setDuration(0).start();
                            view.animate().y(mDrawLayout.getTop() + drawRect.height() - org_height).setDuration(0).start();
                        }
                        updateDrawView();
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        int[][] points = {
                                {point0_0_x, point0_0_y},
                                {point0_1_x, point0_1_y},
                                {point0_2_x, point0_2_y},
                                {point0_3_x, point0_3_y},
                        };

                        // 將 int[][] 轉換為 PointF[]
                        PointF[] vertices = convertToPointFArray(points);

                        // All four corners are read back from the fields, the dragged one
                        // included, so the test sees the last accepted value rather than the
                        // finger position.
                        boolean isBoomerang = isBoomerangShape(vertices);

                        if (isBoomerang) {
                            point0_2_x = org_x;
                            point0_2_y = org_y;
                            updateDrawView();
                        }

                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    }
                    default:
                        return false;
                }

                return true;
            }
        });

        mPointItem0_3.setOnTouchListener(new View.OnTouchListener() {
            int org_width;
            int org_height;
            int org_x;
            int org_y;
            float dX;
            float dY;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                gAppDataMgr.setMotionMaskLeavingWarning(true);
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        // keep the parent from intercepting touch events while dragging
                        view.getParent().requestDisallowInterceptTouchEvent(true);

                        org_width = view.getWidth();
                        org_height = view.getHeight();
                        // Start values for corner 3, the bottom-left corner of a freshly added
                        // zone.
                        org_x = point0_3_x;
                        org_y = point0_3_y;

                        dX = view.getX() - event.getRawX();
                        dY = view.getY() - event.getRawY();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        Rect viewRect = new Rect();
                        Rect drawRect = new Rect();
                        view.getGlobalVisibleRect(viewRect);
                        mDrawLayout.getGlobalVisibleRect(drawRect);

                        // Example: with a 1000 × 600 visible layout, a centre at (150, 180) gives
                        // newX 15 and newY 30.
                        float cX = event.getRawX() + dX + org_width/2;
                        float cY = event.getRawY() + dY + org_height/2;

                        if ((cX >= 0) && (cY >= 0) && ((cX <= drawRect.width()) && (cY <= drawRect.height()))) {
                            int newX = (int)(cX*100/drawRect.width());
                            int newY = (int)(cY*100/drawRect.height());

                            // Corner 3 is inflated by (-2, +2); with each corner pushed its own
                            // way, an axis-aligned rectangle grows by 2 on every side.
                            float [][][] shapes = {{ // First quadrilateral
                                    { point0_0_x - 2,               point0_0_y - 2},
                                    { point0_1_x + 2,               point0_1_y - 2},
                                    { point0_2_x + 2,               point0_2_y + 2},
                                    { newX - 2,                     newY + 2}
                            }};
                            // Add PointItem1_0 if it's visible
                            if (mPointItem1_0.getVisibility() == View.VISIBLE) {
                                shapes = new float[][][]{{ // First quadrilateral
                                        {point0_0_x - 2, point0_0_y - 2}, // Top-left corner of first
                                        {point0_1_x + 2, point0_1_y - 2}, // Top-right corner of first
                                        {point0_2_x + 2, point0_2_y + 2}, // Bottom-right corner of first
                                        {newX - 2, newY + 2}              // Bottom-left corner of first
                                }, { // Second quadrilateral
                                        {point1_0_x, point1_0_y},         // Top-left corner of second
                                        {point1_1_x, point1_1_y},         // Top-right corner of second
                                        {point1_2_x, point1_2_y},         // Bottom-right corner of second
                                        {point1_3_x, point1_3_y}          // Bottom-left corner of second
                                }};
                            }

                            // Add PointItem2_0 if it's visible
                            if (mPointItem2_0.getVisibility() == View.VISIBLE) {
                                shapes = new float[][][]{{ // First quadrilateral
                                        {point0_0_x - 2, point0_0_y - 2}, // Top-left corner of first
                                        {point0_1_x + 2, point0_1_y - 2}, // Top-right corner of first
                                        {point0_2_x + 2, point0_2_y + 2}, // Bottom-right corner of first
                                        {newX - 2, newY + 2}              // Bottom-left corner of first
                                }, { // Second quadrilateral
                                        {point1_0_x, point1_0_y},         // Top-left corner of second
                                        {point1_1_x, point1_1_y},         // Top-right corner of second
                                        {point1_2_x, point1_2_y},         // Bottom-right corner of second
                                        {point1_3_x, point1_3_y}          // Bottom-left corner of second
                                }, { // Third quadrilateral
                                        {point2_0_x, point2_0_y},         // Top-left corner of third
                                        {point2_1_x, point2_1_y},         // Top-right corner of third
                                        {point2_2_x, point2_2_y},         // Bottom-right corner of third
                                        {point2_3_x, point2_3_y}          // Bottom-left corner of third
                                }};
                            }

                            // Add PointItem3_0 if it's visible
                            if (mPointItem3_0.getVisibility() == View.VISIBLE) {
                                shapes = new float[][][]{{ // First quadrilateral
                                        {point0_0_x - 2, point0_0_y - 2}, // Top-left corner of first
                                        {point0_1_x + 2, point0_1_y - 2}, // Top-right corner of first
                                        {point0_2_x + 2, point0_2_y + 2}, // Bottom-right corner of first
                                        {newX - 2, newY + 2}              // Bottom-left corner of first
                                }, { // Second quadrilateral
                                        {point1_0_x, point1_0_y},         // Top-left corner of second
                                        {point1_1_x, point1_1_y},         // Top-right corner of second
                                        {point1_2_x, point1_2_y},         // Bottom-right corner of second
                                        {point1_3_x, point1_3_y}          // Bottom-left corner of second
                                }, { // Third quadrilateral
                                        {point2_0_x, point2_0_y},         // Top-left corner of third
                                        {point2_1_x, point2_1_y},         // Top-right corner of third
                                        {point2_2_x, point2_2_y},         // Bottom-right corner of third
                                        {point2_3_x, point2_3_y}          // Bottom-left corner of third
                                }, { // Fourth quadrilateral
                                        {point3_0_x, point3_0_y},         // Top-left corner of fourth
                                        {point3_1_x, point3_1_y},         // Top-right corner of fourth
                                        {point3_2_x, point3_2_y},         // Bottom-right corner of fourth
                                        {point3_3_x, point3_3_y}          // Bottom-left corner of fourth
                                }};
                            }

                            if (checkIntersection(shapes)) return true;
                            // direction 3 replaces corner 3 in the self-crossing test, and corners
                            // 0, 1 and 2 are the ones it must not land on.
                            if ((checkForIntersect(0, 3, newX, newY) == true) ||
                                    (isPointOverlapping(newX, newY, point0_0_x, point0_0_y) == true) ||
                                    (isPointOverlapping(newX, newY, point0_1_x, point0_1_y) == true) ||
                                    (isPointOverlapping(newX, newY, point0_2_x, point0_2_y) == true))
                                return true;

                            point0_3_x = clampX(newX);
                            point0_3_y = clampY(newY);
                        } else {
                            view.animate().x(mDrawLayout.getLeft() + drawRect.width() - org_width).setDuration(0).start();
                            view.animate().y(mDrawLayout.getTop() + drawRect.height() - org_height).setDuration(0).start();
                        }
                        updateDrawView();
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        int[][] points = {
                                {point0_0_x, point0_0_y},
                                {point0_1_x, point0_1_y},
                                {point0_2_x, point0_2_y},
                                {point0_3_x, point0_3_y},
                        };

                        // 將 int[][] 轉換為 PointF[]
                        PointF[] vertices = convertToPointFArray(points);

                        // As in every listener, the concavity test covers only the dragged
                        // corner's own zone.
                        boolean isBoomerang = isBoomerangShape(vertices);

                        if (isBoomerang) {
                            point0_3_x = org_x;
                            point0_3_y = org_y;
                            updateDrawView();
                        }

                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    }
                    default:
                        return false;
                }

                return true;
            }
        });

        mPointItem1_0.setOnTouchListener(new View.OnTouchListener() {
            int org_width;
            int org_height;
            int org_x;
            int org_y;
            float dX;
            float dY;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                gAppDataMgr.setMotionMaskLeavingWarning(true);
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        // keep the parent from intercepting touch events while dragging
                        view.getParent().requestDisallowInterceptTouchEvent(true);

                        org_width = view.getWidth();
                        org_height = view.getHeight();
                        // Listeners of zone 1 snapshot their own corner; zone 0's fields are read
                        // fresh on every MOVE.
                        org_x = point1_0_x;
                        org_y = point1_0_y;

                        dX = view.getX() - event.getRawX();
                        dY = view.getY() - event.getRawY();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        Rect viewRect = new Rect();
                        Rect drawRect = new Rect();
                        view.getGlobalVisibleRect(viewRect);
                        mDrawLayout.getGlobalVisibleRect(drawRect);

                        float cX = event.getRawX() + dX + org_width/2;
                        float cY = event.getRawY() + dY + org_height/2;

                        if ((cX >= 0) && (cY >= 0) && ((cX <= drawRect.width()) && (cY <= drawRect.height()))) {
                            int newX = (int)(cX*100/drawRect.width());
                            int newY = (int)(cY*100/drawRect.height());

                            // Zone 0 is always listed, since slot 1 is never present without slot
                            // 0; zone 1, the dragged one, is the inflated entry.
                            float [][][] shapes = {{ // First quadrilateral
                                    { point0_0_x,                   point0_0_y},
                                    { point0_1_x,                   point0_1_y},
                                    { point0_2_x,                   point0_2_y},
                                    { point0_3_x,                   point0_3_y}
                            }, { // Second quadrilateral
                                    { newX - 2,                     newY - 2},        // Top-left corner of second
                                    { point1_1_x + 2,               point1_1_y - 2},  // Top-right corner of second
                                    { point1_2_x + 2,               point1_2_y + 2},  // Bottom-right corner of second
                                    { point1_3_x - 2,               point1_3_y + 2}   // Bottom-left corner of second
                            }};

                            // Add PointItem2_0 if it's visible
                            if (mPointItem2_0.getVisibility() == View.VISIBLE) {
                                // Only zones 2 and 3 are optional here; the zone 3 block again
                                // replaces the whole array.
                                shapes = new float[][][]{{ // First quadrilateral
                                        {point0_0_x, point0_0_y},         // Top-left corner of first
                                        {point0_1_x, point0_1_y},         // Top-right corner of first
                                        {point0_2_x, point0_2_y},         // Bottom-right corner of first
                                        {point0_3_x, point0_3_y}          // Bottom-left corner of first
                                }, { // Second quadrilateral
                                        {newX - 2, newY - 2},             // Top-left corner of second
                                        {point1_1_x + 2, point1_1_y - 2}, // Top-right corner of second
                                        {point1_2_x + 2, point1_2_y + 2}, // Bottom-right corner of second
                                        {point1_3_x - 2, point1_3_y + 2}  // Bottom-left corner of second
                                }, { // Third quadrilateral
                                        {point2_0_x, point2_0_y},         // Top-left corner of third
                                        {point2_1_x, point2_1_y},         // Top-right corner of third
                                        {point2_2_x, point2_2_y},         // Bottom-right corner of third
                                        {point2_3_x, point2_3_y}          // Bottom-left corner of third
                                }};
                            }

                            // Add PointItem3_0 if it's visible
                            if (mPointItem3_0.getVisibility() == View.VISIBLE) {
                                shapes = new float[][][]{{ // First quadrilateral
                                        {point0_0_x, point0_0_y},         // Top-left corner of first
                                        {point0_1_x, point0_1_y},         // Top-right corner of first
                                        {point0_2_x, point0_2_y},         // Bottom-right corner of first
                                        {point0_3_x, point0_3_y}          // Bottom-left corner of first
                                }, { // Second quadrilateral
                                        {newX - 2, newY - 2},             // Top-left corner of second
                                        {point1_1_x + 2, point1_1_y - 2}, // Top-right corner of second
                                        {point1_2_x + 2, point1_2_y + 2}, // Bottom-right corner of second
                                        {point1_3_x - 2, point1_3_y + 2}  // Bottom-left corner of second
                                }, { // Third quadrilateral
                                        {point2_0_x, point2_0_y},         // Top-left corner of third
                                        {point2_1_x, point2_1_y},         // Top-right corner of third
                                        {point2_2_x, point2_2_y},         // Bottom-right corner of third
                                        {point2_3_x, point2_3_y}          // Bottom-left corner of third
                                }, { // Fourth quadrilateral
                                        {point3_0_x, point3_0_y},         // Top-left corner of fourth
                                        {point3_1_x, point3_1_y},         // Top-right corner of fourth
                                        {point3_2_x, point3_2_y},         // Bottom-right corner of fourth
                                        {point3_3_x, point3_3_y}          // Bottom-left corner of fourth
                                }};
                            }

                            // Example with default zones: pulling zone 1's corner 0 from (10,35)
                            // up to (10,31) is refused, because its inflated copy at (8,29) runs
                            // to (22,33) and crosses zone 0's bottom edge near x 11.5; at (10,32)
                            // the copy starts at (8,30), left of that edge, and passes.
                            if (checkIntersection(shapes)) return true;
                            // item 1 with direction 0 tells checkForIntersect to take zone 1's
                            // corners and replace corner 0 with the candidate.
                            if ((checkForIntersect(1, 0, newX, newY) == true) ||
                                    (isPointOverlapping(newX, newY, point1_1_x, point1_1_y) == true) ||
                                    (isPointOverlapping(newX, newY, point1_2_x, point1_2_y) == true) ||
                                    (isPointOverlapping(newX, newY, point1_3_x, point1_3_y) == true))
                                return true;

                            // Only zone 1's fields are written; this listener never changes
                            // another zone's corners.
                            point1_0_x = clampX(newX);
                            point1_0_y = clampY(newY);
                        } else {
                            view.animate().x(mDrawLayout.getLeft() + drawRect.width() - org_width).setDuration(0).start();
                            view.animate().y(mDrawLayout.getTop() + drawRect.height() - org_height).setDuration(0).start();
                        }
                        updateDrawView();
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        int[][] points = {
                                {point1_0_x, point1_0_y},
                                {point1_1_x, point1_1_y},
                                {point1_2_x, point1_2_y},
                                {point1_3_x, point1_3_y},
                        };

                        // 將 int[][] 轉換為 PointF[]
                        PointF[] vertices = convertToPointFArray(points);

                        // The concavity test reads zone 1's four corners, the dragged one at its
                        // last accepted value.
                        boolean isBoomerang = isBoomerangShape(vertices);

                        if (isBoomerang) {
                            point1_0_x = org_x;
                            point1_0_y = org_y;
                            updateDrawView();
                        }

                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    }
                    default:
                        return false;
                }

                return true;
            }
        });

        mPointItem1_1.setOnTouchListener(new View.OnTouchListener() {
            int org_width;
            int org_height;
            int org_x;
            int org_y;
            float dX;
            float dY;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                gAppDataMgr.setMotionMaskLeavingWarning(true);
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        // keep the parent from intercepting touch events while dragging
                        view.getParent().requestDisallowInterceptTouchEvent(true);

                        org_width = view.getWidth();
                        org_height = view.getHeight();
                        org_x = point1_1_x;
                        org_y = point1_1_y;

                        dX = view.getX() - event.getRawX();
                        dY = view.getY() - event.getRawY();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        Rect viewRect = new Rect();
                        Rect drawRect = new Rect();
                        view.getGlobalVisibleRect(viewRect);
                        mDrawLayout.getGlobalVisibleRect(drawRect);

                        // No clamping happens before the range test, so a finger far outside the
                        // layout simply falls through to the else branch.
                        float cX = event.getRawX() + dX + org_width/2;
                        float cY = event.getRawY() + dY + org_height/2;

                        if ((cX >= 0) && (cY >= 0) && ((cX <= drawRect.width()) && (cY <= drawRect.height()))) {
                            int newX = (int)(cX*100/drawRect.width());
                            int newY = (int)(cY*100/drawRect.height());

                            // Zone 1's corner 1 moves by (+2, -2) in the inflated copy, the same
                            // offset as corner 1 of every zone.
                            float [][][] shapes = {{ // First quadrilateral
                                    { point0_0_x,                   point0_0_y},
                                    { point0_1_x,                   point0_1_y},
                                    { point0_2_x,                   point0_2_y},
                                    { point0_3_x,                   point0_3_y}
                            }, { // Second quadrilateral
                                    { point1_0_x - 2,               point1_0_y - 2},  // Top-left corner of second
                                    { newX + 2,                     newY - 2},        // Top-right corner of second
                                    { point1_2_x + 2,               point1_2_y + 2},  // Bottom-right corner of second
                                    { point1_3_x - 2,               point1_3_y + 2}   // Bottom-left corner of second
                            }};

                            // Add PointItem2_0 if it's visible
                            if (mPointItem2_0.getVisibility() == View.VISIBLE) {
                                shapes = new float[][][]{{ // First quadrilateral
                                        {point0_0_x, point0_0_y},         // Top-left corner of first
                                        {point0_1_x, point0_1_y},         // Top-right corner of first
                                        {point0_2_x, point0_2_y},         // Bottom-right corner of first
                                        {point0_3_x, point0_3_y}          // Bottom-left corner of first
                                }, { // Second quadrilateral
                                        {point1_0_x - 2, point1_0_y - 2}, // Top-left corner of second
                                        {newX + 2, newY - 2},             // Top-right corner of second
                                        {point1_2_x + 2, point1_2_y + 2}, // Bottom-right corner of second
                                        {point1_3_x - 2, point1_3_y + 2}  // Bottom-left corner of second
                                }, { // Third quadrilateral
                                        {point2_0_x, point2_0_y},         // Top-left corner of third
                                        {point2_1_x, point2_1_y},         // Top-right corner of third
                                        {point2_2_x, point2_2_y},         // Bottom-right corner of third
                                        {point2_3_x, point2_3_y}          // Bottom-left corner of third
                                }};
                            }

                            // Add PointItem3_0 if it's visible
                            if (mPointItem3_0.getVisibility() == View.VISIBLE) {
                                shapes = new float[][][]{{ // First quadrilateral
                                        {point0_0_x, point0_0_y},         // Top-left corner of first
                                        {point0_1_x, point0_1_y},         // Top-right corner of first
                                        {point0_2_x, point0_2_y},         // Bottom-right corner of first
                                        {point0_3_x, point0_3_y}          // Bottom-left corner of first
                                }, { // Second quadrilateral
                                        {point1_0_x - 2, point1_0_y - 2}, // Top-left corner of second
                                        {newX + 2, newY - 2},             // Top-right corner of second
                                        {point1_2_x + 2, point1_2_y + 2}, // Bottom-right corner of second
                                        {point1_3_x - 2, point1_3_y + 2}  // Bottom-left corner of second
                                }, { // Third quadrilateral
                                        {point2_0_x, point2_0_y},         // Top-left corner of third
                                        {point2_1_x, point2_1_y},         // Top-right corner of third
                                        {point2_2_x, point2_2_y},         // Bottom-right corner of third
                                        {point2_3_x, point2_3_y}          // Bottom-left corner of third
                                }, { // Fourth quadrilateral
                                        {point3_0_x, point3_0_y},         // Top-left corner of fourth
                                        {point3_1_x, point3_1_y},         // Top-right corner of fourth
                                        {point3_2_x, point3_2_y},         // Bottom-right corner of fourth
                                        {point3_3_x, point3_3_y}          // Bottom-left corner of fourth
                                }};
                            }

                            // checkIntersection sees zone 1 inflated and every other shown zone at
                            // its stored corners.
                            if (checkIntersection(shapes)) return true;
                            if ((checkForIntersect(1, 1, newX, newY) == true) ||
                                    (isPointOverlapping(newX, newY, point1_0_x, point1_0_y) == true) ||
                                    (isPointOverlapping(newX, newY, point1_2_x, point1_2_y) == true) ||
                                    (isPointOverlapping(newX, newY, point1_3_x, point1_3_y) == true))
                                return true;

                            // Stored only after every test passed; a refused move leaves point1_1
                            // as it was.
                            point1_1_x = clampX(newX);
                            point1_1_y = clampY(newY);
                        } else {
                            view.animate().x(mDrawLayout.getLeft() + drawRect.width() - org_width).setDuration(0).start();
                            view.animate().y(mDrawLayout.getTop() + drawRect.height() - org_height).setDuration(0).start();
                        }
                        updateDrawView();
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        int[][] points = {
                                {point1_0_x, point1_0_y},
                                {point1_1_x, point1_1_y},
                                {point1_2_x, point1_2_y},
                                {point1_3_x, point1_3_y},
                        };

                        // 將 int[][] 轉換為 PointF[]
                        PointF[] vertices = convertToPointFArray(points);

                        boolean isBoomerang = isBoomerangShape(vertices);

                        if (isBoomerang) {
                            point1_1_x = org_x;
                            point1_1_y = org_y;
                            updateDrawView();
                        }

                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    }
                    default:
                        return false;
                }

                return true;
            }
        });

        mPointItem1_2.setOnTouchListener(new View.OnTouchListener() {
            int org_width;
            int org_height;
            int org_x;
            int org_y;
            float dX;
            float dY;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                gAppDataMgr.setMotionMaskLeavingWarning(true);
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        // keep the parent from intercepting touch events while dragging
                        view.getParent().requestDisallowInterceptTouchEvent(true);

                        org_width = view.getWidth();
                        org_height = view.getHeight();
                        org_x = point1_2_x;
                        org_y = point1_2_y;

                        dX = view.getX() - event.getRawX();
                        dY = view.getY() - event.getRawY();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        Rect viewRect = new Rect();
                        Rect drawRect = new Rect();
                        view.getGlobalVisibleRect(viewRect);
                        mDrawLayout.getGlobalVisibleRect(drawRect);

                        float cX = event.getRawX() + dX + org_width/2;
                        float cY = event.getRawY() + dY + org_height/2;

                        if ((cX >= 0) && (cY >= 0) && ((cX <= drawRect.width()) && (cY <= drawRect.height()))) {
                            int newX = (int)(cX*100/drawRect.width());
                            int newY = (int)(cY*100/drawRect.height());

                            // Zone 1's corner 2 goes (+2, +2) outward in the inflated copy.
                            float [][][] shapes = {{ // First quadrilateral
                                    { point0_0_x,                   point0_0_y},
                                    { point0_1_x,                   point0_1_y},
                                    { point0_2_x,                   point0_2_y},
                                    { point0_3_x,                   point0_3_y}
                            }, { // Second quadrilateral
                                    { point1_0_x - 2,               point1_0_y - 2},  // Top-left corner of second
                                    { point1_1_x + 2,               point1_1_y - 2},  // Top-right corner of second
                                    { newX + 2,                     newY + 2},        // Bottom-right corner of second
                                    { point1_3_x - 2,               point1_3_y + 2}   // Bottom-left corner of second
                            }};

                            // Add PointItem2_0 if it's visible
                            if (mPointItem2_0.getVisibility() == View.VISIBLE) {
                                shapes = new float[][][]{{ // First quadrilateral
                                        {point0_0_x, point0_0_y},         // Top-left corner of first
                                        {point0_1_x, point0_1_y},         // Top-right corner of first
                                        {point0_2_x, point0_2_y},         // Bottom-right corner of first
                                        {point0_3_x, point0_3_y}          // Bottom-left corner of first
                                }, { // Second quadrilateral
                                        {point1_0_x - 2, point1_0_y - 2}, // Top-left corner of second
                                        {point1_1_x + 2, point1_1_y - 2}, // Top-right corner of second
                                        {newX + 2, newY + 2},             // Bottom-right corner of second
                                        {point1_3_x - 2, point1_3_y + 2}  // Bottom-left corner of second
                                }, { // Third quadrilateral
                                        {point2_0_x, point2_0_y},         // Top-left corner of third
                                        {point2_1_x, point2_1_y},         // Top-right corner of third
                                        {point2_2_x, point2_2_y},         // Bottom-right corner of third
                                        {point2_3_x, point2_3_y}          // Bottom-left corner of third
                                }};
                            }

                            // Add PointItem3_0 if it's visible
                            if (mPointItem3_0.getVisibility() == View.VISIBLE) {
                                shapes = new float[][][]{{ // First quadrilateral
                                        {point0_0_x, point0_0_y},         // Top-left corner of first
                                        {point0_1_x, point0_1_y},         // Top-right corner of first
                                        {point0_2_x, point0_2_y},         // Bottom-right corner of first
                                        {point0_3_x, point0_3_y}          // Bottom-left corner of first
                                }, { // Second quadrilateral
                                        {point1_0_x - 2, point1_0_y - 2}, // Top-left corner of second
                                        {point1_1_x + 2, point1_1_y - 2}, // Top-right corner of second
                                        {newX + 2, newY + 2},             // Bottom-right corner of second
                                        {point1_3_x - 2, point1_3_y + 2}  // Bottom-left corner of second
                                }, { // Third quadrilateral
                                        {point2_0_x, point2_0_y},         // Top-left corner of third
                                        {point2_1_x, point2_1_y},         // Top-right corner of third
                                        {point2_2_x, point2_2_y},         // Bottom-right corner of third
                                        {point2_3_x, point2_3_y}          // Bottom-left corner of third
                                }, { // Fourth quadrilateral
                                        {point3_0_x, point3_0_y},         // Top-left corner of fourth
                                        {point3_1_x, point3_1_y},         // Top-right corner of fourth
                                        {point3_2_x, point3_2_y},         // Bottom-right corner of fourth
                                        {point3_3_x, point3_3_y}          // Bottom-left corner of fourth
                                }};
                            }

                            // A refused move returns before updateDrawView, so the outline on
                            // screen keeps showing the last accepted shape.
                            if (checkIntersection(shapes)) return true;
                            if ((checkForIntersect(1, 2, newX, newY) == true) ||
                                    (isPointOverlapping(newX, newY, point1_0_x, point1_0_y) == true) ||
                                    (isPointOverlapping(newX, newY, point1_1_x, point1_1_y) == true) ||
                                    (isPointOverlapping(newX, newY, point1_3_x, point1_3_y) == true))
                                return true;

                            point1_2_x = clampX(newX);
                            point1_2_y = clampY(newY);
                        } else {
                            view.animate().x(mDrawLayout.getLeft() + drawRect.width() - org_width).setDuration(0).start();
                            view.animate().y(mDrawLayout.getTop() + drawRect.height() - org_height).setDuration(0).start();
                        }
                        updateDrawView();
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        int[][] points = {
                                {point1_0_x, point1_0_y},
                                {point1_1_x, point1_1_y},
                                {point1_2_x, point1_2_y},
                                {point1_3_x, point1_3_y},
                        };

                        // 將 int[][] 轉換為 PointF[]
                        PointF[] vertices = convertToPointFArray(points);

                        boolean isBoomerang = isBoomerangShape(vertices);

                        if (isBoomerang) {
                            point1_2_x = org_x;
                            point1_2_y = org_y;
                            updateDrawView();
                        }

                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    }
                    default:
                        return false;
                }

                return true;
            }
        });

        mPointItem1_3.setOnTouchListener(new View.OnTouchListener() {
            int org_width;
            int org_height;
            int org_x;
            int org_y;
            float dX;
            float dY;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                gAppDataMgr.setMotionMaskLeavingWarning(true);
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        // keep the parent from intercepting touch events while dragging
                        view.getParent().requestDisallowInterceptTouchEvent(true);

                        org_width = view.getWidth();
                        org_height = view.getHeight();
                        org_x = point1_3_x;
                        org_y = point1_3_y;

                        dX = view.getX() - event.getRawX();
                        dY = view.getY() - event.getRawY();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        Rect viewRect = new Rect();
                        Rect drawRect = new Rect();
                        view.getGlobalVisibleRect(viewRect);
                        mDrawLayout.getGlobalVisibleRect(drawRect);

                        float cX = event.getRawX() + dX + org_width/2;
                        float cY = event.getRawY() + dY + org_height/2;

                        if ((cX >= 0) && (cY >= 0) && ((cX <= drawRect.width()) && (cY <= drawRect.height()))) {
                            int newX = (int)(cX*100/drawRect.width());
                            int newY = (int)(cY*100/drawRect.height());

                            // This array matches the other zone-1 listeners except for the one
                            // entry built from the finger position, corner 3 at (newX - 2, newY +
                            // 2).
                            float [][][] shapes = {{ // First quadrilateral
                                    { point0_0_x,                   point0_0_y},
                                    { point0_1_x,                   point0_1_y},
                                    { point0_2_x,                   point0_2_y},
                                    { point0_3_x,                   point0_3_y}
                            }, { // Second quadrilateral
                                    { point1_0_x - 2,               point1_0_y - 2},  // Top-left corner of second
                                    { point1_1_x + 2,               point1_1_y - 2},  // Top-right corner of second
                                    { point1_2_x + 2,               point1_2_y + 2},  // Bottom-right corner of second
                                    { newX - 2,                     newY + 2}         // Bottom-left corner of second
                            }};

                            // Add PointItem2_0 if it's visible
                            if (mPointItem2_0.getVisibility() == View.VISIBLE) {
                                shapes = new float[][][]{{ // First quadrilateral
                                        {point0_0_x, point0_0_y},         // Top-left corner of first
                                        {point0_1_x, point0_1_y},         // Top-right corner of first
                                        {point0_2_x, point0_2_y},         // Bottom-right corner of first
                                        {point0_3_x, point0_3_y}          // Bottom-left corner of first
                                }, { // Second quadrilateral
                                        {point1_0_x - 2, point1_0_y - 2}, // Top-left corner of second
                                        {point1_1_x + 2, point1_1_y - 2}, // Top-right corner of second
                                        {point1_2_x + 2, point1_2_y + 2}, // Bottom-right corner of second
                                        {newX - 2, newY + 2}              // Bottom-left corner of second
                                }, { // Third quadrilateral
                                        {point2_0_x, point2_0_y},         // Top-left corner of third
                                        {point2_1_x, point2_1_y},         // Top-right corner of third
                                        {point2_2_x, point2_2_y},         // Bottom-right corner of third
                                        {point2_3_x, point2_3_y}          // Bottom-left corner of third
                                }};
                            }

                            // Add PointItem3_0 if it's visible
                            if (mPointItem3_0.getVisibility() == View.VISIBLE) {
                                shapes = new float[][][]{{ // First quadrilateral
                                        {point0_0_x, point0_0_y},         // Top-left corner of first
                                        {point0_1_x, point0_1_y},         // Top-right corner of first
                                        {point0_2_x, point0_2_y},         // Bottom-right corner of first
                                        {point0_3_x, point0_3_y}          // Bottom-left corner of first
                                }, { // Second quadrilateral
                                        {point1_0_x - 2, point1_0_y - 2}, // Top-left corner of second
                                        {point1_1_x + 2, point1_1_y - 2}, // Top-right corner of second
                                        {point1_2_x + 2, point1_2_y + 2}, // Bottom-right corner of second
                                        {newX - 2, newY + 2}              // Bottom-left corner of second
                                }, { // Third quadrilateral
                                        {point2_0_x, point2_0_y},         // Top-left corner of third
                                        {point2_1_x, point2_1_y},         // Top-right corner of third
                                        {point2_2_x, point2_2_y},         // Bottom-right corner of third
                                        {point2_3_x, point2_3_y}          // Bottom-left corner of third
                                }, { // Fourth quadrilateral
                                        {point3_0_x, point3_0_y},         // Top-left corner of fourth
                                        {point3_1_x, point3_1_y},         // Top-right corner of fourth
                                        {point3_2_x, point3_2_y},         // Bottom-right corner of fourth
                                        {point3_3_x, point3_3_y}          // Bottom-left corner of fourth
                                }};
                            }

                            // Only zone 1's own corners enter the same-corner tests; nearness to
                            // another zone's corners is left to checkIntersection.
                            if (checkIntersection(shapes)) return true;
                            if ((checkForIntersect(1, 3, newX, newY) == true) ||
                                    (isPointOverlapping(newX, newY, point1_0_x, point1_0_y) == true) ||
                                    (isPointOverlapping(newX, newY, point1_1_x, point1_1_y) == true) ||
                                    (isPointOverlapping(newX, newY, point1_2_x, point1_2_y) == true))
                                return true;

                            point1_3_x = clampX(newX);
                            point1_3_y = clampY(newY);
                        } else {
                            view.animate().x(mDrawLayout.getLeft() + drawRect.width() - org_width).setDuration(0).start();
                            view.animate().y(mDrawLayout.getTop() + drawRect.height() - org_height).setDuration(0).start();
                        }
                        updateDrawView();
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        int[][] points = {
                                {point1_0_x, point1_0_y},
                                {point1_1_x, point1_1_y},
                                {point1_2_x, point1_2_y},
                                {point1_3_x, point1_3_y},
                        };

                        // 將 int[][] 轉換為 PointF[]
                        PointF[] vertices = convertToPointFArray(points);

                        boolean isBoomerang = isBoomerangShape(vertices);

                        if (isBoomerang) {
                            point1_3_x = org_x;
                            point1_3_y = org_y;
                            updateDrawView();
                        }

                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    }
                    default:
                        return false;
                }

                return true;
            }
        });

        mPointItem2_0.setOnTouchListener(new View.OnTouchListener() {
            int org_width;
            int org_height;
            int org_x;
            int org_y;
            float dX;
            float dY;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                gAppDataMgr.setMotionMaskLeavingWarning(true);
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        // keep the parent from intercepting touch events while dragging
                        view.getParent().requestDisallowInterceptTouchEvent(true);

                        org_width = view.getWidth();
                        org_height = view.getHeight();
                        org_x = point2_0_x;
                        org_y = point2_0_y;

                        dX = view.getX() - event.getRawX();
                        dY = view.getY() - event.getRawY();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        Rect viewRect = new Rect();
                        Rect drawRect = new Rect();
                        view.getGlobalVisibleRect(viewRect);
                        mDrawLayout.getGlobalVisibleRect(drawRect);

                        float cX = event.getRawX() + dX + org_width/2;
                        float cY = event.getRawY() + dY + org_height/2;

                        if ((cX >= 0) && (cY >= 0) && ((cX <= drawRect.width()) && (cY <= drawRect.height()))) {
                            int newX = (int)(cX*100/drawRect.width());
                            int newY = (int)(cY*100/drawRect.height());

                            // Zones 0 and 1 are always listed for a zone-2 handle, since slot 2 is
                            // never present without both; only zone 3 is optional.
                            float [][][] shapes = {{ // First quadrilateral
                                    { point0_0_x,                   point0_0_y},         // Top-left corner of first
                                    { point0_1_x,                   point0_1_y},         // Top-right corner of first
                                    { point0_2_x,                   point0_2_y},         // Bottom-right corner of first
                                    { point0_3_x,                   point0_3_y}          // Bottom-left corner of first
                            }, { // Second quadrilateral
                                    { point1_0_x,                   point1_0_y},         // Top-left corner of second
                                    { point1_1_x,                   point1_1_y},         // Top-right corner of second
                                    { point1_2_x,                   point1_2_y},         // Bottom-right corner of second
                                    { point1_3_x,                   point1_3_y}          // Bottom-left corner of second
                            }, { // Third quadrilateral
                                    { newX - 2,                     newY - 2},           // Top-left corner of third
                                    { point2_1_x + 2,               point2_1_y - 2},     // Top-right corner of third
                                    { point2_2_x + 2,               point2_2_y + 2},     // Bottom-right corner of third
                                    { point2_3_x - 2,               point2_3_y + 2}      // Bottom-left corner of third
                            }};

                            // Add PointItem3_0 if it's visible
                            if (mPointItem3_0.getVisibility() == View.VISIBLE) {
                                // With slot 3 shown all four zones take part, zone 2 being the
                                // inflated one.
                                shapes = new float[][][]{{ // First quadrilateral
                                        {point0_0_x, point0_0_y},         // Top-left corner of first
                                        {point0_1_x, point0_1_y},         // Top-right corner of first
                                        {point0_2_x, point0_2_y},         // Bottom-right corner of first
                                        {point0_3_x, point0_3_y}          // Bottom-left corner of first
                                }, { // Second quadrilateral
                                        {point1_0_x, point1_0_y},         // Top-left corner of second
                                        {point1_1_x, point1_1_y},         // Top-right corner of second
                                        {point1_2_x, point1_2_y},         // Bottom-right corner of second
                                        {point1_3_x, point1_3_y}          // Bottom-left corner of second
                                }, { // Third quadrilateral
                                        {newX - 2, newY - 2},             // Top-left corner of third
                                        {point2_1_x + 2, point2_1_y - 2}, // Top-right corner of third
                                        {point2_2_x + 2, point2_2_y + 2}, // Bottom-right corner of third
                                        {point2_3_x - 2, point2_3_y + 2}  // Bottom-left corner of third
                                }, { // Fourth quadrilateral
                                        {point3_0_x, point3_0_y},         // Top-left corner of fourth
                                        {point3_1_x, point3_1_y},         // Top-right corner of fourth
                                        {point3_2_x, point3_2_y},         // Bottom-right corner of fourth
                                        {point3_3_x, point3_3_y}          // Bottom-left corner of fourth
                                }};
                            }

                            if (checkIntersection(shapes)) return true;
                            // item 2 selects zone 2's fields in checkForIntersect; passing another
                            // number would test a different zone's outline.
                            if ((checkForIntersect(2, 0, newX, newY) == true) ||
                                    (isPointOverlapping(newX, newY, point2_1_x, point2_1_y) == true) ||
                                    (isPointOverlapping(newX, newY, point2_2_x, point2_2_y) == true) ||
                                    (isPointOverlapping(newX, newY, point2_3_x, point2_3_y) == true))
                                return true;

                            point2_0_x = clampX(newX);
                            point2_0_y = clampY(newY);
                        } else {
                            view.animate().x(mDrawLayout.getLeft() + drawRect.width() - org_width).setDuration(0).start();
                            view.animate().y(mDrawLayout.getTop() + drawRect.height() - org_height).setDuration(0).start();
                        }
                        updateDrawView();
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        int[][] points = {
                                {point2_0_x, point2_0_y},
                                {point2_1_x, point2_1_y},
                                {point2_2_x, point2_2_y},
                                {point2_3_x, point2_3_y},
                        };

                        // 將 int[][] 轉換為 PointF[]
                        PointF[] vertices = convertToPointFArray(points);

                        boolean isBoomerang = isBoomerangShape(vertices);

                        if (isBoomerang) {
                            point2_0_x = org_x;
                            point2_0_y = org_y;
                            updateDrawView();
                        }

                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    }
                    default:
                        return false;
                }

                return true;
            }
        });

        mPointItem2_1.setOnTouchListener(new View.OnTouchListener() {
            int org_width;
            int org_height;
            int org_x;
            int org_y;
            float dX;
            float dY;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                gAppDataMgr.setMotionMaskLeavingWarning(true);
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        // keep the parent from intercepting touch events while dragging
                        view.getParent().requestDisallowInterceptTouchEvent(true);

                        org_width = view.getWidth();
                        org_height = view.getHeight();
                        org_x = point2_1_x;
                        org_y = point2_1_y;

                        dX = view.getX() - event.getRawX();
                        dY = view.getY() - event.getRawY();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        Rect viewRect = new Rect();
                        Rect drawRect = new Rect();
                        view.getGlobalVisibleRect(viewRect);
                        mDrawLayout.getGlobalVisibleRect(drawRect);

                        float cX = event.getRawX() + dX + org_width/2;
                        float cY = event.getRawY() + dY + org_height/2;

                        if ((cX >= 0) && (cY >= 0) && ((cX <= drawRect.width()) && (cY <= drawRect.height()))) {
                            int newX = (int)(cX*100/drawRect.width());
                            int newY = (int)(cY*100/drawRect.height());

                            // Corner 1 of zone 2 shifts by (+2, -2) in the tested copy.
                            float [][][] shapes = {{ // First quadrilateral
                                    { point0_0_x,                   point0_0_y},         // Top-left corner of first
                                    { point0_1_x,                   point0_1_y},         // Top-right corner of first
                                    { point0_2_x,                   point0_2_y},         // Bottom-right corner of first
                                    { point0_3_x,                   point0_3_y}          // Bottom-left corner of first
                            }, { // Second quadrilateral
                                    { point1_0_x,                   point1_0_y},         // Top-left corner of second
                                    { point1_1_x,                   point1_1_y},         // Top-right corner of second
                                    { point1_2_x,                   point1_2_y},         // Bottom-right corner of second
                                    { point1_3_x,                   point1_3_y}          // Bottom-left corner of second
                            }, { // Third quadrilateral
                                    { point2_0_x - 2,               point2_0_y - 2},     // Top-left corner of third
                                    { newX + 2,                     newY - 2},           // Top-right corner of third
                                    { point2_2_x + 2,               point2_2_y + 2},     // Bottom-right corner of third
                                    { point2_3_x - 2,               point2_3_y + 2}      // Bottom-left corner of third
                            }};

                            // Add PointItem3_0 if it's visible
                            if (mPointItem3_0.getVisibility() == View.VISIBLE) {
                                shapes = new float[][][]{{ // First quadrilateral
                                        {point0_0_x, point0_0_y},         // Top-left corner of first
                                        {point0_1_x, point0_1_y},         // Top-right corner of first
                                        {point0_2_x, point0_2_y},         // Bottom-right corner of first
                                        {point0_3_x, point0_3_y}          // Bottom-left corner of first
                                }, { // Second quadrilateral
                                        {point1_0_x, point1_0_y},         // Top-left corner of second
                                        {point1_1_x, point1_1_y},         // Top-right corner of second
                                        {point1_2_x, point1_2_y},         // Bottom-right corner of second
                                        {point1_3_x, point1_3_y}          // Bottom-left corner of second
                                }, { // Third quadrilateral
                                        {point2_0_x - 2, point2_0_y - 2}, // Top-left corner of third
                                        {newX + 2, newY - 2},             // Top-right corner of third
                                        {point2_2_x + 2, point2_2_y + 2}, // Bottom-right corner of third
                                        {point2_3_x - 2, point2_3_y + 2}  // Bottom-left corner of third
                                }, { // Fourth quadrilateral
                                        {point3_0_x, point3_0_y},         // Top-left corner of fourth
                                        {point3_1_x, point3_1_y},         // Top-right corner of fourth
                                        {point3_2_x, point3_2_y},         // Bottom-right corner of fourth
                                        {point3_3_x, point3_3_y}          // Bottom-left corner of fourth
                                }};
                            }

                            if (checkIntersection(shapes)) return true;
                            if ((checkForIntersect(2, 1, newX, newY) == true) ||
                                    (isPointOverlapping(newX, newY, point2_0_x, point2_0_y) == true) ||
                                    (isPointOverlapping(newX, newY, point2_2_x, point2_2_y) == true) ||
                                    (isPointOverlapping(newX, newY, point2_3_x, point2_3_y) == true))
                                return true;

                            // Clamping happens only here, after every test passed on the raw
                            // value.
                            point2_1_x = clampX(newX);
                            point2_1_y = clampY(newY);
                        } else {
                            view.animate().x(mDrawLayout.getLeft() + drawRect.width() - org_width).setDuration(0).start();
                            view.animate().y(mDrawLayout.getTop() + drawRect.height() - org_height).setDuration(0).start();
                        }
                        updateDrawView();
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        int[][] points = {
                                {point2_0_x, point2_0_y},
                                {point2_1_x, point2_1_y},
                                {point2_2_x, point2_2_y},
                                {point2_3_x, point2_3_y},
                        };

                        // 將 int[][] 轉換為 PointF[]
                        PointF[] vertices = convertToPointFArray(points);

                        boolean isBoomerang = isBoomerangShape(vertices);

                        if (isBoomerang) {
                            point2_1_x = org_x;
                            point2_1_y = org_y;
                            updateDrawView();
                        }

                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    }
                    default:
                        return false;
                }

                return true;
            }
        });

        mPointItem2_2.setOnTouchListener(new View.OnTouchListener() {
            int org_width;
            int org_height;
            int org_x;
            int org_y;
            float dX;
            float dY;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                gAppDataMgr.setMotionMaskLeavingWarning(true);
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        // keep the parent from intercepting touch events while dragging
                        view.getParent().requestDisallowInterceptTouchEvent(true);

                        org_width = view.getWidth();
                        org_height = view.getHeight();
                        org_x = point2_2_x;
                        org_y = point2_2_y;

                        dX = view.getX() - event.getRawX();
                        dY = view.getY() - event.getRawY();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        Rect viewRect = new Rect();
                        Rect drawRect = new Rect();
                        view.getGlobalVisibleRect(viewRect);
                        mDrawLayout.getGlobalVisibleRect(drawRect);

                        float cX = event.getRawX() + dX + org_width/2;
                        float cY = event.getRawY() + dY + org_height/2;

                        if ((cX >= 0) && (cY >= 0) && ((cX <= drawRect.width()) && (cY <= drawRect.height()))) {
                            int newX = (int)(cX*100/drawRect.width());
                            int newY = (int)(cY*100/drawRect.height());

                            // Zone 2's corner 2 is the one the finger moves; its inflated copy is
                            // (newX + 2, newY + 2).
                            float [][][] shapes = {{ // First quadrilateral
                                    { point0_0_x,                   point0_0_y},         // Top-left corner of first
                                    { point0_1_x,                   point0_1_y},         // Top-right corner of first
                                    { point0_2_x,                   point0_2_y},         // Bottom-right corner of first
                                    { point0_3_x,                   point0_3_y}          // Bottom-left corner of first
                            }, { // Second quadrilateral
                                    { point1_0_x,                   point1_0_y},         // Top-left corner of second
                                    { point1_1_x,                   point1_1_y},         // Top-right corner of second
                                    { point1_2_x,                   point1_2_y},         // Bottom-right corner of second
                                    { point1_3_x,                   point1_3_y}          // Bottom-left corner of second
                            }, { // Third quadrilateral
                                    { point2_0_x - 2,               point2_0_y - 2},     // Top-left corner of third
                                    { point2_1_x + 2,               point2_1_y - 2},     // Top-right corner of third
                                    { newX + 2,                     newY + 2},           // Bottom-right corner of third
                                    { point2_3_x - 2,               point2_3_y + 2}      // Bottom-left corner of third
                            }};

                            // Add PointItem3_0 if it's visible
                            if (mPointItem3_0.getVisibility() == View.VISIBLE) {
                                shapes = new float[][][]{{ // First quadrilateral
                                        {point0_0_x, point0_0_y},         // Top-left corner of first
                                        {point0_1_x, point0_1_y},         // Top-right corner of first
                                        {point0_2_x, point0_2_y},         // Bottom-right corner of first
                                        {point0_3_x, point0_3_y}          // Bottom-left corner of first
                                }, { // Second quadrilateral
                                        {point1_0_x, point1_0_y},         // Top-left corner of second
                                        {point1_1_x, point1_1_y},         // Top-right corner of second
                                        {point1_2_x, point1_2_y},         // Bottom-right corner of second
                                        {point1_3_x, point1_3_y}          // Bottom-left corner of second
                                }, { // Third quadrilateral
                                        {point2_0_x - 2, point2_0_y - 2}, // Top-left corner of third
                                        {point2_1_x + 2, point2_1_y - 2}, // Top-right corner of third
                                        {newX + 2, newY + 2},             // Bottom-right corner of third
                                        {point2_3_x - 2, point2_3_y + 2}  // Bottom-left corner of third
                                }, { // Fourth quadrilateral
                                        {point3_0_x, point3_0_y},         // Top-left corner of fourth
                                        {point3_1_x, point3_1_y},         // Top-right corner of fourth
                                        {point3_2_x, point3_2_y},         // Bottom-right corner of fourth
                                        {point3_3_x, point3_3_y}          // Bottom-left corner of fourth
                                }};
                            }

                            if (checkIntersection(shapes)) return true;
                            if ((checkForIntersect(2, 2, newX, newY) == true) ||
                                    (isPointOverlapping(newX, newY, point2_0_x, point2_0_y) == true) ||
                                    (isPointOverlapping(newX, newY, point2_1_x, point2_1_y) == true) ||
                                    (isPointOverlapping(newX, newY, point2_3_x, point2_3_y) == true))
                                return true;

                            // The stored corner is what updateDrawView reads next to place this
                            // handle and redraw zone 2's outline.
                            point2_2_x = clampX(newX);
                            point2_2_y = clampY(newY);
                        } else {
                            view.animate().x(mDrawLayout.getLeft() + drawRect.width() - org_width).setDuration(0).start();
                            view.animate().y(mDrawLayout.getTop() + drawRect.height() - org_height).setDuration(0).start();
                        }
                        updateDrawView();
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        int[][] points = {
                                {point2_0_x, point2_0_y},
                                {point2_1_x, point2_1_y},
                                {point2_2_x, point2_2_y},
                                {point2_3_x, point2_3_y},
                        };

                        // 將 int[][] 轉換為 PointF[]
                        PointF[] vertices = convertToPointFArray(points);

                        boolean isBoomerang = isBoomerangShape(vertices);

                        if (isBoomerang) {
                            point2_2_x = org_x;
                            point2_2_y = org_y;
                            updateDrawView();
                        }

                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    }
                    default:
                        return false;
                }

                return true;
            }
        });

        mPointItem2_3.setOnTouchListener(new View.OnTouchListener() {
            int org_width;
            int org_height;
            int org_x;
            int org_y;
            float dX;
            float dY;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                gAppDataMgr.setMotionMaskLeavingWarning(true);
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        // keep the parent from intercepting touch events while dragging
                        view.getParent().requestDisallowInterceptTouchEvent(true);

                        org_width = view.getWidth();
                        org_height = view.getHeight();
                        org_x = point2_3_x;
                        org_y = point2_3_y;

                        dX = view.getX() - event.getRawX();
                        dY = view.getY() - event.getRawY();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        Rect viewRect = new Rect();
                        Rect drawRect = new Rect();
                        view.getGlobalVisibleRect(viewRect);
                        mDrawLayout.getGlobalVisibleRect(drawRect);

                        float cX = event.getRawX() + dX + org_width/2;
                        float cY = event.getRawY() + dY + org_height/2;

                        if ((cX >= 0) && (cY >= 0) && ((cX <= drawRect.width()) && (cY <= drawRect.height()))) {
                            int newX = (int)(cX*100/drawRect.width());
                            int newY = (int)(cY*100/drawRect.height());

                            // Corner 3 of zone 2 moves by (-2, +2) in the copy.
                            float [][][] shapes = {{ // First quadrilateral
                                    { point0_0_x,                   point0_0_y},         // Top-left corner of first
                                    { point0_1_x,                   point0_1_y},         // Top-right corner of first
                                    { point0_2_x,                   point0_2_y},         // Bottom-right corner of first
                                    { point0_3_x,                   point0_3_y}          // Bottom-left corner of first
                            }, { // Second quadrilateral
                                    { point1_0_x,                   point1_0_y},         // Top-left corner of second
                                    { point1_1_x,                   point1_1_y},         // Top-right corner of second
                                    { point1_2_x,                   point1_2_y},         // Bottom-right corner of second
                                    { point1_3_x,                   point1_3_y}          // Bottom-left corner of second
                            }, { // Third quadrilateral
                                    { point2_0_x - 2,               point2_0_y - 2},     // Top-left corner of third
                                    { point2_1_x + 2,               point2_1_y - 2},     // Top-right corner of third
                                    { point2_2_x + 2,               point2_2_y + 2},     // Bottom-right corner of third
                                    { newX - 2,                     newY + 2}            // Bottom-left corner of third
                            }};

                            // Add PointItem3_0 if it's visible
                            if (mPointItem3_0.getVisibility() == View.VISIBLE) {
                                shapes = new float[][][]{{ // First quadrilateral
                                        {point0_0_x, point0_0_y},         // Top-left corner of first
                                        {point0_1_x, point0_1_y},         // Top-right corner of first
                                        {point0_2_x, point0_2_y},         // Bottom-right corner of first
                                        {point0_3_x, point0_3_y}          // Bottom-left corner of first
                                }, { // Second quadrilateral
                                        {point1_0_x, point1_0_y},         // Top-left corner of second
                                        {point1_1_x, point1_1_y},         // Top-right corner of second
                                        {point1_2_x, point1_2_y},         // Bottom-right corner of second
                                        {point1_3_x, point1_3_y}          // Bottom-left corner of second
                                }, { // Third quadrilateral
                                        {point2_0_x - 2, point2_0_y - 2}, // Top-left corner of third
                                        {point2_1_x + 2, point2_1_y - 2}, // Top-right corner of third
                                        {point2_2_x + 2, point2_2_y + 2}, // Bottom-right corner of third
                                        {newX - 2, newY + 2}              // Bottom-left corner of third
                                }, { // Fourth quadrilateral
                                        {point3_0_x, point3_0_y},         // Top-left corner of fourth
                                        {point3_1_x, point3_1_y},         // Top-right corner of fourth
                                        {point3_2_x, point3_2_y},         // Bottom-right corner of fourth
                                        {point3_3_x, point3_3_y}          // Bottom-left corner of fourth
                                }};
                            }

                            if (checkIntersection(shapes)) return true;
                            if ((checkForIntersect(2, 3, newX, newY) == true) ||
                                    (isPointOverlapping(newX, newY, point2_0_x, point2_0_y) == true) ||
                                    (isPointOverlapping(newX, newY, point2_1_x, point2_1_y) == true) ||
                                    (isPointOverlapping(newX, newY, point2_2_x, point2_2_y) == true))
                                return true;

                            point2_3_x = clampX(newX);
                            point2_3_y = clampY(newY);
                        } else {
                            view.animate().x(mDrawLayout.getLeft() + drawRect.width() - org_width).setDuration(0).start();
                            view.animate().y(mDrawLayout.getTop() + drawRect.height() - org_height).setDuration(0).start();
                        }
                        updateDrawView();
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        int[][] points = {
                                {point2_0_x, point2_0_y},
                                {point2_1_x, point2_1_y},
                                {point2_2_x, point2_2_y},
                                {point2_3_x, point2_3_y},
                        };

                        // 將 int[][] 轉換為 PointF[]
                        PointF[] vertices = convertToPointFArray(points);

                        // If the final outline dents inward or twists, corner 3 of zone 2 returns
                        // to its start value and the view is redrawn at once.
                        boolean isBoomerang = isBoomerangShape(vertices);

                        if (isBoomerang) {
                            point2_3_x = org_x;
                            point2_3_y = org_y;
                            updateDrawView();
                        }

                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    }
                    default:
                        return false;
                }

                return true;
            }
        });

        mPointItem3_0.setOnTouchListener(new View.OnTouchListener() {
            int org_width;
            int org_height;
            int org_x;
            int org_y;
            float dX;
            float dY;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                gAppDataMgr.setMotionMaskLeavingWarning(true);
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        // keep the parent from intercepting touch events while dragging
                        view.getParent().requestDisallowInterceptTouchEvent(true);

                        org_width = view.getWidth();
                        org_height = view.getHeight();
                        org_x = point3_0_x;
                        org_y = point3_0_y;

                        dX = view.getX() - event.getRawX();
                        dY = view.getY() - event.getRawY();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        Rect viewRect = new Rect();
                        Rect drawRect = new Rect();
                        view.getGlobalVisibleRect(viewRect);
                        mDrawLayout.getGlobalVisibleRect(drawRect);

                        float cX = event.getRawX() + dX + org_width/2;
                        float cY = event.getRawY() + dY + org_height/2;

                        if ((cX >= 0) && (cY >= 0) && ((cX <= drawRect.width()) && (cY <= drawRect.height()))) {
                            int newX = (int)(cX*100/drawRect.width());
                            int newY = (int)(cY*100/drawRect.height());

                            // Slot 3 is the last slot, so all four zones are present whenever this
                            // handle is shown and no visibility checks are needed; zone 3 is the
                            // inflated one.
                            float [][][] shapes = {{ // First quadrilateral
                                    { point0_0_x,                   point0_0_y},         // Top-left corner of first
                                    { point0_1_x,                   point0_1_y},         // Top-right corner of first
                                    { point0_2_x,                   point0_2_y},         // Bottom-right corner of first
                                    { point0_3_x,                   point0_3_y}          // Bottom-left corner of first
                            }, { // Second quadrilateral
                                    { point1_0_x,                   point1_0_y},         // Top-left corner of second
                                    { point1_1_x,                   point1_1_y},         // Top-right corner of second
                                    { point1_2_x,                   point1_2_y},         // Bottom-right corner of second
                                    { point1_3_x,                   point1_3_y}          // Bottom-left corner of second
                            }, { // Third quadrilateral
                                    { point2_0_x,                   point2_0_y},         // Top-left corner of third
                                    { point2_1_x,                   point2_1_y},         // Top-right corner of third
                                    { point2_2_x,                   point2_2_y},         // Bottom-right corner of third
                                    { point2_3_x,                   point2_3_y}          // Bottom-left corner of third
                            }, { // Fourth quadrilateral
                                    { newX - 2,                     newY - 2},           // Top-left corner of fourth
                                    { point3_1_x + 2,               point3_1_y - 2},     // Top-right corner of fourth
                                    { point3_2_x + 2,               point3_2_y + 2},     // Bottom-right corner of fourth
                                    { point3_3_x - 2,               point3_3_y + 2}      // Bottom-left corner of fourth
                            }};
                            if (checkIntersection(shapes)) return true;
                            if ((checkForIntersect(3, 0, newX, newY) == true) ||
                                    (isPointOverlapping(newX, newY, point3_1_x, point3_1_y) == true) ||
                                    (isPointOverlapping(newX, newY, point3_2_x, point3_2_y) == true) ||
                                    (isPointOverlapping(newX, newY, point3_3_x, point3_3_y) == true))
                                return true;

                            // Only a move that passed every test reaches here; the clamped value
                            // becomes zone 3's new corner 0.
                            point3_0_x = clampX(newX);
                            point3_0_y = clampY(newY);
                        } else {
                            view.animate().x(mDrawLayout.getLeft() + drawRect.width() - org_width).setDuration(0).start();
                            view.animate().y(mDrawLayout.getTop() + drawRect.height() - org_height).setDuration(0).start();
                        }
                        updateDrawView();
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        int[][] points = {
                                {point3_0_x, point3_0_y},
                                {point3_1_x, point3_1_y},
                                {point3_2_x, point3_2_y},
                                {point3_3_x, point3_3_y},
                        };

                        // 將 int[][] 轉換為 PointF[]
                        PointF[] vertices = convertToPointFArray(points);

                        boolean isBoomerang = isBoomerangShape(vertices);

                        if (isBoomerang) {
                            point3_0_x = org_x;
                            point3_0_y = org_y;
                            updateDrawView();
                        }

                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    }
                    default:
                        return false;
                }

                return true;
            }
        });

        mPointItem3_1.setOnTouchListener(new View.OnTouchListener() {
            int org_width;
            int org_height;
            int org_x;
            int org_y;
            float dX;
            float dY;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                gAppDataMgr.setMotionMaskLeavingWarning(true);
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        // keep the parent from intercepting touch events while dragging
                        view.getParent().requestDisallowInterceptTouchEvent(true);

                        org_width = view.getWidth();
                        org_height = view.getHeight();
                        org_x = point3_1_x;
                        org_y = point3_1_y;

                        dX = view.getX() - event.getRawX();
                        dY = view.getY() - event.getRawY();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        Rect viewRect = new Rect();
                        Rect drawRect = new Rect();
                        view.getGlobalVisibleRect(viewRect);
                        mDrawLayout.getGlobalVisibleRect(drawRect);

                        float cX = event.getRawX() + dX + org_width/2;
                        float cY = event.getRawY() + dY + org_height/2;

                        if ((cX >= 0) && (cY >= 0) && ((cX <= drawRect.width()) && (cY <= drawRect.height()))) {
                            int newX = (int)(cX*100/drawRect.width());
                            int newY = (int)(cY*100/drawRect.height());

                            // Corner 1 of zone 3, top-right in the default shape, is pushed (+2,
                            // -2).
                            float [][][] shapes = {{ // First quadrilateral
                                    { point0_0_x,                   point0_0_y},         // Top-left corner of first
                                    { point0_1_x,                   point0_1_y},         // Top-right corner of first
                                    { point0_2_x,                   point0_2_y},         // Bottom-right corner of first
                                    { point0_3_x,                   point0_3_y}          // Bottom-left corner of first
                            }, { // Second quadrilateral
                                    { point1_0_x,                   point1_0_y},         // Top-left corner of second
                                    { point1_1_x,                   point1_1_y},         // Top-right corner of second
                                    { point1_2_x,                   point1_2_y},         // Bottom-right corner of second
                                    { point1_3_x,                   point1_3_y}          // Bottom-left corner of second
                            }, { // Third quadrilateral
                                    { point2_0_x,                   point2_0_y},         // Top-left corner of third
                                    { point2_1_x,                   point2_1_y},         // Top-right corner of third
                                    { point2_2_x,                   point2_2_y},         // Bottom-right corner of third
                                    { point2_3_x,                   point2_3_y}          // Bottom-left corner of third
                            }, { // Fourth quadrilateral
                                    { point3_0_x - 2,               point3_0_y - 2},     // Top-left corner of fourth
                                    { newX + 2,                     newY - 2},           // Top-right corner of fourth
                                    { point3_2_x + 2,               point3_2_y + 2},     // Bottom-right corner of fourth
                                    { point3_3_x - 2,               point3_3_y + 2}      // Bottom-left corner of fourth
                            }};
                            if (checkIntersection(shapes)) return true;
                            // item 3 with direction 1 replaces zone 3's corner 1 in the
                            // self-crossing test.
                            if ((checkForIntersect(3, 1, newX, newY) == true) ||
                                    (isPointOverlapping(newX, newY, point3_0_x, point3_0_y) == true) ||
                                    (isPointOverlapping(newX, newY, point3_2_x, point3_2_y) == true) ||
                                    (isPointOverlapping(newX, newY, point3_3_x, point3_3_y) == true))
                                return true;

                            point3_1_x = clampX(newX);
                            point3_1_y = clampY(newY);
                        } else {
                            view.animate().x(mDrawLayout.getLeft() + drawRect.width() - org_width).setDuration(0).start();
                            view.animate().y(mDrawLayout.getTop() + drawRect.height() - org_height).setDuration(0).start();
                        }
                        updateDrawView();
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        int[][] points = {
                                {point3_0_x, point3_0_y},
                                {point3_1_x, point3_1_y},
                                {point3_2_x, point3_2_y},
                                {point3_3_x, point3_3_y},
                        };

                        // 將 int[][] 轉換為 PointF[]
                        PointF[] vertices = convertToPointFArray(points);

                        boolean isBoomerang = isBoomerangShape(vertices);

                        if (isBoomerang) {
                            point3_1_x = org_x;
                            point3_1_y = org_y;
                            updateDrawView();
                        }

                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    }
                    default:
                        return false;
                }

                return true;
            }
        });

        mPointItem3_2.setOnTouchListener(new View.OnTouchListener() {
            int org_width;
            int org_height;
            int org_x;
            int org_y;
            float dX;
            float dY;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                gAppDataMgr.setMotionMaskLeavingWarning(true);
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        // keep the parent from intercepting touch events while dragging
                        view.getParent().requestDisallowInterceptTouchEvent(true);

                        org_width = view.getWidth();
                        org_height = view.getHeight();
                        org_x = point3_2_x;
                        org_y = point3_2_y;

                        dX = view.getX() - event.getRawX();
                        dY = view.getY() - event.getRawY();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        Rect viewRect = new Rect();
                        Rect drawRect = new Rect();
                        view.getGlobalVisibleRect(viewRect);
                        mDrawLayout.getGlobalVisibleRect(drawRect);

                        float cX = event.getRawX() + dX + org_width/2;
                        float cY = event.getRawY() + dY + org_height/2;

                        if ((cX >= 0) && (cY >= 0) && ((cX <= drawRect.width()) && (cY <= drawRect.height()))) {
                            int newX = (int)(cX*100/drawRect.width());
                            int newY = (int)(cY*100/drawRect.height());

                            // Corner 2 of zone 3 is pushed (+2, +2).
                            float [][][] shapes = {{ // First quadrilateral
                                    { point0_0_x,                   point0_0_y},         // Top-left corner of first
                                    { point0_1_x,                   point0_1_y},         // Top-right corner of first
                                    { point0_2_x,                   point0_2_y},         // Bottom-right corner of first
                                    { point0_3_x,                   point0_3_y}          // Bottom-left corner of first
                            }, { // Second quadrilateral
                                    { point1_0_x,                   point1_0_y},         // Top-left corner of second
                                    { point1_1_x,                   point1_1_y},         // Top-right corner of second
                                    { point1_2_x,                   point1_2_y},         // Bottom-right corner of second
                                    { point1_3_x,                   point1_3_y}          // Bottom-left corner of second
                            }, { // Third quadrilateral
                                    { point2_0_x,                   point2_0_y},         // Top-left corner of third
                                    { point2_1_x,                   point2_1_y},         // Top-right corner of third
                                    { point2_2_x,                   point2_2_y},         // Bottom-right corner of third
                                    { point2_3_x,                   point2_3_y}          // Bottom-left corner of third
                            }, { // Fourth quadrilateral
                                    { point3_0_x - 2,               point3_0_y - 2},     // Top-left corner of fourth
                                    { point3_1_x + 2,               point3_1_y - 2},     // Top-right corner of fourth
                                    { newX + 2,                     newY + 2},           // Bottom-right corner of fourth
                                    { point3_3_x - 2,               point3_3_y + 2}      // Bottom-left corner of fourth
                            }};
                            if (checkIntersection(shapes)) return true;
                            // Same self tests as the other corners, with zone 3's corner 2
                            // replaced and corners 0, 1 and 3 as the ones it must not land on.
                            if ((checkForIntersect(3, 2, newX, newY) == true) ||
                                    (isPointOverlapping(newX, newY, point3_0_x, point3_0_y) == true) ||
                                    (isPointOverlapping(newX, newY, point3_1_x, point3_1_y) == true) ||
                                    (isPointOverlapping(newX, newY, point3_3_x, point3_3_y) == true))
                                return true;

                            point3_2_x = clampX(newX);
                            point3_2_y = clampY(newY);
                        } else {
                            view.animate().x(mDrawLayout.getLeft() + drawRect.width() - org_width).setDuration(0).start();
                            view.animate().y(mDrawLayout.getTop() + drawRect.height() - org_height).setDuration(0).start();
                        }
                        updateDrawView();
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        int[][] points = {
                                {point3_0_x, point3_0_y},
                                {point3_1_x, point3_1_y},
                                {point3_2_x, point3_2_y},
                                {point3_3_x, point3_3_y},
                        };

                        // 將 int[][] 轉換為 PointF[]
                        PointF[] vertices = convertToPointFArray(points);

                        boolean isBoomerang = isBoomerangShape(vertices);

                        if (isBoomerang) {
                            point3_2_x = org_x;
                            point3_2_y = org_y;
                            updateDrawView();
                        }

                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    }
                    default:
                        return false;
                }

                return true;
            }
        });

        mPointItem3_3.setOnTouchListener(new View.OnTouchListener() {
            int org_width;
            int org_height;
            int org_x;
            int org_y;
            float dX;
            float dY;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                gAppDataMgr.setMotionMaskLeavingWarning(true);
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        // keep the parent from intercepting touch events while dragging
                        view.getParent().requestDisallowInterceptTouchEvent(true);

                        org_width = view.getWidth();
                        org_height = view.getHeight();
                        org_x = point3_3_x;
                        org_y = point3_3_y;

                        dX = view.getX() - event.getRawX();
                        dY = view.getY() - event.getRawY();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        Rect viewRect = new Rect();
                        Rect drawRect = new Rect();
                        view.getGlobalVisibleRect(viewRect);
                        mDrawLayout.getGlobalVisibleRect(drawRect);

                        float cX = event.getRawX() + dX + org_width/2;
                        float cY = event.getRawY() + dY + org_height/2;

                        if ((cX >= 0) && (cY >= 0) && ((cX <= drawRect.width()) && (cY <= drawRect.height()))) {
                            int newX = (int)(cX*100/drawRect.width());
                            int newY = (int)(cY*100/drawRect.height());

                            // Last corner of the last zone, pushed (-2, +2) in the inflated copy.
                            float [][][] shapes = {{ // First quadrilateral
                                    { point0_0_x,                   point0_0_y},         // Top-left corner of first
                                    { point0_1_x,                   point0_1_y},         // Top-right corner of first
                                    { point0_2_x,                   point0_2_y},         // Bottom-right corner of first
                                    { point0_3_x,                   point0_3_y}          // Bottom-left corner of first
                            }, { // Second quadrilateral
                                    { point1_0_x,                   point1_0_y},         // Top-left corner of second
                                    { point1_1_x,                   point1_1_y},         // Top-right corner of second
                                    { point1_2_x,                   point1_2_y},         // Bottom-right corner of second
                                    { point1_3_x,                   point1_3_y}          // Bottom-left corner of second
                            }, { // Third quadrilateral
                                    { point2_0_x,                   point2_0_y},         // Top-left corner of third
                                    { point2_1_x,                   point2_1_y},         // Top-right corner of third
                                    { point2_2_x,                   point2_2_y},         // Bottom-right corner of third
                                    { point2_3_x,                   point2_3_y}          // Bottom-left corner of third
                            }, { // Fourth quadrilateral
                                    { point3_0_x - 2,               point3_0_y - 2},     // Top-left corner of fourth
                                    { point3_1_x + 2,               point3_1_y - 2},     // Top-right corner of fourth
                                    { point3_2_x + 2,               point3_2_y + 2},     // Bottom-right corner of fourth
                                    { newX - 2,                     newY + 2}            // Bottom-left corner of fourth
                            }};
                            if (checkIntersection(shapes)) return true;
                            // Example: with zone 3 at (25,10), (35,10), (35,30), (25,30), dropping
                            // corner 3 onto (35,10) is refused, because edges 0-1 and 2-3 would
                            // meet at (35,10), and isPointOverlapping would also match corner 1.
                            if ((checkForIntersect(3, 3, newX, newY) == true) ||
                                    (isPointOverlapping(newX, newY, point3_0_x, point3_0_y) == true) ||
                                    (isPointOverlapping(newX, newY, point3_1_x, point3_1_y) == true) ||
                                    (isPointOverlapping(newX, newY, point3_2_x, point3_2_y) == true))
                                return true;

                            point3_3_x = clampX(newX);
                            point3_3_y = clampY(newY);
                        } else {
                            view.animate().x(mDrawLayout.getLeft() + drawRect.width() - org_width).setDuration(0).start();
                            view.animate().y(mDrawLayout.getTop() + drawRect.height() - org_height).setDuration(0).start();
                        }
                        updateDrawView();
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        int[][] points = {
                                {point3_0_x, point3_0_y},
                                {point3_1_x, point3_1_y},
                                {point3_2_x, point3_2_y},
                                {point3_3_x, point3_3_y},
                        };

                        // 將 int[][] 轉換為 PointF[]
                        PointF[] vertices = convertToPointFArray(points);

                        boolean isBoomerang = isBoomerangShape(vertices);

                        // Example: with zone 3 at (25,10), (35,10), (35,30) and corner 3 left at
                        // (32,20), the turns are +200, +60, then -40 at (32,20), so corner 3 snaps
                        // back to where the gesture started.
                        if (isBoomerang) {
                            point3_3_x = org_x;
                            point3_3_y = org_y;
                            updateDrawView();
                        }

                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    }
                    default:
                        return false;
                }

                return true;
            }
        });
    }


    /**
     * Reports whether any name field's text or any of the 32 corner values differs from what
     * onCreate loaded. Hidden slots count too: adding zone 2 and deleting it again leaves its
     * corners at the placed values instead of the loaded zeros, so the result is still true.
     */
    private boolean checkPointsChange(){
        boolean checkPoint0Changed = false;
        boolean checkPoint1Changed = false;
        boolean checkPoint2Changed = false;
        boolean checkPoint3Changed = false;

        // Names are read from the edit fields, not mName_n, so typing in edit mode counts as a
        // change before the names are saved.
        checkPoint0Changed |= !mName_0_origin.equals(mEditInfoItem_0.getText().toString());
        checkPoint0Changed |= point0_0_x != point0_0_x_origin;
        checkPoint0Changed |= point0_0_y != point0_0_y_origin;
        checkPoint0Changed |= point0_1_x != point0_1_x_origin;
        checkPoint0Changed |= point0_1_y != point0_1_y_origin;
        checkPoint0Changed |= point0_2_x != point0_2_x_origin;
        checkPoint0Changed |= point0_2_y != point0_2_y_origin;
        checkPoint0Changed |= point0_3_x != point0_3_x_origin;
        checkPoint0Changed |= point0_3_y != point0_3_y_origin;

        checkPoint1Changed |= !mName_1_origin.equals(mEditInfoItem_1.getText().toString());
        checkPoint1Changed |= point1_0_x != point1_0_x_origin;
        checkPoint1Changed |= point1_0_y != point1_0_y_origin;
        checkPoint1Changed |= point1_1_x != point1_1_x_origin;
        checkPoint1Changed |= point1_1_y != point1_1_y_origin;
        checkPoint1Changed |= point1_2_x != point1_2_x_origin;
        checkPoint1Changed |= point1_2_y != point1_2_y_origin;
        checkPoint1Changed |= point1_3_x != point1_3_x_origin;
        checkPoint1Changed |= point1_3_y != point1_3_y_origin;

        checkPoint2Changed |= !mName_2_origin.equals(mEditInfoItem_2.getText().toString());
        checkPoint2Changed |= point2_0_x != point2_0_x_origin;
        checkPoint2Changed |= point2_0_y != point2_0_y_origin;
        checkPoint2Changed |= point2_1_x != point2_1_x_origin;
        checkPoint2Changed |= point2_1_y != point2_1_y_origin;
        checkPoint2Changed |= point2_2_x != point2_2_x_origin;
        checkPoint2Changed |= point2_2_y != point2_2_y_origin;
        checkPoint2Changed |= point2_3_x != point2_3_x_origin;
        checkPoint2Changed |= point2_3_y != point2_3_y_origin;


        checkPoint3Changed |= !mName_3_origin.equals(mEditInfoItem_3.getText().toString());
        checkPoint3Changed |= point3_0_x != point3_0_x_origin;
        checkPoint3Changed |= point3_0_y != point3_0_y_origin;
        checkPoint3Changed |= point3_1_x != point3_1_x_origin;
        checkPoint3Changed |= point3_1_y != point3_1_y_origin;
        checkPoint3Changed |= point3_2_x != point3_2_x_origin;
        checkPoint3Changed |= point3_2_y != point3_2_y_origin;
        checkPoint3Changed |= point3_3_x != point3_3_x_origin;
        checkPoint3Changed |= point3_3_y != point3_3_y_origin;

        // Any single difference in any slot makes the whole result true.
        return checkPoint0Changed | checkPoint1Changed | checkPoint2Changed | checkPoint3Changed;
    }

    /**
     * Enlarges one handle's touch area by 150 px on every side and makes the parent route touches
     * through all areas collected so far. Example: a 60 × 60 handle at (100, 100) gets the area
     * (-50, -50) to (310, 310) in parent coordinates.
     */
    private void expandTouchArea(final View view) {
        final View parent = (View) view.getParent();
        // post defers the work until after layout, when getHitRect reports the handle's laid-out
        // bounds; the rectangle is captured once, when the runnable runs.
        parent.post(new Runnable() {
            @Override
            public void run() {

                Rect bounds = new Rect();
                view.getHitRect(bounds);

                // Define the four dimensions to increase the surface
                int top = 150;
                // The margins are raw pixels, not dp, so the enlarged area covers less physical
                // space on denser screens.
                int bottom = 150;
                int left = 150;
                int right = 150;

                bounds.top -= top;
                bounds.bottom += bottom;
                bounds.left -= left;
                bounds.right += right;

                // A parent holds only one TouchDelegate, so the one set here passes each event
                // to the enlarged areas of all children in turn.
                mTouchDelegates.add(new TouchDelegate(bounds, view));
                // The empty Rect is never consulted, because onTouchEvent is overridden to walk
                // the shared list instead.
                parent.setTouchDelegate(new TouchDelegate(new Rect(), view) {
                    @Override
                    public boolean onTouchEvent(MotionEvent event) {
                        // List order decides priority: the first delegate that reports the event
                        // handled stops the loop.
                        for (TouchDelegate delegate : mTouchDelegates) {
                            if (delegate.onTouchEvent(event)) return true;
                        }
                        return false;
                    }
                });
            }
        });
    }


    //set Edge Gesture Exclusion Area.
    private void setEdgeGestureExclusion(View view, int leftWidthDp, int rightWidthDp) {

        // System gesture exclusion exists from API 29 on, so the check here guards direct calls as
        // well as the one inside onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            //Converts a dimension in density-independent pixel (dp) unit into pixels.
            float density = view.getResources().getDisplayMetrics().density;
            // dp values become pixels through the display density: at density 2.75, 100 dp is 275
            // px on each side.
            int leftEdgeWidthPx = (int) (leftWidthDp * density);
            int rightEdgeWidthPx = (int) (rightWidthDp * density);

            int viewWidth = view.getWidth();
            int viewHeight = view.getHeight();

            // An unmeasured view has no size to exclude; the layout listener calls again once it
            // has one.
            if (viewWidth == 0 || viewHeight == 0) {
                return;
            }

            List<Rect> exclusionRects = new ArrayList<>();

            // Exclusion area of left edge
            Rect leftExclusion = new Rect(0, 0, leftEdgeWidthPx, viewHeight);
            // The left strip spans the full height from x 0 to its pixel width, so edge swipes
            // starting there reach the handles rather than the system back gesture.
            exclusionRects.add(leftExclusion);

            // Exclusion area of right edge
            Rect rightExclusion = new Rect(viewWidth - rightEdgeWidthPx, 0, viewWidth, viewHeight);
            exclusionRects.add(rightExclusion);

            // Set an exclusion area, the system will ignore the touch/gesture event of this area.
            view.setSystemGestureExclusionRects(exclusionRects);
        }
    }
}
