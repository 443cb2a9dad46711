package net.nend.android.xml;

/**
 * List of possible parsing errors while parsing XML.
 */
public enum XmlParseError {
    NONE /** default */,
    /**
     * Each value after NONE names the exception type XmlDocument caught while parsing.
     */
    PARSE_CONFIGURATION_EXCEPTION,
    SAX_EXCEPTION,
    IO_EXCEPTION
}
