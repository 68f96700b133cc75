/*
 * Parses and formats dates with SimpleDateFormat patterns, building a new formatter on every call.
 */
package com.syvitro.theme.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtils {

    /**
     * Returns null when the text does not match the pattern.
     */
    public static Date getDateFromString(String text, String pattern) {
        try {
            // Locale.US keeps month and day names in English whatever the device locale is.
            return new SimpleDateFormat(pattern, Locale.US).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String convertDateToString(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }
}
