/*
 * Checks Utf8LengthFilter, an InputFilter bounded both by UTF-8 byte length (first argument) and
 * by code point count (second). Under the InputFilter contract a null return accepts the input as
 * typed, "" rejects it, and other text replaces it; the tests use this to see which part of the
 * source fits.
 */
package com.bradetro.shared.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.text.SpannedString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class Utf8LengthFilterTest {

    /** Types source at the end of dest, as an EditText does. */
    private static CharSequence type(Utf8LengthFilter filter, String dest, String source) {
        // Inserting at the end of dest makes start and end both dest.length(), so nothing is
        // replaced.
        return filter.filter(source, 0, source.length(), new SpannedString(dest), dest.length(), dest.length());
    }

    private static String str(CharSequence text) {
        return text == null ? null : text.toString();
    }

    @Test
    public void inputThatFitsIsAcceptedUnchanged() {
        assertNull(type(new Utf8LengthFilter(6, 6), "abc", "def"));
    }

    @Test
    public void byteLimitKeepsOnlyTheWholeCharactersThatFit() {
        // Each of these characters takes 3 UTF-8 bytes, so 6 bytes fit two; in the second case
        // "ab" already uses 2 bytes, "a" makes 3, and 中 would make 6, over the limit of 5.
        assertEquals("中文", str(type(new Utf8LengthFilter(6, 10), "", "中文字")));
        assertEquals("a", str(type(new Utf8LengthFilter(5, 10), "ab", "a中")));
    }

    @Test
    public void characterLimitCountsCodePoints() {
        assertEquals("c", str(type(new Utf8LengthFilter(100, 3), "ab", "cde")));
        // Each emoji is two Java chars but one code point, so a limit of 2 keeps two of them.
        assertEquals("😀😀", str(type(new Utf8LengthFilter(100, 2), "", "😀😀😀")));
    }

    @Test
    public void aSurrogatePairIsNeverSplit() {
        // The emoji takes 4 bytes: 1 + 4 = 5 exceeds 4, so only "a" is kept; with a limit of 5 the
        // emoji fits and "b" is cut.
        assertEquals("a", str(type(new Utf8LengthFilter(4, 10), "", "a😀")));
        assertEquals("a😀", str(type(new Utf8LengthFilter(5, 10), "", "a😀b")));
    }

    @Test
    public void inputIsRejectedWhenNothingFits() {
        assertEquals("", str(type(new Utf8LengthFilter(3, 10), "abc", "d")));
    }

    @Test
    public void replacedTextDoesNotCount() {
        Utf8LengthFilter filter = new Utf8LengthFilter(6, 6);

        // Replacing "abc" with "xyz" leaves 3 + 3 = 6 bytes, within the limit of 6.
        assertNull(filter.filter("xyz", 0, 3, new SpannedString("abcdef"), 0, 3));
    }

    @Test
    public void aFittingSourceRangeIsAcceptedUnchanged() {
        Utf8LengthFilter filter = new Utf8LengthFilter(6, 10);

        // Only 中, at positions 2 to 3, is inserted: 2 + 3 = 5 bytes fits, so the filter still
        // accepts with null.
        assertNull(filter.filter("xx中", 2, 3, new SpannedString("ab"), 2, 2));
    }
}
