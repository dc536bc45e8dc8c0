/*
 * Lets the user edit a camera's motion-detection mask over a snapshot and send it to the server.
 * onCreate decodes the hex mask from the fragment arguments into one of three byte arrays, chosen
 * by the device type derived from the serial: two bytes with one bit per cell of a 4x4 grid, three
 * bytes for a six-cell layout, or a 32-byte bit grid where each of the 16 cells owns a block of
 * bits. Click handlers flip bits in the active array and then call showMotionMask, which recolors
 * the cells from those same bits. onResume loads the snapshot, either into an ImageView or, for
 * the six-cell family, converted to I420 planes and drawn by the LangTao180RenderMgr OpenGL
 * renderer. Save hex-encodes the active array, posts it through TestAPI, and on an "ok" result
 * stores it in the host activity and the shared application object before finishing.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Must be hosted by the pad or phone SetMotionMaskActivity, chosen by the has_two_panes resource,
 * because the Save and Cancel handlers cast getActivity() to one of those two classes.
 */
public class SetMotionMaskFragment_Pad extends Fragment {

    private static final String TAG = "SetMotionMaskFragment";

    /**
     * Identifiers read from the arguments; mUid and mCid go to setMotionMask, and mSN only decides
     * the device type and so the mask layout.
     */
    private String mUid;
    private String mCid;
    private String mSN;
    private String mImgUrl;
    /**
     * Passed to setMotionMask unchanged, since only the config string reflects the edit; it is 0
     * when the argument is missing, because Bundle.getInt defaults to 0.
     */
    private int mVmdMask = 0;
    /**
     * Hex form of the mask as received. Save overwrites it with the encoded active array before
     * sending the request, so after a failed Save it holds the unsent edit, and Cancel hands that
     * value to the host.
     */
    private String mVmdMaskConfig;
    private String mVsHost;
    private String mVsToken;

    private TestAPI mTestAPI = new TestAPI();
    /**
     * Picks which host activity class getActivity() is cast to in Save and Cancel.
     */
    private boolean mIsPad = false;
    /**
     * At most one of these is true; both false selects the 32-byte layout. Every choice of array,
     * layout and color test in this class branches on these two flags.
     */
    private boolean mIsSense = false, mIsRing2Solo2 = false;

    /**
     * Sense layout: cell n is bit 0x80>>(n%8) of byte n/8, so cell 0 is 0x80 of byte 0 and cell 15
     * is 0x01 of byte 1. The default length holds only until onCreate assigns the decoded config,
     * whose length then becomes the array length.
     */
    private byte[] mMotionMaskArray = new byte[2];
    /**
     * Six-cell layout: byte k holds cell 2k in bit 0x10 and cell 2k+1 in bit 0x01, so 0x11 marks
     * both cells of a byte and 0x10 only the first.
     */
    private byte[] mMotionMaskRingSolo2Array = new byte[3];
    /**
     * Read most significant bit first as one bit string, bits 0–4, 20–24 and 40–44 make up cell 0;
     * each next column of cells starts 5 bits later and each next row of cells 60 bits later, so
     * the 16 cells cover bits 0–239, which is bytes 0–29.
     */
    private byte[] mMotionMaskNoSenseArray = new byte[32];

    /**
     * Built in onCreate and shown while the Save request is in flight.
     */
    private AlertDialog mProgressDialog;
    /**
     * The application object cast to its own type; this fragment writes the leaving-warning,
     * changed-setting and saved-config values into it.
     */
    private MyBradeTroGlobalVariable gAppDataMgr;
    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;
    private ConstraintLayout mMotionMaskLayout;
    private ImageView mPreviewImage;
    /**
     * Grid cells in row-major order, index 4*row+col, matching the motion_maskRC ids bound in
     * initialWidget; both grid layouts share these views.
     */
    private View[] mMotionMask = new View[16];
    private Button mSetAllBtn, mSetClearBtn, mSetSaveBtn, mSetCancelBtn;

    private ConstraintLayout mRingMotionMaskLayout;
    private GLSurfaceView gl_view;
    private RelativeLayout gl_view_container;
    /**
     * Created once by initGLSurfaceView, and only when the GL ES 2.0 check passes; it stays null
     * otherwise, which the image callback in onResume tests before drawing.
     */
    private LangTao180RenderMgr renderManager;

    /**
     * Six-cell views, two rows of three, index 3*row+col, matching the ringmotion_maskRC ids.
     */
    private View[] mRingMotionMask = new View[6];
    /**
     * Fragments are recreated by the framework through a public no-argument constructor, so all
     * input arrives through the arguments read in onCreate.
     */
    public SetMotionMaskFragment_Pad() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Application object is expected to be MyBradeTroGlobalVariable; the cast throws
        // ClassCastException otherwise.
        gAppDataMgr = (MyBradeTroGlobalVariable) getActivity().getApplicationContext();

        Bundle bundle = getArguments();
        // Without arguments every field keeps its default: both flags stay false, so the 32-byte
        // layout is used with its zero-filled array and nothing selected.
        if (bundle != null) {
            mUid = bundle.getString("uid");
            mCid = bundle.getString("cid");
            mSN = bundle.getString("sn");
            mImgUrl = bundle.getString("imageurl");
            mVmdMask = bundle.getInt("vmd_mask");
            mVmdMaskConfig = bundle.getString("vmd_mask_config");
            mVsHost = bundle.getString("vshost");
            mVsToken = bundle.getString("itoken");

            // The device type comes from the serial alone; the three branches below map it to one
            // of the mask layouts and decode the config into that layout's array.
            mBradeTroType = MyBradeTroGlobalVariable.checkBradeTroType(mSN);

            // These types use the two-byte, one-bit-per-cell mask shown on the 4x4 grid.
            if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SENSE ||
                    mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SENSE_PRO ||
                    mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_FHD ||
                    mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_FHD_PRO ||
                    mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PANO ||
                    mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PANO2 ||
                    mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVA_2 ||
                    mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_FHD_2 ||
                    mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM ||
                    mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BC1 ||
                    mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BCW1 ||
                    mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_DOME_TC1 ||
                    mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BC1_P ||
                    mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BCW1_P ||
                    mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_DOME_TC1_P ||
                    mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MIBO ||
                    mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVAPRO ||
                    mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PT_1 ||
                    mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MBC1) {

                mIsSense = true;
                mIsRing2Solo2 = false;
                // hexToBytes decides the array length; the sense handlers and showMotionMask index
                // bytes 0 and 1, so the config must decode to at least two bytes.
                mMotionMaskArray = HexStringConverter.hexToBytes(mVmdMaskConfig);
            } else if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2 ||
                    mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 ||
                    mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3){
                // These three types use the three-byte, six-cell mask and the OpenGL preview
                // instead of the ImageView.
                mIsSense = false;
                mIsRing2Solo2 = true;
                mMotionMaskRingSolo2Array = HexStringConverter.hexToBytes(mVmdMaskConfig);
            } else {
                mIsSense = false;
                mIsRing2Solo2 = false;
                // Every other type lands here, including one checkBradeTroType does not recognize;
                // the handlers read bytes up to 29, so the config must decode to at least 30
                // bytes.
                mMotionMaskNoSenseArray = HexStringConverter.hexToBytes(mVmdMaskConfig);
            }
        }

        // A two-pane layout means the pad host activity; this flag alone decides which activity
        // class the Save and Cancel handlers cast to.
        mIsPad = getActivity().getResources().getBoolean(R.bool.has_two_panes);
        // Built here, before any view exists, so that the Save handler can show it at any later
        // point.
        setProgressDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The pad layout holds both the grid and the six-cell views; initialWidget decides which
        // one is visible.
        View view = inflater.inflate(R.layout.fragment_set_motion_mask_pad, container, false) ;
        // Needs the flags and arrays that onCreate set, since it colors the cells and wires the
        // handlers of the active family.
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
    public void onResume(){
        super.onResume();
        // The six-cell family previews through OpenGL; initGLSurfaceView already ran in
        // onCreateView, so renderManager is set here when GL ES 2.0 is supported.
        if (mIsRing2Solo2){
            // Create a GLSurfaceView instance and set it
            gl_view_container.removeAllViews();
            gl_view = new GLSurfaceView(getContext());
            // An ES 2 context, the same version checkGLEnvironment tests for.
            gl_view.setEGLContextClientVersion(2);
            gl_view.setRenderer(renderManager);
            // Frames are drawn only when requestRender is called, which the image callback does
            // once the planes are handed over.
            gl_view.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
            gl_view.onResume();
            gl_view_container.addView(gl_view);
            // Memory and disk caches are both skipped, so each resume fetches the snapshot again
            // instead of reusing a stored copy.
            Glide.with(getContext())
                    .asBitmap()
                    .load(mImgUrl)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) { }
                        @Override
                        public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {

                            // Null when the conversion threw; in that case nothing is handed to
                            // the renderer.
                            byte[] bytes = transYuv(bitmap);
                            if(bytes!=null) {
                                byte[] mdata0, mdata1, mdata2;
                                // transYuv returns w*h*3/2 bytes laid out as the Y plane, then U,
                                // then V. For a 4x2 bitmap that is 12 bytes, split into 8, 2 and
                                // 2.
                                int dataType0 = bytes.length * 2 / 3;
                                int dataType1 = bytes.length * 1 / 6;
                                int dataType2 = bytes.length * 1 / 6;
                                mdata0 = new byte[dataType0];
                                mdata1 = new byte[dataType1];
                                mdata2 = new byte[dataType2];

                                // Copies each byte into the plane its index falls in: indices
                                // below dataType0 go to Y, the next dataType1 to U, the rest to V
                                // at an offset from zero.
                                for (int i=0; i<bytes.length; i++){
                                    if (i<dataType0){
                                        mdata0[i] = bytes[i];
                                    }else if(i<dataType0+dataType1){
                                        mdata1[i-dataType0] = bytes[i];
                                    }else{
                                        mdata2[i-(dataType0+dataType1)] = bytes[i];
                                    }
                                }

                                if (renderManager != null) {
                                    // The paved rect may not exist yet on the renderer; then this
                                    // frame is skipped and the view stays blank until the next
                                    // resume.
                                    if (renderManager.getPavedRect() != null) {
                                        renderManager.getPavedRect().setCutPercent(0.001f);
                                        renderManager.getPavedRect().setRadioPercent(0.44f);
                                        renderManager.getPavedRect().setRangeAngle(180);
                                        // For a view 1080 wide and 1224 high this is 1224*2.35 /
                                        // (1080/1080) / 1224 * 0.81 = 2.35*0.81, about 1.90;
                                        // doubling the height at the same width doubles the
                                        // distance.
                                        float distance = (gl_view.getHeight()*2.35f)/(gl_view.getWidth()/1080f)/1224f*0.81f;
                                        renderManager.getPavedRect().setDistance(distance);
                                        // Passes the bitmap's width and height with the three
                                        // planes, which transYuv built from those same dimensions.
                                        renderManager.addBuffer(bitmap.getWidth(),bitmap.getHeight(),mdata0,mdata1,mdata2);
                                        // Needed because the render mode is WHEN_DIRTY; without it
                                        // the new buffer would not be drawn.
                                        gl_view.requestRender();
                                    }
                                }
                            }
                        }
                    });
        }else{
            // The grid families show the snapshot as a plain image beneath the 16 cell views.
            Glide.with(getContext())
                    .load(mImgUrl)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(mPreviewImage);
        }

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void initialWidget(View v){

        mMotionMaskLayout = v.findViewById(R.id.layout_motion_mask);
        mPreviewImage = v.findViewById(R.id.preview_image);
        // Row-major binding: cell index 4*row+col takes the view whose id ends in row then col.
        mMotionMask[0] = v.findViewById(R.id.motion_mask00);
        mMotionMask[1] = v.findViewById(R.id.motion_mask01);
        mMotionMask[2] = v.findViewById(R.id.motion_mask02);
        mMotionMask[3] = v.findViewById(R.id.motion_mask03);
        mMotionMask[4] = v.findViewById(R.id.motion_mask10);
        mMotionMask[5] = v.findViewById(R.id.motion_mask11);
        mMotionMask[6] = v.findViewById(R.id.motion_mask12);
        mMotionMask[7] = v.findViewById(R.id.motion_mask13);
        mMotionMask[8] = v.findViewById(R.id.motion_mask20);
        mMotionMask[9] = v.findViewById(R.id.motion_mask21);
        mMotionMask[10] = v.findViewById(R.id.motion_mask22);
        mMotionMask[11] = v.findViewById(R.id.motion_mask23);
        mMotionMask[12] = v.findViewById(R.id.motion_mask30);
        mMotionMask[13] = v.findViewById(R.id.motion_mask31);
        mMotionMask[14] = v.findViewById(R.id.motion_mask32);
        mMotionMask[15] = v.findViewById(R.id.motion_mask33);

        mRingMotionMaskLayout = v.findViewById(R.id.layout_ringsolo2_motion_mask);
        gl_view_container = v.findViewById(R.id.gl_view_container);
        // Two rows of three: index 3*row+col, the same order the six-cell click handlers and
        // showMotionMask use.
        mRingMotionMask[0] = v.findViewById(R.id.ringmotion_mask00);
        mRingMotionMask[1] = v.findViewById(R.id.ringmotion_mask01);
        mRingMotionMask[2] = v.findViewById(R.id.ringmotion_mask02);
        mRingMotionMask[3] = v.findViewById(R.id.ringmotion_mask10);
        mRingMotionMask[4] = v.findViewById(R.id.ringmotion_mask11);
        mRingMotionMask[5] = v.findViewById(R.id.ringmotion_mask12);

        mSetAllBtn = v.findViewById(R.id.set_all_btn);
        mSetClearBtn = v.findViewById(R.id.set_clear_btn);
        mSetSaveBtn = v.findViewById(R.id.set_save_btn);
        mSetCancelBtn = v.findViewById(R.id.set_cancel_btn);

        // Colors the cells from the decoded mask before any click; it must follow the findViewById
        // calls above because it sets backgrounds on those views.
        showMotionMask();

        mSetAllBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Marks the edit as unsaved; a successful Save and Cancel both clear it again.
                gAppDataMgr.setMotionMaskLeavingWarning(true);
                // All three arrays are written whatever the family; only the active one is shown
                // and saved, so the others have no effect.
                mMotionMaskArray[0] = (byte)0xff;
                mMotionMaskArray[1] = (byte)0xff;
                // 0x11 sets both cells held by each byte of the six-cell mask.
                mMotionMaskRingSolo2Array[0] = (byte)0x11;
                mMotionMaskRingSolo2Array[1] = (byte)0x11;
                mMotionMaskRingSolo2Array[2] = (byte)0x11;
                // Bytes 0–29 hold all 16 cell blocks; bytes 30 and 31 keep their decoded value.
                for (int i = 0; i < 30; i++) {
                    mMotionMaskNoSenseArray[i] = (byte)0xff;
                }
                showMotionMask();
            }
        });

        mSetClearBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Clear also counts as an unsaved change, even if nothing was selected before.
                gAppDataMgr.setMotionMaskLeavingWarning(true);
                mMotionMaskArray[0] = 0;
                mMotionMaskArray[1] = 0;
                mMotionMaskRingSolo2Array[0] = 0;
                mMotionMaskRingSolo2Array[1] = 0;
                mMotionMaskRingSolo2Array[2] = 0;
                // Only bytes 0–29 are zeroed, matching Set All; bytes 30 and 31 are left as
                // decoded.
                for (int i = 0; i < 30; i++) {
                    mMotionMaskNoSenseArray[i] = 0;
                }
                showMotionMask();
            }
        });

        mSetSaveBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Shown before the request; it is dismissed on every outcome: the ok result, any
                // other result, a JSON error or the failure callback.
                showProgressDialog(true);
                // Picks the array of the active family; both flags false selects the 32-byte
                // array.
                if(mIsSense&&!mIsRing2Solo2) {
                    mVmdMaskConfig = HexStringConverter.bytesToHex(mMotionMaskArray);
                }else if(!mIsSense&&mIsRing2Solo2){
                    mVmdMaskConfig = HexStringConverter.bytesToHex(mMotionMaskRingSolo2Array);
                }else{
                    mVmdMaskConfig = HexStringConverter.bytesToHex(mMotionMaskNoSenseArray);
                }
                // Only the config string reflects the edit; uid, cid and mVmdMask go out as they
                // arrived.
                mTestAPI.setMotionMask(mUid, mCid, mVmdMask, mVmdMaskConfig,
                        new TestAPI.TestAPICancelCallback<JSONObject>() {
                    @Override
                    public void onComplete(JSONObject jsonResult) {
                        try {
                            // Any result other than "ok" is handled as a failure, and a missing
                            // "result" key makes getString throw JSONException, which leads to the
                            // same path.
                            if (jsonResult.getString("result").equals("ok")) {
                                showProgressDialog(false);
                                // The host receives the saved config first, so its stored value
                                // matches what the server accepted.
                                if(mIsPad) {
                                    ((SetMotionMaskActivity) getActivity()).setMotionMaskConifg(mVmdMaskConfig);
                                }else{
                                    ((com.bradetro.phone.SetMotionMaskActivity) getActivity()).setMotionMaskConifg(mVmdMaskConfig);
                                }
                                // Tells other screens through the shared application object that a
                                // setting changed, and with the two calls below passes them the
                                // saved config.
                                gAppDataMgr.setChangeSetting_setting_page(true);

                                // Cleared because the edit is now saved and no longer pending.
                                gAppDataMgr.setMotionMaskLeavingWarning(false);

                                gAppDataMgr.setVmdMaskConfigFromPage(mVmdMaskConfig);
                                gAppDataMgr.setCheckVmdMaskConfig(true);

                                // Finishes only after the host and the shared state hold the new
                                // config.
                                getActivity().finish();
                            } else {
                                onFail(false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A malformed reply is handled the same as a rejected one.
                            onFail(false);
                        }
                    }

                    @Override
                    public void onFail(boolean isTimeout) {
                        DBLog.d(TAG, "setMotionMask fail");
                        // Dismisses the dialog and stays on the screen with the edit intact, so
                        // Save can be pressed again; no message is shown.
                        showProgressDialog(false);
                    }
                });
            }
        });

        mSetCancelBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Cleared first, since leaving through Cancel discards the edit rather than
                // keeping it pending.
                gAppDataMgr.setMotionMaskLeavingWarning(false);
                // Hands back mVmdMaskConfig: the argument value unless a Save ran, because Save
                // overwrites it before its request.
                if(mIsPad) {
                    ((SetMotionMaskActivity) getActivity()).setDoFinishActivity(mVmdMaskConfig);
                }else{
                    ((com.bradetro.phone.SetMotionMaskActivity) getActivity()).setDoFinishActivity(mVmdMaskConfig);
                }
            }
        });


        // Grid families show the 4x4 layout and its handlers; the six-cell family sets up its
        // renderer here, which onResume then attaches to a new GLSurfaceView.
        if(!mIsRing2Solo2){
            mRingMotionMaskLayout.setVisibility(View.GONE);
            mMotionMaskLayout.setVisibility(View.VISIBLE);
            setMotionMaskClickEvent();

        }else{
            initGLSurfaceView();
            mMotionMaskLayout.setVisibility(View.GONE);
            mRingMotionMaskLayout.setVisibility(View.VISIBLE);
            setRingSolo2MotionMaskClickEvent();
        }

    }

    private void initGLSurfaceView(){
        if (checkGLEnvironment()) {
            // Created once per fragment instance and reused on later calls.
            if (renderManager == null){
                renderManager = new LangTao180RenderMgr();//init render
            }
            // Set on every call, before onResume attaches this manager to a GLSurfaceView.
            renderManager.setRenderMode(181);
        } else {
            // renderManager stays null here, so the image callback in onResume skips drawing.
            Toast.makeText(getContext(), "This device does not support OpenGL ES 2.0", Toast.LENGTH_SHORT).show();
        }
    }

    private byte[] transYuv(Bitmap img) {
        try {
            int w = img.getWidth();
            int h = img.getHeight();
            // Y takes w*h bytes and each chroma plane a quarter of that, 1.5*w*h in total; a
            // 640x480 bitmap gives 460800 bytes.
            byte[] ref1 = new byte[w * h * 3 / 2];

            int[] buf = new int[w * h];
            // Fills buf row by row with packed ARGB ints, using w as the stride.
            img.getPixels(buf, 0, w, 0, 0, w, h);
            // The conversion writes into ref1 and returns the same array.
            ref1 = conver_argb_to_i420(ref1, buf, w, h);

            return ref1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Writes planar 4:2:0 output: Y for every pixel, then one U per 2x2 block, then one V per 2x2
     * block, at offsets 0, frameSize and frameSize*5/4; for a 4x2 image those are 0, 8 and 10.
     */
    public byte[] conver_argb_to_i420(byte[] yuv420sp, int[] argb, int width, int height){
        final int frameSize = width*height;
        int yIndex = 0;
        int uvIndex = frameSize;
        int vIndex = frameSize + ((frameSize/4));
        int a, R, G, B, Y, U, V;
        int index = 0;

        for(int j = 0; j <height; j++){
            for(int i = 0; i <width; i++){
                // Each channel is masked out of the packed ARGB int and shifted down to 0–255;
                // index walks buf in the same row order as getPixels filled it.
                a = (argb[index] & 0xff000000) >> 24; //alpha
                R = (argb[index] & 0xff0000) >> 16;
                G = (argb[index] & 0xff00) >> 8;
                B = (argb[index] & 0xff) >> 0;

                // Integer BT.601 studio-range coefficients. White (255,255,255) gives
                // Y=((220*255+128)>>8)+16=235 and U=V=128, because the U and V coefficients each
                // sum to zero; black gives Y=16 and U=V=128.
                Y = ((66*R + 129*G + 25*B + 128) >> 8) + 16;
                U = ((-38*R - 74*G + 112*B + 128) >> 8) + 128;
                V = ((112*R - 94*G - 18*B + 128) >> 8) + 128;
                Y = Y < 0 ? 0 : (Y>255 ? 255 : Y);
                U = U < 0 ? 0 : (U>255 ? 255 : U);
                V = V < 0 ? 0 : (V>255 ? 255 : V);

                yuv420sp[yIndex++] = (byte) ((Y)&0xff);

                // Chroma comes from the top-left pixel of each 2x2 block, on even rows and even
                // columns, without averaging; a 4x2 image writes 2 U and 2 V samples.
                if(j%2==0 && i%2 ==0)
                {
                    yuv420sp[uvIndex++] = (byte)((U)&0xff);
                    yuv420sp[vIndex++] = (byte)((V)&0xff);
                }
                index ++;
            }
        }
        return yuv420sp;
    }

    public boolean checkGLEnvironment() {
        ActivityManager am = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);

        // reqGlEsVersion keeps the major version in the upper 16 bits, so 0x20000 means ES 2.0 or
        // later.
        if (am.getDeviceConfigurationInfo().reqGlEsVersion >= 0x20000) {
            return true;
        } else if (Build.VERSION.SDK_INT < 15) {
            return false;
        } else {
            // on Android 4+ also accept emulators
            if (Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown")
                    || Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for x86")){
                return true;
            } else {
                return false;
            }
        }
    }


    /**
     * Each handler flips a single bit: cells 0, 2 and 4 use bit 0x10 and cells 1, 3 and 5 bit 0x01
     * of bytes 0, 1 and 2. With byte 0 at 0x11, clicking cell 0 leaves 0x01.
     */
    private void setRingSolo2MotionMaskClickEvent(){
        mRingMotionMask[0].setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                gAppDataMgr.setMotionMaskLeavingWarning(true);

                // Cell 0 is bit 0x10 of byte 0; the other bit of that byte, cell 1, is kept.
                if ((mMotionMaskRingSolo2Array[0] & 0x10) > 0) {
                    mMotionMaskRingSolo2Array[0] &= ~0x10;
                } else {
                    mMotionMaskRingSolo2Array[0] |= 0x10;
                }
                showMotionMask();
            }
        });

        mRingMotionMask[1].setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                gAppDataMgr.setMotionMaskLeavingWarning(true);

                // Cell 1 is bit 0x01 of byte 0, so clicking it leaves cell 0 untouched.
                if ((mMotionMaskRingSolo2Array[0] & 0x01) > 0) {
                    mMotionMaskRingSolo2Array[0] &= ~0x01;
                } else {
                    mMotionMaskRingSolo2Array[0] |= 0x01;
                }
                showMotionMask();
            }
        });

        mRingMotionMask[2].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gAppDataMgr.setMotionMaskLeavingWarning(true);

                // Cell 2 is bit 0x10 of byte 1.
                if ((mMotionMaskRingSolo2Array[1] & 0x10) > 0) {
                    mMotionMaskRingSolo2Array[1] &= ~0x10;
                } else {
                    mMotionMaskRingSolo2Array[1] |= 0x10;
                }
                showMotionMask();
            }
        });

        mRingMotionMask[3].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gAppDataMgr.setMotionMaskLeavingWarning(true);

                // Cell 3 is bit 0x01 of byte 1.
                if ((mMotionMaskRingSolo2Array[1] & 0x01) > 0) {
                    mMotionMaskRingSolo2Array[1] &= ~0x01;
                } else {
                    mMotionMaskRingSolo2Array[1] |= 0x01;
                }
                showMotionMask();
            }
        });

        mRingMotionMask[4].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gAppDataMgr.setMotionMaskLeavingWarning(true);
                // Cell 4 is bit 0x10 of byte 2.
                if ((mMotionMaskRingSolo2Array[2] & 0x10) > 0) {
                    mMotionMaskRingSolo2Array[2] &= ~0x10;
                } else {
                    mMotionMaskRingSolo2Array[2] |= 0x10;
                }
                showMotionMask();
            }
        });

        mRingMotionMask[5].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gAppDataMgr.setMotionMaskLeavingWarning(true);
                // Cell 5 is bit 0x01 of byte 2.
                if ((mMotionMaskRingSolo2Array[2] & 0x01) > 0) {
                    mMotionMaskRingSolo2Array[2] &= ~0x01;
                } else {
                    mMotionMaskRingSolo2Array[2] |= 0x01;
                }
                showMotionMask();
            }
        });
    }

    /**
     * Each of the 16 handlers toggles one cell in whichever grid array the family uses, then
     * redraws. Sense types flip a single bit; the 32-byte types set or clear the whole bit block
     * of the cell.
     */
    private void setMotionMaskClickEvent(){
        mMotionMask[0].setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                gAppDataMgr.setMotionMaskLeavingWarning(true);

                if(mIsSense) {
                    // Cell 0 is bit 0x80 of byte 0 for sense types.
                    if ((mMotionMaskArray[0] & 0x80) > 0) {
                        mMotionMaskArray[0] &= ~0x80;
                    } else {
                        mMotionMaskArray[0] |= 0x80;
                    }
                }else{
                    // A block counts as set if any of its bits is set, so a partly set block from
                    // the camera shows as selected and the first click clears all of it; only a
                    // fully clear block gets filled.
                    if (((mMotionMaskNoSenseArray[0] & 0xF8) > 0)||((mMotionMaskNoSenseArray[2] & 0xF) > 0)||
                            ((mMotionMaskNoSenseArray[3] & 0x80) > 0)||((mMotionMaskNoSenseArray[5] & 0xF8) > 0)){
                        // Each mask keeps the bits of neighboring cells that share these bytes;
                        // 0x07 keeps cell 1's bits in byte 0.
                        mMotionMaskNoSenseArray[0] &= 0x07;
                        mMotionMaskNoSenseArray[2] &= 0xF0;
                        mMotionMaskNoSenseArray[3] &= 0x7F;
                        mMotionMaskNoSenseArray[5] &= 0x07;
                    }else{//Null
                        mMotionMaskNoSenseArray[0] |= 0xF8;
                        mMotionMaskNoSenseArray[2] |= 0x0F;
                        mMotionMaskNoSenseArray[3] |= 0x80;
                        mMotionMaskNoSenseArray[5] |= 0xF8;
                    }
                }
                showMotionMask();
            }
        });

        mMotionMask[1].setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                gAppDataMgr.setMotionMaskLeavingWarning(true);

                if(mIsSense) {
                    // Cell 1 is bit 0x40 of byte 0 for sense types.
                    if ((mMotionMaskArray[0] & 0x40) > 0) {
                        mMotionMaskArray[0] &= ~0x40;
                    } else {
                        mMotionMaskArray[0] |= 0x40;
                    }
                }else {
                    // Cell 1 covers bits 5–9, 25–29 and 45–49; each range crosses a byte boundary
                    // or not, which is why five byte groups are tested.
                    if (((mMotionMaskNoSenseArray[0]&0x07) > 0)||((mMotionMaskNoSenseArray[1] & 0xC0) > 0)||
                            ((mMotionMaskNoSenseArray[3]&0x7C) > 0)||((mMotionMaskNoSenseArray[5]&0x07) > 0)||
                            ((mMotionMaskNoSenseArray[6]&0xC0) > 0)){
                        mMotionMaskNoSenseArray[0] &= 0xF8;
                        mMotionMaskNoSenseArray[1] &= 0x3F;
                        mMotionMaskNoSenseArray[3] &= 0x83;
                        mMotionMaskNoSenseArray[5] &= 0xF8;
                        mMotionMaskNoSenseArray[6] &= 0x3F;
                    }else{//Null
                        mMotionMaskNoSenseArray[0] |= 0x07;
                        mMotionMaskNoSenseArray[1] |= 0xC0;
                        mMotionMaskNoSenseArray[3] |= 0x7C;
                        mMotionMaskNoSenseArray[5] |= 0x07;
                        mMotionMaskNoSenseArray[6] |= 0xC0;
                    }

                }
                showMotionMask();
            }
        });

        mMotionMask[2].setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                gAppDataMgr.setMotionMaskLeavingWarning(true);

                if(mIsSense) {
                    // Cell 2 is bit 0x20 of byte 0 for sense types.
                    if ((mMotionMaskArray[0] & 0x20) > 0) {
                        mMotionMaskArray[0] &= ~0x20;
                    } else {
                        mMotionMaskArray[0] |= 0x20;
                    }
                }else {
                    // Cell 2 covers bits 10–14, 30–34 and 50–54; bits 30–34 straddle bytes 3 and
                    // 4.
                    if (((mMotionMaskNoSenseArray[1] & 0x3E) > 0)||((mMotionMaskNoSenseArray[3] & 0x03) > 0)||
                            ((mMotionMaskNoSenseArray[4] & 0xE0) > 0)||((mMotionMaskNoSenseArray[6] & 0x3E) > 0)){
                        mMotionMaskNoSenseArray[1] &= 0xC1;
                        mMotionMaskNoSenseArray[3] &= 0xFC;
                        mMotionMaskNoSenseArray[4] &= 0x1F;
                        mMotionMaskNoSenseArray[6] &= 0xC1;
                    }else{//Null
                        mMotionMaskNoSenseArray[1] |= 0x3E;
                        mMotionMaskNoSenseArray[3] |= 0x03;
                        mMotionMaskNoSenseArray[4] |= 0xE0;
                        mMotionMaskNoSenseArray[6] |= 0x3E;
                    }

                }
                showMotionMask();
            }
        });

        mMotionMask[3].setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                gAppDataMgr.setMotionMaskLeavingWarning(true);

                if(mIsSense) {
                    // Cell 3 is bit 0x10 of byte 0 for sense types.
                    if ((mMotionMaskArray[0] & 0x10) > 0) {
                        mMotionMaskArray[0] &= ~0x10;
                    } else {
                        mMotionMaskArray[0] |= 0x10;
                    }
                }else {
                    // Cell 3 covers bits 15–19, 35–39 and 55–59, the last column of the first row
                    // of cells.
                    if (((mMotionMaskNoSenseArray[1] & 0x01) > 0)||((mMotionMaskNoSenseArray[2] & 0xF0) > 0)||
                            ((mMotionMaskNoSenseArray[4] & 0x1F) > 0)||((mMotionMaskNoSenseArray[6] & 0x01) > 0)||
                            ((mMotionMaskNoSenseArray[7] & 0xF0) > 0)){
                        mMotionMaskNoSenseArray[1] &= 0xFE;
                        mMotionMaskNoSenseArray[2] &= 0x0F;
                        mMotionMaskNoSenseArray[4] &= 0xE0;
                        mMotionMaskNoSenseArray[6] &= 0xFE;
                        mMotionMaskNoSenseArray[7] &= 0x0F;
                    }else{//Null
                        mMotionMaskNoSenseArray[1] |= 0x01;
                        mMotionMaskNoSenseArray[2] |= 0xF0;
                        mMotionMaskNoSenseArray[4] |= 0x1F;
                        mMotionMaskNoSenseArray[6] |= 0x01;
                        mMotionMaskNoSenseArray[7] |= 0xF0;
                    }

                }
                showMotionMask();
            }
        });
        mMotionMask[4].setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                gAppDataMgr.setMotionMaskLeavingWarning(true);

                if(mIsSense) {
                    // Cell 4 is bit 0x08 of byte 0 for sense types.
                    if ((mMotionMaskArray[0] & 0x08) > 0) {
                        mMotionMaskArray[0] &= ~0x08;
                    } else {
                        mMotionMaskArray[0] |= 0x08;
                    }
                }else {
                    // Cell 4 starts the second row of cells, 60 bits after cell 0: bits 60–64,
                    // 80–84 and 100–104.
                    if (((mMotionMaskNoSenseArray[7] & 0x0F) > 0)||((mMotionMaskNoSenseArray[8] & 0x80) > 0)||
                            ((mMotionMaskNoSenseArray[10] & 0xF8) > 0)||((mMotionMaskNoSenseArray[12] & 0x0F) > 0)||
                            ((mMotionMaskNoSenseArray[13] & 0x80) > 0)){
                        mMotionMaskNoSenseArray[7] &= 0xF0;
                        mMotionMaskNoSenseArray[8] &= 0x7F;
                        mMotionMaskNoSenseArray[10] &= 0x07;
                        mMotionMaskNoSenseArray[12] &= 0xF0;
                        mMotionMaskNoSenseArray[13] &= 0x7F;
                    }else{//Null
                        mMotionMaskNoSenseArray[7] |= 0x0F;
                        mMotionMaskNoSenseArray[8] |= 0x80;
                        mMotionMaskNoSenseArray[10] |= 0xF8;
                        mMotionMaskNoSenseArray[12] |= 0x0F;
                        mMotionMaskNoSenseArray[13] |= 0x80;
                    }

                }
                showMotionMask();
            }
        });
        mMotionMask[5].setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                gAppDataMgr.setMotionMaskLeavingWarning(true);

                if(mIsSense) {
                    // Cell 5 is bit 0x04 of byte 0 for sense types.
                    if ((mMotionMaskArray[0] & 0x04) > 0) {
                        mMotionMaskArray[0] &= ~0x04;
                    } else {
                        mMotionMaskArray[0] |= 0x04;
                    }
                }else {
                    // Cell 5 covers bits 65–69, 85–89 and 105–109.
                    if (((mMotionMaskNoSenseArray[8] & 0x7C) > 0)||((mMotionMaskNoSenseArray[10] & 0x07) > 0)||
                            ((mMotionMaskNoSenseArray[11] & 0xC0) > 0)||((mMotionMaskNoSenseArray[13] & 0x7C) > 0)){
                        mMotionMaskNoSenseArray[8] &= 0x83;
                        mMotionMaskNoSenseArray[10] &= 0xF8;
                        mMotionMaskNoSenseArray[11] &= 0x3F;
                        mMotionMaskNoSenseArray[13] &= 0x83;
                    }else{//Null
                        mMotionMaskNoSenseArray[8] |= 0x7C;
                        mMotionMaskNoSenseArray[10] |= 0x07;
                        mMotionMaskNoSenseArray[11] |= 0xC0;
                        mMotionMaskNoSenseArray[13] |= 0x7C;
                    }

                }
                showMotionMask();
            }
        });
        mMotionMask[6].setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                gAppDataMgr.setMotionMaskLeavingWarning(true);

                if(mIsSense) {
                    // Cell 6 is bit 0x02 of byte 0 for sense types.
                    if ((mMotionMaskArray[0] & 0x02) > 0) {
                        mMotionMaskArray[0] &= ~0x02;
                    } else {
                        mMotionMaskArray[0] |= 0x02;
                    }
                }else {
                    // Cell 6 covers bits 70–74, 90–94 and 110–114.
                    if (((mMotionMaskNoSenseArray[8] & 0x03) > 0)||((mMotionMaskNoSenseArray[9] & 0xE0) > 0)||
                            ((mMotionMaskNoSenseArray[11] & 0x3E) > 0)||((mMotionMaskNoSenseArray[13] & 0x03) > 0)||
                            ((mMotionMaskNoSenseArray[14] & 0xE0) > 0)){
                        mMotionMaskNoSenseArray[8] &= 0xFC;
                        mMotionMaskNoSenseArray[9] &= 0x1F;
                        mMotionMaskNoSenseArray[11] &= 0xC1;
                        mMotionMaskNoSenseArray[13] &= 0xFC;
                        mMotionMaskNoSenseArray[14] &= 0x1F;
                    }else{//Null
                        mMotionMaskNoSenseArray[8] |= 0x03;
                        mMotionMaskNoSenseArray[9] |= 0xE0;
                        mMotionMaskNoSenseArray[11] |= 0x3E;
                        mMotionMaskNoSenseArray[13] |= 0x03;
                        mMotionMaskNoSenseArray[14] |= 0xE0;
                    }

                }
                showMotionMask();
            }
        });
        mMotionMask[7].setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                gAppDataMgr.setMotionMaskLeavingWarning(true);

                if(mIsSense) {
                    // Cell 7 is bit 0x01 of byte 0 for sense types.
                    if ((mMotionMaskArray[0] & 0x01) > 0) {
                        mMotionMaskArray[0] &= ~0x01;
                    } else {
                        mMotionMaskArray[0] |= 0x01;
                    }
                }else {
                    // Cell 7 covers bits 75–79, 95–99 and 115–119.
                    if (((mMotionMaskNoSenseArray[9] & 0x1F) > 0)||((mMotionMaskNoSenseArray[11] & 0x01) > 0)||
                            ((mMotionMaskNoSenseArray[12] & 0xF0) > 0)||((mMotionMaskNoSenseArray[14] & 0x1F) > 0)){
                        mMotionMaskNoSenseArray[9] &= 0xE0;
                        mMotionMaskNoSenseArray[11] &= 0xFE;
                        mMotionMaskNoSenseArray[12] &= 0x0F;
                        mMotionMaskNoSenseArray[14] &= 0xE0;
                    }else{//Null
                        mMotionMaskNoSenseArray[9] |= 0x1F;
                        mMotionMaskNoSenseArray[11] |= 0x01;
                        mMotionMaskNoSenseArray[12] |= 0xF0;
                        mMotionMaskNoSenseArray[14] |= 0x1F;
                    }

                }
                showMotionMask();
            }
        });
        mMotionMask[8].setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                gAppDataMgr.setMotionMaskLeavingWarning(true);

                if(mIsSense) {
                    // Cell 8 is bit 0x80 of byte 1 for sense types, the first cell of the second
                    // byte.
                    if ((mMotionMaskArray[1] & 0x80) > 0) {
                        mMotionMaskArray[1] &= ~0x80;
                    } else {
                        mMotionMaskArray[1] |= 0x80;
                    }
                }else{
                    // Cell 8 starts the third row of cells at bit 120, with bits 120–124, 140–144
                    // and 160–164, the same byte masks as cell 0 shifted by 15 bytes.
                    if (((mMotionMaskNoSenseArray[15] & 0xF8) > 0)||((mMotionMaskNoSenseArray[17] & 0xF) > 0)||
                            ((mMotionMaskNoSenseArray[18] & 0x80) > 0)||((mMotionMaskNoSenseArray[20] & 0xF8) > 0)){
                        mMotionMaskNoSenseArray[15] &= 0x07;
                        mMotionMaskNoSenseArray[17] &= 0xF0;
                        mMotionMaskNoSenseArray[18] &= 0x7F;
                        mMotionMaskNoSenseArray[20] &= 0x07;
                    }else{//Null
                        mMotionMaskNoSenseArray[15] |= 0xF8;
                        mMotionMaskNoSenseArray[17] |= 0x0F;
                        mMotionMaskNoSenseArray[18] |= 0x80;
                        mMotionMaskNoSenseArray[20] |= 0xF8;
                    }
                }
                showMotionMask();
            }
        });

        mMotionMask[9].setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                gAppDataMgr.setMotionMaskLeavingWarning(true);

                if(mIsSense) {
                    if ((mMotionMaskArray[1] & 0x40) > 0) {
                        mMotionMaskArray[1] &= ~0x40;
                    } else {
                        mMotionMaskArray[1] |= 0x40;
                    }
                }else {
                    // Cell 9 covers bits 125–129, 145–149 and 165–169.
                    if (((mMotionMaskNoSenseArray[15] & 0x07) > 0)||((mMotionMaskNoSenseArray[16] & 0xC0) > 0)||
                            ((mMotionMaskNoSenseArray[18] & 0x7C) > 0)||((mMotionMaskNoSenseArray[20] & 0x07) > 0)||
                            ((mMotionMaskNoSenseArray[21] & 0xC0) > 0)){
                        mMotionMaskNoSenseArray[15] &= 0xF8;
                        mMotionMaskNoSenseArray[16] &= 0x3F;
                        mMotionMaskNoSenseArray[18] &= 0x83;
                        mMotionMaskNoSenseArray[20] &= 0xF8;
                        mMotionMaskNoSenseArray[21] &= 0x3F;
                    }else{//Null
                        mMotionMaskNoSenseArray[15] |= 0x07;
                        mMotionMaskNoSenseArray[16] |= 0xC0;
                        mMotionMaskNoSenseArray[18] |= 0x7C;
                        mMotionMaskNoSenseArray[20] |= 0x07;
                        mMotionMaskNoSenseArray[21] |= 0xC0;
                    }

                }
                showMotionMask();
            }
        });

        mMotionMask[10].setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                gAppDataMgr.setMotionMaskLeavingWarning(true);

                if(mIsSense) {
                    if ((mMotionMaskArray[1] & 0x20) > 0) {
                        mMotionMaskArray[1] &= ~0x20;
                    } else {
                        mMotionMaskArray[1] |= 0x20;
                    }
                }else {
                    // Cell 10 covers bits 130–134, 150–154 and 170–174.
                    if (((mMotionMaskNoSenseArray[16] & 0x3E) > 0)||((mMotionMaskNoSenseArray[18] & 0x03) > 0)||
                            ((mMotionMaskNoSenseArray[19] & 0xE0) > 0)||((mMotionMaskNoSenseArray[21] & 0x3E) > 0)){
                        mMotionMaskNoSenseArray[16] &= 0xC1;
                        mMotionMaskNoSenseArray[18] &= 0xFC;
                        mMotionMaskNoSenseArray[19] &= 0x1F;
                        mMotionMaskNoSenseArray[21] &= 0xC1;
                    }else{//Null
                        mMotionMaskNoSenseArray[16] |= 0x3E;
                        mMotionMaskNoSenseArray[18] |= 0x03;
                        mMotionMaskNoSenseArray[19] |= 0xE0;
                        mMotionMaskNoSenseArray[21] |= 0x3E;
                    }

                }
                showMotionMask();
            }
        });
        mMotionMask[11].setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                gAppDataMgr.setMotionMaskLeavingWarning(true);

                if(mIsSense) {
                    if ((mMotionMaskArray[1] & 0x10) > 0) {
                        mMotionMaskArray[1] &= ~0x10;
                    } else {
                        mMotionMaskArray[1] |= 0x10;
                    }
                }else {
                    // Cell 11 covers bits 135–139, 155–159 and 175–179.
                    if (((mMotionMaskNoSenseArray[16] & 0x01) > 0)||((mMotionMaskNoSenseArray[17] & 0xF0) > 0)||
                            ((mMotionMaskNoSenseArray[19] & 0x1F) > 0)||((mMotionMaskNoSenseArray[21] & 0x01) > 0)||
                            ((mMotionMaskNoSenseArray[22] & 0xF0) > 0)){
                        mMotionMaskNoSenseArray[16] &= 0xFE;
                        mMotionMaskNoSenseArray[17] &= 0x0F;
                        mMotionMaskNoSenseArray[19] &= 0xE0;
                        mMotionMaskNoSenseArray[21] &= 0xFE;
                        mMotionMaskNoSenseArray[22] &= 0x0F;
                    }else{//Null
                        mMotionMaskNoSenseArray[16] |= 0x01;
                        mMotionMaskNoSenseArray[17] |= 0xF0;
                        mMotionMaskNoSenseArray[19] |= 0x1F;
                        mMotionMaskNoSenseArray[21] |= 0x01;
                        mMotionMaskNoSenseArray[22] |= 0xF0;
                    }

                }
                showMotionMask();
            }
        });
        mMotionMask[12].setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                gAppDataMgr.setMotionMaskLeavingWarning(true);

                if(mIsSense) {
                    if ((mMotionMaskArray[1] & 0x08) > 0) {
                        mMotionMaskArray[1] &= ~0x08;
                    } else {
                        mMotionMaskArray[1] |= 0x08;
                    }
                }else {
                    // Cell 12 starts the last row of cells at bit 180, with bits 180–184, 200–204
                    // and 220–224.
                    if (((mMotionMaskNoSenseArray[22] & 0x0F) > 0)||((mMotionMaskNoSenseArray[23] & 0x80) > 0)||
                            ((mMotionMaskNoSenseArray[25] & 0xF8) > 0)||((mMotionMaskNoSenseArray[27] & 0x0F) > 0)||
                            ((mMotionMaskNoSenseArray[28] & 0x80) > 0)){
                        mMotionMaskNoSenseArray[22] &= 0xF0;
                        mMotionMaskNoSenseArray[23] &= 0x7F;
                        mMotionMaskNoSenseArray[25] &= 0x07;
                        mMotionMaskNoSenseArray[27] &= 0xF0;
                        mMotionMaskNoSenseArray[28] &= 0x7F;
                    }else{//Null
                        mMotionMaskNoSenseArray[22] |= 0x0F;
                        mMotionMaskNoSenseArray[23] |= 0x80;
                        mMotionMaskNoSenseArray[25] |= 0xF8;
                        mMotionMaskNoSenseArray[27] |= 0x0F;
                        mMotionMaskNoSenseArray[28] |= 0x80;
                    }

                }
                showMotionMask();
            }
        });
        mMotionMask[13].setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                gAppDataMgr.setMotionMaskLeavingWarning(true);

                if(mIsSense) {
                    if ((mMotionMaskArray[1] & 0x04) > 0) {
                        mMotionMaskArray[1] &= ~0x04;
                    } else {
                        mMotionMaskArray[1] |= 0x04;
                    }
                }else {
                    // Cell 13 covers bits 185–189, 205–209 and 225–229.
                    if (((mMotionMaskNoSenseArray[23] & 0x7C) > 0)||((mMotionMaskNoSenseArray[25] & 0x07) > 0)||
                            ((mMotionMaskNoSenseArray[26] & 0xC0) > 0)||((mMotionMaskNoSenseArray[28] & 0x7C) > 0)){
                        mMotionMaskNoSenseArray[23] &= 0x83;
                        mMotionMaskNoSenseArray[25] &= 0xF8;
                        mMotionMaskNoSenseArray[26] &= 0x3F;
                        mMotionMaskNoSenseArray[28] &= 0x83;
                    }else{//Null
                        mMotionMaskNoSenseArray[23] |= 0x7C;
                        mMotionMaskNoSenseArray[25] |= 0x07;
                        mMotionMaskNoSenseArray[26] |= 0xC0;
                        mMotionMaskNoSenseArray[28] |= 0x7C;
                    }

                }
                showMotionMask();
            }
        });
        mMotionMask[14].setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                gAppDataMgr.setMotionMaskLeavingWarning(true);

                if(mIsSense) {
                    if ((mMotionMaskArray[1] & 0x02) > 0) {
                        mMotionMaskArray[1] &= ~0x02;
                    } else {
                        mMotionMaskArray[1] |= 0x02;
                    }
                }else {
                    // Cell 14 covers bits 190–194, 210–214 and 230–234.
                    if (((mMotionMaskNoSenseArray[23] & 0x03) > 0)||((mMotionMaskNoSenseArray[24] & 0xE0) > 0)||
                            ((mMotionMaskNoSenseArray[26] & 0x3E) > 0)||((mMotionMaskNoSenseArray[28] & 0x03) > 0)||
                            ((mMotionMaskNoSenseArray[29] & 0xE0) > 0)){
                        mMotionMaskNoSenseArray[23] &= 0xFC;
                        mMotionMaskNoSenseArray[24] &= 0x1F;
                        mMotionMaskNoSenseArray[26] &= 0xC1;
                        mMotionMaskNoSenseArray[28] &= 0xFC;
                        mMotionMaskNoSenseArray[29] &= 0x1F;
                    }else{//Null
                        mMotionMaskNoSenseArray[23] |= 0x03;
                        mMotionMaskNoSenseArray[24] |= 0xE0;
                        mMotionMaskNoSenseArray[26] |= 0x3E;
                        mMotionMaskNoSenseArray[28] |= 0x03;
                        mMotionMaskNoSenseArray[29] |= 0xE0;
                    }
                }
                showMotionMask();
            }
        });
        mMotionMask[15].setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                gAppDataMgr.setMotionMaskLeavingWarning(true);

                if(mIsSense) {
                    if ((mMotionMaskArray[1] & 0x01) > 0) {
                        mMotionMaskArray[1] &= ~0x01;
                    } else {
                        mMotionMaskArray[1] |= 0x01;
                    }
                }else {
                    // Cell 15 covers bits 195–199, 215–219 and 235–239, ending in byte 29, the
                    // last byte Set All and Clear write.
                    if (((mMotionMaskNoSenseArray[24] & 0x1F) > 0)||((mMotionMaskNoSenseArray[26] & 0x01) > 0)||
                            ((mMotionMaskNoSenseArray[27] & 0xF0) > 0)||((mMotionMaskNoSenseArray[29] & 0x1F) > 0)){
                        mMotionMaskNoSenseArray[24] &= 0xE0;
                        mMotionMaskNoSenseArray[26] &= 0xFE;
                        mMotionMaskNoSenseArray[27] &= 0x0F;
                        mMotionMaskNoSenseArray[29] &= 0xE0;
                    }else{//Null
                        mMotionMaskNoSenseArray[24] |= 0x1F;
                        mMotionMaskNoSenseArray[26] |= 0x01;
                        mMotionMaskNoSenseArray[27] |= 0xF0;
                        mMotionMaskNoSenseArray[29] |= 0x1F;
                    }

                }
                showMotionMask();
            }
        });
    }

    private void showMotionMask(){
        // Logs the two-byte array whatever the family.
        DBLog.d(TAG, "HexStringConverter:" + HexStringConverter.bytesToHex(mMotionMaskArray));

        // Uses the same bit tests as the click handlers, so the selected color always means the
        // next click on that cell clears it.
        if(mIsSense&&!mIsRing2Solo2){
            if ((mMotionMaskArray[0] & 0x80) > 0) {
                mMotionMask[0].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_select_color));
            } else {
                mMotionMask[0].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_deselect_color));
            }
            if ((mMotionMaskArray[0] & 0x40) > 0) {
                mMotionMask[1].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_select_color));
            } else {
                mMotionMask[1].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_deselect_color));
            }

            if ((mMotionMaskArray[0] & 0x20) > 0) {
                mMotionMask[2].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_select_color));
            } else {
                mMotionMask[2].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_deselect_color));
            }

            if ((mMotionMaskArray[0] & 0x10) > 0) {
                mMotionMask[3].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_select_color));
            } else {
                mMotionMask[3].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_deselect_color));
            }

            if ((mMotionMaskArray[0] & 0x08) > 0) {
                mMotionMask[4].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_select_color));
            } else {
                mMotionMask[4].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_deselect_color));
            }

            if ((mMotionMaskArray[0] & 0x04) > 0) {
                mMotionMask[5].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_select_color));
            } else {
                mMotionMask[5].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_deselect_color));
            }

            if ((mMotionMaskArray[0] & 0x02) > 0) {
                mMotionMask[6].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_select_color));
            } else {
                mMotionMask[6].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_deselect_color));
            }

            if ((mMotionMaskArray[0] & 0x01) > 0) {
                mMotionMask[7].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_select_color));
            } else {
                mMotionMask[7].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_deselect_color));
            }

            if ((mMotionMaskArray[1] & 0x80) > 0) {
                mMotionMask[8].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_select_color));
            } else {
                mMotionMask[8].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_deselect_color));
            }

            if ((mMotionMaskArray[1] & 0x40) > 0) {
                mMotionMask[9].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_select_color));
            } else {
                mMotionMask[9].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_deselect_color));
            }

            if ((mMotionMaskArray[1] & 0x20) > 0) {
                mMotionMask[10].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_select_color));
            } else {
                mMotionMask[10].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_deselect_color));
            }

            if ((mMotionMaskArray[1] & 0x10) > 0) {
                mMotionMask[11].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_select_color));
            } else {
                mMotionMask[11].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_deselect_color));
            }

            if ((mMotionMaskArray[1] & 0x08) > 0) {
                mMotionMask[12].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_select_color));
            } else {
                mMotionMask[12].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_deselect_color));
            }

            if ((mMotionMaskArray[1] & 0x04) > 0) {
                mMotionMask[13].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_select_color));
            } else {
                mMotionMask[13].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_deselect_color));
            }

            if ((mMotionMaskArray[1] & 0x02) > 0) {
                mMotionMask[14].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_select_color));
            } else {
                mMotionMask[14].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_deselect_color));
            }

            if ((mMotionMaskArray[1] & 0x01) > 0) {
                mMotionMask[15].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_select_color));
            } else {
                mMotionMask[15].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_deselect_color));
            }


        }else{
            // Six-cell colors follow the same 0x10 and 0x01 bits the six-cell handlers flip.
            if(!mIsSense&&mIsRing2Solo2){
                if ((mMotionMaskRingSolo2Array[0] & 0x10) > 0) {
                    mRingMotionMask[0].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_select_color));
                } else {
                    mRingMotionMask[0].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_deselect_color));
                }
                if ((mMotionMaskRingSolo2Array[0] & 0x01) > 0) {
                    mRingMotionMask[1].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_select_color));
                } else {
                    mRingMotionMask[1].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_deselect_color));
                }
                if ((mMotionMaskRingSolo2Array[1] & 0x10) > 0) {
                    mRingMotionMask[2].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_select_color));
                } else {
                    mRingMotionMask[2].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_deselect_color));
                }
                if ((mMotionMaskRingSolo2Array[1] & 0x01) > 0) {
                    mRingMotionMask[3].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_select_color));
                } else {
                    mRingMotionMask[3].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_deselect_color));
                }
                if ((mMotionMaskRingSolo2Array[2] & 0x10) > 0) {
                    mRingMotionMask[4].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_select_color));
                } else {
                    mRingMotionMask[4].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_deselect_color));
                }
                if ((mMotionMaskRingSolo2Array[2] & 0x01) > 0) {
                    mRingMotionMask[5].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_select_color));
                } else {
                    mRingMotionMask[5].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_deselect_color));
                }
            }else{
                // Any set bit in a cell's block colors it selected, the same test its click
                // handler uses to decide whether to clear or fill.
                if ((((mMotionMaskNoSenseArray[0] & 0xF8) > 0)||((mMotionMaskNoSenseArray[2] & 0xF) > 0)||
                        ((mMotionMaskNoSenseArray[3] & 0x80) > 0)||((mMotionMaskNoSenseArray[5] & 0xF8) > 0))){
                    mMotionMask[0].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_select_color));
                } else {
                    mMotionMask[0].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_deselect_color));
                }
                if ((((mMotionMaskNoSenseArray[0]&0x07) > 0)||((mMotionMaskNoSenseArray[1] & 0xC0) > 0)||
                        ((mMotionMaskNoSenseArray[3]&0x7C) > 0)||((mMotionMaskNoSenseArray[5]&0x07) > 0)||
                        ((mMotionMaskNoSenseArray[6]&0xC0) > 0))){
                    mMotionMask[1].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_select_color));
                } else {
                    mMotionMask[1].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_deselect_color));
                }
                if ((((mMotionMaskNoSenseArray[1] & 0x3E) > 0)||((mMotionMaskNoSenseArray[3] & 0x03) > 0)||
                        ((mMotionMaskNoSenseArray[4] & 0xE0) > 0)||((mMotionMaskNoSenseArray[6] & 0x3E) > 0))){
                    mMotionMask[2].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_select_color));
                } else {
                    mMotionMask[2].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_deselect_color));
                }
                if ((((mMotionMaskNoSenseArray[1] & 0x01) > 0)||((mMotionMaskNoSenseArray[2] & 0xF0) > 0)||
                        ((mMotionMaskNoSenseArray[4] & 0x1F) > 0)||((mMotionMaskNoSenseArray[6] & 0x01) > 0)||
                        ((mMotionMaskNoSenseArray[7] & 0xF0) > 0))){
                    mMotionMask[3].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_select_color));
                } else {
                    mMotionMask[3].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_deselect_color));
                }
                if ((((mMotionMaskNoSenseArray[7] & 0x0F) > 0)||((mMotionMaskNoSenseArray[8] & 0x80) > 0)||
                        ((mMotionMaskNoSenseArray[10] & 0xF8) > 0)||((mMotionMaskNoSenseArray[12] & 0x0F) > 0)||
                        ((mMotionMaskNoSenseArray[13] & 0x80) > 0))){
                    mMotionMask[4].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_select_color));
                } else {
                    mMotionMask[4].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_deselect_color));
                }
                if ((((mMotionMaskNoSenseArray[8] & 0x7C) > 0)||((mMotionMaskNoSenseArray[10] & 0x07) > 0)||
                        ((mMotionMaskNoSenseArray[11] & 0xC0) > 0)||((mMotionMaskNoSenseArray[13] & 0x7C) > 0))){
                    mMotionMask[5].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_select_color));
                } else {
                    mMotionMask[5].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_deselect_color));
                }
                if ((((mMotionMaskNoSenseArray[8] & 0x03) > 0)||((mMotionMaskNoSenseArray[9] & 0xE0) > 0)||
                        ((mMotionMaskNoSenseArray[11] & 0x3E) > 0)||((mMotionMaskNoSenseArray[13] & 0x03) > 0)||
                        ((mMotionMaskNoSenseArray[14] & 0xE0) > 0))){
                    mMotionMask[6].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_select_color));
                } else {
                    mMotionMask[6].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_deselect_color));
                }
                if ((((mMotionMaskNoSenseArray[9] & 0x1F) > 0)||((mMotionMaskNoSenseArray[11] & 0x01) > 0)||
                        ((mMotionMaskNoSenseArray[12] & 0xF0) > 0)||((mMotionMaskNoSenseArray[14] & 0x1F) > 0))){
                    mMotionMask[7].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_select_color));
                } else {
                    mMotionMask[7].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_deselect_color));
                }
                if ((((mMotionMaskNoSenseArray[15] & 0xF8) > 0)||((mMotionMaskNoSenseArray[17] & 0xF) > 0)||
                        ((mMotionMaskNoSenseArray[18] & 0x80) > 0)||((mMotionMaskNoSenseArray[20] & 0xF8) > 0))){
                    mMotionMask[8].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_select_color));
                } else {
                    mMotionMask[8].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_deselect_color));
                }
                if ((((mMotionMaskNoSenseArray[15] & 0x07) > 0)||((mMotionMaskNoSenseArray[16] & 0xC0) > 0)||
                        ((mMotionMaskNoSenseArray[18] & 0x7C) > 0)||((mMotionMaskNoSenseArray[20] & 0x07) > 0)||
                        ((mMotionMaskNoSenseArray[21] & 0xC0) > 0))){
                    mMotionMask[9].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_select_color));
                } else {
                    mMotionMask[9].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_deselect_color));
                }
                if ((((mMotionMaskNoSenseArray[16] & 0x3E) > 0)||((mMotionMaskNoSenseArray[18] & 0x03) > 0)||
                        ((mMotionMaskNoSenseArray[19] & 0xE0) > 0)||((mMotionMaskNoSenseArray[21] & 0x3E) > 0))){
                    mMotionMask[10].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_select_color));
                } else {
                    mMotionMask[10].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_deselect_color));
                }
                if ((((mMotionMaskNoSenseArray[16] & 0x01) > 0)||((mMotionMaskNoSenseArray[17] & 0xF0) > 0)||
                        ((mMotionMaskNoSenseArray[19] & 0x1F) > 0)||((mMotionMaskNoSenseArray[21] & 0x01) > 0)||
                        ((mMotionMaskNoSenseArray[22] & 0xF0) > 0))){
                    mMotionMask[11].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_select_color));
                } else {
                    mMotionMask[11].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_deselect_color));
                }
                if ((((mMotionMaskNoSenseArray[22] & 0x0F) > 0)||((mMotionMaskNoSenseArray[23] & 0x80) > 0)||
                        ((mMotionMaskNoSenseArray[25] & 0xF8) > 0)||((mMotionMaskNoSenseArray[27] & 0x0F) > 0)||
                        ((mMotionMaskNoSenseArray[28] & 0x80) > 0))){
                    mMotionMask[12].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_select_color));
                } else {
                    mMotionMask[12].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_deselect_color));
                }
                if ((((mMotionMaskNoSenseArray[23] & 0x7C) > 0)||((mMotionMaskNoSenseArray[25] & 0x07) > 0)||
                        ((mMotionMaskNoSenseArray[26] & 0xC0) > 0)||((mMotionMaskNoSenseArray[28] & 0x7C) > 0))){
                    mMotionMask[13].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_select_color));
                } else {
                    mMotionMask[13].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_deselect_color));
                }
                if ((((mMotionMaskNoSenseArray[23] & 0x03) > 0)||((mMotionMaskNoSenseArray[24] & 0xE0) > 0)||
                        ((mMotionMaskNoSenseArray[26] & 0x3E) > 0)||((mMotionMaskNoSenseArray[28] & 0x03) > 0)||
                        ((mMotionMaskNoSenseArray[29] & 0xE0) > 0))){
                    mMotionMask[14].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_select_color));
                } else {
                    mMotionMask[14].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_deselect_color));
                }

                if ((((mMotionMaskNoSenseArray[24] & 0x1F) > 0)||((mMotionMaskNoSenseArray[26] & 0x01) > 0)||
                        ((mMotionMaskNoSenseArray[27] & 0xF0) > 0)||((mMotionMaskNoSenseArray[29] & 0x1F) > 0))){
                    mMotionMask[15].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_select_color));
                } else {
                    mMotionMask[15].setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.motion_mask_deselect_color));
                }
            }
        }
    }

    private void setProgressDialog(){
        // Runs from onCreate, so the dialog is tied to the host activity before the view exists.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getLayoutInflater();
        View v = inflater.inflate(R.layout.progress_dialog, null);
        mProgressDialog = alertDialog.create();
        // Keeps the soft keyboard hidden while the dialog is up.
        mProgressDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Zero spacing places the inflated progress view edge to edge in the dialog.
        mProgressDialog.setView(v, 0, 0, 0, 0);
        // Only outside touches are blocked; setCancelable keeps its default.
        mProgressDialog.setCanceledOnTouchOutside(false);
    }

    private void showProgressDialog(boolean isTrue){
        if(isTrue){
            mProgressDialog.show();
            // The transparent background and dim flag are applied to the window after each show().
            mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mProgressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }else{
            mProgressDialog.dismiss();
        }
    }

}
