package com.bradetro.shared.tools;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The snapshot image of a list row (event lists, visual search). The adapters set its scale type,
 * padding and image themselves.
 */
public class ListImgView extends AppCompatImageView {

    public ListImgView(Context context) {
        super(context);
    }

    public ListImgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListImgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
