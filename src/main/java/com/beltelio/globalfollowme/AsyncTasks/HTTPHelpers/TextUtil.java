/*
 * Static string helpers cover several jobs. They check for null or empty text, trim, and parse
 * numbers or booleans leniently, falling back to a default. They also format uppercase hex,
 * extract a first line or the text between two markers, run MessageFormat with error text on
 * failure, pad on the left, and read a whole stream into one string.
 */
package com.beltelio.globalfollowme.AsyncTasks.HTTPHelpers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.MessageFormat;

public final class TextUtil {

    private TextUtil() {
        // Throwing here blocks even reflective instantiation of this static-only holder.
        throw new UnsupportedOperationException();
    }

    public static boolean isValid(String text) {
        // Only null and "" fail, so whitespace such as " " counts as valid.
        return ((text != null) && !text.equals(""));
    }

    public static boolean isValidBoolean(String booleanText) {
        // There is no trimming, so " true" is rejected while "TRUE" passes.
        return TextUtil.isValid(booleanText) && (booleanText.equalsIgnoreCase("true") || booleanText.equalsIgnoreCase("false"));
    }

    public static String trim(String text) {
        return TextUtil.trim(text, "");
    }

    public static String trim(String text, String defaultText) {
        String result = defaultText;
        if (TextUtil.isValid(text)) {
            String trimmed = text.trim();
            // Whitespace-only text falls back to the default: trim("  ", "x") gives "x".
            if (!trimmed.equals(""))
                result = trimmed;
        }
        return result;
    }

    public static boolean toBoolean(String booleanText) {
        return TextUtil.toBoolean(booleanText, false);
    }

    public static boolean toBoolean(String booleanText, boolean defaultFlag) {
        boolean flag = defaultFlag;
        if (booleanText != null) {
            try {
                // parseBoolean never throws and maps anything but "true" (ignoring case) to false,
                // so the default applies only to null: toBoolean("yes", true) returns false.
                flag = Boolean.parseBoolean(booleanText.trim());
            } catch (Exception e) {
            }
        }
        return flag;
    }

    public static int toInt(String text, int radix, int defaultInt) {
        int intValue = defaultInt;
        if (text != null) {
            try {
                // Bad digits or overflow keep the default: toInt(" ff ", 16, 0) gives 255, and
                // toInt("3000000000", 10, -1) gives -1.
                intValue = Integer.parseInt(text.trim(), radix);
            } catch (Exception e) {
            }
        }
        return intValue;
    }

    public static int toInt(String text, int defaultInt) {
        return TextUtil.toInt(text, 10, defaultInt);
    }

    public static int toInt(String text) {
        return TextUtil.toInt(text, 10, 0);
    }

    public static long toLong(String text, int radix, long defaultLong) {
        long longValue = defaultLong;
        if (text != null) {
            try {
                // Same rules as toInt, over the long range.
                longValue = Long.parseLong(text.trim(), radix);
            } catch (Exception e) {
            }
        }
        return longValue;
    }

    public static long toLong(String text, long defaultLong) {
        return TextUtil.toLong(text, 10, defaultLong);
    }

    public static long toLong(String text) {
        return TextUtil.toLong(text, 10, 0L);
    }

    public static void toHexString(StringBuilder buffer, byte value) {
        if (buffer != null) {
            // The mask drops sign extension, so byte -1 writes "FF" and 0x0A writes "0A".
            buffer.append(TextUtil.getHexDigit((value >> 4) & 0xF));
            buffer.append(TextUtil.getHexDigit(value & 0xF));
        }
    }

    public static void toHexString(StringBuilder buffer, int value) {
        if (buffer != null) {
            String text = Integer.toHexString(value).toUpperCase();
            // Pads to an even digit count with one leading zero: 0xABC appends "0ABC". Negatives
            // use the two's complement form, so -1 appends "FFFFFFFF".
            if ((text.length() % 2) == 1)
                buffer.append('0');
            buffer.append(text);
        }
    }

    public static void toHexString(StringBuilder buffer, long value) {
        if (buffer != null) {
            String text = Long.toHexString(value).toUpperCase();
            // Same even-length padding as the int form.
            if ((text.length() % 2) == 1)
                buffer.append('0');
            buffer.append(text);
        }
    }

    public static String toHexString(byte[] values) {
        StringBuilder buffer = new StringBuilder();
        TextUtil.toHexString(buffer, values);
        return buffer.toString();
    }

    public static void toHexString(StringBuilder buffer, byte[] values) {
        if ((buffer != null) && (values != null)) {
            if (values.length > 0) {
                // Two digits per byte with no separators: {0x0A, -1} becomes "0AFF". Null or empty
                // arrays append nothing.
                for (int i = 0; i < values.length; i++) {
                    TextUtil.toHexString(buffer, values[i]);
                }
            }
        }
    }

    public static String getFirstLine(String text) {
        if (text == null) return null;
        int index1 = text.indexOf("\r");
        int index2 = text.indexOf("\n");
        // Picks whichever of the first CR and the first LF comes earlier. For "a" followed by CR
        // LF and "b" the CR wins, giving "a". With neither present, the whole text is returned.
        int index = (index1 >= 0) ? ((index2 >= 0) && (index2 < index1)) ? index2 : index1 : index2;
        return (index >= 0) ? text.substring(0, index) : text;
    }

    public static String extractText(String text, String before, String after) {
        String result = null;
        if ((text != null) && (before != null) && (after != null)) {
            int from = text.indexOf(before);
            if (from >= 0) {
                // The search for after starts only past the end of before, so extractText("x[ 5
                // ]y", "[", "]") returns "5" after trimming. The result is null when either marker
                // is absent.
                int to = text.indexOf(after, from + before.length());
                if (to >= 0) {
                    result = text.substring(from + before.length(), to).trim();
                }
            }
        }
        return result;
    }

    public static String formatMessage(String text, Object[] params) {
        String message = text;
        if ((message != null) && (params != null)) {
            // Formatting runs only with at least one parameter, so without params, quotes and
            // braces stay literal.
            if (params.length > 0) {
                try {
                    message = MessageFormat.format(message, params);
                } catch (Throwable t) {
                    // A bad pattern throws IllegalArgumentException, and its text is appended to
                    // the message instead of failing.
                    message = message + ", " + t.getMessage();
                }
            }
        }
        return message;
    }

    public static String padLeft(String text, int length, char paddingChar) {
        if (text == null) return null;
        String result = text;
        int fill = length - text.length();
        // Never truncates: padLeft("7", 3, '0') gives "007", while padLeft("1234", 3, '0') returns
        // "1234".
        if (fill >= 1) {
            StringBuilder buffer = new StringBuilder(length);
            for (int i = 0; i < fill; i++)
                buffer.append(paddingChar);
            buffer.append(text);
            result = buffer.toString();
        }
        return result;
    }

    public static String readTextFromStream(InputStream in) throws IOException {
        if (in == null) return null;
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        StringBuilder builder = new StringBuilder();
        String line;

        while ((line = reader.readLine()) != null) {
            // readLine strips line endings and the lines are joined directly, so two lines "a" and
            // "b" become "ab". Bytes are decoded with the platform default charset.
            builder.append(line);
        }

        return builder.toString();
    }

    private static char getHexDigit(int value) {
        // Maps 0-9 to digits and 10-15 to 'A'-'F'; the callers pass values already masked to
        // 0..15.
        return (char) ((value < 10) ? (value + '0') : (value + 'A' - 10));
    }
}
