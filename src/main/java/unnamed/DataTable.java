package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Table of named columns sent as XML text (STMT_UDA_DTL). A cell written as "![CDATA[...]]" is
 * emitted as a CDATA section; other cells are escaped.
 */
public class DataTable {
    public final List<String> columns = new ArrayList<>();
    public final List<String[]> rows = new ArrayList<>();

    public void setColumnName(int col, String name) {
        while (columns.size() <= col) columns.add("");
        columns.set(col, name);
    }

    public void addRow() {
        rows.add(new String[columns.size()]);
    }

    public void setCell(int row, int col, String value) {
        rows.get(row)[col] = value;
    }

    public void clear() {
        columns.clear();
        rows.clear();
    }

    public String serialize() {
        StringBuilder xml = new StringBuilder("<TABLE>");
        for (String[] row : rows) {
            xml.append("<ROW>");
            for (int c = 0; c < columns.size(); c++) {
                String v = row[c] == null ? "" : row[c];
                xml.append('<').append(columns.get(c)).append('>')
                        .append(v.startsWith("![CDATA[") ? "<" + v + ">" : v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
                        .append("</").append(columns.get(c)).append('>');
            }
            xml.append("</ROW>");
        }
        return xml.append("</TABLE>").toString();
    }
}
