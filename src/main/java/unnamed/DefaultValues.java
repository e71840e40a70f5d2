package unnamed;

/** Value of a transport field that no request has filled, so it reads as empty. */
public final class DefaultValues {
    public static final String DEFAULT_VALUE = "";
}
