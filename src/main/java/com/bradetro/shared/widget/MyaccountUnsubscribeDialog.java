/*
 * Shows a confirmation dialog whose done button reports true to an optional listener and then
 * closes. The exit button closes the dialog without reporting. The listener is read only when done
 * is pressed, so it can be set at any time before that click.
 */
package com.bradetro.shared.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.bradetro.R;

public class MyaccountUnsubscribeDialog extends Dialog {
    private String TAG = MyaccountUnsubscribeDialog.class.getSimpleName();

    /**
     * The code in this class only ever passes true.
     */
    public interface UnsubscribeDialogListener{
        void completed(boolean complete);
    }

    private ImageButton mBtnExit;
    private Button mBtnOk;
    private UnsubscribeDialogListener mListener = null;
    private Context mContext;

    public MyaccountUnsubscribeDialog(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myaccount_unsubscribe_dialog);

        initialWidget();
    }




    /**
     * Runs from onCreate after the layout is set, so both buttons can be found.
     */
    private void initialWidget(){
        mBtnExit = (ImageButton)findViewById(R.id.btn_exit);
        mBtnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        mBtnOk = (Button)findViewById(R.id.btn_done);
        mBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The null check lets the dialog work without a listener; the dialog is dismissed
                // in either case.
                if(mListener!=null)
                    mListener.completed(true);
                dismiss();
            }
        });

    }

    public void setUnsubscribeDialogListener(MyaccountUnsubscribeDialog.UnsubscribeDialogListener listener){
        mListener = listener;
    }

}
