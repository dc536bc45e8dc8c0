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

public class SetActivityZoneActivity extends AppCompatActivity {
    private MyBradeTroGlobalVariable.BRADETRO_TYPE    mBradeTroType;
    private JSONObject mJsonData = null;
    private String      mImgUrl;
    private TestAPI mTestAPI = new TestAPI();
    private ActivityZoneRegionsItem     mItemSend;
    private ArrayList<ActivityZoneRegionsItem.Region> mArraySend;
    private String mVmdMaskConfig;
    private String mVmdMaskRegions;

    private JSONArray mRegionsArray;
    private JSONArray mPointsArray_0, mPointsArray_1, mPointsArray_2, mPointsArray_3;

    private JSONArray mPoint0_0Array, mPoint0_1Array, mPoint0_2Array, mPoint0_3Array;
    private JSONArray mPoint1_0Array, mPoint1_1Array, mPoint1_2Array, mPoint1_3Array;
    private JSONArray mPoint2_0Array, mPoint2_1Array, mPoint2_2Array, mPoint2_3Array;
    private JSONArray mPoint3_0Array, mPoint3_1Array, mPoint3_2Array, mPoint3_3Array;

    private int point0_0_x = 0, point0_0_y = 0, point1_0_x = 0, point1_0_y = 0, point2_0_x = 0, point2_0_y = 0, point3_0_x = 0, point3_0_y = 0;
    private int point0_1_x = 0, point0_1_y = 0, point1_1_x = 0, point1_1_y = 0, point2_1_x = 0, point2_1_y = 0, point3_1_x = 0, point3_1_y = 0;
    private int point0_2_x = 0, point0_2_y = 0, point1_2_x = 0, point1_2_y = 0, point2_2_x = 0, point2_2_y = 0, point3_2_x = 0, point3_2_y = 0;
    private int point0_3_x = 0, point0_3_y = 0, point1_3_x = 0, point1_3_y = 0, point2_3_x = 0, point2_3_y = 0, point3_3_x = 0, point3_3_y = 0;
    private int point0_0_x_origin, point0_0_y_origin, point1_0_x_origin, point1_0_y_origin, point2_0_x_origin, point2_0_y_origin,  point3_0_x_origin,  point3_0_y_origin;
    private int point0_1_x_origin, point0_1_y_origin, point1_1_x_origin, point1_1_y_origin, point2_1_x_origin, point2_1_y_origin,  point3_1_x_origin,  point3_1_y_origin;
    private int point0_2_x_origin, point0_2_y_origin, point1_2_x_origin, point1_2_y_origin, point2_2_x_origin, point2_2_y_origin,  point3_2_x_origin,  point3_2_y_origin;
    private int point0_3_x_origin, point0_3_y_origin, point1_3_x_origin, point1_3_y_origin, point2_3_x_origin, point2_3_y_origin,  point3_3_x_origin,  point3_3_y_origin;

    private View mView_0, mView_1, mView_2, mView_3;
    private ActivityZoneRegionsItem.Region object_0, object_1, object_2, object_3;

    private ImageView mPointItem0_0, mPointItem0_1, mPointItem0_2, mPointItem0_3;
    private ImageView mPointItem1_0, mPointItem1_1, mPointItem1_2, mPointItem1_3;
    private ImageView mPointItem2_0, mPointItem2_1, mPointItem2_2, mPointItem2_3;
    private ImageView mPointItem3_0, mPointItem3_1, mPointItem3_2, mPointItem3_3;

    private ConstraintLayout    mLayoutInfoItem_0, mLayoutInfoItem_1, mLayoutInfoItem_2, mLayoutInfoItem_3;
    /**
     * Names start as empty strings, not null, so they can be compared or shown before any data is
     * loaded.
     */
    private String mName_0 = "", mName_1 = "", mName_2 = "", mName_3 = "", mName_0_origin = "", mName_1_origin = "", mName_2_origin = "", mName_3_origin = "";
    private EditText    mEditInfoItem_0, mEditInfoItem_1, mEditInfoItem_2, mEditInfoItem_3;
    private TextView mTextInfoItem_0, mTextInfoItem_1, mTextInfoItem_2, mTextInfoItem_3;

    private Bitmap      mDrawBitmap;
    private ConstraintLayout    mDrawLayout;
    private ImageView   mDrawCanvas;

    private LinearLayout mLayoutBottom, mBtnAdd, mBtnDelete, mBtnClear, mBtnEdit, mBtnEditSave;
    private TextView    mTextAdd, mTextDelete, mTextClear, mTextEdit, mTextEditSave, mTitle;
    private ImageButton mBtnBack;
    private Button mBtnSave, mBtnCancel;

    /**
     * Distinct codes 0 to 4 for add, delete, clear, edit and edit-save. Keep them unique so the
     * states never collide.
     */
    private final int SET_ADD_STATUE = 0;
    private final int SET_DELETE_STATUE = 1;
    private final int SET_CLEAR_STATUE = 2;
    private final int SET_EDIT_STATUE = 3;
    private final int SET_EDIT_SAVE_STATUE = 4;

    private ImageView mImgAdd, mImgDelete, mImgClear, mImgEdit, mImgEditSave, mImgPreview;

    private AlertDialog mAlertSaveDialog;
    private android.app.AlertDialog mProgressDialog;

    private int centroidX = 0;
    private int centroidY = 0;
    private final float EPSILON = 0.000001f;

    /* Debug */
    private final String TAG = SetActivityZoneActivity.class.getSimpleName();

    //
    // SDK Reference variable.
    //
    MyBradeTroGlobalVariable gAppDataMgr;

    private String mVsId;
    private String mVsToken;
    private String mVsHost;
    private String mCid;
    private String mUid;
    private String mSN;
    /**
     * True for values strictly within 0.000001 of zero, such as 0.0000005f or -0.0000009f. Use
     * this rather than == 0 for computed floats.
     */
    private boolean isZero(float value) {
        return Math.abs(value) < EPSILON;
    }
    /**
     * The no-argument Handler uses the looper of the thread that constructs the activity, so
     * runDrawView and its retries run on that thread.
     */
    private final Handler handler = new Handler();

    private final Runnable runDrawView = new Runnable() {
        @Override
        public void run() {
            // Check Layout is visible.
            Rect itemDrawRect = new Rect();
            mDrawLayout.getGlobalVisibleRect(itemDrawRect);
            // A zero width means the layout has not been laid out or is not on screen yet, so
            // drawing waits until it has a visible size.
            if (itemDrawRect.width() > 0) {
                updateDrawView();
            } else {
                // Removing pending callbacks first keeps at most one retry queued even if the
                // runnable was posted more than once. Retries repeat every 1000 ms with no limit
                // while the width stays zero.
                handler.removeCallbacks(runDrawView);
                handler.postDelayed(runDrawView, 1000);
            }
        }
    };
}
