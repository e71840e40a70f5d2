package unnamed;

import java.util.ArrayList;

/**
 * A JSON array of records.
 */
public class RecordList extends ArrayList<ParamMap> {
    @Override
    public String toString() {
        return JsonParser.toJson(this);
    }
}
