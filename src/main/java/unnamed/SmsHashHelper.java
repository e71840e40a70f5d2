/*
 * For each signing certificate of the app's own package, it hashes the package name and the
 * certificate's char string, joined by a space, with SHA-256. It keeps the first 9 bytes and
 * Base64-encodes them into an 11-character code. Any exception stops the loop and returns the
 * codes made so far, which can be none.
 */
package unnamed;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The 11-character hashes that the SMS Retriever API matches against an incoming SMS: one per
 * signing certificate of this app.
 */
public class SmsHashHelper extends ContextWrapper {
    public SmsHashHelper(Context context) {
        super(context);
    }

    public ArrayList<String> getAppHashes() {
        ArrayList<String> hashes = new ArrayList<>();
        try {
            String packageName = getPackageName();
            Signature[] signatures = getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
            for (Signature signature : signatures) {
                MessageDigest digest = MessageDigest.getInstance("SHA-256");
                digest.update((packageName + " " + signature.toCharsString()).getBytes(StandardCharsets.UTF_8));
                // The 9 bytes are 72 bits, which make 12 Base64 characters without padding, and
                // only the first 11 are kept.
                byte[] hash = Arrays.copyOfRange(digest.digest(), 0, 9);
                hashes.add(Base64.encodeToString(hash, Base64.NO_PADDING | Base64.NO_WRAP).substring(0, 11));
            }
        } catch (Exception ignored) {
        }
        return hashes;
    }
}
