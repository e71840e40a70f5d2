package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    /** Today in the given pattern, e.g. "yyyyMMdd" gives "20240131". */
    public static String getCurrentDate(String pattern) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date());
    }

    /** "yyyyMMdd" to "dd-MM-yyyy"; text of another form is returned unchanged. */
    public static String formatDisplayDate(String yyyyMMdd) {
        try {
            return new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).parse(yyyyMMdd));
        } catch (Exception e) {
            return yyyyMMdd;
        }
    }
}
