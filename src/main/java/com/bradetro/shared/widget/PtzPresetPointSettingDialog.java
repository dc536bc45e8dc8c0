/*
 * Shows a dialog for editing one preset point. It holds a snapshot sized to 16:9, a name field
 * filled with the given name, and cancel, save and delete buttons. Save passes the point number
 * and the current text to the listener, delete passes only the number, and both then dismiss.
 * Cancel dismisses without a callback. The buttons are found in onCreate, so setDelectButtonEnable
 * acts only after the dialog has been shown.
 */
package com.bradetro.shared.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.bradetro.R;

public class PtzPresetPointSettingDialog extends Dialog{
    /**
     * Read at click time, so it must be set before save or delete is pressed.
     */
    private PtzPresetPointSettingDialogListener mListener;
    private ImageView imageView;
    private Button btn_cancel;
    private Button btn_save;
    private Button btn_delete;
    private EditText editText_name;
    private int point_num;
    private String point_name;
    private Bitmap snapshot;

    /**
     * The values are held until onCreate applies them to the views.
     */
    public PtzPresetPointSettingDialog(Context context, int point_num, String point_name, Bitmap snapshot) {
        super(context);
        this.point_num = point_num;
        this.point_name = point_name;
        this.snapshot = snapshot;

    }

    public interface PtzPresetPointSettingDialogListener{
        public void dialogDeletePoint(int point_num);
        public void dialogSavePoint(int point_num, String point_name);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ptz_preset_point_setting_dialog);

        imageView = findViewById(R.id.imageView9);
        btn_cancel = findViewById(R.id.btn_cancel);
        btn_save = findViewById(R.id.btn_save);
        btn_delete = findViewById(R.id.btn_delete);
        editText_name = findViewById(R.id.editText_name);

        editText_name.setText(point_name);
        imageView.setImageBitmap(snapshot);
        // Keeps a 16:9 shape, dividing first in integers. For example, width 1000 gives 62*9 = 558
        // rather than 562. Before the first layout the width is still 0, so the image starts with
        // no height and the dialog takes its width from the other views; the height is set again
        // once that width is known.
        imageView.getLayoutParams().height = (imageView.getWidth()/16)*9;
        imageView.post(new Runnable() {
            @Override
            public void run() {
                imageView.getLayoutParams().height = (imageView.getWidth()/16)*9;
                imageView.requestLayout();
            }});

        initialWidget();
    }

    /**
     * Adds nothing beyond the superclass behavior.
     */
    @Override
    protected void onStart() {
        super.onStart();
    }

    private void initialWidget() {

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }});

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // String.valueOf of the field's Editable gives the typed text, which may be empty.
                mListener.dialogSavePoint(point_num, String.valueOf(editText_name.getText()));
                dismiss();
            }});

        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reached only while delete is enabled, since a disabled button gets no clicks.
                mListener.dialogDeletePoint(point_num);
                dismiss();
            }});
    }
    /**
     * btn_delete is assigned in onCreate, so call this after show() has created the dialog.
     */
    public void setDelectButtonEnable(Boolean enable) {
        btn_delete.setEnabled(enable);
    }

    public void setPtzPresetPointSettingDialogListener(PtzPresetPointSettingDialogListener listener) {
        mListener = listener;
    }
}
