package unnamed;

import android.util.Base64;

/** Standard Base64, as the server sends images. */
public final class Base64Codec {
    public static byte[] decode(byte[] data) {
        return Base64.decode(data, Base64.DEFAULT);
    }
}
