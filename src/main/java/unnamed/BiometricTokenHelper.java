package unnamed;

import android.app.Activity;

import java.security.SecureRandom;

/** Makes the random token that the server and this device share for biometric login. */
public class BiometricTokenHelper {
    private String token;

    public BiometricTokenHelper(Activity activity) {
    }

    public void generateToken() {
        byte[] bytes = new byte[16];
        new SecureRandom().nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b));
        token = sb.toString();
    }

    public String getToken() {
        return token;
    }
}
