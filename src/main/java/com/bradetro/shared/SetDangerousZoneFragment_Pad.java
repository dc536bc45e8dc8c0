/*
 * Lets the user drag eight handles over a preview image to shape a polygon, then turns that
 * polygon into a 14 by 14 block mask and sends both to the backend through TestAPI. The polygon
 * lives in one JSON string of points A to H, each in a 0–98 unit space. Each touch handler
 * rewrites one point and calls updateDrawView, which re-places every handle from that JSON and
 * repaints the polygon into a bitmap. Saving scans that bitmap in checkIsOverLapping, packs each
 * block row into four hex digits with fixHexString, and calls TestAPI.setDangerousZone. A progress
 * dialog shown in onCreate stays up until the first successful draw, which runDrawView holds back
 * until the drawing area has a non-zero width.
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
import com.bradetro.pad.SetDangerousZoneActivity;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.web.TestAPI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosted by either the pad or the phone SetDangerousZoneActivity; mIsPad decides which of the two
 * classes getActivity() is cast to in the cancel and save paths. onCreate casts the application
 * context to MyBradeTroGlobalVariable, so the app must use that Application class.
 */
public class SetDangerousZoneFragment_Pad extends Fragment {

    private static final String TAG         = "DangerousZone_Pad";
    /**
     * Application-wide state. Every handle touch sets the leaving-warning flag here, cancel and a
     * successful save clear it, and a successful save also stores the new points and region here.
     */
    private MyBradeTroGlobalVariable gAppDataMgr;

    /**
     * Loaded into mPreviewImage by Glide with both caches turned off.
     */
    private String mImgUrl;
    /**
     * Read from the "sn" argument and passed unchanged as the first argument of setDangerousZone.
     */
    private String mSN;
    /**
     * The polygon's only state: a JSON object with keys A to H, each holding "x" and "y" in 0–98
     * units. Touch handlers parse it, change one point and write it back as a new string.
     * updateDrawView reads it to place handles and draw. The same string is what gets saved.
     */
    private String mDangerousZonePoints;
    /**
     * Starts as the "dz_region" argument. After a successful save it holds the 64-digit hex mask
     * that was sent, and is handed to the activity and to gAppDataMgr.
     */
    private String mDangerousZoneRegion;
    /**
     * Read from "dz_onoff", defaulting to 0. When saving, any non-zero value is sent as on.
     * Nothing on this screen changes it.
     */
    private int mDangerousZoneOnOff;
    private TestAPI mTestAPI = new TestAPI();
    /**
     * True when the has_two_panes resource is true; selects the pad activity class over the phone
     * one.
     */
    private boolean mIsPad = false;

    private Button mSetSaveBtn, mSetCancelBtn;
    private ConstraintLayout mDrawLayout;
    private ImageView mDrawCanvas, mPreviewImage;
    /**
     * Built once in onCreate by setProgressDialog. Shown at start and during a save, and dismissed
     * by updateDrawView or by the save callbacks.
     */
    private AlertDialog mProgressDialog;

    /**
     * Latest polygon rendering, sized to the visible rect of mDrawLayout. It stays null until
     * updateDrawView first succeeds, which is why the save button does nothing before then.
     * checkIsOverLapping reads its pixels to build the mask.
     */
    private Bitmap mDrawBitmap;

    /**
     * A no-argument Handler binds to the looper of the thread that constructs the fragment. Here
     * it only schedules runDrawView.
     */
    private final Handler handler = new Handler();

    /**
     * One view per block of a 14 by 14 grid, in row-major order (index = row * 14 + column),
     * filled by initSelectZone. During a save each view's tag holds that block's bit: 1 or 0.
     */
    private View[] mSelectView = new View[196];

    /**
     * Set only after the backend answers "1". It makes the cancel button call finishActivity
     * instead of finish.
     */
    private boolean mIsSaved = false;

    /**
     * Coordinates of points A to H in 0–98 units, as parsed by the last updateDrawView. Suffix 1
     * is A, 2 is B, and so on up to 8, which is H.
     */
    private float mCornerX1 ,mCornerY1, mCornerX2 ,mCornerY2, mCornerX3 ,mCornerY3, mCornerX4 ,mCornerY4;
    private float mCornerX5 ,mCornerY5, mCornerX6 ,mCornerY6, mCornerX7 ,mCornerY7, mCornerX8 ,mCornerY8;
    /**
     * Drag handles: m1Image moves point A, m2Image moves B, and so on in order to m8Image, which
     * moves H.
     */
    private ImageView m1Image, m2Image, m3Image, m4Image, m5Image, m6Image, m7Image, m8Image;

    /**
     * Reads the arguments before any view exists, because initialWidget needs mImgUrl and the
     * first draw needs mDangerousZonePoints. It also creates and shows the progress dialog, which
     * only updateDrawView dismisses on this path.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gAppDataMgr = (MyBradeTroGlobalVariable)getActivity().getApplicationContext();
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            mSN = bundle.getString("sn");
            mImgUrl = bundle.getString("imageurl");
            mDangerousZonePoints = bundle.getString("dz_point");
            mDangerousZoneRegion = bundle.getString("dz_region");
            // An empty points string is replaced with a default rectangle from x 28 to 70 and y 14
            // to 84. Its midpoints are B, D, F and H. In key order the points run down the left
            // side, across the bottom, up the right side and back along the top, so drawing A to H
            // and closing the path traces the rectangle.
            if(mDangerousZonePoints.isEmpty())
                mDangerousZonePoints = "{\"A\":{\"x\":\"28\",\"y\":\"14\"},\"B\":{\"x\":\"28\",\"y\":\"49\"},\"C\":{\"x\":\"28\",\"y\":\"84\"},\"D\":{\"x\":\"49\",\"y\":\"84\"},\"E\":{\"x\":\"70\",\"y\":\"84\"},\"F\":{\"x\":\"70\",\"y\":\"49\"},\"G\":{\"x\":\"70\",\"y\":\"14\"},\"H\":{\"x\":\"49\",\"y\":\"14\"}}";
            // Missing key yields 0, which is sent as off on save.
            mDangerousZoneOnOff = bundle.getInt("dz_onoff",0);
        }
        // Chooses between the pad and phone activity classes for every later cast.
        mIsPad = getActivity().getResources().getBoolean(R.bool.has_two_panes);
        // The dialog must exist before showProgressDialog(true) runs. It stays up until the first
        // draw finishes, which may be a second or more later because of runDrawView's delays.
        setProgressDialog();
        showProgressDialog(true);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; initialWidget then finds all views and posts the first draw.
        View view = inflater.inflate(R.layout.fragment_set_dangerous_zone_pad, container, false);
        initialWidget(view);
        return view;
    }

    public void onAttach(Context context) {
        super.onAttach(context);
    }

    public void onStart() {
        super.onStart();
    }

    public void onResume(){
        super.onResume();
    }

    public void onStop() {
        super.onStop();
    }

    /**
     * Removes a pending runDrawView before the view goes away. This also ends runDrawView's own
     * retry chain, which otherwise keeps reposting itself every second while the width reads zero.
     */
    public void onDestroyView() {
        handler.removeCallbacks(runDrawView);
        super.onDestroyView();
    }

    public void onDetach() {
        super.onDetach();
    }

    /**
     * initSelectZone runs first so mSelectView is filled before any save can read it. The draw
     * area is then forced to 16:9, each handle gets a drag listener, the buttons are wired, the
     * image starts loading, and the first draw is scheduled for 500 ms later.
     */
    private void initialWidget(View view) {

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

        // Forces mDrawLayout to a 16:9 box from its measured width; for example, width 1280 gives
        // height 1280 * 9 / 16 = 720. The listener removes itself on its first call, because
        // setLayoutParams requests a new layout that would call it again.
        mDrawLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewGroup.LayoutParams layoutParams = mDrawLayout.getLayoutParams();
                layoutParams.height = (mDrawLayout.getWidth() * 9) / 16;
                layoutParams.width = mDrawLayout.getWidth();
                mDrawLayout.setLayoutParams(layoutParams);
                mDrawLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        // Drag handler for point A. The handle is not moved directly here. The point is stored in
        // the JSON and updateDrawView places every handle from it, so the handle follows the
        // finger through that redraw.
        m1Image.setOnTouchListener(new View.OnTouchListener() {
            // dX and dY are the offset from the finger's raw screen position to the handle's
            // position at the start of the drag. Adding them to later raw positions keeps the grab
            // point under the finger.
            float dX;
            float dY;

            float org_x;
            float org_y;
            // Handle size captured at ACTION_DOWN; half of it turns the handle's left/top position
            // into its centre.
            int org_width;
            int org_height;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Runs for every event, whatever the action, so even a plain tap on a handle marks
                // the zone as changed.
                gAppDataMgr.setMotionMaskLeavingWarning(true);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Stops any parent from taking over the gesture while the handle is
                        // dragged; the ACTION_UP/ACTION_CANCEL branch gives that control back.
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        org_width = view.getWidth();
                        org_height = view.getHeight();
                        org_x = view.getX();
                        org_y = view.getY();
                        // Example: a handle at x 100 touched at raw x 300 gives dX = -200.
                        dX = view.getX() - event.getRawX();
                        dY = view.getY() - event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // view move only keep inside mDrawLayout.
                        // calculate unit 0-98 use *98/mDrawLayout's width or height.
                        Rect rect_view = new Rect();
                        Rect draw_view = new Rect();
                        view.getGlobalVisibleRect(rect_view);
                        mDrawLayout.getGlobalVisibleRect(draw_view);

                        // The position the handle's centre would take. With dX = -200, width 40
                        // and the finger at raw x 350: 350 - 200 + 20 = 170, which is 50 px right
                        // of the starting centre of 120. org_width / 2 uses integer division.
                        float tempX = event.getRawX() + dX + org_width/2;
                        float tempY = event.getRawY() + dY + org_height/2;
                        // The point is stored only while that centre lies within 0 to the draw
                        // area's width and 0 to its height; only the size of draw_view is used,
                        // not its position.
                        if( tempX >=0 && tempY>=0 && tempX<=(draw_view.width()) && tempY<=(draw_view.height()) ){
                            try {
                                // The JSON string is re-parsed on every move event, since it is
                                // the only copy of the points.
                                JSONObject dangerous_zone_range = new JSONObject(mDangerousZonePoints);

                                JSONObject jsonA = dangerous_zone_range.getJSONObject("A");

                                // Pixels become 0–98 units. Example: width 1280 and tempX 640 give
                                // 98 * 640 / 1280 = 49. The int cast truncates, so only the exact
                                // far edge yields 98.
                                int temp_x = (int)(98*tempX/draw_view.width());
                                int temp_y = (int)(98*tempY/draw_view.height());

                                // Written as integers, while the default points are strings;
                                // updateDrawView reads both forms through getString.
                                jsonA.put("x",temp_x);
                                jsonA.put("y",temp_y);
                                mDangerousZonePoints = dangerous_zone_range.toString();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }else{
                            // Out of range, the handle is placed against the right and bottom
                            // edges of mDrawLayout, but the stored point is not changed, so the
                            // following updateDrawView still uses the last in-range position.
                            view.animate().x(mDrawLayout.getLeft()+(draw_view.width()) - org_width).setDuration(0).start();
                            view.animate().y(mDrawLayout.getTop()+(draw_view.height()) - org_height).setDuration(0).start();
                        }
                        // Repaints the polygon and re-places all eight handles on every move
                        // event, whether or not the point changed.
                        updateDrawView();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        // Ends the drag by letting the parent intercept touches again.
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    default:
                        // Other actions, such as extra pointers, are left unconsumed.
                        return false;
                }
                return true;
            }
        });

        // Same drag logic as the m1Image handler, but it writes point B. Each anonymous listener
        // keeps its own dX, dY and size fields, so the state of one handle's drag never reaches
        // another handle.
        m2Image.setOnTouchListener(new View.OnTouchListener() {
            float dX;
            float dY;

            float org_x;
            float org_y;
            int org_width;
            int org_height;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                gAppDataMgr.setMotionMaskLeavingWarning(true);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        org_width = view.getWidth();
                        org_height = view.getHeight();
                        org_x = view.getX();
                        org_y = view.getY();
                        dX = view.getX() - event.getRawX();
                        dY = view.getY() - event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // view move only keep inside mDrawLayout.
                        // calculate unit 0-98 use *98/mDrawLayout's width or height.
                        Rect rect_view = new Rect();
                        Rect draw_view = new Rect();
                        view.getGlobalVisibleRect(rect_view);
                        mDrawLayout.getGlobalVisibleRect(draw_view);

                        float tempX = event.getRawX() + dX + org_width / 2;
                        float tempY = event.getRawY() + dY + org_height / 2;
                        if (tempX >= 0 && tempY >= 0 && tempX <= (draw_view.width()) && tempY <= (draw_view.height())) {
                            try {
                                JSONObject dangerous_zone_range = new JSONObject(mDangerousZonePoints);

                                // This key ties m2Image to point B; the offsets, bounds check and
                                // 0–98 scaling match the A handler.
                                JSONObject jsonB = dangerous_zone_range.getJSONObject("B");

                                int temp_x = (int) (98 * tempX / draw_view.width());
                                int temp_y = (int) (98 * tempY / draw_view.height());

                                jsonB.put("x", temp_x);
                                jsonB.put("y", temp_y);
                                mDangerousZonePoints = dangerous_zone_range.toString();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            view.animate().x(mDrawLayout.getLeft() + (draw_view.width()) - org_width).setDuration(0).start();
                            view.animate().y(mDrawLayout.getTop() + (draw_view.height()) - org_height).setDuration(0).start();
                        }
                        updateDrawView();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });

        // Drag handler for point C, with the same offset capture, bounds check and redraw as the A
        // handler.
        m3Image.setOnTouchListener(new View.OnTouchListener() {
            float dX;
            float dY;

            float org_x;
            float org_y;
            int org_width;
            int org_height;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                gAppDataMgr.setMotionMaskLeavingWarning(true);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        org_width = view.getWidth();
                        org_height = view.getHeight();
                        org_x = view.getX();
                        org_y = view.getY();
                        dX = view.getX() - event.getRawX();
                        dY = view.getY() - event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // view move only keep inside mDrawLayout.
                        // calculate unit 0-98 use *98/mDrawLayout's width or height.
                        Rect rect_view = new Rect();
                        Rect draw_view = new Rect();
                        view.getGlobalVisibleRect(rect_view);
                        mDrawLayout.getGlobalVisibleRect(draw_view);

                        float tempX = event.getRawX() + dX + org_width / 2;
                        float tempY = event.getRawY() + dY + org_height / 2;
                        if (tempX >= 0 && tempY >= 0 && tempX <= (draw_view.width()) && tempY <= (draw_view.height())) {
                            try {
                                JSONObject dangerous_zone_range = new JSONObject(mDangerousZonePoints);

                                // Only point C is rewritten; updateDrawView then re-places all
                                // eight handles from the stored JSON.
                                JSONObject jsonC = dangerous_zone_range.getJSONObject("C");

                                int temp_x = (int) (98 * tempX / draw_view.width());
                                int temp_y = (int) (98 * tempY / draw_view.height());

                                jsonC.put("x", temp_x);
                                jsonC.put("y", temp_y);
                                mDangerousZonePoints = dangerous_zone_range.toString();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            view.animate().x(mDrawLayout.getLeft() + (draw_view.width()) - org_width).setDuration(0).start();
                            view.animate().y(mDrawLayout.getTop() + (draw_view.height()) - org_height).setDuration(0).start();
                        }
                        updateDrawView();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });

        // Drag handler for point D, the bottom midpoint of the default rectangle.
        m4Image.setOnTouchListener(new View.OnTouchListener() {
            float dX;
            float dY;

            float org_x;
            float org_y;
            int org_width;
            int org_height;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                gAppDataMgr.setMotionMaskLeavingWarning(true);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        org_width = view.getWidth();
                        org_height = view.getHeight();
                        org_x = view.getX();
                        org_y = view.getY();
                        dX = view.getX() - event.getRawX();
                        dY = view.getY() - event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // view move only keep inside mDrawLayout.
                        // calculate unit 0-98 use *98/mDrawLayout's width or height.
                        Rect rect_view = new Rect();
                        Rect draw_view = new Rect();
                        view.getGlobalVisibleRect(rect_view);
                        mDrawLayout.getGlobalVisibleRect(draw_view);

                        float tempX = event.getRawX() + dX + org_width / 2;
                        float tempY = event.getRawY() + dY + org_height / 2;
                        if (tempX >= 0 && tempY >= 0 && tempX <= (draw_view.width()) && tempY <= (draw_view.height())) {
                            try {
                                JSONObject dangerous_zone_range = new JSONObject(mDangerousZonePoints);

                                // Rewrites only D. A JSONException here leaves D unchanged while
                                // the redraw still runs.
                                JSONObject jsonD = dangerous_zone_range.getJSONObject("D");

                                int temp_x = (int) (98 * tempX / draw_view.width());
                                int temp_y = (int) (98 * tempY / draw_view.height());

                                jsonD.put("x", temp_x);
                                jsonD.put("y", temp_y);
                                mDangerousZonePoints = dangerous_zone_range.toString();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            view.animate().x(mDrawLayout.getLeft() + (draw_view.width()) - org_width).setDuration(0).start();
                            view.animate().y(mDrawLayout.getTop() + (draw_view.height()) - org_height).setDuration(0).start();
                        }
                        updateDrawView();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });

        // Drag handler for point E, the bottom-right corner of the default rectangle.
        m5Image.setOnTouchListener(new View.OnTouchListener() {
            float dX;
            float dY;

            float org_x;
            float org_y;
            int org_width;
            int org_height;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                gAppDataMgr.setMotionMaskLeavingWarning(true);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        org_width = view.getWidth();
                        org_height = view.getHeight();
                        org_x = view.getX();
                        org_y = view.getY();
                        dX = view.getX() - event.getRawX();
                        dY = view.getY() - event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // view move only keep inside mDrawLayout.
                        // calculate unit 0-98 use *98/mDrawLayout's width or height.
                        Rect rect_view = new Rect();
                        Rect draw_view = new Rect();
                        view.getGlobalVisibleRect(rect_view);
                        mDrawLayout.getGlobalVisibleRect(draw_view);

                        float tempX = event.getRawX() + dX + org_width / 2;
                        float tempY = event.getRawY() + dY + org_height / 2;
                        if (tempX >= 0 && tempY >= 0 && tempX <= (draw_view.width()) && tempY <= (draw_view.height())) {
                            try {
                                JSONObject dangerous_zone_range = new JSONObject(mDangerousZonePoints);

                                // Rewrites only E; the value is truncated to whole units as in the
                                // A handler.
                                JSONObject jsonE = dangerous_zone_range.getJSONObject("E");

                                int temp_x = (int) (98 * tempX / draw_view.width());
                                int temp_y = (int) (98 * tempY / draw_view.height());

                                jsonE.put("x", temp_x);
                                jsonE.put("y", temp_y);
                                mDangerousZonePoints = dangerous_zone_range.toString();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            view.animate().x(mDrawLayout.getLeft() + (draw_view.width()) - org_width).setDuration(0).start();
                            view.animate().y(mDrawLayout.getTop() + (draw_view.height()) - org_height).setDuration(0).start();
                        }
                        updateDrawView();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });

        // Drag handler for point F, the right midpoint of the default rectangle.
        m6Image.setOnTouchListener(new View.OnTouchListener() {
            float dX;
            float dY;

            float org_x;
            float org_y;
            int org_width;
            int org_height;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                gAppDataMgr.setMotionMaskLeavingWarning(true);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        org_width = view.getWidth();
                        org_height = view.getHeight();
                        org_x = view.getX();
                        org_y = view.getY();
                        dX = view.getX() - event.getRawX();
                        dY = view.getY() - event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // view move only keep inside mDrawLayout.
                        // calculate unit 0-98 use *98/mDrawLayout's width or height.
                        Rect rect_view = new Rect();
                        Rect draw_view = new Rect();
                        view.getGlobalVisibleRect(rect_view);
                        mDrawLayout.getGlobalVisibleRect(draw_view);

                        float tempX = event.getRawX() + dX + org_width / 2;
                        float tempY = event.getRawY() + dY + org_height / 2;
                        if (tempX >= 0 && tempY >= 0 && tempX <= (draw_view.width()) && tempY <= (draw_view.height())) {
                            try {
                                JSONObject dangerous_zone_range = new JSONObject(mDangerousZonePoints);

                                // Rewrites only F in the shared JSON string.
                                JSONObject jsonF = dangerous_zone_range.getJSONObject("F");

                                int temp_x = (int) (98 * tempX / draw_view.width());
                                int temp_y = (int) (98 * tempY / draw_view.height());

                                jsonF.put("x", temp_x);
                                jsonF.put("y", temp_y);
                                mDangerousZonePoints = dangerous_zone_range.toString();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            view.animate().x(mDrawLayout.getLeft() + (draw_view.width()) - org_width).setDuration(0).start();
                            view.animate().y(mDrawLayout.getTop() + (draw_view.height()) - org_height).setDuration(0).start();
                        }
                        updateDrawView();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });

        // Drag handler for point G, the top-right corner of the default rectangle.
        m7Image.setOnTouchListener(new View.OnTouchListener() {
            float dX;
            float dY;

            float org_x;
            float org_y;
            int org_width;
            int org_height;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                gAppDataMgr.setMotionMaskLeavingWarning(true);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        org_width = view.getWidth();
                        org_height = view.getHeight();
                        org_x = view.getX();
                        org_y = view.getY();
                        dX = view.getX() - event.getRawX();
                        dY = view.getY() - event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // view move only keep inside mDrawLayout.
                        // calculate unit 0-98 use *98/mDrawLayout's width or height.
                        Rect rect_view = new Rect();
                        Rect draw_view = new Rect();
                        view.getGlobalVisibleRect(rect_view);
                        mDrawLayout.getGlobalVisibleRect(draw_view);

                        float tempX = event.getRawX() + dX + org_width / 2;
                        float tempY = event.getRawY() + dY + org_height / 2;
                        if (tempX >= 0 && tempY >= 0 && tempX <= (draw_view.width()) && tempY <= (draw_view.height())) {
                            try {
                                JSONObject dangerous_zone_range = new JSONObject(mDangerousZonePoints);

                                // Rewrites only G; any handle dragged past another can make the
                                // drawn outline cross itself.
                                JSONObject jsonG = dangerous_zone_range.getJSONObject("G");

                                int temp_x = (int) (98 * tempX / draw_view.width());
                                int temp_y = (int) (98 * tempY / draw_view.height());

                                jsonG.put("x", temp_x);
                                jsonG.put("y", temp_y);
                                mDangerousZonePoints = dangerous_zone_range.toString();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            view.animate().x(mDrawLayout.getLeft() + (draw_view.width()) - org_width).setDuration(0).start();
                            view.animate().y(mDrawLayout.getTop() + (draw_view.height()) - org_height).setDuration(0).start();
                        }
                        updateDrawView();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });

        // Drag handler for point H, the last point in path order; path.close() joins it back to A.
        m8Image.setOnTouchListener(new View.OnTouchListener() {
            float dX;
            float dY;

            float org_x;
            float org_y;
            int org_width;
            int org_height;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                gAppDataMgr.setMotionMaskLeavingWarning(true);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        org_width = view.getWidth();
                        org_height = view.getHeight();
                        org_x = view.getX();
                        org_y = view.getY();
                        dX = view.getX() - event.getRawX();
                        dY = view.getY() - event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // view move only keep inside mDrawLayout.
                        // calculate unit 0-98 use *98/mDrawLayout's width or height.
                        Rect rect_view = new Rect();
                        Rect draw_view = new Rect();
                        view.getGlobalVisibleRect(rect_view);
                        mDrawLayout.getGlobalVisibleRect(draw_view);

                        float tempX = event.getRawX() + dX + org_width / 2;
                        float tempY = event.getRawY() + dY + org_height / 2;
                        if (tempX >= 0 && tempY >= 0 && tempX <= (draw_view.width()) && tempY <= (draw_view.height())) {
                            try {
                                JSONObject dangerous_zone_range = new JSONObject(mDangerousZonePoints);

                                // Rewrites only H, the point whose edge closes the polygon back to
                                // A.
                                JSONObject jsonH = dangerous_zone_range.getJSONObject("H");

                                int temp_x = (int) (98 * tempX / draw_view.width());
                                int temp_y = (int) (98 * tempY / draw_view.height());

                                jsonH.put("x", temp_x);
                                jsonH.put("y", temp_y);
                                mDangerousZonePoints = dangerous_zone_range.toString();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            view.animate().x(mDrawLayout.getLeft() + (draw_view.width()) - org_width).setDuration(0).start();
                            view.animate().y(mDrawLayout.getTop() + (draw_view.height()) - org_height).setDuration(0).start();
                        }
                        updateDrawView();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });

        // Makes all eight handles visible; their positions come from the first updateDrawView.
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

        // Save goes straight to checkIsOverLapping, which returns at once if nothing has been
        // drawn yet.
        mSetSaveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkIsOverLapping();
            }
        });

        // Cancel clears the leaving warning first, then closes the host activity.
        mSetCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gAppDataMgr.setMotionMaskLeavingWarning(false);
                // The cast must match the host: the pad class when mIsPad is true, the phone class
                // otherwise. After a successful save, finishActivity is called instead of finish.
                if(mIsPad){
                    if(mIsSaved)
                        ((SetDangerousZoneActivity)getActivity()).finishActivity();
                    else
                        ((SetDangerousZoneActivity)getActivity()).finish();
                }else{
                    if(mIsSaved)
                        ((com.bradetro.phone.SetDangerousZoneActivity)getActivity()).finishActivity();
                    else
                        ((com.bradetro.phone.SetDangerousZoneActivity)getActivity()).finish();
                }
            }
        });

        // Memory and disk caching are both turned off for this request, so the preview is fetched
        // from mImgUrl every time the view is built.
        Glide.with(getContext()).applyDefaultRequestOptions(RequestOptions.skipMemoryCacheOf(true)).applyDefaultRequestOptions(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).load(mImgUrl).into(mPreviewImage);

        // Removing before posting keeps at most one runDrawView queued. The 500 ms delay gives
        // layout, including the 16:9 resize above, time to finish.
        handler.removeCallbacks(runDrawView);
        handler.postDelayed(runDrawView,500);   // wait 500 ms until layout complete
    }

    /**
     * Draws the first polygon once mDrawLayout has a real width. Bitmap.createBitmap in
     * updateDrawView would throw with a zero size, so the draw is retried every 1000 ms until the
     * width is positive or onDestroyView removes the callback.
     */
    private final Runnable runDrawView = new Runnable() {
        @Override
        public void run() {
            Rect drawRect = new Rect();
            mDrawLayout.getGlobalVisibleRect(drawRect); // need check view width != 0
            if(drawRect.width() > 0){
                // width is correct
                updateDrawView();
            }else{
                // width = 0, need check again.
                handler.removeCallbacks(runDrawView);
                // Reschedules itself; removing first keeps only one copy queued.
                handler.postDelayed(runDrawView, 1000);
            }
        }
    };

    /**
     * Parses all eight points into the mCorner fields and converts them to pixels of the draw
     * area. It then centres each handle on its point, paints the filled and outlined polygon into
     * a new bitmap, shows it over the preview and dismisses the progress dialog. The touch
     * handlers and runDrawView both call it.
     */
    private void updateDrawView(){

        try {
            // A parse failure or missing key jumps to the catch at the end. Nothing is moved or
            // drawn, and the progress dialog is not dismissed on that path.
            JSONObject dangerous_zone_range = new JSONObject(mDangerousZonePoints);
            JSONObject jsonA = dangerous_zone_range.getJSONObject("A");
            // getString accepts both the quoted default values and the integers the touch handlers
            // write. Float.valueOf then parses the text; a value that is not a number throws
            // NumberFormatException, which the JSONException catch below does not handle.
            mCornerX1 = Float.valueOf(jsonA.getString("x"));
            mCornerY1 = Float.valueOf(jsonA.getString("y"));

            JSONObject jsonB = dangerous_zone_range.getJSONObject("B");
            mCornerX2 = Float.valueOf(jsonB.getString("x"));
            mCornerY2 = Float.valueOf(jsonB.getString("y"));

            JSONObject jsonC = dangerous_zone_range.getJSONObject("C");
            mCornerX3 = Float.valueOf(jsonC.getString("x"));
            mCornerY3 = Float.valueOf(jsonC.getString("y"));

            JSONObject jsonD = dangerous_zone_range.getJSONObject("D");
            mCornerX4 = Float.valueOf(jsonD.getString("x"));
            mCornerY4 = Float.valueOf(jsonD.getString("y"));

            JSONObject jsonE = dangerous_zone_range.getJSONObject("E");
            mCornerX5 = Float.valueOf(jsonE.getString("x"));
            mCornerY5 = Float.valueOf(jsonE.getString("y"));

            JSONObject jsonF = dangerous_zone_range.getJSONObject("F");
            mCornerX6 = Float.valueOf(jsonF.getString("x"));
            mCornerY6 = Float.valueOf(jsonF.getString("y"));

            JSONObject jsonG = dangerous_zone_range.getJSONObject("G");
            mCornerX7 = Float.valueOf(jsonG.getString("x"));
            mCornerY7 = Float.valueOf(jsonG.getString("y"));

            JSONObject jsonH = dangerous_zone_range.getJSONObject("H");
            mCornerX8 = Float.valueOf(jsonH.getString("x"));
            mCornerY8 = Float.valueOf(jsonH.getString("y"));

            // Only the width and height of the visible rect are used; its screen position plays no
            // part.
            Rect rect = new Rect();
            mDrawLayout.getGlobalVisibleRect(rect);
            // 0–98 units back to pixels, minus half the handle size so the handle's centre sits on
            // the point. Example: width 1280 and X1 = 28 give 28 * 1280 / 98 ≈ 365.7 px; a 40 px
            // handle then gets x ≈ 345.7. The half-size uses integer division.
            float x1 = (mCornerX1 * rect.width())/98 - m1Image.getWidth()/2;
            float y1 = (mCornerY1 * rect.height())/98 - m1Image.getHeight()/2;
            // Duration 0 moves the handle without a visible animation; x and y are set by separate
            // animate calls.
            m1Image.animate().x(x1).setDuration(0).start();
            m1Image.animate().y(y1).setDuration(0).start();

            x1 = (mCornerX2 * rect.width())/98 - m2Image.getWidth()/2;
            y1 = (mCornerY2 * rect.height())/98 - m2Image.getHeight()/2;
            m2Image.animate().x(x1).setDuration(0).start();
            m2Image.animate().y(y1).setDuration(0).start();

            x1 = (mCornerX3 * rect.width())/98 - m3Image.getWidth()/2;
            y1 = (mCornerY3 * rect.height())/98 - m3Image.getHeight()/2;
            m3Image.animate().x(x1).setDuration(0).start();
            m3Image.animate().y(y1).setDuration(0).start();

            x1 = (mCornerX4 * rect.width())/98 - m4Image.getWidth()/2;
            y1 = (mCornerY4 * rect.height())/98 - m4Image.getHeight()/2;
            m4Image.animate().x(x1).setDuration(0).start();
            m4Image.animate().y(y1).setDuration(0).start();

            x1 = (mCornerX5 * rect.width())/98 - m5Image.getWidth()/2;
            y1 = (mCornerY5 * rect.height())/98 - m5Image.getHeight()/2;
            m5Image.animate().x(x1).setDuration(0).start();
            m5Image.animate().y(y1).setDuration(0).start();

            x1 = (mCornerX6 * rect.width())/98 - m6Image.getWidth()/2;
            y1 = (mCornerY6 * rect.height())/98 - m6Image.getHeight()/2;
            m6Image.animate().x(x1).setDuration(0).start();
            m6Image.animate().y(y1).setDuration(0).start();

            x1 = (mCornerX7 * rect.width())/98 - m7Image.getWidth()/2;
            y1 = (mCornerY7 * rect.height())/98 - m7Image.getHeight()/2;
            m7Image.animate().x(x1).setDuration(0).start();
            m7Image.animate().y(y1).setDuration(0).start();

            x1 = (mCornerX8 * rect.width())/98 - m8Image.getWidth()/2;
            y1 = (mCornerY8 * rect.height())/98 - m8Image.getHeight()/2;
            m8Image.animate().x(x1).setDuration(0).start();
            m8Image.animate().y(y1).setDuration(0).start();

            // The same pixel conversion without the handle offset; these are the polygon's
            // vertices in bitmap coordinates.
            float _mCornerX1 = (mCornerX1 * rect.width())/98;
            float _mCornerY1 = (mCornerY1 * rect.height())/98;
            float _mCornerX2 = (mCornerX2 * rect.width())/98;
            float _mCornerY2 = (mCornerY2 * rect.height())/98;
            float _mCornerX3 = (mCornerX3 * rect.width())/98;
            float _mCornerY3 = (mCornerY3 * rect.height())/98;
            float _mCornerX4 = (mCornerX4 * rect.width())/98;
            float _mCornerY4 = (mCornerY4 * rect.height())/98;
            float _mCornerX5 = (mCornerX5 * rect.width())/98;
            float _mCornerY5 = (mCornerY5 * rect.height())/98;
            float _mCornerX6 = (mCornerX6 * rect.width())/98;
            float _mCornerY6 = (mCornerY6 * rect.height())/98;
            float _mCornerX7 = (mCornerX7 * rect.width())/98;
            float _mCornerY7 = (mCornerY7 * rect.height())/98;
            float _mCornerX8 = (mCornerX8 * rect.width())/98;
            float _mCornerY8 = (mCornerY8 * rect.height())/98;

            // A new bitmap of the visible size is made on every call, and the previous one is
            // simply replaced. A fresh ARGB_8888 bitmap starts fully transparent, so pixels
            // outside the polygon stay zero in every channel.
            mDrawBitmap = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
            Paint paint_area = new Paint ();
            paint_area.setColor(getResources().getColor(R.color.bradetro_blue));
            // Alpha 50 out of 255 makes the fill translucent, so the preview shows through.
            // Setting alpha after setColor overrides the colour's own alpha.
            paint_area.setAlpha(50);
            paint_area.setStyle(Paint.Style.FILL);

            // A 2.5 px anti-aliased outline in the same colour as the fill.
            Paint paint_line = new Paint ();
            paint_line.setColor(getResources().getColor(R.color.bradetro_blue));
            paint_line.setAntiAlias(true);
            paint_line.setStrokeWidth(2.5f);
            paint_line.setStyle(Paint.Style.STROKE);

            Path path = new Path();
            path.reset();// only needed when reusing this path for a new build
            path.moveTo(_mCornerX1, _mCornerY1); // used for first point

            // Edges follow key order A to H, then close back to A. Moving a handle past others can
            // make the path cross itself; Path's default winding fill rule then decides which
            // parts are filled.
            path.lineTo(_mCornerX2, _mCornerY2);
            path.lineTo(_mCornerX3, _mCornerY3);
            path.lineTo(_mCornerX4, _mCornerY4);
            path.lineTo(_mCornerX5, _mCornerY5);
            path.lineTo(_mCornerX6, _mCornerY6);
            path.lineTo(_mCornerX7, _mCornerY7);
            path.lineTo(_mCornerX8, _mCornerY8);
            path.close();

            Canvas canvas=new Canvas(mDrawBitmap);
            // Fill first, then stroke, so the outline is drawn on top of the fill.
            canvas.drawPath(path, paint_area);
            canvas.drawPath(path, paint_line);

            // Shows the polygon bitmap in the ImageView above the preview image.
            mDrawCanvas.setImageBitmap(mDrawBitmap);

            // Runs after every successful redraw, including each drag step, not only the first
            // one.
            showProgressDialog(false);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Turns the painted polygon into a 14 by 14 bit mask and sends the mask and the points JSON
     * with setDangerousZone. A block bit is 0 when any sampled pixel on the block's edges has a
     * non-zero blue channel, and 1 otherwise. Only the four edges of each block are sampled, not
     * its interior.
     */
    private void checkIsOverLapping(){
        // Before the first draw there is no bitmap to scan, so the click is ignored without
        // showing the dialog.
        if (mDrawBitmap == null)
            return;
        // Stays up until the request completes or fails.
        showProgressDialog(true);
        int image_width = mDrawBitmap.getWidth();
        int image_height = mDrawBitmap.getHeight();
        int[] locInView1 = new int[2];
        m1Image.getLocationInWindow(locInView1);
        int[] locInView2 = new int[2];
        m4Image.getLocationInWindow(locInView2);

        // Integer block size. Example: width 1280 gives 91 px per block, and 14 * 91 = 1274, so
        // the right-most 6 px columns are never sampled; height 720 gives 51 px blocks and leaves
        // 6 rows unsampled.
        int _14block_width = image_width / 14;
        int _14block_height = image_height / 14;

        // Boxed 0 used as the tag for a block that touches the polygon.
        Integer check = 0;

        // Initialize every block value to 1
        for(int i=0;i<196;i++){
            mSelectView[i].setTag(1);
        }

        // a block is set to 0 when any pixel on its border has a blue component
        for(int i=0;i<196;i++)
        {
            // Clears any background the block view may have had; the result lives only in the tag.
            mSelectView[i].setBackgroundColor(Color.TRANSPARENT);
            // Row-major split of the index; for example, i = 30 gives row j = 2 and column k = 2.
            int j = i/14;
            int k = i%14;

            // Block bounds in bitmap pixels. The end values are the first pixel of the next block,
            // so the top and left scans stop before them while the bottom and right scans sample
            // exactly at them.
            int _w_start = k*_14block_width;
            int _h_start = j*_14block_height;
            int _w_end = (k+1)*_14block_width;
            int _h_end = (j+1)*_14block_height;

            // up
            for (int w = _w_start; (w < _w_end) && (((Integer) mSelectView[i].getTag()) != 0); w++) {
                int color = mDrawBitmap.getPixel(w, _h_start);
                int blue = Color.blue(color);
                // Only painted pixels can have non-zero blue here, because the rest of the bitmap
                // stays fully transparent.
                if (blue != 0) {
                    mSelectView[i].setTag(check);
                    break;
                }
            }

            // down
            for (int w = _w_start; (w < _w_end) && (((Integer) mSelectView[i].getTag()) != 0); w++) {
                // The clamp keeps the last block row inside the bitmap. Example: height 714 with
                // 51 px blocks gives _h_end = 714 for row 13, which is clamped to 713.
                int color = mDrawBitmap.getPixel(w, Math.min(_h_end, image_height - 1));
                int blue = Color.blue(color);
                if (blue != 0) {
                    mSelectView[i].setTag(check);
                    break;
                }
            }

            // left
            for (int h = _h_start; (h < _h_end) && (((Integer) mSelectView[i].getTag()) != 0); h++) {
                int color = mDrawBitmap.getPixel(_w_start, h);
                int blue = Color.blue(color);
                if (blue != 0) {
                    mSelectView[i].setTag(check);
                    break;
                }
            }

            // right
            for (int h = _h_start; (h < _h_end) && (((Integer) mSelectView[i].getTag()) != 0); h++) {
                // The same clamp for the last column, where _w_end can equal image_width.
                int color = mDrawBitmap.getPixel(Math.min(_w_end, image_width - 1), h);
                int blue = Color.blue(color);
                if (blue != 0) {
                    mSelectView[i].setTag(check);
                    break;
                }
            }
        }

        // each row of 14 blocks is padded to 16 bits and written as 4 hex digits
        // row 1
        StringBuffer binaryString = new StringBuffer();
        for(int i=0;i<14;i++){
            binaryString.append(mSelectView[i].getTag());
        }
        binaryString.append("00");
        // At most 16 binary digits, so the value is at most 65532 and fits an int. The base-16
        // text is lowercase with no leading zeros: for example, "1100000000000000" gives "c000",
        // and all zeros give "0".
        String hexString1 = Integer.toString(Integer.parseInt(binaryString.toString(),2),16);
        // Pads to exactly four digits; for example, "0" becomes "0000". This keeps the rows
        // aligned in the concatenated string.
        hexString1 = fixHexString(hexString1);
        // row 2
        binaryString = new StringBuffer();
        // Second block row, indices 14–27, encoded the same way as the first.
        for(int i=14;i<28;i++){
            binaryString.append(mSelectView[i].getTag());
        }
        binaryString.append("00");
        String hexString2 = Integer.toString(Integer.parseInt(binaryString.toString(),2),16);
        hexString2 = fixHexString(hexString2);
        // row 3
        binaryString = new StringBuffer();
        for(int i=28;i<42;i++){
            binaryString.append(mSelectView[i].getTag());
        }
        binaryString.append("00");
        String hexString3 = Integer.toString(Integer.parseInt(binaryString.toString(),2),16);
        hexString3 = fixHexString(hexString3);
        // row 4
        binaryString = new StringBuffer();
        for(int i=42;i<56;i++){
            binaryString.append(mSelectView[i].getTag());
        }
        binaryString.append("00");
        String hexString4 = Integer.toString(Integer.parseInt(binaryString.toString(),2),16);
        hexString4 = fixHexString(hexString4);
        // row 5
        binaryString = new StringBuffer();
        for(int i=56;i<70;i++){
            binaryString.append(mSelectView[i].getTag());
        }
        binaryString.append("00");
        String hexString5 = Integer.toString(Integer.parseInt(binaryString.toString(),2),16);
        hexString5 = fixHexString(hexString5);
        // row 6
        binaryString = new StringBuffer();
        for(int i=70;i<84;i++){
            binaryString.append(mSelectView[i].getTag());
        }
        binaryString.append("00");
        String hexString6 = Integer.toString(Integer.parseInt(binaryString.toString(),2),16);
        hexString6 = fixHexString(hexString6);
        // row 7
        binaryString = new StringBuffer();
        for(int i=84;i<98;i++){
            binaryString.append(mSelectView[i].getTag());
        }
        binaryString.append("00");
        String hexString7 = Integer.toString(Integer.parseInt(binaryString.toString(),2),16);
        hexString7 = fixHexString(hexString7);
        // row 8
        binaryString = new StringBuffer();
        for(int i=98;i<112;i++){
            binaryString.append(mSelectView[i].getTag());
        }
        binaryString.append("00");
        String hexString8 = Integer.toString(Integer.parseInt(binaryString.toString(),2),16);
        hexString8 = fixHexString(hexString8);

        // row 9
        binaryString = new StringBuffer();
        for(int i=112;i<126;i++){
            binaryString.append(mSelectView[i].getTag());
        }
        binaryString.append("00");
        String hexString9 = Integer.toString(Integer.parseInt(binaryString.toString(),2),16);
        hexString9 = fixHexString(hexString9);

        // row 10
        binaryString = new StringBuffer();
        for(int i=126;i<140;i++){
            binaryString.append(mSelectView[i].getTag());
        }
        binaryString.append("00");
        String hexString10 = Integer.toString(Integer.parseInt(binaryString.toString(),2),16);
        hexString10 = fixHexString(hexString10);

        // row 11
        binaryString = new StringBuffer();
        for(int i=140;i<154;i++){
            binaryString.append(mSelectView[i].getTag());
        }
        binaryString.append("00");
        String hexString11 = Integer.toString(Integer.parseInt(binaryString.toString(),2),16);
        hexString11 = fixHexString(hexString11);

        // row 12
        binaryString = new StringBuffer();
        for(int i=154;i<168;i++){
            binaryString.append(mSelectView[i].getTag());
        }
        binaryString.append("00");
        String hexString12 = Integer.toString(Integer.parseInt(binaryString.toString(),2),16);
        hexString12 = fixHexString(hexString12);

        // row 13
        binaryString = new StringBuffer();
        for(int i=168;i<182;i++){
            binaryString.append(mSelectView[i].getTag());
        }
        binaryString.append("00");
        String hexString13 = Integer.toString(Integer.parseInt(binaryString.toString(),2),16);
        hexString13 = fixHexString(hexString13);

        // row 14
        binaryString = new StringBuffer();
        // Last block row, indices 182–195; with the thirteen rows before it, this covers all 196
        // blocks.
        for(int i=182;i<196;i++){
            binaryString.append(mSelectView[i].getTag());
        }
        binaryString.append("00");
        String hexString14 = Integer.toString(Integer.parseInt(binaryString.toString(),2),16);
        hexString14 = fixHexString(hexString14);

        // two extra rows, all blocks set
        String hexString15 = Integer.toString(Integer.parseInt("1111111111111100",2),16);
        String hexString16 = Integer.toString(Integer.parseInt("1111111111111100",2),16);

        // Sixteen rows of four hex digits make 64 characters. Uppercasing turns, for example, an
        // untouched row "fffc" into "FFFC". This string is both what is sent and what is stored as
        // the region on success.
        final String sending_hex = (hexString1+hexString2+hexString3+hexString4
                + hexString5+hexString6+hexString7+hexString8
                + hexString9+hexString10+hexString11+hexString12
                + hexString13+hexString14+hexString15+hexString16).toUpperCase();

        // Any non-zero on/off value is sent as true.
        boolean onOff = mDangerousZoneOnOff!=0;

        // Sends the serial argument, on/off flag, the current points JSON and the mask. The result
        // comes back through the callback below.
        mTestAPI.setDangerousZone(mSN, onOff, mDangerousZonePoints, sending_hex, new TestAPI.TestAPICancelCallback<JSONObject>() {
            @Override
            public void onComplete(JSONObject response) {
                // The dialog is closed first, whatever the response contains.
                showProgressDialog(false);
                try {
                    // Only a "res" value of exactly "1" counts as success. A response without
                    // "res" throws JSONException, which is printed, and nothing is marked as
                    // saved.
                    String result = response.getString("res");
                    if (result.equals("1")) {
                        // On success the fragment records the saved state, pushes points and
                        // region to the host activity, and stores them in gAppDataMgr with the
                        // change and configuration flags set.
                        mIsSaved = true;
                        mDangerousZoneRegion = sending_hex;
                        gAppDataMgr.setMotionMaskLeavingWarning(false);
                        // The same pad/phone choice as the cancel button; the cast must match the
                        // actual host activity.
                        if(mIsPad)
                            ((SetDangerousZoneActivity)getActivity()).setPointAndRegion(mDangerousZonePoints,mDangerousZoneRegion);
                        else
                            ((com.bradetro.phone.SetDangerousZoneActivity)getActivity()).setPointAndRegion(mDangerousZonePoints,mDangerousZoneRegion);

                        gAppDataMgr.setChangeSetting_setting_page( true );
                        gAppDataMgr.setDzConfig(true);
                        gAppDataMgr.setDzPointsRegion(mDangerousZonePoints,mDangerousZoneRegion);
                    }else{
                        // Any other result is handled like a failure, which only closes the
                        // dialog.
                        onFail(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(boolean isCancel) {
                // Cancelled and failed requests both just close the dialog; the points and
                // mIsSaved stay as they were.
                showProgressDialog(false);
            }
        });

    }

    /**
     * Left-pads a hex string with zeros to four characters. Example: "4" has length 1, so _diff is
     * 3 and the result is "0004". A length of 4 is a multiple of 4 and is returned as is. For
     * lengths above 4 that are not multiples of 4, _diff is negative, no branch matches, and the
     * string is returned unchanged; the callers here never pass more than four digits.
     */
    private String fixHexString(String _string){
        if (_string.length() % 4 != 0) {
            int _diff = 4 - _string.length();
            if (_diff == 1)
                _string = "0" + _string;
            else if (_diff == 2)
                _string = "00" + _string;
            else if (_diff == 3)
                _string = "000" + _string;
        }
        return _string;
    }

    /**
     * Maps index i to view id dangerous_zone_i. This order must match the row-major indexing in
     * checkIsOverLapping. The layout must define all 196 ids, because findViewById returns null
     * for a missing one and setTag would then fail during save.
     */
    private void initSelectZone(View view){
        mSelectView[0] = view.findViewById(R.id.dangerous_zone_0);
        mSelectView[1] = view.findViewById(R.id.dangerous_zone_1);
        mSelectView[2] = view.findViewById(R.id.dangerous_zone_2);
        mSelectView[3] = view.findViewById(R.id.dangerous_zone_3);
        mSelectView[4] = view.findViewById(R.id.dangerous_zone_4);
        mSelectView[5] = view.findViewById(R.id.dangerous_zone_5);
        mSelectView[6] = view.findViewById(R.id.dangerous_zone_6);
        mSelectView[7] = view.findViewById(R.id.dangerous_zone_7);
        mSelectView[8] = view.findViewById(R.id.dangerous_zone_8);
        mSelectView[9] = view.findViewById(R.id.dangerous_zone_9);
        mSelectView[10] = view.findViewById(R.id.dangerous_zone_10);
        mSelectView[11] = view.findViewById(R.id.dangerous_zone_11);
        mSelectView[12] = view.findViewById(R.id.dangerous_zone_12);
        mSelectView[13] = view.findViewById(R.id.dangerous_zone_13);
        // Index 14 starts the second row of the 14-wide grid.
        mSelectView[14] = view.findViewById(R.id.dangerous_zone_14);
        mSelectView[15] = view.findViewById(R.id.dangerous_zone_15);
        mSelectView[16] = view.findViewById(R.id.dangerous_zone_16);
        mSelectView[17] = view.findViewById(R.id.dangerous_zone_17);
        mSelectView[18] = view.findViewById(R.id.dangerous_zone_18);
        mSelectView[19] = view.findViewById(R.id.dangerous_zone_19);
        mSelectView[20] = view.findViewById(R.id.dangerous_zone_20);
        mSelectView[21] = view.findViewById(R.id.dangerous_zone_21);
        mSelectView[22] = view.findViewById(R.id.dangerous_zone_22);
        mSelectView[23] = view.findViewById(R.id.dangerous_zone_23);
        mSelectView[24] = view.findViewById(R.id.dangerous_zone_24);
        mSelectView[25] = view.findViewById(R.id.dangerous_zone_25);
        mSelectView[26] = view.findViewById(R.id.dangerous_zone_26);
        mSelectView[27] = view.findViewById(R.id.dangerous_zone_27);
        mSelectView[28] = view.findViewById(R.id.dangerous_zone_28);
        mSelectView[29] = view.findViewById(R.id.dangerous_zone_29);
        mSelectView[30] = view.findViewById(R.id.dangerous_zone_30);
        mSelectView[31] = view.findViewById(R.id.dangerous_zone_31);
        mSelectView[32] = view.findViewById(R.id.dangerous_zone_32);
        mSelectView[33] = view.findViewById(R.id.dangerous_zone_33);
        mSelectView[34] = view.findViewById(R.id.dangerous_zone_34);
        mSelectView[35] = view.findViewById(R.id.dangerous_zone_35);
        mSelectView[36] = view.findViewById(R.id.dangerous_zone_36);
        mSelectView[37] = view.findViewById(R.id.dangerous_zone_37);
        mSelectView[38] = view.findViewById(R.id.dangerous_zone_38);
        mSelectView[39] = view.findViewById(R.id.dangerous_zone_39);
        mSelectView[40] = view.findViewById(R.id.dangerous_zone_40);
        mSelectView[41] = view.findViewById(R.id.dangerous_zone_41);
        mSelectView[42] = view.findViewById(R.id.dangerous_zone_42);
        mSelectView[43] = view.findViewById(R.id.dangerous_zone_43);
        mSelectView[44] = view.findViewById(R.id.dangerous_zone_44);
        mSelectView[45] = view.findViewById(R.id.dangerous_zone_45);
        mSelectView[46] = view.findViewById(R.id.dangerous_zone_46);
        mSelectView[47] = view.findViewById(R.id.dangerous_zone_47);
        mSelectView[48] = view.findViewById(R.id.dangerous_zone_48);
        mSelectView[49] = view.findViewById(R.id.dangerous_zone_49);
        mSelectView[50] = view.findViewById(R.id.dangerous_zone_50);
        mSelectView[51] = view.findViewById(R.id.dangerous_zone_51);
        mSelectView[52] = view.findViewById(R.id.dangerous_zone_52);
        mSelectView[53] = view.findViewById(R.id.dangerous_zone_53);
        mSelectView[54] = view.findViewById(R.id.dangerous_zone_54);
        mSelectView[55] = view.findViewById(R.id.dangerous_zone_55);
        mSelectView[56] = view.findViewById(R.id.dangerous_zone_56);
        mSelectView[57] = view.findViewById(R.id.dangerous_zone_57);
        mSelectView[58] = view.findViewById(R.id.dangerous_zone_58);
        mSelectView[59] = view.findViewById(R.id.dangerous_zone_59);
        mSelectView[60] = view.findViewById(R.id.dangerous_zone_60);
        mSelectView[61] = view.findViewById(R.id.dangerous_zone_61);
        mSelectView[62] = view.findViewById(R.id.dangerous_zone_62);
        mSelectView[63] = view.findViewById(R.id.dangerous_zone_63);
        mSelectView[64] = view.findViewById(R.id.dangerous_zone_64);
        mSelectView[65] = view.findViewById(R.id.dangerous_zone_65);
        mSelectView[66] = view.findViewById(R.id.dangerous_zone_66);
        mSelectView[67] = view.findViewById(R.id.dangerous_zone_67);
        mSelectView[68] = view.findViewById(R.id.dangerous_zone_68);
        mSelectView[69] = view.findViewById(R.id.dangerous_zone_69);
        mSelectView[70] = view.findViewById(R.id.dangerous_zone_70);
        mSelectView[71] = view.findViewById(R.id.dangerous_zone_71);
        mSelectView[72] = view.findViewById(R.id.dangerous_zone_72);
        mSelectView[73] = view.findViewById(R.id.dangerous_zone_73);
        mSelectView[74] = view.findViewById(R.id.dangerous_zone_74);
        mSelectView[75] = view.findViewById(R.id.dangerous_zone_75);
        mSelectView[76] = view.findViewById(R.id.dangerous_zone_76);
        mSelectView[77] = view.findViewById(R.id.dangerous_zone_77);
        mSelectView[78] = view.findViewById(R.id.dangerous_zone_78);
        mSelectView[79] = view.findViewById(R.id.dangerous_zone_79);
        mSelectView[80] = view.findViewById(R.id.dangerous_zone_80);
        mSelectView[81] = view.findViewById(R.id.dangerous_zone_81);
        mSelectView[82] = view.findViewById(R.id.dangerous_zone_82);
        mSelectView[83] = view.findViewById(R.id.dangerous_zone_83);
        mSelectView[84] = view.findViewById(R.id.dangerous_zone_84);
        mSelectView[85] = view.findViewById(R.id.dangerous_zone_85);
        mSelectView[86] = view.findViewById(R.id.dangerous_zone_86);
        mSelectView[87] = view.findViewById(R.id.dangerous_zone_87);
        mSelectView[88] = view.findViewById(R.id.dangerous_zone_88);
        mSelectView[89] = view.findViewById(R.id.dangerous_zone_89);
        mSelectView[90] = view.findViewById(R.id.dangerous_zone_90);
        mSelectView[91] = view.findViewById(R.id.dangerous_zone_91);
        mSelectView[92] = view.findViewById(R.id.dangerous_zone_92);
        mSelectView[93] = view.findViewById(R.id.dangerous_zone_93);
        mSelectView[94] = view.findViewById(R.id.dangerous_zone_94);
        mSelectView[95] = view.findViewById(R.id.dangerous_zone_95);
        mSelectView[96] = view.findViewById(R.id.dangerous_zone_96);
        mSelectView[97] = view.findViewById(R.id.dangerous_zone_97);
        mSelectView[98] = view.findViewById(R.id.dangerous_zone_98);
        mSelectView[99] = view.findViewById(R.id.dangerous_zone_99);
        mSelectView[100] = view.findViewById(R.id.dangerous_zone_100);
        mSelectView[101] = view.findViewById(R.id.dangerous_zone_101);
        mSelectView[102] = view.findViewById(R.id.dangerous_zone_102);
        mSelectView[103] = view.findViewById(R.id.dangerous_zone_103);
        mSelectView[104] = view.findViewById(R.id.dangerous_zone_104);
        mSelectView[105] = view.findViewById(R.id.dangerous_zone_105);
        mSelectView[106] = view.findViewById(R.id.dangerous_zone_106);
        mSelectView[107] = view.findViewById(R.id.dangerous_zone_107);
        mSelectView[108] = view.findViewById(R.id.dangerous_zone_108);
        mSelectView[109] = view.findViewById(R.id.dangerous_zone_109);
        mSelectView[110] = view.findViewById(R.id.dangerous_zone_110);
        mSelectView[111] = view.findViewById(R.id.dangerous_zone_111);
        mSelectView[112] = view.findViewById(R.id.dangerous_zone_112);
        mSelectView[113] = view.findViewById(R.id.dangerous_zone_113);
        mSelectView[114] = view.findViewById(R.id.dangerous_zone_114);
        mSelectView[115] = view.findViewById(R.id.dangerous_zone_115);
        mSelectView[116] = view.findViewById(R.id.dangerous_zone_116);
        mSelectView[117] = view.findViewById(R.id.dangerous_zone_117);
        mSelectView[118] = view.findViewById(R.id.dangerous_zone_118);
        mSelectView[119] = view.findViewById(R.id.dangerous_zone_119);
        mSelectView[120] = view.findViewById(R.id.dangerous_zone_120);
        mSelectView[121] = view.findViewById(R.id.dangerous_zone_121);
        mSelectView[122] = view.findViewById(R.id.dangerous_zone_122);
        mSelectView[123] = view.findViewById(R.id.dangerous_zone_123);
        mSelectView[124] = view.findViewById(R.id.dangerous_zone_124);
        mSelectView[125] = view.findViewById(R.id.dangerous_zone_125);
        mSelectView[126] = view.findViewById(R.id.dangerous_zone_126);
        mSelectView[127] = view.findViewById(R.id.dangerous_zone_127);
        mSelectView[128] = view.findViewById(R.id.dangerous_zone_128);
        mSelectView[129] = view.findViewById(R.id.dangerous_zone_129);
        mSelectView[130] = view.findViewById(R.id.dangerous_zone_130);
        mSelectView[131] = view.findViewById(R.id.dangerous_zone_131);
        mSelectView[132] = view.findViewById(R.id.dangerous_zone_132);
        mSelectView[133] = view.findViewById(R.id.dangerous_zone_133);
        mSelectView[134] = view.findViewById(R.id.dangerous_zone_134);
        mSelectView[135] = view.findViewById(R.id.dangerous_zone_135);
        mSelectView[136] = view.findViewById(R.id.dangerous_zone_136);
        mSelectView[137] = view.findViewById(R.id.dangerous_zone_137);
        mSelectView[138] = view.findViewById(R.id.dangerous_zone_138);
        mSelectView[139] = view.findViewById(R.id.dangerous_zone_139);
        mSelectView[140] = view.findViewById(R.id.dangerous_zone_140);
        mSelectView[141] = view.findViewById(R.id.dangerous_zone_141);
        mSelectView[142] = view.findViewById(R.id.dangerous_zone_142);
        mSelectView[143] = view.findViewById(R.id.dangerous_zone_143);
        mSelectView[144] = view.findViewById(R.id.dangerous_zone_144);
        mSelectView[145] = view.findViewById(R.id.dangerous_zone_145);
        mSelectView[146] = view.findViewById(R.id.dangerous_zone_146);
        mSelectView[147] = view.findViewById(R.id.dangerous_zone_147);
        mSelectView[148] = view.findViewById(R.id.dangerous_zone_148);
        mSelectView[149] = view.findViewById(R.id.dangerous_zone_149);
        mSelectView[150] = view.findViewById(R.id.dangerous_zone_150);
        mSelectView[151] = view.findViewById(R.id.dangerous_zone_151);
        mSelectView[152] = view.findViewById(R.id.dangerous_zone_152);
        mSelectView[153] = view.findViewById(R.id.dangerous_zone_153);
        mSelectView[154] = view.findViewById(R.id.dangerous_zone_154);
        mSelectView[155] = view.findViewById(R.id.dangerous_zone_155);
        mSelectView[156] = view.findViewById(R.id.dangerous_zone_156);
        mSelectView[157] = view.findViewById(R.id.dangerous_zone_157);
        mSelectView[158] = view.findViewById(R.id.dangerous_zone_158);
        mSelectView[159] = view.findViewById(R.id.dangerous_zone_159);
        mSelectView[160] = view.findViewById(R.id.dangerous_zone_160);
        mSelectView[161] = view.findViewById(R.id.dangerous_zone_161);
        mSelectView[162] = view.findViewById(R.id.dangerous_zone_162);
        mSelectView[163] = view.findViewById(R.id.dangerous_zone_163);
        mSelectView[164] = view.findViewById(R.id.dangerous_zone_164);
        mSelectView[165] = view.findViewById(R.id.dangerous_zone_165);
        mSelectView[166] = view.findViewById(R.id.dangerous_zone_166);
        mSelectView[167] = view.findViewById(R.id.dangerous_zone_167);
        mSelectView[168] = view.findViewById(R.id.dangerous_zone_168);
        mSelectView[169] = view.findViewById(R.id.dangerous_zone_169);
        mSelectView[170] = view.findViewById(R.id.dangerous_zone_170);
        mSelectView[171] = view.findViewById(R.id.dangerous_zone_171);
        mSelectView[172] = view.findViewById(R.id.dangerous_zone_172);
        mSelectView[173] = view.findViewById(R.id.dangerous_zone_173);
        mSelectView[174] = view.findViewById(R.id.dangerous_zone_174);
        mSelectView[175] = view.findViewById(R.id.dangerous_zone_175);
        mSelectView[176] = view.findViewById(R.id.dangerous_zone_176);
        mSelectView[177] = view.findViewById(R.id.dangerous_zone_177);
        mSelectView[178] = view.findViewById(R.id.dangerous_zone_178);
        mSelectView[179] = view.findViewById(R.id.dangerous_zone_179);
        mSelectView[180] = view.findViewById(R.id.dangerous_zone_180);
        mSelectView[181] = view.findViewById(R.id.dangerous_zone_181);
        // Indices 182 to 195 form the last row of the grid.
        mSelectView[182] = view.findViewById(R.id.dangerous_zone_182);
        mSelectView[183] = view.findViewById(R.id.dangerous_zone_183);
        mSelectView[184] = view.findViewById(R.id.dangerous_zone_184);
        mSelectView[185] = view.findViewById(R.id.dangerous_zone_185);
        mSelectView[186] = view.findViewById(R.id.dangerous_zone_186);
        mSelectView[187] = view.findViewById(R.id.dangerous_zone_187);
        mSelectView[188] = view.findViewById(R.id.dangerous_zone_188);
        mSelectView[189] = view.findViewById(R.id.dangerous_zone_189);
        mSelectView[190] = view.findViewById(R.id.dangerous_zone_190);
        mSelectView[191] = view.findViewById(R.id.dangerous_zone_191);
        mSelectView[192] = view.findViewById(R.id.dangerous_zone_192);
        mSelectView[193] = view.findViewById(R.id.dangerous_zone_193);
        mSelectView[194] = view.findViewById(R.id.dangerous_zone_194);
        mSelectView[195] = view.findViewById(R.id.dangerous_zone_195);

    }

    /**
     * Called from onCreate, so it builds the dialog from the activity and the fragment's inflater
     * before the fragment's own view exists. The view is set with zero spacing, and touches
     * outside the dialog do not dismiss it.
     */
    private void setProgressDialog(){
        AlertDialog.Builder mProgressDialogBuilder = new AlertDialog.Builder(getActivity());
        View progressView = this.getLayoutInflater().inflate(R.layout.progress_dialog, null);
        mProgressDialog = mProgressDialogBuilder.create();
        // Keeps the soft keyboard hidden while the dialog is up.
        mProgressDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mProgressDialog.setView(progressView, 0, 0, 0, 0);
        mProgressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * true shows the dialog and makes its window background transparent with the content behind it
     * dimmed; these window settings are applied again on every show. false dismisses it.
     */
    private void showProgressDialog(boolean flag){
        if(flag) {
            mProgressDialog.show();
            mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mProgressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }else {
            mProgressDialog.dismiss();
        }
    }

}
