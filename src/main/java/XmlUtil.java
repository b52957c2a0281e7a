import java.io.File;
import java.util.ArrayList;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

// DOM helpers: new, load and save documents, find child elements, read attributes.
public class XmlUtil {

    public static Document newDocument() throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    }

    public static Document load(String path) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path));
    }

    public static void save(Document document, String path) throws Exception {
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.INDENT, "yes");
        t.transform(new DOMSource(document), new StreamResult(new File(path)));
    }

    // The child elements of parent with the tag name.
    public static ArrayList<Element> getChildren(Element parent, String name) {
        ArrayList<Element> list = new ArrayList<>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element && ((Element) n).getTagName().equals(name)) list.add((Element) n);
        return list;
    }

    // The first child element with the tag name; null where there is none, unless it is required.
    public static Element findChild(Element parent, String name, boolean required) throws Exception {
        ArrayList<Element> list = getChildren(parent, name);
        if (!list.isEmpty()) return list.get(0);
        if (required) throw new Exception(name);
        return null;
    }

    // The attribute as a number; the default where it is missing or not a number.
    public static double getDouble(Element element, String attribute, double def) {
        try {
            return Double.parseDouble(element.getAttribute(attribute));
        } catch (Exception e) {
            return def;
        }
    }
}
