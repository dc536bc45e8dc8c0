package com.bradetro.phone;

import android.graphics.Rect;
import android.os.Build;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.EditText;
import androidx.appcompat.app.AppCompatActivity;
import java.util.ArrayList;
import java.util.List;

public class SetActivityZoneActivity extends AppCompatActivity {

    // Serves to determine whether the value of each node is changed.
    private int point0_0_x_origin;
    private int point0_0_y_origin;
    private int point0_1_x_origin;
    private int point0_1_y_origin;
    private int point0_2_x_origin;
    private int point0_2_y_origin;
    private int point0_3_x_origin;
    private int point0_3_y_origin;

    private int point1_0_x_origin;
    private int point1_0_y_origin;
    private int point1_1_x_origin;
    private int point1_1_y_origin;
    private int point1_2_x_origin;
    private int point1_2_y_origin;
    private int point1_3_x_origin;
    private int point1_3_y_origin;
    private int point2_0_x_origin;
    private int point2_0_y_origin;
    private int point2_1_x_origin;
    private int point2_1_y_origin;
    private int point2_2_x_origin;
    private int point2_2_y_origin;
    private int point2_3_x_origin;
    private int point2_3_y_origin;

    private int point3_0_x_origin;
    private int point3_0_y_origin;
    private int point3_1_x_origin;
    private int point3_1_y_origin;
    private int point3_2_x_origin;
    private int point3_2_y_origin;
    private int point3_3_x_origin;
    private int point3_3_y_origin;

    // Serves to determine whether there are any unsaved changes.
    private int point0_0_x, point0_0_y, point0_1_x, point0_1_y, point0_2_x, point0_2_y, point0_3_x, point0_3_y;
    private int point1_0_x, point1_0_y, point1_1_x, point1_1_y, point1_2_x, point1_2_y, point1_3_x, point1_3_y;
    private int point2_0_x, point2_0_y, point2_1_x, point2_1_y, point2_2_x, point2_2_y, point2_3_x, point2_3_y;
    private int point3_0_x, point3_0_y, point3_1_x, point3_1_y, point3_2_x, point3_2_y, point3_3_x, point3_3_y;

    private EditText mEditInfoItem_0, mEditInfoItem_1, mEditInfoItem_2, mEditInfoItem_3;

    private String mName_0_origin, mName_1_origin, mName_2_origin, mName_3_origin;


    /**
     * Returns true if any of the four zones has a changed name or a changed corner coordinate.
     * Every mName_N_origin must be non-null before this runs, or equals throws.
     */
    private boolean checkPointsChange(){
        boolean checkPoint0Changed = false;
        boolean checkPoint1Changed = false;
        boolean checkPoint2Changed = false;
        boolean checkPoint3Changed = false;

        // The non-short-circuit |= evaluates every comparison, so all four name fields are read
        // even after a change is found.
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

        return checkPoint0Changed | checkPoint1Changed | checkPoint2Changed | checkPoint3Changed;
    }

    private void expandTouchArea(final View view) {
        final View parent = (View) view.getParent();
        // Posted to the parent so the hit rect is read after layout. Read earlier, it can still be
        // empty.
        parent.post(new Runnable() {
            @Override
            public void run() {

                Rect bounds = new Rect();
                view.getHitRect(bounds);

                // Define the four dimensions to increase the surface
                int top = 150;
                int bottom = 150;
                int left = 150;
                int right = 150;

                // These values are raw pixels, not dp. For example, a hit rect of
                // (100,100,200,200) becomes (-50,-50,350,350).
                bounds.top -= top;
                bounds.bottom += bottom;
                bounds.left -= left;
                bounds.right += right;

                // A parent holds only one TouchDelegate, so calling this for two children of the
                // same parent leaves only the last one enlarged.
                parent.setTouchDelegate(new TouchDelegate(bounds, view));
            }
        });
    }


    //set Edge Gesture Exclusion Area.
    private void setEdgeGestureExclusion(View view, int leftWidthDp, int rightWidthDp) {

        // System gesture exclusion exists only from API 29 (Q). On older versions this method does
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            //Converts a dimension in density-independent pixel (dp) unit into pixels.
            float density = view.getResources().getDisplayMetrics().density;
            // The cast truncates toward zero. For example, 24 dp at density 2.75 gives 66 px.
            int leftEdgeWidthPx = (int) (leftWidthDp * density);
            int rightEdgeWidthPx = (int) (rightWidthDp * density);

            int viewWidth = view.getWidth();
            int viewHeight = view.getHeight();

            // Before layout the size is zero, so this must be called after the view is measured,
            // or no exclusion is set.
            if (viewWidth == 0 || viewHeight == 0) {
                return;
            }

            List<Rect> exclusionRects = new ArrayList<>();

            // Exclusion area of left edge
            Rect leftExclusion = new Rect(0, 0, leftEdgeWidthPx, viewHeight);
            exclusionRects.add(leftExclusion);

            // Exclusion area of right edge
            Rect rightExclusion = new Rect(viewWidth - rightEdgeWidthPx, 0, viewWidth, viewHeight);
            // The rects are in the view's own coordinates. The right strip starts rightEdgeWidthPx
            // before the view's right edge and runs to viewWidth.
            exclusionRects.add(rightExclusion);

            // Set an exclusion area, the system will ignore the touch/gesture event of this area.
            view.setSystemGestureExclusionRects(exclusionRects);
        }
    }

}
