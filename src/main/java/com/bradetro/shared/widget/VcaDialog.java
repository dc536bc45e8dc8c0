/*
 * Shows a dialog with a title, a body text, a close button and an optional cancel/agree row, and
 * reports the choice through VcaDialogListener. The texts are stored by the constructor and
 * applied in onCreate, when vca_dialog is inflated. Cancel and agree call completed(false) or
 * completed(true) and then dismiss, while the close button dismisses without calling the listener.
 */
package com.bradetro.shared.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradetro.R;

public class VcaDialog extends Dialog {

    private String TAG = VcaDialog.class.getSimpleName();
    private Context mContext = null;
    private VcaDialogListener mListener = null;
    private String mTitleStr;
    private String mBodyStr;
    /**
     * When false, initialWidget hides the whole button row, leaving only the close button.
     */
    private boolean mIsShowButton = true;

    private TextView mTitleTxt;
    private TextView mBodyTxt;
    private LinearLayout mBtnsLayout;
    private ImageButton mExitBtn;
    private Button mCancelBtn;
    private Button mAgreeBtn;

    public interface VcaDialogListener
    {
        void completed(boolean isAgree);
    }

    public VcaDialog(Context context,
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
     * Runs when the dialog is first shown; the views found in initialWidget exist only after this.
     */
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.vca_dialog);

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
            public void onClick(View view) {

                dismiss();
            }
        });


        mBtnsLayout = (LinearLayout) findViewById(R.id.layout_btns);
        // Hiding the row removes both cancel and agree, so the listener can then never be called.
        if(!mIsShowButton)
            mBtnsLayout.setVisibility(View.GONE);

        mCancelBtn = (Button) findViewById(R.id.btn_cancel);
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so it may be set after show; with none set
                // the buttons just dismiss.
                if(mListener != null)
                    mListener.completed(false);
                dismiss();
            }
        });

        mAgreeBtn = (Button) findViewById(R.id.btn_done);
        mAgreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(mListener != null)
                    mListener.completed(true);

                dismiss();
            }
        });
    }

    public void setVcaDialogListener(VcaDialogListener listener){

        mListener = listener;
    }
}
