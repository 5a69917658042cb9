// Build helper (run as a single-file Java program by android-res.sh): aapt1 refuses a second definition
// of an enum/flag attr even when both libraries define it alike. The first definition (in -S priority
// order) is kept; later ones become plain references inside declare-styleable, or are dropped at top level.
import java.io.File;
import java.util.HashSet;
import java.util.Set;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Each argument is a resource directory, and only the .xml files in its values subdirectory are
 * scanned, in argument order. A name is added to seen only after its whole directory is done, so
 * two definitions in the same directory are both kept, and only definitions in later directories
 * are changed.
 */
public class DedupeAttrs {
    public static void main(String[] args) throws Exception {
        Set<String> seen = new HashSet<>();
        int changed = 0;
        for (String dir : args) {
            File[] files = new File(dir, "values").listFiles((d, n) -> n.endsWith(".xml"));
            // listFiles returns null when values is missing or is not a directory, so such an
            // argument is skipped.
            if (files == null) continue;
            Set<String> here = new HashSet<>();
            for (File f : files) {
                Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f);
                NodeList attrs = doc.getElementsByTagName("attr");
                boolean dirty = false;
                // getElementsByTagName returns a live NodeList, and removing an element shifts the
                // indices after it; walking from the end keeps the entries not yet visited in
                // place.
                for (int j = attrs.getLength() - 1; j >= 0; j--) {
                    Element attr = (Element) attrs.item(j);
                    // Only an attr with child elements (enum or flag values) counts as a
                    // definition; a bare attr is neither recorded nor changed.
                    if (!hasChildElements(attr)) continue;
                    String name = attr.getAttribute("name");
                    if (!seen.contains(name)) { here.add(name); continue; }
                    Node parent = attr.getParentNode();
                    // Inside declare-styleable, removing the children and format leaves a plain
                    // reference to the earlier definition; anywhere else the element is removed.
                    if ("declare-styleable".equals(parent.getNodeName())) {
                        while (attr.getFirstChild() != null) attr.removeChild(attr.getFirstChild());
                        attr.removeAttribute("format");
                    } else {
                        parent.removeChild(attr);
                    }
                    dirty = true;
                    changed++;
                }
                // Only files that were changed are written back, over the original file.
                if (dirty) {
                    var t = TransformerFactory.newInstance().newTransformer();
                    t.setOutputProperty(OutputKeys.ENCODING, "utf-8");
                    t.transform(new DOMSource(doc), new StreamResult(f));
                }
            }
            seen.addAll(here);
        }
        System.out.println("DedupeAttrs: " + changed + " duplicate attr definitions neutralised");
    }

    private static boolean hasChildElements(Element e) {
        for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) {
            if (c.getNodeType() == Node.ELEMENT_NODE) return true;
        }
        return false;
    }
}
