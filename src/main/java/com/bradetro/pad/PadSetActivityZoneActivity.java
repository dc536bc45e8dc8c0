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

public class PadSetActivityZoneActivity extends AppCompatActivity
{
    private final String TAG = PadSetActivityZoneActivity.class.getSimpleName();
    /**
     * These are mode codes 0 to 4 for the add, delete, clear, edit and edit-save actions; the
     * values must stay distinct from one another.
     */
    private final int SET_ADD_STATUE = 0;
    private final int SET_DELETE_STATUE = 1;
    private final int SET_CLEAR_STATUE = 2;
    private final int SET_EDIT_STATUE = 3;
    private final int SET_EDIT_SAVE_STATUE = 4;

    MyBradeTroGlobalVariable gAppDataMgr;
    private AlertDialog mAlertSaveDialog;
    private TextView mTitle;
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

    private EditText mEditInfoItem_0;
    private EditText mEditInfoItem_1;
    private EditText mEditInfoItem_2;
    private EditText mEditInfoItem_3;
    private TextView mTextInfoItem_0;
    private TextView mTextInfoItem_1;
    private TextView mTextInfoItem_2;
    private TextView mTextInfoItem_3;
    private ImageButton mBtnBack;
    private Button mBtnCancel;
    private Button mBtnSave;
    private LinearLayout mLayoutBottom;
    private ImageView mImgPreview;
    private ConstraintLayout mLayoutInfoItem_0;
    private ConstraintLayout mLayoutInfoItem_1;
    private ConstraintLayout mLayoutInfoItem_2;
    private ConstraintLayout mLayoutInfoItem_3;
    private ConstraintLayout mDrawLayout;
    private ImageView mDrawCanvas;

    private Bitmap mDrawBitmap;
    private ImageView mPointItem0_0, mPointItem0_1, mPointItem0_2, mPointItem0_3;
    private ImageView mPointItem1_0, mPointItem1_1, mPointItem1_2, mPointItem1_3;
    private ImageView mPointItem2_0, mPointItem2_1, mPointItem2_2, mPointItem2_3;
    private ImageView mPointItem3_0, mPointItem3_1, mPointItem3_2, mPointItem3_3;
    private View mView_0, mView_1, mView_2, mView_3;

    private String mCid;
    private String mSN;
    private String mUid;
    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;
    private String mVsHost;
    private String mVsToken;
    private String mVsId;
    private String mVmdMaskConfig;
    private String mVmdMaskRegions;
    private String mImgUrl;

    private int point0_0_x, point0_0_y;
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
    private String mName_0 = "", mName_0_origin = "";
    private String mName_1 = "", mName_1_origin = "";
    private String mName_2 = "", mName_2_origin = "";
    private String mName_3 = "", mName_3_origin = "";

    private ActivityZoneRegionsItem.Region object_0, object_1, object_2, object_3;
    private JSONArray mPoint0_0Array, mPoint0_1Array, mPoint0_2Array, mPoint0_3Array;
    private JSONArray mPoint1_0Array, mPoint1_1Array, mPoint1_2Array, mPoint1_3Array;
    private JSONArray mPoint2_0Array, mPoint2_1Array, mPoint2_2Array, mPoint2_3Array;
    private JSONArray mPoint3_0Array, mPoint3_1Array, mPoint3_2Array, mPoint3_3Array;
    private JSONArray mPointsArray_0, mPointsArray_1, mPointsArray_2, mPointsArray_3;
    private JSONArray mRegionsArray;
    private int centroidX = 0, centroidY = 0;
    private ActivityZoneRegionsItem mItemSend;
    private ArrayList<ActivityZoneRegionsItem.Region> mArraySend;
    private android.app.AlertDialog mProgressDialog;
    private JSONObject mJsonData;

    /**
     * This is the tolerance used by isZero; it is a strict bound, so a value of exactly 0.000001
     * is not treated as zero.
     */
    private final float EPSILON = 0.000001f;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, so
     * posted runnables run on that thread and may touch views.
     */
    private final Handler handler = new Handler();

    // Draws the zones once the draw layout is visible; otherwise retries a second later.
    private final Runnable runDrawView = new Runnable() {
        @Override
        public void run() {
            Rect rect = new Rect();
            mDrawLayout.getGlobalVisibleRect( rect );
            // The visible rect has zero width until the layout has been measured and placed on
            // screen, so drawing waits until the layout has a real size.
            if ( rect.width() > 0 ) {
                updateDrawView();
            } else {
                // Clears any pending retry first so that only one delayed check is ever queued;
                // without it, repeated posts could stack and draw several times.
                handler.removeCallbacks( runDrawView );
                // Checks again every 1000 ms and keeps retrying for as long as the width stays
                // zero, with no upper limit on attempts.
                handler.postDelayed( runDrawView, 1000L );
            }
        }
    };

    /**
     * Exact float comparison with zero can fail after rounding, so any magnitude below EPSILON
     * counts as zero. For example, 5e-7 counts as zero, but 1e-5 does not.
     */
    private boolean isZero( float value ) {
        return Math.abs( value ) < EPSILON;
    }

}
