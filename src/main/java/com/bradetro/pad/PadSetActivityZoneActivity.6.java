package com.bradetro.pad;

import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;

public class PadSetActivityZoneActivity extends AppCompatActivity {
    /**
     * Starts null, but every handle touch calls into it.
     */
    MyBradeTroGlobalVariable gAppDataMgr = null;

    private ConstraintLayout mDrawLayout;

    /**
     * mPointItemZ_C is the draggable handle for corner C of zone Z. The visibility of
     * mPointItemZ_0 decides whether zone Z is included in the other handlers' intersection tests.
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

    /**
     * mEditInfoItem_Z holds the name of zone Z; checkPointsChange compares it with mName_Z_origin.
     */
    private EditText mEditInfoItem_0;
    private EditText mEditInfoItem_1;
    private EditText mEditInfoItem_2;
    private EditText mEditInfoItem_3;

    /**
     * Each corner is a whole percentage of the draw layout's visible size, and pointZ_C is corner
     * C of zone Z. A drag stores clampX or clampY of a value from 0 to 100. The matching *_origin
     * field is the baseline checkPointsChange compares against.
     */
    private int point0_0_x,point0_0_x_origin;
    private int point0_0_y,point0_0_y_origin;

    private int point0_1_x,point0_1_x_origin;
    private int point0_1_y,point0_1_y_origin;

    private int point0_2_x,point0_2_x_origin;
    private int point0_2_y,point0_2_y_origin;

    private int point0_3_x,point0_3_x_origin;
    private int point0_3_y,point0_3_y_origin;

    private int point1_0_x,point1_0_x_origin;
    private int point1_0_y,point1_0_y_origin;

    private int point1_1_x,point1_1_x_origin;
    private int point1_1_y,point1_1_y_origin;

    private int point1_2_x,point1_2_x_origin;
    private int point1_2_y,point1_2_y_origin;

    private int point1_3_x,point1_3_x_origin;
    private int point1_3_y,point1_3_y_origin;

    private int point2_0_x,point2_0_x_origin;
    private int point2_0_y,point2_0_y_origin;

    private int point2_1_x,point2_1_x_origin;
    private int point2_1_y,point2_1_y_origin;

    private int point2_2_x,point2_2_x_origin;
    private int point2_2_y,point2_2_y_origin;

    private int point2_3_x,point2_3_x_origin;
    private int point2_3_y,point2_3_y_origin;

    private int point3_0_x,point3_0_x_origin;
    private int point3_0_y,point3_0_y_origin;

    private int point3_1_x,point3_1_x_origin;
    private int point3_1_y,point3_1_y_origin;

    private int point3_2_x,point3_2_x_origin;
    private int point3_2_y,point3_2_y_origin;

    private int point3_3_x,point3_3_x_origin;
    private int point3_3_y,point3_3_y_origin;

    private String mName_0_origin;
    private String mName_1_origin;
    private String mName_2_origin;
    private String mName_3_origin;

    // Enlarges the touch area of the view by 150 px on every side.
    private void expandTouchArea(View touchView) {
        View parent = (View) touchView.getParent();
        // The work is posted so it runs after layout. Before the view is laid out, its hit rect is
        // empty.
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                touchView.getHitRect(rect);
                // The 150 is raw pixels, not scaled by screen density, so the extra area is
                // physically smaller on denser screens.
                int expandPixels = 150;
                rect.top -= expandPixels;
                rect.bottom += expandPixels;
                rect.left -= expandPixels;
                rect.right += expandPixels;
                // A parent holds a single TouchDelegate, so calling this for two children of the
                // same parent leaves only the later one enlarged. The delegate sees only events
                // that reach the parent, so any part of the rect outside the parent does not
                // respond.
                parent.setTouchDelegate(new TouchDelegate(rect, touchView));
            }
        });
    }

    // Makes every zone corner point draggable. A move is rejected when the zones would intersect
    // or points would overlap; a release that leaves a boomerang-shaped zone restores the point.
    private void setPointsMove() {
        mPointItem0_0.setOnTouchListener(new View.OnTouchListener() {
            // Each listener keeps its own drag state. ACTION_DOWN sets it, and the MOVE and UP
            // events of the same gesture read it.
            private int org_width;
            private int org_height;
            private int org_x;
            private int org_y;
            private float dX;
            private float dY;

            @Override
            public boolean onTouch(final View view, MotionEvent event) {
                // This is set on every event, even a plain tap, before the action is examined, so
                // gAppDataMgr must be assigned before any handle can be touched. Whether anything
                // really changed is decided separately by checkPointsChange.
                gAppDataMgr.setMotionMaskLeavingWarning(true);
                // getAction() is compared without masking. Pointer-down and pointer-up events from
                // extra fingers match none of the cases and return false.
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Keeps scrolling parents from taking over mid-drag; ACTION_UP or
                        // ACTION_CANCEL releases this again.
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        org_width = view.getWidth();
                        org_height = view.getHeight();
                        // Stored percentage position at the start of the drag; the release check
                        // restores it if the zone ends up boomerang-shaped.
                        org_x = point0_0_x;
                        org_y = point0_0_y;
                        // This is the offset between the view's position and the raw finger
                        // position. Later moves keep the same grab point, so the handle does not
                        // jump to put its corner under the finger.
                        dX = view.getX() - event.getRawX();
                        dY = view.getY() - event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:

                        Rect outRect = new Rect();
                        Rect rect = new Rect();

                        view.getGlobalVisibleRect(outRect);
                        // getGlobalVisibleRect reports only the on-screen part of the layout. If
                        // the layout is clipped, the percentages below are of the visible part,
                        // not the full layout.
                        mDrawLayout.getGlobalVisibleRect(rect);

                        // x and y are the handle's centre in its parent's coordinates. The sum is
                        // the view's left edge from ACTION_DOWN, plus the finger's travel since
                        // then, plus half the view size. org_width / 2 is integer division, so a
                        // 45 px handle adds 22, not 22.5.
                        float x = dX + event.getRawX()+(float) (org_width / 2);
                        float y = dY + event.getRawY()+(float) (org_height / 2);

                        // The centre is checked against the layout's visible width and height, so
                        // it is treated as an offset from the layout's top-left corner. The
                        // non-short-circuit & evaluates all four comparisons, which gives the same
                        // result as &&. If the visible rect is empty, only a centre at exactly 0
                        // passes; 0f / 0 is NaN, and the int cast turns NaN into 0.
                        if (x >= 0 & y >= 0 & x <= rect.width() & y <= rect.height()) {

                            // A position is stored as a whole percentage of the draw layout's
                            // visible size, and the int cast truncates it. With a visible width of
                            // 1080 px, a centre at 539 px gives 53900 / 1080 = 49.9, which is
                            // stored as 49. A centre exactly at the width gives 100.
                            int point0_x = (int) (x * 100 / rect.width());
                            int point0_y = (int) (y * 100 / rect.height());

                            // The margin is in the same percentage units as the points. A value of
                            // 2 means 2 % of the visible width horizontally and 2 % of the visible
                            // height vertically.
                            final int ADDRESS_LENGTH = 2;

                            // The dragged zone's outline is pushed outward by ADDRESS_LENGTH
                            // before the intersection test. Corner 0 moves up-left, corner 1
                            // up-right, corner 2 down-right and corner 3 down-left, which fits
                            // corners stored clockwise from the top-left. With corner 1 at (60,
                            // 20), the tested vertex is (62, 18). Only the zone being dragged gets
                            // this margin; every other zone is tested at its stored corners.
                            float new_ponit[][] = new float[][]{
                                    {point0_x - ADDRESS_LENGTH, point0_y - ADDRESS_LENGTH},
                                    {point0_1_x + ADDRESS_LENGTH, point0_1_y - ADDRESS_LENGTH},
                                    {point0_2_x + ADDRESS_LENGTH, point0_2_y + ADDRESS_LENGTH},
                                    {point0_3_x - ADDRESS_LENGTH, point0_3_y + ADDRESS_LENGTH}
                            };

                            // Each visibility block below builds a complete new array and replaces
                            // this one. Every later block also contains all earlier zones, so the
                            // last visible zone among 1 to 3 decides how many outlines are tested.
                            // If zone 3's first handle is visible, all four outlines go in, even
                            // when zone 1 or 2 is hidden. A zone counts as present by the
                            // visibility of its corner-0 handle alone.
                            float[][][] polygons = new float[1][][];
                            polygons[0] = new_ponit;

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

                            // Every rejection below returns true before any field is written and
                            // before updateDrawView runs. A refused move therefore keeps the
                            // corner at its last accepted value. The event is still consumed, so
                            // the same gesture keeps delivering later moves.
                            if(checkIntersection(polygons))
                                return true;

                            // checkForIntersect receives the zone index, the corner index and the
                            // candidate position before clamping.
                            if(checkForIntersect(0, 0, point0_x, point0_y))
                                return true;

                            // Overlap is tested only against the other three corners of the same
                            // zone. Corners of other zones are left to the outline tests above.
                            if(isPointOverlapping(point0_x, point0_y, point0_1_x, point0_1_y))
                                return true;

                            if(isPointOverlapping(point0_x, point0_y, point0_2_x, point0_2_y))
                                return true;

                            if(isPointOverlapping(point0_x, point0_y, point0_3_x, point0_3_y))
                                return true;

                            // Clamping happens only after every test has passed, so the tests see
                            // the unclamped candidate. The field receives whatever clampX and
                            // clampY return.
                            point0_0_x = clampX(point0_x);
                            point0_0_y = clampY(point0_y);

                        } else {
                            // When the centre is outside the visible layout, no percentage is
                            // stored. The handle view is placed at once, with zero duration, at
                            // the layout's left and top plus the visible size minus the handle
                            // size.
                            view.animate().x(mDrawLayout.getLeft()+rect.width()-org_width).setDuration(0).start();
                            view.animate().y(mDrawLayout.getTop()+rect.height()-org_height).setDuration(0).start();
                        }

                        // This runs after both branches, including the out-of-range one where no
                        // stored corner has changed.
                        updateDrawView();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // The shape test runs only on release or cancel, so moves along the way
                        // may pass through a boomerang shape. Only this zone's four stored corners
                        // at the end of the drag are judged.
                        if(true) {
                            int str[][] = {
                                    { point0_0_x, point0_0_y },
                                    { point0_1_x, point0_1_y },
                                    { point0_2_x, point0_2_y },
                                    { point0_3_x, point0_3_y }
                            };

                            PointF[] converted_str = convertToPointFArray(str);
                            boolean isBoomerang = isBoomerangShape(converted_str);

                            if (isBoomerang){
                                // The corner goes back to where it was at ACTION_DOWN, not to its
                                // last accepted move, so the whole drag of this corner is undone.
                                // The zone's other three corners stay where they are.
                                point0_0_x = org_x;
                                point0_0_y = org_y;
                                updateDrawView();
                            }
                        }
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    default:
                        return false;
                }
                // Returning true for ACTION_DOWN is what makes Android deliver the MOVE and UP
                // events that follow to this listener.
                return true;
            }
        });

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

                            // Here the candidate replaces corner 1 and receives the up-right
                            // margin. The zone's other corners keep their own margins.
                            float new_ponit[][] = new float[][]{
                                    {point0_0_x - ADDRESS_LENGTH, point0_0_y - ADDRESS_LENGTH},
                                    {point0_x + ADDRESS_LENGTH, point0_y - ADDRESS_LENGTH},
                                    {point0_2_x + ADDRESS_LENGTH, point0_2_y + ADDRESS_LENGTH},
                                    {point0_3_x - ADDRESS_LENGTH, point0_3_y + ADDRESS_LENGTH}
                            };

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

                            if(checkIntersection(polygons))
                                return true;

                            if(checkForIntersect(0, 1, point0_x, point0_y))
                                return true;

                            if(isPointOverlapping(point0_x, point0_y, point0_0_x, point0_0_y))
                                return true;

                            if(isPointOverlapping(point0_x, point0_y, point0_2_x, point0_2_y))
                                return true;

                            if(isPointOverlapping(point0_x, point0_y, point0_3_x, point0_3_y))
                                return true;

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
                            int str[][] = {
                                    { point0_0_x, point0_0_y },
                                    { point0_1_x, point0_1_y },
                                    { point0_2_x, point0_2_y },
                                    { point0_3_x, point0_3_y }
                            };

                            PointF[] converted_str = convertToPointFArray(str);
                            boolean isBoomerang = isBoomerangShape(converted_str);

                            if (isBoomerang){
                                point0_1_x = org_x;
                                point0_1_y = org_y;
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

                            // Here the candidate replaces corner 2 and receives the down-right
                            // margin.
                            float new_ponit[][] = new float[][]{
                                    {point0_0_x - ADDRESS_LENGTH, point0_0_y - ADDRESS_LENGTH},
                                    {point0_1_x + ADDRESS_LENGTH, point0_1_y - ADDRESS_LENGTH},
                                    {point0_x + ADDRESS_LENGTH, point0_y + ADDRESS_LENGTH},
                                    {point0_3_x - ADDRESS_LENGTH, point0_3_y + ADDRESS_LENGTH}
                            };

                            float[][][] polygons = new float[1][][];
                            polygons[0] = new_ponit;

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

                            if(checkIntersection(polygons))
                                return true;

                            if(checkForIntersect(0, 2, point0_x, point0_y))
                                return true;

                            if(isPointOverlapping(point0_x, point0_y, point0_0_x, point0_0_y))
                                return true;

                            if(isPointOverlapping(point0_x, point0_y, point0_1_x, point0_1_y))
                                return true;

                            if(isPointOverlapping(point0_x, point0_y, point0_3_x, point0_3_y))
                                return true;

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
                            int str[][] = {
                                    { point0_0_x, point0_0_y },
                                    { point0_1_x, point0_1_y },
                                    { point0_2_x, point0_2_y },
                                    { point0_3_x, point0_3_y }
                            };

                            PointF[] converted_str = convertToPointFArray(str);
                            boolean isBoomerang = isBoomerangShape(converted_str);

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

                            // Here the candidate replaces corner 3 and receives the down-left
                            // margin.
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

                            if(checkIntersection(polygons))
                                return true;

                            if(checkForIntersect(0, 3, point0_x, point0_y))
                                return true;

                            if(isPointOverlapping(point0_x, point0_y, point0_0_x, point0_0_y))
                                return true;

                            if(isPointOverlapping(point0_x, point0_y, point0_1_x, point0_1_y))
                                return true;

                            if(isPointOverlapping(point0_x, point0_y, point0_2_x, point0_2_y))
                                return true;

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
                            int str[][] = {
                                    { point0_0_x, point0_0_y },
                                    { point0_1_x, point0_1_y },
                                    { point0_2_x, point0_2_y },
                                    { point0_3_x, point0_3_y }
                            };

                            PointF[] converted_str = convertToPointFArray(str);
                            boolean isBoomerang = isBoomerangShape(converted_str);

                            if (isBoomerang){
                                point0_3_x = org_x;
                                point0_3_y = org_y;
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

                            // Zone 0 is always tested at its stored corners, and zone 1 is the
                            // dragged zone with the margin. Zone 1's own visibility is not
                            // consulted, because its handle is the one being dragged.
                            float[][][] polygons = new float[2][][];
                            polygons[0] = new float[][]{
                                    {point0_0_x, point0_0_y},
                                    {point0_1_x, point0_1_y},
                                    {point0_2_x, point0_2_y},
                                    {point0_3_x, point0_3_y}
                            };;
                            // The candidate replaces corner 0 of zone 1 and receives the up-left
                            // margin.
                            polygons[1] = new float[][]{
                                    {point1_x - ADDRESS_LENGTH, point1_y - ADDRESS_LENGTH},
                                    {point1_1_x + ADDRESS_LENGTH, point1_1_y - ADDRESS_LENGTH},
                                    {point1_2_x + ADDRESS_LENGTH, point1_2_y + ADDRESS_LENGTH},
                                    {point1_3_x - ADDRESS_LENGTH, point1_3_y + ADDRESS_LENGTH}
                            };;

                            // The zone-3 block below replaces this array and also contains zone 2.
                            // Zone 2 is therefore tested whenever zone 3's first handle is
                            // visible, whatever its own handle shows.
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

                            if(checkIntersection(polygons))
                                return true;

                            // Zone index 1 and corner index 0, with the unclamped candidate.
                            if(checkForIntersect(1, 0, point1_x, point1_y))
                                return true;

                            if(isPointOverlapping(point1_x, point1_y, point1_1_x, point1_1_y))
                                return true;

                            if(isPointOverlapping(point1_x, point1_y, point1_2_x, point1_2_y))
                                return true;

                            if(isPointOverlapping(point1_x, point1_y, point1_3_x, point1_3_y))
                                return true;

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
                            int str[][] = {
                                    { point1_0_x, point1_0_y },
                                    { point1_1_x, point1_1_y },
                                    { point1_2_x, point1_2_y },
                                    { point1_3_x, point1_3_y }
                            };

                            PointF[] converted_str = convertToPointFArray(str);
                            boolean isBoomerang = isBoomerangShape(converted_str);

                            // As with zone 0, the drag start is restored only when zone 1's final
                            // four corners form a boomerang shape.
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

                            float[][][] polygons = new float[2][][];
                            polygons[0] = new float[][]{
                                    {point0_0_x, point0_0_y},
                                    {point0_1_x, point0_1_y},
                                    {point0_2_x, point0_2_y},
                                    {point0_3_x, point0_3_y}
                            };;
                            // The candidate replaces corner 1 of zone 1 and receives the up-right
                            // margin.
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

                            if(checkIntersection(polygons))
                                return true;

                            if(checkForIntersect(1, 1, point1_x, point1_y))
                                return true;

                            if(isPointOverlapping(point1_x, point1_y, point1_0_x, point1_0_y))
                                return true;

                            if(isPointOverlapping(point1_x, point1_y, point1_2_x, point1_2_y))
                                return true;

                            if(isPointOverlapping(point1_x, point1_y, point1_3_x, point1_3_y))
                                return true;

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
                            int str[][] = {
                                    { point1_0_x, point1_0_y },
                                    { point1_1_x, point1_1_y },
                                    { point1_2_x, point1_2_y },
                                    { point1_3_x, point1_3_y }
                            };

                            PointF[] converted_str = convertToPointFArray(str);
                            boolean isBoomerang = isBoomerangShape(converted_str);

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
                            // The candidate replaces corner 2 of zone 1 and receives the
                            // down-right margin.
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

                            if(checkIntersection(polygons))
                                return true;

                            if(checkForIntersect(1, 2, point1_x, point1_y))
                                return true;

                            if(isPointOverlapping(point1_x, point1_y, point1_0_x, point1_0_y))
                                return true;

                            if(isPointOverlapping(point1_x, point1_y, point1_1_x, point1_1_y))
                                return true;

                            if(isPointOverlapping(point1_x, point1_y, point1_3_x, point1_3_y))
                                return true;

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
                            int str[][] = {
                                    { point1_0_x, point1_0_y },
                                    { point1_1_x, point1_1_y },
                                    { point1_2_x, point1_2_y },
                                    { point1_3_x, point1_3_y }
                            };

                            PointF[] converted_str = convertToPointFArray(str);
                            boolean isBoomerang = isBoomerangShape(converted_str);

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
                            // The candidate replaces corner 3 of zone 1 and receives the down-left
                            // margin.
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

                            if(checkIntersection(polygons))
                                return true;

                            if(checkForIntersect(1, 3, point1_x, point1_y))
                                return true;

                            if(isPointOverlapping(point1_x, point1_y, point1_0_x, point1_0_y))
                                return true;

                            if(isPointOverlapping(point1_x, point1_y, point1_1_x, point1_1_y))
                                return true;

                            if(isPointOverlapping(point1_x, point1_y, point1_2_x, point1_2_y))
                                return true;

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
                            int str[][] = {
                                    { point1_0_x, point1_0_y },
                                    { point1_1_x, point1_1_y },
                                    { point1_2_x, point1_2_y },
                                    { point1_3_x, point1_3_y }
                            };

                            PointF[] converted_str = convertToPointFArray(str);
                            boolean isBoomerang = isBoomerangShape(converted_str);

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

                            // Zones 0 and 1 are always tested, whatever their handles' visibility.
                            // Zone 3 is added only when its first handle is visible.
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
                            // The candidate replaces corner 0 of zone 2 and receives the up-left
                            // margin.
                            polygons[2] = new float[][]{
                                    {point2_x - ADDRESS_LENGTH, point2_y - ADDRESS_LENGTH},
                                    {point2_1_x + ADDRESS_LENGTH, point2_1_y - ADDRESS_LENGTH},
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

                            if(checkIntersection(polygons))
                                return true;

                            // Zone index 2 and corner index 0, with the unclamped candidate.
                            if(checkForIntersect(2, 0, point2_x, point2_y))
                                return true;

                            if(isPointOverlapping(point2_x, point2_y, point2_1_x, point2_1_y))
                                return true;

                            if(isPointOverlapping(point2_x, point2_y, point2_2_x, point2_2_y))
                                return true;

                            if(isPointOverlapping(point2_x, point2_y, point2_3_x, point2_3_y))
                                return true;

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
                            int str[][] = {
                                    { point2_0_x, point2_0_y },
                                    { point2_1_x, point2_1_y },
                                    { point2_2_x, point2_2_y },
                                    { point2_3_x, point2_3_y }
                            };

                            PointF[] converted_str = convertToPointFArray(str);
                            boolean isBoomerang = isBoomerangShape(converted_str);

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
                            // The candidate replaces corner 1 of zone 2 and receives the up-right
                            // margin.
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

                            if(checkIntersection(polygons))
                                return true;

                            if(checkForIntersect(2, 1, point2_x, point2_y))
                                return true;

                            if(isPointOverlapping(point2_x, point2_y, point2_0_x, point2_0_y))
                                return true;

                            if(isPointOverlapping(point2_x, point2_y, point2_2_x, point2_2_y))
                                return true;

                            if(isPointOverlapping(point2_x, point2_y, point2_3_x, point2_3_y))
                                return true;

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
                            int str[][] = {
                                    { point2_0_x, point2_0_y },
                                    { point2_1_x, point2_1_y },
                                    { point2_2_x, point2_2_y },
                                    { point2_3_x, point2_3_y }
                            };

                            PointF[] converted_str = convertToPointFArray(str);
                            boolean isBoomerang = isBoomerangShape(converted_str);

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
                            // The candidate replaces corner 2 of zone 2 and receives the
                            // down-right margin.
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

                            if(checkIntersection(polygons))
                                return true;

                            if(checkForIntersect(2, 2, point2_x, point2_y))
                                return true;

                            if(isPointOverlapping(point2_x, point2_y, point2_0_x, point2_0_y))
                                return true;

                            if(isPointOverlapping(point2_x, point2_y, point2_1_x, point2_1_y))
                                return true;

                            if(isPointOverlapping(point2_x, point2_y, point2_3_x, point2_3_y))
                                return true;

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
                            int str[][] = {
                                    { point2_0_x, point2_0_y },
                                    { point2_1_x, point2_1_y },
                                    { point2_2_x, point2_2_y },
                                    { point2_3_x, point2_3_y }
                            };

                            PointF[] converted_str = convertToPointFArray(str);
                            boolean isBoomerang = isBoomerangShape(converted_str);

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
                            // The candidate replaces corner 3 of zone 2 and receives the down-left
                            // margin.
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

                            if(checkIntersection(polygons))
                                return true;

                            if(checkForIntersect(2, 3, point2_x, point2_y))
                                return true;

                            if(isPointOverlapping(point2_x, point2_y, point2_0_x, point2_0_y))
                                return true;

                            if(isPointOverlapping(point2_x, point2_y, point2_1_x, point2_1_y))
                                return true;

                            if(isPointOverlapping(point2_x, point2_y, point2_2_x, point2_2_y))
                                return true;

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
                            int str[][] = {
                                    { point2_0_x, point2_0_y },
                                    { point2_1_x, point2_1_y },
                                    { point2_2_x, point2_2_y },
                                    { point2_3_x, point2_3_y }
                            };

                            PointF[] converted_str = convertToPointFArray(str);
                            boolean isBoomerang = isBoomerangShape(converted_str);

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

                            // All four outlines are always tested here; no visibility is
                            // consulted.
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

                            if(checkIntersection(polygons))
                                return true;

                            // Zone index 3 and corner index 0, with the unclamped candidate.
                            if(checkForIntersect(3, 0, point3_x, point3_y))
                                return true;

                            if(isPointOverlapping(point3_x, point3_y, point3_1_x, point3_1_y))
                                return true;

                            if(isPointOverlapping(point3_x, point3_y, point3_2_x, point3_2_y))
                                return true;

                            if(isPointOverlapping(point3_x, point3_y, point3_3_x, point3_3_y))
                                return true;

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
                            int str[][] = {
                                    { point3_0_x, point3_0_y },
                                    { point3_1_x, point3_1_y },
                                    { point3_2_x, point3_2_y },
                                    { point3_3_x, point3_3_y }
                            };

                            PointF[] converted_str = convertToPointFArray(str);
                            boolean isBoomerang = isBoomerangShape(converted_str);

                            if (isBoomerang){
                                point3_0_x = org_x;
                                point3_0_y = org_y;
                                updateDrawView();
                            }
                        }
                        // Hands interception back to the parent once the drag ends, whether or not
                        // the corner was restored.
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });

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

                            if(checkIntersection(polygons))
                                return true;

                            if(checkForIntersect(3, 1, point3_x, point3_y))
                                return true;

                            if(isPointOverlapping(point3_x, point3_y, point3_0_x, point3_0_y))
                                return true;

                            if(isPointOverlapping(point3_x, point3_y, point3_2_x, point3_2_y))
                                return true;

                            if(isPointOverlapping(point3_x, point3_y, point3_3_x, point3_3_y))
                                return true;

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
                            int str[][] = {
                                    { point3_0_x, point3_0_y },
                                    { point3_1_x, point3_1_y },
                                    { point3_2_x, point3_2_y },
                                    { point3_3_x, point3_3_y }
                            };

                            PointF[] converted_str = convertToPointFArray(str);
                            boolean isBoomerang = isBoomerangShape(converted_str);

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

                            if(checkIntersection(polygons))
                                return true;

                            if(checkForIntersect(3, 2, point3_x, point3_y))
                                return true;

                            if(isPointOverlapping(point3_x, point3_y, point3_0_x, point3_0_y))
                                return true;

                            if(isPointOverlapping(point3_x, point3_y, point3_1_x, point3_1_y))
                                return true;

                            if(isPointOverlapping(point3_x, point3_y, point3_3_x, point3_3_y))
                                return true;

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
                            int str[][] = {
                                    { point3_0_x, point3_0_y },
                                    { point3_1_x, point3_1_y },
                                    { point3_2_x, point3_2_y },
                                    { point3_3_x, point3_3_y }
                            };

                            PointF[] converted_str = convertToPointFArray(str);
                            boolean isBoomerang = isBoomerangShape(converted_str);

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

                            if(checkIntersection(polygons))
                                return true;

                            if(checkForIntersect(3, 3, point3_x, point3_y))
                                return true;

                            if(isPointOverlapping(point3_x, point3_y, point3_0_x, point3_0_y))
                                return true;

                            if(isPointOverlapping(point3_x, point3_y, point3_1_x, point3_1_y))
                                return true;

                            if(isPointOverlapping(point3_x, point3_y, point3_2_x, point3_2_y))
                                return true;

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
                            int str[][] = {
                                    { point3_0_x, point3_0_y },
                                    { point3_1_x, point3_1_y },
                                    { point3_2_x, point3_2_y },
                                    { point3_3_x, point3_3_y }
                            };

                            PointF[] converted_str = convertToPointFArray(str);
                            boolean isBoomerang = isBoomerangShape(converted_str);

                            if (isBoomerang){
                                point3_3_x = org_x;
                                point3_3_y = org_y;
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
    }

    /**
     * Returns true if any zone name or any of the 32 corner coordinates differs from its *_origin
     * baseline. The |= operator does not short-circuit, so every comparison runs. equals is called
     * on the mName_*_origin strings, so they must be set before this runs. Names are compared
     * exactly, so added spaces count as a change.
     */
    private boolean checkPointsChange() {
        boolean isChange = false;
        isChange |= !mName_0_origin.equals(mEditInfoItem_0.getText().toString());
        isChange |= point0_0_x != point0_0_x_origin;
        isChange |= point0_0_y != point0_0_y_origin;

        isChange |= point0_1_x != point0_1_x_origin;
        isChange |= point0_1_y != point0_1_y_origin;

        isChange |= point0_2_x != point0_2_x_origin;
        isChange |= point0_2_y != point0_2_y_origin;

        isChange |= point0_3_x != point0_3_x_origin;
        isChange |= point0_3_y != point0_3_y_origin;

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

        isChange |= !mName_3_origin.equals(mEditInfoItem_3.getText().toString());
        isChange |= point3_0_x != point3_0_x_origin;
        isChange |= point3_0_y != point3_0_y_origin;

        isChange |= point3_1_x != point3_1_x_origin;
        isChange |= point3_1_y != point3_1_y_origin;

        isChange |= point3_2_x != point3_2_x_origin;
        isChange |= point3_2_y != point3_2_y_origin;

        isChange |= point3_3_x != point3_3_x_origin;
        isChange |= point3_3_y != point3_3_y_origin;

        return isChange;
    }

}
