package unnamed;

/** Receives a one-time code read from an incoming SMS. */
public interface OtpListener {
    void onOtpReceived(String otp);
}
