package net.nend.android.xml;

import androidx.annotation.NonNull;

import java.util.List;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * All queries on this wrapper are evaluated relative to the wrapped DOM node, not the document
 * root.
 */
public class XmlNode {
    private org.w3c.dom.Node node;

    XmlNode(Node node) {
        this.node = node;
    }

    /**
     * @return The text content of the current node and its descendants.
     */
    public String getText() {
        return node.getTextContent();
    }

    /**
     * @param key Attribute name.
     * @return The current node's attribute value.
     */
    public String getAttribute(@NonNull String key) {
        String value = null;
        if (hasAttributes()) {
            NamedNodeMap idNode = node.getAttributes();
            // Null when the node has no attributes or lacks this one.
            value = idNode.getNamedItem(key) != null ? idNode.getNamedItem(key).getNodeValue() : null;
        }
        return value;
    }

    /**
     * @param xpathQuery Xpath query string.
     * @return {@link List} of selected XmlNode objects.
     */
    public List<XmlNode> selectNodes(@NonNull String xpathQuery) {
        return XPathSelector.select(xpathQuery, node);
    }

    /**
     * @return boolean value indicates whether current node has attributes or not.
     */
    public boolean hasAttributes() {
        return node.hasAttributes();
    }

    /**
     * @param xpathQuery Xpath query string.
     * @return The selected XmlNode text value, or null if nothing is selected.
     */
    public String selectText(@NonNull String xpathQuery) {
        XPath xPath = XPathFactory.newInstance().newXPath();
        try {
            // A relative query such as "Linear" matches child elements of this node only.
            NodeList nodeList = (NodeList) xPath.evaluate(xpathQuery, node, XPathConstants.NODESET);
            if (nodeList.getLength() > 0) {
                // Only the first match is read, and only its own text nodes. Text inside child
                // elements is left out, and a match with no text gives an empty string.
                return xPath.evaluate("./text()", nodeList.item(0));
            }
        } catch (XPathExpressionException e) {/* ignore */}
        return null;
    }
}
