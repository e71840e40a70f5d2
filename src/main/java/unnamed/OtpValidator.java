package unnamed;

/** A one-time code is exactly six digits. */
public class OtpValidator {
    public static boolean isValidOtp(String otp) {
        return otp != null && otp.matches("\\d{6}");
    }
}
