/*
 * Deprecated subclass of BaseShapeModel that adds no members of its own.
 */
package unnamed;

@Deprecated
public class LegacyBaseShape extends BaseShapeModel {}
