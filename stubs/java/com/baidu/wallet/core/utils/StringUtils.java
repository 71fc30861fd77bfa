/*
 * Stand-in for the wallet library's com.baidu.wallet.core.utils.StringUtils: the amount
 * helpers the withdraw screen uses (yuan to fen, a lenient float parse, two-decimal formatting).
 */
package com.baidu.wallet.core.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class StringUtils {

    private StringUtils() {
    }

    /** "12.34" yuan gives "1234" fen; an empty or unreadable amount gives "0". */
    public static String yuan2Fen(String yuan) {
        try {
            return new BigDecimal(yuan).multiply(new BigDecimal("100"))
                    .setScale(0, RoundingMode.HALF_UP).toPlainString();
        } catch (RuntimeException e) {
            return "0";
        }
    }

    /** The number in text, or 0 when text is empty or not a number. */
    public static float parseFloat(String text) {
        try {
            return Float.parseFloat(text);
        } catch (RuntimeException e) {
            return 0f;
        }
    }

    /** "1500.0" gives "1500.00". */
    public static String formatAmount(String amount) {
        return new BigDecimal(amount).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
