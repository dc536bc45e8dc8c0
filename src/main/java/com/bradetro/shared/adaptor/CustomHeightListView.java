/*
 * A ListView that measures itself tall enough for all of its rows instead of a height bounded by
 * its parent.
 */
package com.bradetro.shared.adaptor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class CustomHeightListView extends ListView {

	public CustomHeightListView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}

	public CustomHeightListView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomHeightListView(final Context context) {
		super(context);
	}
	
	/**
	 * Integer.MAX_VALUE >> 2 fits in the 30 bits a MeasureSpec keeps for size, and AT_MOST lets
	 * ListView add up every row's height up to that cap.
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Let the list grow to the full height of its content
		super.onMeasure(widthMeasureSpec, 
				            MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, 
				            MeasureSpec.AT_MOST));
	}
	
}
