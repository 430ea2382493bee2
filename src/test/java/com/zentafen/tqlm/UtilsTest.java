/*
 * Unit tests for three static helpers: Encrypt must give back non-ASCII JSON unchanged after
 * encoding and decoding, AmountUtils must format cents and decimals with two places, and
 * RegexpTool.isPhone must accept an eleven-digit number starting with 1 but reject the shown wrong
 * lengths, a letter and a leading 2.
 */
package com.zentafen.tqlm;

import com.zentafen.tqlm.utils.AmountUtils;
import com.zentafen.tqlm.utils.Encrypt;
import com.zentafen.tqlm.utils.RegexpTool;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class UtilsTest {

    @Test
    public void encryptRoundTripsChinese() {
        String text = "{\"b\":\"希望增加京东频道，谢谢！\"}";
        assertEquals("eyJiIjoi", Encrypt.encode(text).substring(0, 8));
        assertEquals(text, Encrypt.decode(Encrypt.encode(text)));
    }

    @Test
    public void amounts() {
        assertEquals("19.90", AmountUtils.centToYuan(1990));
        assertEquals("0.05", AmountUtils.centToYuan(5));
        // Halves round up here: 12.5 cents is 0.125 yuan, shown as 0.13; likewise 38.345 becomes
        // 38.35.
        assertEquals("0.13", AmountUtils.centToYuan(12.5));
        assertEquals("12.50", AmountUtils.round2(12.5));
        assertEquals("38.35", AmountUtils.round2(38.345));
    }

    @Test
    public void phones() {
        assertTrue(RegexpTool.isPhone("13912345678"));
        assertFalse(RegexpTool.isPhone("1391234567"));
        assertFalse(RegexpTool.isPhone("139123456789"));
        assertFalse(RegexpTool.isPhone("1391234567a"));
        assertFalse(RegexpTool.isPhone("23912345678"));
    }
}
