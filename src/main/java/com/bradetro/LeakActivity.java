/*
 * Inflates the leak test layout and passes its text view to the LeakTest instance obtained with
 * this activity, again on each creation.
 */
package com.bradetro;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class LeakActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leak);
        TextView tv_test = findViewById(R.id.tv_test);
        LeakTest.getInstance(this).setRetainedTextView(tv_test);
    }

}
