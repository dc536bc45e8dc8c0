/*
 * Checks that MomentListItem stores the age in days without its sign, so -3 and 3 both read back
 * as 3.
 */
package com.bradetro.shared.custom;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MomentListItemTest {

    @Test
    public void ageInDaysIsStoredWithoutSign() {
        assertEquals(3, new MomentListItem("v", "t", "i", "m", -3).getAge_day());
        assertEquals(3, new MomentListItem("v", "t", "i", "m", 3).getAge_day());
    }
}
