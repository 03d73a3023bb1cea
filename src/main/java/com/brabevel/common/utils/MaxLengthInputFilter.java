package com.brabevel.common.utils;

import android.text.InputFilter;

/**
 * Limits input to a number of characters.
 */
public class MaxLengthInputFilter extends InputFilter.LengthFilter {
    public MaxLengthInputFilter(int max) {
        super(max);
    }
}
