/*
 * Lets the user drag eight handles over a preview image to shape an eight-sided zone, turns that
 * zone into a 16 by 10 grid mask, and sends both to the server through TestAPI. The corners live
 * in one JSON string, mDangerousZonePoints, as points A to H on a 0 to 98 scale. Each drag
 * rewrites one point and calls updateDrawView, which places every handle again and redraws the
 * filled polygon into mDrawBitmap. Saving scans that bitmap cell by cell, tags each of the 160
 * grid views 1 or 0, and packs each row of 16 tags into four hex digits, adding six zero blocks to
 * make 64 characters. A delayed runnable draws the first polygon once the draw area has a width,
 * and the progress dialog shown in onCreate stays up until that first draw succeeds.
 */
package com.bradetro.shared;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bradetro.R;
import com.bradetro.phone.SetDangerousZone16x10Activity;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.web.TestAPI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosted by SetDangerousZone16x10Activity: the cancel button and the save callback both cast
 * getActivity() to that type, so any other host throws ClassCastException on those paths.
 */
public class SetDangerousZone16x10Fragment extends Fragment {

    private final static String TAG = "DangerousZone16x10Fragment";

    /**
     * URL of the preview image, loaded with Glide into mPreviewImage with the memory cache skipped
     * and disk caching off, so each load goes back to the source rather than a cached copy.
     */
    private String mImgUrl;
    /**
     * JSON object with keys A to H, each holding x and y on a 0 to 98 scale relative to the draw
     * area. It is the only store of corner positions: every drag re-parses it and writes it back,
     * every redraw reads it, and save sends it as is. Values are quoted strings in the default and
     * become integers once a handle is dragged.
     */
    private String mDangerousZonePoints;
    /**
     * Region string taken from the arguments; it is replaced by the 64-character grid mask only
     * after the server accepts a save.
     */
    private String mDangerousZoneRegion;
    /**
     * Serial number from the sn argument, passed as the first argument of setDangerousZone.
     */
    private String mSN;
    /**
     * Read from the dz_onoff argument with a default of 0. Save passes it through unchanged as a
     * boolean, with any non-zero value meaning on.
     */
    private int mDangerousZoneOnOff;
    /**
     * Built once in setProgressDialog and only shown or dismissed after that, so setProgressDialog
     * must run before any showProgressDialog call.
     */
    private AlertDialog mProgressDialog;
    private TestAPI mTestAPI = new TestAPI();
    private boolean mIsPad = false;
    private MyBradeTroGlobalVariable gAppDataMgr;
    private Button mSetSaveBtn, mSetCancelBtn;
    private ConstraintLayout mDrawLayout;
    /**
     * m1Image to m8Image are the drag handles for points A to H in that order, and each handle's
     * centre marks its point. mDrawCanvas displays mDrawBitmap, and mPreviewImage holds the loaded
     * picture.
     */
    private ImageView mPreviewImage, m1Image, m2Image, m3Image, m4Image, m5Image, m6Image, m7Image, m8Image, mDrawCanvas;
    /**
     * Corner values parsed by updateDrawView, still on the 0 to 98 scale. They are overwritten on
     * each redraw and read only inside that method.
     */
    private float mCornerX1,mCornerY1,mCornerX2,mCornerY2,mCornerX3,mCornerY3,mCornerX4,mCornerY4,mCornerX5,mCornerY5,mCornerX6,mCornerY6,mCornerX7,mCornerY7,mCornerX8,mCornerY8;
    /**
     * Polygon image rebuilt on every redraw at the size of the draw area's visible rect.
     * checkIsOverLapping reads its pixels, so Save does nothing while it is still null.
     */
    private Bitmap mDrawBitmap;
    /**
     * The 160 grid cells in row-major order: index i is column i % 16 of row i / 16, so index 17
     * is column 1 of row 1. After a save scan each tag holds Integer 1 or 0, and the tag is
     * appended straight into the row's bit string.
     */
    private View[] mSelectView = new View[160];
    /**
     * Schedules runDrawView. onDestroyView removes any pending post so the runnable never runs
     * against a destroyed layout.
     */
    private final Handler handler = new Handler();
    /**
     * Set only when the server accepts a save. The cancel button uses it to choose how the host
     * activity is closed.
     */
    private boolean mIsSaved = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The application object must be a MyBradeTroGlobalVariable; it holds the unsaved-changes
        // warning and the saved zone settings.
        gAppDataMgr = (MyBradeTroGlobalVariable) getActivity().getApplicationContext();
        Bundle bundle = getArguments();
        if (bundle != null) {
            mSN = bundle.getString("sn");
            mImgUrl = bundle.getString("imageurl");
            mDangerousZonePoints = bundle.getString("dz_point");
            mDangerousZoneRegion = bundle.getString("dz_region");

            // if dz_points is empty, use default value.
            if (mDangerousZonePoints.isEmpty()) {
                // Default shape: x values 28, 49 and 70 with y values 14, 49 and 84. A to C run
                // down the left side, D and E run along the bottom, F and G run up the right side,
                // and H closes across the top, because y grows downward.
                mDangerousZonePoints = "{\"A\":{\"x\":\"28\",\"y\":\"14\"},\"B\":{\"x\":\"28\",\"y\":\"49\"},\"C\":{\"x\":\"28\",\"y\":\"84\"},\"D\":{\"x\":\"49\",\"y\":\"84\"},\"E\":{\"x\":\"70\",\"y\":\"84\"},\"F\":{\"x\":\"70\",\"y\":\"49\"},\"G\":{\"x\":\"70\",\"y\":\"14\"},\"H\":{\"x\":\"49\",\"y\":\"14\"}}";
            }

            // A missing dz_onoff key gives 0, which save later sends as off.
            mDangerousZoneOnOff = bundle.getInt("dz_onoff", 0);
        }

        mIsPad = getActivity().getResources().getBoolean(R.bool.has_two_panes);

        // The dialog is built and shown before the view exists. The first successful
        // updateDrawView dismisses it, so the user waits behind it until the zone is drawn.
        setProgressDialog();
        showProgressDialog(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain all 160 grid ids, the eight handles, the canvas, the preview
        // image and both buttons, because initialWidget looks each of them up and uses it without
        // a null check.
        View view = inflater.inflate(R.layout.fragment_set_dangerous_zone_16x10, container, false);

        // The handles, grid views and listeners must all be ready before the delayed first draw
        // and before any save scan.
        initialWidget(view);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Drops a first-draw retry that may still be pending, so runDrawView cannot read the size
        // of, or draw into, views that belong to a destroyed layout.
        handler.removeCallbacks(runDrawView);    //停止Timer
        super.onDestroyView();
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
    }

    private void initialWidget(View view)
    {
        // mSelectView is filled first; checkIsOverLapping walks all 160 entries and calls setTag
        // on each.
        initSelectZone(view);

        mDrawLayout = view.findViewById(R.id.dangerous_zone_draw_view);
        mPreviewImage = view.findViewById(R.id.dangerous_zone_img);
        mDrawCanvas = view.findViewById(R.id.dangerous_zone_canvas);
        m1Image = view.findViewById(R.id.dangerous_zone_corner1);
        m2Image = view.findViewById(R.id.dangerous_zone_corner2);
        m3Image = view.findViewById(R.id.dangerous_zone_corner3);
        m4Image = view.findViewById(R.id.dangerous_zone_corner4);
        m5Image = view.findViewById(R.id.dangerous_zone_corner5);
        m6Image = view.findViewById(R.id.dangerous_zone_corner6);
        m7Image = view.findViewById(R.id.dangerous_zone_corner7);
        m8Image = view.findViewById(R.id.dangerous_zone_corner8);


        // Runs after the first layout pass, when the draw area's width is known, and resizes its
        // height from that width.
        mDrawLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 設定 16:9 比例
                ViewGroup.LayoutParams params = mDrawLayout.getLayoutParams();
                // Changes the height and width to the specified 16:9 ratio
                params.height = mDrawLayout.getWidth() * 9 / 16;
                // For example, a width of 1600 px gives a height of 1600 * 9 / 16 = 900 px;
                // integer division drops any remainder.
                params.width = mDrawLayout.getWidth();
                mDrawLayout.setLayoutParams(params);

                // Removing the listener here keeps the setLayoutParams call above from firing it
                // again on every later layout pass.
                mDrawLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        // Drag handler for handle 1, which edits point A. The fields below carry state for each
        // gesture from the DOWN event to the MOVE events that follow it.
        m1Image.setOnTouchListener(new View.OnTouchListener() {

            int org_width;
            int org_height;
            float org_x;
            float org_y;
            float dX;
            float dY;

            @Override
            public boolean onTouch(View view, MotionEvent event) {

                // add Motion masking leaving checker
                gAppDataMgr.setMotionMaskLeavingWarning( true );

                // getAction() is not masked, so only the plain single-pointer actions match the
                // cases below.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        // Stops parent views from taking over the gesture while the handle is
                        // being dragged; UP and CANCEL hand control back.
                        view.getParent().requestDisallowInterceptTouchEvent(true);

                        // The handle size is captured at DOWN so that each MOVE can shift from the
                        // handle's left-top corner to its centre.
                        org_width = view.getWidth();
                        org_height = view.getHeight();

                        org_x = view.getX();
                        org_y = view.getY();

                        // dX and dY are the offset from the finger's screen position to the
                        // handle's left and top. Adding them to later raw positions gives where
                        // the handle's left-top corner should now be.
                        dX = view.getX() - event.getRawX();
                        dY = view.getY() - event.getRawY();

                        return true;
                    case MotionEvent.ACTION_MOVE:

                        Rect image_rect = new Rect();
                        Rect map_rect = new Rect();

                        view.getGlobalVisibleRect(image_rect);
                        // The draw area's visible size on screen is the range a centre may take
                        // and the divisor for the 0 to 98 scale.
                        mDrawLayout.getGlobalVisibleRect(map_rect);

                        float new_x = event.getRawX() + dX;
                        float new_y = event.getRawY() + dY;

                        // Adding half the handle size turns the left-top corner into the centre,
                        // which is the point the zone corner stands for. For example, a 40 px
                        // handle at x 300, dragged 100 px right, gives new_x = 300 + 100 + 20 =
                        // 420.
                        new_x += org_width/2;
                        new_y += org_height/2;

                        // Only a centre inside the draw area, edges included, updates the stored
                        // point.
                        if (new_x >= 0 && new_y >= 0 && new_x <= map_rect.width() && new_y <= map_rect.height() ) {
                            try {
                                // The string is parsed again on every MOVE and written back
                                // afterwards, so it stays the single copy of all eight corners.
                                JSONObject dangerousZoneObject = new JSONObject(mDangerousZonePoints);
                                JSONObject pointValue = dangerousZoneObject.getJSONObject("A");
                                // Pixels are converted to the 0 to 98 scale and truncated. With a
                                // 1600 px wide area, new_x 420 gives (int)(420 * 98 / 1600) =
                                // (int)25.725 = 25.
                                int set_dz_point_x = (int)(new_x * 98/map_rect.width());
                                int set_dz_point_y = (int)(new_y * 98/map_rect.height());

                                pointValue.put("x", set_dz_point_x);
                                pointValue.put("y", set_dz_point_y);

                                mDangerousZonePoints = dangerousZoneObject.toString();

                            } catch (JSONException e) {
                                // A missing key A or malformed JSON only logs a stack trace, and
                                // the point stays as it was.
                                e.printStackTrace();
                            }
                        }
                        else {
                            // Out of range, move to the far corner of the draw area.
                            view.animate().x(mDrawLayout.getLeft() + map_rect.width() - org_width).setDuration(0).start();
                            // This branch leaves the stored point unchanged.
                            view.animate().y(mDrawLayout.getTop() + map_rect.height() - org_height).setDuration(0).start();
                        }

                        // Redraws from the stored points. updateDrawView also sets every handle,
                        // this one included, back onto its stored position.
                        SetDangerousZone16x10Fragment.this.updateDrawView();

                        return true;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Returning true for UP and CANCEL as well keeps the whole gesture with
                        // this listener.
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        return true;
                }
                // Any other action falls through here and is reported as not handled.
                return false;
            }
        });

        // Drag handler for handle 2 and point B. Its offset, range check and scaling match the
        // handle 1 listener.
        m2Image.setOnTouchListener(new View.OnTouchListener() {

            int org_width;
            int org_height;
            float org_x;
            float org_y;
            float dX;
            float dY;

            @Override
            public boolean onTouch(View view, MotionEvent event) {

                // add Motion masking leaving checker
                gAppDataMgr.setMotionMaskLeavingWarning( true );

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        view.getParent().requestDisallowInterceptTouchEvent(true);

                        org_width = view.getWidth();
                        org_height = view.getHeight();

                        org_x = view.getX();
                        org_y = view.getY();

                        dX = view.getX() - event.getRawX();
                        dY = view.getY() - event.getRawY();

                        return true;
                    case MotionEvent.ACTION_MOVE:


                        Rect image_rect = new Rect();
                        Rect map_rect = new Rect();

                        view.getGlobalVisibleRect(image_rect);
                        mDrawLayout.getGlobalVisibleRect(map_rect);

                        float new_x = event.getRawX() + dX;
                        float new_y = event.getRawY() + dY;

                        new_x += org_width/2;
                        new_y += org_height/2;

                        if (new_x >= 0 && new_y >= 0 && new_x <= map_rect.width() && new_y <= map_rect.height() ) {
                            try {
                                JSONObject dangerousZoneObject = new JSONObject(mDangerousZonePoints);
                                // Key B ties this listener to m2Image, and B is the second vertex
                                // of the path in updateDrawView.
                                JSONObject pointValue = dangerousZoneObject.getJSONObject("B");
                                int set_dz_point_x = (int)(new_x * 98/map_rect.width());
                                int set_dz_point_y = (int)(new_y * 98/map_rect.height());

                                pointValue.put("x", set_dz_point_x);
                                pointValue.put("y", set_dz_point_y);

                                // Only point B changes; the other seven points are written back
                                // unchanged.
                                mDangerousZonePoints = dangerousZoneObject.toString();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        else {
                            // Out of range, move to the far corner of the draw area.
                            view.animate().x(mDrawLayout.getLeft() + map_rect.width() - org_width).setDuration(0).start();
                            view.animate().y(mDrawLayout.getTop() + map_rect.height() - org_height).setDuration(0).start();
                        }

                        // Redraws so that the polygon edge from A through B to C follows the
                        // finger.
                        SetDangerousZone16x10Fragment.this.updateDrawView();

                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        return true;
                }
                return false;
            }
        });

        // Drag handler for handle 3 and point C, with the same steps as the handle 1 listener.
        m3Image.setOnTouchListener(new View.OnTouchListener() {

            int org_width;
            int org_height;
            float org_x;
            float org_y;
            float dX;
            float dY;

            @Override
            public boolean onTouch(View view, MotionEvent event) {

                // add Motion masking leaving checker
                gAppDataMgr.setMotionMaskLeavingWarning( true );

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        view.getParent().requestDisallowInterceptTouchEvent(true);

                        org_width = view.getWidth();
                        org_height = view.getHeight();

                        org_x = view.getX();
                        org_y = view.getY();

                        dX = view.getX() - event.getRawX();
                        dY = view.getY() - event.getRawY();

                        return true;
                    case MotionEvent.ACTION_MOVE:


                        Rect image_rect = new Rect();
                        Rect map_rect = new Rect();

                        view.getGlobalVisibleRect(image_rect);
                        mDrawLayout.getGlobalVisibleRect(map_rect);

                        float new_x = event.getRawX() + dX;
                        float new_y = event.getRawY() + dY;

                        new_x += org_width/2;
                        new_y += org_height/2;

                        if (new_x >= 0 && new_y >= 0 && new_x <= map_rect.width() && new_y <= map_rect.height() ) {
                            try {
                                JSONObject dangerousZoneObject = new JSONObject(mDangerousZonePoints);
                                // Key C ties this listener to m3Image, the third vertex of the
                                // path.
                                JSONObject pointValue = dangerousZoneObject.getJSONObject("C");
                                int set_dz_point_x = (int)(new_x * 98/map_rect.width());
                                int set_dz_point_y = (int)(new_y * 98/map_rect.height());

                                pointValue.put("x", set_dz_point_x);
                                pointValue.put("y", set_dz_point_y);

                                mDangerousZonePoints = dangerousZoneObject.toString();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        else {
                            // Out of range, move to the far corner of the draw area.
                            view.animate().x(mDrawLayout.getLeft() + map_rect.width() - org_width).setDuration(0).start();
                            view.animate().y(mDrawLayout.getTop() + map_rect.height() - org_height).setDuration(0).start();
                        }

                        // Redraws so that the polygon edges next to C follow the finger.
                        SetDangerousZone16x10Fragment.this.updateDrawView();

                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        return true;
                }
                return false;
            }
        });

        // Drag handler for handle 4 and point D, with the same steps as the handle 1 listener.
        m4Image.setOnTouchListener(new View.OnTouchListener() {

            int org_width;
            int org_height;
            float org_x;
            float org_y;
            float dX;
            float dY;

            @Override
            public boolean onTouch(View view, MotionEvent event) {

                // add Motion masking leaving checker
                gAppDataMgr.setMotionMaskLeavingWarning( true );

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        view.getParent().requestDisallowInterceptTouchEvent(true);

                        org_width = view.getWidth();
                        org_height = view.getHeight();

                        org_x = view.getX();
                        org_y = view.getY();

                        dX = view.getX() - event.getRawX();
                        dY = view.getY() - event.getRawY();

                        return true;
                    case MotionEvent.ACTION_MOVE:


                        Rect image_rect = new Rect();
                        Rect map_rect = new Rect();

                        view.getGlobalVisibleRect(image_rect);
                        mDrawLayout.getGlobalVisibleRect(map_rect);

                        float new_x = event.getRawX() + dX;
                        float new_y = event.getRawY() + dY;

                        new_x += org_width/2;
                        new_y += org_height/2;

                        if (new_x >= 0 && new_y >= 0 && new_x <= map_rect.width() && new_y <= map_rect.height() ) {
                            try {
                                JSONObject dangerousZoneObject = new JSONObject(mDangerousZonePoints);
                                // Key D ties this listener to m4Image, the fourth vertex of the
                                // path.
                                JSONObject pointValue = dangerousZoneObject.getJSONObject("D");
                                int set_dz_point_x = (int)(new_x * 98/map_rect.width());
                                int set_dz_point_y = (int)(new_y * 98/map_rect.height());

                                pointValue.put("x", set_dz_point_x);
                                pointValue.put("y", set_dz_point_y);

                                mDangerousZonePoints = dangerousZoneObject.toString();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        else {
                            // Out of range, move to the far corner of the draw area.
                            view.animate().x(mDrawLayout.getLeft() + map_rect.width() - org_width).setDuration(0).start();
                            view.animate().y(mDrawLayout.getTop() + map_rect.height() - org_height).setDuration(0).start();
                        }

                        // Redraws from the updated point D.
                        SetDangerousZone16x10Fragment.this.updateDrawView();

                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        return true;
                }
                return false;
            }
        });

        // Drag handler for handle 5 and point E, with the same steps as the handle 1 listener.
        m5Image.setOnTouchListener(new View.OnTouchListener() {

            int org_width;
            int org_height;
            float org_x;
            float org_y;
            float dX;
            float dY;

            @Override
            public boolean onTouch(View view, MotionEvent event) {

                // add Motion masking leaving checker
                gAppDataMgr.setMotionMaskLeavingWarning( true );

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        view.getParent().requestDisallowInterceptTouchEvent(true);

                        org_width = view.getWidth();
                        org_height = view.getHeight();

                        org_x = view.getX();
                        org_y = view.getY();

                        dX = view.getX() - event.getRawX();
                        dY = view.getY() - event.getRawY();

                        return true;
                    case MotionEvent.ACTION_MOVE:


                        Rect image_rect = new Rect();
                        Rect map_rect = new Rect();

                        view.getGlobalVisibleRect(image_rect);
                        mDrawLayout.getGlobalVisibleRect(map_rect);

                        float new_x = event.getRawX() + dX;
                        float new_y = event.getRawY() + dY;

                        new_x += org_width/2;
                        new_y += org_height/2;

                        if (new_x >= 0 && new_y >= 0 && new_x <= map_rect.width() && new_y <= map_rect.height() ) {
                            try {
                                JSONObject dangerousZoneObject = new JSONObject(mDangerousZonePoints);
                                // Key E ties this listener to m5Image, the fifth vertex of the
                                // path.
                                JSONObject pointValue = dangerousZoneObject.getJSONObject("E");
                                int set_dz_point_x = (int)(new_x * 98/map_rect.width());
                                int set_dz_point_y = (int)(new_y * 98/map_rect.height());

                                pointValue.put("x", set_dz_point_x);
                                pointValue.put("y", set_dz_point_y);

                                mDangerousZonePoints = dangerousZoneObject.toString();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        else {
                            // Out of range, move to the far corner of the draw area.
                            view.animate().x(mDrawLayout.getLeft() + map_rect.width() - org_width).setDuration(0).start();
                            view.animate().y(mDrawLayout.getTop() + map_rect.height() - org_height).setDuration(0).start();
                        }

                        // Redraws from the updated point E.
                        SetDangerousZone16x10Fragment.this.updateDrawView();

                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        return true;
                }
                return false;
            }
        });

        // Drag handler for handle 6 and point F, with the same steps as the handle 1 listener.
        m6Image.setOnTouchListener(new View.OnTouchListener() {

            int org_width;
            int org_height;
            float org_x;
            float org_y;
            float dX;
            float dY;

            @Override
            public boolean onTouch(View view, MotionEvent event) {

                // add Motion masking leaving checker
                gAppDataMgr.setMotionMaskLeavingWarning( true );

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        view.getParent().requestDisallowInterceptTouchEvent(true);

                        org_width = view.getWidth();
                        org_height = view.getHeight();

                        org_x = view.getX();
                        org_y = view.getY();

                        dX = view.getX() - event.getRawX();
                        dY = view.getY() - event.getRawY();

                        return true;
                    case MotionEvent.ACTION_MOVE:


                        Rect image_rect = new Rect();
                        Rect map_rect = new Rect();

                        view.getGlobalVisibleRect(image_rect);
                        mDrawLayout.getGlobalVisibleRect(map_rect);

                        float new_x = event.getRawX() + dX;
                        float new_y = event.getRawY() + dY;

                        new_x += org_width/2;
                        new_y += org_height/2;

                        if (new_x >= 0 && new_y >= 0 && new_x <= map_rect.width() && new_y <= map_rect.height() ) {
                            try {
                                JSONObject dangerousZoneObject = new JSONObject(mDangerousZonePoints);
                                // Key F ties this listener to m6Image, the sixth vertex of the
                                // path.
                                JSONObject pointValue = dangerousZoneObject.getJSONObject("F");
                                int set_dz_point_x = (int)(new_x * 98/map_rect.width());
                                int set_dz_point_y = (int)(new_y * 98/map_rect.height());

                                pointValue.put("x", set_dz_point_x);
                                pointValue.put("y", set_dz_point_y);

                                mDangerousZonePoints = dangerousZoneObject.toString();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        else {
                            // Out of range, move to the far corner of the draw area.
                            view.animate().x(mDrawLayout.getLeft() + map_rect.width() - org_width).setDuration(0).start();
                            view.animate().y(mDrawLayout.getTop() + map_rect.height() - org_height).setDuration(0).start();
                        }

                        // Redraws from the updated point F.
                        SetDangerousZone16x10Fragment.this.updateDrawView();

                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        return true;
                }
                return false;
            }
        });

        // Drag handler for handle 7 and point G, with the same steps as the handle 1 listener.
        m7Image.setOnTouchListener(new View.OnTouchListener() {

            int org_width;
            int org_height;
            float org_x;
            float org_y;
            float dX;
            float dY;

            @Override
            public boolean onTouch(View view, MotionEvent event) {

                // add Motion masking leaving checker
                gAppDataMgr.setMotionMaskLeavingWarning( true );

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        view.getParent().requestDisallowInterceptTouchEvent(true);

                        org_width = view.getWidth();
                        org_height = view.getHeight();

                        org_x = view.getX();
                        org_y = view.getY();

                        dX = view.getX() - event.getRawX();
                        dY = view.getY() - event.getRawY();

                        return true;
                    case MotionEvent.ACTION_MOVE:


                        Rect image_rect = new Rect();
                        Rect map_rect = new Rect();

                        view.getGlobalVisibleRect(image_rect);
                        mDrawLayout.getGlobalVisibleRect(map_rect);

                        float new_x = event.getRawX() + dX;
                        float new_y = event.getRawY() + dY;

                        new_x += org_width/2;
                        new_y += org_height/2;

                        if (new_x >= 0 && new_y >= 0 && new_x <= map_rect.width() && new_y <= map_rect.height() ) {
                            try {
                                JSONObject dangerousZoneObject = new JSONObject(mDangerousZonePoints);
                                // Key G ties this listener to m7Image, the seventh vertex of the
                                // path.
                                JSONObject pointValue = dangerousZoneObject.getJSONObject("G");
                                int set_dz_point_x = (int)(new_x * 98/map_rect.width());
                                int set_dz_point_y = (int)(new_y * 98/map_rect.height());

                                pointValue.put("x", set_dz_point_x);
                                pointValue.put("y", set_dz_point_y);

                                mDangerousZonePoints = dangerousZoneObject.toString();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        else {
                            // Out of range, move to the far corner of the draw area.
                            view.animate().x(mDrawLayout.getLeft() + map_rect.width() - org_width).setDuration(0).start();
                            view.animate().y(mDrawLayout.getTop() + map_rect.height() - org_height).setDuration(0).start();
                        }

                        // Redraws from the updated point G.
                        SetDangerousZone16x10Fragment.this.updateDrawView();

                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        return true;
                }
                return false;
            }
        });

        // Drag handler for handle 8 and point H, with the same steps as the handle 1 listener.
        m8Image.setOnTouchListener(new View.OnTouchListener() {

            int org_width;
            int org_height;
            float org_x;
            float org_y;
            float dX;
            float dY;

            @Override
            public boolean onTouch(View view, MotionEvent event) {

                // add Motion masking leaving checker
                gAppDataMgr.setMotionMaskLeavingWarning( true );

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        view.getParent().requestDisallowInterceptTouchEvent(true);

                        org_width = view.getWidth();
                        org_height = view.getHeight();

                        org_x = view.getX();
                        org_y = view.getY();

                        dX = view.getX() - event.getRawX();
                        dY = view.getY() - event.getRawY();

                        return true;
                    case MotionEvent.ACTION_MOVE:


                        Rect image_rect = new Rect();
                        Rect map_rect = new Rect();

                        view.getGlobalVisibleRect(image_rect);
                        mDrawLayout.getGlobalVisibleRect(map_rect);

                        float new_x = event.getRawX() + dX;
                        float new_y = event.getRawY() + dY;

                        new_x += org_width/2;
                        new_y += org_height/2;

                        if (new_x >= 0 && new_y >= 0 && new_x <= map_rect.width() && new_y <= map_rect.height() ) {
                            try {
                                JSONObject dangerousZoneObject = new JSONObject(mDangerousZonePoints);
                                // Key H ties this listener to m8Image, the last vertex before the
                                // path closes back to A.
                                JSONObject pointValue = dangerousZoneObject.getJSONObject("H");
                                int set_dz_point_x = (int)(new_x * 98/map_rect.width());
                                int set_dz_point_y = (int)(new_y * 98/map_rect.height());

                                pointValue.put("x", set_dz_point_x);
                                pointValue.put("y", set_dz_point_y);

                                mDangerousZonePoints = dangerousZoneObject.toString();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        else {
                            // Out of range, move to the far corner of the draw area.
                            view.animate().x(mDrawLayout.getLeft() + map_rect.width() - org_width).setDuration(0).start();
                            view.animate().y(mDrawLayout.getTop() + map_rect.height() - org_height).setDuration(0).start();
                        }

                        // Redraws from the updated point H.
                        SetDangerousZone16x10Fragment.this.updateDrawView();

                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        return true;
                }
                return false;
            }
        });

        // The handles appear at their layout positions until the first updateDrawView moves them
        // onto the stored points.
        m1Image.setVisibility(View.VISIBLE);
        m2Image.setVisibility(View.VISIBLE);
        m3Image.setVisibility(View.VISIBLE);
        m4Image.setVisibility(View.VISIBLE);
        m5Image.setVisibility(View.VISIBLE);
        m6Image.setVisibility(View.VISIBLE);
        m7Image.setVisibility(View.VISIBLE);
        m8Image.setVisibility(View.VISIBLE);

        mSetSaveBtn = view.findViewById(R.id.dangerous_zone_save_btn);
        mSetCancelBtn = view.findViewById(R.id.dangerous_zone_cancel_btn);

        // Save runs the grid scan and the upload in checkIsOverLapping; it has no effect until a
        // first polygon has been drawn.
        mSetSaveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkIsOverLapping();
            }
        });

        mSetCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel clears the leaving warning that every touch on a handle sets, even when
                // points have changed since the last save.
                gAppDataMgr.setMotionMaskLeavingWarning( false );
                // After a save accepted in this fragment, cancel calls the activity's
                // finishActivity, which setPointAndRegion has already fed with the new values;
                // otherwise it calls plain finish.
                if (mIsSaved) {
                    ((SetDangerousZone16x10Activity)getActivity()).finishActivity();
                }
                else {
                    ((SetDangerousZone16x10Activity)getActivity()).finish();
                }
            }
        });

        // Both default options turn caching off, so the preview is not served from the memory
        // cache or the disk cache.
        Glide.with(getContext()).applyDefaultRequestOptions(RequestOptions.skipMemoryCacheOf(true))
                .applyDefaultRequestOptions(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                .load(mImgUrl)
                .into(mPreviewImage);

        handler.removeCallbacks(runDrawView);    //停止Timer
        // The first draw waits 500 ms; runDrawView then retries until the draw area has a width.
        handler.postDelayed(runDrawView, 500);  //開啟Timer

    }

    /**
     * Draws the first polygon once layout has given the draw area a width, retrying once a second
     * until it has.
     */
    private final Runnable runDrawView = new Runnable()
    {
        @Override
        public void run()
        {
            Rect map_rect = new Rect();
            mDrawLayout.getGlobalVisibleRect(map_rect);
            // A width of 0 means layout has not happened yet. updateDrawView creates a bitmap of
            // that size, so it is only called once the width is positive; otherwise the runnable
            // is posted again.
            if (map_rect.width() > 0)
            {
                SetDangerousZone16x10Fragment.this.updateDrawView();
            }
            else
            {
                handler.removeCallbacks(runDrawView);    //停止Timer
                handler.postDelayed(runDrawView, 1000);  //開啟Timer
            }
        }
    };

    /**
     * Parses all eight points, moves each handle so that its centre sits on its point, then draws
     * the closed polygon A to H into a new bitmap with a translucent fill and a 7.5 px outline.
     * runDrawView calls it for the first draw, and every MOVE event on a handle calls it again.
     */
    private void updateDrawView() {

        try
        {
            // All JSON reads happen before any handle moves, so a JSON failure leaves the screen
            // exactly as it was.
            JSONObject dangerousZoneObject = new JSONObject(mDangerousZonePoints);
            JSONObject pointValue = dangerousZoneObject.getJSONObject("A");
            // getString returns both the default's quoted numbers and the integers written by
            // drags as text. A value that is not a number makes Float.valueOf throw
            // NumberFormatException, which the JSONException catch below does not handle.
            mCornerX1 = Float.valueOf(pointValue.getString("x"));
            mCornerY1 = Float.valueOf(pointValue.getString("y"));

            pointValue = dangerousZoneObject.getJSONObject("B");
            mCornerX2 = Float.valueOf(pointValue.getString("x"));
            mCornerY2 = Float.valueOf(pointValue.getString("y"));

            pointValue = dangerousZoneObject.getJSONObject("C");
            mCornerX3 = Float.valueOf(pointValue.getString("x"));
            mCornerY3 = Float.valueOf(pointValue.getString("y"));

            pointValue = dangerousZoneObject.getJSONObject("D");
            mCornerX4 = Float.valueOf(pointValue.getString("x"));
            mCornerY4 = Float.valueOf(pointValue.getString("y"));

            pointValue = dangerousZoneObject.getJSONObject("E");
            mCornerX5 = Float.valueOf(pointValue.getString("x"));
            mCornerY5 = Float.valueOf(pointValue.getString("y"));

            pointValue = dangerousZoneObject.getJSONObject("F");
            mCornerX6 = Float.valueOf(pointValue.getString("x"));
            mCornerY6 = Float.valueOf(pointValue.getString("y"));

            pointValue = dangerousZoneObject.getJSONObject("G");
            mCornerX7 = Float.valueOf(pointValue.getString("x"));
            mCornerY7 = Float.valueOf(pointValue.getString("y"));

            pointValue = dangerousZoneObject.getJSONObject("H");
            mCornerX8 = Float.valueOf(pointValue.getString("x"));
            mCornerY8 = Float.valueOf(pointValue.getString("y"));


            Rect map_rect = new Rect();
            // The size is measured again on each call, so positions follow the draw area's current
            // visible size.
            mDrawLayout.getGlobalVisibleRect(map_rect);

            // Scales back to pixels and subtracts half the handle size so that the handle's centre
            // lands on the point. For example, x 49 in a 1600 px area gives 49 * 1600 / 98 = 800,
            // and a 40 px handle is placed at 780. getWidth()/2 is integer division, so a 41 px
            // handle shifts by 20.
            float target_x = (mCornerX1 * map_rect.width()/98) - m1Image.getWidth()/2;
            float target_y = (mCornerY1 * map_rect.height()/98) - m1Image.getHeight()/2;

            // Duration 0 makes the move immediate; x and y are set through two calls on the same
            // view's animator.
            m1Image.animate().x(target_x).setDuration(0).start();
            m1Image.animate().y(target_y).setDuration(0).start();

            target_x = (mCornerX2 * map_rect.width()/98) - m2Image.getWidth()/2;
            target_y = (mCornerY2 * map_rect.height()/98) - m2Image.getHeight()/2;

            m2Image.animate().x(target_x).setDuration(0).start();
            m2Image.animate().y(target_y).setDuration(0).start();

            target_x = (mCornerX3 * map_rect.width()/98) - m3Image.getWidth()/2;
            target_y = (mCornerY3 * map_rect.height()/98) - m3Image.getHeight()/2;

            m3Image.animate().x(target_x).setDuration(0).start();
            m3Image.animate().y(target_y).setDuration(0).start();

            target_x = (mCornerX4 * map_rect.width()/98) - m4Image.getWidth()/2;
            target_y = (mCornerY4 * map_rect.height()/98) - m4Image.getHeight()/2;

            m4Image.animate().x(target_x).setDuration(0).start();
            m4Image.animate().y(target_y).setDuration(0).start();

            target_x = (mCornerX5 * map_rect.width()/98) - m5Image.getWidth()/2;
            target_y = (mCornerY5 * map_rect.height()/98) - m5Image.getHeight()/2;

            m5Image.animate().x(target_x).setDuration(0).start();
            m5Image.animate().y(target_y).setDuration(0).start();

            target_x = (mCornerX6 * map_rect.width()/98) - m6Image.getWidth()/2;
            target_y = (mCornerY6 * map_rect.height()/98) - m6Image.getHeight()/2;

            m6Image.animate().x(target_x).setDuration(0).start();
            m6Image.animate().y(target_y).setDuration(0).start();

            target_x = (mCornerX7 * map_rect.width()/98) - m7Image.getWidth()/2;
            target_y = (mCornerY7 * map_rect.height()/98) - m7Image.getHeight()/2;

            m7Image.animate().x(target_x).setDuration(0).start();
            m7Image.animate().y(target_y).setDuration(0).start();

            target_x = (mCornerX8 * map_rect.width()/98) - m8Image.getWidth()/2;
            target_y = (mCornerY8 * map_rect.height()/98) - m8Image.getHeight()/2;

            m8Image.animate().x(target_x).setDuration(0).start();
            m8Image.animate().y(target_y).setDuration(0).start();

            // 畫圖
            float target_x1 = (mCornerX1 * map_rect.width()/98);
            // Path vertices use the unshifted pixel positions, that is, the handle centres rather
            // than the left-top corners computed above.
            float target_y1 = (mCornerY1 * map_rect.height()/98);

            float target_x2 = (mCornerX2 * map_rect.width()/98);
            float target_y2 = (mCornerY2 * map_rect.height()/98);

            float target_x3 = (mCornerX3 * map_rect.width()/98);
            float target_y3 = (mCornerY3 * map_rect.height()/98);

            float target_x4 = (mCornerX4 * map_rect.width()/98);
            float target_y4 = (mCornerY4 * map_rect.height()/98);

            float target_x5 = (mCornerX5 * map_rect.width()/98);
            float target_y5 = (mCornerY5 * map_rect.height()/98);

            float target_x6 = (mCornerX6 * map_rect.width()/98);
            float target_y6 = (mCornerY6 * map_rect.height()/98);

            float target_x7 = (mCornerX7 * map_rect.width()/98);
            float target_y7 = (mCornerY7 * map_rect.height()/98);

            float target_x8 = (mCornerX8 * map_rect.width()/98);
            float target_y8 = (mCornerY8 * map_rect.height()/98);

            // A new bitmap replaces the previous one on every call, so its size always matches the
            // draw area measured just above.
            mDrawBitmap = Bitmap.createBitmap (map_rect.width(), map_rect.height(), Bitmap.Config.ARGB_8888);
            Paint insidePaint = new Paint();

            insidePaint.setColor(getResources().getColor(R.color.bradetro_blue));
            // The fill uses the brand colour at alpha 50 out of 255, so the preview stays visible
            // through the zone.
            insidePaint.setAlpha(50);
            insidePaint.setStyle(Paint.Style.FILL);

            Paint outlinePaint = new Paint();

            outlinePaint.setColor(getResources().getColor(R.color.bradetro_blue));
            // The stroke is centred on the path, so the 7.5 px outline reaches about 3.75 px
            // beyond each edge. The save scan counts those pixels as part of the zone too.
            outlinePaint.setStrokeWidth(7.5f);
            outlinePaint.setStyle(Paint.Style.STROKE);

            // The points are joined in the order A to H. Dragging a handle past the opposite side
            // makes a self-crossing shape, which is filled with the path's default winding rule.
            Path path = new Path();
            path.reset();
            path.moveTo(target_x1, target_y1);
            path.lineTo(target_x2, target_y2);
            path.lineTo(target_x3, target_y3);
            path.lineTo(target_x4, target_y4);
            path.lineTo(target_x5, target_y5);
            path.lineTo(target_x6, target_y6);
            path.lineTo(target_x7, target_y7);
            path.lineTo(target_x8, target_y8);

            // Closing adds the last edge from H back to A.
            path.close();

            Canvas canvas = new Canvas(mDrawBitmap);
            // The fill is drawn first and the outline second, so the opaque outline stays on top
            // of the translucent fill.
            canvas.drawPath( path, insidePaint );
            canvas.drawPath( path, outlinePaint );

            // Showing the bitmap in mDrawCanvas keeps the drawn polygon on screen;
            // checkIsOverLapping reads the same object through mDrawBitmap.
            mDrawCanvas.setImageBitmap(mDrawBitmap);


            // Dismisses the dialog shown in onCreate after the first successful draw; later calls
            // from drags dismiss it again.
            showProgressDialog(false);
        }
        catch (JSONException e)
        {
            // A missing key or malformed JSON skips the whole redraw; the handles, the bitmap and
            // the dialog stay as they were.
            e.printStackTrace();
        }


    }

    /**
     * Builds the 16 by 10 grid mask from mDrawBitmap and uploads it. A cell keeps tag 1 only if no
     * scanned pixel on its four edges has a non-zero blue value, and drops to 0 as soon as one
     * does.
     */
    private void checkIsOverLapping() {
        if (mDrawBitmap == null)
            return;

        // The dialog stays up until one of the upload callbacks dismisses it.
        showProgressDialog(true);

        int width = mDrawBitmap.getWidth();
        int height = mDrawBitmap.getHeight();

        // Cell size uses integer division, so up to 15 pixel columns on the right and 9 pixel rows
        // at the bottom fall outside every cell. For example, a 1600 by 900 bitmap gives 100 by 90
        // cells with nothing left over.
        int xSection = width / 16;
        int ySection = height / 10;

        int x1,y1,x2,y3;
        int colorForScanLine;

        // Every tag is reset to 1 first, so results from an earlier scan never carry over.
        for (int i=0; i<160; i++) {
            (mSelectView[i]).setTag(1);
        }

        for (int i=0; i<160; i++) {

            (mSelectView[i]).setBackgroundColor(Color.TRANSPARENT);

            // Find Scan boundary
            x1 = (i % 16) * xSection ;
            // For cell 17 with 100 by 90 cells, x1 = 1 * 100 = 100 and y1 = 1 * 90 = 90.
            y1 = (i / 16) * ySection;

            x2 = x1 + xSection;
            // Continuing cell 17: x2 = 200 and y3 = 180. Both are the first column and row of the
            // neighbouring cells.
            y3 = y1 + ySection;

            // check top boundary
            for (int j=x1; j < x2; j++) {

                // Every edge loop checks the tag first, so once a cell drops to 0, each of its
                // remaining loops stops after a single step.
                if ((mSelectView[i]).getTag().equals(1)) {
                    // The top edge is row y1, from column x1 to x2 - 1.
                    colorForScanLine = mDrawBitmap.getPixel(j, y1);
                    int forBlue = Color.blue(colorForScanLine);
                    // The bitmap starts fully transparent, so a non-zero blue channel can only
                    // come from the fill or the outline of the path. This relies on
                    // R.color.bradetro_blue having a non-zero blue component; a colour with blue 0
                    // would leave every cell at 1.
                    if (forBlue != 0) {
                        (mSelectView[i]).setTag(0);
                    }
                } else
                    break;
            }

            // check bottom boundary
            for (int j=x1; j < x2; j++) {

                if ((mSelectView[i]).getTag().equals(1)) {
                    // The bottom edge uses row y3, the first row of the cell below. For the bottom
                    // grid row it is clamped to the last bitmap row: with height 900, y3 = 900
                    // becomes 899.
                    colorForScanLine = mDrawBitmap.getPixel(j, Math.min(y3, height - 1));
                    int forBlue = Color.blue(colorForScanLine);
                    if (forBlue != 0) {
                        (mSelectView[i]).setTag(0);
                    }
                } else
                    break;
            }


            // check left boundary
            for (int j=y1; j < y3; j++) {

                if ((mSelectView[i]).getTag().equals(1)) {
                    // The left edge is column x1, from row y1 to y3 - 1.
                    colorForScanLine = mDrawBitmap.getPixel(x1, j);
                    int forBlue = Color.blue(colorForScanLine);
                    if (forBlue != 0) {
                        (mSelectView[i]).setTag(0);
                    }
                } else
                    break;
            }


            // check right boundary
            for (int j=y1; j < y3; j++) {

                if ((mSelectView[i]).getTag().equals(1)) {
                    // The right edge uses column x2, the first column of the next cell, clamped to
                    // width - 1. Neighbouring cells therefore test the same pixels along the edge
                    // they share.
                    colorForScanLine = mDrawBitmap.getPixel(Math.min(x2, width - 1), j);
                    int forBlue = Color.blue(colorForScanLine);
                    if (forBlue != 0) {
                        (mSelectView[i]).setTag(0);
                    }
                } else
                    break;
            }
        }

        // Generate Hex for save.
        StringBuffer tempStringBuffer;
        String dz_hex, dz_hex0, dz_hex1, dz_hex2, dz_hex3, dz_hex4, dz_hex5, dz_hex6, dz_hex7, dz_hex8, dz_hex9, dz_hex_zero;

        // Each row's 16 tags form a binary string with column 0 as the most significant bit.
        // getTag returns the Integer set by the scan, which is appended as the digit 1 or 0.
        tempStringBuffer = new StringBuffer();
        for (int i=0; i<16; i++) {
            tempStringBuffer.append(mSelectView[i].getTag());
        }
        // For example, tags 1111000000000000 parse to 61440, which is f000 in hex;
        // 0000000000000001 parses to 1 and is padded to 0001 on the next line.
        dz_hex0 = Integer.toString(Integer.parseInt(tempStringBuffer.toString(), 2), 16);
        dz_hex0 = fixHexString(dz_hex0);

        tempStringBuffer = new StringBuffer();
        for (int i=16; i<32; i++) {
            tempStringBuffer.append(mSelectView[i].getTag());
        }
        // Row 1, cells 16 to 31, gives the next four hex digits.
        dz_hex1 = Integer.toString(Integer.parseInt(tempStringBuffer.toString(), 2), 16);
        dz_hex1 = fixHexString(dz_hex1);

        tempStringBuffer = new StringBuffer();
        for (int i=32; i<48; i++) {
            tempStringBuffer.append(mSelectView[i].getTag());
        }
        // Row 2, cells 32 to 47.
        dz_hex2 = Integer.toString(Integer.parseInt(tempStringBuffer.toString(), 2), 16);
        dz_hex2 = fixHexString(dz_hex2);

        tempStringBuffer = new StringBuffer();
        for (int i=48; i<64; i++) {
            tempStringBuffer.append(mSelectView[i].getTag());
        }
        // Row 3, cells 48 to 63.
        dz_hex3 = Integer.toString(Integer.parseInt(tempStringBuffer.toString(), 2), 16);
        dz_hex3 = fixHexString(dz_hex3);

        tempStringBuffer = new StringBuffer();
        for (int i=64; i<80; i++) {
            tempStringBuffer.append(mSelectView[i].getTag());
        }
        // Row 4, cells 64 to 79.
        dz_hex4 = Integer.toString(Integer.parseInt(tempStringBuffer.toString(), 2), 16);
        dz_hex4 = fixHexString(dz_hex4);

        tempStringBuffer = new StringBuffer();
        for (int i=80; i<96; i++) {
            tempStringBuffer.append(mSelectView[i].getTag());
        }
        // Row 5, cells 80 to 95.
        dz_hex5 = Integer.toString(Integer.parseInt(tempStringBuffer.toString(), 2), 16);
        dz_hex5 = fixHexString(dz_hex5);

        tempStringBuffer = new StringBuffer();
        for (int i=96; i<112; i++) {
            tempStringBuffer.append(mSelectView[i].getTag());
        }
        // Row 6, cells 96 to 111.
        dz_hex6 = Integer.toString(Integer.parseInt(tempStringBuffer.toString(), 2), 16);
        dz_hex6 = fixHexString(dz_hex6);

        tempStringBuffer = new StringBuffer();
        for (int i=112; i<128; i++) {
            tempStringBuffer.append(mSelectView[i].getTag());
        }
        // Row 7, cells 112 to 127.
        dz_hex7 = Integer.toString(Integer.parseInt(tempStringBuffer.toString(), 2), 16);
        dz_hex7 = fixHexString(dz_hex7);

        tempStringBuffer = new StringBuffer();
        for (int i=128; i<144; i++) {
            tempStringBuffer.append(mSelectView[i].getTag());
        }
        // Row 8, cells 128 to 143.
        dz_hex8 = Integer.toString(Integer.parseInt(tempStringBuffer.toString(), 2), 16);
        dz_hex8 = fixHexString(dz_hex8);

        tempStringBuffer = new StringBuffer();
        for (int i=144; i<160; i++) {
            tempStringBuffer.append(mSelectView[i].getTag());
        }
        // Row 9, cells 144 to 159, which is the bottom row of the bitmap.
        dz_hex9 = Integer.toString(Integer.parseInt(tempStringBuffer.toString(), 2), 16);
        dz_hex9 = fixHexString(dz_hex9);

        // six zero-filled blocks as padding
        tempStringBuffer = new StringBuffer();
        for (int i=0; i<16; i++)
            tempStringBuffer.append(0);
        // Sixteen zeros parse to 0, which prints as "0" and is padded to 0000.
        dz_hex_zero = Integer.toString(Integer.parseInt(tempStringBuffer.toString(), 2), 16);
        dz_hex_zero = fixHexString(dz_hex_zero);
        // Ten rows plus six zero blocks, at four digits each, give 64 hex characters, with the
        // rows in order from the top of the bitmap down.
        dz_hex =  dz_hex0 + dz_hex1 + dz_hex2 + dz_hex3 + dz_hex4 + dz_hex5 + dz_hex6 + dz_hex7 + dz_hex8 + dz_hex9 + dz_hex_zero
                + dz_hex_zero + dz_hex_zero + dz_hex_zero + dz_hex_zero + dz_hex_zero;

        // The string is uppercased before sending, so f000 goes out as F000; the same string
        // becomes mDangerousZoneRegion if the save succeeds.
        String sending_hex = dz_hex.toUpperCase();

        // The on/off state is not edited here; the value from the arguments is sent back as it
        // came.
        boolean isOn = mDangerousZoneOnOff != 0;

        // Sends the serial number, the on/off flag, the point JSON and the mask. sending_hex is
        // captured by the callback below and kept there as the new region.
        mTestAPI.setDangerousZone(
                mSN,
                isOn,
                mDangerousZonePoints,
                sending_hex,
                new TestAPI.TestAPICancelCallback<JSONObject>() {
                    @Override
                    public void onComplete(JSONObject response) {
                        showProgressDialog(false);
                        try {
                            // Only a res value that reads exactly as 1 counts as success.
                            if (response.getString("res").equals("1")) {
                                // On success the new points and mask are passed to the host
                                // activity and to the application object, and the leaving warning
                                // is cleared.
                                mIsSaved = true;
                                mDangerousZoneRegion = sending_hex;
                                gAppDataMgr.setMotionMaskLeavingWarning( false );
                                ((SetDangerousZone16x10Activity) getActivity()).setPointAndRegion(mDangerousZonePoints, mDangerousZoneRegion);

                                // store the new zone in the global settings
                                gAppDataMgr.setChangeSetting_setting_page(true);
                                gAppDataMgr.setDzConfig(true);
                                gAppDataMgr.setDzPointsRegion(mDangerousZonePoints, mDangerousZoneRegion);

                            } else {
                                // Any other res goes through onFail, which dismisses the dialog
                                // again; mIsSaved and the region stay unchanged.
                                onFail(false);
                            }
                        }
                        catch (JSONException e) {
                            // A response without res is only logged; the dialog was already
                            // dismissed at the top of onComplete.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(boolean isCanceled) {
                        // Failure and cancellation both just dismiss the dialog, so the user can
                        // edit the zone and save again.
                        showProgressDialog(false);
                    }
                }
        );
    }

    /**
     * Pads a hex string on the left with zeros to four characters. Inputs here come from 16-bit
     * values, so they are 1 to 4 characters long: "1" becomes 0001, "a0" becomes 00a0, and f000 is
     * returned as is.
     */
    private String fixHexString(String hex) {

        String tempStr = hex;
        int strLen = tempStr.length();

        if (strLen%4 != 0) {
            // For inputs longer than four characters whose length is not a multiple of four,
            // strFix is negative, no branch matches, and the string comes back unchanged.
            int strFix = 4 - strLen;

            if (strFix == 1) {
                tempStr = "0" + tempStr;
            }
            else if (strFix == 2) {
                tempStr = "00" + tempStr;
            }
            else if (strFix == 3) {
                tempStr = "000" + tempStr;
            }
        }

        return tempStr;
    }

    /**
     * Maps layout ids dangerous_zone_0 to dangerous_zone_159 into mSelectView by index. The order
     * must match the scan, in which each group of 16 indices is one row of cells, counted from the
     * top of the bitmap.
     */
    private void initSelectZone(View v) {

        // Row 0, cells 0 to 15.
        mSelectView[0] = v.findViewById(R.id.dangerous_zone_0);
        mSelectView[1] = v.findViewById(R.id.dangerous_zone_1);
        mSelectView[2] = v.findViewById(R.id.dangerous_zone_2);
        mSelectView[3] = v.findViewById(R.id.dangerous_zone_3);
        mSelectView[4] = v.findViewById(R.id.dangerous_zone_4);
        mSelectView[5] = v.findViewById(R.id.dangerous_zone_5);
        mSelectView[6] = v.findViewById(R.id.dangerous_zone_6);
        mSelectView[7] = v.findViewById(R.id.dangerous_zone_7);
        mSelectView[8] = v.findViewById(R.id.dangerous_zone_8);
        mSelectView[9] = v.findViewById(R.id.dangerous_zone_9);
        mSelectView[10] = v.findViewById(R.id.dangerous_zone_10);
        mSelectView[11] = v.findViewById(R.id.dangerous_zone_11);
        mSelectView[12] = v.findViewById(R.id.dangerous_zone_12);
        mSelectView[13] = v.findViewById(R.id.dangerous_zone_13);
        mSelectView[14] = v.findViewById(R.id.dangerous_zone_14);
        mSelectView[15] = v.findViewById(R.id.dangerous_zone_15);


        // Row 1, cells 16 to 31.
        mSelectView[16] = v.findViewById(R.id.dangerous_zone_16);
        mSelectView[17] = v.findViewById(R.id.dangerous_zone_17);
        mSelectView[18] = v.findViewById(R.id.dangerous_zone_18);
        mSelectView[19] = v.findViewById(R.id.dangerous_zone_19);
        mSelectView[20] = v.findViewById(R.id.dangerous_zone_20);
        mSelectView[21] = v.findViewById(R.id.dangerous_zone_21);
        mSelectView[22] = v.findViewById(R.id.dangerous_zone_22);
        mSelectView[23] = v.findViewById(R.id.dangerous_zone_23);
        mSelectView[24] = v.findViewById(R.id.dangerous_zone_24);
        mSelectView[25] = v.findViewById(R.id.dangerous_zone_25);
        mSelectView[26] = v.findViewById(R.id.dangerous_zone_26);
        mSelectView[27] = v.findViewById(R.id.dangerous_zone_27);
        mSelectView[28] = v.findViewById(R.id.dangerous_zone_28);
        mSelectView[29] = v.findViewById(R.id.dangerous_zone_29);
        mSelectView[30] = v.findViewById(R.id.dangerous_zone_30);
        mSelectView[31] = v.findViewById(R.id.dangerous_zone_31);

        // Row 2, cells 32 to 47.
        mSelectView[32] = v.findViewById(R.id.dangerous_zone_32);
        mSelectView[33] = v.findViewById(R.id.dangerous_zone_33);
        mSelectView[34] = v.findViewById(R.id.dangerous_zone_34);
        mSelectView[35] = v.findViewById(R.id.dangerous_zone_35);
        mSelectView[36] = v.findViewById(R.id.dangerous_zone_36);
        mSelectView[37] = v.findViewById(R.id.dangerous_zone_37);
        mSelectView[38] = v.findViewById(R.id.dangerous_zone_38);
        mSelectView[39] = v.findViewById(R.id.dangerous_zone_39);
        mSelectView[40] = v.findViewById(R.id.dangerous_zone_40);
        mSelectView[41] = v.findViewById(R.id.dangerous_zone_41);
        mSelectView[42] = v.findViewById(R.id.dangerous_zone_42);
        mSelectView[43] = v.findViewById(R.id.dangerous_zone_43);
        mSelectView[44] = v.findViewById(R.id.dangerous_zone_44);
        mSelectView[45] = v.findViewById(R.id.dangerous_zone_45);
        mSelectView[46] = v.findViewById(R.id.dangerous_zone_46);
        mSelectView[47] = v.findViewById(R.id.dangerous_zone_47);


        // Row 3, cells 48 to 63.
        mSelectView[48] = v.findViewById(R.id.dangerous_zone_48);
        mSelectView[49] = v.findViewById(R.id.dangerous_zone_49);
        mSelectView[50] = v.findViewById(R.id.dangerous_zone_50);
        mSelectView[51] = v.findViewById(R.id.dangerous_zone_51);
        mSelectView[52] = v.findViewById(R.id.dangerous_zone_52);
        mSelectView[53] = v.findViewById(R.id.dangerous_zone_53);
        mSelectView[54] = v.findViewById(R.id.dangerous_zone_54);
        mSelectView[55] = v.findViewById(R.id.dangerous_zone_55);
        mSelectView[56] = v.findViewById(R.id.dangerous_zone_56);
        mSelectView[57] = v.findViewById(R.id.dangerous_zone_57);
        mSelectView[58] = v.findViewById(R.id.dangerous_zone_58);
        mSelectView[59] = v.findViewById(R.id.dangerous_zone_59);
        mSelectView[60] = v.findViewById(R.id.dangerous_zone_60);
        mSelectView[61] = v.findViewById(R.id.dangerous_zone_61);
        mSelectView[62] = v.findViewById(R.id.dangerous_zone_62);
        mSelectView[63] = v.findViewById(R.id.dangerous_zone_63);


        // Row 4, cells 64 to 79.
        mSelectView[64] = v.findViewById(R.id.dangerous_zone_64);
        mSelectView[65] = v.findViewById(R.id.dangerous_zone_65);
        mSelectView[66] = v.findViewById(R.id.dangerous_zone_66);
        mSelectView[67] = v.findViewById(R.id.dangerous_zone_67);
        mSelectView[68] = v.findViewById(R.id.dangerous_zone_68);
        mSelectView[69] = v.findViewById(R.id.dangerous_zone_69);
        mSelectView[70] = v.findViewById(R.id.dangerous_zone_70);
        mSelectView[71] = v.findViewById(R.id.dangerous_zone_71);
        mSelectView[72] = v.findViewById(R.id.dangerous_zone_72);
        mSelectView[73] = v.findViewById(R.id.dangerous_zone_73);
        mSelectView[74] = v.findViewById(R.id.dangerous_zone_74);
        mSelectView[75] = v.findViewById(R.id.dangerous_zone_75);
        mSelectView[76] = v.findViewById(R.id.dangerous_zone_76);
        mSelectView[77] = v.findViewById(R.id.dangerous_zone_77);
        mSelectView[78] = v.findViewById(R.id.dangerous_zone_78);
        mSelectView[79] = v.findViewById(R.id.dangerous_zone_79);


        // Row 5, cells 80 to 95.
        mSelectView[80] = v.findViewById(R.id.dangerous_zone_80);
        mSelectView[81] = v.findViewById(R.id.dangerous_zone_81);
        mSelectView[82] = v.findViewById(R.id.dangerous_zone_82);
        mSelectView[83] = v.findViewById(R.id.dangerous_zone_83);
        mSelectView[84] = v.findViewById(R.id.dangerous_zone_84);
        mSelectView[85] = v.findViewById(R.id.dangerous_zone_85);
        mSelectView[86] = v.findViewById(R.id.dangerous_zone_86);
        mSelectView[87] = v.findViewById(R.id.dangerous_zone_87);
        mSelectView[88] = v.findViewById(R.id.dangerous_zone_88);
        mSelectView[89] = v.findViewById(R.id.dangerous_zone_89);
        mSelectView[90] = v.findViewById(R.id.dangerous_zone_90);
        mSelectView[91] = v.findViewById(R.id.dangerous_zone_91);
        mSelectView[92] = v.findViewById(R.id.dangerous_zone_92);
        mSelectView[93] = v.findViewById(R.id.dangerous_zone_93);
        mSelectView[94] = v.findViewById(R.id.dangerous_zone_94);
        mSelectView[95] = v.findViewById(R.id.dangerous_zone_95);


        // Row 6, cells 96 to 111.
        mSelectView[96] = v.findViewById(R.id.dangerous_zone_96);
        mSelectView[97] = v.findViewById(R.id.dangerous_zone_97);
        mSelectView[98] = v.findViewById(R.id.dangerous_zone_98);
        mSelectView[99] = v.findViewById(R.id.dangerous_zone_99);
        mSelectView[100] = v.findViewById(R.id.dangerous_zone_100);
        mSelectView[101] = v.findViewById(R.id.dangerous_zone_101);
        mSelectView[102] = v.findViewById(R.id.dangerous_zone_102);
        mSelectView[103] = v.findViewById(R.id.dangerous_zone_103);
        mSelectView[104] = v.findViewById(R.id.dangerous_zone_104);
        mSelectView[105] = v.findViewById(R.id.dangerous_zone_105);
        mSelectView[106] = v.findViewById(R.id.dangerous_zone_106);
        mSelectView[107] = v.findViewById(R.id.dangerous_zone_107);
        mSelectView[108] = v.findViewById(R.id.dangerous_zone_108);
        mSelectView[109] = v.findViewById(R.id.dangerous_zone_109);
        mSelectView[110] = v.findViewById(R.id.dangerous_zone_110);
        mSelectView[111] = v.findViewById(R.id.dangerous_zone_111);


        // Row 7, cells 112 to 127.
        mSelectView[112] = v.findViewById(R.id.dangerous_zone_112);
        mSelectView[113] = v.findViewById(R.id.dangerous_zone_113);
        mSelectView[114] = v.findViewById(R.id.dangerous_zone_114);
        mSelectView[115] = v.findViewById(R.id.dangerous_zone_115);
        mSelectView[116] = v.findViewById(R.id.dangerous_zone_116);
        mSelectView[117] = v.findViewById(R.id.dangerous_zone_117);
        mSelectView[118] = v.findViewById(R.id.dangerous_zone_118);
        mSelectView[119] = v.findViewById(R.id.dangerous_zone_119);
        mSelectView[120] = v.findViewById(R.id.dangerous_zone_120);
        mSelectView[121] = v.findViewById(R.id.dangerous_zone_121);
        mSelectView[122] = v.findViewById(R.id.dangerous_zone_122);
        mSelectView[123] = v.findViewById(R.id.dangerous_zone_123);
        mSelectView[124] = v.findViewById(R.id.dangerous_zone_124);
        mSelectView[125] = v.findViewById(R.id.dangerous_zone_125);
        mSelectView[126] = v.findViewById(R.id.dangerous_zone_126);
        mSelectView[127] = v.findViewById(R.id.dangerous_zone_127);


        // Row 8, cells 128 to 143.
        mSelectView[128] = v.findViewById(R.id.dangerous_zone_128);
        mSelectView[129] = v.findViewById(R.id.dangerous_zone_129);
        mSelectView[130] = v.findViewById(R.id.dangerous_zone_130);
        mSelectView[131] = v.findViewById(R.id.dangerous_zone_131);
        mSelectView[132] = v.findViewById(R.id.dangerous_zone_132);
        mSelectView[133] = v.findViewById(R.id.dangerous_zone_133);
        mSelectView[134] = v.findViewById(R.id.dangerous_zone_134);
        mSelectView[135] = v.findViewById(R.id.dangerous_zone_135);
        mSelectView[136] = v.findViewById(R.id.dangerous_zone_136);
        mSelectView[137] = v.findViewById(R.id.dangerous_zone_137);
        mSelectView[138] = v.findViewById(R.id.dangerous_zone_138);
        mSelectView[139] = v.findViewById(R.id.dangerous_zone_139);
        mSelectView[140] = v.findViewById(R.id.dangerous_zone_140);
        mSelectView[141] = v.findViewById(R.id.dangerous_zone_141);
        mSelectView[142] = v.findViewById(R.id.dangerous_zone_142);
        mSelectView[143] = v.findViewById(R.id.dangerous_zone_143);


        // Row 9, cells 144 to 159, the last row the scan reads.
        mSelectView[144] = v.findViewById(R.id.dangerous_zone_144);
        mSelectView[145] = v.findViewById(R.id.dangerous_zone_145);
        mSelectView[146] = v.findViewById(R.id.dangerous_zone_146);
        mSelectView[147] = v.findViewById(R.id.dangerous_zone_147);
        mSelectView[148] = v.findViewById(R.id.dangerous_zone_148);
        mSelectView[149] = v.findViewById(R.id.dangerous_zone_149);
        mSelectView[150] = v.findViewById(R.id.dangerous_zone_150);
        mSelectView[151] = v.findViewById(R.id.dangerous_zone_151);
        mSelectView[152] = v.findViewById(R.id.dangerous_zone_152);
        mSelectView[153] = v.findViewById(R.id.dangerous_zone_153);
        mSelectView[154] = v.findViewById(R.id.dangerous_zone_154);
        mSelectView[155] = v.findViewById(R.id.dangerous_zone_155);
        mSelectView[156] = v.findViewById(R.id.dangerous_zone_156);
        mSelectView[157] = v.findViewById(R.id.dangerous_zone_157);
        mSelectView[158] = v.findViewById(R.id.dangerous_zone_158);
        mSelectView[159] = v.findViewById(R.id.dangerous_zone_159);
    }

    /**
     * Builds the dialog once from the progress_dialog layout with no padding around it. onCreate
     * calls it before the first show, because showProgressDialog uses mProgressDialog directly.
     */
    private void setProgressDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = getLayoutInflater().inflate(R.layout.progress_dialog, null);
        mProgressDialog = builder.create();
        // The soft keyboard is kept hidden while the dialog has focus.
        mProgressDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mProgressDialog.setView(view, 0,0,0,0);
        // Touches outside the dialog do not close it, so it stays up until code dismisses it.
        mProgressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * With true it shows the dialog, then makes the window background transparent so only the
     * inflated layout is visible and dims what lies behind it. These window changes are applied
     * after show on every call; with false it dismisses the dialog.
     */
    private void showProgressDialog(boolean show) {
        if (show) {
            mProgressDialog.show();
            mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mProgressDialog.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            mProgressDialog.dismiss();
        }
    }

}
