package unnamed;

import android.content.Context;

/** Application context for code that runs without a screen at hand; set when a screen starts. */
public class AppContextHolder {
    public static Context appContext;
}
