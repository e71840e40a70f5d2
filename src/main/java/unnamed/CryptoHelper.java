/*
 * Used once per request. generateKey makes the AES key text and encryptKey wraps it for the
 * server. encrypt seals the request body with the key's bytes, and decrypt opens the reply with
 * the same key text. Each Base64 payload carries its random IV in its first 16 bytes.
 */
package unnamed;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Wire encryption of one request: a fresh 16-character AES-128 key per request, sent as DATANUM
 * wrapped with the public key of AppFonts.serverCertificate; DATA and the reply's DATA are
 * Base64(IV + AES/CBC/PKCS5Padding cipher text).
 */
public class CryptoHelper {
    private static final SecureRandom random = new SecureRandom();
    private static final String KEY_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    public CryptoHelper() {
    }

    public String generateKey() {
        StringBuilder key = new StringBuilder();
        // 16 characters from a 62-symbol ASCII alphabet encode to the 16 bytes that AES-128 needs.
        for (int i = 0; i < 16; i++) {
            key.append(KEY_CHARS.charAt(random.nextInt(KEY_CHARS.length())));
        }
        return key.toString();
    }

    public String encryptKey(String key) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        // Throws when loading the server certificate failed and the field is null.
        cipher.init(Cipher.ENCRYPT_MODE, AppFonts.serverCertificate.getPublicKey());
        return Base64.getEncoder().encodeToString(cipher.doFinal(key.getBytes()));
    }

    public static String encrypt(String plain, byte[] key) throws GeneralSecurityException {
        byte[] iv = new byte[16];
        // A fresh IV on each call makes the same text encrypt differently each time.
        random.nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        byte[] body = cipher.doFinal(plain.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        // Output layout: IV in bytes 0 to 15, cipher text after it; decrypt depends on exactly
        // this split.
        byte[] out = Arrays.copyOf(iv, 16 + body.length);
        System.arraycopy(body, 0, out, 16, body.length);
        return Base64.getEncoder().encodeToString(out);
    }

    public static String decrypt(String key, String cipherText) throws GeneralSecurityException {
        // trim removes surrounding whitespace, such as a trailing newline, which the strict
        // java.util.Base64 decoder would reject.
        byte[] in = Base64.getDecoder().decode(cipherText.trim());
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(), "AES"), new IvParameterSpec(in, 0, 16));
        // Input shorter than 16 bytes throws, and a wrong key usually fails the padding check and
        // throws instead of returning text.
        return new String(cipher.doFinal(in, 16, in.length - 16), java.nio.charset.StandardCharsets.UTF_8);
    }
}
