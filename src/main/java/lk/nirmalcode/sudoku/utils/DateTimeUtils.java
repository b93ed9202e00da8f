package lk.nirmalcode.sudoku.utils;

import android.content.Context;
import android.text.format.DateUtils;

import java.util.Locale;

public class DateTimeUtils {

    /**
     * Formats an elapsed time as HH:MM:SS; 00:00:00 stands for "no best time yet".
     */
    public static String timeToString(int hours, int minutes, int seconds) {
        return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
    }

    /**
     * Says when a record was last played, relative to now, such as "5 minutes ago, 10:15".
     */
    public static CharSequence getRelativeDateTime(Context context, Long modified) {
        return DateUtils.getRelativeDateTimeString(context, modified, DateUtils.MINUTE_IN_MILLIS,
                DateUtils.WEEK_IN_MILLIS, 0);
    }
}
