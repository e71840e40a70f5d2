/*
 * Holds two fixed integer identifiers as compile-time constants for reuse.
 */
package unnamed;

public final class ResourceIdsTwo {

    public static final int firstId = 2131492920;
    public static final int secondId = 2131492954;
}
