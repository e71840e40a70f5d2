package unnamed;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** The app's one PIN function: hex SHA-256 of the PIN, the customer id and the device suffix. */
public class PinEncoder {
    public static String encode(String pin, String customerId, String suffix) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256")
                    .digest((pin + "|" + customerId + "|" + suffix).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
