package net.nend.android.xml;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Never returns null. An invalid query or no matches give an empty list.
 */
class XPathSelector {
    /**
     * @param xpathQuery Xpath query string.
     * @param start      The document or node to start selecting with the XPath query.
     * @return {@link List} of selected XmlNode objects.
     */
    @NonNull
    static List<XmlNode> select(@NonNull String xpathQuery, Object start) {
        XPath xPath = XPathFactory.newInstance().newXPath();
        List<XmlNode> xmlNodes = new ArrayList<>();
        try {
            // start may be a Document or a Node. Either works as the XPath context.
            NodeList nodeList = (NodeList) xPath.evaluate(xpathQuery, start, XPathConstants.NODESET);
            for (int i = 0, len = nodeList.getLength(); i < len; i++) {
                Node node = nodeList.item(i);
                xmlNodes.add(new XmlNode(node));
            }
        } catch (XPathExpressionException e) {/* ignore */}
        return xmlNodes;
    }
}
