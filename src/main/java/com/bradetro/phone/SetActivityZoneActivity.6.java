package com.bradetro.phone;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;

/**
 * Screen for editing up to four quadrilaterals by dragging sixteen corner handles. Corners are
 * kept as integer percentages of the draw layout, so they do not depend on its size in pixels.
 */
public class SetActivityZoneActivity extends AppCompatActivity {
    /**
     * setMotionMaskLeavingWarning(true) is called on this at the start of every touch on any
     * handle.
     */
    MyBradeTroGlobalVariable gAppDataMgr;

    /**
     * The reference area for all corners. Its visible global rect supplies the width and height
     * used for the percent conversion on every move.
     */
    private ConstraintLayout mDrawLayout;

    // items draw Layout
    private ImageView mPointItem0_0;
    private ImageView mPointItem0_1;
    private ImageView mPointItem0_2;
    private ImageView mPointItem0_3;
    /**
     * Handles are named mPointItem<quadrilateral>_<corner>. Corners 0 to 3 are top-left,
     * top-right, bottom-right and bottom-left, as the shape comments in the listeners label them.
     * For quadrilaterals 1 to 3, the _0 handle also serves as the visibility flag for the whole
     * quadrilateral during drag tests.
     */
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

    // point positions in percent of the draw layout
    private int point0_0_x;
    /**
     * These use the same <quadrilateral>_<corner> naming as the handles. A drag writes them only
     * after all its tests pass, and then through clampX and clampY. ACTION_UP can put one corner
     * back to its value from the start of the gesture.
     */
    private int point0_0_y;
    private int point0_1_x;
    private int point0_1_y;
    private int point0_2_x;
    private int point0_2_y;
    private int point0_3_x;
    private int point0_3_y;
    private int point1_0_x;
    private int point1_0_y;
    private int point1_1_x;
    private int point1_1_y;
    private int point1_2_x;
    private int point1_2_y;
    private int point1_3_x;
    private int point1_3_y;
    private int point2_0_x;
    private int point2_0_y;
    private int point2_1_x;
    private int point2_1_y;
    private int point2_2_x;
    private int point2_2_y;
    private int point2_3_x;
    private int point2_3_y;
    private int point3_0_x;
    private int point3_0_y;
    private int point3_1_x;
    private int point3_1_y;
    private int point3_2_x;
    private int point3_2_y;
    private int point3_3_x;
    private int point3_3_y;

    /**
     * Installs one listener per handle. It must run after all sixteen handles are assigned,
     * because each one is dereferenced here; mDrawLayout and gAppDataMgr are read only when a
     * touch arrives. The sixteen listeners share one structure and differ only in which point they
     * move, which corner of the tested shape is padded, which quadrilaterals are included and
     * which sibling corners are checked for overlap. A change to one usually has to be made in all
     * sixteen.
     */
    private void setPointsMove() {
        // Handle 0_0 is the top-left corner of the first quadrilateral. The fields of this
        // anonymous class live as long as the listener, so values set on ACTION_DOWN carry over to
        // the MOVE and UP events of the same gesture.
        mPointItem0_0.setOnTouchListener(new View.OnTouchListener() {
            // Handle size in pixels, read once per gesture. MOVE uses it to turn the handle's left
            // and top into its center.
            int org_width;
            int org_height;
            // Percent position at the start of the gesture. ACTION_UP puts it back when the final
            // shape fails the check, which undoes the whole drag at once rather than only the last
            // step.
            int org_x;
            int org_y;
            // Offset from the finger's screen position to the handle's left and top in its parent.
            // It is fixed on ACTION_DOWN so the handle keeps its grip point instead of jumping its
            // corner under the finger.
            float dX;
            float dY;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // This runs before the switch, so every touch on the handle sets the flag. That
                // includes moves that are rejected and actions that fall through to default and
                // return false.
                gAppDataMgr.setMotionMaskLeavingWarning(true);
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        // keep the parent from intercepting touch events while dragging
                        view.getParent().requestDisallowInterceptTouchEvent(true);

                        org_width = view.getWidth();
                        org_height = view.getHeight();
                        // The start value is read from the stored percentages, not from the view
                        // position, so a restore puts back exactly the last accepted value.
                        org_x = point0_0_x;
                        org_y = point0_0_y;

                        // Example: a handle at x 100 in its parent, touched at raw x 130, gives a
                        // dX of -30. A later raw x of 230 then puts the handle's left edge at 200.
                        dX = view.getX() - event.getRawX();
                        dY = view.getY() - event.getRawY();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        Rect viewRect = new Rect();
                        Rect drawRect = new Rect();
                        view.getGlobalVisibleRect(viewRect);
                        mDrawLayout.getGlobalVisibleRect(drawRect);

                        // The center is the left edge plus half the width. With the example below
                        // and a 40 px handle, cX is 220. org_width/2 is integer division, so a 41
                        // px handle adds 20, not 20.5.
                        float cX = event.getRawX() + dX + org_width/2;
                        float cY = event.getRawY() + dY + org_height/2;

                        // Only the handle's center has to stay inside the visible area of the draw
                        // layout, and both ends of each range are inclusive. The test compares cX
                        // and cY with 0 and with the visible width and height, so it reads them as
                        // offsets from the layout's left and top edges.
                        if ((cX >= 0) && (cY >= 0) && ((cX <= drawRect.width()) && (cY <= drawRect.height()))) {
                            // Percent, truncated toward zero. A cX of 270 in a 540 px width gives
                            // 50, a cX of 539 gives 99, and only a cX equal to the width gives
                            // 100. If the visible width is 0, only a cX of 0 passes the test
                            // above, and 0f/0 is NaN, which the int cast turns into 0.
                            int newX = (int)(cX*100/drawRect.width());
                            int newY = (int)(cY*100/drawRect.height());

                            // The dragged quadrilateral is grown by 2 percent outward at each
                            // corner before testing: top-left by (-2, -2), top-right by (+2, -2),
                            // bottom-right by (+2, +2) and bottom-left by (-2, +2). So a top-left
                            // corner at (50, 50) is tested as (48, 48), and a top-right corner at
                            // (70, 50) as (72, 48). Other quadrilaterals are tested unpadded. If
                            // no later block matches, only this one shape is tested.
                            float [][][] shapes = {{ // First quadrilateral
                                    { newX - 2,                     newY - 2},
                                    { point0_1_x + 2,               point0_1_y - 2},
                                    { point0_2_x + 2,               point0_2_y + 2},
                                    { point0_3_x - 2,               point0_3_y + 2}
                            }};
                            // Add PointItem1_0 if it's visible
                            if (mPointItem1_0.getVisibility() == View.VISIBLE) {
                                // Each visibility block below builds a new array instead of adding
                                // to the old one, so the last block that matches sets how many
                                // quadrilaterals are tested. With mPointItem2_0 visible, the
                                // second quadrilateral is included whether or not mPointItem1_0 is
                                // visible.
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
                                // A quadrilateral's visibility is read only from its _0 handle;
                                // the other three handles of that quadrilateral are not checked.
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
                                // With mPointItem3_0 visible, all four quadrilaterals are tested,
                                // whatever the two checks above found.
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
                            // A rejected move returns true, so the event is consumed. The stored
                            // point keeps its last accepted value, and updateDrawView below is not
                            // reached for this event.
                            if (checkIntersection(shapes)) return true;
                            // These tests use newX and newY without the 2 percent padding. The
                            // overlap checks compare only against the other three corners of the
                            // first quadrilateral. The first two arguments to checkForIntersect
                            // are this handle's quadrilateral index and corner index.
                            if ((checkForIntersect(0, 0, newX, newY) == true) ||
                                    (isPointOverlapping(newX, newY, point0_1_x, point0_1_y) == true) ||
                                    (isPointOverlapping(newX, newY, point0_2_x, point0_2_y) == true) ||
                                    (isPointOverlapping(newX, newY, point0_3_x, point0_3_y) == true))
                                return true;

                            // The point is written only here, after every test has passed. The
                            // tests saw newX and newY before clampX and clampY were applied.
                            point0_0_x = clampX(newX);
                            point0_0_y = clampY(newY);
                        } else {
                            view.animate().x(mDrawLayout.getLeft() + drawRect.width() - org_width).setDuration(0).start();
                            view.animate().y(mDrawLayout.getTop() + drawRect.height() - org_height).setDuration(0).start();
                        }
                        // Runs after the out-of-area branch as well as after an accepted move, but
                        // not after a rejected one.
                        updateDrawView();
                        break;

                    case MotionEvent.ACTION_UP:
                    // ACTION_CANCEL takes the same path as ACTION_UP. A cancelled drag keeps its
                    // last accepted position unless the shape check restores it.
                    case MotionEvent.ACTION_CANCEL: {
                        // The shape check runs on the stored, clamped corners in order 0 to 3, not
                        // on the last raw move.
                        int[][] points = {
                                {point0_0_x, point0_0_y},
                                {point0_1_x, point0_1_y},
                                {point0_2_x, point0_2_y},
                                {point0_3_x, point0_3_y},
                        };

                        // 將 int[][] 轉換為 PointF[]
                        PointF[] vertices = convertToPointFArray(points);

                        // isBoomerangShape sees only this quadrilateral. The other quadrilaterals
                        // are not checked again on release.
                        boolean isBoomerang = isBoomerangShape(vertices);

                        // Only the dragged corner is restored, because the other three were not
                        // moved by this gesture. updateDrawView runs here only when a restore
                        // happened.
                        if (isBoomerang) {
                            point0_0_x = org_x;
                            point0_0_y = org_y;
                            updateDrawView();
                        }

                        // Lets the parent intercept again, undoing the request made on
                        // ACTION_DOWN. This runs whether or not the corner was restored.
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    }
                    // Other actions, such as a second pointer going down, are not consumed and
                    // leave the point unchanged.
                    default:
                        return false;
                }

                return true;
            }
        });

        // Handle 0_1 is the top-right corner of the first quadrilateral. Its gesture state and
        // event flow match the 0_0 handle.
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
                        // Start values for the restore on ACTION_UP. This listener only ever puts
                        // back point0_1.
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

                        // Same center calculation as the other handles: the left or top edge from
                        // dX and dY, plus half the size using integer division.
                        float cX = event.getRawX() + dX + org_width/2;
                        float cY = event.getRawY() + dY + org_height/2;

                        if ((cX >= 0) && (cY >= 0) && ((cX <= drawRect.width()) && (cY <= drawRect.height()))) {
                            int newX = (int)(cX*100/drawRect.width());
                            int newY = (int)(cY*100/drawRect.height());

                            // The dragged top-right corner is padded 2 right and 2 up, so (70, 50)
                            // is tested as (72, 48). The other three corners of the first
                            // quadrilateral are padded outward from their stored values.
                            float [][][] shapes = {{ // First quadrilateral
                                    { point0_0_x - 2,               point0_0_y - 2},
                                    { newX + 2,                     newY - 2},
                                    { point0_2_x + 2,               point0_2_y + 2},
                                    { point0_3_x - 2,               point0_3_y + 2}
                            }};
                            // Add PointItem1_0 if it's visible
                            if (mPointItem1_0.getVisibility() == View.VISIBLE) {
                                // Each visible block rebuilds the array, so the highest visible of
                                // mPointItem1_0, mPointItem2_0 and mPointItem3_0 decides how many
                                // quadrilaterals are tested.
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
                                // Includes the second quadrilateral even when mPointItem1_0 is
                                // hidden.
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

                            // A rejection leaves point0_1 as it was and skips updateDrawView for
                            // this event.
                            if (checkIntersection(shapes)) return true;
                            // Overlap is checked against corners 0, 2 and 3 of the first
                            // quadrilateral. checkForIntersect gets quadrilateral 0, corner 1.
                            if ((checkForIntersect(0, 1, newX, newY) == true) ||
                                    (isPointOverlapping(newX, newY, point0_0_x, point0_0_y) == true) ||
                                    (isPointOverlapping(newX, newY, point0_2_x, point0_2_y) == true) ||
                                    (isPointOverlapping(newX, newY, point0_3_x, point0_3_y) == true))
                                return true;

                            // Written only after every test above has passed.
                            point0_1_x = clampX(newX);
                            point0_1_y = clampY(newY);
                        } else {
                            view.animate().x(mDrawLayout.getLeft() + drawRect.width() - org_width).setDuration(0).start();
                            view.animate().y(mDrawLayout.getTop() + drawRect.height() - org_height).setDuration(0).start();
                        }
                        updateDrawView();
                        break;

                    case MotionEvent.ACTION_UP:
                    // Cancel is handled like release.
                    case MotionEvent.ACTION_CANCEL: {
                        int[][] points = {
                                {point0_0_x, point0_0_y},
                                {point0_1_x, point0_1_y},
                                {point0_2_x, point0_2_y},
                                {point0_3_x, point0_3_y},
                        };

                        // 將 int[][] 轉換為 PointF[]
                        PointF[] vertices = convertToPointFArray(points);

                        boolean isBoomerang = isBoomerangShape(vertices);

                        // Only corner 1 goes back to its ACTION_DOWN value, which undoes the whole
                        // drag in one step.
                        if (isBoomerang) {
                            point0_1_x = org_x;
                            point0_1_y = org_y;
                            updateDrawView();
                        }

                        // Runs in both outcomes, so the parent can intercept later gestures.
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    }
                    default:
                        return false;
                }

                return true;
            }
        });

        // Handle 0_2 is the bottom-right corner of the first quadrilateral.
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
                        // Start values for the restore of point0_2 on ACTION_UP.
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

                        float cX = event.getRawX() + dX + org_width/2;
                        float cY = event.getRawY() + dY + org_height/2;

                        if ((cX >= 0) && (cY >= 0) && ((cX <= drawRect.width()) && (cY <= drawRect.height()))) {
                            int newX = (int)(cX*100/drawRect.width());
                            int newY = (int)(cY*100/drawRect.height());

                            // The dragged bottom-right corner is padded 2 right and 2 down, so
                            // (70, 70) is tested as (72, 72).
                            float [][][] shapes = {{ // First quadrilateral
                                    { point0_0_x - 2,               point0_0_y - 2},
                                    { point0_1_x + 2,               point0_1_y - 2},
                                    { newX + 2,                     newY + 2},
                                    { point0_3_x - 2,               point0_3_y + 2}
                            }};
                            // Add PointItem1_0 if it's visible
                            if (mPointItem1_0.getVisibility() == View.VISIBLE) {
                                // The last matching visibility block decides the array, as in the
                                // other first-quadrilateral handles.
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
                                // Includes the second quadrilateral even when mPointItem1_0 is
                                // hidden.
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

                            // A rejection consumes the event without storing the point or
                            // redrawing.
                            if (checkIntersection(shapes)) return true;
                            // Overlap is checked against corners 0, 1 and 3; checkForIntersect
                            // gets quadrilateral 0, corner 2.
                            if ((checkForIntersect(0, 2, newX, newY) == true) ||
                                    (isPointOverlapping(newX, newY, point0_0_x, point0_0_y) == true) ||
                                    (isPointOverlapping(newX, newY, point0_1_x, point0_1_y) == true) ||
                                    (isPointOverlapping(newX, newY, point0_3_x, point0_3_y) == true))
                                return true;

                            // The tests saw the unclamped values; the clamped values are what is
                            // stored.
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

                        boolean isBoomerang = isBoomerangShape(vertices);

                        // Only point0_2 is restored, to its value from the start of the gesture.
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

        // Handle 0_3 is the bottom-left corner of the first quadrilateral.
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
                        // Start values for the restore of point0_3 on ACTION_UP.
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

                        float cX = event.getRawX() + dX + org_width/2;
                        float cY = event.getRawY() + dY + org_height/2;

                        if ((cX >= 0) && (cY >= 0) && ((cX <= drawRect.width()) && (cY <= drawRect.height()))) {
                            int newX = (int)(cX*100/drawRect.width());
                            int newY = (int)(cY*100/drawRect.height());

                            // The dragged bottom-left corner is padded 2 left and 2 down, so (50,
                            // 70) is tested as (48, 72).
                            float [][][] shapes = {{ // First quadrilateral
                                    { point0_0_x - 2,               point0_0_y - 2},
                                    { point0_1_x + 2,               point0_1_y - 2},
                                    { point0_2_x + 2,               point0_2_y + 2},
                                    { newX - 2,                     newY + 2}
                            }};
                            // Add PointItem1_0 if it's visible
                            if (mPointItem1_0.getVisibility() == View.VISIBLE) {
                                // Each block replaces the array, so only the last visible block
                                // among the three counts.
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
                                // With mPointItem3_0 visible, all four quadrilaterals are tested.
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

                            // A rejection consumes the event and leaves point0_3 and the drawing
                            // unchanged.
                            if (checkIntersection(shapes)) return true;
                            // Overlap is checked against corners 0, 1 and 2; checkForIntersect
                            // gets quadrilateral 0, corner 3.
                            if ((checkForIntersect(0, 3, newX, newY) == true) ||
                                    (isPointOverlapping(newX, newY, point0_0_x, point0_0_y) == true) ||
                                    (isPointOverlapping(newX, newY, point0_1_x, point0_1_y) == true) ||
                                    (isPointOverlapping(newX, newY, point0_2_x, point0_2_y) == true))
                                return true;

                            // Stored only after all tests have passed.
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

                        boolean isBoomerang = isBoomerangShape(vertices);

                        // Only corner 3 is put back; corners 0 to 2 keep their values.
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

        // Handle 1_0 is the top-left corner of the second quadrilateral.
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
                        // Start values for the restore of point1_0 on ACTION_UP.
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

                            // The first quadrilateral is always included and unpadded, with no
                            // visibility check on any of its handles. The second quadrilateral is
                            // the dragged one, padded as in the other handles, so (50, 50) is
                            // tested as (48, 48). mPointItem1_0's own visibility is not checked
                            // here.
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
                                // With mPointItem2_0 visible, the array is rebuilt with the third
                                // quadrilateral added.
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
                                // With mPointItem3_0 visible, all four quadrilaterals are tested,
                                // whether or not mPointItem2_0 is visible.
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

                            // A rejection consumes the event without storing the point or
                            // redrawing.
                            if (checkIntersection(shapes)) return true;
                            // Overlap is checked against corners 1, 2 and 3 of the second
                            // quadrilateral; checkForIntersect gets quadrilateral 1, corner 0.
                            if ((checkForIntersect(1, 0, newX, newY) == true) ||
                                    (isPointOverlapping(newX, newY, point1_1_x, point1_1_y) == true) ||
                                    (isPointOverlapping(newX, newY, point1_2_x, point1_2_y) == true) ||
                                    (isPointOverlapping(newX, newY, point1_3_x, point1_3_y) == true))
                                return true;

                            // Written only after every test has passed.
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
                        // On release, the second quadrilateral's stored corners are checked, not
                        // the first's.
                        int[][] points = {
                                {point1_0_x, point1_0_y},
                                {point1_1_x, point1_1_y},
                                {point1_2_x, point1_2_y},
                                {point1_3_x, point1_3_y},
                        };

                        // 將 int[][] 轉換為 PointF[]
                        PointF[] vertices = convertToPointFArray(points);

                        boolean isBoomerang = isBoomerangShape(vertices);

                        // Only point1_0 goes back to its ACTION_DOWN value.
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

        // Handle 1_1 is the top-right corner of the second quadrilateral.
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
                        // Start values for the restore of point1_1 on ACTION_UP.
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

                        float cX = event.getRawX() + dX + org_width/2;
                        float cY = event.getRawY() + dY + org_height/2;

                        if ((cX >= 0) && (cY >= 0) && ((cX <= drawRect.width()) && (cY <= drawRect.height()))) {
                            int newX = (int)(cX*100/drawRect.width());
                            int newY = (int)(cY*100/drawRect.height());

                            // The first quadrilateral is always included unpadded. The dragged
                            // top-right corner of the second is padded 2 right and 2 up, so (70,
                            // 50) is tested as (72, 48).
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
                                // With mPointItem2_0 visible, the third quadrilateral is added.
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
                                // With mPointItem3_0 visible, all four quadrilaterals are tested.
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

                            // A rejection leaves point1_1 unchanged and skips updateDrawView.
                            if (checkIntersection(shapes)) return true;
                            // Overlap is checked against corners 0, 2 and 3 of the second
                            // quadrilateral; checkForIntersect gets quadrilateral 1, corner 1.
                            if ((checkForIntersect(1, 1, newX, newY) == true) ||
                                    (isPointOverlapping(newX, newY, point1_0_x, point1_0_y) == true) ||
                                    (isPointOverlapping(newX, newY, point1_2_x, point1_2_y) == true) ||
                                    (isPointOverlapping(newX, newY, point1_3_x, point1_3_y) == true))
                                return true;

                            // Stored clamped, only after all tests have passed.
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
                        // Checks the second quadrilateral's stored corners in order 0 to 3.
                        int[][] points = {
                                {point1_0_x, point1_0_y},
                                {point1_1_x, point1_1_y},
                                {point1_2_x, point1_2_y},
                                {point1_3_x, point1_3_y},
                        };

                        // 將 int[][] 轉換為 PointF[]
                        PointF[] vertices = convertToPointFArray(points);

                        boolean isBoomerang = isBoomerangShape(vertices);

                        // Only corner 1 of the second quadrilateral is restored.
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

        // Handle 1_2 is the bottom-right corner of the second quadrilateral.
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
                        // Start values for the restore of point1_2 on ACTION_UP.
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

                            // The first quadrilateral is always included unpadded. The dragged
                            // bottom-right corner of the second is padded 2 right and 2 down, so
                            // (70, 70) is tested as (72, 72).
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
                                // With mPointItem2_0 visible, the third quadrilateral is added.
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
                                // With mPointItem3_0 visible, all four quadrilaterals are tested.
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

                            // A rejection consumes the event without storing the point or
                            // redrawing.
                            if (checkIntersection(shapes)) return true;
                            // Overlap is checked against corners 0, 1 and 3; checkForIntersect
                            // gets quadrilateral 1, corner 2.
                            if ((checkForIntersect(1, 2, newX, newY) == true) ||
                                    (isPointOverlapping(newX, newY, point1_0_x, point1_0_y) == true) ||
                                    (isPointOverlapping(newX, newY, point1_1_x, point1_1_y) == true) ||
                                    (isPointOverlapping(newX, newY, point1_3_x, point1_3_y) == true))
                                return true;

                            // Written only after every test has passed.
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

                        // Only point1_2 goes back to its value from the start of the gesture.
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

        // Handle 1_3 is the bottom-left corner of the second quadrilateral.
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
                        // Start values for the restore of point1_3 on ACTION_UP.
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

                            // The first quadrilateral is always included unpadded. The dragged
                            // bottom-left corner of the second is padded 2 left and 2 down, so
                            // (50, 70) is tested as (48, 72).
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
                                // With mPointItem2_0 visible, the third quadrilateral is added.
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
                                // With mPointItem3_0 visible, all four quadrilaterals are tested.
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

                            // A rejection leaves point1_3 and the drawing unchanged for this
                            // event.
                            if (checkIntersection(shapes)) return true;
                            // Overlap is checked against corners 0, 1 and 2; checkForIntersect
                            // gets quadrilateral 1, corner 3.
                            if ((checkForIntersect(1, 3, newX, newY) == true) ||
                                    (isPointOverlapping(newX, newY, point1_0_x, point1_0_y) == true) ||
                                    (isPointOverlapping(newX, newY, point1_1_x, point1_1_y) == true) ||
                                    (isPointOverlapping(newX, newY, point1_2_x, point1_2_y) == true))
                                return true;

                            // Stored only after all tests have passed.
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

                        // Only corner 3 of the second quadrilateral is restored.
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

        // Handle 2_0 is the top-left corner of the third quadrilateral.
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
                        // Start values for the restore of point2_0 on ACTION_UP.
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

                            // The first two quadrilaterals are always included unpadded, with no
                            // visibility check. The third is the dragged one, padded so that (50,
                            // 50) is tested as (48, 48).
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
                                // mPointItem3_0 is the only visibility checked; when it is
                                // visible, the fourth quadrilateral is added.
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

                            // A rejection consumes the event without storing the point or
                            // redrawing.
                            if (checkIntersection(shapes)) return true;
                            // Overlap is checked against corners 1, 2 and 3 of the third
                            // quadrilateral; checkForIntersect gets quadrilateral 2, corner 0.
                            if ((checkForIntersect(2, 0, newX, newY) == true) ||
                                    (isPointOverlapping(newX, newY, point2_1_x, point2_1_y) == true) ||
                                    (isPointOverlapping(newX, newY, point2_2_x, point2_2_y) == true) ||
                                    (isPointOverlapping(newX, newY, point2_3_x, point2_3_y) == true))
                                return true;

                            // Written only after every test has passed.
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
                        // On release, the third quadrilateral's stored corners are checked.
                        int[][] points = {
                                {point2_0_x, point2_0_y},
                                {point2_1_x, point2_1_y},
                                {point2_2_x, point2_2_y},
                                {point2_3_x, point2_3_y},
                        };

                        // 將 int[][] 轉換為 PointF[]
                        PointF[] vertices = convertToPointFArray(points);

                        boolean isBoomerang = isBoomerangShape(vertices);

                        // Only point2_0 goes back to its ACTION_DOWN value.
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

        // Handle 2_1 is the top-right corner of the third quadrilateral.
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
                        // Start values for the restore of point2_1 on ACTION_UP.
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

                            // The first two quadrilaterals are always included unpadded. The
                            // dragged top-right corner of the third is padded 2 right and 2 up, so
                            // (70, 50) is tested as (72, 48).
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
                                // With mPointItem3_0 visible, the fourth quadrilateral is added.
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

                            // A rejection leaves point2_1 unchanged and skips updateDrawView.
                            if (checkIntersection(shapes)) return true;
                            // Overlap is checked against corners 0, 2 and 3; checkForIntersect
                            // gets quadrilateral 2, corner 1.
                            if ((checkForIntersect(2, 1, newX, newY) == true) ||
                                    (isPointOverlapping(newX, newY, point2_0_x, point2_0_y) == true) ||
                                    (isPointOverlapping(newX, newY, point2_2_x, point2_2_y) == true) ||
                                    (isPointOverlapping(newX, newY, point2_3_x, point2_3_y) == true))
                                return true;

                            // Stored clamped, only after all tests have passed.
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

                        // Only corner 1 of the third quadrilateral is restored.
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

        // Handle 2_2 is the bottom-right corner of the third quadrilateral.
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
                        // Start values for the restore of point2_2 on ACTION_UP.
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

                            // The first two quadrilaterals are always included unpadded. The
                            // dragged bottom-right corner of the third is padded 2 right and 2
                            // down, so (70, 70) is tested as (72, 72).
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
                                // With mPointItem3_0 visible, the fourth quadrilateral is added.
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

                            // A rejection consumes the event without storing the point or
                            // redrawing.
                            if (checkIntersection(shapes)) return true;
                            // Overlap is checked against corners 0, 1 and 3; checkForIntersect
                            // gets quadrilateral 2, corner 2.
                            if ((checkForIntersect(2, 2, newX, newY) == true) ||
                                    (isPointOverlapping(newX, newY, point2_0_x, point2_0_y) == true) ||
                                    (isPointOverlapping(newX, newY, point2_1_x, point2_1_y) == true) ||
                                    (isPointOverlapping(newX, newY, point2_3_x, point2_3_y) == true))
                                return true;

                            // Written only after every test has passed.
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

                        // Only point2_2 goes back to its value from the start of the gesture.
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

        // Handle 2_3 is the bottom-left corner of the third quadrilateral.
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
                        // Start values for the restore of point2_3 on ACTION_UP.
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

                            // The first two quadrilaterals are always included unpadded. The
                            // dragged bottom-left corner of the third is padded 2 left and 2 down,
                            // so (50, 70) is tested as (48, 72).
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
                                // With mPointItem3_0 visible, the fourth quadrilateral is added.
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

                            // A rejection leaves point2_3 and the drawing unchanged for this
                            // event.
                            if (checkIntersection(shapes)) return true;
                            // Overlap is checked against corners 0, 1 and 2; checkForIntersect
                            // gets quadrilateral 2, corner 3.
                            if ((checkForIntersect(2, 3, newX, newY) == true) ||
                                    (isPointOverlapping(newX, newY, point2_0_x, point2_0_y) == true) ||
                                    (isPointOverlapping(newX, newY, point2_1_x, point2_1_y) == true) ||
                                    (isPointOverlapping(newX, newY, point2_2_x, point2_2_y) == true))
                                return true;

                            // Stored only after all tests have passed.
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

                        boolean isBoomerang = isBoomerangShape(vertices);

                        // Only corner 3 of the third quadrilateral is restored.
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

        // Handle 3_0 is the top-left corner of the fourth quadrilateral.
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
                        // Start values for the restore of point3_0 on ACTION_UP.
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

                            // All four quadrilaterals are always tested here and no visibility is
                            // checked. Only the fourth is padded, so (50, 50) is tested as (48,
                            // 48).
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
                            // A rejection consumes the event without storing the point or
                            // redrawing.
                            if (checkIntersection(shapes)) return true;
                            // Overlap is checked against corners 1, 2 and 3 of the fourth
                            // quadrilateral; checkForIntersect gets quadrilateral 3, corner 0.
                            if ((checkForIntersect(3, 0, newX, newY) == true) ||
                                    (isPointOverlapping(newX, newY, point3_1_x, point3_1_y) == true) ||
                                    (isPointOverlapping(newX, newY, point3_2_x, point3_2_y) == true) ||
                                    (isPointOverlapping(newX, newY, point3_3_x, point3_3_y) == true))
                                return true;

                            // Written only after every test has passed.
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
                        // On release, the fourth quadrilateral's stored corners are checked.
                        int[][] points = {
                                {point3_0_x, point3_0_y},
                                {point3_1_x, point3_1_y},
                                {point3_2_x, point3_2_y},
                                {point3_3_x, point3_3_y},
                        };

                        // 將 int[][] 轉換為 PointF[]
                        PointF[] vertices = convertToPointFArray(points);

                        boolean isBoomerang = isBoomerangShape(vertices);

                        // Only point3_0 goes back to its ACTION_DOWN value.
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

        // Handle 3_1 is the top-right corner of the fourth quadrilateral.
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
                        // Start values for the restore of point3_1 on ACTION_UP.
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

                            // All four quadrilaterals are always tested. The dragged top-right
                            // corner of the fourth is padded 2 right and 2 up, so (70, 50) is
                            // tested as (72, 48).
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
                            // A rejection leaves point3_1 unchanged and skips updateDrawView.
                            if (checkIntersection(shapes)) return true;
                            // Overlap is checked against corners 0, 2 and 3; checkForIntersect
                            // gets quadrilateral 3, corner 1.
                            if ((checkForIntersect(3, 1, newX, newY) == true) ||
                                    (isPointOverlapping(newX, newY, point3_0_x, point3_0_y) == true) ||
                                    (isPointOverlapping(newX, newY, point3_2_x, point3_2_y) == true) ||
                                    (isPointOverlapping(newX, newY, point3_3_x, point3_3_y) == true))
                                return true;

                            // Stored clamped, only after all tests have passed.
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

                        // Only corner 1 of the fourth quadrilateral is restored.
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

        // Handle 3_2 is the bottom-right corner of the fourth quadrilateral.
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
                        // Start values for the restore of point3_2 on ACTION_UP.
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

                            // All four quadrilaterals are always tested. The dragged bottom-right
                            // corner of the fourth is padded 2 right and 2 down, so (70, 70) is
                            // tested as (72, 72).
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
                            // A rejection consumes the event without storing the point or
                            // redrawing.
                            if (checkIntersection(shapes)) return true;
                            // Overlap is checked against corners 0, 1 and 3; checkForIntersect
                            // gets quadrilateral 3, corner 2.
                            if ((checkForIntersect(3, 2, newX, newY) == true) ||
                                    (isPointOverlapping(newX, newY, point3_0_x, point3_0_y) == true) ||
                                    (isPointOverlapping(newX, newY, point3_1_x, point3_1_y) == true) ||
                                    (isPointOverlapping(newX, newY, point3_3_x, point3_3_y) == true))
                                return true;

                            // Written only after every test has passed.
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

                        // Only point3_2 goes back to its value from the start of the gesture.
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

        // Handle 3_3 is the bottom-left corner of the fourth quadrilateral.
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
                        // Start values for the restore of point3_3 on ACTION_UP.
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

                            // All four quadrilaterals are always tested. The dragged bottom-left
                            // corner of the fourth is padded 2 left and 2 down, so (50, 70) is
                            // tested as (48, 72).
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
                            // A rejection leaves point3_3 and the drawing unchanged for this
                            // event.
                            if (checkIntersection(shapes)) return true;
                            // Overlap is checked against corners 0, 1 and 2; checkForIntersect
                            // gets quadrilateral 3, corner 3.
                            if ((checkForIntersect(3, 3, newX, newY) == true) ||
                                    (isPointOverlapping(newX, newY, point3_0_x, point3_0_y) == true) ||
                                    (isPointOverlapping(newX, newY, point3_1_x, point3_1_y) == true) ||
                                    (isPointOverlapping(newX, newY, point3_2_x, point3_2_y) == true))
                                return true;

                            // Stored only after all tests have passed.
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

                        // Only corner 3 of the fourth quadrilateral is restored.
                        if (isBoomerang) {
                            point3_3_x = org_x;
                            point3_3_y = org_y;
                            updateDrawView();
                        }

                        // Runs in both outcomes, so the parent can intercept later gestures.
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

}
