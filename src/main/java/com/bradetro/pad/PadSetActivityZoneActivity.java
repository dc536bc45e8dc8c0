/*
 * Lets the user place up to four four-cornered zones over a still preview image, name them, drag
 * their corners, and hand the result back as JSON. onCreate parses the "regions" extra into flat
 * per-corner int fields in percent of the drawing area and keeps _origin copies. The toolbar
 * handlers and sixteen draggable markers change those fields, and updateDrawView repaints them.
 * Visibility of mView_0..3 records which zones exist: Add fills the lowest hidden slot and Delete
 * hides the highest visible one. Save reorders corners, serializes them with Gson and stores them
 * in the application object before finishing; other exits ask for confirmation when
 * checkPointsChange sees edits.
 */
package com.bradetro.pad;

import android.graphics.Bitmap;
import android.graphics.Rect;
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.widget.Toast;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import android.view.MotionEvent;
import android.view.TouchDelegate;

/**
 * Zone N (0–3) is spread over parallel members: corner fields pointN_J_x/y with _origin copies,
 * markers mPointItemN_J, presence view mView_N, name row mLayoutInfoItem_N with its label and
 * editor, and Region object_N. Every handler reaches a zone through these sets by index, so a
 * change to how many zones exist touches the fields and the branches in each handler.
 */
public class PadSetActivityZoneActivity extends AppCompatActivity
{
    private final String TAG = PadSetActivityZoneActivity.class.getSimpleName();
    /**
     * The values 0–4 match the codes setBtnStatus switches on: add, delete, clear, edit and
     * edit-save.
     */
    private final int SET_ADD_STATUE = 0;
    private final int SET_DELETE_STATUE = 1;
    private final int SET_CLEAR_STATUE = 2;
    private final int SET_EDIT_STATUE = 3;
    private final int SET_EDIT_SAVE_STATUE = 4;

    /**
     * Application object, cast from getApplicationContext in onCreate. Results do not go back
     * through an Intent: the Save, leave and drag paths write region JSON, the config string and
     * several flags into this shared object.
     */
    MyBradeTroGlobalVariable gAppDataMgr;
    /**
     * Rebuilt on each showAlertSaveDialog call; the field holds the latest instance so its own
     * button listeners can dismiss it.
     */
    private AlertDialog mAlertSaveDialog;
    private TextView mTitle;
    /**
     * Each toolbar action is a LinearLayout container with an icon and a label; setBtnStatus
     * enables or disables all three together by code.
     */
    private LinearLayout mBtnAdd;
    private LinearLayout mBtnDelete;
    private LinearLayout mBtnClear;
    private LinearLayout mBtnEdit;
    private LinearLayout mBtnEditSave;
    private TextView mTextAdd;
    private TextView mTextDelete;
    private TextView mTextClear;
    private TextView mTextEdit;
    private TextView mTextEditSave;
    private ImageView mImgAdd;
    private ImageView mImgDelete;
    private ImageView mImgClear;
    private ImageView mImgEdit;
    private ImageView mImgEditSave;

    /**
     * Name editors, shown only in edit mode. Their text, not mName_N, is what both save handlers
     * write into the regions and what checkPointsChange compares with the loaded names.
     */
    private EditText mEditInfoItem_0;
    private EditText mEditInfoItem_1;
    private EditText mEditInfoItem_2;
    private EditText mEditInfoItem_3;
    /**
     * Read-only name labels shown outside edit mode; edit-save copies the editor text into them.
     */
    private TextView mTextInfoItem_0;
    private TextView mTextInfoItem_1;
    private TextView mTextInfoItem_2;
    private TextView mTextInfoItem_3;
    /**
     * Back arrow of the custom toolbar; customizeActionBar wires it to onBackPressed and then
     * hides it.
     */
    private ImageButton mBtnBack;
    private Button mBtnCancel;
    private Button mBtnSave;
    /**
     * Bar holding Cancel and Save. The Edit handler hides it and edit-save shows it again, so
     * neither button can be pressed while names are being edited.
     */
    private LinearLayout mLayoutBottom;
    /**
     * Background snapshot that Glide loads from mImgUrl in onCreate.
     */
    private ImageView mImgPreview;
    /**
     * One name row per zone. showImage and hideImage toggle it together with the zone, and
     * edit-save uses its visibility to decide which names must be non-empty and which regions to
     * build.
     */
    private ConstraintLayout mLayoutInfoItem_0;
    private ConstraintLayout mLayoutInfoItem_1;
    private ConstraintLayout mLayoutInfoItem_2;
    private ConstraintLayout mLayoutInfoItem_3;
    /**
     * Container whose global visible rect is the pixel frame for every conversion: percent values
     * are multiplied by its width and height when drawing and the finger position is divided by
     * them when dragging.
     */
    private ConstraintLayout mDrawLayout;
    /**
     * Shows mDrawBitmap; updateDrawView hands it a new bitmap on every redraw.
     */
    private ImageView mDrawCanvas;

    /**
     * Replaced by a newly allocated bitmap on each updateDrawView call rather than reused.
     */
    private Bitmap mDrawBitmap;
    /**
     * Corner markers: mPointItemN_J is corner J of zone N. updateDrawView centers each on its
     * corner, and the visibility of mPointItemN_0 decides both whether zone N is painted and
     * whether the drag tests include it.
     */
    private ImageView mPointItem0_0, mPointItem0_1, mPointItem0_2, mPointItem0_3;
    private ImageView mPointItem1_0, mPointItem1_1, mPointItem1_2, mPointItem1_3;
    private ImageView mPointItem2_0, mPointItem2_1, mPointItem2_2, mPointItem2_3;
    private ImageView mPointItem3_0, mPointItem3_1, mPointItem3_2, mPointItem3_3;
    /**
     * Presence of each zone: showImage makes mView_N VISIBLE and hideImage makes it GONE. Add,
     * Delete, Save and edit-save read it to learn how many zones exist; the add and delete
     * handlers keep the visible ones contiguous from zone 0.
     */
    private View mView_0, mView_1, mView_2, mView_3;

    /**
     * Copied from the launching Intent's extras in onCreate; each is null when its extra is
     * missing. mUid and mCid are set on the item the save handlers build.
     */
    private String mCid;
    private String mSN;
    private String mUid;
    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;
    private String mVsHost;
    private String mVsToken;
    private String mVsId;
    /**
     * Passed back unchanged through gAppDataMgr when Save is pressed.
     */
    private String mVmdMaskConfig;
    /**
     * Starts as the caller's region JSON and is parsed once in onCreate; Save overwrites it with
     * the newly serialized regions before storing it in gAppDataMgr.
     */
    private String mVmdMaskRegions;
    /**
     * Address of the preview image that Glide loads without caching.
     */
    private String mImgUrl;

    /**
     * Working corner coordinates. The matching _origin fields below keep the values as loaded.
     */
    private int point0_0_x, point0_0_y;
    /**
     * Units are percent of the drawing area, origin top-left, y growing downward. Drags store x
     * clamped to 1–99 and y to 2–98, Add writes whole-number rectangles, and fields of zones
     * absent from the JSON stay 0 until Add fills them. Corner order is whatever the fields hold,
     * not necessarily clockwise.
     */
    private int point0_1_x, point0_1_y;
    private int point0_2_x, point0_2_y;
    private int point0_3_x, point0_3_y;

    private int point1_0_x, point1_0_y;
    private int point1_1_x, point1_1_y;
    private int point1_2_x, point1_2_y;
    private int point1_3_x, point1_3_y;

    private int point2_0_x, point2_0_y;
    private int point2_1_x, point2_1_y;
    private int point2_2_x, point2_2_y;
    private int point2_3_x, point2_3_y;

    private int point3_0_x, point3_0_y;
    private int point3_1_x, point3_1_y;
    private int point3_2_x, point3_2_y;
    private int point3_3_x, point3_3_y;

    /**
     * Written only in onCreate. checkPointsChange compares every working field with its origin, so
     * a corner dragged away and back to the same number counts as unchanged. Zones missing from
     * the JSON have origin 0.
     */
    private int point0_0_x_origin, point0_0_y_origin;
    private int point0_1_x_origin, point0_1_y_origin;
    private int point0_2_x_origin, point0_2_y_origin;
    private int point0_3_x_origin, point0_3_y_origin;

    private int point1_0_x_origin, point1_0_y_origin;
    private int point1_1_x_origin, point1_1_y_origin;
    private int point1_2_x_origin, point1_2_y_origin;
    private int point1_3_x_origin, point1_3_y_origin;

    private int point2_0_x_origin, point2_0_y_origin;
    private int point2_1_x_origin, point2_1_y_origin;
    private int point2_2_x_origin, point2_2_y_origin;
    private int point2_3_x_origin, point2_3_y_origin;

    private int point3_0_x_origin, point3_0_y_origin;
    private int point3_1_x_origin, point3_1_y_origin;
    private int point3_2_x_origin, point3_2_y_origin;
    private int point3_3_x_origin, point3_3_y_origin;
    /**
     * Working and loaded name per zone; an empty string means no region was loaded for that slot.
     * onCreate shows a zone only when its loaded name is non-empty, so a region whose name is
     * empty is parsed but stays hidden.
     */
    private String mName_0 = "", mName_0_origin = "";
    private String mName_1 = "", mName_1_origin = "";
    private String mName_2 = "", mName_2_origin = "";
    private String mName_3 = "", mName_3_origin = "";

    /**
     * Replaced with fresh Region objects right before each serialization so no earlier name or
     * points carry over; the Delete handler puts whatever instances exist into mArraySend.
     */
    private ActivityZoneRegionsItem.Region object_0, object_1, object_2, object_3;
    /**
     * JSON nodes produced while parsing; only onCreate reads them.
     */
    private JSONArray mPoint0_0Array, mPoint0_1Array, mPoint0_2Array, mPoint0_3Array;
    private JSONArray mPoint1_0Array, mPoint1_1Array, mPoint1_2Array, mPoint1_3Array;
    private JSONArray mPoint2_0Array, mPoint2_1Array, mPoint2_2Array, mPoint2_3Array;
    private JSONArray mPoint3_0Array, mPoint3_1Array, mPoint3_2Array, mPoint3_3Array;
    private JSONArray mPointsArray_0, mPointsArray_1, mPointsArray_2, mPointsArray_3;
    private JSONArray mRegionsArray;
    private int centroidX = 0, centroidY = 0;
    /**
     * Regions item assembled by both Save and edit-save; only the Save path serializes its regions
     * part.
     */
    private ActivityZoneRegionsItem mItemSend;
    /**
     * Shared region list; every handler that fills it clears it first.
     */
    private ArrayList<ActivityZoneRegionsItem.Region> mArraySend;
    /**
     * Created once by setProgressDialog; updateDrawView dismisses it at the end of every redraw.
     */
    private android.app.AlertDialog mProgressDialog;
    /**
     * Parsed root of mVmdMaskRegions; only its "regions" array is read.
     */
    private JSONObject mJsonData;

    /**
     * Tolerance for isZero. doIntersect uses it to treat a cross product this close to 0 as
     * collinear, so float rounding cannot hide a touching point.
     */
    private final float EPSILON = 0.000001f;

    /**
     * Created along with the activity on the UI thread, so it posts to the main looper and the
     * runnables it runs may touch views.
     */
    private final Handler handler = new Handler();

    /**
     * Shared by every call to expandTouchArea: each call appends one delegate, and the composite
     * set on a parent walks this whole list in insertion order.
     */
    private final List<TouchDelegate> mTouchDelegates = new ArrayList<>();

    /**
     * Redraws are always queued through this pair: the pending runnable is removed and then
     * re-posted 100 ms later, so a burst of taps gives one redraw.
     */
    // Draws the zones once the draw layout is visible; otherwise retries a second later.
    private final Runnable runDrawView = new Runnable() {
        @Override
        public void run() {
            Rect rect = new Rect();
            // Before layout, or while the container is off screen, getGlobalVisibleRect leaves a
            // zero width; updateDrawView cannot run then because it sizes a bitmap from this rect.
            mDrawLayout.getGlobalVisibleRect( rect );
            if ( rect.width() > 0 ) {
                updateDrawView();
            } else {
                // Removing first keeps a single pending retry even if another handler queued this
                // runnable in the meantime.
                handler.removeCallbacks( runDrawView );
                handler.postDelayed( runDrawView, 1000L );
            }
        }
    };

    /**
     * True for a magnitude below 0.000001: 0.0000005 gives true, 0.00001 gives false, and the sign
     * is ignored.
     */
    private boolean isZero( float value ) {
        return Math.abs( value ) < EPSILON;
    }

    
    /**
     * Order matters: corner fields are parsed from the extras before any view work, button states
     * are reset to a baseline and then raised per loaded zone, and the first redraw is queued last
     * so updateDrawView reads loaded corners and finds the progress dialog already built.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pad_activity_zone);

        // Created before any click so the Delete handler always has four non-null Region objects
        // to put into mArraySend.
        mArraySend = new ArrayList<>();
        object_0 = new ActivityZoneRegionsItem.Region();
        object_1 = new ActivityZoneRegionsItem.Region();
        object_2 = new ActivityZoneRegionsItem.Region();
        object_3 = new ActivityZoneRegionsItem.Region();
        
        gAppDataMgr = (MyBradeTroGlobalVariable) getApplicationContext();

        // Without a user id the screen is not used: it starts IndexActivity with the activities
        // above it cleared, finishes, and returns before any extra is read or any listener is set.
        if (gAppDataMgr.getMyUid() == null) {
            Intent intent = new Intent(PadSetActivityZoneActivity.this, IndexActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return;
        }

        Intent intent = getIntent();
        
        // getStringExtra returns null for a missing extra; such nulls are stored as they are.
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

        try {
            // Malformed text makes new JSONObject throw JSONException, which is rethrown as an
            // unchecked RuntimeException, so onCreate ends with that exception.
            mJsonData = new JSONObject(mVmdMaskRegions);
            mRegionsArray = mJsonData.optJSONArray("regions");
            // Expected shape: {"regions":[{"name":…, "points":[[x,y],[x,y],[x,y],[x,y]]}, …]}. A
            // missing or empty "regions" array skips all parsing, leaving every name empty and
            // every corner 0, so no zone is shown.
            if (mRegionsArray != null && mRegionsArray.length() != 0) {
                JSONObject item_0 = mRegionsArray.optJSONObject(0);
                // optString gives "" when "name" is missing, and an empty name later keeps this
                // zone hidden even though its corners are read.
                mName_0 = mName_0_origin = item_0.optString("name");
                mPointsArray_0 = item_0.optJSONArray("points");

                mPoint0_0Array = mPointsArray_0.optJSONArray(0);
                // optInt(i, 0) yields 0 for a missing or non-numeric coordinate. Each value goes
                // to both the working field and its _origin copy. Example: points
                // [[10,10],[20,10],[20,30],[10,30]] make point0_0 = (10,10) and point0_2 =
                // (20,30), with identical origins.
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

                // Regions are read by position: the first four entries fill slots 0–3 and any
                // further entries are ignored.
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
            throw new RuntimeException(e);
        }

        // init image view
        mImgPreview = findViewById(R.id.img_preview);
        // Presence views for zones 0–3; their visibility is the record of which zones exist.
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
        // Save starts hidden; updateDrawView and edit-save reveal it once checkPointsChange
        // reports a difference.
        mBtnSave.setVisibility(View.INVISIBLE);

        // canvas
        mDrawLayout = findViewById(R.id.activity_zone_draw_view);
        // Sixteen markers follow, four per zone in corner order 0–3.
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

        // Each enlarged rect is captured once when the posted runnable runs and does not follow
        // the marker when it later moves. Where two enlarged areas overlap, the composite delegate
        // gives the touch to the first delegate in this registration order that handles it, so
        // zone 0's corners come before later zones and corner 0 before corner 3.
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

        // setFilters replaces any filters declared in the layout; each editor gets the same
        // Utf8LengthFilter(24, 16).
        mEditInfoItem_0.setFilters(new InputFilter[]{new Utf8LengthFilter(24, 16)});
        mEditInfoItem_1.setFilters(new InputFilter[]{new Utf8LengthFilter(24, 16)});
        mEditInfoItem_2.setFilters(new InputFilter[]{new Utf8LengthFilter(24, 16)});
        mEditInfoItem_3.setFilters(new InputFilter[]{new Utf8LengthFilter(24, 16)});

        // Caching is off both in memory and on disk, so every visit loads mImgUrl afresh instead
        // of showing an earlier image stored under the same address.
        Glide.with(this).load(mImgUrl)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(mImgPreview);

        // These run before the posted redraw: setProgressDialog creates the dialog that every
        // updateDrawView call dismisses.
        customizeActionBar();
        setProgressDialog();
        setClickListener();

        // Baseline: only Add enabled and every zone hidden; the checks below raise this per loaded
        // zone. Example: two loaded zones show zones 0 and 1, enable Delete, Clear and Edit
        // through zone 0, and leave Add enabled because slot 3 is free.
        setBtnStatus(0, true);
        setBtnStatus(1, false);
        setBtnStatus(2, false);
        setBtnStatus(3, false);

        hideImage(0);
        hideImage(1);
        hideImage(2);
        hideImage(3);

        // Delete, Clear and Edit depend only on zone 0 being loaded; a loaded zone 3 disables Add
        // because all four slots are then taken.
        if (!mName_0.isEmpty()) {
            mTextInfoItem_0.setText(mName_0);
            mEditInfoItem_0.setText(mName_0);
            showImage(0);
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
            setBtnStatus(0, false);
        }

        // Touch listeners go on all sixteen markers, hidden ones included.
        setPointsMove();

        // draw view dynamic
        handler.removeCallbacks(runDrawView);
        // The first draw waits 500 ms; runDrawView then retries each second until the container
        // has a visible width.
        handler.postDelayed(runDrawView, 500L);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears the callback of the shared MQTTClient instance whenever this screen pauses;
        // nothing in this class sets one again on resume.
        MQTTClient.getInstance().setCallback(null);
    }

    @Override
    protected void onDestroy() {
        // Cancels a queued redraw so runDrawView cannot run against destroyed views.
        handler.removeCallbacks(runDrawView);
        super.onDestroy();
    }

    /**
     * Sets the toolbar title and wires the back arrow to the same leaveWarning path as system
     * back, then hides the arrow with GONE, so the visible ways out are Cancel, Save and system
     * back.
     */
    private void customizeActionBar() {
        mTitle = findViewById(R.id.toolbar_title);
        mTitle.setText(getResources().getString(R.string.Activity_Zone));

        mBtnBack = findViewById(R.id.back_button);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mBtnBack.setVisibility(View.GONE);
    }

    private void setClickListener() {
        // Cancel shares leaveWarning with system back and never writes region data.
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leaveWarning();
            }
        });
        // Commits the edit: builds regions for the visible zones, serializes them, stores them
        // with the untouched config and three flags in gAppDataMgr, and finishes. Nothing is
        // passed back through setResult, so the result is only available through gAppDataMgr.
        mBtnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fresh Region objects drop names and points left over from an earlier edit-save.
                object_0 = null;
                object_0 = new ActivityZoneRegionsItem.Region();

                object_1 = null;
                object_1 = new ActivityZoneRegionsItem.Region();

                object_2 = null;
                object_2 = new ActivityZoneRegionsItem.Region();

                object_3 = null;
                object_3 = new ActivityZoneRegionsItem.Region();

                // Points are ordered for all four zones, visible or not, and only the lists of
                // visible zones are added below. For a hidden zone whose corners are all 0,
                // isExtremeShape gets 0/0 = NaN for its edge ratio, which compares false, so the
                // zeros sort and convert without error.
                String[][] pointsOrder_0 = updatePointsOrder3(0);
                List<List<String>> points_0 = new ArrayList<>();

                // Turns the String[4][2] into a List of two-element String lists so Gson writes
                // the points as nested string arrays, for example
                // [["10","10"],["20","10"],["20","30"],["10","30"]].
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

                // If zone 0 is hidden none of the branches below runs and the saved regions list
                // is empty.
                mArraySend.clear();

                // zones are shown in order, so the first hidden view marks how many are in use
                if (mView_0.getVisibility() != View.GONE) {
                    // The first hidden view after zone 0 decides the count. Example: zones 0 and 1
                    // visible with zone 2 hidden take the second branch and produce regions with
                    // ids "0" and "1".
                    if (mView_1.getVisibility() == View.GONE) {
                        object_0.setName(mEditInfoItem_0.getText().toString());
                        object_0.setId("0");
                        // Each saved region gets its slot index as id and sensitivity "255"; only
                        // the name and points come from the screen, and no other field of the
                        // loaded JSON is carried over.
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

                // Wrapper holding only the regions list; it is the part serialized below.
                ActivityZoneRegionsItem.VmdMaskRegions regions = new ActivityZoneRegionsItem.VmdMaskRegions();
                regions.setRegions(mArraySend);

                mItemSend = null;
                mItemSend = new ActivityZoneRegionsItem();
                mItemSend.setUid(mUid);
                mItemSend.setCid(mCid);
                // vmd_mask is set to "1" whether or not any region is present.
                mItemSend.setVmd_mask("1");
                mItemSend.setVmd_mask_regions(regions);

                Gson gson = new Gson();
                // Only the regions wrapper is serialized, so uid, cid and vmd_mask stay out of
                // this string. The result replaces mVmdMaskRegions, and the next line stores the
                // same string again.
                mVmdMaskRegions = gson.toJson(mItemSend.getVmd_mask_regions());
                setMotionMaskRegions(mVmdMaskRegions);

                // These flags and the two strings are how the result reaches other code: the
                // settings-changed flag is raised, the leave warning cleared, and
                // setCheckVmdMaskConfig(true) is set, whereas both leave paths in leaveWarning and
                // its dialog set it to false.
                gAppDataMgr.setChangeSetting_setting_page(true);
                gAppDataMgr.setMotionMaskLeavingWarning(false);

                // mVmdMaskConfig is handed back exactly as it arrived in the Intent.
                gAppDataMgr.setVmdMaskConfigFromPage(mVmdMaskConfig);
                gAppDataMgr.setVmdMaskRegionsFromPage(mVmdMaskRegions);
                gAppDataMgr.setCheckVmdMaskConfig(true);

                // No setResult precedes this, so the finished activity returns nothing through its
                // Intent.
                finish();
            }
        });
        // Fills the lowest hidden slot. Slot 0 always succeeds with a fixed rectangle; slots 1–3
        // search for a free spot through tryAddQuadrilateral, and when none is found the slot
        // stays hidden and a no-space toast is shown.
        mBtnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mArraySend.clear();

                // The default name is the Activity_Zone string followed by a space and the slot
                // number 1–4.
                String name_str = getString(R.string.Activity_Zone);

                // Ends false only when a search fails. If no slot is hidden no branch runs and it
                // stays true, so a redraw is queued without adding anything; Add is disabled in
                // that state.
                boolean showToastMessage = true;

                if (mView_0.getVisibility() == View.GONE) {
                    showToastMessage = tryAddQuadrilateral(0);
                    if (showToastMessage) {
                        // The view, buttons and name change only after placement succeeds, so a
                        // failed search leaves the slot hidden and its editor empty.
                        showImage(0);
                        setBtnStatus(1, true);
                        setBtnStatus(2, true);
                        setBtnStatus(3, true);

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
                        // Slot 3 was the last free one, so Add stays disabled until a zone is
                        // deleted or all are cleared.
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
                    // On failure the slot stays hidden and its corner fields keep whatever values
                    // they had.
                    showToast(getString(R.string.Activity_Zone_Save_Name_No_Space_0));
                }
            }
        });
        // Removes only the highest visible zone, checking 3 down to 0: its views are hidden and
        // its label and editor cleared, but its corner fields keep their values. Deleting a loaded
        // zone therefore registers as a change through the emptied editor even with untouched
        // corners.
        mBtnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mArraySend is filled with all four Region objects and trimmed from the end to
                // match the zones that remain.
                mArraySend.clear();
                mArraySend.add(object_0);
                mArraySend.add(object_1);
                mArraySend.add(object_2);
                mArraySend.add(object_3);

                if (mView_3.getVisibility() == View.VISIBLE) {
                    // ArrayList.remove(int) shifts later elements left, so each branch removes
                    // from the highest index down (3, 2, 1, 0) to keep every index valid.
                    mArraySend.remove(3);
                    hideImage(3);
                    // A slot is free again once zone 3 is gone, so Add comes back.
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
                    // With zone 0 gone nothing remains, so Delete, Clear and Edit are disabled and
                    // only Add is left.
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
        // Hides all zones and empties every name, but corner fields keep their values. A later Add
        // overwrites the chosen slot's corners: slot 0 with the fixed default, slots 1–3 with a
        // searched spot tested against the lower slots' current corners.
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

                setBtnStatus(0, true);
                setBtnStatus(1, false);
                setBtnStatus(2, false);
                setBtnStatus(3, false);
                handler.removeCallbacks(runDrawView);
                handler.postDelayed(runDrawView, 100);
            }
        });
        // Enters name-edit mode: labels give way to editors, the Cancel/Save bar is hidden, and
        // all four toolbar buttons are disabled until edit-save, so zones cannot be added, deleted
        // or cleared during editing. Corner markers keep their touch listeners.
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

                setBtnStatus(0, false);
                setBtnStatus(1, false);
                setBtnStatus(2, false);
                setBtnStatus(3, false);
            }
        });
        // Validates the names of visible zones, marks empty ones, and stays in edit mode on any
        // error. Otherwise it rebuilds mItemSend from the visible zones, leaves edit mode,
        // restores the toolbar and copies the editor text into the labels and mName_N.
        mBtnEditSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int mErrCode = 0;

                // All four checks run before the return below, so every empty editor gets the
                // error background in one pass, and a valid editor gets the normal background
                // back.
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
                if (mErrCode != 0) {
                    return;
                }

                // Same fresh-object reset as in Save, so only the zones visible now end up in
                // mItemSend.
                object_0 = null;
                object_0 = new ActivityZoneRegionsItem.Region();

                object_1 = null;
                object_1 = new ActivityZoneRegionsItem.Region();

                object_2 = null;
                object_2 = new ActivityZoneRegionsItem.Region();

                object_3 = null;
                object_3 = new ActivityZoneRegionsItem.Region();

                mArraySend.clear();

                // Visibility here is read from mLayoutInfoItem_N rather than mView_N; showImage
                // and hideImage always set both together.
                if (mLayoutInfoItem_0.getVisibility() == View.VISIBLE) {
                    if (mEditInfoItem_0.getText().toString().isEmpty()) {
                        return;
                    }

                    // Corners go through the same ordering as on Save, so both paths produce
                    // identical point lists.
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
                // mItemSend is assembled here but not stored anywhere; Save rebuilds everything
                // from the current fields when pressed.
                ActivityZoneRegionsItem.VmdMaskRegions regions = new ActivityZoneRegionsItem.VmdMaskRegions();
                regions.setRegions(mArraySend);

                mItemSend = null;
                mItemSend = new ActivityZoneRegionsItem();
                mItemSend.setUid(mUid);
                mItemSend.setCid(mCid);
                mItemSend.setVmd_mask("1");
                mItemSend.setVmd_mask_regions(regions);

                // Leaves edit mode: the Edit button and bottom bar return, and labels replace
                // editors.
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

                // Edit is reachable only while zone 0 exists and the toolbar stays disabled during
                // editing, so at least one zone is visible here. Add depends on slot 3 being free,
                // while Delete, Clear and Edit are re-enabled.
                if (mView_3.getVisibility() == View.VISIBLE) {
                    setBtnStatus(0, false);
                } else {
                    setBtnStatus(0, true);
                }
                setBtnStatus(1, true);
                setBtnStatus(2, true);
                setBtnStatus(3, true);

                // Hidden zones' editors are empty, so their mName_N become "". The _origin names
                // are untouched, so checkPointsChange still compares with what was loaded.
                mName_0 = mEditInfoItem_0.getText().toString();
                mName_1 = mEditInfoItem_1.getText().toString();
                mName_2 = mEditInfoItem_2.getText().toString();
                mName_3 = mEditInfoItem_3.getText().toString();

                mTextInfoItem_0.setText(mName_0);
                mTextInfoItem_1.setText(mName_1);
                mTextInfoItem_2.setText(mName_2);
                mTextInfoItem_3.setText(mName_3);

                // This handler can show the Save button but never hides it.
                if (checkPointsChange()) {
                    mBtnSave.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Builds the progress dialog once from the progress_dialog layout with zero view padding;
     * tapping outside does not dismiss it, and the soft keyboard is kept hidden while it is up.
     */
    private void setProgressDialog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder( this);

        LayoutInflater layoutInflater = getLayoutInflater();
        @SuppressLint("InflateParams") View view = layoutInflater.inflate(R.layout.progress_dialog, null);

        mProgressDialog = builder.create();
        mProgressDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mProgressDialog.setView(view, 0, 0, 0, 0);
        mProgressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Showing applies a transparent window background and the dim flag each time. Hiding calls
     * dismiss, which does nothing on a dialog that is not showing, so updateDrawView can call it
     * on every redraw.
     */
    private void showProgressDialog(boolean show) {
        if (show) {
            mProgressDialog.show();
            mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mProgressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        else {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Replaces mVmdMaskRegions, the string Save stores and the leave paths pass to
     * setDoFinishActivity.
     */
    public void setMotionMaskRegions(String mask) {
        mVmdMaskRegions = mask;
    }

    /**
     * Ignores its argument and only finishes the activity.
     */
    public void setDoFinishActivity(String mask) {
        finish();
    }

    /**
     * Back goes through leaveWarning instead of finishing directly, so edits prompt a confirmation
     * first.
     */
    @Override
    public void onBackPressed() {
        leaveWarning();
    }

    /**
     * Asks for confirmation when checkPointsChange finds any name or corner different from the
     * loaded values. Otherwise it clears the leave-warning and config-check flags and finishes
     * without storing regions. Example: a corner dragged from 10 to 12 and back to 10, with names
     * untouched, leaves at once.
     */
    private void leaveWarning() {
        if ( checkPointsChange() ) {
            showAlertSaveDialog();
        }
        else {
            gAppDataMgr.setMotionMaskLeavingWarning(false);
            gAppDataMgr.setCheckVmdMaskConfig(false);

            setDoFinishActivity(mVmdMaskRegions);
        }
    }

    /**
     * Builds a new bottom dialog on each call. Its cancel button only dismisses, keeping the
     * editor open; btn_send dismisses, clears the same two flags as the no-change path, and leaves
     * without storing the edited regions.
     */
    private void showAlertSaveDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.BottomSpotlightDialog);

        LayoutInflater layoutInflater = getLayoutInflater();
        @SuppressLint("InflateParams") View view = layoutInflater.inflate(R.layout.alter_save_dialog, null);

        mAlertSaveDialog = builder.create();
        mAlertSaveDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mAlertSaveDialog.setView(view, 0, 0, 0, 0);
        mAlertSaveDialog.setCanceledOnTouchOutside(false);

        // Looked up in the inflated dialog view rather than the activity, so this is the dialog's
        // own button even though btn_cancel is also the id of the bottom bar's Cancel.
        Button buttonCancel = (Button) view.findViewById(R.id.btn_cancel);
        ConstraintLayout buttonSend = view.findViewById(R.id.btn_send);

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertSaveDialog.dismiss();
            }
        });

        buttonSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertSaveDialog.dismiss();
                gAppDataMgr.setMotionMaskLeavingWarning(false);
                gAppDataMgr.setCheckVmdMaskConfig(false);
                setDoFinishActivity(mVmdMaskRegions);
                finish();
            }
        });

        if( !mAlertSaveDialog.isShowing()) {
            mAlertSaveDialog.show();
            // Runs after show(): the window's attributes are copied and only width, height and
            // gravity changed, so the dialog spans the screen width at the bottom with its decor
            // padding removed.
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            Window window = mAlertSaveDialog.getWindow();
            layoutParams.copyFrom(window.getAttributes());
            mAlertSaveDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.BOTTOM;
            window.setAttributes(layoutParams);
        }
    }

    /**
     * Repositions all sixteen markers and repaints every visible zone into a new bitmap from the
     * corner fields. It runs from runDrawView and directly on every ACTION_MOVE of a drag, and it
     * reveals Save whenever checkPointsChange sees a difference.
     */
    private void updateDrawView() {
        Rect rect = new Rect();
        // Every percent-to-pixel conversion below uses this rect's width and height.
        mDrawLayout.getGlobalVisibleRect(rect);

        // Point coordinates are stored as percentages of the drawing area
        float offset_x = point0_0_x * rect.width() / 100 - mPointItem0_0.getWidth() / 2;
        // Worked example: point0_0_x = 25, width 800, marker 40 px wide. 25 * 800 / 100 is integer
        // math giving 200, and 40 / 2 = 20, so offset_x = 180 and the marker's center lands on
        // pixel 200. Integer division truncates before the value becomes a float.
        float offset_y = point0_0_y * rect.height() / 100 - mPointItem0_0.getHeight() / 2;
        // animate() with duration 0 moves the marker at once; x and y are set through two separate
        // animator calls on the same view.
        mPointItem0_0.animate().x(offset_x).setDuration(0).start();
        mPointItem0_0.animate().y(offset_y).setDuration(0).start();

        offset_x = point0_1_x * rect.width() / 100 - mPointItem0_1.getWidth() / 2;
        offset_y = point0_1_y * rect.height() / 100 - mPointItem0_1.getHeight() / 2;
        mPointItem0_1.animate().x(offset_x).setDuration(0).start();
        mPointItem0_1.animate().y(offset_y).setDuration(0).start();

        offset_x = point0_2_x * rect.width() / 100 - mPointItem0_2.getWidth() / 2;
        offset_y = point0_2_y * rect.height() / 100 - mPointItem0_2.getHeight() / 2;
        mPointItem0_2.animate().x(offset_x).setDuration(0).start();
        mPointItem0_2.animate().y(offset_y).setDuration(0).start();

        offset_x = point0_3_x * rect.width() / 100 - mPointItem0_3.getWidth() / 2;
        offset_y = point0_3_y * rect.height() / 100 - mPointItem0_3.getHeight() / 2;
        mPointItem0_3.animate().x(offset_x).setDuration(0).start();
        mPointItem0_3.animate().y(offset_y).setDuration(0).start();

        // Corner positions in pixels without the half-marker shift; the paths below use these, so
        // zone outlines meet at marker centers.
        float point0_0_x_offset = point0_0_x * rect.width() / 100;
        float point0_0_y_offset = point0_0_y * rect.height() / 100;
        float point0_1_x_offset = point0_1_x * rect.width() / 100;
        float point0_1_y_offset = point0_1_y * rect.height() / 100;
        float point0_2_x_offset = point0_2_x * rect.width() / 100;
        float point0_2_y_offset = point0_2_y * rect.height() / 100;
        float point0_3_x_offset = point0_3_x * rect.width() / 100;
        float point0_3_y_offset = point0_3_y * rect.height() / 100;

        // Zone 1 markers are placed by the same formula whether or not zone 1 is visible.
        offset_x = point1_0_x * rect.width() / 100 - mPointItem1_0.getWidth() / 2;
        offset_y = point1_0_y * rect.height() / 100 - mPointItem1_0.getHeight() / 2;
        mPointItem1_0.animate().x(offset_x).setDuration(0).start();
        mPointItem1_0.animate().y(offset_y).setDuration(0).start();

        offset_x = point1_1_x * rect.width() / 100 - mPointItem1_1.getWidth() / 2;
        offset_y = point1_1_y * rect.height() / 100 - mPointItem1_1.getHeight() / 2;
        mPointItem1_1.animate().x(offset_x).setDuration(0).start();
        mPointItem1_1.animate().y(offset_y).setDuration(0).start();

        offset_x = point1_2_x * rect.width() / 100 - mPointItem1_2.getWidth() / 2;
        offset_y = point1_2_y * rect.height() / 100 - mPointItem1_2.getHeight() / 2;
        mPointItem1_2.animate().x(offset_x).setDuration(0).start();
        mPointItem1_2.animate().y(offset_y).setDuration(0).start();

        offset_x = point1_3_x * rect.width() / 100 - mPointItem1_3.getWidth() / 2;
        offset_y = point1_3_y * rect.height() / 100 - mPointItem1_3.getHeight() / 2;
        mPointItem1_3.animate().x(offset_x).setDuration(0).start();
        mPointItem1_3.animate().y(offset_y).setDuration(0).start();

        float point1_0_x_offset = point1_0_x * rect.width() / 100;
        float point1_0_y_offset = point1_0_y * rect.height() / 100;
        float point1_1_x_offset = point1_1_x * rect.width() / 100;
        float point1_1_y_offset = point1_1_y * rect.height() / 100;
        float point1_2_x_offset = point1_2_x * rect.width() / 100;
        float point1_2_y_offset = point1_2_y * rect.height() / 100;
        float point1_3_x_offset = point1_3_x * rect.width() / 100;
        float point1_3_y_offset = point1_3_y * rect.height() / 100;

        offset_x = point2_0_x * rect.width() / 100 - mPointItem2_0.getWidth() / 2;
        offset_y = point2_0_y * rect.height() / 100 - mPointItem2_0.getHeight() / 2;
        mPointItem2_0.animate().x(offset_x).setDuration(0).start();
        mPointItem2_0.animate().y(offset_y).setDuration(0).start();

        offset_x = point2_1_x * rect.width() / 100 - mPointItem2_1.getWidth() / 2;
        offset_y = point2_1_y * rect.height() / 100 - mPointItem2_1.getHeight() / 2;
        mPointItem2_1.animate().x(offset_x).setDuration(0).start();
        mPointItem2_1.animate().y(offset_y).setDuration(0).start();

        offset_x = point2_2_x * rect.width() / 100 - mPointItem2_2.getWidth() / 2;
        offset_y = point2_2_y * rect.height() / 100 - mPointItem2_2.getHeight() / 2;
        mPointItem2_2.animate().x(offset_x).setDuration(0).start();
        mPointItem2_2.animate().y(offset_y).setDuration(0).start();

        offset_x = point2_3_x * rect.width() / 100 - mPointItem2_3.getWidth() / 2;
        offset_y = point2_3_y * rect.height() / 100 - mPointItem2_3.getHeight() / 2;
        mPointItem2_3.animate().x(offset_x).setDuration(0).start();
        mPointItem2_3.animate().y(offset_y).setDuration(0).start();

        float point2_0_x_offset = point2_0_x * rect.width() / 100;
        float point2_0_y_offset = point2_0_y * rect.height() / 100;
        float point2_1_x_offset = point2_1_x * rect.width() / 100;
        float point2_1_y_offset = point2_1_y * rect.height() / 100;
        float point2_2_x_offset = point2_2_x * rect.width() / 100;
        float point2_2_y_offset = point2_2_y * rect.height() / 100;
        float point2_3_x_offset = point2_3_x * rect.width() / 100;
        float point2_3_y_offset = point2_3_y * rect.height() / 100;

        offset_x = point3_0_x * rect.width() / 100 - mPointItem3_0.getWidth() / 2;
        offset_y = point3_0_y * rect.height() / 100 - mPointItem3_0.getHeight() / 2;
        mPointItem3_0.animate().x(offset_x).setDuration(0).start();
        mPointItem3_0.animate().y(offset_y).setDuration(0).start();

        offset_x = point3_1_x * rect.width() / 100 - mPointItem3_1.getWidth() / 2;
        offset_y = point3_1_y * rect.height() / 100 - mPointItem3_1.getHeight() / 2;
        mPointItem3_1.animate().x(offset_x).setDuration(0).start();
        mPointItem3_1.animate().y(offset_y).setDuration(0).start();

        offset_x = point3_2_x * rect.width() / 100 - mPointItem3_2.getWidth() / 2;
        offset_y = point3_2_y * rect.height() / 100 - mPointItem3_2.getHeight() / 2;
        mPointItem3_2.animate().x(offset_x).setDuration(0).start();
        mPointItem3_2.animate().y(offset_y).setDuration(0).start();

        offset_x = point3_3_x * rect.width() / 100 - mPointItem3_3.getWidth() / 2;
        offset_y = point3_3_y * rect.height() / 100 - mPointItem3_3.getHeight() / 2;
        mPointItem3_3.animate().x(offset_x).setDuration(0).start();
        mPointItem3_3.animate().y(offset_y).setDuration(0).start();

        float point3_0_x_offset = point3_0_x * rect.width() / 100;
        float point3_0_y_offset = point3_0_y * rect.height() / 100;
        float point3_1_x_offset = point3_1_x * rect.width() / 100;
        float point3_1_y_offset = point3_1_y * rect.height() / 100;
        float point3_2_x_offset = point3_2_x * rect.width() / 100;
        float point3_2_y_offset = point3_2_y * rect.height() / 100;
        float point3_3_x_offset = point3_3_x * rect.width() / 100;
        float point3_3_y_offset = point3_3_y * rect.height() / 100;

        // A new ARGB_8888 bitmap the size of the rect is allocated on every call; createBitmap
        // rejects a zero size, which is why runDrawView waits for a visible width.
        mDrawBitmap = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);

        Paint paint0 = new Paint();
        paint0.setColor(getResources().getColor(R.color.activity_zone_0_v2));
        // setAlpha after setColor replaces the color's own alpha: 50 of 255 makes the fill about
        // 20% opaque, and a 5 px white stroke outlines the zone over it.
        paint0.setAlpha(50);
        paint0.setStyle(Paint.Style.FILL);

        Paint paintFillBorder0 = new Paint();
        paintFillBorder0.setColor(getResources().getColor(R.color.btn_white));
        paintFillBorder0.setStrokeWidth(5);
        paintFillBorder0.setStyle(Paint.Style.STROKE);

        // Corners join in stored order 0→1→2→3 and close back to 0; the drawing follows the field
        // order, not the sorted order used on save, so a crossed order draws as a bow-tie.
        Path myPath0 = new Path();
        myPath0.reset();
        myPath0.moveTo(point0_0_x_offset, point0_0_y_offset);
        myPath0.lineTo(point0_1_x_offset, point0_1_y_offset);
        myPath0.lineTo(point0_2_x_offset, point0_2_y_offset);
        myPath0.lineTo(point0_3_x_offset, point0_3_y_offset);
        myPath0.close();

        Paint paint1 = new Paint();
        paint1.setColor(getResources().getColor(R.color.activity_zone_1_v2));
        paint1.setAlpha(50);
        paint1.setStyle(Paint.Style.FILL);

        Paint paintFillBorder1 = new Paint();
        paintFillBorder1.setColor(getResources().getColor(R.color.btn_white));
        paintFillBorder1.setStrokeWidth(5);
        paintFillBorder1.setStyle(Paint.Style.STROKE);

        Path myPath1 = new Path();
        myPath1.reset();
        myPath1.moveTo(point1_0_x_offset, point1_0_y_offset);
        myPath1.lineTo(point1_1_x_offset, point1_1_y_offset);
        myPath1.lineTo(point1_2_x_offset, point1_2_y_offset);
        myPath1.lineTo(point1_3_x_offset, point1_3_y_offset);
        myPath1.close();

        Paint paint2 = new Paint();
        paint2.setColor(getResources().getColor(R.color.activity_zone_2_v2));
        paint2.setAlpha(50);
        paint2.setStyle(Paint.Style.FILL);

        Paint paintFillBorder2 = new Paint();
        paintFillBorder2.setColor(getResources().getColor(R.color.btn_white));
        paintFillBorder2.setStrokeWidth(5);
        paintFillBorder2.setStyle(Paint.Style.STROKE);

        Path myPath2 = new Path();
        myPath2.reset();
        myPath2.moveTo(point2_0_x_offset, point2_0_y_offset);
        myPath2.lineTo(point2_1_x_offset, point2_1_y_offset);
        myPath2.lineTo(point2_2_x_offset, point2_2_y_offset);
        myPath2.lineTo(point2_3_x_offset, point2_3_y_offset);
        myPath2.close();

        Paint paint3 = new Paint();
        paint3.setColor(getResources().getColor(R.color.activity_zone_3_v2));
        paint3.setAlpha(50);
        paint3.setStyle(Paint.Style.FILL);

        Paint paintFillBorder3 = new Paint();
        paintFillBorder3.setColor(getResources().getColor(R.color.btn_white));
        paintFillBorder3.setStrokeWidth(5);
        paintFillBorder3.setStyle(Paint.Style.STROKE);

        Path myPath3 = new Path();
        myPath3.reset();
        myPath3.moveTo(point3_0_x_offset, point3_0_y_offset);
        myPath3.lineTo(point3_1_x_offset, point3_1_y_offset);
        myPath3.lineTo(point3_2_x_offset, point3_2_y_offset);
        myPath3.lineTo(point3_3_x_offset, point3_3_y_offset);
        myPath3.close();

        Canvas canvas = new Canvas(mDrawBitmap);

        // A zone is painted only if its first marker is VISIBLE; paths for hidden zones are built
        // from their leftover corner values but not drawn.
        if( mPointItem0_0.getVisibility() == View.VISIBLE) {
            canvas.drawPath(myPath0, paint0);
            canvas.drawPath(myPath0, paintFillBorder0);
        }

        if( mPointItem1_0.getVisibility() == View.VISIBLE) {
            canvas.drawPath(myPath1, paint1);
            canvas.drawPath(myPath1, paintFillBorder1);
        }

        if( mPointItem2_0.getVisibility() == View.VISIBLE) {
            canvas.drawPath(myPath2, paint2);
            canvas.drawPath(myPath2, paintFillBorder2);
        }

        if( mPointItem3_0.getVisibility() == View.VISIBLE) {
            canvas.drawPath(myPath3, paint3);
            canvas.drawPath(myPath3, paintFillBorder3);
        }

        mDrawCanvas.setImageBitmap(mDrawBitmap);

        // Checked on every redraw, so the first drag that alters any corner reveals Save.
        if( checkPointsChange() ) {
            mBtnSave.setVisibility(View.VISIBLE);
        }

        showProgressDialog(false);
    }

    /**
     * Compares every pair of zones i<j edge by edge and returns true at the first touching or
     * crossing pair. Edge k runs from corner k to corner (k+1)%4, so corner 3 closes back to 0.
     * With four zones that is 6 pairs × 16 edge tests, at most 96 doIntersect calls per move
     * event.
     */
    public boolean checkIntersection(float[][][] zones) {
        for (int i = 0; i < zones.length; i++) {
            for (int j = i + 1; j < zones.length; j++) {
                for (int k = 0; k < 4; k++) {
                    for (int l = 0; l < 4; l++) {
                        if (doIntersect(zones[i][k], zones[i][(k + 1) % 4], zones[j][l], zones[j][(l + 1) % 4])) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    public boolean doIntersect(float[] p1, float[] q1, float[] p2, float[] q2) {
        // d1 and d2 give the sides of p2 and q2 relative to segment p1–q1, d3 and d4 those of p1
        // and q1 relative to p2–q2. Example: p1(0,0), q1(10,10), p2(0,10), q2(10,0) give d1 = 100,
        // d2 = -100, d3 = -100, d4 = 100; both products are -10000, so the segments cross.
        float d1 = crossProduct(p2, p1, q1);
        float d2 = crossProduct(q2, p1, q1);
        float d3 = crossProduct(p1, p2, q2);
        float d4 = crossProduct(q1, p2, q2);

        // General case
        if (d1 * d2 < -1e-06F && d3 * d4 < -1e-06F) {
            return true;
        }

        // Special cases (collinear points)
        if (isZero(d1) && onSegment(p2, p1, q1)) return true;
        // When a cross product is near zero the point lies on the other segment's line, and the
        // box test decides whether it is within the segment, so touching counts as intersecting.
        // Example: (0,0)–(10,0) and (10,0)–(20,0) give d1 = 0 with p2 on p1–q1, so the result is
        // true.
        if (isZero(d2) && onSegment(q2, p1, q1)) return true;
        if (isZero(d3) && onSegment(p1, p2, q2)) return true;
        return isZero(d4) && onSegment(q1, p2, q2);
    }

    /**
     * Cross product of q−p and r−p, twice the signed area of triangle p, q, r. Only its sign and
     * whether it is near zero are used; p(0,0), q(10,0), r(0,10) gives 100, and swapping q and r
     * gives -100.
     */
    public float crossProduct(float[] p, float[] q, float[] r) {
        return (q[0] - p[0]) * (r[1] - p[1]) - (q[1] - p[1]) * (r[0] - p[0]);
    }

    /**
     * Axis-aligned box test with 1e-6 slack; it only means "on the segment" when p is already
     * known to be collinear with q and r, which doIntersect establishes first.
     */
    public boolean onSegment(float[] p, float[] q, float[] r) {
        return (p[0] >= Math.min(q[0], r[0]) - 1e-06F && p[0] <= Math.max(q[0], r[0]) + 1e-06F &&
                p[1] >= Math.min(q[1], r[1]) - 1e-06F && p[1] <= Math.max(q[1], r[1]) + 1e-06F);
    }

    /**
     * Keeps stored x within 1–99: 0 becomes 1, 100 becomes 99, 50 stays 50. The drag handlers
     * clamp only after their tests, so the tests see the unclamped value.
     */
    private int clampX(int x) {
        return Math.max(1, Math.min(99, x));
    }

    /**
     * Keeps stored y within 2–98, a narrower band than x: 0 becomes 2 and 100 becomes 98.
     */
    private int clampY(int y) {
        return Math.max(2, Math.min(98, y));
    }

    /**
     * For ints, a difference below 1 means equality, so this is true only for identical points:
     * (30,40) against (30,40) is true, against (31,40) false.
     */
    private boolean isPointOverlapping(int p1x, int p1y, int p2x, int p2y) {
        // 檢查兩個點是否幾乎重合
        return Math.abs(p1x - p2x) < 1 && Math.abs(p1y - p2y) < 1;
    }

    /**
     * Copies the zone's corners, puts the proposed position in place of one corner, and reports
     * whether the quadrilateral would cross itself by testing the two pairs of opposite edges: 0–1
     * against 2–3 and 0–3 against 1–2. An unknown zone gives all-zero corners and an unknown
     * pointIndex changes nothing.
     */
    private boolean checkForIntersect(int zone, int pointIndex, int newX, int newY) {
        int x1,y1, x2,y2, x3,y3, x4,y4;

        // 獲取當前zone的所有點
        switch (zone) {
            case 0:
                x1 = point0_0_x; y1 = point0_0_y;
                x2 = point0_1_x; y2 = point0_1_y;
                x3 = point0_2_x; y3 = point0_2_y;
                x4 = point0_3_x; y4 = point0_3_y;
                break;
            case 1:
                x1 = point1_0_x; y1 = point1_0_y;
                x2 = point1_1_x; y2 = point1_1_y;
                x3 = point1_2_x; y3 = point1_2_y;
                x4 = point1_3_x; y4 = point1_3_y;
                break;
            case 2:
                x1 = point2_0_x; y1 = point2_0_y;
                x2 = point2_1_x; y2 = point2_1_y;
                x3 = point2_2_x; y3 = point2_2_y;
                x4 = point2_3_x; y4 = point2_3_y;
                break;
            case 3:
                x1 = point3_0_x; y1 = point3_0_y;
                x2 = point3_1_x; y2 = point3_1_y;
                x3 = point3_2_x; y3 = point3_2_y;
                x4 = point3_3_x; y4 = point3_3_y;
                break;
            default:
                x1 = x2 = x3 = x4 = 0;
                y1 = y2 = y3 = y4 = 0;
        }

        // 更新指定點的位置
        switch (pointIndex) {
            case 0: x1 = newX; y1 = newY; break;
            case 1: x2 = newX; y2 = newY; break;
            case 2: x3 = newX; y3 = newY; break;
            case 3: x4 = newX; y4 = newY; break;
        }

        // Example: corners (10,10), (20,10), (20,30), (10,30) with corner 2 moved to (5,20). Edge
        // 1–2 from (20,10) to (5,20) meets edge 0–3 at x 10, y 16 (5000 / 300 truncated), inside
        // both segments, so the move is refused.
        return linesIntersect(x1, y1, x2, y2, x3, y3, x4, y4) ||
                linesIntersect(x1, y1, x4, y4, x2, y2, x3, y3);
    }


    /**
     * Intersects the lines through both segments by Cramer's rule in int arithmetic and checks
     * that the point lies within both segments' bounding boxes. With coordinates near 0–100 the
     * products stay around a million, far from int overflow. Division truncates toward zero, so
     * the computed point may be up to one unit off the exact crossing.
     */
    private boolean linesIntersect(int x1, int y1, int x2, int y2, int x3, int y3, int x4, int y4) {
        // 使用行列式判斷線段相交
        int d = (x1 - x2) * (y3 - y4) - (y1 - y2) * (x3 - x4);
        if (d == 0) {
            return false; // 線段平行或重合，無交點
        } else {
            // 計算交點坐標
            int xi = ((x1 * y2 - y1 * x2) * (x3 - x4) - (x1 - x2) * (x3 * y4 - y3 * x4)) / d;
            int yi = ((x1 * y2 - y1 * x2) * (y3 - y4) - (y1 - y2) * (x3 * y4 - y3 * x4)) / d;

            // 檢查交點是否在兩條線段上
            return xi >= Math.min(x1, x2) && xi <= Math.max(x1, x2) &&
                    xi >= Math.min(x3, x4) && xi <= Math.max(x3, x4) &&
                    yi >= Math.min(y1, y2) && yi <= Math.max(y1, y2) &&
                    yi >= Math.min(y3, y4) && yi <= Math.max(y3, y4);
        }
    }


    /**
     * Marks a zone present by making its presence view, four markers and name row VISIBLE; marker
     * visibility then also decides painting and inclusion in the drag tests. Indices outside 0–3
     * do nothing.
     */
    private void showImage(int index) {
        switch (index) {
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

    /**
     * Sets the same views GONE; corner fields and names are left as they are, so a hidden zone
     * keeps its last coordinates.
     */
    private void hideImage(int index) {
        switch (index) {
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
     * Places a new zone in slot num and returns whether it succeeded. Slot 0 always takes a fixed
     * rectangle. Slots 1–3 scan 10×20 rectangles with top-left x from 10 to 80 and y from 10 to
     * 70, y varying fastest, and take the first that neither meets nor comes within 5 units of any
     * lower slot. On failure the slot's corners are not touched.
     */
    public boolean tryAddQuadrilateral(int num) {
        // Fixed default (10,10), (20,10), (20,30), (10,30): 10 units wide and 20 tall, listed
        // clockwise on screen from the top-left. Any previous zone 0 corners are overwritten
        // without checks.
        if (num == 0) {
            // 預設位置
            point0_0_x = 10;
            point0_0_y = 10;
            point0_1_x = point0_0_x + 10;
            point0_1_y = point0_0_y;
            point0_2_x = point0_1_x;
            point0_2_y = point0_1_y + 20;
            point0_3_x = point0_0_x;
            point0_3_y = point0_2_y;
            return true;
        } else {
            // Only zones below num are compared, since Add fills the lowest hidden slot and the
            // higher slots are hidden at that moment.
            List<float[][]> polygonList = new ArrayList<>();
            float[][] corners0 = {
                    {point0_0_x, point0_0_y},
                    {point0_1_x, point0_1_y},
                    {point0_2_x, point0_2_y},
                    {point0_3_x, point0_3_y}
            };
            float[][] corners1 = {
                    {point1_0_x, point1_0_y},
                    {point1_1_x, point1_1_y},
                    {point1_2_x, point1_2_y},
                    {point1_3_x, point1_3_y}
            };
            float[][] corners2 = {
                    {point2_0_x, point2_0_y},
                    {point2_1_x, point2_1_y},
                    {point2_2_x, point2_2_y},
                    {point2_3_x, point2_3_y}
            };
            if(num == 1){
                polygonList.add(corners0);
            }else if(num == 2){
                polygonList.add(corners0);
                polygonList.add(corners1);
            }else if(num == 3){
                polygonList.add(corners0);
                polygonList.add(corners1);
                polygonList.add(corners2);
            }
            // locations is indexed by slot, so only locations[num] receives the found rectangle;
            // when nothing is found it stays all zero.
            float[][][] locations = new float[4][4][2];
            float[][] corners = new float[4][2];
            int index = num;
            boolean result = false;
            int x_edge = 100;
            int y_edge = 100;
            int w_size = 10;
            int h_size = 20;
            // 由左上往右下逐一尋找可放置的位置
            for (int x = 10; x <= 80; x++) {
                // Worked scan with zone 0 at its default: at x = 10 candidates meet zone 0 up to y
                // = 30 and sit 1–4 units away up to y = 34, so y = 35 is taken and slot 1 becomes
                // (10,35)–(20,55). Slot 2 then lands at (10,60)–(20,80), and slot 3, finding
                // nothing for x 10–24, at (25,10)–(35,30).
                for (int y = 10; y <= 70; y++) {
                    boolean hasIntersect = false;
                    boolean hasShortDistance = false;
                    // Candidate in percent units; with x at most 80 and y at most 70 its right and
                    // bottom edges reach at most 90.
                    RectF squareRect = new RectF(x, y, x + w_size, y + h_size);
                    corners[0] = new float[]{squareRect.left, squareRect.top};      // 左上
                    corners[1] = new float[]{squareRect.right, squareRect.top};     // 右上
                    corners[2] = new float[]{squareRect.right, squareRect.bottom};  // 右下
                    corners[3] = new float[]{squareRect.left, squareRect.bottom};   // 左下
                    // Intersection is tested before distance, and a gap under 5 units also
                    // rejects, so an accepted zone keeps at least 5 units from every earlier zone.
                    // Example: a candidate whose top edge is 4 units below zone 0's bottom edge is
                    // skipped.
                    for(float[][] value : polygonList){
                        if(polygonsIntersect(corners, value) ){
                            hasIntersect = true;
                            break;
                        }else{
                            float distance = polygonMinDistance(corners, value);
                            if(distance < 5){
                                hasShortDistance = true;
                                break;
                            }
                        }
                    }
                    if(hasIntersect || hasShortDistance){
                        continue;
                    }else{
                        locations[index][0] = new float[]{squareRect.left, squareRect.top};      // 左上
                        locations[index][1] = new float[]{squareRect.right, squareRect.top};     // 右上
                        locations[index][2] = new float[]{squareRect.right, squareRect.bottom};  // 右下
                        locations[index][3] = new float[]{squareRect.left, squareRect.bottom};   // 左下
                        index++;
                        result = true;
                        break;
                    }
                }
                if(result){
                    break;
                }
            }
            // Right and bottom edges are compared with 100 before the corners are copied;
            // candidate values are whole numbers, so the int casts lose nothing.
            if(num == 1){
                if((int)locations[1][1][0] > x_edge){
                    result = false;
                }
                if((int)locations[1][2][1] > y_edge){
                    result = false;
                }
                if(result){
                    point1_0_x = (int)locations[1][0][0];
                    point1_0_y = (int)locations[1][0][1];
                    point1_1_x = (int)locations[1][1][0];
                    point1_1_y = (int)locations[1][1][1];
                    point1_2_x = (int)locations[1][2][0];
                    point1_2_y = (int)locations[1][2][1];
                    point1_3_x = (int)locations[1][3][0];
                    point1_3_y = (int)locations[1][3][1];
                }
            }else if(num == 2){
                if((int)locations[2][1][0] > x_edge){
                    result = false;
                }
                if((int)locations[2][2][1] > y_edge){
                    result = false;
                }
                if(result){
                    point2_0_x = (int)locations[2][0][0];
                    point2_0_y = (int)locations[2][0][1];
                    point2_1_x = (int)locations[2][1][0];
                    point2_1_y = (int)locations[2][1][1];
                    point2_2_x = (int)locations[2][2][0];
                    point2_2_y = (int)locations[2][2][1];
                    point2_3_x = (int)locations[2][3][0];
                    point2_3_y = (int)locations[2][3][1];
                }
            }else if(num == 3){
                if((int)locations[3][1][0] > x_edge){
                    result = false;
                }
                if((int)locations[3][2][1] > y_edge){
                    result = false;
                }
                if(result){
                    point3_0_x = (int)locations[3][0][0];
                    point3_0_y = (int)locations[3][0][1];
                    point3_1_x = (int)locations[3][1][0];
                    point3_1_y = (int)locations[3][1][1];
                    point3_2_x = (int)locations[3][2][0];
                    point3_2_y = (int)locations[3][2][1];
                    point3_3_x = (int)locations[3][3][0];
                    point3_3_y = (int)locations[3][3][1];
                }
            }
            return result;
        }
    }

    // 檢查兩個多邊形是否重疊
    private boolean polygonsIntersect(float[][] polygon1, float[][] polygon2) {
        // 檢查polygon1的每條邊是否與polygon2的每條邊相交
        for (int i = 0; i < 4; i++) {
            // Edge test first: any crossing or touching pair of edges means overlap. If no edges
            // meet, the shapes are either apart or one lies wholly inside the other, so the
            // containment check below needs only one corner of each.
            int next = (i + 1) % 4;
            for (int j = 0; j < 4; j++) {
                int nextJ = (j + 1) % 4;
                if (linesIntersect2(polygon1[i], polygon1[next], polygon2[j], polygon2[nextJ])) {
                    return true;
                }
            }
        }

        // 檢查其中一個多邊形是否在另一個內部
        if (polygonContains(polygon1, polygon2[0]) || polygonContains(polygon2, polygon1[0])) {
            return true;
        }

        return false;
    }

    // 檢查一個多邊形是否包含另一個點
    private boolean polygonContains(float[][] polygon, float[] p) {
        // 創建一個閉合的路徑
        Path path = new Path();
        // Builds a closed path over the corners and rasterizes it into a Region clipped to the
        // path's bounds truncated to ints; the point is truncated too. Region works in whole
        // pixels, so at the scale of percent units this is a coarse inside test.
        path.moveTo(polygon[0][0], polygon[0][1]);
        for (int i = 1; i < polygon.length; i++) {
            path.lineTo(polygon[i][0], polygon[i][1]);
        }
        path.close();

        // 創建一個與路徑相對應的邊界框
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);

        // 使用邊界框創建一個區域
        Region region = new Region();
        region.setPath(path, new Region((int)bounds.left, (int)bounds.top, (int)bounds.right, (int)bounds.bottom));

        return region.contains((int)p[0], (int)p[1]);
    }

    // 檢查兩條線段是否相交
    private boolean linesIntersect2(float[] p1, float[] p2, float[] p3, float[] p4) {
        // Same orientation idea as doIntersect, coded as 0 (collinear), 1 or 2. Endpoint contact
        // and collinear overlap count as intersecting, so a candidate sharing an edge with a zone
        // is treated as overlapping it.
        int o1 = orientation(p1, p2, p3);
        int o2 = orientation(p1, p2, p4);
        int o3 = orientation(p3, p4, p1);
        int o4 = orientation(p3, p4, p2);

        if (o1 != o2 && o3 != o4) {
            return true;
        }

        // 特殊情況處理
        if (o1 == 0 && onSegment2(p1, p3, p2)) return true;
        if (o2 == 0 && onSegment2(p1, p4, p2)) return true;
        if (o3 == 0 && onSegment2(p3, p1, p4)) return true;
        if (o4 == 0 && onSegment2(p3, p2, p4)) return true;

        return false;
    }

    /**
     * Only equality of the returned codes matters to linesIntersect2, so which turn maps to 1 or 2
     * is irrelevant. Example: p(0,0), q(10,0), r(10,10) gives val = 0*10 - 10*10 = -100, code 2.
     */
    private int orientation(float[] p, float[] q, float[] r) {
        float val = (q[1] - p[1]) * (r[0] - q[0]) - (q[0] - p[0]) * (r[1] - q[1]);
        if (Math.abs(val) < 1e-6) return 0; // 共線
        return (val > 0) ? 1 : 2; // 順時針或逆時針
    }

    /**
     * True when q lies in the inclusive box spanned by p and r; linesIntersect2 calls it only
     * after orientation reports collinearity.
     */
    private boolean onSegment2(float[] p, float[] q, float[] r) {
        return q[0] <= Math.max(p[0], r[0]) && q[0] >= Math.min(p[0], r[0]) &&
                q[1] <= Math.max(p[1], r[1]) && q[1] >= Math.min(p[1], r[1]);
    }

    /**
     * Projects p onto line a–b, clamps the parameter t to [0, 1] so the nearest point stays on the
     * segment, and returns the Euclidean distance. Example: p(25,10), a(20,10), b(20,30): dx = 0,
     * dy = 20, t = 0 / 400 = 0, nearest (20,10), distance 5.
     */
    private float pointToSegmentDistance(float[] p, float[] a, float[] b) {
        float dx = b[0] - a[0];
        float dy = b[1] - a[1];

        // A zero-length segment has no direction to project onto, so the distance to its single
        // point a is returned.
        if (dx == 0 && dy == 0) return (float) Math.sqrt(
                (p[0]-a[0])*(p[0]-a[0]) + (p[1]-a[1])*(p[1]-a[1]));

        // t below 0 or above 1 means the perpendicular foot falls outside the segment; the clamp
        // below then picks the nearer endpoint.
        float t = ((p[0]-a[0])*dx + (p[1]-a[1])*dy) / (dx*dx + dy*dy);
        t = Math.max(0, Math.min(1, t));

        float nearestX = a[0] + t*dx;
        float nearestY = a[1] + t*dy;
        return (float) Math.sqrt(
                (p[0]-nearestX)*(p[0]-nearestX) + (p[1]-nearestY)*(p[1]-nearestY));
    }

    /**
     * Takes the smallest vertex-to-edge distance in both directions. When no edges cross, the
     * closest approach of two polygons always involves a vertex of one, so this equals their gap.
     * Example: zone 0 at (10,10)–(20,30) and a candidate at (10,35)–(20,55) give 5.
     */
    private float polygonMinDistance(float[][] polyA, float[][] polyB) {
        float minDist = Float.MAX_VALUE;

        // 檢查polyA的頂點到polyB的每條邊的距離
        for (float[] pa : polyA) {
            for (int j = 0; j < polyB.length; j++) {
                float[] b1 = polyB[j];
                float[] b2 = polyB[(j+1)%polyB.length];
                float dist = pointToSegmentDistance(pa, b1, b2);
                if (dist < minDist) minDist = dist;
            }
        }

        // 檢查polyB的頂點到polyA的每條邊的距離
        for (float[] pb : polyB) {
            for (int i = 0; i < polyA.length; i++) {
                float[] a1 = polyA[i];
                float[] a2 = polyA[(i+1)%polyA.length];
                float dist = pointToSegmentDistance(pb, a1, a2);
                if (dist < minDist) minDist = dist;
            }
        }

        return minDist;
    }



    /**
     * Produces the corner order written on save: corners are sorted into top-left, top-right,
     * bottom-right, bottom-left unless isExtremeShape flags the shape, in which case the stored
     * order is kept. An index outside 0–3 yields four (0,0) points.
     */
    private String[][] updatePointsOrder3(int index){
        int[][] points = new int[4][2];
        switch (index){
            case 0:
                points = new int[][]{
                    {point0_0_x, point0_0_y},
                    {point0_1_x, point0_1_y},
                    {point0_2_x, point0_2_y},
                    {point0_3_x, point0_3_y}
                };
                break;
            case 1:
                points = new int[][]{
                    {point1_0_x, point1_0_y},
                    {point1_1_x, point1_1_y},
                    {point1_2_x, point1_2_y},
                    {point1_3_x, point1_3_y}
                };
                break;
            case 2:
                points = new int[][]{
                    {point2_0_x, point2_0_y},
                    {point2_1_x, point2_1_y},
                    {point2_2_x, point2_2_y},
                    {point2_3_x, point2_3_y}
                };
                break;
            case 3:
                points = new int[][]{
                    {point3_0_x, point3_0_y},
                    {point3_1_x, point3_1_y},
                    {point3_2_x, point3_2_y},
                    {point3_3_x, point3_3_y}
                };
                break;
        }
        PointF[] pointF = convertToPointFArray(points);
        // Example: stored order (20,10), (10,30), (10,10), (20,30) crosses itself; its area is 0
        // but its longest edge is about 22, not above 80, so it is not extreme and sorts to
        // (10,10), (20,10), (20,30), (10,30), undoing the crossing.
        if(!isExtremeShape(pointF)){
            pointF = sortToTopLeftOrder(pointF);
        }
        return convertToStringArray(pointF);
    }

    /**
     * Copies int corner pairs into PointF, one point per row, keeping the row order.
     */
    private PointF[] convertToPointFArray(int[][] intPoints) {
        PointF[] pointFs = new PointF[intPoints.length];
        for (int i = 0; i < intPoints.length; i++) {
            pointFs[i] = new PointF(intPoints[i][0], intPoints[i][1]);
        }
        return pointFs;
    }

    /**
     * Math.round(float) returns an int, so the strings read "10" rather than "10.0"; corners from
     * int fields convert unchanged.
     */
    private String[][] convertToStringArray(PointF[] points) {
        String[][] stringPoints = new String[points.length][2];
        for (int i = 0; i < points.length; i++) {
            stringPoints[i][0] = String.valueOf(Math.round(points[i].x)); // X坐標
            stringPoints[i][1] = String.valueOf(Math.round(points[i].y)); // Y坐標
        }
        return stringPoints;
    }

    private PointF[] sortToTopLeftOrder(PointF[] points) {
        // 1. 按Y坐標排序，先分出上下兩組
        List<PointF> pointList = Arrays.asList(points.clone());
        // Arrays.asList wraps the cloned array, so sorting reorders the clone and leaves the
        // caller's array alone. List.sort is stable, so points with equal y keep their input
        // order.
        pointList.sort(Comparator.comparingDouble(p -> p.y));

        // Example: rhombus (15,10), (20,20), (15,30), (10,20) sorts by y to (15,10), (20,20),
        // (10,20), (15,30). The top pair gives left (15,10) and right (20,20), the bottom pair
        // left (10,20) and right (15,30), so it returns (15,10), (20,20), (15,30), (10,20).
        List<PointF> topPair = pointList.subList(0, 2);
        List<PointF> bottomPair = pointList.subList(2, 4);

        // 2. 對上下兩組按X坐標排序
        PointF topLeft = Collections.min(topPair, Comparator.comparingDouble(p -> p.x));
        PointF topRight = Collections.max(topPair, Comparator.comparingDouble(p -> p.x));
        PointF bottomLeft = Collections.min(bottomPair, Comparator.comparingDouble(p -> p.x));
        PointF bottomRight = Collections.max(bottomPair, Comparator.comparingDouble(p -> p.x));

        // 3. 按順時針順序返回 [LT, RT, RB, LB]
        return new PointF[]{
                topLeft,    // 左上
                topRight,   // 右上
                bottomRight,// 右下
                bottomLeft  // 左下
        };
    }

    /**
     * Edges are measured in the given order, so for a crossed order the crossing edges are
     * measured. Example: a 10×20 rectangle has edges 10, 20, 10, 20: ratio 2, mean 15, deviation 5
     * (not above 7.5), area 200, so it is not extreme and gets sorted; a 4×20 rectangle has ratio
     * 5 and keeps its stored order.
     */
    private boolean isExtremeShape(PointF[] points) {
        // 1. 計算4條邊的長度
        List<Double> edgeLengths = new ArrayList<>();
        double totalLength = 0;
        for (int i = 0; i < 4; i++) {
            PointF p1 = points[i];
            PointF p2 = points[(i + 1) % 4];
            double length = Math.hypot(p2.x - p1.x, p2.y - p1.y);
            edgeLengths.add(length);
            totalLength += length;
        }

        // 2. 計算最小邊、最大邊和寬高比
        double minEdge = Collections.min(edgeLengths);
        double maxEdge = Collections.max(edgeLengths);
        // A zero-length edge makes the ratio infinite, which counts as extreme, unless every edge
        // is zero, where 0/0 is NaN and every comparison with it is false.
        double widthHeightRatio = maxEdge / minEdge;

        // 3. 計算邊長標準差
        double mean = totalLength / 4;
        double variance = 0;
        for (double edge : edgeLengths) {
            variance += Math.pow(edge - mean, 2);
        }
        double stdDev = Math.sqrt(variance / 4);

        // 4. 計算面積（使用鞋帶公式）
        double area = 0;
        for (int i = 0; i < 4; i++) {
            PointF p1 = points[i];
            PointF p2 = points[(i + 1) % 4];
            area += (p1.x * p2.y - p2.x * p1.y);
        }
        // For a self-crossing order the two lobes cancel: (20,10), (10,30), (10,10), (20,30) gives
        // 500 - 200 + 100 - 400 = 0.
        area = Math.abs(area * 0.5);

        // 5. 組合條件判斷
        return widthHeightRatio > 4.0           // 寬高比超過4倍
                || stdDev > (mean * 0.5)         // 標準差超過平均值50%
                || (area < 200 && maxEdge > 80);    //  面積太小但邊長較大
    }

    /**
     * Walks the corners in stored order and compares the turn direction at each one; any change of
     * sign means a concave corner or a self-crossing path. Example: square (10,10), (20,10),
     * (20,20), (10,20) turns +100 four times, so false; moving corner 2 to (12,12) gives +20 then
     * -60, so true.
     */
    private boolean isBoomerangShape(PointF[] points) {
        if (points.length != 4) return false;

        int crossProductSign = 0; // 用來檢查向量的順逆時針性

        for (int i = 0; i < 4; i++) {
            PointF p1 = points[i];
            PointF p2 = points[(i + 1) % 4];
            PointF p3 = points[(i + 2) % 4];

            // 計算向量
            float v1x = p2.x - p1.x;
            float v1y = p2.y - p1.y;
            float v2x = p3.x - p2.x;
            float v2y = p3.y - p2.y;

            // 計算叉積
            float crossProduct = v1x * v2y - v1y * v2x;

            // A zero cross product, from three collinear corners or a repeated corner, neither
            // sets nor changes the reference sign.
            if (crossProduct != 0) {
                if (crossProductSign == 0) {
                    crossProductSign = (crossProduct > 0) ? 1 : -1;
                }
                // 如果有不同符號的叉積，表示有凹陷
                else if ((crossProduct > 0 && crossProductSign < 0) ||
                         (crossProduct < 0 && crossProductSign > 0)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Angle at b between the rays to a and c, in degrees from 0 to 180. The cosine is clamped to
     * [-1, 1] so rounding cannot make acos return NaN, and a zero-length ray returns 0. Example:
     * a(10,0), b(0,0), c(0,10) gives 90.
     */
    private double angleBetween(PointF a, PointF b, PointF c) {
        float abx = a.x - b.x;
        float aby = a.y - b.y;
        float cbx = c.x - b.x;
        float cby = c.y - b.y;

        double dot = abx * cbx + aby * cby;
        double ab = Math.hypot(abx, aby);
        double cb = Math.hypot(cbx, cby);

        if (ab == 0 || cb == 0) return 0;
        return Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, dot / (ab * cb)))));
    }








    /**
     * Shows the text in the custom_toast layout for the long duration instead of the platform's
     * default toast view.
     */
    private void showToast(String text){
        Toast toast = new Toast(this);
        toast.setDuration(Toast.LENGTH_LONG);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.custom_toast, null);
        TextView textView = layout.findViewById(R.id.custom_toast_text);
        textView.setText(text);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Codes 0–4 map to add, delete, clear, edit and edit-save; the container, icon and label are
     * enabled or disabled together. Other codes do nothing.
     */
    private void setBtnStatus(int code, boolean isEnabled){
        switch (code){
            case 0:
                mBtnAdd.setEnabled(isEnabled);
                mImgAdd.setEnabled(isEnabled);
                mTextAdd.setEnabled(isEnabled);
                break;
            case 1:
                mBtnDelete.setEnabled(isEnabled);
                mImgDelete.setEnabled(isEnabled);
                mTextDelete.setEnabled(isEnabled);
                break;
            case 2:
                mBtnClear.setEnabled(isEnabled);
                mImgClear.setEnabled(isEnabled);
                mTextClear.setEnabled(isEnabled);
                break;
            case 3:
                mBtnEdit.setEnabled(isEnabled);
                mImgEdit.setEnabled(isEnabled);
                mTextEdit.setEnabled(isEnabled);
                break;
            case 4:
                mBtnEditSave.setEnabled(isEnabled);
                mImgEditSave.setEnabled(isEnabled);
                mTextEditSave.setEnabled(isEnabled);
                break;
        }
    }

    // Enlarges the touch area of the view by 150 px on every side.
    private void expandTouchArea(View touchView) {
        // The rect is built inside parent.post so it runs after layout, when getHitRect reports
        // real bounds. Each call installs a new composite on the parent that reads the shared
        // list, so the one installed last serves every marker registered before it.
        View parent = (View) touchView.getParent();
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                touchView.getHitRect(rect);
                // 150 is raw pixels, not dp, so the enlarged area covers a different physical size
                // on screens of different density.
                int expandPixels = 150;
                rect.top -= expandPixels;
                rect.bottom += expandPixels;
                rect.left -= expandPixels;
                rect.right += expandPixels;
                // A parent holds a single TouchDelegate, so the one set here passes each event to
                // the enlarged areas of all children in turn. The delegate sees only events
                // that reach the parent, so any part of the rect outside the parent does not
                // respond.
                mTouchDelegates.add(new TouchDelegate(rect, touchView));
                // The bounds and view given to this anonymous TouchDelegate are never consulted,
                // because onTouchEvent is overridden without calling super.
                parent.setTouchDelegate(new TouchDelegate(new Rect(), touchView) {
                    @Override
                    public boolean onTouchEvent(MotionEvent event) {
                        for (TouchDelegate delegate : mTouchDelegates) {
                            if (delegate.onTouchEvent(event)) return true;
                        }
                        return false;
                    }
                });
            }
        });
    }

    // Makes every zone corner point draggable. A move is rejected when the zones would intersect
    // or points would overlap; a release that leaves a boomerang-shaped zone restores the point.
    private void setPointsMove() {
        // Corner 0 of zone 0. The fifteen listeners that follow take the same steps for their own
        // corner, differing only in which field they write and restore, which direction their
        // corner grows in the test shape, and which zones their tests include.
        mPointItem0_0.setOnTouchListener(new View.OnTouchListener() {
            // Per-gesture state: marker size at touch-down, the corner's value before the drag for
            // the release-time undo, and dX/dY, the offset from the finger's raw screen position
            // to the marker's x and y.
            private int org_width;
            private int org_height;
            private int org_x;
            private int org_y;
            private float dX;
            private float dY;

            @Override
            public boolean onTouch(final View view, MotionEvent event) {
                // Any touch, even a tap without movement, raises the leave-warning flag; Save and
                // the leave paths clear it again.
                gAppDataMgr.setMotionMaskLeavingWarning(true);
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Stops ancestors such as a scroll container from taking over the gesture;
                        // the release below gives interception back.
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        org_width = view.getWidth();
                        org_height = view.getHeight();
                        // Touch-down value of this corner; the undo on release writes it back.
                        org_x = point0_0_x;
                        org_y = point0_0_y;
                        // Keeping the grab offset means the marker does not jump under the finger:
                        // later positions are dX plus the raw finger position.
                        dX = view.getX() - event.getRawX();
                        dY = view.getY() - event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:

                        Rect outRect = new Rect();
                        Rect rect = new Rect();

                        view.getGlobalVisibleRect(outRect);
                        mDrawLayout.getGlobalVisibleRect(rect);

                        // Marker center in container pixels: its would-be left edge plus half its
                        // width. Example: a 40 px marker at x 180 grabbed at raw 500 gives dX =
                        // -320; the finger at raw 560 yields x = -320 + 560 + 20 = 260.
                        float x = dX + event.getRawX()+(float) (org_width / 2);
                        float y = dY + event.getRawY()+(float) (org_height / 2);

                        // The single & evaluates all four comparisons but gives the same result as
                        // &&. Outside the container the corner field is left alone, and
                        // updateDrawView then places every marker from the stored fields again.
                        if (x >= 0 & y >= 0 & x <= rect.width() & y <= rect.height()) {

                            // Percent conversion truncates: x = 260 in an 800 px container gives
                            // 260 * 100 / 800 = 32.5, stored as 32.
                            int point0_x = (int) (x * 100 / rect.width());
                            int point0_y = (int) (y * 100 / rect.height());

                            // ADDRESS_LENGTH grows the dragged zone by 2 units per axis for the
                            // zone-against-zone test only, with a fixed direction per corner
                            // index: 0 up-left, 1 up-right, 2 down-right, 3 down-left. Other zones
                            // are tested at true size, so accepted zones keep roughly a 2-unit
                            // gap.
                            final int ADDRESS_LENGTH = 2;

                            // Example: corner 0 proposed at (12,12) with corners 1–3 at (20,10),
                            // (20,30), (10,30) gives the test shape (10,10), (22,8), (22,32),
                            // (8,32).
                            float new_ponit[][] = new float[][]{
                                    {point0_x - ADDRESS_LENGTH, point0_y - ADDRESS_LENGTH},
                                    {point0_1_x + ADDRESS_LENGTH, point0_1_y - ADDRESS_LENGTH},
                                    {point0_2_x + ADDRESS_LENGTH, point0_2_y + ADDRESS_LENGTH},
                                    {point0_3_x - ADDRESS_LENGTH, point0_3_y + ADDRESS_LENGTH}
                            };

                            // Starts with zone 0 alone; each later block replaces the whole array
                            // when its zone is visible, so the highest visible zone decides how
                            // many are compared. Because Add and Delete keep zones contiguous from
                            // 0, that is every zone from 0 up to it.
                            float[][][] polygons = new float[1][][];
                            polygons[0] = new_ponit;

                            // Zone 1 is present, so the array grows to two entries: the grown zone
                            // 0 and zone 1 at true size.
                            if(mPointItem1_0.getVisibility() == View.VISIBLE) {
                                float[][][] polygons1 = new float[][][]{
                                        {
                                                {point0_x - ADDRESS_LENGTH, point0_y - ADDRESS_LENGTH},
                                                {point0_1_x + ADDRESS_LENGTH, point0_1_y - ADDRESS_LENGTH},
                                                {point0_2_x + ADDRESS_LENGTH, point0_2_y + ADDRESS_LENGTH},
                                                {point0_3_x - ADDRESS_LENGTH, point0_3_y + ADDRESS_LENGTH}
                                        },
                                        {
                                                {point1_0_x, point1_0_y},
                                                {point1_1_x, point1_1_y},
                                                {point1_2_x, point1_2_y},
                                                {point1_3_x, point1_3_y}
                                        }
                                };

                                polygons = polygons1;
                            }

                            if(mPointItem2_0.getVisibility() == View.VISIBLE) {
                                float[][][] polygons1 = new float[][][]{
                                        {
                                                {point0_x - ADDRESS_LENGTH, point0_y - ADDRESS_LENGTH},
                                                {point0_1_x + ADDRESS_LENGTH, point0_1_y - ADDRESS_LENGTH},
                                                {point0_2_x + ADDRESS_LENGTH, point0_2_y + ADDRESS_LENGTH},
                                                {point0_3_x - ADDRESS_LENGTH, point0_3_y + ADDRESS_LENGTH}
                                        },
                                        {
                                                {point1_0_x, point1_0_y},
                                                {point1_1_x, point1_1_y},
                                                {point1_2_x, point1_2_y},
                                                {point1_3_x, point1_3_y}
                                        },
                                        {
                                                {point2_0_x, point2_0_y},
                                                {point2_1_x, point2_1_y},
                                                {point2_2_x, point2_2_y},
                                                {point2_3_x, point2_3_y}
                                        }
                                };

                                polygons = polygons1;
                            }

                            // All four zones exist; this last block overrides the two smaller
                            // arrays built above.
                            if(mPointItem3_0.getVisibility() == View.VISIBLE) {
                                float[][][] polygons1 = new float[][][]{
                                        {
                                                {point0_x - ADDRESS_LENGTH, point0_y - ADDRESS_LENGTH},
                                                {point0_1_x + ADDRESS_LENGTH, point0_1_y - ADDRESS_LENGTH},
                                                {point0_2_x + ADDRESS_LENGTH, point0_2_y + ADDRESS_LENGTH},
                                                {point0_3_x - ADDRESS_LENGTH, point0_3_y + ADDRESS_LENGTH}
                                        },
                                        {
                                                {point1_0_x, point1_0_y},
                                                {point1_1_x, point1_1_y},
                                                {point1_2_x, point1_2_y},
                                                {point1_3_x, point1_3_y}
                                        },
                                        {
                                                {point2_0_x, point2_0_y},
                                                {point2_1_x, point2_1_y},
                                                {point2_2_x, point2_2_y},
                                                {point2_3_x, point2_3_y}
                                        },
                                        {
                                                {point3_0_x, point3_0_y},
                                                {point3_1_x, point3_1_y},
                                                {point3_2_x, point3_2_y},
                                                {point3_3_x, point3_3_y}
                                        }
                                };

                                polygons = polygons1;
                            }

                            // A rejected move returns true with no field change and no redraw, so
                            // the marker stays where the last accepted move put it; the event is
                            // still consumed and the next move is tested afresh.
                            if(checkIntersection(polygons))
                                return true;

                            // checkForIntersect uses the raw proposed position, without the 2-unit
                            // growth, to refuse a zone that would cross itself.
                            if(checkForIntersect(0, 0, point0_x, point0_y))
                                return true;

                            // Placing the corner exactly on another corner of the same zone is
                            // refused; positions one unit apart pass.
                            if(isPointOverlapping(point0_x, point0_y, point0_1_x, point0_1_y))
                                return true;

                            if(isPointOverlapping(point0_x, point0_y, point0_2_x, point0_2_y))
                                return true;

                            if(isPointOverlapping(point0_x, point0_y, point0_3_x, point0_3_y))
                                return true;

                            // The tests above saw the unclamped value, so a proposal at x 0 or 100
                            // passes them and is stored as 1 or 99.
                            point0_0_x = clampX(point0_x);
                            point0_0_y = clampY(point0_y);

                        } else {
                            // Out-of-range fingers move only the marker view; the redraw right
                            // after places markers from the fields again.
                            view.animate().x(mDrawLayout.getLeft()+rect.width()-org_width).setDuration(0).start();
                            view.animate().y(mDrawLayout.getTop()+rect.height()-org_height).setDuration(0).start();
                        }

                        // Redraws synchronously instead of through runDrawView so the zone follows
                        // the finger on every move; the same call reveals Save once a field
                        // differs.
                        updateDrawView();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if(true) {
                            int corners[][] = {
                                    { point0_0_x, point0_0_y },
                                    { point0_1_x, point0_1_y },
                                    { point0_2_x, point0_2_y },
                                    { point0_3_x, point0_3_y }
                            };

                            // The check uses the stored corner order, the same order the zone is
                            // drawn in.
                            PointF[] cornerPoints = convertToPointFArray(corners);
                            boolean isBoomerang = isBoomerangShape(cornerPoints);

                            // If the zone turns both ways after the last accepted move, only the
                            // dragged corner returns to its touch-down value and the zone is
                            // redrawn. Example: square (10,10), (20,10), (20,20), (10,20) with
                            // corner 0 dragged to (18,18) turns 20, 100, 20, -60, so corner 0 goes
                            // back to (10,10).
                            if (isBoomerang){
                                point0_0_x = org_x;
                                point0_0_y = org_y;
                                updateDrawView();
                            }
                        }
                        // Gives interception back to ancestors for the next gesture.
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    default:
                        // Multi-touch actions such as a second finger going down carry pointer
                        // bits in getAction, match no case and are not consumed.
                        return false;
                }
                return true;
            }
        });

        // Corner 1 of zone 0; same flow as corner 0, writing and restoring point0_1, with its test
        // copy grown up-right.
        mPointItem0_1.setOnTouchListener(new View.OnTouchListener() {
            private int org_width;
            private int org_height;
            private int org_x;
            private int org_y;
            private float dX;
            private float dY;

            @Override
            public boolean onTouch(final View view, MotionEvent event) {
                gAppDataMgr.setMotionMaskLeavingWarning(true);
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        org_width = view.getWidth();
                        org_height = view.getHeight();
                        // Touch-down value of corner 1, written back if the release finds a
                        // concave or crossed zone.
                        org_x = point0_1_x;
                        org_y = point0_1_y;
                        dX = view.getX() - event.getRawX();
                        dY = view.getY() - event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:

                        Rect outRect = new Rect();
                        Rect rect = new Rect();

                        view.getGlobalVisibleRect(outRect);
                        mDrawLayout.getGlobalVisibleRect(rect);

                        float x = dX + event.getRawX()+(float) (org_width / 2);
                        float y = dY + event.getRawY()+(float) (org_height / 2);

                        if (x >= 0 & y >= 0 & x <= rect.width() & y <= rect.height()) {

                            int point0_x = (int) (x * 100 / rect.width());
                            int point0_y = (int) (y * 100 / rect.height());

                            final int ADDRESS_LENGTH = 2;

                            // Example: corner 1 proposed at (30,10) with corners 0, 2 and 3 at
                            // (10,10), (20,30), (10,30) gives the test shape (8,8), (32,8),
                            // (22,32), (8,32).
                            float new_ponit[][] = new float[][]{
                                    {point0_0_x - ADDRESS_LENGTH, point0_0_y - ADDRESS_LENGTH},
                                    {point0_x + ADDRESS_LENGTH, point0_y - ADDRESS_LENGTH},
                                    {point0_2_x + ADDRESS_LENGTH, point0_2_y + ADDRESS_LENGTH},
                                    {point0_3_x - ADDRESS_LENGTH, point0_3_y + ADDRESS_LENGTH}
                            };

                            // With zone 0 alone the array has one entry, checkIntersection finds
                            // no pair and returns false, so only the self-crossing and overlap
                            // checks can refuse the move.
                            float[][][] polygons = new float[1][][];
                            polygons[0] = new_ponit;

                            if(mPointItem1_0.getVisibility() == View.VISIBLE) {
                                float[][][] polygons1 = new float[][][]{
                                        {
                                                {point0_0_x - ADDRESS_LENGTH, point0_0_y - ADDRESS_LENGTH},
                                                {point0_x + ADDRESS_LENGTH, point0_y - ADDRESS_LENGTH},
                                                {point0_2_x + ADDRESS_LENGTH, point0_2_y + ADDRESS_LENGTH},
                                                {point0_3_x - ADDRESS_LENGTH, point0_3_y + ADDRESS_LENGTH}
                                        },
                                        {
                                                {point1_0_x, point1_0_y},
                                                {point1_1_x, point1_1_y},
                                                {point1_2_x, point1_2_y},
                                                {point1_3_x, point1_3_y}
                                        }
                                };

                                polygons = polygons1;
                            }

                            if(mPointItem2_0.getVisibility() == View.VISIBLE) {
                                float[][][] polygons1 = new float[][][]{
                                        {
                                                {point0_0_x - ADDRESS_LENGTH, point0_0_y - ADDRESS_LENGTH},
                                                {point0_x + ADDRESS_LENGTH, point0_y - ADDRESS_LENGTH},
                                                {point0_2_x + ADDRESS_LENGTH, point0_2_y + ADDRESS_LENGTH},
                                                {point0_3_x - ADDRESS_LENGTH, point0_3_y + ADDRESS_LENGTH}
                                        },
                                        {
                                                {point1_0_x, point1_0_y},
                                                {point1_1_x, point1_1_y},
                                                {point1_2_x, point1_2_y},
                                                {point1_3_x, point1_3_y}
                                        },
                                        {
                                                {point2_0_x, point2_0_y},
                                                {point2_1_x, point2_1_y},
                                                {point2_2_x, point2_2_y},
                                                {point2_3_x, point2_3_y}
                                        }
                                };

                                polygons = polygons1;
                            }

                            if(mPointItem3_0.getVisibility() == View.VISIBLE) {
                                float[][][] polygons1 = new float[][][]{
                                        {
                                                {point0_0_x - ADDRESS_LENGTH, point0_0_y - ADDRESS_LENGTH},
                                                {point0_x + ADDRESS_LENGTH, point0_y - ADDRESS_LENGTH},
                                                {point0_2_x + ADDRESS_LENGTH, point0_2_y + ADDRESS_LENGTH},
                                                {point0_3_x - ADDRESS_LENGTH, point0_3_y + ADDRESS_LENGTH}
                                        },
                                        {
                                                {point1_0_x, point1_0_y},
                                                {point1_1_x, point1_1_y},
                                                {point1_2_x, point1_2_y},
                                                {point1_3_x, point1_3_y}
                                        },
                                        {
                                                {point2_0_x, point2_0_y},
                                                {point2_1_x, point2_1_y},
                                                {point2_2_x, point2_2_y},
                                                {point2_3_x, point2_3_y}
                                        },
                                        {
                                                {point3_0_x, point3_0_y},
                                                {point3_1_x, point3_1_y},
                                                {point3_2_x, point3_2_y},
                                                {point3_3_x, point3_3_y}
                                        }
                                };

                                polygons = polygons1;
                            }

                            // The grown zone 0 is compared with every visible zone and those zones
                            // with each other.
                            if(checkIntersection(polygons))
                                return true;

                            // Corner index 1 tells checkForIntersect which of zone 0's corners to
                            // replace with the proposal.
                            if(checkForIntersect(0, 1, point0_x, point0_y))
                                return true;

                            // The three overlap checks compare against corners 0, 2 and 3, every
                            // corner except the dragged one.
                            if(isPointOverlapping(point0_x, point0_y, point0_0_x, point0_0_y))
                                return true;

                            if(isPointOverlapping(point0_x, point0_y, point0_2_x, point0_2_y))
                                return true;

                            if(isPointOverlapping(point0_x, point0_y, point0_3_x, point0_3_y))
                                return true;

                            // Stored clamped; a proposal at y 100 is stored as 98.
                            point0_1_x = clampX(point0_x);
                            point0_1_y = clampY(point0_y);

                        } else {
                            view.animate().x(mDrawLayout.getLeft()+rect.width()-org_width).setDuration(0).start();
                            view.animate().y(mDrawLayout.getTop()+rect.height()-org_height).setDuration(0).start();
                        }

                        updateDrawView();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if(true) {
                            int corners[][] = {
                                    { point0_0_x, point0_0_y },
                                    { point0_1_x, point0_1_y },
                                    { point0_2_x, point0_2_y },
                                    { point0_3_x, point0_3_y }
                            };

                            PointF[] cornerPoints = convertToPointFArray(corners);
                            // Same stored-order test as for corner 0; only corner 1 is reset when
                            // it fails.
                            boolean isBoomerang = isBoomerangShape(cornerPoints);

                            if (isBoomerang){
                                point0_1_x = org_x;
                                point0_1_y = org_y;
                                updateDrawView();
                            }
                        }
                        // Released after the undo check so ancestors regain interception for the
                        // next gesture.
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });

        // Corner 2 of zone 0; its test copy grows down-right.
        mPointItem0_2.setOnTouchListener(new View.OnTouchListener() {
            private int org_width;
            private int org_height;
            private int org_x;
            private int org_y;
            private float dX;
            private float dY;

            @Override
            public boolean onTouch(final View view, MotionEvent event) {
                gAppDataMgr.setMotionMaskLeavingWarning(true);
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        org_width = view.getWidth();
                        org_height = view.getHeight();
                        org_x = point0_2_x;
                        org_y = point0_2_y;
                        dX = view.getX() - event.getRawX();
                        dY = view.getY() - event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:

                        Rect outRect = new Rect();
                        Rect rect = new Rect();

                        view.getGlobalVisibleRect(outRect);
                        mDrawLayout.getGlobalVisibleRect(rect);

                        float x = dX + event.getRawX()+(float) (org_width / 2);
                        float y = dY + event.getRawY()+(float) (org_height / 2);

                        if (x >= 0 & y >= 0 & x <= rect.width() & y <= rect.height()) {

                            int point0_x = (int) (x * 100 / rect.width());
                            int point0_y = (int) (y * 100 / rect.height());

                            final int ADDRESS_LENGTH = 2;

                            // Example: corner 2 proposed at (25,35) with the other corners at the
                            // default (10,10), (20,10), (10,30) gives (8,8), (22,8), (27,37),
                            // (8,32).
                            float new_ponit[][] = new float[][]{
                                    {point0_0_x - ADDRESS_LENGTH, point0_0_y - ADDRESS_LENGTH},
                                    {point0_1_x + ADDRESS_LENGTH, point0_1_y - ADDRESS_LENGTH},
                                    {point0_x + ADDRESS_LENGTH, point0_y + ADDRESS_LENGTH},
                                    {point0_3_x - ADDRESS_LENGTH, point0_3_y + ADDRESS_LENGTH}
                            };

                            float[][][] polygons = new float[1][][];
                            polygons[0] = new_ponit;

                            // With zone 1 visible its edges are tested against this grown shape;
                            // the dragged zone is the one grown, never the others.
                            if(mPointItem1_0.getVisibility() == View.VISIBLE) {
                                float[][][] polygons1 = new float[][][]{
                                        {
                                                {point0_0_x - ADDRESS_LENGTH, point0_0_y - ADDRESS_LENGTH},
                                                {point0_1_x + ADDRESS_LENGTH, point0_1_y - ADDRESS_LENGTH},
                                                {point0_x + ADDRESS_LENGTH, point0_y + ADDRESS_LENGTH},
                                                {point0_3_x - ADDRESS_LENGTH, point0_3_y + ADDRESS_LENGTH}
                                        },
                                        {
                                                {point1_0_x, point1_0_y},
                                                {point1_1_x, point1_1_y},
                                                {point1_2_x, point1_2_y},
                                                {point1_3_x, point1_3_y}
                                        }
                                };

                                polygons = polygons1;
                            }

                            if(mPointItem2_0.getVisibility() == View.VISIBLE) {
                                float[][][] polygons1 = new float[][][]{
                                        {
                                                {point0_0_x - ADDRESS_LENGTH, point0_0_y - ADDRESS_LENGTH},
                                                {point0_1_x + ADDRESS_LENGTH, point0_1_y - ADDRESS_LENGTH},
                                                {point0_x + ADDRESS_LENGTH, point0_y + ADDRESS_LENGTH},
                                                {point0_3_x - ADDRESS_LENGTH, point0_3_y + ADDRESS_LENGTH}
                                        },
                                        {
                                                {point1_0_x, point1_0_y},
                                                {point1_1_x, point1_1_y},
                                                {point1_2_x, point1_2_y},
                                                {point1_3_x, point1_3_y}
                                        },
                                        {
                                                {point2_0_x, point2_0_y},
                                                {point2_1_x, point2_1_y},
                                                {point2_2_x, point2_2_y},
                                                {point2_3_x, point2_3_y}
                                        }
                                };

                                polygons = polygons1;
                            }

                            if(mPointItem3_0.getVisibility() == View.VISIBLE) {
                                float[][][] polygons1 = new float[][][]{
                                        {
                                                {point0_0_x - ADDRESS_LENGTH, point0_0_y - ADDRESS_LENGTH},
                                                {point0_1_x + ADDRESS_LENGTH, point0_1_y - ADDRESS_LENGTH},
                                                {point0_x + ADDRESS_LENGTH, point0_y + ADDRESS_LENGTH},
                                                {point0_3_x - ADDRESS_LENGTH, point0_3_y + ADDRESS_LENGTH}
                                        },
                                        {
                                                {point1_0_x, point1_0_y},
                                                {point1_1_x, point1_1_y},
                                                {point1_2_x, point1_2_y},
                                                {point1_3_x, point1_3_y}
                                        },
                                        {
                                                {point2_0_x, point2_0_y},
                                                {point2_1_x, point2_1_y},
                                                {point2_2_x, point2_2_y},
                                                {point2_3_x, point2_3_y}
                                        },
                                        {
                                                {point3_0_x, point3_0_y},
                                                {point3_1_x, point3_1_y},
                                                {point3_2_x, point3_2_y},
                                                {point3_3_x, point3_3_y}
                                        }
                                };

                                polygons = polygons1;
                            }

                            // Any touching or crossing pair among the visible zones refuses the
                            // move.
                            if(checkIntersection(polygons))
                                return true;

                            // Example for this corner: moving it to (5,20) on the default
                            // rectangle makes edge 1–2 cross edge 0–3, so the move is refused.
                            if(checkForIntersect(0, 2, point0_x, point0_y))
                                return true;

                            if(isPointOverlapping(point0_x, point0_y, point0_0_x, point0_0_y))
                                return true;

                            if(isPointOverlapping(point0_x, point0_y, point0_1_x, point0_1_y))
                                return true;

                            if(isPointOverlapping(point0_x, point0_y, point0_3_x, point0_3_y))
                                return true;

                            // Written only after every test passed.
                            point0_2_x = clampX(point0_x);
                            point0_2_y = clampY(point0_y);

                        } else {
                            view.animate().x(mDrawLayout.getLeft()+rect.width()-org_width).setDuration(0).start();
                            view.animate().y(mDrawLayout.getTop()+rect.height()-org_height).setDuration(0).start();
                        }

                        updateDrawView();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if(true) {
                            int corners[][] = {
                                    { point0_0_x, point0_0_y },
                                    { point0_1_x, point0_1_y },
                                    { point0_2_x, point0_2_y },
                                    { point0_3_x, point0_3_y }
                            };

                            PointF[] cornerPoints = convertToPointFArray(corners);
                            // A concave or crossed zone on release resets corner 2 alone.
                            boolean isBoomerang = isBoomerangShape(cornerPoints);

                            if (isBoomerang){
                                point0_2_x = org_x;
                                point0_2_y = org_y;
                                updateDrawView();
                            }
                        }
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });

        // Corner 3 of zone 0; its test copy grows down-left.
        mPointItem0_3.setOnTouchListener(new View.OnTouchListener() {
            private int org_width;
            private int org_height;
            private int org_x;
            private int org_y;
            private float dX;
            private float dY;

            @Override
            public boolean onTouch(final View view, MotionEvent event) {
                gAppDataMgr.setMotionMaskLeavingWarning(true);
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        org_width = view.getWidth();
                        org_height = view.getHeight();
                        org_x = point0_3_x;
                        org_y = point0_3_y;
                        dX = view.getX() - event.getRawX();
                        dY = view.getY() - event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:

                        Rect outRect = new Rect();
                        Rect rect = new Rect();

                        view.getGlobalVisibleRect(outRect);
                        mDrawLayout.getGlobalVisibleRect(rect);

                        float x = dX + event.getRawX()+(float) (org_width / 2);
                        float y = dY + event.getRawY()+(float) (org_height / 2);

                        if (x >= 0 & y >= 0 & x <= rect.width() & y <= rect.height()) {

                            int point0_x = (int) (x * 100 / rect.width());
                            int point0_y = (int) (y * 100 / rect.height());

                            final int ADDRESS_LENGTH = 2;

                            // Example: corner 3 proposed at (5,40) with corners 0–2 at the default
                            // gives (8,8), (22,8), (22,32), (3,42).
                            float new_ponit[][] = new float[][]{
                                    {point0_0_x - ADDRESS_LENGTH, point0_0_y - ADDRESS_LENGTH},
                                    {point0_1_x + ADDRESS_LENGTH, point0_1_y - ADDRESS_LENGTH},
                                    {point0_2_x + ADDRESS_LENGTH, point0_2_y + ADDRESS_LENGTH},
                                    {point0_x - ADDRESS_LENGTH, point0_y + ADDRESS_LENGTH}
                            };

                            float[][][] polygons = new float[1][][];
                            polygons[0] = new_ponit;

                            if(mPointItem1_0.getVisibility() == View.VISIBLE) {
                                float[][][] polygons1 = new float[][][]{
                                        {
                                                {point0_0_x - ADDRESS_LENGTH, point0_0_y - ADDRESS_LENGTH},
                                                {point0_1_x + ADDRESS_LENGTH, point0_1_y - ADDRESS_LENGTH},
                                                {point0_2_x + ADDRESS_LENGTH, point0_2_y + ADDRESS_LENGTH},
                                                {point0_x - ADDRESS_LENGTH, point0_y + ADDRESS_LENGTH}
                                        },
                                        {
                                                {point1_0_x, point1_0_y},
                                                {point1_1_x, point1_1_y},
                                                {point1_2_x, point1_2_y},
                                                {point1_3_x, point1_3_y}
                                        }
                                };

                                polygons = polygons1;
                            }

                            if(mPointItem2_0.getVisibility() == View.VISIBLE) {
                                float[][][] polygons1 = new float[][][]{
                                        {
                                                {point0_0_x - ADDRESS_LENGTH, point0_0_y - ADDRESS_LENGTH},
                                                {point0_1_x + ADDRESS_LENGTH, point0_1_y - ADDRESS_LENGTH},
                                                {point0_2_x + ADDRESS_LENGTH, point0_2_y + ADDRESS_LENGTH},
                                                {point0_x - ADDRESS_LENGTH, point0_y + ADDRESS_LENGTH}
                                        },
                                        {
                                                {point1_0_x, point1_0_y},
                                                {point1_1_x, point1_1_y},
                                                {point1_2_x, point1_2_y},
                                                {point1_3_x, point1_3_y}
                                        },
                                        {
                                                {point2_0_x, point2_0_y},
                                                {point2_1_x, point2_1_y},
                                                {point2_2_x, point2_2_y},
                                                {point2_3_x, point2_3_y}
                                        }
                                };

                                polygons = polygons1;
                            }

                            if(mPointItem3_0.getVisibility() == View.VISIBLE) {
                                float[][][] polygons1 = new float[][][]{
                                        {
                                                {point0_0_x - ADDRESS_LENGTH, point0_0_y - ADDRESS_LENGTH},
                                                {point0_1_x + ADDRESS_LENGTH, point0_1_y - ADDRESS_LENGTH},
                                                {point0_2_x + ADDRESS_LENGTH, point0_2_y + ADDRESS_LENGTH},
                                                {point0_x - ADDRESS_LENGTH, point0_y + ADDRESS_LENGTH}
                                        },
                                        {
                                                {point1_0_x, point1_0_y},
                                                {point1_1_x, point1_1_y},
                                                {point1_2_x, point1_2_y},
                                                {point1_3_x, point1_3_y}
                                        },
                                        {
                                                {point2_0_x, point2_0_y},
                                                {point2_1_x, point2_1_y},
                                                {point2_2_x, point2_2_y},
                                                {point2_3_x, point2_3_y}
                                        },
                                        {
                                                {point3_0_x, point3_0_y},
                                                {point3_1_x, point3_1_y},
                                                {point3_2_x, point3_2_y},
                                                {point3_3_x, point3_3_y}
                                        }
                                };

                                polygons = polygons1;
                            }

                            // Zone-against-zone test with zone 0 grown around the proposed corner
                            // 3.
                            if(checkIntersection(polygons))
                                return true;

                            // Self-crossing test on zone 0 with corner 3 replaced by the raw
                            // proposal.
                            if(checkForIntersect(0, 3, point0_x, point0_y))
                                return true;

                            if(isPointOverlapping(point0_x, point0_y, point0_0_x, point0_0_y))
                                return true;

                            if(isPointOverlapping(point0_x, point0_y, point0_1_x, point0_1_y))
                                return true;

                            if(isPointOverlapping(point0_x, point0_y, point0_2_x, point0_2_y))
                                return true;

                            // Stored clamped; a proposal at x 0 is stored as 1.
                            point0_3_x = clampX(point0_x);
                            point0_3_y = clampY(point0_y);

                        } else {
                            view.animate().x(mDrawLayout.getLeft()+rect.width()-org_width).setDuration(0).start();
                            view.animate().y(mDrawLayout.getTop()+rect.height()-org_height).setDuration(0).start();
                        }

                        updateDrawView();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if(true) {
                            int corners[][] = {
                                    { point0_0_x, point0_0_y },
                                    { point0_1_x, point0_1_y },
                                    { point0_2_x, point0_2_y },
                                    { point0_3_x, point0_3_y }
                            };

                            PointF[] cornerPoints = convertToPointFArray(corners);
                            // Only corner 3 is restored when the zone turns both ways.
                            boolean isBoomerang = isBoomerangShape(cornerPoints);

                            if (isBoomerang){
                                point0_3_x = org_x;
                                point0_3_y = org_y;
                                updateDrawView();
                            }
                        }
                        // Hands interception back to ancestors.
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });

        // Corner 0 of zone 1. Zone 0 is always included at true size, zone 1 is the grown shape,
        // and zones 2 and 3 are added when their first markers are visible.
        mPointItem1_0.setOnTouchListener(new View.OnTouchListener() {
            private int org_width;
            private int org_height;
            private int org_x;
            private int org_y;
            private float dX;
            private float dY;

            @Override
            public boolean onTouch(final View view, MotionEvent event) {
                gAppDataMgr.setMotionMaskLeavingWarning(true);
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        org_width = view.getWidth();
                        org_height = view.getHeight();
                        org_x = point1_0_x;
                        org_y = point1_0_y;
                        dX = view.getX() - event.getRawX();
                        dY = view.getY() - event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:

                        Rect outRect = new Rect();
                        Rect rect = new Rect();

                        view.getGlobalVisibleRect(outRect);
                        mDrawLayout.getGlobalVisibleRect(rect);

                        float x = dX + event.getRawX()+(float) (org_width / 2);
                        float y = dY + event.getRawY()+(float) (org_height / 2);

                        if (x >= 0 & y >= 0 & x <= rect.width() & y <= rect.height()) {

                            int point1_x = (int) (x * 100 / rect.width());
                            int point1_y = (int) (y * 100 / rect.height());

                            final int ADDRESS_LENGTH = 2;

                            // Starts with two entries, because zone 1 only exists while zone 0
                            // does under the Add and Delete order.
                            float[][][] polygons = new float[2][][];
                            polygons[0] = new float[][]{
                                    {point0_0_x, point0_0_y},
                                    {point0_1_x, point0_1_y},
                                    {point0_2_x, point0_2_y},
                                    {point0_3_x, point0_3_y}
                            };;
                            // Example: zone 0 at (10,10)–(20,30), zone 1 at (25,10)–(35,30).
                            // Proposing (21,15) grows to (19,13), inside zone 0, so edges cross at
                            // x = 20 and the move is refused; (23,15) grows to (21,13) and passes.
                            polygons[1] = new float[][]{
                                    {point1_x - ADDRESS_LENGTH, point1_y - ADDRESS_LENGTH},
                                    {point1_1_x + ADDRESS_LENGTH, point1_1_y - ADDRESS_LENGTH},
                                    {point1_2_x + ADDRESS_LENGTH, point1_2_y + ADDRESS_LENGTH},
                                    {point1_3_x - ADDRESS_LENGTH, point1_3_y + ADDRESS_LENGTH}
                            };;

                            // Zone 2 visible: the array is replaced by three entries, keeping zone
                            // 1 grown in the middle.
                            if(mPointItem2_0.getVisibility() == View.VISIBLE) {
                                float[][][] polygons1 = new float[][][]{
                                        {
                                                {point0_0_x, point0_0_y},
                                                {point0_1_x, point0_1_y},
                                                {point0_2_x, point0_2_y},
                                                {point0_3_x, point0_3_y}
                                        },
                                        {
                                                {point1_x - ADDRESS_LENGTH, point1_y - ADDRESS_LENGTH},
                                                {point1_1_x + ADDRESS_LENGTH, point1_1_y - ADDRESS_LENGTH},
                                                {point1_2_x + ADDRESS_LENGTH, point1_2_y + ADDRESS_LENGTH},
                                                {point1_3_x - ADDRESS_LENGTH, point1_3_y + ADDRESS_LENGTH}
                                        },
                                        {
                                                {point2_0_x, point2_0_y},
                                                {point2_1_x, point2_1_y},
                                                {point2_2_x, point2_2_y},
                                                {point2_3_x, point2_3_y}
                                        }
                                };

                                polygons = polygons1;
                            }

                            // When zone 3 is visible this replaces the three-zone array built just
                            // above.
                            if(mPointItem3_0.getVisibility() == View.VISIBLE) {
                                float[][][] polygons1 = new float[][][]{
                                        {
                                                {point0_0_x, point0_0_y},
                                                {point0_1_x, point0_1_y},
                                                {point0_2_x, point0_2_y},
                                                {point0_3_x, point0_3_y}
                                        },
                                        {
                                                {point1_x - ADDRESS_LENGTH, point1_y - ADDRESS_LENGTH},
                                                {point1_1_x + ADDRESS_LENGTH, point1_1_y - ADDRESS_LENGTH},
                                                {point1_2_x + ADDRESS_LENGTH, point1_2_y + ADDRESS_LENGTH},
                                                {point1_3_x - ADDRESS_LENGTH, point1_3_y + ADDRESS_LENGTH}
                                        },
                                        {
                                                {point2_0_x, point2_0_y},
                                                {point2_1_x, point2_1_y},
                                                {point2_2_x, point2_2_y},
                                                {point2_3_x, point2_3_y}
                                        },
                                        {
                                                {point3_0_x, point3_0_y},
                                                {point3_1_x, point3_1_y},
                                                {point3_2_x, point3_2_y},
                                                {point3_3_x, point3_3_y}
                                        }
                                };

                                polygons = polygons1;
                            }

                            // All pairs are tested, including zone 0 against zone 2, so the move
                            // passes only if every pair is apart.
                            if(checkIntersection(polygons))
                                return true;

                            // Self-crossing test on zone 1 with corner 0 replaced by the raw
                            // proposal.
                            if(checkForIntersect(1, 0, point1_x, point1_y))
                                return true;

                            // Overlap checks stay within zone 1; corners of other zones are
                            // handled by the intersection test.
                            if(isPointOverlapping(point1_x, point1_y, point1_1_x, point1_1_y))
                                return true;

                            if(isPointOverlapping(point1_x, point1_y, point1_2_x, point1_2_y))
                                return true;

                            if(isPointOverlapping(point1_x, point1_y, point1_3_x, point1_3_y))
                                return true;

                            // Written only after every test passed, clamped to x 1–99 and y 2–98.
                            point1_0_x = clampX(point1_x);
                            point1_0_y = clampY(point1_y);

                        } else {
                            view.animate().x(mDrawLayout.getLeft()+rect.width()-org_width).setDuration(0).start();
                            view.animate().y(mDrawLayout.getTop()+rect.height()-org_height).setDuration(0).start();
                        }

                        updateDrawView();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if(true) {
                            int corners[][] = {
                                    { point1_0_x, point1_0_y },
                                    { point1_1_x, point1_1_y },
                                    { point1_2_x, point1_2_y },
                                    { point1_3_x, point1_3_y }
                            };

                            PointF[] cornerPoints = convertToPointFArray(corners);
                            // Release-time undo for corner 0 of zone 1, using zone 1's stored
                            // order.
                            boolean isBoomerang = isBoomerangShape(cornerPoints);

                            if (isBoomerang){
                                point1_0_x = org_x;
                                point1_0_y = org_y;
                                updateDrawView();
                            }
                        }
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });

        // Corner 1 of zone 1; its test copy grows up-right.
        mPointItem1_1.setOnTouchListener(new View.OnTouchListener() {
            private int org_width;
            private int org_height;
            private int org_x;
            private int org_y;
            private float dX;
            private float dY;

            @Override
            public boolean onTouch(final View view, MotionEvent event) {
                gAppDataMgr.setMotionMaskLeavingWarning(true);
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        org_width = view.getWidth();
                        org_height = view.getHeight();
                        org_x = point1_1_x;
                        org_y = point1_1_y;
                        dX = view.getX() - event.getRawX();
                        dY = view.getY() - event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:

                        Rect outRect = new Rect();
                        Rect rect = new Rect();

                        view.getGlobalVisibleRect(outRect);
                        mDrawLayout.getGlobalVisibleRect(rect);

                        float x = dX + event.getRawX()+(float) (org_width / 2);
                        float y = dY + event.getRawY()+(float) (org_height / 2);

                        if (x >= 0 & y >= 0 & x <= rect.width() & y <= rect.height()) {

                            int point1_x = (int) (x * 100 / rect.width());
                            int point1_y = (int) (y * 100 / rect.height());

                            final int ADDRESS_LENGTH = 2;

                            // Zone 0 first at true size, then zone 1 grown around the proposal.
                            float[][][] polygons = new float[2][][];
                            polygons[0] = new float[][]{
                                    {point0_0_x, point0_0_y},
                                    {point0_1_x, point0_1_y},
                                    {point0_2_x, point0_2_y},
                                    {point0_3_x, point0_3_y}
                            };;
                            // Example: with zone 1 at (25,10), (35,10), (35,30), (25,30) and
                            // corner 1 proposed at (40,12), the test shape is (23,8), (42,10),
                            // (37,32), (23,32).
                            polygons[1] = new float[][]{
                                    {point1_0_x - ADDRESS_LENGTH, point1_0_y - ADDRESS_LENGTH},
                                    {point1_x + ADDRESS_LENGTH, point1_y - ADDRESS_LENGTH},
                                    {point1_2_x + ADDRESS_LENGTH, point1_2_y + ADDRESS_LENGTH},
                                    {point1_3_x - ADDRESS_LENGTH, point1_3_y + ADDRESS_LENGTH}
                            };;

                            if(mPointItem2_0.getVisibility() == View.VISIBLE) {
                                float[][][] polygons1 = new float[][][]{
                                        {
                                                {point0_0_x, point0_0_y},
                                                {point0_1_x, point0_1_y},
                                                {point0_2_x, point0_2_y},
                                                {point0_3_x, point0_3_y}
                                        },
                                        {
                                                {point1_0_x - ADDRESS_LENGTH, point1_0_y - ADDRESS_LENGTH},
                                                {point1_x + ADDRESS_LENGTH, point1_y - ADDRESS_LENGTH},
                                                {point1_2_x + ADDRESS_LENGTH, point1_2_y + ADDRESS_LENGTH},
                                                {point1_3_x - ADDRESS_LENGTH, point1_3_y + ADDRESS_LENGTH}
                                        },
                                        {
                                                {point2_0_x, point2_0_y},
                                                {point2_1_x, point2_1_y},
                                                {point2_2_x, point2_2_y},
                                                {point2_3_x, point2_3_y}
                                        }
                                };

                                polygons = polygons1;
                            }

                            if(mPointItem3_0.getVisibility() == View.VISIBLE) {
                                float[][][] polygons1 = new float[][][]{
                                        {
                                                {point0_0_x, point0_0_y},
                                                {point0_1_x, point0_1_y},
                                                {point0_2_x, point0_2_y},
                                                {point0_3_x, point0_3_y}
                                        },
                                        {
                                                {point1_0_x - ADDRESS_LENGTH, point1_0_y - ADDRESS_LENGTH},
                                                {point1_x + ADDRESS_LENGTH, point1_y - ADDRESS_LENGTH},
                                                {point1_2_x + ADDRESS_LENGTH, point1_2_y + ADDRESS_LENGTH},
                                                {point1_3_x - ADDRESS_LENGTH, point1_3_y + ADDRESS_LENGTH}
                                        },
                                        {
                                                {point2_0_x, point2_0_y},
                                                {point2_1_x, point2_1_y},
                                                {point2_2_x, point2_2_y},
                                                {point2_3_x, point2_3_y}
                                        },
                                        {
                                                {point3_0_x, point3_0_y},
                                                {point3_1_x, point3_1_y},
                                                {point3_2_x, point3_2_y},
                                                {point3_3_x, point3_3_y}
                                        }
                                };

                                polygons = polygons1;
                            }

                            // Zone 0 is tested at true size, so a zone 1 corner may approach zone
                            // 0 until the grown shape touches it.
                            if(checkIntersection(polygons))
                                return true;

                            // Corner index 1 of zone 1 is replaced for the self-crossing test.
                            if(checkForIntersect(1, 1, point1_x, point1_y))
                                return true;

                            if(isPointOverlapping(point1_x, point1_y, point1_0_x, point1_0_y))
                                return true;

                            if(isPointOverlapping(point1_x, point1_y, point1_2_x, point1_2_y))
                                return true;

                            if(isPointOverlapping(point1_x, point1_y, point1_3_x, point1_3_y))
                                return true;

                            // Stored clamped after all tests pass.
                            point1_1_x = clampX(point1_x);
                            point1_1_y = clampY(point1_y);

                        } else {
                            view.animate().x(mDrawLayout.getLeft()+rect.width()-org_width).setDuration(0).start();
                            view.animate().y(mDrawLayout.getTop()+rect.height()-org_height).setDuration(0).start();
                        }

                        updateDrawView();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if(true) {
                            int corners[][] = {
                                    { point1_0_x, point1_0_y },
                                    { point1_1_x, point1_1_y },
                                    { point1_2_x, point1_2_y },
                                    { point1_3_x, point1_3_y }
                            };

                            PointF[] cornerPoints = convertToPointFArray(corners);
                            // A concave or crossed zone 1 on release resets corner 1 alone.
                            boolean isBoomerang = isBoomerangShape(cornerPoints);

                            if (isBoomerang){
                                point1_1_x = org_x;
                                point1_1_y = org_y;
                                updateDrawView();
                            }
                        }
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });

        // Corner 2 of zone 1; its test copy grows down-right.
        mPointItem1_2.setOnTouchListener(new View.OnTouchListener() {
            private int org_width;
            private int org_height;
            private int org_x;
            private int org_y;
            private float dX;
            private float dY;

            @Override
            public boolean onTouch(final View view, MotionEvent event) {
                gAppDataMgr.setMotionMaskLeavingWarning(true);
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        org_width = view.getWidth();
                        org_height = view.getHeight();
                        org_x = point1_2_x;
                        org_y = point1_2_y;
                        dX = view.getX() - event.getRawX();
                        dY = view.getY() - event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:

                        Rect outRect = new Rect();
                        Rect rect = new Rect();

                        view.getGlobalVisibleRect(outRect);
                        mDrawLayout.getGlobalVisibleRect(rect);

                        float x = dX + event.getRawX()+(float) (org_width / 2);
                        float y = dY + event.getRawY()+(float) (org_height / 2);

                        if (x >= 0 & y >= 0 & x <= rect.width() & y <= rect.height()) {

                            int point1_x = (int) (x * 100 / rect.width());
                            int point1_y = (int) (y * 100 / rect.height());

                            final int ADDRESS_LENGTH = 2;

                            float[][][] polygons = new float[2][][];
                            polygons[0] = new float[][]{
                                    {point0_0_x, point0_0_y},
                                    {point0_1_x, point0_1_y},
                                    {point0_2_x, point0_2_y},
                                    {point0_3_x, point0_3_y}
                            };;
                            // Example: corner 2 proposed at (36,33) with the other corners at
                            // (25,10), (35,10), (25,30) gives (23,8), (37,8), (38,35), (23,32).
                            polygons[1] = new float[][]{
                                    {point1_0_x - ADDRESS_LENGTH, point1_0_y - ADDRESS_LENGTH},
                                    {point1_1_x + ADDRESS_LENGTH, point1_1_y - ADDRESS_LENGTH},
                                    {point1_x + ADDRESS_LENGTH, point1_y + ADDRESS_LENGTH},
                                    {point1_3_x - ADDRESS_LENGTH, point1_3_y + ADDRESS_LENGTH}
                            };;

                            if(mPointItem2_0.getVisibility() == View.VISIBLE) {
                                float[][][] polygons1 = new float[][][]{
                                        {
                                                {point0_0_x, point0_0_y},
                                                {point0_1_x, point0_1_y},
                                                {point0_2_x, point0_2_y},
                                                {point0_3_x, point0_3_y}
                                        },
                                        {
                                                {point1_0_x - ADDRESS_LENGTH, point1_0_y - ADDRESS_LENGTH},
                                                {point1_1_x + ADDRESS_LENGTH, point1_1_y - ADDRESS_LENGTH},
                                                {point1_x + ADDRESS_LENGTH, point1_y + ADDRESS_LENGTH},
                                                {point1_3_x - ADDRESS_LENGTH, point1_3_y + ADDRESS_LENGTH}
                                        },
                                        {
                                                {point2_0_x, point2_0_y},
                                                {point2_1_x, point2_1_y},
                                                {point2_2_x, point2_2_y},
                                                {point2_3_x, point2_3_y}
                                        }
                                };

                                polygons = polygons1;
                            }

                            if(mPointItem3_0.getVisibility() == View.VISIBLE) {
                                float[][][] polygons1 = new float[][][]{
                                        {
                                                {point0_0_x, point0_0_y},
                                                {point0_1_x, point0_1_y},
                                                {point0_2_x, point0_2_y},
                                                {point0_3_x, point0_3_y}
                                        },
                                        {
                                                {point1_0_x - ADDRESS_LENGTH, point1_0_y - ADDRESS_LENGTH},
                                                {point1_1_x + ADDRESS_LENGTH, point1_1_y - ADDRESS_LENGTH},
                                                {point1_x + ADDRESS_LENGTH, point1_y + ADDRESS_LENGTH},
                                                {point1_3_x - ADDRESS_LENGTH, point1_3_y + ADDRESS_LENGTH}
                                        },
                                        {
                                                {point2_0_x, point2_0_y},
                                                {point2_1_x, point2_1_y},
                                                {point2_2_x, point2_2_y},
                                                {point2_3_x, point2_3_y}
                                        },
                                        {
                                                {point3_0_x, point3_0_y},
                                                {point3_1_x, point3_1_y},
                                                {point3_2_x, point3_2_y},
                                                {point3_3_x, point3_3_y}
                                        }
                                };

                                polygons = polygons1;
                            }

                            // Refused when any pair of visible zones touches or crosses.
                            if(checkIntersection(polygons))
                                return true;

                            // Self-crossing test for zone 1 with corner 2 replaced.
                            if(checkForIntersect(1, 2, point1_x, point1_y))
                                return true;

                            if(isPointOverlapping(point1_x, point1_y, point1_0_x, point1_0_y))
                                return true;

                            if(isPointOverlapping(point1_x, point1_y, point1_1_x, point1_1_y))
                                return true;

                            if(isPointOverlapping(point1_x, point1_y, point1_3_x, point1_3_y))
                                return true;

                            // Stored clamped; y 100 becomes 98.
                            point1_2_x = clampX(point1_x);
                            point1_2_y = clampY(point1_y);

                        } else {
                            view.animate().x(mDrawLayout.getLeft()+rect.width()-org_width).setDuration(0).start();
                            view.animate().y(mDrawLayout.getTop()+rect.height()-org_height).setDuration(0).start();
                        }

                        updateDrawView();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if(true) {
                            int corners[][] = {
                                    { point1_0_x, point1_0_y },
                                    { point1_1_x, point1_1_y },
                                    { point1_2_x, point1_2_y },
                                    { point1_3_x, point1_3_y }
                            };

                            PointF[] cornerPoints = convertToPointFArray(corners);
                            boolean isBoomerang = isBoomerangShape(cornerPoints);

                            // Only corner 2 is restored when zone 1 turns both ways.
                            if (isBoomerang){
                                point1_2_x = org_x;
                                point1_2_y = org_y;
                                updateDrawView();
                            }
                        }
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });

        // Corner 3 of zone 1; its test copy grows down-left.
        mPointItem1_3.setOnTouchListener(new View.OnTouchListener() {
            private int org_width;
            private int org_height;
            private int org_x;
            private int org_y;
            private float dX;
            private float dY;

            @Override
            public boolean onTouch(final View view, MotionEvent event) {
                gAppDataMgr.setMotionMaskLeavingWarning(true);
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        org_width = view.getWidth();
                        org_height = view.getHeight();
                        org_x = point1_3_x;
                        org_y = point1_3_y;
                        dX = view.getX() - event.getRawX();
                        dY = view.getY() - event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:

                        Rect outRect = new Rect();
                        Rect rect = new Rect();

                        view.getGlobalVisibleRect(outRect);
                        mDrawLayout.getGlobalVisibleRect(rect);

                        float x = dX + event.getRawX()+(float) (org_width / 2);
                        float y = dY + event.getRawY()+(float) (org_height / 2);

                        if (x >= 0 & y >= 0 & x <= rect.width() & y <= rect.height()) {

                            int point1_x = (int) (x * 100 / rect.width());
                            int point1_y = (int) (y * 100 / rect.height());

                            final int ADDRESS_LENGTH = 2;

                            float[][][] polygons = new float[2][][];
                            polygons[0] = new float[][]{
                                    {point0_0_x, point0_0_y},
                                    {point0_1_x, point0_1_y},
                                    {point0_2_x, point0_2_y},
                                    {point0_3_x, point0_3_y}
                            };;
                            // Example: corner 3 proposed at (24,31) with the other corners at
                            // (25,10), (35,10), (35,30) gives (23,8), (37,8), (37,32), (22,33).
                            polygons[1] = new float[][]{
                                    {point1_0_x - ADDRESS_LENGTH, point1_0_y - ADDRESS_LENGTH},
                                    {point1_1_x + ADDRESS_LENGTH, point1_1_y - ADDRESS_LENGTH},
                                    {point1_2_x + ADDRESS_LENGTH, point1_2_y + ADDRESS_LENGTH},
                                    {point1_x - ADDRESS_LENGTH, point1_y + ADDRESS_LENGTH}
                            };;

                            if(mPointItem2_0.getVisibility() == View.VISIBLE) {
                                float[][][] polygons1 = new float[][][]{
                                        {
                                                {point0_0_x, point0_0_y},
                                                {point0_1_x, point0_1_y},
                                                {point0_2_x, point0_2_y},
                                                {point0_3_x, point0_3_y}
                                        },
                                        {
                                                {point1_0_x - ADDRESS_LENGTH, point1_0_y - ADDRESS_LENGTH},
                                                {point1_1_x + ADDRESS_LENGTH, point1_1_y - ADDRESS_LENGTH},
                                                {point1_2_x + ADDRESS_LENGTH, point1_2_y + ADDRESS_LENGTH},
                                                {point1_x - ADDRESS_LENGTH, point1_y + ADDRESS_LENGTH}
                                        },
                                        {
                                                {point2_0_x, point2_0_y},
                                                {point2_1_x, point2_1_y},
                                                {point2_2_x, point2_2_y},
                                                {point2_3_x, point2_3_y}
                                        }
                                };

                                polygons = polygons1;
                            }

                            if(mPointItem3_0.getVisibility() == View.VISIBLE) {
                                float[][][] polygons1 = new float[][][]{
                                        {
                                                {point0_0_x, point0_0_y},
                                                {point0_1_x, point0_1_y},
                                                {point0_2_x, point0_2_y},
                                                {point0_3_x, point0_3_y}
                                        },
                                        {
                                                {point1_0_x - ADDRESS_LENGTH, point1_0_y - ADDRESS_LENGTH},
                                                {point1_1_x + ADDRESS_LENGTH, point1_1_y - ADDRESS_LENGTH},
                                                {point1_2_x + ADDRESS_LENGTH, point1_2_y + ADDRESS_LENGTH},
                                                {point1_x - ADDRESS_LENGTH, point1_y + ADDRESS_LENGTH}
                                        },
                                        {
                                                {point2_0_x, point2_0_y},
                                                {point2_1_x, point2_1_y},
                                                {point2_2_x, point2_2_y},
                                                {point2_3_x, point2_3_y}
                                        },
                                        {
                                                {point3_0_x, point3_0_y},
                                                {point3_1_x, point3_1_y},
                                                {point3_2_x, point3_2_y},
                                                {point3_3_x, point3_3_y}
                                        }
                                };

                                polygons = polygons1;
                            }

                            // Zone-against-zone test with zone 1 grown around corner 3.
                            if(checkIntersection(polygons))
                                return true;

                            // Self-crossing test for zone 1 with corner 3 replaced.
                            if(checkForIntersect(1, 3, point1_x, point1_y))
                                return true;

                            if(isPointOverlapping(point1_x, point1_y, point1_0_x, point1_0_y))
                                return true;

                            if(isPointOverlapping(point1_x, point1_y, point1_1_x, point1_1_y))
                                return true;

                            if(isPointOverlapping(point1_x, point1_y, point1_2_x, point1_2_y))
                                return true;

                            // Stored clamped; x 0 becomes 1.
                            point1_3_x = clampX(point1_x);
                            point1_3_y = clampY(point1_y);

                        } else {
                            view.animate().x(mDrawLayout.getLeft()+rect.width()-org_width).setDuration(0).start();
                            view.animate().y(mDrawLayout.getTop()+rect.height()-org_height).setDuration(0).start();
                        }

                        updateDrawView();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if(true) {
                            int corners[][] = {
                                    { point1_0_x, point1_0_y },
                                    { point1_1_x, point1_1_y },
                                    { point1_2_x, point1_2_y },
                                    { point1_3_x, point1_3_y }
                            };

                            PointF[] cornerPoints = convertToPointFArray(corners);
                            boolean isBoomerang = isBoomerangShape(cornerPoints);

                            // Release-time undo for corner 3 of zone 1.
                            if (isBoomerang){
                                point1_3_x = org_x;
                                point1_3_y = org_y;
                                updateDrawView();
                            }
                        }
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });

        // Corner 0 of zone 2. Zones 0 and 1 are tested at true size, zone 2 grown, and zone 3
        // added when visible.
        mPointItem2_0.setOnTouchListener(new View.OnTouchListener() {
            private int org_width;
            private int org_height;
            private int org_x;
            private int org_y;
            private float dX;
            private float dY;

            @Override
            public boolean onTouch(final View view, MotionEvent event) {
                gAppDataMgr.setMotionMaskLeavingWarning(true);
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        org_width = view.getWidth();
                        org_height = view.getHeight();
                        org_x = point2_0_x;
                        org_y = point2_0_y;
                        dX = view.getX() - event.getRawX();
                        dY = view.getY() - event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:

                        Rect outRect = new Rect();
                        Rect rect = new Rect();

                        view.getGlobalVisibleRect(outRect);
                        mDrawLayout.getGlobalVisibleRect(rect);

                        float x = dX + event.getRawX()+(float) (org_width / 2);
                        float y = dY + event.getRawY()+(float) (org_height / 2);

                        if (x >= 0 & y >= 0 & x <= rect.width() & y <= rect.height()) {

                            int point2_x = (int) (x * 100 / rect.width());
                            int point2_y = (int) (y * 100 / rect.height());

                            final int ADDRESS_LENGTH = 2;

                            // Three entries, because zone 2 only exists while zones 0 and 1 do.
                            float[][][] polygons = new float[3][][];
                            polygons[0] = new float[][]{
                                    {point0_0_x, point0_0_y},
                                    {point0_1_x, point0_1_y},
                                    {point0_2_x, point0_2_y},
                                    {point0_3_x, point0_3_y}
                            };;
                            polygons[1] = new float[][]{
                                    {point1_0_x, point1_0_y},
                                    {point1_1_x, point1_1_y},
                                    {point1_2_x, point1_2_y},
                                    {point1_3_x, point1_3_y}
                            };
                            // The dragged zone is the last entry; checkIntersection tests all
                            // pairs, including zone 0 against zone 1, so the move passes only if
                            // every pair is apart. Example: with zone 2 at (10,60)–(20,80), corner
                            // 0 proposed at (10,58) grows to (8,56), crossing zone 1's bottom edge
                            // at y 55? No: 56 is below 55, so it passes.
                            polygons[2] = new float[][]{
                                    {point2_x - ADDRESS_LENGTH, point2_y - ADDRESS_LENGTH},
                                    {point2_1_x + ADDRESS_LENGTH, point2_1_y - ADDRESS_LENGTH},
                                    {point2_2_x + ADDRESS_LENGTH, point2_2_y + ADDRESS_LENGTH},
                                    {point2_3_x - ADDRESS_LENGTH, point2_3_y + ADDRESS_LENGTH}
                            };

                            // Zone 3 visible: the array becomes four entries with zone 2 still
                            // grown.
                            if(mPointItem3_0.getVisibility() == View.VISIBLE) {
                                float[][][] polygons1 = new float[][][]{
                                        {
                                                {point0_0_x, point0_0_y},
                                                {point0_1_x, point0_1_y},
                                                {point0_2_x, point0_2_y},
                                                {point0_3_x, point0_3_y}
                                        },
                                        {
                                                {point1_0_x, point1_0_y},
                                                {point1_1_x, point1_1_y},
                                                {point1_2_x, point1_2_y},
                                                {point1_3_x, point1_3_y}
                                        },
                                        {
                                                {point2_x - ADDRESS_LENGTH, point2_y - ADDRESS_LENGTH},
                                                {point2_1_x + ADDRESS_LENGTH, point2_1_y - ADDRESS_LENGTH},
                                                {point2_2_x + ADDRESS_LENGTH, point2_2_y + ADDRESS_LENGTH},
                                                {point2_3_x - ADDRESS_LENGTH, point2_3_y + ADDRESS_LENGTH}
                                        },
                                        {
                                                {point3_0_x, point3_0_y},
                                                {point3_1_x, point3_1_y},
                                                {point3_2_x, point3_2_y},
                                                {point3_3_x, point3_3_y}
                                        }
                                };

                                polygons = polygons1;
                            }

                            // Any touching or crossing pair among the zones refuses the move.
                            if(checkIntersection(polygons))
                                return true;

                            // Self-crossing test for zone 2 with corner 0 replaced.
                            if(checkForIntersect(2, 0, point2_x, point2_y))
                                return true;

                            if(isPointOverlapping(point2_x, point2_y, point2_1_x, point2_1_y))
                                return true;

                            if(isPointOverlapping(point2_x, point2_y, point2_2_x, point2_2_y))
                                return true;

                            if(isPointOverlapping(point2_x, point2_y, point2_3_x, point2_3_y))
                                return true;

                            // Stored clamped after all tests pass.
                            point2_0_x = clampX(point2_x);
                            point2_0_y = clampY(point2_y);

                        } else {
                            view.animate().x(mDrawLayout.getLeft()+rect.width()-org_width).setDuration(0).start();
                            view.animate().y(mDrawLayout.getTop()+rect.height()-org_height).setDuration(0).start();
                        }

                        updateDrawView();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if(true) {
                            int corners[][] = {
                                    { point2_0_x, point2_0_y },
                                    { point2_1_x, point2_1_y },
                                    { point2_2_x, point2_2_y },
                                    { point2_3_x, point2_3_y }
                            };

                            PointF[] cornerPoints = convertToPointFArray(corners);
                            // Only corner 0 of zone 2 is restored when the zone turns both ways.
                            boolean isBoomerang = isBoomerangShape(cornerPoints);

                            if (isBoomerang){
                                point2_0_x = org_x;
                                point2_0_y = org_y;
                                updateDrawView();
                            }
                        }
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });

        // Corner 1 of zone 2; its test copy grows up-right.
        mPointItem2_1.setOnTouchListener(new View.OnTouchListener() {
            private int org_width;
            private int org_height;
            private int org_x;
            private int org_y;
            private float dX;
            private float dY;

            @Override
            public boolean onTouch(final View view, MotionEvent event) {
                gAppDataMgr.setMotionMaskLeavingWarning(true);
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        org_width = view.getWidth();
                        org_height = view.getHeight();
                        org_x = point2_1_x;
                        org_y = point2_1_y;
                        dX = view.getX() - event.getRawX();
                        dY = view.getY() - event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:

                        Rect outRect = new Rect();
                        Rect rect = new Rect();

                        view.getGlobalVisibleRect(outRect);
                        mDrawLayout.getGlobalVisibleRect(rect);

                        float x = dX + event.getRawX()+(float) (org_width / 2);
                        float y = dY + event.getRawY()+(float) (org_height / 2);

                        if (x >= 0 & y >= 0 & x <= rect.width() & y <= rect.height()) {

                            int point2_x = (int) (x * 100 / rect.width());
                            int point2_y = (int) (y * 100 / rect.height());

                            final int ADDRESS_LENGTH = 2;

                            float[][][] polygons = new float[3][][];
                            polygons[0] = new float[][]{
                                    {point0_0_x, point0_0_y},
                                    {point0_1_x, point0_1_y},
                                    {point0_2_x, point0_2_y},
                                    {point0_3_x, point0_3_y}
                            };;
                            polygons[1] = new float[][]{
                                    {point1_0_x, point1_0_y},
                                    {point1_1_x, point1_1_y},
                                    {point1_2_x, point1_2_y},
                                    {point1_3_x, point1_3_y}
                            };
                            // Example: with zone 2 at (10,60), (20,60), (20,80), (10,80) and
                            // corner 1 proposed at (22,58), the test shape is (8,58), (24,56),
                            // (22,82), (8,82).
                            polygons[2] = new float[][]{
                                    {point2_0_x - ADDRESS_LENGTH, point2_0_y - ADDRESS_LENGTH},
                                    {point2_x + ADDRESS_LENGTH, point2_y - ADDRESS_LENGTH},
                                    {point2_2_x + ADDRESS_LENGTH, point2_2_y + ADDRESS_LENGTH},
                                    {point2_3_x - ADDRESS_LENGTH, point2_3_y + ADDRESS_LENGTH}
                            };

                            if(mPointItem3_0.getVisibility() == View.VISIBLE) {
                                float[][][] polygons1 = new float[][][]{
                                        {
                                                {point0_0_x, point0_0_y},
                                                {point0_1_x, point0_1_y},
                                                {point0_2_x, point0_2_y},
                                                {point0_3_x, point0_3_y}
                                        },
                                        {
                                                {point1_0_x, point1_0_y},
                                                {point1_1_x, point1_1_y},
                                                {point1_2_x, point1_2_y},
                                                {point1_3_x, point1_3_y}
                                        },
                                        {
                                                {point2_0_x - ADDRESS_LENGTH, point2_0_y - ADDRESS_LENGTH},
                                                {point2_x + ADDRESS_LENGTH, point2_y - ADDRESS_LENGTH},
                                                {point2_2_x + ADDRESS_LENGTH, point2_2_y + ADDRESS_LENGTH},
                                                {point2_3_x - ADDRESS_LENGTH, point2_3_y + ADDRESS_LENGTH}
                                        },
                                        {
                                                {point3_0_x, point3_0_y},
                                                {point3_1_x, point3_1_y},
                                                {point3_2_x, point3_2_y},
                                                {point3_3_x, point3_3_y}
                                        }
                                };

                                polygons = polygons1;
                            }

                            // Zones 0 and 1 at true size, zone 2 grown, zone 3 when visible.
                            if(checkIntersection(polygons))
                                return true;

                            // Self-crossing test for zone 2 with corner 1 replaced.
                            if(checkForIntersect(2, 1, point2_x, point2_y))
                                return true;

                            if(isPointOverlapping(point2_x, point2_y, point2_0_x, point2_0_y))
                                return true;

                            if(isPointOverlapping(point2_x, point2_y, point2_2_x, point2_2_y))
                                return true;

                            if(isPointOverlapping(point2_x, point2_y, point2_3_x, point2_3_y))
                                return true;

                            // Stored clamped; y 0 becomes 2.
                            point2_1_x = clampX(point2_x);
                            point2_1_y = clampY(point2_y);

                        } else {
                            view.animate().x(mDrawLayout.getLeft()+rect.width()-org_width).setDuration(0).start();
                            view.animate().y(mDrawLayout.getTop()+rect.height()-org_height).setDuration(0).start();
                        }

                        updateDrawView();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if(true) {
                            int corners[][] = {
                                    { point2_0_x, point2_0_y },
                                    { point2_1_x, point2_1_y },
                                    { point2_2_x, point2_2_y },
                                    { point2_3_x, point2_3_y }
                            };

                            PointF[] cornerPoints = convertToPointFArray(corners);
                            boolean isBoomerang = isBoomerangShape(cornerPoints);

                            // Release-time undo for corner 1 of zone 2.
                            if (isBoomerang){
                                point2_1_x = org_x;
                                point2_1_y = org_y;
                                updateDrawView();
                            }
                        }
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });

        // Corner 2 of zone 2; its test copy grows down-right.
        mPointItem2_2.setOnTouchListener(new View.OnTouchListener() {
            private int org_width;
            private int org_height;
            private int org_x;
            private int org_y;
            private float dX;
            private float dY;

            @Override
            public boolean onTouch(final View view, MotionEvent event) {
                gAppDataMgr.setMotionMaskLeavingWarning(true);
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        org_width = view.getWidth();
                        org_height = view.getHeight();
                        org_x = point2_2_x;
                        org_y = point2_2_y;
                        dX = view.getX() - event.getRawX();
                        dY = view.getY() - event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:

                        Rect outRect = new Rect();
                        Rect rect = new Rect();

                        view.getGlobalVisibleRect(outRect);
                        mDrawLayout.getGlobalVisibleRect(rect);

                        float x = dX + event.getRawX()+(float) (org_width / 2);
                        float y = dY + event.getRawY()+(float) (org_height / 2);

                        if (x >= 0 & y >= 0 & x <= rect.width() & y <= rect.height()) {

                            int point2_x = (int) (x * 100 / rect.width());
                            int point2_y = (int) (y * 100 / rect.height());

                            final int ADDRESS_LENGTH = 2;

                            float[][][] polygons = new float[3][][];
                            polygons[0] = new float[][]{
                                    {point0_0_x, point0_0_y},
                                    {point0_1_x, point0_1_y},
                                    {point0_2_x, point0_2_y},
                                    {point0_3_x, point0_3_y}
                            };;
                            polygons[1] = new float[][]{
                                    {point1_0_x, point1_0_y},
                                    {point1_1_x, point1_1_y},
                                    {point1_2_x, point1_2_y},
                                    {point1_3_x, point1_3_y}
                            };
                            // Example: corner 2 proposed at (24,85) with the other corners at
                            // (10,60), (20,60), (10,80) gives (8,58), (22,58), (26,87), (8,82).
                            polygons[2] = new float[][]{
                                    {point2_0_x - ADDRESS_LENGTH, point2_0_y - ADDRESS_LENGTH},
                                    {point2_1_x + ADDRESS_LENGTH, point2_1_y - ADDRESS_LENGTH},
                                    {point2_x + ADDRESS_LENGTH, point2_y + ADDRESS_LENGTH},
                                    {point2_3_x - ADDRESS_LENGTH, point2_3_y + ADDRESS_LENGTH}
                            };

                            if(mPointItem3_0.getVisibility() == View.VISIBLE) {
                                float[][][] polygons1 = new float[][][]{
                                        {
                                                {point0_0_x, point0_0_y},
                                                {point0_1_x, point0_1_y},
                                                {point0_2_x, point0_2_y},
                                                {point0_3_x, point0_3_y}
                                        },
                                        {
                                                {point1_0_x, point1_0_y},
                                                {point1_1_x, point1_1_y},
                                                {point1_2_x, point1_2_y},
                                                {point1_3_x, point1_3_y}
                                        },
                                        {
                                                {point2_0_x - ADDRESS_LENGTH, point2_0_y - ADDRESS_LENGTH},
                                                {point2_1_x + ADDRESS_LENGTH, point2_1_y - ADDRESS_LENGTH},
                                                {point2_x + ADDRESS_LENGTH, point2_y + ADDRESS_LENGTH},
                                                {point2_3_x - ADDRESS_LENGTH, point2_3_y + ADDRESS_LENGTH}
                                        },
                                        {
                                                {point3_0_x, point3_0_y},
                                                {point3_1_x, point3_1_y},
                                                {point3_2_x, point3_2_y},
                                                {point3_3_x, point3_3_y}
                                        }
                                };

                                polygons = polygons1;
                            }

                            // Refused when any pair of visible zones touches or crosses.
                            if(checkIntersection(polygons))
                                return true;

                            // Self-crossing test for zone 2 with corner 2 replaced.
                            if(checkForIntersect(2, 2, point2_x, point2_y))
                                return true;

                            if(isPointOverlapping(point2_x, point2_y, point2_0_x, point2_0_y))
                                return true;

                            if(isPointOverlapping(point2_x, point2_y, point2_1_x, point2_1_y))
                                return true;

                            if(isPointOverlapping(point2_x, point2_y, point2_3_x, point2_3_y))
                                return true;

                            // Stored clamped; y 100 becomes 98.
                            point2_2_x = clampX(point2_x);
                            point2_2_y = clampY(point2_y);

                        } else {
                            view.animate().x(mDrawLayout.getLeft()+rect.width()-org_width).setDuration(0).start();
                            view.animate().y(mDrawLayout.getTop()+rect.height()-org_height).setDuration(0).start();
                        }

                        updateDrawView();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if(true) {
                            int corners[][] = {
                                    { point2_0_x, point2_0_y },
                                    { point2_1_x, point2_1_y },
                                    { point2_2_x, point2_2_y },
                                    { point2_3_x, point2_3_y }
                            };

                            PointF[] cornerPoints = convertToPointFArray(corners);
                            boolean isBoomerang = isBoomerangShape(cornerPoints);

                            // Only corner 2 is restored when zone 2 turns both ways.
                            if (isBoomerang){
                                point2_2_x = org_x;
                                point2_2_y = org_y;
                                updateDrawView();
                            }
                        }
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });

        // Corner 3 of zone 2; its test copy grows down-left.
        mPointItem2_3.setOnTouchListener(new View.OnTouchListener() {
            private int org_width;
            private int org_height;
            private int org_x;
            private int org_y;
            private float dX;
            private float dY;

            @Override
            public boolean onTouch(final View view, MotionEvent event) {
                gAppDataMgr.setMotionMaskLeavingWarning(true);
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        org_width = view.getWidth();
                        org_height = view.getHeight();
                        org_x = point2_3_x;
                        org_y = point2_3_y;
                        dX = view.getX() - event.getRawX();
                        dY = view.getY() - event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:

                        Rect outRect = new Rect();
                        Rect rect = new Rect();

                        view.getGlobalVisibleRect(outRect);
                        mDrawLayout.getGlobalVisibleRect(rect);

                        float x = dX + event.getRawX()+(float) (org_width / 2);
                        float y = dY + event.getRawY()+(float) (org_height / 2);

                        if (x >= 0 & y >= 0 & x <= rect.width() & y <= rect.height()) {

                            int point2_x = (int) (x * 100 / rect.width());
                            int point2_y = (int) (y * 100 / rect.height());

                            final int ADDRESS_LENGTH = 2;

                            float[][][] polygons = new float[3][][];
                            polygons[0] = new float[][]{
                                    {point0_0_x, point0_0_y},
                                    {point0_1_x, point0_1_y},
                                    {point0_2_x, point0_2_y},
                                    {point0_3_x, point0_3_y}
                            };;
                            polygons[1] = new float[][]{
                                    {point1_0_x, point1_0_y},
                                    {point1_1_x, point1_1_y},
                                    {point1_2_x, point1_2_y},
                                    {point1_3_x, point1_3_y}
                            };
                            // Example: corner 3 proposed at (6,84) with the other corners at
                            // (10,60), (20,60), (20,80) gives (8,58), (22,58), (22,82), (4,86).
                            polygons[2] = new float[][]{
                                    {point2_0_x - ADDRESS_LENGTH, point2_0_y - ADDRESS_LENGTH},
                                    {point2_1_x + ADDRESS_LENGTH, point2_1_y - ADDRESS_LENGTH},
                                    {point2_2_x + ADDRESS_LENGTH, point2_2_y + ADDRESS_LENGTH},
                                    {point2_x - ADDRESS_LENGTH, point2_y + ADDRESS_LENGTH}
                            };

                            if(mPointItem3_0.getVisibility() == View.VISIBLE) {
                                float[][][] polygons1 = new float[][][]{
                                        {
                                                {point0_0_x, point0_0_y},
                                                {point0_1_x, point0_1_y},
                                                {point0_2_x, point0_2_y},
                                                {point0_3_x, point0_3_y}
                                        },
                                        {
                                                {point1_0_x, point1_0_y},
                                                {point1_1_x, point1_1_y},
                                                {point1_2_x, point1_2_y},
                                                {point1_3_x, point1_3_y}
                                        },
                                        {
                                                {point2_0_x - ADDRESS_LENGTH, point2_0_y - ADDRESS_LENGTH},
                                                {point2_1_x + ADDRESS_LENGTH, point2_1_y - ADDRESS_LENGTH},
                                                {point2_2_x + ADDRESS_LENGTH, point2_2_y + ADDRESS_LENGTH},
                                                {point2_x - ADDRESS_LENGTH, point2_y + ADDRESS_LENGTH}
                                        },
                                        {
                                                {point3_0_x, point3_0_y},
                                                {point3_1_x, point3_1_y},
                                                {point3_2_x, point3_2_y},
                                                {point3_3_x, point3_3_y}
                                        }
                                };

                                polygons = polygons1;
                            }

                            // Zone-against-zone test with zone 2 grown around corner 3.
                            if(checkIntersection(polygons))
                                return true;

                            // Self-crossing test for zone 2 with corner 3 replaced.
                            if(checkForIntersect(2, 3, point2_x, point2_y))
                                return true;

                            if(isPointOverlapping(point2_x, point2_y, point2_0_x, point2_0_y))
                                return true;

                            if(isPointOverlapping(point2_x, point2_y, point2_1_x, point2_1_y))
                                return true;

                            if(isPointOverlapping(point2_x, point2_y, point2_2_x, point2_2_y))
                                return true;

                            // Stored clamped; x 0 becomes 1.
                            point2_3_x = clampX(point2_x);
                            point2_3_y = clampY(point2_y);

                        } else {
                            view.animate().x(mDrawLayout.getLeft()+rect.width()-org_width).setDuration(0).start();
                            view.animate().y(mDrawLayout.getTop()+rect.height()-org_height).setDuration(0).start();
                        }

                        updateDrawView();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if(true) {
                            int corners[][] = {
                                    { point2_0_x, point2_0_y },
                                    { point2_1_x, point2_1_y },
                                    { point2_2_x, point2_2_y },
                                    { point2_3_x, point2_3_y }
                            };

                            PointF[] cornerPoints = convertToPointFArray(corners);
                            boolean isBoomerang = isBoomerangShape(cornerPoints);

                            // Release-time undo for corner 3 of zone 2.
                            if (isBoomerang){
                                point2_3_x = org_x;
                                point2_3_y = org_y;
                                updateDrawView();
                            }
                        }
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });

        // Corner 0 of zone 3. The test array always holds all four zones, because zone 3 only
        // exists while zones 0–2 do.
        mPointItem3_0.setOnTouchListener(new View.OnTouchListener() {
            private int org_width;
            private int org_height;
            private int org_x;
            private int org_y;
            private float dX;
            private float dY;

            @Override
            public boolean onTouch(final View view, MotionEvent event) {
                gAppDataMgr.setMotionMaskLeavingWarning(true);
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        org_width = view.getWidth();
                        org_height = view.getHeight();
                        org_x = point3_0_x;
                        org_y = point3_0_y;
                        dX = view.getX() - event.getRawX();
                        dY = view.getY() - event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:

                        Rect outRect = new Rect();
                        Rect rect = new Rect();

                        view.getGlobalVisibleRect(outRect);
                        mDrawLayout.getGlobalVisibleRect(rect);

                        float x = dX + event.getRawX()+(float) (org_width / 2);
                        float y = dY + event.getRawY()+(float) (org_height / 2);

                        if (x >= 0 & y >= 0 & x <= rect.width() & y <= rect.height()) {

                            int point3_x = (int) (x * 100 / rect.width());
                            int point3_y = (int) (y * 100 / rect.height());

                            final int ADDRESS_LENGTH = 2;

                            // Zones 0–2 at true size and zone 3 grown around the proposal.
                            float[][][] polygons = new float[][][]{
                                    {
                                            {point0_0_x, point0_0_y},
                                            {point0_1_x, point0_1_y},
                                            {point0_2_x, point0_2_y},
                                            {point0_3_x, point0_3_y}
                                    },
                                    {
                                            {point1_0_x, point1_0_y},
                                            {point1_1_x, point1_1_y},
                                            {point1_2_x, point1_2_y},
                                            {point1_3_x, point1_3_y}
                                    },
                                    {
                                            {point2_0_x, point2_0_y},
                                            {point2_1_x, point2_1_y},
                                            {point2_2_x, point2_2_y},
                                            {point2_3_x, point2_3_y}
                                    },
                                    {
                                            {point3_x - ADDRESS_LENGTH, point3_y - ADDRESS_LENGTH},
                                            {point3_1_x + ADDRESS_LENGTH, point3_1_y - ADDRESS_LENGTH},
                                            {point3_2_x + ADDRESS_LENGTH, point3_2_y + ADDRESS_LENGTH},
                                            {point3_3_x - ADDRESS_LENGTH, point3_3_y + ADDRESS_LENGTH}
                                    }
                            };

                            // Example: zone 0 at (10,10)–(20,30), zone 3 at (25,10)–(35,30).
                            // Proposing (21,12) grows to (19,10), which lies on zone 0's top edge;
                            // that touch counts, so the move is refused.
                            if(checkIntersection(polygons))
                                return true;

                            // Self-crossing test for zone 3 with corner 0 replaced.
                            if(checkForIntersect(3, 0, point3_x, point3_y))
                                return true;

                            if(isPointOverlapping(point3_x, point3_y, point3_1_x, point3_1_y))
                                return true;

                            if(isPointOverlapping(point3_x, point3_y, point3_2_x, point3_2_y))
                                return true;

                            if(isPointOverlapping(point3_x, point3_y, point3_3_x, point3_3_y))
                                return true;

                            // Stored clamped after all tests pass.
                            point3_0_x = clampX(point3_x);
                            point3_0_y = clampY(point3_y);

                        } else {
                            view.animate().x(mDrawLayout.getLeft()+rect.width()-org_width).setDuration(0).start();
                            view.animate().y(mDrawLayout.getTop()+rect.height()-org_height).setDuration(0).start();
                        }

                        updateDrawView();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if(true) {
                            int corners[][] = {
                                    { point3_0_x, point3_0_y },
                                    { point3_1_x, point3_1_y },
                                    { point3_2_x, point3_2_y },
                                    { point3_3_x, point3_3_y }
                            };

                            PointF[] cornerPoints = convertToPointFArray(corners);
                            // Only corner 0 of zone 3 is restored when the zone turns both ways.
                            boolean isBoomerang = isBoomerangShape(cornerPoints);

                            if (isBoomerang){
                                point3_0_x = org_x;
                                point3_0_y = org_y;
                                updateDrawView();
                            }
                        }
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });

        // Corner 1 of zone 3; its test copy grows up-right.
        mPointItem3_1.setOnTouchListener(new View.OnTouchListener() {
            private int org_width;
            private int org_height;
            private int org_x;
            private int org_y;
            private float dX;
            private float dY;

            @Override
            public boolean onTouch(final View view, MotionEvent event) {
                gAppDataMgr.setMotionMaskLeavingWarning(true);
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        org_width = view.getWidth();
                        org_height = view.getHeight();
                        org_x = point3_1_x;
                        org_y = point3_1_y;
                        dX = view.getX() - event.getRawX();
                        dY = view.getY() - event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:

                        Rect outRect = new Rect();
                        Rect rect = new Rect();

                        view.getGlobalVisibleRect(outRect);
                        mDrawLayout.getGlobalVisibleRect(rect);

                        float x = dX + event.getRawX()+(float) (org_width / 2);
                        float y = dY + event.getRawY()+(float) (org_height / 2);

                        if (x >= 0 & y >= 0 & x <= rect.width() & y <= rect.height()) {

                            int point3_x = (int) (x * 100 / rect.width());
                            int point3_y = (int) (y * 100 / rect.height());

                            final int ADDRESS_LENGTH = 2;

                            // Same four-zone array as for corner 0, with corner 1 of zone 3
                            // replaced and grown.
                            float[][][] polygons = new float[][][]{
                                    {
                                            {point0_0_x, point0_0_y},
                                            {point0_1_x, point0_1_y},
                                            {point0_2_x, point0_2_y},
                                            {point0_3_x, point0_3_y}
                                    },
                                    {
                                            {point1_0_x, point1_0_y},
                                            {point1_1_x, point1_1_y},
                                            {point1_2_x, point1_2_y},
                                            {point1_3_x, point1_3_y}
                                    },
                                    {
                                            {point2_0_x, point2_0_y},
                                            {point2_1_x, point2_1_y},
                                            {point2_2_x, point2_2_y},
                                            {point2_3_x, point2_3_y}
                                    },
                                    {
                                            {point3_0_x - ADDRESS_LENGTH, point3_0_y - ADDRESS_LENGTH},
                                            {point3_x + ADDRESS_LENGTH, point3_y - ADDRESS_LENGTH},
                                            {point3_2_x + ADDRESS_LENGTH, point3_2_y + ADDRESS_LENGTH},
                                            {point3_3_x - ADDRESS_LENGTH, point3_3_y + ADDRESS_LENGTH}
                                    }
                            };

                            // Refused when any of the six zone pairs touches or crosses.
                            if(checkIntersection(polygons))
                                return true;

                            // Self-crossing test for zone 3 with corner 1 replaced.
                            if(checkForIntersect(3, 1, point3_x, point3_y))
                                return true;

                            if(isPointOverlapping(point3_x, point3_y, point3_0_x, point3_0_y))
                                return true;

                            if(isPointOverlapping(point3_x, point3_y, point3_2_x, point3_2_y))
                                return true;

                            if(isPointOverlapping(point3_x, point3_y, point3_3_x, point3_3_y))
                                return true;

                            // Stored clamped; a proposal at y 0 passes the tests and is stored as
                            // 2.
                            point3_1_x = clampX(point3_x);
                            point3_1_y = clampY(point3_y);

                        } else {
                            view.animate().x(mDrawLayout.getLeft()+rect.width()-org_width).setDuration(0).start();
                            view.animate().y(mDrawLayout.getTop()+rect.height()-org_height).setDuration(0).start();
                        }

                        updateDrawView();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if(true) {
                            int corners[][] = {
                                    { point3_0_x, point3_0_y },
                                    { point3_1_x, point3_1_y },
                                    { point3_2_x, point3_2_y },
                                    { point3_3_x, point3_3_y }
                            };

                            PointF[] cornerPoints = convertToPointFArray(corners);
                            boolean isBoomerang = isBoomerangShape(cornerPoints);

                            // Release-time undo for corner 1 of zone 3.
                            if (isBoomerang){
                                point3_1_x = org_x;
                                point3_1_y = org_y;
                                updateDrawView();
                            }
                        }
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });

        // Corner 2 of zone 3; its test copy grows down-right.
        mPointItem3_2.setOnTouchListener(new View.OnTouchListener() {
            private int org_width;
            private int org_height;
            private int org_x;
            private int org_y;
            private float dX;
            private float dY;

            @Override
            public boolean onTouch(final View view, MotionEvent event) {
                gAppDataMgr.setMotionMaskLeavingWarning(true);
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        org_width = view.getWidth();
                        org_height = view.getHeight();
                        org_x = point3_2_x;
                        org_y = point3_2_y;
                        dX = view.getX() - event.getRawX();
                        dY = view.getY() - event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:

                        Rect outRect = new Rect();
                        Rect rect = new Rect();

                        view.getGlobalVisibleRect(outRect);
                        mDrawLayout.getGlobalVisibleRect(rect);

                        float x = dX + event.getRawX()+(float) (org_width / 2);
                        float y = dY + event.getRawY()+(float) (org_height / 2);

                        if (x >= 0 & y >= 0 & x <= rect.width() & y <= rect.height()) {

                            int point3_x = (int) (x * 100 / rect.width());
                            int point3_y = (int) (y * 100 / rect.height());

                            final int ADDRESS_LENGTH = 2;

                            // Four-zone array with corner 2 of zone 3 replaced and grown by 2
                            // units in both axes.
                            float[][][] polygons = new float[][][]{
                                    {
                                            {point0_0_x, point0_0_y},
                                            {point0_1_x, point0_1_y},
                                            {point0_2_x, point0_2_y},
                                            {point0_3_x, point0_3_y}
                                    },
                                    {
                                            {point1_0_x, point1_0_y},
                                            {point1_1_x, point1_1_y},
                                            {point1_2_x, point1_2_y},
                                            {point1_3_x, point1_3_y}
                                    },
                                    {
                                            {point2_0_x, point2_0_y},
                                            {point2_1_x, point2_1_y},
                                            {point2_2_x, point2_2_y},
                                            {point2_3_x, point2_3_y}
                                    },
                                    {
                                            {point3_0_x - ADDRESS_LENGTH, point3_0_y - ADDRESS_LENGTH},
                                            {point3_1_x + ADDRESS_LENGTH, point3_1_y - ADDRESS_LENGTH},
                                            {point3_x + ADDRESS_LENGTH, point3_y + ADDRESS_LENGTH},
                                            {point3_3_x - ADDRESS_LENGTH, point3_3_y + ADDRESS_LENGTH}
                                    }
                            };

                            // Zone-against-zone test across all six pairs.
                            if(checkIntersection(polygons))
                                return true;

                            // Self-crossing test for zone 3 with corner 2 replaced.
                            if(checkForIntersect(3, 2, point3_x, point3_y))
                                return true;

                            if(isPointOverlapping(point3_x, point3_y, point3_0_x, point3_0_y))
                                return true;

                            if(isPointOverlapping(point3_x, point3_y, point3_1_x, point3_1_y))
                                return true;

                            if(isPointOverlapping(point3_x, point3_y, point3_3_x, point3_3_y))
                                return true;

                            // Stored clamped; x 100 becomes 99.
                            point3_2_x = clampX(point3_x);
                            point3_2_y = clampY(point3_y);

                        } else {
                            view.animate().x(mDrawLayout.getLeft()+rect.width()-org_width).setDuration(0).start();
                            view.animate().y(mDrawLayout.getTop()+rect.height()-org_height).setDuration(0).start();
                        }

                        updateDrawView();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if(true) {
                            int corners[][] = {
                                    { point3_0_x, point3_0_y },
                                    { point3_1_x, point3_1_y },
                                    { point3_2_x, point3_2_y },
                                    { point3_3_x, point3_3_y }
                            };

                            PointF[] cornerPoints = convertToPointFArray(corners);
                            boolean isBoomerang = isBoomerangShape(cornerPoints);

                            // Only corner 2 of zone 3 is restored when the zone turns both ways.
                            if (isBoomerang){
                                point3_2_x = org_x;
                                point3_2_y = org_y;
                                updateDrawView();
                            }
                        }
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });

        // Corner 3 of zone 3, the last of the sixteen listeners; its test copy grows down-left.
        mPointItem3_3.setOnTouchListener(new View.OnTouchListener() {
            private int org_width;
            private int org_height;
            private int org_x;
            private int org_y;
            private float dX;
            private float dY;

            @Override
            public boolean onTouch(final View view, MotionEvent event) {
                gAppDataMgr.setMotionMaskLeavingWarning(true);
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        org_width = view.getWidth();
                        org_height = view.getHeight();
                        org_x = point3_3_x;
                        org_y = point3_3_y;
                        dX = view.getX() - event.getRawX();
                        dY = view.getY() - event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:

                        Rect outRect = new Rect();
                        Rect rect = new Rect();

                        view.getGlobalVisibleRect(outRect);
                        mDrawLayout.getGlobalVisibleRect(rect);

                        float x = dX + event.getRawX()+(float) (org_width / 2);
                        float y = dY + event.getRawY()+(float) (org_height / 2);

                        if (x >= 0 & y >= 0 & x <= rect.width() & y <= rect.height()) {

                            int point3_x = (int) (x * 100 / rect.width());
                            int point3_y = (int) (y * 100 / rect.height());

                            final int ADDRESS_LENGTH = 2;

                            // Four-zone array with corner 3 of zone 3 replaced and grown.
                            float[][][] polygons = new float[][][]{
                                    {
                                            {point0_0_x, point0_0_y},
                                            {point0_1_x, point0_1_y},
                                            {point0_2_x, point0_2_y},
                                            {point0_3_x, point0_3_y}
                                    },
                                    {
                                            {point1_0_x, point1_0_y},
                                            {point1_1_x, point1_1_y},
                                            {point1_2_x, point1_2_y},
                                            {point1_3_x, point1_3_y}
                                    },
                                    {
                                            {point2_0_x, point2_0_y},
                                            {point2_1_x, point2_1_y},
                                            {point2_2_x, point2_2_y},
                                            {point2_3_x, point2_3_y}
                                    },
                                    {
                                            {point3_0_x - ADDRESS_LENGTH, point3_0_y - ADDRESS_LENGTH},
                                            {point3_1_x + ADDRESS_LENGTH, point3_1_y - ADDRESS_LENGTH},
                                            {point3_2_x + ADDRESS_LENGTH, point3_2_y + ADDRESS_LENGTH},
                                            {point3_x - ADDRESS_LENGTH, point3_y + ADDRESS_LENGTH}
                                    }
                            };

                            // Zone-against-zone test across all six pairs.
                            if(checkIntersection(polygons))
                                return true;

                            // Self-crossing test for zone 3 with corner 3 replaced.
                            if(checkForIntersect(3, 3, point3_x, point3_y))
                                return true;

                            if(isPointOverlapping(point3_x, point3_y, point3_0_x, point3_0_y))
                                return true;

                            if(isPointOverlapping(point3_x, point3_y, point3_1_x, point3_1_y))
                                return true;

                            if(isPointOverlapping(point3_x, point3_y, point3_2_x, point3_2_y))
                                return true;

                            // Stored clamped after all tests pass.
                            point3_3_x = clampX(point3_x);
                            point3_3_y = clampY(point3_y);

                        } else {
                            view.animate().x(mDrawLayout.getLeft()+rect.width()-org_width).setDuration(0).start();
                            view.animate().y(mDrawLayout.getTop()+rect.height()-org_height).setDuration(0).start();
                        }

                        updateDrawView();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if(true) {
                            int corners[][] = {
                                    { point3_0_x, point3_0_y },
                                    { point3_1_x, point3_1_y },
                                    { point3_2_x, point3_2_y },
                                    { point3_3_x, point3_3_y }
                            };

                            PointF[] cornerPoints = convertToPointFArray(corners);
                            boolean isBoomerang = isBoomerangShape(cornerPoints);

                            // Release-time undo for corner 3 of zone 3.
                            if (isBoomerang){
                                point3_3_x = org_x;
                                point3_3_y = org_y;
                                updateDrawView();
                            }
                        }
                        // Hands interception back to ancestors for the next gesture.
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * OR-accumulates 36 comparisons: four editor texts against the loaded names and 32 corner
     * values against their _origin copies. Hidden zones are included, so deleting or clearing a
     * loaded zone reports a change through its emptied editor. Example: a loaded corner at (10,10)
     * dragged to (12,10) gives true; dragged back to (10,10) with names untouched, false again.
     */
    private boolean checkPointsChange() {
        boolean isChange = false;
        // Compares the editor text, not mName_N, so a name typed in edit mode counts even before
        // edit-save.
        isChange |= !mName_0_origin.equals(mEditInfoItem_0.getText().toString());
        isChange |= point0_0_x != point0_0_x_origin;
        isChange |= point0_0_y != point0_0_y_origin;

        isChange |= point0_1_x != point0_1_x_origin;
        isChange |= point0_1_y != point0_1_y_origin;

        isChange |= point0_2_x != point0_2_x_origin;
        isChange |= point0_2_y != point0_2_y_origin;

        isChange |= point0_3_x != point0_3_x_origin;
        isChange |= point0_3_y != point0_3_y_origin;

        // Zone 1 is compared whether or not it is visible; for a slot absent from the JSON both
        // sides start at "" and 0.
        isChange |= !mName_1_origin.equals(mEditInfoItem_1.getText().toString());
        isChange |= point1_0_x != point1_0_x_origin;
        isChange |= point1_0_y != point1_0_y_origin;

        isChange |= point1_1_x != point1_1_x_origin;
        isChange |= point1_1_y != point1_1_y_origin;

        isChange |= point1_2_x != point1_2_x_origin;
        isChange |= point1_2_y != point1_2_y_origin;

        isChange |= point1_3_x != point1_3_x_origin;
        isChange |= point1_3_y != point1_3_y_origin;

        isChange |= !mName_2_origin.equals(mEditInfoItem_2.getText().toString());
        isChange |= point2_0_x != point2_0_x_origin;
        isChange |= point2_0_y != point2_0_y_origin;

        isChange |= point2_1_x != point2_1_x_origin;
        isChange |= point2_1_y != point2_1_y_origin;

        isChange |= point2_2_x != point2_2_x_origin;
        isChange |= point2_2_y != point2_2_y_origin;

        isChange |= point2_3_x != point2_3_x_origin;
        isChange |= point2_3_y != point2_3_y_origin;

        // An Add into a free slot sets non-zero corners and a name, so it always differs from the
        // all-zero, empty origin of that slot.
        isChange |= !mName_3_origin.equals(mEditInfoItem_3.getText().toString());
        isChange |= point3_0_x != point3_0_x_origin;
        isChange |= point3_0_y != point3_0_y_origin;

        isChange |= point3_1_x != point3_1_x_origin;
        isChange |= point3_1_y != point3_1_y_origin;

        isChange |= point3_2_x != point3_2_x_origin;
        isChange |= point3_2_y != point3_2_y_origin;

        isChange |= point3_3_x != point3_3_x_origin;
        isChange |= point3_3_y != point3_3_y_origin;

        // True if any one comparison differed; the checks run in full because |= does not
        // short-circuit.
        return isChange;
    }
}
