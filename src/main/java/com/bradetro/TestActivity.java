/*
 * Shows a layout holding a DayScrollPicker and, right after inflating it in onCreate, gives the
 * picker a start date and then a later end date before it is first shown.
 */
package com.bradetro;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.bradetro.shared.widget.dayscrollpicker.DayScrollPicker;

public class TestActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        DayScrollPicker dayScrollPicker = (DayScrollPicker) findViewById(R.id.day_picker);

        dayScrollPicker.setStartDate(10,10,2010);
        dayScrollPicker.setEndDate(11,11,2011);

    }
}
