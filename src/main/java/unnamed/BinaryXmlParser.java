package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Reads an Android binary XML file (such as a packed AndroidManifest.xml) up to the size its header
 * gives, keeping its string pool.
 */
public class BinaryXmlParser {
    public StringBlock stringBlock;

    public void parse(byte[] data) throws IOException {
        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        if (buffer.getShort(0) != 0x0003) {
            throw new IOException("Not a binary XML file");
        }
        int end = buffer.getInt(4);
        for (int chunk = buffer.getShort(2); chunk < end; chunk += buffer.getInt(chunk + 4)) {
            if (buffer.getInt(chunk + 4) <= 0) {
                throw new IOException("Bad chunk at " + chunk);
            }
            if (buffer.getShort(chunk) == 0x0001) {
                stringBlock = new StringBlock(buffer, chunk);
            }
        }
    }
}
