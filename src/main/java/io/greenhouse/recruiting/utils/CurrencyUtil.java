/*
 * Formats amounts as currency in the device locale; a second method keeps only the text before the
 * first period.
 */
package io.greenhouse.recruiting.utils;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

public final class CurrencyUtil {

    public static String toCurrencyString(double number, String currencyCode) {
        if (currencyCode == null) {
            // Without a code, the plain double text is returned; for example, 1500.0 stays
            // "1500.0".
            return String.valueOf(number);
        }
        Locale deviceLocale = Locale.getDefault();
        NumberFormat currencyFormat = NumberFormat.getCurrencyInstance(deviceLocale);
        Currency currency = Currency.getInstance(currencyCode);
        currencyFormat.setCurrency(currency);
        // The long cast drops the fraction, so 1234.99 is formatted as 1234.
        return currencyFormat.format((long)number);
    }

    public static String truncateCurrencyString(double number, String currencyCode) {
        String rawOffer = toCurrencyString(number, currencyCode);
        // Cuts at the first "." when it lies past index 0; otherwise the whole string is kept.
        return rawOffer.substring(0, rawOffer.indexOf(".") > 0 ? rawOffer.indexOf(".") : rawOffer.length());
    }
}
