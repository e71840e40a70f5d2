/*
 * Wraps a string-keyed HashMap so it can be serialized, with a modified flag that starts false.
 */
package unnamed;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Set;

public class SerializableMap
        implements Serializable {

    public HashMap<String,Object> values;
    public boolean modified;

    public SerializableMap() {
        values = new HashMap<>();
        modified = false;
    }

    public String get(String key) {
        // Values are cast to String, so any value of another type throws ClassCastException.
        return (String) values.get(key);
    }

    public Set<String> keys() {
        // Returns the map's live key set, so removing a key removes its entry.
        return values.keySet();
    }

    public void put(String key, String value) {
        values.put(key, value);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
