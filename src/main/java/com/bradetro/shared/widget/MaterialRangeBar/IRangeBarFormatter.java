package com.bradetro.shared.widget.MaterialRangeBar;

/**
 * Turns a pin's value text into the label drawn above that pin (e.g. adds a unit sign).
 */
public interface IRangeBarFormatter {

    String format(String value);
}
