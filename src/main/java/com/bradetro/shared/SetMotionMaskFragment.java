/*
 * Lets the user toggle cells of a motion mask drawn over a snapshot image, then sends the chosen
 * mask to a server. onCreate reads the ids, image URL and current hex mask from the fragment
 * arguments. It then picks one of three encodings from the device type: a 2-byte 4x4 grid, a
 * 3-byte six-cell layout, or a 30-byte 20x12 bit grid shown as 4x4 tiles. It decodes the hex into
 * the matching byte array. onCreateView builds the tiles and handlers; every click flips bits in
 * the active array, raises the shared leaving warning and repaints through showMotionMask. Save
 * hex-encodes the active array, posts it through TestAPI and, on success, hands the string to the
 * host activity and the application object before finishing.
 */
package com.bradetro.shared;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.langtao.ltpanorama.LangTao180RenderMgr;
import com.bradetro.R;
import com.bradetro.pad.SetMotionMaskActivity;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.tools.HexStringConverter;
import com.bradetro.shared.web.TestAPI;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class SetMotionMaskFragment extends Fragment
{
    private static final String TAG = "SetMotionMaskFragment";
    /**
     * Application object, cast from getApplicationContext(); it carries the leaving warning, the
     * settings-changed flag and the saved config string between screens.
     */
    private MyBradeTroGlobalVariable gAppDataMgr;
    /**
     * One client per fragment; its setMotionMask call, from the Save handler, is the only network
     * request made here.
     */
    private TestAPI mTestAPI = new TestAPI();

    private String mUid;
    private String mCid;
    private String mSN;
    private String mImgUrl;
    /**
     * Read from the arguments and sent back unchanged on Save; only the config string reflects the
     * user's edits.
     */
    private int mVmdMask;
    /**
     * Hex form of the mask. It is decoded in onCreate and overwritten with the encoded edit when
     * Save is pressed.
     */
    private String mVmdMaskConfig;
    private String mVsHost;
    private String mVsToken;
    private boolean mIsPad = false;
    /**
     * mIsSense and mIsRing2Solo2 are never both true. Together they pick one of three encodings,
     * and both false means the 30-byte grid.
     */
    private boolean mIsSense = false;
    private boolean mIsRing2Solo2 = false;
    /**
     * Compact mask, one bit per tile. This 2-byte default holds only until onCreate decodes the
     * arguments.
     */
    private byte[] mMotionMaskArray = new byte[2];
    /**
     * Three-byte mask for the six-tile layout, two cells per byte.
     */
    private byte[] mMotionMaskRingSolo2Array = new byte[3];

    private RelativeLayout mMotionMaskLayout;
    private RelativeLayout mRingMotionMaskLayout;
    private ImageView mPreviewImage;
    /**
     * Tile views for the 4x4 layout, shared by the compact and the grid encodings.
     */
    private View[] mMotionMask = new View[16];
    /**
     * Six tile views, used only when mIsRing2Solo2 is true.
     */
    private View[] mRingMotionMask = new View[6];
    private Button mSetAllBtn;
    private Button mSetClearBtn;
    private Button mSetSaveBtn;
    private Button mSetCancelBtn;

    private AlertDialog mProgressDialog;

    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;

    /**
     * Holds the GLSurfaceView that onResume recreates; used only on the six-tile path.
     */
    private RelativeLayout gl_view_container;
    private GLSurfaceView gl_view;

    /**
     * Empty public no-argument constructor, which the Fragment framework needs in order to
     * re-create the fragment, so every input arrives through getArguments() in onCreate instead.
     */
    public SetMotionMaskFragment() {
    }

    /**
     * Runs before onCreateView, so the flags and decoded arrays it sets are ready when
     * initialWidget first paints the tiles. With no arguments bundle both flags stay false and the
     * 32 zero bytes are used, so every tile starts deselected.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The application context is cast to MyBradeTroGlobalVariable; shared flags and the saved
        // config are stored there.
        gAppDataMgr = (MyBradeTroGlobalVariable) getActivity().getApplicationContext();
        Bundle bundle = this.getArguments();
        if(bundle != null)
        {
            mUid = bundle.getString("uid");
            mCid = bundle.getString("cid");
            mSN = bundle.getString("sn");
            mImgUrl = bundle.getString("imageurl");
            mVmdMask = bundle.getInt("vmd_mask");
            mVmdMaskConfig = bundle.getString("vmd_mask_config");
            mVsHost = bundle.getString("vshost");
            mVsToken = bundle.getString("itoken");
            // The type comes only from the serial number, and it alone decides which encoding the
            // hex string is read as.
            mBradeTroType = MyBradeTroGlobalVariable.checkBradeTroType(mSN);
            // Types in this list use the compact form: tile n is byte n/8, mask 0x80 >> (n % 8).
            // For example, tile 9 is byte 1, mask 0x40.
            if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SENSE ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SENSE_PRO ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_FHD ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_FHD_PRO ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PANO ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PANO2 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVA_2 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_FHD_2 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BC1 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BCW1 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_DOME_TC1 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BC1_P ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BCW1_P ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_DOME_TC1_P ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MIBO ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVAPRO ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PT_1 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MBC1)
            {
                mIsSense = true;
                mIsRing2Solo2 = false;
                // Replaces the 2-byte default with whatever length the hex decodes to; the
                // handlers and showMotionMask read only bytes 0 and 1.
                mMotionMaskArray = HexStringConverter.hexToBytes(mVmdMaskConfig);
                Log.e(TAG, "mVmdMaskConfig : " + mVmdMaskConfig);
                Log.e(TAG, "mMotionMaskArray : " + Arrays.toString(mMotionMaskArray));
            }
            else if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2 ||
                    mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 ||
                    mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3)
            {
                // These three types use the six-cell form, where each byte carries one cell in bit
                // 0x10 and one in bit 0x01.
                mIsSense = false;
                mIsRing2Solo2 = true;
                mMotionMaskRingSolo2Array = HexStringConverter.hexToBytes(mVmdMaskConfig);
            }
            else
            {
                mIsSense = false;
                mIsRing2Solo2 = false;
                // Every other type decodes into the grid array, which replaces the 32-byte initial
                // value; the handlers read and write bytes 0 to 29.
                mMotionMaskNoSenseArray = HexStringConverter.hexToBytes(mVmdMaskConfig);
            }
        }
        // has_two_panes is a resource boolean, so its value follows the resource configuration in
        // effect; it later selects which SetMotionMaskActivity class the host is cast to.
        mIsPad = getActivity().getResources().getBoolean(R.bool.has_two_panes);
        // The dialog is built once here and only shown or dismissed later, so it exists before
        // Save can be pressed.
        setProgressDialog();
    }

    /**
     * Inflates the layout and hands it to initialWidget, which paints the initial mask and hides
     * the tile layout that does not match the type.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_set_motion_mask, container, false);
        initialWidget(rootView);
        return rootView;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    /**
     * Runs on every return to the foreground, so the snapshot is reloaded each time. On the
     * six-tile path it rebuilds the GL view and feeds the image to renderManager; otherwise Glide
     * writes straight into the preview ImageView.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        if (mIsRing2Solo2)
        {
            // A new GLSurfaceView is made on each resume, and clearing the container first keeps
            // only one surface attached.
            gl_view_container.removeAllViews();
            gl_view = new GLSurfaceView(getContext());
            // Requests an OpenGL ES 2.0 context; GLSurfaceView needs this before setRenderer,
            // which starts its render thread.
            gl_view.setEGLContextClientVersion(2);
            gl_view.setRenderer(renderManager);
            // In WHEN_DIRTY mode a frame is drawn only on requestRender(), which the image
            // callback calls after adding a buffer.
            gl_view.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
            gl_view.onResume();
            gl_view_container.addView(gl_view);

            // Both the memory cache and the disk cache are bypassed, so every resume fetches
            // mImgUrl again and any new image at the same URL is shown.
            Glide.with(getContext())
                    .asBitmap()
                    .load(mImgUrl)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(new CustomTarget<Bitmap>()
                    {
                        @Override
                        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition)
                        {
                            // transYuv returns null if the conversion throws; the frame is then
                            // skipped and nothing is handed to the renderer.
                            byte[] yuvBuf = transYuv(bitmap);
                            if (yuvBuf != null)
                            {
                                // transYuv produces width*height*3/2 bytes, so 2/3 of the buffer
                                // is the Y plane and 1/6 each is U and V. For 640x480 the 460800
                                // bytes split as 307200, 76800 and 76800.
                                byte[] y = new byte[yuvBuf.length * 2 / 3];
                                byte[] u = new byte[yuvBuf.length * 1 / 6];
                                byte[] v = new byte[yuvBuf.length * 1 / 6];
                                // Splits the packed I420 buffer into three plane arrays in one
                                // pass. Indices below y.length go to Y, the next u.length go to U,
                                // and the rest go to V.
                                for (int i = 0; i < yuvBuf.length; i++)
                                {
                                    if (i < y.length)
                                    {
                                        y[i] = yuvBuf[i];
                                    }
                                    else if (i < y.length + u.length)
                                    {
                                        u[i - y.length] = yuvBuf[i];
                                    }
                                    else
                                    {
                                        v[i - y.length - u.length] = yuvBuf[i];
                                    }
                                }
                                // renderManager stays null when the GL check failed in
                                // initGLSurfaceView, and getPavedRect() may return null; either
                                // case skips drawing.
                                if (renderManager != null && renderManager.getPavedRect() != null)
                                {
                                    // Projection settings are reapplied before every buffer and
                                    // passed to the renderer as they stand.
                                    renderManager.getPavedRect().setCutPercent(0.001f);
                                    renderManager.getPavedRect().setRadioPercent(0.44f);
                                    renderManager.getPavedRect().setRangeAngle(180f);
                                    // The formula reduces to about 1.68 times the GL view's
                                    // height/width. For a view 1080 wide and 1920 tall: 1920*2.35
                                    // = 4512, divided by 1080/1080 = 1, then 4512/1224*0.81 ≈
                                    // 2.99.
                                    float distance = ((gl_view.getHeight() * 2.35f) / ((float) gl_view.getWidth() / 1080f)) / 1224f * 0.81f;
                                    renderManager.getPavedRect().setDistance(distance);
                                    // Passes the bitmap size with the three planes; their lengths
                                    // match width*height and a quarter of that each, as split
                                    // above.
                                    renderManager.addBuffer(bitmap.getWidth(), bitmap.getHeight(), y, u, v);
                                    // Needed because the view renders only when marked dirty.
                                    gl_view.requestRender();
                                }
                            }
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder)
                        {

                        }
                    });

        }
        else
        {
            // The other layouts draw the snapshot directly into mPreviewImage, with the same cache
            // bypass.
            Glide.with(getContext())
                    .load(mImgUrl)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(mPreviewImage);
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
    }

    /**
     * Looks up every view, paints the current mask, attaches the button handlers, then hides
     * whichever tile layout does not apply. It depends on onCreate having set the flags and arrays
     * first.
     */
    private void initialWidget(View view)
    {
        mMotionMaskLayout = view.findViewById(R.id.layout_motion_mask);
        mPreviewImage = view.findViewById(R.id.preview_image);
        // Array index = 4 * first digit of the id + second digit. The bit tests in showMotionMask
        // and in the click handlers rely on this order; for example, index 6 is motion_mask12.
        mMotionMask[0] = view.findViewById(R.id.motion_mask00);
        mMotionMask[1] = view.findViewById(R.id.motion_mask01);
        mMotionMask[2] = view.findViewById(R.id.motion_mask02);
        mMotionMask[3] = view.findViewById(R.id.motion_mask03);
        mMotionMask[4] = view.findViewById(R.id.motion_mask10);
        mMotionMask[5] = view.findViewById(R.id.motion_mask11);
        mMotionMask[6] = view.findViewById(R.id.motion_mask12);
        mMotionMask[7] = view.findViewById(R.id.motion_mask13);
        mMotionMask[8] = view.findViewById(R.id.motion_mask20);
        mMotionMask[9] = view.findViewById(R.id.motion_mask21);
        mMotionMask[10] = view.findViewById(R.id.motion_mask22);
        mMotionMask[11] = view.findViewById(R.id.motion_mask23);
        mMotionMask[12] = view.findViewById(R.id.motion_mask30);
        mMotionMask[13] = view.findViewById(R.id.motion_mask31);
        mMotionMask[14] = view.findViewById(R.id.motion_mask32);
        mMotionMask[15] = view.findViewById(R.id.motion_mask33);

        mRingMotionMaskLayout = view.findViewById(R.id.layout_ringsolo2_motion_mask);
        gl_view_container = view.findViewById(R.id.gl_view_container);
        // Six tiles on the same scheme over two rows of three: index = 3 * first digit + second
        // digit.
        mRingMotionMask[0] = view.findViewById(R.id.ringmotion_mask00);
        mRingMotionMask[1] = view.findViewById(R.id.ringmotion_mask01);
        mRingMotionMask[2] = view.findViewById(R.id.ringmotion_mask02);
        mRingMotionMask[3] = view.findViewById(R.id.ringmotion_mask10);
        mRingMotionMask[4] = view.findViewById(R.id.ringmotion_mask11);
        mRingMotionMask[5] = view.findViewById(R.id.ringmotion_mask12);

        mSetAllBtn = view.findViewById(R.id.set_all_btn);
        mSetClearBtn = view.findViewById(R.id.set_clear_btn);
        mSetSaveBtn = view.findViewById(R.id.set_save_btn);
        mSetCancelBtn = view.findViewById(R.id.set_cancel_btn);

        // Paints the tiles from the decoded arrays before any listener exists, so the screen first
        // shows the mask received in the arguments.
        showMotionMask();

        // Select all fills all three arrays, not just the active one. Save encodes only the active
        // array, so the other values are never sent.
        mSetAllBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Every edit raises the shared leaving warning; a save result or Cancel lowers it
                // again.
                gAppDataMgr.setMotionMaskLeavingWarning(true);
                mMotionMaskArray[0] = (byte) 0xFF;
                mMotionMaskArray[1] = (byte) 0xFF;
                // 0x11 sets both cells of a byte, 0x10 and 0x01, so all six tiles of that layout
                // become selected.
                mMotionMaskRingSolo2Array[0] = (byte) 0x11;
                mMotionMaskRingSolo2Array[1] = (byte) 0x11;
                mMotionMaskRingSolo2Array[2] = (byte) 0x11;
                // Bytes 0 to 29 hold the 240 grid bits, and 0xFF sets every one of them.
                for (int i = 0; i < 30; i++)
                {
                    mMotionMaskNoSenseArray[i] = (byte) 0xFF;
                }
                showMotionMask();
            }
        });

        // Clear zeroes the same bytes that Select all fills, deselecting every tile in all three
        // encodings.
        mSetClearBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                gAppDataMgr.setMotionMaskLeavingWarning(true);
                mMotionMaskArray[0] = 0;
                mMotionMaskArray[1] = 0;
                mMotionMaskRingSolo2Array[0] = 0;
                mMotionMaskRingSolo2Array[1] = 0;
                mMotionMaskRingSolo2Array[2] = 0;
                for (int i = 0; i < 30; i++)
                {
                    mMotionMaskNoSenseArray[i] = 0;
                }
                showMotionMask();
            }
        });

        // Save encodes the active array into mVmdMaskConfig before the request, then waits for the
        // server reply with the progress dialog shown.
        mSetSaveBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Outside touches cannot dismiss the dialog, so it covers the screen until
                // onComplete or onFail dismisses it.
                showProgressDialog(true);
                // The flag pair holds one of the three combinations set in onCreate, and both
                // false selects the grid array.
                if(mIsSense && !mIsRing2Solo2)
                {
                    mVmdMaskConfig = HexStringConverter.bytesToHex(mMotionMaskArray);
                }
                else if(!mIsSense && mIsRing2Solo2)
                {
                    mVmdMaskConfig = HexStringConverter.bytesToHex(mMotionMaskRingSolo2Array);
                }
                else
                {
                    mVmdMaskConfig = HexStringConverter.bytesToHex(mMotionMaskNoSenseArray);
                }
                // mVmdMask goes back exactly as received; the config string is the only edited
                // value sent.
                mTestAPI.setMotionMask(mUid, mCid, mVmdMask, mVmdMaskConfig, new TestAPI.TestAPICancelCallback<JSONObject>()
                {
                    @Override
                    public void onComplete(JSONObject jsonObject)
                    {
                        try
                        {
                            // Only a result field equal to "ok" counts as success. Any other
                            // value, or a missing field (getString then throws JSONException),
                            // ends in onFail(false).
                            if (jsonObject.getString("result").equals("ok"))
                            {
                                showProgressDialog(false);
                                // The host is cast to the tablet or the phone
                                // SetMotionMaskActivity according to mIsPad, so the fragment must
                                // be hosted by the matching class or the cast throws
                                // ClassCastException.
                                if (mIsPad)
                                    ((SetMotionMaskActivity)getActivity()).setMotionMaskConifg(mVmdMaskConfig);
                                else
                                    ((com.bradetro.phone.SetMotionMaskActivity)getActivity()).setMotionMaskConifg(mVmdMaskConfig);
                                // Marks the shared state: settings changed, leaving warning off,
                                // the new config string and the check flag. All are set before
                                // finish() closes the activity.
                                gAppDataMgr.setChangeSetting_setting_page(true);
                                gAppDataMgr.setMotionMaskLeavingWarning(false);
                                gAppDataMgr.setVmdMaskConfigFromPage(mVmdMaskConfig);
                                gAppDataMgr.setCheckVmdMaskConfig(true);
                                getActivity().finish();
                            }
                            else
                            {
                                // A non-ok result takes the same path as a request failure, with
                                // isTimeout false.
                                onFail(false);
                            }
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                            onFail(false);
                        }
                    }

                    // A failure logs, dismisses the dialog and lowers the leaving warning. The
                    // screen stays open with the edited tiles still shown, so Save can be pressed
                    // again.
                    @Override
                    public void onFail(boolean isTimeout)
                    {
                        DBLog.d(TAG, "setMotionMask fail");
                        showProgressDialog(false);
                        gAppDataMgr.setMotionMaskLeavingWarning(false);
                    }
                });
            }
        });

        // Cancel sends no request. It lowers the warning and hands mVmdMaskConfig, as it currently
        // stands, to the host activity's setDoFinishActivity.
        mSetCancelBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                gAppDataMgr.setMotionMaskLeavingWarning(false);
                if (mIsPad)
                    ((SetMotionMaskActivity) getActivity()).setDoFinishActivity(mVmdMaskConfig);
                else
                    ((com.bradetro.phone.SetMotionMaskActivity) getActivity()).setDoFinishActivity(mVmdMaskConfig);

            }
        });
        // Only one tile layout stays visible and only its tiles get click handlers. The six-tile
        // path also creates the renderer here, which onResume needs since onCreateView runs before
        // onResume.
        if(!mIsRing2Solo2)
        {
            mRingMotionMaskLayout.setVisibility(View.GONE);
            setMotionMaskClickEvent();
        }
        else
        {
            initGLSurfaceView();
            mMotionMaskLayout.setVisibility(View.GONE);
            setRingSolo2MotionMaskClickEvent();
        }
    }

    /**
     * Creates the renderer once and keeps it across resumes. Without ES 2.0 support it only shows
     * a toast and renderManager stays null, which the image callback checks.
     */
    private void initGLSurfaceView()
    {
        if (checkGLEnvironment())
        {
            if (renderManager == null)
            {
                renderManager = new LangTao180RenderMgr();
            }
            // The mode is set on every call, including when the renderer already exists.
            renderManager.setRenderMode(181);
        }
        else
        {
            Toast.makeText(getContext(), "this device does not support OpenGL ES 2.0", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Null until initGLSurfaceView succeeds on the six-tile path; onResume gives it to setRenderer
     * and the image callback draws through it.
     */
    private LangTao180RenderMgr renderManager;

    /**
     * Reads every pixel as a packed ARGB int and converts the whole image to one I420 buffer. Any
     * exception during the read or the conversion is printed and null returned, which the caller
     * treats as no frame.
     */
    private byte[] transYuv(Bitmap mBitmap)
    {
        try {
            //记录的是颜色信息
            byte[] bytes = null;
            //颜色数组 argb的排列
            int[] argb = new int[mBitmap.getWidth() * mBitmap.getHeight()];
            // The stride equals the width, so pixel (x, y) lands at argb[y*width + x], the order
            // the converter walks.
            mBitmap.getPixels(argb, 0, mBitmap.getWidth(), 0, 0, mBitmap.getWidth(), mBitmap.getHeight());
            // I420 buffer: width * height Y bytes followed by the U and V planes
            bytes = new byte[argb.length * 3 / 2];

            bytes = conver_argb_to_i420(bytes, argb, mBitmap.getWidth(), mBitmap.getHeight());
            return bytes;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    //一个bitmap有 h*w个点,yuv的数据YYYYYYYY UV　UV,　那么y的数据就是h*w,uv的数据就是h*w/2
    public byte[] conver_argb_to_i420(byte[] yuv420sp, int[] argb, int width, int height) {
        // Converts row-major ARGB pixels into I420 in the given buffer: all Y bytes first, then
        // one U and one V byte per 2x2 block, taken from that block's top-left pixel. It returns
        // the same array it was given, which must hold width*height*3/2 bytes.
        final int frameSize = width * height;
        int y_index = 0; //索引
        // The U plane starts right after the Y plane, and V starts a quarter-frame later. For a
        // 4x2 image: frameSize is 8, U fills bytes 8 to 9, V fills bytes 10 to 11, and the buffer
        // holds 12 bytes.
        int uv_index_u = frameSize;//u的开始位置
        int uv_index_v = frameSize  * 5/4 ;//v的开始位置
        int a, R, G, B, Y, U, V;
        int index = 0;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                a = (argb[index] & 0xff000000) >> 24;
                R = (argb[index] & 0xff0000) >> 16; // * 安卓是ARGB的色彩格式
                G = (argb[index] & 0xff00) >> 8;
                B = (argb[index] & 0xff) >> 0;

                // well known RGB to YUV algorithm
                Y = ( (  66 * R + 129 * G +  25 * B + 128) >> 8) +  16;
                // Fixed-point RGB to YUV: coefficients scaled by 256, plus 128 to round, then >> 8
                // to scale back. White (255,255,255) gives Y = (56100+128)>>8 + 16 = 235 and U = V
                // = 128; black gives Y = 16 and U = V = 128. Each result is clamped to 0..255
                // before it is stored as a byte.
                U = ( ( -38 * R -  74 * G + 112 * B + 128) >> 8) + 128;
                V = ( ( 112 * R -  94 * G -  18 * B + 128) >> 8) + 128;

                //赋值YYYYYYYY Y数据
                yuv420sp[y_index++] = (byte) ((Y < 0) ? 0 : ((Y > 255) ? 255 : Y));

                // Chroma is sampled only at even rows and even columns, so each 2x2 block adds one
                // U and one V; the other three pixels' colour is dropped rather than averaged. In
                // the 4x2 example only (0,0) and (2,0) write chroma.
                if (j % 2 == 0 && i % 2 == 0) {
                    //按照I420的格式保存,先保存所有的Y,然后保存所有的U,然后保存所有的V;
                    yuv420sp[uv_index_u++] = (byte) ((U < 0) ? 0 : ((U > 255 ) ? 255 : U));
                    yuv420sp[uv_index_v++] = (byte) ((V < 0) ? 0 : ((V > 255 ) ? 255 : V));
                }
                // index walks argb in the same row-major order as the loops, so it equals j*width
                // + i.
                index ++;
            }
        }
        return yuv420sp;
    }

    /**
     * Reads OpenGL ES support from the device configuration, where reqGlEsVersion holds the major
     * version in its upper 16 bits, so 0x20000 means 2.0.
     */
    public boolean checkGLEnvironment()
    {
        boolean supportsEs2 = false;
        ActivityManager activityManager = (ActivityManager)
                getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        supportsEs2 = activityManager.getDeviceConfigurationInfo()
                .reqGlEsVersion >= 0x20000;
        // On API 15 and above, builds whose fingerprint or model matches these emulator values are
        // also treated as supporting ES 2.0, whatever the configuration reports.
        supportsEs2 = supportsEs2 || (Build.VERSION.SDK_INT >= Build
                .VERSION_CODES.ICE_CREAM_SANDWICH_MR1 && (Build.FINGERPRINT
                .startsWith("generic") || Build.FINGERPRINT.startsWith("unknown") || Build
                .MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")));
        return supportsEs2;
    }

    /**
     * Each of the six tiles toggles one bit: tile n uses byte n/2, with bit 0x10 for even n and
     * 0x01 for odd n, matching the tests in showMotionMask.
     */
    private void setRingSolo2MotionMaskClickEvent()
    {
        mRingMotionMask[0].setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                gAppDataMgr.setMotionMaskLeavingWarning(true);
                // & ~0x10 clears only bit 4 and leaves the cell in the other nibble untouched; for
                // example, 0x11 becomes 0x01.
                if((mMotionMaskRingSolo2Array[0] & 0x10) > 0)
                    mMotionMaskRingSolo2Array[0] &= ~0x10;
                else
                    mMotionMaskRingSolo2Array[0] |= 0x10;
                showMotionMask();
            }
        });
        mRingMotionMask[1].setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                gAppDataMgr.setMotionMaskLeavingWarning(true);
                // Tile 1 is the low-nibble cell of byte 0, so clearing it turns 0x11 into 0x10.
                if((mMotionMaskRingSolo2Array[0] & 0x01) > 0)
                    mMotionMaskRingSolo2Array[0] &= ~0x01;
                else
                    mMotionMaskRingSolo2Array[0] |= 0x01;
                showMotionMask();
            }
        });
        mRingMotionMask[2].setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                gAppDataMgr.setMotionMaskLeavingWarning(true);
                if((mMotionMaskRingSolo2Array[1] & 0x10) > 0)
                    mMotionMaskRingSolo2Array[1] &= ~0x10;
                else
                    mMotionMaskRingSolo2Array[1] |= 0x10;
                showMotionMask();
            }
        });
        mRingMotionMask[3].setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                gAppDataMgr.setMotionMaskLeavingWarning(true);
                if((mMotionMaskRingSolo2Array[1] & 0x01) > 0)
                    mMotionMaskRingSolo2Array[1] &= ~0x01;
                else
                    mMotionMaskRingSolo2Array[1] |= 0x01;
                showMotionMask();
            }
        });
        mRingMotionMask[4].setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                gAppDataMgr.setMotionMaskLeavingWarning(true);
                if((mMotionMaskRingSolo2Array[2] & 0x10) > 0)
                    mMotionMaskRingSolo2Array[2] &= ~0x10;
                else
                    mMotionMaskRingSolo2Array[2] |= 0x10;
                showMotionMask();
            }
        });
        mRingMotionMask[5].setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                gAppDataMgr.setMotionMaskLeavingWarning(true);
                if((mMotionMaskRingSolo2Array[2] & 0x01) > 0)
                    mMotionMaskRingSolo2Array[2] &= ~0x01;
                else
                    mMotionMaskRingSolo2Array[2] |= 0x01;
                showMotionMask();
            }
        });
    }

    /**
     * Each of the 16 tiles toggles in one of two encodings, chosen by mIsSense: a single bit in
     * the 2-byte array, or a 15-bit block in the grid array.
     */
    private void setMotionMaskClickEvent()
    {
        mMotionMask[0].setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                gAppDataMgr.setMotionMaskLeavingWarning(true);
                // Compact form: tile 0 is bit 0x80 of byte 0. The byte is sign-extended when
                // promoted to int, but the & keeps only the tested bit, so a set 0x80 still reads
                // as > 0.
                if(mIsSense)
                {
                    if ((mMotionMaskArray[0] & 0x80) > 0)
                        mMotionMaskArray[0] &= 0x7f;
                    else
                        mMotionMaskArray[0] |= 0x80;
                }
                else
                {
                    // The grid form treats bytes 0 to 29 as 12 rows of 20 bits: bit b = row*20 +
                    // column, stored in byte b/8 at mask 0x80 >> (b % 8). Tile r*4+c covers rows
                    // 3r to 3r+2 and columns 5c to 5c+4. For tile 0: row 0 is byte 0 mask 0xf8;
                    // row 1 (bits 20 to 24) is byte 2 mask 0x0f plus byte 3 mask 0x80; row 2 (bits
                    // 40 to 44) is byte 5 mask 0xf8.
                    if((mMotionMaskNoSenseArray[0] & 0xf8) > 0 || (mMotionMaskNoSenseArray[2] & 0x0f) > 0
                            || (mMotionMaskNoSenseArray[3] & 0x80) > 0 || (mMotionMaskNoSenseArray[5] & 0xf8) > 0)
                    {
                        // If any of the tile's 15 bits is set, the whole block is cleared;
                        // otherwise every bit is set. A partly set block therefore shows as
                        // selected and clears on the first click.
                        mMotionMaskNoSenseArray[0] &= 0x07;
                        mMotionMaskNoSenseArray[2] &= 0xf0;
                        mMotionMaskNoSenseArray[3] &= 0x7f;
                        mMotionMaskNoSenseArray[5] &= 0x07;
                    }
                    else
                    {
                        mMotionMaskNoSenseArray[0] |= 0xf8;
                        mMotionMaskNoSenseArray[2] |= 0x0f;
                        mMotionMaskNoSenseArray[3] |= 0x80;
                        mMotionMaskNoSenseArray[5] |= 0xf8;
                    }
                }
                showMotionMask();
            }
        });
        mMotionMask[1].setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                gAppDataMgr.setMotionMaskLeavingWarning(true);
                if(mIsSense)
                {
                    if ((mMotionMaskArray[0] & 0x40) > 0)
                        mMotionMaskArray[0] &= 0xBF;
                    else
                        mMotionMaskArray[0] |= 0x40;
                }
                else
                {
                    // Tile 1, columns 5 to 9: bits 5 to 9 are byte 0 mask 0x07 plus byte 1 mask
                    // 0xc0; bits 25 to 29 are byte 3 mask 0x7c; bits 45 to 49 are byte 5 mask 0x07
                    // plus byte 6 mask 0xc0.
                    if((mMotionMaskNoSenseArray[0] & 0x07) > 0 || (mMotionMaskNoSenseArray[1] & 0xc0) > 0
                            || (mMotionMaskNoSenseArray[3] & 0x7c) > 0 || (mMotionMaskNoSenseArray[5] & 0x07) > 0
                            || (mMotionMaskNoSenseArray[6] & 0xc0) > 0)
                    {
                        mMotionMaskNoSenseArray[0] &= 0xf8;
                        mMotionMaskNoSenseArray[1] &= 0x3f;
                        mMotionMaskNoSenseArray[3] &= 0x83;
                        mMotionMaskNoSenseArray[5] &= 0xf8;
                        mMotionMaskNoSenseArray[6] &= 0x3f;
                    }
                    else
                    {
                        mMotionMaskNoSenseArray[0] |= 0x07;
                        mMotionMaskNoSenseArray[1] |= 0xc0;
                        mMotionMaskNoSenseArray[3] |= 0x7c;
                        mMotionMaskNoSenseArray[5] |= 0x07;
                        mMotionMaskNoSenseArray[6] |= 0xc0;
                    }
                }
                showMotionMask();
            }
        });
        mMotionMask[2].setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                gAppDataMgr.setMotionMaskLeavingWarning(true);
                if(mIsSense)
                {
                    if ((mMotionMaskArray[0] & 0x20) > 0)
                        mMotionMaskArray[0] &= 0xDF;
                    else
                        mMotionMaskArray[0] |= 0x20;
                }
                else
                {
                    // Tile 2, columns 10 to 14: bits 10 to 14 are byte 1 mask 0x3e; bits 30 to 34
                    // are byte 3 mask 0x03 plus byte 4 mask 0xe0; bits 50 to 54 are byte 6 mask
                    // 0x3e.
                    if((mMotionMaskNoSenseArray[1] & 0x3e) > 0 || (mMotionMaskNoSenseArray[3] & 0x03) > 0
                            || (mMotionMaskNoSenseArray[4] & 0xe0) > 0 || (mMotionMaskNoSenseArray[6] & 0x3e) > 0)
                    {
                        mMotionMaskNoSenseArray[1] &= 0xc1;
                        mMotionMaskNoSenseArray[3] &= 0xfc;
                        mMotionMaskNoSenseArray[4] &= 0x1f;
                        mMotionMaskNoSenseArray[6] &= 0xc1;
                    }
                    else
                    {
                        mMotionMaskNoSenseArray[1] |= 0x3e;
                        mMotionMaskNoSenseArray[3] |= 0x03;
                        mMotionMaskNoSenseArray[4] |= 0xe0;
                        mMotionMaskNoSenseArray[6] |= 0x3e;
                    }
                }
                showMotionMask();
            }
        });
        mMotionMask[3].setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                gAppDataMgr.setMotionMaskLeavingWarning(true);
                if(mIsSense)
                {
                    if ((mMotionMaskArray[0] & 0x10) > 0)
                        mMotionMaskArray[0] &= 0xEF;
                    else
                        mMotionMaskArray[0] |= 0x10;
                }
                else
                {
                    // Tile 3, columns 15 to 19: bits 15 to 19 are byte 1 mask 0x01 plus byte 2
                    // mask 0xf0; bits 35 to 39 are byte 4 mask 0x1f; bits 55 to 59 are byte 6 mask
                    // 0x01 plus byte 7 mask 0xf0.
                    if((mMotionMaskNoSenseArray[1] & 0x01) > 0 || (mMotionMaskNoSenseArray[2] & 0xf0) > 0
                            || (mMotionMaskNoSenseArray[4] & 0x1f) > 0 || (mMotionMaskNoSenseArray[6] & 0x01) > 0
                            || (mMotionMaskNoSenseArray[7] & 0xf0) > 0)
                    {
                        mMotionMaskNoSenseArray[1] &= 0xfe;
                        mMotionMaskNoSenseArray[2] &= 0x0f;
                        mMotionMaskNoSenseArray[4] &= 0xe0;
                        mMotionMaskNoSenseArray[6] &= 0xfe;
                        mMotionMaskNoSenseArray[7] &= 0x0f;
                    }
                    else
                    {
                        mMotionMaskNoSenseArray[1] |= 0x01;
                        mMotionMaskNoSenseArray[2] |= 0xf0;
                        mMotionMaskNoSenseArray[4] |= 0x1f;
                        mMotionMaskNoSenseArray[6] |= 0x01;
                        mMotionMaskNoSenseArray[7] |= 0xf0;
                    }
                }
                showMotionMask();
            }
        });
        mMotionMask[4].setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                gAppDataMgr.setMotionMaskLeavingWarning(true);
                if(mIsSense)
                {
                    if ((mMotionMaskArray[0] & 0x08) > 0)
                        mMotionMaskArray[0] &= 0xF7;
                    else
                        mMotionMaskArray[0] |= 0x08;
                }
                else
                {
                    // Tile 4 opens the second tile row, bit rows 3 to 5. Row 3 starts at bit 60,
                    // the middle of byte 7, so the masks differ from tile 0: bits 60 to 64 are
                    // byte 7 mask 0x0f plus byte 8 mask 0x80; bits 80 to 84 are byte 10 mask 0xf8;
                    // bits 100 to 104 are byte 12 mask 0x0f plus byte 13 mask 0x80.
                    if((mMotionMaskNoSenseArray[7] & 0x0f) > 0 || (mMotionMaskNoSenseArray[8] & 0x80) > 0
                            || (mMotionMaskNoSenseArray[10] & 0xf8) > 0 || (mMotionMaskNoSenseArray[12] & 0x0f) > 0
                            || (mMotionMaskNoSenseArray[13] & 0x80) > 0)
                    {
                        mMotionMaskNoSenseArray[7] &= 0xf0;
                        mMotionMaskNoSenseArray[8] &= 0x7f;
                        mMotionMaskNoSenseArray[10] &= 0x07;
                        mMotionMaskNoSenseArray[12] &= 0xf0;
                        mMotionMaskNoSenseArray[13] &= 0x7f;
                    }
                    else
                    {
                        mMotionMaskNoSenseArray[7] |= 0x0f;
                        mMotionMaskNoSenseArray[8] |= 0x80;
                        mMotionMaskNoSenseArray[10] |= 0xf8;
                        mMotionMaskNoSenseArray[12] |= 0x0f;
                        mMotionMaskNoSenseArray[13] |= 0x80;
                    }
                }
                showMotionMask();
            }
        });
        mMotionMask[5].setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                gAppDataMgr.setMotionMaskLeavingWarning(true);
                if(mIsSense)
                {
                    if ((mMotionMaskArray[0] & 0x04) > 0)
                        mMotionMaskArray[0] &= 0xFB;
                    else
                        mMotionMaskArray[0] |= 0x04;
                }
                else
                {
                    // Tile 5: bits 65 to 69 are byte 8 mask 0x7c; bits 85 to 89 are byte 10 mask
                    // 0x07 plus byte 11 mask 0xc0; bits 105 to 109 are byte 13 mask 0x7c.
                    if((mMotionMaskNoSenseArray[8] & 0x7c) > 0 || (mMotionMaskNoSenseArray[10] & 0x07) > 0
                            || (mMotionMaskNoSenseArray[11] & 0xc0) > 0 || (mMotionMaskNoSenseArray[13] & 0x7c) > 0)
                    {
                        mMotionMaskNoSenseArray[8] &= 0x83;
                        mMotionMaskNoSenseArray[10] &= 0xf8;
                        mMotionMaskNoSenseArray[11] &= 0x3f;
                        mMotionMaskNoSenseArray[13] &= 0x83;
                    }
                    else
                    {
                        mMotionMaskNoSenseArray[8] |= 0x7c;
                        mMotionMaskNoSenseArray[10] |= 0x07;
                        mMotionMaskNoSenseArray[11] |= 0xc0;
                        mMotionMaskNoSenseArray[13] |= 0x7c;
                    }
                }
                showMotionMask();
            }
        });
        mMotionMask[6].setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                gAppDataMgr.setMotionMaskLeavingWarning(true);
                if(mIsSense)
                {
                    if ((mMotionMaskArray[0] & 0x02) > 0)
                        mMotionMaskArray[0] &= 0xFD;
                    else
                        mMotionMaskArray[0] |= 0x02;
                }
                else
                {
                    // Tile 6: bits 70 to 74 are byte 8 mask 0x03 plus byte 9 mask 0xe0; bits 90 to
                    // 94 are byte 11 mask 0x3e; bits 110 to 114 are byte 13 mask 0x03 plus byte 14
                    // mask 0xe0.
                    if((mMotionMaskNoSenseArray[8] & 0x03) > 0 || (mMotionMaskNoSenseArray[9] & 0xe0) > 0
                            || (mMotionMaskNoSenseArray[11] & 0x3e) > 0 || (mMotionMaskNoSenseArray[13] & 0x03) > 0
                            || (mMotionMaskNoSenseArray[14] & 0xe0) > 0)
                    {
                        mMotionMaskNoSenseArray[8] &= 0xfc;
                        mMotionMaskNoSenseArray[9] &= 0x1f;
                        mMotionMaskNoSenseArray[11] &= 0xc1;
                        mMotionMaskNoSenseArray[13] &= 0xfc;
                        mMotionMaskNoSenseArray[14] &= 0x1f;
                    }
                    else
                    {
                        mMotionMaskNoSenseArray[8] |= 0x03;
                        mMotionMaskNoSenseArray[9] |= 0xe0;
                        mMotionMaskNoSenseArray[11] |= 0x3e;
                        mMotionMaskNoSenseArray[13] |= 0x03;
                        mMotionMaskNoSenseArray[14] |= 0xe0;
                    }
                }
                showMotionMask();
            }
        });
        mMotionMask[7].setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                gAppDataMgr.setMotionMaskLeavingWarning(true);
                if (mIsSense)
                {
                    if((mMotionMaskArray[0] & 0x01) > 0)
                        mMotionMaskArray[0] &= 0xFE;
                    else
                        mMotionMaskArray[0] |= 0x01;
                }
                else
                {
                    // Tile 7: bits 75 to 79 are byte 9 mask 0x1f; bits 95 to 99 are byte 11 mask
                    // 0x01 plus byte 12 mask 0xf0; bits 115 to 119 are byte 14 mask 0x1f.
                    if((mMotionMaskNoSenseArray[9] & 0x1f) > 0 || (mMotionMaskNoSenseArray[11] & 0x01) > 0
                            || (mMotionMaskNoSenseArray[12] & 0xf0) > 0 || (mMotionMaskNoSenseArray[14] & 0x1f) > 0)
                    {
                        mMotionMaskNoSenseArray[9] &= 0xe0;
                        mMotionMaskNoSenseArray[11] &= 0xfe;
                        mMotionMaskNoSenseArray[12] &= 0x0f;
                        mMotionMaskNoSenseArray[14] &= 0xe0;
                    }
                    else
                    {
                        mMotionMaskNoSenseArray[9] |= 0x1f;
                        mMotionMaskNoSenseArray[11] |= 0x01;
                        mMotionMaskNoSenseArray[12] |= 0xf0;
                        mMotionMaskNoSenseArray[14] |= 0x1f;
                    }
                }
                showMotionMask();
            }
        });
        mMotionMask[8].setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                gAppDataMgr.setMotionMaskLeavingWarning(true);
                if(mIsSense)
                {
                    if ((mMotionMaskArray[1] & 0x80) > 0)
                        mMotionMaskArray[1] &= 0x7F;
                    else
                        mMotionMaskArray[1] |= 0x80;
                }
                else
                {
                    // Bit row 6 starts at bit 120, exactly byte 15, so tiles 8 to 11 repeat the
                    // masks of tiles 0 to 3 with every byte index raised by 15. For example, tile
                    // 0's byte 0 becomes byte 15 here.
                    if((mMotionMaskNoSenseArray[15] & 0xf8) > 0 || (mMotionMaskNoSenseArray[17] & 0x0f) > 0
                            || (mMotionMaskNoSenseArray[18] & 0x80) > 0 || (mMotionMaskNoSenseArray[20] & 0xf8) > 0)
                    {
                        mMotionMaskNoSenseArray[15] &= 0x07;
                        mMotionMaskNoSenseArray[17] &= 0xf0;
                        mMotionMaskNoSenseArray[18] &= 0x7f;
                        mMotionMaskNoSenseArray[20] &= 0x07;
                    }
                    else
                    {
                        mMotionMaskNoSenseArray[15] |= 0xf8;
                        mMotionMaskNoSenseArray[17] |= 0x0f;
                        mMotionMaskNoSenseArray[18] |= 0x80;
                        mMotionMaskNoSenseArray[20] |= 0xf8;
                    }
                }
                showMotionMask();
            }
        });
        mMotionMask[9].setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                gAppDataMgr.setMotionMaskLeavingWarning(true);
                if(mIsSense)
                {
                    if ((mMotionMaskArray[1] & 0x40) > 0)
                        mMotionMaskArray[1] &= 0xBF;
                    else
                        mMotionMaskArray[1] |= 0x40;
                }
                else
                {
                    // Tile 9 repeats tile 1 fifteen bytes later: bytes 15, 16, 18, 20 and 21.
                    if((mMotionMaskNoSenseArray[15] & 0x07) > 0 || (mMotionMaskNoSenseArray[16] & 0xc0) > 0
                            || (mMotionMaskNoSenseArray[18] & 0x7c) > 0 || (mMotionMaskNoSenseArray[20] & 0x07) > 0
                            || (mMotionMaskNoSenseArray[21] & 0xc0) > 0)
                    {
                        mMotionMaskNoSenseArray[15] &= 0xf8;
                        mMotionMaskNoSenseArray[16] &= 0x3f;
                        mMotionMaskNoSenseArray[18] &= 0x83;
                        mMotionMaskNoSenseArray[20] &= 0xf8;
                        mMotionMaskNoSenseArray[21] &= 0x3f;
                    }
                    else
                    {
                        mMotionMaskNoSenseArray[15] |= 0x07;
                        mMotionMaskNoSenseArray[16] |= 0xc0;
                        mMotionMaskNoSenseArray[18] |= 0x7c;
                        mMotionMaskNoSenseArray[20] |= 0x07;
                        mMotionMaskNoSenseArray[21] |= 0xc0;
                    }
                }
                showMotionMask();
            }
        });
        mMotionMask[10].setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                gAppDataMgr.setMotionMaskLeavingWarning(true);
                if(mIsSense)
                {
                    if ((mMotionMaskArray[1] & 0x20) > 0)
                        mMotionMaskArray[1] &= 0xDF;
                    else
                        mMotionMaskArray[1] |= 0x20;
                }
                else
                {
                    // Tile 10 repeats tile 2 fifteen bytes later: bytes 16, 18, 19 and 21.
                    if((mMotionMaskNoSenseArray[16] & 0x3e) > 0 || (mMotionMaskNoSenseArray[18] & 0x03) > 0
                            || (mMotionMaskNoSenseArray[19] & 0xe0) > 0 || (mMotionMaskNoSenseArray[21] & 0x3e) > 0)
                    {
                        mMotionMaskNoSenseArray[16] &= 0xc1;
                        mMotionMaskNoSenseArray[18] &= 0xfc;
                        mMotionMaskNoSenseArray[19] &= 0x1f;
                        mMotionMaskNoSenseArray[21] &= 0xc1;
                    }
                    else
                    {
                        mMotionMaskNoSenseArray[16] |= 0x3e;
                        mMotionMaskNoSenseArray[18] |= 0x03;
                        mMotionMaskNoSenseArray[19] |= 0xe0;
                        mMotionMaskNoSenseArray[21] |= 0x3e;
                    }
                }
                showMotionMask();
            }
        });
        mMotionMask[11].setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                gAppDataMgr.setMotionMaskLeavingWarning(true);
                if(mIsSense)
                {
                    if ((mMotionMaskArray[1] & 0x10) > 0)
                        mMotionMaskArray[1] &= 0xEF;
                    else
                        mMotionMaskArray[1] |= 0x10;
                }
                else
                {
                    // Tile 11 repeats tile 3 fifteen bytes later: bytes 16, 17, 19, 21 and 22.
                    if((mMotionMaskNoSenseArray[16] & 0x01) > 0 || (mMotionMaskNoSenseArray[17] & 0xf0) > 0
                            || (mMotionMaskNoSenseArray[19] & 0x1f) > 0 || (mMotionMaskNoSenseArray[21] & 0x01) > 0
                            || (mMotionMaskNoSenseArray[22] & 0xf0) > 0)
                    {
                        mMotionMaskNoSenseArray[16] &= 0xfe;
                        mMotionMaskNoSenseArray[17] &= 0x0f;
                        mMotionMaskNoSenseArray[19] &= 0xe0;
                        mMotionMaskNoSenseArray[21] &= 0xfe;
                        mMotionMaskNoSenseArray[22] &= 0x0f;
                    }
                    else
                    {
                        mMotionMaskNoSenseArray[16] |= 0x01;
                        mMotionMaskNoSenseArray[17] |= 0xf0;
                        mMotionMaskNoSenseArray[19] |= 0x1f;
                        mMotionMaskNoSenseArray[21] |= 0x01;
                        mMotionMaskNoSenseArray[22] |= 0xf0;
                    }
                }
                showMotionMask();
            }
        });
        mMotionMask[12].setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                gAppDataMgr.setMotionMaskLeavingWarning(true);
                if(mIsSense)
                {
                    if ((mMotionMaskArray[1] & 0x08) > 0)
                        mMotionMaskArray[1] &= 0xF7;
                    else
                        mMotionMaskArray[1] |= 0x08;
                }
                else
                {
                    // Bit row 9 starts at bit 180, the middle of byte 22, so tiles 12 to 15 repeat
                    // tiles 4 to 7 with byte indices raised by 15; for example, tile 4's byte 7
                    // becomes byte 22.
                    if((mMotionMaskNoSenseArray[22] & 0x0f) > 0 || (mMotionMaskNoSenseArray[23] & 0x80) > 0
                            || (mMotionMaskNoSenseArray[25] & 0xf8) > 0 || (mMotionMaskNoSenseArray[27] & 0x0f) > 0
                            || (mMotionMaskNoSenseArray[28] & 0x80) > 0)
                    {
                        mMotionMaskNoSenseArray[22] &= 0xf0;
                        mMotionMaskNoSenseArray[23] &= 0x7f;
                        mMotionMaskNoSenseArray[25] &= 0x07;
                        mMotionMaskNoSenseArray[27] &= 0xf0;
                        mMotionMaskNoSenseArray[28] &= 0x7f;
                    }
                    else
                    {
                        mMotionMaskNoSenseArray[22] |= 0x0f;
                        mMotionMaskNoSenseArray[23] |= 0x80;
                        mMotionMaskNoSenseArray[25] |= 0xf8;
                        mMotionMaskNoSenseArray[27] |= 0x0f;
                        mMotionMaskNoSenseArray[28] |= 0x80;
                    }
                }
                showMotionMask();
            }
        });
        mMotionMask[13].setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                gAppDataMgr.setMotionMaskLeavingWarning(true);
                if(mIsSense)
                {
                    if ((mMotionMaskArray[1] & 0x04) > 0)
                        mMotionMaskArray[1] &= 0xFB;
                    else
                        mMotionMaskArray[1] |= 0x04;
                }
                else
                {
                    // Tile 13 repeats tile 5 fifteen bytes later: bytes 23, 25, 26 and 28.
                    if((mMotionMaskNoSenseArray[23] & 0x7c) > 0 || (mMotionMaskNoSenseArray[25] & 0x07) > 0
                            || (mMotionMaskNoSenseArray[26] & 0xc0) > 0 || (mMotionMaskNoSenseArray[28] & 0x7c) > 0)
                    {
                        mMotionMaskNoSenseArray[23] &= 0x83;
                        mMotionMaskNoSenseArray[25] &= 0xf8;
                        mMotionMaskNoSenseArray[26] &= 0x3f;
                        mMotionMaskNoSenseArray[28] &= 0x83;
                    }
                    else
                    {
                        mMotionMaskNoSenseArray[23] |= 0x7c;
                        mMotionMaskNoSenseArray[25] |= 0x07;
                        mMotionMaskNoSenseArray[26] |= 0xc0;
                        mMotionMaskNoSenseArray[28] |= 0x7c;
                    }
                }
                showMotionMask();
            }
        });
        mMotionMask[14].setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                gAppDataMgr.setMotionMaskLeavingWarning(true);
                if(mIsSense)
                {
                    if ((mMotionMaskArray[1] & 0x02) > 0)
                        mMotionMaskArray[1] &= 0xFD;
                    else
                        mMotionMaskArray[1] |= 0x02;
                }
                else
                {
                    // Tile 14 repeats tile 6 fifteen bytes later: bytes 23, 24, 26, 28 and 29.
                    if((mMotionMaskNoSenseArray[23] & 0x03) > 0 || (mMotionMaskNoSenseArray[24] & 0xe0) > 0
                            || (mMotionMaskNoSenseArray[26] & 0x3e) > 0 || (mMotionMaskNoSenseArray[28] & 0x03) > 0
                            || (mMotionMaskNoSenseArray[29] & 0xe0) > 0)
                    {
                        mMotionMaskNoSenseArray[23] &= 0xfc;
                        mMotionMaskNoSenseArray[24] &= 0x1f;
                        mMotionMaskNoSenseArray[26] &= 0xc1;
                        mMotionMaskNoSenseArray[28] &= 0xfc;
                        mMotionMaskNoSenseArray[29] &= 0x1f;
                    }
                    else
                    {
                        mMotionMaskNoSenseArray[23] |= 0x03;
                        mMotionMaskNoSenseArray[24] |= 0xe0;
                        mMotionMaskNoSenseArray[26] |= 0x3e;
                        mMotionMaskNoSenseArray[28] |= 0x03;
                        mMotionMaskNoSenseArray[29] |= 0xe0;
                    }
                }
                showMotionMask();
            }
        });
        mMotionMask[15].setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                gAppDataMgr.setMotionMaskLeavingWarning(true);
                if(mIsSense)
                {
                    if ((mMotionMaskArray[1] & 0x01) > 0)
                        mMotionMaskArray[1] &= 0xFE;
                    else
                        mMotionMaskArray[1] |= 0x01;
                }
                else
                {
                    // Tile 15 repeats tile 7 fifteen bytes later and ends at byte 29, the last
                    // byte the grid uses.
                    if ((mMotionMaskNoSenseArray[24] & 0x1f) > 0 || (mMotionMaskNoSenseArray[26] & 0x01) > 0
                            || (mMotionMaskNoSenseArray[27] & 0xf0) > 0 || (mMotionMaskNoSenseArray[29] & 0x1f) > 0)
                    {
                        mMotionMaskNoSenseArray[24] &= 0xe0;
                        mMotionMaskNoSenseArray[26] &= 0xfe;
                        mMotionMaskNoSenseArray[27] &= 0x0f;
                        mMotionMaskNoSenseArray[29] &= 0xe0;
                    }
                    else
                    {
                        mMotionMaskNoSenseArray[24] |= 0x1f;
                        mMotionMaskNoSenseArray[26] |= 0x01;
                        mMotionMaskNoSenseArray[27] |= 0xf0;
                        mMotionMaskNoSenseArray[29] |= 0x1f;
                    }
                }
                showMotionMask();
            }
        });
    }

    /**
     * Declared here, but like every field initializer it is assigned during construction, so the
     * 32 zero bytes exist before onCreate runs. onCreate replaces the array for grid-type devices.
     */
    private byte[] mMotionMaskNoSenseArray = new byte[32];
    /**
     * Repaints every tile of the active layout from the active array: the select colour when the
     * tile's bits are set, the deselect colour otherwise. Each handler calls it after changing
     * bits, so the screen mirrors the array after every click.
     */
    private void showMotionMask()
    {
        // Logs the compact array's hex on every repaint, whatever encoding is active.
        DBLog.d(TAG, "HexStringConverter:"+ HexStringConverter.bytesToHex(mMotionMaskArray));
        if(mIsSense && !mIsRing2Solo2)
        {
            // Compact form: tile n reads byte n/8 at mask 0x80 >> (n % 8), the same bit its click
            // handler flips.
            if((mMotionMaskArray[0] & 0x80) > 0)
                mMotionMask[0].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_select_color));
            else
                mMotionMask[0].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_deselect_color));

            if((mMotionMaskArray[0] & 0x40) > 0)
                mMotionMask[1].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_select_color));
            else
                mMotionMask[1].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_deselect_color));

            if((mMotionMaskArray[0] & 0x20) > 0)
                mMotionMask[2].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_select_color));
            else
                mMotionMask[2].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_deselect_color));

            if((mMotionMaskArray[0] & 0x10) > 0)
                mMotionMask[3].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_select_color));
            else
                mMotionMask[3].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_deselect_color));

            if((mMotionMaskArray[0] & 0x08) > 0)
                mMotionMask[4].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_select_color));
            else
                mMotionMask[4].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_deselect_color));

            if((mMotionMaskArray[0] & 0x04) > 0)
                mMotionMask[5].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_select_color));
            else
                mMotionMask[5].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_deselect_color));

            if((mMotionMaskArray[0] & 0x02) > 0)
                mMotionMask[6].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_select_color));
            else
                mMotionMask[6].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_deselect_color));

            if((mMotionMaskArray[0] & 0x01) > 0)
                mMotionMask[7].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_select_color));
            else
                mMotionMask[7].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_deselect_color));

            // Tiles 8 to 15 come from byte 1, in the same most-significant-bit-first order.
            if((mMotionMaskArray[1] & 0x80) > 0)
                mMotionMask[8].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_select_color));
            else
                mMotionMask[8].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_deselect_color));

            if((mMotionMaskArray[1] & 0x40) > 0)
                mMotionMask[9].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_select_color));
            else
                mMotionMask[9].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_deselect_color));

            if((mMotionMaskArray[1] & 0x20) > 0)
                mMotionMask[10].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_select_color));
            else
                mMotionMask[10].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_deselect_color));

            if((mMotionMaskArray[1] & 0x10) > 0)
                mMotionMask[11].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_select_color));
            else
                mMotionMask[11].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_deselect_color));

            if((mMotionMaskArray[1] & 0x08) > 0)
                mMotionMask[12].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_select_color));
            else
                mMotionMask[12].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_deselect_color));

            if((mMotionMaskArray[1] & 0x04) > 0)
                mMotionMask[13].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_select_color));
            else
                mMotionMask[13].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_deselect_color));

            if((mMotionMaskArray[1] & 0x02) > 0)
                mMotionMask[14].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_select_color));
            else
                mMotionMask[14].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_deselect_color));

            if((mMotionMaskArray[1] & 0x01) > 0)
                mMotionMask[15].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_select_color));
            else
                mMotionMask[15].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_deselect_color));


        }
        else if(!mIsSense && mIsRing2Solo2)
        {
            // Six-tile form: tile n reads byte n/2, bit 0x10 for even n and 0x01 for odd n.
            if((mMotionMaskRingSolo2Array[0] & 0x10) > 0)
                mRingMotionMask[0].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_select_color));
            else
                mRingMotionMask[0].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_deselect_color));

            if((mMotionMaskRingSolo2Array[0] & 0x01) > 0)
                mRingMotionMask[1].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_select_color));
            else
                mRingMotionMask[1].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_deselect_color));

            if((mMotionMaskRingSolo2Array[1] & 0x10) > 0)
                mRingMotionMask[2].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_select_color));
            else
                mRingMotionMask[2].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_deselect_color));

            if((mMotionMaskRingSolo2Array[1] & 0x01) > 0)
                mRingMotionMask[3].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_select_color));
            else
                mRingMotionMask[3].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_deselect_color));

            if((mMotionMaskRingSolo2Array[2] & 0x10) > 0)
                mRingMotionMask[4].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_select_color));
            else
                mRingMotionMask[4].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_deselect_color));

            if((mMotionMaskRingSolo2Array[2] & 0x01) > 0)
                mRingMotionMask[5].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_select_color));
            else
                mRingMotionMask[5].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_deselect_color));
        }
        else
        {
            // Grid form: a tile shows as selected when any of its 15 bits is set. The byte and
            // mask lists are the same as in the click handlers, so a change to one list needs the
            // same change in the other.
            if((mMotionMaskNoSenseArray[0] & 0xf8) > 0 || (mMotionMaskNoSenseArray[2] & 0x0f) > 0
                    || (mMotionMaskNoSenseArray[3] & 0x80) > 0 || (mMotionMaskNoSenseArray[5] & 0xf8) > 0)
                mMotionMask[0].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_select_color));
            else
                mMotionMask[0].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_deselect_color));

            if((mMotionMaskNoSenseArray[0] & 0x07) > 0 || (mMotionMaskNoSenseArray[1] & 0xc0) > 0
                    || (mMotionMaskNoSenseArray[3] & 0x7c) > 0 || (mMotionMaskNoSenseArray[5] & 0x07) > 0
                    || (mMotionMaskNoSenseArray[6] & 0xc0) > 0)
                mMotionMask[1].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_select_color));
            else
                mMotionMask[1].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_deselect_color));

            if((mMotionMaskNoSenseArray[1] & 0x3e) > 0 || (mMotionMaskNoSenseArray[3] & 0x03) > 0
                    || (mMotionMaskNoSenseArray[4] & 0xe0) > 0 || (mMotionMaskNoSenseArray[6] & 0x3e) > 0)
                mMotionMask[2].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_select_color));
            else
                mMotionMask[2].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_deselect_color));

            if((mMotionMaskNoSenseArray[1] & 0x01) > 0 || (mMotionMaskNoSenseArray[2] & 0xf0) > 0
                    || (mMotionMaskNoSenseArray[4] & 0x1f) > 0 || (mMotionMaskNoSenseArray[6] & 0x01) > 0
                    || (mMotionMaskNoSenseArray[7] & 0xf0) > 0)
                mMotionMask[3].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_select_color));
            else
                mMotionMask[3].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_deselect_color));

            if((mMotionMaskNoSenseArray[7] & 0x0f) > 0 || (mMotionMaskNoSenseArray[8] & 0x80) > 0
                    || (mMotionMaskNoSenseArray[10] & 0xf8) > 0 || (mMotionMaskNoSenseArray[12] & 0x0f) > 0
                    || (mMotionMaskNoSenseArray[13] & 0x80) > 0)
                mMotionMask[4].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_select_color));
            else
                mMotionMask[4].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_deselect_color));

            if((mMotionMaskNoSenseArray[8] & 0x7c) > 0 || (mMotionMaskNoSenseArray[10] & 0x07) > 0
                    || (mMotionMaskNoSenseArray[11] & 0xc0) > 0 || (mMotionMaskNoSenseArray[13] & 0x7c) > 0)
                mMotionMask[5].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_select_color));
            else
                mMotionMask[5].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_deselect_color));

            if((mMotionMaskNoSenseArray[8] & 0x03) > 0 || (mMotionMaskNoSenseArray[9] & 0xe0) > 0
                    || (mMotionMaskNoSenseArray[11] & 0x3e) > 0 || (mMotionMaskNoSenseArray[13] & 0x03) > 0
                    || (mMotionMaskNoSenseArray[14] & 0xe0) > 0)
                mMotionMask[6].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_select_color));
            else
                mMotionMask[6].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_deselect_color));

            if((mMotionMaskNoSenseArray[9] & 0x1f) > 0 || (mMotionMaskNoSenseArray[11] & 0x01) > 0
                    || (mMotionMaskNoSenseArray[12] & 0xf0) > 0 || (mMotionMaskNoSenseArray[14] & 0x1f) > 0)
                mMotionMask[7].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_select_color));
            else
                mMotionMask[7].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_deselect_color));

            // Third-row tiles reuse the first-row masks fifteen bytes later, as in their click
            // handlers.
            if((mMotionMaskNoSenseArray[15] & 0xf8) > 0 || (mMotionMaskNoSenseArray[17] & 0x0f) > 0
                    || (mMotionMaskNoSenseArray[18] & 0x80) > 0 || (mMotionMaskNoSenseArray[20] & 0xf8) > 0)
                mMotionMask[8].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_select_color));
            else
                mMotionMask[8].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_deselect_color));

            if((mMotionMaskNoSenseArray[15] & 0x07) > 0 || (mMotionMaskNoSenseArray[16] & 0xc0) > 0
                    || (mMotionMaskNoSenseArray[18] & 0x7c) > 0 || (mMotionMaskNoSenseArray[20] & 0x07) > 0
                    || (mMotionMaskNoSenseArray[21] & 0xc0) > 0)
                mMotionMask[9].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_select_color));
            else
                mMotionMask[9].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_deselect_color));

            if((mMotionMaskNoSenseArray[16] & 0x3e) > 0 || (mMotionMaskNoSenseArray[18] & 0x03) > 0
                    || (mMotionMaskNoSenseArray[19] & 0xe0) > 0 || (mMotionMaskNoSenseArray[21] & 0x3e) > 0)
                mMotionMask[10].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_select_color));
            else
                mMotionMask[10].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_deselect_color));

            if((mMotionMaskNoSenseArray[16] & 0x01) > 0 || (mMotionMaskNoSenseArray[17] & 0xf0) > 0
                    || (mMotionMaskNoSenseArray[19] & 0x1f) > 0 || (mMotionMaskNoSenseArray[21] & 0x01) > 0
                    || (mMotionMaskNoSenseArray[22] & 0xf0) > 0)
                mMotionMask[11].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_select_color));
            else
                mMotionMask[11].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_deselect_color));

            if((mMotionMaskNoSenseArray[22] & 0x0f) > 0 || (mMotionMaskNoSenseArray[23] & 0x80) > 0
                    || (mMotionMaskNoSenseArray[25] & 0xf8) > 0 || (mMotionMaskNoSenseArray[27] & 0x0f) > 0
                    || (mMotionMaskNoSenseArray[28] & 0x80) > 0)
                mMotionMask[12].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_select_color));
            else
                mMotionMask[12].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_deselect_color));

            if((mMotionMaskNoSenseArray[23] & 0x7c) > 0 || (mMotionMaskNoSenseArray[25] & 0x07) > 0
                    || (mMotionMaskNoSenseArray[26] & 0xc0) > 0 || (mMotionMaskNoSenseArray[28] & 0x7c) > 0)
                mMotionMask[13].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_select_color));
            else
                mMotionMask[13].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_deselect_color));

            if((mMotionMaskNoSenseArray[23] & 0x03) > 0 || (mMotionMaskNoSenseArray[24] & 0xe0) > 0
                    || (mMotionMaskNoSenseArray[26] & 0x3e) > 0 || (mMotionMaskNoSenseArray[28] & 0x03) > 0
                    || (mMotionMaskNoSenseArray[29] & 0xe0) > 0)
                mMotionMask[14].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_select_color));
            else
                mMotionMask[14].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_deselect_color));

            // Tile 15 reads up to byte 29, the last of the 30 grid bytes.
            if((mMotionMaskNoSenseArray[24] & 0x1f) > 0 || (mMotionMaskNoSenseArray[26] & 0x01) > 0
                    || (mMotionMaskNoSenseArray[27] & 0xf0) > 0 || (mMotionMaskNoSenseArray[29] & 0x1f) > 0)
                mMotionMask[15].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_select_color));
            else
                mMotionMask[15].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_deselect_color));

        }
    }

    /**
     * Builds the progress dialog once from a custom layout; it is shown only while Save waits for
     * the server.
     */
    private void setProgressDialog()
    {
        AlertDialog.Builder progressBuilder = new AlertDialog.Builder(getActivity());
        View progessView = getLayoutInflater().inflate(R.layout.progress_dialog, null);
        mProgressDialog = progressBuilder.create();
        // Keeps the soft keyboard hidden while the dialog is up.
        mProgressDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Zero spacing lets the custom layout fill the dialog without the default insets.
        mProgressDialog.setView(progessView, 0, 0, 0, 0);
        // Outside touches do not dismiss the dialog; only this setting changes, so the back key
        // can still cancel it.
        mProgressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Shows or dismisses the single dialog built in onCreate.
     */
    private void showProgressDialog(boolean isShow)
    {
        if(isShow)
        {
            mProgressDialog.show();
            // Window styling is applied after show(): the transparent background removes the
            // default dialog frame around the layout, and FLAG_DIM_BEHIND dims the screen beneath
            // it.
            mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mProgressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        else
        {
            mProgressDialog.dismiss();
        }
    }
}
