/*
 * Removes code points in a few fixed ranges, plus two single code points, from typed or pasted
 * text before the field accepts it.
 */
package com.lantazo.hxShop.units.units;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 禁止输入表情
 */
public class EmojiInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder builder = new StringBuilder();
        int i = start;
        while (i < end) {
            // Stepping by code point keeps a character stored as a surrogate pair whole, so it is
            // kept or dropped as one.
            int codePoint = Character.codePointAt(source, i);
            if (!isEmoji(codePoint)) {
                builder.appendCodePoint(codePoint);
            }
            i += Character.charCount(codePoint);
        }
        // Equal lengths mean nothing was dropped, and returning null tells the framework to accept
        // the source unchanged, spans included.
        if (builder.length() == end - start) {
            return null;
        }
        return builder.toString();
    }

    private boolean isEmoji(int codePoint) {
        return (codePoint >= 0x1F000 && codePoint <= 0x1FAFF)
                || (codePoint >= 0x2600 && codePoint <= 0x27BF)
                || (codePoint >= 0x2B00 && codePoint <= 0x2BFF)
                || codePoint == 0xFE0F || codePoint == 0x200D;
    }
}
