/*
 * Provides one preset slot as a compound view made of a move button with a slot picture, a name
 * field, and add, delete and save buttons. The slot index is read from the first attribute of the
 * PresetView styleable. It selects the picture and gives the 1-based preset number sent to
 * TestAPI. Add opens a naming dialog; its save button fills the slot locally and sends the name
 * with pstconfig mode 0. Delete sends pstconfig mode 1 with an empty name, and the move button
 * calls gopst only when the slot has a name. setUCid should be called before these clicks so the
 * requests carry the ids.
 */
package com.bradetro.shared.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.bradetro.R;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.web.TestAPI;

public class PresetView extends LinearLayout{

    private AttributeSet mAttrs;
    /**
     * The keyboard service, builder, text field and dialog together form the naming dialog. It is
     * built once in the constructor and reused for every add.
     */
    private InputMethodManager imm;
    private AlertDialog.Builder builder;
    private EditText inputer;
    private AlertDialog d;

    private ImageButton mPresetSave;
    private ImageButton mPresetDelete;
    private ImageButton mPresetAdd;
    private ImageButton mPresetMove;
    private EditText mEditText;

    /**
     * Current slot name. It is null until it is set, becomes "" after a delete, and must be
     * non-empty for the move button to send a request.
     */
    private String mName;
    private String mUid;
    private String mCid;

    private Context mContext;
    /**
     * Holds eight pictures: the first four show empty slots 0 to 3 and the last four show named
     * slots. Code picks index numero or 4 + numero, so numero must be 0 to 3.
     */
    private static final int[] mPresetImage = {
            R.drawable.btn_preset_1_dis,
            R.drawable.btn_preset_2_dis,
            R.drawable.btn_preset_3_dis,
            R.drawable.btn_preset_4_dis,
            R.drawable.btn_preset_1,
            R.drawable.btn_preset_2,
            R.drawable.btn_preset_3,
            R.drawable.btn_preset_4};
    private int mStatus;
    public enum Mode {
        ADD,
        DELETE,
        SAVE
    }
    /**
     * Zero-based slot index read from the attributes, defaulting to 0.
     */
    private int numero;

    /**
     * Returns the stored name rather than the field's current text, so it may be null.
     */
    public String getText(){
        return mName;
    }

    /**
     * Picks image isEmptyNumero*4 + numero. For example, slot 2 gives index 2 when isEmpty is true
     * and index 6 when it is false. The move button is disabled on true and is not re-enabled
     * here.
     */
    public void isEmpty(boolean isEmpty){
        int isEmptyNumero = 0;
        if(isEmpty)
            mPresetMove.setEnabled(!isEmpty);
        else
            isEmptyNumero = 1;

        mPresetMove.setImageResource(mPresetImage[isEmptyNumero*4+ numero]);
    }

    /**
     * Status 0 shows add; status 1 and status 2 both show delete. Save is hidden in every branch,
     * and any other value leaves visibility unchanged.
     */
    public void setStatus(int status){
        if (status == 0) {
            mPresetAdd.setVisibility(View.VISIBLE);
            mPresetSave.setVisibility(View.GONE);
            mPresetDelete.setVisibility(View.GONE);
        }else if (status == 1) {
            mPresetAdd.setVisibility(View.GONE);
            mPresetSave.setVisibility(View.GONE);
            mPresetDelete.setVisibility(View.VISIBLE);
        }else if (status == 2){
            mPresetAdd.setVisibility(View.GONE);
            mPresetSave.setVisibility(View.GONE);
            mPresetDelete.setVisibility(View.VISIBLE);
        }
    }

    /**
     * These ids are sent with every TestAPI call, always with the cid first and the uid second.
     */
    public void setUCid(String uid,String cid){
        mUid = uid;
        mCid = cid;
    }

    /**
     * An empty string is ignored, so this cannot clear a slot. A non-empty name switches to the
     * named picture but does not change button visibility or enable the move button.
     */
    public void setText(String str) {
        if (!str.isEmpty()) {
            mEditText.setText(str);
            mName = str;
            mPresetMove.setImageResource(mPresetImage[4 + numero]);
            DBLog.d("testApi.remove", "mPresetImage[4 + numero] " + mPresetImage[4 + numero] +" 4 + numero " + (4 + numero));
        }
    }

    /**
     * The filters apply only to the on-view name field, not to the naming dialog's field.
     */
    public void setFilters(InputFilter[] inputFilters){
        mEditText.setFilters(inputFilters);
    }

    /**
     * defStyle is not used; this delegates to the two-argument constructor.
     */
    public PresetView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }

    public PresetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mAttrs = attrs;

        // getInteger(0, 0) reads the first PresetView attribute with a default of 0. The recycle
        // in finally returns the TypedArray even if the read throws.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.PresetView,
                0, 0);

        try {
            numero = a.getInteger(0, 0);
        } finally {
            a.recycle();
        }

        // In the layout editor none of this runs, so the view there has no children and no
        // listeners.
        if (!isInEditMode()) {
            imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

            builder = new AlertDialog.Builder(mContext);
            // The title uses the 1-based slot number; numero 0 gives a suffix of 1.
            builder.setTitle(getResources().getString(R.string.PTZ_Prest_Point)+(numero+1));

            inputer = new EditText(mContext);
            inputer.setInputType(InputType.TYPE_CLASS_TEXT);
            inputer.setText(getResources().getString(R.string.PTZ_Prest_text)+(numero + 1));//默认显示
            builder.setView(inputer);
            inputer.requestFocus();
            inputer.setCursorVisible(true);
            imm.showSoftInput(inputer, InputMethodManager.SHOW_IMPLICIT);

            // Save updates the view at once, before any server reply. The request result is only
            // logged, so the view is not rolled back on onFail.
            builder.setPositiveButton(mContext.getString(R.string.AddCam15_Btn_Save), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface di, int i) {
                    mName = inputer.getText().toString();
                    mEditText.setText(mName);
                    mPresetMove.setImageResource(mPresetImage[4 + numero]);
                    mPresetMove.setEnabled(true);
                    mPresetDelete.setVisibility(View.VISIBLE);
                    mPresetAdd.setVisibility(View.GONE);

                    TestAPI testApi = new TestAPI();
                    // Sends the 1-based preset number with mode 0; delete uses mode 1.
                    testApi.pstconfig(mCid,mUid, mEditText.getText().toString(), numero+1, 0,
                            new TestAPI.TestAPICallback<Boolean>() {
                                @Override
                                public void onComplete(Boolean result) {
                                    DBLog.d("testApi.remove", "onComplete " + result);
                                }

                                @Override
                                public void onFail() {
                                    DBLog.d("testApi.remove", "onFail");
                                }
                            }
                    );

                }
            });
            builder.setNegativeButton(mContext.getString(R.string.Dialog_Btn_Cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface di, int i) {
                    // d is assigned below, after this listener is created but before any click can
                    // reach it.
                    d.dismiss();
                }
            });
            // The dialog is created once, so each add shows the same instance and its field keeps
            // the last typed text.
            d = builder.create();
            d.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            // Inflating with this as the root attaches the children, which the following
            // findViewById calls rely on.
            LayoutInflater.from(context).inflate(R.layout.preset_view, this);

            mPresetSave = (ImageButton) findViewById(R.id.sendSavePreset);
            mPresetDelete = (ImageButton) findViewById(R.id.sendDeletePreset);
            mPresetAdd = (ImageButton) findViewById(R.id.sendAddPreset);
            mEditText = (EditText) findViewById(R.id.preset_name);
            mPresetMove = (ImageButton) findViewById(R.id.sendMovePreset);

            // The slot starts with the empty picture for its index.
            mPresetMove.setImageResource(mPresetImage[numero]);

            mPresetMove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An unnamed slot does nothing, and no request is sent.
                    if (mName == null || mName.isEmpty()) {
                        return;
                    }
                    TestAPI testApi = new TestAPI();
                    // Sends the 1-based preset number; the result is only logged.
                    testApi.gopst(mCid, mUid,numero+1,
                            new TestAPI.TestAPICallback<Boolean>() {
                                @Override
                                public void onComplete(Boolean result) {
                                    DBLog.d("testApi.gopst", "onComplete " + result);
                                    
                                }
                                @Override
                                public void onFail() {
                                    DBLog.d("testApi.gopst", "onFail");
                                }
                            }
                    );
                }
            });

            mPresetAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Shows the shared dialog with either the default text or whatever was typed
                    // last.
                    d.show();
                }
            });
            mPresetDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TestAPI testApi = new TestAPI();
                    // Delete sends an empty name. The view resets only in onComplete, whatever the
                    // Boolean result, and stays as it is on onFail. onComplete also clears mName.
                    testApi.pstconfig(mCid, mUid, "",numero+1, 1,
                            new TestAPI.TestAPICallback<Boolean>() {
                                @Override
                                public void onComplete(Boolean result) {
                                    DBLog.d("testApi.remove", "onComplete " + result);
                                    mPresetAdd.setVisibility(View.VISIBLE);
                                    mPresetDelete.setVisibility(View.GONE);
                                    // The move button stays enabled after a delete, but the empty
                                    // mName set below makes its click return early.
                                    mPresetMove.setImageResource(mPresetImage[numero]);
                                    mEditText.setText("");
                                    mName = "";
                                }
                                @Override
                                public void onFail() {
                                    DBLog.d("testApi.remove", "onFail");
                                }
                            }
                    );
                }
            });
        }
    }

    /**
     * This constructor reads no attributes and builds no children or dialog, so numero stays 0.
     */
    public PresetView(Context context) {
        super(context);
        mContext = context;
    }
}
