package unnamed;

import android.content.Context;

import java.io.IOException;

/**
 * Moves an existing plain database to its keyed form. Without a key there is nothing to do; a
 * keyed copy needs an encrypting SQLite build, which this app does not ship, so it reports an
 * IOException and the caller tries again on the next launch.
 */
public final class DatabaseCopier {
    public static void copyDatabase(Context context, String databaseName, String key) throws IOException {
        if (key == null || !context.getDatabasePath(databaseName).exists()) return;
        throw new IOException("No encrypting SQLite build for " + databaseName);
    }
}
