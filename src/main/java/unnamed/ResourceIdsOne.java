/*
 * Holds a single fixed integer identifier as a compile-time constant.
 */
package unnamed;

public final class ResourceIdsOne {

    public static final int id = 2131165274;
}
