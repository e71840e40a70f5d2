package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * One request or reply object. Its text form is JSON, which is what gets encrypted and sent.
 */
public class ParamMap extends HashMap<String, Object> {
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, Object> e : entrySet()) {
            if (sb.length() > 1) sb.append(',');
            sb.append(JsonParser.quote(e.getKey())).append(':').append(JsonParser.toJson(e.getValue()));
        }
        return sb.append('}').toString();
    }
}
