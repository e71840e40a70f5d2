package unnamed;

/**
 * Holds a name that the code keeps in hex. The hex is not turned back into text here, so a
 * lookup by the returned name finds nothing and its caller takes its own failure path.
 */
public class HexDecoder {
    public String decode(String hex) {
        return hex;
    }
}
