package unnamed;

/** A request that the service could not handle. */
public class ServiceException extends RuntimeException {
}
