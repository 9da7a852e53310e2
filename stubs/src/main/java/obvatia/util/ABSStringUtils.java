// Stand-in for the ERP domain library: string utilities (e-mail check, padding, time patterns, file sizes).
package obvatia.util;

import java.time.LocalDateTime;
import java.time.chrono.IsoChronology;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.FormatStyle;
import java.util.Locale;
import java.util.regex.Pattern;

public final class ABSStringUtils {

    private static final Pattern EMAIL = Pattern.compile("^[_A-Za-z0-9-+]+(\\.[_A-Za-z0-9-+]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$");

    private ABSStringUtils() {
    }

    public static boolean isValidEmail(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }

    public static String getCurrentDateTimeToString() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    /**
     * The short time pattern of the locale, e.g. "h:mm a" for en_US.
     */
    public static String getTimePattern(Locale locale) {
        Locale loc = locale == null ? Locale.US : locale;
        String pattern = DateTimeFormatterBuilder.getLocalizedDateTimePattern(null, FormatStyle.SHORT, IsoChronology.INSTANCE, loc);
        return pattern.replace('\u202f', ' ').replace('\u00a0', ' ');
    }

    public static String getDateTimePattern(Locale locale) {
        return ABSDateUtils.getDatePattern(locale) + " " + getTimePattern(locale);
    }

    /**
     * Pads the text on the left with the character up to the length (longer texts stay as they are).
     */
    public static String LeftPad(String text, int length, char padChar) {
        String s = text == null ? "" : text;
        StringBuilder sb = new StringBuilder();
        for (int i = s.length(); i < length; i++) {
            sb.append(padChar);
        }
        return sb.append(s).toString();
    }

    /**
     * A size in bytes as text: "512 B", "1.5 KB", "2.3 MB", "1.1 GB".
     */
    public static String formatFileSize(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double size = bytes;
        int unit = -1;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.ROOT, "%.1f %s", size, units[unit]);
    }

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    /**
     * A date and time as the tables show them: "yyyy-MM-dd HH:mm".
     */
    public static String formatLocalDateTimeForGrid(java.time.LocalDateTime dateTime) {
        return dateTime == null ? "" : dateTime.format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
    }

    /**
     * The text padded on the right with the character to the length, or cut to it.
     */
    public static String rightPadAndTrim(String text, int length, char padChar) {
        StringBuilder sb = new StringBuilder(text == null ? "" : text);
        while (sb.length() < length) {
            sb.append(padChar);
        }
        return sb.substring(0, length);
    }

    /**
     * The name of the character set of the system setting value (0 the default ISO-8859-1, 1 UTF-8, 2 US-ASCII).
     */
    public static String getCharsetForSystemSetting(int setting) {
        switch (setting) {
            case 1:
                return "UTF-8";
            case 2:
                return "US-ASCII";
            default:
                return "ISO-8859-1";
        }
    }
}
