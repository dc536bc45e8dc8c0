/*
 * Lets the user drag eight handles over an image loaded from a URL to shape a closed polygon, then
 * turns that polygon into a 14 by 14 grid mask and passes both to TestAPI.setDangerousZone. The
 * points live in one JSON string, mDangerousZonePoints, keyed A to H on a 0–98 scale. Each drag
 * handler rewrites one key and calls updateDrawView, which re-places all handles and repaints the
 * polygon into mDrawBitmap. Saving runs checkIsOverLapping, which samples that bitmap cell by cell
 * and packs each grid row into four hex digits. A progress dialog built in onCreate stays up until
 * the first drawing succeeds, and again while a save is pending.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
 * Expects to be hosted by one of the two SetDangerousZoneActivity classes: the one in the pad
 * package when has_two_panes is true, the one in the phone package otherwise. Both the cancel
 * button and the save callback cast getActivity() to that type.
 */
public class SetDangerousZoneFragment extends Fragment {
    private static final String TAG = "DangerousZoneFragment";
    private MyBradeTroGlobalVariable gAppDataMgr;
    /**
     * Serial, image URL, points JSON and region hex, all taken from the arguments.
     * mDangerousZonePoints is rewritten on every in-bounds drag. mDangerousZoneRegion is replaced
     * by the sent hex only after a successful save.
     */
    private String mSN, mImgUrl, mDangerousZonePoints, mDangerousZoneRegion;
    /**
     * Read from dz_onoff with a default of 0. Any nonzero value is sent as true in the save
     * request.
     */
    private int mDangerousZoneOnOff;
    private ConstraintLayout mDrawLayout;
    /**
     * mDrawCanvas shows the rendered polygon bitmap over mPreviewImage. m1Image to m8Image are the
     * draggable handles for points A to H, in that order.
     */
    private ImageView mPreviewImage, mDrawCanvas,
                        m1Image, m2Image, m3Image, m4Image, m5Image, m6Image, m7Image, m8Image;
    /**
     * Point coordinates on the 0–98 scale, re-parsed from the JSON string at the start of every
     * updateDrawView call. Pair n belongs to the nth key of A..H.
     */
    private float mCornerX1, mCornerY1, mCornerX2, mCornerY2, mCornerX3, mCornerY3, mCornerX4, mCornerY4,
                        mCornerX5, mCornerY5, mCornerX6, mCornerY6, mCornerX7, mCornerY7, mCornerX8, mCornerY8;
    /**
     * Latest polygon rendering, sized to the draw layout's visible rect. It stays null until
     * updateDrawView first gets past its JSON parsing, which is why checkIsOverLapping returns
     * early on null.
     */
    private Bitmap mDrawBitmap;
    private Button mSetSaveBtn, mSetCancelBtn;
    private AlertDialog mProgressDialog;
    private TestAPI mTestAPI = new TestAPI();
    /**
     * True on two-pane layouts. It selects which activity class getActivity() is cast to when
     * cancelling and after a save.
     */
    private boolean mIsPad = false;
    /**
     * Schedules runDrawView. onDestroyView removes any post still pending.
     */
    private final Handler handler = new Handler();
    /**
     * One view per grid cell: 14 columns by 14 rows in row-major order. During checkIsOverLapping
     * each view's tag holds 1 or 0, and the tags are read back to build the hex mask.
     */
    private View mSelectView[] = new View[196];

    /**
     * Set only after the server reply carries res "1". From then on the cancel button closes
     * through finishActivity() instead of finish().
     */
    private boolean mIsSaved = false;

    /**
     * Reads the arguments, falls back to a default shape and builds and shows the progress dialog
     * before any view exists. updateDrawView dismisses the dialog once the first drawing is done.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Assumes the application object is a MyBradeTroGlobalVariable; any other type fails this
        // cast at creation.
        gAppDataMgr = (MyBradeTroGlobalVariable) getActivity().getApplicationContext();

        Bundle bundle = this.getArguments();
        if(bundle != null) {
            mSN = bundle.getString("sn");
            mImgUrl = bundle.getString("imageurl");
            mDangerousZonePoints = bundle.getString("dz_point");
            mDangerousZoneRegion = bundle.getString("dz_region");
            // An empty points string falls back to a default octagon on the 0–98 scale. Its
            // corners are (28,14), (28,84), (70,84) and (70,14), with midpoints at 49. A..H walk
            // down the left side, along the bottom, up the right side and back along the top. On a
            // 980-pixel-wide area x 28 lands at pixel 280.
            if (mDangerousZonePoints.isEmpty()) {
                mDangerousZonePoints = "{\"A\":{\"x\":\"28\",\"y\":\"14\"},\"B\":{\"x\":\"28\",\"y\":\"49\"},\"C\":{\"x\":\"28\",\"y\":\"84\"},\"D\":{\"x\":\"49\",\"y\":\"84\"},\"E\":{\"x\":\"70\",\"y\":\"84\"},\"F\":{\"x\":\"70\",\"y\":\"49\"},\"G\":{\"x\":\"70\",\"y\":\"14\"},\"H\":{\"x\":\"49\",\"y\":\"14\"}}";
            }
            // The flag is stored as is; this screen never changes it, only forwards it with the
            // save.
            mDangerousZoneOnOff = bundle.getInt("dz_onoff", 0);
        }

        // Resource-qualified boolean, so the layout configuration decides whether the pad or phone
        // activity class is assumed later.
        mIsPad = getActivity().getResources().getBoolean(R.bool.has_two_panes);

        // Must run before showProgressDialog, because showProgressDialog dereferences
        // mProgressDialog without a null check.
        setProgressDialog();
        showProgressDialog(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container. initialWidget then wires the grid, handles,
        // buttons and image load, and schedules the first draw.
        View view = inflater.inflate(R.layout.fragment_set_dangerous_zone, container, false);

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
        // Drops a pending runDrawView so it cannot read mDrawLayout or redraw after this view
        // hierarchy is torn down.
        handler.removeCallbacks(runDrawView);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Order matters here. The grid and handle views are looked up before the listeners and
     * runDrawView that use them. The first draw is only scheduled, because the draw layout has no
     * measured size yet at this point.
     */
    private void initialWidget(View v) {
        initSelectZone(v);

        mDrawLayout = v.findViewById(R.id.dangerous_zone_draw_view);
        mPreviewImage = v.findViewById(R.id.dangerous_zone_img);
        mDrawCanvas = v.findViewById(R.id.dangerous_zone_canvas);
        m1Image = v.findViewById(R.id.dangerous_zone_corner1);
        m2Image = v.findViewById(R.id.dangerous_zone_corner2);
        m3Image = v.findViewById(R.id.dangerous_zone_corner3);
        m4Image = v.findViewById(R.id.dangerous_zone_corner4);
        m5Image = v.findViewById(R.id.dangerous_zone_corner5);
        m6Image = v.findViewById(R.id.dangerous_zone_corner6);
        m7Image = v.findViewById(R.id.dangerous_zone_corner7);
        m8Image = v.findViewById(R.id.dangerous_zone_corner8);

        // Forces a 16:9 draw area. After the first layout pass the height becomes width * 9 / 16
        // in integer pixels. For example, a 1080-pixel-wide area becomes 607 pixels tall (9720 /
        // 16 = 607.5, truncated).
        mDrawLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewGroup.LayoutParams flayoutparam = mDrawLayout.getLayoutParams();
                flayoutparam.height = (mDrawLayout.getWidth() * 9 / 16);
                flayoutparam.width = mDrawLayout.getWidth();
                mDrawLayout.setLayoutParams(flayoutparam);

                // Removed after its first run, so later layout passes, including the one its own
                // setLayoutParams call requests, do not recompute the size again.
                mDrawLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        // Drag handler for point A. The dX/dY fields keep the offset between the handle's top-left
        // corner and the finger from ACTION_DOWN, so the handle keeps its grip point instead of
        // jumping to the finger. These fields live in the anonymous listener, so each handle keeps
        // its own gesture state.
        m1Image.setOnTouchListener(new View.OnTouchListener() {
            float dX;
            float dY;
            int org_width, org_height;
            float org_x, org_y;

            @Override
            public boolean onTouch(View view, MotionEvent event) {

                // Any touch on a handle sets this global flag, even one that ends without a move.
                // The cancel button and a successful save are the places in this class that clear
                // it again.
                gAppDataMgr.setMotionMaskLeavingWarning(true);

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        // Keeps ancestor views from intercepting the gesture, for example to
                        // scroll, while the handle is being dragged. UP or CANCEL hands
                        // interception back.
                        view.getParent().requestDisallowInterceptTouchEvent(true);

                        // The handle size is captured once per gesture and reused for the center
                        // computation on every following move.
                        org_width = view.getWidth();
                        org_height = view.getHeight();
                        org_x = view.getX();
                        org_y = view.getY();

                        // Adding this offset to a later raw finger position gives the handle's new
                        // x/y in its parent's coordinates.
                        dX = view.getX() - event.getRawX();
                        dY = view.getY() - event.getRawY();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        Rect rect_point = new Rect();
                        Rect rect_draw = new Rect();
                        view.getGlobalVisibleRect(rect_point);
                        // Only the width and height of rect_draw are used; they both bound and
                        // scale the handle's center.
                        mDrawLayout.getGlobalVisibleRect(rect_draw);

                        // Center of the handle where the finger would put it: the new left edge
                        // (raw + dX) plus half the width captured at ACTION_DOWN. For example, raw
                        // 500, dX −30 and width 60 give 500 − 30 + 30 = 500.
                        float _drag_x = event.getRawX() + dX + org_width / 2;
                        float _drag_y = event.getRawY() + dY + org_height / 2;

                        // Only a center inside 0..width by 0..height of the draw area updates the
                        // stored point. Positions exactly on the edges are accepted.
                        if ((_drag_x >= 0) && (_drag_y >= 0) &&
                                (_drag_x <= rect_draw.width()) && (_drag_y <= rect_draw.height())) {
                            try {
                                // Re-parses the shared string, rewrites key A and serializes the
                                // object back. The string stays the single source that
                                // updateDrawView and the save request both read.
                                JSONObject object = new JSONObject(mDangerousZonePoints);
                                JSONObject corner1 = object.getJSONObject("A");
                                // Converts pixels to the 0–98 scale with truncation. For example,
                                // center 490 in a 980-pixel-wide area gives 490 * 98 / 980 = 49.
                                // The values stored here are ints, while the defaults are quoted
                                // strings.
                                int draw_x = (int) (_drag_x * 98 / rect_draw.width());
                                int draw_y = (int) (_drag_y * 98 / rect_draw.height());
                                corner1.put("x", draw_x);
                                corner1.put("y", draw_y);
                                mDangerousZonePoints = object.toString();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Out of bounds, the stored point is left unchanged. The handle is
                            // moved to the draw layout's left + width − handle width and top +
                            // height − handle height. updateDrawView below then re-requests every
                            // handle position from the unchanged points.
                            view.animate()
                                    .x(mDrawLayout.getLeft() + (rect_draw.width()) - org_width)
                                    .setDuration(0).start();
                            view.animate()
                                    .y(mDrawLayout.getTop() + (rect_draw.height()) - org_height)
                                    .setDuration(0).start();
                        }
                        // Runs on every move, in or out of bounds, re-placing all eight handles
                        // and building a new bitmap each time.
                        updateDrawView();
                        break;

                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP: {
                        // Returns interception to the ancestors at the end of the gesture.
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    }

                    // Actions not handled above, such as a second finger going down, are reported
                    // as not consumed.
                    default:
                        return false;
                }
                return true;
            }
        });
        // Drag handler for point B, which sits at (28,49) in the default shape. It works exactly
        // like the point A handler but writes key B.
        m2Image.setOnTouchListener(new View.OnTouchListener() {
            float dX;
            float dY;
            int org_width, org_height;
            float org_x, org_y;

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
                        Rect rect_point = new Rect();
                        Rect rect_draw = new Rect();
                        view.getGlobalVisibleRect(rect_point);
                        mDrawLayout.getGlobalVisibleRect(rect_draw);

                        float _drag_x = event.getRawX() + dX + org_width / 2;
                        float _drag_y = event.getRawY() + dY + org_height / 2;

                        if ((_drag_x >= 0) && (_drag_y >= 0) &&
                                (_drag_x <= rect_draw.width()) && (_drag_y <= rect_draw.height())) {
                            try {
                                JSONObject object = new JSONObject(mDangerousZonePoints);
                                JSONObject corner1 = object.getJSONObject("B");
                                int draw_x = (int) (_drag_x * 98 / rect_draw.width());
                                int draw_y = (int) (_drag_y * 98 / rect_draw.height());
                                corner1.put("x", draw_x);
                                corner1.put("y", draw_y);
                                mDangerousZonePoints = object.toString();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            view.animate()
                                    .x(mDrawLayout.getLeft() + (rect_draw.width()) - org_width)
                                    .setDuration(0).start();
                            view.animate()
                                    .y(mDrawLayout.getTop() + (rect_draw.height()) - org_height)
                                    .setDuration(0).start();
                        }
                        updateDrawView();
                        break;

                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP: {
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    }

                    default:
                        return false;
                }
                return true;
            }
        });
        // Drag handler for point C, the default (28,84) corner. Same steps as point A, writing key
        // C.
        m3Image.setOnTouchListener(new View.OnTouchListener() {
            float dX;
            float dY;
            int org_width, org_height;
            float org_x, org_y;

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
                        Rect rect_point = new Rect();
                        Rect rect_draw = new Rect();
                        view.getGlobalVisibleRect(rect_point);
                        mDrawLayout.getGlobalVisibleRect(rect_draw);

                        float _drag_x = event.getRawX() + dX + org_width / 2;
                        float _drag_y = event.getRawY() + dY + org_height / 2;

                        if ((_drag_x >= 0) && (_drag_y >= 0) &&
                                (_drag_x <= rect_draw.width()) && (_drag_y <= rect_draw.height())) {
                            try {
                                JSONObject object = new JSONObject(mDangerousZonePoints);
                                JSONObject corner1 = object.getJSONObject("C");
                                int draw_x = (int) (_drag_x * 98 / rect_draw.width());
                                int draw_y = (int) (_drag_y * 98 / rect_draw.height());
                                corner1.put("x", draw_x);
                                corner1.put("y", draw_y);
                                mDangerousZonePoints = object.toString();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            view.animate()
                                    .x(mDrawLayout.getLeft() + (rect_draw.width()) - org_width)
                                    .setDuration(0).start();
                            view.animate()
                                    .y(mDrawLayout.getTop() + (rect_draw.height()) - org_height)
                                    .setDuration(0).start();
                        }
                        updateDrawView();
                        break;

                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP: {
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    }

                    default:
                        return false;
                }
                return true;
            }
        });
        // Drag handler for point D, default (49,84) on the bottom edge. Same steps as point A,
        // writing key D.
        m4Image.setOnTouchListener(new View.OnTouchListener() {
            float dX;
            float dY;
            int org_width, org_height;
            float org_x, org_y;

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
                        Rect rect_point = new Rect();
                        Rect rect_draw = new Rect();
                        view.getGlobalVisibleRect(rect_point);
                        mDrawLayout.getGlobalVisibleRect(rect_draw);

                        float _drag_x = event.getRawX() + dX + org_width / 2;
                        float _drag_y = event.getRawY() + dY + org_height / 2;

                        if ((_drag_x >= 0) && (_drag_y >= 0) &&
                                (_drag_x <= rect_draw.width()) && (_drag_y <= rect_draw.height())) {
                            try {
                                JSONObject object = new JSONObject(mDangerousZonePoints);
                                JSONObject corner1 = object.getJSONObject("D");
                                int draw_x = (int) (_drag_x * 98 / rect_draw.width());
                                int draw_y = (int) (_drag_y * 98 / rect_draw.height());
                                corner1.put("x", draw_x);
                                corner1.put("y", draw_y);
                                mDangerousZonePoints = object.toString();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            view.animate()
                                    .x(mDrawLayout.getLeft() + (rect_draw.width()) - org_width)
                                    .setDuration(0).start();
                            view.animate()
                                    .y(mDrawLayout.getTop() + (rect_draw.height()) - org_height)
                                    .setDuration(0).start();
                        }
                        updateDrawView();
                        break;

                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP: {
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    }

                    default:
                        return false;
                }
                return true;
            }
        });
        // Drag handler for point E, the default (70,84) corner. Same steps as point A, writing key
        // E.
        m5Image.setOnTouchListener(new View.OnTouchListener() {
            float dX;
            float dY;
            int org_width, org_height;
            float org_x, org_y;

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
                        Rect rect_point = new Rect();
                        Rect rect_draw = new Rect();
                        view.getGlobalVisibleRect(rect_point);
                        mDrawLayout.getGlobalVisibleRect(rect_draw);

                        float _drag_x = event.getRawX() + dX + org_width / 2;
                        float _drag_y = event.getRawY() + dY + org_height / 2;

                        if ((_drag_x >= 0) && (_drag_y >= 0) &&
                                (_drag_x <= rect_draw.width()) && (_drag_y <= rect_draw.height())) {
                            try {
                                JSONObject object = new JSONObject(mDangerousZonePoints);
                                JSONObject corner1 = object.getJSONObject("E");
                                int draw_x = (int) (_drag_x * 98 / rect_draw.width());
                                int draw_y = (int) (_drag_y * 98 / rect_draw.height());
                                corner1.put("x", draw_x);
                                corner1.put("y", draw_y);
                                mDangerousZonePoints = object.toString();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            view.animate()
                                    .x(mDrawLayout.getLeft() + (rect_draw.width()) - org_width)
                                    .setDuration(0).start();
                            view.animate()
                                    .y(mDrawLayout.getTop() + (rect_draw.height()) - org_height)
                                    .setDuration(0).start();
                        }
                        updateDrawView();
                        break;

                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP: {
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    }

                    default:
                        return false;
                }
                return true;
            }
        });
        // Drag handler for point F, default (70,49) on the right side. Same steps as point A,
        // writing key F.
        m6Image.setOnTouchListener(new View.OnTouchListener() {
            float dX;
            float dY;
            int org_width, org_height;
            float org_x, org_y;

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
                        Rect rect_point = new Rect();
                        Rect rect_draw = new Rect();
                        view.getGlobalVisibleRect(rect_point);
                        mDrawLayout.getGlobalVisibleRect(rect_draw);

                        float _drag_x = event.getRawX() + dX + org_width / 2;
                        float _drag_y = event.getRawY() + dY + org_height / 2;

                        if ((_drag_x >= 0) && (_drag_y >= 0) &&
                                (_drag_x <= rect_draw.width()) && (_drag_y <= rect_draw.height())) {
                            try {
                                JSONObject object = new JSONObject(mDangerousZonePoints);
                                JSONObject corner1 = object.getJSONObject("F");
                                int draw_x = (int) (_drag_x * 98 / rect_draw.width());
                                int draw_y = (int) (_drag_y * 98 / rect_draw.height());
                                corner1.put("x", draw_x);
                                corner1.put("y", draw_y);
                                mDangerousZonePoints = object.toString();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            view.animate()
                                    .x(mDrawLayout.getLeft() + (rect_draw.width()) - org_width)
                                    .setDuration(0).start();
                            view.animate()
                                    .y(mDrawLayout.getTop() + (rect_draw.height()) - org_height)
                                    .setDuration(0).start();
                        }
                        updateDrawView();
                        break;

                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP: {
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    }

                    default:
                        return false;
                }
                return true;
            }
        });
        // Drag handler for point G, the default (70,14) corner. Same steps as point A, writing key
        // G.
        m7Image.setOnTouchListener(new View.OnTouchListener() {
            float dX;
            float dY;
            int org_width, org_height;
            float org_x, org_y;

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
                        Rect rect_point = new Rect();
                        Rect rect_draw = new Rect();
                        view.getGlobalVisibleRect(rect_point);
                        mDrawLayout.getGlobalVisibleRect(rect_draw);

                        float _drag_x = event.getRawX() + dX + org_width / 2;
                        float _drag_y = event.getRawY() + dY + org_height / 2;

                        if ((_drag_x >= 0) && (_drag_y >= 0) &&
                                (_drag_x <= rect_draw.width()) && (_drag_y <= rect_draw.height())) {
                            try {
                                JSONObject object = new JSONObject(mDangerousZonePoints);
                                JSONObject corner1 = object.getJSONObject("G");
                                int draw_x = (int) (_drag_x * 98 / rect_draw.width());
                                int draw_y = (int) (_drag_y * 98 / rect_draw.height());
                                corner1.put("x", draw_x);
                                corner1.put("y", draw_y);
                                mDangerousZonePoints = object.toString();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            view.animate()
                                    .x(mDrawLayout.getLeft() + (rect_draw.width()) - org_width)
                                    .setDuration(0).start();
                            view.animate()
                                    .y(mDrawLayout.getTop() + (rect_draw.height()) - org_height)
                                    .setDuration(0).start();
                        }
                        updateDrawView();
                        break;

                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP: {
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    }

                    default:
                        return false;
                }
                return true;
            }
        });
        // Drag handler for point H, default (49,14) on the top edge. It closes the outline back
        // toward A and otherwise matches the point A handler, writing key H.
        m8Image.setOnTouchListener(new View.OnTouchListener() {
            float dX;
            float dY;
            int org_width, org_height;
            float org_x, org_y;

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
                        Rect rect_point = new Rect();
                        Rect rect_draw = new Rect();
                        view.getGlobalVisibleRect(rect_point);
                        mDrawLayout.getGlobalVisibleRect(rect_draw);

                        float _drag_x = event.getRawX() + dX + org_width / 2;
                        float _drag_y = event.getRawY() + dY + org_height / 2;

                        if ((_drag_x >= 0) && (_drag_y >= 0) &&
                                (_drag_x <= rect_draw.width()) && (_drag_y <= rect_draw.height())) {
                            try {
                                JSONObject object = new JSONObject(mDangerousZonePoints);
                                JSONObject corner1 = object.getJSONObject("H");
                                int draw_x = (int) (_drag_x * 98 / rect_draw.width());
                                int draw_y = (int) (_drag_y * 98 / rect_draw.height());
                                corner1.put("x", draw_x);
                                corner1.put("y", draw_y);
                                mDangerousZonePoints = object.toString();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            view.animate()
                                    .x(mDrawLayout.getLeft() + (rect_draw.width()) - org_width)
                                    .setDuration(0).start();
                            view.animate()
                                    .y(mDrawLayout.getTop() + (rect_draw.height()) - org_height)
                                    .setDuration(0).start();
                        }
                        updateDrawView();
                        break;

                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP: {
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    }

                    default:
                        return false;
                }
                return true;
            }
        });

        // The handles are visible before the first draw positions them. Until runDrawView
        // succeeds, they sit wherever the layout places them.
        m1Image.setVisibility(View.VISIBLE);
        m2Image.setVisibility(View.VISIBLE);
        m3Image.setVisibility(View.VISIBLE);
        m4Image.setVisibility(View.VISIBLE);
        m5Image.setVisibility(View.VISIBLE);
        m6Image.setVisibility(View.VISIBLE);
        m7Image.setVisibility(View.VISIBLE);
        m8Image.setVisibility(View.VISIBLE);

        mSetSaveBtn = v.findViewById(R.id.dangerous_zone_save_btn);
        mSetCancelBtn = v.findViewById(R.id.dangerous_zone_cancel_btn);

        // Save renders the mask from the bitmap currently shown. It does nothing when no drawing
        // exists yet.
        mSetSaveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkIsOverLapping();
            }
        });
        mSetCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the flag the handles set, before the activity closes.
                gAppDataMgr.setMotionMaskLeavingWarning(false);

                // After a successful save the activity's own finishActivity() is called; otherwise
                // plain finish() is used. mIsPad decides which activity class is assumed.
                if (mIsPad) {
                    if (mIsSaved)
                        ((SetDangerousZoneActivity)getActivity()).finishActivity();
                    else
                        ((SetDangerousZoneActivity)getActivity()).finish();
                } else {
                    if (mIsSaved)
                        ((com.bradetro.phone.SetDangerousZoneActivity)getActivity()).finishActivity();
                    else
                        ((com.bradetro.phone.SetDangerousZoneActivity)getActivity()).finish();
                }
            }
        });

        // Loads the preview with Glide's memory and disk caching turned off, so the image at
        // mImgUrl is fetched again rather than served from a cache.
        Glide.with(getContext())
                .applyDefaultRequestOptions(RequestOptions.skipMemoryCacheOf(true))
                .applyDefaultRequestOptions(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                .load(mImgUrl)
                .into(mPreviewImage);

        // Clears any earlier post, then schedules the first draw attempt 500 ms out. runDrawView
        // keeps retrying until the draw layout has a width.
        handler.removeCallbacks(runDrawView);
        handler.postDelayed(runDrawView, 500);
    }

    // Retries drawing until the draw layout has been laid out
    private final Runnable runDrawView = new Runnable() {
        // Retries every 1000 ms while the visible width is 0. The check also keeps
        // Bitmap.createBitmap in updateDrawView from receiving a zero width, which it rejects.
        public void run() {
            Rect rect_draw = new Rect();
            mDrawLayout.getGlobalVisibleRect(rect_draw);
            if (rect_draw.width() > 0) {
                updateDrawView();
            } else {
                handler.removeCallbacks(runDrawView);
                handler.postDelayed(runDrawView, 1000);
            }
        }
    };

    /**
     * Parses all eight points and positions each handle so its center sits on its point. It then
     * paints the filled and outlined polygon into a fresh bitmap, shows it and dismisses the
     * progress dialog. A JSONException while parsing stops it before any handle moves, leaving the
     * previous drawing and the dialog as they were.
     */
    private void updateDrawView() {
        try {
            JSONObject object = new JSONObject(mDangerousZonePoints);
            JSONObject corner1 = object.getJSONObject("A");
            // getString returns text both for the quoted default values and for the ints stored by
            // the drag handlers, and Float.valueOf parses either form.
            mCornerX1 = Float.valueOf(corner1.getString("x"));
            mCornerY1 = Float.valueOf(corner1.getString("y"));
            JSONObject corner2 = object.getJSONObject("B");
            mCornerX2 = Float.valueOf(corner2.getString("x"));
            mCornerY2 = Float.valueOf(corner2.getString("y"));
            JSONObject corner3 = object.getJSONObject("C");
            mCornerX3 = Float.valueOf(corner3.getString("x"));
            mCornerY3 = Float.valueOf(corner3.getString("y"));
            JSONObject corner4 = object.getJSONObject("D");
            mCornerX4 = Float.valueOf(corner4.getString("x"));
            mCornerY4 = Float.valueOf(corner4.getString("y"));
            JSONObject corner5 = object.getJSONObject("E");
            mCornerX5 = Float.valueOf(corner5.getString("x"));
            mCornerY5 = Float.valueOf(corner5.getString("y"));
            JSONObject corner6 = object.getJSONObject("F");
            mCornerX6 = Float.valueOf(corner6.getString("x"));
            mCornerY6 = Float.valueOf(corner6.getString("y"));
            JSONObject corner7 = object.getJSONObject("G");
            mCornerX7 = Float.valueOf(corner7.getString("x"));
            mCornerY7 = Float.valueOf(corner7.getString("y"));
            JSONObject corner8 = object.getJSONObject("H");
            mCornerX8 = Float.valueOf(corner8.getString("x"));
            mCornerY8 = Float.valueOf(corner8.getString("y"));

            // The visible rect of the draw layout is the pixel space that the 0–98 scale maps
            // onto, both here and in the drag handlers.
            Rect rect_draw = new Rect();
            mDrawLayout.getGlobalVisibleRect(rect_draw);

            // Scales back to pixels and shifts by half the handle size so the handle is centered.
            // For example, x 28 in a 980-pixel width with a 60-pixel handle gives 28 * 980 / 98 −
            // 30 = 250.
            float next_corner_1_x = (mCornerX1 * rect_draw.width() / 98) - (m1Image.getWidth() / 2);
            float next_corner_1_y = (mCornerY1 * rect_draw.height() / 98) - (m1Image.getHeight() / 2);
            m1Image.animate().x(next_corner_1_x).setDuration(0).start();
            m1Image.animate().y(next_corner_1_y).setDuration(0).start();

            float next_corner_2_x = (mCornerX2 * rect_draw.width() / 98) - (m2Image.getWidth() / 2);
            float next_corner_2_y = (mCornerY2 * rect_draw.height() / 98) - (m2Image.getHeight() / 2);
            m2Image.animate().x(next_corner_2_x).setDuration(0).start();
            m2Image.animate().y(next_corner_2_y).setDuration(0).start();

            float next_corner_3_x = (mCornerX3 * rect_draw.width() / 98) - (m3Image.getWidth() / 2);
            float next_corner_3_y = (mCornerY3 * rect_draw.height() / 98) - (m3Image.getHeight() / 2);
            m3Image.animate().x(next_corner_3_x).setDuration(0).start();
            m3Image.animate().y(next_corner_3_y).setDuration(0).start();

            float next_corner_4_x = (mCornerX4 * rect_draw.width() / 98) - (m4Image.getWidth() / 2);
            float next_corner_4_y = (mCornerY4 * rect_draw.height() / 98) - (m4Image.getHeight() / 2);
            m4Image.animate().x(next_corner_4_x).setDuration(0).start();
            m4Image.animate().y(next_corner_4_y).setDuration(0).start();

            float next_corner_5_x = (mCornerX5 * rect_draw.width() / 98) - (m5Image.getWidth() / 2);
            float next_corner_5_y = (mCornerY5 * rect_draw.height() / 98) - (m5Image.getHeight() / 2);
            m5Image.animate().x(next_corner_5_x).setDuration(0).start();
            m5Image.animate().y(next_corner_5_y).setDuration(0).start();

            float next_corner_6_x = (mCornerX6 * rect_draw.width() / 98) - (m6Image.getWidth() / 2);
            float next_corner_6_y = (mCornerY6 * rect_draw.height() / 98) - (m6Image.getHeight() / 2);
            m6Image.animate().x(next_corner_6_x).setDuration(0).start();
            m6Image.animate().y(next_corner_6_y).setDuration(0).start();

            float next_corner_7_x = (mCornerX7 * rect_draw.width() / 98) - (m7Image.getWidth() / 2);
            float next_corner_7_y = (mCornerY7 * rect_draw.height() / 98) - (m7Image.getHeight() / 2);
            m7Image.animate().x(next_corner_7_x).setDuration(0).start();
            m7Image.animate().y(next_corner_7_y).setDuration(0).start();

            float next_corner_8_x = (mCornerX8 * rect_draw.width() / 98) - (m8Image.getWidth() / 2);
            float next_corner_8_y = (mCornerY8 * rect_draw.height() / 98) - (m8Image.getHeight() / 2);
            m8Image.animate().x(next_corner_8_x).setDuration(0).start();
            m8Image.animate().y(next_corner_8_y).setDuration(0).start();

            // Unshifted pixel positions of the points, used as the path vertices.
            float draw_corner_1_x = mCornerX1 * rect_draw.width() / 98;
            float draw_corner_1_y = mCornerY1 * rect_draw.height() / 98;
            float draw_corner_2_x = mCornerX2 * rect_draw.width() / 98;
            float draw_corner_2_y = mCornerY2 * rect_draw.height() / 98;
            float draw_corner_3_x = mCornerX3 * rect_draw.width() / 98;
            float draw_corner_3_y = mCornerY3 * rect_draw.height() / 98;
            float draw_corner_4_x = mCornerX4 * rect_draw.width() / 98;
            float draw_corner_4_y = mCornerY4 * rect_draw.height() / 98;
            float draw_corner_5_x = mCornerX5 * rect_draw.width() / 98;
            float draw_corner_5_y = mCornerY5 * rect_draw.height() / 98;
            float draw_corner_6_x = mCornerX6 * rect_draw.width() / 98;
            float draw_corner_6_y = mCornerY6 * rect_draw.height() / 98;
            float draw_corner_7_x = mCornerX7 * rect_draw.width() / 98;
            float draw_corner_7_y = mCornerY7 * rect_draw.height() / 98;
            float draw_corner_8_x = mCornerX8 * rect_draw.width() / 98;
            float draw_corner_8_y = mCornerY8 * rect_draw.height() / 98;

            // Each call creates a new bitmap and replaces mDrawBitmap, so checkIsOverLapping
            // always samples the latest rendering. Its size equals the visible rect, so the grid
            // sampling shares the same pixel space as the path.
            mDrawBitmap = Bitmap.createBitmap(rect_draw.width(), rect_draw.height(),
                    Bitmap.Config.ARGB_8888);

            // The fill uses the brand color at alpha 50 of 255. The outline uses the same color
            // with a 7.5-pixel stroke. The fill is drawn first so the outline sits on top of it.
            Paint p = new Paint();
            p.setColor(getResources().getColor(R.color.bradetro_blue));
            p.setAlpha(50);
            p.setStyle(Paint.Style.FILL);

            Paint p2 = new Paint();
            p2.setColor(getResources().getColor(R.color.bradetro_blue));
            p2.setStrokeWidth(7.5f);
            p2.setStyle(Paint.Style.STROKE);

            // Vertices run A through H and close back to A, so the handle order alone defines the
            // outline.
            Path path = new Path();
            path.reset();
            path.moveTo(draw_corner_1_x, draw_corner_1_y);
            path.lineTo(draw_corner_2_x, draw_corner_2_y);
            path.lineTo(draw_corner_3_x, draw_corner_3_y);
            path.lineTo(draw_corner_4_x, draw_corner_4_y);
            path.lineTo(draw_corner_5_x, draw_corner_5_y);
            path.lineTo(draw_corner_6_x, draw_corner_6_y);
            path.lineTo(draw_corner_7_x, draw_corner_7_y);
            path.lineTo(draw_corner_8_x, draw_corner_8_y);
            path.close();

            Canvas c = new Canvas(mDrawBitmap);
            c.drawPath(path, p);
            c.drawPath(path, p2);

            mDrawCanvas.setImageBitmap(mDrawBitmap);

            // Dismisses the dialog opened in onCreate or by a save. Calling dismiss on a dialog
            // that is not showing has no effect, so repeated redraws are harmless.
            showProgressDialog(false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the current bitmap into a 14 x 14 mask. A cell's tag becomes 0 when any pixel sampled
     * on its border was painted by the polygon, and stays 1 otherwise. The rows are then packed to
     * hex and sent along with the points.
     */
    private void checkIsOverLapping() {
        if (mDrawBitmap == null)
            return;
        // Shown here and dismissed in either callback of the save request.
        showProgressDialog(true);

        int _width, _height;

        _width = mDrawBitmap.getWidth();
        _height = mDrawBitmap.getHeight();

        int _m1_location[] = new int[2];
        m1Image.getLocationInWindow(_m1_location);

        int _m4_location[] = new int[2];
        m4Image.getLocationInWindow(_m4_location);

        int _5_5_width;
        // Cell size in whole pixels. A 980 x 551 bitmap gives 70 x 39 cells (551 / 14 = 39.36,
        // truncated), so the samples reach x 0..979 and y 0..546.
        int _db = 14;
        _5_5_width = (_width/_db);

        int _5_5_height;
        _5_5_height = (_height/_db);

        // Every cell starts at 1; only a hit on one of its borders flips it to 0.
        for(int s = 0; s < 196; s++)
            mSelectView[s].setTag(1);


        for (int s = 0; s < 196; s++) {
            // Clears the cell view's background. The result is carried by the tag, not by the
            // color.
            mSelectView[s].setBackgroundColor(Color.TRANSPARENT);

            // Index s maps row-major: s = 15 is row 1, column 1. With 70 x 39 cells it spans x
            // 70..140 and y 39..78.
            int _row = s / 14;
            int _col = s % 14;

            int start_x = _col * _5_5_width;
            int start_y = _row * _5_5_height;
            int end_x = (_col+1) * _5_5_width;
            int end_y = (_row+1) * _5_5_height;

            // test 上邊
            for (int bottom = start_x; bottom < end_x; bottom++){
                // Skips the remaining samples once an earlier edge has already marked the cell 0.
                if((Integer)mSelectView[s].getTag() == 0)
                    break;

                // The fresh bitmap starts fully transparent, so untouched pixels read 0. A nonzero
                // blue component therefore means the fill or stroke reached this pixel, provided
                // the brand color has any blue in it. Only cell borders are sampled, so a shape
                // lying wholly inside one cell's interior leaves that cell at 1.
                if(Color.blue(mDrawBitmap.getPixel(bottom,start_y)) != 0) {
                    mSelectView[s].setTag(0);
                    break;
                }
            }

            // test 下邊
            for (int top = start_x; top < end_x; top++){
                if((Integer)mSelectView[s].getTag() == 0)
                    break;

                // Tests the row at end_y, which is also the first row of the cell below, or the
                // bitmap's last row when end_y reaches the bitmap height.
                if(Color.blue(mDrawBitmap.getPixel(top,Math.min(end_y, _height - 1))) != 0) {
                    mSelectView[s].setTag(0);
                    break;
                }
            }

            // test 左邊
            for (int left = start_y; left < end_y; left++){
                // Walks down the left border at start_x, from start_y up to but not including
                // end_y.
                if((Integer)mSelectView[s].getTag() == 0)
                    break;

                // The same blue test as the top edge, applied to the left border column.
                if(Color.blue(mDrawBitmap.getPixel(start_x,left)) != 0) {
                    mSelectView[s].setTag(0);
                    break;
                }
            }

            // test 右邊
            for (int right = start_y; right < end_y; right++){
                if((Integer)mSelectView[s].getTag() == 0)
                    break;

                // Tests the column at end_x, which is also the first column of the next cell, or
                // the bitmap's last column when end_x reaches the bitmap width.
                if(Color.blue(mDrawBitmap.getPixel(Math.min(end_x, _width - 1),right)) != 0) {
                    mSelectView[s].setTag(0);
                    break;
                }
            }
        }



        // Row 0 (cells 0–13) becomes a 14-digit string of tags in column order. Two 0 bits pad it
        // to 16, and the result is read as binary and written as hex. All ones gives
        // 1111111111111100 = 65532 = fffc. Cells 0–6 at 0 and 7–13 at 1 give 0000000111111100 =
        // 508 = 1fc, which is later padded to 01fc.
        StringBuffer _new_sb_0_to_15 = new StringBuffer();
        for (int four_to_0a = 0; four_to_0a < 14; four_to_0a++) {
            _new_sb_0_to_15.append(mSelectView[four_to_0a].getTag());
        }
        _new_sb_0_to_15.append("00");
        String _sum_0_to_15 = _new_sb_0_to_15.toString();
        // The tags are Integers 0 or 1, so append writes single digits and the radix-2 parse
        // succeeds. Sixteen bits keep the value below 65536, so the hex has at most four digits.
        int parseInt_0_to_15 = Integer.parseInt(_sum_0_to_15 , 2);
        String _new_string_0_to_15 = Integer.toString(parseInt_0_to_15 , 16);
        // Integer.toString drops leading zeros, so fixHexString restores a fixed width of four
        // digits per row. An all-zero row becomes 0000.
        _new_string_0_to_15 = fixHexString(_new_string_0_to_15);


        // Row 1, cells 14–27. Rows 2 to 13 below repeat the same packing, each block taking the
        // next 14 indexes.
        StringBuffer _new_sb_16_to_31 = new StringBuffer();
        for (int six_to_x = 14; six_to_x < 28; six_to_x++) {
            _new_sb_16_to_31.append(mSelectView[six_to_x].getTag());
        }
        _new_sb_16_to_31.append("00");
        String _sum_16_to_31 = _new_sb_16_to_31.toString();
        int parseInt_16_to_31 = Integer.parseInt(_sum_16_to_31 , 2);
        String _new_string_16_to_31 = Integer.toString(parseInt_16_to_31 , 16);
        _new_string_16_to_31 = fixHexString(_new_string_16_to_31);

        // Row 2, cells 28–41.
        StringBuffer _new_sb_32_to_47 = new StringBuffer();
        for (int nine_to_3q = 28; nine_to_3q < 42; nine_to_3q++) {
            _new_sb_32_to_47.append(mSelectView[nine_to_3q].getTag());
        }
        _new_sb_32_to_47.append("00");
        String _sum_32_to_47 = _new_sb_32_to_47.toString();
        int parseInt_32_to_47 = Integer.parseInt(_sum_32_to_47 , 2);
        String _new_string_32_to_47 = Integer.toString(parseInt_32_to_47 , 16);
        _new_string_32_to_47 = fixHexString(_new_string_32_to_47);

        StringBuffer _new_sb_48_to_63 = new StringBuffer();
        for (int ten_to_4v = 42; ten_to_4v < 56; ten_to_4v++) {
            _new_sb_48_to_63.append(mSelectView[ten_to_4v].getTag());
        }
        _new_sb_48_to_63.append("00");
        String _sum_48_to_63 = _new_sb_48_to_63.toString();
        int parseInt_48_to_63 = Integer.parseInt(_sum_48_to_63 , 2);
        String _new_string_48_to_63 = Integer.toString(parseInt_48_to_63 , 16);
        _new_string_48_to_63 = fixHexString(_new_string_48_to_63);

        StringBuffer _new_sb_64_to_79 = new StringBuffer();
        for (int eleven_to_59 = 56; eleven_to_59 < 70; eleven_to_59++) {
            _new_sb_64_to_79.append(mSelectView[eleven_to_59].getTag());
        }
        _new_sb_64_to_79.append("00");
        String _sum_64_to_79 = _new_sb_64_to_79.toString();
        int parseInt_64_to_79 = Integer.parseInt(_sum_64_to_79 , 2);
        String _new_string_64_to_79 = Integer.toString(parseInt_64_to_79 , 16);
        _new_string_64_to_79 = fixHexString(_new_string_64_to_79);

        // Row 5, cells 70–83.
        StringBuffer _new_sb_80_to_95 = new StringBuffer();
        for (int twelve_to_6n = 70; twelve_to_6n < 84; twelve_to_6n++) {
            _new_sb_80_to_95.append(mSelectView[twelve_to_6n].getTag());
        }
        _new_sb_80_to_95.append("00");
        String _sum_80_to_95 = _new_sb_80_to_95.toString();
        int parseInt_80_to_95 = Integer.parseInt(_sum_80_to_95 , 2);
        String _new_string_80_to_95 = Integer.toString(parseInt_80_to_95 , 16);
        _new_string_80_to_95 = fixHexString(_new_string_80_to_95);

        StringBuffer _new_sb_96_to_111 = new StringBuffer();
        for (int thirteen_to_6b = 84; thirteen_to_6b < 98; thirteen_to_6b++) {
            _new_sb_96_to_111.append(mSelectView[thirteen_to_6b].getTag());
        }
        _new_sb_96_to_111.append("00");
        String _sum_96_to_111 = _new_sb_96_to_111.toString();
        int parseInt_96_to_111 = Integer.parseInt(_sum_96_to_111 , 2);
        String _new_string_96_to_111 = Integer.toString(parseInt_96_to_111 , 16);
        _new_string_96_to_111 = fixHexString(_new_string_96_to_111);

        StringBuffer _new_sb_112_to_127 = new StringBuffer();
        for (int fourteen_to_7h = 98; fourteen_to_7h < 112; fourteen_to_7h++) {
            _new_sb_112_to_127.append(mSelectView[fourteen_to_7h].getTag());
        }
        _new_sb_112_to_127.append("00");
        String _sum_112_to_127 = _new_sb_112_to_127.toString();
        int parseInt_112_to_127 = Integer.parseInt(_sum_112_to_127 , 2);
        String _new_string_112_to_127 = Integer.toString(parseInt_112_to_127 , 16);
        _new_string_112_to_127 = fixHexString(_new_string_112_to_127);

        StringBuffer _new_sb_128_to_143 = new StringBuffer();
        for (int fifteen_to_7u = 112; fifteen_to_7u < 126; fifteen_to_7u++) {
            _new_sb_128_to_143.append(mSelectView[fifteen_to_7u].getTag());
        }
        _new_sb_128_to_143.append("00");
        String _sum_128_to_143 = _new_sb_128_to_143.toString();
        int parseInt_128_to_143 = Integer.parseInt(_sum_128_to_143 , 2);
        String _new_string_128_to_143 = Integer.toString(parseInt_128_to_143 , 16);
        _new_string_128_to_143 = fixHexString(_new_string_128_to_143);

        // Row 9, cells 126–139.
        StringBuffer _new_sb_144_to_159 = new StringBuffer();
        for (int sixteen_to_88 = 126; sixteen_to_88 < 140; sixteen_to_88++) {
            _new_sb_144_to_159.append(mSelectView[sixteen_to_88].getTag());
        }
        _new_sb_144_to_159.append("00");
        String _sum_144_to_159 = _new_sb_144_to_159.toString();
        int parseInt_144_to_159 = Integer.parseInt(_sum_144_to_159 , 2);
        String _new_string_144_to_159 = Integer.toString(parseInt_144_to_159 , 16);
        _new_string_144_to_159 = fixHexString(_new_string_144_to_159);

        StringBuffer _new_sb_160_to_175 = new StringBuffer();
        for (int seventeen_to_8q = 140; seventeen_to_8q < 154; seventeen_to_8q++) {
            _new_sb_160_to_175.append(mSelectView[seventeen_to_8q].getTag());
        }
        _new_sb_160_to_175.append("00");
        String _sum_160_to_175 = _new_sb_160_to_175.toString();
        int parseInt_160_to_175 = Integer.parseInt(_sum_160_to_175 , 2);
        String _new_string_160_to_175 = Integer.toString(parseInt_160_to_175 , 16);
        _new_string_160_to_175 = fixHexString(_new_string_160_to_175);

        StringBuffer _new_sb_176_to_191 = new StringBuffer();
        for (int eighteen_to_9a = 154; eighteen_to_9a < 168; eighteen_to_9a++) {
            _new_sb_176_to_191.append(mSelectView[eighteen_to_9a].getTag());
        }
        _new_sb_176_to_191.append("00");
        String _sum_176_to_191 = _new_sb_176_to_191.toString();
        int parseInt_176_to_191 = Integer.parseInt(_sum_176_to_191 , 2);
        String _new_string_176_to_191 = Integer.toString(parseInt_176_to_191 , 16);
        _new_string_176_to_191 = fixHexString(_new_string_176_to_191);

        StringBuffer _new_sb_192_to_195 = new StringBuffer();
        for (int nineteen_to_9f = 168; nineteen_to_9f < 182; nineteen_to_9f++) {
            _new_sb_192_to_195.append(mSelectView[nineteen_to_9f].getTag());
        }
        _new_sb_192_to_195.append("00");
        String _sum_192_to_195 = _new_sb_192_to_195.toString();
        int parseInt_192_to_195 = Integer.parseInt(_sum_192_to_195 , 2);
        String _new_string_192_to_195 = Integer.toString(parseInt_192_to_195 , 16);
        _new_string_192_to_195 = fixHexString(_new_string_192_to_195);

        // Row 13, the last row, covers cells 182–195.
        StringBuffer _new_sb_196_to_207 = new StringBuffer();
        for (int twenty_to_a4 = 182; twenty_to_a4 < 196; twenty_to_a4++) {
            _new_sb_196_to_207.append(mSelectView[twenty_to_a4].getTag());
        }
        _new_sb_196_to_207.append("00");
        String _sum_196_to_207 = _new_sb_196_to_207.toString();
        int parseInt_196_to_207 = Integer.parseInt(_sum_196_to_207 , 2);
        String _new_string_196_to_207 = Integer.toString(parseInt_196_to_207 , 16);
        _new_string_196_to_207 = fixHexString(_new_string_196_to_207);


        // Binary 1111111111111100 is 65532, hex fffc, the same pattern a row of 14 ones produces.
        // It is appended twice after the 14 row blocks, giving 16 blocks of four digits: 64 hex
        // characters in all.
        int parseInt_5 = Integer.parseInt("1111111111111100", 2);
        String _five = Integer.toString(parseInt_5 , 16);

        String _testString = _new_string_0_to_15+_new_string_16_to_31+_new_string_32_to_47+_new_string_48_to_63+
                _new_string_64_to_79+_new_string_80_to_95+_new_string_96_to_111+_new_string_112_to_127+
                _new_string_128_to_143+_new_string_144_to_159+_new_string_160_to_175+_new_string_176_to_191+
                _new_string_192_to_195+_new_string_196_to_207+_five+_five;
        // Upper-cases the digits, so an all-ones row is sent as FFFC and the fixed tail as
        // FFFCFFFC.
        _testString = _testString.toUpperCase();

        // A final copy, so the callback can store exactly the string that was sent.
        final String sending_hex = _testString;

        boolean sendingmasks = mDangerousZoneOnOff != 0;
        // Sends the serial, the enable flag, the current points JSON and the hex mask. The
        // progress dialog stays up until one of the two callbacks runs.
        mTestAPI.setDangerousZone(mSN, sendingmasks, mDangerousZonePoints, sending_hex, new TestAPI.TestAPICancelCallback<JSONObject>() {
            @Override
            public void onComplete(JSONObject result) {
                showProgressDialog(false);

                try {
                    // Only res "1" counts as saved; any other value is routed to onFail. A reply
                    // without res throws JSONException, which is printed; the dialog has already
                    // been dismissed above.
                    if(result.getString("res").equals("1")) {
                        // On success, the local region, the host activity and the global store all
                        // receive the same points and region string. From then on the cancel
                        // button closes through finishActivity().
                        mIsSaved = true;
                        mDangerousZoneRegion = sending_hex;
                        gAppDataMgr.setMotionMaskLeavingWarning(false);
                        if (mIsPad) {
                            ((SetDangerousZoneActivity) getActivity()).setPointAndRegion(mDangerousZonePoints, mDangerousZoneRegion);
                        } else {
                            ((com.bradetro.phone.SetDangerousZoneActivity) getActivity()).setPointAndRegion(mDangerousZonePoints, mDangerousZoneRegion);
                        }
                        gAppDataMgr.setChangeSetting_setting_page(true);
                        gAppDataMgr.setDzConfig(true);

                        gAppDataMgr.setDzPointsRegion(mDangerousZonePoints, mDangerousZoneRegion);
                    } else {
                        onFail(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(boolean isCancel) {
                // Only hides the dialog. The edited points stay in memory, so the user can press
                // save again.
                showProgressDialog(false);
            }
        });

    }

    /**
     * Left-pads a hex string with zeros to four characters: 1fc gets one zero and 0 gets three.
     * The pad count is 4 minus the length, which matches the one-to-four-digit strings built from
     * 16-bit values above. A string already four long is returned unchanged.
     */
    private String fixHexString(String _string) {
        String _true_hex = _string;
        //按規則補
        if (_string.length() % 4 != 0) {
            int _number = 4 - _string.length();
            switch (_number) {
                case 1:
                    _true_hex = "0" + _string;
                    break;

                case 2:
                    _true_hex = "00" + _string;
                    break;

                case 3:
                    _true_hex = "000" + _string;
                    break;

                default:
                    break;
            }
        }

        return _true_hex;
    }

    /**
     * Fills mSelectView in index order from the 196 layout ids. The layout's id numbering must
     * follow row-major grid order for each mask bit to describe the cell at that place on screen.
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
     * Builds the dialog from the progress_dialog layout with zero padding, but does not show it.
     * The soft keyboard is kept hidden while it is up.
     */
    private void setProgressDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.progress_dialog, null);
        mProgressDialog = builder.create();
        mProgressDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mProgressDialog.setView(dialogView, 0, 0, 0, 0);
        mProgressDialog.setCanceledOnTouchOutside(false);//點外圍Dialog不會消失
    }

    /**
     * Showing applies a transparent window background behind the custom layout and dims the
     * activity behind it. Hiding only dismisses, so the same dialog instance is reused by later
     * saves.
     */
    private void showProgressDialog(boolean show) {
        if(show){
            mProgressDialog.show();
            mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mProgressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            mProgressDialog.dismiss();
        }
    }
}
