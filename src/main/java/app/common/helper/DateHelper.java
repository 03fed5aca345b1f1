/*
 * Formats epoch-millisecond times as display text (dd/MM/yyyy HH:mm:ss) or as underscore-separated
 * text for file names, using the default locale and time zone.
 */
package app.common.helper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateHelper {
    private static SimpleDateFormat formatter;

    public static String formatDateTime(long time){
        return getFormatter().format(new Date(time));
    }
    public static String formatFileDateTime(long time){
        return getFileFormatter().format(new Date(time));
    }
    /**
     * Created lazily once and reused by formatDateTime and DateParser, so display and parsing
     * share one pattern.
     */
    public static SimpleDateFormat getFormatter(){
        if (formatter==null) {
            formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss",Locale.getDefault());
        }
        return formatter;
    }
    /**
     * Builds a new formatter on every call.
     */
    private static SimpleDateFormat getFileFormatter(){
        return new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss",Locale.getDefault());
    }
}
