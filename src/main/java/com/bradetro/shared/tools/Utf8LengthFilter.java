/*
 * Limits edits to a text field by both UTF-8 byte length and code-point count. filter builds the
 * text that would result from the edit, adding the inserted text one code point at a time, and
 * keeps the longest prefix that stays within maxBytes and maxChars.
 */
package com.bradetro.shared.tools;

import android.text.InputFilter;
import android.text.Spanned;

import java.io.UnsupportedEncodingException;

public class Utf8LengthFilter implements InputFilter {

    private final int maxBytes;
    private final int maxChars;

    public Utf8LengthFilter(int maxBytes, int maxCharacter) {
        this.maxBytes = maxBytes;
        this.maxChars = maxCharacter;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder sbNewText = new StringBuilder().append(dest.subSequence(0, dstart))
                .append(source.subSequence(start, end)).append(dest.subSequence(dend, dest.length()));
        int keep = 0;
        // keep advances by whole code points so a surrogate pair is never split; e.g. with
        // maxBytes 4 and an empty field, inserting "aé€" checks "a" (1 byte), "aé" (3), then "aé€"
        // (6 > 4), stopping with keep 2.
        for (; keep < end - start; keep += Character.charCount(Character.codePointAt(source, start + keep))) {
            int codePoint = Character.codePointAt(source, start + keep);
            String newChar = new String(Character.toChars(codePoint));

            String result = dest.subSequence(0, dstart).toString() +
                    source.subSequence(start, start + keep + Character.charCount(codePoint)).toString() +
                    dest.subSequence(dend, dest.length()).toString();
            try {
                int byteLen = result.getBytes("UTF-8").length;
                int charLen = result.codePointCount(0, result.length());

                if (byteLen > maxBytes) {
                    break;
                }
                if (charLen > maxChars) {
                    break;
                }
            } catch (UnsupportedEncodingException ex) {
                ex.printStackTrace();
                return "";
            }
        }

        // Returning null keeps the source as typed, "" drops all of it, and a subsequence keeps
        // only the prefix that fits.
        if (keep == end - start)
            // If calculated length fits - accept all input
            return null;
        else if (keep == 0)
            return "";
        else
            return source.subSequence(start, start + keep);
    }
}
