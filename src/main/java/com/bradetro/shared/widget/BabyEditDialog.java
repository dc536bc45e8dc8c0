/*
 * Shows a two-button confirmation dialog whose message depends on the product type passed in, and
 * forwards each button press to a listener. A constructor sets the layout, onCreate then binds the
 * message and buttons and picks the warning text, and each click calls the matching
 * BabyEditDialogListener method. setDialogListener has to be called before either button is
 * tapped, since the click handlers call mListener directly; neither handler dismisses the dialog,
 * so closing it is left to the listener.
 */
package com.bradetro.shared.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bradetro.R;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;

/**
 * Baby Edit Dialog.
 */
public class BabyEditDialog extends Dialog{
	
	private Context mContext;	
	private TextView mTextInfo;
	private Button mBtnCancel;
	private Button mBtnSave;
	private BabyEditDialogListener mListener;
	/**
	 * Decides the message in onCreate: only BRADETRO_MIBO gets the pet diary warning, and any
	 * other value, including the null left by the theme constructor, gets the video diary warning.
	 */
	private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradetroType;
    /**
     * This constructor and the theme constructor set the layout, before onCreate looks up the text
     * and buttons in it.
     */
    public BabyEditDialog(Context context, MyBradeTroGlobalVariable.BRADETRO_TYPE bradetroType) {
        super(context, R.style.transparentDialog);
        setContentView(R.layout.dialog_baby_edit_save);
        mContext = context;
        mBradetroType = bradetroType;
    }
 
    public BabyEditDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_baby_edit_save);
        mContext = context;
    }
 
    protected BabyEditDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        mTextInfo = (TextView) findViewById(R.id.dialog_baby_edit_save_text);
        mBtnCancel = (Button) findViewById(R.id.dialog_baby_edit_save_btn_cancel);
        mBtnSave = (Button) findViewById(R.id.dialog_baby_edit_save_btn_save);
        
        if(mBradetroType==MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MIBO){
        	mTextInfo.setText(R.string.Settings_Pet_Diary_Warning);
        }else{
        	mTextInfo.setText(R.string.Settings_Video_Diary_Warning);	
        }

        mBtnCancel.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				mListener.dialogCancelValue();

			}
		});
        
        mBtnSave.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				mListener.dialogEditValue();

			}
		});
    }
    
    /**
     * Replaces any earlier listener; the same listener receives both the save and the cancel
     * press.
     */
    public void setDialogListener(BabyEditDialogListener listener){
    	mListener = listener;
    }
    
    public interface BabyEditDialogListener{
    	void dialogEditValue();
    	void dialogCancelValue();
    }
    
}
