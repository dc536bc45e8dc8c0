package com.bradetro.shared.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An EditText that tells its owner when the Back key is released while the soft keyboard is up.
 * The key is seen in onKeyPreIme, before the keyboard closes itself, so the owner can take the
 * typed value. The key still goes on to its normal handling.
 */
public class KeyBackEditText extends AppCompatEditText {

    private KeyPressedInterface mKeyCallback;

    public interface KeyPressedInterface {
        void onKeyBackPressed();
    }

    public KeyBackEditText(Context context) {
        super(context);
    }

    public KeyBackEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyBackEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setKeyCallback(KeyPressedInterface callback) {
        mKeyCallback = callback;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the release is reported, so one press gives one callback.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (mKeyCallback != null) {
                mKeyCallback.onKeyBackPressed();
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
