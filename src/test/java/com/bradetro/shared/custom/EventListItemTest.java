/*
 * Checks when EventListItem treats its value text as a usable number, and what getValue returns
 * then.
 */
package com.bradetro.shared.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EventListItemTest {

    @Test
    public void valueIsValidOnlyWhenItIsANumber() {
        assertFalse(new EventListItem(1, "motion", "1700000000", "img").isValueValid());
        assertFalse(new EventListItem(1, "face", "1700000000", "img", "Alice", 1).isValueValid());
        // The four- and six-argument constructors give an invalid value here, whether the text is
        // a name or null; only the seven-argument form with "23.5" is valid, and it parses to
        // 23.5f.
        assertFalse(new EventListItem(1, "temp", "1700000000", "img", null, 1).isValueValid());

        EventListItem temperature = new EventListItem(1, "temp", "1700000000", "img", "23.5", 1, 0);
        assertTrue(temperature.isValueValid());
        assertEquals(23.5f, temperature.getValue(), 0f);
    }
}
