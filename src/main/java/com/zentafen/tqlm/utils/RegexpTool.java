/*
 * Accepts only strings of exactly eleven digits that begin with 1; null or any other character
 * gives false.
 */
package com.zentafen.tqlm.utils;

import java.util.regex.Pattern;

public class RegexpTool {
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

    /**
     * 是否为手机号码
     */
    public static boolean isPhone(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }
}
