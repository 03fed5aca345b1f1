/*
 * Parses text in DateHelper's display pattern back into a Date. Text that does not match prints a
 * stack trace and returns null.
 */
package app.common.helper;

import java.text.ParseException;
import java.util.Date;

public class DateParser {


        public static Date parseDate(String dateString) {
            try {
                return DateHelper.getFormatter().parse(dateString);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return null;
        }
}
