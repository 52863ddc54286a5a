/*
 * Checks the Functions date and time helpers on fixed calendar cases, with the default time zone
 * and locale pinned to New York and US English, so that day boundaries, week starts and month
 * names come out the same on any machine. The previous defaults are saved before each test and put
 * back after it.
 */
package models;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class FunctionsTest {
    private TimeZone zone;
    private Locale locale;

    @Before
    public void fixZoneAndLocale() {
        zone = TimeZone.getDefault();
        locale = Locale.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        Locale.setDefault(Locale.US);
    }

    @After
    public void restore() {
        TimeZone.setDefault(zone);
        Locale.setDefault(locale);
    }

    private static long noon(String day) throws Exception {
        // Noon is the day's start plus 12 hours, or 43,200,000 ms, far from midnight, so a
        // daylight-saving shift cannot move the epoch into the next or previous day.
        return Functions.dayToEpoch(day) + 12 * 3600 * 1000L;
    }

    private static void assertRange(List<String> days, int size, String first, String last) {
        assertEquals(size, days.size());
        assertEquals(first, days.get(0));
        assertEquals(last, days.get(size - 1));
    }

    @Test
    public void dayLists() throws Exception {
        // Lists the days before the given one, oldest first, without the day itself: three days
        // before Mar 01, 2024 end on Feb 29 of that leap year; a count of zero gives an empty
        // list.
        assertEquals(Arrays.asList("Feb 27, 2024", "Feb 28, 2024", "Feb 29, 2024"), Functions.pastXDays(noon("Mar 01, 2024"), 3));
        assertTrue(Functions.pastXDays(noon("Mar 01, 2024"), 0).isEmpty());
        // With the US locale, weeks run Sunday to Saturday, so Wednesday Mar 06 falls in Mar 03 to
        // Mar 09.
        assertRange(Functions.epochToWeek(noon("Mar 06, 2024")), 7, "Mar 03, 2024", "Mar 09, 2024");
        assertRange(Functions.epochToMonth(noon("Feb 15, 2024")), 29, "Feb 01, 2024", "Feb 29, 2024");
        // previousMonth returns the whole prior month, here crossing into 2023.
        assertRange(Functions.previousMonth("Jan 01, 2024"), 31, "Dec 01, 2023", "Dec 31, 2023");
        // nextMonth returns only the days after the given one, up to the end of its month: Nov 28
        // to 30 is three days.
        assertRange(Functions.nextMonth("Nov 27, 2024"), 3, "Nov 28, 2024", "Nov 30, 2024");
        // 2024 is a leap year, so it gives 366 days, while 2023 gives 365.
        assertRange(Functions.epochToYear(noon("Jul 04, 2024")), 366, "Jan 01, 2024", "Dec 31, 2024");
        assertRange(Functions.previousYear("Jan 01, 2024"), 365, "Jan 01, 2023", "Dec 31, 2023");
    }

    @Test
    public void timeStrings() throws Exception {
        assertEquals("2:05 PM", Functions.numToTime(14, 5));
        assertArrayEquals(new int[]{14, 5}, Functions.simpleTimeElements("2:05 PM"));
        // 65000 ms is 65 s, which shows as 1:05 with zero-padded seconds; 605000 ms is 605 s, or
        // 10:05.
        assertEquals("1:05", Functions.formatCountdownText(65000));
        assertEquals("10:05", Functions.formatCountdownText(605000));
        assertEquals("Jan", Functions.monthNumToString(1));
        // Month 13 gives Dec rather than wrapping round to Jan.
        assertEquals("Dec", Functions.monthNumToString(13));
    }
}
