package com.velrono.expert.util;

import java.util.regex.Pattern;

public class PhoneUtils {

    /**
     * E.g. 13812345678 matches, and 12812345678 fails on its second digit.
     */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    /** A mainland mobile number: 11 digits starting with 13-19. */
    public static boolean isValidPhone(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }
}
