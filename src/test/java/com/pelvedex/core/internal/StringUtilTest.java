/*
 * Checks that md5 keeps its leading zero hex digits, using an input whose digest starts with a
 * zero byte.
 */
package com.pelvedex.core.internal;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringUtilTest {
    @Test
    public void md5KeepsLeadingZeroDigits() {
        assertEquals("00411460f7c92d2124a67ea0f4cb5f85", StringUtil.md5("363"));
    }
}
