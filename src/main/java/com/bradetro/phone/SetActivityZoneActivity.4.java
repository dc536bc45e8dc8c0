package com.bradetro.phone;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.bradetro.R;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;

// Handles the save and leave dialogs, redraws the zone polygons and point handles on the
// drawing canvas, and runs the geometry checks for crossing zone edges and clamping point values.
// isZero, linesIntersect and checkPointsChange are declared elsewhere in this class.
public class SetActivityZoneActivity extends AppCompatActivity {

    private ConstraintLayout mDrawLayout;
    private Bitmap mDrawBitmap;
    private ImageView mDrawCanvas;
    private ImageView mPointItem0_0, mPointItem0_1, mPointItem0_2, mPointItem0_3;
    private ImageView mPointItem1_0, mPointItem1_1, mPointItem1_2, mPointItem1_3;
    private ImageView mPointItem2_0, mPointItem2_1, mPointItem2_2, mPointItem2_3;
    private ImageView mPointItem3_0, mPointItem3_1, mPointItem3_2, mPointItem3_3;
    private AlertDialog mAlertSaveDialog;
    private Button mBtnSave;

    /**
     * Region string set through setMotionMaskRegions and passed on when leaving.
     */
    private String mVmdMaskRegions;
    /**
     * Zone corners as percentages of the draw area, named point<zone>_<corner>. Four zones with
     * four corners each, traced in corner order 0 to 3.
     */
    private int point0_0_x, point0_0_y, point0_1_x, point0_1_y, point0_2_x, point0_2_y, point0_3_x, point0_3_y;
    private int point1_0_x, point1_0_y, point1_1_x, point1_1_y, point1_2_x, point1_2_y, point1_3_x, point1_3_y;
    private int point2_0_x, point2_0_y, point2_1_x, point2_1_y, point2_2_x, point2_2_y, point2_3_x, point2_3_y;
    private int point3_0_x, point3_0_y, point3_1_x, point3_1_y, point3_2_x, point3_2_y, point3_3_x, point3_3_y;
    MyBradeTroGlobalVariable gAppDataMgr;

    private android.app.AlertDialog mProgressDialog;
    /**
     * Must be called before showProgressDialog, which uses mProgressDialog without a null check.
     */
    private void setProgressDialog() {
        android.app.AlertDialog.Builder Builder = new
                android.app.AlertDialog.Builder(SetActivityZoneActivity.this);

        LayoutInflater inflater = getLayoutInflater();
        @SuppressLint("InflateParams")
        View v = inflater.inflate(R.layout.progress_dialog, null);
        mProgressDialog = Builder.create();
        mProgressDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mProgressDialog.setView(v, 0, 0, 0, 0);
        mProgressDialog.setCanceledOnTouchOutside(false);
    }

    private void showProgressDialog(boolean isShow) {
        if (isShow) {
            mProgressDialog.show();
            // The transparent background and dim flag are applied after show(), once the dialog
            // window exists.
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

    public void setMotionMaskRegions(String vmdMaskRegions) {
        mVmdMaskRegions = vmdMaskRegions;
    }

    public void setDoFinishActivity(String vmdMaskRegions) {
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back is routed through leaveWarning, so unsaved point changes prompt before leaving.
        leaveWarning();
    }

    /**
     * With no change, the two flags are cleared and the activity ends at once. With a change, the
     * same happens only after the user confirms in the dialog.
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
        AlertDialog.Builder builder = new AlertDialog.Builder(SetActivityZoneActivity.this, R.style.BottomSpotlightDialog);
        View v = getLayoutInflater().inflate(R.layout.alter_save_dialog, null);

        mAlertSaveDialog = builder.create();
        mAlertSaveDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mAlertSaveDialog.setView(v, 0, 0, 0, 0);
        mAlertSaveDialog.setCanceledOnTouchOutside(false);

        Button btnCancel = (Button) v.findViewById(R.id.btn_cancel);
        ConstraintLayout btnSend = (ConstraintLayout) v.findViewById(R.id.btn_send);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAlertSaveDialog.dismiss();
            }
        });
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirming leaves the same way as the unchanged path: dismiss, clear both flags,
                // end the activity.
                mAlertSaveDialog.dismiss();
                gAppDataMgr.setMotionMaskLeavingWarning(false);
                gAppDataMgr.setCheckVmdMaskConfig(false);
                setDoFinishActivity(mVmdMaskRegions);
                finish();
            }
        });

        if (!mAlertSaveDialog.isShowing()) {
            mAlertSaveDialog.show();

            // The window attributes are set after show(). copyFrom keeps the existing attributes
            // and overrides only width, height and gravity, so the dialog becomes a full-width
            // panel at the bottom.
            WindowManager.LayoutParams colorLayoutParams = new WindowManager.LayoutParams();
            Window colorWindow = mAlertSaveDialog.getWindow();
            colorLayoutParams.copyFrom(colorWindow.getAttributes());
            // Removing the decor padding lets the content reach both screen edges.
            mAlertSaveDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
            colorLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            colorLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            colorLayoutParams.gravity = Gravity.BOTTOM;
            colorWindow.setAttributes(colorLayoutParams);
        }
    }

    private void updateDrawView() {
        Rect mDrawLayoutVisiblePoint = new Rect();

        // Scaling uses only the visible part of the layout. If the layout is clipped on screen,
        // the percentages map onto the clipped size.
        mDrawLayout.getGlobalVisibleRect(mDrawLayoutVisiblePoint);
        int point0ScreenRange_x = mDrawLayoutVisiblePoint.width();
        int point0ScreenRange_y = mDrawLayoutVisiblePoint.height();

        // Integer math runs before the float conversion, so positions are truncated, not rounded.
        // Point 37 on a 1080 px wide area gives 37 * 1080 / 100 = 399 (not 399.6). A 49 px handle
        // gives 49 / 2 = 24, so the handle's left edge lands at 375 and its centre sits on the
        // point.
        float point0_0_X = point0_0_x * point0ScreenRange_x / 100 - mPointItem0_0.getWidth() / 2;
        float point0_0_Y = point0_0_y * point0ScreenRange_y / 100 - mPointItem0_0.getHeight() / 2;
        // Zero duration moves the handle at once. X and y are set by two separate calls.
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
        // The polygon uses the unshifted point, without the half-handle offset, so the outline
        // passes through handle centres.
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

        // A new bitmap the size of the visible rect is made on every redraw. Bitmap.createBitmap
        // throws if either side is 0, so this must run only once the draw layout is laid out and
        // on screen.
        mDrawBitmap = Bitmap.createBitmap(mDrawLayoutVisiblePoint.width(), mDrawLayoutVisiblePoint.height(), Bitmap.Config.ARGB_8888);

        Paint gPaint;
        Paint gPaintSolid;
        Path gPath;

        gPaint = new Paint();
        gPaint.setColor(getResources().getColor(R.color.activity_zone_0_v2));
        // setAlpha must come after setColor, because setColor replaces the alpha with the colour's
        // own. Swapping the two lines makes the fill opaque.
        gPaint.setAlpha(50);
        gPaint.setStyle(Paint.Style.FILL);

        gPaintSolid = new Paint();
        gPaintSolid.setColor(getResources().getColor(R.color.btn_white));
        gPaintSolid.setStrokeWidth(5);
        gPaintSolid.setStyle(Paint.Style.STROKE);

        gPath = new Path();
        gPath.reset();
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
        // Each polygon is built every time, but it is drawn only when that zone's first handle is
        // visible. Zones are drawn 0 to 3, so later zones paint over earlier ones where they
        // overlap.
        if (mPointItem0_0.getVisibility() == View.VISIBLE) {
            // Fill first, then the white outline, so the outline stays on top of the translucent
            // fill.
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


        mDrawCanvas.setImageBitmap(mDrawBitmap);

        // This only ever shows the save button; nothing here hides it again when the points match
        // once more.
        if (checkPointsChange()) mBtnSave.setVisibility(View.VISIBLE);

        // Every redraw ends by dismissing the progress dialog, so callers may show it before
        // starting one.
        showProgressDialog(false);

    }

    /**
     * Each zone must hold at least 4 points of {x, y}. Only pairs of different zones are compared,
     * 16 edge pairs per pair of zones, so a single zone's own edges are never tested. An empty or
     * one-zone array returns false.
     */
    public boolean checkIntersection(float[][][] zones) {
        for (int i = 0; i < zones.length; i++) {
            for (int j = i + 1; j < zones.length; j++) { // Compare with each later zone
                for (int k = 0; k < 4; k++) { // Check each edge of the zone
                    for (int l = 0; l < 4; l++) { // Check each edge of the other zone
                        // The (k + 1) % 4 wrap adds the closing edge from corner 3 back to corner
                        // 0.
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
        float d1 = crossProduct(q1, p1, p2);
        float d2 = crossProduct(q2, p1, p2);
        float d3 = crossProduct(p1, q1, q2);
        float d4 = crossProduct(p2, q1, q2);

        // A proper crossing needs both segments to split each other's endpoints onto opposite
        // sides. The -1e-6 margin stops near-zero products from counting here; those cases go to
        // the collinear checks below.
        if ((d1 * d2) < -1e-6f && (d3 * d4) < -1e-6f) {
            return true;
        }

        // An endpoint lying on the other segment counts as an intersection. So two zones that only
        // touch, or share a corner, are reported as intersecting.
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
     * Twice the signed area of triangle a-b-c. It is zero when the points are collinear, and the
     * sign tells which side of line a-b point c is on. a=(0,0), b=(1,0), c=(0,1) gives 1*1 - 0*0 =
     * 1.
     */
    public float crossProduct(float[] a, float[] b, float[] c) {
        return (b[0] - a[0]) * (c[1] - a[1]) - (b[1] - a[1]) * (c[0] - a[0]);
    }

    /**
     * This is only a bounding-box test with a 1e-6 slack. It means "on the segment" only when the
     * point is already known to be collinear, which is why every caller pairs it with isZero.
     */
    public boolean onSegment(float[] p, float[] q, float[] r) {
        return (p[0] >= Math.min(q[0], r[0]) - 1e-6f && p[0] <= Math.max(q[0], r[0]) + 1e-6f) &&
                (p[1] >= Math.min(q[1], r[1]) - 1e-6f && p[1] <= Math.max(q[1], r[1]) + 1e-6f);
    }

    /**
     * 150 becomes 99 and -5 becomes 1.
     */
    private int clampX(int x) {
        return Math.max(1, Math.min(99, x));  // Clamp X between 1 and 99
    }

    /**
     * The Y range is 2 to 98, narrower than X's 1 to 99.
     */
    private int clampY(int y) {
        return Math.max(2, Math.min(98, y));  // Clamp Y between 2 and 98
    }

    /**
     * Both arguments are ints, so a difference below 1 means the two points are identical. Points
     * one unit apart are not treated as overlapping.
     */
    private boolean isPointOverlapping(int newX, int newY, int oldX, int oldY) {
        // Check if new point is too close to another point
        return Math.abs(newX - oldX) < 1 && Math.abs(newY - oldY) < 1;
    }

    /**
     * item picks zone 0 to 3; any other value leaves all corners at 0. The stored points are not
     * changed; only a local copy with one corner replaced is tested.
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

        // direction is the index of the corner being moved. Any other value tests the zone as it
        // stands.
        if (direction == 0) {
            px1 = new_x; py1 = new_y; // Move first point
        } else if (direction == 1) {
            px2 = new_x; py2 = new_y;  // Move second point
        } else if (direction == 2) {
            px3 = new_x; py3 = new_y; // Move third point
        } else if (direction == 3) {
            px4 = new_x; py4 = new_y; // Move fourth point
        }

        // The corners are traced in order 1-2-3-4. Each call tests one pair of opposite edges: 1-2
        // against 3-4, then 1-4 against 2-3. If either pair crosses, the quadrilateral folds into
        // a bow-tie. Adjacent edges are not tested because they always share a corner.
        return (linesIntersect(px1, py1, px2, py2, px3, py3, px4, py4) ||  // Line 1 vs Line 3
                linesIntersect(px1, py1, px4, py4, px2, py2, px3, py3));   // Line 2 vs Line 4
    }

}
