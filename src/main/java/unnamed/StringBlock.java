/*
 * Maps each string index of a pool chunk that starts at offset chunk to its text. It reads the
 * count at +8, the UTF-8 flag in the flags at +16 and the data start at +20. The offset table
 * follows the header, whose size is the short at +2. The text is decoded straight from the
 * buffer's backing array, so the buffer needs one.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

/** The string pool chunk of an Android binary XML file, UTF-8 or UTF-16, by index. */
public class StringBlock {
    public Map<Integer, String> strings = new TreeMap<>();

    public StringBlock(ByteBuffer buffer, int chunk) {
        int count = buffer.getInt(chunk + 8);
        boolean utf8 = (buffer.getInt(chunk + 16) & 0x100) != 0;
        int stringsStart = chunk + buffer.getInt(chunk + 20);
        for (int i = 0; i < count; i++) {
            int at = stringsStart + buffer.getInt(chunk + buffer.getShort(chunk + 2) + i * 4);
            if (utf8) {
                // A UTF-8 entry starts with a character count and then a byte count, each one or
                // two bytes long; this skips the count of characters.
                at += (buffer.get(at) & 0x80) != 0 ? 2 : 1;
                int length = buffer.get(at) & 0xFF;
                if ((length & 0x80) != 0) {
                    length = ((length & 0x7F) << 8) | (buffer.get(++at) & 0xFF);
                }
                strings.put(i, new String(buffer.array(), at + 1, length, StandardCharsets.UTF_8));
            } else {
                int length = buffer.getShort(at) & 0xFFFF;
                if ((length & 0x8000) != 0) {
                    length = ((length & 0x7FFF) << 16) | (buffer.getShort(at += 2) & 0xFFFF);
                }
                strings.put(i, new String(buffer.array(), at + 2, length * 2, StandardCharsets.UTF_16LE));
            }
        }
    }
}
