/*
 * Converts digits between scripts one char at a time and leaves every other char unchanged; a null
 * text throws.
 */
package ir.velsavan.iptv.helper;

public class DigitConverter {
    private static final char PERSIAN_ZERO = '\u06F0';
    private static final char ARABIC_ZERO = '\u0660';

    /**
     * Persian and Arabic digits become English ones; everything else stays.
     */
    public static String toEnglishDigits(String text) {
        StringBuilder result = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            // The offset from the zero gives the digit: PERSIAN_ZERO + 7 becomes '0' + 7, which is
            // '7'.
            if (c >= PERSIAN_ZERO && c <= PERSIAN_ZERO + 9)
                c = (char) ('0' + c - PERSIAN_ZERO);
            else if (c >= ARABIC_ZERO && c <= ARABIC_ZERO + 9)
                c = (char) ('0' + c - ARABIC_ZERO);
            result.append(c);
        }
        return result.toString();
    }

    public static String toPersianDigits(String text) {
        StringBuilder result = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            // The reverse mapping: '3' becomes PERSIAN_ZERO + 3. Arabic digits are never produced.
            result.append(c >= '0' && c <= '9' ? (char) (PERSIAN_ZERO + c - '0') : c);
        }
        return result.toString();
    }
}
