package com.bradetro.shared.widget.dayscrollpicker;

import org.joda.time.LocalDate;

/**
 * Hears a day that the user taps in a DayScrollPicker. Days set from code are not reported.
 */
public interface OnDaySelectedListener {
    void onDaySelectedChild(LocalDate date);
}
