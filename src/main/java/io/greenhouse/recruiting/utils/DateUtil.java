/*
 * Converts between server timestamp strings and Date values with one shared SimpleDateFormat, and
 * renders dates as a short month, day and year in the device locale. Null or unparseable input
 * becomes null from getDate, then an empty string from getSimpleDateString.
 */
package io.greenhouse.recruiting.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    private static final String LOG_TAG = DateUtil.class.getName();
    /**
     * Z parses and writes a numeric zone offset such as +0000.
     */
    private static final SimpleDateFormat serverDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");

    public static String getSimpleDateString(String rawDate) {
        Date actualDate = getDate(rawDate);
        return getSimpleDateString(actualDate);
    }

    public static String getSimpleDateString(Date rawDate) {
        Locale locale = Locale.getDefault();
        Calendar dateTimeCal = Calendar.getInstance(locale);

        if (rawDate != null) {
            dateTimeCal.setTime(rawDate);
            String month = dateTimeCal.getDisplayName(Calendar.MONTH, Calendar.SHORT, locale);
            int day = dateTimeCal.get(Calendar.DAY_OF_MONTH);
            int year = dateTimeCal.get(Calendar.YEAR);

            // The day is unpadded, so day 5 shows as "5". The month is the locale's short name.
            return String.format("%s %s, %s", month, day, year);
        } else {
            return "";
        }
    }

    public static String dateAsServerTimestamp(Date date) {
        return serverDateFormat.format(date);
    }

    public static Date getDate(String iso8601string)  {
        if (iso8601string != null) {
            try {
                // Parse errors are swallowed, and control falls through to return null.
                return serverDateFormat.parse(iso8601string);
            } catch (ParseException e) {
                // DO NOTHING, return null
            }
        }
        return null;
    }
}
