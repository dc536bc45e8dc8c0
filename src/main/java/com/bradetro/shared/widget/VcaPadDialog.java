/*
 * Shows a dialog inflated from pad_vca_dialog with a title, a body text, a close button and an
 * optional cancel/agree row, and reports the choice through its own VcaDialogListener. Title and
 * body are stored by the constructor and applied in onCreate. Cancel and agree call
 * completed(false) or completed(true) before dismissing; the close button only dismisses.
 */
package com.bradetro.shared.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bradetro.R;

public class VcaPadDialog extends Dialog {

    /**
     * The tag is VcaDialog's simple name, not this class's.
     */
    private String TAG = com.bradetro.shared.widget.VcaDialog.class.getSimpleName();
    private Context mContext;
    /**
     * This VcaDialogListener is a separate type from VcaDialog's, so a listener written for one
     * must also implement the other to be passed here.
     */
    private VcaPadDialog.VcaDialogListener mListener = null;
    private String mTitleStr;
    private String mBodyStr;
    private boolean mIsShowButton = true;

    private TextView mTitleTxt;
    private TextView mBodyTxt;
    private ConstraintLayout mBtnsLayout;
    private ImageButton mExitBtn;
    private Button mCancelBtn;
    private Button mAgreeBtn;

    public interface VcaDialogListener
    {
        void completed(boolean isAgree);
    }

    public VcaPadDialog(android.content.Context context,
                        String title,
                        String body,
                        boolean isShowButton) {

        super(context);
        mIsShowButton = isShowButton;
        mTitleStr = title;
        mBodyStr = body;
        mContext = context;
    }

    /**
     * Runs when the dialog is first shown; the views exist only after setContentView.
     */
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.pad_vca_dialog);

        initialWidget();
    }

    private void initialWidget(){

        mTitleTxt = (TextView) findViewById(R.id.text_title);
        mTitleTxt.setText(mTitleStr);

        mBodyTxt = (TextView) findViewById(R.id.text_body);
        mBodyTxt.setText(mBodyStr);

        mExitBtn = (ImageButton) findViewById(R.id.btn_exit);
        mExitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {

                dismiss();
            }
        });


        // The cast needs layout_btns in pad_vca_dialog to be a ConstraintLayout; hiding it removes
        // both action buttons.
        mBtnsLayout = (ConstraintLayout) findViewById(R.id.layout_btns);
        if(!mIsShowButton)
            mBtnsLayout.setVisibility(android.view.View.GONE);

        mCancelBtn = (Button) findViewById(R.id.btn_cancel);
        mCancelBtn.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // Read at click time, so the listener may be set after show; with none set the
                // button just dismisses.
                if(mListener != null)
                    mListener.completed(false);
                dismiss();
            }
        });

        mAgreeBtn = (Button) findViewById(R.id.btn_done);
        mAgreeBtn.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {

                if(mListener != null)
                    mListener.completed(true);

                dismiss();
            }
        });
    }

    public void setVcaDialogListener(VcaPadDialog.VcaDialogListener listener){

        mListener = listener;
    }
}
