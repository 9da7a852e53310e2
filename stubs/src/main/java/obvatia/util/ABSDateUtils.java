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
import java.time.temporal.IsoFields;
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
    public static int getABSDayOfWeek(Date date) {
        DayOfWeek dow = toLocalDate(date).getDayOfWeek();
        return dow.getValue();
    }

    /**
     * The java.util.Calendar day of week (1 Sunday .. 7 Saturday) of an ABS day of week (1 Monday .. 7 Sunday).
     */
    public static int fromABSToJavaDayOfWeek(int absDayOfWeek) {
        return absDayOfWeek % 7 + 1;
    }

    /**
     * The first date after the given one that falls on the java.util.Calendar day of week (1 Sunday .. 7 Saturday).
     */
    public static java.sql.Date getNextDayAfterDate(Date date, int javaDayOfWeek) {
        LocalDate day = toLocalDate(date).plusDays(1);
        while (day.getDayOfWeek().getValue() % 7 + 1 != javaDayOfWeek) {
            day = day.plusDays(1);
        }
        return java.sql.Date.valueOf(day);
    }

    /**
     * The first day of the week of the date, the week starting on the first day of the default locale.
     */
    public static java.sql.Date getDateFirstDayOfWeek(Date date) {
        DayOfWeek first = java.time.temporal.WeekFields.of(Locale.getDefault()).getFirstDayOfWeek();
        return java.sql.Date.valueOf(toLocalDate(date).with(java.time.temporal.TemporalAdjusters.previousOrSame(first)));
    }

    /**
     * The Monday of the week of the date.
     */
    public static java.sql.Date getDateABSFirstDayOfWeek(Date date) {
        return java.sql.Date.valueOf(toLocalDate(date).with(java.time.temporal.TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)));
    }

    /**
     * The Sunday of the week of the date.
     */
    public static java.sql.Date getDateABSLastDayOfWeek(Date date) {
        return java.sql.Date.valueOf(toLocalDate(date).with(java.time.temporal.TemporalAdjusters.nextOrSame(DayOfWeek.SUNDAY)));
    }

    public static java.sql.Date getDatePlusDays(Date date, int days) {
        return java.sql.Date.valueOf(toLocalDate(date).plusDays(days));
    }

    /**
     * The number of days from the first date to the second.
     */
    public static int getNoDaysInBetween(Date from, Date to) {
        return (int) java.time.temporal.ChronoUnit.DAYS.between(toLocalDate(from), toLocalDate(to));
    }

    public static int getYearNumber(Date date) {
        return toLocalDate(date).getYear();
    }

    /**
     * The ISO week number of the date.
     */
    public static int getWeekNumber(Date date) {
        return toLocalDate(date).get(java.time.temporal.IsoFields.WEEK_OF_WEEK_BASED_YEAR);
    }

    public static int getYearNumberOfWeek(Date date, Locale locale) {
        return getYearNumberOfWeek(toLocalDate(date), locale);
    }

    /**
     * The number of ISO weeks from the first week to the second, both included.
     */
    public static int getNoWeeksInBetween(int fromYear, int fromWeek, int toYear, int toWeek) {
        LocalDate from = mondayOfWeek(fromYear, fromWeek);
        LocalDate to = mondayOfWeek(toYear, toWeek);
        return (int) java.time.temporal.ChronoUnit.WEEKS.between(from, to) + 1;
    }

    private static LocalDate mondayOfWeek(int year, int week) {
        return LocalDate.of(year, 6, 1).with(java.time.temporal.IsoFields.WEEK_OF_WEEK_BASED_YEAR, Math.max(1, week))
                .with(DayOfWeek.MONDAY);
    }

    /**
     * The number of days of the month; month counts from 0 (January) as in java.util.Calendar.
     */
    public static int getMaxDayOfMonth(int year, int month) {
        return YearMonth.of(year, month + 1).lengthOfMonth();
    }

    /**
     * Milliseconds of the start of the date's day; null stands for today.
     */
    public static long fromDateToLong(Date date) {
        LocalDate day = date == null ? LocalDate.now() : toLocalDate(date);
        return day.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    public static java.sql.Date fromLongToDate(long value) {
        return java.sql.Date.valueOf(Instant.ofEpochMilli(value).atZone(ZoneId.systemDefault()).toLocalDate());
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
     * The year to which the (ISO) week of the date belongs.
     */
    public static int getYearNumberOfWeek(LocalDate date) {
        return date.get(IsoFields.WEEK_BASED_YEAR);
    }

    public static int getYearNumberOfWeek(LocalDate date, Locale locale) {
        return getYearNumberOfWeek(date);
    }

    public static int getYearNumberOfWeek(java.sql.Date date, Locale locale) {
        return getYearNumberOfWeek(date.toLocalDate());
    }

    /**
     * The (ISO) week number of the date: 1 .. 53.
     */
    public static int getWeekNumber(LocalDate date) {
        return date.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR);
    }

    public static int getWeekNumber(java.sql.Date date) {
        return getWeekNumber(date.toLocalDate());
    }

    /**
     * The number of (ISO) weeks of the year: 52 or 53.
     */
    public static int getWeeksInYear(int year, Locale locale) {
        return (int) LocalDate.of(year, 6, 1).range(IsoFields.WEEK_OF_WEEK_BASED_YEAR).getMaximum();
    }

    public static java.sql.Date getDatePlusDays(java.sql.Date date, int days) {
        return date == null ? null : java.sql.Date.valueOf(date.toLocalDate().plusDays(days));
    }

    public static java.sql.Date getDatePlusWeeks(java.sql.Date date, int weeks) {
        return java.sql.Date.valueOf(date.toLocalDate().plusWeeks(weeks));
    }

    public static int getDayOfMonth(java.sql.Date date) {
        return date.toLocalDate().getDayOfMonth();
    }

    /**
     * Compares two timestamps to the second.
     */
    public static int compareTimestampsBySeconds(Timestamp t1, Timestamp t2) {
        if (t1 == null || t2 == null) {
            return t1 == t2 ? 0 : (t1 == null ? -1 : 1);
        }
        return Long.compare(t1.getTime() / 1000, t2.getTime() / 1000);
    }

    /**
     * Compares the days of a date with a time (timestamp) and a date; null comes before any date.
     */
    public static int compareSQLDates(java.util.Date date1, java.util.Date date2) {
        if (date1 == null || date2 == null) {
            return date1 == date2 ? 0 : (date1 == null ? -1 : 1);
        }
        return Integer.signum(day(date1).compareTo(day(date2)));
    }

    private static LocalDate day(java.util.Date date) {
        return date instanceof java.sql.Date d ? d.toLocalDate() : Instant.ofEpochMilli(date.getTime()).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    /**
     * Today, without time of day.
     */
    public static java.sql.Date getTruncSysdate() {
        return java.sql.Date.valueOf(LocalDate.now());
    }

    /**
     * The date of the day; month counts from 0 (January) as in java.util.Calendar.
     */
    public static java.sql.Date getDateFromYearMonthDay(int year, int month, int day) {
        return java.sql.Date.valueOf(LocalDate.of(year, month + 1, day));
    }
}
