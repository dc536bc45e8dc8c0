/*
 * Lets the user drag eight handles over a preview image loaded from a URL to outline a zone, then
 * turns that outline into a 16×10 grid bit mask and sends both to the server. The outline lives in
 * one JSON string of points A–H on a 0–98 scale. Each handle's touch listener rewrites its own
 * point there and calls updateDrawView, which moves every handle back onto its stored point and
 * redraws the filled polygon into mDrawBitmap. A delayed runnable does the first draw once the
 * draw layout has a size, which also dismisses the progress dialog shown in onCreate. Saving
 * samples cell borders in that bitmap, packs each row of 16 cells into four hex digits and, on a
 * "res" of "1", passes points and mask to the host activity and the shared application object.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bradetro.R;
import com.bradetro.pad.PadSetDangerousZone16x10Activity;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.web.TestAPI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Must be hosted by PadSetDangerousZone16x10Activity, because the Cancel button and the save
 * callback cast getActivity() to that type to finish it or hand back the saved points and region.
 */
public class SetDangerousZone16x10Fragment_Pad extends Fragment {

    private final static String TAG = "DangerousZone16x10_Pad";

    /**
     * Built once in onCreate by setProgressDialog; it is shown until the first successful
     * updateDrawView and again while a save request is pending.
     */
    private AlertDialog mProgressDialog;
    /**
     * Shared application-wide state; this fragment sets the leaving-warning flag on every handle
     * touch and clears it on Cancel or on a successful save.
     */
    private MyBradeTroGlobalVariable gAppDataMgr;

    /**
     * Its visible width and height drive everything else: the 16:9 height set in the layout
     * listener, the pixel size of mDrawBitmap, and the conversion between pixels and the 0–98
     * point scale.
     */
    private ConstraintLayout mDrawLayout;
    private ImageView mPreviewImage, mDrawCanvas;
    /**
     * Recreated on every updateDrawView at the draw area's visible size; it stays null until the
     * first draw, and checkIsOverLapping refuses to run while it is null.
     */
    private Bitmap mDrawBitmap;
    /**
     * Drag handles bound in order to points A through H of mDangerousZonePoints; the polygon is
     * traced in that same order, so swapping two would change the outline's shape.
     */
    private ImageView m1Image, m2Image, m3Image, m4Image, m5Image, m6Image, m7Image, m8Image;
    private Button mSetSaveBtn, mSetCancelBtn;

    private TestAPI mTestAPI = new TestAPI();
    private boolean mIsPad = false;
    /**
     * Last values parsed from mDangerousZonePoints, each on the 0–98 scale; updateDrawView
     * rewrites all sixteen before using them, so they are only a scratch copy of the JSON.
     */
    private float mCornerX1, mCornerY1, mCornerX2, mCornerY2, mCornerX3, mCornerY3, mCornerX4, mCornerY4;
    private float mCornerX5, mCornerY5, mCornerX6, mCornerY6, mCornerX7, mCornerY7, mCornerX8, mCornerY8;
    /**
     * mDangerousZonePoints is the single source of truth for the outline: a JSON object with keys
     * A–H, each holding "x" and "y". Drags write it, updateDrawView reads it, and the save request
     * sends it. mDangerousZoneRegion holds the hex grid mask and is replaced only after a
     * successful save.
     */
    private String mSN, mImgUrl, mDangerousZonePoints, mDangerousZoneRegion;
    /**
     * Any non-zero value is sent as "enabled" in the save request; a missing "dz_onoff" argument
     * gives 0.
     */
    private int mDangerousZoneOnOff;
    /**
     * Created during field initialisation, so it posts to the looper of the thread constructing
     * the fragment; runDrawView runs there.
     */
    private final Handler handler = new Handler();
    /**
     * 160 grid cells in row-major order, 16 per row and 10 rows; each cell's tag is reused as one
     * bit of the saved mask during checkIsOverLapping.
     */
    private View[] mSelectView = new View[160];
    /**
     * Set only after the server answers "res" equal to "1"; it decides which finishing method the
     * Cancel button calls on the host activity.
     */
    private boolean mIsSaved = false;

    /**
     * Reads the arguments, builds the progress dialog and shows it before any view exists; the
     * dialog must be created first because showProgressDialog dereferences mProgressDialog.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the application class to be MyBradeTroGlobalVariable.
        gAppDataMgr = (MyBradeTroGlobalVariable)getActivity().getApplicationContext();
        Bundle bundle_data = getArguments();
        if (bundle_data != null) {
            mSN = bundle_data.getString("sn");
            mImgUrl = bundle_data.getString("imageurl");
            mDangerousZonePoints = bundle_data.getString("dz_point");
            mDangerousZoneRegion = bundle_data.getString("dz_region");
            // When no outline was passed, a default one is used: a rectangle from x 28 to 70 and y
            // 14 to 84 with a point on each corner and each edge midpoint, listed A to H so that
            // the trace runs down the left side, along the bottom, up the right and back along the
            // top.
            if (mDangerousZonePoints.isEmpty()) {
                mDangerousZonePoints = "{\"A\":{\"x\":\"28\",\"y\":\"14\"},\"B\":{\"x\":\"28\",\"y\":\"49\"}," +
                    "\"C\":{\"x\":\"28\",\"y\":\"84\"},\"D\":{\"x\":\"49\",\"y\":\"84\"}," +
                    "\"E\":{\"x\":\"70\",\"y\":\"84\"},\"F\":{\"x\":\"70\",\"y\":\"49\"}," +
                    "\"G\":{\"x\":\"70\",\"y\":\"14\"},\"H\":{\"x\":\"49\",\"y\":\"14\"}}";
            }
            // Read with a default of 0, so an absent flag means the zone is saved as disabled.
            mDangerousZoneOnOff = bundle_data.getInt("dz_onoff", 0);
        }
        mIsPad = getActivity().getResources().getBoolean(R.bool.has_two_panes);
        // Order matters: the dialog has to exist before the show call on the next line.
        setProgressDialog();
        showProgressDialog(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds all widgets and touch handlers right after inflation; the first draw itself is
        // deferred to runDrawView because the layout has no size yet.
        View view = inflater.inflate(R.layout.fragment_set_dangerous_zone_16x10_pad, container, false);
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
        // Stops a pending or retrying first draw so runDrawView cannot touch the views after they
        // are gone.
        handler.removeCallbacks(runDrawView);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Binds the grid cells and handles, forces the draw area to a 16:9 height, wires one drag
     * listener per point, wires Save and Cancel, starts the image load and schedules the first
     * draw half a second later.
     */
    private void initialWidget(View view) {
        // Fills mSelectView before anything else so the grid is ready whenever Save is pressed.
        initSelectZone(view);
        mDrawLayout = (ConstraintLayout) view.findViewById(R.id.dangerous_zone_draw_view);
        mPreviewImage = (ImageView) view.findViewById(R.id.dangerous_zone_img);
        mDrawCanvas  = (ImageView) view.findViewById(R.id.dangerous_zone_canvas);
        m1Image = (ImageView) view.findViewById(R.id.dangerous_zone_corner1);
        m2Image = (ImageView) view.findViewById(R.id.dangerous_zone_corner2);
        m3Image = (ImageView) view.findViewById(R.id.dangerous_zone_corner3);
        m4Image = (ImageView) view.findViewById(R.id.dangerous_zone_corner4);
        m5Image = (ImageView) view.findViewById(R.id.dangerous_zone_corner5);
        m6Image = (ImageView) view.findViewById(R.id.dangerous_zone_corner6);
        m7Image = (ImageView) view.findViewById(R.id.dangerous_zone_corner7);
        m8Image = (ImageView) view.findViewById(R.id.dangerous_zone_corner8);
        // Runs once after the first layout pass, when the width is known. For a draw area 1600 px
        // wide the height becomes 1600 * 9 / 16 = 900 px.
        mDrawLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                ViewGroup.LayoutParams params = mDrawLayout.getLayoutParams();
                params.height = mDrawLayout.getWidth() * 9 / 16; // 縮圖上的點畫面滿版 依螢幕尺寸 16:9
                params.width = mDrawLayout.getWidth();
                mDrawLayout.setLayoutParams(params);
                // Removed after one run because changing the layout params triggers another
                // layout, which would otherwise call this listener again.
                mDrawLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        // Drag handler for point A. It never moves the handle directly: it converts the finger
        // position to a 0–98 point, stores it in the JSON and lets updateDrawView reposition every
        // handle and repaint the polygon from the stored points.
        m1Image.setOnTouchListener(new View.OnTouchListener() {
            float dX;
            float dY;
            int org_height;
            int org_width;
            float org_x;
            float org_y;
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Set on every touch event, including a plain tap, so any interaction with a
                // handle counts as an unsaved change until Cancel or a successful save clears it.
                gAppDataMgr.setMotionMaskLeavingWarning(true);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Keeps a scrolling parent from taking over the gesture mid-drag; released
                        // again on ACTION_UP or ACTION_CANCEL.
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        org_width = view.getWidth();
                        org_height = view.getHeight();
                        org_x = view.getX();
                        org_y = view.getY();
                        // Offset between the handle's left/top and the raw screen touch point, so
                        // later moves keep the same grip on the handle instead of jumping its
                        // corner under the finger.
                        dX = view.getX() - event.getRawX();
                        dY = view.getY() - event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        Rect outRectImg = new Rect();
                        Rect outRectView = new Rect();
                        view.getGlobalVisibleRect(outRectImg);
                        mDrawLayout.getGlobalVisibleRect(outRectView);
                        // Handle centre in its parent's coordinates: raw position plus the grip
                        // offset plus half the handle size (integer division). Example: handle x
                        // 870, width 60, down at rawX 900 gives dX -30; a move to rawX 1000 gives
                        // 1000 - 30 + 30 = 1000.
                        float move_x = event.getRawX() + dX + org_width / 2;
                        float move_y = event.getRawY() + dY + org_height / 2;
                        // Only a centre inside the draw area's visible size updates the stored
                        // point; outside it the stored point is left as it was.
                        if (move_x >= 0 && move_y >= 0 && move_x <= outRectView.width() && move_y <= outRectView.height()) {
                            try {
                                JSONObject jOBJ = new JSONObject(mDangerousZonePoints);
                                JSONObject js = jOBJ.getJSONObject("A");
                                // Pixel to 0–98 scale, truncated. Continuing the example with a
                                // 1600 px wide area: (int)(1000 * 98 / 1600) = (int)61.25 = 61, so
                                // the handle moves in steps of about 16 px.
                                int cor_x = (int)(move_x * 98 / outRectView.width());
                                int cor_y = (int)(move_y * 98 / outRectView.height());
                                js.put("x", cor_x);
                                js.put("y", cor_y);
                                // The whole JSON string is rebuilt and replaced, so other points'
                                // values survive untouched; put stores integers, while the
                                // defaults are quoted strings.
                                mDangerousZonePoints = jOBJ.toString();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Out of range, the handle is placed with its bottom-right at the draw
                            // area's bottom-right; the stored point does not change here.
                            view.animate().x(mDrawLayout.getLeft() + outRectView.width() - org_width).setDuration(0).start();
                            view.animate().y(mDrawLayout.getTop() + outRectView.height() - org_height).setDuration(0).start();
                        }
                        // Redraws on every move event, including the out-of-range case, so the
                        // handles are repositioned from the stored points each time.
                        updateDrawView();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    default:
                        // Other actions are not consumed and fall through to the view's normal
                        // handling.
                        return false;
                }
                return true;
            }
        });
        // Drag handler for point B; it works exactly like the point A handler, differing only in
        // the JSON key it rewrites.
        m2Image.setOnTouchListener(new View.OnTouchListener() {
            float dX;
            float dY;
            int org_height;
            int org_width;
            float org_x;
            float org_y;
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
                        Rect outRectImg = new Rect();
                        Rect outRectView = new Rect();
                        view.getGlobalVisibleRect(outRectImg);
                        mDrawLayout.getGlobalVisibleRect(outRectView);
                        float move_x = event.getRawX() + dX + org_width / 2;
                        float move_y = event.getRawY() + dY + org_height / 2;
                        if (move_x >= 0 && move_y >= 0 && move_x <= outRectView.width() && move_y <= outRectView.height()) {
                            try {
                                JSONObject jOBJ = new JSONObject(mDangerousZonePoints);
                                // This listener writes key "B", which updateDrawView maps back to
                                // m2Image.
                                JSONObject js = jOBJ.getJSONObject("B");
                                int cor_x = (int)(move_x * 98 / outRectView.width());
                                int cor_y = (int)(move_y * 98 / outRectView.height());
                                js.put("x", cor_x);
                                js.put("y", cor_y);
                                mDangerousZonePoints = jOBJ.toString();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            view.animate().x(mDrawLayout.getLeft() + outRectView.width() - org_width).setDuration(0).start();
                            view.animate().y(mDrawLayout.getTop() + outRectView.height() - org_height).setDuration(0).start();
                        }
                        updateDrawView();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
        // Drag handler for point C, identical in steps to the point A handler apart from the key.
        m3Image.setOnTouchListener(new View.OnTouchListener() {
            float dX;
            float dY;
            int org_height;
            int org_width;
            float org_x;
            float org_y;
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
                        Rect outRectImg = new Rect();
                        Rect outRectView = new Rect();
                        view.getGlobalVisibleRect(outRectImg);
                        mDrawLayout.getGlobalVisibleRect(outRectView);
                        float move_x = event.getRawX() + dX + org_width / 2;
                        float move_y = event.getRawY() + dY + org_height / 2;
                        if (move_x >= 0 && move_y >= 0 && move_x <= outRectView.width() && move_y <= outRectView.height()) {
                            try {
                                JSONObject jOBJ = new JSONObject(mDangerousZonePoints);
                                // Writes key "C", drawn as the third vertex of the polygon.
                                JSONObject js = jOBJ.getJSONObject("C");
                                int cor_x = (int)(move_x * 98 / outRectView.width());
                                int cor_y = (int)(move_y * 98 / outRectView.height());
                                js.put("x", cor_x);
                                js.put("y", cor_y);
                                mDangerousZonePoints = jOBJ.toString();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            view.animate().x(mDrawLayout.getLeft() + outRectView.width() - org_width).setDuration(0).start();
                            view.animate().y(mDrawLayout.getTop() + outRectView.height() - org_height).setDuration(0).start();
                        }
                        updateDrawView();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
        // Drag handler for point D, identical in steps to the point A handler apart from the key.
        m4Image.setOnTouchListener(new View.OnTouchListener() {
            float dX;
            float dY;
            int org_height;
            int org_width;
            float org_x;
            float org_y;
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
                        Rect outRectImg = new Rect();
                        Rect outRectView = new Rect();
                        view.getGlobalVisibleRect(outRectImg);
                        mDrawLayout.getGlobalVisibleRect(outRectView);
                        float move_x = event.getRawX() + dX + org_width / 2;
                        float move_y = event.getRawY() + dY + org_height / 2;
                        if (move_x >= 0 && move_y >= 0 && move_x <= outRectView.width() && move_y <= outRectView.height()) {
                            try {
                                JSONObject jOBJ = new JSONObject(mDangerousZonePoints);
                                // Writes key "D", the fourth vertex in trace order.
                                JSONObject js = jOBJ.getJSONObject("D");
                                int cor_x = (int)(move_x * 98 / outRectView.width());
                                int cor_y = (int)(move_y * 98 / outRectView.height());
                                js.put("x", cor_x);
                                js.put("y", cor_y);
                                mDangerousZonePoints = jOBJ.toString();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            view.animate().x(mDrawLayout.getLeft() + outRectView.width() - org_width).setDuration(0).start();
                            view.animate().y(mDrawLayout.getTop() + outRectView.height() - org_height).setDuration(0).start();
                        }
                        updateDrawView();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
        // Drag handler for point E, identical in steps to the point A handler apart from the key.
        m5Image.setOnTouchListener(new View.OnTouchListener() {
            float dX;
            float dY;
            int org_height;
            int org_width;
            float org_x;
            float org_y;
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
                        Rect outRectImg = new Rect();
                        Rect outRectView = new Rect();
                        view.getGlobalVisibleRect(outRectImg);
                        mDrawLayout.getGlobalVisibleRect(outRectView);
                        float move_x = event.getRawX() + dX + org_width / 2;
                        float move_y = event.getRawY() + dY + org_height / 2;
                        if (move_x >= 0 && move_y >= 0 && move_x <= outRectView.width() && move_y <= outRectView.height()) {
                            try {
                                JSONObject jOBJ = new JSONObject(mDangerousZonePoints);
                                // Writes key "E", the fifth vertex in trace order.
                                JSONObject js = jOBJ.getJSONObject("E");
                                int cor_x = (int)(move_x * 98 / outRectView.width());
                                int cor_y = (int)(move_y * 98 / outRectView.height());
                                js.put("x", cor_x);
                                js.put("y", cor_y);
                                mDangerousZonePoints = jOBJ.toString();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            view.animate().x(mDrawLayout.getLeft() + outRectView.width() - org_width).setDuration(0).start();
                            view.animate().y(mDrawLayout.getTop() + outRectView.height() - org_height).setDuration(0).start();
                        }
                        updateDrawView();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
        // Drag handler for point F, identical in steps to the point A handler apart from the key.
        m6Image.setOnTouchListener(new View.OnTouchListener() {
            float dX;
            float dY;
            int org_height;
            int org_width;
            float org_x;
            float org_y;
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
                        Rect outRectImg = new Rect();
                        Rect outRectView = new Rect();
                        view.getGlobalVisibleRect(outRectImg);
                        mDrawLayout.getGlobalVisibleRect(outRectView);
                        float move_x = event.getRawX() + dX + org_width / 2;
                        float move_y = event.getRawY() + dY + org_height / 2;
                        if (move_x >= 0 && move_y >= 0 && move_x <= outRectView.width() && move_y <= outRectView.height()) {
                            try {
                                JSONObject jOBJ = new JSONObject(mDangerousZonePoints);
                                // Writes key "F", the sixth vertex in trace order.
                                JSONObject js = jOBJ.getJSONObject("F");
                                int cor_x = (int)(move_x * 98 / outRectView.width());
                                int cor_y = (int)(move_y * 98 / outRectView.height());
                                js.put("x", cor_x);
                                js.put("y", cor_y);
                                mDangerousZonePoints = jOBJ.toString();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            view.animate().x(mDrawLayout.getLeft() + outRectView.width() - org_width).setDuration(0).start();
                            view.animate().y(mDrawLayout.getTop() + outRectView.height() - org_height).setDuration(0).start();
                        }
                        updateDrawView();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
        // Drag handler for point G, identical in steps to the point A handler apart from the key.
        m7Image.setOnTouchListener(new View.OnTouchListener() {
            float dX;
            float dY;
            int org_height;
            int org_width;
            float org_x;
            float org_y;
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
                        Rect outRectImg = new Rect();
                        Rect outRectView = new Rect();
                        view.getGlobalVisibleRect(outRectImg);
                        mDrawLayout.getGlobalVisibleRect(outRectView);
                        float move_x = event.getRawX() + dX + org_width / 2;
                        float move_y = event.getRawY() + dY + org_height / 2;
                        if (move_x >= 0 && move_y >= 0 && move_x <= outRectView.width() && move_y <= outRectView.height()) {
                            try {
                                JSONObject jOBJ = new JSONObject(mDangerousZonePoints);
                                // Writes key "G", the seventh vertex in trace order.
                                JSONObject js = jOBJ.getJSONObject("G");
                                int cor_x = (int)(move_x * 98 / outRectView.width());
                                int cor_y = (int)(move_y * 98 / outRectView.height());
                                js.put("x", cor_x);
                                js.put("y", cor_y);
                                mDangerousZonePoints = jOBJ.toString();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            view.animate().x(mDrawLayout.getLeft() + outRectView.width() - org_width).setDuration(0).start();
                            view.animate().y(mDrawLayout.getTop() + outRectView.height() - org_height).setDuration(0).start();
                        }
                        updateDrawView();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
        // Drag handler for point H, identical in steps to the point A handler apart from the key.
        m8Image.setOnTouchListener(new View.OnTouchListener() {
            float dX;
            float dY;
            int org_height;
            int org_width;
            float org_x;
            float org_y;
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
                        Rect outRectImg = new Rect();
                        Rect outRectView = new Rect();
                        view.getGlobalVisibleRect(outRectImg);
                        mDrawLayout.getGlobalVisibleRect(outRectView);
                        float move_x = event.getRawX() + dX + org_width / 2;
                        float move_y = event.getRawY() + dY + org_height / 2;
                        if (move_x >= 0 && move_y >= 0 && move_x <= outRectView.width() && move_y <= outRectView.height()) {
                            try {
                                JSONObject jOBJ = new JSONObject(mDangerousZonePoints);
                                // Writes key "H", the last vertex; path.close() joins it back to
                                // A.
                                JSONObject js = jOBJ.getJSONObject("H");
                                int cor_x = (int)(move_x * 98 / outRectView.width());
                                int cor_y = (int)(move_y * 98 / outRectView.height());
                                js.put("x", cor_x);
                                js.put("y", cor_y);
                                mDangerousZonePoints = jOBJ.toString();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            view.animate().x(mDrawLayout.getLeft() + outRectView.width() - org_width).setDuration(0).start();
                            view.animate().y(mDrawLayout.getTop() + outRectView.height() - org_height).setDuration(0).start();
                        }
                        updateDrawView();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
        // All eight handles are shown, since the polygon always uses all eight points.
        m1Image.setVisibility(View.VISIBLE);
        m2Image.setVisibility(View.VISIBLE);
        m3Image.setVisibility(View.VISIBLE);
        m4Image.setVisibility(View.VISIBLE);
        m5Image.setVisibility(View.VISIBLE);
        m6Image.setVisibility(View.VISIBLE);
        m7Image.setVisibility(View.VISIBLE);
        m8Image.setVisibility(View.VISIBLE);
        mSetSaveBtn = (Button) view.findViewById(R.id.dangerous_zone_save_btn);
        mSetCancelBtn = (Button) view.findViewById(R.id.dangerous_zone_cancel_btn);
        // Save runs the grid conversion and the network request; it does nothing until a first
        // draw has produced mDrawBitmap.
        mSetSaveBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                checkIsOverLapping();
            }
        });
        // Cancel clears the leaving warning first, then closes the host activity through
        // finishActivity after a successful save, or through plain finish otherwise.
        mSetCancelBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gAppDataMgr.setMotionMaskLeavingWarning(false);
                if (mIsSaved) {
                    ((PadSetDangerousZone16x10Activity)getActivity()).finishActivity();
                } else {
                    ((PadSetDangerousZone16x10Activity)getActivity()).finish();
                }
            }
        });
        // Both memory and disk caching are turned off for this request manager, so every opening
        // fetches the image from mImgUrl again.
        Glide.with(getContext())
            .applyDefaultRequestOptions(RequestOptions.skipMemoryCacheOf(true))
            .applyDefaultRequestOptions(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
            .load(mImgUrl)
            .into(mPreviewImage);
        // Removing first guarantees only one pending first-draw runnable, even if the view is
        // created again.
        handler.removeCallbacks(runDrawView);
        // Half a second gives the layout listener time to set the 16:9 size; runDrawView retries
        // on its own if the size is still zero.
        handler.postDelayed(runDrawView, 500);
    }

    /**
     * Parses all eight points from mDangerousZonePoints, moves each handle so its centre sits on
     * its point, then paints a closed, filled and outlined polygon through A to H into a new
     * bitmap shown by mDrawCanvas. A malformed JSON string or a missing key stops the method at
     * the catch, leaving handles, bitmap and dialog unchanged.
     */
    private void updateDrawView() {
        try {
            // getString accepts both the quoted defaults and the integers written by drags,
            // because org.json coerces numbers to strings here.
            JSONObject jOBJ = new JSONObject(mDangerousZonePoints);
            JSONObject js1 = jOBJ.getJSONObject("A");
            String x = js1.getString("x");
            String y = js1.getString("y");
            mCornerX1 = Float.valueOf(x);
            mCornerY1 = Float.valueOf(y);
            JSONObject js2 = jOBJ.getJSONObject("B");
            x = js2.getString("x");
            y = js2.getString("y");
            mCornerX2 = Float.valueOf(x);
            mCornerY2 = Float.valueOf(y);
            JSONObject js3 = jOBJ.getJSONObject("C");
            x = js3.getString("x");
            y = js3.getString("y");
            mCornerX3 = Float.valueOf(x);
            mCornerY3 = Float.valueOf(y);
            JSONObject js4 = jOBJ.getJSONObject("D");
            x = js4.getString("x");
            y = js4.getString("y");
            mCornerX4 = Float.valueOf(x);
            mCornerY4 = Float.valueOf(y);
            JSONObject js5 = jOBJ.getJSONObject("E");
            x = js5.getString("x");
            y = js5.getString("y");
            mCornerX5 = Float.valueOf(x);
            mCornerY5 = Float.valueOf(y);
            JSONObject js6 = jOBJ.getJSONObject("F");
            x = js6.getString("x");
            y = js6.getString("y");
            mCornerX6 = Float.valueOf(x);
            mCornerY6 = Float.valueOf(y);
            JSONObject js7 = jOBJ.getJSONObject("G");
            x = js7.getString("x");
            y = js7.getString("y");
            mCornerX7 = Float.valueOf(x);
            mCornerY7 = Float.valueOf(y);
            JSONObject js8 = jOBJ.getJSONObject("H");
            x = js8.getString("x");
            y = js8.getString("y");
            mCornerX8 = Float.valueOf(x);
            mCornerY8 = Float.valueOf(y);
            // The draw area's visible size is the reference for both handle positions and bitmap
            // size, matching the size the drag handlers divide by.
            Rect outRect = new Rect();
            mDrawLayout.getGlobalVisibleRect(outRect);
            // Back from 0–98 to pixels, minus half the handle so its centre lands on the point.
            // With width 1600, x 61 and a 60 px handle: 61 * 1600 / 98 ≈ 995.9, minus 30 gives
            // about 965.9.
            float X1 = mCornerX1 * outRect.width() / 98 - m1Image.getWidth() / 2;
            float Y1 = mCornerY1 * outRect.height() / 98 - m1Image.getHeight() / 2;
            m1Image.animate().x(X1).setDuration(0).start();
            m1Image.animate().y(Y1).setDuration(0).start();
            X1 = mCornerX2 * outRect.width() / 98 - m2Image.getWidth() / 2;
            Y1 = mCornerY2 * outRect.height() / 98 - m2Image.getHeight() / 2;
            m2Image.animate().x(X1).setDuration(0).start();
            m2Image.animate().y(Y1).setDuration(0).start();
            X1 = mCornerX3 * outRect.width() / 98 - m3Image.getWidth() / 2;
            Y1 = mCornerY3 * outRect.height() / 98 - m3Image.getHeight() / 2;
            m3Image.animate().x(X1).setDuration(0).start();
            m3Image.animate().y(Y1).setDuration(0).start();
            X1 = mCornerX4 * outRect.width() / 98 - m4Image.getWidth() / 2;
            Y1 = mCornerY4 * outRect.height() / 98 - m4Image.getHeight() / 2;
            m4Image.animate().x(X1).setDuration(0).start();
            m4Image.animate().y(Y1).setDuration(0).start();
            X1 = mCornerX5 * outRect.width() / 98 - m5Image.getWidth() / 2;
            Y1 = mCornerY5 * outRect.height() / 98 - m5Image.getHeight() / 2;
            m5Image.animate().x(X1).setDuration(0).start();
            m5Image.animate().y(Y1).setDuration(0).start();
            X1 = mCornerX6 * outRect.width() / 98 - m6Image.getWidth() / 2;
            Y1 = mCornerY6 * outRect.height() / 98 - m6Image.getHeight() / 2;
            m6Image.animate().x(X1).setDuration(0).start();
            m6Image.animate().y(Y1).setDuration(0).start();
            X1 = mCornerX7 * outRect.width() / 98 - m7Image.getWidth() / 2;
            Y1 = mCornerY7 * outRect.height() / 98 - m7Image.getHeight() / 2;
            m7Image.animate().x(X1).setDuration(0).start();
            m7Image.animate().y(Y1).setDuration(0).start();
            X1 = mCornerX8 * outRect.width() / 98 - m8Image.getWidth() / 2;
            Y1 = mCornerY8 * outRect.height() / 98 - m8Image.getHeight() / 2;
            m8Image.animate().x(X1).setDuration(0).start();
            m8Image.animate().y(Y1).setDuration(0).start();

            // The same points without the handle offset, as the polygon's vertices in bitmap
            // pixels.
            float pX1 = mCornerX1 * outRect.width() / 98;
            float pY1 = mCornerY1 * outRect.height() / 98;
            float pX2 = mCornerX2 * outRect.width() / 98;
            float pY2 = mCornerY2 * outRect.height() / 98;
            float pX3 = mCornerX3 * outRect.width() / 98;
            float pY3 = mCornerY3 * outRect.height() / 98;
            float pX4 = mCornerX4 * outRect.width() / 98;
            float pY4 = mCornerY4 * outRect.height() / 98;
            float pX5 = mCornerX5 * outRect.width() / 98;
            float pY5 = mCornerY5 * outRect.height() / 98;
            float pX6 = mCornerX6 * outRect.width() / 98;
            float pY6 = mCornerY6 * outRect.height() / 98;
            float pX7 = mCornerX7 * outRect.width() / 98;
            float pY7 = mCornerY7 * outRect.height() / 98;
            float pX8 = mCornerX8 * outRect.width() / 98;
            float pY8 = mCornerY8 * outRect.height() / 98;

            // A fresh transparent bitmap each call, so the previous outline never remains
            // underneath; untouched pixels stay fully transparent.
            mDrawBitmap = Bitmap.createBitmap(outRect.width(), outRect.height(), Bitmap.Config.ARGB_8888);
            Paint paint_fill = new Paint();
            paint_fill.setColor(getResources().getColor(R.color.bradetro_blue));
            // Must come after setColor, because setColor also replaces the alpha; 50 of 255 makes
            // the fill see-through over the preview.
            paint_fill.setAlpha(50);
            paint_fill.setStyle(Paint.Style.FILL);
            Paint paint_stroke = new Paint();
            paint_stroke.setColor(getResources().getColor(R.color.bradetro_blue));
            paint_stroke.setAntiAlias(true);
            paint_stroke.setStrokeWidth(2.5f);
            paint_stroke.setStyle(Paint.Style.STROKE);
            // Vertices are joined in A–H order; moving handles so edges cross gives a
            // self-crossing outline, which is drawn and later sampled exactly as painted.
            Path path = new Path();
            path.reset();
            path.moveTo(pX1, pY1);
            path.lineTo(pX2, pY2);
            path.lineTo(pX3, pY3);
            path.lineTo(pX4, pY4);
            path.lineTo(pX5, pY5);
            path.lineTo(pX6, pY6);
            path.lineTo(pX7, pY7);
            path.lineTo(pX8, pY8);
            // Closing joins H back to A, so the fill and the outline cover a complete ring of
            // eight edges.
            path.close();
            Canvas canvas = new Canvas(mDrawBitmap);
            // Fill first, then the stroke on top, so the outline stays fully opaque along the
            // fill's edge.
            canvas.drawPath(path, paint_fill);
            canvas.drawPath(path, paint_stroke);
            mDrawCanvas.setImageBitmap(mDrawBitmap);
            // Dismisses the dialog shown in onCreate; this also runs after each drag move, when
            // the dialog is usually already closed.
            showProgressDialog(false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    // Redraws once the draw layout has a visible size, otherwise retries later
    private final Runnable runDrawView = new Runnable() {
        @Override
        public void run() {
            // The draw area's visible size is zero until it has been laid out and shown, so it
            // serves as the readiness test.
            Rect rect_1 = new Rect();
            mDrawLayout.getGlobalVisibleRect(rect_1);
            // Only with a non-zero width can the bitmap be created, since createBitmap rejects a
            // width or height of zero.
            if (rect_1.width() > 0) {
                updateDrawView();
            } else {
                // Not laid out yet: try again in one second; this repeats until the size is known
                // or onDestroyView removes the callback.
                handler.removeCallbacks(runDrawView);
                handler.postDelayed(runDrawView, 1000);
            }
        }
    };

    /**
     * Turns the painted polygon into a 160-bit grid mask and sends it with the points. Every cell
     * starts at 1 and becomes 0 when one of its four sampled border lines hits a pixel whose blue
     * channel is non-zero; each row of 16 bits is written as four hex digits, followed by six
     * all-zero rows.
     */
    private void checkIsOverLapping() {
        // Without a first draw there is no bitmap to sample, so pressing Save does nothing and no
        // dialog appears.
        if (mDrawBitmap == null)
            return;
        // Stays visible until the request's onComplete or onFail dismisses it.
        showProgressDialog(true);
        int width = mDrawBitmap.getWidth();
        int height = mDrawBitmap.getHeight();
        int[] speicalInt = new int[2];
        m1Image.getLocationInWindow(speicalInt);
        int[] IntA = new int[2];
        m4Image.getLocationInWindow(IntA);
        int R = 160;
        // Cell size in bitmap pixels, truncated. For a 1600×900 bitmap each cell is 100×90 px;
        // with a width of 1605 the last 5 px columns fall outside every cell and are never
        // sampled.
        int line_size_w = width / 16;
        int line_size_h = height / 10;
        Integer value = 0;
        // Resets every cell to 1 (not covered) before sampling, so results from an earlier Save
        // press do not carry over.
        for(int i = 0; i < R; i++) {
            mSelectView[i].setTag(1);
        }
        // A cell is marked 0 when any pixel on its border is covered by the drawn zone
        for(int i = 0; i < R; i++) {
            // Clears any background the cell view had; the grid views are not used to show the
            // result.
            mSelectView[i].setBackgroundColor(Color.TRANSPARENT);
            // Row-major cell bounds. For cell 37 in a 1600×900 bitmap: column 37 % 16 = 5 and row
            // 37 / 16 = 2, so x runs 500–600 and y 180–270.
            int startX = (i % 16) * line_size_w;
            int endX = (i % 16 + 1 ) * line_size_w;
            int startY = (i / 16) * line_size_h;
            int endY = (i / 16 + 1) * line_size_h;
            // Top border: walks the cell's top row and stops at the first pixel with non-zero
            // blue, or at once if an earlier check already marked the cell.
            for(int j = startX; j < endX; j++){
                if (((Integer) mSelectView[i].getTag() != 0)){
                    int pixelColor = mDrawBitmap.getPixel(j,startY);
                    int pixelBlue = Color.blue(pixelColor);
                    if (pixelBlue != 0){
                        mSelectView[i].setTag(value);
                        break;
                    }
                }else{
                    break;
                }
            }
            // Bottom border: sampled at endY, the first row of the cell below, clamped to the last
            // bitmap row for the bottom row of cells.
            for(int j = startX; j < endX; j++){
                if (((Integer) mSelectView[i].getTag() != 0)){
                    int pixelColor = mDrawBitmap.getPixel(j, Math.min(endY, height - 1));
                    int pixelBlue = Color.blue(pixelColor);
                    if (pixelBlue != 0){
                        mSelectView[i].setTag(value);
                        break;
                    }
                }else{
                    break;
                }
            }
            // Left border: walks down the cell's first pixel column.
            for(int j = startY; j < endY; j++){
                if (((Integer) mSelectView[i].getTag() != 0)){
                    int pixelColor = mDrawBitmap.getPixel(startX,j);
                    int pixelBlue = Color.blue(pixelColor);
                    if (pixelBlue != 0){
                        mSelectView[i].setTag(value);
                        break;
                    }
                }else{
                    break;
                }
            }
            // Right border: sampled at endX, the first column of the next cell, clamped to the
            // last bitmap column for the right-most cells.
            for(int j = startY; j < endY; j++){
                if (((Integer) mSelectView[i].getTag() != 0)){
                    int pixelColor = mDrawBitmap.getPixel(Math.min(endX, width - 1), j);
                    int pixelBlue = Color.blue(pixelColor);
                    if (pixelBlue != 0){
                        mSelectView[i].setTag(value);
                        break;
                    }
                }else{
                    break;
                }
            }
        }
        //0~15
        StringBuffer sb16 = new StringBuffer ();
        // Row 0 of the grid; cell 0 becomes the most significant of the 16 bits.
        for(int i = 0; i < 16; i++){
            sb16.append(mSelectView[i].getTag());
        }
        // Reads the 16 tag digits as binary. Example: four 0s then twelve 1s is
        // "0000111111111111", which is 4095 and "fff" in hex, padded to "0fff".
        int decimal = Integer.parseInt(sb16.toString(), 2);
        String hex = Integer.toString(decimal, 16);
        // Leading zeros are dropped by Integer.toString, so padding restores a fixed four digits
        // per row; without it the rows would not line up in the joined string.
        hex = fixHexString(hex);
        //16~31
        StringBuffer sb16_31 = new StringBuffer ();
        // Row 1 of the grid, cells 16 to 31, packed the same way as row 0.
        for(int i = 16; i < 32; i++){
            sb16_31.append(mSelectView[i].getTag());
        }
        decimal = Integer.parseInt(sb16_31.toString(), 2);
        String hex_31 = Integer.toString(decimal, 16);
        hex_31 = fixHexString(hex_31);

        //32~47
        StringBuffer sb32_47 = new StringBuffer ();
        // Row 2 of the grid, cells 32 to 47.
        for(int i = 32; i < 48; i++){
            sb32_47.append(mSelectView[i].getTag());
        }
        decimal = Integer.parseInt(sb32_47.toString(), 2);
        String hex_47 = Integer.toString(decimal, 16);
        hex_47 = fixHexString(hex_47);

        //48~63
        StringBuffer sb48_63 = new StringBuffer ();
        // Row 3 of the grid, cells 48 to 63.
        for(int i = 48; i < 64; i++){
            sb48_63.append(mSelectView[i].getTag());
        }
        decimal = Integer.parseInt(sb48_63.toString(), 2);
        String hex_63 = Integer.toString(decimal, 16);
        hex_63 = fixHexString(hex_63);

        //64~79
        StringBuffer sb64_79 = new StringBuffer ();
        // Row 4 of the grid, cells 64 to 79.
        for(int i = 64; i < 80; i++){
            sb64_79.append(mSelectView[i].getTag());
        }
        decimal = Integer.parseInt(sb64_79.toString(), 2);
        String hex_79 = Integer.toString(decimal, 16);
        hex_79 = fixHexString(hex_79);

        //80~95
        StringBuffer sb80_95 = new StringBuffer ();
        // Row 5 of the grid, cells 80 to 95.
        for(int i = 80; i < 96; i++){
            sb80_95.append(mSelectView[i].getTag());
        }
        decimal = Integer.parseInt(sb80_95.toString(), 2);
        String hex_95 = Integer.toString(decimal, 16);
        hex_95 = fixHexString(hex_95);

        //96~111
        StringBuffer sb96_111 = new StringBuffer ();
        // Row 6 of the grid, cells 96 to 111.
        for(int i = 96; i < 112; i++){
            sb96_111.append(mSelectView[i].getTag());
        }
        decimal = Integer.parseInt(sb96_111.toString(), 2);
        String hex_111 = Integer.toString(decimal, 16);
        hex_111 = fixHexString(hex_111);

        //112~127
        StringBuffer sb112_127 = new StringBuffer ();
        // Row 7 of the grid, cells 112 to 127.
        for(int i = 112; i < 128; i++){
            sb112_127.append(mSelectView[i].getTag());
        }
        decimal = Integer.parseInt(sb112_127.toString(), 2);
        String hex_127 = Integer.toString(decimal, 16);
        hex_127 = fixHexString(hex_127);

        //128~143
        StringBuffer sb128_143 = new StringBuffer ();
        // Row 8 of the grid, cells 128 to 143.
        for(int i = 128; i < 144; i++){
            sb128_143.append(mSelectView[i].getTag());
        }
        decimal = Integer.parseInt(sb128_143.toString(), 2);
        String hex_143 = Integer.toString(decimal, 16);
        hex_143 = fixHexString(hex_143);

        //144~159
        StringBuffer sb144_159 = new StringBuffer ();
        // Row 9 of the grid, the last, cells 144 to 159.
        for(int i = 144; i < 160; i++){
            sb144_159.append(mSelectView[i].getTag());
        }
        decimal = Integer.parseInt(sb144_159.toString(), 2);
        String hex_159 = Integer.toString(decimal, 16);
        hex_159 = fixHexString(hex_159);

        // Padding rows: 16 zero bits each
        StringBuffer sb16_16 = new StringBuffer ();
        // Sixteen zeros parse to 0, which Integer.toString gives as "0" and fixHexString pads to
        // "0000".
        for(int i = 0; i < 16; i++){
            sb16_16.append(0);
        }
        decimal = Integer.parseInt(sb16_16.toString(), 2);
        String hex_16_16 = Integer.toString(decimal, 16);
        hex_16_16 = fixHexString(hex_16_16);

        // Ten grid rows plus six padding rows of four digits each give 64 hex characters,
        // upper-cased, so the mask always describes 16 rows of 16 bits.
        final String sending_hex = (hex + hex_31 + hex_47 + hex_63 + hex_79 + hex_95 + hex_111 + hex_127 + hex_143 + hex_159 + hex_16_16 + hex_16_16 + hex_16_16 + hex_16_16 + hex_16_16 + hex_16_16).toUpperCase();
        // Any non-zero on/off value from the arguments is sent as enabled.
        boolean isEnabled = mDangerousZoneOnOff != 0;
        // Sends the current points JSON together with the new mask; the callback only runs with
        // the result, so the stored region is not changed until the server accepts.
        mTestAPI.setDangerousZone(mSN, isEnabled, mDangerousZonePoints, sending_hex, new TestAPI.TestAPICancelCallback<JSONObject>() {
            @Override
            public void onComplete(JSONObject result) {
                showProgressDialog(false);
                try {
                    // Only a "res" of exactly the string "1" counts as success; anything else goes
                    // through onFail. A result without "res" throws here and is only logged, with
                    // the dialog already dismissed.
                    if (result.getString("res").equals("1")) {
                        mIsSaved = true;
                        mDangerousZoneRegion = sending_hex;
                        gAppDataMgr.setMotionMaskLeavingWarning(false);
                        ((PadSetDangerousZone16x10Activity)getActivity()).setPointAndRegion(mDangerousZonePoints, mDangerousZoneRegion);
                        // Marks the settings as changed in the shared object and stores the
                        // accepted points and mask there too, so other screens can read them
                        // without another request.
                        gAppDataMgr.setChangeSetting_setting_page(true);
                        gAppDataMgr.setDzConfig(true);
                        gAppDataMgr.setDzPointsRegion(mDangerousZonePoints, mDangerousZoneRegion);
                    } else {
                        // Reuses the failure path, whose only effect is closing the progress
                        // dialog.
                        onFail(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(boolean isCancel) {
                showProgressDialog(false);
            }
        });
    }

    /**
     * Left-pads a hex string shorter than four characters with zeros. Example: "5" gives cou 3 and
     * becomes "0005"; "3a" becomes "003a". A four-digit string is returned unchanged, and a 16-bit
     * value never gives more than four digits.
     */
    private String fixHexString(String hex) {
        if (hex.length() % 4 != 0) {
            // Only runs for lengths 1 to 3, so cou is always 1, 2 or 3 and exactly one branch
            // applies.
            int cou = 4 - hex.length();
            if(cou == 1){
                hex = "0" + hex;
            } else if(cou == 2){
                hex = "00" + hex;
            } else if(cou == 3){
                hex = "000" + hex;
            }
        }
        return hex;
    }

    /**
     * Binds the 160 grid views in index order; the index must match the row-major cell math in
     * checkIsOverLapping, where index i is column i % 16 and row i / 16.
     */
    private void initSelectZone(View view) {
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
    }

    /**
     * Builds the modal progress dialog once from the progress_dialog layout; showProgressDialog
     * only shows or dismisses this single instance.
     */
    private void setProgressDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.progress_dialog, null);
        mProgressDialog = builder.create();
        Window window = mProgressDialog.getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The four zeros remove the padding AlertDialog would otherwise put around the custom
        // view.
        mProgressDialog.setView(dialogView, 0, 0, 0, 0);
        // Touches outside do not close it; setCancelable is left at its default, so a back press
        // can still cancel it.
        mProgressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Shows or dismisses the one dialog built by setProgressDialog; it must not be called before
     * that method has run.
     */
    private void showProgressDialog(boolean isShow)
    {
        if(isShow == true)
        {
            mProgressDialog.show();
            // Transparent window background and dimming are applied on every show, so only the
            // custom view is drawn over a dimmed screen.
            mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mProgressDialog.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        else{

            mProgressDialog.dismiss();
        }
    }
}
