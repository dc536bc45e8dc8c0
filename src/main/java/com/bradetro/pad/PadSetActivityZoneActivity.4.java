package com.bradetro.pad;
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.bradetro.R;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;

public class PadSetActivityZoneActivity extends AppCompatActivity {

    private Button mBtnSave;
    private AlertDialog mAlertSaveDialog;

    private ConstraintLayout mDrawLayout;

    /**
     * Corner handles named by zone, then corner index: four zones of four corners.
     */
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

    private ImageView mDrawCanvas;
    private Bitmap mDrawBitmap;

    /**
     * Corner coordinates are int percentages of the drawing area, named zone first, then corner,
     * each matching the mPointItem with the same indices.
     */
    private int point0_0_x, point0_0_y, point0_1_x, point0_1_y, point0_2_x, point0_2_y, point0_3_x, point0_3_y;
    private int point1_0_x, point1_0_y, point1_1_x, point1_1_y, point1_2_x, point1_2_y, point1_3_x, point1_3_y;
    private int point2_0_x, point2_0_y, point2_1_x, point2_1_y, point2_2_x, point2_2_y, point2_3_x, point2_3_y;
    private int point3_0_x, point3_0_y, point3_1_x, point3_1_y, point3_2_x, point3_2_y, point3_3_x, point3_3_y;

    private android.app.AlertDialog mProgressDialog;

    /**
     * Set through setMotionMaskRegions and passed on when finishing.
     */
    private String mVmdMaskRegions;

    MyBradeTroGlobalVariable gAppDataMgr;

    /**
     * The progress dialog cannot be closed by touching outside it.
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
     * setProgressDialog must have run first, because mProgressDialog is null until then.
     */
    private void showProgressDialog(boolean show) {
        if (show) {
            mProgressDialog.show();
            // The transparent background leaves only the inflated progress layout visible, with
            // the screen dimmed behind it.
            mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mProgressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        else {
            mProgressDialog.dismiss();
        }
    }

    public void setMotionMaskRegions(String mask) {
        mVmdMaskRegions = mask;
    }

    public void setDoFinishActivity(String mask) {
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back never finishes directly; it goes through the unsaved-changes check.
        leaveWarning();
    }

    /**
     * Changed points ask first through the save dialog. Otherwise both warning flags are cleared
     * before finishing.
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

    private void showAlertSaveDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.BottomSpotlightDialog);

        LayoutInflater layoutInflater = getLayoutInflater();
        @SuppressLint("InflateParams") View view = layoutInflater.inflate(R.layout.alter_save_dialog, null);

        mAlertSaveDialog = builder.create();
        mAlertSaveDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mAlertSaveDialog.setView(view, 0, 0, 0, 0);
        mAlertSaveDialog.setCanceledOnTouchOutside(false);

        Button buttonCancel = (Button) view.findViewById(R.id.btn_cancel);
        ConstraintLayout buttonSend = view.findViewById(R.id.btn_send);

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog, and the activity and its changed points stay.
                mAlertSaveDialog.dismiss();
            }
        });

        buttonSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving here clears both warning flags, just as an unchanged exit does.
                mAlertSaveDialog.dismiss();
                gAppDataMgr.setMotionMaskLeavingWarning(false);
                gAppDataMgr.setCheckVmdMaskConfig(false);
                setDoFinishActivity(mVmdMaskRegions);
                finish();
            }
        });

        if( !mAlertSaveDialog.isShowing()) {
            mAlertSaveDialog.show();
            // Applied after show() so the dialog spans the full width and sits at the bottom with
            // no decor padding.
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
     * All scaling is int arithmetic. With width 1081 and point 50, 50 * 1081 = 54050 and / 100 =
     * 540, truncated before the float assignment. A 41 px handle then subtracts 41 / 2 = 20,
     * placing its left edge at 520 so its centre sits on the point. rect is only the visible part
     * of mDrawLayout, and a zero width or height makes Bitmap.createBitmap throw.
     */
    private void updateDrawView() {
        Rect rect = new Rect();
        mDrawLayout.getGlobalVisibleRect(rect);

        // Point coordinates are stored as percentages of the drawing area
        float offset_x = point0_0_x * rect.width() / 100 - mPointItem0_0.getWidth() / 2;
        float offset_y = point0_0_y * rect.height() / 100 - mPointItem0_0.getHeight() / 2;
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

        // Unlike the handle offsets, these are the points themselves, with no half-size shift, and
        // they become the path vertices.
        float point0_0_x_offset = point0_0_x * rect.width() / 100;
        float point0_0_y_offset = point0_0_y * rect.height() / 100;
        float point0_1_x_offset = point0_1_x * rect.width() / 100;
        float point0_1_y_offset = point0_1_y * rect.height() / 100;
        float point0_2_x_offset = point0_2_x * rect.width() / 100;
        float point0_2_y_offset = point0_2_y * rect.height() / 100;
        float point0_3_x_offset = point0_3_x * rect.width() / 100;
        float point0_3_y_offset = point0_3_y * rect.height() / 100;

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

        // A new bitmap is made on every redraw, sized from the same rect so the paths line up with
        // the handles.
        mDrawBitmap = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);

        Paint paint0 = new Paint();
        paint0.setColor(getResources().getColor(R.color.activity_zone_0_v2));
        // This must follow setColor, which sets all four ARGB channels and would replace this
        // alpha of 50 out of 255.
        paint0.setAlpha(50);
        paint0.setStyle(Paint.Style.FILL);

        Paint paintFillBorder0 = new Paint();
        paintFillBorder0.setColor(getResources().getColor(R.color.btn_white));
        paintFillBorder0.setStrokeWidth(5);
        paintFillBorder0.setStyle(Paint.Style.STROKE);

        // Vertices run 0, 1, 2, 3, and close() joins 3 back to 0, the same edge order
        // checkIntersection uses.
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

        // Only handle 0's visibility decides whether a zone is drawn. The fill goes down before
        // the white border so the border stays on top.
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

        // The save button is only ever shown here, never hidden.
        if( checkPointsChange() ) {
            mBtnSave.setVisibility(View.VISIBLE);
        }

        // Dismisses the progress dialog at the end of every redraw.
        showProgressDialog(false);
    }

    /**
     * Each zone must hold at least four [x, y] points, taken as a closed quad. Edge k joins point
     * k to point (k + 1) % 4, so edge 3 closes back to point 0. Only edges of different zones are
     * compared, so a zone crossing itself is not reported here. Fewer than two zones gives false,
     * and the first crossing found returns true.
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
        // d1 and d2 give the side of line p1-q1 on which p2 and q2 lie, and d3 and d4 the side of
        // line p2-q2 for p1 and q1. For (0,0)-(2,2) against (0,2)-(2,0) they are 4, -4, -4 and 4,
        // so both products are -16 and the segments cross. Products must be clearly below zero, so
        // touching ends fall through to the collinear checks.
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
        if (isZero(d2) && onSegment(q2, p1, q1)) return true;
        if (isZero(d3) && onSegment(p1, p2, q2)) return true;
        return isZero(d4) && onSegment(q1, p2, q2);
    }

    /**
     * Twice the signed area of triangle p, q, r, and zero when the three are collinear. For
     * p=(0,0), q=(1,0), r=(0,1) it is 1. Only the sign and zero test are used by doIntersect.
     */
    public float crossProduct(float[] p, float[] q, float[] r) {
        return (q[0] - p[0]) * (r[1] - p[1]) - (q[1] - p[1]) * (r[0] - p[0]);
    }

    /**
     * This is only a bounding-box test with 1e-06 slack. It means "on the segment" only after the
     * caller has found the three points collinear, as doIntersect does with isZero.
     */
    public boolean onSegment(float[] p, float[] q, float[] r) {
        return (p[0] >= Math.min(q[0], r[0]) - 1e-06F && p[0] <= Math.max(q[0], r[0]) + 1e-06F &&
                p[1] >= Math.min(q[1], r[1]) - 1e-06F && p[1] <= Math.max(q[1], r[1]) + 1e-06F);
    }

    /**
     * Keeps a point 1 to 99 percent across, so 120 becomes 99 and -5 becomes 1. The vertical range
     * is narrower, 2 to 98.
     */
    private int clampX(int x) {
        return Math.max(1, Math.min(99, x));
    }

    private int clampY(int y) {
        return Math.max(2, Math.min(98, y));
    }

    /**
     * With int coordinates a difference below 1 means equal values, so this is true only for
     * exactly the same point.
     */
    private boolean isPointOverlapping(int p1x, int p1y, int p2x, int p2y) {
        // 檢查兩個點是否幾乎重合
        return Math.abs(p1x - p2x) < 1 && Math.abs(p1y - p2y) < 1;
    }

    /**
     * Rebuilds the zone's quad with corner pointIndex moved to (newX, newY), then tests its two
     * pairs of opposite edges: 1-2 against 3-4, and 1-4 against 2-3. Adjacent edges share a corner
     * and are not tested.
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
                // An unknown zone leaves all four corners at 0,0.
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

        return linesIntersect(x1, y1, x2, y2, x3, y3, x4, y4) ||
                linesIntersect(x1, y1, x4, y4, x2, y2, x3, y3);
    }
}
