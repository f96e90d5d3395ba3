/*
 * Turns a lux reading into five brightness levels for the digit icons: the reading is clamped, its
 * digits are taken from the right, and each digit 0-9 is scaled to a level 0-6.
 */
package app.proxy;

public final class DigitFormatter {

    /**
     * One lux icon level per decimal place of the reading, ten-thousands first. Each digit 0-9
     * becomes a level from '0' (dark) to '6' (brightest) as digit * 6 / 9, rounded, and the
     * reading is held to 0..99999: 120 gives "00110" and 99999 or more gives "66666".
     */
    public static String format(int value) {
        int rest = Math.max(0, Math.min(value, 99999));
        final char[] levels = new char[5];
        for (int i = 4; i >= 0; i--) {
            // The 9.0F makes the division float so that Math.round rounds it: digit 1 gives 0.67
            // and level 1, where integer division would give 0.
            levels[i] = (char) ('0' + Math.round(rest % 10 * 6 / 9.0F));
            rest /= 10;
        }
        return new String(levels);
    }
}
