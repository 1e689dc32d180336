// Stand-in for jsky's VoTable: reads the first table of a VOTable document from a URL.
package jsky.catalog.vo;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * The rows of the first table of a VOTable. A cell is a Double, Integer, Boolean or String after
 * the datatype of its field, and null when empty. A document whose QUERY_STATUS is ERROR gives an
 * IOException with the server's message.
 */
public class VoTable {

    private final Vector<String> columns = new Vector<>();
    private final List<String> types = new ArrayList<>();
    private final List<Object[]> rows = new ArrayList<>();

    private VoTable() {
    }

    /** @param name the name of the table; {@code id} its identifier (neither is read) */
    public static VoTable createVoTable(URL url, String name, String id) throws IOException {
        Document doc;
        try (InputStream in = url.openStream()) {
            doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
        } catch (ParserConfigurationException | SAXException e) {
            throw new IOException("Not a VOTable: " + e.getMessage(), e);
        }
        NodeList infos = doc.getElementsByTagName("INFO");
        for (int i = 0; i < infos.getLength(); i++) {
            Element info = (Element) infos.item(i);
            if ("QUERY_STATUS".equals(info.getAttribute("name")) && "ERROR".equals(info.getAttribute("value"))) {
                throw new IOException(info.getTextContent().trim());
            }
        }
        VoTable table = new VoTable();
        NodeList fields = doc.getElementsByTagName("FIELD");
        for (int i = 0; i < fields.getLength(); i++) {
            Element field = (Element) fields.item(i);
            table.columns.add(field.getAttribute("name"));
            table.types.add(field.getAttribute("datatype"));
        }
        NodeList trs = doc.getElementsByTagName("TR");
        for (int r = 0; r < trs.getLength(); r++) {
            NodeList tds = ((Element) trs.item(r)).getElementsByTagName("TD");
            Object[] row = new Object[table.columns.size()];
            for (int c = 0; c < row.length && c < tds.getLength(); c++) {
                row[c] = value(tds.item(c).getTextContent().trim(), table.types.get(c));
            }
            table.rows.add(row);
        }
        return table;
    }

    private static Object value(String text, String type) {
        if (text.isEmpty()) {
            return null;
        }
        switch (type) {
        case "double":
        case "float":
            return Double.valueOf(text);
        case "int":
        case "short":
        case "long":
            return Integer.valueOf(text);
        case "boolean":
            return Boolean.valueOf(text);
        default:
            return text;
        }
    }

    public int getRowCount() {
        return rows.size();
    }

    /** @return the names of the columns */
    public Vector<String> getColumnIdentifiers() {
        return columns;
    }

    /** @return the cell of that row in the column of that name, null for an unknown column */
    public Object getValueAt(int row, String column) {
        int c = columns.indexOf(column);
        return c < 0 ? null : rows.get(row)[c];
    }
}
