package net.nend.android.xml;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.io.StringReader;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Parses the string once in the constructor. On failure the document stays null and getParseError
 * tells which exception stopped it.
 */
public class XmlDocument {
    @Nullable
    private final Document document;
    @NonNull
    private XmlParseError parseError = XmlParseError.NONE;

    public XmlDocument(@NonNull String xml) {
        document = parseDocument(xml);
    }

    /**
     * Parses XML string and return a {@link Document} object.
     * In case of error, then check with {@link #getParseError()} method.
     *
     * @param xml XML string.
     * @return The document, or null on error.
     */
    @Nullable
    private Document parseDocument(@NonNull String xml) {
        Document document = null;
        DocumentBuilderFactory dBuilderFactory = DocumentBuilderFactory.newInstance();
        // CDATA sections are merged into the surrounding text, so getText and text() queries see
        // their content as ordinary text.
        dBuilderFactory.setCoalescing(true);
        try {
            // Turns off resolution of external general and parameter entities, so they are not
            // fetched while parsing.
            dBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException e) {
            // Not every parser supports these features; parsing goes on without them.
        }
        try {
            DocumentBuilder dbf = dBuilderFactory.newDocumentBuilder();
            InputSource inStream = new InputSource();
            inStream.setCharacterStream(new StringReader(xml));
            document = dbf.parse(inStream);
        } catch (ParserConfigurationException e) {
            // Only one of these codes is ever set, since parse runs once and then stops.
            parseError = XmlParseError.PARSE_CONFIGURATION_EXCEPTION;
        } catch (SAXException e) {
            parseError = XmlParseError.SAX_EXCEPTION;
        } catch (IOException e) {
            parseError = XmlParseError.IO_EXCEPTION;
        }
        return document;
    }

    /**
     * @param xpathQuery Xpath query string.
     * @return {@link List} of selected XmlNode objects.
     */
    public List<XmlNode> selectNodes(@NonNull String xpathQuery) {
        // When parsing failed, document is null and XPath uses an empty document as the context,
        // so the list comes back empty.
        return XPathSelector.select(xpathQuery, document);
    }

    /**
     * @return XML parsing error.
     */
    @NonNull
    public XmlParseError getParseError() {
        return parseError;
    }
}
