// Stand-in for the ERP domain library: date utilities (ABS max date, locale date patterns, ABS day of week, date <-> long conversions).
package obvatia.util;

import java.sql.Timestamp;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.chrono.IsoChronology;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.FormatStyle;
import java.util.Date;
import java.util.Locale;

public final class ABSDateUtils {

    /**
     * The long standing for "no value" in the timestamp / local date (time) conversions.
     */
    private static final long NO_DATE = Long.MIN_VALUE;

    private static final LocalDate ABS_MAX_DATE = LocalDate.of(9999, 12, 31);

    private ABSDateUtils() {
    }

    public static java.sql.Date getABSMaxDate() {
        return java.sql.Date.valueOf(ABS_MAX_DATE);
    }

    public static LocalDate getABSMaxLocalDate() {
        return ABS_MAX_DATE;
    }

    public static LocalDateTime getABSMaxLocalDateTime() {
        return ABS_MAX_DATE.atStartOfDay();
    }

    /**
     * Compares the days of two dates (time of day ignored); null comes before any date.
     */
    public static int compareSQLDates(java.sql.Date date1, java.sql.Date date2) {
        if (date1 == null || date2 == null) {
            return date1 == date2 ? 0 : (date1 == null ? -1 : 1);
        }
        return Integer.signum(toLocalDate(date1).compareTo(toLocalDate(date2)));
    }

    /**
     * The short date pattern of the locale with a four-digit year and two-digit day and month, e.g. "MM/dd/yyyy" for en_US.
     */
    public static String getDatePattern(Locale locale) {
        Locale loc = locale == null ? Locale.US : locale;
        String pattern = DateTimeFormatterBuilder.getLocalizedDateTimePattern(FormatStyle.SHORT, null, IsoChronology.INSTANCE, loc);
        pattern = pattern.replaceAll("y+", "yyyy").replaceAll("(?<!M)M{1,2}(?!M)", "MM").replaceAll("d+", "dd");
        return pattern.replace('\u202f', ' ').replace('\u00a0', ' ');
    }

    /**
     * The ABS day of week of the date, which is the ID of its Day record: 1 Monday .. 7 Sunday.
     */
    public static long getABSDayOfWeek(Date date) {
        DayOfWeek dow = toLocalDate(date).getDayOfWeek();
        return dow.getValue();
    }

    public static int getMaxDayOfMonth(int year, int month) {
        return YearMonth.of(year, month).lengthOfMonth();
    }

    /**
     * Milliseconds of the start of the date's day; null stands for today.
     */
    public static long fromDateToLong(Date date) {
        LocalDate day = date == null ? LocalDate.now() : toLocalDate(date);
        return day.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    public static long fromTimestampToLong(Timestamp timestamp) {
        return timestamp == null ? NO_DATE : timestamp.getTime();
    }

    public static Timestamp fromLongToTimestamp(long value) {
        return value == NO_DATE ? null : new Timestamp(value);
    }

    public static long fromLocalDateToLong(LocalDate date) {
        return date == null ? NO_DATE : date.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    public static LocalDate fromLongToLocalDate(long value) {
        return value == NO_DATE ? null : Instant.ofEpochMilli(value).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    public static long fromLocalDateTimeToLong(LocalDateTime dateTime) {
        return dateTime == null ? NO_DATE : dateTime.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    public static LocalDateTime fromLongToLocalDateTime(long value) {
        return value == NO_DATE ? null : LocalDateTime.ofInstant(Instant.ofEpochMilli(value), ZoneId.systemDefault());
    }

    private static LocalDate toLocalDate(Date date) {
        if (date instanceof java.sql.Date sqlDate) {
            return sqlDate.toLocalDate();
        }
        return Instant.ofEpochMilli(date.getTime()).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    /**
     * The date the number of days later (earlier when negative).
     */
    public static java.sql.Date getDatePlusDays(java.sql.Date date, int days) {
        return date == null ? null : java.sql.Date.valueOf(date.toLocalDate().plusDays(days));
    }

    /**
     * The ISO week number of the date.
     */
    public static int getWeekNumber(LocalDate date) {
        return date.get(java.time.temporal.IsoFields.WEEK_OF_WEEK_BASED_YEAR);
    }
}
